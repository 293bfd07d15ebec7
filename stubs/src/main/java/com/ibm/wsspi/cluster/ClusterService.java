// Stand-in for the server's cluster service (com.ibm.wsspi.cluster), which cannot be had: identities of the
// cell's dynamic clusters and of their members, from the cell configuration.
package com.ibm.wsspi.cluster;

import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.xd.config.CellConfiguration;

import java.util.HashMap;
import java.util.Map;

public class ClusterService {
    public Identity getIdentity(Map properties) {
        return new Identity(properties);
    }

    /** The members of the cluster the identity names; none when there is no such cluster. */
    public Identity[] getMemberIdentities(Identity cluster) {
        DynamicCluster dc = CellConfiguration.getDynamicCluster((String) cluster.getProperties().get("CLUSTERNAME"));
        if (dc == null) {
            return new Identity[0];
        }
        Identity[] members = new Identity[dc.getMembers().size()];
        for (int i = 0; i < members.length; i++) {
            ClusterMember m = dc.getMembers().get(i);
            Map<String, String> props = new HashMap<String, String>(cluster.getProperties());
            props.put("NODENAME", m.getNodeName());
            props.put("MEMBERNAME", m.getMemberName());
            members[i] = new Identity(props);
        }
        return members;
    }
}
