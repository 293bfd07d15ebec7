package com.ibm.apc.vv.mapper;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.data.APCAMPData;

/**
 * Interface for classes that have AMP-provided data.
 */
public interface APCVVHasPower {
	/**
	 * Returns the AMP data for this server. The return value may be null
	 * if the data is not available, so callers must handle this.
	 * 
	 * @return the data
	 */
	APCAMPData getAmpData();

	/**
	 * Returns whether or not AMP thinks this is a thing that it can control.
	 * 
	 * @return see above
	 */
	public AMPCSensorControlState getDoesAMPThinkThisIsMine();
}
