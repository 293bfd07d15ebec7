package com.ibm.apc.controller.constraintprovider;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.token.VSPToken;

/**
 * A constraint provider that says how well a virtual machine can run on a physical machine.
 */
public interface APCVVAllocationConstraintProvider extends APCConstraintProvider {

    /**
     * @param vm the virtual machine
     * @param pm the physical machine it would run above
     * @param vmState the state of the virtual machine
     * @return how well vm can run above pm; exactly 0.0f forbids it
     */
    public float canVMxRunAboveY(VSPToken token, VSPPolyonymous<String> vm, VSPPolyonymous<String> pm,
                                 APCThingState vmState);
}
