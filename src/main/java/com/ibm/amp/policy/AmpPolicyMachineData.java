/*
 * Read-only facts a policy uses about one machine: its id, nominal power state, power-on timestamp
 * and count, and its assigned and pinned flags.
 */
package com.ibm.amp.policy;

import com.ibm.amp.AmpPowerData;

public interface AmpPolicyMachineData {

    public String getMachineId();

    public AmpPowerData.PowerState getNominalPowerState();

    public long getPowerOnTimestamp();

    public int getPowerOnCount();

    public boolean isAssigned();

    public boolean isPinned();

    public String toVerboseString();
}
