// Stand-in for the server's cluster management service (com.ibm.wsspi.cluster), which cannot be had: the
// routing weight wanted for each member of a cluster (a member never set has weight 2).
package com.ibm.wsspi.cluster;

import java.util.HashMap;
import java.util.Map;

public class ClusterManagement {
    private final Map<Identity, Integer> weights = new HashMap<Identity, Integer>();

    public synchronized void setDesiredWeight(Identity cluster, Identity member, int weight) {
        if (weight < 0) {
            throw new IllegalArgumentException("negative weight " + weight + " for " + member);
        }
        weights.put(member, weight);
    }

    public synchronized int getDesiredWeight(Identity cluster, Identity member) {
        Integer w = weights.get(member);
        return w == null ? 2 : w;
    }
}
