package com.ibm.vespa.util.singleton;

/**
 * A thing of which a {@link VSPSingletonRegistry} keeps one instance per class and identifier, and
 * which it tears down when the registry is torn down.
 */
public interface VSPSingleton {

	/**
	 * @return the string that tells this instance apart from others of its class, or null when
	 *         there is only one.
	 */
	String getThingIdentifier();

	/**
	 * Lets go of what this singleton holds (subscriptions, threads); called once, by the registry.
	 */
	void tearDown();
}
