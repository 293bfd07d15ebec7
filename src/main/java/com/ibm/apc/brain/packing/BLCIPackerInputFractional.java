package com.ibm.apc.brain.packing;

import com.ibm.apc.algorithms.PackerInputFractional;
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
 * Builds packer input for one machine. The containers above it and the applications above it each
 * get dense indices from 0, in the key order of the tree maps. In the resource arrays,
 * applications come first and containers follow.
 */
public class BLCIPackerInputFractional extends PackerInputFractional {

	public final PlaceMapWrapper map;
	public final PrimInstName<PrimCntr> pMachineName;
	public final Map<PrimInstName<PrimCntr>, Integer> cntrNameMap;
	public final Map<PrimName<PrimAppl>, Integer> applNameMap;

	public BLCIPackerInputFractional(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		this.map = map;
		this.pMachineName = pMachineName;
		this.cntrNameMap = VSPGenericsHelpers.newTreeMap();
		this.applNameMap = VSPGenericsHelpers.newTreeMap();

		// First, index the containers above the machine.
		int index = 0;
		// Each index is the position in this iteration, and getCntrId returns it by name.
		for (PrimInstName<PrimCntr> instName : map.getCntrInstsAboveCntrInst(pMachineName)) {
			this.cntrNameMap.put(instName, index);
			index += 1;
		}
		// Next for applications.
		index = 0;
		for (Appl appl : map.getApplsAboveCntrInst(map.getCntrInst(pMachineName))) {
			this.applNameMap.put(appl.getName(), index);
			index += 1;
		}
		// Then, configure the placement.
		this.configurePlacement();
		// Every resource counts once.
		this.resourceCounts = new int[this.placement.length];
		// This runs after configurePlacement because the length of placement sizes resourceCounts.
		for (int i = 0; i < this.resourceCounts.length; i++) {
			this.resourceCounts[i] = 1;
		}
	}

	private void configurePlacement() {
		// For the guests array, specify the guests for each host.
		int noCntr = this.cntrNameMap.size();
		this.guests = new int[noCntr][];
		// For the host array, specify this host from each guest.
		this.host = new int[noCntr];
		// For these arrays, specify these values for each guest.
		this.limit = new float[noCntr][1];
		this.rhomin = new float[noCntr][1];
		this.rhomax = new float[noCntr][1];
		this.overhead = new float[noCntr][1];
		this.underhead = new float[noCntr][1];
		this.threshold = new float[noCntr][1];
		for (PrimInstName<PrimCntr> instName : this.cntrNameMap.keySet()) {
			int index = this.cntrNameMap.get(instName);
			CntrInstance inst = this.map.getCntrInst(instName);
			Collection<PrimInstName<PrimCntr>> contained = this.map.getCntrInstsInCntrInst(inst);
			this.guests[index] = new int[contained.size()];
			int position = 0;
			for (PrimInstName<PrimCntr> cntd : contained) {
				// Every contained container must also be indexed; otherwise get returns null and
				// unboxing it throws a NullPointerException.
				int cntdIndex = this.cntrNameMap.get(cntd);
				this.guests[index][position] = cntdIndex;
				position++;
			}
			// To get the host array, we process the parent if there is a
			// parent. Otherwise, it is set to -1.
			if (inst.isBottomLevelCntrInst()) {
				this.host[index] = -1;
			} else {
				// The parent must be indexed too, for the same reason as contained containers.
				this.host[index] = this.cntrNameMap.get(inst.getContainingInstName());
			}
			// Only bottom level containers get a limit: their effective
			// capacity.
			if (inst.isBottomLevelCntrInst()) {
				// Containers that are not bottom level keep the limit 0 from array initialisation.
				this.limit[index][0] = CapacityHelpersWrapper.getEffectiveCapacity(
						this.map.getInside(),
						inst,
						this.map.getExtantDemands().getDrivingLDdemand());
			}
			// For the remaining arrays, rhomin is the reservation fraction,
			// rhomax is the capacity fraction (scaled by the threshold
			// fraction when it is the full capacity), overhead is the
			// overhead, underhead is the underhead, and threshold is the
			// threshold fraction.
			Demand demand = this.map.getExtantDemands().getDrivingLDdemand();
			this.rhomin[index][0] = inst.getReservationFraction(demand);
			this.rhomax[index][0] = inst.getCapacityFraction(demand);
			// Only a capacity fraction of exactly 1.0 is scaled. For example, a threshold of 0.8
			// turns 1.0 into 0.8, while a fraction of 0.5 stays 0.5.
			if (this.rhomax[index][0] == 1.0) {
				this.rhomax[index][0] *= inst.getThresholdFraction(demand);
			}
			this.overhead[index][0] = inst.getOverhead(demand);
			this.underhead[index][0] = inst.getUnderhead(demand);
			this.threshold[index][0] = inst.getThresholdFraction(demand);
		}
		// For the placement array, specify the list of containers that host
		// each resource, where a resource is either an application or a
		// container.
		this.placement = new int[this.applNameMap.size() + this.cntrNameMap.size()][];
		// The "thickness" of a resource at each host is the capacity used by
		// that resource at that host. For containers, it is unlimited.
		this.thickness = new float[this.applNameMap.size() + this.cntrNameMap.size()][][];
		// Have to fill in the applications and containers separately.
		for (PrimName<PrimAppl> applName : this.applNameMap.keySet()) {
			Appl appl = this.map.getAppl(applName);
			Collection<PrimInstName<PrimCntr>> hostingCntrInstNames =
					this.map.getCntrInstsContainingAppl(applName);
			int instanceNo = 0;
			for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				// Hosting containers outside this machine's subtree are skipped. This first count
				// sizes the arrays exactly for the second loop.
				if (this.cntrNameMap.containsKey(instName)) {
					instanceNo++;
				}
			}
			int applIndex = this.applNameMap.get(applName);
			this.placement[applIndex] = new int[instanceNo];
			this.thickness[applIndex] = new float[instanceNo][1];
			int placements = 0;
			for (PrimInstName<PrimCntr> instName : hostingCntrInstNames) {
				if (this.cntrNameMap.containsKey(instName)) {
					int cntrIndex = this.cntrNameMap.get(instName);
					this.placement[applIndex][placements] = cntrIndex;
					// The capacity used by the application is the number of
					// non-maintenance instances in the container instance
					// multiplied by the thickness limit below its bottom
					// level container instance.
					PrimInstName<PrimCntr> blciName = this.map.getBottomCntrInstance(instName);
					// For example, 3 non-maintenance instances with a thickness limit of 0.25 give
					// 0.75.
					this.thickness[applIndex][placements][0] = 
							(this.map.getNumApplInstsInCntrInstNonMaintenance(instName, applName))
							*
							appl.getThicknessLimit(blciName);
					placements++;
				}
			}
		}
		// Container resources are offset by the application count. With 2 applications, container
		// index 0 is resource 2.
		int initialIndex = this.applNameMap.size();
		for (PrimInstName<PrimCntr> instName : this.cntrNameMap.keySet()) {
			int cntrIndex = this.cntrNameMap.get(instName);
			// A container resource can be placed only on itself.
			this.placement[initialIndex + cntrIndex] = new int[] { cntrIndex };
			// This is the thickness that a container uses. It is essentially
			// infinite.
			this.thickness[initialIndex + cntrIndex] =
					new float[][] { { Float.MAX_VALUE } };
		}
	}

	public int getCntrId(PrimInstName<PrimCntr> name) {
		return this.cntrNameMap.get(name);
	}

	public int getApplId(PrimName<PrimAppl> name) {
		return this.applNameMap.get(name);
	}

}
