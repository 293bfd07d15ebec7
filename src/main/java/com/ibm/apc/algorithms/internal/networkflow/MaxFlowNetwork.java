/*
 * Computes a maximum flow over float capacities by push-relabel, with node 0 as source and the
 * last node as sink. preflow_push first calls preprocess, which labels nodes by distance to the
 * sink and saturates the source's edges, then repeatedly takes the front active node and either
 * pushes along an admissible edge or relabels it. Residual capacities sit in a dense matrix, while
 * outboundEdges and inboundEdges list only edges with positive residual, and pushFlow keeps both
 * in step. Flow on an edge is read back from the reverse residual.
 */
package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.LinkedList;
import java.util.Vector;

public class MaxFlowNetwork extends FlowNetwork {

    float[] excess;
    /**
     * Distance labels; Integer.MAX_VALUE marks a node with no known path to the sink.
     */
    int[] distance;
    float[][] residuals;
    /**
     * Queue of nodes with positive excess, never the source or sink; processed front first.
     */
    LinkedList<Integer> activeNodes = VSPGenericsHelpers.newLinkedList();
    int sourceId = -1;
    int sinkId = -1;

    public MaxFlowNetwork(int noNodes) throws NetworkFlowException {
        super(noNodes);

        excess = new float[noNodes];
        distance = new int[noNodes];
        residuals = new float[noNodes][noNodes];
        sourceId = 0;
        sinkId = noNodes - 1;
    }

    @Override
    public void addEdge(int i, int j,
            float capacity, float cost) {
        super.addEdge(i,j,capacity,cost);
        // An edge's residual starts at its full capacity.
        residuals[i][j] = capacities[i][j];
    }

    String getActiveNodeNames() {
        StringBuilder sb = new StringBuilder();
        for (Integer i : activeNodes) {
            sb.append(i).append(" ");
        }
        return sb.toString();
    }

    // Breadth-first distance labels from the sink along inbound edges.
    void computeDistance(int sink) {
        for (int i = 0; i < distance.length; i++) {
            distance[i] = Integer.MAX_VALUE;
        }
        distance[sink] = 0;
        LinkedList<Integer> nodesToProcess = VSPGenericsHelpers.newLinkedList();
        nodesToProcess.add(sink);
        while (!nodesToProcess.isEmpty()) {
            int node = nodesToProcess.removeFirst();
            for (int prev : inboundEdges[node]) {
                // A node is queued only when its label drops, so each node reachable to the sink
                // gets its hop count.
                if (distance[prev] > distance[node] + 1) {
                    distance[prev] = distance[node] + 1;
                    nodesToProcess.addLast(prev);
                }
            }

        }
    }

    // Saturates every edge leaving the source.
    void preprocess() {
        computeDistance(sinkId);
        // The list is copied because pushFlow unlinks saturated edges from outboundEdges[sourceId]
        // during the loop.
        Vector<Integer> edges = VSPGenericsHelpers.<Integer>newVector();
        edges.addAll(outboundEdges[sourceId]);
        for (int next : edges) {
            this.pushFlow(sourceId, next, residuals[sourceId][next]);
        }
        // Label n lifts the source above the others, and its excess is set unlimited;
        // addActiveNode never queues it.
        distance[sourceId] = capacities.length;
        excess[sourceId] = Float.MAX_VALUE;
    }

    void addActiveNode(int node) {
        if (Math.abs(excess[node]) < epsilon) {
            excess[node] = 0;
        }
        if (excess[node] > 0 && node != sinkId && node != sourceId) {
            activeNodes.addLast(node);
        }
    }

    /**
     * The head is queued when its excess was not positive before; a used-up edge is unlinked from
     * both lists, and a zero reverse residual means the reverse edge is created with negated cost
     * and linked.
     */
    void pushFlow(int tail, int head, float flow) {
        residuals[tail][head] -= flow;

        if (excess[head] > 0) {
            excess[head] += flow;
        } else {
            excess[head] += flow;
            addActiveNode(head);
        }
        excess[tail] -= flow;
        if (residuals[tail][head] <= 0) {
            outboundEdges[tail].remove((Object) head);
            inboundEdges[head].remove((Object) tail);
            residuals[tail][head] = 0;
        }
        if (residuals[head][tail] == 0) {
            costs[head][tail] = -costs[tail][head];
            residuals[head][tail] = flow;
            outboundEdges[head].addLast(tail);
            inboundEdges[tail].addLast(head);
        } else {
            residuals[head][tail] += flow;
        }
    }

    /**
     * New label is one more than the smallest label of a residual neighbor, or Integer.MAX_VALUE
     * if none; skipping unlabeled neighbors keeps the +1 from overflowing to a negative value.
     */
    void relabel(int node) {
        distance[node] = Integer.MAX_VALUE;

        for (int next : outboundEdges[node]) {
            if (residuals[node][next] > 0 && distance[next] < Integer.MAX_VALUE) {
                distance[node] = Math.min(distance[node], distance[next] + 1);
            }
        }
    }

    /**
     * An edge is admissible when it has residual and goes exactly one label down; -1 means none.
     */
    int getAdmissibleEdge(int node) {
        for (int next : outboundEdges[node]) {
            if (distance[node] == distance[next] + 1 && residuals[node][next] > 0) {
                return next;
            }
        }
        return -1;
    }

    void push_relabel(int node) {
        int admissible;
        if ((admissible = this.getAdmissibleEdge(node)) >= 0) {
            // Pushing the smaller amount either saturates the edge or empties the node.
            float delta = Math.min(excess[node], residuals[node][admissible]);
            this.pushFlow(node, admissible, delta);
        } else {
            this.relabel(node);
        }

    }

    /**
     * The front stays queued until its excess falls below epsilon, then it is dropped and that
     * excess zeroed.
     */
    Integer getActiveNode() {
        while (!activeNodes.isEmpty()) {
            Integer node = activeNodes.getFirst();
            if (excess[node] >= epsilon) {
                return node;
            }
            excess[node] = 0;

            activeNodes.removeFirst();
        }
        return null;
    }

    /**
     * Limit is 2n² + n + E + n²E with E = n², e.g. 32 + 4 + 16 + 256 = 308 for n = 4.
     */
    long getLimit() {
        long _noNodes = capacities.length;
        long _noEdges = _noNodes * _noNodes;
        long limit = 2 * _noNodes * _noNodes
                + _noNodes + _noEdges
                + _noNodes * _noNodes * _noEdges;

        return limit;
    }

    public void preflow_push() {
        this.preprocess();
        Integer node = this.getActiveNode();
        long i = 0;

        // bound on the number of push/relabel steps
        long limit = this.getLimit();
        while (node != null) {
            this.push_relabel(node);
            node = this.getActiveNode();
            // stop once the step limit is reached
            if (i >= limit) {
                node = null;
            }
            i++;
        }
    }

    public float getFlow(int fromId, int toId) {
        return residuals[toId][fromId];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < capacities.length; i++) {
            sb.append(i).append(" distance = ").append(distance[i]).append(" excess = ").append(excess[i]).append(VSPPrintUtils.NEWLINE).append(" Inbound edges: {");
            for (int tail : inboundEdges[i]) {
                sb.append("(").append(tail).append(" cost = ").append(costs[tail][i]).append(" residual = ").append(residuals[tail][i]).append(")");
            }
            sb.append("}").append(VSPPrintUtils.NEWLINE).append(" Outbound edges: {");
            for (int head : outboundEdges[i]) {
                sb.append("(").append(head).append(" cost = ").append(costs[i][head]).append(" residual = ").append(residuals[i][head]).append(")");
            }
            sb.append("}").append(VSPPrintUtils.NEWLINE);
        }
        return sb.toString();
    }
}
