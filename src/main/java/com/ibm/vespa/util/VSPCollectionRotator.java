/*
 * Presents a List as a collection whose iteration starts at a given index and wraps around to the
 * start, visiting each position once. Membership, size and emptiness are answered by the backing
 * list directly; only iteration, toArray and toString see the rotated order. Each iterator keeps
 * its own position, so several passes can run at once.
 */
package com.ibm.vespa.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class VSPCollectionRotator<O>
    implements Collection<O> {

    private final List<O> backingList;
    /**
     * Index where iteration starts; next() reads the list at this index first, so it is expected
     * to be between 0 and size() - 1 when the list is not empty.
     */
    private final int initialOffset;

    public VSPCollectionRotator(List<O> inList, int initialOffset) {
        this.backingList = inList;
        this.initialOffset = initialOffset;
    }

    @Override
    public boolean contains(Object o) {
        // Delegated to the list, since rotation changes only the order of elements, not which ones
        // are present.
        return this.backingList.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return this.backingList.containsAll(c);
    }

    @Override
    public boolean isEmpty() {
        return this.backingList.isEmpty();
    }

    @Override
    public Iterator<O> iterator() {
        return new VSPRotatingIterator();
    }

    @Override
    public int size() {
        return this.backingList.size();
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

    /** Like AbstractCollection.
     */
    @Override
    public String toString() {
        Iterator<O> i = iterator();
        boolean hasNext = i.hasNext();
        StringBuilder retVal = new StringBuilder();
        retVal.append("[");
        while (hasNext) {
            O o = i.next();
            retVal.append(o == this ? "(this Collection)" : String.valueOf(o));
            hasNext = i.hasNext();
            if (hasNext) {
                retVal.append(", ");
            }
        }
        retVal.append("]");
        return retVal.toString();
    }

    private class VSPRotatingIterator implements Iterator<O> {

        private int offset;
        private boolean done = false;

        public VSPRotatingIterator() {
            this.offset = initialOffset;
            // An empty list has nothing to rotate through.
            this.done = backingList.isEmpty();
        }

        @Override
        public boolean hasNext() {
            return !done;
        }

        @Override
        public O next() {
            if (done) {
                throw new NoSuchElementException();
            }
            // For [a, b, c, d] with offset 2, successive calls return c, d, a, b; after b the
            // offset has wrapped back to 2 and done is set. With offset 0 the order is the list's
            // own.
            O retVal = backingList.get(this.offset);
            ++this.offset;
            // Wrapping past the last index back to 0 lets iteration begin mid-list and still cover
            // the elements before the starting point.
            if (this.offset >= backingList.size()) {
                this.offset = 0;
            }
            // Reaching the starting index again means every position has been returned exactly
            // once; for a one-element list this happens right after the first call.
            if (this.offset == initialOffset) {
                this.done = true;
            }
            return retVal;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

}
