package com.ibm.apc.algorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import org.junit.jupiter.api.Test;

/**
 * Load distribution over a fixed placement: the max-flow and the min-cost-flow solvers.
 */
class BrainLoadDistributionTest {

	@Test
	void maxFlowSharesAnOverloadedNodeFairly() {
		// two appls of demand 8 each, both only on node 0 (capacity 10), appl 1 also on node 1
		float[] capacity = {10, 4};
		int[][] placement = {{1, 0}, {1, 1}};
		float[][] thickness = {{100, 100}, {100, 100}};
		UtilityFunction[] uts = {new UtilityFunctionLinear(8, 1), new UtilityFunctionLinear(8, 1)};
		float[][] ld = LoadDistribution.solveOptimalLoadDistributionWithMaxFlow(capacity, placement, thickness, uts,
				new float[] {8, 8}, new float[] {0, 0});
		// 14 units for a demand of 16: each appl gets 7, appl 0 all of it on node 0
		assertArrayEquals(new float[] {7, 0}, ld[0], 0.01f);
		assertEquals(7f, ld[1][0] + ld[1][1], 0.01f);
		assertEquals(4f, ld[1][1], 0.01f);
	}

	@Test
	void minCostFlowSharesAnOverloadedNodeFairly() {
		float[] capacity = {10, 4};
		int[][] placement = {{1, 0}, {1, 1}};
		float[][] thickness = {{100, 100}, {100, 100}};
		UtilityFunction[] uts = {new UtilityFunctionLinear(8, 1), new UtilityFunctionLinear(8, 1)};
		float[][] ld = LoadDistribution.solveOptimalDistributionWithMinCostFlow(capacity, uts, thickness, placement, 0.1f);
		assertArrayEquals(new float[] {7, 0}, ld[0], 0.01f);
		assertArrayEquals(new float[] {3, 4}, ld[1], 0.01f);
	}

	@Test
	void minCostFlowServesSmallDemandsLikeTheMaxFlow() {
		float[][] thickness = {{100, 100}, {100, 100}, {100, 100}};
		UtilityFunction[] fours = {new UtilityFunctionLinear(4, 1), new UtilityFunctionLinear(4, 1)};
		// demand 4 over ten levels of 0.4 each: every level must not round to nothing
		float[][] crosswise = LoadDistribution.solveOptimalDistributionWithMinCostFlow(new float[] {5, 3}, fours,
				thickness, new int[][] {{0, 1}, {1, 0}}, 0.1f);
		assertArrayEquals(new float[] {0, 3}, crosswise[0], 0.01f);
		assertArrayEquals(new float[] {4, 0}, crosswise[1], 0.01f);
		// levels of 0.6 must not add up to more than the demand of 6
		UtilityFunction[] fourAndSix = {new UtilityFunctionLinear(4, 1), new UtilityFunctionLinear(6, 1)};
		float[][] oneNode = LoadDistribution.solveOptimalDistributionWithMinCostFlow(new float[] {12}, fourAndSix,
				thickness, new int[][] {{1}, {1}}, 0.1f);
		assertEquals(4f, oneNode[0][0], 0.01f);
		assertEquals(6f, oneNode[1][0], 0.01f);
		// nine units for demands of 9, 8 and 1: the scaling runs to the end instead of stopping
		// while appl 0 still has nothing
		UtilityFunction[] three = {new UtilityFunctionLinear(9, 1), new UtilityFunctionLinear(8, 1),
				new UtilityFunctionLinear(1, 1)};
		float[][] shared = LoadDistribution.solveOptimalDistributionWithMinCostFlow(new float[] {9}, three,
				thickness, new int[][] {{1}, {1}, {1}}, 0.1f);
		assertArrayEquals(new float[] {4, 4, 1},
				new float[] {shared[0][0], shared[1][0], shared[2][0]}, 0.01f);
	}

	/**
	 * One group of two appls of demand 8; appl 0 on node 0 (limit 10), appl 1 on nodes 0 and 1
	 * (limit 4). Levels of utility 0, 0.5 and 1.
	 */
	private static LoadDistributionInput twoApplsOnTwoNodes(boolean useFlow) {
		LoadDistributionInput in = new LoadDistributionInput();
		in.guests = new int[][] {{}, {}};
		in.host = new int[] {-1, -1};
		in.limit = new float[][] {{10}, {4}};
		in.overhead = new float[][] {{0}, {0}};
		in.threshold = new float[][] {{1}, {1}};
		in.placement3D = new int[][][] {{{0}, {0, 1}}};
		in.thickness4D = new float[][][][] {{{{100}}, {{100}, {100}}}};
		in.minAlloc = new float[][][][] {{{{0}}, {{0}, {0}}}};
		in.targetUtilities = new float[] {0, 0.5f, 1};
		in.minAllocForAppl = new float[][][] {{{0, 0}}, {{4, 4}}, {{8, 8}}};
		in.avgAllocForGroup = new float[][] {{0}, {8}, {16}};
		in.maxAllocForAppl = new float[][] {{8, 8}};
		in.rootIndices = new int[] {0, 1};
		in.noRoots = 2;
		in.useFlow = useFlow;
		return in;
	}

	@Test
	void multiGroupPackerAndFlowFillTheNodesWithinLimits() {
		for (boolean useFlow : new boolean[] {false, true}) {
			float[][][][] ld = LoadDistributionMultiGroup.solveOptimalLoadDistribution(twoApplsOnTwoNodes(useFlow));
			float appl0 = ld[0][0][0][0];
			float appl1OnNode0 = ld[0][1][0][0];
			float appl1OnNode1 = ld[0][1][1][0];
			String how = useFlow ? "max flow" : "packer";
			// both reach the 0.5 level, no node is over its limit, and all 14 units are used
			assertTrue(appl0 >= 4 - 0.01f && appl1OnNode0 + appl1OnNode1 >= 4 - 0.01f, how);
			assertTrue(appl0 + appl1OnNode0 <= 10.01f && appl1OnNode1 <= 4.01f, how);
			assertEquals(14f, appl0 + appl1OnNode0 + appl1OnNode1, 0.01f, how);
		}
	}
}
