package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.internal.networkflow.FlowSolveForPlacement;
import com.ibm.apc.algorithms.internal.networkflow.IntMinCostFlowNetwork;
import com.ibm.apc.helpers.PrintUtils;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Given a fixed network of nodes, a service provisioning algorithm must decide
 * what applications instances to place where, and how to distribute load to
 * them.  This problem can be solved with a mixed integer program: one variable
 * indicates whether to place an application on a given node, and the other
 * indicates how much traffic to send to the application on that node.  This
 * class provides algorithms to find a traffic distribution, given fixed
 * application placement.
 * <p>
 * The max flow algorithm works as follows: each application has a utility
 * function.  We step through a fixed list of target utilities, find the
 * traffic level at which each function reaches the target, and attempt to send
 * that much traffic to the application.  This is done by a network flow.
 * Applications which cannot reach a target are marked as saturated, and the
 * remaining ones are moved on to the next, higher target.
 * <p>
 * Eventually, we find the traffic level which gives all utility functions the
 * same value, or when all traffic has been satisfied.
 * <p>
 * The input consists of applications, per-node demand, and the desired
 * placement.
 * 
 * @see  PackerInput
 */
public class  LoadDistribution {
    private static final String fullClassName = LoadDistribution.class.getName();
    private static final String className = null;
    private static final Logger logger = Logger.getLogger(fullClassName, className);
    
    /**
     * Targets must stay ascending: getMinimum walks down this table and the main loop walks up it
     * one index per round. Index 0 is met by every utility, so rounds start at index 1, and 25
     * entries allow at most 24 rounds.
     */
    private static final float[] targetUtilities = new float[] {
        Float.NEGATIVE_INFINITY,
        -100f,
        -50f,
        -10,
        -8,
        -6,
        -4,
        -3,
        -2,
        -1,
        -0.5f,
        -0.3f,
        -0.2f,
        -0.1f,
        0f,
        0.1f,
        0.2f,
        0.3f,
        0.4f,
        0.5f,
        0.6f,
        0.7f,
        0.8f,
        0.9f,
        1f
    };

	/**
	 * Given an application placement, this solution to the LoadDistribution
	 * problem uses max flow to decide how much traffic to route to each
	 * application copy.
	 * <p>
	 * The solution starts by giving all applications the same utility.  It uses
	 * each target utility in turn, until the applications all have the same
	 * utility or cannot be improved any further.
	 * <p>
	 * If many nodes all send the same demand to an application, then there is no
	 * way to provide "fair" service.  We can only fairly distribute capacities,
	 * and not truly fairly distribute load.
	 * 
	 * @param  demands           The demand on each node.  This is input only, and
	 *                           not modified.
	 * 
	 * @param  placement         The placement of application copies on nodes.
	 *                           The first index is the application.  The second
	 *                           is the node number.  A 0 indicates no copies of
	 *                           the application are placed on that node.
	 *                           
	 * @param  rates             The service rates of each copy of each
	 *                           application on each node.  If, on copy of the
	 *                           application is placed on a node with rate x,
	 *                           then this solution can send up to x traffic to
	 *                           that copy.
	 * 
	 * @param  functions         The utility functions of each application.
	 * 
	 * @param  maxAllocations    The maximum amount of traffic to send to each
	 *                           application.  This has no effect beyond the
	 *                           maximum allocation in the utility function.
	 *                           
	 * @param  minAllocations    The minimum amount of traffic to send to each
	 *                           application.
	 * @return  The optimal load distribution.  The first index is the
	 *          application, the second is the node.
	 */
	public static float[][] solveOptimalLoadDistributionWithMaxFlow(float[] demands, int[][] placement, float[][] rates, UtilityFunction[] functions, float[] maxAllocations, float[] minAllocations) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "solveOptimalLoadDistributionWithMaxFlow");
		}
		
		//	how much to give each application to make them equal utility
		final float[] minAllocation = new float [functions.length];
		
		// minAllocation starts at zero for every application and holds working targets that later
		// rounds raise or lower; it is distinct from the caller's minAllocations, which stay fixed
		// as lower bounds. saturated starts all false, and an entry only turns true inside
		// advanceUtility and never back.
		final boolean[] saturated = new boolean [functions.length];
		// The first pass asks for utility 1, the top of the table, so every application requests
		// its full clamped allocation; the utilities this yields pick the round the loop starts
		// at.
		float[][] loadDistribution = solveForTarget(demands, placement, rates, functions, maxAllocations, minAllocations, minAllocation, 1, saturated, false);
		float[] satisfiedDemand = getSatisfiedDemand(loadDistribution);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "solveOptimalLoadDistributionWithMaxFlow", PrintUtils.print("satisfied", satisfiedDemand));
		}
		
		float[] utility = getUtility(satisfiedDemand, functions);
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "solveOptimalLoadDistributionWithMaxFlow", PrintUtils.print("starting utility", utility));
		}
		
		// Example: unsaturated utilities -5 and 0.25 give index 5 (target -6), because -5 is below
		// -4 but not below -6.
		int minimum = getMinimum(utility, saturated);
		//	never start from the negative infinity target
		if (minimum == 0) {
			// getMinimum returns 0 only when an unsaturated utility is below -100, so such
			// applications start at the -100 target.
			minimum = 1;
		}
		
		//	for as long as the lowest utility can be increased, keep trying
		//	try to improve the currently lowest utility
		for (; minimum < LoadDistribution.targetUtilities.length && canImprove(saturated); ++minimum) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className, "solveOptimalLoadDistributionWithMaxFlow", PrintUtils.print("starting utility", utility));
			}
			//	try to reach the next target utility
			advanceUtility(demands, placement, rates, functions, maxAllocations, minAllocations, minAllocation, saturated, minimum, loadDistribution);
		}		

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "solveOptimalLoadDistributionWithMaxFlow", PrintUtils.print("loadDistribution", loadDistribution));
			logger.logp(Level.FINEST, className, "solveOptimalLoadDistributionWithMaxFlow", PrintUtils.print("utility", getUtility(getSatisfiedDemand(loadDistribution), functions)));
		}	
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "solveOptimalLoadDistributionWithMaxFlow");
		}
		
		// This is the array from the first solve, overwritten in place by every round of
		// advanceUtility.
		return loadDistribution;
	}

	/**
	 * When the solver should try to increase the utility of the non-saturated
	 * applications, how much utility should it try for?  A large step size may
	 * "jump over" the desired utility.  A small step size takes too much CPU
	 * time.
	 * 
	 * @param  utility  The purported current utility.  This may not turn out to
	 *         be the real current utility, due to complications in max flow.
	 * @return          The utility to which the algorithm should attempt to
	 *         bring the application to.
	 */
	static float increaseMinUtility(float utility) {
		// Steps of 10 below -10, of 1 below -1, then of 0.1, without passing 1 from below.
		// Examples: -25 gives -15, -10 gives -9, -5 gives -4, 0.5 gives 0.6, and 0.95 gives 1
		// rather than 1.05; values at or above 1 still grow by 0.1.
		if (utility < -10) {
			return utility+10;
		}
		else if (utility < -1) {
			return utility+1;
		}
		else if ((utility < 1) && (utility+0.1f > 1)) {
			return 1;
		}
		else {
			return utility+0.1f;
		}
	}

	/**
	 * Given an application placement and fixed node capacity, this solution to
	 * the LoadDistribution problem uses min cost flow to find a traffic
	 * distribution which is optimal for the specified utility functions.
	 * 
     * @param  demands           The demand on each node.  This is input only,
     *                           and not modified.
     * 
     * @param  functions         The utility functions of each application.
     * 
     * @param  rates             The service rates of each copy of each
     *                           application on each node.  If, on copy of the
     *                           application is placed on a node with rate x,
     *                           then this solution can send up to x traffic to
     *                           that copy.
     * 
     * @param  placement         The placement of application copies on nodes.
     *                           The first index is the application.  The second
     *                           is the node number.  A 0 indicates no copies of
     *                           the application are placed on that node.
     *                           
	 * @param  step               Divide the load into intervals of this utility
	 *                            step.
	 * @return                    The optimal distribution.  The first index is
	 *                            the application, the second is the node.
	 */
	public static float[][] solveOptimalDistributionWithMinCostFlow(float[] demands, UtilityFunction[] functions, float[][] rates, int[][] placement, float step) {
		// Intervals run downward from 1-step. Example: step 0.25 gives {0.75, 0.5, 0.25, 0}, and
		// step 0.3 gives {0.7, 0.4, 0.1, -0.2}. step must be positive: zero or a negative value
		// makes the array size invalid and the allocation fails.
		float[] utilityIntervals = new float [(int) Math.ceil(1.0/step)];
		for (int i=utilityIntervals.length-1; i >= 0; --i) {
			utilityIntervals[i] = 1 - step*(i+1);
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "solveOptimalDistributionWithMinCostFlow", PrintUtils.print("intervals", utilityIntervals));
		}
		
		float[][] loadDistribution = solveOptimalDistributionWithMinCostFlow(demands, functions, rates, placement, utilityIntervals);
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "solveOptimalDistributionWithMinCostFlow", PrintUtils.print("loadDsitribution", loadDistribution));
			float[] satisfiedDemand = getSatisfiedDemand(loadDistribution);
			logger.logp(Level.FINEST, className, "solveOptimalDistributionWithMinCostFlow", PrintUtils.print("satisfied", satisfiedDemand));
			logger.logp(Level.FINEST, className, "solveOptimalDistributionWithMinCostFlow", PrintUtils.print("utility", getUtility(satisfiedDemand, functions)));
		}
		
		return loadDistribution;
	}
	
    /**
     * Given an application placement and fixed node capacity, this solution to
     * the LoadDistribution problem uses min cost flow to find a traffic
     * distribution which is optimal for the specified utility functions.
     * 
     * @param  demands           The demand on each node.  This is input only,
     *                           and not modified.
     * 
     * @param  functions         The utility functions of each application.
     * 
     * @param  rates             The service rates of each copy of each
     *                           application on each node.  If, on copy of the
     *                           application is placed on a node with rate x,
     *                           then this solution can send up to x traffic to
     *                           that copy.
     * 
     * @param  placement         The placement of application copies on nodes.
     *                           The first index is the application.  The second
     *                           is the node number.  A 0 indicates no copies of
     *                           the application are placed on that node.
     *                           
     * @param  utilityIntervals   Divide the load into intervals with these
     *                            ranges.  Each flow increase must increase the
     *                            utility of the application to the next
     *                            utility value.  Listing many intervals has
     *                            significant CPU and memory costs.
     * @return                    The optimal distribution.  The first index is
     *                            the application, the second is the node.
     */
    public static float[][] solveOptimalDistributionWithMinCostFlow(float[] demands, UtilityFunction[] utilityFunction, float[][] rates, int[][] placement, float[] utilityIntervals) {
        //  applications, demand intervals, nodes, source and sink (the single source, single sink structure is necessary to make this a flow problem)
        int nodeCount = (utilityFunction.length * (1 + utilityIntervals.length) + demands.length) + 1+1;
        // Layout: 0 is the source, then one demand node per application per interval, one node per
        // application, one per cluster node, and the sink last. Example: 2 applications, 3
        // intervals and 4 nodes give 14 nodes: demand nodes 1-6, application nodes 7-8, cluster
        // nodes 9-12, sink 13. placement must not have more rows than utilityFunction, or its
        // extra rows land on cluster node ids.
        IntMinCostFlowNetwork network = new IntMinCostFlowNetwork(nodeCount);

        float totalAllocation = 0;
        for (int i = 0; i < utilityFunction.length; ++i) {
            totalAllocation += utilityFunction[i].getAllocation(1f);
        }
        // Source supply is the floor of the total allocation that brings every application to
        // utility 1; the sink takes exactly the same amount, so the network is balanced.
        network.setExcess(0, (long) Math.floor(totalAllocation));
        
        //  node indices in the min-cost flow problem are difficult to read.  
        //  This class provides a way to go from node number in the flow program to node number in the real problem.
        class NodeIndices {
            int demandNodeId(int applicationId, int demandInterval) {
                return applicationId * utilityIntervals.length + demandInterval + 1;
            }
            
            int appNodeId(int applicationId) {
                return utilityFunction.length * utilityIntervals.length + applicationId + 1;
            }
            
            int nodeNodeId(int node) {
                return utilityFunction.length * (utilityIntervals.length+1) + node + 1;
            }
        }
        NodeIndices indices = new NodeIndices();
        
        //  create all edges
        
        //  source -> demand node: one edge per utility interval, cheaper for higher utility intervals
        for (int applicationId = 0; applicationId < utilityFunction.length; ++applicationId) {
            for (int demandInterval = 0; demandInterval < utilityIntervals.length; ++demandInterval) {
                // gain is the allocation that lifts the application from utilityIntervals[k] to
                // the next higher value, which is 1 for k=0. Example: allocations of 10 at 1, 7 at
                // 0.75 and 5 at 0.5 give bands of 3 and 2.
                float gain = utilityFunction[applicationId].getAllocation(demandInterval>0?utilityIntervals[demandInterval-1]:1) - utilityFunction[applicationId].getAllocation(utilityIntervals[demandInterval]);
                
                // Band k costs intervals.length-k per unit, so the lowest band costs 1 and the
                // band ending at 1 costs the most. Min cost flow therefore fills the low bands of
                // every application before topping any one up. The demand node forwards to the
                // application node at zero cost with the same bound, so each band is capped
                // separately before they merge.
                network.addEdge(0, indices.demandNodeId(applicationId, demandInterval), Math.round(gain), utilityIntervals.length - demandInterval, 0L);
                
                //  demand node -> application node
                network.addEdge(indices.demandNodeId(applicationId, demandInterval), indices.appNodeId(applicationId), Math.round(gain), 0L, 0L);
            }
        }
        
        //  application node -> node node: all nodes the application is placed on.  Bounded by total throughput of that application on that node
        for (int utilityFunctionId = 0; utilityFunctionId < placement.length; ++utilityFunctionId) {
            for (int node = 0; node < placement[utilityFunctionId].length; ++node) {
                if (placement[utilityFunctionId][node] > 0) {
                    // The bound is the node's demand or copies times rate, whichever is smaller,
                    // rounded up. Example: demand 7.2 with 2 copies at rate 3 gives 6, and demand
                    // 5.5 with 1 copy at rate 10 gives 6. Only positive copy counts get an edge.
                    network.addEdge(indices.appNodeId(utilityFunctionId), indices.nodeNodeId(node), (int) Math.ceil(Math.min(demands[node], placement[utilityFunctionId][node] * rates[utilityFunctionId][node])), 0);
                }
            }
        }

        //  node node -> sink: all nodes in cluster.  Bounded by the node's demand.
        for (int node = 0; node < demands.length; ++node) {
            // Rounded up like the application edges while supply is rounded down, so fractional
            // demand is never cut short by these bounds.
            network.addEdge(indices.nodeNodeId(node), nodeCount-1, (long) Math.ceil(demands[node]), 0L, 0L);
        }
        
        //  source -> sink: carries whatever allocation is not routed to an application
        network.addEdge(0, nodeCount-1, (long) Math.floor(totalAllocation), utilityIntervals.length + 1, 0);
        
        // The source-to-sink edge above costs intervals.length+1, more than any band, so flow
        // takes it only for allocation that no band or node can absorb; it also keeps the problem
        // feasible.
        network.setExcess(nodeCount-1, -(long)Math.floor(totalAllocation));
        
        //  extract flows
        network.cost_scaling();
        
        float[][] loadDistribution = new float [utilityFunction.length][demands.length];
        
        for (int applicationId = 0; applicationId < loadDistribution.length; ++applicationId) {
            for (int node = 0; node < loadDistribution[applicationId].length; ++node) {
                // Only application-to-cluster-node flows are read back. Rows follow
                // utilityFunction.length and columns follow demands.length.
                loadDistribution[applicationId][node] = network.getFlow(indices.appNodeId(applicationId), indices.nodeNodeId(node));
            }
        }
        return loadDistribution;
    }

	/**
	 * Given an application placement, attempt to find a traffic distribution
	 * that gives all applications the minimum utility, or more.  Do this by
	 * changing the minimum target allocations previously specified.  See {@link
	 * #solveOptimalLoadDistributionWithMaxFlow(float[], int[][], float[][],
	 * UtilityFunction[], float[], float[])} for more
	 * information on the target allocations.
	 * <p>
	 * If the minimum utility is already as high as possible, prevent further
	 * exploration, and return a traffic distribution.
	 * 
     * @param  demands           The demand on each node.  This is an input only
     *                           parameter.
     * 
     * @param  placement         The placement of application copies on nodes.
     *                           The first index is the application.  The second
     *                           is the node number.  A 0 indicates no copies of
     *                           the application are placed on that node.
     *                           
     * @param  rates             The service rates of each copy of each
     *                           application on each node.  If, on copy of the
     *                           application is placed on a node with rate x,
     *                           then this solution can send up to x traffic to
     *                           that copy.
     * 
     * @param  functions         The utility functions of each application.
     * 
     * @param  maxAllocations    The maximum amount of traffic to send to each
     *                           application.  This has no effect beyond the
     *                           maximum allocation in the utility function.
     *                           
     * @param  minAllocations    The minimum amount of traffic to send to each
     *                           application.
     * 
	 * @param  minAllocation     These minimum allocation targets.  The
	 *                           applications with the lowest utility have their
	 *                           targets increased, while applications with the
	 *                           highest utility have this value decreased.
	 *                           
	 * @param  saturated         Whether the minimum allocation is as high as
	 *                           possible.  This array is indexed by application
	 *                           and keeps track of whether or not the target for
	 *                           each application may be increased. 
	 * 
	 * @param  minimum           The index of the target utility to increase to.
	 *                           The target allocation for applications with
	 *                           lower utilities are raised, and higher ones are
	 *                           lowered.
	 *                           
	 * @param  loadDistribution  The current traffic distribution.  Used to
	 *                           determine the allocation of each application,
	 *                           and overwritten with the new distribution.
	 * 
	 * @return                   The highest utility reached by any application.
	 */
	static float advanceUtility(float[] demands, int[][] placement, float[][] rates, UtilityFunction[] functions, float[] maxAllocations, float[] minAllocations, float[] minAllocation, boolean[] saturated, int minimum, float[][] loadDistribution) {
		//	try to improve utility
		//	raise targets for applications with low utility, lower targets for applications with high utility
		float[] satisfiedDemandFromPreviousRun = getSatisfiedDemand(loadDistribution);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, className, "advanceUtility", PrintUtils.print("satisfiedDemandFromPreviousRun", satisfiedDemandFromPreviousRun));
		}
		
		//	check if this allocation is infeasible.
		//	Floating point values lead to overestimates, so an application may not be allocated as much because of rounding.
		//	Detect this.  If it is happening, convert all desired allocations to integers
		boolean infeasible = false;
		// Example: a target of 4.2 with 4.9 delivered gives ceil 5 > 4.9. One such application is
		// enough to flag the whole round, and the next solve then first rounds targets down to
		// what can be delivered.
		for (int i=0; i < minAllocation.length; ++i) {
			if (Math.ceil(minAllocation[i]) > satisfiedDemandFromPreviousRun[i]) {
				infeasible = true;
			}
		}
		
		//	modify allocations for this round
		float[][] newLoadDistribution = solveForTarget(demands, placement, rates, functions, maxAllocations, minAllocations, minAllocation, LoadDistribution.targetUtilities[minimum], saturated, infeasible);
		float[] newDemand = getSatisfiedDemand(newLoadDistribution);
		//	If it could not satisfy the minimum, don't penalize it for failing to do so.
		for (int i=0; i < saturated.length; ++i) {
			// This compares against the caller's bound minAllocations with a 0.01 tolerance, but
			// it substitutes the working target minAllocation, so the utility below is computed
			// from the target.
			if (newDemand[i] < minAllocations[i] - 0.01) {
				newDemand[i] = minAllocation[i];
			}
		}
		float[] newUtility = getUtility(newDemand, functions);
		
		for (int i = 0; i < saturated.length; ++i) {
			//	if new utility is too low, increase the target
			if (newUtility[i] < LoadDistribution.targetUtilities[minimum]) {
				// The target drops to what was actually delivered. Saturation also needs the
				// utility to fall below the previous table entry. In the first round that entry is
				// negative infinity, so nobody saturates this way.
				minAllocation[i] = newDemand[i];
				//	on increase past saturation, mark as saturated
	            if ((minimum > 0) && (newUtility[i] < LoadDistribution.targetUtilities[minimum-1])) {
	                saturated[i] = true;
	            }
			}
			//	if new utility is too high, decrease the target
			else {
				// The target is set to the allocation that just reaches the current target
				// utility, never below the caller's bound. Math.max gives negative infinity only
				// if minAllocations[i] is negative infinity.
				minAllocation[i] = Math.max(functions[i].getAllocation(LoadDistribution.targetUtilities[minimum]), minAllocations[i]);
	            //   infinite utilities
	            if (Float.isInfinite(minAllocation[i])) {
	            	//	if allocating more to an infinite utility captures more flow, it must be capped
	            	if (minAllocation[i] > 0) {
	            		// A positive infinite requirement is replaced by the function's maximum
	            		// and takes the application out of later rounds.
	            		minAllocation[i] = functions[i].getMaxAllocation();
	            		saturated[i] = true;
	            	}
	            	//	if allocating more to an infinite utility does not capture more flow... well, then, it does not matter
	            }
			}
		}
		
		// Copied element by element because the caller keeps the same array reference; both
		// distributions must have the same shape.
		for (int i=0; i < newLoadDistribution.length; ++i) {
			for (int j=0; j < newLoadDistribution[i].length; ++j) {
				loadDistribution[i][j] = newLoadDistribution[i][j];
			}
		}
		
        // Negative infinity if there are no applications.
        return getMaximum(newUtility);
	}
	
	/**
	 * Given a set of application placement, a set of target allocations, and a
	 * specific utility to achieve, use max flow to find a way to achieve at least
	 * that utility, subject to these constraints.
	 * <p>
	 * For saturated applications, use their current target allocation.  For
	 * others, pick the allocation which gives them the target utility, bounded
	 * by their maximum and minimum allocations.
	 * <p>
	 * Then, use a max flow algorithm to find the allocation for each of the
	 * applications in the flow.
	 * 
     * @param  demands           The demand on each node.  This is an input only
     *                           parameter.
     * 
     * @param  placement         The placement of application copies on nodes.
     *                           The first index is the application.  The second
     *                           is the node number.  A 0 indicates no copies of
     *                           the application are placed on that node.
     *                           
     * @param  rates             The service rates of each copy of each
     *                           application on each node.  If, on copy of the
     *                           application is placed on a node with rate x,
     *                           then this solution can send up to x traffic to
     *                           that copy.
     * 
     * @param  functions         The utility functions of each application.
     * 
     * @param  maxAllocations    The maximum amount of traffic to send to each
     *                           application.  This has no effect beyond the
     *                           maximum allocation in the utility function.
     *                           
     * @param  minAllocations    The minimum amount of traffic to send to each
     *                           application.
     * 
	 * @param  minAllocation     These minimum allocation targets.
	 *                           
	 * @param  targetUtility     The utility to try to give each unsaturated
	 *                           application.
	 *                           
	 * @param  saturated         Whether the minimum allocation is as high as
	 *                           possible.  This array is indexed by application
	 *                           and keeps track of whether or not the target for
	 *                           each application may be increased. 
	 *                           
	 * @param  infeasible        This problem may be infeasible
	 * 
	 * @return                   The traffic granted to all the utility functions
	 *                           by max flow.  The first index is the
	 *                           application, the second is the node.
	 */
	static float[][] solveForTarget(float[] demands, int[][] placement, float[][] rates, UtilityFunction[] functions, float[] maxAllocations, float[] minAllocations, float[] minAllocation, float targetUtility, boolean[] saturated, boolean infeasible) {
		//	problem may be infeasible due to rounded floats; lower the targets to what can actually be sent
		if (infeasible) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className, "solveForTarget", "This problem may be infeasible due to min rounding");
				logger.logp(Level.FINEST, className, "solveForTarget", PrintUtils.print("minAllocation", minAllocation));
			}
			
			// Re-solves with the current targets as the requested allocation and floors what each
			// application actually got. Example: 4.9 delivered becomes a target of 4. The caller's
			// minAllocation array is overwritten.
			float[] satisfiedDemandWithSameAllocation = getSatisfiedDemand(new FlowSolveForPlacement(placement, minAllocation, demands, rates).solve());
			for (int i=0; i < satisfiedDemandWithSameAllocation.length; ++i) {
				minAllocation[i] = (float) Math.floor(satisfiedDemandWithSameAllocation[i]);
			}
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, className, "solveForTarget", PrintUtils.print("minAllocation", minAllocation));
			}
		}
		
		float[] allocation = new float [functions.length];
		
		for (int i=0; i < allocation.length; ++i) {
			//	if application is saturated, set its allocation to the saturation level
			if (saturated[i]) {
                // Saturated applications keep their frozen target and skip the clamping below.
                allocation[i] = minAllocation[i];
            }
			//	otherwise, find the allocation which will give it the target utility, or the max beyond which it is at no extra benefit
			else {
			    // Upper limits apply first and the lower bound last, so minAllocations wins on
			    // conflict. Example: need 12, function max 10, cap 8 and bound 9 give min(12, 10,
			    // 8) = 8, then max(9, 8) = 9.
			    allocation[i] = Math.max(minAllocations[i], Math.min(Math.min(functions[i].getAllocation(targetUtility), functions[i].getMaxAllocation()), maxAllocations[i]));
			}
		}
		
		return new FlowSolveForPlacement(placement, allocation, demands, minAllocation, rates).solve();
	}

	/**
	 * Given a set of utilities, many saturated, and a set of targets, return the
	 * index of the highest target which is not larger than the smallest
	 * unsaturated utility, or 0 if there is none.
	 * 
	 * @param  utilities  The utilities provided by the applications.
	 * @param  saturated  Whether an application is saturated or not.
	 * @return            The index in the targets reached by the lowest
	 *                    non-saturated application.
	 */
	static int getMinimum(float[] utilities, boolean[] saturated) {
		// i only moves down, so the result depends on the lowest unsaturated utility and not on
		// order. The last index (target 1) comes back when all applications are saturated or all
		// reach 1, and 0 when one is below -100. NaN utilities compare false and are skipped.
		int i=LoadDistribution.targetUtilities.length-1;
		for (int j = 0; j < utilities.length; ++j) {
			//	saturated applications are ignored
            if ((utilities[j] < LoadDistribution.targetUtilities[ i]) && !saturated[j]) {
                //	move down to the highest target not above this utility
                for (; (i > 0) && (utilities[j] < LoadDistribution.targetUtilities[i]); --i) {
                }
            }
		}
		
		return i;
	}
	
	static float getMaximum(float[] values) {
		float max = Float.NEGATIVE_INFINITY;
		for (int i=0; i < values.length; ++i) {
			if (values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}
	
	/**
	 * Given an allocation to each utility function, find out how they satisfied
	 * that demand.
	 * 
	 * @param  loadDistribution  The output of the max flow or min cost flow.
	 * 
	 * @return                   The total amount of traffic allocated to each
	 *                           application.
	 */
	static float[] getSatisfiedDemand(float[][] loadDistribution) {
		float[] satisfied = new float [loadDistribution.length];
		for (int i=0; i < satisfied.length; ++i) {
			satisfied[i] = 0;
			for (int j=0; j < loadDistribution[i].length; ++j) {
				satisfied[i] += loadDistribution[i][j];
			}
		}
		
		return satisfied;
	}
	
	/**
	 * Long flows are summed into a float, so totals above 2^24 lose whole units.
	 */
	static float[] getSatisfiedDemand(long[][] flows) {
		float[] satisfied = new float [flows.length];
		for (int i=0; i < satisfied.length; ++i) {
			satisfied[i] = 0;
			for (int j=0; j < flows[i].length; ++j) {
				satisfied[i] += flows[i][j];
			}
		}
		
		return satisfied;		
	}

	/**
	 * Whether any application is not yet saturated.
	 * 
	 * @param  saturated  Whether each application is saturated.
	 * @return            True if at least one application is not saturated.
	 */
	static boolean canImprove(boolean[] saturated) {
		// An empty array gives false, so the main loop never runs.
		for (int i=0; i < saturated.length; ++i) {
			if (saturated[i] == false) {
				return true;
			}
		}
		return false;
	}

    /**
     * Calculate the utility given to each dynamic application
     * 
     * @param  am     The allocation matrix
     * 
     * @return        The utility
     */
    public static float[] getUtility(float[][][] am, UtilityFunction[] utilityFunction) {
        // Sums over every copy and node before evaluating; utilityFunction needs at least
        // am.length entries.
        float[] utility = new float [am.length];
        
        for (int usappli = 0; usappli < utility.length; ++usappli) {
            float allocation = 0;
            for (int copy = 0; copy < am[usappli].length; ++copy) {
                for (int node = 0; node < am[usappli][copy].length; ++node) {
                    allocation += am[usappli][copy][node];
                }
            }
            
            utility[usappli] = utilityFunction[usappli].getUtility(allocation);
        }
        
        return utility;
    }

    public static float[] getUtility(float[][] loadDistribution, UtilityFunction[] utilityFunction) {
        float[] utility = new float [loadDistribution.length];
        
        for (int utilityFunctionId = 0; utilityFunctionId < utility.length; ++utilityFunctionId) {
            float allocation = 0;
            for (int node = 0; node < loadDistribution[utilityFunctionId].length; ++node) {
                allocation += loadDistribution[utilityFunctionId][node];
            }
            
            utility[utilityFunctionId] = utilityFunction[utilityFunctionId].getUtility(allocation);
        }
        return utility;
    }
    
    public static float[] getUtility(float[] satisfiedDemand, UtilityFunction[] utilityFunction) {
        float[] utility = new float [satisfiedDemand.length];
        
        for (int i=0; i < satisfiedDemand.length; ++i) {
            utility[i] = utilityFunction[i].getUtility(satisfiedDemand[i]);
        }
        
        return utility;
    }
}
