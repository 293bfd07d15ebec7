package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.artefacts.Cntr;

import java.util.Collection;

/**
 * Subscription for a list of Cntrs.
 */
public interface CntrSubscriber extends Subscriber {
	/**
	 * A list of all of the cntrs which must be examined.
	 */
	public Collection<Cntr> getCntrList();
}
