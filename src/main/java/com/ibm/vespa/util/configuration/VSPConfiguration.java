package com.ibm.vespa.util.configuration;

import java.util.Collection;

/**
 * A configuration: string values under dotted property names (see
 * {@link com.ibm.vespa.util.properties.VSPPropertyUtils}), whose changes are told to listeners.
 * {@link VSPConfigurationHelpers} reads values as numbers and booleans.
 */
public interface VSPConfiguration {

	/**
	 * @param key the full property name
	 * @return the value, or null when the property is not set
	 */
	String getProperty(String key);

	/**
	 * @param namespace a namespace, e.g. "a.b"
	 * @return the full names of the properties set in that namespace (e.g. "a.b.c")
	 */
	Collection<String> getKeysInNameSpace(String namespace);

	/**
	 * Tells the listener of each later change of a property.
	 */
	void subscribe(VSPConfigurationListener listener);
}
