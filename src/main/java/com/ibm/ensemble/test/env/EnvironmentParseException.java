/*
 * Checked exception that carries a message, a cause or both, unlike the unchecked
 * RuntimeExceptions thrown elsewhere in this package.
 */
package com.ibm.ensemble.test.env;

public class EnvironmentParseException extends Exception {
    public EnvironmentParseException() { }
    public EnvironmentParseException(String message) { super(message); }
    public EnvironmentParseException(Throwable cause) {super(cause); }
    public EnvironmentParseException(String message, Throwable cause) { super(message, cause); }
}
