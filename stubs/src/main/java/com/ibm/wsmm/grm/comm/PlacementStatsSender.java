// Stand-in for the workload manager's placement statistics sender (com.ibm.wsmm.grm.comm), which cannot be had.
package com.ibm.wsmm.grm.comm;

public interface PlacementStatsSender {
    void sendPlacementStats(PlacementStatsMessage msg);
}
