/*
 * Walks a VSPChunkedArray in index order and returns only non-null elements. hasNext scans forward
 * from currPos to the next non-null slot and counts it. It stops once that count reaches the
 * array's size(), so the scan does not run past the last element. next throws unless hasNext finds
 * an element ready.
 */
package com.ibm.vespa.util.array;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class VSPChunkedArrayIterator<K> implements Iterator<K> {

	private final VSPChunkedArray<K> array;

	/**
	 * Number of non-null elements found so far, compared with size() to decide when iteration
	 * ends.
	 */
	private int haveIteratedPastNonNull = 0;
	private int currPos = -1;
	/**
	 * True once next has handed out the element at currPos, so the following hasNext must scan
	 * further. Repeated hasNext calls without next return true without moving.
	 */
	private boolean returnedAtCurrPos = true;

	public VSPChunkedArrayIterator(VSPChunkedArray<K> array) {
		this.array = array;
	}

	@Override
	public boolean hasNext() {
		if (!returnedAtCurrPos) {
			return true;
		}
		if (returnedAtCurrPos && haveIteratedPastNonNull >= array.size()) {
			currPos = -1;
			returnedAtCurrPos = true;
			return false;
		}
		K v = null;
		if (currPos < 0 || returnedAtCurrPos) {
			if (currPos < 0) {
				currPos = -1;
			}
			currPos++;
			// With elements at 3 and 700, the first scan stops at 3. The second scans from 4 to
			// 700, after which the count of 2 equals size and hasNext returns false.
			while ((v = array.get(currPos)) == null) {
				currPos++;
			}
		}
		if (v != null) {
			returnedAtCurrPos = false;
			haveIteratedPastNonNull++;
		} else {
			currPos = -1;
			returnedAtCurrPos = true;
			haveIteratedPastNonNull = array.size();
		}
		if (v != null) {
			return true;
		}
		return false;
	}

	@Override
	public K next() {
		if (hasNext()) {
			K retVal = array.get(currPos);
			returnedAtCurrPos = true;
			return retVal;
		} else {
			throw new NoSuchElementException("TOO FAR");
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("No");
	}
	
}
