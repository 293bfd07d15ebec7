// Stand-in for a dynamic cluster of the application server's configuration model
// (com.ibm.websphere.models.config.dynamiccluster), which cannot be had: its name, the node group its
// membership policy draws on, its custom properties and its members.
package com.ibm.websphere.models.config.dynamiccluster;

import com.ibm.websphere.models.config.properties.Property;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DynamicCluster {
    private final String name;
    private final String nodeGroupName;
    private final List<Property> properties = new CopyOnWriteArrayList<Property>();
    private final List<ClusterMember> members = new CopyOnWriteArrayList<ClusterMember>();

    public DynamicCluster(String name, String nodeGroupName) {
        this.name = name;
        this.nodeGroupName = nodeGroupName;
    }

    public String getName() {
        return name;
    }

    public String getNodeGroupName() {
        return nodeGroupName;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public List<ClusterMember> getMembers() {
        return members;
    }
}
