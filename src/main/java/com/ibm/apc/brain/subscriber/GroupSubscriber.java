package com.ibm.apc.brain.subscriber;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimGrup;

import java.util.Collection;

/**
 * Subscription for a list of appl groups, in the order they are to be examined.
 */
public interface GroupSubscriber extends Subscriber {
	/**
	 * The names of the appl groups which must be examined, in order of examination.
	 */
	public Collection<PrimName<PrimGrup>> getApplGroupList();
}
