/*
 * Implements Pinning so that every instance counts as pinned: the unpinned list is always empty,
 * nothing is reported as unpinned, and setting a node keeps no state, so callers need no
 * particular call order.
 */
package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.GroupUtilityImpl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

import java.util.Collections;
import java.util.List;

public class PinningEverything implements Pinning
{
    // Invariants from construction time.
    private final PlaceMapWrapper                map;

    PinningEverything(
            PlaceMapWrapper map)
    {
        this.map = map;
    }


    public List<ApplInstance> getUnpinnedInstancesList()
    {
        return(Collections.<ApplInstance>emptyList());
    }

    
    public boolean isAnythingUnpinned()
    {
        return(false);
    }

    
    public void thisIsYourNode(CntrInstance cntrInst)
    {
        return;
    }

    
    public GroupUtility getUtilityOfStopping(ApplInstance inst)
    {
        GroupUtility ut = new GroupUtilityImpl();
        // Negative infinity marks stopping any instance as worthless, and this holds whether or
        // not a node was set first.
        ut.setApplUtility(inst.getPrimName(), Float.NEGATIVE_INFINITY);
        return(ut);
    }
}
