package com.ibm.apc.power.value;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;

/**
 * Maps the utility an application reaches to the value it is worth, so that performance can be
 * traded against the cost of power.
 */
public interface ValueFunction extends Serializable, VSPDeepCopyable<ValueFunction> {

    /**
     * @return the value of reaching utility u with the given utility function
     */
    public float getValue(UtilityFunction utF, float u);

    /**
     * @return the derivative of the value at utility u, as the allocation behind u changes
     */
    public float getAllocationDerivative(UtilityFunction utF, float u);

    /**
     * @return the utility at which the given value is reached (the inverse of getValue)
     */
    public float getUtility(UtilityFunction utF, float value);
}
