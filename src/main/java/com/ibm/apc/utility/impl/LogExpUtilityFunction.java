/*
 * Maps a resource allocation to a utility and back, with a logarithmic branch below half the given
 * demand and a capped square branch above it, and writes and reads itself as a replay string. Both
 * constructors store half the demand and ignore any max utility, so utility tops out at 1.
 * getAllocation inverts getUtility branch by branch.
 */
package com.ibm.apc.utility.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

public class LogExpUtilityFunction
		implements UtilityFunction, VSPReplayable {

	private static final String fullClassName = LogExpUtilityFunction.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final long serialVersionUID = 123138193487567890L;

	/**
	 * Half the demand passed in; it is where the two branches meet, at utility 0.
	 */
	private float LDDemand = 0.0f;


	public LogExpUtilityFunction(float LDDemand, float maxUtility) {
		// Ignore the max utility setting - it only supports one
		this.LDDemand = LDDemand / 2;
	}

	public LogExpUtilityFunction(float LDDemand) {
		this.LDDemand = LDDemand / 2;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
	 */
	public float getUtility(float allocation) {
		float retVal;
		// With a demand of 8, the stored value is 4: allocation 2 gives ln2/ln4 - 1 = -0.5,
		// allocation 6 gives ((6-4)/4)^2 = 0.25, and allocation 8 or more gives 1.
		if (allocation <= 0.0f) {
			retVal = (Float.NEGATIVE_INFINITY);
		} else if (allocation < this.LDDemand) {
			retVal = (float) ((Math.log(allocation) / Math.log(this.LDDemand)) - 1);
		} else {
			// Both branches give 0 at the stored value, so the curve is continuous there; Math.min
			// holds utility at 1 from twice the stored value on.
			retVal = Math.min(1,(float) Math.pow(((allocation - this.LDDemand) / this.LDDemand), 2));
		}

		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
	 */
	public float getAllocation(float utility) {
		float retVal;

		// With a stored value of 4, utility -0.5 gives exp(-0.5*ln4)*4 = 2, and utility 0.25 gives
		// (1+0.5)*4 = 6, matching getUtility.
		if (utility == Float.NEGATIVE_INFINITY) {
			retVal = 0.0f;
		} else if (utility < 0.0f) {
			retVal = (float) Math.exp(utility * Math.log(this.LDDemand)) * this.LDDemand;
		} else {
			retVal = (float) (1 + Math.sqrt(utility)) * this.LDDemand;
		}

		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
	 */
	public float getMaxAllocation() {
		// Equals twice the stored value, which is the demand given to the constructor.
		return getAllocation(1.0f);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
	 */
	public float getAllocationDerivative(float ut) {
		// Not implemented.
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
	 */
	public float getDemandFactor() {
		// Not implemented.
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/* (non-Javadoc)
	 * @see com.ibm.vespa.util.replayer.VSPReplayable#verboseToString()
	 */
	public String verboseToString() {
		// Writes the stored half demand under extantDemand and a fixed 1 as utility, the keys that
		// replayFromTypedSplitInternal reads.
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("{");
		sBuilder.append(shortClassName);

		sBuilder.append(" ");
		sBuilder.append("extantDemand=");
		sBuilder.append(this.LDDemand);

		sBuilder.append(", ");
		sBuilder.append("utility=");
		sBuilder.append("1");

		sBuilder.append("}");

		return sBuilder.toString();
	}


	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<LogExpUtilityFunction> replayFromWholeToString(String wholeString, VSPReplayerHolder rHelper) {
		String pruned = VSPPruningHelpers.pruneSquiggles(wholeString);
		Map<String,String> map = VSPSplitter.splitString(pruned);
		return replayFromTypedSplit(map, rHelper);
	}

	public static VSPReplayResponse<LogExpUtilityFunction> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper) {
		String type = map.get("__NO_KEY__");
		// The unkeyed entry must be this class's short name; any other type gives null instead of
		// a response.
		if (shortClassName.equals(type)) {
			return replayFromTypedSplitInternal(map, rHelper);
		}
		return null;
	}

	private static VSPReplayResponse<LogExpUtilityFunction> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper) {
		// Nothing is added to this list, so the response carries no problems; a missing or
		// malformed value makes Float.parseFloat throw instead.
		Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

		String extantDemandStr = map.get("extantDemand");
		String utilStr = map.get("utility");

		// The stored demand is halved, so double it back for the constructor
		float extantDemand = Float.parseFloat(extantDemandStr) * 2;
		// The parsed utility is passed on, but the constructor ignores it.
		float util = Float.parseFloat(utilStr);
		LogExpUtilityFunction ut = new LogExpUtilityFunction(extantDemand, util);

		return new VSPReplayResponse<LogExpUtilityFunction>(ut, problemsEncountered);
	}
  	
}
