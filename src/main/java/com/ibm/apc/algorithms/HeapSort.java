package com.ibm.apc.algorithms;

import java.util.Arrays;

// Heap sort that returns the sorting order of the array indexes
// instead of sorting the array itself.
//
// Pseudo-code
//   0. initialize order to growing numbers: order[i]=i
//   1. Build the heap (max-heap) over order, heapifying from the
//      middle of the list down to the root.
//      The children of index k are 2*k and 2*k+1.
//   2. Order the list:
//   2.a. Repeat with i from length-1 down to 1
//   2.a.1. Exchange elements order[0] and order[i] in the list order
//   2.a.2. Reduce the heap size by 1
//   2.a.3. Heapify the list at index 0
public class HeapSort {
	
	// A wrapper that takes an int array and makes it a float array.
	// The return value is the same type of value.
	public static int[] sortNonDecreasing( int[] A ) {
		// Ints above 2^24 in magnitude can lose precision as floats, so nearby large values may
		// compare equal and their relative order is then not guaranteed.
		float[] A1 = new float[A.length];
		for( int i = 0; i < A.length; i++ ) {
			A1[ i ] = A[ i ];
		}
		return sortNonDecreasing( A1 );
	}
	
	// Returns the order of the array elements: A[order[0]] is the smallest element.
	// If the heap sort throws an ArrayIndexOutOfBoundsException, the order
	// is computed with java.util.Arrays.sort instead.
	public static int[] sortNonDecreasing( float[] A ) {
		// Only ArrayIndexOutOfBoundsException switches to the fallback; any other exception
		// propagates.
		try {
			// #0 initialize order to growing numbers: order[i]=i
			int[] order = new int[ A.length ];
			// order holds indexes into A, never values; A itself is not modified.
			for( int i = 0; i < order.length; i++ ) {
				order[ i ] = i;
			}
			// #1 build the heap (max-heap)
			buildHeap( order, A );
			// Useful for #2.
			int heapSize = order.length - 1;
			// #2 order the list
			for( int i = order.length-1; i >= 1; i-- ) {
				// #2.a.1
				// Exchange elements order[0] and order[i] in the list order.
				int temp = order[ 0 ];
				// Move the current maximum to the end, then shrink the heap so that slot stays
				// fixed.
				order[ 0 ] = order[ i ];
				order[ i ] = temp;
				// #2.a.2. shrink the heap
				heapSize--;
				// #2.a.3. 
				heapify( order, A, 0, heapSize );
			}
			return order;
		} catch( ArrayIndexOutOfBoundsException aioobe ) {
			// Fall back to computing the order with java.util.Arrays.sort.
			return getOrderTraditionally( A );
			
		}
	}
	
	// Computes, for each element of A, its position in a sorted copy of A.
	private static int[] getOrderTraditionally( float[] A ) {
		// Get A1 to sort and map elements between A and A1 in the order method.
		float[] A1 = new float[ A.length ];
		// Copy first, so A keeps its original order for the lookup below.
		for( int i = 0; i < A.length; i++ ) {
			A1[ i ] = A[ i ];
		}
		Arrays.sort( A1 );
		// usedSlot marks sorted positions already matched, so equal values
		// get distinct positions.
		boolean[] usedSlot = new boolean[ A.length ];
		int[] order = new int[ A.length ];
		// Fill order.
		for( int a = 0; a < A.length; a++ ) {
			float Aa = A[ a ];
			// Linear search per element, so this fallback is quadratic in A.length.
			for( int a1 = 0; a1 < A1.length; a1++ ) {
				if( !usedSlot[ a1 ] ) {
					float A1a1 = A1[ a1 ];
					if( Aa  == A1a1) {
						// Example: A = {3, 1, 3} sorts to {1, 3, 3} and yields order {1, 0, 2};
						// the first unused slot goes to the earliest equal element.
						order[ a ] = a1;
						usedSlot[ a1 ] = true;
						break;
					}
				}
			}
		}
		return order;
	}
	
	// Sinks the element at index "root" down the heap until it is not
	// smaller than its children (2*root and 2*root+1) within heapSize.
	// #1 Find the index holding the largest of the root and its children.
	// #2 If it is a child, exchange it with the root and heapify again
	//    at that child.
	private static void heapify( int[] order, float[] data, int root, int heapSize ) {
		int left = 2*root;
		int right = left + 1;
		int largest = root;
		if( left <= heapSize ) {
			int leftOrder = order[ left ];
			int rootOrder = order[ root ];
			if( data[ leftOrder ] > data[ rootOrder ] ) {
				largest = left;
			}
		}
		if( right <= heapSize ) {
			int rghtOrder = order[ right ];
			int largOrder = order[ largest ];
			if( data[ rghtOrder ] > data[ largOrder ] ) {
				largest = right;
			}
		}
		if( largest != root ) {
			int temp = order[ root ];
			order[ root ] = order[ largest ];
			order[ largest ] = temp;
			// Sink down the old parent in the heap until its location is correct.
			heapify( order, data, largest, heapSize );
		}
	}
	
	// Builds a max-heap from the total list.
	private static void buildHeap( int[] order, float[] data ) {
		int heapSize = order.length - 1;
		// Starts at length / 2 and works back to index 0, so children are heapified before their
		// parents.
		for( int i = order.length / 2; i >= 0; i-- ) {
			heapify( order, data, i, heapSize );
		}
	}
}
