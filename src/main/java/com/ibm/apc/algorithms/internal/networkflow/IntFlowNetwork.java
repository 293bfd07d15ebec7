/*
 * Stores a directed graph with a fixed vertex count as in- and out-adjacency lists plus dense cost
 * and capacity matrices indexed [tail][head]; subclasses run flow algorithms over these shared
 * structures.
 */
package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPPrintUtils;

import java.util.LinkedList;

public class IntFlowNetwork {
	LinkedList<Integer>[] inboundEdges;
	LinkedList<Integer>[] outboundEdges;
	long[][] costs;
	long[][] capacities;
	/**
	 * Cached boxed indices: passing them to LinkedList.remove selects remove(Object), so a
	 * neighbour is deleted by value rather than by list position.
	 */
	Integer[] nodeObjects;

	//number of nodes in th network
	int noNodes;

	//comparison threshold
	float epsilon = 0.001f;

	@SuppressWarnings("unchecked")
	public IntFlowNetwork(int noNodes) throws NetworkFlowException{
		this.noNodes = noNodes;
		inboundEdges = new LinkedList[noNodes];
		outboundEdges = new LinkedList[noNodes];
		for (int i = 0; i < noNodes; i++){
			inboundEdges[i] = new LinkedList<Integer>();
			outboundEdges[i] = new LinkedList<Integer>();
		}
		nodeObjects = new Integer[noNodes];
		for (int i = 0; i < noNodes; i++){
			nodeObjects[i] = i;
		}

		// Each matrix holds noNodes squared longs, so memory grows quadratically with the vertex
		// count.
		costs = new long[noNodes][noNodes];
		capacities = new long[noNodes][noNodes];
	}

	public void addEdge(int i, int j, long capacity, long cost){
		// Only the upper bound is checked, so a negative index fails at the array access instead.
		// Adding the same pair twice appends a second list entry and overwrites capacity and cost.
		if (( i >= noNodes ) || (j >= noNodes)) throw new NetworkFlowException("Index out of bounds");
		inboundEdges[j].addLast(nodeObjects[i]);
		outboundEdges[i].addLast(nodeObjects[j]);
		capacities[i][j] = capacity;
		costs[i][j] = cost;        
	}

	public void removeEdge(int i, int j){
		if (( i >= noNodes ) || (j >= noNodes)) throw new NetworkFlowException("Index out of bounds");
		// Removes one occurrence of the neighbour from each list and zeroes the matrix entries.
		inboundEdges[j].remove(nodeObjects[i]);
		outboundEdges[i].remove(nodeObjects[j]);
		capacities[i][j] = 0;
		costs[i][j] = 0;    
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < capacities.length; i++){
			sb.append(i).append(VSPPrintUtils.NEWLINE);
			sb.append(" Inbound edges: {");
			for (int next : inboundEdges[i]){
				sb.append("(")
				.append(next)
				.append(" cost = ").append(costs[next][i])
				.append(")");
			}
			sb.append("}").append(VSPPrintUtils.NEWLINE);
			sb.append(" Outbound edges: {");
			for (int next : outboundEdges[i]){
				sb.append("(")
				.append(next)
				.append(" cost = ").append(costs[i][next])
				.append(")");
			}
			sb.append("}").append(VSPPrintUtils.NEWLINE);            
		}
		return sb.toString();
	}

}
