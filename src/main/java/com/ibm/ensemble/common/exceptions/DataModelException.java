package com.ibm.ensemble.common.exceptions;

/**
 * DataModelException: raised by the pool's services and the placement service.
 */
public class DataModelException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataModelException() { super(); }

    public DataModelException(String message) { super(message); }

    public DataModelException(Throwable cause) { super(cause); }

    public DataModelException(String message, Throwable cause) { super(message, cause); }
}
