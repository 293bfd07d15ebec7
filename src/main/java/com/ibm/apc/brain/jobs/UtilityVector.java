package com.ibm.apc.brain.jobs;

import com.ibm.apc.algorithms.HeapSort;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

/**
 * a utility vector
 */
public class UtilityVector {
	/**
	 * The utilities of the different jobs, with Float.NEGATIVE_INFINITY
	 * signifying a non Started Job
	 */
	private final float[] utility;

	/**
	 * @see #orderedUtility
	 */
	private boolean ordered;

	/**
	 * the utilities stored in non-decreasing order. this optimisation makes
	 * finding of max and min simpler and faster.
	 */
	private final float[] orderedUtility;

	/**
	 * the index of each application name in the utility array
	 */
	private final Map<PrimName<PrimAppl>, Integer> applNI;

	/**
	 * constructor
	 * 
	 * @param jobs
	 *            the jobs
	 * @param applNIn
	 *            the index of each application name
	 */
	public UtilityVector(Collection<? extends Appl> jobs,
			Map<PrimName<PrimAppl>, Integer> applNIn) {
		// Both arrays are indexed through applNI, so its indices must lie in 0..jobs.size()-1.
		// orderedUtility is valid only while ordered is true.
		utility = new float[jobs.size()];
		orderedUtility = new float[jobs.size()];
		ordered = false;
		// The index map is shared, not copied.
		applNI = applNIn;
	}

	/**
	 * constructor for altered vector
	 * 
	 * @param lower
	 *            lower (low) vector
	 * @param higher
	 *            higher vector
	 * @param lowAllocations
	 *            low jobs allocations
	 * @param highAllocations
	 *            high jobs allocations
	 * @param ratio
	 *            the ratio between low and high allocations
	 * @param utilityFunctions
	 *            the utility functions
	 */
	public UtilityVector(UtilityVector lower, UtilityVector higher,
			AllocationVector lowAllocations, AllocationVector highAllocations,
			Map<PrimName<PrimAppl>, Float> ratio,
			Map<PrimName<PrimAppl>, UtilityFunction> utilityFunctions) {
		utility = new float[higher.utility.length];
		orderedUtility = new float[higher.utility.length];
		ordered = false;
		applNI = higher.applNI;
		// Only applications present in ratio are filled. Every other slot keeps the array default
		// of 0.0f.
		for (Map.Entry<PrimName<PrimAppl>, Float> currentE : ratio.entrySet()) {
			PrimName<PrimAppl> current = currentE.getKey();
			Float r = currentE.getValue();
			int i = applNI.get(current).intValue();
			// A ratio of 0 copies the lower utility as it is, without calling the utility
			// function.
			if (0 != r.floatValue()) {
				// there is [0,1] interpolation between the job allocation
				// in the lower and higher altered vectors and the ratio is
				// the multiplier in [0,1]
				final float u;
				// Stays NEGATIVE_INFINITY only when neither vector has the job started. If either
				// does, the interpolated allocation is scored.
				if (Float.NEGATIVE_INFINITY == lower.utility[i]
						&& Float.NEGATIVE_INFINITY == higher.utility[i]) {
					// if the utility is Float.NEGATIVE_INFINITY in both
					// vectors then leave it that way
					u = Float.NEGATIVE_INFINITY;
				} else {
					// The allocation is interpolated as low + (high - low) * r. For example, low
					// 2, high 6 and r 0.25 give 3, which is then passed to the application's
					// utility function.
					u = utilityFunctions
							.get(current)
							.getUtility(
									(highAllocations.getAllocation(current) - lowAllocations
											.getAllocation(current))
											* ratio.get(current).floatValue()
											+ lowAllocations
													.getAllocation(current));
				}
				utility[i] = u;
			} else {
				utility[i] = lower.utility[i];
			}
		}
	}

	/**
	 * copy constructor
	 * 
	 * @param vector
	 *            the vector
	 */
	public UtilityVector(UtilityVector vector) {
		// Both arrays and the ordered flag are copied together, so a cached order stays consistent
		// with the copied utilities.
		utility = new float[vector.utility.length];
		orderedUtility = new float[vector.orderedUtility.length];
		applNI = vector.applNI;
		for (int i = 0; i < utility.length; i++) {
			utility[i] = vector.utility[i];
			orderedUtility[i] = vector.orderedUtility[i];
		}
		ordered = vector.ordered;
	}

	@Override
	public String toString() {
		return VSPPrintUtils.print("utility", utility);
	}

	/**
	 * get the utility of applName
	 * 
	 * @param applName
	 *            the application
	 * @return the utility of applName
	 */
	public float getUtility(PrimName<PrimAppl> applName) {
		return utility[applNI.get(applName).intValue()];
	}

	/**
	 * set the utility of applName to ut
	 * 
	 * @param applName
	 *            the application
	 * @param ut
	 *            the value
	 */
	public void setUtility(PrimName<PrimAppl> applName, float ut) {
		int index = applNI.get(applName).intValue();
		float oldUt = utility[index];
		// Only a real change invalidates the cached order.
		if (oldUt != ut) {
			utility[index] = ut;
			ordered = false;
		}
	}

	/**
	 * @return the highest utility found in the vector
	 */
	public float getHighestUtility() {
		// On the unsorted path, an empty vector or one that is all NEGATIVE_INFINITY returns
		// -Float.MAX_VALUE.
		float retVal = -Float.MAX_VALUE;
		if (!ordered) {
			for (float ut : utility) {
				if (ut > retVal) {
					retVal = ut;
				}
			}
		} else {
			// The last element of the non-decreasing order is the maximum.
			retVal = orderedUtility[orderedUtility.length - 1];
		}
		return retVal;
	}

	/**
	 * get the utilities in non-decreasing order
	 * 
	 * @return the utilities in non-decreasing order
	 */
	public float[] getUtilities() {
		// Sorts only when the cache is stale. HeapSort returns index positions, which are mapped
		// back to values. The internal array itself is returned.
		if (!ordered) {
			int[] order = HeapSort.sortNonDecreasing(utility);
			for (int i = 0; i < order.length; i++) {
				orderedUtility[i] = utility[order[i]];
			}
			ordered = true;
		}
		return orderedUtility;
	}
}
