/*
 * Mutable pair of a machine id and a target power state that implements AmpStateChange. Its
 * toString is what MutablePolicyOutput.toVerboseString prints for each change.
 */
package com.ibm.amp.policy;

import com.ibm.amp.AmpPowerData;

public class MutableStateChange implements AmpStateChange {

    private String machineId;
    private AmpPowerData.PowerState targetState;

    /**
     * Neither argument is checked, so null is stored as given and printed as "null" by toString.
     */
    public MutableStateChange(String machineId, AmpPowerData.PowerState targetState) {
        super();
        this.machineId = machineId;
        this.targetState = targetState;
    }

    public String getMachineId() {
        return machineId;
    }

    /**
     * Changing the id after this change has been added to a MutablePolicyOutput also changes what
     * that output lists, because the output stores this same object.
     */
    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public AmpPowerData.PowerState getTargetState() {
        return targetState;
    }

    public void setTargetState(AmpPowerData.PowerState targetState) {
        this.targetState = targetState;
    }

    @Override
    public String toString() {
        // For machine id "m1" with a null target state, the result is "{MutableStateChange
        // machineId=m1 targetState=null}"; a non-null state prints through its own toString.
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("{");
        sbuf.append(this.getClass().getSimpleName());
        sbuf.append(" machineId=");
        sbuf.append(machineId);
        sbuf.append(" targetState=");
        sbuf.append(targetState);
        sbuf.append("}");
        return sbuf.toString();
    }
}
