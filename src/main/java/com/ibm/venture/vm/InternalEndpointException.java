/*
 * Subtype of VirtualizationShimException named for an internal endpoint failure. Its four
 * constructors pass a message, a cause, both or neither straight to the superclass, so callers can
 * catch it separately.
 */
package com.ibm.venture.vm;

public class InternalEndpointException extends VirtualizationShimException {

    private static final long serialVersionUID = 7227089957218867969L;

    public InternalEndpointException() {
    }

    public InternalEndpointException(String message, Throwable cause) {
        super(message, cause);
    }

    public InternalEndpointException(String message) {
        super(message);
    }

    public InternalEndpointException(Throwable cause) {
        super(cause);
    }
}
