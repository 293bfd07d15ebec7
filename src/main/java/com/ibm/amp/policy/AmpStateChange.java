/*
 * One requested change: a machine id and the power state that machine should move to.
 */
package com.ibm.amp.policy;

import com.ibm.amp.AmpPowerData;

public interface AmpStateChange {

    public String getMachineId();

    public AmpPowerData.PowerState getTargetState();
}
