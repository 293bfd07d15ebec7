package com.ibm.ws.xd.container.state.config;

import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The DynamicClusterMemberSensor reads the members of a dynamic cluster from
 * the cell configuration.
 */
public class DynamicClusterMemberSensor {

    /**
     * @return the members of the dynamic cluster; empty for an unknown cluster
     */
    public static List getDynamicClusterMembers(String clusterName) {
        DynamicCluster dc = DynamicClusterSensor.getDynamicCluster(clusterName);
        return (dc == null) ? new ArrayList() : new ArrayList(dc.getMembers());
    }

    /**
     * @return the nodes that hold members of the dynamic cluster, each once
     */
    public static String[] getNodeNames(String clusterName) {
        Set nodes = new LinkedHashSet();
        for (Iterator i = getDynamicClusterMembers(clusterName).iterator(); i.hasNext();)
            nodes.add(((ClusterMember) i.next()).getNodeName());
        return (String[]) nodes.toArray(new String[nodes.size()]);
    }
}
