package com.ibm.vespa.util.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds several values under one key.
 *
 * @param <K> The type of the keys.
 * @param <V> The type of the values.
 */
public interface VSPMultipleValueMap<K, V> {

	/**
	 * Adds value to those under key.
	 */
	void put(K key, V value);

	/**
	 * @return the values under key (read only), or null when there are none.
	 */
	Collection<V> get(K key);

	/**
	 * Removes one value from those under key; a key left with no value goes.
	 *
	 * @return true if the value was there.
	 */
	boolean remove(K key, V value);

	/**
	 * @return the keys that have values.
	 */
	Set<K> keySet();

	/**
	 * @return one entry for each value under each key; removing through the iterator removes that
	 *         value.
	 */
	Set<Map.Entry<K, V>> entrySet();
}
