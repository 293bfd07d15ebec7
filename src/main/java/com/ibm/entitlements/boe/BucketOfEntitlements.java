package com.ibm.entitlements.boe;

import com.ibm.entitlements.BoEMode;
import com.ibm.entitlements.EntitlementAggregationLevel;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.ec.ECBackToTheMap;
import com.ibm.vespa.util.blindobject.VSPHasBlindObjects;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * 
 * A BucketOfEntitlements implementation contains a quantity. It is an amount
 * of something. The quantity is in the form of an integer.
 * <p><p>
 * There are additional things that can be asked of a BucketOfEntitlements
 * depending on the type. They have different APIs, e.g.
 * {@link BucketOfEntitlementsPM}.
 * <p><p>
 * Every instance is identified by a {@link BoEID}.
 *
 */
public interface BucketOfEntitlements extends Serializable, VSPHasBlindObjects, VSPDeepCopyable<BucketOfEntitlements> {
	/**
	 * Returns the ID for this bucket.
	 */
	public BoEID getID();
	
	/**
	 * Returns the string form of this entitlement's type.
	 */
	public String getEntitlementType();
	
	/**
	 * Returns the aggregation level that the BoE in question must
	 * aggregate to.
	 */
	public EntitlementAggregationLevel getEntitlementAggregationLevel();

	/**
	 * Returns the total number of these items.
	 */
	public int getCount();

	/**
	 * Sets the total number of these items.
	 */
	public void setCount(int num);

	/**
	 * How placement uses this bucket; ENFORCE unless set otherwise.
	 */
	public BoEMode getEnforcementMode();

	public void setEnforcementMode(BoEMode mode);
	
	/** 
	 * Returns the subset of the items returned by
	 * <code>getCount()</code> that have been consumed on a PM.
	 */
	@Deprecated
	public int getConsumedOnPM(Object blindObjectKey, int amountToAdjust,
			final ECBackToTheMap bttm);
}
