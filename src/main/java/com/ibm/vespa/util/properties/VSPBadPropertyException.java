package com.ibm.vespa.util.properties;

/**
 * Subclass of IllegalArgumentException, so it is unchecked and any handler catching
 * IllegalArgumentException also catches it.
 */
public class VSPBadPropertyException extends IllegalArgumentException {
    private static final long serialVersionUID = -2936971280183178998L;

    /**
     * Constructs a new <code>VSPBadPropertyException</code> with no detail message.
     */
    public VSPBadPropertyException() {
        super();
    }
    
    /**
     * Constructs a new <code>VSPBadPropertyException</code> with the specified detail message and cause.
     * 
     * @param message   the detail message.
     * @param causeIn the cause (which is saved for later retrieval by the <code>{@link #getCause()}</code> method).
     *                  A <code>null</code> value is permitted, and indicates that the cause is nonexistent or unknown.
     */
    public VSPBadPropertyException(String message, Throwable causeIn) {
        super(message, causeIn);
    }
    
    /**
     * Constructs a new <code>VSPBadPropertyException</code> with the specified detail message.
     * 
     * @param message the detail message.
     */
    public VSPBadPropertyException(String message) {
        super(message);
    }

    /**
     * Constructs a new <code>VSPBadPropertyException</code> with the specified cause.
     * 
     * @param causeIn the cause (which is saved for later retrieval by the <code>{@link #getCause()}</code> method).
     *                  A <code>null</code> value is permitted, and indicates that the cause is nonexistent or unknown.
     */
    public VSPBadPropertyException(Throwable causeIn) {
        // The superclass sets the detail message from the cause: cause.toString(), or null when
        // the cause is null.
        super(causeIn);
    }

}
