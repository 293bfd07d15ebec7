/*
 * Read-only view of the machine data a policy receives, plus a verbose text form.
 */
package com.ibm.amp.policy;

import java.util.Collection;

public interface AmpPolicyInput {

    public Collection<AmpPolicyMachineData> getMachineData();

    public String toVerboseString();
}
