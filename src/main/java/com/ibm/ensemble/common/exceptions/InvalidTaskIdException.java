package com.ibm.ensemble.common.exceptions;

/**
 * InvalidTaskIdException: raised by the pool's services and the placement service.
 */
public class InvalidTaskIdException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidTaskIdException() { super(); }

    public InvalidTaskIdException(String message) { super(message); }

    public InvalidTaskIdException(Throwable cause) { super(cause); }

    public InvalidTaskIdException(String message, Throwable cause) { super(message, cause); }
}
