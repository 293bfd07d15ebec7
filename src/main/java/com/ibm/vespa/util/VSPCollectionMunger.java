/*
 * Exposes a collection as a view whose elements are the results of applying a VSPCollectionMunge
 * to each underlying element, computed each time an element is iterated and never stored. size and
 * isEmpty come straight from the underlying collection, while contains and toArray iterate and
 * convert every element they reach. The mutating Collection methods throw, but the iterator's
 * remove passes through to the underlying iterator.
 */
package com.ibm.vespa.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public class VSPCollectionMunger<O, I> implements Collection<O> {

    private final Collection<I> underlying;
    private final VSPCollectionMunge<O, I> mungificator;

    public VSPCollectionMunger(Collection<I> underlying, VSPCollectionMunge<O, I> mungificator) {
        this.underlying = underlying;
        this.mungificator = mungificator;
    }

    @Override
    public Iterator<O> iterator() {
        return new VSPMungingIterator();
    }
    /**
     * Converts one underlying element to the exposed type; it runs again on every pass, so each
     * iteration, contains or toArray call repeats the conversions.
     */
    public interface VSPCollectionMunge<O, I> {
        public O mungeOneItem(I inner);
    }

    private class VSPMungingIterator implements Iterator<O> {

        private Iterator<I> innerIterator;

        public VSPMungingIterator() {
            innerIterator = underlying.iterator();
        }

        @Override
        public boolean hasNext() {
            return innerIterator.hasNext();
        }

        @Override
        public O next() {
            I inner = innerIterator.next();
            return mungificator.mungeOneItem(inner);
        }

        @Override
        public void remove() {
            // Removes the underlying element that produced the last returned value, so unlike
            // remove(Object) this does change the underlying collection, provided its own iterator
            // supports removal.
            innerIterator.remove();
        }
    }

    @Override
    public boolean contains(Object o) {
        // Nothing is cached, so each check converts elements until a match; for an underlying [1,
        // 2, 3], looking for the value made from 3 converts all three.
        for (O outer: this) {
            if (o == outer || outer.equals(o)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAll(Collection<?> o) {
        for (Object io: o) {
            if (!contains(io)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return underlying.isEmpty();
    }

    @Override
    public int size() {
        // One converted value per underlying element, so the counts are equal.
        return underlying.size();
    }

    @Override
    public Object[] toArray() {
        Object[] retVal = new Object[this.size()];
        int i = 0;
        for (O o: this) {
            retVal[i++] = o;
        }
        return retVal;
    }

    @Override
    public <T> T[] toArray(T[] sampleArray) {
        int size = size();
        if (sampleArray.length < size) {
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
            // If the array was bigger than required, mark that it's not [entirely] full.
            sampleArray[size] = null;
        }
        return sampleArray;
    }

    @Override
    public boolean add(O e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends O> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

}
