// Stand-in for a cluster member of the application server's configuration model
// (com.ibm.websphere.models.config.topology.cluster), which cannot be had: a server on a node.
package com.ibm.websphere.models.config.topology.cluster;

public class ClusterMember {
    private final String nodeName;
    private final String memberName;

    public ClusterMember(String nodeName, String memberName) {
        this.nodeName = nodeName;
        this.memberName = memberName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getMemberName() {
        return memberName;
    }

    public String toString() {
        return nodeName + "/" + memberName;
    }
}
