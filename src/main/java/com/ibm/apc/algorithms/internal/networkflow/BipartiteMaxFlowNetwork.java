package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.LinkedList;

/**
 * This implements the preflow-push algorithm on
 * bipartite graphs as described in
 * Goldberg, Tarjan
 * A New Approach to the Maximum Flow Problem
 * 
 * It works for arbitrary bipartite graphs, i.e. graphs in which there is no edge ij with same partition for extremities.
 */
public class BipartiteMaxFlowNetwork extends MaxFlowNetwork {
	
	/**
	 * -1 means not yet reached from the source, 0 the source's side, 1 the other side.
	 */
	int[] nodeSet;
	int n0Number; 
	int n1Number;
	
	public BipartiteMaxFlowNetwork(int nodeNumber) throws NetworkFlowException {
		super(nodeNumber);
		nodeSet = new int[nodeNumber];
		for(int i=0;i<nodeNumber;i++) nodeSet[i]=-1;
		n0Number=0;
		n1Number=0;
	}
	
	void computeNodeSet(int _sinkId) throws NetworkFlowException {
	    // Breadth-first search from the source along outbound edges only. Nodes not reachable this
	    // way stay -1.
	    nodeSet[sourceId]=0;
		n0Number++;
		LinkedList<Integer> queue = VSPGenericsHelpers.newLinkedList();
		queue.addLast(sourceId);
		while (!queue.isEmpty()) {
			final int current = queue.removeFirst();
			for(Integer next : outboundEdges[current]) {
				if (nodeSet[next] == -1) {
					nodeSet[next] = 1 - nodeSet[current];
					if (nodeSet[next]==0) n0Number++;
					else n1Number++;
					queue.addLast(next);
				} else {
					// An edge between two nodes on the same side breaks bipartiteness.
					if (nodeSet[next] != 1-nodeSet[current]) {
						throw new NetworkFlowException("Not a " +
								"bipartite graph");
					}
				}
			}
		}			
	}

	// put only active nodes in the queue corresponding to their category
	@Override
	void addActiveNode(int node) {
		// Nodes on the source's side are never queued. Their flow is moved on within the two-hop
		// push in push_relabel.
		if (excess[node] > 0 && nodeSet[node]!=nodeSet[sourceId] && node != sinkId) {
			activeNodes.addLast(node);
		}
	}

	@Override
	void preprocess() {
		computeNodeSet(sinkId);
		super.preprocess();
	}
	
	// Step 2 in Goldberg's paper
	@Override
	void push_relabel(int node) {
		final int next1 = getAdmissibleEdge(node);
			if (next1 >= 0) {
				final int next2 = getAdmissibleEdge(next1);
				if (next2 >= 0) {
					// The same delta is pushed over both hops, so the middle node ends with no
					// added excess.
					final float delta = Math.min(excess[node], Math.min(
							residuals[node][next1], residuals[next1][next2]));
					pushFlow(node, next1, delta);
					pushFlow(next1, next2, delta);
				} else {
					// If the middle node is the source, it is not relabelled; excess is pushed
					// straight back to it.
					if (next1 != sourceId) {
					relabel(next1);
					} else {
					    final float delta = Math.min(excess[node], 
					            residuals[node][next1]);
					    pushFlow(node,next1,delta);
					}
				}
			} else {
				relabel(node);
			}			
	}
}
