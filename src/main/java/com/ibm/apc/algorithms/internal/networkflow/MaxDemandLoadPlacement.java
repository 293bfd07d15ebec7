/*
 * Places load-dependent demand onto capacities as a max flow: source 0 feeds each demand node 1..D
 * with its demand, demand node i links to capacity node D+1+j wherever placement[i][j] > 0, and
 * each capacity node drains into the sink with its capacity. The returned D×C matrix holds the
 * flow between each demand node and capacity node.
 */
package com.ibm.apc.algorithms.internal.networkflow;

public class MaxDemandLoadPlacement {

    /**
     * Every limit is Float.MAX_VALUE, so each link capacity falls back to
     * loadDependentCapacity[j].
     */
    public static float[][] solve(float[] loadDependentDemand, float[] loadDependentCapacity, int[][] placement) {

        float[][] thicknessLimits = new float[loadDependentDemand.length][loadDependentCapacity.length];
        for (int i = 0; i < thicknessLimits.length; i++) {
            for (int j = 0; j < thicknessLimits[i].length; j++) {
                thicknessLimits[i][j] = Float.MAX_VALUE;
            }
        }
        return solve(loadDependentDemand, loadDependentCapacity, thicknessLimits, placement);
    }

    public static float[][] solve(float[] loadDependentDemand, float[] loadDependentCapacity, float[][] thicknessLimits, int[][] placement) {

        // For D = 2 and C = 3 there are 7 nodes: demand nodes 1–2, capacity nodes 3–5, sink 6.
        int noNodes = loadDependentCapacity.length + loadDependentDemand.length + 2;

        BipartiteMaxFlowNetwork n = new BipartiteMaxFlowNetwork(noNodes);
        for (int i = 0; i < loadDependentDemand.length; i++) {
            n.addEdge(0, i + 1, loadDependentDemand[i], 0);
        }
        for (int i = 0; i < loadDependentDemand.length; i++) {
            for (int j = 0; j < loadDependentCapacity.length; j++) {
                if (placement[i][j] > 0) {
                    // The link takes the smaller of the capacity and the limit scaled by the
                    // placement count, e.g. capacity 10, limit 3, count 2 gives 6; all costs are
                    // 0.
                    n.addEdge(i + 1, j + loadDependentDemand.length + 1, Math.min(loadDependentCapacity[j], thicknessLimits[i][j] * placement[i][j]), 0);
                }
            }
        }
        for (int j = 0; j < loadDependentCapacity.length; j++) {
            n.addEdge(j + loadDependentDemand.length + 1, noNodes - 1, loadDependentCapacity[j], 0);
        }

        n.preflow_push();
        //encode the solution into the format of the existing placer code.
        float[][] ldPlmt = new float[loadDependentDemand.length][loadDependentCapacity.length];
        for (int i = 0; i < ldPlmt.length; i++) {
            for (int j = 0; j < ldPlmt[i].length; j++) {
                ldPlmt[i][j] = n.getFlow(i + 1, j + loadDependentDemand.length + 1);
            }
        }
        return ldPlmt;
    }
}
