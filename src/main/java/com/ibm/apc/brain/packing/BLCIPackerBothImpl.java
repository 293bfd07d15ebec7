/*
 * Runs the fractional and the non-fractional packers side by side for cross-testing. Each
 * interface call goes to both engines in the same order, fractional first. While comparePackers is
 * true, the internal arrays of the two engines are then compared. Mismatches are only logged at
 * FINEST and never stop the call. Where a value is returned, the non-fractional engine's result is
 * the one used, so the fractional engine serves only as a reference.
 */
package com.ibm.apc.brain.packing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper for fractional and non-fractional packing engines,
 * to support cross-testing.
 */

public class BLCIPackerBothImpl implements BLCIPacker {

	/**
	 * Both engines are built from the same map and container name, so their arrays are expected to
	 * share shapes and indices.
	 */
	private final BLCIPackerFractionalImpl fractional;
	private final BLCIPackerNonFractionalImpl nonFractional;
	
	private static final String fullClassName = BLCIPackerBothImpl.class.getName();
	private static final Logger logger = Logger.
			getLogger(fullClassName,PlaceConstants.RESOURCE_BUNDLE_NAME);
	

	/**
	 * Compile-time switch: when true, every operation is followed by a full comparison of the two
	 * engines' state.
	 */
	static final boolean comparePackers = true;

	/**
	 * Compares right after construction, so differences in initial setup are logged before any
	 * operation runs.
	 */
	public BLCIPackerBothImpl(PlaceMapWrapper map, PrimInstName<PrimCntr> pMachineName) {
		fractional = new BLCIPackerFractionalImpl(map, pMachineName);
		nonFractional = new BLCIPackerNonFractionalImpl(map, pMachineName);
		
		if(comparePackers)comparePackers(map);
		
	}

	/**
	 * Mutating methods follow the same pattern: fractional engine, then non-fractional engine,
	 * then the optional comparison.
	 */
	@Override
	public void addApplInstance(PlaceMapWrapper map,
			List<CntrInstance> list, ApplInstance applInst) {
		fractional.addApplInstance(map, list, applInst);
		nonFractional.addApplInstance(map, list, applInst);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public void addApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		fractional.addApplInstance(map, applInst);
		nonFractional.addApplInstance(map, applInst);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public void addCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst) {
		fractional.addCntrInstance(map, cntrInst);
		nonFractional.addCntrInstance(map, cntrInst);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public void addCntrInstances(PlaceMapWrapper map,
			List<CntrInstance> listCntrInst) {
		fractional.addCntrInstances(map, listCntrInst);
		nonFractional.addCntrInstances(map, listCntrInst);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public float computeAvailableIncrementOnNode(PlaceMapWrapper map,
			ApplInstance applInst) {
		float retValO = fractional.computeAvailableIncrementOnNode(map,applInst);
		float retValN = nonFractional.computeAvailableIncrementOnNode(map,applInst);
		// Results differing by more than 0.0001 are logged. For example, 2.5 against 2.50005 is
		// not logged, but 2.5 against 2.6 is.
		if(Math.abs(retValO - retValN)>0.0001)
			logger.logp(Level.FINEST, fullClassName, "retval",retValO + " " + retValN);
		if(comparePackers)comparePackers(map);
		// The non-fractional value is returned, so callers see the non-fractional engine's
		// behaviour.
		return retValN;
	}

	@Override
	public float computeAvailableIncrementOnNode(PlaceMapWrapper map,
			CntrInstance inst) {
		float retValO = fractional.computeAvailableIncrementOnNode(map,inst);
		float retValN = nonFractional.computeAvailableIncrementOnNode(map,inst);
		if(Math.abs(retValO - retValN)>0.0001)
			logger.logp(Level.FINEST, fullClassName, "retval",retValO + " " + retValN);
		if(comparePackers)comparePackers(map);
		return retValN;
	}

	@Override
	public void pack(PlaceMapWrapper map, ApplInstance applInst, float increment) {
		fractional.pack(map, applInst, increment);
		nonFractional.pack(map, applInst, increment);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public void removeApplInstance(PlaceMapWrapper map, ApplInstance applInst) {
		fractional.removeApplInstance(map, applInst);
		nonFractional.removeApplInstance(map, applInst);
		if(comparePackers)comparePackers(map);
	}

	@Override
	public void removeCntrInstance(PlaceMapWrapper map, CntrInstance inst) {
		fractional.removeCntrInstance(map, inst);
		nonFractional.removeCntrInstance(map, inst);
		if(comparePackers)comparePackers(map);
	}

	/**
	 * First checks the non-fractional engine against the map, then compares each state array pair.
	 * Integer arrays are compared exactly, and float arrays with the 0.0001 tolerance helpers
	 * below. Each mismatch is logged with both arrays printed side by side. Note that the
	 * fractional tAvailable is paired with the non-fractional maxAvailable.
	 */
	private void comparePackers(PlaceMapWrapper map) {
		
		if (!nonFractional.compareWithMap(map))
		    logger.logp(Level.FINEST, fullClassName, "", "non-fractional packer inconsistent with map");

		if(!Arrays.deepEquals(fractional.guests, nonFractional.guests))
			logger.logp(Level.FINEST, fullClassName, "guests",VSPPrintUtils.print(fractional.guests,nonFractional.guests));
		if(!Arrays.equals(fractional.host, nonFractional.host))
			logger.logp(Level.FINEST, fullClassName, "host",VSPPrintUtils.print(fractional.host,nonFractional.host));
		if(!Arrays.equals(fractional.leavesToRootsOrder,nonFractional.leavesToRootsOrder))
			logger.logp(Level.FINEST, fullClassName, "leavesToRootsOrder",VSPPrintUtils.print(fractional.leavesToRootsOrder,nonFractional.leavesToRootsOrder));
		if(!Arrays.deepEquals(fractional.leavesToRootsOrderPerCluster, nonFractional.leavesToRootsOrderPerCluster))
			logger.logp(Level.FINEST, fullClassName, "leavesToRootsOrderPerCluster",
					VSPPrintUtils.print(fractional.leavesToRootsOrderPerCluster,nonFractional.leavesToRootsOrderPerCluster));
		if(!deepEquals(fractional.allocation, nonFractional.allocation))
			logger.logp(Level.FINEST, fullClassName, "allocation",VSPPrintUtils.print(fractional.allocation,nonFractional.allocation));
		if(!deepEquals(fractional.tAvailable, nonFractional.maxAvailable))
			logger.logp(Level.FINEST, fullClassName, "maxAvailable",VSPPrintUtils.print(fractional.tAvailable,nonFractional.maxAvailable));
		if(!deepEquals(fractional.usage, nonFractional.usage))
			logger.logp(Level.FINEST, fullClassName, "usage",VSPPrintUtils.print(fractional.usage,nonFractional.usage));
		if(!deepEquals(fractional.tUsage, nonFractional.tUsage))
			logger.logp(Level.FINEST, fullClassName, "tUsage",VSPPrintUtils.print(fractional.tUsage,nonFractional.tUsage));
		if(!deepEquals(fractional.clusterLoadPlacement, nonFractional.clusterLoadPlacement))
			logger.logp(Level.FINEST, fullClassName, "clusterLoadPlacement",
					VSPPrintUtils.print(fractional.clusterLoadPlacement,nonFractional.clusterLoadPlacement));
		if(!deepEquals(fractional.tClusterLoadPlacement, nonFractional.tClusterLoadPlacement))
			logger.logp(Level.FINEST, fullClassName, "tClusterLoadPlacement",
					VSPPrintUtils.print(fractional.tClusterLoadPlacement,nonFractional.tClusterLoadPlacement));
	
	
	}

	/**
	 * Iterates over the length of a only, so b must be at least as long as a, and extra entries of
	 * b are ignored. For example, {1.0f} against {1.0002f} gives false because the difference is
	 * about 0.0002, above 0.0001.
	 */
	boolean deepEquals(float[] a, float[] b) {
		for(int i=0; i<a.length; ++i) {
			if(Math.abs(a[i]-b[i])>0.0001) return false;
		}
		return true;
	}
	
	/**
	 * Applies the one-dimensional tolerance check row by row, with the same rule that b needs at
	 * least as many rows as a.
	 */
	boolean deepEquals(float[][] a, float[][] b) {
		for(int i=0; i<a.length; ++i) {
			if(!deepEquals(a[i], b[i])) return false;
		}
		return true;
	}
	
	boolean deepEquals(float[][][] a, float[][][] b) {
		for(int i=0; i<a.length; ++i) {
			if(!deepEquals(a[i], b[i])) return false;
		}
		return true;
	}


	/**
	 * Checks the map only against the non-fractional engine; the fractional engine is not
	 * consulted.
	 */
	public boolean compareWithMap(PlaceMapWrapper map) {
		return nonFractional.compareWithMap(map);
	}
}
