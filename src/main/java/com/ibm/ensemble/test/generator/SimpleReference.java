package com.ibm.ensemble.test.generator;

/**
 * Holds one mutable target with no synchronization. Subclasses can read _target directly.
 */
public class SimpleReference<T> implements Reference<T> {
	/**
	 * The protected target to point to.
	 */
	protected T _target;

	/**
	 * Creates a null reference.
	 */
	public SimpleReference() {
		clear();
	}

	/**
	 * The target is set through setTarget, so a subclass override also applies during
	 * construction.
	 */
	public SimpleReference(T target) {
		setTarget(target);
	}

	/**
	 * Clears the reference from pointing to anything.
	 */
	public void clear() {
		_target = null;
	}
	

	/**
	 * Gets the target.
	 * 
	 * @return The target
	 */
	public T getTarget() {
		return _target;
	}
	
	/**
	 * Sets the target.
	 * @param target The target
	 */
	public void setTarget(T target) {
		_target = target;
	}
}
