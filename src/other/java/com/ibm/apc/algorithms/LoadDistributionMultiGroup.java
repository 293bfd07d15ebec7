package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.internal.networkflow.FlowSolveForPlacementMultiWorkload;
import com.ibm.apc.algorithms.packer.PackerForAPC;
import com.ibm.apc.algorithms.packer.impl.PackerFactoryForAPCImpl;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.helpers.PrintUtils;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Distributes load over groups of applications level by level, one level per entry of
 * targetUtilities, using either the packer or a max flow solver. Both paths first let the packer
 * place the minimum allocations.
 */
public class LoadDistributionMultiGroup {

	private static final String fullClassName = LoadDistributionMultiGroup.class.getName();
	private static final String className = null;
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	private static final Logger detailLogger = Logger.getLogger("detail." + fullClassName, null );

	/**
	 * The packer is always built first, which sets the minimum allocations and clears ldi.minAlloc
	 * entries. The flow path then removes that allocation from its inputs before solving, so it
	 * only distributes what remains.
	 */
	public static float[][][][] solveOptimalLoadDistribution(LoadDistributionInput ldi) {
		if (detailLogger.isLoggable(Level.FINEST)) {
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("minAllocForAppl", ldi.minAllocForAppl));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("avgAllocForGroup", ldi.avgAllocForGroup));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("limit", ldi.limit));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("maxAllocForAppl", ldi.maxAllocForAppl));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("minAlloc", ldi.minAlloc));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("placement", ldi.placement));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("guests", ldi.guests));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("host", ldi.host));
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("thickness", ldi.thickness));
		}

		PackerForAPC packer = initializePacker(ldi);

		float[][][][] optimalDistribution = null;
		if (ldi.useFlow) {
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, className, "solveOptimalLoadDistribution", "Warning: load distro is going old school, using max flow solver.");
			ldi.getOldData();
			subtractInitialSettings(ldi, packer);
			optimalDistribution = ldi.getNewResult(solveOptimalLoadDistributionWithMaxFlow(ldi.loadDependentCapacity, ldi.oldPlacement, ldi.oldThickness, ldi.minAllocForAppl, ldi.maxAllocForAppl, ldi.avgAllocForGroup, ldi.targetUtilities));
		} else {
			optimalDistribution = solveOptimalLoadDistributionWithPacker(ldi, packer);
		}

		if (detailLogger.isLoggable(Level.FINEST)) {
			detailLogger.logp(Level.FINEST, className, "solveOptimalLoadDistribution", PrintUtils.print("optimalDistribution", optimalDistribution));
		}

		return optimalDistribution;
	}

	/**
	 * Removes the allocation already made by the packer from the load dependent capacities,
	 * the per-application and per-group allocations and the old thickness of the input.
	 */
	private static void subtractInitialSettings(LoadDistributionInput ldi, PackerForAPC packer) {
		// The packer numbers applications in one flat sequence, group by group. With two groups of
		// 2 and 3 applications, packer indexes 0,1 belong to group 0 and 2,3,4 to group 1. This
		// regroups them as [group][appl].
		float[][][] clusterLoadPlacement = packer.getClusterLoadPlacement();
		float[][][][] tmpClusterLoadPlacement = new float[ldi.placement.length][][][];
		int index = 0;
		for (int j = 0; j < tmpClusterLoadPlacement.length; j++) {
			tmpClusterLoadPlacement[j] = new float[ldi.placement[j].length][][];
			for (int k = 0; k < tmpClusterLoadPlacement[j].length; k++) {
				tmpClusterLoadPlacement[j][k] = clusterLoadPlacement[index];
				index++;
			}
		}
		for (int j = 0; j < tmpClusterLoadPlacement.length; j++) {
			for (int k = 0; k < tmpClusterLoadPlacement[j].length; k++) {
				for (int l = 0; l < tmpClusterLoadPlacement[j][k].length; l++) {
					int currHost = ldi.placement[j][k][l];
					// A negative host entry marks a root; walk parent links up to it.
					while (ldi.host[currHost] >= 0)
						currHost = ldi.host[currHost]; //root of this tree
					int rootIndices;
					// After the loop, rootIndices holds the position of that root in
					// ldi.rootIndices.
					for (rootIndices = 0; rootIndices < ldi.rootIndices.length; rootIndices++) {
						if (ldi.rootIndices[rootIndices] == currHost) break;
					}
					float cpuAlloc = tmpClusterLoadPlacement[j][k][l][0];
					ldi.loadDependentCapacity[rootIndices] = Math.max(0, ldi.loadDependentCapacity[rootIndices] - cpuAlloc);
					// The same cpu amount is taken off every level m, and each result is clamped
					// at 0.
					for (int m = 0; m < ldi.minAllocForAppl.length; m++) {
						ldi.minAllocForAppl[m][j][k] = Math.max(0, ldi.minAllocForAppl[m][j][k] - cpuAlloc);
						ldi.avgAllocForGroup[m][j] = Math.max(0, ldi.avgAllocForGroup[m][j] - cpuAlloc);
					}
					ldi.oldThickness[j][k][rootIndices] = Math.max(0, ldi.oldThickness[j][k][rootIndices] - cpuAlloc); //1 dim
				}
			}
		}
	}

	/**
	 * Builds the packer over the flat application index. counters[i] is the index of group i's
	 * first application, so group i, application j maps to counters[i] + j.
	 */
	static PackerForAPC initializePacker(LoadDistributionInput ldi) {
		int[] counters = new int[ldi.placement.length];
		int count = 0;
		for (int i = 0; i < ldi.placement.length; i++) {
			counters[i] = count;
			count += ldi.placement[i].length;
		}
		int[][] tails = new int[count][];
		float[][][] heads = new float[count][][];
		for (int i = 0; i < ldi.placement.length; i++) {
			for (int j = 0; j < ldi.placement[i].length; j++) {
				tails[counters[i] + j] = ldi.placement[i][j];
				heads[counters[i] + j] = ldi.thickness[i][j];
			}
		}
		// Applications covered by the level-0 minimums get priority 1; any others keep 0.
		int[] optimalPriority = new int[count];
		//fill it in
		for (int i = 0; i < ldi.minAllocForAppl[0].length; i++) {
			for (int j = 0; j < ldi.minAllocForAppl[0][i].length; j++) {
				optimalPriority[counters[i] + j] = 1;
			}
		}

		PackerForAPC packer = new PackerFactoryForAPCImpl().make(ldi.guests,
																ldi.host,
																ldi.limit,
																ldi.rhomin,
																ldi.rhomax,
																ldi.overhead,
																ldi.underhead,
																tails,
																heads,
																optimalPriority,
																ldi.threshold);

		// Minimums go in before the packer is returned, so both solving paths start from them.
		setMinimumAllocations(packer, ldi, counters);
		return packer;
	}

	/**
	 * Levels are packed in order, stopping at the first level where no group reached its target.
	 */
	private static float[][][][] solveOptimalLoadDistributionWithPacker(LoadDistributionInput ldi, PackerForAPC packer) {
		int[] counters = new int[ldi.placement.length];
		int count = 0;
		for (int i = 0; i < ldi.placement.length; i++) {
			counters[i] = count;
			count += ldi.placement[i].length;
		}

		// A group's flag turns false once it misses its target at some level. From then on it is
		// skipped at every later level.
		boolean[] notYetMaxTilted = new boolean[ldi.placement.length];
		for (int i = 0; i < notYetMaxTilted.length; i++)
			notYetMaxTilted[i] = true;

		// Per-application flags; an application is switched off once the packer could not give it
		// the increment it asked for.
		boolean[] usable = new boolean[count];
		for (int i = 0; i < usable.length; i++)
			usable[i] = true;

		boolean moved = true;
		for (int i = 0; i < ldi.targetUtilities.length && moved; i++) {
			moved = pack(packer, ldi, notYetMaxTilted, usable, counters, i);
		}

		float[][][] clusterLoadPlacement = packer.getClusterLoadPlacement();
		float[][][][] tmpClusterLoadPlacement = new float[ldi.placement.length][][][];
		int index = 0;
		for (int j = 0; j < tmpClusterLoadPlacement.length; j++) {
			tmpClusterLoadPlacement[j] = new float[ldi.placement[j].length][][];
			for (int k = 0; k < tmpClusterLoadPlacement[j].length; k++) {
				tmpClusterLoadPlacement[j][k] = clusterLoadPlacement[index];
				index++;
			}
		}

		return tmpClusterLoadPlacement;
	}

	/**
	 * Every application and group starts queued at level 0. An entry that a level reports as not
	 * sufficient is moved to the next level's queue. From the last level it is dropped.
	 */
	private static void setMinimumAllocations(PackerForAPC packer, LoadDistributionInput ldi, int[] counters) {
		//pre compute some helper data structures:
		@SuppressWarnings("unchecked")
		LinkedList < int[] >[] llAppl = new LinkedList[ldi.targetUtilities.length];
		@SuppressWarnings("unchecked")
		LinkedList < Integer >[] llGroup = new LinkedList[ldi.targetUtilities.length];
		for (int i = 0; i < llAppl.length; i++) {
			llAppl[i] = GenericsHelpers.newLinkedList();
			llGroup[i] = GenericsHelpers.newLinkedList();
		}
		for (int i = 0; i < ldi.minAllocForAppl[0].length; i++) {
			llGroup[0].add(i);
			for (int j = 0; j < ldi.minAllocForAppl[0][i].length; j++) {
				llAppl[0].add(new int[] {i, j});
			}
		}
		for (int i = 0; i < ldi.targetUtilities.length; i++) {
			setMinimumAllocations(packer, ldi, counters, llGroup, llAppl, i);
		}
	}

	/**
	 * Each entry is removed from level i's queue as it is handled. Applications are done before
	 * groups, so the group step sees what the applications already received.
	 */
	private static void setMinimumAllocations(PackerForAPC packer, LoadDistributionInput ldi, int[] counters, LinkedList < Integer >[] llGroup, LinkedList < int[] >[] llAppl, int i) {
		ListIterator < int[] > ii = llAppl[i].listIterator();
		while (ii.hasNext()) {
			int[] obj = ii.next();
			ii.remove();
			int vmIndex = counters[obj[0]] + obj[1];

			boolean sufficient = setMinAllocations(packer, ldi, i, obj[0], obj[1], vmIndex, ldi.minAllocForAppl[i][obj[0]][obj[1]]);
			if (!sufficient && (i < ldi.minAllocForAppl.length - 1)) {
				llAppl[i + 1].add(obj);
			}
		}
		ListIterator < Integer > il = llGroup[i].listIterator();
		while (il.hasNext()) {
			int myObj = il.next();
			il.remove();
			boolean sufficient = setMinAllocationsForGroup(packer, ldi, llAppl, i, myObj, counters[myObj]);
			if (!sufficient && (i < ldi.minAllocForAppl.length - 1)) {
				llGroup[i + 1].add(myObj);
			}
		}
	}

	/**
	 * The need is the group's target at level i minus what its applications already hold. It is
	 * then served by pulling this group's applications out of later levels' queues. Returns false
	 * if any pulled application was not sufficient, or once the need is met.
	 */
	private static boolean setMinAllocationsForGroup(PackerForAPC packer, LoadDistributionInput ldi, LinkedList < int[] >[] llAppl, int i, int groupIndex, int vmIndex) {
		float needed = ldi.avgAllocForGroup[i][groupIndex];
		//remove what's allocated at this level
		for (int j = 0; j < ldi.minAllocForAppl[i][groupIndex].length; j++) {
			needed -= packer.getClusterAllocation()[vmIndex + j][0];
		}
		boolean sufficientSoFar = needed > 0;

		//now pop off allocations in other workloads, propagating their remaining allocation to this one
		for (int nextLevel = i + 1; (nextLevel < ldi.targetUtilities.length) && (needed > 0); nextLevel++) {
			ListIterator < int[] > ii = llAppl[nextLevel].listIterator();
			while (ii.hasNext()) {
				int[] obj = ii.next();
				if (obj[0] == groupIndex) {
					ii.remove();
					// setMinAllocations compares against the cumulative allocation, so the
					// application's current amount is added before the call and the new amount
					// taken off after it.
					needed = needed + packer.getClusterAllocation()[vmIndex + obj[1]][0]; //bring allocation to this level
					int vmIndex2 = vmIndex + obj[1];
					boolean sufficient = setMinAllocations(packer, ldi, nextLevel, obj[0], obj[1], vmIndex2, needed);
					//calculate what was allocated, and put it in needed
					needed = needed - packer.getClusterAllocation()[vmIndex + obj[1]][0]; //could become negative, oh well
					if (!sufficient) { //pass it down only if needed to
						if (i < ldi.minAllocForAppl.length - 1) {
							llAppl[i + 1].add(obj);
						}
						sufficientSoFar = false; //if any app insufficient, make it false
					}
					if (needed <= 0) {
						sufficientSoFar = false;
						break;
					}
				}
			}
		}
		return sufficientSoFar;
	}

	/**
	 * For each node of the application's placement, places that node's minimum if the node has
	 * room for it. The minimum is zeroed either way, so it is applied at most once. Without room,
	 * the node's thickness is zeroed as well. Returns false as soon as the current cpu allocation
	 * covers needed, true after all nodes.
	 */
	private static boolean setMinAllocations(PackerForAPC packer, LoadDistributionInput ldi, int i, int groupIndex, int applIndex, int vmIndex, float needed) {
		//go over the tree
		for (int zz = 0; zz < ldi.placement[groupIndex][applIndex].length; zz++) {
			if ((needed <= packer.getClusterAllocation()[vmIndex][0])) {
				return false; //already allocated enough for this appl
			}
			float minAlloc = ldi.minAlloc[groupIndex][applIndex][zz][0];
			int hostIndex = ldi.placement[groupIndex][applIndex][zz];
			if (minAlloc > 0) {
				//compute max allowed delta here so we know we can allocate that much
				float[] load = packer.computeAvailableIncrementOnNode(vmIndex, hostIndex);
				if (load[0] >= minAlloc) { //if relative cpu capacity is >= minCPUAlloc
					packer.pack(vmIndex, new float[] {minAlloc}, hostIndex);
					ldi.minAlloc[groupIndex][applIndex][zz][0] = 0;
				} else {
					ldi.minAlloc[groupIndex][applIndex][zz][0] = 0;
					ldi.thickness[groupIndex][applIndex][zz][0] = 0;
				}
			}
		}
		return true;
	}

	private static boolean pack(PackerForAPC packer, LoadDistributionInput ldi, boolean[] notYetMaxTilted, boolean[] usable, int[] counters, int whichLevel) {
		//first pack the mins, for each group
		packAppl(packer, ldi, usable, counters, whichLevel);
		//now pack the "opt" into the entire system
		return packGroup(packer, ldi, notYetMaxTilted, usable, counters, whichLevel);
	}

	/**
	 * Returns true if any group met its target at this level. Groups already flagged false are not
	 * packed again.
	 */
	private static boolean packGroup(PackerForAPC packer, LoadDistributionInput ldi, boolean[] notYetMaxTilted, boolean[] usable, int[] counters, int whichLevel) {
		//pack based on opt at this level, assuming we are coming from fraction 0 in it
		boolean moved = false;
		for (int i = 0; i < ldi.avgAllocForGroup[whichLevel].length; i++) {//for each group
			if (notYetMaxTilted[i]) {//if not tilted yet up to the point
				notYetMaxTilted[i] = packGroup(packer, ldi, usable, i, counters[i], whichLevel);
			}
			moved = moved | notYetMaxTilted[i];
		}
		return moved;
	}

	/**
	 * The group's target at this level, less its current allocation, is first filled by raising
	 * applications toward their next-level minimums, then toward their maximums. Returns true when
	 * at most 0.01 remains unfilled.
	 */
	private static boolean packGroup(PackerForAPC packer, LoadDistributionInput ldi, boolean[] usable, int groupIndex, int vmIndex, int whichLevel) {
		float needed = ldi.avgAllocForGroup[whichLevel][groupIndex];
		//remove what's allocated at this level
		for (int j = 0; j < ldi.minAllocForAppl[whichLevel][groupIndex].length; j++) {
			needed -= packer.getClusterAllocation()[vmIndex + j][0];
		}

		//work on a local copy of the usable flags of this group's vms
		boolean[] usableHere = new boolean[usable.length];
		boolean bb = false;
		for (int i = 0; i < ldi.minAllocForAppl[whichLevel][groupIndex].length; i++) {
			usableHere[vmIndex + i] = usable[vmIndex + i];
			bb = bb | usableHere[vmIndex + i];
		}

		//now pop off allocations in other workloads, propagating their remaining allocation to this one
		for (int nextLevel = whichLevel + 1; (nextLevel < ldi.targetUtilities.length) && ((needed > 0) && bb); nextLevel++) {
			bb = false;
			for (int j = 0; (j < ldi.minAllocForAppl[nextLevel][groupIndex].length) && (needed > 0); j++) {
				int vmIndex2 = vmIndex + j;
				// The target passed on is the cumulative allocation, because the callee subtracts
				// the current amount. With 3 held, a next-level minimum of 5 and 2 needed, the
				// target is 5 and the increment 2.
				float fraction = Math.min(ldi.minAllocForAppl[nextLevel][groupIndex][j], needed) + packer.getClusterAllocation()[vmIndex2][0]; //including what is already done - might need to subtract from needed
				float result = packSingleApplInGroup(packer, usableHere, fraction, ldi.maxAllocForAppl[groupIndex][j], vmIndex2);
				needed = needed - result;
				bb = bb | usableHere[vmIndex + j]; //usableHere will be updated correctly from last call
			}
		}

		//finally, use allocation from this group with minimum
		for (int j = 0; (j < ldi.maxAllocForAppl[groupIndex].length) && (needed > 0); j++) {
			int vmIndex2 = vmIndex + j;
			float fraction = Math.min(ldi.maxAllocForAppl[groupIndex][j], needed) + packer.getClusterAllocation()[vmIndex2][0];
			float result = packSingleApplInGroup(packer, usableHere, fraction, ldi.maxAllocForAppl[groupIndex][j], vmIndex2);
			needed = needed - result;
		}

		// Shortfalls up to 0.01 count as met.
		if (needed > 0.01) {
			return false;
		} else {
			return true;
		}
	}

	private static void packAppl(PackerForAPC packer, LoadDistributionInput ldi, boolean[] usable, int[] counters, int whichLevel) {
		//pack based on opt at this level, assuming we are coming from fraction 0 in it
		for (int i = 0; i < ldi.minAllocForAppl[whichLevel].length; i++) {//for each group
			packApplInGroup(packer, ldi, usable, i, counters[i], whichLevel);
		}
	}

	/**
	 * Raises each application toward this level's minimum, capped by its maximum and by what the
	 * group still needs. Uses the shared flags, so an application switched off here stays off at
	 * every later level.
	 */
	private static void packApplInGroup(PackerForAPC packer, LoadDistributionInput ldi, boolean[] usable, int groupIndex, int vmIndex, int whichLevel) {
		float needed = ldi.avgAllocForGroup[whichLevel][groupIndex];
		//subtract stuff on the system from outside... note that we are assuming that we are using a cumulative allocation
		for (int j = 0; j < ldi.minAllocForAppl[whichLevel][groupIndex].length; j++) {
			needed -= packer.getClusterAllocation()[vmIndex + j][0];
		}
		for (int j = 0; (j < ldi.minAllocForAppl[whichLevel][groupIndex].length) && (needed > 0); j++) {
			float fraction = Math.min(ldi.maxAllocForAppl[groupIndex][j], needed + packer.getClusterAllocation()[vmIndex + j][0]);
			float result = packSingleApplInGroup(packer, usable, ldi.minAllocForAppl[whichLevel][groupIndex][j], fraction, vmIndex + j);
			needed = needed - result;
		}
	}

	/**
	 * Packs up to min(minimum, max) less the current allocation, limited by the packer's available
	 * increment, and returns the amount packed. Returns 0 when switched off, when nothing is
	 * needed, or when the packer reports no dimensions.
	 */
	private static float packSingleApplInGroup(PackerForAPC packer, boolean[] usable, float minimum, float max, int vmIndex) {
		if (usable[vmIndex]) { //turned on
			//always work from scratch
			float delta = Math.min(minimum, max) - packer.getClusterAllocation()[vmIndex][0];
			if (delta > 0) {
				//limit by what packer allows
				float[] load = packer.computeAvailableIncrement(vmIndex); //first dimension is the reference
				if (load.length > 0) {
					float result = Math.min(load[0], delta);
					if (result > 0) {
						packer.pack(vmIndex, new float[] {result}, load);
					}
					// Example: asking for 10 and getting 9.8 switches the application off, since
					// 9.8 <= 9.9.
					if (result <= 0.99 * delta) {
						usable[vmIndex] = false; //turn off if the vm could not take the requested increment
					}
					return result;
				}
			}
		}
		return 0;
	}

	/**
	 * Solves the first non-negative target, then advances level by level while at least one group
	 * remains unflagged.
	 */
	public static float[][][] solveOptimalLoadDistributionWithMaxFlow(float[] LDC, int[][][] placement, float[][][] thickness,
			float[][][] minAllocForAppl, float[][] maxAllocForAppl, float[][] avgAllocForGroup, float[] targetUtilities) {
		//skip the negative target utilities and start with the first non-negative one
		boolean[] notYetMaxTilted = new boolean[placement.length];
		float[] groupDemand = new float[placement.length];
		float[][] bandwidthUsage = new float[placement.length][];
		for (int j = 0; j < bandwidthUsage.length; j++) {
			bandwidthUsage[j] = new float[placement[j].length];
		}
		int ii = 0;
		float[][][] result = null;
		while ((ii < targetUtilities.length) && (targetUtilities[ii] < 0)) { //skip ahead on "targets", no solutions for them
			ii++;
		}
		result = solveForTarget(LDC, placement, thickness, bandwidthUsage, minAllocForAppl[ii], maxAllocForAppl, groupDemand, avgAllocForGroup[ii], targetUtilities[ii]);

		int optLevelForFeasibleLoadDistro = getMaxSatisfiedUtility(result, minAllocForAppl, avgAllocForGroup, targetUtilities, ii);
		optLevelForFeasibleLoadDistro++; //point to the next one which may work where the present one fails
		// Carried demand and usage are reset unless the first solved level was itself judged
		// satisfied.
		if (optLevelForFeasibleLoadDistro < ii + 1) {
			for (int j = 0; j < groupDemand.length; j++) {
				groupDemand[j] = 0; //always zero, instead of keeping the first one solved
			}
			for (int i = 0; i < bandwidthUsage.length; i++) {
				for (int j = 0; j < bandwidthUsage[i].length; j++) {
					bandwidthUsage[i][j] = 0; //always zero, instead of keeping the first one solved
				}
			}
		}

		for (ii = optLevelForFeasibleLoadDistro; (ii < targetUtilities.length) && canImprove(notYetMaxTilted); ii++) {
			result = advanceUtility(LDC, placement, thickness, bandwidthUsage, minAllocForAppl, maxAllocForAppl, groupDemand, avgAllocForGroup, notYetMaxTilted, targetUtilities, ii);
		}

		return result;
	}

	/**
	 * Solves one level and carries each group's total allocation forward as its demand. A group is
	 * flagged once its total falls below the previous level's group target.
	 */
	static float[][][] advanceUtility(float[] LDC, int[][][] placement, float[][][] thickness, float[][] bandwidthUsage, float[][][] minAllocForAppl,
			float[][] maxAllocForAppl, float[] groupDemand, float[][] avgAllocForGroup, boolean[] notYetMaxTilted, float[] targetUtilities, int level) {
		float[][][] result;
		result = solveForTarget(LDC, placement, thickness, bandwidthUsage, minAllocForAppl[level], maxAllocForAppl, groupDemand, avgAllocForGroup[level], targetUtilities[level]);
		float[] useful = getSatisfiedDemand(getSatisfiedDemand(result));
		for (int j = 0; j < notYetMaxTilted.length; j++) {
			groupDemand[j] = useful[j];
			if (level > 0 && useful[j] < avgAllocForGroup[level - 1][j]) { //flag groups that fall short of the previous level
				notYetMaxTilted[j] = true;
			}
		}
		return result;
	}

	/**
	 * Two passes: the first is bounded by the per-application minimums. Each application's usage,
	 * capped at its minimum, and the group totals then feed the second pass, which is bounded by
	 * the maximums.
	 */
	static float[][][] solveForTarget(float[] LDC, int[][][] placement, float[][][] thickness, float[][] bandwidthUsage, float[][] minAllocForAppl, float[][] maxAllocForAppl,
			float[] groupDemand, float[] avgAllocForGroup, float targetUtility) {
		float[][][] result;
		result = (new FlowSolveForPlacementMultiWorkload( placement,
															bandwidthUsage,
															groupDemand,
															minAllocForAppl,
															avgAllocForGroup,
															LDC,
															thickness)).solve();
		for (int j = 0; j < result.length; j++) {
			float initGroupDemand = 0;
			for (int k = 0; k < result[j].length; k++) {
				bandwidthUsage[j][k] = 0; //need to reset bandwidth usage to avoid accumulating computation
				for (int l = 0; l < result[j][k].length; l++) {
					bandwidthUsage[j][k] += result[j][k][l];
				}
				bandwidthUsage[j][k] = Math.min(bandwidthUsage[j][k], minAllocForAppl[j][k]);
				initGroupDemand += bandwidthUsage[j][k];
			}
			// Group demand never drops below the value passed in.
			groupDemand[j] = Math.max(initGroupDemand, groupDemand[j]);
		}
		return (new FlowSolveForPlacementMultiWorkload(placement, bandwidthUsage, groupDemand, maxAllocForAppl, avgAllocForGroup, LDC, thickness)).solve(); //allocate minimum and opt allocation
	}

	//try to find the maximum utility that can be satisfied at a particular level, based on previous levels which can be assumed to work.
	//result contains the solution at targetUtilities[targetLevel]
	static int getMaxSatisfiedUtility(float[][][] result, float[][][] minAllocForAppl, float[][] avgAllocForGroup, float[] targetUtilities, int targetLevel) {
		float[][] cumulativeUseful = getSatisfiedDemand(result); //satisfied-by-higher-priority-allocation demand
		float[] useful = getSatisfiedDemand(cumulativeUseful);
		int i = targetLevel;
		for (; i > 0; i--) {
			boolean allocLocallySatisfactory = true;
			for (int j = 0; j < minAllocForAppl[i].length; j++) { //all groups at this level
				if (avgAllocForGroup[i][j] - useful[j] > 1) {
					allocLocallySatisfactory = false;
					break;
				} else { //the loop on apps for this group now
					boolean allocBalanced = true;
					for (int k = 0; k < minAllocForAppl[i][j].length; k++) { //minAllocForAppl.length=nLevels
						allocBalanced = allocBalanced & !(minAllocForAppl[i][j][k] - cumulativeUseful[j][k] > 1);
					}
					if (allocBalanced == false) {
						allocLocallySatisfactory = false;
						break;
					}
				}
			}
			if (allocLocallySatisfactory) { //we satisfied everything at this level
				return i;
			}
		}
		return i;
	}

	/**
	 * Sums each group's per-application totals, e.g. {{2,3},{4}} gives {5,4}.
	 */
	static float[] getSatisfiedDemand(float[][] result) {
		float[] useful = new float[result.length]; //allocation demand which has been satisfied cumulatively
		for (int i = 0; i < useful.length; i++) {
			useful[i] = 0;
			for (int j = 0; j < result[i].length; j++) {
				useful[i] += result[i][j];
			}
		}
		return useful;
	}

	/**
	 * Sums each application's allocation over its nodes.
	 */
	static float[][] getSatisfiedDemand(float[][][] result) {
		float[][] useful = new float[result.length][]; //Cumulative demand for each group
		for (int i = 0; i < useful.length; i++) {
			useful[i] = new float[result[i].length];
			for (int j = 0; j < result[i].length; j++) {
				useful[i][j] = 0;
				for (int k = 0; k < result[i][j].length; k++) {
					useful[i][j] += result[i][j][k];
				}
			}
		}
		return useful;
	}

	//true if any group is not flagged yet
	static boolean canImprove(boolean[] notYetMaxTilted) {
		for (int i = 0; i < notYetMaxTilted.length; i++) {
			if (!notYetMaxTilted[i]) {
				return true;
			}
		}
		return false;
	}

}
