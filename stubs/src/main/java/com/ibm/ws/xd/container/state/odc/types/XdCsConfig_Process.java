// Stand-in for the application server's process view (com.ibm.ws.xd.container.state.odc.types), which
// cannot be had: one server of the stand-in cell with its type, run state, maintenance mode and heap.
package com.ibm.ws.xd.container.state.odc.types;

import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;

public class XdCsConfig_Process {
    /** Run states in the order of their int codes (STARTED is 1). */
    private static final String[] STATES = { "STOPPED", "STARTED", "STARTING", "STOPPING", "UNKNOWN" };

    private final CellKey cellKey;
    private final ServerKey serverKey;
    private final ClusterKey clusterKey;
    private final String serverType;
    private final float maxHeapSizeMegabytes;
    private String state = "STOPPED";
    private boolean maintenanceMode;

    public XdCsConfig_Process(CellKey cellKey, ServerKey serverKey, ClusterKey clusterKey, String serverType,
            float maxHeapSizeMegabytes) {
        this.cellKey = cellKey;
        this.serverKey = serverKey;
        this.clusterKey = clusterKey;
        this.serverType = serverType;
        this.maxHeapSizeMegabytes = maxHeapSizeMegabytes;
    }

    /** The int code of a state name; unknown names give the code of UNKNOWN. */
    public static int convertState(String state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i].equalsIgnoreCase(state)) {
                return i;
            }
        }
        return STATES.length - 1;
    }

    public CellKey getCellKey() {
        return cellKey;
    }

    public ServerKey getServerKey() {
        return serverKey;
    }

    /** The cluster the server belongs to, null for a stand-alone server. */
    public ClusterKey getClusterKey() {
        return clusterKey;
    }

    public String getServerType() {
        return serverType;
    }

    public float getMaxHeapSizeMegabytes() {
        return maxHeapSizeMegabytes;
    }

    public synchronized String getStateString() {
        return state;
    }

    public synchronized int getStateInt() {
        return convertState(state);
    }

    public synchronized boolean isMaintenanceMode() {
        return maintenanceMode;
    }

    public synchronized void setState(String state) {
        this.state = state;
    }

    public synchronized void setMaintenanceMode(boolean maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }
}
