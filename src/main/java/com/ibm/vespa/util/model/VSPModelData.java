package com.ibm.vespa.util.model;

import java.util.Set;

/**
 * A read-only view of named property values.
 */
public interface VSPModelData<K,V>
{
	/**
	 * @return the value, or null when the property is not set.
	 */
	V getProperty(K name);

	Set<K> getPropertyNames();

	/**
	 * Appends the properties, one per line, indented by indentLevel, going at most depth levels
	 * into nested values.
	 */
	void verboseAppend(StringBuilder sbuf, int indentLevel, int depth);
}
