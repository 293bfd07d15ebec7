package com.ibm.ensemble.common.exceptions;

/**
 * OVFParseException: raised by the pool's services and the placement service.
 */
public class OVFParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public OVFParseException() { super(); }

    public OVFParseException(String message) { super(message); }

    public OVFParseException(Throwable cause) { super(cause); }

    public OVFParseException(String message, Throwable cause) { super(message, cause); }
}
