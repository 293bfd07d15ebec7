/*
 * Keeps committed properties next to a separate map of staged changes, so a batch of edits can be
 * tried and then merged with commitChanges or dropped with discardChanges. Reads and copies lay
 * staged entries over committed ones. Each method that touches either map holds the instance lock,
 * and a cached merged key set is reset on every mutation.
 */
package com.ibm.vespa.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VSPModelDataWithRollback<K,V> implements VSPModelData<K,V>
{
	private final Map<K,V> data = new HashMap<K,V>();

	/**
	 * Created on the first staged write and then reused; commit and discard clear it but never set
	 * it back to null.
	 */
	private Map<K,V> changes = null;

	private Set<K> cachedKeySet = null;

	public V getProperty(K name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("Argument \"name\" cannot be null");
		}

		V v;

		synchronized(this)
		{
			// containsKey is used instead of a null test, so a staged null hides a committed value
			// rather than falling through to it.
			if ((changes != null) && changes.containsKey(name))
			{
				v = changes.get(name);
			}
			else
			{
				v = data.get(name);
			}
		}
		
		return v;
	}

	public void setProperty(K name, V value)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("Argument \"name\" cannot be null");
		}
		else
		{
			synchronized(this)
			{
				if (changes == null)
				{
					changes = new HashMap<K,V>();
				}
	
				changes.put(name, value);
	
				cachedKeySet = null;
			}
		}
	}

	public void setProperties(Map<K,V> properties)
	{
		if (properties == null)
		{
			throw new IllegalArgumentException("Argument \"name\" cannot be null");
		}
		else
		{
			synchronized(this)
			{
				if (changes == null)
				{
					changes = new HashMap<K,V>();
				}
	
				changes.putAll(properties);
	
				cachedKeySet = null;
			}
		}
	}

	public Set<K> getPropertyNames()
	{
		final Set<K> keySet;

		synchronized(this)
		{
			// With nothing staged, the committed key set is returned directly and the cache is not
			// used.
			if ((changes == null) || (changes.size() == 0))
			{
				keySet = data.keySet();
			}
			else
			{
				if (cachedKeySet == null)
				{
					// Union of committed and staged keys, so a key staged with a null value still
					// appears.
					final HashSet<K> temp = new HashSet<K>();
	
					temp.addAll(data.keySet());
					temp.addAll(changes.keySet());
	
					cachedKeySet = Collections.unmodifiableSet(temp);
				}

				keySet = cachedKeySet;
			}
		}

		return keySet;
	}

	// Rollback
	//
	public void discardChanges()
	{
		synchronized(this)
		{
			if (changes != null)
			{
				changes.clear();
			}
	
			cachedKeySet = null;
		}
	}

	// Commit
	//
	public void commitChanges()
	{
		synchronized(this)
		{
			if (changes != null)
			{
				// Staged entries overwrite committed ones with the same key, and staged nulls are
				// stored as null values.
				data.putAll(changes);
	
				changes.clear();
			}

			cachedKeySet = null;
		}
	}

	public void removeNullValues()
	{
		synchronized(this)
		{
			if (changes != null)
			{
				reallyRemoveNullValues(changes);
			}

			// Committed nulls are pruned as well.
			reallyRemoveNullValues(data);

			cachedKeySet = null;
		}
	}

	public VSPMutableModelData<K,V> newCopy()
	{
		final VSPMutableModelData<K,V> copy;

		synchronized(this)
		{
			// Committed entries go in first and staged ones second, so staged values win:
			// committed {a=1, b=2} with staged {b=3} gives {a=1, b=3}.
			copy = new VSPMutableModelData<K, V>();

			copy.setProperties(data);

			if (changes != null)
			{
				copy.setProperties(changes);
			}
		}

		return copy;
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
		final VSPMutableModelData<K, V> copy = newCopy();

		copy.verboseAppend(sbuf, indentLevel, depth);
	}

	private static <K,V> void reallyRemoveNullValues(Map<K,V> map)
	{
		// Keys are gathered first and removed in a second pass, because removing from a HashMap
		// while iterating its entry set throws ConcurrentModificationException.
		final Collection<K> keysToRemove = new ArrayList<K>();

		for (Map.Entry<K,V> entry : map.entrySet())
		{
			if (entry.getValue() == null)
			{
				keysToRemove.add(entry.getKey());
			}
		}

		for (K key : keysToRemove)
		{
			map.remove(key);
		}
	}
}
