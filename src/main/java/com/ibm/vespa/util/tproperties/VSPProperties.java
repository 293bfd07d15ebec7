/*
 * Contract for a serializable, deep-copyable set of named typed properties. It offers lookup by
 * key, typed reads as int, long, float or String, setters for int, long, String or a whole
 * property object, and removal by key.
 */
package com.ibm.vespa.util.tproperties;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.tproperty.VSPTypedProperty;

import java.io.Serializable;
import java.util.Collection;

public interface VSPProperties extends Serializable, VSPDeepCopyable<VSPProperties>{
	Collection<VSPTypedProperty<?>> getProperties();

	VSPTypedProperty<?> getProperty(String key);

	int           getPropertyInt(String key);
	long          getPropertyLong(String key);
	float         getPropertyFloat(String key);
	String        getPropertyString(String key);
	
	void setProperty(VSPTypedProperty<?> property);
	void setProperty(String key, int newValue);
	void setProperty(String key, long newValue);
	void setProperty(String key, String newValue);
	
	boolean removeProperty(String key);
}
