// Stand-in for the admin client's connector error (com.ibm.websphere.management.exception), which cannot be had.
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
