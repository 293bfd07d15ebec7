// Stand-in for the application server's P2P overlay configuration (com.ibm.ws.p2p), which cannot be had:
// the settings one process joins the overlay with.
package com.ibm.ws.p2p;

import java.util.List;

public class P2POverlayConfig {
    private final String processNameOverride;
    private final List<String> bootHelperList;
    private final List<String> bridgedCellList;
    private final int msgArrivalTimeout;
    private final boolean dmgr;

    public P2POverlayConfig(String processNameOverride, List<String> bootHelperList, List<String> bridgedCellList,
                            int msgArrivalTimeout, boolean dmgr) {
        this.processNameOverride = processNameOverride;
        this.bootHelperList = bootHelperList;
        this.bridgedCellList = bridgedCellList;
        this.msgArrivalTimeout = msgArrivalTimeout;
        this.dmgr = dmgr;
    }

    /** The member name to use instead of cell\node\server, or null. */
    public String getProcessNameOverride() {
        return processNameOverride;
    }

    /** host:port of the members a new peer asks to join. */
    public List<String> getBootHelperList() {
        return bootHelperList;
    }

    /** Other cells whose members are of interest. */
    public List<String> getBridgedCellList() {
        return bridgedCellList;
    }

    public int getP2PMsgArrivalTimeout() {
        return msgArrivalTimeout;
    }

    public boolean isDmgr() {
        return dmgr;
    }
}
