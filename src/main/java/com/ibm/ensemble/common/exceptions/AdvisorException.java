package com.ibm.ensemble.common.exceptions;

/**
 * AdvisorException: raised by the pool's services and the placement service.
 */
public class AdvisorException extends Exception {
    private static final long serialVersionUID = 1L;

    public AdvisorException() { super(); }

    public AdvisorException(String message) { super(message); }

    public AdvisorException(Throwable cause) { super(cause); }

    public AdvisorException(String message, Throwable cause) { super(message, cause); }
}
