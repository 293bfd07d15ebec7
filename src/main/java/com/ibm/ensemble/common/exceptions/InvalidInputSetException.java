package com.ibm.ensemble.common.exceptions;

/**
 * InvalidInputSetException: raised by the pool's services and the placement service.
 */
public class InvalidInputSetException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidInputSetException() { super(); }

    public InvalidInputSetException(String message) { super(message); }

    public InvalidInputSetException(Throwable cause) { super(cause); }

    public InvalidInputSetException(String message, Throwable cause) { super(message, cause); }
}
