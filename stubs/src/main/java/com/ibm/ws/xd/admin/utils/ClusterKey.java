// Stand-in for the application server's cluster key (com.ibm.ws.xd.admin.utils), which cannot be had:
// a value object naming a cluster within a cell.
package com.ibm.ws.xd.admin.utils;

public class ClusterKey {
    private final CellKey cellKey;
    private final String clusterName;

    public ClusterKey(CellKey cellKey, String clusterName) {
        this.cellKey = cellKey;
        this.clusterName = clusterName;
    }

    public CellKey getCellKey() {
        return cellKey;
    }

    public String getClusterName() {
        return clusterName;
    }

    public boolean equals(Object o) {
        return o instanceof ClusterKey && ((ClusterKey) o).cellKey.equals(cellKey)
                && ((ClusterKey) o).clusterName.equals(clusterName);
    }

    public int hashCode() {
        return cellKey.hashCode() * 31 + clusterName.hashCode();
    }

    public String toString() {
        return cellKey + "/" + clusterName;
    }
}
