package com.ibm.vespa.util.singleton;

/**
 * Base of singletons: keeps the identifier. Subclasses that hold anything override tearDown and
 * call super.tearDown().
 */
public abstract class VSPSingletonAbstract implements VSPSingleton {

	private final String thingIdentifier;

	/**
	 * @param thingIdentifier the identifier, or null when there is one instance of the class.
	 */
	protected VSPSingletonAbstract(String thingIdentifier) {
		this.thingIdentifier = thingIdentifier;
	}

	public String getThingIdentifier() {
		return thingIdentifier;
	}

	/**
	 * Holds nothing itself.
	 */
	public void tearDown() {
	}
}
