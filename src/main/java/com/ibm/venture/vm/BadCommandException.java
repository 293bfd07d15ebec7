/*
 * Subtype of VirtualizationShimException named for a bad command. Its four constructors pass a
 * message, a cause, both or neither straight to the superclass, so callers can catch it
 * separately.
 */
package com.ibm.venture.vm;

public class BadCommandException extends VirtualizationShimException {

    private static final long serialVersionUID = 6997111586850208106L;

    public BadCommandException() {
    }

    public BadCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public BadCommandException(String message) {
        super(message);
    }

    public BadCommandException(Throwable cause) {
        super(cause);
    }
}
