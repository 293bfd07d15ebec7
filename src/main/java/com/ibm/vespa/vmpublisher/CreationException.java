package com.ibm.vespa.vmpublisher;

/**
 * A shim, shim factory or endpoint could not be created from its configuration.
 */
public class CreationException extends Exception {

	private static final long serialVersionUID = 3126520925393310117L;

	public CreationException(String message) {
		super(message);
	}

	public CreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
