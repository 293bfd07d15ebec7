/*
 * Builds the array-based input for the graph packing algorithm from the map below one container
 * instance. The constructor first numbers the containers above that instance and the applications
 * above it, then fills the inherited arrays from the map. Those arrays are guests, host, limit,
 * threshold, placement, thickness and resourceCounts. Application rows come first in placement and
 * thickness, followed by one row per container, so indices from the two name maps must stay fixed
 * after construction.
 */
package com.ibm.apc.brain.packing;

import com.ibm.apc.algorithms.PackerInput;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;

/**
 * Helper class for creating the input for the graph packing algorithm based on 
 * map information.
 *
 */
public class BLCIPackerInput extends PackerInput {

	public final PlaceMapWrapper map;
	public final PrimInstName<PrimCntr> pMachineName;
	/**
	 * Maps each container name to its array index; indices follow the iteration order of
	 * map.getCntrInstsAboveCntrInst, not the tree map's sort order.
	 */
	public final Map<PrimInstName<PrimCntr>, Integer> cntrNameMap;
	public final Map<PrimName<PrimAppl>, Integer> applNameMap;
	
	public BLCIPackerInput(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		this.map = map;
		this.pMachineName = pMachineName;
	
		cntrNameMap = VSPGenericsHelpers.newTreeMap();
		applNameMap = VSPGenericsHelpers.newTreeMap();
		// One counter is reused for both numbering passes and reset to zero between them, so
		// container and application indices both start at 0.
		final int[] index = {0};
		
		for(PrimInstName<PrimCntr> instName : map.getCntrInstsAboveCntrInst(pMachineName)) {
			cntrNameMap.put(instName, index[0]);
			++index[0];
		}

		index[0] = 0;
		for(Appl appl : map.getApplsAboveCntrInst(map.getCntrInst(pMachineName))) {
			applNameMap.put(appl.getName(), index[0]);
			++index[0];
		}
		
		
		
		// Must run after both name maps are filled, because it sizes every array from them and
		// looks indices up in them.
		configurePlacement();
		
		// One entry per placement row (applications plus containers), each set to 1.
		resourceCounts = new int[placement.length];
		for(int i=0; i<resourceCounts.length; ++i)
			resourceCounts[i] = 1;
	
	}
	

	/**
	 * Fills guests, host, limit and threshold per container, then placement and thickness for
	 * applications and containers. A contained or containing instance missing from cntrNameMap
	 * would make the Integer unboxing throw NullPointerException.
	 */
	private void configurePlacement() {
		final int noCntr = cntrNameMap.size();
		guests = new int[noCntr][];
		host = new int[noCntr];
		limit = new float[noCntr][1];
		overhead = new float[noCntr][1];
		threshold = new float[noCntr][1];
		
		for(PrimInstName<PrimCntr> instName : cntrNameMap.keySet()) {
			int index = cntrNameMap.get(instName);
			CntrInstance inst = map.getCntrInst(instName);
			Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);
			guests[index] = new int[contained.size()];
			
			int position = 0;
			for(PrimInstName<PrimCntr> cntd : contained) {
				int cntdIndex = cntrNameMap.get(cntd);
				guests[index][position] = cntdIndex;
				++position;
			}
			
			if(inst.isBottomLevelCntrInst()) {
				// Bottom-level instances have no host inside this input and are marked with -1.
				host[index] = -1;
			} else {
				host[index] = cntrNameMap.get(inst.getContainingInstName());
			}
			
			//Capacity helper!
			final Demand demand = map.getExtantDemands().getDrivingLDdemand();
			
			if(inst.isBottomLevelCntrInst()) {
				limit[index][0] = CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(),inst, demand);
			} else { // non-bottom-level
				// The limit is the product of the containing instances' capacity fractions up to the
				// bottom-level instance, times that bottom-level instance's effective capacity.
				// For example, a fraction of 0.5 and a capacity of 8 give 4.
				float fraction = 1.0f;
				CntrInstance containingInst = inst;
				while(!containingInst.isBottomLevelCntrInst()) {
					containingInst = map.getCntrInst(containingInst.getContainingInstName());
					fraction *=containingInst.getCapacityFraction(demand);
				}
				limit[index][0] = fraction * CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(),containingInst, demand);
			}
			
			
			// The threshold is the instance's own threshold fraction for the driving demand, with
			// no scaling up the containment chain.
			threshold[index][0] = inst.getThresholdFraction(demand);
		} // for
		
		// Rows 0 to applNameMap.size()-1 hold applications; container row i is stored at
		// applNameMap.size()+i.
		placement = new int[applNameMap.size() + cntrNameMap.size()][];
		thickness = new float[applNameMap.size() + cntrNameMap.size()][][];
		
		for(PrimName<PrimAppl> applName : applNameMap.keySet()) {
			Appl appl = map.getAppl(applName);
			
			Collection<PrimInstName<PrimCntr>> hostingCntrInstNames =
					map.getCntrInstsContainingAppl(applName);
			
			// First pass only counts hosting containers that are numbered here, to size the rows;
			// hosts outside this set are skipped.
			int instanceNo = 0;
			for(PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				if(cntrNameMap.containsKey(instName)) {
					++instanceNo;
				}
			}
			
			int applIndex =  applNameMap.get(applName);
			
			placement[applIndex] = new int[instanceNo];
			thickness[applIndex] = new float[instanceNo][1];
			
			int placements = 0;
			for(PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				if(cntrNameMap.containsKey(instName)) {
					int cntrIndex = cntrNameMap.get(instName);
					placement[applIndex][placements] = cntrIndex;
					
					PrimInstName<PrimCntr> blciName =  map.getBottomCntrInstance(instName);
					// Thickness is the number of non-maintenance instances of the application in
					// that container times the application's thickness limit at the container's
					// bottom-level instance. For example, 3 instances with a limit of 2.0 give
					// 6.0.
					thickness[applIndex][placements][0] = 
							map.getNumApplInstsInCntrInstNonMaintenance(instName, applName)
							* appl.getThicknessLimit(blciName);
					++placements;
				}
			}
					
			
		}
		
		
		final int initialIndex = applNameMap.size();
		for(PrimInstName<PrimCntr> instName : cntrNameMap.keySet()) {
			int cntrIndex = cntrNameMap.get(instName);
			// Each container also gets its own row, placed only on itself. For example, with 2
			// applications, container index 1 uses row 3.
			placement[initialIndex+cntrIndex] = new int[]{cntrIndex};
			// Float.MAX_VALUE leaves a container's own row with no practical thickness bound.
			thickness[initialIndex + cntrIndex] = new float[][]{ new float[] {Float.MAX_VALUE }  }; 

		}
		
		
	}


	/**
	 * A name that was not numbered returns null from the map, and unboxing it throws
	 * NullPointerException.
	 */
	public int getCntrId(PrimInstName<PrimCntr> name) {
		return cntrNameMap.get(name);
	}

	public int getApplId(PrimName<PrimAppl> name) {
		return applNameMap.get(name);
	}

}
