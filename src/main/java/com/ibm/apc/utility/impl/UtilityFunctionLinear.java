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
 * 
 * This class is nice and simple, and is what we should tell people to use from
 * an API perspective.
 * 
 */
public class UtilityFunctionLinear implements UtilityFunction, VSPReplayable {
    private static final String fullClassName = UtilityFunctionLinear.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final long serialVersionUID = 34598735987L;

    /** The total amount of demand we make. */
    private final float extantDemand;

    /** The thing's utility score. */
    private final float utility;

    /**
     * The constructor. For now this takes the total demand
     * 
     * @param extantDemand
     *            the total amount of demand for this entity
     * @param utility
     *            the thing's utility level
     */
    public UtilityFunctionLinear(float extantDemand, float utility) {
        this.extantDemand = extantDemand;
        this.utility = utility;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getUtility(float)
     */
    public float getUtility(float capacity) {
        final float retVal;

        // Error condition
        if (0.0f == extantDemand) {
            // Zero demand counts as fully satisfied, which also keeps the division below from a
            // zero divisor.
            retVal = 1.0F;
        }
        // You only get your share of the utility, capped at 1
        else {
            // Example with extantDemand 10 and utility 0.5: capacity 4 gives 0.2, and capacity 30
            // gives 1.5, which is capped to 1.
            retVal = Math.min(((capacity * utility)) / extantDemand, 1F);
        }
        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
     */
    public float getAllocation(float value) {
        // This inverts getUtility below its cap. With extantDemand 10 and utility 0.5, value 0.2
        // gives 4. Negative values give 0. Nothing caps the upper end, so values above 1 give more
        // than getMaxAllocation.
        return Math.max(0f, (value * extantDemand) / utility);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
     */
    public float getMaxAllocation() {
        // The allocation at utility 1 is extantDemand / utility, which exceeds extantDemand
        // whenever utility is below 1. For example, 10 and 0.5 give 20.
        return getAllocation(1f);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
     */
    public float getAllocationDerivative(float ut) {
        // Simple, since it is linear, this guy loves to make my life easy...
        return extantDemand / utility;
    }

    /**
     * This gets the amount of demand that the user has.
     * 
     * @return the amount of demand the user has
     */
    public float getExtantDemant() {
        return extantDemand;
    }

    /**
     * This no-argument overload returns the utility field. getUtility(float) instead returns the
     * utility at a given capacity.
     */
    public float getUtility() {
        return utility;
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
        return "{" + shortClassName + " extantDemand=" + extantDemand + ", utility=" + utility + "}";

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
     * @return a response object with the new object, or the problems with building it. May be null.
     */
    public static VSPReplayResponse<UtilityFunctionLinear> replayFromWholeToString(final String input,
            final VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionLinear> retVal;

        final String res = VSPPruningHelpers.pruneSquiggles(input);

        // note: you don't actually need this step if you're not dispatching
        final Map<String, String> typedSplit = VSPSplitter.splitString(res);

        // This returns null when the split names a different class.
        retVal = replayFromTypedSplit(typedSplit, rHelper);

        return retVal;
    }

    /**
     * Dispatches all the IDs that are handled by this class, from a certain state.
     * 
     * @param typedSplit
     *            the typed split to use
     * @param rHelper
     *            for replaying dudperson objects
     * @return the replay response object
     */
    public static VSPReplayResponse<UtilityFunctionLinear> replayFromTypedSplit(
            final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionLinear> retVal;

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
    private static VSPReplayResponse<UtilityFunctionLinear> replayFromTypedSplitInternal(
            final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionLinear> realRetVal;
        Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

        // These keys match the labels written by toString, so the two must change together. A
        // missing or malformed value throws from parseFloat, and problemsEncountered is always
        // returned empty.
        final String extantDemandStr = typedSplit.get("extantDemand");
        final String utilStr = typedSplit.get("utility");

        final float extantDemand;
        final float util;

        extantDemand = Float.parseFloat(extantDemandStr);
        util = Float.parseFloat(utilStr);

        UtilityFunctionLinear ut = new UtilityFunctionLinear(extantDemand, util);

        realRetVal = new VSPReplayResponse<UtilityFunctionLinear>(ut, problemsEncountered);

        return realRetVal;
    }
}
