package com.ibm.apc.controller.constraintprovider;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.token.VSPToken;

/**
 * A constraint provider that says how well a virtual machine can share a physical machine with another.
 */
public interface APCVVCollocationConstraintProvider extends APCConstraintProvider {

    /**
     * @param vm the virtual machine
     * @param other the virtual machine (or application) already on the physical machine
     * @param vmState the state of the virtual machine
     * @return how well vm can run beside other; exactly 0.0f forbids it
     */
    public float canVMxCollocateOnPMWithVMy(VSPToken token, VSPPolyonymous<String> vm,
                                            VSPPolyonymous<String> other, APCThingState vmState);
}
