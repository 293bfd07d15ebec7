package com.ibm.apc.brain.jobs;

import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Map;

/**
 * the allocation vector
 */
public class AllocationVector {
	/**
	 * the allocation vector
	 */
	private final Map<PrimName<PrimAppl>, Float> allocationM;

	/**
	 * total of allocationM
	 */
	private float totalM = 0;

	/**
	 * constructor
	 */
	public AllocationVector() {
		// Insertion order is kept, so toString lists applications in the order they were first
		// set.
		allocationM = VSPGenericsHelpers.newLinkedHashMap();
	}

	/**
	 * copy constructor
	 */
	public AllocationVector(AllocationVector vector) {
		allocationM = VSPGenericsHelpers.newLinkedHashMap();
		allocationM.putAll(vector.allocationM);
		totalM = vector.totalM;
	}

	/**
	 * set the allocation for an application
	 * 
	 * @param applName
	 *            the application
	 * @param alloc
	 *            the allocation for applName
	 */
	public void setAllocation(PrimName<PrimAppl> applName, float alloc) {
		// totalM is kept as a running sum: the old value is taken off and the new one added. For
		// example, changing 2.0 to 3.5 raises the total by 1.5. A first set of 0 still creates an
		// entry.
		Float allF = allocationM.get(applName);
		float allf = allF == null ? 0.0f : allF;
		if (allF == null || allf != alloc) {
			totalM -= allf;
			allocationM.put(applName, Float.valueOf(alloc));
			totalM += alloc;
		}
	}

	/**
	 * get the allocation for an application
	 * 
	 * @param applName
	 *            the application name
	 * @return the allocation for applName
	 */
	public float getAllocation(PrimName<PrimAppl> applName) {
		// Throws NullPointerException for an application whose allocation was never set.
		return allocationM.get(applName).floatValue();
	}

	/**
	 * get the allocation for this vector
	 * 
	 * @return the allocation for this vector
	 */
	public float getAllocation() {
		return totalM;
	}

	/**
	 * to string
	 */
	@Override
	public String toString() {
		return allocationM + "total=" + totalM;
	}
}
