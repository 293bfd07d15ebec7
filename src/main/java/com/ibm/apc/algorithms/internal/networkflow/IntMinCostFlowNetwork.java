/*
 * Computes a minimum-cost flow with integer capacities and costs by cost scaling over node
 * potentials, building on the max-flow network it extends. cost_scaling resets the potentials and
 * runs improveApproximation with an optimality bound that halves each round. Each round first
 * empties or saturates every residual arc whose reduced cost is positive or negative. It then
 * discharges the resulting excesses through push_relabel, which relies on getAdmissibleEdge,
 * pushFlow and relabel. Residual arcs are kept in per-node linked lists plus validity flags and
 * counts, and list entries whose flag is false are dropped lazily when an iteration meets them.
 */
package com.ibm.apc.algorithms.internal.networkflow;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class IntMinCostFlowNetwork extends IntMaxFlowNetwork {
	private static final boolean debug = false;
    /**
     * Node prices: the reduced cost of i→j is cost - potential[i] + potential[j], so raising a
     * node's potential lowers the reduced cost of each of its outbound arcs.
     */
    double[] potential;
    /**
     * validOutboundEdges[i][j] is true while arc i→j is linked with positive residual;
     * validInboundEdges holds the same flag indexed [head][tail].
     */
    boolean[][] validInboundEdges;
    boolean[][] validOutboundEdges;
    /**
     * Marks arcs added through addEdge, so getCost can skip the reverse arcs that pushFlow
     * creates.
     */
    boolean[][] originalEdges;
    /**
     * Counts of valid arcs per node; getActiveNode uses outboundEdgesCnt to skip nodes that have
     * nothing to push along.
     */
    int[] inboundEdgesCnt;
    int[] outboundEdgesCnt;
    /**
     * Per-round counters of relabels and saturating pushes, reset in improveApproximation and
     * checked against its limits.
     */
    int priceUpdates;
    int pushes;
    /**
     * n*n, the size of the dense arc matrix, used to scale the operation limits.
     */
    int edges;
    public IntMinCostFlowNetwork(int noNodes)
    {
        super(noNodes);
        potential = new double[noNodes];
        validInboundEdges = new boolean[noNodes][noNodes];
        validOutboundEdges = new boolean[noNodes][noNodes];
        originalEdges = new boolean[noNodes][noNodes];
        inboundEdgesCnt = new int[noNodes];
        outboundEdgesCnt = new int[noNodes];
        edges = noNodes*noNodes;
    }
    // addEdge marks the edge as valid and updates the counts of valid
    // inbound and outbound edges for both nodes; pushFlow does the same
    // incrementally as residual edges appear and disappear.
    @Override
    public void addEdge(int i, int j, long capacity, long cost, long min) {
        super.addEdge(i,j,capacity,cost,min);
        validInboundEdges[j][i] = true;
        validOutboundEdges[i][j] = true;
        // Adding the same pair twice raises both counts twice while the flags simply stay set.
        originalEdges[i][j] = true;
        inboundEdgesCnt[j]++;
        outboundEdgesCnt[i]++;
      }
    @Override
    public void addEdge(int i, int j,
            long capacity, long cost) {addEdge(i,j,capacity,cost,0);};
    public void setExcess(int i, long excess)
    {
        this.excess[i] = excess;
    }
    @Override
    String getActiveNodeNames() {
        StringBuilder sb = new StringBuilder();
        for (Integer i : activeNodes) {
            sb.append(i).append(" ");
        }
        return sb.toString();
    }
  /**
   * Rebuilds the active list from scratch, queuing in index order each node whose excess is
   * positive after rounding.
   */
  void setActiveNodes() {
    activeNodes = VSPGenericsHelpers.newLinkedList();
    int i;
    for (i = 0; i < excess.length; i++) {
      addActiveNode(i);
    }
  }
  @Override
  void addActiveNode(int node) {
    // Excess within epsilon of zero is treated as zero, so rounding residue does not keep a node
    // active.
    if (Math.abs(excess[node]) < epsilon)
      excess[node] = 0;
    if (excess[node] > 0) {
        activeNodes.addLast(nodeObjects[node]);
    }
  }
  static float pushFlowTime = 0;
  static long pushFlowRuns = 0;
  /**
   * head is the element the iterator returns next, and the iterator must run over
   * outboundEdges[tail] so that it.remove() drops exactly this arc; setFlow can pass a negative
   * amount, which hands flow back.
   */
  void pushFlow(int tail, ListIterator<Integer> it, long flow) {
	  long startTime = System.currentTimeMillis();
      int head = it.next();
      residuals[tail][head] -= flow;
      double oldExcess;
      oldExcess = excess[head];
    excess[head] += flow;
    // A node is queued only when its excess crosses from nonpositive to positive.
    if (oldExcess <= 0.0 && excess[head] > 0) {
        addActiveNode(head);
    }
    oldExcess = excess[tail];
    excess[tail] -= flow;
    if (oldExcess <= 0.0 && excess[tail] > 0)
      addActiveNode(tail);
    if (residuals[tail][head] <= 0) {
      it.remove();
      validOutboundEdges[tail][head] = false;
      outboundEdgesCnt[tail]--;
      inboundEdges[head].remove(Integer.valueOf(tail));
      validInboundEdges[head][tail] = false;
      inboundEdgesCnt[head]--;
      residuals[tail][head] = 0;
    }
    // A zero reverse residual means no reverse arc is linked yet: it is created with negated cost
    // and the forward capacity, and linked only when the pushed amount is positive.
    if (residuals[head][tail] == 0) {
      costs[head][tail] = - costs[tail][head];
      capacities[head][tail] = capacities[tail][head];
      residuals[head][tail] = flow;
      if(residuals[head][tail] > 0)
      {
        outboundEdges[head].addLast(nodeObjects[tail]);
        validOutboundEdges[head][tail] = true;
        outboundEdgesCnt[head]++;
        inboundEdges[tail].addLast(nodeObjects[head]);
        validInboundEdges[tail][head] = true;
        inboundEdgesCnt[tail]++;
      }
    } else
      residuals[head][tail] += flow;
    pushFlowTime += System.currentTimeMillis() - startTime;
    pushFlowRuns++;
  }
  /**
   * residuals[head][tail] is the flow now on tail→head, so pushing the difference sets it exactly:
   * current 3 with target 0 pushes -3, and with target 5 pushes 2.
   */
  void setFlow(int tail, int head, ListIterator<Integer> it, long flow) {
    long currentFlow = residuals[head][tail];
    pushFlow(tail, it, flow - currentFlow);
  }
  /**
   * Raising the potential by half the bound lowers each outbound reduced cost by that amount,
   * which can make arcs admissible.
   */
  void relabel(int node, float optimality) {
      potential[node] += optimality/2;
  }
  /**
   * Returns an iterator positioned just before the first valid arc with reduced cost in
   * [-optimality/2, 0), or null; with optimality 4, reduced cost -1 qualifies and -3 does not.
   */
  ListIterator<Integer> getAdmissibleEdge(int node
          , float optimality) {
      LinkedList<Integer> thisOne = outboundEdges[node];
    if (thisOne.size() != 0) {
      double tester = -.5*optimality;
      ListIterator<Integer> it = thisOne.listIterator();
      while (it.hasNext()) {
          int next;
          if (!validOutboundEdges[node][next = it.next()])
          {
            it.remove();
            continue;
          }
          // admissible edges are computed on the fly rather than stored
          double cost  = getPotentialCost(node, next);
          if (cost >= tester && cost < 0)
          {
            it.previous(); // set up next access
            return it;
          }
      }
    }
    return null;
  }
  /**
   * The next/previous pair reads the head without moving the iterator, because pushFlow calls next
   * itself; a push counts as saturating when it empties the arc.
   */
  void push_relabel(int node, float optimality){
	  ListIterator<Integer> it = getAdmissibleEdge(node, optimality);
    if (it != null) {
        int admissible;
        admissible = it.next();
      long delta = Math.min(excess[node], residuals[node][admissible]);
      if(delta == residuals[node][admissible])
        pushes++;
      it.previous(); // reset the auto advance
      pushFlow(node, it, delta);
    }
    else {
      relabel(node, optimality);
      priceUpdates++;
    }
  }
  @Override
  Integer getActiveNode() {
    while (!activeNodes.isEmpty())
    {
        Integer node = activeNodes.getFirst();
      if (excess[node] >= epsilon && outboundEdgesCnt[node] > 0)
        return node;
      excess[node]  = 0;
      activeNodes.removeFirst();
    }
    return null;
  }
  /**
   * Starts from 0, so all-negative costs give 0 and cost_scaling then runs no round.
   */
  float getMaxCost() {
	  float maxCost = 0;
    for (int i = 0; i < costs.length; i++) {
        long[] costs_i = costs[i];
        for (int j = 0; j < costs_i.length; j++)
            maxCost = maxCost < costs_i[j]
                    ? costs_i[j] : maxCost;
    }
    return maxCost;
  }
  double getPotentialCost(int from, int to){
    return costs[from][to] - potential[from] + potential[to];
  }
  static float improveApproximationTime = 0;
  static long improveApproximationRuns = 0;
  /**
   * Positive reduced cost sets the arc's flow to zero, negative saturates it, and zero leaves it
   * alone, so every residual arc meets the new bound before discharging.
   */
  void improveApproximation(float optimality){
	  long startTime = System.currentTimeMillis();
    priceUpdates = 0;
    pushes = 0;
    for (int i = 0; i < outboundEdges.length; i++)
    {
        LinkedList<Integer> outboundEdges_i = outboundEdges[i];
        for (ListIterator<Integer> it = outboundEdges_i.listIterator()
                ; it.hasNext(); ) {
            int j;
            if (!validOutboundEdges[i][j = it.next()])
            {
              it.remove();
              continue;
            }
            double potCost = getPotentialCost(i, j);
            if (potCost > 0.0)
            {
              it.previous(); // set up next access
              setFlow(i, j, it, 0);
              continue;
            }
            if (potCost < 0.0)
            {
              it.previous(); // set up next access
              setFlow(i, j, it, capacities[i][j]);
            }
        }
    }
    improveApproximationTime += System.currentTimeMillis() - startTime;
    improveApproximationRuns++;
    setActiveNodes();
    Integer activeNode = getActiveNode();
    // With edges = n*n the limits are 3n³ relabels and 5n³ saturating pushes, e.g. 3000 and 5000
    // for n = 10; exceeding either throws.
    double relabelOps = 3.0*potential.length*edges;
    double saturatPus = 5.0*potential.length*edges;
    while (activeNode != null){
      push_relabel(activeNode, optimality);
      // The node being processed is the list front, so it is removed once emptied and otherwise
      // processed again.
      if (excess[activeNode] == 0) {
        activeNodes.removeFirst();
       }
      activeNode = getActiveNode();
      if(priceUpdates > relabelOps)
        throw new NetworkFlowException(
                "The number of relabel operations exceeds the maximum."
                    );
      if(pushes > saturatPus)
        throw new NetworkFlowException(
                "The number of saturated pushes exceeds the maximum."
                );
      }
    }
  public void cost_scaling() {
      for (int i = 0; i < potential.length; i++)
      potential[i] = 0;
      float optimality = getMaxCost();
      // Rounds continue while the bound is at least 1/n: max cost 8 with n = 4 runs 8, 4, 2, 1,
      // 0.5 and 0.25, then stops at 0.125.
      while (optimality >= (1.0/costs.length)) {
          improveApproximation(optimality);
          optimality /= 2;
      }
  }
  /**
   * Sums cost times flow over caller-added arcs only, each flow read from the reverse residual.
   */
  float getCost() {
	  float cost = 0;
    for (int i = 0; i < costs.length; i++) {
    	long[] costs_i = costs[i];
      for (int j = 0; j < costs_i.length; j++) {
        if (originalEdges[i][j])
          cost += costs_i[j] * getFlow(i,j);
      }
    }
    return cost;
  }
  @Override
  public long getFlow(int fromId, int toId) {
    return residuals[toId][fromId];
    }
    /**
     * Lists stale entries too, showing reduced costs rather than raw costs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < capacities.length; i++) {
            sb.append(i).append(" excess = ").append(excess[i])
                    .append(" potential = ").append(potential[i])
                    .append(VSPPrintUtils.NEWLINE)
                    .append(" Inbound edges: {");
            for (Integer tail : inboundEdges[i]) {
                sb.append("(").append(tail).append(" cost = ")
                  .append(getPotentialCost(tail, i)).append(" residual = ")
                  .append(residuals[tail][i]).append(")");
            }
            sb.append("}").append(VSPPrintUtils.NEWLINE)
                    .append(" Outbound edges: {");
            for (Integer head : outboundEdges[i]) {
                sb.append("(").append(head).append(" cost = ")
                  .append(getPotentialCost(i, head)).append(" residual = ")
                  .append(residuals[i][head]).append(")");
            }
            sb.append("}").append(VSPPrintUtils.NEWLINE);
        }
        return sb.toString();
    }
  /**
   * Throws NetworkFlowException when the summed excess of all nodes is above epsilon.
   */
  void testExcess() {
	  float sum = 0;
    for (int i = 0; i < excess.length; i++) {
      sum += excess[i];
    }
    if (sum > epsilon) {
        throw new NetworkFlowException(sum + (sum > 0 ? ">" : "<")
                + epsilon);
    }
  }
 }
