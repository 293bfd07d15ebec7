package com.ibm.ensemble.local.events;

/**
 * The Event Controller provides the methods for the OSGi Event Admin EventHandler to interact with.
 * This will be registered with an EnsembleDataLayer being present.
 * 
 */
public interface EnsembleEventController {

    /**
     * Implementing classes inherit this constant; a field of the same name declared there hides
     * it.
     */
    public static final String COPYRIGHT = "\n\n" + "(C) Copyright IBM Corp. " + "2009, 2010" + ".\n\n";
	
	/**
	 * register to receive events of a particular topic
	 * 
	 * @param subscription
	 *            subscription the client wishes to receive
	 */
	public void subscribe(String subscription);

	/**
	 * unsubscribe from receiving events of a particular topic
	 * 
	 * @param subscription
	 *            subscription the client wishes to unsubscribe from
	 */
	public void unsubscribe(String subscription);

}
