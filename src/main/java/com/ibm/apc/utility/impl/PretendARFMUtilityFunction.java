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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * <p>
 * 
 * This class implements a 2-leveled s-curve utility function. An allocation
 * of 0 or less yields the minimum utility, allocations at or above the extant
 * demand yield the maximum utility, and asking for more than the maximum
 * utility yields an infinite allocation.
 * <p>
 * Note: The utility function will work for maximum utility values less than 0, however the results will be
 * unpredictable. The function will log a severe message if constructed with such a maximum utility.
 * 
 */
public class PretendARFMUtilityFunction
		implements UtilityFunction, VSPReplayable {

	private static final String fullClassName = PretendARFMUtilityFunction.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	private static final long serialVersionUID = 123139275297467890L;

	// The settings unique to this particular instance
	private final float K;
	private final float extantDemand;
	private final float maxUtility;

	private final float maxAllocation;
	private final float minAllocation;

	// Computed with above setting
	private final float factor;
	/**
	 * This is the allocation at which utility is exactly 0. Both curve pieces give 0 there, since
	 * each power term becomes 2^m * (1/2)^m.
	 */
	private final float breakPoint;

	// The default settings
	private static float MIN_UTILITY = -10000.0f;

	/**
	 * Construct a utility function with k factor defaulted to 1.8
	 * 
	 * @param extantDemand
	 *            -- total demand a resource produces
	 * @param maxUtility
	 *            -- maximum attainable utility for this function
	 * */
	public PretendARFMUtilityFunction(float extantDemand, float maxUtility) {
		// Set the default K to 1.8
		this(extantDemand, maxUtility, 1.8f);
	}

	/**
	 * Construct a utility function to only consider allocations up to the
	 * extantDemand and maximum utility defaulted to 1
	 * 
	 * @param extantDemand
	 *            -- total demand a resource produces
	 * */
	public PretendARFMUtilityFunction(float extantDemand) {
		// Set the default max utility to 1
		this(extantDemand, 1.0f);
	}

	/**
	 * Construct a utility function with specified k and max utility factors
	 * 
	 * @param extantDemand
	 *            -- total demand a resource produces
	 * @param maxUtility
	 *            -- maximum attainable utility for this function
	 * @param K
	 *            -- exponent shaping the curve
	 * */
	public PretendARFMUtilityFunction(float extantDemand, float maxUtility, float K) {
		// This should really be param checked...

		// Assign the parameters
		this.maxUtility = maxUtility;
		this.extantDemand = extantDemand;
		this.maxAllocation = this.extantDemand;
		// MIN_UTILITY maps to an allocation of 0
		this.minAllocation = getAllocation(MIN_UTILITY);
		this.K = K;
		// With c = (1 - maxUtility) * 2^-K and r = c^(1/K), factor is r / (1 - r). For maxUtility
		// 0.5 and K 1.8, r is about 0.34 and factor about 0.52, so extantDemand 10 puts breakPoint
		// near 5.2. A maxUtility of 1 makes factor and breakPoint 0. Above 1, c is negative and
		// Math.pow yields NaN unless 1/K is an integer.
		this.factor =(float) -(Math.pow(-(maxUtility - 1.0f) * Math.pow(2.0, -K), 1.0f / this.K) / (Math.pow(-(maxUtility - 1.0f)  * Math.pow(2.0, -K), 1.0f / this.K) - 1.0f));
		this.breakPoint = extantDemand * this.factor;
		if (maxUtility < 0.0f && logger.isLoggable(Level.SEVERE)) {
			logger.logp(Level.SEVERE, fullClassName, "Constructor", "Creating a PretendARFMUtilityFunction with maxUtility < 0, what is going to cause problems and unpredictable results");
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, "Constructor", new StringBuilder().append("maxUtility: ").append(this.maxUtility).append(", extantDemand: ").append(this.extantDemand).append(", K: ").append(this.K).append(", factor: ").append(this.factor).append(", breakpoint: ").append(this.breakPoint).toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
	 */
	public float getUtility(float allocation) {
		// Branches run in order, so the maxAllocation check keeps both curves to allocations
		// strictly between 0 and extantDemand. With factor 0, the upper curve gives 1 for every
		// such allocation. Near 0 the lower curve tends to 0.5 - 0.5 * 2^(9K/5), about -4.2 at K
		// 1.8, so utility drops to MIN_UTILITY only at exactly 0.
		float retVal;

		// Returns 1 whatever maxUtility is. With zero demand, any positive allocation meets the
		// maxAllocation branch, since maxAllocation is also 0.
		if ((allocation == 0.0f) && (this.extantDemand == 0.0f)) {
			// Degenerate case: no demand and no allocation
			retVal = 1.0f;

		} else if (allocation <= 0.0f) {
			// Just say  that an allocation of 0 is the minimum utility 
			retVal = MIN_UTILITY;

		} else if (allocation >= this.maxAllocation) {
			// We've achieved maximum performance, don't allocate any more to this demander
			retVal = this.maxUtility;

		} else if (allocation < this.minAllocation){
			// The allocation is less the amount needed to achieve MIN_UTILITY - which is really bad
			retVal = Float.NEGATIVE_INFINITY;

		}else if (allocation > this.breakPoint) {
			// this branch will be executed when the utility result is greater than 0
			retVal = 1f - (float)Math.pow(2, K)*(float)Math.pow(this.extantDemand*this.factor/(allocation + this.extantDemand*this.factor) ,K);

		} else {
			// that the utility result is less than 0
			retVal = .5f - .5f*(float)Math.pow(2, 9*K/5)*(float)Math.pow(this.extantDemand*this.factor/(allocation + this.extantDemand*this.factor),9*K/5);

		}

		return retVal;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
	 */
	public float getAllocation(float utility) {
		// MIN_UTILITY and maxUtility are answered before the curve formulas. At maxUtility 1 the
		// formula would multiply an infinite power by factor 0 and give NaN.
		float retVal;

		// Check the input against the limits first....
		if (utility < MIN_UTILITY) {
			// If we can't find a utility this low, just return a -inf allocation
			retVal = Float.NEGATIVE_INFINITY;

		} else if (utility == MIN_UTILITY) {
			// Handle the skinny little hack of a minimum utility here
			retVal = 0.0f;

		} else if (utility > this.maxUtility) {
			// If we ask for more than the max attainable utility, we will never get there
			retVal = Float.POSITIVE_INFINITY;

		} else if (utility == this.maxUtility) {
			// If exactly at max, just return the extant demand
			retVal = this.extantDemand;

		} else {
			// Else, we are asking about a point inside the curve
			if (utility > 0.0f) {
				retVal = this.extantDemand * this.factor * (-1.0f + (float) Math.pow(-(utility - 1.0f) * Math.pow(2.0, -K), -1.0f / K));
			} else {
				// Utility 0 lands here and returns breakPoint. Utilities below 0.5 - 0.5 *
				// 2^(9K/5) but above MIN_UTILITY give a negative allocation. Because K is a float,
				// -5 / (9 * K) does not truncate.
				retVal = this.extantDemand * this.factor * (-1.0f + (float) Math.pow(-(2 * utility - 1.0f) * Math.pow(2.0, -9 * K / 5), -5 / (9 * K)));
			}
		}

		return retVal;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative
	 * (float)
	 */
	public float getAllocationDerivative(float ut) {
		// Not implemented.
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
	 */
	public float getDemandFactor() {
		// Not implemented.
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
	 */
	public float getMaxAllocation() {
		// Beyond this point the utility stays at maxUtility
		return this.extantDemand;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.vespa.util.replayer.VSPReplayable#verboseToString()
	 */
	public String verboseToString() {
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("{");
		sBuilder.append(shortClassName);

		sBuilder.append(" ");
		sBuilder.append("extantDemand=");
		sBuilder.append(this.extantDemand);

		sBuilder.append(", ");
		sBuilder.append("utility=");
		sBuilder.append(this.maxUtility);

		sBuilder.append(", ");
		sBuilder.append("K=");
		sBuilder.append(this.K);

		sBuilder.append(", ");
		sBuilder.append("factor=");
		sBuilder.append(this.factor);

		sBuilder.append(", ");
		sBuilder.append("breakPoint=");
		sBuilder.append(this.breakPoint);

		sBuilder.append("}");

		return sBuilder.toString();
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<PretendARFMUtilityFunction> replayFromWholeToString(String wholeString, VSPReplayerHolder rHelper) {
		String pruned = VSPPruningHelpers.pruneSquiggles(wholeString);
		Map<String,String> map = VSPSplitter.splitString(pruned);
		return replayFromTypedSplit(map, rHelper);
	}

	public static VSPReplayResponse<PretendARFMUtilityFunction> replayFromTypedSplit(Map<String,String> map, VSPReplayerHolder rHelper) {
		String type = map.get("__NO_KEY__");
		if (shortClassName.equals(type)) {
			return replayFromTypedSplitInternal(map, rHelper);
		}
		return null;
	}

	/**
	 * Rebuilds from extantDemand, utility and K only; factor and breakPoint are recomputed rather
	 * than read. A missing key makes parseFloat throw.
	 */
	private static VSPReplayResponse<PretendARFMUtilityFunction> replayFromTypedSplitInternal(Map<String,String> map, VSPReplayerHolder rHelper) {
		Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

		String extantDemandStr = map.get("extantDemand");
		String utilStr = map.get("utility");
		String kStr = map.get("K");

		float extantDemand = Float.parseFloat(extantDemandStr);
		float util = Float.parseFloat(utilStr);
		float k = Float.parseFloat(kStr);
		PretendARFMUtilityFunction ut = new PretendARFMUtilityFunction(extantDemand, util, k);

		return new VSPReplayResponse<PretendARFMUtilityFunction>(ut, problemsEncountered);
	}
}
