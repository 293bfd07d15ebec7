// Stand-in for the application server's node key (com.ibm.ws.xd.admin.utils), which cannot be had:
// a value object naming a node within a cell.
package com.ibm.ws.xd.admin.utils;

public class NodeKey {
    private final CellKey cellKey;
    private final String nodeName;

    public NodeKey(CellKey cellKey, String nodeName) {
        this.cellKey = cellKey;
        this.nodeName = nodeName;
    }

    public CellKey getCellKey() {
        return cellKey;
    }

    public String getNodeName() {
        return nodeName;
    }

    /** True when the server runs on this node. */
    public boolean isMyServer(ServerKey serverKey) {
        return cellKey.getCellName().equals(serverKey.getCellName()) && nodeName.equals(serverKey.getNodeName());
    }

    public boolean equals(Object o) {
        return o instanceof NodeKey && ((NodeKey) o).cellKey.equals(cellKey) && ((NodeKey) o).nodeName.equals(nodeName);
    }

    public int hashCode() {
        return cellKey.hashCode() * 31 + nodeName.hashCode();
    }

    public String toString() {
        return cellKey + "/" + nodeName;
    }
}
