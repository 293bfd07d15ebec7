/*
 * Chooses which container instances to power off or on around a performance placement. place first
 * records each bottom-level instance's threshold fraction, and the thickness limits of
 * applications backed by an APCXDCluster. It then runs the configured performance placer once as a
 * baseline. If a low-water rerun with capacity cut by replaceCapFracs does not look worse, and the
 * baseline meets all demand and minima, candidates are tried for power-off one at a time, each as
 * a fresh placement on a duplicate of the best map; otherwise ignored eligible bottom-level
 * instances are tried for power-on. Accepted trials overwrite the best map and add their pretexts,
 * and the result carries the baseline in-map, after-modification map and normalised pretexts.
 */
package com.ibm.apc.xd.power.worker.ve;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.PowerOffNonBLCIChangeImpl;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.PowerOffNonBLCIChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.changes.pretext.PretextPowerSavingImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.power.worker.PowerPerformanceOpt;
import com.ibm.apc.power.worker.constants.PowerConstants;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Power-aware PowerPerfPlacement: place wraps the performance placer from the super map's
 * configuration and returns its plans, changed by accepted power-off or power-on trials until the
 * configured count is reached.
 */
public class PowerPerformanceOptForVE implements PowerPerfPlacement {

    private static final String fullClassName = PowerPerformanceOptForVE.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, PowerConstants.RESOURCE_BUNDLE_NAME);
    public static final boolean TRY_VMS_TOO = true;

    /**
     * Driving load-dependent threshold fraction of each bottom-level instance, filled by place
     * from its input map; replaceCapFracs offsets from these and uses 1.0 for an instance with no
     * entry.
     */
    private final Map<CntrInstance, Float> originalThreshFracs = VSPGenericsHelpers.newHashMap();
    /**
     * Thickness limit map of each application whose nested blind object is an APCXDCluster, filled
     * by place; replaceCapFracs rescales these entries.
     */
    private final Map<Appl, Map<PrimInstName<PrimCntr>, Float>> originalApplThicks = VSPGenericsHelpers.newHashMap();
    private final VSPConfiguration apcConfig;
    /**
     * Number of accepted power-off and power-on trials after which each search stops; both default
     * to 1. The count is checked only after an acceptance, so a configured 0 still allows one.
     */
    private final int howManyCanIRem, howManyCanIAdd;
    /**
     * Low-water percentage as a negative fraction; a configured 0 gives 0 and disables the
     * low-water check in place.
     */
    private final float lowWaterDeductFrac;

    protected PowerPerformanceOptForVE(final VSPConfiguration apcConfig2) {
        super();
        apcConfig = apcConfig2;
        howManyCanIAdd = VSPConfigurationHelpers.getWithDefaultAsInt(apcConfig, APCXDConfigurationDefaults.APC_XD_CONSOLIDATION_MAX_TO_ADD_CP, 1);
        howManyCanIRem = VSPConfigurationHelpers.getWithDefaultAsInt(apcConfig, APCXDConfigurationDefaults.APC_XD_CONSOLIDATION_MAX_TO_REMOVE_CP, 1);
        // Negation happens before division, so the default 10 becomes (0 - 10) / 100 = -0.1, which
        // replaceCapFracs adds to thresholds and applies to thickness as a factor of 1 - 0.1.
        lowWaterDeductFrac = (0 - VSPConfigurationHelpers.getWithDefaultAsFloat(apcConfig, APCXDConfigurationDefaults.APC_XD_CONSOLIDATION_LOW_WATER_CP, 10)) / 100;
    }

    public String getThingIdentifier() {
        return null;
    }

    public void tearDown() {
    }

    // Shifts thresholds and thickness limits by the given fraction, starting from the recorded originals.
    private void replaceCapFracs(final PlaceMap inMapOnly, final Float fracOrigin) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "replaceCapFracs");
        }
        // Only the driving load-dependent threshold is rewritten; other demands keep their
        // fractions.
        final Demand drivingLDdemand = inMapOnly.getExtantDemands().getDrivingLDdemand();
        for (final CntrInstance cntrInstance : inMapOnly.getCntrInstBottomList()) {
            final Float f = originalThreshFracs.get(cntrInstance);
            // Example with -0.1: a recorded 0.8 becomes 0.7, and an instance with no recorded
            // value starts from 1.0 and becomes 0.9. A positive offset taking 0.95 to 1.05 is
            // clamped to 1.0.
            float newfraction = ((null != f) ? f : 1.0f) + fracOrigin;
            if (newfraction > 1.0f) {
                newfraction = 1.0f;
            } else if (newfraction < 0.0f) {
                newfraction = 0.0f;
            }
            cntrInstance.getThresholdFractions().setDemand(drivingLDdemand, newfraction);
        }
        for (final Appl appl : inMapOnly.getApplList()) {
            // clear the per-instance limits, then restore the scaled originals
            for (final CntrInstance ci : inMapOnly.getCntrInstBottomList()) {
                appl.setThicknessLimit(ci.getInstName(), -1.0f);
            }
            // Only applications recorded by place have originals; all others keep the -1 just
            // written for every bottom-level instance.
            final Map<PrimInstName<PrimCntr>, Float> origApplThick = originalApplThicks.get(appl);
            if (null != origApplThick) {
                for (final Map.Entry<PrimInstName<PrimCntr>, Float> entry : origApplThick.entrySet()) {
                    if (null != entry.getValue()) {
                        // Thickness is scaled, not offset: an original limit of 2.0 with -0.1
                        // becomes 2.0 * 0.9 = 1.8. Null entries are skipped and stay cleared.
                        final float fudgedFrac = (entry.getValue()) * (1.0f + fracOrigin);
                        appl.setThicknessLimit(entry.getKey(), fudgedFrac);
                    }
                }
            }
            for (final PrimInstName primInstName : inMapOnly.getPrimInsts(appl.getName())) {
                final ApplInstance applInstance = inMapOnly.getApplInst(primInstName);
                if (null != applInstance) {
                    // Instance limits are scaled from the value currently held in this map, not
                    // from a recorded original, so 1.0 becomes 0.9 under the default.
                    applInstance.setThicknessLimit(applInstance.getThicknessLimit() * (1.0f + fracOrigin));
                }
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "replaceCapFracs");
        }
    }

    public InAndOutPlaceMaps place(final SuperMap superMapIn) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "place");
        }
        superMapIn.dropMapDump(logger, Level.FINE, fullClassName, "place", "**BEGIN POWER-PLACEMENT INPUT DUMP**", "**END POWER-PLACEMENT INPUT DUMP**");
        final Demand drivingLDdemand = superMapIn.getPlaceMap().getExtantDemands().getDrivingLDdemand();
        // Taken from the super map's own place map before any placement; replaceCapFracs later
        // reads them while working on a duplicate of the baseline in-map.
        for (final CntrInstance cntrInstance : superMapIn.getPlaceMap().getCntrInstBottomList()) {
            originalThreshFracs.put(cntrInstance, cntrInstance.getThresholdFraction(drivingLDdemand));
        }
        for (final Appl appl : superMapIn.getPlaceMap().getApplList()) {
            // Each null check guards the next getter, so only applications whose nested blind
            // object is an APCXDCluster get their thickness limits recorded.
            if (null != appl.getBlindObject() && null != appl.getBlindObject().getBlindObject() && appl.getBlindObject().getBlindObject() instanceof APCXDCluster) {
                final Map<PrimInstName<PrimCntr>, Float> origApplThick = appl.getThicknessLimitMap();
                originalApplThicks.put(appl, origApplThick);
            }
        }
        // Every group wrapper is pointed at the input map's wrapper before the baseline runs; the
        // same rebinding is repeated on each trial map.
        final PlaceMapWrapper appi = com.ibm.apc.brain.mapping.PlaceMapUpconverter.getMapWrapper(superMapIn.getPlaceMap());
        for (final ApplGroupWrapper applGroupWrapper : appi.getApplGroupWrapperList()){
            applGroupWrapper.setMap(appi);
        }
        final Collection<PrimInstName<PrimCntr>> offList = VSPGenericsHelpers.newArrayList();
        final Collection<PrimInstName<PrimCntr>> onList = VSPGenericsHelpers.newArrayList();
        // Baseline run of the configured placer on the input map. finalPlans is later swapped for
        // an accepted trial's plans, while bestMap stays the same object whose contents get
        // overwritten.
        InAndOutPlaceMaps finalPlans = superMapIn.getSuperMapConfig().getPerformanceInstance().place(superMapIn.getPlaceMap());
        final PlaceMap bestMap = finalPlans.getOutMap();
        // Baseline shortfall and count of unmet minima; 0 for both means the baseline meets
        // everything.
        final float placementDemandAtStart = allDemandSatisfied(bestMap);
        final int placementMinimaAtStart = PowerPerformanceOpt.meetsMinima(bestMap);

        // These baseline values are written into the result at the end, whichever trial's plans
        // are returned; accepted trials add to pretexts.
        Pretexts pretexts = finalPlans.getPretexts().dup();
        PlaceMap inMap = finalPlans.getInMap().reallyInsaneDeepDup();
        PlaceMap afterModMap = finalPlans.getAfterModificationMap().reallyInsaneDeepDup();

        boolean plansOK = true;
        // Low-water check: placement is rerun on a copy with reduced capacity. Switching off is
        // blocked if that needs more real changes than the baseline, or if the baseline was
        // already short (below 1) and the low-water plan is still short. More unmet minima under
        // low water always block it.
        if (lowWaterDeductFrac != 0) {
            final PlaceMap tempMap = inMap.reallyInsaneDeepDup();
            replaceCapFracs(tempMap, lowWaterDeductFrac);
            final InAndOutPlaceMaps lowWaterPlans = superMapIn.getSuperMapConfig().getPerformanceInstance().place(tempMap);
            final PlaceMap outMap = lowWaterPlans.getOutMap();
            final float placementDemand = allDemandSatisfied(outMap);
            final int placementMinima = PowerPerformanceOpt.meetsMinima(outMap);
            // For instance, 3 real changes at baseline against 5 under low water block it; 3
            // against 3 with no extra unmet minima and a baseline shortfall of 0 passes, since the
            // shortfall test needs a baseline below 1.
            if (lowWaterPlans.getPretexts().realChangeCount() > pretexts.realChangeCount()) {
                plansOK = false;
            } else if (placementMinima > placementMinimaAtStart) {
                plansOK = false;
            } else if (placementDemandAtStart < 1f && placementDemand > 0.0f) {
                plansOK = false;
            } else {
                plansOK = true;
            }
        } else {
            plansOK = true;
        }

        // Running best shortfall and unmet minima; each trial is compared with these and, when
        // accepted, replaces them.
        float demandLeft = placementDemandAtStart;
        int minimaLeft = placementMinimaAtStart;
        int offCount = 0, onCount = 0;
        // cap each application's minimum at the number of BLCIs it currently uses
        Map<PrimName<PrimAppl>, Integer> compareMaps = VSPGenericsHelpers.newHashMap();
        for (final Appl appl : finalPlans.getOutMap().getApplList()) {
            // Example: an application with a minimum of 3 BLCIs placed on 2 non-maintenance BLCIs
            // gets a minimum of 2, while a minimum of 1 on 2 stays 1. The change is made on the
            // baseline out map, which is bestMap.
            final int bestBLCINow = Math.min(PlaceMapUpconverter.getMapWrapper(finalPlans.getOutMap()).getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(appl.getName()), appl.getMinBLCIs());
            compareMaps.put(appl.getName(), bestBLCINow);
            appl.setMinBLCIs(bestBLCINow);
        }
        // Recounted under the capped minima, so the off/on choice uses these rather than the
        // baseline count.
        minimaLeft = PowerPerformanceOpt.meetsMinima(bestMap);

        // Power-off is tried only when the low-water check passed and the baseline, after capping,
        // has no shortfall and no unmet minima; every other case goes to the power-on branch.
        if (plansOK && demandLeft <= 0.0f && minimaLeft <= 0) {
            // this plan looks good. Let's see what we can turn off.

            // Off-able nodes, in order of preference for turning off:
            // non-BLCIs before BLCIs, then fewest container instances above, then least load-independent
            // used capacity, then least load-dependent used capacity, then by name.
            final TreeSet<CntrInstance> offSet = VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>() {
                public int compare(final CntrInstance arg0, final CntrInstance arg1) {
                    // Instances with equal names compare as equal, so the TreeSet keeps only one
                    // of them.
                    if (arg0 == arg1 || arg0.getInstName().equals(arg1.getInstName())) {
                        return 0;
                    } else if (arg0.isBottomLevelCntrInst() && !arg1.isBottomLevelCntrInst()) {
                        return 1;
                    } else if (!arg0.isBottomLevelCntrInst() && arg1.isBottomLevelCntrInst()){
                        return -1;
                    }
                    // Example: an instance with 1 container instance above it against one with 3
                    // gives 1 - 3 = -2, so the first is tried earlier. Each tie falls through to
                    // the next key.
                    float comparisonValue = (float) bestMap.getCntrInstsAboveCntrInst(arg0.getInstName()).size() - (float) bestMap.getCntrInstsAboveCntrInst(arg1.getInstName()).size();
                    if (0.0f == comparisonValue) {
                        comparisonValue = CapacityHelpersWrapper.getEffectiveUsedCapacity(bestMap, arg0, bestMap.getExtantDemands().getDrivingLIDdemand()) - CapacityHelpers.getEffectiveUsedCapacity(bestMap, arg1, bestMap.getExtantDemands().getDrivingLIDdemand());
                        if (0.0f == comparisonValue) {
                            comparisonValue = CapacityHelpers.getEffectiveUsedCapacity(bestMap, arg0, bestMap.getExtantDemands().getDrivingLDdemand()) - CapacityHelpers.getEffectiveUsedCapacity(bestMap, arg1, bestMap.getExtantDemands().getDrivingLDdemand());
                            if (0.0f == comparisonValue) {
                                comparisonValue = (float) arg0.getInstName().compareTo(arg1.getInstName());
                            }
                        }
                    }
                    // Only the sign of the float difference is returned, so a fractional
                    // difference such as 0.25 still orders the pair.
                    return (0.0f == comparisonValue) ? 0 : (comparisonValue < 0.0f ? -1 : 1);
                }
            });

            // Set when any eligible instance present in bestMap is not a BLCI; it decides which
            // kind of instance is offered for power-off.
            boolean areSomeSharedNodes = false;
            for (final PrimInstName<PrimCntr> pics : superMapIn.getSuperMapConfig().getCntrInstsEligibleForPowerControl()) {
                final CntrInstance ci = bestMap.getCntrInst(pics);
                if (null != ci && !ci.isBottomLevelCntrInst()) {
                    areSomeSharedNodes = true;
                    break;
                }
            }

            for (final PrimInstName<PrimCntr> eligibleCI : superMapIn.getSuperMapConfig().getCntrInstsEligibleForPowerControl()) {
                final CntrInstance instance = bestMap.getCntrInst(eligibleCI);
                if (null != instance) {
                    if (!instance.isIgnored()) {
                        // Ignored instances are excluded explicitly.
                        if (areSomeSharedNodes && !instance.isBottomLevelCntrInst() || (!areSomeSharedNodes && instance.isBottomLevelCntrInst())) {
                            offSet.add(instance);
                        }
                    }
                }
            }
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, fullClassName, "place", "offBLCIset:" + offSet);
            }
            for (CntrInstance instance : offSet) {
                if (null == instance) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "place", "No more BLCIs to turn off." );
                    }
                    break;
                }
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "[OFF] Considering: " + instance.getInstName() );
                }
                // Each trial starts from the current bestMap, which already holds any earlier
                // accepted power-off.
                final PlaceMap tempMap = bestMap.reallyInsaneDeepDup();
                final PlaceMapWrapper appi2 = PlaceMapUpconverter.getMapWrapper(tempMap);
                Pretext ourPretext;
                // BLCIs are emptied by the shared power helper; other instances by
                // stopUsingCntrInstance, which also adds a power-off change.
                if (instance.isBottomLevelCntrInst()) {
                    ourPretext = PowerPerformanceOpt.stopUsingBLCI(instance.getInstName(), appi2);
                } else {
                    ourPretext = stopUsingCntrInstance(instance.getInstName(), appi2);
                }
                // Group wrappers are rebound to the trial's wrapper, as for the input map, before
                // its RIB contents are wiped and the placer reruns on tempMap.
                for (final ApplGroupWrapper appGroupWrapper : appi2.getApplGroupWrapperList()){
                    appGroupWrapper.setMap(appi2);
                }
                appi2.getRIB().wipeContents();
                final InAndOutPlaceMaps tempPlans = superMapIn.getSuperMapConfig().getPerformanceInstance().place(tempMap);
                int ourMinimaLeft = PowerPerformanceOpt.meetsMinima(tempPlans.getOutMap());
                // Accepted only if unmet minima do not rise and the rerun leaves no shortfall; a
                // trial with fewer unmet minima but any shortfall is dropped.
                if (ourMinimaLeft <= minimaLeft) {
                    float ourDemand = allDemandSatisfied(tempPlans.getOutMap());
                    if (ourDemand <= 0.0f) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "place", "[OFF]  Turning this BLCI off helps: " + instance.getInstName());
                        }
                        demandLeft = ourDemand;
                        minimaLeft = ourMinimaLeft;
                        finalPlans = tempPlans;
                        // bestMap takes the trial's out map contents; the pretext that stops the
                        // instance is added before the placer's own pretexts.
                        bestMap.replaceContents(finalPlans.getOutMap());
                        pretexts.add(ourPretext);
                        pretexts.addAll(finalPlans.getPretexts());
                        offList.add(instance.getInstName());
                        offCount++;
                        // Rejected trials do not count; with the default of 1, the first accepted
                        // power-off ends the search.
                        if (offCount >= howManyCanIRem) {
                            break;
                        }
                    } // end best so far
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "place",  "[OFF]  Turning this BLCI off was a bad plan: " + instance.getInstName());
                    }
                }
            }
        } else {
            // running short or we didn't meet minima, so turn on ignored nodes until we are out of bad happenings.
            // cap each application's minimum at the number of BLCIs it currently uses.
            Map<PrimName<PrimAppl>, Integer> onCompareMaps = VSPGenericsHelpers.newHashMap();
            for (final Appl appl : finalPlans.getOutMap().getApplList()) {
                final int bestBLCINow = Math.min(PlaceMapUpconverter.getMapWrapper(finalPlans.getOutMap()).getNumBottomLevelCntrInstancesPlacedUponNonMaintenance(appl.getName()), appl.getMinBLCIs());
                onCompareMaps.put(appl.getName(), bestBLCINow);
                appl.setMinBLCIs(bestBLCINow);
            }
            minimaLeft = PowerPerformanceOpt.meetsMinima(bestMap);
            // Power-on runs only if, after recapping, a shortfall or an unmet minimum is still
            // left; otherwise the baseline plans are kept.
            if (demandLeft > 0.0f || minimaLeft > 0) {
                final TreeSet<CntrInstance> onSet = VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>() {
                    public int compare(final CntrInstance arg0, final CntrInstance arg1) {
                        if (arg0 == arg1 || arg0.getInstName().equals(arg1.getInstName())) {
                            return 0;
                        } else {
                            int retVal = 0;
                            final APCAMPData arg0Data = superMapIn.getPerPMAMPData(arg0.getInstName());
                            final APCAMPData arg1Data = superMapIn.getPerPMAMPData(arg1.getInstName());
                            // Missing AMP data or a missing estimate gives null, which sorts after
                            // any known estimate.
                            final Float arg0ET = (null != arg0Data && null != arg0Data.getEstimatedPrepTime()) ? Float.valueOf(arg0Data.getEstimatedPrepTime()) : null;
                            final Float arg1ET = (null != arg1Data && null != arg1Data.getEstimatedPrepTime()) ? Float.valueOf(arg1Data.getEstimatedPrepTime()) : null;
                            // Prefer instances with a known, shorter estimated prep time.
                            if (null == arg0ET && null == arg1ET) {
                                // nothing to do
                            } else if (null != arg0ET && null == arg1ET) {
                                retVal = -1;
                            } else if (null == arg0ET && null != arg1ET) {
                                retVal = 1;
                            } else {
                                // Estimates are truncated to int before comparing, so 4.7 and 4.2
                                // both become 4 and tie, leaving the order to the name.
                                final int arg0i = arg0ET.intValue();
                                final int arg1i = arg1ET.intValue();
                                if (arg0i < arg1i) {
                                    retVal = -1;
                                } else if (arg0i > arg1i) {
                                    retVal = 1;
                                }
                            }
                            if (0 == retVal) {
                                // ties are broken by name
                                retVal = arg0.getInstName().compareTo(arg1.getInstName());
                            }
                            return retVal;
                        }
                    }
                });
                // Candidates are bottom-level instances marked ignored in bestMap that are also
                // eligible for power control.
                for (final CntrInstance instance : bestMap.getCntrInstBottomList()) {
                    if (instance.isIgnored() && superMapIn.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(instance.getInstName())) {
                        onSet.add(instance);
                    }
                }
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "onBLCIset:" + onSet);
                }
                boolean anyFound = false;
                for (final CntrInstance instance : onSet) {
                    anyFound = true;
                    // Each trial turns one instance on in a reallyInsaneDeepDup of the current
                    // bestMap, so earlier accepted power-ons carry over.
                    final PlaceMap tempMap = bestMap.reallyInsaneDeepDup();
                    final PlaceMapWrapper appi2 = PlaceMapUpconverter.getMapWrapper(tempMap);
                    Pretext ourPretext = PowerPerformanceOpt.startUsingBLCI(instance.getInstName(), appi2);
                    for (final ApplGroupWrapper appGroupWrapper : appi2.getApplGroupWrapperList()){
                        appGroupWrapper.setMap(appi2);
                    }
                    appi2.getRIB().wipeContents();
                    final InAndOutPlaceMaps tempPlans = superMapIn.getSuperMapConfig().getPerformanceInstance().place(tempMap);
                    float ourDemand = allDemandSatisfied(tempPlans.getOutMap());
                    int ourMinimaLeft = PowerPerformanceOpt.meetsMinima(tempPlans.getOutMap());
                    // Either improvement is enough: a shortfall dropping from 3 to 2 is accepted
                    // even if unmet minima rise from 1 to 2. A rejected candidate is logged and
                    // the loop moves on to the next one.
                    if (ourDemand < demandLeft || ourMinimaLeft < minimaLeft) {
                        demandLeft = ourDemand;
                        minimaLeft = ourMinimaLeft;
                        finalPlans = tempPlans;
                        bestMap.replaceContents(tempPlans.getOutMap());
                        pretexts.add(ourPretext);
                        pretexts.addAll(finalPlans.getPretexts());
                        onList.add(instance.getInstName());
                        onCount++;
                        // The default of 1 stops after the first accepted power-on.
                        if (onCount >= howManyCanIAdd) {
                            break;
                        }
                    } else {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, fullClassName, "place", "Not helping, giving up." );
                        }
                    }
                }
                // anyFound only records that onSet was non-empty, not that any trial was accepted.
                if (!anyFound && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "place", "Did not satisify all demand, no more BLCIs to turn on." );
                }
            } // demand or minima left
            if (null != onCompareMaps) {
                for (Appl appl : finalPlans.getOutMap().getApplList()) {
                    // The minima capped earlier are reset on the returned out map to each
                    // application's value in inMap.
                    appl.setMinBLCIs(inMap.getAppl(appl.getName()).getMinBLCIs());
                }
            }
        }
        // Runs after both branches, so the returned out map does not keep the capped minima; each
        // application of the out map must be found by name in inMap.
        if (null != compareMaps) {
            for (Appl appl : finalPlans.getOutMap().getApplList()) {
                appl.setMinBLCIs(inMap.getAppl(appl.getName()).getMinBLCIs());
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "place", "[OFF] Recommending that the following BLCIs are turned off:");
            if (0 == offList.size()) {
                logger.logp(Level.FINER, fullClassName, "place", "[OFF]  (none)");
            } else {
                for (final PrimInstName<PrimCntr> placeholderPics : offList) {
                    logger.logp(Level.FINER, fullClassName, "place", "[OFF]  " + placeholderPics);
                }
            }
            logger.logp(Level.FINER, fullClassName, "place", "[ON ] Recommending that the following BLCIs are turned on:");
            if (0 == onList.size()) {
                logger.logp(Level.FINER, fullClassName, "place", "[ON ]  (none)");
            } else {
                for (final PrimInstName<PrimCntr> placeholderPics : onList) {
                    logger.logp(Level.FINER, fullClassName, "place", "[ON ]  " + placeholderPics);
                }
            }
        }
        // The result carries the baseline in-map and after-modification map, with the accumulated
        // pretexts normalised by the in-map's change ID creator, even when a trial's out map was
        // adopted.
        finalPlans.setInMap(inMap);
        finalPlans.setAfterModificationMap(afterModMap);
        finalPlans.setPretexts(NormalisePretexts.normalisePretexts(pretexts, inMap.getConfig().getNameFactories().getChangeIDCreator()));
        if (logger.isLoggable(Level.FINE)) {
            // Built only at FINE: the final out map is wrapped with the input's configuration,
            // value functions and AMP data for the output dump.
            SuperMap sm = new SuperMapImpl(superMapIn.getSuperMapConfig(), finalPlans.getOutMap());
            sm.setPerApplGroupValueFunction(superMapIn.getPerApplGroupValueFunctions());
            sm.setPerPMAMPData(superMapIn.getPerPMAMPData());
            sm.dropMapDump(logger, Level.FINE, fullClassName, "place", "**BEGIN POWER-PLACEMENT OUTPUT DUMP**", "**END POWER-PLACEMENT OUTPUT DUMP**");
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, fullClassName, "place", "Pretexts: " + finalPlans.getPretexts().toString());
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "place");
        }
        return finalPlans;
    }

    /**
     * Powers off a non-bottom-level container instance in the wrapped map and returns one
     * power-saving pretext holding all resulting changes. The instance is looked up before
     * anything changes, then emptied with emptyBLCIIncludingDisposable, which records into the
     * pretext. Only then is a PowerOffNonBLCIChange built from its prim name, instance name and
     * containing instance, applied to the inside map and added last. The name must resolve in
     * appi2, or ci.getPrimName throws NullPointerException.
     */
    static Pretext stopUsingCntrInstance(PrimInstName<PrimCntr> primInstName, PlaceMapWrapper appi2) {
        CntrInstance ci = appi2.getCntrInst(primInstName);
        Pretext retVal = new PretextPowerSavingImpl(appi2.getConfig().getNameFactories().getChangeIDCreator());
        appi2.emptyBLCIIncludingDisposable(primInstName, retVal);
        PowerOffNonBLCIChangeImpl offChange = new PowerOffNonBLCIChangeImpl(appi2.getConfig().getNameFactories().getChangeIDCreator(), ci.getPrimName(), primInstName, ci.getContainingInstName());
        ((PowerOffNonBLCIChange)offChange).performChangeOnMap(appi2.getInside());
        retVal.addChange(offChange);
        return retVal;
    }

    /**
     * Returns the sum over all applications of the positive floor(max allocation - satisfied
     * driving LD demand). A surplus is negative and not counted, so it cannot offset another
     * application's shortfall. For example, 10 - 7.5 gives 2, and 10 - 12.3 gives -3, so the
     * total is 2.
     */
    private static float allDemandSatisfied(final PlaceMap curMap) {
        float sumDistance = 0.0f;
        for (final ApplGroup jg : curMap.getApplGroupList()) {
            for (final PrimName<PrimAppl> applName : jg.getApplications()) {
                final Appl j = curMap.getAppl(applName);
                // floor drops fractional shortfalls: 10 - 9.1 = 0.9 floors to 0 and counts as
                // satisfied, while 10 - 8.6 = 1.4 floors to 1.
                float thisDistance = (float) Math.floor(j.getUtilityFunction().getMaxAllocation() - CapacityHelpersWrapper.getSatisfiedDemand(curMap, j, curMap.getExtantDemands().getDrivingLDdemand()));
                if (thisDistance > 0.0f) sumDistance += thisDistance;
                if (thisDistance > 0.0f && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "allDemandSatisfied",  "Found '" + applName + "' that is unsatisfied, dem==" + thisDistance + "." );
                }
            }
        }
        return sumDistance;
    }

}
