/*
 * Subtype of VirtualizationShimException named for a bad endpoint state. Its four constructors
 * pass a message, a cause, both or neither straight to the superclass, so callers can catch it
 * separately.
 */
package com.ibm.venture.vm;

public class BadEndpointStateException extends VirtualizationShimException {

    private static final long serialVersionUID = 6997111586850208106L;

    public BadEndpointStateException() {
    }

    public BadEndpointStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadEndpointStateException(String message) {
        super(message);
    }

    public BadEndpointStateException(Throwable cause) {
        super(cause);
    }
}
