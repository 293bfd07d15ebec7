package com.ibm.entitlements.boe;

import com.ibm.entitlements.ec.ECBackToTheMap;

/**
 * 
 * An extension to a vanilla {@link BucketOfEntitlements} with PM specific
 * queries.
 *
 */
public interface BucketOfEntitlementsPM extends BucketOfEntitlements {
	/** 
	 * @see BucketOfEntitlements#getConsumedOnPM(Object, int, ECBackToTheMap)
	 */
	public int getConsumedOnPM(Object blindObjectKey, int amountToAdjust,
			final ECBackToTheMap bttm);

	/**
	 * Returns the PM maximum for this bucket.
	 * @param blindObjectKey
	 * @param bttm
	 */
	public int getPMMaximum(Object blindObjectKey, final ECBackToTheMap bttm);
}
