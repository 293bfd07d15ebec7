/*
 * Uses the same chunked layout as VSPChunkedArray, but each chunk is an int array. An index splits
 * into a chunk number by shifting and an offset by masking. Chunks are created on first set, and
 * the outer array grows to fit the highest chunk written. Unset indices, including those past the
 * end or in unallocated chunks, read as 0, so a stored 0 cannot be told apart from never set. No
 * element count is kept.
 */
package com.ibm.vespa.util.array;

/**
 * A variable length int array that is broken up into chunks.
 * <p>
 * Supports only setting and getting single elements.
 * </p>
 */
public class VSPChunkedArrayInts {

	private static final int DEF_CHUNK_SIZE = 512;

	private final int chunkSize;
	private final int chunkSizeMinusOne;
	private final int shiftLen;

	private int[][] array = null;
	private int arrayLen;

	public VSPChunkedArrayInts() {
		this(DEF_CHUNK_SIZE);
	}

	/**
	 * @param chunkSize must be a power of 2
	 */
	public VSPChunkedArrayInts(int chunkSize) {
		// Accepts only values where x & -x equals x, which holds for powers of two. For example,
		// 96 gives 32 and is rejected.
		if ((chunkSize & -chunkSize) != chunkSize) {
			throw new IllegalArgumentException("'" + chunkSize + "' is not a power of 2");
		}
		this.chunkSize = chunkSize;
		chunkSizeMinusOne = chunkSize - 1;
		shiftLen = howManyBits(chunkSize) - 1;
		array = null;
		arrayLen = 0;
	}

	/**
	 * Allocated capacity in elements, including chunks not yet created.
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

	public void set(int i, int value) {
		int chunk = computeChunk(i);
		// Grows the outer array to chunk + 1 entries, copying the existing chunk references.
		if (array == null || chunk >= array.length) {
			remakeArray(chunk + 1);
		}
		if (array[chunk] == null) {
			// A new chunk starts all zeros, so its other slots read the same as before it was
			// allocated.
			array[chunk] = new int[chunkSize];
		}
		int offset = computeOffset(i);
		array[chunk][offset] = value;
	}

	public int get(int i) {
		if (array == null) {
			return 0;
		}
		int chunk = computeChunk(i);
		if (chunk >= arrayLen || array[chunk] == null) {
			return 0;
		} else {
			int offset = computeOffset(i);
			return array[chunk][offset];
		}
	}

	private void remakeArray(int numChunks) {
		if (array == null) {
			makeArray(numChunks);
		} else {
			int[][] newArray = new int[numChunks][];
			System.arraycopy(array, 0, newArray, 0, array.length);
			array = newArray;
			arrayLen = numChunks;
		}
	}

	private void makeArray(int numChunks) {
		array = new int[numChunks][];
		arrayLen = numChunks;
	}

	private static double INVERSE_OF_LN_2 = 1d / Math.log(2d);
	/**
	 * Bit length computed as ceil(log2(num + 1)). 512 gives 10, so the shift is 9.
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
	
}
