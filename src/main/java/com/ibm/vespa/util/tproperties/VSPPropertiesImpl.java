/*
 * Keeps typed properties in a map keyed by name. Each typed getter looks up the property and hands
 * it to VSPPropertiesInternalHelpers. When the key is absent or holds a different type, the getter
 * returns MAX_VALUE or null. Each value setter wraps its value in a new Integer, Long or String
 * property named by the key and replaces any earlier entry under that key.
 */
package com.ibm.vespa.util.tproperties;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.tproperty.VSPIntegerPropertyImpl;
import com.ibm.vespa.util.tproperty.VSPLongPropertyImpl;
import com.ibm.vespa.util.tproperty.VSPStringPropertyImpl;
import com.ibm.vespa.util.tproperty.VSPTypedProperty;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class VSPPropertiesImpl implements VSPProperties {
	private static final String  fullClassName  = VSPPropertiesImpl.class.getName();
	private static final String  shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	private static final long    serialVersionUID = 4099853163825217390L;
	
	/**
	 * The map comes from VSPGenericsHelpers.newLinkedHashMap.
	 */
	private final Map<String,VSPTypedProperty<?>> properties;
	
	public VSPPropertiesImpl() {
		properties = VSPGenericsHelpers.newLinkedHashMap();
	}

	@Override
	public Collection<VSPTypedProperty<?>> getProperties() {
		// Returns the map's values view, so later changes to the map show through it.
		return properties.values();
	}
	
	@Override
	public VSPTypedProperty<?> getProperty(String key) {
		return properties.get(key);
	}

	@Override
	public int getPropertyInt(String key) {
		return VSPPropertiesInternalHelpers.getInt(getProperty(key));
	}

	@Override
	public long getPropertyLong(String key) {
		return VSPPropertiesInternalHelpers.getLong(getProperty(key));
	}

	@Override
	public float getPropertyFloat(String key) {
		return VSPPropertiesInternalHelpers.getFloat(getProperty(key));
	}

	@Override
	public String getPropertyString(String key) {
		return VSPPropertiesInternalHelpers.getString(getProperty(key));
	}

	@Override
	public boolean removeProperty(String key) {
		boolean retVal = false;
		
		// Map.remove returns null when the key was missing, so true means an entry was present.
		VSPTypedProperty<?> ttp = properties.remove(key);
		
		if(ttp != null) {
			retVal = true;
		}
		
		return retVal;
	}

	@Override
	public void setProperty(VSPTypedProperty<?> property) {
		// The entry is keyed by the property's getName, and an entry with the same name is
		// replaced.
		properties.put(property.getName(), property);
	}
	
	@Override
	public void setProperty(String key, int newValue) {
		// The old entry under key is replaced even when it had a different type, for example a
		// Long replaced by an Integer.
		VSPTypedProperty<Integer> newProp = new VSPIntegerPropertyImpl(key);
		newProp.setValue(newValue);
		
		properties.put(key, newProp);
	}

	@Override
	public void setProperty(String key, long newValue) {
		VSPTypedProperty<Long> newProp = new VSPLongPropertyImpl(key);
		newProp.setValue(newValue);
		
		properties.put(key, newProp);
	}

	@Override
	public void setProperty(String key, String newValue) {
		VSPTypedProperty<String> newProp = new VSPStringPropertyImpl(key);
		newProp.setValue(newValue);
		
		properties.put(key, newProp);
	}

	@Override
	public VSPPropertiesImpl deepCopy() {
		VSPPropertiesImpl retVal = new VSPPropertiesImpl();
		
		// Each property is deep-copied and stored under the copy's getName rather than the
		// original map key.
		for(Entry<String, VSPTypedProperty<?>> e : properties.entrySet()) {
			retVal.setProperty(e.getValue().deepCopy());
		}
		
		return retVal;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		sb.append(shortClassName);
		
		boolean first = true;
		
		Iterator<Entry<String,VSPTypedProperty<?>>> eIt = properties.entrySet().iterator();
		while(eIt.hasNext()) {
			Entry<String,VSPTypedProperty<?>> e = eIt.next();
			
			// A space goes before the first entry only, and a comma after every entry but the
			// last. Two entries print as {VSPPropertiesImpl a=..., b=...}, and an empty set prints
			// as {VSPPropertiesImpl}.
			if(first) {
				first = false;
				sb.append(" ");
			}
			
			sb.append(e.getKey()).append("=").append(e.getValue());
			
			if(eIt.hasNext()) {
				sb.append(", ");
			}
		}

		sb.append("}");
		
		return sb.toString();
	}
}
