package com.ibm.ensemble.common.services.exception;

/**
 * Raised when a configured service cannot be had.
 */
public class ServiceNotAvailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ServiceNotAvailableException(String message, Throwable cause) { super(message, cause); }
}
