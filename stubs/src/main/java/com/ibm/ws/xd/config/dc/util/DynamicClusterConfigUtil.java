// Stand-in for the XD dynamic cluster configuration utilities (com.ibm.ws.xd.config.dc.util), which cannot
// be had: reads the dynamic clusters of the cell configuration.
package com.ibm.ws.xd.config.dc.util;

import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.xd.config.CellConfiguration;

public class DynamicClusterConfigUtil {
    /** The dynamic cluster the server is a member of, or null for a server in none. */
    public static String getClusterForServer(String nodeName, String serverName) {
        for (DynamicCluster dc : CellConfiguration.getDynamicClusters()) {
            for (ClusterMember m : dc.getMembers()) {
                if (m.getNodeName().equals(nodeName) && m.getMemberName().equals(serverName)) {
                    return dc.getName();
                }
            }
        }
        return null;
    }
}
