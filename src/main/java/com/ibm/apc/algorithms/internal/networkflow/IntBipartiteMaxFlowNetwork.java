package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.LinkedList;

/**
 * This class implements preflow-push algorithm for bi-partite graphs.
 *
 */
public class IntBipartiteMaxFlowNetwork extends IntMaxFlowNetwork {

	int[] nodeSet;

	int n0Number;
	int n1Number;

	public IntBipartiteMaxFlowNetwork(int noNodes) throws NetworkFlowException {
		super(noNodes);
		nodeSet = new int[noNodes];
		for (int i = 0; i < noNodes; i++){
			nodeSet[i] = -1;
		}
		n0Number = 0;
		n1Number = 0;
	}

	/**
	 * Two-colours the nodes reachable from the source by breadth-first search over outbound edges,
	 * with the source on side 0. Unreached nodes keep -1. An edge joining two nodes on the same
	 * side throws NetworkFlowException.
	 */
	void computeNodeSet(int _sinkId) throws NetworkFlowException{
		nodeSet[sourceId] = 0;
		n0Number++;
		LinkedList<Integer> queue = VSPGenericsHelpers.newLinkedList();
		queue.addLast(sourceId);
		while(!queue.isEmpty()){
			int current = queue.removeFirst();
			for (Integer next : outboundEdges[current]){
				if (nodeSet[next] == -1){
					nodeSet[next] = 1 - nodeSet[current];
					if (nodeSet[next] == 0){
						n0Number++;
					}else{
						n1Number++;
					}
					queue.addLast(next);
				}else if (nodeSet[next] ==  (1 - nodeSet[current])){
					continue;
				}else{
					throw new NetworkFlowException("Not a bipartite graph");
				}
			}
		}	
	}

	/**
	 * This method removes lower bounds on edges. 
	 * It needs to be called before adding new edges. 
	 * At that time source and sink node ids should be set to non default values.
	 * @param i edge start node	
	 * @param j edge end node
	 */
	@Override
	void removeLowerBounds(int i, int j) {
		long min = min_flow[i][j];

		excess[i] -= min;
		excess[j] += min;

		capacities[i][j] -= min;
		residuals[i][j] -= min;

		// Nodes on the source's side are never queued as active, so excess reaching them here is
		// pushed on at once. Fails if no admissible edge is left.
		if (nodeSet[j] == nodeSet[sourceId]){
			while (excess[j] > 0){
				int next2 = getAdmissibleEdge(j);
				if (next2 < 0) throw new NetworkFlowException("Min flow cannot be stisfied");
				pushFlow(j, next2, Math.min(excess[j], residuals[j][next2]));
			}
		}else{
			super.addActiveNode(j);
		}

	}

	/**
	 * This method restores lower bounds on edges. 
	 * It needs to be called to remove edges. 
	 * @param i edge start node	
	 * @param j edge end node
	 */
	@Override
	void restoreLowerBounds(int i, int j) {
		excess[i] += min_flow[i][j];
		excess[j] -= min_flow[i][j];
		capacities[i][j] += min_flow[i][j];
		residuals[i][j] += min_flow[i][j];    
		// As above, excess left on a side-0 node other than the source cannot wait in the queue.
		if ((nodeSet[i] == 0) && (i != sourceId)){
			while (excess[i] > 0){
				int next2 = getAdmissibleEdge(i);
				if (next2 < 0) throw new NetworkFlowException("Min flow cannot be satisfied: " + i + " " + excess[i]);
				pushFlow(i, next2, Math.min(excess[i], residuals[i][next2]));
			}
		}
	}

	@Override
	void addActiveNode(int node){
		// Only nodes opposite the source are queued; the double push carries excess across a
		// source-side node in the same step.
		if ((excess[node] > 0) && (nodeSet[node] != nodeSet[sourceId]) && (node != sinkId)){
			activeNodes.addLast(node);
		}
	}

	@Override
	void preprocess(){
		// Sides must be known before the base preprocess removes lower bounds, since the overrides
		// above read nodeSet.
		computeNodeSet(sinkId);
		super.preprocess();
	}

	/**
	 * Performs the double push.
	 * @param node active node
	 */
	@Override
	void push_relabel(int node){
		int next1 = getAdmissibleEdge(node);
		if (next1 >= 0){
			int next2 = getAdmissibleEdge(next1);
			if (next2 >= 0){
				// Example: excess 5 at node, residuals 4 then 3, next1 excess 2: delta1 = 4, delta
				// = 3, delta2 = min(5, 3) = 3. The first push is capped by what the second edge
				// takes, so next1's excess never grows.
				long delta1 = Math.min(excess[node], residuals[node][next1]);
				long delta2 = Math.min(delta1 + excess[next1], residuals[next1][next2]);
				long delta = Math.min(delta1, delta2);
				delta2 = Math.min(delta + excess[next1], residuals[next1][next2]);
				pushFlow(node, next1, delta);
				pushFlow(next1, next2, delta2);
			}else{
				// A dead-end middle node is relabelled. If the first hop leads back to the source,
				// a single push returns the excess there.
				if (next1 != sourceId){
					relabel(next1);
				}else{
					long delta = Math.min(excess[node], residuals[node][next1]);
					pushFlow(node, next1,  delta);
				}
			}
		}else{
			relabel(node);
		}
	}

}
