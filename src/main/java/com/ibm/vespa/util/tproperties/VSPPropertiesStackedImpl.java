/*
 * A read-only view stacked over a list of property sets, searched in the order they were added. A
 * lookup returns the property from the first layer that holds the key, so earlier layers shadow
 * later ones. The typed getters reuse that lookup together with the shared helpers. The layers are
 * held by reference, so the view reflects changes made to them. Every mutator throws
 * RuntimeException, and layers can only be added.
 */
package com.ibm.vespa.util.tproperties;

import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.tproperty.VSPTypedProperty;

import java.util.Collection;

public class VSPPropertiesStackedImpl implements VSPProperties {
	private static final String  fullClassName  = VSPPropertiesStackedImpl.class.getName();
	private static final String  shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	private static final long    serialVersionUID = -5345481622051094917L;
	
	private final Collection<VSPProperties> stack;
	
	public VSPPropertiesStackedImpl() {
		stack = VSPGenericsHelpers.newArrayList();
	}

	/**
	 * Layers are added in argument order, and the first argument becomes the highest-priority
	 * layer.
	 */
	public VSPPropertiesStackedImpl(VSPProperties...stack) {
		this.stack = VSPGenericsHelpers.newArrayList();

		for(VSPProperties props : stack) {
			addProperties(props);
		}
	}
	
	/**
	 * The new layer is consulted only after every layer added before it.
	 */
	public void addProperties(VSPProperties properties) {
		this.stack.add(properties);
	}
	
	@Override
	public Collection<VSPTypedProperty<?>> getProperties() {
		// Maps each layer to its own getProperties collection, then adds every collection into one
		// joiner in layer order.
		Collection<Collection<VSPTypedProperty<?>>> inter = VSPGenericsHelpers.newCollectionMunger(stack, new VSPCollectionMunger.VSPCollectionMunge<Collection<VSPTypedProperty<?>>,VSPProperties>() {
			@Override
			public Collection<VSPTypedProperty<?>> mungeOneItem(VSPProperties item) {
				return item.getProperties();
			}
		});

		Collection<VSPTypedProperty<?>> retVal = VSPGenericsHelpers.<VSPTypedProperty<?>>newCollectionJoiner();

		for(Collection<VSPTypedProperty<?>> r : inter) {
			retVal.addAll(r);
		}

		return retVal;
	}
	
	@Override
	public VSPTypedProperty<?> getProperty(String key) {
		VSPTypedProperty<?> retVal = null;
		
		// With layers A{x=1} and B{x=2, y=3}, key x gives A's property, y gives B's, and a key in
		// neither layer gives null.
		for(VSPProperties props : stack) {
			retVal = props.getProperty(key);
			if(retVal != null) {
				break;
			}
		}
		
		return retVal;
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
	public VSPProperties deepCopy() {
		VSPPropertiesStackedImpl retVal = new VSPPropertiesStackedImpl();
		
		for(VSPProperties props : stack) {
			// Each layer is deep-copied in order, so the copy keeps the same shadowing.
			retVal.addProperties(props.deepCopy());
		}
		
		return retVal;
	}

	public String toString() {
		return new StringBuilder("{").append(shortClassName).append(" props=").append(stack.toString()).append("}").toString();
	}

	@Override
	public boolean removeProperty(String key) {
		// Writes must go to a layer object directly, and this view then reflects them.
		throw new RuntimeException("Unsupported operation on stacked properties.");
	}

	@Override
	public void setProperty(VSPTypedProperty<?> property) {
		throw new RuntimeException("Unsupported operation on stacked properties.");
	}

	@Override
	public void setProperty(String key, int newValue) {
		throw new RuntimeException("Unsupported operation on stacked properties.");
	}

	@Override
	public void setProperty(String key, long newValue) {
		throw new RuntimeException("Unsupported operation on stacked properties.");
	}

	@Override
	public void setProperty(String key, String newValue) {
		throw new RuntimeException("Unsupported operation on stacked properties.");
	}
}
