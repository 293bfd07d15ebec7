package com.ibm.vespa.util;

/**
 * Conditional check helpers.  
 * Static methods that check whether a programmer's always-should-be-true condition is true.
 * If the condition is not true, an Exception is thrown.
 * Might be a good idea to forbid the idiom:
 * <tt>if (something) throw new RuntimeException(Msg)</tt>.
 * If nonSense is not satisfied, we throw Exception with Msg.
 */
public class VSPCheckers {
    
    /**
     * Holds static helpers only, so no instances are created.
     */
    private VSPCheckers() { }
    
    /**
     * If nonSense is false, throws IllegalStateException.
     * @param nonSense the condition that should be true.
     */
    public static void validateSomethingISE(boolean nonSense) throws IllegalStateException {
        if (!nonSense) {
            // The exception carries no message.
            throw new IllegalStateException();
        }
    }

    /**
     * If nonSense is false, throws IllegalStateException with Msg.
     * @param nonSense the condition that should be true.
     * @param Msg the error message.
     */
    public static void validateSomethingISE(boolean nonSense, String Msg) throws IllegalStateException {
        if (!nonSense) {
            // A null Msg yields an exception with no message.
            throw new IllegalStateException( Msg );
        }
    }
    
    /**
     * If nonSense is false, throws IllegalStateException with Msg with parameters substituted in.
     * @param nonSense the condition that should be true.
     * @param Msg the error message.
     * @param args the parameters into the error message.
     */
    public static void validateSomethingISE(boolean nonSense, String Msg, Object...args) throws IllegalStateException {
        // String.format runs only on failure, so the success path does no formatting. A malformed
        // Msg surfaces only then, as a format exception instead of IllegalStateException.
        if (!nonSense) {
            throw new IllegalStateException( String.format(Msg, args) );
        }
    }
    
    /**
     * If nonSense is false, throws IllegalArgumentException.
     * @param nonSense the condition that should be true.
     */
    public static void validateArgumentIAE(boolean nonSense) throws IllegalArgumentException {
        if (!nonSense) {
            // The exception carries no message.
            throw new IllegalArgumentException();
        }
    }

    /**
     * If nonSense is false, throws IllegalArgumentException with Msg.
     * @param nonSense the condition that should be true.
     * @param Msg the error message.
     */
    public static void validateArgumentIAE(boolean nonSense, String Msg) throws IllegalArgumentException {
        if (!nonSense) {
            throw new IllegalArgumentException( Msg );
        }
    }
    
    /**
     * If nonSense is false, throws IllegalArgumentException with Msg with parameters substituted in.
     * @param nonSense the condition that should be true.
     * @param Msg the error message.
     * @param args the parameters into the error message.
     */
    public static void validateArgumentIAE(boolean nonSense, String Msg, Object...args) throws IllegalArgumentException {
        // String.format runs only on failure, so the success path does no formatting. A malformed
        // Msg surfaces only then, as a format exception instead of IllegalArgumentException.
        if (!nonSense) {
            throw new IllegalArgumentException( String.format(Msg, args) );
        }
    }

}
