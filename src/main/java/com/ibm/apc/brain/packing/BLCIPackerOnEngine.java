package com.ibm.apc.brain.packing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.List;
import java.util.Map;

/**
 * What the fractional and the non-fractional BLCI packer share: they differ in their packing
 * engine only.
 */
interface BLCIPackerOnEngine extends BLCIPacker {

	/**
	 * The driving demand is the only resource of the engine.
	 */
	int R = 0;

	/**
	 * Sets the engine up from the map: its structure, and the demand of every appl instance above
	 * the BLCI packed on its container instance.
	 */
	void rebuild(PlaceMapWrapper map);

	/** The engine's cluster of each appl, as the last rebuild numbered them. */
	Map<PrimName<PrimAppl>, Integer> applNameMap();

	/** The engine's node of each container instance, as the last rebuild numbered them. */
	Map<PrimInstName<PrimCntr>, Integer> cntrNameMap();

	/**
	 * How much more load the cluster could take on the node.
	 */
	float availableOnNode(int cluster, int node);

	/** The engine's own: packs a load increment of the cluster on the node. */
	void pack(int r, int cluster, float loadIncrement, int cntr);

	/** Makes what was packed for the cluster the packed state. */
	void commitPack(int cluster);

	/**
	 * Packs the demand of every appl instance above the BLCI on its container instance.
	 */
	default void packDemandsOf(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		final Demand demand = map.getExtantDemands().getDrivingLDdemand();
		for (ApplInstance applInst : map.getApplInstsAboveCntrInst(map.getCntrInst(pMachineName))) {
			Integer cluster = applNameMap().get(applInst.getPrimName());
			Integer node = cntrNameMap().get(applInst.getContainingInstName());
			float load = applInst.getDemand(demand);
			if (cluster != null && node != null && load != 0) {
				pack(R, cluster, load, node);
			}
		}
	}

	/** {@inheritDoc} */
	default float computeAvailableIncrementOnNode(PlaceMapWrapper map, ApplInstance applInst) {
		Integer cluster = applNameMap().get(applInst.getPrimName());
		Integer node = cntrNameMap().get(applInst.getContainingInstName());
		if (cluster == null || node == null) {
			rebuild(map);
			cluster = applNameMap().get(applInst.getPrimName());
			node = cntrNameMap().get(applInst.getContainingInstName());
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
	default float computeAvailableIncrementOnNode(PlaceMapWrapper map, CntrInstance cntrInst) {
		Integer node = cntrNameMap().get(cntrInst.getInstName());
		if (node == null) {
			rebuild(map);
			node = cntrNameMap().get(cntrInst.getInstName());
			if (node == null) {
				return 0;
			}
		}
		return availableOnNode(applNameMap().size() + node, node);
	}

	/** {@inheritDoc} */
	default void pack(PlaceMapWrapper map, ApplInstance applInst, float increment) {
		Integer cluster = applNameMap().get(applInst.getPrimName());
		Integer node = cntrNameMap().get(applInst.getContainingInstName());
		if (cluster == null || node == null) {
			// the map already holds the new demand
			rebuild(map);
			return;
		}
		pack(R, cluster, increment, node);
		commitPack(cluster);
	}

	/** {@inheritDoc} */
	default void addApplInstance(PlaceMapWrapper map, List<CntrInstance> list, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	default void addApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	default void addCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	default void addCntrInstances(PlaceMapWrapper map, List<CntrInstance> listCntrInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	default void removeApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		rebuild(map);
	}

	/** {@inheritDoc} */
	default void removeCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst) {
		rebuild(map);
	}
}
