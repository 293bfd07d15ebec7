/*
 * Subtype of VirtualizationShimException named for a bad connection. Its four constructors pass a
 * message, a cause, both or neither straight to the superclass, so callers can catch it
 * separately.
 */
package com.ibm.venture.vm;

public class BadConnectionException extends VirtualizationShimException {

    private static final long serialVersionUID = -4161039566181180178L;

    public BadConnectionException() {
    }

    public BadConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadConnectionException(String message) {
        super(message);
    }

    public BadConnectionException(Throwable cause) {
        super(cause);
    }
}
