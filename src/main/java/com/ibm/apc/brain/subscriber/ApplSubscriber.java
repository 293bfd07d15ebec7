package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.artefacts.Appl;

import java.util.Collection;

/**
 * Subscription for a list of Appls.
 */
public interface ApplSubscriber extends Subscriber {
	/**
	 * A list of all of the appls which must be examined.
	 */
	public Collection<Appl> getApplList();
}
