package com.ibm.apc.brain.packing;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;
import com.ibm.apc.algorithms.packer.impl.VirtualizationPackerNotFractional;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BLCI packer on the non-fractional packing engine. The engine holds the container instances
 * above one bottom-level container instance (BLCI) and the load-dependent demand of the appl
 * instances in them, for the driving load-dependent demand.
 * <p>
 * A change of the instances above the BLCI rebuilds the engine from the map; a change of demand
 * is packed by its difference.
 */
public class BLCIPackerNonFractionalImpl extends VirtualizationPackerNotFractional implements BLCIPackerOnEngine {

	private static final String fullClassName = BLCIPackerNonFractionalImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Loads closer than this count as equal in {@link #compareWithMap(PlaceMapWrapper)}.
	 */
	private static final float CLOSE_ENOUGH = 0.001f;

	private final PrimInstName<PrimCntr> pMachineName;

	private BLCIPackerInput input;

	/**
	 * @param map the map
	 * @param pMachineName the BLCI this packer packs
	 */
	public BLCIPackerNonFractionalImpl(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		this.pMachineName = pMachineName;
		rebuild(map);
	}

	/** {@inheritDoc} */
	public void rebuild(PlaceMapWrapper map) {
		input = new BLCIPackerInput(map, pMachineName);
		init(input.guests, input.host, input.limit, input.overhead, input.placement, input.thickness, input.threshold);
		packDemandsOf(map, pMachineName);
		computeAllocations();
		commit();
	}

	/**
	 * Makes the loads in the temporary areas the packed state.
	 */
	private void commit() {
		PackerHelpers.copyContent(tAllocation, allocation);
		PackerHelpers.copyContent(tUsage, usage);
		for (int cluster = 0; cluster < clusterLoadPlacement.length; cluster++) {
			PackerHelpers.copyContent(tClusterLoadPlacement[cluster], clusterLoadPlacement[cluster]);
		}
	}

	/**
	 * How much more load the cluster could take on the node: the maxima the engine computes are
	 * started afresh for every question.
	 */
	public float availableOnNode(int cluster, int node) {
		for (float[] row : maxAllocation) {
			Arrays.fill(row, 0);
		}
		for (float[] row : maxAvailable) {
			Arrays.fill(row, 0);
		}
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
		packLast(cluster);
	}

	/**
	 * Checks the packed state against a packer built afresh from the map.
	 * 
	 * @return true if both have the same structure and the same loads
	 */
	public boolean compareWithMap(PlaceMapWrapper map) {
		final BLCIPackerNonFractionalImpl fresh = new BLCIPackerNonFractionalImpl(map, pMachineName);
		boolean retVal = Arrays.deepEquals(guests, fresh.guests)
			&& Arrays.equals(host, fresh.host)
			&& Arrays.deepEquals(placement, fresh.placement)
			&& close(usage, fresh.usage);
		for (int cluster = 0; retVal && cluster < clusterLoadPlacement.length; cluster++) {
			retVal = close(clusterLoadPlacement[cluster], fresh.clusterLoadPlacement[cluster]);
		}
		if (!retVal && logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, fullClassName, "compareWithMap", this + VP_NL + "versus map:" + VP_NL + fresh);
		}
		return retVal;
	}

	private static boolean close(float[][] a, float[][] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i].length != b[i].length) {
				return false;
			}
			for (int j = 0; j < a[i].length; j++) {
				if (Math.abs(a[i][j] - b[i][j]) > CLOSE_ENOUGH) {
					return false;
				}
			}
		}
		return true;
	}
}
