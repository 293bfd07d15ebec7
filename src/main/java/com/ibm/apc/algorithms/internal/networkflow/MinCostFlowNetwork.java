package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Cost-scaling min-cost flow on the max-flow residual structure. The flow on tail->head is held as
 * the residual of the reverse pair head->tail, which is why getFlow and setFlow read
 * residuals[head][tail].
 */
public class MinCostFlowNetwork extends MaxFlowNetwork {
	private static final boolean debug = false;
	
	double myExcess[]; // excess of each node
	//store the potential for each node
	double potential[];
	// counters that are used in improveApproximation()
	int priceUpdates, pushes,edges;
	
	public MinCostFlowNetwork(int noNodes) {
		super(noNodes);
		myExcess = new double[noNodes];
		potential = new double[noNodes]; 
		// Upper bound on the number of edges in the dense n-by-n matrix; it sets the
		// saturated-push limit in improveApproximation.
		edges = noNodes*noNodes;
	}	
	
	/**
	 * Sets the excess value for a node
	 */
	public void setExcess(int i, double excess)
	{
		myExcess[i] = excess;
	}
	
	/**
	 * Returns a String with concatenated names of active nodes
	 */
	@Override
	String getActiveNodeNames()
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<Integer> it = activeNodes.iterator(); it.hasNext(); )
			sb.append(it.next().toString()).append(" ");
		return sb.toString();
	}	

	/* Initializes the list of active nodes */ 
	void setActiveNodes() {
		activeNodes = VSPGenericsHelpers.newLinkedList(); // list of positive excess nodes

		for(int i=0;i<myExcess.length;i++)
			addActiveNode(i);
	}
	
	/* Adds a node to the active list if necessary */
	@Override
	void addActiveNode(int node) {
		// Values within epsilon are snapped to zero so rounding noise never makes a node active.
		if (Math.abs(myExcess[node])<epsilon) // treat as zero
			myExcess[node] = 0;
		if(myExcess[node]>0)
			activeNodes.addLast(node);			
	}
	
	@Override
	void pushFlow(int tail, int head, float flow) {
		// push flow on edge tail->head
		residuals[tail][head] -= flow;
		// A node is appended only when its excess goes from non-positive to positive, so this push
		// never lists an already active node a second time.
		double oldExcess = myExcess[head]; 
		myExcess[head] += flow;
		// append the head node to the active list if necessary
		if(oldExcess<=0 && myExcess[head]>0)
			addActiveNode(head);

		oldExcess = myExcess[tail];
		myExcess[tail] -= flow;
		// append the tail node to the active list if necessary
		if(oldExcess<=0 && myExcess[tail]>0)
			addActiveNode(tail);

		// record reverse of new edges available in the residual network

		// if the edge no longer exists remove it from the residual network
		if(residuals[tail][head]<=0) {
			// The Integer cast selects LinkedList.remove(Object); a plain int would remove by
			// index.
			outboundEdges[tail].remove((Integer)head);
			inboundEdges[head].remove((Integer)tail);
			residuals[tail][head]=0;
		}

		// if there is none yet, add the reverse edge
		if (residuals[head][tail]==0) {
			// The reverse pair gets the negated cost, so sending flow back refunds the cost it was
			// charged.
			costs[head][tail] = -costs[tail][head];
			capacities[head][tail] = capacities[tail][head];
			residuals[head][tail] = flow;
			if(residuals[head][tail]>0) {
				outboundEdges[head].addLast(tail);
				inboundEdges[tail].addLast(head);
			}
		}
		else
			residuals[head][tail] += flow;
	}

	void setFlow(int tail, int head, float flow) {
		// set flow to end of edge tail->head
		float currentFlow = residuals[head][tail]; // no need to push/pull if we are already there
		// A negative difference pulls flow back: a current flow of 7 and a target of 0 pushes -7.
		pushFlow(tail,head,flow-currentFlow);
	}

	// Performs a relabel on a node. To keep the precision problems to a minimum, only half of the optimality is added.
	void relabel(int node, float optimality) {
		potential[node] += optimality/2;		
	}
	
	/* Returns the index of an admissible edge or -1 if none exist */
	int getAdmissibleEdge(int node, float optimality) {
		for (Iterator<Integer> it = outboundEdges[node].iterator(); it.hasNext(); ) {
			// run through all target nodes connected with an outbound edge of i
			int other = it.next();
			// the edge is admissible if its potential cost is negative but not below -optimality/2
			if(getPotentialCost(node,other)>= -0.5*optimality && getPotentialCost(node,other)<0) {
				return other;
			}
		}
		return -1;
	}
	
	/* Performs a push or relabel on a node */
	void push_relabel(int node, float optimality){
		int admissible = getAdmissibleEdge(node, optimality);
		if(admissible>=0) {
			// perform a push along this edge

			// flow must be at most the remaining excess and at most the residual flow
			float delta = Math.min((float)myExcess[node], residuals[node][admissible]);
			// Only saturating pushes are counted, because those are the ones bounded in
			// improveApproximation.
			if (delta == residuals[node][admissible]) {
				pushes++;
			}

			pushFlow(node,admissible,delta);
		}
		else {
			// no edge was admissible

			//		relabel (rather apply price update to be correct)
			relabel(node,optimality);
			priceUpdates ++;
		}
	}

	/* Returns the index of an active node or null if none exist */
	// the active list is always expanded correctly using lazy evaluation
	@Override
	Integer getActiveNode() {
		// check if the first node in the list is active for running a push relabel
		// remove the first element if not and iterate again
		Integer node;
		while(!activeNodes.isEmpty()) {			
			node = activeNodes.getFirst();
			if (myExcess[node]< epsilon 
					|| outboundEdges[node].size()==0 ) {// thou shalt not push out of a node with no outbound edges
				myExcess[node] = 0; // inactive nodes have their excess cleared, including small negative rounding errors
				activeNodes.removeFirst();
			}
			else {
				return node;				
			}
		}

		return null;
	}
		
	/**
	 * Starts at 0, so negative costs never raise the result and an empty matrix yields 0.
	 */
	float getMaxCost() {
		// determine highest cost in the network
		float maxCost = 0f;
		for(int i=0;i<costs.length;i++)
			for(int j=0;j<costs[i].length;j++)
				maxCost = (maxCost<costs[i][j]?costs[i][j]:maxCost);
		return maxCost;
	}
	
	double getPotentialCost(int from, int to) {
		return costs[from][to] - potential[from] + potential[to];
	}
	
	/**
	 * Improves the approximation of the optimal allocation by pushing on admissible edges.
	 * It throws an exception if two heuristically chosen bounds for the number push-relabel and relabel operations are exceeded.
	 *
	 */
	void improveApproximation(float optimality){

		priceUpdates = 0;
		pushes = 0;

		// establish eps optimality for initial potential and initial flow
		// using the reduced-cost optimality condition

		for(int i=0;i<outboundEdges.length;i++)
			for (Iterator<Integer> it = ((LinkedList<Integer>) outboundEdges[i].clone()).iterator(); it.hasNext(); ) { // we need to clone to avoid a 
			                                                                      // ConcurrentModificationException 
				int j = it.next();
				// After this pass, every residual edge with positive reduced cost is empty and
				// every edge with negative reduced cost is full. The push-relabel loop below then
				// removes the resulting excesses.
				if(getPotentialCost(i,j)>0) {
					// this removes all residual of an edge if it is not admissible
					setFlow(i, j, 0);
				}
				else if (getPotentialCost(i,j)<0) {
					// fill up all edges on the other hand that are admissible
					setFlow(i, j, capacities[i][j]);
				}
				// edges with zero reduced cost are left unchanged
			}

		// put all nodes with positive excess into the active list
		this.setActiveNodes();

		Integer activeNode = getActiveNode();
		// do push relabel steps
		while(activeNode!=null) {
			push_relabel(activeNode,optimality);
			// remove current node from active nodes, it gets reappended if it is still active
			if(myExcess[activeNode]==0) {
				activeNodes.removeFirst();	
			}
			activeNode = getActiveNode();

			// sanity check heuristical conditions
			if(priceUpdates>3*potential.length*potential.length) {
				throw new NetworkFlowException("The number of relabel operations exceeds the maximum.");
			}
			if(pushes>5*potential.length*edges) {
				throw new NetworkFlowException("The number of saturated pushes exceeds the maximum.");			
			}
		}
	}

	/* Initialy, scale = max_cost <= nC */
	public void cost_scaling() {

		// initialize the potential vector
		for(int i=0;i<potential.length;i++)
			potential[i] = 0;

		// If no cost is positive the loop below never runs and the flow stays as it was set.
		float optimality = getMaxCost();

		// run until the flow has zero cost or the scale gets too small
		while(optimality >= 1d/costs.length) {
			improveApproximation(optimality);
			optimality/=2f;
			if(getCost()==0)
				break;
		}
	}
	
	// computes the total costs
	float getCost() {
		// Sums over node pairs with positive cost; reverse pairs created by pushFlow carry negated costs and are skipped.
		float cost = 0;
		for(int i=0;i<costs.length;i++)
			for(int j=0;j<costs[i].length;j++)
				if(costs[i][j] > 0)
					cost += costs[i][j] * getFlow(i,j);
		return cost;
	}
	
	/**
	 * 
	 * @param fromId index of the tail node.
	 * @param toId index of the head node.
	 */
	@Override
	public float getFlow(int fromId, int toId) {
		return residuals[toId][fromId];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<capacities.length;i++){
			sb.append(i)
			.append(" excess = ")
			.append(myExcess[i])
			.append(" potential = ")
			.append(potential[i])
			.append(VSPPrintUtils.NEWLINE)
			.append(" Inbound edges: {");
			for (Iterator<Integer> it = inboundEdges[i].iterator(); it.hasNext(); ) {
				int next = it.next();
				sb.append("(")
				.append(next)
				.append(" cost = ")
				.append(getPotentialCost(next, i))
				.append(" residual = ")
				.append(residuals[next][i])
				.append(")");
			}
			sb.append("}").
			append(VSPPrintUtils.NEWLINE)
			.append(" Outbound edges: {");
			for (Iterator<Integer> it = outboundEdges[i].iterator(); it.hasNext(); ) {
				int next = it.next();
				sb.append("(")
				.append(next)
				.append(" cost = ")
				.append(getPotentialCost(i, next))
				.append(" residual = ")
				.append(residuals[i][next])
				.append(")");
			}
			sb.append("}")
			.append(VSPPrintUtils.NEWLINE);
		}
		return sb.toString();
	}

	// checks that the total excess does not exceed epsilon
	void testExcess() {
		float sum = 0;
		for(int i=0;i<myExcess.length;i++)
			sum += myExcess[i];
		// Only a surplus above epsilon throws; a negative sum never does.
		if(sum>epsilon)
			throw new NetworkFlowException(sum + (sum>0?">":"<") + epsilon);
	}
}
