/*
 * Checked exception with no state of its own; its four constructors pass the message and cause
 * straight to Exception, so callers must declare or catch it.
 */
package com.ibm.ensemble.common.exceptions;

/**
 * InvalidEnsembleIdException: raised by the pool's services and the placement service.
 */
public class InvalidEnsembleIdException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidEnsembleIdException() { super(); }

    public InvalidEnsembleIdException(String message) { super(message); }

    public InvalidEnsembleIdException(Throwable cause) { super(cause); }

    public InvalidEnsembleIdException(String message, Throwable cause) { super(message, cause); }
}
