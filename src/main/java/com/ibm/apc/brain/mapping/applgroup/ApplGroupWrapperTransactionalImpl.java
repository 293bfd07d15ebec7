package com.ibm.apc.brain.mapping.applgroup;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.SlewingMinimaUtilityFunction;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.GroupUtilityTransactional;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroupTransactional;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.ApplTransactional;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class ApplGroupWrapperTransactionalImpl extends ApplGroupWrapperImpl implements ApplGroupWrapper {
    private static final long serialVersionUID = -959956654967262223L;

    /** if we don't know better, this utility difference will be considered equal */
    private static final float UTILITY_DELTA = 0.05f;

    /** can be changed through setUtilityDelta() */
    protected float myDelta = UTILITY_DELTA;

    /** cached topmost appl */
    private final PrimName<PrimAppl> topMostAppl;

    public ApplGroupWrapperTransactionalImpl(ApplGroupTransactional applGroup) {
        super(applGroup);
        // The topmost appl is resolved once here; later group changes do not update it.
        topMostAppl =
            super.getTopmostAppl();
    }

    private static class LookAheadUtilities {
        final float satisfiedDemand;

        public LookAheadUtilities(ApplInstance inst, float satisfiedDemand) {
            this.satisfiedDemand = satisfiedDemand;
        }
    }

    private LinkedList<LookAheadUtilities> lookAheadUtilities = VSPGenericsHelpers.newLinkedList();

    /**
     * As applGroups are transactional, it is OK that this cannot change
     *
     * @see com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapperImpl#getTopmostAppl()
     */
    @Override
    public PrimName<PrimAppl> getTopmostAppl() {
        return topMostAppl;
    }

    public HowToPlaceAppl getTopmostPlaceableAppl(
        PrimInstName<PrimCntr> blciName,
        Collection<PrimInstName<PrimCntr>> cntrInstsForAppls,
        Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs,
        Collection<PrimName<PrimAppl>> applsNotToTry, boolean sayNoIfNoLDremaining,
        boolean sayNoIfNoMinProblem) {
        HowToPlaceAppl htpa = null;
        Demand LDdemand = map.getExtantDemands().getDrivingLDdemand();
        PrimName<PrimAppl> applName = getTopmostAppl();
        // Returns null when the topmost appl is excluded, lacks remaining demand, needs no starts
        // for its minima, or has no chance above the BLCI.
        if ((applsNotToTry == null) || (!applsNotToTry.contains(applName))) {
            float satisfiedDemandInGroup = getSatisfiedDemand();
            // Both the appl's demand and the group's capped demand are reduced by the group's
            // satisfied demand. Example: capped 10, appl demand 12 and satisfied 10 leave the
            // group at 0, so the result is null when sayNoIfNoLDremaining is set.
            float unsatAppDemand = map.getAppl(applName).getDemand(LDdemand) - satisfiedDemandInGroup;

            float unsatisfiedGroupDemand = getCappedLDDemand() - satisfiedDemandInGroup;
            // With sayNoIfNoLDremaining false, the remaining-demand checks are skipped entirely.
            if ((!sayNoIfNoLDremaining || (unsatisfiedGroupDemand > 0))
                && ((!sayNoIfNoLDremaining || (unsatAppDemand > 0)))) {
                ApplWrapper appl = map.getApplWrapper(applName);

                boolean anyNeededForMinima = true;
                if (sayNoIfNoMinProblem) {
                    boolean validCondition = false;
                    if (appl.doHaveExtendedUtilityFunction()) {
                        ExtendedUtilityFunction ut = (ExtendedUtilityFunction) appl.getExtendedUtilityFunction();
                        if (ut instanceof SlewingMinimaUtilityFunction) {
                            anyNeededForMinima =
                                ((SlewingMinimaUtilityFunction) ut).anyStartsNeededRightNow();
                            validCondition = true;
                        }
                    }
                    // sayNoIfNoMinProblem is only valid for appls whose extended utility function
                    // is a SlewingMinimaUtilityFunction; anything else throws.
                    if (!validCondition) {
                        throw new IllegalStateException(
                            "Program check: sayNoIfNoMinProblem is true, but incorrect extended utility on application '"
                                + applName + "'.");
                    }
                }

                // The minima check only applies when sayNoIfNoMinProblem is set.
                if ((!sayNoIfNoMinProblem || anyNeededForMinima)
                    && appl.anyChanceAboveBLCI(map, blciName, null)) {
                    htpa =
                        map.howCanApplBePlacedAboveCntrInst(
                            applName,
                            blciName,
                            cntrInstsForAppls,
                            cntrInstsForCntrs,
                            false,
                            null);

                }
            }
        }
        return htpa;
    }

    @Override
    public boolean anyChanceAboveBLCI(PrimInstName<PrimCntr> blciName) {

        // A group without a topmost appl never has a chance above the BLCI.
        if (topMostAppl != null) {
            return map.getApplWrapper(topMostAppl).anyChanceAboveBLCI(map, blciName, null);
        }

        return false;
    }

    /**
     * @param applName
     *            name of application matching a wrapper in this group
     * @return maximum allocation based on the current maximum load-dependent demand
     * @throws IllegalArgumentException
     *             if the argument is not an app in this group
     */
    public float getMaxAllocation(PrimName<PrimAppl> applName) {
        // Only appls in this group are accepted; any other name throws IllegalArgumentException.
        if (getApplications().contains(applName)) {
            ApplTransactional appl = (ApplTransactional) map.getAppl(applName);
            // The maximum allocation is the appl's full driving load-dependent demand.
            return appl.getDemand(map.getExtantDemands().getDrivingLDdemand());
        } else {
            throw new IllegalArgumentException(applName + " not in " + getName());
        }
    }

    /**
     * @param applName
     *            name of application matching a wrapper in this group
     * @param utilityValue
     *            the utility value e.g. the MIN{app1Utility} which should be matched
     * @return minimum allocation based on the current maximum load-dependent demand and the value
     *         of the utility function at the utility value
     * @throws IllegalArgumentException
     *             if the argument is not an app in this group
     */
    public float getMinimumAllocation(PrimName<PrimAppl> applName,
                                      float utilityValue) {
        if (getApplications().contains(applName)) {
            return getAllocation(applName, utilityValue);
        } else {
            throw new IllegalArgumentException(applName + " not in " + getName());
        }

    }

    /**
     * @param utilityValue
     *            the utility value e.g. the MIN{app1Utility} which should be matched
     * @return allocation based on the topmost application's maximum load-dependent demand and the
     *         value of the utility function at the utility value
     */
    public float getTotalAllocation(float utilityValue) {
        float allocation = 0;

        // Only the topmost appl contributes to the total.
        allocation += getAllocation(getTopmostAppl(), utilityValue);

        return allocation;
    }

    float getAllocation(PrimName<PrimAppl> applName,
                        float utilityValue) {
        ApplWrapper applWrapper = map.getApplWrapper(applName);
        float applAlloc = applWrapper.getExtendedUtilityFunction().getAllocation(utilityValue);

        // Negative allocations are clamped to 0 before the infinity check, so only positive
        // infinity reaches the max-allocation replacement.
        if (applAlloc < 0) {
            applAlloc = 0;
        }

        if (Float.isInfinite(applAlloc)) {
            applAlloc = applWrapper.getExtendedUtilityFunction().getMaxAllocation();
        }

        // Integer.MAX_VALUE means there is no limit on BLCIs. Otherwise the allocation is capped
        // by the capacity of the best getMaxBLCIs() nodes this appl can run above.
        if (applWrapper.getMaxBLCIs() < Integer.MAX_VALUE) {
            applAlloc =
                Math.min(applAlloc,
                         getMaxAllocation(applWrapper, applWrapper.getMaxBLCIs()));
        }

        return applAlloc;
    }

    /**
     * Sum of the available capacity, scaled by the threshold fraction, of at most maxNodes
     * bottom-level cntr instances with the largest such scaled capacity where the passed appl can
     * run.
     *
     * @return max allocation for the driving load-dependent demand
     */
    private float getMaxAllocation(Appl appl,
                                   int maxNodes) {
        final Demand demand =
            map.getExtantDemands().getDrivingLDdemand();

        Comparator<CntrInstance> comparator = new Comparator<CntrInstance>() {

            public int compare(CntrInstance c1,
                               CntrInstance c2) {

                if (c1.isBottomLevelCntrInst() && c2.isBottomLevelCntrInst()) {
                    // ties in capacity are broken by the instance name
                    float result = getScaledAvailableCapacity(c2, demand)
                        - getScaledAvailableCapacity(c1, demand);

                    if (0 == result) {
                        result = c1.getInstName().compareTo(c2.getInstName());
                    }

                    // The comparator sorts by ascending scaled available capacity, so first() is
                    // the smallest kept instance. Equal capacities fall back to the instance name, in
                    // reverse name order.
                    return result < 0 ? 1 : result > 0 ? -1 : 0;
                } else {
                    return -1;
                }

            }

        };

        TreeSet<CntrInstance> usableBlci = VSPGenericsHelpers.newTreeSet(comparator);

        // When maxNodes is zero or negative the set stays empty and the result is 0.
        if (maxNodes > 0) { // only loop if a size greater than zero is allowed
            for (CntrInstance cntrInst : map.getBottomLevelCntrInstsApplCouldRunAbove(appl)) {

                if (usableBlci.size() >= maxNodes) {

                    CntrInstance firstInst = usableBlci.first();

                    // Once maxNodes instances are held, a newcomer replaces the smallest only if
                    // it is strictly larger. The set therefore ends with the maxNodes largest.
                    // Example: maxNodes 2 and capacities 5, 8, 3 keep {5, 8}, because 3 does not
                    // beat 5.
                    if (comparator.compare(firstInst, cntrInst) < 0) {
                        usableBlci.remove(firstInst);
                        usableBlci.add(cntrInst);
                    }

                } else {
                    usableBlci.add(cntrInst);
                }
            }
        }

        float maxAlloc = 0;
        // Each kept instance adds its available capacity times its threshold fraction. Example: 10
        // available at 0.8 plus 5 available at 1.0 gives 13.
        for (CntrInstance cntrInst : usableBlci) {
            maxAlloc += getScaledAvailableCapacity(cntrInst, demand);
        }

        return maxAlloc;
    }

    /**
     * The available capacity of a bottom-level cntr instance times its threshold fraction.
     */
    private float getScaledAvailableCapacity(CntrInstance cntrInst,
                                             Demand demand) {
        return CapacityHelpersWrapper.getEffectiveAvailableCapacity(map
            .getInside(), cntrInst, demand)
            * cntrInst.getThresholdFraction(demand);
    }

    public GroupUtility considerRemovingInstance(ApplInstance inst) {
        GroupUtility util =
            new GroupUtilityTransactional(getUtilityDelta());
        PrimName<PrimAppl> applName = inst.getPrimName();

        ApplWrapper appl = map.getApplWrapper(inst.getPrimName());

        float satisfiedLDDemand = 0;
        // Successive calls chain through the last look-ahead entry, so each removal is measured on
        // top of the previous ones. Example: 10 satisfied, then instances of demand 3 and 2, gives
        // 7 and then 5. resetInstanceRemoveSupport() starts a new chain.
        if (!lookAheadUtilities.isEmpty()) {
            satisfiedLDDemand = lookAheadUtilities.getLast().satisfiedDemand;
        } else {
            satisfiedLDDemand =
                map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand());
        }
        satisfiedLDDemand = satisfiedLDDemand - inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
        // Only the reduced satisfied demand is recorded; the instance itself is not kept.
        lookAheadUtilities.add(new LookAheadUtilities(inst, satisfiedLDDemand));

        util.setApplUtility(applName, appl.getExtendedUtilityFunction().getUtility(
                                                                                   satisfiedLDDemand));

        return util;
    }

    private GroupUtilityTransactional utilityPersistent = null;

    /***
     * Construct the persistent utility object if needed.
     *
     * @return was a change made? NOT: sets it to null, a new one is constructed on demand the next
     *         time getGroupUtility() is called
     */
    private boolean constructPersistentIfNecessary() {
        boolean retVal = false;
        // The cached object is rebuilt when absent or when the delta has changed since it was
        // built. The delta is compared exactly.
        if ((utilityPersistent == null) || (getUtilityDelta() != utilityPersistent.getDelta())) {
            utilityPersistent =
                new GroupUtilityTransactional(getUtilityDelta());
            utilityPersistent.initialiseFromGroup(this);
            retVal = true;
        }
        return retVal;
    }

    public GroupUtilityTransactional getGroupUtility() {
        constructPersistentIfNecessary();

        return utilityPersistent;
    }

    /**
     * Necessary when values are about to change, otherwise a new object is needlessly allocated
     * causing GC and what YOU CHANGE TO THE PERSISTENT COPY IS RESET ON THE NEXT CALL TO
     * getGroupUtility() if a new instance is constructed, which is very confusing.
     */
    public GroupUtilityTransactional getCopyOfGroupUtility() {
        // Callers that modify the result must use this copy. Edits to the cached object are lost
        // whenever getGroupUtility() rebuilds it.
        return getGroupUtility().deepCopy();
    }

    public float getUtility(PrimName<PrimAppl> applName) {
        ApplWrapper appl = map.getApplWrapper(applName);
        return appl.getExtendedUtilityFunction().getUtility(
                                                            map
                                                                .getSatisfiedDemandAppl(
                                                                                        applName,
                                                                                        map
                                                                                            .getExtantDemands()
                                                                                            .getDrivingLDdemand()));

    }

    public float getUtilityDelta() {
        return myDelta;
    }

   /**
    * Set the utility delta for this group. This should only be used for test purposes, good design would have it in the constructor!
    *
    * @param newDelta new delta
    */
    protected  void setUtilityDelta(float newDelta) {
        myDelta = newDelta;
    }

    public GroupUtility resetInstanceRemoveSupport() {
        lookAheadUtilities.clear();
        GroupUtility util =
            new GroupUtilityTransactional(getUtilityDelta());

        // The fresh utility holds just the topmost appl, at its current satisfied demand.
        PrimName<PrimAppl> applName = getTopmostAppl();

        util.setApplUtility(applName, getUtility(applName));

        return util;
    }

    /**
     * As resetInstanceRemoveSupport(), but assume that the given instances must be removed, and do
     * it before lowest utility should be determined
     */
    public GroupUtility resetInstanceRemoveSupport(List<PrimInstName<PrimAppl>> mustRemove) {
        GroupUtility util = resetInstanceRemoveSupport();

        PrimName<PrimAppl> applName = getTopmostAppl();
        ApplWrapper appl = map.getApplWrapper(applName);
        Demand drivingLD =
            map.getExtantDemands().getDrivingLDdemand();
        float satisfiedLDDemand = map.getSatisfiedDemandAppl(applName, drivingLD);

        for (PrimInstName<PrimAppl> instName : mustRemove) {
            ApplInstance inst = map.getApplInst(instName);

            if (appl.getName().equals(inst.getPrimName())) {
                satisfiedLDDemand = satisfiedLDDemand - inst.getDemand(drivingLD);
                lookAheadUtilities.add(new LookAheadUtilities(inst, satisfiedLDDemand));
                util.setApplUtility(applName, appl.getExtendedUtilityFunction()
                    .getUtility(satisfiedLDDemand));
            }

        }

        return util;
    }

    public boolean canRemove(ApplInstance inst,
                             GroupUtility utilityAfterStopping,
                             GroupUtility lowestGroupUtility) {
        // Without a lowest group utility to compare against, removal is always refused. Otherwise
        // the utility after stopping must be better than the lowest.
        if (lowestGroupUtility != null) {
            return (utilityAfterStopping.isBetterThan(lowestGroupUtility));
        } else {
            return false;
        }

    }

    /**
     * This does not read or extend the look-ahead chain; it measures removing only this instance
     * from the current state.
     */
    public GroupUtility getUtilityOfStopping(ApplInstance inst) {
        GroupUtility util =
            new GroupUtilityTransactional(getUtilityDelta());
        PrimName<PrimAppl> applName = inst.getPrimName();

        ApplWrapper appl = map.getApplWrapper(inst.getPrimName());

        Demand ldDemand =
            map.getExtantDemands().getDrivingLDdemand();
        float applSatisfiedLDDemand =
            map.getSatisfiedDemandAppl(applName, ldDemand);

        UtilityFunction ut = appl.getExtendedUtilityFunction();
        float newU;
        // Extended functions compute the utility without the instance themselves; other functions
        // just subtract its demand from the satisfied demand.
        if (ut instanceof ExtendedUtilityFunction) {
            ExtendedUtilityFunction slewUt = (ExtendedUtilityFunction) ut;
            newU = slewUt.getUtilityAsIfMissing(inst, applSatisfiedLDDemand);
        } else {
            float satisfiedLDDemand = applSatisfiedLDDemand - inst.getDemand(ldDemand);
            newU = ut.getUtility(satisfiedLDDemand);
        }

        util.setApplUtility(applName, newU);

        return util;
    }

    @Override
    public void applInstPostCreation(ApplInstance inst) {
        super.applInstPostCreation(inst);
        // helper change was made: could be that it will be set with new values next time
        // getGroupUtility() is called
        if (!constructPersistentIfNecessary()) {
            // changing the utility of this application can ONLY have influence on the utility of
            // the application itself
            // hence we can shortcut here and only set its utility
            PrimName<PrimAppl> applName = inst.getPrimName();

            utilityPersistent.setApplUtility(
                                             applName,
                                             map.getApplGroupWrapper(map.getAppl(applName).getApplGroupName())
                                                 .getUtility(applName));
        }
    }

    @Override
    public void applInstPostRemoval(ApplInstance inst) {
        super.applInstPostRemoval(inst);

        // helper change was made: could be that it will be set with new values next time
        // getGroupUtility() is called
        if (!constructPersistentIfNecessary()) {
            // changing the utility of this application can ONLY have influence on the utility of
            // the application itself
            // hence we can shortcut here and only set its utility
            PrimName<PrimAppl> applName = inst.getPrimName();

            utilityPersistent.setApplUtility(
                                             applName,
                                             map.getApplGroupWrapper(map.getAppl(applName).getApplGroupName())
                                                 .getUtility(applName));
        }

    }

    @Override
    public void applInstPropertiesPostChange(ApplInstance inst) {
        super.applInstPropertiesPostChange(inst);

        // helper change was made: could be that it will be set with new values next time
        // getGroupUtility() is called
        if (!constructPersistentIfNecessary()) {
            // changing the utility of this application can ONLY have influence on the utility of
            // the application itself
            // hence we can shortcut here and only set its utility
            PrimName<PrimAppl> applName = inst.getPrimName();

            utilityPersistent.setApplUtility(
                                             applName,
                                             map.getApplGroupWrapper(map.getAppl(applName).getApplGroupName())
                                                 .getUtility(applName));
        }
    }

}
