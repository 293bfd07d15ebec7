/*
 * Holds properties in an unsynchronized HashMap with no staging layer, and serves as the detached
 * snapshot that the rollback data copies into.
 */
package com.ibm.vespa.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VSPMutableModelData<K,V> implements VSPModelData<K,V>
{
	private final Map<K,V> properties = new HashMap<K, V>();

	public boolean hasProperty(K name)
	{
		// Tells a key stored with null apart from an absent key, which getProperty cannot do
		// because it returns null for both.
		return properties.containsKey(name);
	}

	public Set<K> getPropertyNames()
	{
		// Returns the map's live key view, so later changes to this object show through it.
		return properties.keySet();
	}

	public V getProperty(K name)
	{
		return properties.get(name);
	}

	public void setProperty(K name, V value)
	{
		properties.put(name, value);
	}

	public void setProperties(Map<K,V> properties)
	{
		this.properties.putAll(properties);
	}

	public void clearProperties()
	{
		properties.clear();
	}

	public void removeNullValuedProperties()
	{
		// Two passes avoid changing the map while iterating it.
		final Collection<K> keysToRemove = new ArrayList<K>();

		for (Map.Entry<K,V> entry : properties.entrySet())
		{
			if (entry.getValue() == null)
			{
				keysToRemove.add(entry.getKey());
			}
		}

		for (K key : keysToRemove)
		{
			properties.remove(key);
		}
	}

	@Override
	public String toString()
	{
		final StringBuilder sbuf = new StringBuilder();

		verboseAppend(sbuf, 0, -1);

		return sbuf.toString();
	}

	public void verboseAppend(StringBuilder sbuf, int indentLevel, int depth)
	{
		VSPModelUtils.verboseAppendMap(properties, sbuf, indentLevel, depth);
	}
}
