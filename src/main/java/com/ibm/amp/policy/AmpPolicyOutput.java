/*
 * Read-only result of a policy: an ordered list of state changes, plus a verbose text form.
 */
package com.ibm.amp.policy;

import java.util.List;

public interface AmpPolicyOutput {

    public List<AmpStateChange> getStateChanges();

    public String toVerboseString();
}
