package com.ibm.vespa.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * These are static factories that let type arguments be inferred from the assignment target, so
 * callers state element types once. Each call constructs a new object.
 */
public class VSPGenericsHelpers {
	
	/**
	 * The constructor is private so the class is never instantiated; every member is static.
	 */
	private VSPGenericsHelpers() {
		super();
	}
	
	/**
	 * Return an empty HashMap of the requested type of objects
	 * @param <K> Key type
	 * @param <V> Value type
	 * @return An empty HashMap with the requested types<K, V>
	 */
	
	public static <K, V> HashMap<K, V>newHashMap() { return new HashMap<K, V>(); }
	
	/**
	 * Return a HashMap of the requested type of objects copying in the specified Map
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param m initial map from which to source initial contents.  If null, an empty HashMap is returned.
	 * @return A HashMap with the requested types<K, V>
	 */
	
	public static <K, V> HashMap<K, V> newHashMap(Map<K, V> m) { 
		// The copy is shallow: keys and values are shared with m, and later changes to m do not
		// show up here. A null m yields an empty map instead of an exception.
		if (m != null) {return new HashMap<K, V>(m); }
		else return new HashMap<K, V>();
	}
	
	/**
	 * Return a HashMap of the requested type of objects with the specified starter entry.
	 * @param <K> key type
	 * @param <V> value type
	 * @param k the key portion of the initial entry.
	 * @param v the value portion of the initial entry.
	 * @return an initialized HashMap
	 */
	
	public static <K, V> HashMap<K, V> newHashMap(K k, V v) { 
		// HashMap accepts a null key or value, so either is stored as given.
		HashMap<K, V> retVal = new HashMap<K, V>();
		retVal.put(k, v);
		return retVal;
	}
	
	
	/**
	 * Return an empty ConcurrentHashMap of the requested type of objects.
	 * Syntactic sugar to allow type inference.
	 * @return A newly-allocated, initially empty, ConcurrentHashMap.
	 */
	public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() { 
		return new ConcurrentHashMap<K, V>();
	}
	
	/**
	 * Return a ConcurrentHashMap of the requested type of objects copying in the specified Map.
	 * If the Map is null, an empty ConcurrentHashMap is returned.
	 * @param m the source map which contains the initial entries to be placed into this
	 * ConcurrentHashMap.
	 * @return A newly-initialized ConcurrentHashMap filled with entries from the specified Map.
	 */
	public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap(Map<K, V> m) { 
		// ConcurrentHashMap rejects null keys and values, so copying a map that holds either
		// throws NullPointerException.
		if (m != null) {return new ConcurrentHashMap<K, V>(m); }
		else return new ConcurrentHashMap<K, V>();
	}
	
	/**
	 * Return a newly-created ConcurrentHashMap of the requested type of objects with
	 * the specified starter entry.
	 * @param <K> key type
	 * @param <V> value type
	 * @param k the key portion of the initial entry.
	 * @param v the value portion of the initial entry.
	 * @return an initialized ConcurrentHashMap
	 */
	public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap(K k, V v) { 
		ConcurrentHashMap<K, V> retVal = new ConcurrentHashMap<K, V>();
		// k and v must both be non-null. put throws NullPointerException otherwise.
		retVal.put(k, v);
		return retVal;
	}
	
	/**
	 * Return an empty LinkedHashMap of the requested type of objects.
	 * Syntactic sugar to allow type inference.  The main difference between this and newHashMap() is that the entries
	 * in the map are GUARANTEED to be traversed in ascending insertion order.  newHashMap doesn't
	 * give you that guarantee.  There is a slight performance penalty for this.
	 * @return An empty LinkedHashMap with the requested types<K, V>
	 */
	
	public static <K, V> HashMap<K, V> newLinkedHashMap() { return new LinkedHashMap<K, V>(); }
	
	/**
	 * Return a LinkedHashMap of the requested type of objects copying in the specified Map
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param m initial map from which to source initial contents.  If null, an empty LinkedHashMap is returned.
	 * @return A LinkedHashMap with the requested types<K, V>
	 */
	
	public static <K, V> HashMap<K, V> newLinkedHashMap(Map<K, V> m) { 
		// The declared type is HashMap, but the instance is a LinkedHashMap. Iteration follows m's
		// iteration order as it was at copy time.
		if (m != null) {return new LinkedHashMap<K, V>(m); }
		else return new LinkedHashMap<K, V>();
	}
	
	/**
	 * Return a LinkedHashMap of the requested type of objects with the specified starter entry.
	 * @param <K> key type
	 * @param <V> value type
	 * @param k the key portion of the initial entry.
	 * @param v the value portion of the initial entry.
	 * @return an initialized LinkedHashMap
	 */
	
	public static <K, V> HashMap<K, V> newLinkedHashMap(K k, V v) { 
		// The declared type is HashMap, but the object is a LinkedHashMap, so later insertions
		// iterate after k.
		HashMap<K, V> retVal = new LinkedHashMap<K, V>();
		retVal.put(k, v);
		return retVal;
	}
	
	/**
	 * Return an empty IdentityHashMap of the requested type of objects.
	 * Syntactic sugar to allow type inference.  Keys are compared by reference identity.
	 * @return An empty IdentityHashMap with the requested types<K, V>
	 */
	
	public static <K, V> IdentityHashMap<K, V> newIdentityHashMap() { return new IdentityHashMap<K, V>(); }
	
	/**
	 * Return an IdentityHashMap of the requested type of objects copying in the specified Map
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param m initial map from which to source initial contents.  If null, an empty IdentityHashMap is returned.
	 * @return An IdentityHashMap with the requested types<K, V>
	 */
	
	public static <K, V> IdentityHashMap<K, V> newIdentityHashMap(Map<K, V> m) { 
		// After the copy, keys are matched with ==. A lookup with a key that is equal but a
		// different object misses.
		if (m != null) {return new IdentityHashMap<K, V>(m); }
		else return new IdentityHashMap<K, V>();
	}
	
	/**
	 * Return an IdentityHashMap of the requested type of objects with the specified starter entry.
	 * @param <K> key type
	 * @param <V> value type
	 * @param k the key portion of the initial entry.
	 * @param v the value portion of the initial entry.
	 * @return an initialized IdentityHashMap
	 */
	
	public static <K, V> IdentityHashMap<K, V> newIdentityHashMap(K k, V v) { 
		// Only this exact k object finds v. An equal copy of k does not.
		IdentityHashMap<K, V> retVal = new IdentityHashMap<K, V>();
		retVal.put(k, v);
		return retVal;
	}
	
	/**
	 * Return an empty TreeMap of the requested type of objects.
	 * Syntactic sugar to allow type inference.  The entries in the map are traversed in
	 * ascending key order.  The key type K is assumed to be Comparable<K>.
	 * @return An empty TreeMap with the requested types<K, V>
	 */
	
	public static <K, V> TreeMap<K, V> newTreeMap() { return new TreeMap<K, V>(); }
	
	/**
	 * return a TreeMap with the requested key/value types initialized to use the comparator to sort keys
	 * @param <K> key type
	 * @param <V> value type
	 * @param c comparator to be used for sorting keys
	 * @return a TreeMap with the requested properties
	 */
	
	public static <K, V> TreeMap<K, V> newTreeMap(Comparator<K> c) { return new TreeMap<K, V>(c); }
	
	/**
	 * Return a TreeMap of the requested type of objects copying in the specified Map
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param m initial map from which to source initial contents.  If null, an empty TreeMap is returned.
	 * @return A TreeMap with the requested types<K, V>
	 */
	
	public static <K, V> TreeMap<K, V> newTreeMap(Map<K, V> m) { 
		// Because m is typed as Map, the copy always uses natural key ordering, even when m is a
		// SortedMap with its own comparator. Keys must therefore be mutually Comparable and
		// non-null.
		if (m != null) {return new TreeMap<K, V>(m); }
		else return new TreeMap<K, V>();
	}
	
	/**
	 * Return a TreeMap of the requested type of objects with the specified starter entry.
	 * This method only works if K implements Comparable<K>.
	 * @param <K> key type that also has to implement Comparable<K>
	 * @param <V> value type
	 * @param k the key portion of the initial entry.  If k can't be cast
	 * to class Comparable, the method will throw a ClassCastException.
	 * @param v the value portion of the initial entry.
	 * @return an initialized TreeMap
	 */
	
	public static <K, V> TreeMap<K, V> newTreeMap(K k, V v) { 
		TreeMap<K, V> retVal = new TreeMap<K, V>();
		// Under natural ordering a null k throws NullPointerException.
		retVal.put(k, v);
		return retVal;
	}
	
	
	/**
	 * Return an empty HashSet of the requested type of objects
	 * Syntactic sugar to allow type inference.
	 * @return An empty HashSet with the requested types<K>
	 */
	
	public static <K> HashSet<K> newHashSet() { return new HashSet<K>(); }
	
	/**
	 * Return an empty HashSet of the requested type of objects of
	 * the specified initial capacity.
	 * Syntactic sugar to allow type inference.
	 * @param initialCapacity initialize the capacity to the specified size
	 * @return An empty HashSet of the requested type of objects of
	 * the specified initial capacity. 
	 */
	
	public static <K> HashSet<K> newHashSet(int initialCapacity) { return new HashSet<K>(initialCapacity); }
	
	/**
	 * Return a HashSet of the requested type of objects pulling the initial objects from the
	 * specified Collection.
	 * Syntactic sugar to allow type inference.  If c is null, an empty HashSet is returned.
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param c initial set of objects to place in the set from which to source initial contents
	 * @return A HashSet with the requested types<K>
	 */
	
	public static <K, V> HashSet<K> newHashSet(Collection<K> c) { 
		// Duplicates in c collapse by equals, e.g. [a, a, b] gives two elements.
		if (c != null) {return new HashSet<K>(c); }
		else return new HashSet<K>();
	}
	
	/**
	 * Return a HashSet of the requested type of objects with the specified starter object.  If i is null, an empty
	 * set is returned.
	 * @param <K> key type
	 * @param i the first object to shove in the set
	 * @return an initialized HashSet
	 */
	
	public static <K> HashSet<K> newHashSet(K i) { 
		HashSet<K> retVal = new HashSet<K>();
		// A null i is skipped, but the varargs overload adds null elements as given.
		if (i != null) retVal.add(i);
		return retVal;
	}
	
	/**
	 * Return a HashSet of the requested type of objects with the specified starter objects.  If objects[]
	 * is null, return an empty HashSet<K>
	 * @param <K> key type
	 * @param objects N-array of objects to place in the returned HashSet.
	 * @return an initialized HashSet or an empty set
	 */
	
	public static <K> HashSet<K> newHashSet(K... objects) { 
		HashSet<K> retVal = new HashSet<K>();
		if (objects != null) {
			// Duplicates collapse by equals. Null entries are added, unlike in the single-element
			// overload.
			for (K i : objects) retVal.add(i);
		}
		return retVal;
	}
	
	/**
	 * Return an empty LinkedHashSet of the requested type of objects
	 * Syntactic sugar to allow type inference.
	 * @return An empty LinkedHashSet with the requested types<K>
	 */
	
	public static <K> LinkedHashSet<K> newLinkedHashSet() { return new LinkedHashSet<K>(); }
	
	/**
	 * Return an empty LinkedHashSet of the requested type of objects of
	 * the specified initial capacity.
	 * Syntactic sugar to allow type inference.
	 * @param initialCapacity initialize the capacity to the specified size
	 * @return An empty LinkedHashSet of the requested type of objects of
	 * the specified initial capacity. 
	 */
	
	public static <K> LinkedHashSet<K> newLinkedHashSet(int initialCapacity) { return new LinkedHashSet<K>(initialCapacity); }
	
	/**
	 * Return a LinkedHashSet of the requested type of objects pulling the initial objects from the
	 * specified Collection.
	 * Syntactic sugar to allow type inference.  If c is null, an empty LinkedHashSet is returned.
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param c initial set of objects to place in the set from which to source initial contents
	 * @return A LinkedHashSet with the requested types<K>
	 */
	
	public static <K, V> LinkedHashSet<K> newLinkedHashSet(Collection<K> c) { 
		// Each element keeps the position of its first occurrence, e.g. [b, a, b] iterates as [b,
		// a].
		if (c != null) {return new LinkedHashSet<K>(c); }
		else return new LinkedHashSet<K>();
	}
	
	/**
	 * Return a LinkedHashSet of the requested type of objects with the specified starter object.  If i is null, an empty
	 * set is returned.
	 * @param <K> key type
	 * @param i the first object to shove in the set
	 * @return an initialized LinkedHashSet
	 */
	
	public static <K> LinkedHashSet<K> newLinkedHashSet(K i) { 
		LinkedHashSet<K> retVal = new LinkedHashSet<K>();
		// A null i is skipped, leaving the set empty.
		if (i != null) retVal.add(i);
		return retVal;
	}
	
	/**
	 * Return a LinkedHashSet of the requested type of objects with the specified starter objects.  If objects[]
	 * is null, return an empty LinkedHashSet<K>
	 * @param <K> key type
	 * @param objects N-array of objects to place in the returned LinkedHashSet.
	 * @return an initialized LinkedHashSet or an empty set
	 */
	
	public static <K> LinkedHashSet<K> newLinkedHashSet(K... objects) { 
		LinkedHashSet<K> retVal = new LinkedHashSet<K>();
		if (objects != null) {
			// Order follows the array with duplicates at their first position, so [b, a, b] gives
			// [b, a]. Null entries are added.
			for (K i : objects) retVal.add(i);
		}
		return retVal;
	}
	
	/**
	 * Return an empty TreeSet of the requested type of objects.
	 * Syntactic sugar to allow type inference.  The objects in the set are traversed
	 * in ascending order.  The object type K is assumed to be Comparable<K>.
	 * @return An empty TreeSet with the requested types<K>
	 */
	
	public static <K> TreeSet<K> newTreeSet() { return new TreeSet<K>(); }
	
	/**
	 * Return an empty TreeSet of the requested type of objects using the specified
	 * comparator.
	 * Syntactic sugar to allow type inference.  The objects in the set are traversed
	 * in the order defined by the comparator.
	 * @param c Comparator<K> to use when sorting objects in the set
	 * @return An empty TreeSet with the requested types<K>
	 */
	
	public static <K> TreeSet<K> newTreeSet(Comparator<K> c) { return new TreeSet<K>(c); }
	
	/**
	 * Return a TreeSet of the requested type of objects pulling the initial objects from the
	 * specified Collection.
	 * Syntactic sugar to allow type inference.  If c is null, an empty TreeSet is returned.
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param c initial set of objects to place in the set from which to source initial contents
	 * @return A TreeSet with the requested types<K>
	 */
	
	public static <K, V> TreeSet<K> newTreeSet(Collection<K> c) { 
		// Because c is typed as Collection, the set always uses natural ordering, even when c is a
		// SortedSet with its own comparator. Elements must be mutually Comparable and non-null.
		if (c != null) {return new TreeSet<K>(c); }
		else return new TreeSet<K>();
	}
	
	/**
	 * Return a TreeSet of the requested type of objects with the specified starter object.  If i is null, an empty
	 * set is returned.
	 * @param <K> key type
	 * @param i the first object to shove in the set
	 * @return an initialized TreeSet
	 */
	
	public static <K> TreeSet<K> newTreeSet(K i) { 
		TreeSet<K> retVal = new TreeSet<K>();
		// A null i is skipped. A non-null i must implement Comparable, otherwise add throws
		// ClassCastException.
		if (i != null) retVal.add(i);
		return retVal;
	}
	
	/**
	 * Return a TreeSet of the requested type of objects with the specified starter objects.  If objects[]
	 * is null, return an empty TreeSet<K>
	 * @param <K> key type
	 * @param objects N-array of objects to place in the returned TreeSet.
	 * @return an initialized TreeSet or an empty set
	 */
	
	public static <K> TreeSet<K> newTreeSet(K... objects) { 
		TreeSet<K> retVal = new TreeSet<K>();
		if (objects != null) {
			// Each element must be non-null and comparable with the others. add throws on the
			// first element that is not, and no set is returned.
			for (K i : objects) retVal.add(i);
		}
		return retVal;
	}
	
	/**
	 * Return an empty ArrayList of the requested type of objects
	 * Syntactic sugar to allow type inference.
	 * @return An empty ArrayList with the requested types<K>
	 */
	
	public static <K> ArrayList<K> newArrayList() { return new ArrayList<K>(); }
	
	/**
	 * Return an empty ArrayList of the requested type of objects of
	 * the specified initial capacity.
	 * Syntactic sugar to allow type inference.
	 * @param initialCapacity initialize the capacity to the specified size
	 * @return An empty ArrayList of the requested type of objects of
	 * the specified initial capacity. 
	 */
	
	public static <K> ArrayList<K> newArrayList(int initialCapacity) { return new ArrayList<K>(initialCapacity); }
	
	/**
	 * Return a ArrayList of the requested type of objects pulling the initial objects from the
	 * specified Collection.
	 * Syntactic sugar to allow type inference.  If c is null, an empty ArrayList is returned.
	 * @param <K> Key type
	 * @param c initial set of objects to place in the list from which to source initial contents
	 * @return An ArrayList with the requested types<K>
	 */
	
	public static <K> ArrayList<K> newArrayList(Collection<K> c) { 
		// The list keeps c's iteration order and its duplicates.
		if (c != null) {return new ArrayList<K>(c); }
		else return new ArrayList<K>();
	}
	
	/**
	 * Return a ArrayList of the requested type of objects with the specified starter object.  If i is null, an empty
	 * list is returned.
	 * @param <K> key type
	 * @param i the first object to shove in the list
	 * @return an initialized ArrayList
	 */
	
	public static <K> ArrayList<K> newArrayList(K i) { 
		// A bare int argument binds to newArrayList(int), which sets a capacity and returns an
		// empty list. Only a boxed Integer reaches this overload, so newArrayList(5) is empty
		// while newArrayList(Integer.valueOf(5)) holds 5.
		ArrayList<K> retVal = new ArrayList<K>();
		if (i != null) retVal.add(i);
		return retVal;
	}
	
	/**
	 * Return a ArrayList of the requested type of objects with the specified starter objects.  If objects[]
	 * is null, return an empty ArrayList<K>
	 * @param <K> key type
	 * @param objects N-array of objects to place in the returned ArrayList.
	 * @return an initialized ArrayList or an empty list
	 */
	
	public static <K> ArrayList<K> newArrayList(K... objects) { 
		ArrayList<K> retVal = new ArrayList<K>();
		if (objects != null) {
			// Array order, duplicates and null entries are all kept.
			for (K i : objects) retVal.add(i);
		}
		return retVal;
	}
	
	
	/**
	 * Return a new stack of the specified type
	 * @param <K> Type of object contained in stack
	 * @return a new stack object of objects of the specified type
	 */
	
	public static <K> Stack<K> newStack() { return new Stack<K>(); }
	
	/**
	 * Construct a stack with objects from the specified collection.
	 * @param <K> type of object contained in stack
	 * @param c Collection of objects to put on the stack initially
	 * @return a new stack object of the specified type
	 */
	
	public static <K> Stack<K> newStack(Collection<K> c) { 
		Stack<K> retVal = new Stack<K>();
		// c must not be null, because addAll throws NullPointerException on it. Elements are
		// pushed in c's iteration order, so the last one is on top for peek and pop.
		retVal.addAll(c);
		return retVal;
	}
	
	/**
	 * Return a new vector of the specified type
	 * @param <K> Type of object contained in vector
	 * @return a new vector object of objects of the specified type
	 */
	
	public static <K> Vector<K> newVector() { return new Vector<K>(); }
	
	/**
	 * Request a newly-allocated Vector contained objects of the specified initial capacity and specified type of object.
	 * @param <K> Type of object contained in returned vector
	 * @param initialCapacity initialize vector with a specified capacity
	 * @return a newly allocated Vector with a capacity of initialCapacity that can contain objects of class K
	 */
	
	public static <K> Vector<K> newVector(int initialCapacity) { return new Vector<K>(initialCapacity); }
	
	/**
	 * Request a newly-allocated Vector filled with the objects of the specified collection.
	 * Syntactic sugar to allow type inference.  If c is null, an empty Vector is returned.
	 * @param <K> Type of object contained in returned vector
	 * @param c initialize vector with objects from the specified Collection
	 * @return a newly allocated Vector that can contain objects of class K
	 */
	public static <K> Vector<K> newVector(Collection<K> c) { 
		// The vector keeps c's iteration order and its duplicates.
		if (c != null) return new Vector<K>(c);
		else return new Vector<K>();
	}
	
	
	/**
	 * Request a newly-allocated LinkedList that contains objects of the specified type
	 * @param <K> Type of object contained in list
	 * @return Newly-allocated empty list that can contain objects of class K
	 */
	
	public static <K> LinkedList<K> newLinkedList() { return new LinkedList<K>(); }
	
	
	/**
	 * Request a newly-allocated LinkedList of the specified type and populate it with the specified collection.
	 * @param <K> Type of object contained in list
	 * @param c Collection of objects of type K to place in the returned list.  If null, an empty list is returned.
	 * @return Newly-allocated LinkedList that can contain objects of class K that contains all the objects in the source collection
	 */
	
	public static <K> LinkedList<K> newLinkedList(Collection<K> c) {
		// The list keeps c's iteration order and its duplicates.
		if (c != null) return new LinkedList<K>(c);
		else return new LinkedList<K>();
	}
	
	/**
	 * Return a newly-created LinkedList of type objects that contains k as its first element.
	 * If k is null, this method returns an empty LinkedList
	 * @param <K> type of object in the list
	 * @param k first item in the list
	 * @return LinkedList that can contain objects of type K
	 */
	
	public static <K> LinkedList<K> newLinkedList(K k) { 
		LinkedList<K> retVal = new LinkedList<K>();
		// A null k is skipped, leaving the list empty.
		if (k != null) retVal.add(k);
		return retVal;
	}
	
	/**
	 * Return a newly-created LinkedList of type objects that contains all elements in the
	 * k array.  If k is null, return an empty LinkedList.
	 * @param <K> type of object in the list
	 * @param k the array of items to add
	 * @return LinkedList that can contain objects of type K
	 */
	
	public static <K> LinkedList<K> newLinkedList(K... k) {
		LinkedList<K> retVal = new LinkedList<K>();
		if (k != null) {
			// Array order, duplicates and null entries are all kept.
			for (K obj : k) retVal.add(obj);
		}
		return retVal;
	}
	
	/**
	 * As odd as this may seem initially, the main point of this class is to make the funny inner generic Entry types more normal
	 * (i.e. Map.Entry<X, Y> <--> newEntry(x, y)
	 * @param <K> Key type
	 * @param <V> Value type
	 */
	private static class VSPEntry<K,V> implements Map.Entry<K, V> {
		
			private K k;
			private V v;
			
			/**
			 * 
			 * @param k first object
			 * @param v second object
			 */
		public VSPEntry(K k, V v) {
			this.k = k;
			this.v = v;
		}
		
		public K getKey() { return k; }
		public V getValue() { return v; }
		/**
		 * Only this standalone entry changes, since no backing map exists to write through to. The
		 * previous value is returned.
		 */
		public V setValue(V value) {
			V retVal = this.v;
			this.v = value;
			return retVal;
		}
		
		/**
		 * This follows the Map.Entry equality contract, so an entry compares equal to any
		 * Map.Entry with equal key and value, including entries of java.util maps.
		 */
		public boolean equals(Object o) {
			boolean retVal = false;
			if (o == this) retVal = true;
			else if (o instanceof Map.Entry) {
				Map.Entry that = (Map.Entry) o;
				Object thisKey = this.getKey(), thatKey = that.getKey();
				// The == test covers both-null and same-object keys. Otherwise the key's equals
				// decides.
				if (thisKey == thatKey || (thisKey != null && thisKey.equals(thatKey))) {
					Object thisVal = this.getValue(), thatVal = that.getValue();
					if (thisVal == thatVal || (thisVal != null && thisVal.equals(thatVal))) {
						retVal = true;
					}
				}
			}
			return retVal;
		}
		
		public int hashCode() {
			// The key and value hashes are combined with XOR, as Map.Entry defines, so equal
			// entries hash alike across implementations. A key and value that are equal hash to 0.
			return (this.getKey() == null ? 0 : this.getKey().hashCode()) ^ (this.getValue() == null ? 0 : this.getValue().hashCode());
		}
		
		public String toString() {
			return new StringBuilder("{MyEntry k=").append(this.getKey()).append(",v=").append(this.getValue()).append("}").toString();
		}
	}
	
	/**
	 * Create a standalone Map.Entry holding the specified key and value.
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param k Key value
	 * @param v Value object
	 * @return a new Map.Entry object with the specified contents
	 */
	
	public static <K,V> Map.Entry<K, V> newEntry(K k, V v) {
		// The key is fixed for the entry's life. Only the value can change, through setValue.
		return new VSPEntry<K, V>(k, v);
	}
	
	
	
	/**
	 * Return a LinkedBlockingQueue with the requested characteristics of unlimited size.
	 * Syntactic sugar for new LinkedBlockingQueue<K>()
	 * @param <K> Class type for objects that will be placed in the queue
	 * @return a newly-created LinkedBlockingQueue that can contain unlimited objects of type K
	 */
	
	
	public static <K> BlockingQueue<K> newLinkedBlockingQueue() {
		// The capacity is Integer.MAX_VALUE, so in practice put never blocks.
		return new LinkedBlockingQueue<K>();
	}
	
	/**
	 * Return a newly-created LinkedBlockingQueue that can contain a maximum of fixedCapacity objects of the
	 * specified type.
	 * @param <K> Class of objects that can be contained in the queue
	 * @param fixedCapacity Size of queue
	 * @return LinkedBlockingQueue Blocking queue of the specified type that can contain up to fixedCapacity objects
	 */
	public static <K> BlockingQueue<K> newLinkedBlockingQueue(int fixedCapacity) {
		// fixedCapacity must be greater than 0, or IllegalArgumentException is thrown. Once the
		// queue is full, add throws IllegalStateException, offer returns false and put blocks.
		return new LinkedBlockingQueue<K>(fixedCapacity);
	}
	
	/**
	 * Return a newly-created LinkedBlockingQueue and fill it with the specified collection of initial objects
	 * @param <K> Class type of child objects
	 * @param c collection whose contents should be source to the new LinkedBlockingQueue.  If null, an empty queue is returned.
	 * @return Initialized LinkedBlockingQueue
	 */
	
	public static <K> BlockingQueue<K> newLinkedBlockingQueue(Collection<K> c) {
		// The queue is unbounded and takes c's iteration order. c must hold no null elements,
		// because LinkedBlockingQueue rejects null.
		if (c != null) return new LinkedBlockingQueue<K>(c);
		else return new LinkedBlockingQueue<K>();
	}
	
	/**
	 * 
	 * Return a newly-created LinkedBlockingQueue class and fill it with the specified object 
	 * @param <K> Class that the blocking queue is supposed to contain
	 * @param k Object that should be shoved into the new queue.  If null, the queue is left empty.
	 * @return Initialized LinkedBlockingQueue
	 */
	
	public static <K> BlockingQueue<K> newLinkedBlockingQueue(K k) {
		BlockingQueue<K> retVal = new LinkedBlockingQueue<K>();
		// A null k is skipped, because LinkedBlockingQueue rejects null elements.
		if (k != null) retVal.add(k);
		return retVal;
	}
	
	/**
	 * Return a newly-created ArrayBlockingQueue that can contain a maximum of fixedCapacity objects of the
	 * specified type.
	 * @param <K> Class of objects that can be contained in the queue
	 * @param fixedCapacity Size of queue
	 * @return ArrayBlockingQueue Blocking queue of the specified type that can contain up to fixedCapacity objects
	 */
	public static <K> BlockingQueue<K> newArrayBlockingQueue(int fixedCapacity) {
		// fixedCapacity must be greater than 0, and it cannot be changed later. A full queue
		// behaves as in the linked variant: add throws, offer returns false, put blocks.
		return new ArrayBlockingQueue<K>(fixedCapacity);
	}
	
	/**
	 * Return a newly-created VSPCollectionMunger presenting objects of type <O>, using the specified underlying Collection as a source
	 * of objects of type <I>, using the mungificator as the method to convert each object.
	 * @param <O> type of object to be returned from the mungificator
	 * @param <I> type of objects contained in the underlying collection
	 * @param underlying the source collection from which elements to be munged are obtained
	 * @param mungificator an object of the class VSPCollectionMunger.VSPCollectionMunge whose method is used to convert
	 * objects from the underlying collection to the new object
	 * @return a new Collection
	 */
		
	public static <O, I> Collection<O> newCollectionMunger(Collection<I> underlying, VSPCollectionMunger.VSPCollectionMunge<O, I> mungificator) {
			return new VSPCollectionMunger<O, I>(underlying, mungificator);
	}
	
		
		/**
		 * Return a VSPCollectionJoiner of objects of parameterized type K
		 * @param <K> class of objects contained in this collection
		 * @return VSPCollectionJoiner of objects of type K
		 */
		public static <K> VSPCollectionJoiner<K> newCollectionJoiner() { return new VSPCollectionJoiner<K>(); }
		
		/**
		 * Return a VSPCollectionJoiner of objects of parameterized type K pre-initialized
		 * with an N>=0-array of target collections to be joined
		 * @param <K> class of objects contained in this collection
		 * @param allInputs N>=0-array of collections that should be represented inside the
		 * VSPCollectionJoiner.
		 * @return VSPCollectionJoiner of objects of type K
		 */
		public static <K> VSPCollectionJoiner<K> newCollectionJoiner(Collection<? extends K>... allInputs) {
			return new VSPCollectionJoiner<K>(allInputs);
		}
		
		/**
		 * Return a VSPCollectionJoiner of objects of parameterized type K pre-initialized
		 * with a collection of target collections to be joined
		 * @param <K> class of objects contained in this collection
		 * @param allInputs collection of collections that should be represented inside the
		 * VSPCollectionJoiner.
		 * @return VSPCollectionJoiner of objects of type K
		 */
		public static <K> VSPCollectionJoiner<K> newCollectionJoiner(Collection<Collection<? extends K>> allInputs) {
			return new VSPCollectionJoiner<K>(allInputs);
		}
		
		/**
		 * Return a VSPCollectionFilter of objects of parameterized type K wrapped around a currently-existing
		 * collection using a specified filter to potentially let the elements pass through
		 * @param <K> Class of objects managed by this collection
		 * @param underlying Collection of objects that should be filtered
		 * @param filter Object that will determine which elements pass through
		 * @return newly allocated VSPCollectionFilter that wraps underlying
		 */
		
		public static <K> VSPCollectionFilter<K> newCollectionFilter(Collection<K> underlying, VSPFilter<K> filter) {
			return new VSPCollectionFilter<K>(underlying, filter);
		}
		
		
		/**
		 * Get a newly allocated wrapper of objects that allow periodically rotation of the list by 1 object.  Normally,
		 * you would use a rotating Iterator to do this, but there are cases where we need to periodically cause a rotation, and
		 * that Iterator goes away every time we traverse the collection.
		 * @param <K> class of objects contained in the wrapped list
		 * @param inList stateful list of objects to be managed
		 * @param initialOffset what index value should be returned at the head of the data
		 * @return newly allocated VSPCollectionRotator that wraps inList
		 * @see VSPCollectionRotator
		 */
		
		public static <K> VSPCollectionRotator<K> newCollectionRotator(List<K> inList, int initialOffset) {
			return new VSPCollectionRotator<K>(inList, initialOffset);
		}
		
		/**
		 * Simple helper method to present a collection of type T as a Collection of type I, where T is a
		 * subclass of I.  Java generics do not allow a Collection<T> to be assigned to a Collection<I> directly.
		 * @param <I> Class of objects contained in the interface c.  This is the "parent" type
		 * @param <T> class of objects contained in the wrapped collection.  This is the "child" type
		 * @param c Implementation-specific collection.
		 * @return the same collection, typed as a Collection containing objects of type I.
		 */
		
		@SuppressWarnings("unchecked")
		public static <I, T extends I> Collection<I> castCollectionImplToInterface(Collection<T> c) { return (Collection<I>) c; }
	}
