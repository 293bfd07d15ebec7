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
 * This is a utility that implements a linear function that has a minor downward inflection at the point where a user
 * gets a specified share of his demand.
 * 
 */
public class UtilityFunctionPseudoLinear implements UtilityFunction, VSPReplayable {
    private static final String fullClassName = UtilityFunctionPseudoLinear.class.getName();
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final long serialVersionUID = 398573957395L;

    /**
     * The total demand we have
     */
    private final float extantDemand;

    /**
     * The amount of utility we get when we are getting all of our resources when allocated. The inflection point is
     * associated with this function, which is based on the "threshold" value and the demand.
     */
    private final float utility;

    /**
     * The percentage of requested memory that a user needs to "get by" ... peg to .50 or whatever
     */
    private static final float threshold = .50F;

    /**
     * The constructor. For now this takes the total demand
     * 
     * @param extantDemand
     *            the total amount of demand for this entity
     * @param utility
     *            the thing's utility level
     */
    public UtilityFunctionPseudoLinear(float extantDemand, float utility) {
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
        if ((0.0f == extantDemand) || (capacity >= extantDemand)) {
            // Zero demand or met demand gives 1.0, not the utility field. When utility is below 1,
            // the curve therefore jumps from just under utility to 1 at capacity == extantDemand.
            retVal = 1.0F;
        }
        // At this point, we are below demand
        else {
            if (capacity <= 0.0F) {
                // Zero or negative capacity gives negative infinity, which lies below every finite
                // value the steep branch returns.
                retVal = Float.NEGATIVE_INFINITY;
            } else {
                // Above threshold, we do our regular,
                // finger-blockable, knee
                if ((extantDemand - capacity) <= (extantDemand * threshold)) {
                    // A shortfall within half the demand falls linearly from utility at full
                    // demand to 0 at half demand. Example with extantDemand 10 and utility 0.8:
                    // capacity 8 gives 0.48, and capacity 5 gives 0.
                    retVal = Math.min(utility, utility * (1 - ((extantDemand - capacity) / (extantDemand * threshold))));
                }
                // Below threshold, we go across the axis and go
                // pretty much vertical down
                else {
                    // A shortfall beyond half falls 1000 times more steeply, reaching -1000 *
                    // utility as capacity nears 0. With the numbers above, capacity 2.5 gives
                    // -400.
                    retVal = -utility * 1000 * (((extantDemand - capacity) / (extantDemand * threshold)) - 1);
                }
            }
        }

        return retVal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocation(float)
     */
    public float getAllocation(float value) {
        // The branches invert getUtility piece by piece. Value 0 is the boundary between the
        // gentle and the steep part.
        float res = 0;

        // If demand is zero then allocate 0
        if (extantDemand == 0) {
            res = 0f;

        }
        // if value is -inf then return 0 for value
        else if (Float.NEGATIVE_INFINITY == value) {
            res = 0f;

        }
        // if value is 0-Inf, target all resources evenly below inflection
        // point
        else if (value >= 0f) {
            // This inverts the gentle branch: value 0.48 with extantDemand 10 and utility 0.8
            // gives 8.
            res =  extantDemand * (1f
                    + (((value / utility) - 1f)) * threshold);

        }
        // if value is (0 - -1k utility), evenly target meeting demand
        else {
            // This inverts the steep branch: value -400 gives 2.5. Value -1000 * utility gives 0,
            // which matches the negative infinity case.
            res = (-1f * (((1000 * utility) - value) * extantDemand * threshold) / (1000 * utility)) + extantDemand;
        }

        return res;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getMaxAllocation()
     */
    public float getMaxAllocation() {
        // Utility reaches its top once the whole demand is met, so the maximum allocation is the
        // demand itself, whatever the utility field is.
        return extantDemand;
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

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getAllocationDerivative(float)
     */

    public float getAllocationDerivative(float ut) {
        throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
    }
    
    /**
     * @see com.ibm.ws.xd.placement.interfaces.UtilityFunction#getDemandFactor()
     */
    public float getDemandFactor() {
        throw new UnsupportedOperationException("AWOOGA UTILITY IMPLEMENT ME");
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
    public static VSPReplayResponse<UtilityFunctionPseudoLinear> replayFromWholeToString(final String input,
            final VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionPseudoLinear> retVal;

        final String res = VSPPruningHelpers.pruneSquiggles(input);

        // note: you don't actually need this step if you're not dispatching
        final Map<String, String> typedSplit = VSPSplitter.splitString(res);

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
    public static VSPReplayResponse<UtilityFunctionPseudoLinear> replayFromTypedSplit(
            final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionPseudoLinear> retVal;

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
    private static VSPReplayResponse<UtilityFunctionPseudoLinear> replayFromTypedSplitInternal(
            final Map<String, String> typedSplit, VSPReplayerHolder rHelper) {
        final VSPReplayResponse<UtilityFunctionPseudoLinear> realRetVal;
        Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

        // These keys match the labels written by toString. A missing or malformed value throws
        // from parseFloat, and problemsEncountered is always returned empty.
        final String extantDemandStr = typedSplit.get("extantDemand");
        final String utilStr = typedSplit.get("utility");

        final float extantDemand;
        final float util;

        extantDemand = Float.parseFloat(extantDemandStr);
        util = Float.parseFloat(utilStr);

        UtilityFunctionPseudoLinear ut = new UtilityFunctionPseudoLinear(extantDemand, util);

        realRetVal = new VSPReplayResponse<UtilityFunctionPseudoLinear>(ut, problemsEncountered);

        return realRetVal;
    }

}
