package com.ibm.ensemble.common.exceptions;

/**
 * InvalidVscIdException: raised by the pool's services and the placement service.
 */
public class InvalidVscIdException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidVscIdException() { super(); }

    public InvalidVscIdException(String message) { super(message); }

    public InvalidVscIdException(Throwable cause) { super(cause); }

    public InvalidVscIdException(String message, Throwable cause) { super(message, cause); }
}
