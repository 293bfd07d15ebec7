package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.internal.networkflow.FlowSolveForPlacementMultiWorkload;
import com.ibm.apc.algorithms.packer.PackerForAPC;
import com.ibm.apc.algorithms.packer.impl.PackerFactoryForAPCImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadDistributionMultiGroup
{
    private static final String fullClassName = LoadDistributionMultiGroup.class
    .getName();


    private static final Logger logger = Logger.getLogger(fullClassName, null);
    /**
     * Detailed array dumps go to a separate logger under the "detail." prefix, so they can be
     * enabled apart from the FINER messages.
     */
    private static final Logger detailLogger = Logger.getLogger("detail."+fullClassName, null);


    /**
     *       Solves optimal load distribution problem using the packer, or the max flow solver when the input asks for it.
     * @param input
     * @return
     */
    public static float[][][][] solveOptimalLoadDistribution(LoadDistributionInput input)
    {
        String mtdName = "solveOptimalLoadDistribution";
        // Guarded so the array prints are only built when FINEST is enabled.
        if (detailLogger.isLoggable(Level.FINEST))
        {
            detailLogger.logp(Level.FINEST, fullClassName, mtdName,
                    VSPPrintUtils.print("minAllocForAppl", input.minAllocForAppl));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName,
                    VSPPrintUtils.print("avgAllocForGroup", input.avgAllocForGroup));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName, VSPPrintUtils.print("limit", input.limit));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName,
                    VSPPrintUtils.print("maxAllocForAppl", input.maxAllocForAppl));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName, VSPPrintUtils.print("minAlloc", input.minAlloc));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName,
                    VSPPrintUtils.print("placement", input.placement3D));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName, VSPPrintUtils.print("guests", input.guests));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName, VSPPrintUtils.print("host", input.host));
            detailLogger.logp(Level.FINEST, fullClassName, mtdName, VSPPrintUtils.print("thickness", input.thickness4D));
        }
        //initialize packer
        PackerForAPC packer = initializePacker(input);
        float[][][][] optimalDistribution = null;
        if(input.useFlow)
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, fullClassName, mtdName,
                        "Warning: load distro is going old school, using max flow solver.");
            }
            // Runs before subtractInitialSettings, which updates input.oldThickness in place.
            input.getOldData();
            // The minimums already packed by initializePacker are taken off the flow inputs before
            // the flow solve.
            subtractInitialSettings(input, packer);
            float[][][] ld = solveOptimalLoadDistributionWithMaxFlow(input.loadDependentCapacity,
                    input.oldPlacement, input.oldThickness, input.minAllocForAppl, input.maxAllocForAppl,
                    input.avgAllocForGroup, input.targetUtilities);
            // The flow solver returns three dimensions, and getNewResult gives the
            // four-dimensional form this method returns.
            optimalDistribution = input.getNewResult(ld);
        }
        else
        {
            optimalDistribution = solveOptimalLoadDistributionWithPacker(input, packer);
        }
        if (detailLogger.isLoggable(Level.FINEST))
        {
            detailLogger.logp(Level.FINEST, fullClassName, mtdName,
                    VSPPrintUtils.print("optimalDistribution", optimalDistribution));
        }
        return optimalDistribution;
    }

    /**
     * Removes the allocations already packed by the packer from the capacities, minimums and thicknesses
     * used by the max flow solver.
     * @param input
     * @param packer
     */
    private static void subtractInitialSettings(LoadDistributionInput input, PackerForAPC packer)
    {
        // Packer results are indexed by flat application id. This reshaping relies on the same
        // group-by-group order that initializePacker uses.
        float[][][] result = packer.getClusterLoadPlacement();
        float[][][][] ld = new float[input.placement3D.length][][][];
        int applId = 0;
        for(int i=0;i<ld.length;i++)
        {
            ld[i] = new float[input.placement3D[i].length][][];
            for(int j=0;j<ld[i].length;j++)
            {
                ld[i][j] = result[applId];
                applId ++;
            }
        }
        for(int g=0;g<ld.length;g++)
        {
            for(int a=0;a<ld[g].length;a++)
            {
                for(int n=0;n<ld[g][a].length;n++)
                {
                    //walk up to the root node of the placed node
                    int cntr;
                    // Walks the host chain up from the placed node until it reaches a node whose
                    // host is negative, the root that hosts this instance.
                    for(cntr = input.placement3D[g][a][n]; input.host[cntr] >= 0; cntr = input.host[cntr])
                        ;
                    int r;
                    // r is the position of that root in rootIndices. loadDependentCapacity and
                    // oldThickness are indexed by this position, not by node id.
                    for(r=0;r<input.rootIndices.length && input.rootIndices[r] != cntr;r++)
                        ;
                    // Only the first resource dimension is subtracted. The same amount comes off
                    // the root capacity, every level's application minimum, every level's group
                    // average and the root thickness.
                    float alloc = ld[g][a][n][0];
                    // Clamped at zero so the flow solver never sees negative capacity. For
                    // example, capacity 5 less an allocation of 8 gives 0, not -3.
                    input.loadDependentCapacity[r] = Math.max(0, input.loadDependentCapacity[r] - alloc);
                    for(int t=0;t<input.minAllocForAppl.length;t++)
                    {
                        input.minAllocForAppl[t][g][a] = Math.max(0, input.minAllocForAppl[t][g][a] - alloc);
                        // The group average is reduced once per instance of every application in
                        // the group, so it drops by the group's whole packed total.
                        input.avgAllocForGroup[t][g] = Math.max(0, input.avgAllocForGroup[t][g] - alloc);
                    }
                    input.oldThickness[g][a][r] = Math.max(0, input.oldThickness[g][a][r] - alloc);
                }
            }
        }
    }

    /**
     * function which fills the structures for packer from input structures
     * From this point on the code is agnostic to the number of groups, 
     * all applications are in special application group
     * @param input
     */
    static PackerForAPC initializePacker(
            LoadDistributionInput input)
    {
        // groupMin[i] is the flat id of group i's first application. For example, groups of 2, 3
        // and 1 applications give {0, 2, 5} and noAppls = 6.
        int[] groupMin = new int[input.placement3D.length];
        int noAppls = 0;
        for(int i=0;i<input.placement3D.length;i++)
        {
            groupMin[i] = noAppls;
            noAppls += input.placement3D[i].length;
        }
        int placement[][] = new int[noAppls][];
        float[][][] thickness = new float[noAppls][][];
        for(int i=0;i<input.placement3D.length;i++)
        {
            for(int j=0;j<input.placement3D[i].length;j++)
            {
                // The rows are shared with input, not copied.
                placement[groupMin[i]+j] = input.placement3D[i][j];
                thickness[groupMin[i]+j] = input.thickness4D[i][j];

            }
        }
        int[] resourceCount = new int[noAppls];
        for(int i=0;i<input.minAllocForAppl[0].length;i++)
        {
            for(int j=0;j<input.minAllocForAppl[0][i].length;j++)
                resourceCount[groupMin[i]+j] = 1;//assuming that all applications are in the same application group
        }
        
        PackerForAPC.PackerFactory factory = new PackerFactoryForAPCImpl();
        PackerForAPC packer = null;
        if(input instanceof LoadDistributionInputFractional)
        {
            LoadDistributionInputFractional inputF = (LoadDistributionInputFractional) input;
            packer = factory.make(inputF.guests, inputF.host, inputF.limit, inputF.rhomin, inputF.rhomax, inputF.overhead, inputF.underhead, placement, thickness, resourceCount, inputF.threshold);
        }
        else
        {
            packer = factory.make(input.guests, input.host, input.limit, input.overhead, placement, thickness, resourceCount, input.threshold);
        }
        // Minimum allocations are packed as soon as the packer exists, before either the flow or
        // the packer path runs.
        setMinimumAllocations(packer, input, groupMin);
        return packer;
    }
    
    /**
     * Implements the Load Distribution algorithm using packer
     * @param input
     * @param packer
     * @return
     */
    private static float[][][][] solveOptimalLoadDistributionWithPacker(LoadDistributionInput input,
            PackerForAPC packer)
    {
        int[] groupMin = new int[input.placement3D.length];
        int noAppls = 0;
        for(int i=0;i<input.placement3D.length;i++)
        {
            groupMin[i] = noAppls;
            noAppls += input.placement3D[i].length;
        }
        // Every group and application starts as improvable.
        boolean[] canImprove = new boolean[input.placement3D.length];
        for(int i=0;i<canImprove.length;i++)
            canImprove[i] = true;
        boolean[] canImproveAppl = new boolean[noAppls];
        for(int i=0;i<canImproveAppl.length;i++)
            canImproveAppl[i] = true;
        boolean canPack = true;
        // Packing stops at the first level where no group can improve, and higher levels are not
        // tried.
        for(int i=0;i<input.targetUtilities.length && canPack;i++)
        {
            canPack = pack(packer, input, canImprove, canImproveAppl, groupMin, i);
        }
        float[][][] result = packer.getClusterLoadPlacement();
        float[][][][] ld = new float[input.placement3D.length][][][];
        int applId = 0;
        for(int i=0;i<ld.length;i++)
        {
            ld[i] = new float[input.placement3D[i].length][][];
            for(int j=0;j<ld[i].length;j++)
            {
                ld[i][j] = result[applId];
                applId ++;
            }
        }
        return ld;
    }

    /**
     * function which sets minimum allocations for all application and application groups
     * @param packer
     * @param input
     * @param groupMin
     */
    private static void setMinimumAllocations(PackerForAPC packer,
            LoadDistributionInput input, int[] groupMin)
    {
        // The lists are created as raw arrays because Java cannot create arrays of a generic type.
        @SuppressWarnings("unchecked")
        LinkedList<int[]>[] minLevelForAppl = new LinkedList[input.targetUtilities.length];
        @SuppressWarnings("unchecked")
        LinkedList<Integer>[] minLevelForGroup = new LinkedList[input.targetUtilities.length];
        for(int i=0;i<minLevelForAppl.length;i++)
        {
            minLevelForAppl[i] = VSPGenericsHelpers.newLinkedList();
            minLevelForGroup[i] = VSPGenericsHelpers.newLinkedList();
        }
        // Every group and application starts on the level 0 worklist. The shape comes from
        // minAllocForAppl[0] and must match placement3D.
        for(int i=0;i<input.minAllocForAppl[0].length;i++)
        {
            minLevelForGroup[0].add(Integer.valueOf(i));
            for(int j=0;j<input.minAllocForAppl[0][i].length;j++)
                minLevelForAppl[0].add(new int[]{i, j});
        }
        for(int i=0;i<input.targetUtilities.length;i++)
            setMinimumAllocations(packer, input, groupMin, minLevelForGroup, minLevelForAppl, i);
        
    }

    /**
     * Packs minimum allocations on given utility level for all applications and groups with minimums.
     * 
     * @param packer
     * @param input
     * @param groupMin
     * @param minLevelForGroup
     * @param minLevelForAppl
     * @param level
     */
    private static void setMinimumAllocations(PackerForAPC packer,
            LoadDistributionInput input, int[] groupMin,
            LinkedList<Integer>[] minLevelForGroup,
            LinkedList<int[]>[] minLevelForAppl, int level)
    {
        ListIterator<int[]> it = minLevelForAppl[level].listIterator();
        while(it.hasNext())
        {
            int[] appl = it.next();
            it.remove();//appl will be either processed or moved to the next level from here on
            int applId = groupMin[appl[0]] + appl[1];
            boolean allMinimumsUsed = setMinAllocations(packer, input, level,
                    appl[0], appl[1], applId, input.minAllocForAppl[level][appl[0]][appl[1]]);
            // An application that reached this level's minimum before using all its instance
            // minimums moves to the next level. There, the rest can count toward the higher
            // minimum. At the last level it is dropped.
            if(!allMinimumsUsed && level < input.minAllocForAppl.length -1)
            {
                minLevelForAppl[level+1].add(appl);
            }
        }
        ListIterator<Integer> itg = minLevelForGroup[level].listIterator();
        while(itg.hasNext())
        {
            int group = itg.next().intValue();
            itg.remove();//group will be either processed or moved to the next level from here on
            boolean allMinimumsUsed = setMinAllocationsForGroup(packer, input, minLevelForAppl, level,
                    group, groupMin[group]);
            if(!allMinimumsUsed && level < input.minAllocForAppl.length -1)
            {
                minLevelForGroup[level+1].add(Integer.valueOf(group));
            }
        }
    }


    private static boolean setMinAllocationsForGroup(PackerForAPC packer,
            LoadDistributionInput input, LinkedList<int[]>[] minLevelForAppl,
            int level, int group, int groupMin)
    {
        float allocationNeeded = input.avgAllocForGroup[level][group];
        for(int i=0;i<input.minAllocForAppl[level][group].length;i++)
            allocationNeeded -= packer.getClusterAllocation()[groupMin+i][0];
        // The result starts true only while the group is still short of its average. Once the need
        // is met it becomes false, so the group is not carried to the next level.
        boolean allMinimumsUsedForGroup = allocationNeeded > 0;
        // Looks only at applications already carried to higher levels, and only at those in this
        // group. Their remaining instance minimums are used to fill the group's shortfall.
        for(int l = level+1;l<input.targetUtilities.length && allocationNeeded > 0;l++)
        {
            ListIterator<int[]> it = minLevelForAppl[l].listIterator();
            while(it.hasNext())
            {
                int[] appl = it.next();
                if(appl[0] != group)
                    continue;
                it.remove();
                // setMinAllocations compares its target with the application's total allocation,
                // so the current allocation is added back here and the new total is taken off
                // after. For example, a need of 10 with the application at 4 gives a target of 14.
                // If the application ends at 9, the need becomes 10 + 4 - 9 = 5.
                allocationNeeded += packer.getClusterAllocation()[groupMin+appl[1]][0];
                boolean allMinimumsUsed = setMinAllocations(packer, input, l, appl[0],
                        appl[1], groupMin+appl[1], allocationNeeded);
                allocationNeeded -= packer.getClusterAllocation()[groupMin+appl[1]][0];
                if(!allMinimumsUsed)
                {
                    if(level < input.minAllocForAppl.length -1)
                        minLevelForAppl[level+1].add(appl);
                    allMinimumsUsedForGroup = false;
                }
                if(allocationNeeded <= 0)
                {
                    allMinimumsUsedForGroup = false;
                    break;//stop scanning this level
                }
            }
        }
        return allMinimumsUsedForGroup;
    }

    private static boolean setMinAllocations(PackerForAPC packer,
            LoadDistributionInput input, int level, int group, int appl,
            int cluster, float alloc)
    {
        for(int i=0;i<input.placement3D[group][appl].length;i++)
        {
            // Checked before each instance, against the application's whole current allocation.
            // Returning false means the target was reached before every instance minimum was
            // considered, so the caller carries the application to the next level.
            if(alloc <= packer.getClusterAllocation()[cluster][0])
                return false;//quit when you pack everything needed for appl
            float minRequired = input.minAlloc[group][appl][i][0];
            int node = input.placement3D[group][appl][i];
            if(minRequired > 0)
            {
                // Only the first resource dimension is checked against the node.
                float available = packer.computeAvailableIncrementOnNode(cluster, node)[0];
                if (available >= minRequired)
                {
                    packer.pack(cluster, new float[]{minRequired}, node);
                    // Zeroed once packed, so a later level that revisits this instance skips it
                    // through the minRequired > 0 test.
                    input.minAlloc[group][appl][i][0] = 0;
                }
                else
                {
                    input.minAlloc[group][appl][i][0] = 0;
                    // If the node cannot hold the minimum, the instance gets zero thickness on the
                    // first resource and no minimum.
                    input.thickness4D[group][appl][i][0] = 0;
                    //remove allocation
                    packer.pack(cluster, new float[]{0}, node);
                }
            }
        }
        return true;
    }

    /**
     * Packs a layer of target utility for application and application groups.
     * 
     * @param packer
     * @param input
     * @param canImprove
     * @param canImproveAppl
     * @param groupMin
     * @param level
     * @return
     */
    private static boolean pack(PackerForAPC packer, LoadDistributionInput input,
            boolean[] canImprove, boolean[] canImproveAppl, int[] groupMin, int level)
    {
        // Applications are raised to their level minimums before groups are filled to their
        // averages.
        packAppl(packer, input, canImproveAppl, groupMin, level);
        return packGroup(packer, input, canImprove, canImproveAppl, groupMin, level);
    }

    /**
     * Packs application groups .
     * @param packer
     * @param input
     * @param canImprove
     * @param canImproveAppl
     * @param groupMin
     * @param level
     * @return
     */
    private static boolean packGroup(PackerForAPC packer,
            LoadDistributionInput input, boolean[] canImprove,
            boolean[] canImproveAppl, int[] groupMin, int level)
    {
        boolean result = false;
        for(int i=0;i<input.avgAllocForGroup[level].length;i++)
        {
            // A group that once failed to reach its average is not tried at higher levels.
            if(canImprove[i])
                canImprove[i] = packGroupInner(packer, input, canImproveAppl, i, groupMin[i], level);
            result |= canImprove[i];
        }
        return result;
    }

    /**
     * Packs a single application group up to its average allocation on the given level.
     * @param packer
     * @param input
     * @param canImproveAppl
     * @param group
     * @param applMinId
     * @param level
     * @return
     */
    private static boolean packGroupInner(PackerForAPC packer,
            LoadDistributionInput input, boolean[] canImproveAppl, int group,
            int applMinId, int level)
    {
        float allocationNeeded = input.avgAllocForGroup[level][group];
        for(int i=0;i<input.minAllocForAppl[level][group].length;i++)
            allocationNeeded -= packer.getClusterAllocation()[applMinId+i][0];
        // canUse is a local copy limited to this group's applications. A failure while filling the
        // group average does not clear the shared canImproveAppl flags.
        boolean[] canUse = new boolean[canImproveAppl.length];
        boolean cont = false;
        for(int i=0;i<input.minAllocForAppl[level][group].length;i++)
        {
            canUse[applMinId+i] = canImproveAppl[applMinId+i];
            cont |= canUse[applMinId+i];
        }
        // Moves up the higher levels while need remains and at least one of the group's
        // applications could still take load.
        for(int l=level+1;l<input.targetUtilities.length && allocationNeeded > 0 && cont;l++)
        {
            cont = false;
            for(int i=0;i<input.minAllocForAppl[l][group].length && allocationNeeded > 0;i++)
            {

                int applId = applMinId + i;
                // Each application is asked for an increment of the smaller of level l's minimum
                // and the remaining need, capped at its maximum. For example, with a level minimum
                // of 3, a need of 5, a current allocation of 2 and a max of 10, the target is 5
                // and the increment is 3.
                allocationNeeded -= packSingleApplInGroup(packer, canUse,
                        Math.min(input.minAllocForAppl[l][group][i],
                                allocationNeeded) + packer.getClusterAllocation()[applId][0],//inlined get application allocation
                        input.maxAllocForAppl[group][i], //here we know the max pack allocation passed
                        applId);
                cont |= canUse[applId];
            }
        }
        // Whatever need is left is filled in application order, each application up to its
        // maximum.
        for(int i=0;i<input.maxAllocForAppl[group].length && allocationNeeded > 0;i++)
        {
            int applId = applMinId + i;
            allocationNeeded -= packSingleApplInGroup(packer, canUse,
                            Math.min(input.maxAllocForAppl[group][i],
                                    allocationNeeded) + packer.getClusterAllocation()[applId][0],//inlined get application allocation
                            input.maxAllocForAppl[group][i], //here we know the max pack allocation passed
                            applId);
        }
        // A shortfall of up to 0.01 still counts as reaching the average, to absorb float
        // rounding.
        if(allocationNeeded > 0.01)
            return false;
        return true;
    }

    /**
     * Packs all applications in all application groups
     * 
     * @param packer
     * @param input
     * @param canImproveAppl
     * @param groupMin
     * @param level
     */
    private static void packAppl(PackerForAPC packer,
            LoadDistributionInput input, boolean[] canImproveAppl,
            int[] groupMin, int level)
    {
        for(int i=0;i<input.minAllocForAppl[level].length;i++)
        {
            packApplInGroup(packer, input, canImproveAppl, i, groupMin[i], level);
        }
    }

    /**
     * Packs all applications in a single application group
     * @param packer
     * @param input
     * @param canImproveAppl
     * @param group
     * @param applMin
     * @param level
     */
    private static void packApplInGroup(PackerForAPC packer,
            LoadDistributionInput input, boolean[] canImproveAppl, int group,
            int applMin, int level)
    {
        float maxForGroup = input.avgAllocForGroup[level][group];
        for(int j=0;j<input.minAllocForAppl[level][group].length;j++)
            maxForGroup -= packer.getClusterAllocation()[applMin+j][0];
        // Each application is raised toward this level's minimum. It is held to its maximum and to
        // what the group average still leaves, and applications are served in index order. For
        // example, an average of 10 with 6 packed leaves 4. An application at 1 with min 4 and max
        // 8 gets a cap of min(8, 4 + 1) = 5, is packed by 3, and leaves a budget of 1.
        for(int j=0;j<input.minAllocForAppl[level][group].length && maxForGroup > 0;j++)
        {
            maxForGroup -= packSingleApplInGroup(packer, canImproveAppl,
                    input.minAllocForAppl[level][group][j],
                    Math.min(input.maxAllocForAppl[group][j],
                            maxForGroup+packer.getClusterAllocation()[applMin+j][0]),
                    applMin+j);
        }
            
    }

    /**
     * Packs a single application on level, in group. Main job is to pass this to packer
     * 
     * @param packer
     * @param canImproveAppl
     * @param minAllocation
     * @param maxAllocation
     * @param applId
     * @return
     */
    private static float packSingleApplInGroup(PackerForAPC packer,
            boolean[] canImproveAppl, float minAllocation,
            float maxAllocation, int applId)
    {
        // Returns the amount packed on the first resource, or 0 when the application is flagged
        // unimprovable, already at its target, or the packer reports no increment.
        if(canImproveAppl[applId])
        {
            float delta = Math.min(minAllocation, maxAllocation)
                                                - packer.getClusterAllocation()[applId][0];//inlined getAppAllocation
            if(delta > 0)
            {
                float[] availableIncrement = packer.computeAvailableIncrement(applId);
                if(availableIncrement.length > 0)
                {
                    float packedAmount = Math.min(availableIncrement[0], delta);
                    if(packedAmount > 0)
                        packer.pack(applId, new float[]{packedAmount}, availableIncrement);
                    // An application whose packed amount is at most 99% of what it asked for is
                    // flagged unimprovable in the given array. For example, asking 10 and getting
                    // 9.9 keeps the flag, while getting 9.8 clears it. An empty availableIncrement
                    // returns 0 without changing the flag.
                    if(packedAmount <= 0.99*delta)
                        canImproveAppl[applId] = false;
                    return packedAmount;
                }
                else//there's delta>0 but can't pack it (nothing available)
                    return 0; 
            }
            else
                return 0;
        }
        else
            return 0;
    }
    
    /**
     * Solves Load Distribution using Max Flow algorithm
     *      advances utility level by level while any group can still improve.
     *      return load distribution for each application for each demand node on one of the demand paths.
     * @param loadDependentCapacity capacity per root nodes in optimization
     * @param placement application instance to node placement
     * @param thickness thickness container
     * @param minAllocForAppl minimum allocation per application used to enforce memory requirements and flow conservation
     * @param maxAllocForAppl maximum allocation per application instance
     * @param avgAllocForGroup average allocation per application group
     * @param targetUtilities target utilities for flow algorithm to try going up to
     * @return load distribution for each application for each demand node on one of the demand paths.
     */
    public static float[][][] solveOptimalLoadDistributionWithMaxFlow(
            float[] loadDependentCapacity,
            int[][][] placement,
            float[][][] thickness,
            float[][][] minAllocForAppl,
            float[][] maxAllocForAppl,
            float[][] avgAllocForGroup,
            float[] targetUtilities)
    {
        boolean[] cannotImprove = new boolean[placement.length];
        float[] minAllocForGroup = new float[placement.length];
        float[][] prevMinAllocForAppl = new float[placement.length][];
        for(int i=0;i<prevMinAllocForAppl.length;i++)
            prevMinAllocForAppl[i] = new float[placement[i].length];
        int indexOfUtilityZero;
        // indexOfUtilityZero is the first target utility that is not negative. Solving starts
        // there rather than at index 0.
        for(indexOfUtilityZero=0;
                indexOfUtilityZero<targetUtilities.length
                && targetUtilities[indexOfUtilityZero] < 0;
            indexOfUtilityZero++)
            ;
        float[][][] loadDistribution = solveForTarget(loadDependentCapacity,
                placement, thickness, prevMinAllocForAppl,
                minAllocForAppl[indexOfUtilityZero], maxAllocForAppl,
                minAllocForGroup, avgAllocForGroup[indexOfUtilityZero],
                targetUtilities[indexOfUtilityZero]);
        int minUtIndex = getMaxSatisfiedUtility(loadDistribution, minAllocForAppl, avgAllocForGroup,
                targetUtilities, indexOfUtilityZero);
        minUtIndex += 1;
        // getMaxSatisfiedUtility fell below the zero-utility index, so level zero was not fully
        // met. The floors that solveForTarget recorded from that partial result are cleared, so
        // they do not constrain later levels.
        if(minUtIndex < indexOfUtilityZero+1)//then we didn't satisfy even at 0
        {
            //we need to reset the settings at this point
            for(int i=0;i<minAllocForGroup.length;i++)
                minAllocForGroup[i] = 0;
            for(int i=0;i<prevMinAllocForAppl.length;i++)
                for(int j=0;j<prevMinAllocForAppl[i].length;j++)
                    prevMinAllocForAppl[i][j] = 0;
        }
        // Stops after the last target utility, or once every group is flagged as unable to
        // improve. The returned distribution is from the last level tried.
        while(minUtIndex < targetUtilities.length && canImprove(cannotImprove))
        {
            loadDistribution = advanceUtility(loadDependentCapacity,
                    placement, thickness, prevMinAllocForAppl,
                    minAllocForAppl, maxAllocForAppl, minAllocForGroup,
                    avgAllocForGroup, cannotImprove, targetUtilities, minUtIndex);
            minUtIndex++;
        }
        return loadDistribution;
    }

    /**
     * Tries to produce load distribution with higher utility then minUtIndex, pack it on the best utility so far, 
     * adjust application and group minimum allocations used to restrict load distrubtion input
     * 
     * @param loadDependentCapacity capacity per root nodes in optimization
     * @param placement application instance to node placement
     * @param thickness thickness container
     * @param prevMinAllocForAppl best utility minimum allocation used for calculation of best utility Load Distribution so far
     * @param minAllocForAppl minimum allocation per application used to enforce memory requirements and flow conservation
     * @param maxAllocForAppl maximum allocation per application instance
     * @param minAllocForGroup best utility minimum allocation per group used for calculation of best utility Load Distribution so far
     * @param avgAllocForGroup average allocation per application group
     * @param cannotImprove boolean vector of the groups for which you can't improve utility level
     * @param targetUtilities target utilities for flow algorithm to try going up to
     * @param minUtIndex index from which to start
     * @return load Distribution for this target
     */
    static float[][][] advanceUtility(float[] loadDependentCapacity,
            int[][][] placement, float[][][] thickness,
            float[][] prevMinAllocForAppl, float[][][] minAllocForAppl,
            float[][] maxAllocForAppl, float[] minAllocForGroup,
            float[][] avgAllocForGroup, boolean[] cannotImprove,
            float[] targetUtilities, int minUtIndex)
    {
        float[][][] loadDistribution = solveForTarget(loadDependentCapacity,
                placement, thickness, prevMinAllocForAppl,
                minAllocForAppl[minUtIndex], maxAllocForAppl,
                minAllocForGroup, avgAllocForGroup[minUtIndex],
                targetUtilities[minUtIndex]);
        float[][] satisfiedPerAppl = getSatisfiedDemand(loadDistribution);
        float[] satisfied = getSatisfiedDemand(satisfiedPerAppl);
        for(int i=0;i<cannotImprove.length;i++)
        {
            // The group's achieved total becomes its floor for the next level.
            minAllocForGroup[i] = satisfied[i];
            // A group whose total falls short of the previous level's average is flagged for good.
            // Nothing in this class clears the flag.
            if(minUtIndex > 0 && satisfied[i]<avgAllocForGroup[minUtIndex-1][i])
                cannotImprove[i] = true;
        }
        return loadDistribution;
    }

    /**
     * Returns load distribution for target utility
     * @param loadDependentCapacity capacity per root nodes in optimization
     * @param placement application instance to node placement
     * @param thickness thickness container
     * @param prevMinAllocForAppl minimum allocation per application used to enforce memory requirements and flow conservation, container to be set by this function
     * @param minAllocForAppl minimum allocation per application used to enforce memory requirements and flow conservation
     * @param maxAllocForAppl maximum allocation per application instance
     * @param minAllocForGroup minimum allocation per application group, container to be set by this function
     * @param avgAllocForGroup average allocation per application group
     * @param targetUtility target utility
     * @return load distribution for target utility
     */
    static float[][][] solveForTarget(float[] loadDependentCapacity,
            int[][][] placement, float[][][] thickness,
            float[][] prevMinAllocForAppl, float[][] minAllocForAppl,
            float[][] maxAllocForAppl, float[] minAllocForGroup,
            float[] avgAllocForGroup, float targetUtility)
    {
        FlowSolveForPlacementMultiWorkload network
        = new FlowSolveForPlacementMultiWorkload(placement,
                prevMinAllocForAppl, minAllocForGroup, minAllocForAppl,
                avgAllocForGroup, loadDependentCapacity, thickness);
        // The first solve takes this level's application minimums where the second takes
        // maxAllocForAppl.
        float[][][] loadDistribution = network.solve();
        for(int i=0;i<loadDistribution.length;i++)
        {
            float satMinForGroup = 0;
            for(int j=0;j<loadDistribution[i].length;j++)
            {
                prevMinAllocForAppl[i][j] = 0;
                for(int n=0;n<loadDistribution[i][j].length;n++)
                    prevMinAllocForAppl[i][j] += loadDistribution[i][j][n];
                // The achieved amount per application is clamped to its minimum and stored in
                // prevMinAllocForAppl, which the second solve receives.
                prevMinAllocForAppl[i][j] = Math.min(prevMinAllocForAppl[i][j], minAllocForAppl[i][j]);
                satMinForGroup += prevMinAllocForAppl[i][j];
            }
            // The group floor only ratchets up. For example, an earlier floor of 7 and a new sum
            // of 5 keep 7.
            minAllocForGroup[i] = Math.max(satMinForGroup, minAllocForGroup[i]);//do not lose from the minimum
        }
        network = new FlowSolveForPlacementMultiWorkload(
                placement, prevMinAllocForAppl, minAllocForGroup,
                maxAllocForAppl, avgAllocForGroup, loadDependentCapacity,
                thickness);
        loadDistribution = network.solve();
        return loadDistribution;
    }

    /**
     * Returns the maximum satisfied utility.
     * @param loadDistribution
     * @param minAllocForAppl lower bound for app
     * @param avgAllocForGroup lower bound for group
     * @param targetUtilities
     * @param searchedUtilityIndex index of last tested utility
     * @return max satisfied utility index
     */
    static int getMaxSatisfiedUtility(float[][][] loadDistribution,
            float[][][] minAllocForAppl, float[][] avgAllocForGroup,
            float[] targetUtilities, int searchedUtilityIndex)
    {
        float[][] satisfiedPerAppl = getSatisfiedDemand(loadDistribution);
        float[] satisfiedPerGroup = getSatisfiedDemand(satisfiedPerAppl);
        int result = searchedUtilityIndex;
        // Walks down from the searched level. Index 0 is returned without being checked.
        while(result > 0)
        {
            boolean allGroupsHappy = true;
            for(int group = 0;group<minAllocForAppl[result].length;group++)
            {
                // A level counts as met when every group is within 1 unit of its average and every
                // application is within 1 unit of its minimum. For example, an average of 10 with
                // 9.2 satisfied still passes.
                if(avgAllocForGroup[result][group] - satisfiedPerGroup[group] > 1)
                {
                    allGroupsHappy = false;
                    break;
                }
                boolean allMinsSatisfied = true;
                for(int appl=0;appl<minAllocForAppl[result][group].length;appl++)
                {
                    allMinsSatisfied &= !(minAllocForAppl[result][group][appl] - satisfiedPerAppl[group][appl] > 1);
                }
                if(!allMinsSatisfied)
                {
                    allGroupsHappy = false;
                    break;
                }
            }
            if(allGroupsHappy)
                return result;
            result--;
        }
        return result;
    }
    
    /**
     * This function calculates sum of the load distribution to Application groups
     * @param loadDistribution
     * @return sum of the load distribution to Application groups
     */
    static float[] getSatisfiedDemand(float[][] loadDistribution)
    {
        float[] satisfiedDemand = new float[loadDistribution.length];
        for(int i=0;i<satisfiedDemand.length;i++)
        {
            satisfiedDemand[i] = 0;
            for(int j=0;j<loadDistribution[i].length;j++)
                satisfiedDemand[i] += loadDistribution[i][j];
        }
        return satisfiedDemand;
    }
    
    /**
     * This function calculates sum of the load distribution to Applications in Application groups, for each application in each Application group
     * 
     * @param loadDistribution
     * @return sum of the load distribution to Applications in Application groups, for each application in each Application group
     */
    static float[][] getSatisfiedDemand(float[][][] loadDistribution)
    {
        // Sums each application over its nodes, and the two-dimensional overload then sums the
        // applications of each group.
        float[][] satisfiedDemand = new float[loadDistribution.length][];
        for(int i=0;i<satisfiedDemand.length;i++)
        {
            satisfiedDemand[i] = new float[loadDistribution[i].length];
            for(int j=0;j<loadDistribution[i].length;j++)
            {
                satisfiedDemand[i][j] = 0;
                for(int n=0;n<loadDistribution[i][j].length;n++)
                    satisfiedDemand[i][j] += loadDistribution[i][j][n];
            }
        }
        return satisfiedDemand;
    }

    /**
     * Returns true if any app group can still be improved 
     * 
     * @param cannotImprove the cannot improve array
     * @return true if any group can still be improved
     */
    static boolean canImprove(boolean[] cannotImprove)
    {
        // An empty array returns false.
        for(int i=0;i<cannotImprove.length;i++)
            if(!cannotImprove[i])
                return true;
        return false;
    }

}
