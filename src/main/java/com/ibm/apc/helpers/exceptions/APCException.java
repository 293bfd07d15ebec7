/*
 * Checked exception offering the four usual Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package com.ibm.apc.helpers.exceptions;

public class APCException extends Exception {

	private static final long serialVersionUID = 2450568981307073786L;

	public APCException() {
		super();
	}

	public APCException(String message) {
		super(message);
	}

	public APCException(String message, Throwable cause) {
		super(message, cause);
	}

	public APCException(Throwable cause) {
		super(cause);
	}
}
