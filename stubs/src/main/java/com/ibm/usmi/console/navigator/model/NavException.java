// Stand-in for the systems-management console's navigator exception.
package com.ibm.usmi.console.navigator.model;

/** A failure of a console table collection. */
public class NavException extends Exception {
    private static final long serialVersionUID = 1L;

    public NavException(String message) {
        super(message);
    }
}
