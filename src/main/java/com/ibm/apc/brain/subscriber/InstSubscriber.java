package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;

import java.util.List;

/**
 * Subscription for the instances of an appl, in the order they are to be examined.
 */
public interface InstSubscriber extends Subscriber {
	/**
	 * The instances of the given appl, in order of examination.
	 */
	public List<ApplInstance> getApplInstList(Appl appl);
}
