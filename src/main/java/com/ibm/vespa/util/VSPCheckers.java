package com.ibm.vespa.util;

/**
 * Conditional check helpers.  
 * Static methods that check whether a programmer's always-should-be-true condition is true.
 * If the condition is not true, an Exception is thrown.
 * Might be a good idea to forbid the idiom:
 * <tt>if (something) throw new RuntimeException(Msg)</tt>.
 * If condition is not satisfied, we throw Exception with Msg.
 */
public class VSPCheckers {
    
    /**
     * Holds static helpers only, so no instances are created.
     */
    private VSPCheckers() { }
    
    /**
     * If condition is false, throws IllegalStateException.
     * @param condition the condition that should be true.
     */
    public static void validateSomethingISE(boolean condition) throws IllegalStateException {
        if (!condition) {
            // The exception carries no message.
            throw new IllegalStateException();
        }
    }

    /**
     * If condition is false, throws IllegalStateException with Msg.
     * @param condition the condition that should be true.
     * @param Msg the error message.
     */
    public static void validateSomethingISE(boolean condition, String Msg) throws IllegalStateException {
        if (!condition) {
            // A null Msg yields an exception with no message.
            throw new IllegalStateException( Msg );
        }
    }
    
    /**
     * If condition is false, throws IllegalStateException with Msg with parameters substituted in.
     * @param condition the condition that should be true.
     * @param Msg the error message.
     * @param args the parameters into the error message.
     */
    public static void validateSomethingISE(boolean condition, String Msg, Object...args) throws IllegalStateException {
        // String.format runs only on failure, so the success path does no formatting. A malformed
        // Msg surfaces only then, as a format exception instead of IllegalStateException.
        if (!condition) {
            throw new IllegalStateException( String.format(Msg, args) );
        }
    }
    
    /**
     * If condition is false, throws IllegalArgumentException.
     * @param condition the condition that should be true.
     */
    public static void validateArgumentIAE(boolean condition) throws IllegalArgumentException {
        if (!condition) {
            // The exception carries no message.
            throw new IllegalArgumentException();
        }
    }

    /**
     * If condition is false, throws IllegalArgumentException with Msg.
     * @param condition the condition that should be true.
     * @param Msg the error message.
     */
    public static void validateArgumentIAE(boolean condition, String Msg) throws IllegalArgumentException {
        if (!condition) {
            throw new IllegalArgumentException( Msg );
        }
    }
    
    /**
     * If condition is false, throws IllegalArgumentException with Msg with parameters substituted in.
     * @param condition the condition that should be true.
     * @param Msg the error message.
     * @param args the parameters into the error message.
     */
    public static void validateArgumentIAE(boolean condition, String Msg, Object...args) throws IllegalArgumentException {
        // String.format runs only on failure, so the success path does no formatting. A malformed
        // Msg surfaces only then, as a format exception instead of IllegalArgumentException.
        if (!condition) {
            throw new IllegalArgumentException( String.format(Msg, args) );
        }
    }

}
