// Stand-in for the systems-management server engine's invalid object id exception.
package com.syrerio.twg.engine;

/** A managed object has no valid object id. */
public class InvalidObjectIDException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidObjectIDException(String message) { super(message); }
}
