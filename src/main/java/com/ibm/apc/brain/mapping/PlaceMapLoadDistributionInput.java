/*
 * Translates a placement map wrapper into the array form of LoadDistributionInput and writes the
 * solver's answer back into the map as demand changes. The constructor numbers every container
 * instance, records the root containers and computes the utility points. configurePlacement fills
 * the container tree, capacity limits and the per-application placement, thickness and minimum
 * allocation arrays. configureDemand fills the per-utility demand bounds and records group and
 * application indices. setOptimalLoadDistribution needs groupNameMap from configureDemand and
 * placement3D from configurePlacement, so both must run before it, and all three walk groups and
 * applications in the same comparator order so that their indices line up.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.algorithms.LoadDistributionInput;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaceMapLoadDistributionInput extends LoadDistributionInput {
    private static final String fullClassName = PlaceMapLoadDistributionInput.class.getName();
    /**
     * Messages resolve through the placement resource bundle; every log call in this class is at
     * FINER and guarded by isLoggable, so message strings are only built when that level is
     * enabled.
     */
    private static final Logger logger = 
        Logger.getLogger
        (
            fullClassName,
            PlaceConstants.RESOURCE_BUNDLE_NAME
        );

    /**
     * Source of all containers, applications, groups and demands; every method reads it, and
     * setOptimalLoadDistribution also changes it through its inner map.
     */
    final PlaceMapWrapper map;
    /**
     * Container instance name to its row in threshold, guests, host, limit and overhead; these ids
     * are also what placement3D and rootIndices hold. Rows follow getCntrInstList order.
     */
    final Map<PrimInstName<PrimCntr>,Integer> cntrNameMap;
    /**
     * Application name to its position within its own group's comparator order, so applications in
     * different groups can share the same id; filled only by configureDemand.
     */
    final Map<PrimName<PrimAppl>,Integer> applNameMap;
    /**
     * Group name to its first index in the group arrays, in getApplGroupWrapperList order; filled
     * only by configureDemand and read by setOptimalLoadDistribution.
     */
    final Map<PrimName<PrimGrup>,Integer> groupNameMap;

    /**
     * The constructor.
     * @param   map                     A PlaceMapWrapper object.
     */
    public PlaceMapLoadDistributionInput(PlaceMapWrapper map) {
        this.map = map;
        // This runs before the name maps exist, which works because getTargetUtilities reads only
        // its argument and not the fields.
        targetUtilities = getTargetUtilities(map);

        cntrNameMap = VSPGenericsHelpers.newTreeMap();
        applNameMap = VSPGenericsHelpers.newTreeMap();
        groupNameMap = VSPGenericsHelpers.newTreeMap();

        // One row per container instance and a single demand dimension; configurePlacement later
        // writes the same threshold values again.
        threshold = new float[map.getNumCntrInsts()][1];
        // Bottom-level containers are the roots of the container tree given to the algorithm, and
        // rootIndices lists their rows.
        noRoots = map.getNumCntrInstsBottom();
        rootIndices = new int[noRoots];

        // The driving load distribution demand is the one dimension that all the single-element
        // inner arrays describe.
        Demand demandType = map.getExtantDemands().getDrivingLDdemand();

        int index = 0;
        // Ids run from 0 in list order; the list must not hold more entries than getNumCntrInsts,
        // or the threshold write runs past the array.
        for (CntrInstance cntrInst:  map.getCntrInstList()) {
            PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
            cntrNameMap.put(cntrInstName,index);

            threshold[index][0] = cntrInst.getThresholdFraction(demandType);

            index++;
        }

        int bottompos=0;
        for (CntrInstance blci : map.getCntrInstBottomList()) {
            PrimInstName<PrimCntr> blciName = blci.getInstName();
            Integer pos = cntrNameMap.get(blciName);
            // A bottom instance that is missing from the full list gets -1 here instead of failing
            // on unboxing a null.
            rootIndices[bottompos]=pos!=null?pos.intValue():-1;
            bottompos++;
        }
    }

    /**
     * Set the applications' demand to the given optDistr values for a
     * given App Env.
     *
     * @param   optDistr        An array of loads on Appl Instances.
     * @param   yourPretext     A Pretext to which to add the changes to the Changes
     *                          architecture (used for tracing/debug/logging purposes).
     */
    public void setOptimalLoadDistribution(float[][][][] optDistr, Pretext yourPretext) {
        //Method name for logging purposes.
        final String mtdName = "setOptimalLoadDistribution";

        // Only this demand type is read and written, matching the arrays built by the configure
        // methods.
        Demand demandType = map.getExtantDemands().getDrivingLDdemand();
        int groupId = 0;

        //Reverse process on each app group.
        for (ApplGroup applGroup : map.getApplGroupWrapperList()) {
            // groupNameMap is empty until configureDemand has run, and a missing group makes this
            // unboxing throw. The id always comes from this lookup, not from the counter that is
            // incremented at the end of the loop.
            groupId = groupNameMap.get(applGroup.getName());

            //Get the applications' names from the app group, and iterate over
            //the container instances to which these applications are placed.
            Collection<PrimName<PrimAppl>> applsInGroup = applGroup.getApplications();

            // Treeset the PrimName<PrimAppl>...
            final TreeSet<Appl> orderedAppls =
                VSPGenericsHelpers.newTreeSet(applGroup.getComparator());

            // Sorting with the group's comparator rebuilds the order used by configurePlacement
            // and configureDemand, so applId matches the second index of placement3D and of
            // optDistr.
            for (PrimName<PrimAppl> applName : applsInGroup) {
                Appl appl = map.getAppl(applName);
                orderedAppls.add(appl);
            }

            int applId = 0;
            for (Appl appl : orderedAppls) {
                final PrimName<PrimAppl> applName = appl.getName();
                // The application's total demand is the target that a nearly equal per-instance
                // value is snapped to below.
                float totalDemand = appl.getDemand(demandType);

                for (PrimInstName<PrimCntr> cntrInstName : map.getCntrInstsContainingAppl(applName)) {
                    // A container unknown to cntrNameMap is logged and skipped rather than
                    // indexed.
                    int cntrId = cntrNameMap.containsKey(cntrInstName) ? cntrNameMap.get(cntrInstName) : -1;
                    if (-1 == cntrId) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                Level.FINER,
                                fullClassName,
                                mtdName,
                                "Eeek!  Container instance " + cntrInstName + " cannot be found."
                            );
                        }
                        continue;
                    }

                    //Get the position where the given container id is placed.
                    int placementPos = 0;
                    // Linear search for this container's position in the application's placement
                    // row; the position, not the container id, is the third index of optDistr.
                    // Hosts left out of placement3D, such as those in maintenance mode, run off
                    // the end and are skipped below.
                    while (placementPos < placement3D[groupId][applId].length &&
                        placement3D[groupId][applId][placementPos] != cntrId)
                    {
                        placementPos++;
                    }

                    if (placementPos >= placement3D[groupId][applId].length) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                Level.FINER,
                                fullClassName,
                                mtdName,
                                "Eeek!  Container instance " +
                                    cntrInstName + " with id " + cntrId +
                                    " cannot be found in placement."
                            );
                        }
                        continue;
                    }

                    //Get load on the given app/container combination.
                    float loadToSpread = optDistr[groupId][applId][placementPos][0];

                    // Only instances outside maintenance take load, the same set used to compute
                    // thickness in configurePlacement.
                    Collection<PrimInstName<PrimAppl>> instsHere =
                        map.getApplInstsInCntrInstNonMaintenance(
                            cntrInstName,
                            applName
                        );

                    int count = instsHere.size();

                    // A negative load is ignored; a zero load on a host with no instances falls
                    // through every branch and changes nothing.
                    if (loadToSpread < 0) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                Level.FINER,
                                fullClassName,
                                mtdName,
                                "Eeek!  Load is <0 (" + loadToSpread + ") on " +
                                    applName + "/" + cntrInstName +
                                    " combo."
                            );
                        }
                        continue;
                    }

                    else if (count == 0 && loadToSpread > 0) {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                Level.FINER,
                                fullClassName,
                                mtdName,
                                "Eeek!  Load is >0 (" + loadToSpread + ") on " +
                                    applName + "/" + cntrInstName +
                                    " combo, for which no instances are placed."
                            );
                        }
                        continue;
                    }

                    else if (count > 0) {
                        //Spread the load over the instances, filling each one up
                        //to its thickness limit in turn.
                        float loadRemaining = loadToSpread;

                        // Instances are filled greedily in collection order: a load of 10 over two
                        // instances with thickness limit 6 gives the first 6 and the second 4,
                        // after which the loop stops.
                        for (PrimInstName<PrimAppl> instName : instsHere) {
                            final ApplInstance inst = map.getApplInst(instName);

                            //Cap the demand at the thickness constraint.
                            float thickInst = inst.getThicknessLimit();
                            float newDemand = Math.min(loadRemaining, thickInst);

                            //Increase the demand to the total demand for the app
                            //if necessary.
                            if (newDemand > 0) {
                                // A value within DEMAND_VALUE_TO_CARE_ABOUT of the application's
                                // total is raised or lowered to that total; a value below the
                                // threshold that is also below the total is set to zero.
                                if (Math.abs(totalDemand - newDemand) < PlaceConstants.DEMAND_VALUE_TO_CARE_ABOUT) {
                                    newDemand = totalDemand;
                                }
                                else if (newDemand < totalDemand && newDemand < PlaceConstants.DEMAND_VALUE_TO_CARE_ABOUT) {
                                    // A negligible part of the load is dropped.
                                    newDemand = 0;
                                }
                            }

                            float oldDemand = inst.getDemand(demandType);
                            // Writing only when the value differs keeps unchanged instances out of
                            // the Pretext.
                            if (newDemand != oldDemand) {
                                //Set the instance' demand to the given value.
                                Change<?,?,?,?> demandChange =
                                    new ApplInstDemandChangeImpl(
                                        map.getConfig().getNameFactories().getChangeIDCreator(),
                                        inst.getPrimName(),
                                        instName,
                                        demandType,
                                        newDemand,
                                        oldDemand
                                    );
                                // The change is applied to the inner map and added to the Pretext
                                // only when it reports success; a failed change is only logged.
                                final Change.ChangeReturn<?> changeRet =
                                    demandChange.performChangeOnMap(map.getInside());
                                if (changeRet.didItWork) {
                                    yourPretext.addChange(demandChange);
                                }
                                else if (logger.isLoggable(Level.FINER)) {
                                    logger.logp(
                                        Level.FINER,
                                        fullClassName,
                                        mtdName,
                                        "Attempted to set demand '" + demandType + "' to "+ newDemand + " and failed."
                                    );
                                }
                            }

                            // The snapped value is subtracted, so snapping up can push
                            // loadRemaining to zero or below and end the loop; instances after the
                            // break keep their current demand.
                            loadRemaining -= newDemand;
                            if (loadRemaining <= 0)
                                break;
                        }

                        // Load left over means the thickness limits of the instances here add up
                        // to less than the solver assigned to this container.
                        if (loadRemaining > 0 && logger.isLoggable(Level.FINER)) {
                            logger.logp(
                                Level.FINER,
                                fullClassName,
                                mtdName,
                                "Unable to place entire demand. '" +
                                    loadRemaining + " remaining."
                            );
                        }
                    }
                }
                // applId advances once per sorted application, keeping it in step with the second
                // index of placement3D.
                ++applId;
            }
            ++groupId;
        }
    }

    /**
     * Fill in the container hierarchy, capacity limits and the
     * per-application placement, thickness and minimum allocation arrays
     * from the map.
     */
    public void configurePlacement() {

        // Every per-container array has one row per container instance, indexed through
        // cntrNameMap.
        int noCntr = map.getNumCntrInsts();

        guests = new int[noCntr][];
        host = new int[noCntr];
        limit = new float [noCntr][1];
        overhead = new float[noCntr][1];

        for (CntrInstance inst : map.getCntrInstList()) {

            // Ids come from the constructor's map, so each instance keeps the same row it has in
            // threshold.
            int index = cntrNameMap.get(inst.getInstName());

            // guests lists the ids of the containers directly inside this one; each child must be
            // in cntrNameMap or the unboxing throws.
            Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);
            guests[index] = new int[contained.size()];

            int position = 0;
            for (PrimInstName<PrimCntr> cntd : contained) {
                int cntdIndex = cntrNameMap.get(cntd);
                guests[index][position] = cntdIndex;
                position++;
            }

            // Bottom-level containers have no host and are marked with -1, matching their role as
            // roots in rootIndices.
            if (inst.isBottomLevelCntrInst()) {
                host[index] = -1;
            }
            else {
                host[index] = cntrNameMap.get(inst.getContainingInstName());
            }

            Demand demand = map.getExtantDemands().getDrivingLDdemand();

            // A bottom container's limit is simply its effective capacity for the driving demand.
            if (inst.isBottomLevelCntrInst()) {
                // For bottom level VContainers, we just get the effective capacity.
                limit[index][0] = CapacityHelpersWrapper
                                      .getEffectiveCapacity(map.getInside(), inst, demand);
            }
            else {
                // For container instances further up the hierarchy, we need to
                // handle the coarsening.
                // TBD COARSING
                // contained -> primary container
                float fraction = inst.getThresholdFraction(demand);

                // Only one level up is applied: the limit becomes this container's threshold
                // fraction times the parent's capacity fraction times the parent's effective
                // capacity, e.g. 0.8 × 0.5 × 100 = 40.
                CntrInstance containingInst = inst;
                if (!containingInst.isBottomLevelCntrInst()) {
                    containingInst = map.getCntrInst(containingInst.getContainingInstName());
                    fraction = fraction * containingInst.getCapacityFraction(demand);
                }

                limit[index][0] = fraction *
                  CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), containingInst, demand);
            }

            // Overhead and threshold come from the same demand type, so all per-container rows
            // describe one dimension.
            overhead[index][0] = inst.getOverhead(demand);
            threshold[index][0] = inst.getThresholdFraction(demand);
        }

        // Group arrays are indexed by position in getApplGroupWrapperList, the same order
        // configureDemand uses for groupNameMap.
        placement3D = new int[map.getNumApplGroups()][][];
        thickness4D = new float[map.getNumApplGroups()][][][];
        minAlloc = new float[map.getNumApplGroups()][][][];

        int groupId = 0;
        for (ApplGroup group : map.getApplGroupWrapperList()) {
            Collection<PrimName<PrimAppl>> applNames = group.getApplications();

            // Treeset the PrimName<PrimAppl>...
            final TreeSet<Appl> orderedAppls =
                VSPGenericsHelpers.newTreeSet(group.getComparator());

            for (PrimName<PrimAppl> applName : applNames) {
                Appl appl = map.getAppl(applName);
                orderedAppls.add(appl);
            }

            // Rows are sized by the number of application names in the group, while filling walks
            // the sorted set of Appl objects.
            placement3D[groupId] = new int[applNames.size()][];
            thickness4D[groupId] = new float[applNames.size()][][];
            minAlloc[groupId] = new float[applNames.size()][][];

            int[][] placement_groupId = placement3D[groupId];
            float[][][] thickness_groupId = thickness4D[groupId];
            float[][][] minAlloc_groupId = minAlloc[groupId];

            int applId = 0;
            for (Appl appl : orderedAppls) {
                Collection<PrimInstName<PrimCntr>> hostingCntrInstNames =
                    map.getCntrInstsContainingAppl(appl.getName());

                // Hosts outside maintenance are counted first so the arrays have the exact length;
                // the fill loop skips the same hosts, which keeps cntrIdx in step with that
                // length.
                int noHostingCntrsNotInMaintenance = 0;
                for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
                    if (map.isInMaintenanceMode(instName)) {
                        continue;
                    }
                    noHostingCntrsNotInMaintenance++;
                }

                placement_groupId[applId] = new int[noHostingCntrsNotInMaintenance];
                thickness_groupId[applId] = new float[noHostingCntrsNotInMaintenance][1];
                minAlloc_groupId[applId] = new float[noHostingCntrsNotInMaintenance][1];

                int[] placement_groupId_applId = placement_groupId[applId];
                float[][] thickness_groupId_applId = thickness_groupId[applId];
                float[][] minAlloc_groupId_applId = minAlloc_groupId[applId];

                int cntrIdx = 0;
                for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
                    // The lookup comes before the maintenance check, so every hosting container,
                    // even one in maintenance, must be in cntrNameMap or the unboxing throws.
                    int instId = cntrNameMap.get(instName);

                    if (map.isInMaintenanceMode(instName)) {
                        continue;
                    }

                    placement_groupId_applId[cntrIdx] = instId;

                    // The thickness limit depends on the bottom container beneath this host and is
                    // multiplied by the number of instances here that are not in maintenance, so 2
                    // instances with a limit of 3 give 6.
                    PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(instName);

                    // TBD COARSING
                    thickness_groupId_applId[cntrIdx][0] = appl.getThicknessLimit(blciName) *
                      map.getApplInstsInCntrInstNonMaintenance(instName, appl.getName()).size();

                    // New float arrays start at zero, so this sums the minimum LD demand once per
                    // instance name returned here, which is a different list from the one the
                    // thickness counts; 3 instances at 0.5 give 1.5.
                    for (int i=0; i< map.getApplInstNamesInCntrInstName(instName, appl.getName()).size(); i++) {
                        minAlloc_groupId_applId[cntrIdx][0] += appl.getMinLDdemand();
                    }
                    cntrIdx++;
                }
                applId++;
            }
            groupId++;
        }
    }

    /**
     * Fill in the minimum, maximum and group demand arrays for each
     * target utility.
     */
    public void configureDemand(boolean capped, boolean considerSatisfiedDemand) {
        // Minimums and group totals have one layer per target utility, while maximums are per
        // group and application only, so they are written again with the same values on each
        // utility pass.
        minAllocForAppl =
            new float[targetUtilities.length][map.getNumApplGroups()][];

        avgAllocForGroup =
            new float[targetUtilities.length][map.getNumApplGroups()];

        maxAllocForAppl =
            new float[map.getNumApplGroups()][];

        // Each pass rebuilds the group structure from scratch, re-sorting every group with its
        // comparator.
        for (int i = 0; i < targetUtilities.length; i++) {
            final float[][] minApplDemand_i = minAllocForAppl[i];
            final float[] totalGroupDemand_i = avgAllocForGroup[i];

            int groupId = 0;
            for (ApplGroupWrapper group : map.getApplGroupWrapperList()) {
                final Collection<PrimName<PrimAppl>> applNames =
                    group.getApplications();

                final Set<Appl> orderedAppls =
                    VSPGenericsHelpers.newTreeSet(group.getComparator());

                for (PrimName<PrimAppl> applName : applNames) {
                    Appl appl = map.getAppl(applName);
                    orderedAppls.add(appl);
                }

                // Sized by the group's name count, in the same way as the rows of placement3D.
                minApplDemand_i[groupId] = new float[applNames.size()];

                maxAllocForAppl[groupId] = new float[applNames.size()];

                // The group's total allocation at this utility is the starting value; each
                // application's satisfied demand is subtracted from it below.
                totalGroupDemand_i[groupId] =
                    group.getTotalAllocation(targetUtilities[i]);

                final float[] minApplDemand_i_groupId =
                    minApplDemand_i[groupId];

                final float[] maxAllocForAppl_groupId =
                    maxAllocForAppl[groupId];

                int applId = 0;
                for (Appl appl : orderedAppls) {
                    final PrimName<PrimAppl> applName = appl.getName();

                    //Demand that is already satisfied may need
                    //to be subtracted from the total and minimum demands.
                    float satisfiedDemand = 0;

                    // Get the satisfied demand for that application.
                    if (considerSatisfiedDemand) {
                        // With considerSatisfiedDemand false this stays 0 and the map's own values
                        // pass through unchanged.
                        satisfiedDemand = map.getSatisfiedDemandAppl(
                            applName,
                            map.getExtantDemands().getDrivingLDdemand()
                        );
                    }

                    //Get the total allocation for the app at the given utility.
                    //Also derive expected minimum demand for each app.
                    minApplDemand_i_groupId[applId] =
                        Math.max(
                            0,
                            group.getMinimumAllocation(
                                applName,
                                targetUtilities[i]
                            ) - satisfiedDemand
                        );

                    // Subtraction is done per application and only clamped after the loop: a total
                    // of 10 with satisfied demands 3 and 4 becomes 3.
                    totalGroupDemand_i[groupId] -= satisfiedDemand;

                    // Unlike the minimum, the maximum is not clamped, so a satisfied demand larger
                    // than the maximum leaves a negative value.
                    maxAllocForAppl_groupId[applId] =
                        group.getMaxAllocation(applName) - satisfiedDemand;

                    // Holds the position within this group; the same name gets the same value on
                    // every utility pass.
                    applNameMap.put(applName, applId);

                    applId++;
                }

                // Keeps the group total non-negative when satisfied demand exceeds it.
                if (totalGroupDemand_i[groupId] < 0) {
                    totalGroupDemand_i[groupId] = 0;
                }

                // The cap only lowers the total: a total of 3 with a capped demand of 2 becomes 2.
                if (capped) {
                    // Limit the group's demand to its capped
                    // load distribution demand.
                    totalGroupDemand_i[groupId] =
                        Math.min(
                            totalGroupDemand_i[groupId],
                            group.getCappedLDDemand()
                        );
                }

                // This is the map setOptimalLoadDistribution reads to find each group's first
                // index.
                groupNameMap.put(group.getName(), groupId);

                groupId++;
            }
        }
    }

    /**
     * Get a set of utilities to consider for the given placemap.
     * This is to all intents and purposes dependent on the underlying
     * utility functions. Thus, for each application, we generate
     * several points on the utility function.
     *
     * @param   _map                A PlaceMapWrapper object.
     * @return  An array of utility points.
     */
    float[] getTargetUtilities(PlaceMapWrapper _map) {
        // The returned array is sorted ascending, which both the duplicate check and the merge at
        // the end depend on.
        PlaceConfig cfg = _map.getConfig();
        final float[] _targetUtilities;

        // In black-box VM mode utility points are derived from the applications' VM shares
        // functions; otherwise a fixed grid is used.
        if (cfg.BLACK_BOX_VMS().getValue()) {
            // Get the minimal capacity of the bottom level containers.
            Demand demand = _map.getExtantDemands().getDrivingLDdemand();
            // The smallest effective capacity sets the allocation step at 5% of it, so a minimum
            // of 200 gives a step of 10. With no bottom containers the value stays
            // Float.MAX_VALUE.
            float minCapacity = Float.MAX_VALUE;
            for (CntrInstance cntrInst : _map.getCntrInstBottomList()) {
                final float capacity = CapacityHelpersWrapper.getEffectiveCapacity(
                    _map.getInside(),
                    cntrInst,
                    demand
                );
                if (capacity < minCapacity) {
                    minCapacity = capacity;
                }
            }

            // Putting 5% of that as our unit here.
            final float deltaOmega = 0.05f * minCapacity;


            // In the case of unthrottled VM shares, we want to consider the corner cases where
            // two applications have the same number of shares. This is hard to do when
            // considering all the possible utility points of the plethora of applications.
            // Thus we compute that in a separate way.
            final TreeMap<Float, ApplWrapper> sharesOrderedMap =
                VSPGenericsHelpers.newTreeMap();

            boolean didGetVMSharesUt = false;

            // Keeps one application per distinct share value; on a tie the one with the larger
            // maximum allocation wins, so the later walk covers the widest allocation range for
            // that share level.
            for (ApplWrapper appl : _map.getApplWrapperList()) {
                final UtilityFunction uf = appl.getExtendedUtilityFunction();
                if (uf instanceof UtilityFunctionVMShares) {
                    didGetVMSharesUt = true;
                    float shares =
                        ((UtilityFunctionVMShares) uf).getShares();

                    if (!sharesOrderedMap.containsKey(shares)) {
                        sharesOrderedMap.put(shares, appl);
                    }
                    else {
                        ApplWrapper thatAppl = sharesOrderedMap.get(shares);
                        if (thatAppl.getExtendedUtilityFunction().getMaxAllocation() <
                            appl.getExtendedUtilityFunction().getMaxAllocation())
                        {
                            sharesOrderedMap.put(shares, appl);
                        }
                    }
                }
            }

            // Without any VM shares utility function this branch is skipped and the fixed grid is
            // used.
            if (didGetVMSharesUt && !sharesOrderedMap.isEmpty()) {
                final float minUtility;

                if (sharesOrderedMap.size() > 0) {
                    // The application with the largest share value sets minUtility, its utility at
                    // one allocation step.
                    ApplWrapper appl = sharesOrderedMap.lastEntry().getValue();
                    minUtility =
                        appl.getExtendedUtilityFunction().getUtility(deltaOmega);
                }
                else {
                    minUtility = 0;
                }

                final TreeSet<Float> utilities = VSPGenericsHelpers.newTreeSet();
                // Each application whose utility at its maximum allocation lies below minUtility
                // contributes that value as a point.
                for (ApplWrapper appl : _map.getApplWrapperList()) {
                    final float utility = appl.getExtendedUtilityFunction().
                        getUtility(appl.getExtendedUtilityFunction().getMaxAllocation());

                    if (utility < minUtility) {
                        utilities.add(utility);
                    }
                }

                // Zero is always a point and is also where the walk over share levels starts.
                float utility = 0;
                utilities.add(utility);

                // Share levels are visited in ascending order, and utility carries over from one
                // level to the next, so each walk starts where the previous one stopped.
                for (final float shares : sharesOrderedMap.keySet()) {
                    ApplWrapper appl = sharesOrderedMap.get(shares);

                    final float maxUtilityForAppl =
                        appl.getExtendedUtilityFunction().getUtility(
                            appl.getExtendedUtilityFunction().getMaxAllocation());
                    // The allocation that yields the current utility is where stepping for this
                    // application starts.
                    float alloc = appl.getExtendedUtilityFunction().getAllocation(utility);

                    // Adds one point per step of deltaOmega until the application's utility at its
                    // maximum allocation is reached.
                    while (utility < maxUtilityForAppl)
                    {
                        alloc += deltaOmega;
                        utility =
                            appl.getExtendedUtilityFunction().getUtility(alloc);
                        utilities.add(utility);
                    }
                }

                // The TreeSet is sorted ascending and holds no duplicates, so the copied array is
                // sorted as well.
                _targetUtilities = new float[utilities.size()];

                final Iterator<Float> it = utilities.iterator();
                for (int i = 0; i < _targetUtilities.length; i++) {
                    _targetUtilities[i] = it.next();
                }
            }
            else {
                // Fixed ascending grid from negative infinity to 1, used when no VM shares
                // functions exist.
                _targetUtilities =
                    new float[] {
                        Float.NEGATIVE_INFINITY,
                        -100,
                        -50,
                        -10,
                        -8,
                        -6,
                        -4,
                        -3,
                        -2,
                        -1,
                        -0.5f,
                        -0.3f,
                        -0.2f,
                        -0.1f,
                        0f,
                        0.1f,
                        0.2f,
                        0.3f,
                        0.4f,
                        0.5f,
                        0.6f,
                        0.7f,
                        0.8f,
                        0.9f,
                        1f
                    };
            }

        }
        else {
            // The same fixed grid, used when black-box VM mode is off.
            _targetUtilities =
                new float[] {
                    Float.NEGATIVE_INFINITY,
                    -100,
                    -50,
                    -10,
                    -8,
                    -6,
                    -4,
                    -3,
                    -2,
                    -1,
                    -0.5f,
                    -0.3f,
                    -0.2f,
                    -0.1f,
                    0f,
                    0.1f,
                    0.2f,
                    0.3f,
                    0.4f,
                    0.5f,
                    0.6f,
                    0.7f,
                    0.8f,
                    0.9f,
                    1f
                };
        }

        // And we must also beware bin packing issues.
        // So if we have binary utility functions, we need
        // to try out the points just above their thresholds.
        final Set<Float> binaryUtilities = VSPGenericsHelpers.newTreeSet();
        // Adds points just above the utility each application already has at zero allocation, by
        // its group's utility delta.
        for (ApplWrapper appl : _map.getApplWrapperList()) {
            // Applications whose utility at zero is negative infinity have no such threshold and
            // are skipped.
            if (appl.getExtendedUtilityFunction().getUtility(0)>Float.NEGATIVE_INFINITY) {
                ApplGroupWrapper agWrapper =
                    _map.getApplGroupWrapper(appl.getApplGroupName());
                final float utDelta = agWrapper.getUtilityDelta();
                final float newUt = appl.getExtendedUtilityFunction().getUtility(0) + utDelta;

                boolean addThis = true;

                // The scan relies on ascending order and stops at the first larger value; a
                // candidate equal to an existing point is not added.
                for (int i = 0; i < _targetUtilities.length; i++) {
                    if (_targetUtilities[i] > newUt) {
                        break;
                    }

                    if(_targetUtilities[i] == newUt) {
                        addThis = false;
                        break;
                    }
                }
                if (addThis) {
                    binaryUtilities.add(newUt);
                }
            }
        }


        // Room for every existing point plus every distinct new candidate, since the duplicates
        // were filtered out above.
        float[] newUtilities = new float[_targetUtilities.length + binaryUtilities.size()];

        // Merge the sorted binary utilities into the sorted target utilities.
        {
            int i = 0;
            int j = 0;
            for (float val : binaryUtilities) {
                // Standard merge of two ascending sequences: targets [0, 0.5, 1] with candidate
                // 0.3 give [0, 0.3, 0.5, 1].
                while (i < _targetUtilities.length && val > _targetUtilities[i]) {
                    newUtilities[j] = _targetUtilities[i];
                    j++;
                    i++;
                }
                newUtilities[j] = val;
                j++;
            }
            // Copies the target points that are larger than every candidate.
            while (i < _targetUtilities.length) {
                newUtilities[j] = _targetUtilities[i];
                j++;
                i++;
            }
        }

        // Holds the fixed or derived points together with the binary thresholds, sorted ascending.
        return newUtilities;
    }

    /**
     * Returns the row given to the container by the constructor; an unknown name makes the
     * unboxing throw a NullPointerException.
     */
    public int getCntrId(PrimInstName<PrimCntr> name)
    {
        return cntrNameMap.get(name);
    }

    /**
     * Returns the position within the application's group, set by configureDemand; before that
     * call, or for an unknown name, the unboxing throws a NullPointerException.
     */
    public int getApplId(PrimName<PrimAppl> name)
    {
        return applNameMap.get(name);
    }
}
