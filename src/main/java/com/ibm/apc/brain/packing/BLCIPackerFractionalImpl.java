package com.ibm.apc.brain.packing;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;
import com.ibm.apc.algorithms.packer.impl.VirtualizationPackerFractional;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Map;

/**
 * BLCI packer on the fractional packing engine, which also honours the reservation and capacity
 * fractions and the underheads of the container instances. The engine holds the container instances
 * above one bottom-level container instance (BLCI) and the load-dependent demand of the appl
 * instances in them, for the driving load-dependent demand.
 * <p>
 * A change of the instances above the BLCI rebuilds the engine from the map; a change of demand
 * is packed by its difference.
 */
public class BLCIPackerFractionalImpl extends VirtualizationPackerFractional implements BLCIPackerOnEngine {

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

	/** {@inheritDoc} */
	public void rebuild(PlaceMapWrapper map) {
		input = new BLCIPackerInputFractional(map, pMachineName);
		init(input.guests, input.host, input.limit, input.rhomin, input.rhomax, input.overhead, input.underhead,
				input.placement, input.thickness, input.threshold);
		packDemandsOf(map, pMachineName);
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

	/** {@inheritDoc} */
	public float availableOnNode(int cluster, int node) {
		return computeAvailableIncrement(R, cluster, node);
	}

	/** {@inheritDoc} */
	public Map<PrimName<PrimAppl>, Integer> applNameMap() {
		return input.applNameMap;
	}

	/** {@inheritDoc} */
	public Map<PrimInstName<PrimCntr>, Integer> cntrNameMap() {
		return input.cntrNameMap;
	}

	/** {@inheritDoc} */
	public void commitPack(int cluster) {
		commit();
	}
}
