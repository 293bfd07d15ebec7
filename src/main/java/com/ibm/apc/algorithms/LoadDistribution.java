/*
 * Splits each application's load across the nodes it is placed on so that utilities end up as high
 * and as even as possible, using one of two network-flow methods. The max-flow path solves once at
 * target utility 1.0, finds the lowest ladder level reached by an application that can still
 * improve, then calls advanceUtility once per level upward. Each call re-solves through
 * solveForTarget and updates the caller's minAllocation, cannotImprove and distribution arrays in
 * place, so gains at one level become lower bounds for the next. The min-cost path builds one
 * integer network over utility bands and reads the flows on the application-to-node edges.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.internal.networkflow.FlowSolveForPlacement;
import com.ibm.apc.algorithms.internal.networkflow.IntMinCostFlowNetwork;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoadDistribution {
	private static final String fullClassName = LoadDistribution.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Ascending ladder of utility targets, 25 entries, with coarse steps below -1 and steps of 0.1
	 * from 0 to 1; index 0 holds negative infinity.
	 */
	private static final float[] targetUtilities = {Float.NEGATIVE_INFINITY, -100, -50, -10, -8, 
		-6, -4, -3, -2, -1, -0.5f, -0.3f, -0.2f, -0.1f, 0, 0.1f, 0.2f, 0.3f, 0.4f,
		0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f};
	
	public static float[][] solveOptimalLoadDistributionWithMaxFlow(
			float[] loadDependentCapacity, 
			int[][] placement, 
			float[][] thickness,
			UtilityFunction[] utilityFunction,
			float[] maxAlloc,
			float[] minAlloc) {
		String mtdName = "solveOptimalLoadDistributionWithMaxFlow";
		if (logger.isLoggable(Level.FINER)) logger.entering(fullClassName, "solveOptimalLoadDistributionWithMaxFlow");
		
		// Both arrays are indexed by application and shared by every later advanceUtility call,
		// which reads and rewrites them.
		float[] minAllocation = new float[utilityFunction.length];
		boolean[] cannotImprove = new boolean[utilityFunction.length];
		
		float[][] loadDistribution = solveForTarget(loadDependentCapacity, placement, thickness, utilityFunction, maxAlloc, minAlloc, minAllocation, 1.0f, cannotImprove, false);
		float[] satisfied = getSatisfiedDemand(loadDistribution);
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalLoadDistributionWithMaxFlow", VSPPrintUtils.print("satisfied", satisfied));
		
		float[] utility = getUtility(satisfied, utilityFunction);
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalLoadDistributionWithMaxFlow", VSPPrintUtils.print("starting utility", utility));
		
		// Example: utilities {0.35, -2.5} with neither frozen gives index 7 (-3), the highest
		// ladder entry not above the lowest utility.
		int minUtilityIndex = getMinimum(utility, cannotImprove);
		// Index 0 is negative infinity, so the first target used is at least -100.
		if (minUtilityIndex == 0) minUtilityIndex = 1;
		// Climbs one ladder level per pass and stops at the top entry (1) or once every
		// application is frozen.
		for (; minUtilityIndex < targetUtilities.length && canImprove(cannotImprove); minUtilityIndex++) {
			if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalLoadDistributionWithMaxFlow", VSPPrintUtils.print("starting utility", utility));
			advanceUtility(loadDependentCapacity, placement, thickness, utilityFunction, maxAlloc, minAlloc,
					minAllocation, cannotImprove, minUtilityIndex, loadDistribution);			
		}

		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalLoadDistributionWithMaxFlow", VSPPrintUtils.print("loadDistribution", loadDistribution));
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalLoadDistributionWithMaxFlow", VSPPrintUtils.print("utility", getUtility(getSatisfiedDemand(loadDistribution), utilityFunction)));
		if (logger.isLoggable(Level.FINER)) logger.exiting(fullClassName, "solveOptimalLoadDistributionWithMaxFlow");
		return loadDistribution;
	}

	/**
	 * Step sizes shrink as utility rises: -25 becomes -15, -5 becomes -4, 0.3 becomes 0.4, and
	 * 0.95 is capped to exactly 1 instead of overshooting.
	 */
	static float increaseMinUtility(float minUtility) {
		if (minUtility < -10) return minUtility+10;
		if (minUtility < -1) return minUtility+1;
		if (minUtility < 1 && minUtility+0.1f > 1) return 1;
		return minUtility+0.1f;
	}

	public static float[][] solveOptimalDistributionWithMinCostFlow(float[] loadDependentCapacity, 
			UtilityFunction[] utilityFunction, float[][] thicknessLimits,
			int[][] instancePlacement, float accuracy) {
		String mtdName = "solveOptimalDistributionWithMinCostFlow";
		// Example: accuracy 0.25 gives four levels 0.75, 0.5, 0.25, 0; accuracy 0.3 gives 0.7,
		// 0.4, 0.1, -0.2, so the last level can fall below 0.
		int noIntervals = (int) Math.ceil(1.0 / accuracy);
		float[] utilityIntervals = new float[noIntervals];
		for (int i = utilityIntervals.length - 1; i >= 0; i--) {
			utilityIntervals[i] = 1 - accuracy * (i+1);
		}
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalDistributionWithMinCostFlow", VSPPrintUtils.print("intervals", utilityIntervals));
		float[][] loadDistribution = solveOptimalDistributionWithMinCostFlow(loadDependentCapacity, utilityFunction, thicknessLimits, instancePlacement, utilityIntervals);
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveOptimalDistributionWithMinCostFlow", VSPPrintUtils.print("loadDsitribution", loadDistribution));
		if (logger.isLoggable(Level.FINEST)) {
			float[] satisfied = getSatisfiedDemand(loadDistribution);
			logger.logp(Level.FINEST, fullClassName, "solveOptimalDistributionWithMinCostFlow", VSPPrintUtils.print("satisfied", satisfied));
			logger.logp(Level.FINEST, fullClassName, "solveOptimalDistributionWithMinCostFlow", VSPPrintUtils.print("utility", getUtility(satisfied, utilityFunction)));
		}
		return loadDistribution;
	}

	public static float[][] solveOptimalDistributionWithMinCostFlow(float[] loadDependentCapacity, 
			UtilityFunction[] utilityFunction, float[][] thicknessLimits,
			int[][] instancePlacement, float[] utilityIntervals) {
		// Node 0 is the source, then A*L demand nodes, A application nodes, N machine nodes and
		// the sink last; with A=2, L=3, N=2 that gives 12 nodes, demand 1-6, applications 7-8,
		// machines 9-10, sink 11.
		int nodes = utilityFunction.length * (1 + utilityIntervals.length) + loadDependentCapacity.length + 1 + 1;
		IntMinCostFlowNetwork n = new IntMinCostFlowNetwork(nodes);
		float sourceExcess = 0;
		for (int i = 0; i < utilityFunction.length; i++) {
			sourceExcess += utilityFunction[i].getAllocation(1.0f);
		}
		// Total flow pushed is the floor of the summed allocations each application needs at
		// utility 1.0.
		n.setExcess(0, (long) Math.floor(sourceExcess));
		class NodeIndices {
			int demandNodeId(int app, int interval) {
				return app * utilityIntervals.length + interval + 1;
			}
			int appNodeId(int app) {
				return utilityFunction.length * utilityIntervals.length + app + 1;
			}
			int nodeNodeId(int node) {
				return utilityFunction.length * (utilityIntervals.length + 1) + node + 1;
			}
		}
		NodeIndices ni = new NodeIndices();
		for (int i = 0; i < utilityFunction.length; i++) {
			for (int j = 0; j < utilityIntervals.length; j++) {
				// Demand of level j is the extra allocation needed to rise from that level to the
				// one above it, or to 1.0 when j is 0. Both ends are rounded before subtracting, so
				// the levels of an application add up to its rounded allocation at 1.0.
				float demand = Math.round(utilityFunction[i].getAllocation(j > 0 ? utilityIntervals[j-1] : 1.0f)) 
						- Math.round(utilityFunction[i].getAllocation(utilityIntervals[j]));
				// Cost L - j is 1 for the lowest band and L for the band just below 1.0, so the
				// cheapest flow fills low bands of every application before any high band.
				n.addEdge(0, ni.demandNodeId(i, j), Math.round(demand), utilityIntervals.length - j, 0l);
				n.addEdge(ni.demandNodeId(i, j), ni.appNodeId(i), Math.round(demand), 0l, 0l);
			}
		}
		for (int i = 0; i < instancePlacement.length; i++) {
			for (int j = 0; j < instancePlacement[i].length; j++) {
				if (instancePlacement[i][j] > 0) {
					// An application-to-machine edge exists only where instances are placed and
					// carries at most the machine capacity or instances times thickness, rounded
					// up.
					n.addEdge(ni.appNodeId(i), ni.nodeNodeId(j), (int) Math.ceil(Math.min(loadDependentCapacity[j], instancePlacement[i][j] * thicknessLimits[i][j])), 0l);
				}
			}
		}
		for (int i = 0; i < loadDependentCapacity.length; i++) {
			n.addEdge(ni.nodeNodeId(i), nodes - 1, (long) Math.ceil(loadDependentCapacity[i]), 0l, 0l);
		}
		// Bypass edge costs L + 1, more than any demand edge, so it only takes the excess that the
		// demand edges or machine capacity cannot carry.
		n.addEdge(0, nodes - 1, (long) Math.floor(sourceExcess), utilityIntervals.length + 1, 0l);
		n.setExcess(nodes - 1, - (long) Math.floor(sourceExcess));
		n.cost_scaling();
		float[][] result = new float[utilityFunction.length][loadDependentCapacity.length];
		for (int i = 0; i < result.length; i++) {
			for (int j = 0; j < result[i].length; j++) {
				// Only application-to-machine flows are returned; flow over the bypass edge is
				// unmet demand and is dropped.
				result[i][j] = (float) n.getFlow(ni.appNodeId(i), ni.nodeNodeId(j));
			}
		}
		return result;
	}

	/**
	 * Solves one ladder level, then for each application either records its new allocation as the
	 * lower bound for the next level or freezes it; returns the highest utility reached.
	 */
	static float advanceUtility(float[] loadDependentCapacity, int[][] placement, float[][] thickness,
			UtilityFunction[] utilityFunction, float[] maxAlloc, float[] minConstr, float[] minAllocation,
			boolean[] cannotImprove, int minUtilityIndex, float[][] ldDistribution) {
		String mtdName = "advanceUtility";			
			
		float[] satisfied = getSatisfiedDemand(ldDistribution);
		if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "advanceUtility", VSPPrintUtils.print("satisfiedDemandFromPreviousRun", satisfied));
		
		boolean possibleInfeasiblePlacement = false;
		
		// A lower bound rounded up that exceeds what was delivered last time may not be reachable,
		// so solveForTarget is asked to repair the bounds first.
		for (int i = 0; i < minAllocation.length; i++) {
			if (Math.ceil(minAllocation[i]) > satisfied[i]) {
				possibleInfeasiblePlacement = true;
			}
		}
		
		float[][] loadDistribution = solveForTarget(loadDependentCapacity, placement, thickness, utilityFunction, maxAlloc, minConstr, minAllocation, targetUtilities[minUtilityIndex], cannotImprove, possibleInfeasiblePlacement);
		satisfied = getSatisfiedDemand(loadDistribution);
		
		// sometimes we are not able to recalculate placement with rounding error
		// In such case we keep old allocation
		for (int i = 0; i < cannotImprove.length; i++) {
			// A result below the minimum constraint by more than 0.01 is replaced by the stored
			// lower bound before utilities are computed.
			if (satisfied[i] < minConstr[i] - 0.01) {
				satisfied[i] = minAllocation[i];
			}
		}

		float[] utility = getUtility(satisfied, utilityFunction);
		for (int i = 0; i < cannotImprove.length; i++) {
			// Missing the current target keeps what was delivered as the bound; also missing the
			// previous target freezes the application, since it could not hold the level it
			// already had.
			if (utility[i] < targetUtilities[minUtilityIndex]) {
				minAllocation[i] = satisfied[i];
				if (minUtilityIndex > 0 && utility[i] < targetUtilities[minUtilityIndex-1]) {
					cannotImprove[i] = true;
				}
			}
			else {
				// A target met raises the bound to the allocation for that target, never below the
				// minimum constraint.
				minAllocation[i] = Math.max(utilityFunction[i].getAllocation(targetUtilities[minUtilityIndex]), minConstr[i]);
				// Positive infinity means no finite allocation reaches the target, so the bound
				// becomes the maximum allocation and the application is frozen.
				if (Float.isInfinite(minAllocation[i]) && minAllocation[i] > 0) {
					minAllocation[i] = utilityFunction[i].getMaxAllocation();
					cannotImprove[i] = true;
				}
			}
		}
		for (int i = 0; i < loadDistribution.length; i++) {
			for (int j = 0; j < loadDistribution[i].length; j++) {
				// Copies element by element so the caller's array, read again on the next call,
				// holds the new distribution.
				ldDistribution[i][j] = loadDistribution[i][j];
			}
		}
		return getMaximum(utility);
	}

	static float[][] solveForTarget(float[] loadDependentCapacity,
			int[][] placement, float[][] thickness,
			UtilityFunction[] utilityFunction, float[] maxAlloc,
			float[] minConstr, float[] minAllocation, float targetUtility, boolean[] cannotImprove, boolean possibleInfeasible) {
		String mtdName = "solveForTarget";			
		// The first solve uses the lower bounds as demands, and the bounds are then lowered to the
		// floor of what it delivered, so the second solve is not given bounds it cannot meet.
		if (possibleInfeasible) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, fullClassName, "solveForTarget", "This problem may be infeasible due to min rounding");
				logger.logp(Level.FINEST, fullClassName, "solveForTarget", VSPPrintUtils.print("minAllocation", minAllocation));
			}
			FlowSolveForPlacement network = new FlowSolveForPlacement(placement, minAllocation, loadDependentCapacity, thickness);
			float[][] loadDistribution = network.solve();
			float[] satisfied = getSatisfiedDemand(loadDistribution);
			for (int i = 0; i < satisfied.length; i++) {
				minAllocation[i] = (float) Math.floor(satisfied[i]);
			}			
			if (logger.isLoggable(Level.FINEST)) logger.logp(Level.FINEST, fullClassName, "solveForTarget", VSPPrintUtils.print("minAllocation", minAllocation));
		}
		
		float[] maxAllocation = new float[utilityFunction.length];
		for (int i = 0; i < maxAllocation.length; i++) {
			// A frozen application gets equal upper and lower bounds, pinning its allocation.
			if (cannotImprove[i]) {
				maxAllocation[i] = minAllocation[i];
			}
			else {
				// Upper bound is the allocation for the target, cut by the function's maximum and
				// maxAlloc, but never below the minimum constraint; e.g. target allocation 30,
				// function maximum 25, maxAlloc 40, minimum 10 gives 25.
				maxAllocation[i] = Math.max(minConstr[i], 
						Math.min(Math.min(utilityFunction[i].getAllocation(targetUtility), utilityFunction[i].getMaxAllocation()), maxAlloc[i]));
			}
		}
		FlowSolveForPlacement network = new FlowSolveForPlacement(placement, maxAllocation, loadDependentCapacity, minAllocation, thickness);
		float[][] loadDistribution = network.solve();
		return loadDistribution;
	}

	/**
	 * Skips applications flagged in doNotConsider and returns the top index when none is lower or
	 * none is considered.
	 */
	static int getMinimum(float[] array, boolean[] doNotConsider) {
		int min = targetUtilities.length - 1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] < targetUtilities[min] && !doNotConsider[i]) {
				while (min > 0 && array[i] < targetUtilities[min]) {
					min--;
				}
			}
		}
		return min;
	}
	
	/**
	 * Returns the largest value, or negative infinity for an empty array.
	 */
	static float getMaximum(float[] array) {
		float min = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < array.length; i++) {
			if (array[i] > min) {
				min = array[i];
			}
		}
		return min;
	}
	
	/**
	 * Row sums, one per application, of the amounts sent to each node.
	 */
	static float[] getSatisfiedDemand(float[][] loadDistribution) {
		float[] satisfiedDemand = new float[loadDistribution.length];
		for (int i = 0; i < satisfiedDemand.length; i++) {
			satisfiedDemand[i] = 0;
			for (int j = 0; j < loadDistribution[i].length; j++) {
				satisfiedDemand[i] += loadDistribution[i][j];
			}
		}
		return satisfiedDemand;
	}

	static float[] getSatisfiedDemand(long[][] loadDistribution) {
		float[] satisfiedDemand = new float[loadDistribution.length];
		for (int i = 0; i < satisfiedDemand.length; i++) {
			satisfiedDemand[i] = 0;
			for (int j = 0; j < loadDistribution[i].length; j++) {
				satisfiedDemand[i] += loadDistribution[i][j];
			}
		}
		return satisfiedDemand;
	}

	/**
	 * True if at least one application is not frozen; false for an empty array.
	 */
	static boolean canImprove(boolean[] cannotImprove) {
		for (int i = 0; i < cannotImprove.length; i++) {
			if (!cannotImprove[i]) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sums every entry under an application before applying its utility function, so the 3D, 2D
	 * and 1D forms agree on the same totals.
	 */
	public static float[] getUtility(float[][][] loadDistribution, UtilityFunction[] utilityFunction) {
		float[] utility = new float[loadDistribution.length];
		for (int i = 0; i < loadDistribution.length; i++) {
			float result = 0;
			for (int j = 0; j < loadDistribution[i].length; j++) {
				for (int k = 0; k < loadDistribution[i][j].length; k++) {
					result += loadDistribution[i][j][k];
				}
			}
			utility[i] = utilityFunction[i].getUtility(result);
		}
		return utility;
	}

	public static float[] getUtility(float[][] loadDistribution, UtilityFunction[] utilityFunction) {
		float[] utility = new float[loadDistribution.length];
		for (int i = 0; i < loadDistribution.length; i++) {
			float result = 0;
			for (int j = 0; j < loadDistribution[i].length; j++) {
				result += loadDistribution[i][j];
			}
			utility[i] = utilityFunction[i].getUtility(result);
		}
		return utility;
	}

	public static float[] getUtility(float[] loadDistribution, UtilityFunction[] utilityFunction) {
		float[] utility = new float[loadDistribution.length];
		for (int i = 0; i < loadDistribution.length; i++) {
			utility[i] = utilityFunction[i].getUtility(loadDistribution[i]);
		}
		return utility;
	}
}
