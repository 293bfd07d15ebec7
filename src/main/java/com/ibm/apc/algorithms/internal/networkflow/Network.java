/*
 * Stores a directed graph of integer node ids, with cost and capacity kept in square matrices
 * indexed by tail then head, and each edge also listed in the head's inbound list and the tail's
 * outbound list. The name-based methods look up ids through name2id and then call the id-based
 * ones. Edges must change in the matrices and the lists together, since traversal and toString
 * read only the lists.
 */
package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class Network {
	String[] nodeNames;
	TreeMap<String,Integer> name2id; // has to run in trees for determinism
	// stores the nodes connected by an inbound edge for each node
	LinkedList<Integer>[] inboundEdges;
	LinkedList<Integer>[] outboundEdges; // we obviously also need the outbound edges in order to traverse the network and not only the residual
	float[][] costs;
	float[][] capacities;		
	int noEdges;
	int currentNodes=0;

	@SuppressWarnings("unchecked")
	public Network(int noNodes) {		
		nodeNames = new String[noNodes];
		name2id = VSPGenericsHelpers.newTreeMap();
		inboundEdges = new LinkedList[noNodes];
		outboundEdges = new LinkedList[noNodes];
		for (int i=0;i<noNodes;i++){
			inboundEdges[i] = new LinkedList<Integer>();
			outboundEdges[i] = new LinkedList<Integer>();
		}
		costs = new float[noNodes][noNodes];
		capacities = new float[noNodes][noNodes];
		noEdges=0;
	}	

	/*
	 * Adds a node to the network and returns its index
	 */
	public int addNode(String name) {
		// Ids are handed out from zero in call order; reusing a name makes the map resolve it to
		// the newest id.
		nodeNames[currentNodes]=name;
		name2id.put(name,currentNodes);
		currentNodes++;
		return currentNodes-1;
	}
	
	public void addEdge(String tail, String head, float cost, float capacity) {
		// If either name is unknown, the call does nothing and does not fail.
		if(name2id.containsKey(head) && name2id.containsKey(tail)){
			int headNode = name2id.get(head);
			int tailNode = name2id.get(tail);
			addEdge(tailNode, headNode, cost, capacity);
		}
	}
	
	/**
	 * There is no duplicate check, so adding the same pair twice lists it twice and counts it
	 * twice, with the last cost and capacity kept.
	 */
	public void addEdge(int tailNode, int headNode, float cost, float capacity) {
		
			costs[tailNode][headNode] = cost;
			capacities[tailNode][headNode] = capacity;
			// append the inbound edge
			inboundEdges[headNode].addLast(tailNode);
			outboundEdges[tailNode].addLast(headNode);
			noEdges++;
	}

	public void removeEdge(String tail, String head) {
		if(name2id.containsKey(head) && name2id.containsKey(tail)){
			int headNode = name2id.get(head);
			int tailNode = name2id.get(tail);
			removeEdge(tailNode, headNode);
		}
	}

	/**
	 * Removes the pair in both directions. The Integer casts make LinkedList remove by value, not
	 * by position. noEdges drops only for outbound entries that were actually found.
	 */
	public void removeEdge(int tailNode, int headNode) {
		costs[tailNode][headNode] = 0;
		capacities[tailNode][headNode] = 0;
		// remove the inbound edge
		inboundEdges[headNode].remove((Integer)tailNode);
		// remove the outbound edge
		if (outboundEdges[tailNode].remove((Integer)headNode)) {
			noEdges--;
		}
		
		// remove the reverse edge
		inboundEdges[tailNode].remove((Integer)headNode);
		if (outboundEdges[headNode].remove((Integer)tailNode)) {
			noEdges--;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Every slot is printed, so a slot that was never named prints as "null".
		for(int i=0;i<nodeNames.length;i++){
			sb.append(nodeNames[i])
				.append(VSPPrintUtils.NEWLINE)
				.append(" Inbound edges: {");
			for (Iterator<Integer> it = inboundEdges[i].iterator(); it.hasNext(); ) {
				int next = it.next();
				sb.append("(")
				.append(nodeNames[next])
				.append(" cost = ")
				.append(costs[next][i])
				.append(")");
			}
			sb.append("}").
			append(VSPPrintUtils.NEWLINE)
			.append(" Outbound edges: {");
			for (Iterator<Integer> it = outboundEdges[i].iterator(); it.hasNext(); ) {
				int next = it.next();
				sb.append("(")
				.append(nodeNames[next])
				.append(" cost = ")
				.append(costs[i][next])
				.append(")");
			}
			sb.append("}").
			append(VSPPrintUtils.NEWLINE);
		}
		return sb.toString();
	}
}
