// Stand-in for the deployment manager's P2P bridge monitor (com.ibm.ws.p2p), which cannot be had:
// watches the bridged cells of the overlay configuration; here it only keeps that list.
package com.ibm.ws.p2p;

import java.util.ArrayList;
import java.util.List;

public class P2PBridgeMonitor {
    private final List<String> bridgedCells;

    public P2PBridgeMonitor(P2POverlayConfig config) {
        this.bridgedCells = new ArrayList<String>(config.getBridgedCellList());
    }

}
