package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.apc.algorithms.HeapSort;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.LinkedList;
import java.util.Vector;

/**
 * FIFO preflow-push maximum flow with lower bounds on edges. Node 0 is the source with unlimited
 * excess, the last node is the sink.
 */
public class IntMaxFlowNetwork extends IntFlowNetwork {
	//generic preflow push algorithm
	long[] excess;

	int[] distance;

	long[][] min_flow;
	long[][] residuals;

	// FIFO

	LinkedList<Integer> activeNodes = VSPGenericsHelpers.newLinkedList();

	int sourceId = -1;
	int sinkId = -1;

	boolean lowerBoundsRemoved = false;

	public IntMaxFlowNetwork(int noNodes) throws NetworkFlowException {
		super(noNodes);
		excess = new long[noNodes];
		distance = new int[noNodes];
		min_flow = new long[noNodes][noNodes];
		for (int i = 0; i < distance.length; i++){
			// MAX_VALUE marks a node from which the sink has not been reached.
			distance[i] = Integer.MAX_VALUE;
		}
		residuals = new long[noNodes][noNodes];
		sourceId = 0;
		sinkId = noNodes - 1;
		excess[sourceId] = Long.MAX_VALUE;
	}

	/**
	 * This method adds an edge with a lower bound on its flow to the graph. 
	 * If lower bounds were already removed, the lower bound of the new edge is removed as well.
	 * @param i edge start node	
	 * @param j edge end node
	 * @param capacity edge capacity
	 * @param cost edge cost
	 * @param min minimal flow on the edge
	 */    
	public void addEdge(int i, int j, long capacity, long cost, long min){
		super.addEdge(i, j, capacity, cost);
		residuals[i][j] = capacities[i][j];
		min_flow[i][j] = min;
		if (lowerBoundsRemoved)
			removeLowerBounds(i, j);
	}

	public void addEdge(int i, int j, long capacity, long cost){
		this.addEdge(i, j, capacity, cost, 0);
	}

	@Override
	public void removeEdge(int i, int j){
		// The reverse residual holds the edge's current flow. Pushing it back empties the edge
		// before its lower bound is restored and the edge dropped.
		pushFlow(j, i, residuals[j][i]);
		if (lowerBoundsRemoved)
			restoreLowerBounds(i, j);
		super.removeEdge(i, j);
		min_flow[i][j] = 0;
	}

	String getActiveNodeNames(){
		StringBuilder sb = new StringBuilder();
		for (Integer node : activeNodes){
			sb.append(node).append(" ");
		}
		return sb.toString();
	}

	/**
	 * Breadth-first search backwards from the sink, then renumbers distances to consecutive ranks.
	 * Nodes that cannot reach the sink get one more than the largest reached distance, e.g. {0, 1,
	 * 1, MAX} becomes {0, 1, 1, 2}.
	 */
	void computeDistance(int sink){
		distance[sink] = 0;
		//BFS
		LinkedList<Integer> nodesToProcess = VSPGenericsHelpers.newLinkedList();
		nodesToProcess.add(sink);        
		while(!nodesToProcess.isEmpty()){
			int node = nodesToProcess.removeFirst();
			for (Integer prev : inboundEdges[node]){
				if (distance[prev] > distance[node] + 1){
					distance[prev] = distance[node] + 1;
					nodesToProcess.addLast(prev);
				}
			}
		}
		int[] order = HeapSort.sortNonDecreasing(distance);
		int[] new_distance = new int[distance.length];
		new_distance[order[0]] = 0;
		for (int i = 1; i < order.length; i++){
			if (distance[order[i]] == distance[order[i-1]]){
				new_distance[order[i]] = new_distance[order[i-1]];
			}else{
				new_distance[order[i]] = new_distance[order[i-1]] + 1;
			}
		}
		for (int i = 0; i < distance.length; i++){
			distance[i] = new_distance[i];
		}

	}

	/**
	 * This method removes lower bounds on all edges. 
	 * Edges added afterwards get their lower bounds removed when they are added.
	 */
	void removeLowerBounds(){
		if (lowerBoundsRemoved) return;
		for (int i = 0; i < noNodes; i++){
			for (int j : outboundEdges[i]){
				removeLowerBounds(i, j);
			}
		}
		lowerBoundsRemoved = true;
	}

	/**
	 * This method removes lower bounds on edges. 
	 * It needs to be called before adding new edges. 
	 * At that time source and sink node ids should be set to non default values.
	 * @param i edge start node	
	 * @param j edge end node
	 */
	void removeLowerBounds(int i, int j){
		// The lower bound moves out as forced flow: capacity 10 with min 3 becomes capacity 7, i
		// loses 3 excess and j gains 3. getFlow adds the 3 back.
		long min = min_flow[i][j];
		excess[i] -= min;
		excess[j] += min;
		capacities[i][j] -= min;
		residuals[i][j] -= min;            
		addActiveNode(j);
	}

	/**
	 * This method restores lower bounds on edges. 
	 * It needs to be called to remove edges. 
	 * @param i edge start node	
	 * @param j edge end node
	 */
	void restoreLowerBounds(int i, int j){
		excess[i] += min_flow[i][j];
		excess[j] -= min_flow[i][j];
		residuals[i][j] += min_flow[i][j];
		capacities[i][j] += min_flow[i][j];
		addActiveNode(i);
	}

	void preprocess(){
		// Distances come first because removing lower bounds can push flow along admissible edges
		// in subclasses.
		computeDistance(sinkId);        
		removeLowerBounds();
		Vector<Integer> edges = VSPGenericsHelpers.newVector();
		// Copied because pushFlow removes saturated edges from the source's list while this loop
		// runs.
		edges.addAll(outboundEdges[sourceId]);
		for (int next : edges ){
			pushFlow(sourceId, next, residuals[sourceId][next]);
		}
		// Lifting the source to the node count means flow returns to it only from nodes relabelled
		// above that height.
		distance[sourceId] = capacities.length;
	}


	void addActiveNode(int node){
		if (Math.abs(excess[node]) < epsilon){
			excess[node] = 0;
		}
		// Source and sink are never queued.
		if ((excess[node] > 0) && (node != sinkId) && (node != sourceId)){
			activeNodes.addLast(nodeObjects[node]);
		}
	}

	void pushFlow(int tail, int head, long flow){
		//remove the flow
		residuals[tail][head] -= flow;
		//head is queued as active only if it had no excess before
		if (excess[head] > 0){
			excess[head] += flow;
		}else{
			excess[head] += flow;
			addActiveNode(head);
		}
		excess[tail] -= flow;
		// A saturated edge leaves the adjacency lists so edge scans skip it, and its residual is
		// clamped to zero.
		if (residuals[tail][head] <= 0){
			outboundEdges[tail].remove(nodeObjects[head]);
			inboundEdges[head].remove(nodeObjects[tail]);
			residuals[tail][head] = 0;
		}
		// A zero reverse residual means the reverse edge is not listed, so it is created here with
		// negated cost.
		if (residuals[head][tail] == 0){
			costs[head][tail] = - costs[tail][head];
			residuals[head][tail] = flow;
			outboundEdges[head].addLast(nodeObjects[tail]);
			inboundEdges[tail].addLast(nodeObjects[head]);
		}else{
			residuals[head][tail] += flow;
		}
	}

	void relabel(int node){
		// New distance is one more than the lowest neighbour with residual left. With none it
		// stays MAX_VALUE.
		distance[node] = Integer.MAX_VALUE;
		for (int next : outboundEdges[node]){
			if ((residuals[node][next] > 0) && (distance[next] < Integer.MAX_VALUE)){
				distance[node] = Math.min(distance[node], distance[next] + 1);
			}
		}
	}

	int getAdmissibleEdge(int node){
		for (int next : outboundEdges[node]){
			// Admissible means residual left and exactly one level down.
			if ((distance[node] == distance[next] + 1) && (residuals[node][next] > 0))
				return next;
		}
		return - 1;
	}

	void push_relabel(int node){
		int admissible = getAdmissibleEdge(node);
		if (admissible >= 0){
			long delta = Math.min(excess[node], residuals[node][admissible]);
			pushFlow(node, admissible, delta);
		}else{
			relabel(node);
		}
	}

	Integer getActiveNode(){
		while(!activeNodes.isEmpty()){
			Integer node = activeNodes.getFirst();
			// A node stays at the head until its excess is gone. Then it is dequeued and its
			// excess set to zero, negative excess included.
			if (excess[node] >= epsilon) return node;
			excess[node] = 0;
			activeNodes.removeFirst();
		}
		return null;
	}

	/**
	 * Step cap, taking noEdges as n squared: 2n^2 + n + n^2 + n^4, e.g. 10 nodes give 200 + 10 +
	 * 100 + 10000 = 10310.
	 */
	long getLimit(){
		long noNodesL = capacities.length;
		long noEdges = noNodesL * noNodesL;
		return 2 * noNodesL * noNodesL + noNodesL + noEdges + noNodesL * noNodesL * noEdges;
	}

	/**
	 * This methods computes preflow-push algorithm.
	 */
	public void preflow_push(){
		preprocess();
		Integer node = getActiveNode();
		long i = 0;
		long limit = getLimit();
		while(node != null){
			push_relabel(node);
			node = getActiveNode();
			// Reaching the cap throws NetworkFlowException instead of looping on.
			if (i >= limit) throw new NetworkFlowException("Limit " + getLimit() + " is reached " + node + " epsilon = " + epsilon);
			i++;
		}
	}

	public long getFlow(int fromId, int toId){
		// Flow is the reverse residual plus the lower bound removed earlier, e.g. reverse residual
		// 4 and min 3 give 7.
		return residuals[toId][fromId] + min_flow[fromId][toId];
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < capacities.length; i++){
			sb.append(i).append(" distance = ").append(distance[i]).append(" excess = ").append(excess[i]).append(VSPPrintUtils.NEWLINE);
			sb.append(" Inbound edges: {");
			for (int next : inboundEdges[i]){
				sb.append("(")
				.append(next)
				.append(" cost = ").append(costs[next][i])
				.append(" residual = ").append(residuals[next][i])
				.append(")");
			}
			sb.append("}").append(VSPPrintUtils.NEWLINE);
			sb.append(" Outbound edges: {");
			for (int next : outboundEdges[i]){
				sb.append("(")
				.append(next)
				.append(" cost = ").append(costs[i][next])
				.append(" residual = ").append(residuals[i][next])
				.append(")");
			}
			sb.append("}").append(VSPPrintUtils.NEWLINE);            
		}
		sb.append(VSPPrintUtils.NEWLINE);
		sb.append(getActiveNodeNames());
		return sb.toString();
	}
}
