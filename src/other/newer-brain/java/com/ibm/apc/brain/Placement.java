/*
 * Decides where application instances run on a place map and slews existing placements towards
 * their stop and start constraints. The place and placeNoCap calls go through placeGate to
 * placeWorker, which runs these steps in order: warmUpForPlace, initial stop slewing, optional
 * capping, the placement rounds of placeRounds, doAllSlewing, a long-running-job fix-up, an
 * entitlement sacrifice check, and finally wiping the cached wrappers. Each round tries pinning
 * variants through placeChange, which scans container levels through outerLoop (one bottom-level
 * container instance, or BLCI, at a time), intermediateLoop (optional stops) and innerLoop (new
 * instances). Every change is recorded in Pretexts so that a worse attempt can be undone and a
 * better one kept. Registered progress callbacks are asked at the start and end of every round and
 * can stop the loop.
 */
package com.ibm.apc.brain;

import com.ibm.apc.brain.entitlements.EntitlementHelper;
import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.brain.mapping.ibt.IBTDataAboutThat;
import com.ibm.apc.brain.pinning.Pinning;
import com.ibm.apc.brain.pinning.PinningFactory;
import com.ibm.apc.brain.pinning.PinningNothingWithUtility;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.Slewing;
import com.ibm.apc.brain.slewing.SlewingMinimaUtilityFunction;
import com.ibm.apc.brain.subscriber.GroupSubscriber;
import com.ibm.apc.brain.subscriber.SmallestApplSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByMaxStoppingUtility;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByLIDdemand;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByUtility;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.brain.utils.ScoreConstraintViolations;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.LoadSpreadOnlyOut;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.impl.changes.pretexts.PretextsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PerfPlacementProgressCallback;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.entitlements.BoEMode;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Performance placement: decides where application instances run on a place map
 * and slews existing placements towards the configured constraints.
 */ 
public class Placement implements PerfPlacement {
    /**
     * Class name passed as the source class to every logp, entering and exiting call, and also
     * used to name the logger.
     */
    private static final String fullClassName = Placement.class.getName();

    /**
     * Logger bound to the placement resource bundle. Nearly every call is guarded by isLoggable,
     * so message strings and whole-map dumps are only built when that level is on.
     */
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Round limit passed to placeRounds for start slewing, in place of the configured ROUNDS used
     * by the main placement pass. With 1, the round loop runs at most once and reports one round.
     */
    private static final int NUM_ROUNDS_SLEWING = 1;    
    
    /**
     * Callbacks consulted by roundEntryProgressCallback and roundExitProgressCallback. As a linked
     * hash set, it asks callbacks in registration order and keeps a callback registered twice only
     * once.
     */
    private final Collection<PerfPlacementProgressCallback> progressCallbacks = VSPGenericsHelpers.newLinkedHashSet();

    /**
     * Constructor. This takes no parameters.
     */
    protected Placement() {
    }

    /**
     * Register a callback to be alerted of important and exciting events during the brain's execution.
     * 
     * @param progressCallback      the thing to be called back, not null
     */
    public void registerProgressCallback(PerfPlacementProgressCallback progressCallback) {
        // Adding a callback that is already registered leaves the set unchanged, so it will still
        // be called only once per event.
        progressCallbacks.add(progressCallback);
    }

    /**
     * Unregister a callback that was previously registered.
     * 
     * @param progressCallback      the thing to be called back, not null
     */
    public void unregisterProgressCallback(PerfPlacementProgressCallback progressCallback) {
        // Removing a callback that was never registered has no effect and raises nothing.
        progressCallbacks.remove(progressCallback);
    }
    
    /**
     * Has the brain decide placement.
     * 
     * @param map   the map to work on, need not be upconverted (is upconverted locally if it isn't).
     * @return InAndOutPlaceMaps.  The object holding the input map, the pretexts used to get from 
     *          the input map to the output map and the output map.
     */
    public InAndOutPlaceMaps place(PlaceMap map) {
        // Capping is on for this entry point: placeWorker calls capMap after the initial stop
        // slewing and before the placement rounds.
        return placeGate(map, true);
    }
    
    /**
     * Runs only stop and start slewing, without the configured placement rounds. A map with no
     * applications or no BLCIs is handed back untouched as the in, after-modification and output
     * map.
     */
    public InAndOutPlaceMaps slew(PlaceMap map) {
        String mtdName = "slew";
        InAndOutPlaceMaps retVal;
        // Either count being zero leaves nothing to slew, so the algorithm is bypassed and the
        // input is reported as the result.
        if (map.getNumAppls() == 0 || map.getNumCntrInstsBottom() == 0) {
            if (mtdName != null && logger.isLoggable(Level.FINE)) {
                map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                        "**BEGIN PLACEMENT INPUT DUMP**", "**END PLACEMENT INPUT DUMP**");
            }                        

            // The two messages tell the empty cases apart. When both counts are zero, the
            // zero-applications message is the one logged.
            if (logger.isLoggable(Level.FINER)) {
                if (map.getNumAppls() == 0) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            "There are zero applications, duping input and bypassing algorithm.");
                }
                else {
                    logger.logp(Level.FINER, fullClassName, mtdName, "There are zero BLCIs, duping input and bypassing algorithm.");
                }
            }

            // The cached wrapper and the map's internal caches are dropped before the map is
            // returned, as on every return path here. A later call then rebuilds them from the map
            // contents.
            PlaceMapUpconverter.wipeMapWrapper(map);
            map.wipeInternals();
            
            // One map object serves as in, after-modification and output map, so a caller
            // comparing them sees no placement change. Zero rounds are reported and no
            // interruption is recorded.
            retVal = new InAndOutPlaceMaps(this);
            retVal.setInMap(map);
            retVal.setAfterModificationMap(map);
            retVal.setOutMap(map);
            retVal.setWasBrainInterrupted(false);
            retVal.setNumRounds(0);

            if (mtdName != null && logger.isLoggable(Level.FINE)) {
                map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                        "**BEGIN PLACEMENT OUTPUT DUMP**", "**END PLACEMENT OUTPUT DUMP**");
            }                        
        }
        else {
            // A non-empty map goes through warm-up, doAllSlewing, optional scoring, entitlement
            // reporting and cache wiping.
            retVal = slewWorker(map);
        }
        return retVal;
    }

    /**
     * Computes entitlement usage for the given map without changing placement.
     */
    public InAndOutPlaceMaps.EntitleReturn computeEntitlements(PlaceMap npm) {
        // Reports entitlement usage only. It sets modes, reads the observer and wipes caches, but
        // moves no instance.
        String mtdName = "computeEntitlements";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "computeEntitlements");
        }

        if (logger.isLoggable(Level.FINE)) {
            npm.dropDump(logger, Level.FINE, fullClassName, "computeEntitlements", 
                    "**BEGIN COMPUTEENTITLEMENTS INPUT DUMP**", "**END COMPUTEENTITLEMENTS INPUT DUMP**");
        }

        // Every bucket is switched to COMPUTE mode before the observer is obtained, so the usages
        // read below are those of this mode. The mode is not switched back before returning.
        for (BucketOfEntitlements boe : npm.getBoEList()) {
            boe.setEnforcementMode(BoEMode.COMPUTE);
        }
        
        // getMapWrapper upconverts npm if needed. The entitlement observer is read from that
        // wrapper rather than built here.
        EntitlementObserver e = PlaceMapUpconverter.getMapWrapper(npm).getEntitlementObserver();
        
        //---        collect entitlements
        //---------------------------------------------------------------------
        
        InAndOutPlaceMaps.EntitleReturn er = new InAndOutPlaceMaps.EntitleReturn();
        // The per-bucket usage, the usage each bucket would have alone, and the map itself are
        // copied into the result before the caches are wiped.
        er.setBoEUsages(e.getPerBucketUsage());
        er.setBoEUsagesIfAlone(e.getBoEUsagesIfAlone());
        er.setPlaceMap(npm);

        //---        fix placemap for return
        //---------------------------------------------------------------------

        //---  get rid of all cached bits of data that are invalid
        PlaceMapUpconverter.wipeMapWrapper(npm);
        // Internal caches of npm are cleared after the wrapper, so the returned map carries no
        // derived data from this call.
        npm.wipeInternals();

        if (mtdName != null && logger.isLoggable(Level.FINE)) {
            npm.dropDump(logger, Level.FINE, fullClassName, mtdName,
                    "**BEGIN COMPUTEENTITLEMENTS OUTPUT DUMP**", "**END COMPUTEENTITLEMENTS OUTPUT DUMP**");
        }                        
        
        //---------------------------------------------------------------------
        if (logger.isLoggable(Level.FINER)) {
            // The exit trace logs the result object, which is why entering and exiting are both
            // guarded by FINER.
            logger.exiting(fullClassName, "computeEntitlements", er);
        }
        return er;
    }

    /**
     * Does a load spreading pass that does not need a full brain pass to achieve.
     */
    public LoadSpreadOnlyOut loadSpread(PlaceMap npm) {
        // Spreads load by rebuilding the load matrix once, with no rounds, no slewing and no
        // coalescing.
        String mtdName = "loadSpread";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "loadSpread");
        }
        PlaceConfig cfg = npm.getConfig();
        // The override flag makes warm-up skip the deep copy and coalescing. The in map is npm
        // itself and no after-modification map is set.
        InAndOutPlaceMaps scratchIAOPMs = warmUpForPlace(npm, "loadSpread", true);
        // Warm-up sets no pretexts, so a fresh collection normally takes their place. An existing
        // collection is reused if one is present.
        Pretexts tmpPretexts = (scratchIAOPMs.getPretexts() == null ? new PretextsImpl() : scratchIAOPMs.getPretexts());
        // One pretext records every load-matrix change of this call, whichever rebuild method
        // runs.
        Pretext yourPretext = new PretextOverallPerformanceImpl(cfg.getNameFactories().getChangeIDCreator());
        // With BLACK_BOX_VMS the load matrix is rebuilt in terms of VM shares, otherwise directly.
        // LOAD_SHIFT is passed to both rebuild methods. The same choice is made in placeRounds,
        // doStartSlewing and placeWorker.
        if ((Boolean) cfg.BLACK_BOX_VMS().getValue()) {
            PlaceMapUpconverter.getMapWrapper(npm).replaceLoadMatrixVMShares(true, (Boolean) cfg.LOAD_SHIFT().getValue(), yourPretext);
        }
        else {
            PlaceMapUpconverter.getMapWrapper(npm).replaceLoadMatrix(true, (Boolean) cfg.LOAD_SHIFT().getValue(), yourPretext);
        }
        // The result holds npm itself, changed in place, together with the pretexts. Unlike the
        // other entry points, the wrapper is left in place.
        LoadSpreadOnlyOut retVal = new LoadSpreadOnlyOut(this);
        retVal.setMap(npm);
        tmpPretexts.add(yourPretext);
        retVal.setPretexts(tmpPretexts);
        return retVal;
    }
    
    //--------------------------------------------------
    // H E R E   B E   T H E   W O R K E R S   B E L O W
    //--------------------------------------------------

    /**
     * Slewing of map.
     */
    private InAndOutPlaceMaps slewWorker(PlaceMap npm) {
        // Warm-up, one pass of doAllSlewing, then filling the result and wiping caches, with no
        // placement rounds.
        String mtdName = "slewWorker";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "slewWorker");
        }
        
        // Without the override, the in map is a deep copy of npm taken before coalescing.
        // Coalescing runs, and the after-modification map is either a fresh copy or the same
        // object as the in map.
        InAndOutPlaceMaps retVal = warmUpForPlace(npm, "slewWorker", false);

        //---        prime InProgress data
        //---------------------------------------------------------------------
        
        InProgressDataImpl ipd = new InProgressDataImpl();
        // ipd carries the in and after-modification maps. Slewing uses the after-modification map
        // as its reference, and isBetterThan comparisons receive ipd.
        ipd.setInputMap(retVal.getInMap());
        ipd.setAfterModificationMap(retVal.getAfterModificationMap());

        //---        slew the map
        //---------------------------------------------------------------------
        
        PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
        // Slewing starts from empty pretexts because no change has been applied yet in this call.
        // Its changes land on npm's own wrapper.
        PlaceRoundsReturn slewOut = doAllSlewing(map, ipd, new PretextsImpl());
        Pretexts slewingPretexts = slewOut.pretextsUsed;

        //---        fix placemap and outs for return
        //---------------------------------------------------------------------

        retVal.setNumRounds(0);
        // The output map is npm's map as changed in place. The in map differs from it only because
        // warm-up deep-copied it.
        retVal.setOutMap(map.getInside());
        // Normalising gives every pretext a valid change ID from the configured change-ID creator
        // before the pretexts are returned.
        retVal.setPretexts(NormalisePretexts.normalisePretexts(slewingPretexts, 
                map.getConfig().getNameFactories().getChangeIDCreator()));

        // A violation score is only computed when WANT_VIOLATION_SCORE is set. Otherwise the
        // result keeps its default score.
        if ((Boolean) npm.getConfig().WANT_VIOLATION_SCORE().getValue()) {
            retVal.setViolationScore(ScoreConstraintViolations.scoreConstraintViolations(npm, false, null).violationScore);
        }

        //---------------------------------------------------------------------

        EntitlementObserver e = PlaceMapUpconverter.getMapWrapper(npm).getEntitlementObserver();

        //---        return entitlements
        //---------------------------------------------------------------------
        retVal.getEntitleReturn().setBoEUsages(e.getPerBucketUsage());
        // The usage figures come from the observer of npm's wrapper after slewing, so they
        // describe the output map.
        retVal.getEntitleReturn().setBoEUsagesIfAlone(e.getBoEUsagesIfAlone());
        retVal.getEntitleReturn().setPlaceMap(map.getInside());
        
        //---  get rid of all cached bits of data that are invalid
        PlaceMapUpconverter.wipeMapWrapper(retVal.getInMap());
        // All three maps are wiped because the in and after-modification maps may be separate deep
        // copies with their own wrappers. When they are the same object, it is wiped twice.
        PlaceMapUpconverter.wipeMapWrapper(retVal.getAfterModificationMap());
        PlaceMapUpconverter.wipeMapWrapper(retVal.getOutMap());
        // Wrapper caches are wiped before each map's internals, following the same order used on
        // the other return paths.
        retVal.getInMap().wipeInternals();
        retVal.getAfterModificationMap().wipeInternals();
        retVal.getOutMap().wipeInternals();

        //=====================================================================
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "slewWorker");
        }
        return retVal;
    }
    

    /**
     * Has the brain decide placement without capping the load-dependent demand.
     * 
     * @param map   the map to work on, need not be upconverted (is upconverted locally if it isn't).
     * @return InAndOutPlaceMaps.  The object holding the input map, the pretexts used to get from 
     *          the input map to the output map and the output map.
     */
    public InAndOutPlaceMaps placeNoCap(PlaceMap map) {
        // Same path as place, except capMap is skipped, so load-dependent demand stays as the map
        // gives it.
        return placeGate(map, false);
    }

    
 //--------------------------------------------------------------------------------------------------------
 //
 //  endpoint
 //
 //--------------------------------------------------------------------------------------------------------
   
    /**
     * Caps the load-dependent demand of the map.
     */
    public PlaceMap capMap(PlaceMap npm) {
        // Capping works through the wrapper and changes npm's own data. The same object is
        // returned, not a copy.
        PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
        map.capLDDemand();
        return npm;
    }

 
    /**
     * Returns the most serious reason why an application cannot be placed on any bottom-level
     * container instance, or null if it can be placed on one.
     */
    public WhyNot whyCanApplNotBePlaced(PrimName<PrimAppl> applName, PlaceMap map) {
        // Looks for any BLCI that can take the application. It returns null on the first success,
        // or else the most serious reason collected across all BLCIs.
        String mtdName = "whyCanApplNotBePlaced";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "whyCanApplNotBePlaced");
        }
        // The wrapper of the given map answers the per-BLCI question. It is upconverted if needed
        // and not wiped here.
        PlaceMapWrapper pmw = PlaceMapUpconverter.getMapWrapper(map);
        // retVal starts with no reason. Reasons from each BLCI are merged into it, and it is set
        // to null as soon as one BLCI can host the application.
        WhyNot retVal = new WhyNot();
        // Records whether the loop ran at all. An empty BLCI list would otherwise return a WhyNot
        // with no reason.
        boolean anyBLCIs = false;
        for (CntrInstance blci : map.getCntrInstBottomList()) {
            anyBLCIs = true;
            WhyNot thisBLCIwhyNot = new WhyNot();
            // A fresh WhyNot is passed for each BLCI, so reasons from different BLCIs do not mix.
            // The call fills it in when it finds no placement.
            HowToPlaceAppl ha = pmw.howCanApplBePlacedAboveCntrInstNewCntrs(applName, blci.getInstName(), true, thisBLCIwhyNot);
            // Success needs both a plan and a container instance name in it. A plan without a
            // container instance is treated as failure for this BLCI.
            if (ha != null && ha.getCntrInstName() != null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "Appl '" + applName + "' can be placed on BLCI '" + blci.getInstName() + "'.");
                }
                retVal = null;
                break;
            }
            // Only logs; the comparison below skips a missing reason.
            if (thisBLCIwhyNot.getWhyNot() == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "Program check: couldn't place appl '" + applName + 
                            "' on BLCI '" + blci.getInstName() + "', but no reason was given.");
                }
            }
            // keep the most serious reason
            if (thisBLCIwhyNot.getWhyNot() != null
                    && thisBLCIwhyNot.getWhyNot().isThisMoreSeriousThanThat(retVal.getWhyNot())) {
                // replaceContents copies the reason into the existing retVal object instead of
                // swapping references.
                retVal.replaceContents(thisBLCIwhyNot);
            }
        }
        // With no BLCIs in the map, NO_BLCIS is offered as the reason and compared against the
        // still-empty retVal.
        if (!anyBLCIs) {
            WhyNot thisWhyNot = new WhyNot(WhyNotReason.NO_BLCIS, null);
            if (thisWhyNot.getWhyNot().isThisMoreSeriousThanThat(retVal.getWhyNot())) {
                retVal.replaceContents(thisWhyNot);
            }
        }

        //=====================================================================
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "whyCanApplNotBePlaced", retVal);
        }
        // null means placeable; otherwise the strongest reason is returned. The exit trace logs
        // either outcome.
        return retVal;
    }

    //--------------------------------------------------------------------------------------------------------
    //
    //  first level worker
    //
    //--------------------------------------------------------------------------------------------------------
    
    /**
     * Worker method.
     */
    private InAndOutPlaceMaps placeGate(PlaceMap map, boolean needToCap) {
        // Gate shared by place and placeNoCap. Empty maps are answered directly; all others go to
        // placeWorker.
        String mtdName = "placeGate";
        InAndOutPlaceMaps retVal;
        // Zero applications or zero BLCIs means nothing can be placed, so the input is returned
        // unchanged.
        if (map.getNumAppls() == 0 || map.getNumCntrInstsBottom() == 0) {
            if (mtdName != null && logger.isLoggable(Level.FINE)) {
                map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                        "**BEGIN PLACEMENT INPUT DUMP**", "**END PLACEMENT INPUT DUMP**");
            }                        

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "There are zero applications and/or nodes, duping input and bypassing algorithm.");
            }

            // Caches are wiped before the map is returned, as on the non-empty path.
            PlaceMapUpconverter.wipeMapWrapper(map);
            map.wipeInternals();
            
            // In, after-modification and output map are the same object, with zero rounds and no
            // interruption reported.
            retVal = new InAndOutPlaceMaps(this);
            retVal.setInMap(map);
            retVal.setAfterModificationMap(map);
            retVal.setOutMap(map);
            retVal.setWasBrainInterrupted(false);
            retVal.setNumRounds(0);
            // An empty pretexts collection is normalised and set, so the result carries pretexts
            // even though nothing ran.
            Pretexts noPretexts = new PretextsImpl();
            retVal.setPretexts(NormalisePretexts.normalisePretexts(noPretexts, 
                    map.getConfig().getNameFactories().getChangeIDCreator()));

            if (mtdName != null && logger.isLoggable(Level.FINE)) {
                map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                        "**BEGIN PLACEMENT OUTPUT DUMP**", "**END PLACEMENT OUTPUT DUMP**");
            }                        
        
        }
        else {
            // needToCap is forwarded so that placeWorker knows whether to call capMap between stop
            // slewing and the rounds.
            retVal = placeWorker(map, needToCap);
        }
        return retVal;
    }

    /**
     * The brain needs a warmed up map to lower itself into.
     */
    private InAndOutPlaceMaps warmUpForPlace(PlaceMap npm, String mtdName, boolean doSillyOverride) {
        //---        do caches and filtering
        //---------------------------------------------------------------------
        PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
        // Emptying caches first keeps derived data from an earlier call from being read during
        // warm-up.
        map.emptyCaches();

        //---        run through coalescing filters, execute changes if necessary
        //---------------------------------------------------------------------

        InAndOutPlaceMaps retVal = new InAndOutPlaceMaps(this);
        // Without the override, the input map kept in the result is a deep copy taken before
        // coalescing, so later changes to npm leave it as it was. With the override it is npm
        // itself.
        if (!doSillyOverride) {
            retVal.setInMap(map.getInside().deepCopy());
        }
        else {
            retVal.setInMap(map.getInside());
        }
        boolean changedAnythingForCoalesce;
        // The flag starts from initialConstructionIsComplete. When it is true, an
        // after-modification copy is taken even if coalescing changed nothing.
        boolean changedAnythingForManual = map.getInside().initialConstructionIsComplete();
        
        if (mtdName != null && logger.isLoggable(Level.FINE)) {
            map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                    "**BEGIN PLACEMENT INPUT DUMP**", "**END PLACEMENT INPUT DUMP**");
        }                        

        if (!doSillyOverride) {
            // coalesce works on the wrapper and reports whether it changed anything. The wrapper
            // is then dropped and rebuilt so that later steps read a wrapper built from the
            // coalesced map.
            changedAnythingForCoalesce = JobQueueReducer.coalesce(map);
            PlaceMapUpconverter.wipeMapWrapper(npm);
            map = PlaceMapUpconverter.getMapWrapper(npm);
        }
        else {
            // The override path never coalesces, so only the manual flag could matter, and the
            // override path does not use it.
            changedAnythingForCoalesce = false;
        }
        
        // finalizer runs on every group of the wrapper, which may have been rebuilt, before the
        // subscribers are set.
        for (ApplGroupWrapper applGroup : map.getApplGroupWrapperList()) {
            applGroup.finalizer(map);
        }
        
        //---        refill subscribers
        //---------------------------------------------------------------------
        map.setApplGroupSubscriber();
        // The group subscriber and entitlement observer are set on the wrapper that placeWorker
        // and slewWorker obtain again through getMapWrapper.
        map.setEntitlementObserver();
        
        // A fresh deep copy is taken when coalescing or the manual flag reported a change;
        // otherwise the in map doubles as the after-modification map. The override path sets
        // neither.
        if (!doSillyOverride) {
            if (changedAnythingForCoalesce || changedAnythingForManual) {
                retVal.setAfterModificationMap(map.getInside().deepCopy());
            }
            else {
                retVal.setAfterModificationMap(retVal.getInMap());
            }
        }
        // The returned object holds only the maps. Pretexts, rounds and the output map are filled
        // in by the caller.
        return retVal;
    }

    /**
     * Tells the registered callbacks that a round starts; false if any of them asks to stop.
     */
    private boolean roundEntryProgressCallback(int round, boolean areDoingSlewing) {
        // Asks every callback whether the round may start. One false result is enough to stop, but
        // the remaining callbacks are still asked.
        String mtdName = "roundEntryProgressCallback";
        // Starts as true and only ever turns false, so the order of callbacks does not change the
        // answer.
        boolean eventuallyGoingToReturn = true;
        for (PerfPlacementProgressCallback cbck : progressCallbacks) {
            boolean r = true;
            // Any Throwable from a callback is swallowed and r stays true, so a failing callback
            // never stops the brain.
            try {
                r = cbck.startOfRound(round, areDoingSlewing);
            } catch (Throwable t) {
                // failures of callbacks are deliberately ignored
            }
            // A stop request is logged under the callback's own name.
            if (!r) {
                eventuallyGoingToReturn = r;
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "'" + cbck.getName() + "' told us to stop right now.");
                }
            }
        }
        // true only when no callback returned false.
        return eventuallyGoingToReturn;
    }
 
    
    /**
     * Tells the registered callbacks that a round ends; false if any of them asks to stop.
     */
    private boolean roundExitProgressCallback(int round, boolean areDoingSlewing) {
        // Same rules as the entry check, but it calls endOfRound. placeRounds asks it in a finally
        // block after every round.
        String mtdName = "roundExitProgressCallback";
        boolean eventuallyGoingToReturn = true;
        for (PerfPlacementProgressCallback cbck : progressCallbacks) {
            boolean r = true;
            try {
                // A throwing callback counts as permission to continue, just as on entry.
                r = cbck.endOfRound(round, areDoingSlewing);
            } catch (Throwable t) {
                // failures of callbacks are deliberately ignored
            }
            if (!r) {
                eventuallyGoingToReturn = r;
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "'" + cbck.getName() + "' told us to stop right now.");
                }
            }
        }
        // false makes placeRounds leave the round loop and flag the result as interrupted.
        return eventuallyGoingToReturn;
    }
 
    /**
     * Worker method.
     */
    private InAndOutPlaceMaps placeWorker(PlaceMap npm, boolean needToCap) {
        // Full placement. After warm-up it runs initial stops, optional capping, the rounds, the
        // final slewing, the long-running-job fix-up and the entitlement check, collecting all
        // changes into pretextsApplied in applied order.
        String mtdName = "placeWorker";

        // wipes ID caches and what not
        npm.wipeInternals();
        
        //---        do main pre-work
        //---------------------------------------------------------------------

        InAndOutPlaceMaps retVal = warmUpForPlace(npm, "placeWorker", false);
        //---        prime InProgress data
        //---------------------------------------------------------------------
        
        InProgressDataImpl ipd = new InProgressDataImpl();
        // ipd keeps the in and after-modification maps. Later it also stores the stop-slewing
        // snapshots used by comparisons.
        ipd.setInputMap(retVal.getInMap());
        ipd.setAfterModificationMap(retVal.getAfterModificationMap());

        //---        set up for the real stuff
        //---------------------------------------------------------------------
        
        PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
        // Wrapper of the after-modification map, the state after coalescing and before any stop or
        // placement. It is the slewing reference, the base of the change count and the
        // before-state of the entitlement check.
        PlaceMapWrapper originalInputMap = PlaceMapUpconverter.getMapWrapper(retVal.getAfterModificationMap());
      
        //---        do initial stops
        //---------------------------------------------------------------------
        Pretexts pretextsApplied = new PretextsImpl();
        // Initial stop slewing compares the working map against the after-modification map.
        Slewing slewer = new Slewing(map, originalInputMap, false);
        try {
            // Stop constraints are applied first, then the Towers-of-Hanoi step. A duplicate of
            // the slewer's pretexts is stored in ipd after each step, so ipd holds the state both
            // without and with the Hanoi moves.
            slewer.doSlewStopConstraints();
            ipd.setChangesFromAfterModificationMapForInitialStopSlewingNoHanoi(slewer.getPretextsPointer().dup());
            slewer.doTowersOfHanoi();
            ipd.setChangesFromAfterModificationMapForInitialStopSlewing(slewer.getPretextsPointer().dup());
            // The slewer's accumulated changes become the first entries of pretextsApplied.
            pretextsApplied.addAll(slewer.getPretextsPointer());
        } finally {
            // Releasing the slewer in finally means it is let go even when a slewing step throws.
            slewer.youMayGo();
        }

        // Capping comes after stop slewing and before the rounds. placeNoCap passes false and
        // skips it.
        if (needToCap) {
            capMap(npm);
        }

        //---        make sure that we have valid changeIDs for all the pretexts that we have
        //---------------------------------------------------------------------
        NormalisePretexts.normalisePretexts(pretextsApplied, npm.getConfig().getNameFactories().getChangeIDCreator());

        //---------------------------------------------------------------------
        
        PlaceRoundsReturn mainAlgoRet = placeRounds(npm, ipd, ((Integer) npm.getConfig().ROUNDS().getValue()).intValue(), false, pretextsApplied);
        // Round changes follow the initial stop changes, keeping pretextsApplied in the order the
        // changes were made.
        pretextsApplied.addAll(mainAlgoRet.pretextsUsed);
        // Output map, interruption flag and round count come from the rounds. The output map is
        // set again after slewing and the fix-ups.
        retVal.setOutMap(mainAlgoRet.map.getInside());
        retVal.setWasBrainInterrupted(mainAlgoRet.wasForcedToStopByCallback);
        retVal.setNumRounds(mainAlgoRet.numRounds);

        //---        do final stops
        //---------------------------------------------------------------------
        PlaceRoundsReturn slewRet = doAllSlewing(map, ipd, pretextsApplied);
        pretextsApplied.addAll(slewRet.pretextsUsed);
        
        //---        long-running job fix-up
        //---------------------------------------------------------------------
        Pretext lrjFixupPretext = 
                new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
        // The long-running-job fix-up runs only with XD_LRJ_FIXUP. All of its successful moves are
        // gathered into lrjFixupPretext.
        if ((Boolean) slewRet.map.getConfig().XD_LRJ_FIXUP().getValue()) {
            // first: long-running instances started in this pass whose parent container instance
            // holds more than one instance of their container are moved to the least populated one
            Collection<ApplInstance> applInstsToConsiderMoving = VSPGenericsHelpers.newArrayList();
            // Candidates are collected in one loop and moved in a second, so the instance list is
            // not changed while it is being iterated.
            for (ApplInstance applInst : map.getApplInstList()) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                Appl appl = map.getAppl(applName);
                // Only long-running instances that were not in the input map, that is, ones
                // started during this pass, are considered.
                if (appl != null && Appl.ApplType.LONG_RUNNING == appl.getType() && !applInst.wasInInputMap()) {
                    PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
                    CntrInstance cntrInst = map.getCntrInst(cntrInstName);
                    Cntr cntr = map.getCntr(cntrInst.getPrimName());
                    PrimName<PrimCntr> cntrName = cntr.getName();
                    // get all the container instances of that container under the parent container instance
                    PrimInstName<PrimCntr> ccntrInstName = cntrInst.getContainingInstName();
                    // An instance whose container instance has no parent is skipped. It is a
                    // candidate only when the parent holds more than one instance of the same
                    // container, so there is somewhere else to move it.
                    if (ccntrInstName != null) {
                        Collection<PrimInstName<PrimCntr>> cntrInstsForAppl = 
                                map.getCntrInstNamesInCntrInstName(ccntrInstName, cntrName);
                        if (cntrInstsForAppl.size() > 1) {
                            applInstsToConsiderMoving.add(applInst);
                        }
                    }
                }
            }

            // Each candidate is removed and placed again under the same parent. A move that fails
            // is rolled back as a whole.
            for (ApplInstance applInst : applInstsToConsiderMoving) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
                CntrInstance cntrInst = map.getCntrInst(cntrInstName);
                Cntr cntr = map.getCntr(cntrInst.getPrimName());
                PrimName<PrimCntr> cntrName = cntr.getName();
                PrimInstName<PrimCntr> ccntrInstName = cntrInst.getContainingInstName();

                // Removal and restart are recorded together in stopPretext, so a failed move can
                // be reverted in one undo.
                Pretext stopPretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                boolean didStart = false;
                try {
                    // If removal fails, didStart stays false and the finally block undoes whatever
                    // stopPretext recorded.
                    if (map.removePrimInst(applInst.getInstName(), false, false, true, stopPretext)) {
                        // candidate container instances, least populated first
                        final PlaceMapWrapper pmw = map;
                        // Orders container instances by how many application instances are above
                        // them, fewest first, with ties broken by name. Counts of 3, 1 and 1 put
                        // the two single ones first in name order, then the one with 3.
                        Comparator<PrimInstName<PrimCntr>> comparator = new Comparator<PrimInstName<PrimCntr>>() {
                            @Override
                            public int compare(PrimInstName<PrimCntr> a, PrimInstName<PrimCntr> b) {
                                // The counts are read when the set is filled. That happens after
                                // the instance was removed, so its old home counts one fewer.
                                int aCount = pmw.getApplInstsAboveCntrInst(a).size();
                                int bCount = pmw.getApplInstsAboveCntrInst(b).size();
                                int _retVal = 0;
                                if (_retVal == 0) {
                                    _retVal = aCount - bCount;
                                }
                                if (_retVal == 0) {
                                    _retVal = a.compareTo(b);
                                }
                                return _retVal;
                            }
                        };
                        // A TreeSet with this comparator hands the candidates to the placement
                        // query in least-populated-first order.
                        Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = VSPGenericsHelpers.newTreeSet(comparator);
                        cntrInstsForAppls.addAll(map.getCntrInstNamesInCntrInstName(ccntrInstName, cntrName));
                        // The query asks where the application can be placed under the parent
                        // container instance, restricted to these candidates. null means no
                        // placement.
                        HowToPlaceAppl htpa = 
                            map.howCanApplBePlacedAboveCntrInst(applName, ccntrInstName, cntrInstsForAppls, null, false, null);
                        if (htpa != null) {
                            // The restart is recorded in a scratch pretext carrying stopPretext's
                            // ID, then merged into it, so the removal and the restart share one
                            // ID.
                            Pretext localPretext = new PretextScratchImpl(stopPretext.getPretextID());
                            ApplInstance newInstance = map.placeNewInstanceHere(htpa, localPretext);
                            if (newInstance != null) {
                                stopPretext.addAllChanges(localPretext.getOrderedChanges());
                                didStart = true;                    
                            }
                        }
                    }
                } finally {
                    // In finally, a failed or aborted move is undone from stopPretext, and a
                    // successful one is added to the fix-up pretext.
                    if (!didStart) {
                        PretextHelpers.undoAllChangesInPretext(map.getInside(), stopPretext, false);
                    } else {
                        lrjFixupPretext.addAllChanges(stopPretext.getOrderedChanges());
                    }
                }
            }

            // then: long-running instances started in this pass on container instances that were not
            // in the input map are moved to container instances that were
            Collection<ApplInstance> applInstsToConsiderMovingSlew = VSPGenericsHelpers.newArrayList();
            // The second pass reads the wrapper returned by final slewing. It picks new
            // long-running instances that sit on container instances which were themselves not in
            // the input map.
            for (ApplInstance applInst : slewRet.map.getApplInstList()) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                Appl appl = slewRet.map.getAppl(applName);
                if (appl != null && Appl.ApplType.LONG_RUNNING == appl.getType() && !applInst.wasInInputMap()) {
                    PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
                    CntrInstance cntrInst = slewRet.map.getCntrInst(cntrInstName);
                    Cntr cntr = slewRet.map.getCntr(cntrInst.getPrimName());
                    // Null checks guard the lookups. Only instances on container instances created
                    // in this pass are kept.
                    if (cntrInstName != null && cntrInst != null && cntr != null && !cntrInst.wasInInputMap()) {
                        applInstsToConsiderMovingSlew.add(applInst);
                    }
                }
            }

            for (ApplInstance applInst : applInstsToConsiderMovingSlew) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                Appl appl = slewRet.map.getAppl(applName);

                PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
                CntrInstance cntrInst = slewRet.map.getCntrInst(cntrInstName);
                Cntr cntr = slewRet.map.getCntr(cntrInst.getPrimName());
                PrimName<PrimCntr> cntrName = cntr.getName();

                // For every container with a per-container instance limit for this application,
                // that container's instances are options for a move.
                Map<PrimName<PrimCntr>, Integer> maxInstsInCntrs = appl.getMaxInstsInCntrs();
                for (Map.Entry<PrimName<PrimCntr>, Integer> maxInstsInCntr : maxInstsInCntrs.entrySet()) {
                    Collection<PrimInstName<PrimCntr>> cntrInstNames = slewRet.map.getCntrInstNames(maxInstsInCntr.getKey());
                    // For the application's current container, more than one instance is needed,
                    // since the current one is excluded; for any other container one is enough. A
                    // current container with a single instance is skipped.
                    if (cntrInstNames != null && cntrInstNames.size() > (maxInstsInCntr.getKey().equals(cntrName) ? 1 : 0)) {
                        for (PrimInstName<PrimCntr> optionCntrInstName : cntrInstNames) {
                            if (!optionCntrInstName.equals(cntrInstName)) {
                                CntrInstance optionCntrInst = slewRet.map.getCntrInst(optionCntrInstName);
                                // Container instances that were not in the input map are never
                                // targets, so an instance is only moved onto pre-existing ones.
                                if (!optionCntrInst.wasInInputMap()) {
                                    continue;
                                }

                                // try and move the instance onto this alternative container instance
                                Pretext stopPretext = new PretextOverallPerformanceImpl(
                                        slewRet.map.getConfig().getNameFactories().getChangeIDCreator());
                                // Same remove-then-place pattern as the first pass, but with a
                                // single-element candidate set naming the option.
                                boolean didStart = false;
                                try {
                                    // The removal is recorded in stopPretext, so it is undone in
                                    // finally if no restart follows.
                                    if (slewRet.map.removePrimInst(applInst.getInstName(), false, false, true, stopPretext)) {
                                        HowToPlaceAppl htpa = 
                                            slewRet.map.howCanApplBePlacedAboveCntrInst(applName, optionCntrInstName, 
                                                    VSPGenericsHelpers.newHashSet(optionCntrInstName), null, false, null);
                                        if (htpa != null) {
                                            Pretext localPretext = new PretextScratchImpl(stopPretext.getPretextID());
                                            ApplInstance newInstance = slewRet.map.placeNewInstanceHere(htpa, localPretext);
                                            if (newInstance != null) {
                                                stopPretext.addAllChanges(localPretext.getOrderedChanges());
                                                didStart = true;
                                            }
                                        }
                                    }
                                } finally {
                                    // Failed moves are rolled back; successful ones join the
                                    // fix-up pretext.
                                    if (!didStart) {
                                        PretextHelpers.undoAllChangesInPretext(slewRet.map.getInside(), stopPretext, false);
                                    } else {
                                        lrjFixupPretext.addAllChanges(stopPretext.getOrderedChanges());
                                    }
                                }

                            }

                        }
                    }
                }
            }
        }
        
        // The fix-up pretext is only added when it recorded changes, so an unused fix-up leaves
        // pretextsApplied as it was.
        if (lrjFixupPretext.containsAnyChanges()) {
            pretextsApplied.add(lrjFixupPretext);
        }

        //---        logging and dumps
        //---------------------------------------------------------------------

        retVal.setOutMap(slewRet.map.getInside());

        // The violation score and the placement change count are computed only for FINER logging
        // and do not alter the result.
        if (logger.isLoggable(Level.FINER)) {
            ScoreConstraintViolations.ScoreViolationsOutput svo = 
                ScoreConstraintViolations.scoreConstraintViolations(npm, true, null);
            if (svo.violationScore != 0) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Constraint violation score: " + svo.violationScore);
                for (String violationStr : svo.whyNotSane) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "  " + violationStr);
                }
            }
            else {
                logger.logp(Level.FINER, fullClassName, mtdName, "No constraint violations detected.");
            }
            
            // Counts placement changes between the after-modification map and the working map.
            int changeCount = map.getPlacementChangeCount(originalInputMap);
            logger.logp(Level.FINER, fullClassName, mtdName, "Number of placement changes: " + changeCount);
        }

        // The output dump is taken from the working map after all fix-ups.
        if (mtdName != null && logger.isLoggable(Level.FINE)) {
            map.dropDump(logger, Level.FINE, fullClassName, mtdName,
                    "**BEGIN PLACEMENT OUTPUT DUMP**", "**END PLACEMENT OUTPUT DUMP**");
        }                        

        //---------------------------------------------------------------------


        //---        check for NPS buckets in action, this includes brand new applications
        //---------------------------------------------------------------------
        retVal.getEntitleReturn().setDidSacrificePerformance(InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.WAS_NOT_ASKED);

        // The sacrifice answer stays WAS_NOT_ASKED unless at least one bucket is in
        // NO_PERFORMANCE_SACRIFICE mode; the scan stops at the first such bucket.
        boolean anyNPSbuckets = false;
        for (BucketOfEntitlements boe : map.getBoEList()) {
            if (boe.getEnforcementMode() == BoEMode.NO_PERFORMANCE_SACRIFICE) {
                anyNPSbuckets = true;
                break;
            }
        }
        if (anyNPSbuckets) {
            // find the applications that have instances now but had none before, and their groups
            Collection<PrimName<PrimAppl>> applsNotInBefore = VSPGenericsHelpers.newHashSet();
            // These sets hold applications with instances now but none before, and the groups
            // those applications belong to.
            Collection<PrimName<PrimGrup>> grupsWithApplsNotInBefore = VSPGenericsHelpers.newHashSet();

            // An application counts as new when the after-modification map has no instances of it
            // and the working map has at least one.
            for (Appl appl : map.getApplList()) {
                PrimName<PrimAppl> applName = appl.getName();
                int beforeInstCount = originalInputMap.getNumApplInsts(applName);
                int afterInstCount = map.getNumApplInsts(applName);
                if (afterInstCount > 0 &&
                        beforeInstCount == 0) {
                    applsNotInBefore.add(applName);
                    grupsWithApplsNotInBefore.add(appl.getApplGroupName());
                }
            }

            // With no new applications the answer is NO, and no utilities are computed.
            if (grupsWithApplsNotInBefore.size() > 0) {
                // compute the system utility of the map before placement
                for (ApplGroupWrapper applGroup : originalInputMap.getApplGroupWrapperList()) {
                    // Group wrappers are pointed at the before map and its subscriber reset, so
                    // that system utility is computed on that map rather than on the placed one.
                    applGroup.setMap(originalInputMap);
                }
                originalInputMap.setApplGroupSubscriber();

                // The before map's load matrix is rebuilt under a scratch pretext, its utility is
                // taken, and then the pretext is undone, returning the before map to its prior
                // state.
                Pretext yourPretext = new PretextOverallPerformanceImpl(originalInputMap.getConfig().getNameFactories().getChangeIDCreator());
                if ((Boolean) originalInputMap.getConfig().BLACK_BOX_VMS().getValue()) {
                    originalInputMap.replaceLoadMatrixVMShares(true, (Boolean) originalInputMap.getConfig().LOAD_SHIFT().getValue(), yourPretext);
                }
                else {
                    originalInputMap.replaceLoadMatrix(true, (Boolean) originalInputMap.getConfig().LOAD_SHIFT().getValue(), yourPretext);
                }
                
                SystemUtility beforeMapSU = new SystemUtility();
                beforeMapSU.initializeFromMap(originalInputMap.getInside());

                // Undoing here keeps the load-matrix rebuild out of the before map that ipd and
                // later callers hold.
                PretextHelpers.undoAllChangesInPretext(originalInputMap.getInside(), yourPretext, true);

                // now the system utility of the map after placement
                for (ApplGroupWrapper applGroup : map.getApplGroupWrapperList()) {
                    // Group wrappers are pointed back at the working map before its system utility
                    // is taken.
                    applGroup.setMap(map);
                }
                SystemUtility afterMapSU = new SystemUtility();
                afterMapSU.initializeFromMap(map.getInside());

                // for the groups with newly placed applications use the utilities from before placement
                for (PrimName<PrimGrup> grupName : grupsWithApplsNotInBefore) {
                    // For groups that contain a new application, every application of the group
                    // gets its before-placement utility in afterMapSU, so the distance leaves out
                    // the change in those groups.
                    ApplGroup grup = map.getApplGroup(grupName);
                    for (PrimName<PrimAppl> applName : grup.getApplications()) {
                        afterMapSU.setApplUtility(applName, beforeMapSU.getApplUtility(applName));
                    }
                }

                // distance calculation
                float afterToBeforeDistance = afterMapSU.getDistance(beforeMapSU);
                // Performance is counted as sacrificed only when the distance is negative and its
                // size exceeds UTILITY_DISTANCE_FOR_ENTITLEMENTS. With a threshold of 0.1, -0.25
                // gives YES, while -0.05 or +0.3 give NO.
                if (afterToBeforeDistance < 0.0 &&
                        Math.abs(afterToBeforeDistance) > 
                        (Float) map.getConfig().UTILITY_DISTANCE_FOR_ENTITLEMENTS().getValue()) {
                    retVal.getEntitleReturn().setDidSacrificePerformance(InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.YES);
                }
                else {
                    retVal.getEntitleReturn().setDidSacrificePerformance(InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.NO);
                }
            }
            else {
                retVal.getEntitleReturn().setDidSacrificePerformance(InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.NO);
            }
        }

        // The output map is set to the working map, which is npm's own map changed in place.
        retVal.setOutMap(map.getInside());


        // All collected pretexts get valid change IDs before they are handed back.
        retVal.setPretexts(NormalisePretexts.normalisePretexts(pretextsApplied, 
                npm.getConfig().getNameFactories().getChangeIDCreator()));

        // As in slewWorker, the score is only computed when configured.
        if ((Boolean) npm.getConfig().WANT_VIOLATION_SCORE().getValue()) {
            retVal.setViolationScore(ScoreConstraintViolations.scoreConstraintViolations(npm, false, null).violationScore);
        }

        //---------------------------------------------------------------------

        EntitlementObserver e = PlaceMapUpconverter.getMapWrapper(npm).getEntitlementObserver();

        //---        return entitlements
        //---------------------------------------------------------------------
        retVal.getEntitleReturn().setBoEUsages(e.getPerBucketUsage());
        // Usage figures describe the final map, since the observer is read after all changes.
        retVal.getEntitleReturn().setBoEUsagesIfAlone(e.getBoEUsagesIfAlone());
        retVal.getEntitleReturn().setPlaceMap(npm);
        
        //---  get rid of all cached bits of data that are invalid
        PlaceMapUpconverter.wipeMapWrapper(retVal.getInMap());
        // Each map's wrapper is wiped before its internals; the after-modification map may be the
        // same object as the in map.
        retVal.getInMap().wipeInternals();
        PlaceMapUpconverter.wipeMapWrapper(retVal.getAfterModificationMap());
        retVal.getAfterModificationMap().wipeInternals();
        PlaceMapUpconverter.wipeMapWrapper(retVal.getOutMap());
        retVal.getOutMap().wipeInternals();
        
        if (logger.isLoggable(Level.FINE)) {
            // The full pretext list is only turned into a string when FINE is on.
            logger.logp(Level.FINE, fullClassName, mtdName, "Pretexts: " + retVal.getPretexts().toString());
        }
        
        return retVal;
    }

    /**
     * Result of placeRounds and of start slewing: the accumulated pretexts, the wrapper worked on,
     * the reported round count, and whether a callback stopped the loop.
     */
    private static class PlaceRoundsReturn {
        public final boolean wasForcedToStopByCallback;
        public final int numRounds;
        public final Pretexts pretextsUsed;
        public final PlaceMapWrapper map;

        public PlaceRoundsReturn(Pretexts pretexts, PlaceMapWrapper map, int numRounds, boolean wasForcedToStopByCallback) {
            this.pretextsUsed = pretexts;
            this.map = map;
            this.numRounds = numRounds;
            this.wasForcedToStopByCallback = wasForcedToStopByCallback;
        }
    }
    

    /**
     * Slewing of map: stop slewing followed by start slewing.
     */
    private PlaceRoundsReturn doAllSlewing(PlaceMapWrapper map, InProgressDataImpl ipd, Pretexts npmPretexts) {
        // Stop slewing changes the map first. Its pretexts are joined with those already applied,
        // so start slewing measures from the in map.
        Pretexts stopPretexts = doStopSlewing(map, ipd);        
        // The joined collection is normalised without adding changes and is only used as context
        // for comparisons.
        Pretexts mapPretexts = new PretextsImpl(npmPretexts, stopPretexts);
        NormalisePretexts.normalisePretextsNoChangeAdding(mapPretexts);
        PlaceRoundsReturn slewAlgoRet = doStartSlewing(map, ipd, mapPretexts);
        // Stop changes are put in front of the start changes, so the returned list follows the
        // order in which the changes were made.
        slewAlgoRet.pretextsUsed.prependAll(stopPretexts);
        return slewAlgoRet;
    }
    
    /**
     * Puts slewing utility functions on the applications if any application needs
     * start slewing right now (or if forced).
     * 
     * @return true if the slewing utility functions were put in
     */
    public static boolean putInSlewingUtilities(PlaceMapWrapper map, boolean forceIn) {
        // Holds slewing functions built before any application was found needing starts. They are
        // attached later only if one is found.
        Map<PrimName<PrimAppl>, SlewingMinimaUtilityFunction> slewUtsNotAddedYet = VSPGenericsHelpers.newHashMap();
        boolean anyNeeded = false;
        // Every application gets a SlewingMinimaUtilityFunction that wraps its real utility and is
        // built with the absolute driving load-independent (LID) value on the BLCI that has the
        // most.
        for (ApplWrapper applWrapper : map.getApplWrapperList()) {
            UtilityFunction realUt = map.getAppl(applWrapper.getName()).getUtilityFunction();
            SlewingMinimaUtilityFunction slewMinUt = 
                new SlewingMinimaUtilityFunction(applWrapper.getName(), 
                        Math.abs(map.getDrivingLIDonBLCIwithMost()), realUt);
            slewMinUt.setMap(map);
            // anyNeeded stays true once set. With three applications where only the second needs
            // starts, the first is parked, the second and third get the function directly, and the
            // first gets it in the catch-up loop.
            anyNeeded = anyNeeded || forceIn || slewMinUt.anyStartsNeededRightNow();
            if (anyNeeded) {
                applWrapper.setExtendedUtilityFunction(slewMinUt);
            }
            else {
                slewUtsNotAddedYet.put(applWrapper.getName(), slewMinUt);
            }
        }
        // Catch-up loop: applications seen before the first need are given their parked function.
        if (anyNeeded) {
            for (Map.Entry<PrimName<PrimAppl>, SlewingMinimaUtilityFunction> utE : slewUtsNotAddedYet.entrySet()) {
                ApplWrapper appl = map.getApplWrapper(utE.getKey());
                SlewingMinimaUtilityFunction slewMinUt = utE.getValue();
                appl.setExtendedUtilityFunction(slewMinUt);
            }
            
            // refresh group data now that the utility functions have changed
            map.reprimeApplGroupSubscriber();
        }
        // With no application needing starts and forceIn false, no function is attached and false
        // is returned.
        return anyNeeded;
    }
    
    /**
     * Removes the extended function from every application wrapper, undoing putInSlewingUtilities
     * on that map.
     */
    public static void takeOutSlewingUtilities(PlaceMapWrapper map) {
        for (ApplWrapper appl : map.getApplWrapperList()) {
            appl.setExtendedUtilityFunction(null);
        }
    }
    
    /**
     * Stop applications that need to be stopped.
     * 
     * Calling this method is destructive to the actual internal data structures of the slew/place engine.
     */
    private Pretexts doStopSlewing(PlaceMapWrapper map, InProgressDataImpl ipd) {
        // Stop slewing of the working map. The changes are made in place and also returned as
        // pretexts.
        String mtdName = "doStopSlewing";
        
        Pretexts retVal = new PretextsImpl();

        // The slewer compares the working map against the after-modification map held in ipd.
        Slewing slewer = new Slewing(map, PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()), false);
        try {
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Doing slewing of output map.");
            }
    
            // Stop constraints are applied both before and after backfill, so whatever backfill
            // changes is checked against the stop constraints again.
            slewer.doSlewStopConstraints();
            slewer.doSlewBackfill();
            slewer.doSlewStopConstraints();
            
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, "Done slewing of output map.");
            }
            
            // The slewer's pretexts are copied into a fresh collection before youMayGo releases
            // the slewer.
            retVal.addAll(slewer.getPretextsPointer());
       
        } finally {
            slewer.youMayGo();
        }

        return retVal;
    }

    /**
     * Slewing of map (including start constraint slewing).
     */
    private PlaceRoundsReturn doStartSlewing(PlaceMapWrapper map, InProgressDataImpl ipd, Pretexts npmPretexts) {
        // Start slewing. It runs one round of placeRounds only when some application needs starts
        // now, then rebuilds the load matrix after real changes.
        PlaceRoundsReturn slewAlgoRet = null;
        
        // The working map is checked without forcing. If no application needs starts, nothing is
        // attached and no round runs.
        boolean anyNeeded = putInSlewingUtilities(map, false);
        if (anyNeeded) {
            // The after-modification map gets the slewing functions unconditionally, so both maps
            // are compared under the same utility functions.
            putInSlewingUtilities(PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()), true);
            ipd.clearSysUtForAfterModificationAndInitialStopSlewingNoHanoi();  // invalidate cached data that is no longer valid for slewing
    
            //---        only done if start slewing is needed
            //---------------------------------------------------------------------
            
            slewAlgoRet = placeRounds(map.getInside(), ipd, NUM_ROUNDS_SLEWING, true, npmPretexts);
            // The functions are taken off both maps and the cached system utilities cleared again,
            // so later comparisons use the real utility functions.
            takeOutSlewingUtilities(map);
            takeOutSlewingUtilities(PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()));
            ipd.clearSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
        }
        
        //---        return changes from doing slewing
        //---------------------------------------------------------------------
        
        if (slewAlgoRet == null) {
            // When no start slewing ran, an empty result with zero rounds and no interruption is
            // returned.
            slewAlgoRet = new PlaceRoundsReturn(new PretextsImpl(), map, 0, false);
        }
        
        // Only real placement changes trigger a load-matrix rebuild. Its pretext is appended only
        // if it recorded changes.
        if (slewAlgoRet.pretextsUsed.containsAnyRealPlacementChanges()) {
                // recompute the load matrix after real placement changes
                Pretext rlmPretext = 
                    new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                if ((Boolean) map.getConfig().BLACK_BOX_VMS().getValue()) {
                    map.replaceLoadMatrixVMShares(true, (Boolean) map.getConfig().LOAD_SHIFT().getValue(), rlmPretext);
                }
                else {
                    map.replaceLoadMatrix(true, (Boolean) map.getConfig().LOAD_SHIFT().getValue(), rlmPretext);
                }
                if (rlmPretext.containsAnyChanges()) {
                    slewAlgoRet.pretextsUsed.add(rlmPretext);
                }
        }
        return slewAlgoRet;
    }
    
    /**
     * Runs up to nRounds rounds. Each round tries pinning variants, keeps the best, applies
     * escape-hatch checks, and copies the winner into map.
     */
    private PlaceRoundsReturn placeRounds(PlaceMap npm, InProgressDataImpl ipd, int nRounds, boolean areDoingSlewing, Pretexts npmPretexts) {
        // The method name used in logs distinguishes slewing from placement rounds.
        String mtdName = (areDoingSlewing ? "slewRounds" : "placeRounds");

        PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
        PlaceConfig cfg = npm.getConfig();
        
        // lastMap holds the map accepted in the previous round. Being null in round 0, the
        // no-change and no-improvement checks only start from round 1.
        PlaceMapWrapper lastMap = null;
        // Collects load-matrix changes, round-0 slewing changes and the changes of accepted
        // rounds; a rejected round's changes are never added.
        Pretexts pretexts = new PretextsImpl();
        boolean wasForcedToStopByCallback = false;

        // round lives outside the loop, and round + 1, at most nRounds, is reported as the number
        // of rounds. For example, stopping in round 2 reports 3.
        int round = 0;
        // Label used to leave the loop from nested code and from the finally block.
        roundLoop:
            for (round = 0; round < nRounds; round++) {
            // A stop request at round entry ends the loop before any work in that round.
            boolean cbcksPermitContinuation = roundEntryProgressCallback(round, areDoingSlewing);
            if (!cbcksPermitContinuation) {
                wasForcedToStopByCallback = true;
                break roundLoop;
            }
            else {
                //---        do pre-work
                //---------------------------------------------------------------------

                if (!areDoingSlewing) {
                    // recompute the load matrix (in case there has been a change)
                    Pretext yourPretext = new PretextOverallPerformanceImpl(cfg.getNameFactories().getChangeIDCreator());
                    // In placement mode the load matrix is rebuilt at the start of every round.
                    // Its changes go straight into pretexts, not into the round's own pretexts.
                    if ((Boolean) cfg.BLACK_BOX_VMS().getValue()) {
                        map.replaceLoadMatrixVMShares(true, (Boolean) cfg.LOAD_SHIFT().getValue(), yourPretext);
                    }
                    else {
                        map.replaceLoadMatrix(true, (Boolean) cfg.LOAD_SHIFT().getValue(), yourPretext);
                    }
                    if (yourPretext.containsAnyChanges()) {
                        pretexts.add(yourPretext);
                    }
    
                    if (logger.isLoggable(Level.FINEST)){
                        map.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                "**START AFTER-REPLACELOADMATRIX DUMP**", "**END AFTER-REPLACELOADMATRIX DUMP**");
                    }
                    // In round 0 only, slewing is run once against the freshly computed load data.
                    if (round == 0) {
                        // the load data changed, so slew against it once
                        Slewing slewer = new Slewing(map, PlaceMapUpconverter.getMapWrapper(ipd.getAfterModificationMap()), false);
                        // The slewer is released in finally, and its changes are added to pretexts
                        // before that.
                        try {
                            slewer.doSlewAfterInitialReplaceLoadMatrix();
                            pretexts.addAll(slewer.getPretextsPointer());
                        } finally {
                            slewer.youMayGo();
                        }
                    }
                }
    
                //---        the main loop for this algorithm
                //---        set the flag if we had a callback to leave
                //---------------------------------------------------------------------
                
                    try {
                        // The inner try logs and rethrows runtime exceptions. The outer finally
                        // dumps the map and asks the exit callbacks after every round.
                        try {
                            if (logger.isLoggable(Level.FINEST)){
                                String beginStr = (areDoingSlewing ? "**START SLEWING ROUND %03d INPUT DUMP**"
                                        : "**START BRAIN ROUND %03d INPUT DUMP**");
                                String endStr = (areDoingSlewing ? "**END SLEWING ROUND %03d INPUT DUMP**"
                                        : "**END BRAIN ROUND %03d INPUT DUMP**");
                                map.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                        String.format(beginStr, new Object[] { Integer.valueOf(round) }),
                                        VSPPrintUtils.NEWLINE + String.format(endStr,
                                                new Object[] { Integer.valueOf(round) }));
                                logger.logp(
                                        Level.FINEST,
                                        fullClassName,
                                        mtdName,
                                        "Total   satisfied load: "
                                        + map.getTotalSatisifiedLDDemand());
                                logger.logp(
                                        Level.FINEST,
                                        fullClassName,
                                        mtdName,
                                        "Total unsatisfied load: "
                                        + map.getTotalUnsatisifiedLDDemand());
                            }
    
                            // These track the best candidate of the round. Only the first
                            // placeChange call of a round gets firstChangeInvocationThisRound as
                            // true.
                            PlaceMapWrapper bestThisRound = null;
                            Pretexts pretextsThisRound = null;
                            boolean haveCalledPlaceChangeThisFound = false;
    
                            boolean usedEscapeHatch = true;
    
                            //////////         STEP 1: "pin all" and "pin non-idle" shortcircuit cases
                            if (round == 0) {
                                // The pinning shortcuts run only in round 0, with PINALL set, and
                                // only when there is at least one application instance.
                                if ((Boolean) cfg.PINALL().getValue()) {
                                    int applInstNum = map.getNumApplInsts();
        
                                    // 0) if there aren't any appl instances, then don't bother
                                    if (applInstNum == 0) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                    + ") No application instances, skipping pinning all "
                                                    + "and pinning non-idle solutions.");
                                        }
                                    }
                                    else {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                    + ") Attempting solution pinning all instances "
                                                    + "(slewing will still be performed).");
                                        }
                                           
                                        // The everything pinner works on map itself, not a copy,
                                        // so its changes remain on map and map becomes the round's
                                        // best candidate.
                                        Pinning pinEverything = PinningFactory.createEverythingPinner(map);
                                        // Each placeChange call is given the pretexts from the in
                                        // map to the current state: earlier inputs, accepted work,
                                        // and this round's changes so far.
                                        Pretexts mapFromOriginalS = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound);
                                        NormalisePretexts.normalisePretextsNoChangeAdding(mapFromOriginalS);
                                        Pretexts pretextsPinEverything = placeChange(map, ipd, pinEverything, !haveCalledPlaceChangeThisFound, areDoingSlewing, mapFromOriginalS);
                                        haveCalledPlaceChangeThisFound = true;
                                        
                                        // since we have changed the map, dump it
                                        if (logger.isLoggable(Level.FINEST)){
                                            String beginStr = (areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
                                                    : "**START PINNING %s OUTPUT DUMP**");
                                            String endStr = (areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
                                                    : "**END PINNING %s OUTPUT DUMP**");
                                            map.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                                    String.format(beginStr, new Object[] { "EVERYTHING" }),
                                                    String.format(endStr, new Object[] { "EVERYTHING" }));
                                        }
        
                                        // 1) pin all
                                        bestThisRound = map;
        
                                        if (pretextsThisRound == null) {
                                            pretextsThisRound = pretextsPinEverything;
                                        }
                                        else {
                                            pretextsThisRound.addAll(pretextsPinEverything);
                                        }
        
                                        // Non-idle pinning is tried only outside slewing, and only
                                        // when both idle and non-idle instances exist.
                                        if (!areDoingSlewing) {
                                            // 2) if there are both idle and non-idle instances, pin the non-idle ones
                                            boolean anyIdle = false;
                                            boolean anyNonIdle = false;
                                            // An instance is idle when its driving load-dependent
                                            // demand is zero or less. The scan stops once both
                                            // kinds have been seen.
                                            for (ApplInstance applInst : map.getApplInstList()) {
                                                if (applInst.getDemand(map.getExtantDemands().getDrivingLDdemand()) <= 0) {
                                                    anyIdle = true;
                                                } else {
                                                    anyNonIdle = true;
                                                }
        
                                                if (anyNonIdle && anyIdle) {
                                                    break;
                                                }
                                            }
        
                                            if (!anyIdle) {
                                                if (logger.isLoggable(Level.FINER)) {
                                                    logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                            + ") No idle application instances, skipping pinning "
                                                            + "non-idle solution.");
                                                }
                                            } else if (!anyNonIdle) {
                                                if (logger.isLoggable(Level.FINER)) {
                                                    logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                            + ") No non-idle application instances, skipping pinning "
                                                            + "non-idle solution.");
                                                }
                                            } else {
        
                                                if (logger.isLoggable(Level.FINER)) {
                                                    logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                            + ") Attempting solution pinning non-idle instances "
                                                            + "(slewing will still be performed).");
                                                }
        
                                                // The non-idle pinner is also applied to map
                                                // directly, on top of the everything-pinned result,
                                                // and its pretexts are appended to the round's.
                                                Pinning pinNonIdle = PinningFactory.createNonIdlePinner(map);
                                                Pretexts mapFromOriginalNonIdle = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound);
                                                NormalisePretexts.normalisePretextsNoChangeAdding(mapFromOriginalNonIdle);
                                                Pretexts pretextsPinNonIdle = placeChange(map, ipd, pinNonIdle, !haveCalledPlaceChangeThisFound, areDoingSlewing, mapFromOriginalNonIdle);
                                                haveCalledPlaceChangeThisFound = true;
                                                
                                                // since we have changed the map, dump it
                                                if (logger.isLoggable(Level.FINEST)){
                                                    String beginStr = (areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
                                                            : "**START PINNING %s OUTPUT DUMP**");
                                                    String endStr = (areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
                                                            : "**END PINNING %s OUTPUT DUMP**");
                                                    map.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                                            String.format(beginStr, new Object[] { "NON-IDLE" }),
                                                            String.format(endStr, new Object[] { "NON-IDLE" }));
                                                }
        
                                                bestThisRound = map;
        
                                                if (pretextsThisRound == null) {
                                                    pretextsThisRound = pretextsPinNonIdle;
                                                }
                                                else {
                                                    pretextsThisRound.addAll(pretextsPinNonIdle);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                                + ") Attempts with everything pinned and " 
                                                + "non-idle pinned disabled by configuration.");
                                    }
                                }
                            }
    
    
                            //---        do no-pinning case
                            //---------------------------------------------------------------------
    
                            PlaceMapWrapper mapNoPinning;
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, mtdName, "(Round " + round
                                        + ") Doing no-pinning solution.");
                            }
    
                            // 3) do an attempt with nothing kept pinned
                            mapNoPinning = map.deepCopy();
                            // The no-pinning attempt runs on a deep copy, so it can be compared
                            // with the pinned result without disturbing it.
                            Pinning pinNothing = PinningFactory.createNothingPinner(mapNoPinning);
    
                            Pretexts mapNoPinningFromOriginalS = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound);
                            NormalisePretexts.normalisePretextsNoChangeAdding(mapNoPinningFromOriginalS);
                            // The first-invocation flag is true here only when the pinning
                            // shortcuts did not run this round.
                            Pretexts pretextsNoPinning = placeChange(mapNoPinning, ipd, pinNothing, !haveCalledPlaceChangeThisFound, areDoingSlewing, mapNoPinningFromOriginalS);
                            haveCalledPlaceChangeThisFound = true;
                            
                            // since we have changed the map, dump it
                            if (logger.isLoggable(Level.FINEST)){
                                String beginStr = (areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
                                        : "**START PINNING %s OUTPUT DUMP**");
                                String endStr = (areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
                                        : "**END PINNING %s OUTPUT DUMP**");
                                mapNoPinning.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                        String.format(beginStr, new Object[] { "NOTHING" }),
                                        String.format(endStr, new Object[] { "NOTHING" }));
                            }
    
                            // Without any pinned attempt, the no-pinning copy is the round's best
                            // by default.
                            if (bestThisRound == null) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            "--- WITHOUT computed pinning is a better solution than nothing.");
                                }
    
                                bestThisRound = mapNoPinning;
                                if (pretextsThisRound == null) {
                                    pretextsThisRound = pretextsNoPinning;
                                }
                                else {
                                    pretextsThisRound.addAll(pretextsNoPinning);
                                }
                            }
                            else {
                                // Both sides are measured from the in map. The pinned map uses the
                                // round's pretexts; the copy uses those plus its own, because it
                                // was taken after the pinned changes.
                                Pretexts bestThisRoundFromOriginal = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound);
                                NormalisePretexts.normalisePretextsNoChangeAdding(bestThisRoundFromOriginal);
                                Pretexts mapNoPinningFromOriginal = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound, pretextsNoPinning);
                                NormalisePretexts.normalisePretextsNoChangeAdding(mapNoPinningFromOriginal);
                                if (mapNoPinning.isBetterThan(bestThisRound, bestThisRoundFromOriginal, ipd, mapNoPinningFromOriginal, false)) {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, fullClassName, mtdName, "--- WITHOUT computed" 
                                                + " pinning is the best attempt this round so far.");
                                    }
    
                                    // When the copy wins, its pretexts are appended after the
                                    // pinned ones, since the copy already contains the pinned
                                    // changes.
                                    bestThisRound = mapNoPinning;
                                    if (pretextsThisRound == null) {
                                        pretextsThisRound = pretextsNoPinning;
                                    }
                                    else {
                                        pretextsThisRound.addAll(pretextsNoPinning);
                                    }
                                }
                                else {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, fullClassName, mtdName, "--- WITHOUT computed" 
                                                + " pinning is NOT the best attempt this round so far.");
                                    }
                                }
                            }
    
                            //---        escape hatch
                            //---------------------------------------------------------------------
                            if (bestThisRound != null) {
                                // Escape-hatch checks need a previous accepted map, so they are
                                // skipped in round 0.
                                if (lastMap != null) {
                                    // With STOP_IF_NO_CHANGES, a round without real placement
                                    // changes ends the loop before its changes are added to
                                    // pretexts.
                                    if ((Boolean) cfg.STOP_IF_NO_CHANGES()
                                            .getValue()) {
                                        boolean madeAnyRealChanges = pretextsThisRound != null ? pretextsThisRound.containsAnyRealPlacementChanges() : false;
                                        if (!madeAnyRealChanges) {
                                            if (logger.isLoggable(Level.FINER)) {
                                                logger.logp(Level.FINER, fullClassName, mtdName, "No actual placement changes this round.");
                                            }
                                            break roundLoop;
                                        }
                                    }
                                    
                                    Pretexts bestThisRoundFromOriginal = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound);
                                    NormalisePretexts.normalisePretextsNoChangeAdding(bestThisRoundFromOriginal);
                                    Pretexts lastMapFromOriginal = new PretextsImpl(npmPretexts, pretexts);
                                    NormalisePretexts.normalisePretextsNoChangeAdding(lastMapFromOriginal);
                                    // The round's best must beat the previous accepted map, or the
                                    // loop ends without accepting this round.
                                    if (!bestThisRound.isBetterThan(lastMap, lastMapFromOriginal,
                                            ipd, bestThisRoundFromOriginal, true)) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName, "No improvement this round.");
                                        }
                                        break roundLoop;
                                    }
                                }
    
    
                                //---        black-box load spread
                                //---------------------------------------------------------------------
                                boolean usedEscapeHatchAfterBB = false;
                                // Black-box load spread runs only in placement mode with
                                // BLACK_BOX_VMS. The best candidate's matrix is rebuilt from VM
                                // shares with load shift off, then fully slewed.
                                if (!areDoingSlewing && (Boolean) cfg.BLACK_BOX_VMS().getValue()) {
                                    Pretexts pretextsInBB = new PretextsImpl();
    
                                    Pretext yourNewPretext = new PretextOverallPerformanceImpl(cfg.getNameFactories().getChangeIDCreator());
                                    if ((Boolean) cfg.BLACK_BOX_VMS().getValue()) {
                                        bestThisRound.replaceLoadMatrixVMShares(true, false, yourNewPretext);
                                    }
                                    else {
                                        bestThisRound.replaceLoadMatrix(true,
                                                (Boolean) cfg.LOAD_SHIFT().getValue(), yourNewPretext);
                                    }
                                    if (yourNewPretext.containsAnyChanges()) {
                                        pretextsInBB.add(yourNewPretext);
                                    }
                                    
                                    if (logger.isLoggable(Level.FINEST)){
                                        String beginStr = "**START BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**";
                                        String endStr = "**END BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**";
                                        bestThisRound.dropDump(logger, Level.FINEST, fullClassName, mtdName,
                                                String.format(beginStr, new Object[] { Integer.valueOf(round) }),
                                                String.format(endStr, new Object[] { Integer.valueOf(round) }));
                                    }

                                    Pretexts joinedPretexts = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound, pretextsInBB);
                                    NormalisePretexts.normalisePretextsNoChangeAdding(joinedPretexts);
                                    // Full stop-then-start slewing runs on the best candidate,
                                    // given all pretexts from the in map up to this point.
                                    PlaceRoundsReturn bbSlewOut = doAllSlewing(bestThisRound, ipd, joinedPretexts);
                                    bestThisRound = bbSlewOut.map;
                                    pretextsInBB.addAll(bbSlewOut.pretextsUsed);
    
                                    //---  escape hatch after BB
                                    //---------------------------------------------------------------------
                                    Pretexts lastFromOriginal = new PretextsImpl(npmPretexts, pretexts);
                                    // Two chains from the in map: the last accepted state, and
                                    // that state plus this round's and black-box changes.
                                    NormalisePretexts.normalisePretextsNoChangeAdding(lastFromOriginal);
                                    Pretexts thisFromOriginal = new PretextsImpl(npmPretexts, pretexts, pretextsThisRound, pretextsInBB);
                                    NormalisePretexts.normalisePretextsNoChangeAdding(thisFromOriginal);
    
                                    // If the slewed candidate does not beat the last map, its
                                    // black-box and round changes are undone and the loop ends
                                    // after the contents copy. In round 0 there is no last map, so
                                    // the result is kept.
                                    if (lastMap != null && !bestThisRound.isBetterThan(lastMap, lastFromOriginal, ipd, thisFromOriginal, false)) {
                                        // no improvement, undo this round and stop
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName, "Done comparing of output map.");
                                        }
                                        
                                        PretextHelpers.undoAllChangesInPretexts(bestThisRound.getInside(), pretextsInBB, true);
                                        PretextHelpers.undoAllChangesInPretexts(bestThisRound.getInside(), pretextsThisRound, true);
                                        usedEscapeHatchAfterBB = true;
                                    }
                                    else {
                                        // Accepted: the round's pretexts and then the black-box
                                        // pretexts are appended, in the order they were applied.
                                        bestThisRound = bbSlewOut.map;
                                        pretexts.addAll(pretextsThisRound);
                                        pretexts.addAll(pretextsInBB);
                                    }
                                }
                                else {
                                    // Without the black-box step, the round's pretexts are
                                    // accepted as they are.
                                    pretexts.addAll(pretextsThisRound);
                                }
    
    
                                //---        last map
                                //---------------------------------------------------------------------
    
                                lastMap = bestThisRound;
                                // map takes the contents of the best candidate, so later rounds
                                // and the caller see the result through the same wrapper.
                                map.replaceContents(bestThisRound);
    
                                // This break comes after the copy, so map holds the undone state
                                // when the loop ends.
                                if (usedEscapeHatchAfterBB) {
                                    break roundLoop;
                                }
                            }
                        } catch (RuntimeException t) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, mtdName, "Caught exception, rethrowing upwards: " + t);
                            }
                            // The exception propagates after logging; the finally block still runs
                            // the exit callbacks.
                            throw t;
                        }
                    } finally {
                        if (logger.isLoggable(Level.FINEST)){
                            String beginStr = (areDoingSlewing ? "**START SLEWING ROUND %03d OUTPUT DUMP**"
                                    : "**START BRAIN ROUND %03d OUTPUT DUMP**");
                            String endStr = (areDoingSlewing ? "**END SLEWING ROUND %03d OUTPUT DUMP**"
                                    : "**END BRAIN ROUND %03d OUTPUT DUMP**");
                            map.dropDump(logger, Level.FINEST, 
                                    fullClassName, mtdName,
                                    String.format(beginStr, new Object[] { Integer.valueOf(round) }),
                                    VSPPrintUtils.NEWLINE + String.format(endStr, new Object[] { Integer.valueOf(round) }));
                            logger.logp(
                                    Level.FINEST,
                                    fullClassName,
                                    mtdName,
                                    "Total   satisfied load: "
                                    + map.getTotalSatisifiedLDDemand());
                            logger.logp(
                                    Level.FINEST,
                                    fullClassName,
                                    mtdName,
                                    "Total unsatisfied load: "
                                    + map.getTotalUnsatisifiedLDDemand());
                        }
                        // A stop request at round exit marks the result as interrupted and ends
                        // the loop.
                        boolean cbcksPermitContinuationExit = roundExitProgressCallback(round, areDoingSlewing);
                        if (!cbcksPermitContinuationExit) {
                            wasForcedToStopByCallback = true;
                            break roundLoop;
                        }
                    }
            }
        }
        // The reported count is round + 1, capped at nRounds. Finishing all 3 rounds leaves round
        // at 3 and reports 3; nRounds of 0 reports 0.
        PlaceRoundsReturn ret = new PlaceRoundsReturn(pretexts, map, Math.min(round + 1, nRounds), wasForcedToStopByCallback);
        return ret;
    }

    /**
     * Runs outerLoop once per container level, top down, on map itself. The best level solution
     * stays applied and its pretexts are returned.
     */
    private Pretexts placeChange(PlaceMapWrapper map, InProgressDataImpl ipd,
            Pinning pinning, boolean firstChangeInvocationThisRound, boolean areDoingSlewing,
            Pretexts mapPretexts) {
        String mtdName = (areDoingSlewing ? "slewChange" : "placeChange");

        // Only marks whether a level has been tried yet; it is set to map itself.
        PlaceMapWrapper bestThisChange = null;

        // Changes of the best level solution so far, kept applied on map.
        Pretexts bestSoFarPretexts = new PretextsImpl();
        // Cached comparison data for the best-so-far state; null means it must be recomputed
        // before the next comparison.
        IBTDataAboutThat bestSoFarPMDFC = null;


        // 1) get list of container levels
        
        List<Collection<PrimInstName<PrimCntr>>> cntrInstStackMap;
        int topLevel;

        // With SCAN_DOWN_CONTAINER_STACK, levels run from the stack map's size down to 0;
        // otherwise the pancake map is used and only level 0 runs. A stack map of size 2 gives
        // levels 2, 1 and 0.
        if ((Boolean) map.getConfig().SCAN_DOWN_CONTAINER_STACK().getValue()) {
            cntrInstStackMap = PlaceMapHelpers.getCntrInstStackMap(map.getInside());
            topLevel = cntrInstStackMap.size();
        }
        else {
            cntrInstStackMap = PlaceMapHelpers.getCntrInstStackMapPancake(map.getInside());
            topLevel = 0;
        }
        
        // 2) go over those container levels, top down
        
        for (int level = topLevel; level >= 0; level--) {

            if (logger.isLoggable(Level.FINER)) {
                // A level at or beyond the stack map's size has no container instances to list.
                if (level < cntrInstStackMap.size()) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "[level="
                            + level + "]: Examining container instances "
                            + level + " level(s) above the bottom-level container instances.");
                    for (PrimInstName<PrimCntr> cin : cntrInstStackMap
                            .get(level)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "[level=" + level + "]:  "
                                + map.getCntrInst(cin));
                    }
                } else {
                    logger.logp(Level.FINER, fullClassName, mtdName, "[level="
                            + level + "]: Examining no container instances.");
                }
            }
            
            // Pretexts from the in map to the current state, used as context for the level's
            // comparisons.
            Pretexts pretextsForMapSoFar = new PretextsImpl(mapPretexts, bestSoFarPretexts);
            // only normalise if there are real changes
            if (pretextsForMapSoFar.containsAnyRealPlacementChanges()) {
                // Normalisation is skipped when no real placement change is present.
                NormalisePretexts.normalisePretextsNoChangeAdding(pretextsForMapSoFar);
            }
            // A level at or beyond the stack map's size passes null as the container instances to
            // examine; other levels pass their own list.
            Pretexts pretextsFromOuterLoop = outerLoop(map, ipd, pinning, 
                    (level >= cntrInstStackMap.size() ? null : cntrInstStackMap.get(level)), 
                    firstChangeInvocationThisRound, areDoingSlewing, pretextsForMapSoFar); 

            
            if (bestThisChange == null) {
                // first time
                bestThisChange = map;
                // The first level's result becomes the best without comparison.
                bestSoFarPretexts = pretextsFromOuterLoop;
                bestSoFarPMDFC = null;
            }
            else {
                if (bestSoFarPMDFC == null) {
                    // compute the data about the best so far on the map as it was then
                    PretextHelpers.undoAllChangesInPretexts(map.getInside(), pretextsFromOuterLoop, true);
                    // To measure the best-so-far state, this level's changes and then the best's
                    // are undone, data is taken, and both are redone in reverse order, leaving map
                    // as it was.
                    PretextHelpers.undoAllChangesInPretexts(map.getInside(), bestSoFarPretexts, true);
                    bestSoFarPMDFC = new IBTDataAboutThat(map, mapPretexts, ipd);
                    PretextHelpers.doAllChangesInPretexts(map.getInside(), bestSoFarPretexts, true);
                    PretextHelpers.doAllChangesInPretexts(map.getInside(), pretextsFromOuterLoop, true);
                }
                Pretexts mapPretextsForIsBetterThan = new PretextsImpl(mapPretexts, bestSoFarPretexts, pretextsFromOuterLoop);
                NormalisePretexts.normalisePretextsNoChangeAdding(mapPretextsForIsBetterThan);
                // If better, this level's changes join the best and the cache is cleared.
                // Otherwise they are undone, so map always holds the best found so far.
                if (map.isBetterThan(bestSoFarPMDFC, ipd, mapPretextsForIsBetterThan, false)) {
                    // better than existing
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                "[level=" + level + "]: Solution for this level is better than the previous best.");
                    }
                    bestSoFarPretexts.addAll(pretextsFromOuterLoop);
                    bestSoFarPMDFC = null;
                }
                else {
                    // not better
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                "[level=" + level + "]: Solution for this level is not better than the previous best.");
                    }

                    PretextHelpers.undoAllChangesInPretexts(map.getInside(), pretextsFromOuterLoop, true);
                }
            }
        }
        
        // 3) return the best found
        return bestSoFarPretexts;
    }

    /**
     * This is the outer loop procedure, it iterates over the BLCIs in the system, sorted by
     * the utility of stopping what runs on them, and tries to improve each one.
     * 
     * @param pinning     decides which instances are kept in place
     */
    private Pretexts outerLoop(PlaceMapWrapper map, InProgressDataImpl ipd, Pinning pinning, Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, 
            boolean firstChangeInvocationThisRound, boolean areDoingSlewing, Pretexts mapPretexts) {
        // Visits BLCIs one at a time in order of stopping utility, trying LD assignment and
        // intermediateLoop on each, and keeps a BLCI's changes only when the map gets better.
        String mtdName = (areDoingSlewing ? "outerSlewLoop" : "outerLoop");

        if (logger.isLoggable(Level.FINER)) {
            // Per-application state is logged only at FINER, since building it walks every
            // application.
            for (Appl appl : map.getApplList()) {
                ApplGroupWrapper applGroup = map.getApplGroupWrapper(appl
                        .getApplGroupName());
                PrimName<PrimAppl> applName = appl.getName();
                logger
                        .logp(Level.FINER, fullClassName, mtdName,
                                "Appl: " + appl
                                        + ", satisfied="
                                        + map.getSatisfiedDemandAppl(applName, map
                                                .getExtantDemands()
                                                .getDrivingLDdemand())
                                        + ", unsatisfied=" + map.getUnsatisfiedDemand(
                                                applName,
                                                map.getExtantDemands()
                                                        .getDrivingLDdemand())
                                        + ", utility="
                                        + applGroup.getUtility(applName)
                                        + ", demands=" + appl.getDemands());
            }
        }

        // BLCIs sorted by the highest utility of stopping something on them
        BLCIsSortedByMaxStoppingUtility sn = null;
        // groups sorted by utility
        GroupSubscriber sa = null;
        // smallest applications of the groups by load-independent demand
        SmallestApplSubscriber ssa = null;

        // Collects only the changes of BLCIs whose result was accepted.
        Pretexts localPretexts = new PretextsImpl();

        try {
            // The group views are registered with the subscriber manager so they track map
            // changes; they are removed in finally.
            sn = new BLCIsSortedByMaxStoppingUtility(map, pinning.doesBlindlyPinEverything(), null);
            sa = new GroupsSortedByUtility(map, "ApplUtility");
            ssa = new GroupsSortedByLIDdemand(map, "ApplLoadIndependentDemand", (!areDoingSlewing)); 
            map.getSubscriberManager().addSubscriber((Subscriber) sa);
            map.getSubscriberManager().addSubscriber((Subscriber) ssa);
        
            // In placement mode the loop runs only while some application has unsatisfied driving
            // LD demand. Slewing always runs it.
            if (areDoingSlewing || map.areAnyUnsatisifedLDdemandAppls(map.getExtantDemands().getDrivingLDdemand())) {
    
            int outerCount = -1;
            boolean keepGoing = true;
    
            CntrInstance changedOverallLastCycle = null;
    
            // Each pass takes the first BLCI off the sorted list. The loop ends when the list is
            // empty or the utility test below fails.
            while (keepGoing) {
                outerCount++;
    
                // the BLCI changed last time round must be re-sorted
                if (changedOverallLastCycle != null) {
                    // sn is told about the BLCI changed in the previous pass before the next BLCI
                    // is picked.
                    sn.setMap(map, changedOverallLastCycle);
                    changedOverallLastCycle = null;
                }
    
                // An empty BLCI list ends the loop and returns the accepted changes.
                if (sn.size() == 0) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "[" + outerCount + "] List of BLCIs to visit is now empty, our work here is done.");
                    }
                    break;
                }
    
                boolean anyWithLDcap = sn.hasBLCIsWithLDCapacity();
    
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "[" + outerCount + "] sorted BLCIs: " + sn.toString());
                }
                // removeFirst takes the BLCI at the head of the sorted list, together with its
                // stopping-utility data.
                BLCIsSortedByMaxStoppingUtility.MaxStoppingUtilityHelper helper = sn.removeFirst();
                CntrInstance blci = map.getCntrInst(helper.blciName);
    
                // decide whether the node is worth looking at by comparing with the lowest group utility
                GroupUtility utStop = helper.maxInstUtilityOfStopping;
                // The lowest group utility is the threshold; it defaults to 1.0 when no group is
                // listed.
                GroupsSortedByUtility.UtilHelper lowestUtilityHelper = ((GroupsSortedByUtility) sa).getLowestUtility();
                // sameGroups is true when the group behind the BLCI's maximum stopping utility is
                // also the lowest-utility group.
                boolean sameGroups = (lowestUtilityHelper != null && helper.applGroup != null && helper.applGroup.getName().equals(lowestUtilityHelper.applGroupName));
                float lowestUtility = (lowestUtilityHelper == null ? 1.0f : lowestUtilityHelper.utility);
                
                // Without a stopping utility, Float.MIN_VALUE, the smallest positive float, is
                // used in the comparison.
                float highestStoppingUtility = (
                        utStop == null 
                        ? Float.MIN_VALUE 
                        : utStop.getUtility()[0]);
                
                // In placement, the loop ends when no BLCI has LD capacity, the groups differ, and
                // stopping utility is at most the lowest utility. Stopping utility 0.4 against 0.6
                // ends it; 0.7 continues.
                if (!areDoingSlewing) {
                    if (!anyWithLDcap && !sameGroups &&
                            highestStoppingUtility <= lowestUtility) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName, 
                                    "[" + outerCount + "] Position " + sn.size() + ": No BLCIs with LD capacity "
                                    + "available. All nodes have low utility of stopping.");
                        }
                        break;
                    }
                }
                else if (pinning instanceof PinningNothingWithUtility && !sameGroups &&
                        highestStoppingUtility <= lowestUtility) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, 
                                "[" + outerCount + "] Position " + sn.size() + ": No BLCIs with LD capacity "
                                + "available. All nodes have low utility of stopping.");
                    }
                    break;
                }

                // Capacity figures are only computed for the log.
                if (logger.isLoggable(Level.FINER)) {
                        logger.logp(
                                Level.FINER, fullClassName, mtdName,
                                "[" + outerCount
                                + "] Considering BLCI " + blci
                                + ", LD capacity consumed "
                                + CapacityHelpersWrapper
                                .getEffectiveUsedCapacity(map.getInside(),
                                            blci, map.getExtantDemands()
                                            .getDrivingLDdemand())
                                + "/"
                                + CapacityHelpersWrapper
                                .getEffectiveCapacity(map.getInside(),
                                                blci, map.getExtantDemands()
                                                .getDrivingLDdemand())
                                + ", LID capacity consumed "
                                + CapacityHelpersWrapper
                                .getEffectiveUsedCapacity(map.getInside(),
                                                blci, map.getExtantDemands()
                                                .getDrivingLIDdemand())
                                + "/"
                                + CapacityHelpersWrapper
                                .getEffectiveCapacity(map.getInside(),
                                                blci, map.getExtantDemands()
                                                .getDrivingLIDdemand()));
                }
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName, 
                            "[" + outerCount + "] Appls placed on BLCI " + blci + ":");
                    Collection<Appl> applsOnNode = map.getApplsAboveCntrInst(blci);
                    if (applsOnNode.size() > 0) {
                        for (Appl appl : applsOnNode) {
                            logger.logp(Level.FINEST,
                                    fullClassName,
                                    mtdName,
                                    "[" + outerCount + "]   Appl "
                                    + appl + ", demands="
                                    + appl.getDemands());
                        }
                    } else {
                        logger.logp(Level.FINEST, fullClassName, mtdName, "[" + outerCount + "]   (none)");
                    }

                    Collection<PrimName<PrimGrup>> unfulfilledApplGroupNames =
                        sa.getApplGroupList();
                    logger.logp(Level.FINEST,
                            fullClassName,
                            mtdName,
                            "[" + outerCount
                            + "] Appls that are as yet unsatisified:");
                    int i = 0;
                    for (PrimName<PrimGrup> applGroupName : unfulfilledApplGroupNames) {
                        ApplGroupWrapper applGroup = map
                        .getApplGroupWrapper(applGroupName);
                        for (PrimName<PrimAppl> applName : applGroup
                                .getApplications()) {
                            Appl appl = map.getAppl(applName);
                            logger.logp(
                                    Level.FINEST,
                                    fullClassName,
                                    mtdName,
                                    "[" + outerCount + "]   "
                                    + i + ". Appl " + appl
                                    + ", LDsatisfied="
                                    + map.getSatisfiedDemandAppl(applName, 
                                            map.getExtantDemands().getDrivingLDdemand()) 
                                    + ", utility="
                                    + applGroup.getUtility(applName)
                                    + ", demands="
                                    + appl.getDemands()
                                    + ", LDunsat="
                                    + map.getUnsatisfiedDemand(
                                            applName,
                                            map.getExtantDemands()
                                                    .getDrivingLDdemand()));
                            i++;
                        }
                    }
                }

                // Collects this BLCI's changes, the LD assignment plus whatever intermediateLoop
                // made.
                Pretexts outerPretexts = new PretextsImpl();
                
                // Pretexts from the in map to the map before this BLCI is touched.
                Pretexts mapFromOriginalMap = new PretextsImpl(mapPretexts, localPretexts);
                if (mapFromOriginalMap.containsAnyRealPlacementChanges()) {
                    NormalisePretexts.normalisePretextsNoChangeAdding(mapFromOriginalMap);
                }
                
                // data about the map before this BLCI is worked on
                IBTDataAboutThat mapBeforeIntermediatePMDFC = 
                    new IBTDataAboutThat(map, mapFromOriginalMap, ipd);
                
                // Assigning as much LD demand as possible happens before intermediateLoop and is
                // kept only if the BLCI's overall result is better.
                Pretext assignPretext = 
                    new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                // assign as much LD demand as possible to the node
                map.assignAsMuchDemandAsPossible(blci, map.getExtantDemands().getDrivingLDdemand(), assignPretext);
                if (assignPretext.containsAnyChanges()) {
                    outerPretexts.add(assignPretext);
                }

                // The pinning is told the current BLCI before intermediateLoop asks it for
                // unpinned instances.
                pinning.thisIsYourNode(blci);

                // the container instances to examine that are on this BLCI
                Collection<PrimInstName<PrimCntr>> nodeCntrInstNamesToExamine = null;
                // The level's container instances are narrowed to those whose bottom container
                // instance is this BLCI; unknown names are skipped. A null input gives a null
                // list.
                if (cntrInstNamesToExamine != null) {
                    nodeCntrInstNamesToExamine = VSPGenericsHelpers.newArrayList();
                    for (PrimInstName<PrimCntr> cntrInstName : cntrInstNamesToExamine) {
                        CntrInstance cntrInst = map.getCntrInst(cntrInstName);
                        if (cntrInst != null) {
                            PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(cntrInstName);
                            if (blciName.equals(blci.getInstName())) {
                                nodeCntrInstNamesToExamine.add(cntrInstName);
                            }

                        }
                    }
                }

                // Pretexts including the assignment, given to intermediateLoop as context.
                Pretexts mapFromOriginalMapForInter = new PretextsImpl(mapFromOriginalMap, outerPretexts);
                if (outerPretexts.containsAnyRealPlacementChanges()) {
                    NormalisePretexts.normalisePretextsNoChangeAdding(mapFromOriginalMapForInter);
                }
                Pretexts intermediatePretexts = 
                    intermediateLoop(map, ipd, blci, sa, ssa, outerCount, 
                            pinning, nodeCntrInstNamesToExamine, 
                            firstChangeInvocationThisRound, areDoingSlewing, mapFromOriginalMapForInter);

                boolean better;
                // A BLCI with no changes at all counts as not better, and the comparison is
                // skipped.
                if (outerPretexts.changeCount() + intermediatePretexts.changeCount() > 0) {
                    outerPretexts.addAll(intermediatePretexts);
                    Pretexts mapFromOriginalMapForBetter = new PretextsImpl(mapFromOriginalMap, outerPretexts);
                    if (outerPretexts.containsAnyRealPlacementChanges()) {
                        NormalisePretexts.normalisePretextsNoChangeAdding(mapFromOriginalMapForBetter);
                    }
                    // The comparison is against data measured before this BLCI was touched.
                    better = map.isBetterThan(mapBeforeIntermediatePMDFC, 
                            ipd, mapFromOriginalMapForBetter, false);
                } else {
                    better = false;
                }

                if (better) {
                    // save the changes made at this level
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "[" +
                                outerCount + "] Suggestion from intermediate" +
                                " is better than what we had before.");
                    }
                    // Accepted changes join localPretexts, and the BLCI is marked to be passed to
                    // sn on the next pass.
                    localPretexts.addAll(outerPretexts);
                    changedOverallLastCycle = blci;
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "[" + outerCount +
                                "] Suggestion from intermediate is" +
                                " NOT better than what we had before.");
                    }
                    // Rejected changes are undone, so map goes back to its state before this BLCI.
                    PretextHelpers.undoAllChangesInPretexts(map.getInside(), outerPretexts, false);
                    changedOverallLastCycle = null;
                }

                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, fullClassName, mtdName, "[" +
                            outerCount + "] Done considering BLCI " + blci
                            + ", LD capacity consumed "
                            + CapacityHelpersWrapper.getEffectiveUsedCapacity(
                                            map.getInside(), blci,
                                            map.getExtantDemands()
                                                    .getDrivingLDdemand()) + "/"
                            + CapacityHelpersWrapper.getEffectiveCapacity(
                                            map.getInside(), blci,
                                            map.getExtantDemands().getDrivingLDdemand())
                            + ", LID capacity consumed "
                            + CapacityHelpersWrapper.getEffectiveUsedCapacity(
                                            map.getInside(), blci,
                                            map.getExtantDemands()
                                                    .getDrivingLIDdemand()) + "/"
                            + CapacityHelpersWrapper.getEffectiveCapacity(
                                            map.getInside(), blci,
                                            map.getExtantDemands().getDrivingLIDdemand()));
                }
            } // end of main algorithm loop
        }
        } finally {
            // The subscribers are removed even when an exception escapes, so they stop tracking
            // map after this call.
            map.getSubscriberManager().removeSubscriber((Subscriber) sa);
            map.getSubscriberManager().removeSubscriber((Subscriber) ssa);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName,
                    "Residual  LD demand = " + map.getTotalUnsatisifiedLDDemand() + ".");
            logger.logp(Level.FINER, fullClassName, mtdName,
                    "Satisfied LD demand = " + map.getTotalSatisifiedLDDemand() + ".");
        }
        
        // Only accepted changes are returned, and they are still applied on map.
        return localPretexts;
    }
    
    /**
     * Treats the first group of sa's list as the lowest-utility group, as its log message says,
     * and returns its utility copy. Returns null when the list is empty.
     */
    private static GroupUtility getSmallestGroupUtility(GroupSubscriber sa, 
            PlaceMapWrapper map, String mtdName, String logStem) {
        GroupUtility retVal = null;
        Collection<PrimName<PrimGrup>> agl = sa.getApplGroupList();
        if (agl.size() > 0) {
            ApplGroupWrapper applGroup = map.getApplGroupWrapper(agl.iterator().next());
            retVal = applGroup.getCopyOfGroupUtility();
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName, logStem + "Group " + 
                        applGroup + " has the lowest utility of "
                        + retVal);
            }
        }
        return retVal;
    }
    
    /**
     * Logs the unpinned instances given with their stopping utility, then every instance on the
     * BLCI not among them as pinned. The only caller checks FINER first.
     */
    private static void tracePinnedUnpinned(Pinning pinning, Collection<ApplInstance> unpinnedInstances, 
            CntrInstance blci, PlaceMapWrapper map, String mtdName, String logStem) {
        logger.logp(Level.FINER, fullClassName, mtdName, logStem
                    + "Unpinned appl instances currently placed on node "
                    + blci + ":");

            boolean gotOne = false;
            for (ApplInstance inst : unpinnedInstances) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        logStem + "  appl="
                                + map.getAppl(inst.getPrimName()) + ", inst="
                                + inst.getInstName() + ", demands="
                                + inst.getDemands() + ", utilityOfStopping="
                        + pinning.getUtilityOfStopping(inst));
                gotOne = true;

            }
            if (!gotOne) {
                logger.logp(Level.FINER, fullClassName, mtdName, logStem + "  (none)");
            }


            logger.logp(Level.FINER, fullClassName, mtdName, logStem
                        + "Pinned app instances currently placed on node "
                        + blci + ":");
            {
                boolean gotOneHere = false;
                // Instances on the BLCI grouped by application; every instance in the groups is
                // checked.
                Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = 
                    map.getApplInstNamesInCntrInstName(blci.getInstName());
                for (Collection<PrimInstName<PrimAppl>> instsOfAppl : applsHere.values()) {
                    for (PrimInstName<PrimAppl> applInstName : instsOfAppl) {
                        ApplInstance inst = map.getApplInst(applInstName);
                        // An instance counts as pinned when it is not in the unpinned collection.
                        if (!unpinnedInstances.contains(inst)) {
                            logger.logp(Level.FINER, fullClassName, mtdName,
                            logStem + "  appl="
                            + map.getAppl(inst.getPrimName()) + ", inst="
                            + applInstName + ", demands="
                            + inst.getDemands());
                            gotOneHere = true;
                        }
                    }
                }
            if (!gotOneHere) {
                logger.logp(Level.FINER, fullClassName, mtdName, logStem + "  (none)");
            }
        }
    }
    
    /**
     * Works on one BLCI: first without stopping anything (if this is the first change invocation
     * of the round), then after stopping the unpinned instances whose removal improves utility,
     * and keeps the better of the solutions.
     * 
     * @param sa                    a GroupsSortedByUtility
     */
    private Pretexts intermediateLoop(PlaceMapWrapper map, InProgressDataImpl ipd,
            CntrInstance blci, GroupSubscriber sa,
            SmallestApplSubscriber ssa, int outerCount, Pinning pinning, 
            Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, 
            boolean firstChangeInvocationThisRound, boolean areDoingSlewing, Pretexts mapPretexts) {
        // Tries up to two passes on one BLCI: pass 0 stops nothing, pass 1 stops unpinned
        // instances first. It leaves the best pass applied and returns its changes.
        String mtdName = (areDoingSlewing ? "intermediateSlewLoop" : "intermediateLoop");
        String stem;
        String logStem;
        // Stems are built only at FINER, so no strings are concatenated otherwise.
        if (logger.isLoggable(Level.FINER)) {
            stem = "(" + blci + ")[outerI=" + outerCount + "]";
            logStem = stem + ": ";
        }
        else {
            stem = "";
            logStem = stem;
        }
        
        // The cached data, the changes currently applied by this call, the accumulated stops, and
        // the best pass's changes.
        IBTDataAboutThat bestSoFarPMDFC = null;
        Pretexts allChangesAppliedToMap = new PretextsImpl();
        Pretext stopChangesOnly = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
        Pretexts changesForBestSoFar = new PretextsImpl();

        // The lowest group utility is the bar an instance's stopping utility must clear to be
        // worth removing.
        GroupUtility smallestUtility = getSmallestGroupUtility(sa, map, mtdName, logStem);
        Collection<ApplInstance> unpinnedInstances = pinning.getUnpinnedInstancesList();
        
        if (logger.isLoggable(Level.FINER)) {
            tracePinnedUnpinned(pinning, unpinnedInstances, blci, map, mtdName, logStem);
        }

        // pass 0 does not stop anything, pass 1 stops the unpinned instances first
        int interCount;
        // Pass 0 runs only on the round's first placeChange call; pass 1 only when there are
        // unpinned instances. A later call with none runs no pass and returns empty pretexts.
        int topOfIntermediate = unpinnedInstances.size() > 0 ? 1 : 0;
        int startOfIntermediate = firstChangeInvocationThisRound ? 0 : 1;
        Collection<PrimName<PrimAppl>> applsIHaveRemoved = null;
        for (interCount = startOfIntermediate; interCount <= topOfIntermediate; interCount++) {
            String interStem;
            String interLogStem;
            
            if (logger.isLoggable(Level.FINER)) {
                interStem = stem + "{interI=" + interCount + "}";
                interLogStem = "inter" + interStem + ": ";
            }
            else {
                interStem = stem;
                interLogStem = stem;
            }

            boolean isFirstTimeAround = (interCount == 0);
            boolean didStopSomething = false;
            // Pass 1 first undoes everything pass 0 applied, so the stops start from the map as it
            // was on entry.
            if (!isFirstTimeAround) {
                Pretext scratchPretext = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                PretextHelpers.undoAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
                allChangesAppliedToMap.removeAllPretexts();
                // Instances are stopped in list order while canRemove says removal helps. The
                // first one that does not help ends the loop, and later ones are not tried.
                for (ApplInstance applInstToStop : unpinnedInstances) {
                        Appl stopAppl = map.getAppl(applInstToStop.getPrimName());
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName, interLogStem + "Stopping app "
                                + stopAppl + " on node " + blci + ".");
                        }
                        
                        GroupUtility ut = pinning.getUtilityOfStopping(applInstToStop);
                        ApplGroupWrapper stopApplGroup = map.getApplGroupWrapper(stopAppl.getApplGroupName());
                        
                        boolean beneficialToRemove = stopApplGroup.canRemove(applInstToStop, ut, smallestUtility);

                        if (beneficialToRemove) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, mtdName, interLogStem +
                                    "Removing this instance " +
                                    "will result in improving the utility (" + ut + " > " + smallestUtility + ").");
                            }
                            // A failed removal is logged and the next instance is tried.
                            if (!map.removePrimInst(applInstToStop.getInstName(), false, false, true, scratchPretext)) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, 
                                            fullClassName, mtdName, interLogStem + "Failed to stop "
                                            + applInstToStop.getInstName() + "!");
                                }
                            }
                            else {
                                didStopSomething = true;
                                // remember the stopped applications, they are not restarted here
                                if (applsIHaveRemoved == null) {
                                    applsIHaveRemoved = VSPGenericsHelpers.newHashSet();
                                }
                                // Stopped applications are passed to innerLoop to be ignored, so
                                // they are not restarted on this node.
                                applsIHaveRemoved.add(applInstToStop.getPrimName());
                            }
                        }
                        else {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, mtdName, interLogStem
                                        + "Removing this instance (or any remaining instance) will not " +
                                        "result in improving the utility (" + ut + " <= " + smallestUtility + "). " +
                                        "Short-cutting ...");
                            }

                            break;
                        }
                }
                // If nothing was stopped, the pass loop ends. The earlier pass's result stands and
                // is reapplied at the end.
                if (!didStopSomething) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "Nothing to stop.");
                    }
                    break;
                }
                else {
                    // The stops are recorded in stopChangesOnly, and a duplicate becomes the only
                    // entry of allChangesAppliedToMap.
                    stopChangesOnly.addAllChanges(scratchPretext.getOrderedChanges());
                    allChangesAppliedToMap.removeAllPretexts();
                    allChangesAppliedToMap.add(stopChangesOnly.dup());
                }
            }
            else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, interLogStem
                            + "Not stopping anything on node " + blci + ".");
                }
            }
            
            
            // Counted after the stops, before demand growth and placements. An unchanged count
            // afterwards means the pass is not a candidate, so stopping alone never wins.
            int currentChangeCount = allChangesAppliedToMap.changeCount();

            Pretext increaseDemandPretext = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
            if (didStopSomething) {
                // give the freed capacity to the remaining instances first
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, interLogStem + 
                            "Attempting to puff up existing instances following stop.");
                }
                // After stops, the instances left on the BLCI receive as much driving LD demand as
                // possible.
                map.assignAsMuchDemandAsPossible(blci, map.getExtantDemands().getDrivingLDdemand(), increaseDemandPretext);
                if (increaseDemandPretext.containsAnyChanges()) {
                    allChangesAppliedToMap.add(increaseDemandPretext);
                }
            }

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        interLogStem + "Node " + blci
                        + ", LD capacity consumed "
                        + CapacityHelpersWrapper.getEffectiveUsedCapacity(map.getInside(),
                                    blci, map.getExtantDemands()
                        .getDrivingLDdemand()) + "/"
                        + CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), blci,
                                        map.getExtantDemands()
                                .getDrivingLDdemand()) + ", LID capacity consumed "
                        + CapacityHelpersWrapper.getEffectiveUsedCapacity(map.getInside(),
                                    blci, map.getExtantDemands().getDrivingLIDdemand())+ "/"
                        + CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), blci, 
                                        map.getExtantDemands().getDrivingLIDdemand()));
                logger.logp(Level.FINER, fullClassName, mtdName, 
                        interLogStem + " Apps placed on node " + blci + ":");
                Collection<Appl> applsOnThisNode = map.getApplsAboveCntrInst(blci);
                if (applsOnThisNode.size() > 0) {
                    for (Appl appl : applsOnThisNode) {
                        logger.logp(Level.FINER, fullClassName, mtdName, 
                                interLogStem + "   Appl " + appl.getName() + ", demands="
                                + appl.getDemands());
                    }
                } else {
                    logger.logp(Level.FINER, fullClassName, mtdName, interLogStem + "   (none)");
                }
            }

            // The smallest application with residual demand, by driving LID, decides whether the
            // node is worth trying.
            PrimName<PrimAppl> smallestUnhappyApplName = ssa.getSmallestApplInListByDrivingLID();
            
            if (smallestUnhappyApplName != null) {
                
                // is the LID available on this node going to be any use?
                Appl smallestUnhappyAppl = map.getAppl(smallestUnhappyApplName);
                float availLIDcap = 
                    CapacityHelpersWrapper.getEffectiveAvailableCapacity(
                        map.getInside(), blci, 
                        map.getExtantDemands().getDrivingLIDdemand());
                float LIDdem = smallestUnhappyAppl.getDemand(map.getExtantDemands().getDrivingLIDdemand());
                
                // A positive LID demand larger than the node's free LID skips the inner loop. Free
                // 512 against demand 1024 skips it.
                if (availLIDcap < LIDdem 
                        && LIDdem > 0.0F) {
                    // this node is not worth looking at
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, 
                                mtdName, interLogStem
                                + "No app with residual LD demand will "
                                + "fit in this node's residual LID " 
                                + "capacity (" + availLIDcap + "), " 
                                + "smallest LID demand of app with "
                                + "residual LD demand was " + LIDdem 
                                + ", for app " + smallestUnhappyAppl 
                                + ".");
                    }
                }
                else {
                    boolean goToInner;
                    // Slewing always enters the inner loop. Placement needs more than 0.01 of free
                    // LD capacity.
                    if (areDoingSlewing) {
                        goToInner = true;
                    }
                    else {
                        float availLDcap = 
                            CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
                                map.getInside(), blci,  map.getExtantDemands().getDrivingLDdemand());
                        
                        if (availLDcap <= 0.01) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, 
                                        mtdName, interLogStem 
                                        + "No LD capacity left on this node -- " 
                                        + "residual LD capacity (" + availLDcap 
                                        + ")."
                                        );
                            }
                            
                            goToInner = false;
                        }
                        else {    
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName,
                                        mtdName, interLogStem 
                                        + "LD capacity left on this node -- " 
                                        + "residual LD capacity (" + availLDcap 
                                        + ")."
                                        );
                            }
                            
                            goToInner = true;
                        }
                    }
                    
                    if (goToInner) {
                        // Stopped applications are passed as applications to ignore.
                        Pretexts innerPretexts = 
                            innerLoop(map, blci, (GroupsSortedByUtility) sa, ssa, 
                                    interStem, cntrInstNamesToExamine, 
                                    applsIHaveRemoved, areDoingSlewing);
                        // The pass's earlier changes are put in front of the first inner pretext,
                        // and the inner pretexts become allChangesAppliedToMap, in applied order.
                        if (innerPretexts.getOrderedChanges().size() > 0) {
                            // prefix the changes made so far to the first inner pretext
                            Pretext firstInnerPretext = (Pretext) innerPretexts.getOrderedPretexts().get(0);
                            Pretext newFirstInnerPretext = firstInnerPretext.dup();
                            newFirstInnerPretext.removeAllChanges();
                            newFirstInnerPretext.addAllChanges(allChangesAppliedToMap.getOrderedChanges());
                            newFirstInnerPretext.addAllChanges(firstInnerPretext.getOrderedChanges());
                            innerPretexts.replacePretext(firstInnerPretext, newFirstInnerPretext);
                            allChangesAppliedToMap = innerPretexts;
                        }
                    }
                }
            }
            else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName,
                        interLogStem 
                        + "No application has residual LD demand.");
                }
            }
    
            boolean isBetter = false;
            // An unchanged count means this pass made no change after the stops, so it cannot
            // become the best.
            if (currentChangeCount == allChangesAppliedToMap.changeCount()) {
                isBetter = false;
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, interLogStem + "We have "
                            + "not changed the solution for node "
                            + blci + " (consumes "
                            + CapacityHelpers.getEffectiveUsedCapacity(map.getInside(),
                                        blci, map.getExtantDemands()
                                        .getDrivingLDdemand()) + "/"
                            + CapacityHelpers.getEffectiveCapacity(map.getInside(), blci, 
                                        map.getExtantDemands().getDrivingLDdemand())
                            + " LD capacity), not marking as best so far.");
                }
            }
            else {
                // The first pass with changes becomes the best without comparison.
                if (!changesForBestSoFar.containsAnyChanges()) {
                    isBetter = true;
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                interLogStem + "This is the first solution with changes for node " 
                                + blci + " (consumes "
                                + CapacityHelpers.getEffectiveUsedCapacity(map.getInside(), blci, 
                                            map.getExtantDemands().getDrivingLDdemand())
                                + "/"
                                + CapacityHelpers.getEffectiveCapacity(map.getInside(), blci, 
                                            map.getExtantDemands().getDrivingLDdemand())
                                + " LD capacity), marking as best so far.");
                    }
                } else {
                    // The map is switched to the best-so-far state, measured, and switched back,
                    // leaving the current pass applied.
                    if (bestSoFarPMDFC == null) {
                        // compute the data about the best so far by switching the map to it and back
                        PretextHelpers.undoAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
                        PretextHelpers.doAllChangesInPretexts(map.getInside(), changesForBestSoFar, false);
                        
                        Pretexts pretextsForPMDFC = new PretextsImpl(mapPretexts, changesForBestSoFar);
                        NormalisePretexts.normalisePretextsNoChangeAdding(pretextsForPMDFC);
                        bestSoFarPMDFC = 
                            new IBTDataAboutThat(map, pretextsForPMDFC, ipd);

                        PretextHelpers.undoAllChangesInPretexts(map.getInside(), changesForBestSoFar, false);
                        PretextHelpers.doAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
                    }
                    
                    Pretexts pretextsForMap = new PretextsImpl(mapPretexts, allChangesAppliedToMap);
                    NormalisePretexts.normalisePretextsNoChangeAdding(pretextsForMap);
                    // The current pass is compared against the cached best-so-far data.
                    if (map.isBetterThan(bestSoFarPMDFC, ipd, pretextsForMap, false)) {
                        isBetter = true;
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                    interLogStem + "This is an improved solution for node " 
                                    + blci + " (consumes "
                                    + CapacityHelpers.getEffectiveUsedCapacity(map.getInside(), blci, 
                                                map.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(map.getInside(),
                                                    blci, map.getExtantDemands()
                                            .getDrivingLDdemand())
                                    + " LD capacity, marking as best so far.");
                        }
                    } else {
                        isBetter = false;
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                    interLogStem + "This is NOT an improved solution for " +
                                    "node " + blci + " (consumes "
                                    + CapacityHelpers.getEffectiveUsedCapacity(map.getInside(), blci, 
                                    map.getExtantDemands().getDrivingLDdemand())
                                    + "/"
                                    + CapacityHelpers.getEffectiveCapacity(map.getInside(), blci,
                                            map.getExtantDemands().getDrivingLDdemand())
                                    + " LD capacity, not marking as best so far.");

                        }
                    }
                    
                }
            }
                
            // The best is replaced by the current pass's changes.
            if (isBetter) {
                changesForBestSoFar.removeAllPretexts();
                changesForBestSoFar.addAll(allChangesAppliedToMap);
            }
        }
        
        // leave the map in the state of the best solution found
        PretextHelpers.undoAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
        // The last pass is undone and the best reapplied with IDs fixed as it goes. When the last
        // pass is the best, the same changes are undone and redone.
        PretextHelpers.doAllChangesInPretextsFixingIDsAsYouGo(map.getInside(), changesForBestSoFar, false);

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, logStem
                    + (changesForBestSoFar.changeCount() == 0 ? "<null>" : "<not null>"));

        }
        return changesForBestSoFar;
    }
    

    /**
     * This is the inner loop procedure, it places new instances from the application groups
     * onto the given BLCI for as long as that is an improvement.
     * 
     * @param sa            a GroupsSortedByUtility
     */
    private Pretexts innerLoop(PlaceMapWrapper map, CntrInstance blci, 
            GroupsSortedByUtility sa, SmallestApplSubscriber ssa, String stem, 
            Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, Collection<PrimName<PrimAppl>> applsToIgnore,
            boolean areDoingSlewing) {
        // Keeps placing new instances of the sorted groups on the BLCI while each placement helps,
        // excluding groups that fail, until nothing changes or capacity runs out.
        String mtdName = (areDoingSlewing ? "innerSlewLoop" : "innerLoop");
        Demand ldDemand = map.getExtantDemands().getDrivingLDdemand();
        Demand lidDemandDriving = map.getExtantDemands().getDrivingLIDdemand();
        PrimInstName<PrimCntr> blciName = blci.getInstName();
        Pretexts pretexts = new PretextsImpl();
        // These two settings decide when a placement counts as an improvement.
        boolean alsoDemand = (Boolean) map.getConfig().DEMANDALSO().getValue();
        float utDiffForOneInst = (Float) map.getConfig().UTILITY_IMPROVEMENT_PER_INST().getValue();
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, mtdName, stem
                    + ": Looking for apps with residual LD demand that can be placed on node " 
                    + blci + ":");
        }

        // Fetched lazily, and reset after a placement with a route so that the next lookup
        // refetches it.
        Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = null;

        // groups that need not be looked at again on this node
        Collection<PrimName<PrimGrup>> grupsNotToLookAtAgain = null; 
        // Each pass walks the groups from the top and restarts after any change. It ends once
        // every group is excluded or a pass changes nothing.
        boolean keepGoingInner = true;
        while (keepGoingInner) {
            boolean anyChangesAtAllInAllInners = false;
            // When every group is excluded there is nothing left to try on this node.
            if (sa.howManyApplGroups() == (grupsNotToLookAtAgain == null ? 0 : grupsNotToLookAtAgain
                    .size())) {
                keepGoingInner = false;
                break;
            }
            for (Iterator<PrimName<PrimGrup>> grupsIt = sa.getApplGroupList().iterator(); grupsIt.hasNext(); ){
                PrimName<PrimGrup> applGroupName = grupsIt.next();
                if (grupsNotToLookAtAgain != null && grupsNotToLookAtAgain.contains(applGroupName)) {
                        continue;
                    }
                
                boolean didChangeInInner = false;
                String innerLogStem =
                    (logger.isLoggable(Level.FINER) ? stem + "(" + applGroupName + 
                            "): " : stem);

                ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);

                // cheap pre-check
                if (!applGroup.anyChanceAboveBLCI(blciName)) {
                    
                    // A group with no chance on this BLCI is excluded for the rest of this call.
                    if (grupsNotToLookAtAgain == null) {
                        grupsNotToLookAtAgain = VSPGenericsHelpers.newHashSet();
                    }
                    grupsNotToLookAtAgain.add(applGroupName);

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, innerLogStem
                            + "  No application from group " + applGroup
                            + " can run here and now.");
                    }
                }
                else {
                    boolean didPlace = false;
                    HowToPlaceAppl htpa;
                    
                    if (cntrInstsForAppls == null) {
                        cntrInstsForAppls = map.getCntrInstsConnectedToCntrInst(blciName);
                    }
                    // Asks the group for its topmost placeable application among the connected
                    // container instances, ignoring stopped applications. The flags depend on
                    // slewing.
                    htpa = applGroup.getTopmostPlaceableAppl(blciName, cntrInstsForAppls, 
                        cntrInstNamesToExamine, applsToIgnore, 
                        !areDoingSlewing, areDoingSlewing, areDoingSlewing);

                    // A usable plan must name a container instance; otherwise the group is
                    // excluded below.
                    if (htpa != null && htpa.getCntrInstName() != null) {

                        didChangeInInner = true;
                        anyChangesAtAllInAllInners = true;
                                
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                    Level.FINER,
                                    fullClassName,
                                    mtdName,
                                    innerLogStem + "  Got appl "
                                    + htpa.getApplName()
                                    + " that can run here and now"
                                    + ", residual LD demand=" + map.getUnsatisfiedDemand
                                            (htpa.getApplName(), ldDemand) + ".");
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                    innerLogStem + "Placing appl "
                                    + htpa.getApplName() + " on node " 
                                    + blci + " (has " + 
                                    CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), 
                                            blci, lidDemandDriving) + " LID)."
                                    );
                        }
                        // with a slewing minima utility function, remember the shortfall before placement
                        ApplWrapper htpaAppl = map.getApplWrapper(htpa.getApplName());
                        // Stays at -1 unless the application has a slewing minima function, whose
                        // total shortfall is kept.
                        int minNumBefore = -1;
                        if (htpaAppl.doHaveExtendedUtilityFunction()) {
                            ExtendedUtilityFunction ut = (ExtendedUtilityFunction) htpaAppl.getExtendedUtilityFunction();
                            if (ut instanceof SlewingMinimaUtilityFunction) {
                                minNumBefore = ((SlewingMinimaUtilityFunction) ut).totalShortfall();
                            }
                        }

                        // entitlement buckets over their limits before placement
                        Collection<BoEID> q = EntitlementHelper.getActionableBoEsOver(map.getEntitlementObserver(), map.getInside());
                        // Usage of buckets over their limits before placement; empty when none are
                        // over.
                        Map<BoEID,Float> boesOverBefore;
                        if (!q.isEmpty()) {
                            boesOverBefore = VSPGenericsHelpers.newHashMap();
                            for (BoEID boeID : q) {
                                boesOverBefore.put(boeID, map.getEntitlementObserver().getUsage(boeID));
                            }
                        }
                        else {
                            boesOverBefore = Collections.emptyMap();
                        }

                        // The group utility before placement, compared with the utility
                        // afterwards.
                        GroupUtility currentUtility = applGroup.getCopyOfGroupUtility();

                        Pretext localPretext = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                        // The placement is recorded in localPretext, so a rejected one can be
                        // undone.
                        ApplInstance newInstance = map.placeNewInstanceHere(htpa, localPretext);
                        if (logger.isLoggable(Level.FINER)) {
                        if (newInstance != null) {
                            logger.logp(Level.FINER, fullClassName, mtdName, innerLogStem
                                    + "Successfully placed "
                                    + htpa.getApplName() + " on node " 
                                    + blci + ".");
                        }
                        else {
                            logger.logp(Level.FINER, fullClassName, mtdName, innerLogStem
                                    + "Failed to place "
                                    + htpa.getApplName() + " on node " 
                                    + blci + ".");
                        }
                        }

                        if (newInstance != null) {
                            boolean undoIt = false;

                            GroupUtility newUtility = applGroup.getGroupUtility();
                            
                            float assignedLD = newInstance.getDemand(ldDemand);
                            
                            // In placement mode, an instance that got no LD demand is undone.
                            if (!areDoingSlewing && assignedLD <= 0) {
                                undoIt = true;
                            }
                            else {
                                // is the group utility improved enough?
                                float utDiff = newUtility.compareTo(currentUtility);
                                // Improvement means utDiff exceeds UTILITY_IMPROVEMENT_PER_INST,
                                // or with DEMANDALSO equals it while LD is assigned. At threshold
                                // 0.05, 0.08 improves; 0.05 needs DEMANDALSO and LD.
                                boolean improvement;
                                if (utDiff > utDiffForOneInst) {
                                    improvement = true;
                                } else {
                                    if (alsoDemand && assignedLD > 0.0F && utDiff >= utDiffForOneInst) {
                                        improvement = true;
                                    } else {
                                        improvement  = false;
                                    }
                                }
                                
                                // A non-improving placement is undone in slewing, or when,
                                // counting the new instance, the application reached its maximum
                                // BLCIs or instances. With a maximum of 3 and 3 instances now, it
                                // is undone.
                                if (!improvement && (areDoingSlewing 
                                        || map.getNumBottomLevelCntrInstancesPlacedUpon(htpa.getApplName()) >= 
                                                htpaAppl.getMaxBLCIs()
                                        || map.getNumApplInsts(htpa.getApplName()) >= htpaAppl.getMaxOverall())) {
                                    undoIt = true;
                                }
                                    
                                if (!undoIt) {
                                    // Entitlement checks run only while the observer reports
                                    // buckets being acted on.
                                    Collection<BoEID> bucketsWeAreTakingActionOn = map.getEntitlementObserver().whichBoEsAreWeTakingActionsBasedOn();
                                    if (!bucketsWeAreTakingActionOn.isEmpty()) {
                                        // compare the entitlement buckets over their limits before and after placement
                                        Collection<BoEID> boesOverAfter = EntitlementHelper.getActionableBoEsOver(map.getEntitlementObserver(), map.getInside());
                                        int boeCountOverAfter = boesOverAfter.size();
                                        int boeCountOverBefore = boesOverBefore.size();
                                          
                                        // More buckets over the limit means undo; an equal count
                                        // goes to the per-bucket comparison; fewer means keep.
                                        if (boeCountOverAfter > boeCountOverBefore) {
                                            undoIt = true;
                                        } else if (boeCountOverAfter >= boeCountOverBefore) {
                                            // same number of buckets over: count which are better before and after
                                            int boesBetterAfter = 0;
                                            // Counters comparing each bucket's usage before and
                                            // after, plus total usage on both sides.
                                            int boesBetterBefore = 0;
                                            int boesNoChange = 0;
                                            float totalBoEOverageBefore = 0.0F;
                                            float totalBoEOverageAfter = 0.0F;

                                            // Buckets over before are compared by usage after
                                            // against before; a missing before value counts as 0.
                                            for (Map.Entry<BoEID,Float> boeOverBefore : boesOverBefore.entrySet()) {
                                                BoEID boeID = boeOverBefore.getKey();
                                                Float boeValBeforeI = boeOverBefore.getValue();
                                                float boeValBefore = (boeValBeforeI != null ? boeValBeforeI.floatValue() : 0.0F); 
                                                float boeValAfter = map.getEntitlementObserver().getUsage(boeID);
                                                totalBoEOverageAfter += boeValAfter;
                                                totalBoEOverageBefore += boeValBefore;
                                                if (boeValAfter == boeValBefore) {
                                                    boesNoChange++;
                                                }
                                                else {
                                                    if (boeValAfter <= boeValBefore) {
                                                        boesBetterAfter++;
                                                    }
                                                    else {
                                                        boesBetterBefore++;

                                                        if (logger.isLoggable(Level.FINEST)) {
                                                            logger.logp(Level.FINEST, fullClassName, mtdName, 
                                                                "ENTITLEMENT: '" + boeID + "' is worse after (overage=" + boeValAfter + ") than before (overage=" + boeValBefore + ").");
                                                        }
                                                    }
                                                }
                                            }
                                            // buckets that are only over after placement
                                            for (BoEID boeID : boesOverAfter) {
                                                // Buckets over only after placement count with a
                                                // before value of 0.
                                                Float boeValAfter = map.getEntitlementObserver().getUsage(boeID);
                                                Float boeValBeforeI = boesOverBefore.get(boeID);
                                                if (boeValBeforeI == null) {
                                                    float boeValBefore = (boeValBeforeI != null ? boeValBeforeI.floatValue() : 0.0F); 
                                                    totalBoEOverageAfter += boeValAfter;
                                                    totalBoEOverageBefore += boeValBefore;
                                                    if (boeValAfter == boeValBefore) {
                                                        boesNoChange++;
                                                    }
                                                    else {
                                                        if (boeValAfter <= boeValBefore) {
                                                            boesBetterAfter++;
                                                        }
                                                        else {
                                                            boesBetterBefore++;

                                                            if (logger.isLoggable(Level.FINEST)) {
                                                                logger.logp(Level.FINEST, fullClassName, mtdName, 
                                                                    "ENTITLEMENT: '" + boeID + "' is worse after (overage=" + boeValAfter + ") than before (overage=" + boeValBefore + ").");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            
                                            // The side with more buckets doing better wins. On a
                                            // tie, lower total usage wins, and equal totals keep
                                            // the placement. Two better against one worse keeps
                                            // it.
                                            if (boesBetterBefore > boesBetterAfter) {
                                                undoIt = true;
                                            }
                                            else if (boesBetterBefore < boesBetterAfter) {
                                                undoIt = false;
                                            }
                                            else {
                                                // tie: decide on the total overage
                                                if (totalBoEOverageAfter > totalBoEOverageBefore) {
                                                    undoIt = true;
                                                }
                                                else if (totalBoEOverageAfter < totalBoEOverageBefore) {
                                                    undoIt = false;
                                                }
                                                else {
                                                    undoIt = false;
                                                }
                                            }
                                        }
                                        else {
                                            // fewer buckets over after placement
                                            undoIt = false;
                                        }
                                    }
                                }
                            }

                            
                            if (undoIt) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, mtdName, 
                                            innerLogStem
                                            + "Decided that placing that application instance " +
                                            "was a bad thing, removing it again.");
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem
                                                    + "  Group utility before placement: "
                                                    + currentUtility);
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem
                                                    + "  Group utility after placement: "
                                                    + newUtility);
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem
                                                    + "  Removing: " + newInstance
                                                    + " above BLCI " + blci + ".");
                                }

                                // reverse the placement
                                PretextHelpers.undoAllChangesInPretext(map.getInside(), localPretext, false);
                                
                                // do not consider this group again on this node
                                if (grupsNotToLookAtAgain == null) {
                                    // A group whose placement was undone is excluded for the rest
                                    // of this call.
                                    grupsNotToLookAtAgain = VSPGenericsHelpers.newHashSet();
                                }
                                grupsNotToLookAtAgain.add(applGroupName);

                            }
                            else {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem + "Placing that application instance "
                                                    + "was a good thing.");
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem
                                                    + "  Group utility before placement: "
                                                    + currentUtility);
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem
                                                    + "  Group utility after placement: "
                                                    + newUtility);
                                }
                                
                                // Shortfall after placement, read only when a slewing minima
                                // function was found before.
                                int minNumAfter = -1;
                                if (minNumBefore >= 0) {
                                    SlewingMinimaUtilityFunction slewUt = 
                                        (SlewingMinimaUtilityFunction) htpaAppl.getExtendedUtilityFunction();
                                    minNumAfter = slewUt.totalShortfall();
                                } 
                                
                                // a placement that reduces the minima shortfall is recorded as such
                                Pretext applPretext;                                
                                // A placement that lowers the minima shortfall, from 3 to 2 for
                                // example, is recorded as a MINIMA pretext for the application.
                                if (minNumAfter >= 0 && minNumBefore >= 0 && minNumAfter < minNumBefore) {
                                    applPretext = new PretextApplImpl(map.getConfig().getNameFactories().getChangeIDCreator(), "MINIMA", htpaAppl.getName());
                                }
                                else {
                                    applPretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
                                }
                                
                                applPretext.addAllChanges(localPretext.getOrderedChanges());
                                // The placement changes are moved into the tagged pretext and
                                // returned.
                                pretexts.add(applPretext);

                                didPlace = true;
                                // a new route invalidates the connected container instances
                                if (htpa.getRoute() != null) {
                                    // A new route invalidates the connected set, so the next
                                    // lookup refetches it.
                                    cntrInstsForAppls = null;
                                }
                            }
                        }
                        else {
                            // reverses the change, and this group is not looked at again on this node
                            PretextHelpers.undoAllChangesInPretext(map.getInside(), localPretext, false);
                            // A failed placement is undone and its group excluded.
                            if (grupsNotToLookAtAgain == null) {
                                grupsNotToLookAtAgain = VSPGenericsHelpers.newHashSet();
                            }
                            grupsNotToLookAtAgain.add(applGroupName);
                        }
                    }
                    else {
                        // do not consider this group again on this node
                        if (grupsNotToLookAtAgain == null) {
                            // With no usable plan, the group is excluded for this call.
                            grupsNotToLookAtAgain = VSPGenericsHelpers.newHashSet();
                        }
                        grupsNotToLookAtAgain.add(applGroupName);
                        
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, mtdName,
                                    innerLogStem + "  No application from group "
                                            + applGroup
                                            + " can or should run here and now.");
                        }
                        // A plan without a container instance can still have changed the map; the
                        // flag then restarts the group scan.
                        if (htpa != null) {
                            didChangeInInner = htpa.getDidExecuteChanges();
                        }
                    }

                    if (didPlace) {
                        // After a placement, checks whether the node can hold anything more.
                        PrimName<PrimAppl> smallestUnhappyApplName = ssa.getSmallestApplInListByDrivingLID();
                        
                        if (smallestUnhappyApplName == null) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, mtdName,
                                        innerLogStem + "No more unhappy apps?");
                            }
                            // This break leaves the group scan only; a change was made, so another
                            // pass starts.
                            break;
                        }
                        else {
                            Appl smallestUnhappyAppl = map.getAppl(smallestUnhappyApplName);
                            // is the LID available on this node going to be any use?
                            float LIDavail = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), blci, lidDemandDriving);
                            // A positive LID demand larger than the free LID ends this scan.
                            float LIDsize = smallestUnhappyAppl.getDemand(lidDemandDriving);
                            if (LIDavail < LIDsize &&
                                    LIDsize > 0.0F) {
                                if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(Level.FINER, fullClassName, mtdName,
                                            innerLogStem + "No more apps will fit " + 
                                            "on node " + blci + ", short-circuiting.");
                                }
                                break;
                            }
                            else {
                                if (!areDoingSlewing) {  // doesn't apply in slewing mode.
                                    float LDcapRemaining = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(map.getInside(), blci, ldDemand);
                                    if (LDcapRemaining <= 0.01) {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName,
                                                    innerLogStem + "No more LD capacity left on node " + 
                                                    blci + ", short-circuiting.");
                                        }
                                        // With no LD capacity left, the placements so far are
                                        // returned at once.
                                        return pretexts;
                                    }
                                    else {
                                        if (logger.isLoggable(Level.FINER)) {
                                            logger.logp(Level.FINER, fullClassName, mtdName,
                                                    innerLogStem + "LD capacity left on node " + 
                                                    blci + " == " + LDcapRemaining + ".");
                                        }
                                    }
                                }
                                else {
                                    if (logger.isLoggable(Level.FINER)) {
                                        logger.logp(Level.FINER, fullClassName, mtdName,
                                                innerLogStem + "Skipping LD check, in slewing mode.");
                                    }
                                }
                            }
                        }
                    }
                }
                
                // The group loop ends once every group is excluded.
                if (sa.howManyApplGroups() == (grupsNotToLookAtAgain == null ? 0 : grupsNotToLookAtAgain
                        .size())) {
                    keepGoingInner = false;
                    break;
                } // case of all groups handled

                // After a change, the scan restarts from the top of the newly sorted groups.
                if (didChangeInInner) {
                    // start again from the top of the sorted groups
                    break;
                }
            }
            
            // A pass with no change ends the method.
            if (!anyChangesAtAllInAllInners) {
                return pretexts;
            }
        }

        return pretexts;
    }

}
