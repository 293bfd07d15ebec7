package com.ibm.apc.brain;

import com.ibm.apc.brain.mapping.CapacityHelpers;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapInside;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PretextHelpers;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.changes.pretext.impl.PretextOverallPerformanceImpl;
import com.ibm.apc.brain.mapping.changes.pretext.impl.PretextScratchImpl;
import com.ibm.apc.brain.mapping.changes.pretexts.impl.PretextsImpl;
import com.ibm.apc.brain.pinning.Pinning;
import com.ibm.apc.brain.pinning.PinningFactory;
import com.ibm.apc.brain.subscriber.GroupSubscriber;
import com.ibm.apc.brain.subscriber.SmallestApplSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByMaxStoppingUtility;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByLIDdemand;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByUtility;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utils.ScoreConstraintViolations;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.versioner.Versioner;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceConstants;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.helpers.PlaceMapHelpers;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main placement methods (plural).
 * 
 */
public class Placement {

    /**
     * Full class name, used only to obtain the logger.
     */
    private final static String fullClassName = Placement.class.getName();
    /**
     * Passed as the source-class argument of every logp, entering and exiting call in this class;
     * java.util.logging accepts a null source class.
     */
    private final static String className = null;
    /**
     * Shared by all methods here, with messages looked up through the resource bundle named by
     * PlaceConstants.RESOURCE_BUNDLE_NAME. Nearly every log call is guarded by isLoggable, so the
     * costly string building and capacity queries inside them run only when that level is enabled.
     */
    private final static Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Main place method.
     * 
     * @param beforeMapOrig
     *     Placement map to base placement changes from.
     * @return
     *     Object containing all possible return values.
     */
    public static InAndOutPlaceMaps place(PlaceMap beforeMapOrig) {
        // Capping is on, so placeWorker runs capMap on the working map after the initial
        // stop-constraint slewing and before the rounds start.
        return placeGate(beforeMapOrig, true);
    }
    
    /**
     * Slewing method to convert placement map to the best known no-change
     * placement map.
     * 
     * @param beforeMapOrig
     *     Placement map to base placement changes from.
     * @return
     *     Object containing all possible return values.
     */
    public static InAndOutPlaceMaps slew(PlaceMap beforeMapOrig) {
        InAndOutPlaceMaps inAndOut;
        
        // Same bypass test as placeGate: with no applications or no bottom-level container
        // instances there is nothing to slew, so the single input object serves as the in,
        // after-modification and out map.
        if ((0 == beforeMapOrig.getNumAppls()) ||
            (0 == beforeMapOrig.getNumCntrInstsBottom())) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "slew",
                    "There are zero applications and/or nodes, duping input and bypassing algorithm.");
            }
            inAndOut = new InAndOutPlaceMaps();
            inAndOut.setInMap(beforeMapOrig);
            inAndOut.setAfterModificationMap(beforeMapOrig);
            inAndOut.setOutMap(beforeMapOrig);
        } else {
            // Every other input takes the full warm-up and slewing path, which builds separate
            // copies of the map.
            inAndOut = slewWorker(beforeMapOrig);
        }
        
        return inAndOut;
    }

    /**
     * Runs warmUpForPlace without an input dump, because the prefix is null, and then a single
     * doSlewStartConstraints pass on the working map, measured against an upconverted view of the
     * after-modification map. The working map's place map becomes the out map, and the changes
     * recorded by the slewing become the result's pretexts.
     */
    private static InAndOutPlaceMaps slewWorker(PlaceMap beforeMapOrig) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(className, "slewWorker");
        }
        // workingMap is the map that gets modified; warmUpForPlace duplicates its state into the
        // in map before any change is made.
        PlaceMapInside workingMap = PlaceMapUpconverter.upconvertMap(beforeMapOrig);
        InAndOutPlaceMaps inAndOut = warmUpForPlace(workingMap, null);
        Pretexts pretexts = new PretextsImpl();
        
        {
            // topMap is the fixed reference that the slewing compares against; it wraps the
            // after-modification map, which warmUpForPlace copies separately only when coalescing
            // changed something or initial construction was complete.
            PlaceMapInside topMap = PlaceMapUpconverter.upconvertMap(inAndOut.getAfterModificationMap());
            Slewing slewing = new Slewing(workingMap, topMap);
            // youMayGo sits in finally, so the Slewing object is released even when a slewing step
            // throws; its pretexts are copied only after the step has completed normally.
            try {
                slewing.doSlewStartConstraints();
                pretexts.addAll(slewing.getPretextsPointer());
            } finally {
                slewing.youMayGo();
            }
        }
        inAndOut.setOutMap(workingMap.getPlaceMap());
        // The change-ID creator comes from the working map's configuration, so the IDs attached to
        // the pretexts come from the same factories the working map uses.
        inAndOut.setPretexts(pretexts, workingMap.getConfig().getNameFactories().getChangeIDCreator());

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(className, "slewWorker");
        }
        return inAndOut;
    }

    /**
     * No-cap flavor of the place method (top level).
     * 
     * @param beforeMapOrig
     *     Placement map to base placement changes from.
     * @return
     *     Object containing all possible return values.
     */
    public static InAndOutPlaceMaps placeNoCap(PlaceMap beforeMapOrig) {
        // Same path as place, except that capMap is not applied before the rounds.
        return placeGate(beforeMapOrig, false);
    }
    
    /**
     * Cap LD all extant applications' loads.
     * 
     * @param map Placement map to manipulate
     * 
     * @return Reference to passed-in map
     */
    public static PlaceMap capMap(PlaceMap map) {
        // capLDDemand works through the upconverted wrapper, yet the method returns the PlaceMap
        // argument and not the wrapper, so callers keep using their own reference.
        PlaceMapInside upconverted = PlaceMapUpconverter.upconvertMap(map);
        upconverted.capLDDemand();
        
        return map;
    }

    private static InAndOutPlaceMaps placeGate(PlaceMap beforeMapOrig,
            boolean capLoad) {
        InAndOutPlaceMaps inAndOut;
        // Either count at zero skips the whole algorithm; for example, a map with five
        // applications but no bottom container instances is returned as it came.
        if (0 == beforeMapOrig.getNumAppls()
                || 0 == beforeMapOrig.getNumCntrInstsBottom()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "placeGate",
                        "There are zero applications and/or nodes, duping input and bypassing algorithm.");
            }
            inAndOut = new InAndOutPlaceMaps();
            inAndOut.setInMap(beforeMapOrig);
            inAndOut.setAfterModificationMap(beforeMapOrig);
            inAndOut.setOutMap(beforeMapOrig);
            // Unlike the bypass in slew, this one attaches an empty pretexts container, using the
            // map's own change-ID creator.
            inAndOut.setPretexts(new PretextsImpl(), beforeMapOrig.getConfig().getNameFactories().getChangeIDCreator());
        } else {
            inAndOut = placeWorker(beforeMapOrig, capLoad);
        }

        return inAndOut;        
    }
    
    /**
     * Prepares the working map for a run and builds the result holder with its in and
     * after-modification maps set; the out map and pretexts are left for the caller. A null
     * dumpLogPrefix suppresses the input dump. Both placeWorker and slewWorker call this before
     * creating any Slewing object, because topMap is built from the after-modification map that
     * this method sets.
     */
    private static InAndOutPlaceMaps warmUpForPlace(PlaceMapInside workingMap,
            String dumpLogPrefix) {
        // Cached values from any earlier use of this map are discarded, so later queries reflect
        // its current contents.
        workingMap.emptyCaches();

        InAndOutPlaceMaps inAndOut = new InAndOutPlaceMaps();
        // The copy is made before coalescing, so the in map keeps the state exactly as received.
        PlaceMap beforeMap = workingMap.getPlaceMap().dup();
        inAndOut.setInMap(beforeMap);
        // Read before coalescing can change the map; together with didCoalesce it decides below
        // whether a separate after-modification copy is needed.
        boolean beforeIsIc = workingMap.getPlaceMap().initialConstructionIsComplete();

        // Registered on the working map's subscriber manager before coalescing and group
        // finalisation, so it sees the changes those steps make.
        workingMap.getSubscriberManager().addSubscriber(
                new ApplGroupSubscriber(workingMap));

        if (null != dumpLogPrefix) {
            workingMap.dropMapDump(logger, Level.FINE, className, dumpLogPrefix,
                    "**BEGIN PLACEMENT INPUT DUMP**",
                    "**END PLACEMENT INPUT DUMP**");
        }
        // coalesce reports whether it changed the map, and every group wrapper is then finalised
        // against the coalesced map.
        boolean didCoalesce = JobQueueReducer.coalesce(workingMap);
        for (ApplGroupWrapper agw : workingMap.getApplGroupWrapperList()) {
            agw.finalizer(workingMap);
        }

        // When neither coalescing nor completed initial construction applies, the in map object is
        // reused as the after-modification map instead of being duplicated a second time.
        if (didCoalesce || beforeIsIc) { /* Need to dup? */
            PlaceMap afterModificationMap = workingMap.getPlaceMap().dup();
            inAndOut.setAfterModificationMap(afterModificationMap);
        } else {
            inAndOut.setAfterModificationMap(inAndOut.getInMap());
        }

        return inAndOut;
    }
    
    /**
     * Performs the full placement. After warm-up and an initial stop-constraint slewing, it runs
     * up to ROUNDS rounds, each of which replaces the load matrix, tries pinned and unpinned
     * placements on copies, and keeps the best map. A final slewing sequence then runs on the kept
     * map, whose place map and accumulated pretexts form the result. Every comparison uses topMap,
     * the after-modification map, as its baseline.
     */
    private static InAndOutPlaceMaps placeWorker(PlaceMap beforeTopMapOrig,
            boolean capLoad) {
        PlaceMapInside workingMap = PlaceMapUpconverter.upconvertMap(beforeTopMapOrig);
        // The "placeWorker" prefix makes warmUpForPlace dump the input map at FINE.
        InAndOutPlaceMaps inAndOut = warmUpForPlace(workingMap, "placeWorker");
        PlaceConfig config = workingMap.getConfig();
        // Holds the map kept by an earlier round; it is null throughout round 0, which turns off
        // both the no-improvement exit and the black-box comparison in that round.
        PlaceMapInside bestSoFar = null;
        // Baseline for every isBetterThan call and for the final placement change count; it is
        // never modified here.
        PlaceMapInside topMap = PlaceMapUpconverter
                .upconvertMap(inAndOut.getAfterModificationMap());

        /* Allocate pretexts container */
        Pretexts pretexts = new PretextsImpl();

        { /* slew to unconstrained */
            // Stop constraints are slewed before any round, and their changes are added to
            // pretexts first, so they come before every later change in the result.
            Slewing slewing = new Slewing(workingMap, topMap);
            try {
                slewing.doSlewStopConstraints();
                pretexts.addAll(slewing.getPretextsPointer());
            } finally {
                slewing.youMayGo();
            }
        }

        // Capping happens after the stop-constraint slewing, so it applies to the slewed map.
        if (capLoad) {
            capMap(workingMap.getPlaceMap());
        }

        // ROUNDS must hold an Integer, and its value is re-read at each test. The loop can also
        // end early on no improvement, on a rejected black-box round, or on a sufficient solution.
        for (int i = 0; i < ((Integer)config.ROUNDS().getValue()); i++) {
            // Best map and matching pretext for the current round; both are reset each round and
            // always set together.
            PlaceMapInside bestSoFarThisRound = null;
            Pretext bestThisRoundPretext = null;

            {
                // Each round starts by replacing the load matrix on workingMap, and BLACK_BOX_VMS
                // selects the VM-shares variant; both get LOAD_SHIFT as the second flag. The
                // pretext is added only when it recorded at least one change.
                Pretext pretext = new PretextOverallPerformanceImpl(
                    workingMap.getConfig().getNameFactories().getChangeIDCreator());
                if ((Boolean)config.BLACK_BOX_VMS().getValue()) {
                    workingMap.replaceLoadMatrixVMShares(true,
                            (Boolean)config.LOAD_SHIFT().getValue(), pretext);
                } else {
                    workingMap.replaceLoadMatrix(true,
                            (Boolean)config.LOAD_SHIFT().getValue(), pretext);
                }
                if (pretext.size() > 0) {
                    pretexts.add(pretext);
                }
            }
            // Unlike the round dumps below, this call is not guarded by isLoggable, so dropMapDump
            // receives the level and decides for itself.
            workingMap
            .dropMapDump(
                logger,
                Level.FINEST,
                className,
                "placeWorker",
                    "**START AFTER-REPLACELOADMATRIX DUMP**",
                    "**END AFTER-REPLACELOADMATRIX DUMP**");

            // The extra after-initial-replacement slewing runs only once, right after the first
            // load-matrix replacement.
            if (0 == i) {
                Slewing slewing = new Slewing(workingMap, topMap);
                try {
                    slewing.doSlewAfterInitialReplaceLoadMatrix();
                    pretexts.addAll(slewing.getPretextsPointer());
                } finally {
                    slewing.youMayGo();
                }
            }

            // The try covers the entire round, so the finally block dumps the round output even
            // when the round is left through a break or an exception.
            try {
                if (logger.isLoggable(Level.FINEST)) {
                    workingMap.dropMapDump(logger, Level.FINEST, className,
                            "placeWorker",
                    String.format("**START BRAIN ROUND %03d INPUT DUMP**", i),
                    PlaceConstants.NEWLINE
                            + String.format("**END BRAIN ROUND %03d INPUT DUMP**",
                                    i));

                    logger.logp(Level.FINEST, className, "placeWorker",
                    "Total   satisfied load: " + workingMap.getTotalSatisifiedLDDemand());
                    logger.logp(Level.FINEST, className, "placeWorker",
                    "Total unsatisfied load: " + workingMap.getTotalUnsatisifiedLDDemand());
                }

                // Set only by a sufficient pinned attempt, which both skips the remaining attempts
                // and ends the rounds after the result is recorded.
                boolean isSufficientSoFar = false;
                Pretext withEverythingPretext = null;

                /* Left early when a pinned solution is already sufficient */
                pinningAttempts: {
                    // Pinned attempts are made only in round 0 and only when PINALL is set; later
                    // rounds make only the no-pinning attempt.
                    if (0 == i) {
                        if ((Boolean)config.PINALL().getValue()) {
                            Collection anywhere = workingMap.getApplInstList();
                            // With no application instances there is nothing to pin, so both
                            // pinned attempts are skipped and control falls through to the
                            // no-pinning attempt.
                            if (0 == anywhere.size()) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger
                                            .logp(Level.FINER, className,
                                                    "placeWorker",
                                                    "(Round " + i
                                                            + ") No application instances, skipping pinning all"
                                                            + " and pinning non-idle solutions.");
                                }
                            } else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger
                                            .logp(Level.FINER, className,
                                                    "placeWorker",
                                                    "(Round "
                                                            + i
                                                            + ") Attempting solution"
                                                            + " pinning all instances"
                                                            + " (slewing will still be performed).");
                                }
                                // Each attempt works on its own dup of workingMap, so all attempts
                                // in a round start from the same state, and workingMap stays
                                // untouched until the winner is copied back.
                                PlaceMapInside copyBeforePin = workingMap.dup();

                                withEverythingPretext = new PretextOverallPerformanceImpl(
                                    copyBeforePin.getConfig().getNameFactories().getChangeIDCreator());
                                // The everything-pinner is built on the copy it will constrain,
                                // not on workingMap.
                                Pinning pinning = PinningFactory
                                        .createEverythingPinner(copyBeforePin);
                                // capLoad is false for every attempt; any capping was already done
                                // once on workingMap before the rounds.
                                bestSoFarThisRound = placementChange(
                                        topMap, copyBeforePin, pinning,
                                        false, withEverythingPretext);
                                bestThisRoundPretext = withEverythingPretext;
                                bestSoFarThisRound.dropMapDump(logger,
                                        Level.FINEST, className, "placeWorker",
                                        String.format(
                                                "**START PINNING %s OUTPUT DUMP**",
                                                "EVERYTHING"), String.format(
                                                "**END PINNING %s OUTPUT DUMP**",
                                                "EVERYTHING"));

                                // A sufficient all-pinned result ends the search early: the
                                // no-pinning attempt is skipped, and the rounds end after this
                                // result is kept.
                                isSufficientSoFar = bestSoFarThisRound
                                        .isSufficient();
                                if (isSufficientSoFar) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") Solution will all instances"
                                                                + " pinned is sufficient after slewing.");
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") Exiting through rooftop escape hatch.");
                                    }
                                    // Both bestSoFarThisRound and bestThisRoundPretext are already
                                    // set here, so the code after the block can use them.
                                    break pinningAttempts;
                                }

                                if (logger.isLoggable(Level.FINER)) {
                                    logger
                                            .logp(Level.FINER, className,
                                                    "placeWorker",
                                                    "(Round "
                                                            + i
                                                            + ") Solution with all instances"
                                                            + " pinned is not sufficient after slewing.");
                                }

                                // Scans the instances to learn whether they include both idle ones
                                // (driving LD demand of zero or less) and non-idle ones, because
                                // the non-idle pinner is tried only for such a mix. Example:
                                // demands of 0.0 and then 3.5 set both flags after two instances,
                                // and the scan stops there.
                                boolean anyIdleAppl = false;
                                boolean anyNonidleAppl = false;
                                for (Iterator applIter = anywhere.iterator(); applIter
                                        .hasNext();) {
                                    ApplInstance curAppl = (ApplInstance) applIter
                                            .next();
                                    float demand = curAppl.getDemand(workingMap
                                            .getExtantDemands().getDrivingLDdemand());
                                    if (demand > 0.0f) {
                                        anyNonidleAppl = true;
                                    } else {
                                        anyIdleAppl = true;
                                    }
                                    if (anyIdleAppl && anyNonidleAppl) {
                                        break;
                                    }
                                }
                                // No idle instance, or no non-idle instance, means the mix test
                                // failed, and only the everything-pinned result carries forward.
                                if (!anyIdleAppl) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") No idle application instances, skipping"
                                                                + " pinning non-idle solution.");
                                    }
                                } else if (!anyNonidleAppl) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") No non-idle application instances, skipping"
                                                                + " pinning non-idle solution.");
                                    }
                                } else {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") Attempting solution"
                                                                + " pinning non-idle instances"
                                                                + " (slewing will still be performed).");
                                    }
                                    // A second independent copy, so this attempt does not see the
                                    // changes made by the everything-pinned attempt.
                                    PlaceMapInside copy2BeforePin = workingMap
                                            .dup();
                                    Pretext withNonidlePretext = new PretextOverallPerformanceImpl(
                                        copy2BeforePin.getConfig().getNameFactories().getChangeIDCreator());
                                    Pinning pinning2 = PinningFactory
                                            .createNonIdlePinner(copy2BeforePin);
                                    PlaceMapInside pinnedNonidleSlewed = placementChange(
                                            topMap, copy2BeforePin, pinning2,
                                            false, withNonidlePretext);

                                    pinnedNonidleSlewed.dropMapDump(logger,
                                            Level.FINEST, className, "placeWorker",
                                            String.format(
                                                    "**START PINNING %s OUTPUT DUMP**",
                                                    "NON-IDLE"), String.format(
                                                    "**END PINNING %s OUTPUT DUMP**",
                                                    "NON-IDLE"));

                                    // As in the all-pinned case, a sufficient result replaces the
                                    // round's best and leaves the pinning block at once.
                                    if (pinnedNonidleSlewed.isSufficient()) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger
                                                    .logp(Level.FINER, className,
                                                            "placeWorker",
                                                            "(Round "
                                                                    + i
                                                                    + ") Solution will non-idle instances"
                                                                    + " pinned is sufficient after slewing.");
                                            logger
                                                    .logp(Level.FINER, className,
                                                            "placeWorker",
                                                            "(Round "
                                                                    + i
                                                                    + ") Exiting through rooftop escape hatch.");
                                        }

                                        bestSoFarThisRound = pinnedNonidleSlewed;
                                        bestThisRoundPretext = withNonidlePretext;
                                        isSufficientSoFar = true;

                                        break pinningAttempts;
                                    }

                                    if (logger.isLoggable(Level.FINER)) {
                                        logger
                                                .logp(Level.FINER, className,
                                                        "placeWorker",
                                                        "(Round "
                                                                + i
                                                                + ") Solution with non-idle instances"
                                                                + " pinned is not sufficient after slewing.");
                                    }

                                    // Compared against topMap, like every isBetterThan call here;
                                    // when the non-idle result is not better, the
                                    // everything-pinned result stays as the round's best.
                                    if (pinnedNonidleSlewed.isBetterThan(
                                            bestSoFarThisRound, topMap)) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger
                                                    .logp(Level.FINER, className,
                                                            "placeWorker",
                                                            "(Round "
                                                                    + i
                                                                    + ") Solution with non-idle instances"
                                                                    + " pinned is better than that with everything pinned.");
                                        }
                                        bestSoFarThisRound = pinnedNonidleSlewed;
                                        bestThisRoundPretext = withNonidlePretext;
                                    } else {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger
                                                    .logp(Level.FINER, className,
                                                            "placeWorker",
                                                            "(Round "
                                                                    + i
                                                                    + ") Solution with everything pinned is better than that"
                                                                    + " with non-idle instances pinned.");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (logger.isLoggable(Level.FINER)) {
                                logger
                                        .logp(Level.FINER, className, "placeWorker",
                                                "(Round "
                                                        + i
                                                        + ") Attempts with everything pinned and non-idle"
                                                        + " pinned disabled by configuration.");
                            }
                        }
                    }

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, className, "placeWorker",
                                "(Round " + i + ")"
                                + " Doing no-pinning solution.");
                    }
                    // Runs in every round unless a sufficient pinned result left the block, and
                    // starts from yet another dup of workingMap.
                    PlaceMapInside copy3BeforePin = workingMap.dup();
                    Pretext withNothingPretext = new PretextOverallPerformanceImpl(copy3BeforePin.getConfig().
                            getNameFactories().getChangeIDCreator());
                    Pinning pinning3 = PinningFactory
                            .createNothingPinner(copy3BeforePin);
                    PlaceMapInside pinnedNothingSlewed = placementChange(
                            topMap, copy3BeforePin, pinning3, false, withNothingPretext);

                    pinnedNothingSlewed.dropMapDump(logger, Level.FINEST,
                            className, "placeWorker", String.format(
                                    "**START PINNING %s OUTPUT DUMP**", "NOTHING"),
                            String.format("**END PINNING %s OUTPUT DUMP**",
                                    "NOTHING"));

                    // In rounds after the first, and when pinning is disabled or skipped, nothing
                    // is set yet, so this attempt becomes the round's best without any comparison.
                    if (null == bestSoFarThisRound) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "placeWorker",
                                            "--- WITHOUT computed pinning is a better solution than nothing.");
                        }
                        bestSoFarThisRound = pinnedNothingSlewed;
                        bestThisRoundPretext = withNothingPretext;
                    } else if (pinnedNothingSlewed.isBetterThan(
                            bestSoFarThisRound, topMap)) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "placeWorker",
                                            "--- WITHOUT computed pinning is the best attempt this round so far.");
                        }
                        bestSoFarThisRound = pinnedNothingSlewed;
                        bestThisRoundPretext = withNothingPretext;
                    } else {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "placeWorker",
                                            "--- WITHOUT computed pinning is NOT the best attempt this round so far.");
                        }
                    }

                    // Stops the rounds when this round's best does not beat the previous round's.
                    // Because bestSoFar is null in round 0, this exit can only happen in later
                    // rounds.
                    if ((null != bestSoFarThisRound)
                            && (null != bestSoFar)
                            && !bestSoFarThisRound.isBetterThan(bestSoFar, topMap)) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "placeWorker",
                                            "No improvement this round.");
                        }

                        // This unlabeled break leaves the rounds for-loop, not just the labeled
                        // block: the round's pretext is not added, and workingMap keeps the
                        // previous round's contents.
                        break;
                    }
                }

                // bestThisRoundPretext is never null here, because every path that sets
                // bestSoFarThisRound sets it as well, and the no-pinning attempt fills both when
                // they are still null.
                if (bestThisRoundPretext.size() > 0) {
                    pretexts.add(bestThisRoundPretext);
                }

                // With BLACK_BOX_VMS the round's winner gets another load-matrix replacement and a
                // full slewing sequence; that result has to beat bestSoFar, or the rounds end.
                if ((Boolean)config.BLACK_BOX_VMS().getValue()) {
                    // Snapshot of the round's winner before its load matrix is replaced, used to
                    // restore workingMap if the slewed result is rejected.
                    PlaceMapInside backupBeforeZeroingOut = bestSoFarThisRound
                            .dup();
                    // Collects this round's replacement and slewing changes apart from pretexts,
                    // so they can be dropped if the round is rejected.
                    Pretexts pretextsThisRound = new PretextsImpl();
                    Pretext pretext = new PretextOverallPerformanceImpl(
                        workingMap.getConfig().getNameFactories().getChangeIDCreator());
                    if ((Boolean)config.BLACK_BOX_VMS().getValue()) {
                        // Load shift is passed as false here, unlike the replacement at the start
                        // of each round.
                        bestSoFarThisRound.replaceLoadMatrixVMShares(true,
                                false, pretext);
                    } else {
                        bestSoFarThisRound.replaceLoadMatrix(true,
                                (Boolean)config.LOAD_SHIFT().getValue(),
                                pretext);
                    }
                    if (pretext.size() > 0) {
                        pretextsThisRound.add(pretext);
                    }

                    bestSoFarThisRound
                            .dropMapDump(logger, Level.FINEST, className,
                                    "placeWorker", String.format(
                                            "**START BEFORE SLEWING ROUND %03d OUTPUT DUMP**",
                                            i), String.format(
                                            "**END BEFORE SLEWING ROUND %03d OUTPUT DUMP**",
                                            i));

                    // The sequence of stop constraints, new idle instances, backfill, stop
                    // constraints and new idle instances again, then doSlewForMin, runs on this
                    // round's map; its changes go only to pretextsThisRound.
                    Slewing slewing = new Slewing(bestSoFarThisRound, topMap);
                    try {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "placeWorker",
                                    "Doing slewing of output map.");
                        }
                        slewing.doSlewStopConstraints();
                        slewing.doSlewNewIdleInstances();
                        slewing.doSlewBackfill();
                        slewing.doSlewStopConstraints();
                        slewing.doSlewNewIdleInstances();
                        slewing.doSlewForMin();
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "placeWorker",
                                    "Done slewing of output map.");
                        }
                        pretextsThisRound.addAll(slewing.getPretextsPointer());
                    } finally {
                        slewing.youMayGo();
                    }

                    // When comparePlaceMaps returns true for the slewed map and bestSoFar, or the
                    // slewed map is not better than bestSoFar, workingMap takes the round's winner
                    // as it was before the load-matrix replacement, this round's slewing changes
                    // are dropped, and the rounds end. A null bestSoFar (round 0) skips the test.
                    if ((null != bestSoFar)
                            && ((PlaceMapHelpers.comparePlaceMaps(bestSoFarThisRound.getPlaceMap(),
                                    "this", bestSoFar.getPlaceMap(), "that", false, null)) || (!bestSoFarThisRound
                                    .isBetterThan(bestSoFar, topMap)))) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "placeWorker",
                                    "Done comparing of output map.");
                        }
                        workingMap.replaceContents(backupBeforeZeroingOut);
                        break;
                    }
                    // Reached only when the black-box round was accepted, so its replacement and
                    // slewing changes join the result.
                    pretexts.addAll(pretextsThisRound);
                }

                // bestSoFar refers to this round's map object, while workingMap gets a copy of its
                // contents, so the next round's dups start from the kept result.
                bestSoFar = bestSoFarThisRound;
                workingMap.replaceContents(bestSoFarThisRound);

                // A sufficient pinned solution ends the rounds only after it has been recorded
                // into workingMap and bestSoFar.
                if (isSufficientSoFar) {
                    break;
                }
            } catch (RuntimeException e) {
                // Runtime failures are logged at FINER and rethrown unchanged; the finally block
                // below still dumps the state of the round.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "placeWorker",
                            "Caught exception, rethrowing upwards: " + e);
                }
                throw e;
            } finally {
                // The output dump shows workingMap after whatever this round kept or restored,
                // including after a break.
                if (logger.isLoggable(Level.FINEST)) {
                    workingMap.dropMapDump(logger, Level.FINEST, className,
                            "placeWorker",
                            String.format("**START BRAIN ROUND %03d OUTPUT DUMP**",
                                        i), PlaceConstants.NEWLINE
                                    + String.format(
                                            "**END BRAIN ROUND %03d OUTPUT DUMP**",
                                            i));

                    logger.logp(Level.FINEST, className, "placeWorker",
                    "Total   satisfied load: " + workingMap.getTotalSatisifiedLDDemand());
                    logger.logp(Level.FINEST, className, "placeWorker",
                    "Total unsatisfied load: " + workingMap.getTotalUnsatisifiedLDDemand());
                }
            }
        }

        {
            // Final slewing of the kept map, which starts with new idle instances rather than stop
            // constraints as the per-round sequence does; its changes are appended last to
            // pretexts.
            Slewing slewing = new Slewing(workingMap, topMap);
            try {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "placeWorker",
                            "Doing slewing of output map.");
                }
                slewing.doSlewNewIdleInstances();
                slewing.doSlewStopConstraints();
                slewing.doSlewBackfill();
                slewing.doSlewNewIdleInstances();
                slewing.doSlewStopConstraints();
                slewing.doSlewForMin();
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "placeWorker",
                            "Done slewing of output map.");
                }

                pretexts.addAll(slewing.getPretextsPointer());
            } finally {
                slewing.youMayGo();
            }
        }

        // Constraint-violation scoring and change counting are diagnostics only: they run just
        // when FINER is enabled and do not affect the result.
        if (logger.isLoggable(Level.FINER)) {
            ScoreConstraintViolations.ScoreViolationsOutput ssc = ScoreConstraintViolations.scoreConstraintViolations(
                    workingMap.getPlaceMap(), true, null);
            if (0 == ssc.violationScore) {
                logger.logp(Level.FINER, className, "placeWorker",
                        "No constraint violations detected.");
            } else {
                logger.logp(Level.FINER, className, "placeWorker",
                        "Constraint violation score: " + ssc.violationScore);
                for (String oneBriefMsg : ssc.whyNotSane) {
                    logger.logp(Level.FINER, className, "placeWorker",
                            "  " + oneBriefMsg);
                }
            }

            // Counts changes against topMap, the after-modification map, not against the raw
            // input.
            int changeCount = workingMap.getPlacementChangeCount(topMap);
            logger.logp(Level.FINER, className, "placeWorker",
                    "Number of placement changes: " + changeCount);
        }

        workingMap.dropMapDump(logger, Level.FINE, className, "placeWorker",
                "**BEGIN PLACEMENT OUTPUT DUMP**", "**END PLACEMENT OUTPUT DUMP**");

        // The out map is the working map's own PlaceMap, not a copy.
        inAndOut.setOutMap(workingMap.getPlaceMap());
        inAndOut.setPretexts(pretexts, workingMap.getConfig().getNameFactories().getChangeIDCreator());

        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, className, "placeWorker", "Pretexts: "
                    + inAndOut.getPretexts().toString());
        }
        return inAndOut;
    }

    /**
     * Runs one placement search per container-stack level on fresh copies of working and returns
     * the best of them, judged by isBetterThan against before. The first level always becomes the
     * initial candidate, and a later level replaces it only when strictly better, so ties keep the
     * higher level. The winner's changes are appended to the caller's pretext; working itself is
     * never modified.
     */
    private static PlaceMapInside placementChange(PlaceMapInside before,
            PlaceMapInside working, Pinning pinning, boolean capLoad,
            Pretext pretext) {
        PlaceMapInside candidate = null;
        // Starts as an empty scratch pretext with the caller's ID, then takes the pretext of
        // whichever level wins.
        Pretext candidatePretext = new PretextScratchImpl(pretext.getPretextID());

        Map stackMap = null;
        int maxLevel;
        // With SCAN_DOWN_CONTAINER_STACK, stackMap groups container instances by level above the
        // bottom, and maxLevel is the number of levels. Example with two levels: passes run for
        // levels 2, 1 and 0, and level 2, being equal to the size, has no restriction. Otherwise
        // the pancake map is used, and only level 0 runs.
        if ((Boolean)working.getConfig().SCAN_DOWN_CONTAINER_STACK().getValue()) {
            stackMap = PlaceMapHelpers.getCntrInstStackMap(working.getPlaceMap());
            maxLevel = stackMap.size();
        } else {
            stackMap = PlaceMapHelpers.getCntrInstStackMapPancake(working
                    .getPlaceMap());
            maxLevel = 0;
        }
        // Levels are visited from the highest down to 0, so the unrestricted pass, when present,
        // is the first candidate.
        for (int level = maxLevel; level >= 0; level--) {
            if (logger.isLoggable(Level.FINER)) {
                if (level >= stackMap.size()) {
                    logger
                            .logp(Level.FINER, className, "placementChange",
                                    "[level=" + level
                                            + "]: Examining no container instances.");
                } else {
                    logger
                            .logp(
                                    Level.FINER,
                                    className,
                                    "placementChange",
                                    "[level="
                                            + level
                                            + "]: Examining container instances "
                                            + level
                                            + " level(s) above the bottom-level container instances.");

                    Collection toExamine = (Collection) stackMap.get(level);
                    for (Iterator iter = toExamine.iterator(); iter.hasNext();) {
                        PrimInstName curToExamineName = (PrimInstName) iter
                                .next();
                        CntrInstance curToExamine = working
                                .getCntrInst(curToExamineName);
                        logger.logp(Level.FINER, className, "placementChange",
                                "[level=" + level + "]:  " + curToExamine);
                    }
                }
            }
            Pretext levelPretext = new PretextScratchImpl(candidatePretext.getPretextID());
            // Each level starts from an independent copy of working, so no level sees another
            // level's changes.
            PlaceMapInside levelCandidate = working.dup();
            // A level at or beyond the map size passes null, meaning no restriction on where new
            // instances may run; otherwise only the container instances of that level are allowed.
            levelCandidate = outerLoop(before, levelCandidate, pinning,
                    capLoad, ((level >= stackMap.size()) ? (null)
                            : ((Collection) stackMap.get(Integer
                                    .valueOf(level)))), levelPretext);
            // The first pass always becomes the candidate, so a non-null map is returned as long
            // as at least one level runs.
            if (null == candidate) {
                candidate = levelCandidate;
                candidatePretext = levelPretext;
            } else if (levelCandidate.isBetterThan(candidate, before)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "placementChange",
                            "[level=" + level
                                    + "]: Solution for this level is better than the previous best.");
                }
                candidate = levelCandidate;
                candidatePretext = levelPretext;
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(Level.FINER, className, "placementChange",
                                    "[level="
                                            + level
                                            + "]: Solution for this level is not better than the previous best.");
                }
            }
        }

        // Only the winning level's changes reach the caller; the other levels' scratch pretexts
        // are discarded.
        pretext.addAllChanges(candidatePretext.getOrderedChanges());
        return candidate;
    }

    /**
     * Visits bottom-level container instances in the order kept by BLCIsSortedByMaxStoppingUtility
     * and, for each one, asks intermediateLoop for an improved map, keeping it only if it beats
     * the state before that node was touched. The loop ends when no node is left to visit or when
     * the stop test on utilities and LD capacity holds. workingMap is modified in place and
     * returned; the kept changes are appended to pretext.
     */
    private static PlaceMapInside outerLoop(PlaceMapInside before,
            PlaceMapInside workingMap, Pinning pinning, boolean capLoad,
            Collection<PrimInstName<PrimCntr>> onlyConsiderAt, Pretext pretext) {
        if (logger.isLoggable(Level.FINER)) {
            Collection allAppls = workingMap.getApplList();
            for (Iterator iter = allAppls.iterator(); iter.hasNext();) {
                Appl curAppl = (Appl) iter.next();
                ApplGroupWrapper curApplGroup = workingMap
                        .getApplGroupWrapper(curAppl.getApplGroupName());
                PrimName curApplName = curAppl.getName();
                logger.logp(Level.FINER, className, "outerLoop", "Appl: "
                        + curAppl + ", satisfied="
                        + workingMap.getSatisfiedDemandAppl(curApplName,
                                workingMap.getExtantDemands().getDrivingLDdemand())
                        + ", unsatisfied="
                        + workingMap.getUnsatisfiedDemand(curApplName,
                                workingMap.getExtantDemands().getDrivingLDdemand()) + ", utility="
                        + curApplGroup.getUtility(curApplName) + ", demands="
                        + curAppl.getDemands());
            }
        }

        // Built from workingMap before any node is changed; it is refreshed only after a node's
        // suggestion has been accepted.
        BLCIsSortedByMaxStoppingUtility blcisToVisit = null;
        {
            GroupSubscriber ulAgs = null;
            GroupsSortedByLIDdemand ulLoadSfa = null;
            Pretext outerLoopPretext = new PretextScratchImpl(pretext.getPretextID());
            try {
                blcisToVisit = new BLCIsSortedByMaxStoppingUtility(
                        workingMap);
                ulAgs = new GroupsSortedByUtility(
                        workingMap, "ApplUtility");
                ulLoadSfa = new GroupsSortedByLIDdemand(
                        workingMap, "ApplLoadIndependentDemand");
                // The two group subscribers are registered so that they follow changes made to
                // workingMap during the loop. They are removed in finally, even on an exception,
                // so they do not linger on the map.
                workingMap.getSubscriberManager().addSubscriber((Subscriber) ulAgs);
                workingMap.getSubscriberManager().addSubscriber((Subscriber) ulLoadSfa);

                boolean checkForLoadSatisfaction = true;
                // When no application has unsatisfied LD demand, the loop is skipped entirely,
                // workingMap is returned unchanged, and pretext receives no changes.
                if (!workingMap.areAnyUnsatisifedLDdemandAppls(workingMap.getExtantDemands()
                        .getDrivingLDdemand())) {
                    checkForLoadSatisfaction = false;
                }

                // Starts at -1 so the first pass logs as 0.
                int outerI = -1;
                boolean didBeatBeforeMap = false;
                // checkForLoadSatisfaction is not changed inside the loop, so the loop ends only
                // through its break statements.
                while (checkForLoadSatisfaction) {
                    outerI++;
                    // After an accepted suggestion changed workingMap, the node ordering is
                    // re-derived from the new map before the next node is taken.
                    if (didBeatBeforeMap) {
                        blcisToVisit.setMap(workingMap);
                    }
                    if (0 == blcisToVisit.size()) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "outerLoop",
                                    "[" + outerI
                                            + "] List of nodes to visit is now"
                                            + " empty, our work here is done.");
                        }
                        break;
                    }

                    // Computed before removeFirst, so the node about to be examined is included in
                    // the test.
                    boolean isAnyBLCIwithDemand = blcisToVisit
                            .hasBLCIsWithLDCapacity();

                    // The removed node is not added back, so each node is examined at most once
                    // between refreshes.
                    BLCIsSortedByMaxStoppingUtility.MaxStoppingUtilityHelper curWorthExamining = blcisToVisit.removeFirst();
                    CntrInstance curWorthExaminingCI = workingMap
                            .getCntrInst(curWorthExamining.blciName);
                    GroupUtility maxInstUtilityOfStopping = curWorthExamining.maxInstUtilityOfStopping;
                    // Group and utility of the placeable application reported for this node; null
                    // when there is none.
                    GroupsSortedByUtility.UtilHelper myTopFloatUtility = ((GroupsSortedByUtility) ulAgs)
                            .getLowestUtilityOfPlaceableAppl(curWorthExaminingCI);
                    boolean thisAppIsSameGroup = false;
                    if ((null != myTopFloatUtility)
                            && (null != curWorthExamining.applGroup)) {
                        // True only when the node's stopping-utility group and the group reported
                        // for this node have equal names.
                        thisAppIsSameGroup = curWorthExamining.applGroup
                                .getName().equals(
                                        myTopFloatUtility.applGroupName);
                    }

                    // Default of 1.0 when no placeable application was found.
                    float maxUtility = 1.0f;
                    if (null != myTopFloatUtility) {
                        maxUtility = myTopFloatUtility.utility;
                    }

                    // Float.MIN_VALUE is the smallest positive float, used here when the node has
                    // no stopping utility.
                    float worstExistingUtility = Float.MIN_VALUE;
                    if (null != maxInstUtilityOfStopping) {
                        worstExistingUtility = maxInstUtilityOfStopping.getUtility()[0];
                    }

                    // Stops the whole loop when no node has LD capacity, the groups differ and
                    // stopping gives no gain. Example: no capacity, different groups, worst
                    // existing utility 0.4 against a placeable utility of 0.7 (0.4 <= 0.7) means
                    // the loop breaks.
                    if (!isAnyBLCIwithDemand
                            && (!thisAppIsSameGroup)
                            && worstExistingUtility <= maxUtility) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "outerLoop",
                                            "["
                                                    + outerI
                                                    + "] Position "
                                                    + blcisToVisit.size()
                                                    + ": No nodes with LD capacity available."
                                                    + " All nodes have low utility of stopping.");
                        }
                        break;
                    }

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, className, "outerLoop",
                                "[" + outerI + "] Considering node "
                                        + curWorthExaminingCI
                                        + ", LD capacity consumed "
                                        + CapacityHelpers.getEffectiveUsedCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLDdemand())
                                        + "/"
                                        + CapacityHelpers.getEffectiveCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLDdemand())
                                        + ", LID capacity consumed "
                                        + CapacityHelpers.getEffectiveUsedCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLIDdemand())
                                        + "/"
                                        + CapacityHelpers.getEffectiveCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLIDdemand()));
                    }

                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, className, "outerLoop", "["
                                + outerI + "] Appls placed on BLCI "
                                + curWorthExaminingCI + ":");
                        Collection allApplsWorthConsiderAtLevel = workingMap
                                .getApplsAboveCntrInst(curWorthExaminingCI);
                        if (allApplsWorthConsiderAtLevel.size() > 0) {
                            for (Iterator applIter = allApplsWorthConsiderAtLevel
                                    .iterator(); applIter.hasNext();) {
                                Appl curAppl = (Appl) applIter.next();
                                logger.logp(Level.FINEST, className,
                                        "outerLoop", "[" + outerI
                                                + "]   Appl " + curAppl
                                                + ", demands="
                                                + curAppl.getDemands());
                            }
                        } else {
                            logger.logp(Level.FINEST, className, "outerLoop",
                                    "[" + outerI + "]   (none)");
                        }

                        Collection applGroups = ulAgs.getApplGroupList();
                        logger.logp(Level.FINEST, className, "outerLoop", "["
                                + outerI + "] Appls that are as yet unsatisified:");
                        int n = 0;
                        for (Iterator applGroupIter = applGroups.iterator(); applGroupIter
                                .hasNext();) {
                            PrimName curGroupName = (PrimName) applGroupIter
                                    .next();
                            ApplGroupWrapper curGroup = workingMap
                                    .getApplGroupWrapper(curGroupName);
                            Collection applsInGroup = curGroup.getApplications();
                            for (Iterator applIter = applsInGroup.iterator(); applIter
                                    .hasNext();) {
                                PrimName curApplName = (PrimName) applIter
                                        .next();
                                Appl curAppl = workingMap
                                        .getAppl(curApplName);
                                logger.logp(Level.FINEST, className,
                                        "outerLoop", "["
                                                + outerI + "]   " + n + ". Appl " + curAppl
                                        + ", LDsatisfied="
                                        + workingMap.getSatisfiedDemandAppl(
                                                curApplName, workingMap.getExtantDemands().getDrivingLDdemand())
                                        + ", utility="
                                        + curGroup.getUtility(curApplName)
                                        + ", demands=" + curAppl.getDemands()
                                        + ", LDunsat="
                                        + workingMap
                                        .getUnsatisfiedDemand(curApplName,
                                                workingMap.getExtantDemands()
                                                        .getDrivingLDdemand()));
                                n++;
                            }
                        }
                    }

                    // The copy is taken before the demand assignment, so rejecting the suggestion
                    // also undoes that assignment.
                    PlaceMapInside workingMapCopy = workingMap.dup();
                    Pretext iterPretext = new PretextScratchImpl(outerLoopPretext.getPretextID());
                    // Existing instances on this node first absorb as much LD demand as they can,
                    // and the changes go into iterPretext together with those of intermediateLoop.
                    workingMap.assignAsMuchDemandAsPossible(curWorthExaminingCI,
                            workingMap.getExtantDemands().getDrivingLDdemand(), iterPretext);
                    // Must come before intermediateLoop, which asks the pinning for the unpinned
                    // instances of this node.
                    pinning.thisIsYourNode(curWorthExaminingCI);
                    Collection<PrimInstName<PrimCntr>> curAllowedToRunAt = null;
                    // Keeps only the allowed container instances that still exist and sit on the
                    // current bottom node. Example: A over node N and B over node M give [A] while
                    // N is examined. With no match the list is empty rather than null, unlike the
                    // unrestricted case.
                    if (null != onlyConsiderAt) {
                        Collection<PrimInstName<PrimCntr>> newList =
                                GenericsHelpers.<PrimInstName<PrimCntr>>newArrayList();
                        for (PrimInstName<PrimCntr> oneToExamine : onlyConsiderAt) {
                            CntrInstance cntrInst = workingMap.getCntrInst(oneToExamine);
                            if ((null != cntrInst)
                                    && (workingMap
                                            .getBottomCntrInstance(oneToExamine)
                                            .equals(curWorthExaminingCI.getInstName()))) {
                                newList.add(oneToExamine);
                            }
                        }
                        curAllowedToRunAt = newList;
                    }

                    // May return null when no iteration changed the map, or workingMap itself when
                    // the last iteration was the best.
                    PlaceMapInside suggestion = intermediateLoop(
                            before, workingMap, curWorthExaminingCI, ulAgs,
                            ulLoadSfa, outerI, pinning,
                            capLoad, curAllowedToRunAt, iterPretext);
                    // A null suggestion counts as not better, so the copy taken above is restored.
                    didBeatBeforeMap = (null != suggestion)
                            && suggestion.isBetterThan(workingMapCopy, before);

                    if (didBeatBeforeMap) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(Level.FINER, className, "outerLoop",
                                            "["
                                                    + outerI
                                                    + "] Suggestion from intermediate is better than what we had before.");
                        }
                        // The accepted suggestion's changes, including the demand assignment
                        // above, move into the loop's pretext.
                        workingMap.replaceContents(suggestion);
                        outerLoopPretext.addAllChanges(iterPretext.getOrderedChanges());
                    } else {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, className, "outerLoop",
                                    "[" + outerI
                                            + "] Suggestion from intermediate is NOT better than what we had before.");
                        }
                        // Restores the state from before the demand assignment, so a rejected node
                        // leaves no trace in the map or the pretext.
                        workingMap.replaceContents(workingMapCopy);
                    }

                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp(Level.FINEST, className, "outerLoop",
                                "[" + outerI + "] Done considering node "
                                        + curWorthExaminingCI
                                        + ", LD capacity consumed "
                                        + CapacityHelpers.getEffectiveUsedCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLDdemand())
                                        + "/"
                                        + CapacityHelpers.getEffectiveCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLDdemand())
                                        + ", LID capacity consumed "
                                        + CapacityHelpers.getEffectiveUsedCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLIDdemand())
                                        + "/"
                                        + CapacityHelpers.getEffectiveCapacity(
                                                workingMap.getPlaceMap(),
                                                curWorthExaminingCI,
                                                workingMap.getExtantDemands().getDrivingLIDdemand()));
                    }

                }
            } finally {
                // Both removals run even when the loop threw; the casts mirror the ones used at
                // registration.
                workingMap.getSubscriberManager().removeSubscriber((Subscriber) ulAgs);
                workingMap.getSubscriberManager().removeSubscriber((Subscriber) ulLoadSfa);
            }

            // Added only after the loop completes normally, so an exception leaves pretext
            // unchanged.
            pretext.addAllChanges(outerLoopPretext.getOrderedChanges());
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "outerLoop",
                    "Residual  LD demand = "
                            + workingMap.getTotalUnsatisifiedLDDemand() + ".");
            logger.logp(Level.FINER, className, "outerLoop",
                    "Satisfied LD demand = "
                            + workingMap.getTotalSatisifiedLDDemand() + ".");
        }

        return workingMap;
    }

    /**
     * For one bottom node, tries 0, 1, 2 and more removals of unpinned instances and then fills
     * the freed space with innerLoop, keeping the best result by isBetterThan against before.
     * Example with two unpinned instances: three iterations run, with none removed, the first
     * removed, then the first and second removed. Returns null when no iteration changed
     * workingMap, which is modified along the way.
     */
    private static PlaceMapInside intermediateLoop(
            PlaceMapInside before,
            PlaceMapInside workingMap,
            CntrInstance blciWorthExaminingAtThisLevel,
            GroupSubscriber ulAgs, SmallestApplSubscriber ulLoadSfa, int outerI, Pinning pinning, boolean capLoad,
            Collection<PrimInstName<PrimCntr>> curAllowedToRunAt, Pretext pretext) {
        String baseLineContext = "(" + blciWorthExaminingAtThisLevel
                + ")" + "[outerI=" + outerI + "]";
        String baseLineContextPrompt = baseLineContext + ": ";

        // Best map found so far; it may become workingMap itself on the last iteration instead of
        // a copy.
        PlaceMapInside returnMap = null;

        // Snapshot of the map after this iteration's removal but before any puff-up or innerLoop
        // placement; the next iteration restores it, so removals accumulate while placements are
        // discarded.
        PlaceMapInside interIBBEST = null;

        Pretext bestPretext = null;

        GroupUtility curGUtil = null;

        // curGUtil is the utility of the first group in the subscriber's list; it stays null when
        // the list is empty and is passed as such to canRemove.
        Collection listLowestUtilityFirst = ulAgs
                .getApplGroupList();
        if (listLowestUtilityFirst.size() > 0) {
            PrimName topName = (PrimName) (listLowestUtilityFirst
                    .iterator().next());

            ApplGroupWrapper curApplGroup = workingMap
                    .getApplGroupWrapper(topName);
            curGUtil = curApplGroup.getUtility();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "intermediateLoop",
                        baseLineContextPrompt + "Group " + curApplGroup
                                + " has the lowest utility of " + curGUtil);
            }
        }

        // Depends on the pinning having been given this node through thisIsYourNode, which
        // outerLoop does before each call.
        List existingInstances = pinning
                .getUnpinnedInstancesList();
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "intermediateLoop",
                    baseLineContextPrompt
                            + "Unpinned appl instances currently placed on node "
                            + blciWorthExaminingAtThisLevel + ":");
            boolean logged = false;
            for (Iterator iter = existingInstances.iterator(); iter.hasNext();) {
                ApplInstance curApplInst = (ApplInstance) iter
                        .next();
                logger.logp(Level.FINER, className, "intermediateLoop",
                        baseLineContextPrompt + "  appl="
                                + workingMap.getAppl(curApplInst.getPrimName()) + ", inst="
                                + curApplInst.getInstName() + ", demands="
                                + curApplInst.getDemands() + ", utilityOfStopping="
                                + pinning
                                .getUtilityOfStopping(curApplInst));
                logged = true;
            }
            if (!logged) {
                logger.logp(Level.FINER, className, "intermediateLoop",
                        baseLineContextPrompt + "  (none)");
            }

            logger.logp(Level.FINER, className, "intermediateLoop",
                    baseLineContextPrompt + "Pinned app instances currently"
                            + " placed on node "
                            + blciWorthExaminingAtThisLevel + ":");
            logged = false;
            Collection allapplinstevents = workingMap
                    .getApplInstNamesInCntrInstName(
                            blciWorthExaminingAtThisLevel.getInstName())
                    .values();
            for (Iterator curApplIter = allapplinstevents.iterator(); curApplIter
                    .hasNext();) {
                Collection curAppls = (Collection) curApplIter.next();
                for (Iterator iter2 = curAppls.iterator(); iter2.hasNext();) {
                    PrimInstName curApplInst = (PrimInstName) iter2
                            .next();
                    ApplInstance oneAppl = workingMap
                            .getApplInst(curApplInst);
                    if (!existingInstances.contains(oneAppl)) {
                        logger.logp(Level.FINER, className,
                                "intermediateLoop", baseLineContextPrompt
                                        + "  appl=" + workingMap.getAppl(oneAppl.getPrimName())
                                        + ", inst=" + curApplInst
                                        + ", demands=" + oneAppl.getDemands());
                        logged = true;
                    }
                }
            }
            if (!logged) {
                logger.logp(Level.FINER, className, "intermediateLoop",
                        baseLineContextPrompt + "  (none)");
            }
        }

        // Removals are indexed by iteration: iteration i removes the instance at position i - 1 on
        // top of the earlier removals.
        int numExisting = existingInstances.size();
        // Accumulates every removal over all iterations, so each iteration's pretext starts with
        // all removals made so far.
        Pretext scrubPretext = new PretextScratchImpl(pretext.getPretextID());
        // Inclusive bound: iteration 0 removes nothing, and iteration numExisting removes the last
        // unpinned instance.
        for (int i = 0; i <= numExisting; i++) {
            String interIContext = baseLineContext + "{interI=" + i + "}";
            String interIContextPrompt = "inter" + interIContext + ": ";

            // On the last iteration no snapshot is needed and the result can be kept without
            // copying.
            boolean isLastIter = (numExisting == i);
            boolean isFirstIter = (0 == i);

            boolean didRemove = false;
            if (!isFirstIter) {
                int curApplInstPos = i - 1;

                ApplInstance oneApplToRemove = (ApplInstance) existingInstances
                        .get(curApplInstPos);
                Appl curApplToRemove = workingMap.getAppl(oneApplToRemove
                        .getPrimName());
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt + "Stopping app "
                                    + curApplToRemove + " on node "
                                    + blciWorthExaminingAtThisLevel + ".");
                }
                // Stopping utility of the instance, used by the group wrapper to judge whether
                // removing it helps.
                GroupUtility instUtilityOfStopping = pinning
                        .getUtilityOfStopping(oneApplToRemove);

                ApplGroupWrapper curAgw = workingMap.getApplGroupWrapper(curApplToRemove.getApplGroupName());
                // Compares the instance's stopping utility with curGUtil; a false answer ends all
                // removals.
                boolean canRemoveWithoutHurting = curAgw.canRemove(
                    oneApplToRemove, instUtilityOfStopping, curGUtil);

                if (!canRemoveWithoutHurting) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger
                                .logp(
                                        Level.FINER,
                                        className,
                                        "intermediateLoop",
                                        interIContextPrompt
                                                + "Removing this instance (or any remaining instance) will not"
                                                + " result in improving the utility ("
                                                + instUtilityOfStopping
                                                + " <= " + curGUtil
                                                + "). Short-cutting ...");
                    }
                    // The break also skips every later instance in the list, so the iterations
                    // stop at the first instance that should not be removed.
                    break;
                }
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt
                                    + "Removing this instance will result in improving the utility ("
                                    + instUtilityOfStopping + " > " + curGUtil
                                    + ").");
                }
                // Undoes the previous iteration's puff-up and placements, leaving only the
                // removals made so far before the next one.
                if (null != interIBBEST) {
                    workingMap.replaceContents(interIBBEST);
                } 

                // A failed removal is logged but not fatal: didRemove stays false, so no puff-up
                // runs, yet innerLoop still gets a turn.
                if (workingMap.removeApplInst(
                    oneApplToRemove.getInstName(), false, false, true, scrubPretext)) {
                    didRemove = true;
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, className, "intermediateLoop",
                                interIContextPrompt + "Failed to stop "
                                        + oneApplToRemove.getInstName() + "!");
                    }
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(Level.FINER, className, "intermediateLoop",
                                    interIContextPrompt
                                            + "Not stopping anything on node "
                                            + blciWorthExaminingAtThisLevel
                                            + ".");
                }
            }

            // The snapshot is reused with replaceContents after its first dup, avoiding a new copy
            // on every iteration.
            if (!isLastIter) {
                if (null == interIBBEST) {
                    interIBBEST = workingMap.dup();
                } else {
                    interIBBEST.replaceContents(workingMap);
                }
            } else {
                interIBBEST = null;
            }
            // The version is taken after the removal, so an iteration that only removed without
            // placing or puffing up counts as unchanged.
            Versioner wmVer = workingMap.getVersion();
            // This iteration's pretext begins with all removals so far, then gains any puff-up and
            // innerLoop changes.
            Pretext interIntraBeforePuffupPretext = new PretextScratchImpl(pretext.getPretextID());
            interIntraBeforePuffupPretext.addAllChanges(scrubPretext.getOrderedChanges());

            if (didRemove) {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(
                                    Level.FINER,
                                    className,
                                    "intermediateLoop",
                                    interIContextPrompt
                                            + "Attempting to puff up existing instances following stop.");
                }
                // Remaining instances on the node absorb LD demand freed by the removal before new
                // instances are considered.
                workingMap.assignAsMuchDemandAsPossible(blciWorthExaminingAtThisLevel,
                        workingMap.getExtantDemands().getDrivingLDdemand(), interIntraBeforePuffupPretext);
            }

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "intermediateLoop",
                        interIContextPrompt + "Node "
                                + blciWorthExaminingAtThisLevel + ", LD capacity consumed "
                                + CapacityHelpers.getEffectiveUsedCapacity(
                                        workingMap.getPlaceMap(),
                                        blciWorthExaminingAtThisLevel,
                                        workingMap.getExtantDemands().getDrivingLDdemand())
                                + "/"
                                + CapacityHelpers.getEffectiveCapacity(
                                        workingMap.getPlaceMap(),
                                        blciWorthExaminingAtThisLevel,
                                        workingMap.getExtantDemands().getDrivingLDdemand())
                                + ", LID capacity consumed "
                                + CapacityHelpers.getEffectiveUsedCapacity(
                                        workingMap.getPlaceMap(),
                                        blciWorthExaminingAtThisLevel,
                                        workingMap.getExtantDemands().getDrivingLIDdemand())
                                + "/"
                                + CapacityHelpers.getEffectiveCapacity(
                                        workingMap.getPlaceMap(),
                                        blciWorthExaminingAtThisLevel,
                                        workingMap.getExtantDemands().getDrivingLIDdemand()));

                logger
                        .logp(
                                Level.FINER,
                                className,
                                "intermediateLoop",
                                interIContextPrompt
                                        + " Apps placed on node "
                                        + blciWorthExaminingAtThisLevel
                                        + ":");
                Collection allApplsWorthConsiderAtLevel = workingMap
                        .getApplsAboveCntrInst(blciWorthExaminingAtThisLevel);
                if (allApplsWorthConsiderAtLevel.size() > 0) {
                    for (Iterator applIter = allApplsWorthConsiderAtLevel
                            .iterator(); applIter.hasNext();) {
                        Appl curAppl = (Appl) applIter.next();
                        logger
                                .logp(Level.FINER, className,
                                        "intermediateLoop",
                                        interIContextPrompt + "   Appl "
                                                + curAppl.getName() + ", demands="
                                                + curAppl.getDemands());
                    }
                } else {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt + "   (none)");
                }
            }

            // Application with the smallest LID demand among those with residual LD demand; null
            // means nothing is left to place.
            PrimName ulLoadSfaTopAppl = ulLoadSfa.getLIDsmallestApplInList();
            if (null != ulLoadSfaTopAppl) {
                Appl topAppl = workingMap.getAppl(ulLoadSfaTopAppl);

                // innerLoop runs only if that smallest application fits in the node's available
                // LID capacity and the node still has LD capacity for virtualisation above zero;
                // otherwise nothing is placed this iteration.
                if (CapacityHelpers.getEffectiveAvailableCapacity(
                        workingMap.getPlaceMap(),
                        blciWorthExaminingAtThisLevel,
                        workingMap.getExtantDemands().getDrivingLIDdemand()) < topAppl
                        .getDemand(workingMap.getExtantDemands().getDrivingLIDdemand())) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, className, "intermediateLoop",
                                interIContextPrompt
                                        + "No app with residual LD demand will fit in this node's residual"
                                        + " LID capacity ("
                                        + CapacityHelpers.getEffectiveAvailableCapacity(
                                                workingMap.getPlaceMap(),
                                                blciWorthExaminingAtThisLevel,
                                                workingMap.getExtantDemands().getDrivingLIDdemand())
                                        + "),"
                                        + " smallest LID demand of app with residual LD demand was "
                                        + topAppl.getDemand(workingMap.getExtantDemands().getDrivingLIDdemand()) + ", for app "
                                        + topAppl + ".");
                    }
                } else if (CapacityHelpers.getEffectiveAvailableCapacityForVirt(
                        workingMap.getPlaceMap(),
                        blciWorthExaminingAtThisLevel,
                        workingMap.getExtantDemands().getDrivingLDdemand()) <= 0.0f) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger
                                .logp(
                                        Level.FINER,
                                        className,
                                        "intermediateLoop",
                                        interIContextPrompt
                                                + "No LD capacity left on this node"
                                                + " -- residual LD capacity ("
                                                + CapacityHelpers.getEffectiveAvailableCapacity(
                                                        workingMap.getPlaceMap(),
                                                        blciWorthExaminingAtThisLevel,
                                                        workingMap.getExtantDemands().getDrivingLDdemand()) + ").");
                    }
                } else {
                    // Placements are recorded into this iteration's pretext and change workingMap
                    // directly.
                    innerLoop(workingMap, blciWorthExaminingAtThisLevel,
                              (GroupsSortedByUtility)ulAgs,
                              ulLoadSfa, interIContext,
                              curAllowedToRunAt, interIntraBeforePuffupPretext);
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(
                                    Level.FINER,
                                    className,
                                    "intermediateLoop",
                                    interIContextPrompt
                                            + "No application has residual LD demand.");
                }
            }

            // An unchanged version means neither the puff-up nor innerLoop did anything since the
            // removal, so the iteration is not a candidate.
            if (workingMap.isVersionSameAs(wmVer)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt
                                    + "We have not changed the solution for node "
                                    + blciWorthExaminingAtThisLevel
                                    + " (consumes "
                                    + CapacityHelpers.getEffectiveUsedCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + " LD capacity), not marking as best so far.");
                }
            } else if (null == returnMap) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt
                                    + "This is the first solution with changes for node "
                                    + blciWorthExaminingAtThisLevel
                                    + " (consumes "
                                    + CapacityHelpers.getEffectiveUsedCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + " LD capacity), marking as best so far.");
                }
                // On the last iteration workingMap is not touched again, so it can be returned
                // directly; earlier iterations need a copy because the next one restores the
                // snapshot into workingMap.
                if (isLastIter) {
                    returnMap = workingMap;
                } else {
                    returnMap = workingMap.dup();
                }
                bestPretext = interIntraBeforePuffupPretext;
            } else if (workingMap.isBetterThan(returnMap, before)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "intermediateLoop",
                            interIContextPrompt
                                    + "This is an improved solution for node "
                                    + blciWorthExaminingAtThisLevel
                                    + " (consumes "
                                    + CapacityHelpers.getEffectiveUsedCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(
                                            workingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + " LD capacity vs "
                                    + CapacityHelpers.getEffectiveUsedCapacity(
                                            returnMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(
                                            returnMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                    + "), marking as best so far.");
                }
                // Same aliasing rule as above: the last iteration keeps workingMap itself, and
                // earlier ones copy into the existing returnMap.
                if (isLastIter) {
                    returnMap = workingMap;
                } else {
                    returnMap.replaceContents(workingMap);
                }
                bestPretext = interIntraBeforePuffupPretext;
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger
                            .logp(
                                    Level.FINER,
                                    className,
                                    "intermediateLoop",
                                    interIContextPrompt
                                            + "This is NOT an improved solution for node "
                                            + blciWorthExaminingAtThisLevel
                                            + " (consumes "
                                            + CapacityHelpers
                            .getEffectiveUsedCapacity(
                                                                            workingMap
                                            .getPlaceMap(),
                                                                            blciWorthExaminingAtThisLevel,
                                                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                            + "/"
                                            + CapacityHelpers
                            .getEffectiveCapacity(
                                                                            workingMap
                                            .getPlaceMap(),
                                                                            blciWorthExaminingAtThisLevel,
                                                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                            + " LD capacity vs "
                                            + CapacityHelpers
                            .getEffectiveUsedCapacity(
                                                                            returnMap
                                            .getPlaceMap(),
                                                                            blciWorthExaminingAtThisLevel,
                                                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                            + "/"
                                            + CapacityHelpers
                            .getEffectiveCapacity(
                                                                            workingMap
                                            .getPlaceMap(),
                                                                            blciWorthExaminingAtThisLevel,
                                                                            workingMap.getExtantDemands().getDrivingLDdemand())
                                            + "), not marking as best so far.");
                }
            }
        }

        // bestPretext stays null when no iteration changed the map, and then pretext gets nothing.
        if (null != bestPretext) {
            pretext.addAllChanges(bestPretext.getOrderedChanges());
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "intermediateLoop",
                    baseLineContextPrompt
                            + ((null == returnMap) ? "<null>" : "<not null>"));
        }

        // The caller compares this against its own copy taken before the node was examined.
        return returnMap;
    }

    /**
     * Places new instances on one node, taking groups in the order of
     * ulAgs.grupsInOrderOfExamination. A group whose placement fails or is judged useless is
     * removed from that map and parked in pat, so the next pass reaches the following group; a
     * successful group stays first and is tried again. Parked groups are put back at the end.
     * Returns the number of placements kept.
     */
    private static int innerLoop(PlaceMapInside curWorthExaminingMap,
            CntrInstance blciWorthExaminingAtThisLevel, GroupsSortedByUtility ulAgs,
            SmallestApplSubscriber ulLoadSfa, String interIContext,
            Collection<PrimInstName<PrimCntr>> curAllowedToRunAt, Pretext pretext) {
        int ret = 0;

        String interIntraContextPrompt = interIContext + ": ";
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(
                Level.FINER,
                className,
                "innerLoop",
                interIntraContextPrompt
                    + "Looking for apps with residual LD demand that can be placed on node "
                    + blciWorthExaminingAtThisLevel + ":");
        }

        // Both collections are filled lazily on the first pass and then reused for every group.
        Collection connectedCI = null;
        Collection allowedToRunAt = null;

        // Groups set aside during this call; they are restored to the examination map before
        // returning, so callers see the same set of groups.
        LinkedList<GroupsSortedByUtility.UtilHelper> pat = GenericsHelpers.<GroupsSortedByUtility.UtilHelper>newLinkedList();
        // Besides an empty map, the loop ends when the smallest remaining application no longer
        // fits in LID capacity or LD capacity is exhausted.
        while (!(ulAgs.grupsInOrderOfExamination.isEmpty())) {
            GroupsSortedByUtility.UtilHelper groupNameUtil = ulAgs.grupsInOrderOfExamination.firstKey();

            String linePrompt = interIContext + "("
                    + groupNameUtil.applGroupName + "): ";

            // Connected container instances are looked up once per call, since every group is
            // placed on the same node.
            if (null == connectedCI) {
                connectedCI = curWorthExaminingMap
                        .getCntrInstsConnectedToCntrInst(blciWorthExaminingAtThisLevel
                                .getInstName());
            }
            // A null restriction stays null, meaning no limit; otherwise names no longer present
            // in the map are dropped.
            if (null == allowedToRunAt) {
                if (null != curAllowedToRunAt) {
                    allowedToRunAt = GenericsHelpers.newArrayList();
                    for (Iterator allowedIter = curAllowedToRunAt.iterator(); allowedIter
                            .hasNext();) {
                        PrimInstName curAllowedToRunCntrInst = (PrimInstName) allowedIter
                                .next();
                        CntrInstance checkNull = curWorthExaminingMap
                                .getCntrInst(curAllowedToRunCntrInst);
                        if (null != checkNull) {
                            allowedToRunAt.add(curAllowedToRunCntrInst);
                        }
                    }
                }
            }

            ApplGroupWrapper curApplGroup = curWorthExaminingMap
                    .getApplGroupWrapper(groupNameUtil.applGroupName);
            // Read before placement, so it can be compared with the utility after placement.
            GroupUtility beforeUtil = curApplGroup.getUtility();
            HowToPlaceAppl nextTopName = curApplGroup
                    .getTopmostPlaceableAppl(blciWorthExaminingAtThisLevel
                            .getInstName(), connectedCI,
                            allowedToRunAt);
            // No placeable application in this group means the group is parked, and the next pass
            // takes the next group.
            if (null == nextTopName) {
                ulAgs.grupsInOrderOfExamination
                        .remove(groupNameUtil);
                pat.addLast(groupNameUtil);
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "innerLoop",
                            linePrompt
                                    + "  No application from group "
                                    + curApplGroup
                                    + " can or should run here and now.");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "innerLoop",
                            linePrompt + "  Got appl " + nextTopName.getApplName()
                                    + " that can run here and now"
                                    + ", residual LD demand="
                                    + curWorthExaminingMap
                                            .getUnsatisfiedDemand(nextTopName.getApplName(),
                                                    curWorthExaminingMap.getExtantDemands()
                                                            .getDrivingLDdemand()) + ".");

                    logger.logp(Level.FINER, className, "innerLoop",
                            linePrompt + "Placing appl "
                                    + nextTopName.getApplName() + " on node "
                                    + blciWorthExaminingAtThisLevel + " (has "
                                    + CapacityHelpers.getEffectiveAvailableCapacity(
                                            curWorthExaminingMap.getPlaceMap(),
                                            blciWorthExaminingAtThisLevel,
                                            curWorthExaminingMap.getExtantDemands().getDrivingLIDdemand())
                                    + " LID"
                                    + ").");
                }

                // Changes of this single placement are kept apart so they can be undone if the
                // placement is rejected.
                Pretext iterPretext = new PretextScratchImpl(pretext.getPretextID());
                ApplInstance thisTimePlacedInstName = curWorthExaminingMap
                    .placeNewInstanceHere(nextTopName, iterPretext);
                if (logger.isLoggable(Level.FINER)) {
                    if (null != thisTimePlacedInstName) {
                        logger.logp(Level.FINER, className,
                                "innerLoop",
                                linePrompt + "Successfully placed "
                                        + nextTopName.getApplName() + " on node "
                                        + blciWorthExaminingAtThisLevel + ".");
                    } else {
                        logger
                                .logp(Level.FINER, className, "innerLoop",
                                        linePrompt + "Failed to place "
                                                + nextTopName.getApplName() + " on node "
                                                + blciWorthExaminingAtThisLevel
                                                + ".");
                    }
                }

                // A non-null result means the instance was placed; it may still be undone below.
                if (null != thisTimePlacedInstName) {
                    GroupUtility afterUtil = curApplGroup.getUtility();
                    Appl nextTopAppl = curWorthExaminingMap
                            .getAppl(nextTopName.getApplName());
                    // The placed instance must carry positive driving LD demand to be of any use.
                    boolean instNotUseful = (thisTimePlacedInstName.getDemand(
                            curWorthExaminingMap.getExtantDemands().getDrivingLDdemand()) <= 0.0f);
                    boolean alreadyHaveMaxNodes = (curWorthExaminingMap
                            .getBottomCntrInstsWithAppl(nextTopName.getApplName()).size() >= nextTopAppl
                            .getMaxNodes());
                    boolean alreadyHaveMaxInsts = (curWorthExaminingMap.getApplInstNames(
                            nextTopName.getApplName()).size() >= nextTopAppl.getMaxInstancesOverall());
                    // Positive when the group's utility rose with the placement.
                    boolean inCurrentGroup = (0 < afterUtil.compareTo(beforeUtil));
                    boolean inNewGroup = !(alreadyHaveMaxNodes || alreadyHaveMaxInsts);
                    // Undone when the instance has no LD demand, or when utility did not rise and
                    // the application has reached its node or instance limit. Example: maxNodes 3,
                    // already on 3 bottom nodes and no utility gain means the placement is undone.
                    if (instNotUseful || !(inCurrentGroup || inNewGroup)) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "innerLoop",
                                            linePrompt
                                                    + "Decided that placing that application instance was a bad"
                                                    + " thing, removing it again.");
                            logger.logp(Level.FINER, className, "innerLoop",
                                    linePrompt + "  Group utility before placement: "
                                            + beforeUtil);
                            logger.logp(Level.FINER, className, "innerLoop",
                                    linePrompt + "  Group utility after placement: "
                                            + afterUtil);
                            logger
                                    .logp(Level.FINER, className, "innerLoop",
                                            linePrompt + "  Removing: "
                                                    + thisTimePlacedInstName + " above BLCI "
                                                    + blciWorthExaminingAtThisLevel + ".");
                        }
                        // The placement is reverted through its recorded changes, and the group is
                        // parked so it is not tried again in this call.
                        PretextHelpers.undoAllChangesInPretext(curWorthExaminingMap
                                .getPlaceMap(), iterPretext);
                        ulAgs.grupsInOrderOfExamination
                                .remove(groupNameUtil);
                        pat.addLast(groupNameUtil);
                    } else {
                        if (logger.isLoggable(Level.FINER)) {
                            logger
                                    .logp(
                                            Level.FINER,
                                            className,
                                            "innerLoop",
                                            linePrompt
                                                    + "Placing that application instance was a good thing.");
                            logger.logp(Level.FINER, className, "innerLoop",
                                    linePrompt + "  Group utility before placement: "
                                            + beforeUtil);
                            logger.logp(Level.FINER, className, "innerLoop",
                                    linePrompt + "  Group utility after placement: "
                                            + afterUtil);
                        }
                        // The group stays at the front of the examination map, so the next pass
                        // tries to place another of its applications.
                        ++ret;
                        pretext.addAllChanges(iterPretext.getOrderedChanges());
                    }
                } else {
                    // A failed placement can still have recorded partial changes, and these are
                    // undone. The group is then parked in pat, so the next pass examines the
                    // following group.
                    PretextHelpers.undoAllChangesInPretext(curWorthExaminingMap
                            .getPlaceMap(), iterPretext);
                    ulAgs.grupsInOrderOfExamination
                            .remove(groupNameUtil);
                    pat.addLast(groupNameUtil);
                }
            }

            // Re-checked after each attempt: once the smallest waiting application exceeds the
            // node's available LID capacity, or none is waiting, no further group can fit.
            PrimName curUlLoadSfaTopAppl = ulLoadSfa.getLIDsmallestApplInList();
            if ((null == curUlLoadSfaTopAppl)
                    || (CapacityHelpers.getEffectiveAvailableCapacity(
                        curWorthExaminingMap.getPlaceMap(),
                        blciWorthExaminingAtThisLevel,
                        curWorthExaminingMap.getExtantDemands().getDrivingLIDdemand()) < curWorthExaminingMap
                        .getAppl(curUlLoadSfaTopAppl)
                        .getDemand(curWorthExaminingMap.getExtantDemands().getDrivingLIDdemand()))) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "innerLoop",
                            linePrompt + "No more apps will fit on node "
                                    + blciWorthExaminingAtThisLevel + ", short-circuiting.");
                }
                break;
            }

            // Stops once the node has no LD capacity left for virtualisation, even if groups
            // remain.
            if (CapacityHelpers.getEffectiveAvailableCapacityForVirt(
                    curWorthExaminingMap.getPlaceMap(),
                    blciWorthExaminingAtThisLevel,
                    curWorthExaminingMap.getExtantDemands().getDrivingLDdemand()) <= 0.0f) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "innerLoop",
                            linePrompt + "No more LD capacity left on node "
                                    + blciWorthExaminingAtThisLevel
                                    + ", short-circuiting.");
                }
                break;
            }
        }

        // Parked groups are put back keyed by their own UtilHelper, restoring the examination map
        // for later nodes.
        for (Iterator patIter = pat.iterator(); patIter.hasNext();) {
            GroupsSortedByUtility.UtilHelper deferred = (GroupsSortedByUtility.UtilHelper) patIter.next();
            ulAgs.grupsInOrderOfExamination.put(deferred, deferred.applGroupName);
        }

        // Counts only placements that were kept, not attempts that were undone.
        return ret;
    }
}
