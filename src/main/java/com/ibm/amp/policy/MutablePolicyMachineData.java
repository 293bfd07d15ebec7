/*
 * Mutable holder for one machine's policy facts. Every getter has a matching setter, and
 * toVerboseString prints all six fields on a single line. Callers fill it through the setters and
 * add it to MutablePolicyInput, which reads the machine id only once, when the object is added.
 */
package com.ibm.amp.policy;

import com.ibm.amp.AmpPowerData;

public class MutablePolicyMachineData implements AmpPolicyMachineData {

    private String machineId;
    private AmpPowerData.PowerState nominalPowerState;
    private int powerOnCount;
    private long powerOnTimestamp;
    private boolean assigned;
    private boolean pinned;

    public MutablePolicyMachineData(String machineId) {
        super();
        this.machineId = machineId;
        // Until a state is set, getNominalPowerState returns null and toVerboseString prints
        // nominalPowerState=null.
        this.nominalPowerState = null;
        this.powerOnCount = 0;
        this.powerOnTimestamp = 0;
        // pinned is not assigned here; as a boolean field it still starts false.
        this.assigned = false;
    }

    public String getMachineId() {
        return machineId;
    }

    /**
     * If this object is already in a MutablePolicyInput, the map keeps the old id as its key, so a
     * later entry that has the new id will not replace this one.
     */
    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public AmpPowerData.PowerState getNominalPowerState() {
        return nominalPowerState;
    }

    public void setNominalPowerState(AmpPowerData.PowerState powerState) {
        this.nominalPowerState = powerState;
    }

    public int getPowerOnCount() {
        return powerOnCount;
    }

    public void setPowerOnCount(int powerOnCount) {
        this.powerOnCount = powerOnCount;
    }

    public long getPowerOnTimestamp() {
        return powerOnTimestamp;
    }

    public void setPowerOnTimestamp(long powerOnTimestamp) {
        this.powerOnTimestamp = powerOnTimestamp;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String toVerboseString() {
    	StringBuilder sbuf = new StringBuilder();
    	// For new MutablePolicyMachineData("m1") with no setters called, the result is
    	// "{MutablePolicyMachineData machineId=m1 nominalPowerState=null powerOnCount=0
    	// powerOnTimestamp=0 assigned=false pinned=false}".
    	sbuf.append("{");
        sbuf.append(this.getClass().getSimpleName());
        sbuf.append(" machineId=");
        sbuf.append(machineId);
        sbuf.append(" nominalPowerState=");
        sbuf.append(nominalPowerState);
        sbuf.append(" powerOnCount=");
        sbuf.append(powerOnCount);
        sbuf.append(" powerOnTimestamp=");
        sbuf.append(powerOnTimestamp);
        sbuf.append(" assigned=");
        sbuf.append(assigned);
        sbuf.append(" pinned=");
        sbuf.append(pinned);
        sbuf.append("}");
        return sbuf.toString();
    }
}
