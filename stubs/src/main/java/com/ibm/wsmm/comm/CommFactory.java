// Stand-in for the workload manager's communication factory (com.ibm.wsmm.comm), which cannot be had: senders
// that put placement statistics on the in-process bus (WsmmBus) under the configured cell.
package com.ibm.wsmm.comm;

import com.ibm.wsmm.common.WsmmConfigBase;
import com.ibm.wsmm.grm.comm.PlacementStatsMessage;
import com.ibm.wsmm.grm.comm.PlacementStatsSender;

public class CommFactory {
    public static PlacementStatsSender getPlacementStatsSender(final WsmmConfigBase cfg) {
        return new PlacementStatsSender() {
            public void sendPlacementStats(PlacementStatsMessage msg) {
                WsmmBus.send(cfg.getCellName(), msg);
            }
        };
    }
}
