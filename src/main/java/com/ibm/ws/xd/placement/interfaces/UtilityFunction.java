package com.ibm.ws.xd.placement.interfaces;

import java.io.Serializable;

/**
 * How useful an allocation of the load-dependent demand (CPU) is to an application, and the
 * inverse: what allocation gives a wanted utility.
 */
public interface UtilityFunction extends Serializable {

    /**
     * The utility reached with the given allocation.
     */
    public float getUtility(float allocation);

    /**
     * The allocation needed to reach the given utility.
     */
    public float getAllocation(float utility);

    /**
     * The allocation beyond which utility no longer grows.
     */
    public float getMaxAllocation();

    /**
     * The slope of getAllocation at the given utility.
     */
    public float getAllocationDerivative(float utility);

    public float getDemandFactor();

    /**
     * A longer description than toString, with all parameters.
     */
    public String verboseToString();
}
