/*
 * Checked exception that serves as the base for ensemble errors. Besides the message and cause, it
 * can carry an optional message key. Constructors that take a key store it, the rest leave it
 * null.
 */
package com.ibm.ensemble.local.base.common;

/** This class is the parent class for the Ensemble exceptions to be based upon.
 *  It can optionally carry a message key.
 */
public class LocalEnsembleException extends Exception {
    
    private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private static final long serialVersionUID = 8452420612805845756L;

	private String messageKey = null;


	public LocalEnsembleException() {
		super();
	}

	
	public LocalEnsembleException(String message, Throwable cause) {
		super(message, cause);
	}

	
	public LocalEnsembleException(String message) {
		super(message);
	}

	
	public LocalEnsembleException(String message, Throwable cause, String key) {
		super(message, cause);
		messageKey = key;
	}

	/**
	 * Two overloads accept a key together with a cause, in both argument orders; they have the
	 * same effect.
	 */
	public LocalEnsembleException(String message, String key) {
		super(message);
		messageKey = key;
	}

	
	public LocalEnsembleException(String message, String key, Throwable cause) {
		super(message, cause);	
		messageKey = key;
	}


	public LocalEnsembleException(Throwable cause) {
		super(cause);
	}

	
	/**
	 * True only when a non-null key was passed to a constructor.
	 */
	public boolean isMessageKeyExists() {
		if (messageKey != null) {	
			return true;
		}
		return false;
	}

	
	public String getMessagKey() {
		return messageKey;
	}
}
