package com.ibm.apc.helpers.originid;

/**
 * Helpers for the origin IDs of maps.
 */
public class APCOriginIDHelpers {

	/** The value of an origin ID that has not been set. */
	public static final int UNSET_ORIGIN_ID = Integer.MIN_VALUE;

	/**
	 * @param originID an origin ID
	 * @return true iff it has been set
	 */
	public static boolean isOriginIDValid(int originID) {
		return originID != UNSET_ORIGIN_ID;
	}
}
