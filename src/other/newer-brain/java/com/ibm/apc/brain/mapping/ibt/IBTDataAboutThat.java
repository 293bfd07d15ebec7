package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;

/**
 * Data about the "that" map needed by an is-better-than comparison.
 */
public class IBTDataAboutThat {
	private final SystemUtility systemUtility;
	private final float totalSatLD;
	private final Pretexts thatFromOriginal;
	
	/**
	 * Demand is read once here, so later changes to the map are not reflected in getTotalSatLD.
	 */
	public IBTDataAboutThat
			(PlaceMapWrapper map, Pretexts thatFromOriginal, InProgressData ipd) {
		//
		// Keep a copy of the map's utility, initialised from the map.
		//
		systemUtility = map.getApplGroupSubscriber().getSystemUtilityReference().dup();
		// Initialised here, so IBT02 can take distances from it without reading that map again.
		systemUtility.partialInitialiseFromMap(map.getInside());
		totalSatLD = map.getTotalSatisifiedLDDemand();
		this.thatFromOriginal = thatFromOriginal;
	}

	public SystemUtility getSystemUtility() {
		return systemUtility;
	}

	public float getTotalSatLD() {
		return totalSatLD;
	}


	public Pretexts getThatFromOriginalPretexts() {
		return thatFromOriginal;
	}

}
