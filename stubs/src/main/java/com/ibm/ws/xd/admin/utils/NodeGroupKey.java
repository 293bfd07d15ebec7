// Stand-in for the application server's node group key (com.ibm.ws.xd.admin.utils), which cannot be
// had: a value object naming a node group within a cell.
package com.ibm.ws.xd.admin.utils;

public class NodeGroupKey {
    private final CellKey cellKey;
    private final String nodeGroupName;

    public NodeGroupKey(CellKey cellKey, String nodeGroupName) {
        this.cellKey = cellKey;
        this.nodeGroupName = nodeGroupName;
    }

    public String getNodeGroupName() {
        return nodeGroupName;
    }

    public boolean equals(Object o) {
        return o instanceof NodeGroupKey && ((NodeGroupKey) o).cellKey.equals(cellKey)
                && ((NodeGroupKey) o).nodeGroupName.equals(nodeGroupName);
    }

    public int hashCode() {
        return cellKey.hashCode() * 31 + nodeGroupName.hashCode();
    }

    public String toString() {
        return cellKey + "/" + nodeGroupName;
    }
}
