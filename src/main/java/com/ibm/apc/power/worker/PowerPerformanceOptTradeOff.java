package com.ibm.apc.power.worker;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.power.worker.aggregates.impl.PowerCostCombinedFactory;
import com.ibm.apc.power.worker.aggregates.impl.PowerCostCombinedImpl;
import com.ibm.apc.power.worker.constants.PowerConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Increments or pares the number of BLCIs in use to reach best power/performance
 * trade-off.
 *
 */
public class PowerPerformanceOptTradeOff implements PowerPerfPlacement {
    private static final String fullClassName = PowerPerformanceOptTradeOff.class.getName();

    private static final Logger logger = Logger.getLogger(fullClassName, PowerConstants.RESOURCE_BUNDLE_NAME);

    /**
     * Instances come from PowerPerformanceOptTradeOffFactory.createInstance.
     */
    protected PowerPerformanceOptTradeOff() {
    }

    /**
     * Runs a turn-off phase, then a turn-on phase, keeping the best placement found and the
     * pretexts for each accepted BLCI change.
     */
    public InAndOutPlaceMaps place(SuperMap superMap) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "place");
        }

        // Remember the driving LD demand type, since we're going to need it
        Demand ldDemandType = superMap.getPlaceMap().getExtantDemands().getDrivingLDdemand();

        superMap.dropMapDump(logger, Level.FINE, fullClassName, "place", "**BEGIN POWER-PLACEMENT INPUT DUMP**", "**END POWER-PLACEMENT INPUT DUMP**");

        // Remember which BLCIs we talked about turning on/off for logging
        // purposes.
        Collection<PrimInstName<PrimCntr>> turningOn = VSPGenericsHelpers.newArrayList();
        Collection<PrimInstName<PrimCntr>> turningOff = VSPGenericsHelpers.newArrayList();

        // Make sure that individual appls belong to the right app group
        // objects, in case this wasn't done beforehand.
        PlaceMapWrapper mm = PlaceMapUpconverter.getMapWrapper(superMap.getPlaceMap());
        // App groups must point at this wrapper before utility is computed on it.
        for (ApplGroupWrapper applGroup : mm.getApplGroupWrapperList()) {
            applGroup.setMap(mm);
        }

        PlmtUtility plmtUtility = new PlmtUtility(superMap);

        // The best possible allocation
        PlaceMapWrapper realMM = PlaceMapUpconverter.getMapWrapper(superMap.getPlaceMap());
        // Target allocation; the off phase only runs while the current allocation is above it.
        float bestAllocation = plmtUtility.getBestAllocation(realMM);

        // Start off using the normal performance optimisation approach
        InAndOutPlaceMaps current = superMap.getSuperMapConfig().getPerformanceInstance().place(superMap.getPlaceMap());

        // The current allocation of the input map
        float currentAllocation = getCurrentCapacity(superMap.getPlaceMap());
        // Take also utility into account
        float currentUtility = plmtUtility.getUtility(superMap.getPlaceMap());
        
        // If neither phase accepts a change, the performance-only placement is returned, with the
        // restored maps and normalised pretexts.
        InAndOutPlaceMaps bestSoFar = current;
        // We always return the best so far: this may well be better than the initial
        // set that places based only on demand/capacity. Use the pretexts from
        // the performance placement plus our own pretexts for the BLCI changes that
        // occur.
        Pretexts pretextsInBestSoFarForReal = current.getPretexts().dup();

        // Keep the true input and after-modification maps to put back into the result,
        // and a working map to try the BLCI changes on.
        PlaceMap trueInputMap = current.getInMap().dup();
        // Taken before any loop runs so the result reports the performance placement's in and
        // after-modification maps rather than a working map's.
        PlaceMap trueAfterModMap = current.getAfterModificationMap().dup();
        PlaceMap workingMap = current.getOutMap().dup();

        // We now try to reduce the allocation one BLCI at a time: we
        // tentatively remove one and then run the performance optimisation logic
        // on the reduced map and see if that generates a better performance.
        // The BLCI shut-off process halts when one of the following conditions is met:
        // - The minimum allocation is reached
        // - There is no BLCI left to turn off
        // - There is no increase when turning off a BLCI

        while (bestAllocation < currentAllocation) {
            // Gather up save-candidate BLCIs. We want to turn off the one
            // which makes the biggest difference to our COP.
            PlaceMapWrapper workingMapM = PlaceMapUpconverter.getMapWrapper(workingMap);
            // Candidate chosen by the combined power cost; null means none is left and ends the
            // phase.
            PrimInstName<PrimCntr> blciName = findBestBLCIToRemove(superMap, workingMapM);
            if (blciName != null) {
                boolean didUse = false;
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "[OFF] Considering turning off BLCI: " + blciName);
                }
                // Turn off this BLCI and see if it results in better COP.

                // Firstly create a new prospective place-map (with a pretext for the BLCI
                // shut-off)
                PlaceMap newWorkingMap = workingMap.dup();
                PlaceMapWrapper newWorkingMM = PlaceMapUpconverter.getMapWrapper(newWorkingMap);
                Pretext stopPretext = PowerPerformanceOpt.stopUsingBLCI(blciName, newWorkingMM);

                // Only committed if the removal is accepted. For example, allocation 40 with a
                // BLCI of effective capacity 10 under the driving LD demand gives 30.
                float newWorkingMMAllocation = currentAllocation -
                        CapacityHelpersWrapper.getEffectiveCapacity(newWorkingMap, newWorkingMap.getCntrInst(blciName),
                                ldDemandType);

                // Make sure that individual appls belong to the right app group
                // objects, in case this wasn't done beforehand. We can't assume
                // all this is still in the state that we need it.
                for (ApplGroupWrapper applGroup : newWorkingMM.getApplGroupWrapperList()) {
                    applGroup.setMap(newWorkingMM);
                }

                // For the sake of being pure, we then reset this mapM's RIB
                newWorkingMM.getRIB().wipeContents();

                // We keep the current ideal utility instead of getting it new
                SystemUtility utility = newWorkingMM.getIdealUtility();

                // New map is set into plmtUtility.
                plmtUtility.replaceMap(superMap, newWorkingMap);

                // Scored against the ideal utility held by the new map's wrapper, so this
                // estimates what placement could reach before placement is run.
                float newIdealUtility = plmtUtility.getUtility(newWorkingMap, utility);
                SystemUtility currentU = new SystemUtility();
                currentU.initializeFromMap(newWorkingMap);
                boolean isBetter = false;
                // When both utilities are infinite the float comparison cannot rank them, so the
                // SystemUtility objects are compared instead.
                if ((Float.isInfinite(currentUtility))
                        && (Float.isInfinite(newIdealUtility))) {
                    isBetter = !currentU.isBetterThan(utility);
                } else
                    isBetter = newIdealUtility > currentUtility;
                // The cheap ideal-utility check gates the full performance placement, which runs
                // only for promising candidates.
                if (isBetter) {
                    // Our PT/Map reduction has resulted in a performance increase. Pad out the map
                    // at this point and see what performance results from that.
                    InAndOutPlaceMaps blciRemovedBest = superMap.getSuperMapConfig().getPerformanceInstance()
                            .place(newWorkingMap);
                    // Test for best utility and mapping-minimum (see below at [ON] case as well)
                    float newUtility = plmtUtility.getUtility(blciRemovedBest.getOutMap());
                    // Re-initialised from the placed output so the infinite-utility fallback below
                    // compares against the padded-out map.
                    utility.initializeFromMap(blciRemovedBest.getOutMap());
                    isBetter = false;
                    if ((Float.isInfinite(currentUtility))
                            && (Float.isInfinite(newUtility))) {
                        isBetter = !currentU.isBetterThan(utility);
                    } else
                        isBetter = newUtility > currentUtility;
                    // Removal is kept only when utility improves and meetsMinima returns 0 for the
                    // placed map.
                    if ((isBetter)
                            && (0 == PowerPerformanceOpt.meetsMinima(blciRemovedBest.getOutMap()))) {
                        bestSoFar = blciRemovedBest;
                        currentUtility = newUtility;
                        didUse = true;
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "place",
                                    "[OFF]  Turning this BLCI off helps: " + blciName);
                        }
                        turningOff.add(blciName);
                        // Later removals start from the placed output of this accepted step.
                        workingMap = blciRemovedBest.getOutMap().dup();
                        currentAllocation = newWorkingMMAllocation;
                        // Log the place-map transformations that resulted in us taking COP choices
                        // that we did
                        pretextsInBestSoFarForReal.add(stopPretext);
                        pretextsInBestSoFarForReal.addAll(blciRemovedBest.getPretexts());
                    }
                }

                if (!didUse) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "place",
                                "[OFF]  Turning this BLCI off does not help: " + blciName);
                    }
                    // The first candidate that does not help ends this phase; no other BLCI is
                    // tried.
                    break; // Exit from power-saving loop (while)
                }
            } else { // If null returned, there are no more candidates to try.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "[OFF] No more BLCIs to turn off.");
                }
                break; // Exit from power-saving loop (while)
            }
        }

        // The starting map to add allocation to is the output of the
        // performance optimisation logic
        workingMap = current.getOutMap().dup();
        // Recomputed because this map differs from the one the off phase finished with.
        currentAllocation = getCurrentCapacity(workingMap);

        boolean goOn = true;
        while (goOn) {
            // Returns the first ignored eligible BLCI in bottom-list order, or null when none is.
            PrimInstName<PrimCntr> blciName = findBestBLCIToAdd(superMap, workingMap);
            if (blciName != null) {
                boolean didUse = false;
                // If allocation is already derived and mapping is ok there is no reason to add a new one
                if ((currentAllocation > bestAllocation)
                        && (0 == PowerPerformanceOpt.meetsMinima(workingMap)))
                    goOn = false;
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "[ON ] Considering turning on BLCI: " + blciName);
                }
                // Turn on this BLCI and see if it results in better COP.

                // Firstly create a new prospective place-map (with a pretext for the BLCI
                // start-up)
                PlaceMap newWorkingMap = workingMap.dup();
                PlaceMapWrapper newWorkingMM = PlaceMapUpconverter.getMapWrapper(newWorkingMap);
                Pretext startPretext = PowerPerformanceOpt.startUsingBLCI(blciName, newWorkingMM);

                // Capacity is added rather than removed; for example, allocation 30 plus a BLCI of
                // effective capacity 10 gives 40.
                float newWorkingMMAllocation = currentAllocation
                        + CapacityHelpersWrapper.getEffectiveCapacity(newWorkingMap,
                                newWorkingMap.getCntrInst(blciName), ldDemandType);

                // Make sure that individual appls belong to the right app group
                // objects, in case this wasn't done beforehand. We can't assume
                // all this is still in the state that we need it.
                for (ApplGroupWrapper applGroup : newWorkingMM.getApplGroupWrapperList()) {
                    applGroup.setMap(newWorkingMM);
                }

                // For the sake of being pure, we then reset this mapM's RIB
                newWorkingMM.getRIB().wipeContents();

                // We keep the current ideal utility instead of getting it new
                SystemUtility utility = newWorkingMM.getIdealUtility();

                // New map is set into plmtUtility.
                plmtUtility.replaceMap(superMap, newWorkingMap);

                float newIdealUtility = plmtUtility.getUtility(newWorkingMap, utility);
                SystemUtility currentU = new SystemUtility();
                currentU.initializeFromMap(newWorkingMap);
                boolean isBetter = false;
                // In this phase the fallback asks whether the ideal utility beats the new map's
                // utility, the reverse of the off-phase test.
                if ((Float.isInfinite(currentUtility))
                        && (Float.isInfinite(newIdealUtility))) {
                    isBetter = utility.isBetterThan(currentU);
                } else
                    isBetter = newIdealUtility > currentUtility;
                if (isBetter) {
                    // Test for best utility and mapping-minimum.
                    // Our PT/Map augmentation has resulted in a performance increase. Pad out the
                    // map at this point and see what performance results from that.
                    InAndOutPlaceMaps blciAddedBest = superMap.getSuperMapConfig()
                            .getPerformanceInstance().place(newWorkingMap);
                    float newUtility = plmtUtility.getUtility(blciAddedBest.getOutMap());
                    utility.initializeFromMap(blciAddedBest.getOutMap());
                    isBetter = false;
                    if ((Float.isInfinite(currentUtility))
                            && (Float.isInfinite(newUtility))) {
                        isBetter = utility.isBetterThan(currentU);
                    } else
                        isBetter = newUtility > currentUtility;
                    // Unlike the off phase, a BLCI is kept here either for better utility or for a
                    // drop in the count returned by meetsMinima, even without a utility gain.
                    if ((isBetter)
                            || (PowerPerformanceOpt.meetsMinima(blciAddedBest.getOutMap()) < PowerPerformanceOpt
                                    .meetsMinima(workingMap))) {
                        bestSoFar = blciAddedBest;
                        currentUtility = newUtility;
                        didUse = true;
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "place",
                                    "[ON ]  Turning this BLCI on helps: " + blciName);
                        }
                        turningOn.add(blciName);
                        workingMap = blciAddedBest.getOutMap().dup();
                        currentAllocation = newWorkingMMAllocation;
                        // Note that turning on BLCIs adds pretexts for both turning on the BLCI *and*
                        // for any place-map-level modifications that occurred on the new BLCI.
                        pretextsInBestSoFarForReal.add(startPretext);
                        pretextsInBestSoFarForReal.addAll(blciAddedBest.getPretexts());
                    }
                } else if (PowerPerformanceOpt.meetsMinima(workingMap) > 0) {
                    InAndOutPlaceMaps blciAddedBest = superMap.getSuperMapConfig()
                            .getPerformanceInstance().place(newWorkingMap);
                    float newUtility = plmtUtility.getUtility(blciAddedBest.getOutMap());
                    if (PowerPerformanceOpt.meetsMinima(blciAddedBest.getOutMap()) < PowerPerformanceOpt.meetsMinima(workingMap)) {
                        bestSoFar = blciAddedBest;
                        currentUtility = newUtility;
                        didUse = true;
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "place",
                                    "[ON ]  Turning this BLCI on helps: " + blciName);
                        }
                        turningOn.add(blciName);
                        workingMap = blciAddedBest.getOutMap().dup();
                        currentAllocation = newWorkingMMAllocation;
                        // Add the pretexts for turning on the BLCI and for any place-map-level modifications that occurred.
                        pretextsInBestSoFarForReal.add(startPretext);
                        pretextsInBestSoFarForReal.addAll(blciAddedBest.getPretexts());
                    }
                }
                // As in the off phase, one unhelpful candidate ends the search.
                if (!didUse) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "place",
                                "[ON ]  Turning this BLCI on does not help: " + blciName);
                    }
                    break; // Exit from loop (while)
                }
            } else { // If null returned, there are no more candidates to try.
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "[ON ] No more BLCIs to turn on.");
                }
                break; // Exit from loop (while)
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "place",
                    "[OFF] Recommending that the following BLCIs are turned off:");
            if (turningOff.size() != 0) {
                for (PrimInstName<PrimCntr> blciName : turningOff) {
                    logger.logp(Level.FINER, fullClassName, "place", "[OFF]  " + blciName);
                }
            } else {
                logger.logp(Level.FINER, fullClassName, "place", "[OFF]  (none)");
            }
            logger.logp(Level.FINER, fullClassName, "place", "[ON ] Recommending that the following BLCIs are turned on:");
            if (turningOn.size() != 0) {
                for (PrimInstName<PrimCntr> blciName : turningOn) {
                    logger.logp(Level.FINER, fullClassName, "place", "[ON ]  " + blciName);
                }
            } else {
                logger.logp(Level.FINER, fullClassName, "place", "[ON ]  (none)");
            }
        }

        // Now that we've computed the "best so far" result for Power Placement,
        // finally polish off the inMap, the AfterModificationMap and pretexts,
        // or else we'll always be doing things to the maps from Performance Placement
        bestSoFar.setInMap(trueInputMap);
        bestSoFar.setAfterModificationMap(trueAfterModMap);
        // Pretexts gathered across both phases are normalised with the change ID creator from the
        // input map's config.
        bestSoFar.setPretexts(NormalisePretexts.normalisePretexts(pretextsInBestSoFarForReal,
                trueInputMap.getConfig().getNameFactories().getChangeIDCreator()));

        if (logger.isLoggable(Level.FINE)) {
            // Built only for the output dump at FINE level; it takes the config and per-group data
            // of the real super map.
            SuperMap fakeSuperMap = new SuperMapImpl(superMap.getSuperMapConfig(), bestSoFar.getOutMap());
            fakeSuperMap.setPerApplGroupValueFunction(superMap.getPerApplGroupValueFunctions());
            fakeSuperMap.setPerPMAMPData(superMap.getPerPMAMPData());
            fakeSuperMap.dropMapDump(logger, Level.FINE, fullClassName, "place", "**BEGIN POWER-PLACEMENT OUTPUT DUMP**",
                    "**END POWER-PLACEMENT OUTPUT DUMP**");
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, fullClassName, "place", "Pretexts: " + bestSoFar.getPretexts().toString());
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "place");
        }
        return bestSoFar;
    }

    /*
     * Find the best BLCI to remove, as chosen by the combined power cost, among those eligible
     * for power control
     */
    private static PrimInstName<PrimCntr> findBestBLCIToRemove(SuperMap sMap, PlaceMapWrapper mapM) {
        // The cast requires the factory to return a PowerCostCombinedImpl; any other
        // implementation fails with ClassCastException.
        PowerCostCombinedImpl pcc = (PowerCostCombinedImpl) PowerCostCombinedFactory.getPowerCostCombined(sMap);
        CntrInstance blci = pcc.getBestBLCIToRemove(mapM, sMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl());
        if (blci != null)
            return blci.getInstName();
        return null;
    }

    private static PrimInstName<PrimCntr> findBestBLCIToAdd(SuperMap sMap, PlaceMap map) {
        PrimInstName<PrimCntr> retVal = null;

        // Ignored BLCIs count as off, so the first eligible one found is the next to turn on; none
        // gives null.
        for (CntrInstance blci : map.getCntrInstBottomList()) {
            if (blci.isIgnored() && sMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(blci.getInstName())) {
                retVal = blci.getInstName();
                break;
            }
        }
        return retVal;
    }

    /**
     * Sums the effective capacity, under the driving LD demand, of BLCIs that are not ignored and
     * can host at least one appl. For example, BLCIs of 8 and 4 where only the first allows a
     * non-administrative appl give 8. No BLCIs give 0.
     */
    private static float getCurrentCapacity(PlaceMap map) {
        float capacity = 0;
        for (CntrInstance blci : map.getCntrInstBottomList()) {
            if (!blci.isIgnored() && canPlaceAppl(map, blci)) {
                capacity += CapacityHelpersWrapper.getEffectiveCapacity(map, blci, map.getExtantDemands()
                        .getDrivingLDdemand());
            }
        }

        return capacity;
    }

    /**
     * True as soon as one non-administrative appl has an allocation restriction of true for this
     * instance; no appls give false.
     */
    private static boolean canPlaceAppl(PlaceMap map, CntrInstance inst) {
        for (Appl appl : map.getApplList()) {
            if (!appl.getIsAdministrative() && appl.getAllocationRestriction(inst.getInstName()))
                return true;
        }
        return false;
    }
}
