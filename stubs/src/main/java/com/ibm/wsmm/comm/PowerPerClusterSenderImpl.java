// Stand-in for the workload manager's power-per-cluster sender (com.ibm.wsmm.comm), which cannot be had: puts
// the messages on the in-process bus (WsmmBus) under the configured cell.
package com.ibm.wsmm.comm;

import com.ibm.wsmm.common.WsmmConfigBase;

public class PowerPerClusterSenderImpl {
    private final WsmmConfigBase cfg;

    public PowerPerClusterSenderImpl(WsmmConfigBase cfg) {
        this.cfg = cfg;
    }

    public void sendPowerPerCluster(PowerPerClusterMessage msg) {
        WsmmBus.send(cfg.getCellName(), msg);
    }
}
