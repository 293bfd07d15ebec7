package com.ibm.ensemble.common.southbound.pubint;

/**
 * Raised when the south-bound service cannot carry out a request on the managed systems.
 */
public class SouthBoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SouthBoundException() { super(); }

    public SouthBoundException(String message) { super(message); }

    public SouthBoundException(Throwable cause) { super(cause); }

    public SouthBoundException(String message, Throwable cause) { super(message, cause); }
}
