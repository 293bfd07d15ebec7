package com.ibm.apc.brain.entitlements;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPFilter;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;

/***********************************************************************************************************************
 * Usual helpers for manipulating EntitlementObservers
 * 
 */
public class EntitlementHelper
{
    //
    // --------------------------------------------------------------------------------------------------- Constructors
    //
    
    /*****************************************************
     * Constructor
     * 
     */
    private EntitlementHelper()
    //*****************************************************
    {
        // Nothing explicit to do here
    }; // End of the constructor
    
    //
    // ------------------------------------------------------------------------------------------------ Public methods
    //
    
    public static Collection<BoEID> getActionableBoEsOver(EntitlementObserver eo, PlaceMap map)
    {
        // Only BoEs that appear as keys of getBoEsOver, exist in the map, and have an enforcement
        // mode that takes actions are kept. BoEs the map does not know are dropped.
        Collection<BoEID> beneficial = VSPGenericsHelpers.newCollectionFilter(
            eo.getBoEsOver().keySet(),
            new VSPFilter<BoEID>()
            {
                public boolean test(BoEID q) 
                {
                    // The map parameter is captured by the anonymous filter, so it must not be
                    // reassigned in this method.
                    BucketOfEntitlements boe = map.getBoE(q);
                    return (null != boe) && (boe.getEnforcementMode().takeActionsBasedOnBoE());
                }; // End of the method test
            }
        );

        return beneficial;
    }; // End of the method
    
} // End of the class EntitlementHelper
