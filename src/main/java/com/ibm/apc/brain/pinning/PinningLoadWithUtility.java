package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.pinning.helpers.CompareMeAbstract;
import com.ibm.apc.brain.pinning.helpers.CompareMeLDdemandUtilityDescending;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Unpins an instance when it is not pinned and its driving LD demand is below its application's
 * threshold. Results are cached for the current node until a different node is set.
 */
public class PinningLoadWithUtility implements Pinning
{
    // Invariants from construction time.
    protected final PlaceMapWrapper                              map;

    /**
     * Indexed by the application's type index. The array must be long enough for every
     * application's index, or recalculation will throw.
     */
    protected final float[]                                      pinningThresholds;

    // Variables are used on every node, during GA optimization.
    protected final Set<CompareMeAbstract>                       unpinnedInstances = VSPGenericsHelpers.newTreeSet();
    protected CntrInstance                                       cntrInst          = null;
    protected CntrInstance                                       blci              = null;

    PinningLoadWithUtility(
            PlaceMapWrapper map,
            float[] pinningThresholds,
            float initialValueForAllPinningThresholds)
    {
        this.map = map;
        this.pinningThresholds = pinningThresholds;
        
        // This fills the caller's array in place; the field keeps that same array. Every
        // application starts at the same threshold.
        for (int i=0; i<this.pinningThresholds.length; i++)
        {
            this.pinningThresholds[i] = initialValueForAllPinningThresholds;
        }
    }

    
    @Override
    public void thisIsYourNode(CntrInstance newBLCI)
    {
        // The set is rebuilt only when the node changes, so a repeated call with the same node
        // keeps the cached result. A null node throws.
        if ((null == cntrInst) ||
            (!newBLCI.equals(this.cntrInst)) )
        {
            cntrInst = newBLCI;
            
            // The passed container may sit above the bottom level. The set is always built from
            // the bottom-level container under it.
            blci = map.getCntrInst(map.getBottomCntrInstance(newBLCI.getInstName()));
            
            // Clear first, because instanceOrder continues from the current size of the set.
            unpinnedInstances.clear();
            
            internalNodeSet();
        }
    }
    
    protected void internalNodeSet()
    {
        Set<ApplGroup> groupsHere = VSPGenericsHelpers.newHashSet();
        Collection<ApplInstance> instlist = map.getApplInstsAboveCntrInst(blci);
        for (ApplInstance inst: instlist)
        {
            Appl appl = map.getAppl(inst.getPrimName());
            PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
            ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);
            
            // Each group is processed once, on the first of its instances seen on this node.
            if (groupsHere.add(applGroup))
            {
                // Compute utility for every application on this node. We
                // have prepared a sorted set of applications in this group,
                // then used the sort order to recurse through and compute.
                recalculateForAllInstsInGroup(blci, applGroup);
            }
        }
    }
    

    /**
     * Iterate through all the instances of this group, and get the instance's
     * utility value according to the {@link ApplGroup} comparator.
     * 
     * @param _blci         BLCI
     * @param applGroup     application group
     */
    private void recalculateForAllInstsInGroup(
            CntrInstance _blci, ApplGroupWrapper applGroup)
    {        
        PrimName<PrimGrup> applGroupName = applGroup.getName();
        // Order numbers continue across groups, so every entry added for this node gets a
        // distinct, increasing number.
        int instanceOrder = unpinnedInstances.size();
        
        // Resets the group's removal bookkeeping before considerRemovingInstance is called for
        // this node.
        applGroup.resetInstanceRemoveSupport();
        
        // For now, we take all the applications on this node and
        // sort them by how much load they have in the system.
        /// Using the inverse comparator here (so higher load is
        /// lower) will retain the n-1 lowest load instances. With
        /// the normal comparator, the n-1 highest are kept.
        TreeSet<Appl> orderedApplList =
            VSPGenericsHelpers.newTreeSet(Collections.reverseOrder(applGroup.getComparator()));
        
        for (Appl appl: map.getApplsAboveCntrInst(_blci))
        {
            if (appl.getApplGroupName().equals(applGroupName))
            {
                orderedApplList.add(appl);
            }
        }
        
        // For each application, find all of the instances on this node.
        // They require a bit of extra effort to sort; the reason is that
        // while we want the application with the highest load in the system
        // first, that's not necessarily true of the instances. If we did
        // not take the sort order into account, the first instance keys
        // would be removed.
        for (Appl appl : orderedApplList)
        {
            // Index into the pinning thresholds.
            int applID = appl.getName().getTypeIndex();
            
            // For each application, sort the instances by load, but
            // in this case we sort them so the least loaded instances
            // are last.
            TreeSet<ApplInstance> insts = 
                VSPGenericsHelpers.newTreeSet(new CompareApplInstDemand(
                    map.getExtantDemands().getDrivingLDdemand()));
            
            insts.addAll(map.getApplInstsAboveCntrInst(_blci, appl));

            // We need to repeat the loop to get the utility: we need
            // to call considerRemovingInstance in order, from highest to 
            // lowest load instance.
            for (ApplInstance instHere: insts)
            {
                float LDloadOnThisInstance = instHere.getDemand(map.getExtantDemands().getDrivingLDdemand());
                
                // We store utility with every instance because we will really
                // be recalculating utility for each instance in sequence.
                // However in pick phase we will take utility only for the 
                // one instance on which we wish to terminate.
                if ( (LDloadOnThisInstance < pinningThresholds[applID]) &&
                     (!instHere.isPinned()) )
                {
                    CompareMeLDdemandUtilityDescending cm = 
                        new CompareMeLDdemandUtilityDescending(instHere, applGroupName, applGroup.considerRemovingInstance(instHere), instanceOrder);
                    instanceOrder++;
                    unpinnedInstances.add(cm);
                }
            }
        }
    }

    
    public List<ApplInstance> getUnpinnedInstancesList()
    {
        List<ApplInstance> retVal = VSPGenericsHelpers.newArrayList();
        // Returns a new list in the order of the unpinned set. Changing the list does not change
        // the pinner.
        for (CompareMeAbstract cma: unpinnedInstances)
        {
            retVal.add(cma.inst);
        }
        return(retVal);
    }
    
    
    public boolean isAnythingUnpinned()
    {
        return(!unpinnedInstances.isEmpty());
    }
    
    
    @Override
    public GroupUtility getUtilityOfStopping(ApplInstance inst)
    {
        GroupUtility retVal = null;
        // Returns null if no node is set, if inst's bottom-level container name differs from the
        // current node's bottom-level container name, or if inst is not in the unpinned set.
        if (null != cntrInst)
        {
            PrimInstName<PrimCntr> instCntrInst = map.getBottomCntrInstance(inst.getInstName());
            if (blci.getInstName().equals(instCntrInst))
            {
                for (CompareMeAbstract cma: unpinnedInstances)
                {
                    if (cma.inst.equals(inst))
                    {
                        // Every entry here is created as CompareMeLDdemandUtilityDescending, so
                        // the cast holds.
                        CompareMeLDdemandUtilityDescending cmu = (CompareMeLDdemandUtilityDescending)cma;
                        retVal = cmu.utility;
                    }
                }
                return(retVal);
            }
        }
        return(retVal);
    }
}
