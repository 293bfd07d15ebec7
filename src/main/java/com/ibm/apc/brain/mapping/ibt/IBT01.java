/*
 * Decides whether the candidate placement wrapped by thisPMW should be preferred over a competing
 * candidate described by thatData, and returns true only when "this" wins. The decision runs in up
 * to three stages, and each stage ends at +1 (this wins), -1 (that wins) or 0 (too close to call):
 * a utility stage, a satisfied-demand stage that runs only when the DEMANDALSO setting is on, and
 * a change-cost stage. A stage runs only when every earlier stage ended at 0, so the first nonzero
 * stage decides the answer. To measure that's change cost, that's pretexts are applied to the
 * shared after-modification map held in InProgressData and then undone in a finally block.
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

/**
 * Implementation of the isBetterThan algorithm for Brain.
 *
 */

public class IBT01 implements IsBetterThan
{

    /**
     * Serves as the logger name and as the source-class argument of every logp, entering and
     * exiting call, so every record from this class carries the same class name.
     */
    public static final String  fullClassName       = IBT01.class.getName();
    /**
     * Attaching the resource bundle means a message that is a key in the bundle gets localised;
     * under the standard java.util.logging formatter, a literal message that is not a key, like
     * the English strings built below, is printed as given.
     */
    private static final Logger logger              = Logger.getLogger(fullClassName,
                                                            PlaceConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Parameter roles: thisPMW supplies the config thresholds, the application count, this
     * candidate's utility and its satisfied demand; thatData supplies the competitor's precomputed
     * utility, satisfied demand and pretexts; inPData supplies the shared after-modification map
     * and the reference utility; onTheWay holds the pretexts charged to this candidate's change
     * cost. The method returns false whenever every stage that ran ended at 0. That includes the
     * case where the utility stage is undecided, DEMANDALSO is off and both change costs are
     * equal.
     */
    public boolean isBetterThan(
                                final PlaceMapWrapper thisPMW,
                                final IBTDataAboutThat thatData,
                                final InProgressData inPData,
                                final Pretexts onTheWay,
                                final boolean done)
    {
        // Each isLoggable guard in this method keeps the message concatenation and the
        // String.valueOf calls from running when that level is off, so logging costs little on the
        // normal path.
        if (logger.isLoggable(Level.FINER))
            logger.entering(fullClassName, "isBetterThan");
        
        // Config values are unboxed. A setting holding another type throws
        // ClassCastException, and a null one throws NullPointerException, before any comparison
        // runs.
        final boolean demandAlso = thisPMW.getConfig().DEMANDALSO().getValue().booleanValue();
        // This threshold is compared with the per-change utility ratios (distance to the reference
        // utility divided by own change cost). It is not compared with the cost difference that is
        // stored later in utilityDistancePerChange_float, despite the similar name.
        final float utilityDistancePerChange = thisPMW.getConfig().UTILITY_DISTANCE_PER_CHANGE()
                                                       .getValue().floatValue();
        // The utility distance divided by the application count must exceed this value for this to
        // win. When that quotient is negative, its absolute value must reach this value for that
        // to win.
        final float utilityDistancePerAppl = thisPMW.getConfig().UTILITY_DISTANCE_PER_APPL().getValue()
                                                .floatValue();
        // Bars the demand-per-change ratio in the demand stage. After the sign handling there, a
        // positive ratio favours this and a negative ratio favours that.
        final float demandDistancePerChange = thisPMW.getConfig().DEMAND_DISTANCE_PER_CHANGE()
                                                      .getValue().floatValue();
        // Bars the relative demand gain, which is the difference in satisfied demand divided by
        // that's satisfied demand.
        final float demandDistanceOverall = thisPMW.getConfig().DEMAND_DISTANCE_OVERALL().getValue()
                                               .floatValue();

        // The locals set to Float.NEGATIVE_INFINITY here and below (temp, utilityDistance,
        // tmp_float, both change costs and both satisfied-demand totals) are each read only after
        // an IBTHelpers.ibtFloatReady guard that can fill them in. The locals set to -1.0f are
        // always assigned before they are read.
        float temp = Float.NEGATIVE_INFINITY;
        // If the application count is zero, the float division below does not throw; it yields an
        // infinite quotient. Any nonzero distance then clears a finite threshold on the side of
        // its own sign.
        int numAppls = thisPMW.getNumAppls();
        
        // Each winner variable holds +1, -1 or 0 for one test. They start at 0, so a test or stage
        // that never runs counts as "too close to call" in the final cascade.
        int utilityPerApplWinner = 0;
        int utilityPerChangeWinner = 0;
        int demandOverallWinner = 0;
        int demandPerChangeWinner = 0;
        int demandWinner = 0;
        int changeWinner = 0;

        float utilityDistancePerAppl_float = -1.0f;
        float utilityDistance = Float.NEGATIVE_INFINITY;
        float tmp_float = Float.NEGATIVE_INFINITY;
        float utilityDistancePerChange_float = -1.0f;
        float demandDistancePerChange_float = -1.0f;
        float demandDistance = -1.0f;
        float demandDistance_float = -1.0f;
        float changeCost_float = Float.NEGATIVE_INFINITY;
        float thatChangeCost_float = Float.NEGATIVE_INFINITY;
        float thisSatLD_float = Float.NEGATIVE_INFINITY;
        float thatSatLD_float = Float.NEGATIVE_INFINITY;

        // Both candidates' utility objects start null and are fetched behind
        // IBTHelpers.ibtSysUtReady guards. sysUtAfterModOrSlewing is fetched only if the utility
        // stage falls through to its per-change ratio test.
        SystemUtility sysUt1 = null;
        SystemUtility sysUt2 = null;
        SystemUtility sysUtAfterModOrSlewing = null;    
        
        /*
         * First phase: compare this utility with that's using the utility
         * per appl metric.
         */
        if (!IBTHelpers.ibtSysUtReady(sysUt1))
        {
            // This candidate's utility object comes from the application-group subscriber. It is
            // partially initialised from thisPMW's inside map before any distance is taken from
            // it, so the initialisation must stay ahead of getDistance.
            sysUt1 = thisPMW.getApplGroupSubscriber().getSystemUtilityReference();
            sysUt1.partialInitialiseFromMap(thisPMW.getInside());
        }

        if (!IBTHelpers.ibtSysUtReady(sysUt2))
        {
            // That's utility object is used exactly as thatData supplies it; nothing here
            // initialises it.
            sysUt2 = thatData.getSystemUtility();
        }

        if (!IBTHelpers.ibtFloatReady(utilityDistance))
        {
            // The branches below treat a positive distance as favouring this and a negative
            // distance as favouring that. Swapping the receiver and the argument would reverse
            // every verdict of the utility stage.
            utilityDistance = sysUt1.getDistance(sysUt2);
        }

        // An exactly zero distance skips the division and leaves utilityPerApplWinner at 0. That
        // also keeps the per-change test from running. Example: a distance of 2.4 over 8
        // applications gives 0.3; with a threshold of 0.25 this wins, and a distance of -2.4 makes
        // that win. At exactly the threshold the two sides differ: 2.0 over 8 gives 0.25, which
        // does not exceed 0.25, but -0.25 reaches it in absolute value, so that wins.
        if (0 != utilityDistance)
        {
            utilityDistancePerAppl_float = utilityDistance / (float) numAppls;
            if (utilityDistancePerAppl_float > utilityDistancePerAppl)
            {
                utilityPerApplWinner = 1;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(
                                Level.FINER,
                                fullClassName,
                                "isBetterThan",
                                "[UTILITY STAGE]   UtilityDistance per appl of this passes improvement threshold (" +
                                        String.valueOf(utilityDistancePerAppl_float) + " >= " +
                                        String.valueOf(utilityDistancePerAppl) + ").");
            }
            else if (utilityDistancePerAppl_float < 0.0f &&
                     (0.0f - utilityDistancePerAppl_float) >= utilityDistancePerAppl)
            {
                /*
                 * We must make sure the sign is correct: 
                 * utilityDistancePerAppl_float has to be negative, and its
                 * absolute value has to reach the threshold.
                 */
                utilityPerApplWinner = -1;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(
                                Level.FINER,
                                fullClassName,
                                "isBetterThan",
                                "[UTILITY STAGE]   UtilityDistance per appl, that is better than this (abs(" +
                                        String.valueOf(utilityDistancePerAppl_float) + ") >= " +
                                        String.valueOf(utilityDistancePerAppl) + ").");
            }
            else
            {
                utilityPerApplWinner = 0;
                if (logger.isLoggable(Level.FINER))
                    logger.logp(
                                Level.FINER,
                                fullClassName,
                                "isBetterThan",
                                "[UTILITY STAGE]   UtilityDistance per appl of this and that are too " +
                                        "close to call (abs(" + String.valueOf(utilityDistancePerAppl_float) +
                                        ") < " + String.valueOf(utilityDistancePerAppl) + ").");
            }
        }
        else
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(
                            Level.FINER,
                            fullClassName,
                            "isBetterThan",
                            "[UTILITY STAGE]   UtilityDistance per appl of this and that are too " +
                                    "close to call (abs(0) < " + String.valueOf(utilityDistancePerAppl) + ").");
        }

        // At FINEST, both utility objects are dumped in sorted order, with their average utility
        // and completed-job count. The readiness guards are repeated so the dump has both objects
        // available. Nothing in this block assigns a distance or a winner.
        if (logger.isLoggable(Level.FINEST))
        {
            if (!IBTHelpers.ibtSysUtReady(sysUt1))
            {
                sysUt1 = thisPMW.getApplGroupSubscriber().getSystemUtilityReference();
                sysUt1.partialInitialiseFromMap(thisPMW.getInside());
            }
            if (!IBTHelpers.ibtSysUtReady(sysUt2))
            {
                sysUt2 = thatData.getSystemUtility();
            }

            logger
                .logp(Level.FINEST, fullClassName, "isBetterThan",
                    "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
            Map sorted = sysUt1.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "  thisUtility:");
            IBTHelpers.dumpUtility(sorted, logger, fullClassName, "isBetterThan");
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    Average: " + sysUt1.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    # complete jobs: " + sysUt1.getCompletedJobs());
            sorted = sysUt2.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "  thatUtility:");
            IBTHelpers.dumpUtility(sorted, logger, fullClassName, "isBetterThan");
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    Average: " + sysUt2.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, "isBetterThan", "    # complete jobs: " + sysUt2.getCompletedJobs());
        }

        // The per-change test runs only once the per-appl test has picked a side. Its verdict is
        // then combined with that side, so a gain in utility also has to hold up against the
        // number of changes needed to get it.
        if (0 != utilityPerApplWinner)
        {
            // These guards repeat the ones at the start of the method, so the distance and both
            // utility objects are in hand on whatever path reaches this point.
            if (!IBTHelpers.ibtSysUtReady(sysUt1))
            {
                sysUt1 = thisPMW.getApplGroupSubscriber().getSystemUtilityReference();
                sysUt1.partialInitialiseFromMap(thisPMW.getInside());
            }
            if (!IBTHelpers.ibtSysUtReady(sysUt2))
            {
                sysUt2 = thatData.getSystemUtility();
            }
            if (!IBTHelpers.ibtFloatReady(utilityDistance))
            {
                utilityDistance = sysUt1.getDistance(sysUt2);
            }
            if (!IBTHelpers.ibtFloatReady(changeCost_float))
            {
                // This candidate's change cost is computed from its own map wrapper together with
                // the onTheWay pretexts.
                changeCost_float = IBTHelpers.ibtGetChangeCost(thisPMW, onTheWay);
            }
            if (!IBTHelpers.ibtFloatReady(thatChangeCost_float))
            {
                try
                {
                    // Step order matters: that's pretexts are applied to the after-modification
                    // map first, then a wrapper of the modified map is obtained and costed, and
                    // then the finally block undoes the same pretexts. Because the undo sits in
                    // finally, it runs even when ibtGetChangeCost throws, so the map shared
                    // through inPData is not left carrying that's changes.
                    PretextHelpers.doAllChangesInPretexts(inPData
                                                               .getAfterModificationMap(),
                                                           thatData
                                                               .getThatFromOriginalPretexts(), true);
                    // The wrapper must be obtained after the pretexts have been applied, so that
                    // the cost reflects the map as that would leave it.
                    thatChangeCost_float = IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter
                                                                          .getMapWrapper(inPData
                                                                              .getAfterModificationMap()),
                            thatData.getThatFromOriginalPretexts());
                }
                finally
                {
                    PretextHelpers.undoAllChangesInPretexts(inPData
                                                                 .getAfterModificationMap(),
                                                            thatData
                                                                 .getThatFromOriginalPretexts(), true);
                }
            }
            // Despite its name, this variable holds the cost difference, this minus that. A zero
            // or negative value means this needs no more changes than that. Example: costs of 4
            // and 6 give -2, so any positive utility distance lets this win outright in the next
            // test.
            utilityDistancePerChange_float = changeCost_float - thatChangeCost_float;
            // When the utility verdict and the cost difference point the same way, the sign test
            // settles it. Otherwise the code falls through to the ratio test below.
            if ((utilityDistance > 0) && (utilityDistancePerChange_float <= 0))
            {
                utilityPerChangeWinner = 1;
                if (logger.isLoggable(Level.FINER))
                    logger
                    .logp(
                                Level.FINER,
                                fullClassName,
                                "isBetterThan",
                        "[UTILITY STAGE]   UtilityDistance of this is better than that, and "
                        + "this has same or fewer changes.");
            }
            else if ((utilityDistance < 0) && (utilityDistancePerChange_float >= 0))
            {
                utilityPerChangeWinner = -1;
                if (logger.isLoggable(Level.FINER))
                    logger
                    .logp(
                                Level.FINER,
                                fullClassName,
                                "isBetterThan",
                        "[UTILITY STAGE]   UtilityDistance of that is better than this, and "
                        + "that has same or fewer changes.");
            }
            else
            {
                // Reached when utility and cost disagree, for example when this has the better
                // utility but needs more changes. Each candidate's distance to the reference
                // utility is divided by its own change cost, and this is tested first, so this
                // wins if both ratios pass. Example: temp 3.0 over cost 6 gives 0.5, and tmp_float
                // 1.0 over cost 4 gives 0.25. With a threshold of 0.4, this wins.
                if (0 != utilityDistance)
                {
                    if (!IBTHelpers.ibtSysUtReady(sysUtAfterModOrSlewing))
                    {
                        // Both candidates are measured against the same reference utility, taken
                        // from inPData.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi,
                        // so their ratios can be compared directly.
                        sysUtAfterModOrSlewing = inPData.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
                    }
                    if (!IBTHelpers.ibtFloatReady(temp))
                    {
                        temp = sysUt1.getDistance(sysUtAfterModOrSlewing);
                    }
                    if (!IBTHelpers.ibtFloatReady(tmp_float))
                    {
                        tmp_float = sysUt2.getDistance(sysUtAfterModOrSlewing);
                    }
                    /*
                     * The distances for this and that need to be normalized by
                     * the change cost of this and that respectively.
                     */
                    demandDistancePerChange_float = temp / changeCost_float;
                    tmp_float = tmp_float / thatChangeCost_float;
                    /*
                     * does this pass the bar of improvement?
                     */
                    if (demandDistancePerChange_float > utilityDistancePerChange)
                    {
                        utilityPerChangeWinner = 1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[UTILITY STAGE]   UtilityDistance per change of this passes improvement threshold (" +
                                                                String.valueOf(demandDistancePerChange_float) +
                                                                " >= " +
                                                                String.valueOf(utilityDistancePerChange) + ").");
                    }
                    else if (tmp_float > utilityDistancePerChange)
                    {
                        utilityPerChangeWinner = -1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[UTILITY STAGE]   UtilityDistance per change of that passes improvement threshold (" +
                                                                String.valueOf(tmp_float) + " >= " +
                                                                String.valueOf(utilityDistancePerChange) + ").");
                    }
                    else
                    {
                        utilityPerChangeWinner = 0;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[UTILITY STAGE]   UtilityDistance per change of this and that are too " +
                                                                "close to call (this (" +
                                                                String.valueOf(demandDistancePerChange_float) +
                                                                "), that (" + String.valueOf(tmp_float) + ")).");
                    }
                }
                else
                {
                    if (logger.isLoggable(Level.FINER))
                        logger
                                          .logp(
                                                    Level.FINER,
                                                    fullClassName,
                                                    "isBetterThan",
                                                    "[UTILITY STAGE]   UtilityDistance per change of this and that are too " +
                                                            "close to call (abs(0) < " +
                                                            String.valueOf(utilityDistancePerChange) + ").");
                }
            }
        }

        // The two utility verdicts are merged into one signed result. Only its sign is read
        // afterwards. When the per-appl test was 0, the per-change verdict is still its initial 0.
        int winner = IBTHelpers.chooseWinnerAllMustAgree(utilityPerApplWinner, utilityPerChangeWinner);

        if (logger.isLoggable(Level.FINER))
        {
            String res = "";
            if (winner > 0)
                res = "this wins";
            else if (winner < 0)
                res = "that wins";
            else
                res = "too close to call";
            logger.logp(Level.FINER, fullClassName, "isBetterThan", "[UTILITY STAGE] Overall: " + res + ".");
        }

        // The demand and change-cost stages run only when the utility stage came out undecided. A
        // decided utility stage is final.
        if (0 == winner)
        {
            // With DEMANDALSO off, the demand stage is skipped and demandWinner stays 0, so the
            // change-cost stage decides.
            if (demandAlso)
            {
                if (!IBTHelpers.ibtFloatReady(thisSatLD_float))
                {
                    thisSatLD_float = thisPMW.getTotalSatisifiedLDDemand();
                }
                if (!IBTHelpers.ibtFloatReady(thatSatLD_float))
                {
                    thatSatLD_float = thatData.getTotalSatLD();
                }
                // A positive difference means this satisfies more demand than that.
                demandDistance = thisSatLD_float - thatSatLD_float;
                if (0 != demandDistance)
                {
                    // The gain is taken relative to that's total. Example: 110 against 100 gives
                    // 0.1, so with a threshold of 0.05 this wins, while 90 against 100 gives -0.1
                    // and that wins. A zero total for that, with a nonzero difference, gives an
                    // infinite ratio, which clears any finite threshold on the side of its sign.
                    demandDistance_float = demandDistance / thatSatLD_float;
                    if (demandDistance_float > demandDistanceOverall)
                    {
                        demandOverallWinner = 1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND  STAGE]   DemandDistance overall of this passes improvement threshold (" +
                                                                String.valueOf(demandDistance_float) +
                                                                " >= " +
                                                                String.valueOf(demandDistanceOverall) +
                                                                ").");
                    }
                    else if (demandDistance_float < 0.0f &&
                             (0.0f - demandDistance_float) >= demandDistanceOverall)
                    {
                        /*
                         * A negative demandDistance_float means that may be
                         * better, so its absolute value is tested against the
                         * threshold.
                         */
                        demandOverallWinner = -1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND  STAGE]   DemandDistance overall, that is better than this (abs(" +
                                                                String.valueOf(demandDistance_float) +
                                                                ") >= " +
                                                                String.valueOf(demandDistanceOverall) +
                                                                ").");
                    }
                    else
                    {
                        demandOverallWinner = 0;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND  STAGE]   DemandDistance overall of this and that are too " +
                                                                "close to call (abs(" +
                                                                String.valueOf(demandDistance_float) +
                                                                ") < " + String.valueOf(demandDistanceOverall) +
                                                                ").");
                    }
                }
                else
                {
                    if (logger.isLoggable(Level.FINER))
                        logger
                                          .logp(
                                                    Level.FINER,
                                                    fullClassName,
                                                    "isBetterThan",
                                                    "[DEMAND  STAGE]   DemandDistance overall of this and that are too " +
                                                            "close to call (abs(0) < " +
                                                            String.valueOf(demandDistanceOverall) + ").");
                }

                // As in the utility stage, the per-change demand test runs only after the overall
                // demand test has picked a side. The demand difference is recomputed from the same
                // two totals.
                if (0 != demandOverallWinner)
                {
                    if (!IBTHelpers.ibtFloatReady(thisSatLD_float))
                    {
                        thisSatLD_float = thisPMW.getTotalSatisifiedLDDemand();
                    }
                    if (!IBTHelpers.ibtFloatReady(thatSatLD_float))
                    {
                        thatSatLD_float = thatData.getTotalSatLD();
                    }
                    demandDistance = thisSatLD_float - thatSatLD_float;
                    // The same guarded cost computations as in the utility stage. Values that were
                    // already produced there are reused when the guards report them ready.
                    if (!IBTHelpers.ibtFloatReady(changeCost_float))
                    {
                        changeCost_float = IBTHelpers.ibtGetChangeCost(thisPMW, onTheWay);
                    }
                    if (!IBTHelpers.ibtFloatReady(thatChangeCost_float))
                    {
                        try
                        {
                            PretextHelpers.doAllChangesInPretexts(inPData
                                                                       .getAfterModificationMap(),
                                                                   thatData
                                                                       .getThatFromOriginalPretexts(),
                                                                   true);
                            thatChangeCost_float = IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter
                                                                                  .getMapWrapper(inPData
                                                                                      .getAfterModificationMap()),
                                    thatData.getThatFromOriginalPretexts());
                        }
                        finally
                        {
                            PretextHelpers.undoAllChangesInPretexts(inPData
                                                                         .getAfterModificationMap(),
                                                                    thatData
                                                                         .getThatFromOriginalPretexts(),
                                                                    true);
                        }
                    }
                    // The variable now holds the cost difference, this minus that, with the same
                    // sign meaning as in the utility stage.
                    demandDistancePerChange_float = changeCost_float - thatChangeCost_float;
                    // When demand and change cost agree in sign, this decides; otherwise the ratio
                    // test that follows does.
                    if ((demandDistance > 0) &&
                        (demandDistancePerChange_float <= 0))
                    {
                        demandPerChangeWinner = 1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND STAGE]   DemandDistance of this is better than that, and "
                                                                + "this has same or fewer changes.");
                    }
                    else if ((demandDistance < 0) &&
                             (demandDistancePerChange_float >= 0))
                    {
                        demandPerChangeWinner = -1;
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND STAGE]   DemandDistance of that is better than this, and "
                                                                + "that has same or fewer changes.");
                    }

                    /*
                     * Watch that we're careful about switching the sign of the
                     * distances. Note that this version of demandPerChange
                     * could be negative. So we're careful about comparing
                     * things that are negative with things that are positive.
                     */
                    else if (0.0f != demandDistance)
                    {
                        if (0.0f != demandDistancePerChange_float)
                        {
                            demandDistancePerChange_float = demandDistance /
                                                            demandDistancePerChange_float;
                            if (demandDistance < 0.0)
                            {
                                /*
                                 * Because demandDistance is negative, the
                                 * sign is flipped through the subtraction from
                                 * zero. Then the sign on
                                 * demandDistancePerChange_float reflects
                                 * the true distance.
                                 */
                                demandDistancePerChange_float = 0.0f -
                                                                demandDistancePerChange_float;
                            }
                            // Example: a demand difference of 10 with a cost difference of 5 gives
                            // 2, and with a threshold of 1.5 this wins. A demand difference of -10
                            // with a cost difference of -4 gives 2.5, which is negated to -2.5;
                            // its absolute value reaches 1.5, so that wins.
                            if (demandDistancePerChange_float > demandDistancePerChange)
                            {
                                demandPerChangeWinner = 1;
                                if (logger.isLoggable(Level.FINER))
                                    logger
                                                          .logp(
                                                                    Level.FINER,
                                                                    fullClassName,
                                                                    "isBetterThan",
                                                                    "[DEMAND  STAGE]   DemandDistance per change of this passes improvement threshold (" +
                                                                            String.valueOf(demandDistancePerChange_float) +
                                                                            " >= " +
                                                                            String
                                                                                .valueOf(demandDistancePerChange) +
                                                                            ").");
                            }
                            else if (demandDistancePerChange_float < 0.0f &&
                                     (0.0f - demandDistancePerChange_float) >= demandDistancePerChange)
                            {
                                demandPerChangeWinner = -1;
                                if (logger.isLoggable(Level.FINER))
                                    logger
                                                          .logp(
                                                                    Level.FINER,
                                                                    fullClassName,
                                                                    "isBetterThan",
                                                                    "[DEMAND  STAGE]   DemandDistance per change, that is better than this (abs(" +
                                                                            String.valueOf(demandDistancePerChange_float) +
                                                                            ") >= " +
                                                                            String
                                                                                .valueOf(demandDistancePerChange) +
                                                                            ").");
                            }
                            else
                            {
                                demandPerChangeWinner = 0;
                                if (logger.isLoggable(Level.FINER))
                                    logger
                                                          .logp(
                                                                    Level.FINER,
                                                                    fullClassName,
                                                                    "isBetterThan",
                                                                    "[DEMAND  STAGE]   DemandDistance per change of this and that are too " +
                                                                            "close to call (abs(" +
                                                                            String
                                                                                .valueOf(demandDistancePerChange_float) +
                                                                            ") < " +
                                                                            String
                                                                                .valueOf(demandDistancePerChange) +
                                                                            ").");
                            }
                        }
                        else
                        {
                            /*
                             * The change costs of this and that are equal,
                             * so the tie is broken based on raw demand.
                             */
                            if (demandDistance > 0.0f)
                            {
                                demandPerChangeWinner = 1;
                                if (logger.isLoggable(Level.FINER))
                                    logger
                                                          .logp(
                                                                    Level.FINER,
                                                                    fullClassName,
                                                                    "isBetterThan",
                                                                    "[DEMAND  STAGE]   DemandDistance per change, tie, this has " +
                                                                            "better demand than that (" +
                                                                            String
                                                                                .valueOf(demandDistance) +
                                                                            " > 0).");
                            }
                            else
                            {
                                demandPerChangeWinner = -1;
                                if (logger.isLoggable(Level.FINER))
                                    logger
                                                          .logp(
                                                                    Level.FINER,
                                                                    fullClassName,
                                                                    "isBetterThan",
                                                                    "[DEMAND  STAGE]   DemandDistance per change, tie, that has " +
                                                                            "better demand than this (" +
                                                                            String
                                                                                .valueOf(demandDistance) +
                                                                            " < 0).");
                            }
                        }
                    }
                    else
                    {
                        if (logger.isLoggable(Level.FINER))
                            logger
                                              .logp(
                                                        Level.FINER,
                                                        fullClassName,
                                                        "isBetterThan",
                                                        "[DEMAND  STAGE]   DemandDistance per change of this and that are too " +
                                                                "close to call (abs(0) < " +
                                                                String.valueOf(demandDistancePerChange) + ").");
                    }
                }

                // Both demand verdicts are merged into one signed result, read only by its sign
                // below and in the final cascade.
                demandWinner = IBTHelpers.chooseWinnerAllMustAgree(demandOverallWinner, demandPerChangeWinner);

                if (logger.isLoggable(Level.FINER))
                {
                    String res = "";
                    if (demandWinner > 0)
                        res = "this wins";
                    else if (demandWinner < 0)
                        res = "that wins";
                    else
                        res = "too close to call";
                    logger.logp(Level.FINER, fullClassName, "isBetterThan", "[DEMAND  STAGE] Overall: " +
                                                                            res + ".");
                }
            }

            /*
             * If the winner is still ambiguous, just compare on change cost.
             */
            if (0 == demandWinner)
            {
                // The change-cost stage also runs when DEMANDALSO is off. It reuses any cost
                // already computed by an earlier stage and otherwise uses the same apply, cost and
                // undo sequence on the shared map.
                if (!IBTHelpers.ibtFloatReady(changeCost_float))
                {
                    changeCost_float = IBTHelpers.ibtGetChangeCost(thisPMW, onTheWay);
                }
                if (!IBTHelpers.ibtFloatReady(thatChangeCost_float))
                {
                    try
                    {
                        PretextHelpers
                                      .doAllChangesInPretexts(inPData
                                                                  .getAfterModificationMap(), thatData
                                                                  .getThatFromOriginalPretexts(),
                                                              true);
                        thatChangeCost_float = IBTHelpers
                                                        .ibtGetChangeCost(
                                                                              PlaceMapUpconverter
                                                                                  .getMapWrapper(inPData
                                                                                      .getAfterModificationMap()),
                                                                              thatData
                                                                                  .getThatFromOriginalPretexts());
                    }
                    finally
                    {
                        PretextHelpers
                                      .undoAllChangesInPretexts(inPData
                                                                    .getAfterModificationMap(), thatData
                                                                    .getThatFromOriginalPretexts(), true);
                    }
                }
                // The lower change cost wins. Example: costs of 3 and 5 make this win. Equal
                // costs, or a NaN on either side (which fails both comparisons), leave
                // changeWinner at 0.
                if (changeCost_float < thatChangeCost_float)
                {
                    changeWinner = 1;
                    if (logger.isLoggable(Level.FINER))
                        logger
                                          .logp(
                                                    Level.FINER,
                                                    fullClassName,
                                                    "isBetterThan",
                                                    "[CHANGE  STAGE]   Change distance of this is better than that of that (this=" +
                                                            String.valueOf(changeCost_float) + ",that=" +
                                                            String.valueOf(thatChangeCost_float) + ").");
                }
                else if (thatChangeCost_float < changeCost_float)
                {
                    changeWinner = -1;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, "isBetterThan",
                            "[CHANGE  STAGE]   Change distance of that is better than that of this (this=" +
                                    String.valueOf(changeCost_float) + ",that=" +
                                    String.valueOf(thatChangeCost_float) + ").");
                }
                else
                {
                    changeWinner = 0;
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, "isBetterThan",
                            "[CHANGE  STAGE]   Change distance of this and that are too close to call (this=" +
                                    String.valueOf(changeCost_float) + ",that=" +
                                    String.valueOf(thatChangeCost_float) + ").");
                }

                if (logger.isLoggable(Level.FINER))
                {
                    String res = "";
                    if (changeWinner > 0)
                        res = "this wins";
                    else if (changeWinner < 0)
                        res = "that wins";
                    else
                        res = "too close to call";
                    logger.logp(Level.FINER, fullClassName, "isBetterThan", "[CHANGE  STAGE] Overall: " + res +
                                                                            ".");
                }
            }
        }

        // The first nonzero result among the utility, demand and change-cost stages decides. Later
        // stages run only when the earlier ones ended at 0, so this amounts to taking the sign of
        // the deciding stage.
        boolean result = false;
        if (winner > 0)
            result = true;
        else if (winner < 0)
            result = false;
        else if (demandWinner > 0)
            result = true;
        else if (demandWinner < 0)
            result = false;
        else if (changeWinner > 0)
            result = true;
        else if (changeWinner < 0)
            result = false;
        else; // if everything is too close to call, we say NO
        // exiting pairs with the entering call above, but it is logged only on a normal return. An
        // exception from the config values or the cost helpers skips it.
        if (logger.isLoggable(Level.FINER))
            logger.exiting(fullClassName, "isBetterThan", result ? Boolean.TRUE
                    : Boolean.FALSE);
        // True means this should be preferred over that; false covers both "that wins" and "too
        // close to call".
        return result;
    }

}
