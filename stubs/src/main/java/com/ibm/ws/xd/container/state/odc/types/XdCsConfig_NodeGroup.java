// Stand-in for the application server's node group view (com.ibm.ws.xd.container.state.odc.types),
// which cannot be had: the member nodes of one node group of the stand-in cell.
package com.ibm.ws.xd.container.state.odc.types;

import com.ibm.ws.xd.admin.utils.NodeGroupKey;
import com.ibm.ws.xd.admin.utils.NodeKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class XdCsConfig_NodeGroup {
    private final NodeGroupKey nodeGroupKey;
    private final Collection<NodeKey> members = new LinkedHashSet<NodeKey>();

    public XdCsConfig_NodeGroup(NodeGroupKey nodeGroupKey) {
        this.nodeGroupKey = nodeGroupKey;
    }

    public NodeGroupKey getNodeGroupKey() {
        return nodeGroupKey;
    }

    public synchronized Collection<NodeKey> getNodeGroupMembers() {
        return new ArrayList<NodeKey>(members);
    }

    public synchronized boolean addMember(NodeKey key) {
        return members.add(key);
    }

    public synchronized boolean removeMember(NodeKey key) {
        return members.remove(key);
    }
}
