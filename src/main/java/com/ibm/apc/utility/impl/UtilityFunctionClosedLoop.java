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

/**
 * A closed loop, fixed population, utility function. There are clientPop
 * users in this system, each submitting alpha units of work per second and
 * thinking for thinkTime seconds between requests.
 * 
 * Number of clients we support is floor(LDdem * (thinkTime + serviceTime) /
 * alpha).
 */
public class UtilityFunctionClosedLoop implements UtilityFunction,
		VSPReplayable {
	private static final String fullClassName = UtilityFunctionClosedLoop.class
			.getName();
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 349857398759274L;

	/**
	 * The total number of clients/users we are supporting
	 */
	int clientPop;

	/**
	 * User think time (seconds)
	 */
	float thinkTime;

	/**
	 * The time (in seconds) for the response time target
	 */
	final float rtGoal;

	/**
	 * Units of work per second submitted by each user
	 */
	final float alpha;

	/**
	 * Service time, or, in other words, the response time of the application
	 * when there is no queueing delay
	 */
	final float serviceTime;

	/**
	 * Constructor.
	 * 
	 * @param LDdem
	 *            the demand, in units of demand factor
	 * @param thinkTime
	 *            the user think time, in seconds
	 * @param rtGoal
	 *            the response time goal, in seconds
	 * @param alpha
	 *            the number of units of work per second that I am trying to
	 *            get.
	 * @param maxUtility
	 *            the maximum utility that we will hit
	 */
	public UtilityFunctionClosedLoop(float LDdem, float thinkTime,
			float rtGoal, float alpha, float maxUtility) {
		// serviceTime is the response time left at maxUtility: maxUtility 0.8 with rtGoal 2 gives
		// 0.4. clientPop is then floored, so a product that should be whole but lands just below
		// it, such as 399.99997 for 400, loses one client.
		this.thinkTime = thinkTime;
		this.rtGoal = rtGoal;
		this.alpha = alpha;

		// Note: maxAllocation (as well as LDDem) is in units of demand
		// factor...
		// Serving LDDem units of work at maxUtil results in service time:
		this.serviceTime = ((1f - maxUtility) * rtGoal);

		// Floating point inaccuracy makes this a total hosing pain
		this.clientPop = (int) Math.floor(LDdem * (thinkTime + serviceTime)
				/ alpha);
	}

	/**
	 * Constructor used when replaying
	 * 
	 * @param clientPop
	 * @param thinkTime
	 * @param rtGoal
	 * @param alpha
	 * @param serviceTime
	 */
	public UtilityFunctionClosedLoop(int clientPop, float thinkTime,
			float rtGoal, float alpha, float serviceTime) {
		// Every field is stored as given, without recomputing serviceTime or flooring. A replayed
		// object therefore matches the printed one, even after adjustSettings.
		this.clientPop = clientPop;
		this.thinkTime = thinkTime;
		this.rtGoal = rtGoal;
		this.alpha = alpha;
		this.serviceTime = serviceTime;
	}

	/**
	 * clientPop and thinkTime are the only mutable fields, and this rewrites both, clientPop
	 * first. clientPop rounds up. thinkTime is then solved from the new clientPop, so clientPop *
	 * alpha / (thinkTime + serviceTime) equals LDdemand again. Example: LDdemand 10, thinkTime 1,
	 * serviceTime 0.4 and alpha 3 give 4.67, rounded up to 5, and thinkTime becomes 1.1. LDdemand
	 * 0 gives clientPop 0 and keeps thinkTime.
	 */
	public void adjustSettings(float LDdemand) {
		this.clientPop = (int) Math
				.ceil(LDdemand * (thinkTime + serviceTime) / alpha);
		if (clientPop != 0) {
			this.thinkTime = clientPop * alpha / LDdemand - serviceTime;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
	 */
	public float getUtility(float capacity) {
		final float retVal;

		// Zero or negative capacity maps to negative infinity, which also keeps the division below
		// from a zero divisor.
		if (capacity <= 0.0f) {
			retVal = Float.NEGATIVE_INFINITY;
		} else {
			// Utility is (rtGoal - R) / rtGoal, where response time R = clientPop * alpha /
			// capacity - thinkTime.
			retVal = 1f + thinkTime / rtGoal - clientPop * alpha
					/ (rtGoal * capacity);
		}

		// R never falls below serviceTime, so utility is capped at the maxUtility given to the
		// first constructor. With rtGoal 2 and serviceTime 0.4 the cap is 0.8.
		final float maxVal = (rtGoal - serviceTime) / rtGoal;

		return Math.min(retVal, maxVal);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
	 */
	public float getAllocation(float value) {
		// This inverts getUtility, capped where response time reaches serviceTime. Take clientPop
		// 400, alpha 1, thinkTime 3.6, rtGoal 2 and serviceTime 0.4. Value 0.5 gives about 86.96,
		// and value 1 gives 111.1, capped to 100.
		final float alloc = clientPop * alpha / (thinkTime + (1f - value) * rtGoal);
		final float maxAlloc = clientPop * alpha / (thinkTime + serviceTime);
		return Math.min(alloc, maxAlloc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
	 */
	public float getMaxAllocation() {
		return getAllocation(1f);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
	 */
	public float getAllocationDerivative(float ut) {
		float retVal;

		// getUtility(getAllocation(1f)) is the capped top utility. Up to it, the slope is the
		// derivative of getAllocation, clientPop * alpha * rtGoal / (thinkTime + rtGoal * (1 -
		// ut))^2. Beyond it no allocation reaches ut, so the slope is infinite.
		if (this.getUtility(this.getAllocation(1f)) >= ut) {
			retVal = (float) (clientPop * alpha * rtGoal / Math.pow(thinkTime
					+ rtGoal * (1f - ut), 2));
		} else {
			retVal = Float.POSITIVE_INFINITY;
		}

		return retVal;
	}

	/**
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
	 */
	public float getDemandFactor() {
		// Here the demand factor is the client population.
		return (float) clientPop;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "{" + shortClassName + " clientPop=" + clientPop + ", "
				+ "rtGoal=" + rtGoal + ", " + "alpha=" + alpha + ", "
				+ "thinkTime=" + thinkTime + ", " + "serviceTime="
				+ serviceTime + "}";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#verboseToString()
	 */
	public String verboseToString() {
		return toString();
	}

	/**
	 * Produces a list of the IDs that this thing can replay.
	 * 
	 * @return a collection of IDs that this thing can replay.
	 */
	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	/**
	 * Builds the thing whole, pruning and splitting and dispatching
	 * 
	 * @param input
	 *            the input to replay
	 * @param rHelper
	 *            for replaying dudperson objects
	 * @return a response object with the new object, or the problems with
	 *         building it. May be null.
	 */
	public static VSPReplayResponse<UtilityFunctionClosedLoop> replayFromWholeToString(
			final String input, final VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionClosedLoop> retVal;

		final String res = VSPPruningHelpers.pruneSquiggles(input);

		// note: you don't actually need this step if you're not dispatching
		final Map<String, String> typedSplit = VSPSplitter.splitString(res);

		retVal = replayFromTypedSplit(typedSplit, rHelper);

		return retVal;
	}

	/**
	 * Dispatches all the IDs that are handled by this class, from a certain
	 * state.
	 * 
	 * @param typedSplit
	 *            the typed split to use
	 * @param rHelper
	 *            for replaying dudperson objects
	 * @return the replay response object
	 */
	public static VSPReplayResponse<UtilityFunctionClosedLoop> replayFromTypedSplit(
			final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionClosedLoop> retVal;

		final String realClassName = typedSplit.get("__NO_KEY__");

		if (shortClassName.equals(realClassName)) {
			retVal = replayFromTypedSplitInternal(typedSplit, rHelper);
		} else {
			// In this case, it wasn't our class name, so the return value will
			// be null
			retVal = null;
		}

		return retVal;
	}

	/**
	 * Builds the internal object, from a NON-PRUNED SPLIT remember.
	 * 
	 * @param typedSplit
	 * @param rHelper
	 *            for replaying dudperson objects
	 * @return the replay result
	 */
	@SuppressWarnings("unchecked")
	private static VSPReplayResponse<UtilityFunctionClosedLoop> replayFromTypedSplitInternal(
			final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionClosedLoop> realRetVal;
		Collection<String> problemsEncountered = VSPGenericsHelpers
				.newArrayList();

		// These keys match the labels written by toString. A missing or malformed value throws
		// from the parse call, and problemsEncountered is always returned empty.
		final String clientPopStr = typedSplit.get("clientPop");
		final String rtGoalStr = typedSplit.get("rtGoal");
		final String alphaStr = typedSplit.get("alpha");
		final String thinkTimeStr = typedSplit.get("thinkTime");
		final String serviceTimeStr = typedSplit.get("serviceTime");

		final int clientPop;
		final float rtGoal;
		final float alpha;
		final float thinkTime;
		final float serviceTime;

		{
			clientPop = Integer.parseInt(clientPopStr);
			rtGoal = Float.parseFloat(rtGoalStr);
			alpha = Float.parseFloat(alphaStr);
			thinkTime = Float.parseFloat(thinkTimeStr);
			serviceTime = Float.parseFloat(serviceTimeStr);
		}

		UtilityFunctionClosedLoop ut = new UtilityFunctionClosedLoop(
				clientPop, thinkTime, rtGoal, alpha, serviceTime);

		realRetVal = new VSPReplayResponse<UtilityFunctionClosedLoop>(ut,
				problemsEncountered);

		return realRetVal;
	}
}
