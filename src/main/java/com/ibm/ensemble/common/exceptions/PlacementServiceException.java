package com.ibm.ensemble.common.exceptions;

/**
 * PlacementServiceException: raised by the pool's services and the placement service.
 */
public class PlacementServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public PlacementServiceException() { super(); }

    public PlacementServiceException(String message) { super(message); }

    public PlacementServiceException(Throwable cause) { super(cause); }

    public PlacementServiceException(String message, Throwable cause) { super(message, cause); }
}
