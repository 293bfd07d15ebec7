package com.ibm.venture.vm;

/**
 * A shim operation was given an argument it cannot use, such as an unknown entity id.
 */
public class BadParameterException extends VirtualizationShimException {

    private static final long serialVersionUID = -2381406447112620617L;

    public BadParameterException() {
    }

    public BadParameterException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadParameterException(String message) {
        super(message);
    }

    public BadParameterException(Throwable cause) {
        super(cause);
    }
}
