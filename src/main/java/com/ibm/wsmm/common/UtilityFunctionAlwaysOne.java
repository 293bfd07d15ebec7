/*
 * Gives a constant utility function that the replayer can rebuild from text: its queries ignore
 * their arguments and return fixed values, and its static replay hooks match text by the ID
 * "UtilityFunctionAlwaysOne".
 */
package com.ibm.wsmm.common;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;

/**
 * The utility function of a cluster whose demand is unknown: fully satisfied by any allocation,
 * so it asks for nothing.
 */
public class UtilityFunctionAlwaysOne implements UtilityFunction, VSPReplayable {
	private static final long serialVersionUID = 1L;

	public float getUtility(float allocation) {
		return 1.0f;
	}

	/**
	 * Any utility, even one above 1, is reached with zero allocation, since getUtility is 1
	 * everywhere.
	 */
	public float getAllocation(float utility) {
		return 0.0f;
	}

	/**
	 * Zero, because utility is already at its ceiling with no allocation.
	 */
	public float getMaxAllocation() {
		return 0.0f;
	}

	public float getAllocationDerivative(float utility) {
		return 0.0f;
	}

	public float getDemandFactor() {
		return 0.0f;
	}

	public String verboseToString() {
		return "{UtilityFunctionAlwaysOne}";
	}

	public String toString() {
		return verboseToString();
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList("UtilityFunctionAlwaysOne");
	}

	public static VSPReplayResponse<UtilityFunctionAlwaysOne> replayFromWholeToString(String whole,
			VSPReplayerHolder rHelper) {
		// A null from splitIfTyped means the text is not of this type, so this returns null;
		// otherwise a fresh instance is built, as the class keeps no state to restore.
		return null == VSPReplayerStringHelpers.splitIfTyped(whole, "UtilityFunctionAlwaysOne") ? null
				: new VSPReplayResponse<UtilityFunctionAlwaysOne>(new UtilityFunctionAlwaysOne(), null);
	}
}
