// Stand-in for the configuration repository's error (com.ibm.websphere.management.exception), which cannot be had.
package com.ibm.websphere.management.exception;

public class RepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public RepositoryException(String message) {
        super(message);
    }
}
