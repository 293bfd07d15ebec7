// Stand-in for the server's cluster management factory (com.ibm.wsspi.cluster), which cannot be had.
package com.ibm.wsspi.cluster;

public class ClusterManagementFactory {
    private static final ClusterManagement management = new ClusterManagement();

    public static ClusterManagement getClusterManagement() {
        return management;
    }
}
