package com.ibm.apc.brain.pinning;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;

/**
 * All pinner constructors are package-private, so outside this package these methods are the only
 * way to get a Pinning.
 */
public class PinningFactory 
{
    /**
     * Pin those above the app load threshold.
     */
    public static Pinning createNonIdlePinner(PlaceMapWrapper map)
    {
        return(new PinningNonIdleWithUtility(map));
    }
    
    
    /**
     * Pin everything; e.g., new symmetric placement.
     */
    public static Pinning createEverythingPinner(PlaceMapWrapper map)
    {
        return(new PinningEverything(map));
    }
    
    
    /**
     * Pin nothing; e.g., new nonsymmetric placement.
     */
    public static Pinning createNothingPinner(PlaceMapWrapper map)
    {
        return(new PinningNothingWithUtility(map));
    }
}
