package com.ibm.ensemble.test.generator;

/**
 * Represents a simple pointer to an object.
 * Enables "pass by reference" in Java by using a
 * reference to a reference.
 */
public interface Reference<T> {
	/**
	 * Returns the current target, which is null after clear.
	 */
	T getTarget();

	void setTarget(T target);
	
	void clear();
}
