package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.LoadDistributionMultiGroup;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a PlaceMap and keeps the demand caches, the version counter and the subscribers in step
 * with every demand change made through it.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {
    
    private static final String fullClassName = PlaceMapWrapper.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
    
    private final PlaceMapDemandsCache demandsCache;
    private final SubscriberManager subs;
    
    private VSPVersioner placeMapVersion;
    private ApplGroupSubscriber agSubscriber;
    
    /**
     * Snapshot of a map used as the "that" side of a comparison. Every figure is fixed at
     * construction, so later edits to the source map do not alter the comparison.
     */
    public static class PlaceMapDataForComparison {
        private final VSPVersioner version;
        private final SystemUtility systemUtility;
        private final int changeDistanceFromOriginal;
        private final float totalSatLD;
        
        public PlaceMapDataForComparison(PlaceMapWrapper map, PlaceMapWrapper originalInputMap) {
            version = map.getVersion().deepCopy();
            // Works on dup() of the subscriber's utility rather than the reference itself, because
            // the comparison re-initialises that reference from the map being compared.
            systemUtility = map.agSubscriber.getSystemUtilityReference().dup();
            systemUtility.partialInitialiseFromMap(map.getInside());
            totalSatLD = map.getTotalSatisifiedLDDemand();
            // Change distance is counted against originalInputMap, so two snapshots compare fairly
            // only if both were built against the same original.
            changeDistanceFromOriginal = map.getPlacementChangeCount(originalInputMap);
        }
        public VSPVersioner getVersion() { return version; }
        public SystemUtility getSystemUtility() { return systemUtility; }
        public int getChangeDistanceFromOriginal() { return changeDistanceFromOriginal; }
        public float getTotalSatLD() { return totalSatLD; }
    }
    
    private boolean sysUtReady( SystemUtility ut ) {
        if (ut == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Only negative infinity counts as not ready. Positive infinity and NaN both pass.
     */
    private boolean floatReady( float f ) {
        if (Float.isInfinite(f) && !(f>0)) {
            return false;
        } else {
            return true;
        }
    }
    
    private boolean intReady( int i ) {
        // Integer.MIN_VALUE is the only value treated as not ready.
        if ((i!=Integer.MIN_VALUE)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Checks run in a fixed order: system utility first, then (when DEMANDALSO is set) total
     * satisfied LD demand, then change distance from original. A full tie returns false, so this
     * map must strictly beat that one to be preferred.
     */
    private boolean isBetterThanOldfangled(PlaceMapDataForComparison thatPMDFC, PlaceMapWrapper original, boolean isEndOfRound) {
        String mtdName = "isBetterThan";
        boolean isBetter = false;
        
        // This re-initialises the subscriber's shared utility object from this map. Any other
        // holder of that reference sees the updated state.
        SystemUtility thisUtility = agSubscriber.getSystemUtilityReference();
        thisUtility.partialInitialiseFromMap(getInside());
        
        SystemUtility thatUtility = thatPMDFC.getSystemUtility();
        
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, fullClassName, mtdName, "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
            Map<PrimName<PrimAppl>, Float> thisUtilityForDumping = thisUtility.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, mtdName, "  thisUtility:");
            dumpUtility(thisUtilityForDumping, mtdName);
            logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: " + thisUtility.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: " + thisUtility.getCompletedJobs());
            
            Map<PrimName<PrimAppl>, Float> thatUtilityForDumping = thatUtility.getSortedUtilitiesForPrinting();
            logger.logp(Level.FINEST, fullClassName, mtdName, "  thatUtility:");
            dumpUtility(thatUtilityForDumping, mtdName);
            logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: " + thatUtility.getAverageUtility());
            logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: " + thatUtility.getCompletedJobs());
        }
        
        int thisCompareToThat = thisUtility.compareTo(thatUtility);
        // The job completion result only picks the log message. The decision rests on compareTo
        // alone.
        int jccImprovement = thisUtility.checkIfJopCompletionCriteriaApplies(thatUtility);
        if (thisCompareToThat > 0) {
            if (jccImprovement != 0) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by job completion criteria).");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by utility comparision).");
                }
            }
            isBetter = true;
        } else if (thisCompareToThat < 0) {
            if (jccImprovement != 0) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by job completion criteria).");
                }
            } else {
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by utility comparision).");
                }
            }
            isBetter = false;
        } else {
            boolean compareChangeDistance = false;
            // The config value must be a Boolean, or the cast throws.
            if ((Boolean) getConfig().DEMANDALSO().getValue()) {
                float acceptableDiff = 1.0f;
                // Both totals are rounded up before subtracting, and the gap must exceed 1.0.
                // Example: 10.2 vs 9.0 gives 11 vs 9, a gap of 2, so this map wins. 10.2 vs 9.5
                // gives 11 vs 10, a gap of 1, so it falls through to change distance.
                float thisTotalLDDemandSat = (float) Math.ceil(getTotalSatisifiedLDDemand());
                float thatTotalLDDemandSat = (float) Math.ceil(thatPMDFC.getTotalSatLD());
                float thisMinusThat = thisTotalLDDemandSat - thatTotalLDDemandSat;
                if (thisMinusThat > (0.0f + acceptableDiff)) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by demand [this=" + thisTotalLDDemandSat + ",that=" + thatTotalLDDemandSat + "]).");
                    }
                    isBetter = true;
                } else if (thisMinusThat < (0.0f - acceptableDiff)) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by demand [this=" + thisTotalLDDemandSat + ",that=" + thatTotalLDDemandSat + "]).");
                    }
                    isBetter = false;
                } else {
                    compareChangeDistance = true;
                }
            } else {
                compareChangeDistance = true;
            }
            if (compareChangeDistance) {
                // Fewer placement changes from the original input is better.
                int thisChangeDistance = getPlacementChangeCount(original);
                int thatChangeDistance = thatPMDFC.getChangeDistanceFromOriginal();
                if (thisChangeDistance < thatChangeDistance) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "this is better than that (by change distance [this=" + thisChangeDistance + ",that=" + thatChangeDistance + "]).");
                    }
                    isBetter = true;
                } else if (thisChangeDistance > thatChangeDistance) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that is better than this (by change distance [this=" + thisChangeDistance + ",that=" + thatChangeDistance + "]).");
                    }
                    isBetter = false;
                } else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, mtdName, "that and this are indistinguishable, claiming that that is better than this.");
                    }
                    isBetter = false;
                }
            }
        }
        
        return isBetter;
    }
    
    /**
     * Determines whether this map (and the system utility it holds) is a 
     * better result than that supplied (and its associated system utility).
     * 
     * @param that
     *            - Brain result to compare
     * @param original
     *            - Input we started with
     * @param isEndOfRound - Whether our ask is that we check this at the end
     *            of a round.
     * @return True if this placemap is better than that, false 
     *          otherwise.
     */
    public boolean isBetterThan(PlaceMapWrapper that, PlaceMapWrapper original, boolean isEndOfRound) {
        // Snapshots that against original once, then compares this map against the snapshot.
        PlaceMapDataForComparison thatPMDFC = new PlaceMapDataForComparison(that, original);
        return isBetterThan(thatPMDFC, original, isEndOfRound);
    }
    
    /**
     * Returns whether or not passed instance is in maintenance. The containing
     * CntrInst and all of its parent containers are checked.
     * @param instName - the ApplInst or CntrInst to be checked.
     * @return true if the ApplInst or CntrInst, or any container above it, is in maintenance mode, false otherwise.
     */
    public boolean isInMaintenanceMode( PrimInstName<? extends PrimType> instName) {
    	// Walks from the instance's own container, or from the given container, up through each
    	// containing container. It stops at the first one in maintenance mode.
    	boolean retVal = false;
    	PrimInstName<PrimCntr> name = null;
    	if( instName.getPrimType() == PrimAppl.getInstance() ) {
    		PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
    		name = getApplInst( applInstName ).getContainingInstName();
    	} else if( instName.getPrimType() == PrimCntr.getInstance() ) {
    		name = PrimConverters.crossConvertPrimInstName(instName);
    	}
    	// The loop ends when a container has no containing instance, so the top of the chain is
    	// always checked.
    	do {
    		CntrInstance cInst = getCntrInst( name );
    		if( cInst.isInMaintenanceMode() ) {
    			retVal = true;
    			break;
    		}
    		name = cInst.getContainingInstName();
    	} while( name != null );
    	return retVal;
    }

    /**
     * Same upward walk as the maintenance check, but tests only the ignored flag. It starts at the
     * given container itself.
     */
    public boolean isIgnored(PrimInstName<PrimCntr> instName) {
        boolean retVal = false;
        PrimInstName<PrimCntr> cN = instName;
        do {
            CntrInstance c = getCntrInst(cN);
            if (c.isIgnored()) {
                retVal = true;
                break;
            }
            cN = c.getContainingInstName();
        } while (cN != null);
        return retVal;
    }

    public boolean isMaintenanceOrIgnored(PrimInstName<? extends PrimType> instName) {
        boolean retVal = false;
        PrimInstName<PrimCntr> name = null;
        if( instName.getPrimType() == PrimAppl.getInstance() ) {
            PrimInstName<PrimAppl> applInstName = PrimConverters.crossConvertPrimInstName(instName);
            name = getApplInst( applInstName ).getContainingInstName();
        } else if( instName.getPrimType() == PrimCntr.getInstance() ) {
            name = PrimConverters.crossConvertPrimInstName(instName);
        }
        // Unlike the maintenance-only walk, a failed container lookup ends the walk quietly. The
        // result is then false unless a lower container already matched.
        do {
            CntrInstance cInst = getCntrInst( name );
            if (cInst == null) {
                break;
            }
            if( cInst.isInMaintenanceMode() || cInst.isIgnored() ) {
                retVal = true;
                break;
            }
            name = cInst.getContainingInstName();
        } while( name != null );
        return retVal;
    }

    
    
    /**
     * Returns each Appl once, in the order its name first appears among the instances. A null
     * collection yields an empty, unmodifiable result.
     */
    private Collection<Appl> getApplsInApplInsts(Collection<ApplInstance> instsSet) {
        Map<PrimName<PrimAppl>, Appl> helper = VSPGenericsHelpers.newLinkedHashMap();
        if (instsSet != null) {
            for (ApplInstance applInst : instsSet) {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                helper.put(applName, getAppl(applName));
            }
        }
        return Collections.unmodifiableCollection(VSPGenericsHelpers.newLinkedHashSet(helper.values()));
    }
    
    
    
    /**
     * Given an ApplInst, computes the maximum LD demand that can be assigned. This will take
     * into account assigned LD demand, the AG / Appl caps, and whatever LD demands
     * are currently consuming the capacity on the node.
     * 
     * @param applInst - the ApplInst to consider.
     * @param demandName - what flavor of LD demand are we dealing with? E.g. heap
     * @return the amount of that demand that can be assigned; 0 if the instance is
     * in maintenance mode.
     */
    public float howMuchLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
        PrimInstName<PrimAppl> instName = applInst.getInstName();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        PrimInstName<PrimCntr> cntrInstName = applInst.getContainingInstName();
        
        Appl appl = getAppl(applName);
        CntrInstance cntrInst = getCntrInst(cntrInstName);
        // An instance in maintenance, or under a container in maintenance, gets 0 however much
        // capacity is free.
        boolean inMaintenance = isInMaintenanceMode(instName);
        float thickness = applInst.getThicknessLimit();
        
        float retVal = 0.0f;
        if (!inMaintenance) {
            // The instance's current demand is passed in, so a non-zero result is never below what
            // it already holds.
            retVal = howMuchLDDemandCanBeAssigned(appl, cntrInst, demandName, thickness, applInst.getDemand(demandName));
        }
        return retVal;
    }
    
    /**
     * Given an ApplInst, computes the minimum LD demand that can be assigned.
     * 
     * @param applInst - the ApplInst to consider.
     * @param demandName - what flavor of LD demand are we dealing with? E.g. heap
     * @return the minimum LD demand of the instance's Appl if positive, 0 otherwise.
     */
    public float howLittleLDDemandCanBeAssigned(ApplInstance applInst, Demand demandName) {
        PrimName<PrimAppl> applName = applInst.getPrimName();
        
        Appl appl = getAppl(applName);
        
        float retVal = 0.0f;
        // A minimum that is zero or negative is reported as 0.
        if (appl.getMinLDdemand() > 0.0f ) {
            retVal = appl.getMinLDdemand();
        } else {
            retVal = 0.0f;
        }
        return retVal;
    }
    
    /**
     * Result is the smallest of four bounds (capacity, the Appl's unsatisfied demand, thickness,
     * the group's capped demand), raised to at least the current assignment. Example: Appl
     * unsatisfied 50, current 20 gives 70; free capacity 30 gives 50; thickness 60; group cap 100
     * with 80 satisfied gives 40. The minimum is 40, and max(20, 40) = 40.
     */
    private float howMuchLDDemandCanBeAssigned(Appl appl,
            CntrInstance cntrInst, Demand demandName,
            float limitForConsideredInstance, float currentLDdemandAssigned) {
        float howMuchWillFit = 0.0f;
        float unsatisfiedLDdemand = getUnsatisfiedDemand(appl.getName(),
                demandName);
        // Either early exit returns 0, not the current assignment, so the floor applied at the end
        // is skipped.
        if (0.0f == unsatisfiedLDdemand) {
            return howMuchWillFit;
        }
        
        float unconsumedCapacity = CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(getInside(), cntrInst, demandName);
        
        // The demand already assigned to this instance is added back to the available capacity below.
        if (0.0f == unconsumedCapacity) {
            return howMuchWillFit;
        }
        
        // Adding back the current assignment lets the instance's own demand count as available to
        // it in each bound.
        float LDcapacityAvail = unconsumedCapacity + currentLDdemandAssigned;
        
        float LDdemandUnsat = unsatisfiedLDdemand + currentLDdemandAssigned;
        
        float thickness = limitForConsideredInstance;
        
        PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
        ApplGroup applGroup = getApplGroup(applGroupName);
        float satisfiedGroupDemand = getSatisfiedDemandGrup(applGroupName, demandName);
        float unsatisfiedGroupDemand = applGroup.getCappedLDDemand()
                - satisfiedGroupDemand + currentLDdemandAssigned;
        
        howMuchWillFit = Math.min(LDcapacityAvail, LDdemandUnsat);
        howMuchWillFit = Math.min(howMuchWillFit, thickness);
        howMuchWillFit = Math.min(howMuchWillFit, unsatisfiedGroupDemand);
        
        // Cannot be less than we currently have assigned. Obviously.
        howMuchWillFit = Math.max(currentLDdemandAssigned, howMuchWillFit);
        return howMuchWillFit;
    }
    
    /**
     * An unchanged value is a no-op: no subscriber calls, no cache changes and no version bump.
     * Otherwise preChange runs before the mutation and postChange runs last. Example: current 5,
     * new 8 adds +3 to both the Appl and group satisfied caches.
     */
    public float setDemandInternal(ApplInstance inst, Demand demandName,
            float newDemand) {
        
        // Set the LD Demand on the application instance.
        float curDemand = inst.getDemand(demandName);
        
        float change = newDemand - curDemand;
        // The exact float comparison means any difference, however small, counts as a change.
        if (0.0f != change) {
            subs.preChange(inst);
            inst.setDemand(demandName, newDemand);
            PrimName<PrimAppl> applName = inst.getPrimName();
            Appl appl = getAppl(applName);
            PrimName<PrimGrup> grupName = appl.getApplGroupName();
            demandsCache.modifyCachedSatisifiedApplDemand(demandName, applName,
                    change);
            demandsCache.modifyCachedSatisifiedGrupDemand(demandName, grupName,
                    change);
            demandsCache.invalidateCntrInstAvailCaches(demandName, getInside(),
                    inst.getContainingInstName());
            placeMapVersion.incVersion();
            subs.postChange(inst);
        }
        return newDemand;
    }

    /**
     * This method will assign as much demand as possible to each of the ApplInsts on the 
     * specified container.
     * @param blci - the container to consider.
     * @param demandName - the demand to install (probably LD)
     * @param pretext - where changes will be placed
     */
    public void assignAsMuchDemandAsPossible( CntrInstance blci, Demand demandName, Pretext pretext ) {
    	// Instances are filled one at a time in collection order, each after the previous change
    	// has been applied to the map. A node with no instances is left untouched.
    	Collection<ApplInstance> applInstsOnNode = getApplInstsAboveCntrInst(blci);
    	if( applInstsOnNode.size() > 0 ) {
    		for( ApplInstance applInst : applInstsOnNode ) {
    			assignAsMuchDemandAsPossible(applInst, demandName, pretext, true);
    		}
    		return;
    	}
    }
    

    /**
     * The target is the previous demand plus the smallest of three amounts: the group's remaining
     * capped demand, thickness minus current demand, and the packer's increment. Example: cap 100
     * with 70 satisfied gives 30; thickness min(40, 50) minus current 25 gives 15; increment 10.
     * The target is prev + 10.
     */
    private boolean assignAsMuchDemandAsPossible( ApplInstance applInst, Demand demandName, Pretext pretext, boolean notify ) {
        String mtdName = "assignAsMuchDemandAsPossible";
        boolean retVal = false;
        float prevDemand = applInst.getDemand(demandName);
        
        BLCIPacker packer = getBLCIPacker(applInst.getContainingInstName());
        
        float increment = packer.computeAvailableIncrementOnNode(this, applInst);
        
        // Limit the increment by the group's remaining capped demand and the thickness limits.
        Demand demandType = getExtantDemands().getDrivingLDdemand();
        PrimName<PrimAppl> applName = applInst.getPrimName();
        Appl appl = getAppl(applName);
        PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
        ApplGroup applGroup = getApplGroup(applGroupName);
        // Only the group term is clamped at 0. The thickness term can go negative when current
        // demand already exceeds thickness.
        float maxAlloc = Math.max(0.0f, applGroup.getCappedLDDemand() - getSatisfiedDemandGrup(applGroupName, demandType));
        
        float instThickness = applInst.getThicknessLimit();
        float applThickness = appl.getThicknessLimit(getBottomCntrInstance(applInst.getInstName()));
        float thickness = Math.min(instThickness, applThickness);
        maxAlloc = Math.min(maxAlloc, thickness - applInst.getDemand(demandType));
        
        maxAlloc = Math.min(maxAlloc, increment);
        
        float howMuchWillFit = maxAlloc + prevDemand;
        
        if (howMuchWillFit != prevDemand) {
            Change<?,?,?,?> demandChange = new ApplInstDemandChangeImpl(getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), demandName, howMuchWillFit, prevDemand);
            Change.ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
            if (changeRet.didItWork) {
                // A change enters the pretext only if it was applied to the map.
                pretext.addChange(demandChange);
            }
            // Reports whether the instance's demand actually moved, independent of whether the
            // change was recorded.
            retVal = prevDemand != applInst.getDemand(demandName);
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "assignAsMuchDemandAsPossible", applInst + ": " + howMuchWillFit + " [" + (retVal?"changed":"not changed") + "]");
        }
        return retVal;
    }
    
    
    /**
     * Removes all the LD demands assigned to the given ApplInst. Changes that
     * are made are recorded in the pretext.
     * 
     * @param applInst - The ApplInst to remove demand records from.
     * @param pretext - Changes are recorded in this Pretext
     */
    public boolean removeLDdemands(ApplInstance applInst, Pretext pretext, boolean inhibitTracing) {
        // Every non-zero load-dependent demand is set to 0. Returns true only if each of them
        // actually changed, including when none was non-zero.
        String mtdName = "removeLDdemands";
        boolean retVal = true;
        
        for (Demand demandName : getExtantDemands().getDemandsByFlavour(DemandFlavour.LOAD_DEPENDENT)) {
            float prevDemand = applInst.getDemand(demandName);
            if (0.0f != prevDemand) {
                Change<?,?,?,?> demandChange = new ApplInstDemandChangeImpl(getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(), applInst.getInstName(), demandName, 0.0f, prevDemand);
                Change.ChangeReturn<?> changeRet = demandChange.performChangeOnMap(getInside());
                if (changeRet.didItWork) {
                    pretext.addChange(demandChange);
                }
                float newDemand = applInst.getDemand(demandName);
                boolean didChange = (prevDemand != newDemand);
                if (!inhibitTracing && logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, fullClassName, "removeLDdemands", applInst + ": " + newDemand + " [" + (didChange?"changed":"not changed") + "]");
                }
                retVal = retVal & didChange;
            }
        }
        return retVal;
    }

    /**
     * Zeroes the driving LD demand through a private pretext so the solver sees no current
     * assignment. After solving, every change in that pretext is undone, so the map's demands
     * return to their previous values.
     */
    private float[][][][] determineIdealAllocation(boolean considerAllocRestr) {
        
        // Zero the instance demand first; the changes are undone after the load distribution
        Pretext yourPretext = new PretextOverallPerformanceImpl(getConfig().getNameFactories().getChangeIDCreator());
        zeroInstDemand(getExtantDemands().getDrivingLDdemand(), yourPretext);
        
        // Use the compressed input
        PlaceMapLoadDistributionInput inputC = new CompletePlaceMapLoadDistributionInputCompressed(this, considerAllocRestr);
        inputC.configureDemand(false, false);
        inputC.configurePlacement();
        
        inputC.useFlow = (Boolean) getConfig().USE_FLOW().getValue();
        
        float[][][][] ldC = LoadDistributionMultiGroup.solveOptimalLoadDistribution(inputC);
        // Undo must follow the solve. Undoing earlier would hand the solver the assigned demands
        // again.
        PretextHelpers.undoAllChangesInPretext(getInside(), yourPretext, false);
        return ldC;
    }

}
