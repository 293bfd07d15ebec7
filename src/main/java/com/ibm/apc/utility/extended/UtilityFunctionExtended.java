package com.ibm.apc.utility.extended;

import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * A utility function that embeds another one and carries on beyond it, so that an application
 * keeps wanting allocation past the point where its own function stops.
 */
public interface UtilityFunctionExtended extends UtilityFunction {

    /**
     * @return the utility function this one extends
     */
    public UtilityFunction getEmbeddedUtility();
}
