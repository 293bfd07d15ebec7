package com.ibm.vespa.util.copyable;

/**
 * A thing that can hand out a deep copy of itself: later changes to the original do not show in
 * the copy, nor the other way round.
 *
 * @param <T> The type of the copy (usually the implementing type or its interface).
 */
public interface VSPDeepCopyable<T> {

	/**
	 * @return A new object equal to this one that shares no mutable state with it.
	 */
	T deepCopy();
}
