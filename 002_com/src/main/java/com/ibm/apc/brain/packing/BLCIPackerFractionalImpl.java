package com.ibm.apc.brain.packing;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;
import com.ibm.apc.algorithms.packer.impl.VirtualizationPackerFractional;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.List;

/**
 * BLCI packer on the fractional packing engine, which also honours the reservation and capacity
 * fractions and the underheads of the container instances. The engine holds the container instances
 * above one bottom-level container instance (BLCI) and the load-dependent demand of the appl
 * instances in them, for the driving load-dependent demand.
 * <p>
 * A change of the instances above the BLCI rebuilds the engine from the map; a change of demand
 * is packed by its difference.
 */
public class BLCIPackerFractionalImpl extends VirtualizationPackerFractional implements BLCIPacker {

	/**
	 * The driving demand is the only resource of the engine.
	 */
	private static final int R = 0;

	private final PrimInstName<PrimCntr> pMachineName;

	private BLCIPackerInputFractional input;

	/**
	 * @param map the map
	 * @param pMachineName the BLCI this packer packs
	 */
	public BLCIPackerFractionalImpl(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		this.pMachineName = pMachineName;
		rebuild(map);
	}

	/**
	 * Sets the engine up from the map: its structure, and the demand of every appl instance above
	 * the BLCI packed on its container instance.
	 */
	private void rebuild(PlaceMapWrapper map) {
		input = new BLCIPackerInputFractional(map, pMachineName);
		init(input.guests, input.host, input.limit, input.rhomin, input.rhomax, input.overhead, input.underhead,
				input.placement, input.thickness, input.threshold);
		final Demand demand = map.getExtantDemands().getDrivingLDdemand();
		for (ApplInstance applInst : map.getApplInstsAboveCntrInst(map.getCntrInst(pMachineName))) {
			Integer cluster = input.applNameMap.get(applInst.getPrimName());
			Integer node = input.cntrNameMap.get(applInst.getContainingInstName());
			float load = applInst.getDemand(demand);
			if (cluster != null && node != null && load != 0) {
				super.pack(R, cluster, load, node);
			}
		}
		computeProtoAllocations();
		commit();
	}

	/**
	 * Makes the loads in the temporary areas the packed state.
	 */
	private void commit() {
		PackerHelpers.copyContent(tAllocation, sAllocation);
		PackerHelpers.copyContent(tAllocation, allocation);
		PackerHelpers.copyContent(tUsage, sUsage);
		PackerHelpers.copyContent(tUsage, usage);
		for (int cluster = 0; cluster < clusterLoadPlacement.length; cluster++) {
			PackerHelpers.copyContent(tClusterLoadPlacement[cluster], sClusterLoadPlacement[cluster]);
			PackerHelpers.copyContent(tClusterLoadPlacement[cluster], clusterLoadPlacement[cluster]);
		}
	}

	/**
	 * How much more load the cluster could take on the node.
	 */
	private float availableOnNode(int cluster, int node) {
		return computeAvailableIncrement(R, cluster, node);
	}

	/** {@inheritDoc} */
	public float computeAvailableIncrementOnNode(PlaceMapWrapper map, ApplInstance applInst) {
		Integer cluster = input.applNameMap.get(applInst.getPrimName());
		Integer node = input.cntrNameMap.get(applInst.getContainingInstName());
		if (cluster == null || node == null) {
			rebuild(map);
			cluster = input.applNameMap.get(applInst.getPrimName());
			node = input.cntrNameMap.get(applInst.getContainingInstName());
			if (cluster == null || node == null) {
				return 0;
			}
		}
		return availableOnNode(cluster, node);
	}

	/**
	 * The load a new appl instance could take in the given container instance: every container
	 * instance has a cluster of its own, placed on itself only.
	 */
	public float computeAvailableIncrementOnNode(PlaceMapWrapper map, CntrInstance cntrInst) {
		Integer node = input.cntrNameMap.get(cntrInst.getInstName());
		if (node == null) {
			rebuild(map);
			node = input.cntrNameMap.get(cntrInst.getInstName());
			if (node == null) {
				return 0;
			}
		}
		return availableOnNode(input.applNameMap.size() + node, node);
	}

	/** {@inheritDoc} */
	public void pack(PlaceMapWrapper map, ApplInstance applInst, float increment) {
		Integer cluster = input.applNameMap.get(applInst.getPrimName());
		Integer node = input.cntrNameMap.get(applInst.getContainingInstName());
		if (cluster == null || node == null) {
			// the map already holds the new demand
			rebuild(map);
			return;
		}
		super.pack(R, cluster, increment, node);
		commit();
	}

	/** {@inheritDoc} */
	public void addApplInstance(PlaceMapWrapper map, List<CntrInstance> list, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void addApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void addCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void addCntrInstances(PlaceMapWrapper map, List<CntrInstance> listCntrInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void removeApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void removeCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst) {
		rebuild(map);
	}
}
