package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.artefacts.Appl;

import java.util.Collection;

/**
 * Subscription for a list of Appls.  This is a dynamic subscription, 
 * meaning that it converts.
 */
public interface ApplSubscriberDyn extends Subscriber {
	/**
	 * A list of all of the appls which
	 * must be examined.
	 */
	public Collection<Appl> getApplList();
	
	/**
	 * Convenience method for the most frequently asked
	 * question about the current list of appls.
	 * @return true if there are any appls, false if empty
	 */
	public boolean anyAppls();
}
