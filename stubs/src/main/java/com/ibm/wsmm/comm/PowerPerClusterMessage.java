// Stand-in for the workload manager's power-per-cluster message (com.ibm.wsmm.comm), which cannot be had:
// the power the placement gives each cluster of a cell.
package com.ibm.wsmm.comm;

import java.io.Serializable;
import java.util.Arrays;

public class PowerPerClusterMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public final String cellName;
    public final String[] clusterNames;
    public final float[] power;

    public PowerPerClusterMessage(String cellName, String[] clusterNames, float[] power) {
        this.cellName = cellName;
        this.clusterNames = clusterNames;
        this.power = power;
    }

    public String toString() {
        return "PowerPerCluster cell=" + cellName + " clusters=" + Arrays.toString(clusterNames) + " power="
                + Arrays.toString(power);
    }
}
