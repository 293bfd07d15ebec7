/*
 * Stores elements by integer index in a lazily allocated array of fixed-size chunks, where null
 * marks an empty slot. An index splits into a chunk number (high bits, shifted by shiftLen) and an
 * offset (low bits, masked by chunkSizeMinusOne), so chunkSize must be a power of two. Writing to
 * an index beyond the outer array grows it, and each chunk is allocated on its first write.
 * numNonNull counts occupied slots; size, isEmpty and VSPChunkedArrayIterator depend on it, so set
 * and delete keep it current. The other Collection mutators throw.
 */
package com.ibm.vespa.util.array;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * A basic variable length array that is broken up into chunks.
 * <p>
 * Does not currently support any mutator modules other than set and delete
 * single elements (
 * {@link #set(int, Object)} and
 * {@link #delete(int)} ).
 * </p>
 * 
 * @param <K> the element type
 */
public class VSPChunkedArray<K> implements Collection<K> {

	private static final int DEF_CHUNK_SIZE = 512;

	private final int chunkSize;
	/**
	 * Mask for the offset within a chunk, for example 511 for chunks of 512.
	 */
	private final int chunkSizeMinusOne;
	/**
	 * log2 of chunkSize, for example 9 for 512. Index 1000 then gives chunk 1000 >> 9 = 1 and
	 * offset 1000 & 511 = 488.
	 */
	private final int shiftLen;

	private Object[][] array = null;
	private int arrayLen;

	/**
	 * Count of non-null slots. This differs from length(), which counts allocated capacity.
	 */
	int numNonNull = 0;

	public VSPChunkedArray() {
		this(DEF_CHUNK_SIZE);
	}

	/**
	 * @param chunkSize
	 *            must be a power of 2
	 */
	public VSPChunkedArray(int chunkSize) {
		// x & -x keeps only the lowest set bit, which equals x for a power of two. 512 passes,
		// while 96 gives 32 and is rejected.
		if ((chunkSize & -chunkSize) != chunkSize) {
			throw new IllegalArgumentException("'" + chunkSize + "' is not a power of 2");
		}
		this.chunkSize = chunkSize;
		chunkSizeMinusOne = chunkSize - 1;
		// howManyBits(512) is 10, so the shift is 9.
		shiftLen = howManyBits(chunkSize) - 1;
		array = null;
		arrayLen = 0;
	}

	/**
	 * Capacity covered by the outer array, including chunks not yet allocated. It is not the
	 * number of elements.
	 */
	public int length() {
		return arrayLen * chunkSize;
	}

	protected int computeChunk(int i) {
		return i >> shiftLen;
	}
	protected int computeOffset(int i) {
		return i & chunkSizeMinusOne;
	}

	public void set(int i, K value) {
		int chunk = computeChunk(i);
		// Grows the outer array to exactly chunk + 1 chunks. The existing chunk references are
		// copied, not their contents.
		if (array == null || chunk >= array.length) {
			remakeArray(chunk + 1);
		}
		if (array[chunk] == null) {
			array[chunk] = new Object[chunkSize];
		}
		int offset = computeOffset(i);
		Object oldValue = array[chunk][offset];
		array[chunk][offset] = value;
		// The count moves only when a slot changes between null and non-null. Replacing one
		// non-null value with another leaves it unchanged.
		if (value == null && oldValue != null) {
			numNonNull--;
		} else if (value != null && oldValue == null) {
			numNonNull++;
		}
	}

	public K get(int i) {
		if (array == null) {
			return null;
		}
		int chunk = computeChunk(i);
		// Indices past the outer array, or in a chunk not yet allocated, read as null instead of
		// throwing.
		if (chunk >= arrayLen || array[chunk] == null) {
			return null;
		} else {
			int offset = computeOffset(i);
			return castUp(array[chunk][offset]);
		}
	}

	public K delete(int i) {
		if (array == null) {
			return null;
		}
		int chunk = computeChunk(i);
		if (chunk >= arrayLen || array[chunk] == null) {
			return null;
		} else {
			int offset = computeOffset(i);
			K retVal = castUp(array[chunk][offset]);
			// Deleting an empty slot returns null and leaves the count unchanged. The chunk itself
			// stays allocated.
			if (retVal != null) {
				array[chunk][offset] = null;
				numNonNull--;
			}
			return retVal;
		}
	}

	
	@SuppressWarnings("unchecked")
	private K castUp(Object o) {
		// Only set stores values, and it takes a K, so every stored object already has the element
		// type.
		return (K)o;
	}

	private void remakeArray(int numChunks) {
		if (array == null) {
			makeArray(numChunks);
		} else {
			Object[][] newArray = new Object[numChunks][];
			System.arraycopy(array, 0, newArray, 0, array.length);
			array = newArray;
			arrayLen = numChunks;
		}
	}

	private void makeArray(int numChunks) {
		array = new Object[numChunks][];
		arrayLen = numChunks;
	}

	private static double INVERSE_OF_LN_2 = 1d / Math.log(2d);
	/**
	 * Bit length of a non-negative num, computed as ceil(log2(num + 1)). For 512 this is log2(513)
	 * ≈ 9.003, which rounds up to 10. Negative values give 32, and values above 2^30 - 1 give 31.
	 */
	private static int howManyBits(int num)  {
	    int retVal = 0;
	    if (num < 0) {
	    	retVal = Integer.SIZE;
	    } else if (num > (1 << (Integer.SIZE - 2)) - 1) {
	    	retVal = Integer.SIZE - 1;
	    } else {
	        retVal = (int) Math.ceil(Math.log(num + 1) * INVERSE_OF_LN_2);
	    }
	    return retVal;
	}

	@Override
	public boolean contains(Object o) {
		for (K thing: this) {
			// The iterator yields only non-null elements, so thing is never null here. Identity is
			// checked before equals.
			if (o == thing || thing.equals(o)) {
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
	public int size() {
		return numNonNull;
	}

	@Override
	public boolean isEmpty() {
		return numNonNull == 0;
	}

	@Override
	public Iterator<K> iterator() {
		return new VSPChunkedArrayIterator<K>(this);
	}

	@Override
	public Object[] toArray() {
		Object[] retVal = new Object[size()];
        int i = 0;
        for (K o : this)
            retVal[i++] = o;
        return retVal;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] sampleArray) {
        int size = size();
        if (sampleArray.length < size) {
            sampleArray = (T[]) Array.newInstance(sampleArray.getClass().getComponentType(), size);
        }
        Iterator<K> it = iterator();
        Object[] result = sampleArray;
        for (int i = 0; i < size; i++) {
            result[i] = it.next();
        }
        if (sampleArray.length > size) {
            sampleArray[size] = null; // "null-terminate" the array
        }
        return sampleArray;
	}

	@Override
	public boolean add(K o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection<? extends K> c) {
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
