/*
 * Decides whether the candidate map ("this") beats a reference map ("that") through up to three
 * staged comparisons, each measured against the after-modification state in alteredMapData and
 * each yielding a signed vote: positive for this, negative for that, zero for too close to call.
 * The utility stage compares system-utility distances per appl and per change. The demand stage
 * compares satisfied LD demand overall and per change, and runs only when demand checking is
 * enabled and the utility vote is weaker than strongest. The change stage compares change costs,
 * and runs only when both earlier votes are zero and some check found both sides equally valid.
 * Intermediate values are fetched lazily into locals shared across blocks, while IBTDataAboutThat
 * supplies that's utility, demand and pretexts, computed once in its constructor and reused across
 * calls.
 */
package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Compares this map with that map by utility distance, then demand distance, then change cost.
 */
public class IBT02 implements IsBetterThan {

    private static final String fullClassName = IBT02.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

    /**
     * A configured threshold at or above this value switches off the comparison it gates, so each
     * block below runs only for thresholds under it.
     */
    private static final float THRESHOLD_INFINITY = 10000000.0f;

    /**
     * Returns true only when this is judged better. It returns false both when that wins and when
     * no stage can separate the two maps, so a caller cannot tell a loss from a tie.
     */
    public boolean isBetterThan(
        final PlaceMapWrapper thisPlaceMapWrapper,

        final IBTDataAboutThat thatData,

        final InProgressData alteredMapData,
        final Pretexts pretexts,
        final boolean afterSlewing) {

        // Entry and exit tracing happen only at FINER, so they cost nothing at coarser log levels.
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, "isBetterThan");

        // Get configuration data.
        final boolean demandAlso = thisPlaceMapWrapper.getConfig().DEMANDALSO().getValue().booleanValue();
        // The four thresholds each gate one comparison block, and demandAlso gates the whole
        // demand stage.
        final float UtilityDistance_per_Change = thisPlaceMapWrapper.getConfig().UTILITY_DISTANCE_PER_CHANGE().getValue().floatValue(); 
        final float UtilityDistance_per_Appl = thisPlaceMapWrapper.getConfig().UTILITY_DISTANCE_PER_APPL().getValue().floatValue();
        final float DemandDistance_per_Change = thisPlaceMapWrapper.getConfig().DEMAND_DISTANCE_PER_CHANGE().getValue().floatValue();
        final float DemandDistance_Overall = thisPlaceMapWrapper.getConfig().DEMAND_DISTANCE_OVERALL().getValue().floatValue();

        // Save typing- get some derived APC values.
        final float minimumNonZeroCost = thisPlaceMapWrapper.getCostsOfChanges().getMinimumNonZeroCost();

        // Get the number of appls.
        final int numInstances = thisPlaceMapWrapper.getNumAppls();

        // Used at the end.
        int winnerUtility = 0;
        // Winner values follow the helpers' signed convention: above zero means this wins, below
        // zero means that wins, and zero means undecided. A magnitude above 1 is treated as a
        // strongest win in the final decision.
        int winnerDemand = 0;
        int winnerChange = 0;
        // Any block where both sides have the same validity sets this to 1. The change-cost stage
        // runs only if it is nonzero.
        int continueWithComparison = 0;

        /* Create empty values for likely data. Do not change these values. */
        float applGroupUtilityPerChangeDistance = Float.NEGATIVE_INFINITY;
        // These sentinels, like the null SystemUtility locals, are what the ready helpers test, so
        // each later block fetches a value only if no earlier block did. Because every block is
        // optional, each one repeats the same guarded fetches.
        float applGroupUtilityPerInstanceDistance = Float.NEGATIVE_INFINITY;
        float thatApplGroupUtilityPerChangeDistance = Float.NEGATIVE_INFINITY;
        float applCostOfChange = Float.NEGATIVE_INFINITY;
        float thatApplCostOfChange = Float.NEGATIVE_INFINITY;
        float thisSatLD = Float.NEGATIVE_INFINITY;
        float thatSatLD = Float.NEGATIVE_INFINITY;
        float after = Float.NEGATIVE_INFINITY;
        SystemUtility tmpSysUtAfter = null;
        SystemUtility tmpSysUtAppl = null;
        SystemUtility tmpSysUtThatAppl = null;

        // Each stays 0 if its block is skipped, and a 0 contributes no opinion when the stage
        // winner is combined.
        int winnerWithinUtilityPerAppl = 0;
        int winnerWithinUtilityPerChange = 0;

        /* Compare the system utilities. */
        if (UtilityDistance_per_Appl < THRESHOLD_INFINITY) {

            // get data if not yet calculated
            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtAppl)) {
                // This map's utility object is initialised from the map's inside before any
                // distance is taken from it.
                tmpSysUtAppl = thisPlaceMapWrapper.getApplGroupSubscriber().getSystemUtilityReference();
                tmpSysUtAppl.partialInitialiseFromMap(thisPlaceMapWrapper.getInside());
            }

            // That's utility comes ready-built from thatData, so it is not recomputed on each
            // call.
            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtThatAppl))
                tmpSysUtThatAppl = thatData.getSystemUtility();

            if (false == IBTHelpers.ibtFloatReady(applGroupUtilityPerInstanceDistance))
                applGroupUtilityPerInstanceDistance = tmpSysUtAppl.getDistance(tmpSysUtThatAppl);

            // The after-state utility is the common reference point: both this and that are
            // measured by their distance from it.
            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtAfter))
                tmpSysUtAfter = alteredMapData.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
            if (false == IBTHelpers.ibtFloatReady(applGroupUtilityPerChangeDistance))
                applGroupUtilityPerChangeDistance = tmpSysUtAppl.getDistance(tmpSysUtAfter);
            if (false == IBTHelpers.ibtFloatReady(thatApplGroupUtilityPerChangeDistance))
                thatApplGroupUtilityPerChangeDistance = tmpSysUtThatAppl.getDistance(tmpSysUtAfter);

            // Consider UtilityDistance_per_instance.
            final float thisUtilityDistancePerAppl = applGroupUtilityPerChangeDistance / numInstances;
            final float thatUtilityDistancePerAppl = thatApplGroupUtilityPerChangeDistance / numInstances;

            // The helper returns a signed vote for the two per-appl distances under the configured
            // threshold. The final string is only the label used in its log message.
            winnerWithinUtilityPerAppl = IBTHelpers.ibtCompareThreshold(
                thisUtilityDistancePerAppl,
                thatUtilityDistancePerAppl,
                UtilityDistance_per_Appl,
                logger,
                fullClassName,
                "isBetterThan",
                "[UTILITY STAGE]   UtilityDistance per appl");

            // If both have the same validity, allow the change distance check.
            if (IBTHelpers.ibtAlternateIsValid(thisUtilityDistancePerAppl, 1.0f, 1.0f, UtilityDistance_per_Appl)
                == IBTHelpers.ibtAlternateIsValid(thatUtilityDistancePerAppl, 1.0f, 1.0f, UtilityDistance_per_Appl)) {
                // Both sides are checked with unit cost and unit minimum, so validity depends on
                // the distance and threshold alone.
                if (logger.isLoggable(Level.FINER))
                    logger.logp(
                        Level.FINER,
                        fullClassName,
                        "isBetterThan",
                        "(Allowing change distance check based on utility-distance-per-appl.)");

                // Matching validity means neither side was ruled out here, so a later cost
                // comparison can still break a tie.
                continueWithComparison = 1;
            }
        }

        /* ONLY IF FINEST: Dump each utility in decreasing order. */
        if (logger.isLoggable(Level.FINEST)) {
            // get data if not yet calculated
            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtAppl)) {
                // The FINEST dump needs both utility objects even if the per-appl block was
                // skipped, so it repeats the same guarded fetch. It reads values for logging and
                // changes no vote.
                tmpSysUtAppl = thisPlaceMapWrapper.getApplGroupSubscriber().getSystemUtilityReference();
                tmpSysUtAppl.partialInitialiseFromMap(thisPlaceMapWrapper.getInside());
            }

            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtThatAppl))
                tmpSysUtThatAppl = thatData.getSystemUtility();

            logger.logp(
                Level.FINEST,
                fullClassName,
                "isBetterThan",
                "Comparing thisUtility with thatUtility, sorted utility dumps follow.");

            // Print out map1.
            final Map sortedUtilities = tmpSysUtAppl.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "  thisUtility:");
            IBTHelpers.dumpUtility(sortedUtilities, logger, fullClassName, "isBetterThan");

            // Print average
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    Average: " + tmpSysUtAppl.getAverageUtility());

            // Print number of 100%s
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    # complete jobs: " + tmpSysUtAppl.getCompletedJobs());

            // Print out map2.
            final Map sortedThatUtilities = tmpSysUtThatAppl.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "  thatUtility:");
            IBTHelpers.dumpUtility(sortedThatUtilities, logger, fullClassName, "isBetterThan");

            // Print average
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    Average: " + tmpSysUtThatAppl.getAverageUtility());

            // Print number of 100%s
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    # complete jobs: " + tmpSysUtThatAppl.getCompletedJobs());
        }

        /* Compare utility distance per change. */
        if (UtilityDistance_per_Change < THRESHOLD_INFINITY) {
            // get data if not yet calculated
            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtAppl)) {
                // Same guarded fetch as above, because this block can run when the per-appl block
                // did not.
                tmpSysUtAppl = thisPlaceMapWrapper.getApplGroupSubscriber().getSystemUtilityReference();
                tmpSysUtAppl.partialInitialiseFromMap(thisPlaceMapWrapper.getInside());
            }

            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtThatAppl))
                tmpSysUtThatAppl = thatData.getSystemUtility();

            if (false == IBTHelpers.ibtFloatReady(applGroupUtilityPerInstanceDistance))
                tmpSysUtAppl.getDistance(tmpSysUtThatAppl);

            // This side's cost is computed directly from its wrapper and the supplied pretexts.
            if (false == IBTHelpers.ibtFloatReady(applCostOfChange))
                applCostOfChange = IBTHelpers.ibtGetChangeCost(thisPlaceMapWrapper, pretexts);

            // That's cost needs a map in that's state, so that's pretexts are replayed onto the
            // shared after-modification map and then costed.
            if (false == IBTHelpers.ibtFloatReady(thatApplCostOfChange)) {
                final Pretexts that = thatData.getThatFromOriginalPretexts();
                try {
                    // The third argument is true both when applying and when undoing, so the two
                    // calls stay symmetric.
                    PretextHelpers.doAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                    // The wrapper is obtained for the temporarily altered map, so the cost
                    // reflects that's changes.
                    thatApplCostOfChange = IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(alteredMapData.getAfterModificationMap()), that);
                } finally {
                    // The undo sits in finally so the shared after-modification map is restored
                    // even if costing throws. Skipping it would leave that's changes applied for
                    // every later user of alteredMapData.
                    PretextHelpers.undoAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                }
            }

            if (false == IBTHelpers.ibtSysUtReady(tmpSysUtAfter))
                tmpSysUtAfter = alteredMapData.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
            if (false == IBTHelpers.ibtFloatReady(applGroupUtilityPerChangeDistance))
                applGroupUtilityPerChangeDistance = tmpSysUtAppl.getDistance(tmpSysUtAfter);
            if (false == IBTHelpers.ibtFloatReady(thatApplGroupUtilityPerChangeDistance))
                thatApplGroupUtilityPerChangeDistance = tmpSysUtThatAppl.getDistance(tmpSysUtAfter);

            // Unlike the per-appl check, this compares each side's distance together with its own
            // change cost. minimumNonZeroCost is also passed to the helper.
            winnerWithinUtilityPerChange = IBTHelpers.ibtAlternateCompareThreshold(
                applGroupUtilityPerChangeDistance,
                thatApplGroupUtilityPerChangeDistance,
                applCostOfChange,
                thatApplCostOfChange,
                UtilityDistance_per_Change,
                minimumNonZeroCost,
                logger,
                fullClassName,
                "isBetterThan",
                "[UTILITY STAGE]   UtilityDistance per change");

            // If both have the same validity, allow the change distance check.
            if (IBTHelpers.ibtAlternateIsValid(applGroupUtilityPerChangeDistance, applCostOfChange, minimumNonZeroCost, UtilityDistance_per_Change) ==
                IBTHelpers.ibtAlternateIsValid(thatApplGroupUtilityPerChangeDistance, thatApplCostOfChange, minimumNonZeroCost, UtilityDistance_per_Change)) {
                // Validity here depends on each side's own cost, so one side can pass while the
                // other fails, and then this block does not enable the change stage.
                if (logger.isLoggable(Level.FINER))
                    logger.logp(
                        Level.FINER,
                        fullClassName,
                        "isBetterThan",
                        "(Allowing change distance check based on utility-distance-per-change.)");

                continueWithComparison = 1;
            }
        }

        /*
         * Finish the utility stage: if ALL utility strongest winners agree, this is the overall winner for the utility stage.
         */

        winnerUtility = IBTHelpers.chooseWinnerAllStrongestNonZeroMustAgree(winnerWithinUtilityPerAppl, winnerWithinUtilityPerChange);

        // Say who won.
        if (logger.isLoggable(Level.FINER)) {
            // The stage winner has just been combined from the two sub-votes by a helper that, by
            // its name, needs every strongest non-zero vote to agree. The log wording follows only
            // the sign of the result.
            String detailStatement = "[UTILITY STAGE] Overall: ";
            if (winnerUtility > 0)
                detailStatement += "this wins";
            else if (winnerUtility < 0)
                detailStatement += "that wins";
            else
                detailStatement += "too close to call";
            detailStatement += "(" + winnerUtility + ").";

            logger.logp(Level.FINER, fullClassName, "isBetterThan", detailStatement);
        }

        /* Do the other stages if within 1 of tying. */
        if (((2 > Math.abs(winnerUtility)) && demandAlso)) {

            // This stage runs only when the utility vote magnitude is below 2 and demand checking
            // is enabled. For example, a utility vote of 2 skips it entirely and leaves
            // winnerDemand at 0.
            int winnerWithinDemandOverall = 0;
            int winnerWithinDemandPerChange = 0;

            /* Compare demand overall (or not). */

            if (DemandDistance_Overall < THRESHOLD_INFINITY) {
                // Satisfied LD demand for this comes from its wrapper, that's from the value
                // stored when thatData was built, and the after-state demand from alteredMapData.
                if (false == IBTHelpers.ibtFloatReady(thisSatLD))
                    thisSatLD = thisPlaceMapWrapper.getTotalSatisifiedLDDemand();
                if (false == IBTHelpers.ibtFloatReady(thatSatLD))
                    thatSatLD = thatData.getTotalSatLD();
                if (false == IBTHelpers.ibtFloatReady(after))
                    after = alteredMapData.getDemForAfterModificationAndInitialStopSlewingNoHanoi();

                // Excess is each side's satisfied demand minus the after-state demand. For
                // example, satisfied 220 against an after value of 200 gives an excess of 20.
                final float thisDemandDistanceExcess = thisSatLD - after;
                final float thatDemandDistanceExcess = thatSatLD - after;

                // The overall threshold is a fraction scaled by the after-state demand. For
                // example, 0.05 with an after value of 200 gives a minimum of 10.
                final float minimumDemand = DemandDistance_Overall * after;
                winnerWithinDemandOverall = IBTHelpers.ibtCompareThreshold(
                    thisDemandDistanceExcess,
                    thatDemandDistanceExcess,
                    minimumDemand,
                    logger,
                    fullClassName,
                    "isBetterThan",
                    "[DEMAND  STAGE]   DemandDistance overall");

                // If both have the same validity, allow the change distance check.
                if (IBTHelpers.ibtAlternateIsValid(thisDemandDistanceExcess, 1.0f, 1.0f, minimumDemand) ==
                    IBTHelpers.ibtAlternateIsValid(thatDemandDistanceExcess, 1.0f, 1.0f, minimumDemand)) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, "isBetterThan", "(Allowing change distance check based on demand-overall.)");

                    continueWithComparison = 1;
                }
            }

            /*
             * Compare demand distance per change.
             */
            if (DemandDistance_per_Change < THRESHOLD_INFINITY) {
                // These guarded fetches are repeated because the overall-demand block may have
                // been skipped.
                if (false == IBTHelpers.ibtFloatReady(thisSatLD))
                    thisSatLD = thisPlaceMapWrapper.getTotalSatisifiedLDDemand();
                if (false == IBTHelpers.ibtFloatReady(thatSatLD))
                    thatSatLD = thatData.getTotalSatLD();
                if (false == IBTHelpers.ibtFloatReady(after))
                    after = alteredMapData.getDemForAfterModificationAndInitialStopSlewingNoHanoi();

                // The excesses are recomputed because the earlier pair is scoped to the block
                // above.
                final float thisDemandDistanceExcess = thisSatLD - after;
                final float thatDemandDistanceExcess = thatSatLD - after;

                if (false == IBTHelpers.ibtFloatReady(applCostOfChange))
                    applCostOfChange = IBTHelpers.ibtGetChangeCost(thisPlaceMapWrapper, pretexts);

                // The same replay, cost and undo pattern as in the utility stage. The finally
                // block keeps the shared map restored on failure.
                if (false == IBTHelpers.ibtFloatReady(thatApplCostOfChange)) {
                    final Pretexts that = thatData.getThatFromOriginalPretexts();
                    try {
                        PretextHelpers.doAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                        thatApplCostOfChange =
                            IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(alteredMapData.getAfterModificationMap()), that);
                    } finally {
                        PretextHelpers.undoAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                    }
                }

                // This weighs demand excess against each side's change cost, mirroring the
                // utility-per-change check.
                winnerWithinDemandPerChange = IBTHelpers.ibtAlternateCompareThreshold(
                    thisDemandDistanceExcess,
                    thatDemandDistanceExcess,
                    applCostOfChange,
                    thatApplCostOfChange,
                    DemandDistance_per_Change,
                    minimumNonZeroCost,
                    logger,
                    fullClassName,
                    "isBetterThan",
                    "[DEMAND STAGE]   DemandDistance per change");

                // If both have the same validity, allow the change distance check.
                if (IBTHelpers.ibtAlternateIsValid(thisDemandDistanceExcess, applCostOfChange, minimumNonZeroCost, DemandDistance_per_Change) ==
                    IBTHelpers.ibtAlternateIsValid(thatDemandDistanceExcess, thatApplCostOfChange, minimumNonZeroCost, DemandDistance_per_Change)) {
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, "isBetterThan", "(Allowing change distance check based on demand-distance-per-change.)");

                    continueWithComparison = 1;
                }
            }

            /*
             * Finish the demand stage: if ALL demand strongest winners agree, this is the overall winner for the demand stage.
             */

            winnerDemand =
                IBTHelpers.chooseWinnerAllStrongestNonZeroMustAgree(
                    winnerWithinDemandOverall,
                    winnerWithinDemandPerChange);

            // Print who won.
            if (logger.isLoggable(Level.FINER)) {
                String detailStatement = "[DEMAND  STAGE] Overall: ";
                if (winnerDemand > 0)
                    detailStatement += "this wins";
                else if (winnerDemand < 0)
                    detailStatement += "that wins";
                else
                    detailStatement += "too close to call";
                detailStatement += "(" + winnerDemand + ").";

                logger.logp(Level.FINER, fullClassName, "isBetterThan", detailStatement);
            }
        }

        /*
         * Do change distance if still too close to call.
         */

        final int changeThreshold = 0;

        // Costs are compared only when neither stage decided and at least one check found both
        // sides equally valid. For example, votes of 0 and 0 with continueWithComparison still 0
        // leave winnerChange at 0.
        if (((0 == winnerUtility) &&
            (0 == winnerDemand)) &&
            (0 != continueWithComparison)) {

            // The costs may already exist from a per-change block. Otherwise they are computed
            // here with the same replay and undo of that's pretexts.
            if (false == IBTHelpers.ibtFloatReady(applCostOfChange))
                applCostOfChange = IBTHelpers.ibtGetChangeCost(thisPlaceMapWrapper, pretexts);

            if (false == IBTHelpers.ibtFloatReady(thatApplCostOfChange)) {
                final Pretexts that = thatData.getThatFromOriginalPretexts();
                try {
                    PretextHelpers.doAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                    thatApplCostOfChange =
                        IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter.getMapWrapper(alteredMapData.getAfterModificationMap()), that);
                } finally {
                    PretextHelpers.undoAllChangesInPretexts(alteredMapData.getAfterModificationMap(), that, true);
                }
            }

            // Lower change cost wins under a strict comparison, so equal costs give 0.
            // changeThreshold appears only in the log text and is not applied.
            if (applCostOfChange < thatApplCostOfChange) {
                if (((null != logger) && logger.isLoggable(Level.FINER)))
                    logger.logp(Level.FINER, fullClassName, "isBetterThan",
                        "[CHANGE  STAGE]   Change distance of this is better than that of that " +
                            "(this: " + applCostOfChange + ", that: " + thatApplCostOfChange + ", threshold: " + changeThreshold + ").");

                winnerChange = 1; // This wins
            } else if (thatApplCostOfChange < applCostOfChange) {
                if (((null != logger) && logger.isLoggable(Level.FINER)))
                    logger.logp(Level.FINER, fullClassName, "isBetterThan",
                        "[CHANGE  STAGE]   Change distance of that is better than that of this " +
                            "(this: " + applCostOfChange + ", that: " + thatApplCostOfChange + ", threshold: " + changeThreshold + ").");

                winnerChange = -1; // That wins
            } else { // Too close to call.
                if (((null != logger) && logger.isLoggable(Level.FINER)))
                    logger.logp(Level.FINER, fullClassName, "isBetterThan",
                        "[CHANGE  STAGE]   Change distance of this and that are too close to call " +
                            "(this: " + applCostOfChange + ", that: " + thatApplCostOfChange + ", threshold: " + changeThreshold + ").");

                winnerChange = 0; // Too close to call.
            }

            // The change stage gives only ±1 or 0, so in the final decision it can never count as
            // a strongest win.
            if (logger.isLoggable(Level.FINER)) {
                String detailStatement = "[CHANGE  STAGE] Overall: ";
                if (winnerChange > 0)
                    detailStatement += "this wins";
                else if (winnerChange < 0)
                    detailStatement += "that wins";
                else
                    detailStatement += "too close to call";
                detailStatement += "(" + winnerChange + ").";

                logger.logp(Level.FINER, fullClassName, "isBetterThan", detailStatement);
            }
        }

        /*
         * Determine final winner.
         */

        boolean retval = false; // Assume that is better.

        // Priority order is a strongest utility vote, then a strongest demand vote, then any
        // utility vote, then any demand vote, then the change vote. For example, winnerUtility 1
        // and winnerDemand −2 returns false, because the strongest demand vote outranks the weak
        // utility vote.
        if (1 < Math.abs(winnerUtility))
            retval = (0 < winnerUtility); // Must be strongest winner.

        else if (1 < Math.abs(winnerDemand))
            retval = (0 < winnerDemand); // Must be strongest winner.

        else if (0 < Math.abs(winnerUtility))
            retval = (0 < winnerUtility); // Just must be nonzero. If both nonzero they are both on same side, if one is zero it just says nothing in this stage

        else if (0 < Math.abs(winnerDemand))
            retval = (0 < winnerDemand);

        else if (0 < Math.abs(winnerChange))
            retval = (0 < winnerChange);

        else
            retval = false; // Too close to call.

        // The exit trace records the boolean result, and a false here covers a tie as well as a
        // loss.
        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, "isBetterThan", retval);
        return retval;
    }
}
