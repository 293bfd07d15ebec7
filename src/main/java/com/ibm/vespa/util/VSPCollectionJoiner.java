/*
 * Presents several collections as one Collection without copying them: addAll and add append
 * inputs to a list, and iteration walks those inputs one after another in the order they were
 * added. The element count is a running total updated on each add rather than recomputed, and
 * contains asks each input in turn. Removal and clearing are refused, while adding is allowed.
 * Elements that appear in more than one input are not merged, so they are counted and iterated
 * once per input.
 */
package com.ibm.vespa.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class VSPCollectionJoiner<A> implements Collection<A> {

    /**
     * Inputs in insertion order; only references are kept, so iteration and contains read each
     * input's current contents.
     */
    final private List<Collection<? extends A>> allColls = VSPGenericsHelpers.newArrayList();
    /**
     * Sum of each input's size() taken at the moment it was added; for inputs [a, b] and [c] it is
     * 3. size() and isEmpty() read only this total.
     */
    private int allSize = 0;

    public VSPCollectionJoiner() {
    }

    /**
     * Each input goes through addAll, so null and empty inputs are dropped here as well.
     */
    public VSPCollectionJoiner(Collection<? extends A>... allInputs) {
        this();
        for (Collection<? extends A> input: allInputs) {
            addAll(input);
        }
    }

    public VSPCollectionJoiner(Collection<Collection<? extends A>> allInputs) {
        this();
        for (Collection<? extends A> input: allInputs) {
            addAll(input);
        }
    }

    @Override
    public boolean addAll(Collection<? extends A> input) {
        // Null inputs and inputs whose iterator is already empty are not stored, so each stored
        // collection had at least one element when added, which the iterator's eager step to the
        // next input relies on. Returns true even when nothing was stored.
        if (input == null || input.iterator().hasNext() == false) {
            // Save time and memory, do nothing.
        } else {
            allColls.add(input);
            allSize += input.size();
        }
        return true;
    }

    @Override
    public boolean add(A one) {
        // A single element is wrapped in its own one-element collection so it can be iterated and
        // searched like any other input.
        allColls.add(VSPGenericsHelpers.newHashSet(one));
        ++allSize;
        return true;
    }

    /** As Iterator toArray would.
     * Will create a new array.
     */
    @Override
    public Object[] toArray() {
        Object[] retVal = new Object[this.size()];
        int i = 0;
        for (A o: this) {
            retVal[i++] = o;
        }
        return retVal;
    }

    @Override
    public <T> T[] toArray(T[] sampleArray) {
        int size = size();
        // A too-small array is replaced by a new array of the same component type, exactly size()
        // long, and that new array is what gets filled and returned.
        if (sampleArray.length < size) {
            sampleArray = (T[]) Array.newInstance(sampleArray.getClass().getComponentType(), size);
        }
        Iterator<A> it = iterator();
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
    public boolean contains(Object o) {
        for (Collection<? extends A> coll: allColls) {
            if (coll.contains(o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> o) {
        for (Object io: o) {
            if (!contains(io)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Iterator<A> iterator() {
        return new VSPJoiningIterator();
    }

    @Override
    public int size() {
        return allSize;
    }

    @Override
    public boolean isEmpty() {
        boolean retVal;
        if (allSize == 0) {
            retVal = true;
        } else {
            retVal = false;
        }
        return retVal;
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
        Iterator<A> i = iterator();
        boolean hasNext = i.hasNext();
        StringBuilder retVal = new StringBuilder();
        retVal.append("[");
        while (hasNext) {
            A o = i.next();
            // Writing a placeholder for a self-reference keeps toString from recursing into
            // itself.
            retVal.append(o == this ? "(this Collection)" : String.valueOf(o));
            hasNext = i.hasNext();
            if (hasNext) {
                retVal.append(", ");
            }
        }
        retVal.append("]");
        return retVal.toString();
    }



    /** The iterator.  What else.
     */
    private class VSPJoiningIterator implements Iterator<A> {

        /**
         * collIt walks allColls and currIt walks the current input; collIt is null only when there
         * were no inputs, in which case currIt also stays null and next() throws at once.
         */
        private Iterator<Collection<? extends A>> collIt = null;
        private Collection<? extends A> currColl = null;
        private Iterator<? extends A> currIt = null;

        public VSPJoiningIterator() {
            collIt = allColls.iterator();
            if (collIt.hasNext()) {
                currColl = collIt.next();
                currIt = currColl.iterator();
            } else {
                collIt = null;
            }
        }

        @Override
        public boolean hasNext() {
            if (currIt != null && currIt.hasNext()) {
                return true;
            }
            if (collIt != null && collIt.hasNext()) {
                return true;
            }
            return false;
        }

        @Override
        public A next() {
            if (currIt != null) {
                A retVal = currIt.next();
                // After taking an element, the iterator moves to the next input as soon as the
                // current one is exhausted, so hasNext can mostly answer from currIt. Example: for
                // inputs [a] and [b, c], returning a switches currIt to [b, c].
                if (!currIt.hasNext()) {
                    // We're expired, but maybe there are more.
                    if (!collIt.hasNext()) {
                        currColl = null;
                    } else {
                        currColl = collIt.next();
                        currIt = currColl.iterator();
                    }
                }
                return retVal;
            }
            throw new NoSuchElementException("Nothing left.");
        }

                    @Override
                    public void remove() {
                        throw new IllegalStateException("Not supported.");
                    }
    }
}
