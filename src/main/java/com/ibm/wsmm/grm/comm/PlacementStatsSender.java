package com.ibm.wsmm.grm.comm;

/**
 * Sends placement statistics messages.
 */
public interface PlacementStatsSender {
    void sendPlacementStats(PlacementStatsMessage msg);
}
