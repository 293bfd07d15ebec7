// Stand-in for the configuration repository's missing-document error (com.ibm.websphere.management.exception), which cannot be had.
package com.ibm.websphere.management.exception;

public class DocumentNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DocumentNotFoundException(String uri) {
        super(uri);
    }
}
