// Stand-in for the server's cluster service factory (com.ibm.wsspi.cluster), which cannot be had.
package com.ibm.wsspi.cluster;

public class ClusterServiceFactory {
    private static final ClusterService service = new ClusterService();

    public static ClusterService getClusterService() {
        return service;
    }
}
