package com.ibm.vespa.util.main;

/**
 * A command line that does not fit the options and parameters a program declared.
 */
public class VSPArgumentException extends Exception {
	private static final long serialVersionUID = 1L;

	public VSPArgumentException(String message) {
		super(message);
	}
}
