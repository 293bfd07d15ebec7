package com.ibm.vespa.util.wrapper;

/**
 * Something that wraps another object and gives it back on request.
 *
 * @param <T> The type of the wrapped object.
 */
public interface VSPWrapper<T> {

	/**
	 * @return the wrapped object.
	 */
	T getInside();
}
