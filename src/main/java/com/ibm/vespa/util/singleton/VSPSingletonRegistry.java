package com.ibm.vespa.util.singleton;

/**
 * Keeps one instance of each singleton class per identifier, for one environment, and tears them
 * all down together.
 */
public interface VSPSingletonRegistry {

	/**
	 * Makes the instance when the registry has none yet.
	 */
	public static interface VSPSingletonFactory<T> {
		T create();
	}

	/**
	 * Returns the instance of the class under the identifier, made through the factory at the first
	 * call.
	 *
	 * @param cls             the singleton's class
	 * @param thingIdentifier the identifier, or null when there is one instance of the class
	 * @param factory         makes the instance
	 */
	<T extends VSPSingleton> T getOrCreateSingleton(Class<T> cls, String thingIdentifier, VSPSingletonFactory<T> factory);

	/**
	 * Tears down every singleton made, newest first, and forgets them.
	 */
	void tearDownAll();
}
