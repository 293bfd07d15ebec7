package com.ibm.apc.environment;

/**
 * Hold a singleton of APCEnvironment.
 * This holder may be accessed by APC code to determine the current APCEnvironment.
 * The holder must be set before APC runs.
 */
public class APCEnvironmentHolder {

	/**
	 * The current APCEnvironment, must be set before running APC.
	 */
	private static APCEnvironment environment = null;
	
	/**
	 * Provide a synchronized environment setter.
	 * @param newEnvironment - the APCEnvironment to be used by APC
	 */
	public synchronized static void setEnvironment(final APCEnvironment newEnvironment) {
		// Null is accepted here, but getEnvironment then throws until a non-null environment is
		// set.
		environment = newEnvironment;
	}
	
	/**
	 * Provide a synchronized accessor to the current APCEnvironment.
	 * Throw the exception if the current environment is null.
	 * @return the current APCEnvironment for APC
	 */
	public synchronized static APCEnvironment getEnvironment() {
        // Both methods lock on the class, so an environment set on one thread is visible to
        // callers on others.
        if (environment == null) {
            throw new RuntimeException("Program check: null environment!");
        }
        return environment;
    }
}
