package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

import java.util.List;

/**
 * This interface is for figuring out, for a given candidate bottom-level CI,
 * what CIs below it are not pinned and thus should be considered for 
 * reclamation.
 *
 */
public interface Pinning
{
    /**
     * Call thisIsYourNode so that stuff can be calculated which is the same 
     * for all utility computations which will be done in this node. 
     */
    void                 thisIsYourNode(CntrInstance newBLCI);
    
    /**
     * Get the unpinned instances, with the understanding that these unpinned
     * instances are available for reclamation. Instances which are NOT in this
     * list are pinned.
     */
    public List<ApplInstance>   getUnpinnedInstancesList();

    /**
     * True exactly when the node set by thisIsYourNode has at least one unpinned instance. A
     * caller can use it to skip building the list when nothing can be reclaimed.
     */
    public boolean isAnythingUnpinned();
    
    /**
     * Supply a single node. This node must have been set by invoking 
     * {@link #thisIsYourNode(CntrInstance)} first.
     */
    public GroupUtility getUtilityOfStopping(ApplInstance inst);
}
