/*
 * Keeps several values under one key as a hash map from each key to a collection made by the
 * supplied maker. put makes a key's collection on first use. remove, and the entry iterator's
 * remove, drop a key once its collection empties, so the map holds no empty collection. get and
 * keySet give read-only views, and entrySet flattens all pairs through FlatIterator.
 */
package com.ibm.vespa.util.collections;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Supplier;

/**
 * {@link VSPMultipleValueMap} as a hash map of collections; the kind of collection (a list keeps
 * repeats, a set does not) comes from the given maker.
 */
public class VSPMultipleValueMapImpl<K, V> implements VSPMultipleValueMap<K, V> {

	private final Map<K, Collection<V>> inner = VSPGenericsHelpers.newHashMap();
	private final Supplier<? extends Collection<V>> collectionMaker;

	public VSPMultipleValueMapImpl(Supplier<? extends Collection<V>> collectionMaker) {
		this.collectionMaker = collectionMaker;
	}

	@Override
	public void put(K key, V value) {
		Collection<V> values = inner.get(key);
		if (values == null) {
			// The maker sets the kind: with a set maker a repeated value is not added again, and
			// with a list it is kept twice.
			values = collectionMaker.get();
			inner.put(key, values);
		}
		values.add(value);
	}

	@Override
	public Collection<V> get(K key) {
		Collection<V> values = inner.get(key);
		return (values == null) ? null : Collections.unmodifiableCollection(values);
	}

	@Override
	public boolean remove(K key, V value) {
		Collection<V> values = inner.get(key);
		// With a list only the first equal value goes; a key left empty is dropped so get answers
		// null for it again.
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			inner.remove(key);
		}
		return true;
	}

	@Override
	public Set<K> keySet() {
		return Collections.unmodifiableSet(inner.keySet());
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				return new FlatIterator();
			}

			@Override
			public int size() {
				// Summed afresh on each call, e.g. collections [x, y] and [z] give 3.
				int size = 0;
				for (Collection<V> values : inner.values()) {
					size += values.size();
				}
				return size;
			}
		};
	}

	@Override
	public String toString() {
		return inner.toString();
	}

	/**
	 * Walks the values key by key; remove() drops the current value, and its key when that was
	 * the last.
	 */
	private class FlatIterator implements Iterator<Map.Entry<K, V>> {
		private final Iterator<Map.Entry<K, Collection<V>>> keyIt = inner.entrySet().iterator();
		private Map.Entry<K, Collection<V>> current = null;
		/**
		 * Starts empty so the first hasNext moves on to the first key.
		 */
		private Iterator<V> valueIt = Collections.<V>emptyList().iterator();

		@Override
		public boolean hasNext() {
			while (!valueIt.hasNext() && keyIt.hasNext()) {
				current = keyIt.next();
				valueIt = current.getValue().iterator();
			}
			return valueIt.hasNext();
		}

		@Override
		public Map.Entry<K, V> next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			// The entry is immutable, so setValue on it throws; only the iterator's remove changes
			// the map.
			return new AbstractMap.SimpleImmutableEntry<K, V>(current.getKey(), valueIt.next());
		}

		@Override
		public void remove() {
			valueIt.remove();
			// The emptied collection goes with its key, keeping the map free of empty collections.
			if (current.getValue().isEmpty()) {
				keyIt.remove();
			}
		}
	}
}
