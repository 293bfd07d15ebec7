/*
 * Orders ApplInstances by their level of one chosen Demand, ascending, breaking ties by PrimName
 * and then by instance name; nulls sort after every non-null instance.
 */
package com.ibm.apc.brain.mapping.application.instances;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.demand.Demand;

import java.io.Serializable;
import java.util.Comparator;

public class CompareApplInstDemand implements Comparator<ApplInstance>, Serializable {

	/*
	
	
	/////// 	---------------- Static Constants for Serializable ---------------------\\\\\\
	
	
	*/
	
	private static final long serialVersionUID = -5437844488851279999L;

	
	
	/*
	
	
	/////// 	---------------- Private Members ---------------------\\\\\\
	
	
	*/

	private final Demand demand;


	/*
	
	
	/////// 	---------------- Public Methods ---------------------\\\\\\
	
	
	*/

	/**
	 * @param demandI the Demand whose levels are compared
	 */
	public CompareApplInstDemand(final Demand	demandI) {
		demand = demandI;
	}

	public int compare(final ApplInstance	inst0
				,
					final ApplInstance	inst1
				) {
		float						diff;
		
		// Two nulls compare equal, and a null first argument ranks after any instance.
		if (null == inst0)	return((null == inst1) ? 0 : 1);
		if (null == inst1)	return(-1);
		
		diff = (inst0.getDemand(demand) - inst1.getDemand(demand));
		if (0 == diff	) {
			diff = inst0.getPrimName().compareTo(inst1.getPrimName());
			if (0 == diff) {
				diff = inst0.getInstName().compareTo(inst1.getInstName());
			}
		}
		// Collapses the float difference to its sign, so demand levels 2.5 and 4.0 give -1.
		return((diff < 0) ? (-1) : ((diff > 0) ? (+1) : 0));
	}
	

	
}
