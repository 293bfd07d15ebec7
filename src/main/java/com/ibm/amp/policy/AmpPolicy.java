/*
 * Defines a policy that turns an input snapshot of machine data into requested power state
 * changes.
 */
package com.ibm.amp.policy;

public interface AmpPolicy {

    public AmpPolicyOutput computeStateChanges(AmpPolicyInput input);
}
