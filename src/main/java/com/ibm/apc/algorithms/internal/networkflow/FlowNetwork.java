package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPPrintUtils;

import java.util.LinkedList;

/**
 * Class for capturing flow network structure information.
 * 
 */
public class FlowNetwork {

	// for node number i, inboundEdges[i] is the list of nodes such that edge
	// (k,i) exists for each k in inboundEdges[i]
	LinkedList<Integer>[] inboundEdges; 
	LinkedList<Integer>[] outboundEdges;
	float[][] costs;
	float[][] capacities;
	int noNodes;
	/**
	 * Smallest positive capacity divided by 1000, e.g. capacities 5 and 2000 give 0.005. It stays
	 * Float.MAX_VALUE until a positive capacity is added.
	 */
	float epsilon=Float.MAX_VALUE;

	/**
	 * Constructor.
	 * 
	 * @param nodeNumber
	 *            The number of nodes
	 * @throws NetworkFlowException
	 * 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public FlowNetwork(int nodeNumber) throws NetworkFlowException {
		noNodes = nodeNumber;
		inboundEdges = new LinkedList[nodeNumber];
		outboundEdges = new LinkedList[nodeNumber];
		for (int i = 0; i < nodeNumber; i++) {
			inboundEdges[i] = new LinkedList<Integer>();
			outboundEdges[i] = new LinkedList<Integer>();
		}
		costs = new float[nodeNumber][nodeNumber];
		capacities = new float[nodeNumber][nodeNumber];
	}

	/**
	 * Adds an edge to the flow network
	 * 
	 * @param i the original node of the edge
	 * @param j the destination node of the edge
	 * @param capacity the capacity of the new edge
	 * @param cost the cost per unit of flow on the new edge
	 */
	public void addEdge(int i, int j, float capacity, float cost) {
		// Negative indices are not checked here; the array access fails on them instead.
		if(i >= noNodes || j >= noNodes)
			throw new NetworkFlowException("Index out of bounds");
		// Adding the same edge twice duplicates it in both lists, but capacity and cost are
		// overwritten.
		inboundEdges[j].addLast(i);
		outboundEdges[i].addLast(j);
		capacities[i][j] = capacity;
		if (capacities[i][j]/1000.f<epsilon && capacities[i][j]>0) 
			epsilon = capacities[i][j]/1000.f;
		costs[i][j] = cost;
	}	
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < capacities.length; i++) {
			sb.append(i).append(VSPPrintUtils.NEWLINE).append(" Inbound edges: {");
			for (int next : inboundEdges[i]) {
				sb.append("(").append(next).append(" cost = ").
				append(costs[next][i]).append(")");
			}
			sb.append(VSPPrintUtils.NEWLINE).append(" Outbound edges: {");
			for (int next : outboundEdges[i]) {
				sb.append("(").append(next).
				append(" cost = ").append(costs[i][next]).append(")");
			}
			sb.append("}").append(VSPPrintUtils.NEWLINE);
		}
		return sb.toString();
	}
}
