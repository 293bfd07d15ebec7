package com.ibm.vespa.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Only allow certain elements of the inner Collection.
 */
public class VSPCollectionFilter<O> implements Collection<O> {
    
    /**
     * Read lazily: elements are only tested when iteration reaches them.
     */
    final Collection<O> inner;
    final VSPFilter<O> filter;
    /**
     * Elements that passed the filter, in inner order; shared by all iterators so each inner
     * element is tested at most once.
     */
    final List<O> filteredCache;
    /**
     * Null once the inner collection has been fully consumed, or from the start if it was empty.
     */
    Iterator<O> innerIterator;
    
    private class VSPFilteringIterator implements Iterator<O> {
        
        /**
         * Index into filteredCache of the next element to return; a new iterator replays the cache
         * before pulling more from inner.
         */
        int numFilteredProvided = 0;
        
        public VSPFilteringIterator() {
        }
        
        /**
         * Returns <tt>true</tt> if the iteration has more elements. (In other words,
         * returns <tt>true</tt> if <tt>next()</tt> would return an element rather
         * than throwing an exception.)
         * 
         * @return <tt>true</tt> if the iterator has more elements.
         */
        public boolean hasNext() {
            boolean retVal = false;
            // The cache and innerIterator are shared between iterators, so growth of the cache
            // happens under one lock.
            synchronized(masterSync) {
                if (numFilteredProvided < filteredCache.size()) {
                    retVal = true;
                }
                else if (innerIterator == null) {
                    retVal = false;
                }
                else {
                    // Pulls from inner until one element passes, so hasNext itself consumes inner
                    // elements.
                    retVal = advanceInner();
                }
            }
            return retVal;
        }
        
        public O next() {
            O retVal = null;
            // A true hasNext guarantees the cache holds an element at numFilteredProvided.
            if (hasNext()) {
                retVal = filteredCache.get(numFilteredProvided);
                ++numFilteredProvided;
            }
            else {
                throw new NoSuchElementException("No more no more no more no more.");
            }
            return retVal;
        }
        
        public void remove() {
            throw new IllegalStateException("Not supported.");
        }
        
        private boolean advanceInner() {
            boolean retVal = false;
            while (innerIterator.hasNext()) {
                O innerO = innerIterator.next();
                if (filter.test(innerO)) {
                    filteredCache.add(innerO);
                    retVal = true;
                    break;
                }
            }
            // If we emerged without finding anything to retrieve, then we're done with the inner collection and should free it up.
            if (retVal == false) {
                innerIterator = null;
            }
            return retVal;
        }
    }
    
    /**
     * Zero-length array used only as a lock object.
     */
    final int[] masterSync = new int[0];
    
    /** Convenience function for skipping things in a Collection that are already in some other Collection.
     * Basically a set difference, but not altering the original.
     *
     * @param original - A Collection whose exclusions you wish to have.
     * @return A collection that contains only those items in original that are not in thingsToSkip.
     */
    public static <K> Collection<K> getCollectionSkippingThings(final Collection<K> original, final Collection<K> thingsToSkip) {
        Collection<K> filtered;
        // With nothing to skip, the original instance itself is returned, not a view.
        if (thingsToSkip == null || thingsToSkip.size() <= 0) {
            filtered = original;
        }
        else {
            // The returned view tests thingsToSkip.contains once per element of original.
            filtered = VSPGenericsHelpers.newCollectionFilter(original, new VSPFilter<K>() {
                @Override
                public boolean test(K item) {
                    return !thingsToSkip.contains(item);
                }
            });
        }
        return filtered;
    }
    
    /** Constructor.
     * @param inner will never be removed-from, but can be added-to.
     * @param filter cannot be null, nor can it change once set.
     */
    public VSPCollectionFilter(Collection<O> inner, VSPFilter<O> filter) {
        this.inner = inner;
        this.filter = filter;
        // Inner size is an upper bound on how many elements can pass.
        filteredCache = VSPGenericsHelpers.<O>newArrayList(inner.size());
        // An empty inner starts out exhausted, so iterator() goes straight to the cache.
        innerIterator = inner.size() > 0 ? inner.iterator() : null;
    }
    
    /**
     * Returns <tt>true</tt> if this collection contains the specified element.
     * More formally, returns <tt>true</tt> if and only if this collection
     * contains at least one element <tt>e</tt> such that
     * <tt>(o==null ? e==null : o.equals(e))</tt>.
     * 
     * @param o element whose presence in this collection is to be tested.
     * @return <tt>true</tt> if this collection contains the specified
     *    element
     */
    public boolean contains(Object o) {
        // Walking this filters inner only as far as the first match.
        for (O filtered : this) {
            if (o == filtered || filtered.equals(o)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns <tt>true</tt> if this collection contains no elements.
     * 
     * @return <tt>true</tt> if this collection contains no elements.
     */
    public boolean isEmpty() {
        // Once inner is exhausted the cache is the full answer; otherwise one hasNext, stopping at
        // the first passing element, is enough.
        if (innerIterator == null) {
            return filteredCache.isEmpty();
        }
        else {
            boolean gotAny = false;
            Iterator<O> it = iterator();
            if (it.hasNext()) {
                gotAny = true;
            }
            return !gotAny;
        }
    }
    
    /**
     * Returns an iterator over the elements in this collection. There are no
     * guarantees concerning the order in which the elements are returned
     * (unless this collection is an instance of some class that provides a
     * guarantee).
     * 
     * @return an <tt>Iterator</tt> over the elements in this collection
     */
    public Iterator<O> iterator() {
        // After exhaustion the cache holds every passing element, so its plain iterator serves.
        return (innerIterator == null) ? filteredCache.iterator() : new VSPFilteringIterator();
    }
    
    /**
     * Returns the number of elements in this collection, filtering the
     * remainder of the inner collection if that has not been done yet.
     * 
     * @return the number of elements in this collection
     */
    public int size() {
        int retval;
        // The first call filters everything that remains; later calls read the cache. Inner of 5
        // with 2 passing: all 5 tested once, then size 2 from cache.
        if (innerIterator == null) {
            retval = filteredCache.size();
        }
        else {
            retval = 0;
            Iterator<O> it = iterator();
            while (it.hasNext()) {
                it.next();
                retval++;
            }
        }
        return retval;
    }
    
    public boolean containsAll(Collection<?> o) {
        for (Object io : o) {
            if (!contains(io)) {
                return false;
            }
        }
        return true;
    }
    
    public Object[] toArray() {
        Object[] retVal = new Object[this.size()];
        int i = 0;
        for (O o : this) {
            retVal[i++] = o;
        }
        return retVal;
    }
    
    public <T> T[] toArray(T[] sampleArray) {
        int size = size();
        if (sampleArray.length < size) {
            // Follows Collection.toArray: a too-small array is replaced by a new one of the same
            // component type.
            sampleArray = (T[]) Array.newInstance(sampleArray.getClass().getComponentType(), size);
        }
        Iterator<O> it = iterator();
        T[] result = sampleArray;
        int i = 0;
        while (i < size) {
            result[i] = (T) it.next();
            ++i;
        }
        if (sampleArray.length > size) {
            // A larger array gets null just after the last element.
            sampleArray[size] = null;
        }
        return sampleArray;
    }
    
    public boolean add(O o) {
        throw new UnsupportedOperationException();
    }

// Currently not supported.
    public boolean addAll(Collection<? extends O> c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }
}
