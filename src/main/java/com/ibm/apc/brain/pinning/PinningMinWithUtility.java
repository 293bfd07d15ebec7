package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.pinning.helpers.CompareMeAbstract;
import com.ibm.apc.brain.pinning.helpers.CompareMeLDdemandUtilityDescending;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This is a unidirectional pinner, operating during the pick phase
 * to find unpinned instances which could be terminated. If an
 * instance is unpinned, we keep it in {@link #unpinnedInstances},
 * otherwise we discard it.
 *
 */
public class PinningMinWithUtility 
{
    // Invariants from construction time.
    protected final PlaceMapWrapper                              map;
    /**
     * When false, an instance stays pinned if the application is on no more bottom-level
     * containers than its minimum and this would be its last remaining instance here.
     */
    private final boolean                                        allowedToTryViolatingMinNodes;
    /**
     * When false, an instance stays pinned once removing it would take the application's instance
     * count to or below its overall minimum.
     */
    private final boolean                                        allowedToTryViolatingMinOverall;

    // Variables are used on every node, during GA optimization.
    protected final TreeSet<CompareMeAbstract>              unpinnedInstances = VSPGenericsHelpers.newTreeSet();
    protected CntrInstance                                       cntrInst          = null;
    protected CntrInstance                                       bottomCntrInst    = null;


    public PinningMinWithUtility(
            PlaceMapWrapper map, 
            boolean allowedToTryViolatingMinNodes,
            boolean allowedToTryViolatingMinOverall)
    {
        this.map = map;
        this.allowedToTryViolatingMinNodes = allowedToTryViolatingMinNodes;
        this.allowedToTryViolatingMinOverall = allowedToTryViolatingMinOverall;
    }

    
    /**
     * Initialize this pinner to begin operating against a cntr instance.
     * this pinner can recycle parts of the utility of this node, if the
     * calling function passes them in from an outer tree.
     */
    public SystemUtility thisIsYourNode(CntrInstance newCntrInst, List<PrimInstName<PrimAppl>>mustRemove, SystemUtility sysUt)
    {
        // Unlike PinningLoadWithUtility, this always recomputes, even for the same node, because
        // mustRemove and sysUt can differ between calls.
        cntrInst = newCntrInst;
        bottomCntrInst = map.getCntrInst(map.getBottomCntrInstance(newCntrInst.getInstName()));
        
        unpinnedInstances.clear();
        
        SystemUtility retVal = internalNodeSet(mustRemove, sysUt);
        
        return(retVal);
    }
    
    
    private SystemUtility internalNodeSet(List<PrimInstName<PrimAppl>>mustRemove, SystemUtility sysUt)
    {
        Set<ApplGroup> groupsHere = VSPGenericsHelpers.newHashSet();
        SystemUtility systemUtility;
        // Without a utility passed in from an outer tree, a fresh one is built from the whole map.
        // Otherwise the work is done on sysUt.dup(), not on sysUt itself.
        if (null == sysUt)
        {
            systemUtility = new SystemUtility();
            systemUtility.initializeFromMap(map.getInside());
        }
        else
        {
            systemUtility = sysUt.dup();
        }
        
        // Grab a map for every Appl to the instances of this Appl on this
        // node. This makes length-decrementing a lot easier, if no instances
        // can be removed once a threshold is reached. In the global Map, the
        // instances are immediately removed and any of these calculations
        // lose accuracy.
        Map<Appl,Collection<ApplInstance>> applInstsByAppl = VSPGenericsHelpers.newHashMap();
        Collection<ApplInstance> applInstsHere = map.getApplInstsAboveCntrInst(bottomCntrInst);
        for (ApplInstance applInst : applInstsHere)
        {
            Appl appl = map.getAppl(applInst.getPrimName());
            
            Collection<ApplInstance> instsOfAppl = applInstsByAppl.get(appl);
            if (null == instsOfAppl)
            {
                // Sized to the count of all instances on this node, the most any one application
                // can have here.
                instsOfAppl = VSPGenericsHelpers.newArrayList(applInstsHere.size());
                applInstsByAppl.put(appl, instsOfAppl);
            }
            instsOfAppl.add(applInst);
        }
        
        for (ApplInstance inst: applInstsHere)
        {
            Appl appl = map.getAppl(inst.getPrimName());
            PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
            ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);
            
            // Each group is handled once. appl is the first application of that group met on this
            // node.
            if (groupsHere.add(applGroup))
            {
                // Compute utility for every application on this node. We
                // have prepared a sorted set of applications in this group,
                // then used the sort order to recurse through and compute.
                GroupUtility utility = recalculateForAllInstsInGroup(bottomCntrInst, applGroup, appl, applInstsByAppl, mustRemove);
                systemUtility.setGroupUtility(applGroup, utility);
            }
        }
        
        return(systemUtility);
    }

    
    /**
     * Iterate through the instances of this group on the node; several
     * instances may be removed, so the min constraints are tracked per
     * application as removals accumulate.
     */
    private GroupUtility recalculateForAllInstsInGroup(CntrInstance blci, 
                                                        ApplGroupWrapper applGroup,
                                                        Appl applInGroup,
                                                        Map<Appl,Collection<ApplInstance>> applInstsByAppl,
                                                        List<PrimInstName<PrimAppl>>mustRemove)
    {
        PrimName<PrimGrup> applGroupName = applGroup.getName();
        int instanceOrder = unpinnedInstances.size();
        // The utility returned by the reset is the one stored for the group. Per-instance
        // utilities go into the unpinned entries.
        GroupUtility utility = applGroup.resetInstanceRemoveSupport(mustRemove);

        // For now, we take all the applications on this node and
        // sort them by how much load they have in the system.
        /// Using the inverse comparator here (so higher load is
        /// lower) will retain the n-1 lowest load instances. With
        /// the normal comparator, the n-1 highest are kept.
        TreeSet<Appl> orderedApplList =
            VSPGenericsHelpers.newTreeSet(Collections.reverseOrder(applGroup.getComparator()));
        
        // Unless the group has exactly one application, collect every
        // application of the group present on this node.
        Collection<PrimName<PrimAppl>> applsInGroup = applGroup.getApplications();
        // A group with one application can only hold applInGroup, because applInGroup belongs to
        // this group.
        if (1 != applsInGroup.size())
        {
            for (Appl appl: applInstsByAppl.keySet())
            {
                if (appl.getApplGroupName().equals(applGroupName))
                {
                    orderedApplList.add(appl);
                }
            }
        }
        else
        {
            orderedApplList.add(applInGroup);
        }
        
        // For each application, find all of the instances on this node.
        // They require a bit of extra effort to sort; the reason is that
        // while we want the application with the highest load in the system
        // first, that's not necessarily true of the instances. If we did
        // not take the sort order into account, the first instance keys
        // would be removed.
        for (Appl appl : orderedApplList)
        {
            PrimName<PrimAppl> applName = appl.getName();

            // Will need the number of instances to be removed as we proceed.
            int instancesRemovedForAppl = 0;
            // Counts mustRemove entries of this application anywhere in the map, not only on this
            // node. Every name in mustRemove must resolve to an instance, or this throws.
            for (PrimInstName<PrimAppl> instName: mustRemove)
            {
                ApplInstance inst = map.getApplInst(instName);
                if (inst.getPrimName().equals(applName))
                {
                    instancesRemovedForAppl++;
                }
            }
        
            // For each application, sort the instances by load, but
            // in this case we sort them so the least loaded instances
            // are last.
            TreeSet<ApplInstance> insts =
                VSPGenericsHelpers.newTreeSet(new CompareApplInstDemand(
                    map.getExtantDemands().getDrivingLDdemand()));
            
            Collection<ApplInstance> applInstsOfThisApplHere = applInstsByAppl.get(appl);
            // The application may have no instances on this node.
            if (null != applInstsOfThisApplHere)
            {
                insts.addAll(applInstsOfThisApplHere);
            }

            // We need to repeat the loop to get the utility: we need
            // to call considerRemovingInstance in order, from highest to 
            // lowest load instance.
            for (ApplInstance instHere: insts)
            {
                // Check previous removals.
                boolean removalViolatesMinNodes = !allowedToTryViolatingMinNodes &&
                        (map.getNumBottomLevelCntrInstancesPlacedUpon(applName) <= appl.getMinBLCIs()) &&
                        ((insts.size() - instancesRemovedForAppl) <= 1);
                // Example of the overall check: with a minimum of 2 and 4 instances, removals 1
                // and 2 are accepted. The third is refused because 4 - 2 <= 2. Both checks are
                // re-evaluated for each instance as removals accumulate.
                boolean removalViolatesMinOverall = !allowedToTryViolatingMinOverall &&
                        ((map.getNumApplInsts(applName) - instancesRemovedForAppl) <= appl.getMinOverall());
                
                // We store utility with every instance because we will really
                // be recalculating utility for each instance in sequence.
                // However in pick phase we will take utility only for the 
                // one instance on which we wish to terminate.
                if ( (!instHere.isPinned()) &&
                     !map.isInMaintenanceMode(instHere.getInstName()) &&
                     !removalViolatesMinNodes &&
                     !removalViolatesMinOverall &&
                     !mustRemove.contains(instHere.getInstName()) )
                {
                    CompareMeLDdemandUtilityDescending cm = 
                        new CompareMeLDdemandUtilityDescending(instHere, applGroupName, applGroup.considerRemovingInstance(instHere), instanceOrder);
                    instanceOrder++;
                    unpinnedInstances.add(cm);
                    // The tentative removal is counted so later instances of the same application
                    // see it in both minimum checks.
                    instancesRemovedForAppl++;
                }
            }
        }

        return(utility);
    }
    
    
    /**
     * Returns the live set. prunePastElement and changes made through this reference alter this
     * pinner's state.
     */
    public Set<CompareMeAbstract> getUnpinnedInstances()
    {
        return(unpinnedInstances);
    }
    
    
    /**
     * cm need not be in the set. Removal follows the set's own ordering, so everything ordered at
     * or after cm goes.
     */
    public void prunePastElement(CompareMeAbstract cm)
    {
        // Keep only the elements strictly before cm.
        unpinnedInstances.tailSet(cm).clear();
    }
    
    
    @Override
    public String toString()
    {
        StringBuilder str = new StringBuilder(1024);
        for (CompareMeAbstract cm: unpinnedInstances)
        {
            // The cast assumes every entry is CompareMeLDdemandUtilityDescending, which holds for
            // all entries added in this class.
            str.append("[").append(cm.inst).append(":")
                .append(((CompareMeLDdemandUtilityDescending)cm).utility.toStringShort()).append("]")
                .append(VSPPrintUtils.NEWLINE);
        }
        return(str.toString());
    }
}
