// Stand-in for a member node of the SON overlay (com.ibm.son.mesh), which cannot be had:
// where a member listens, when it booted and the property its application attached.
package com.ibm.son.mesh;

import java.io.Serializable;

public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] ip;
    public int tcpPort;
    public long bootTime;
    private final AppLevelNodeProperty nodeProperty;

    public Node(byte[] ip, int tcpPort, long bootTime, AppLevelNodeProperty nodeProperty) {
        this.ip = ip;
        this.tcpPort = tcpPort;
        this.bootTime = bootTime;
        this.nodeProperty = nodeProperty;
    }

    public AppLevelNodeProperty getNodeProperty() {
        return nodeProperty;
    }

    public String toString() {
        return "Node[" + tcpPort + "@" + bootTime + " " + nodeProperty + "]";
    }
}
