package com.ibm.ensemble.common.exceptions;

/**
 * StalePlanException: raised by the pool's services and the placement service.
 */
public class StalePlanException extends Exception {
    private static final long serialVersionUID = 1L;

    public StalePlanException() { super(); }

    public StalePlanException(String message) { super(message); }

    public StalePlanException(Throwable cause) { super(cause); }

    public StalePlanException(String message, Throwable cause) { super(message, cause); }
}
