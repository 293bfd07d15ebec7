package com.ibm.apc.algorithms.internal.networkflow;

/**
 * Thrown when an algorithm computed on a network flow model returns no exact result.
 *
 */
public class NetworkFlowException extends IllegalArgumentException {
	
	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 3909891369652116930L;

	/**
	 * Extends IllegalArgumentException, so it is unchecked and needs no throws clause.
	 */
	public NetworkFlowException(String message) {
		super(message);
	}
}
