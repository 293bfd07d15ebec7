/*
 * Checked exception that adds no fields; each constructor only forwards its message, its cause or
 * both to Exception, so it differs from its siblings only by type.
 */
package com.ibm.ensemble.common.exceptions;

/**
 * InvalidResiliencyStateException: raised by the pool's services and the placement service.
 */
public class InvalidResiliencyStateException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidResiliencyStateException() { super(); }

    public InvalidResiliencyStateException(String message) { super(message); }

    public InvalidResiliencyStateException(Throwable cause) { super(cause); }

    public InvalidResiliencyStateException(String message, Throwable cause) { super(message, cause); }
}
