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
 * A utility function that is either at its minimum (offset by priority) or
 * at its maximum, depending on whether the demand is met.
 */
public class UtilityFunctionBinary implements UtilityFunction, VSPReplayable {
	/**
	 * The short name is both the toString prefix and the only replay ID. Renaming the class
	 * changes it, so strings recorded under the old name stop matching in replayFromTypedSplit.
	 */
	private static final String fullClassName = UtilityFunctionBinary.class
			.getName();
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 234987249890L;

	/**
	 * This is the smallest utility function value that will ever be seen by
	 * placement, so basically this constant is as small as "-infinity" in this
	 * case.
	 */
	public static final float MIN_UTILITY = -100000f;

	/**
	 * This is the biggest value that this function will produce.
	 */
	private static final float MAX_UTILITY = 1f;

	/**
	 * The total amount of demand we make.
	 */
	private final float extantDemand;

	/**
	 * The priority of this guy, for now an integer, which I can cast to a float
	 * later
	 */
	private final int priority;

	/**
	 * The constructor. For now this takes the total demand
	 * 
	 * @param extantDemand
	 *            the total amount of demand for this entity
	 * @param priority
	 *            the priority of this entity
	 */
	public UtilityFunctionBinary(float extantDemand, int priority) {

		this.extantDemand = extantDemand;
		this.priority = priority;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
	 */
	public float getUtility(float capacity) {
		// Capacity exactly equal to extantDemand counts as met. Only two values are ever returned.
		// Below demand the result is MIN_UTILITY + priority, so priority 5 gives -99995 and
		// priority 0 gives -100000.
		final float retVal;

		// If we've met our demand, return the max allowed utility
		if (capacity < extantDemand) {
			retVal = MIN_UTILITY + priority;
		} else {
			retVal = MAX_UTILITY;
		}
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
	 */
	public float getAllocation(float value) {
		final float retVal;

		// This inverts getUtility. Any value strictly above this entity's floor buys the whole
		// demand, and anything at or below it buys nothing. With priority 5, -99995 gives 0 and
		// -99994 gives extantDemand.
		if (value > MIN_UTILITY + priority) {

			retVal = extantDemand;
		} else {
			retVal = 0f;
		}

		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
	 */
	public float getMaxAllocation() {
		// For any priority up to 100000, MAX_UTILITY of 1 lies above the floor, so this returns
		// extantDemand. A priority above 100000 lifts the floor to 1 or more, and the result
		// becomes 0.
		return getAllocation(MAX_UTILITY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
	 */
	public float getAllocationDerivative(float ut) {
		float retVal;

		// Note, you are going to want to override equals in this case so that
		// we don't do a binary search for the same hosing function.

		// If we've met our demand, return the max allocation
		if (ut >= MAX_UTILITY) {

			// Float.MAX_VALUE marks an infinite slope at both edges of the step. Strictly between
			// the floor and MAX_UTILITY the allocation does not change, so the slope there is 0.
			retVal = Float.MAX_VALUE;
		} else if (ut <= MIN_UTILITY + priority) {

			// we're not really doing a step function. You will get
			// MAX allocation once you hit MIN+P+epsilon
			retVal = Float.MAX_VALUE;
		} else {
			retVal = 0.0f;
		}

		return retVal;
	}
	
	/**
	 * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
	 */
	public float getDemandFactor() {
		throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "{" + shortClassName + " extantDemand=" + extantDemand
				+ ", priority=" + priority + "}";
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
	public static VSPReplayResponse<UtilityFunctionBinary> replayFromWholeToString(
			final String input, final VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionBinary> retVal;

		// The input is pruned, then split into a key/value map, and only then dispatched on its
		// class name.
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
	public static VSPReplayResponse<UtilityFunctionBinary> replayFromTypedSplit(
			final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionBinary> retVal;

		// The entry under "__NO_KEY__" must equal the short class name. A different name or no
		// entry returns null instead of throwing.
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
	private static VSPReplayResponse<UtilityFunctionBinary> replayFromTypedSplitInternal(
			final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
		final VSPReplayResponse<UtilityFunctionBinary> realRetVal;
		Collection<String> problemsEncountered = VSPGenericsHelpers
				.newArrayList();

		final String extantDemandStr = typedSplit.get("extantDemand");
		final String priorityStr = typedSplit.get("priority");

		final float extantDemand;
		final int priority;

		// These keys match the labels written by toString, so the two must change together. A
		// missing or malformed value throws from the parse call. problemsEncountered is always
		// returned empty.
		extantDemand = Float.parseFloat(extantDemandStr);
		priority = Integer.parseInt(priorityStr);

		UtilityFunctionBinary ut = new UtilityFunctionBinary(extantDemand,
				priority);

		realRetVal = new VSPReplayResponse<UtilityFunctionBinary>(ut,
				problemsEncountered);

		return realRetVal;
	}
}
