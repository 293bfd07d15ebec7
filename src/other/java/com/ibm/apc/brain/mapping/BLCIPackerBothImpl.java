package com.ibm.apc.brain.mapping;

import com.ibm.apc.helpers.PrintUtils;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The multi-dimensional packing object for BLCIs.
 * This class wraps the non-fractional and fractional implementations
 * and passes on the method calls to both of them. The result from the
 * non-fractional implementation is the one returned.
 *
 *
 */
public class BLCIPackerBothImpl implements BLCIPacker {

  /**
   * Each packer keeps its own copy of the packing state, so every change is forwarded to both and
   * the two are expected to stay equal.
   */
  private final BLCIPackerFractionalImpl fractional;
  private final BLCIPackerNonFractionalImpl nonFractional;

  private static final String fullClassName = BLCIPackerBothImpl.class.getName();
  private static final Logger logger = Logger.getLogger(fullClassName,
      PlaceConstants.RESOURCE_BUNDLE_NAME);

  /**
   * Constant true, so a full comparison runs after every call. Mismatches are only logged at
   * FINEST and never stop the call.
   */
  final static boolean comparePackers = true;

/**
 * Constructor
 */
  public BLCIPackerBothImpl(PlaceMapInside pm, PrimInstName<PrimCntr> blciName) {
    // Both packers are built from the same map and container before the first comparison runs.
    fractional = new BLCIPackerFractionalImpl(pm, blciName);
    nonFractional = new BLCIPackerNonFractionalImpl(pm, blciName);
    if (comparePackers) comparePackers(pm);
  }

/**
 * Notifies any resource structures that a new
 * Appl instance has been added to the Map.
 */
  public void addApplInstance(PlaceMapInside map, ApplInstance newAI) {
    // The call goes to the fractional packer first, then the non-fractional one. The comparison
    // runs only after both have applied it.
    fractional.addApplInstance(map, newAI);
    nonFractional.addApplInstance(map, newAI);
    if (comparePackers) comparePackers(map);
  }

  /**
   * Notifies any resource structures that a new
   * Cntr instance has been added to the Map.
   */
  public void addCntrInstance(PlaceMapInside map, CntrInstance newCI) {
    fractional.addCntrInstance(map, newCI);
    nonFractional.addCntrInstance(map, newCI);
    if (comparePackers) comparePackers(map);
  }

  /**
   * Finds the capacity still available for an ApplInstance on a CntrInstance.
   * If the ApplInstance does not contribute any usage on the input CntrInstance
   * then this capacity is zero. If it contributes then it is the capacity
   * available on the minimum resource due to this ApplInstance, over all
   * CntrInstances currently at and below the input CntrInstance (inclusive).
   * Think about it as if removing this ApplInstance from the system, how much
   * capacity will be available.
   */
  public float computeAvailableIncrementOnNode(PlaceMapInside map, ApplInstance targetAI) {
    // Both values are computed, but only the non-fractional result is returned. A difference above
    // 0.0001 is only logged.
    float retval1 = fractional.computeAvailableIncrementOnNode(map, targetAI);
    float retval2 = nonFractional.computeAvailableIncrementOnNode(map, targetAI);
    if (Math.abs(retval1-retval2) > 0.0001) {
      logger.logp(Level.FINEST, fullClassName, "retval", retval1 + " " + retval2);
    }
    if (comparePackers) comparePackers(map);
    return retval2;
  }

  /**
   * Finds the capacity still available for a CntrInstance on another CntrInstance.
   * If the CntrInstance does not contribute any usage on the input CntrInstance
   * then this capacity is zero. If it contributes then it is the capacity
   * available on the minimum resource due to this CntrInstance, over all
   * CntrInstances currently at and below the input CntrInstance (inclusive).
   * Think about it as if removing this CntrInstance from the system, how much
   * capacity will be available.
   */
  public float computeAvailableIncrementOnNode(PlaceMapInside map,
    CntrInstance targetCI) {
    float retval1 = fractional.computeAvailableIncrementOnNode(map, targetCI);
    float retval2 = nonFractional.computeAvailableIncrementOnNode(map, targetCI);
    if (Math.abs(retval1-retval2) > 0.0001) {
      logger.logp(Level.FINEST, fullClassName, "retval", retval1 + " " + retval2);
    }
    if (comparePackers) comparePackers(map);
    return retval2;
  }

  /**
   * Packs the specified ApplInstance with the given amount of capacity.
   */
  public void pack(PlaceMapInside map, ApplInstance targetAI,
      float units) {
    fractional.pack(map, targetAI, units);
    nonFractional.pack(map, targetAI, units);
    if (comparePackers) comparePackers(map);
  }

  /**
   * Notifies any resource structures that an Appl instance
   * has been removed from the Map.
   */
  public void removeApplInstance(PlaceMapInside map, ApplInstance applInst) {
    fractional.removeApplInstance(map, applInst);
    nonFractional.removeApplInstance(map, applInst);
    if (comparePackers) comparePackers(map);
  }

  /**
   * Notifies any resource structures that a Cntr instance
   * has been removed from the Map.
   */
  public void removeCntrInstance(PlaceMapInside map, CntrInstance cntrInst) {
    fractional.removeCntrInstance(map, cntrInst);
    nonFractional.removeCntrInstance(map, cntrInst);
    if (comparePackers) comparePackers(map);
  }

  /**
   * Only reads and logs; it never changes either packer. The fractional tAvailable is paired with
   * the non-fractional maxAvailable as its counterpart.
   */
  private void comparePackers(PlaceMapInside map) {
    if (!nonFractional.compareWithMap(map)) {
      logger.logp(Level.FINEST, fullClassName, "",
          "non-fractional packer inconsistent with map");
    }
    if (!Arrays.deepEquals(fractional.guests, nonFractional.guests)) {
      logger.logp(Level.FINEST, fullClassName, "guests",
          PrintUtils.print(fractional.guests, nonFractional.guests));
    }
    if (!Arrays.equals(fractional.host, nonFractional.host)) {
      logger.logp(Level.FINEST, fullClassName, "host",
          PrintUtils.print(fractional.host, nonFractional.host));
    }
    if (!Arrays.equals(fractional.leavesToRootsOrder,
        nonFractional.leavesToRootsOrder)) {
      logger.logp(Level.FINEST, fullClassName, "leavesToRootsOrder",
          PrintUtils.print(fractional.leavesToRootsOrder, nonFractional.leavesToRootsOrder));
    }
    if (!Arrays.deepEquals(fractional.leavesToRootsOrderPerCluster,
        nonFractional.leavesToRootsOrderPerCluster)) {
      logger.logp(Level.FINEST, fullClassName, "leavesToRootsOrderPerCluster",
          PrintUtils.print(fractional.leavesToRootsOrderPerCluster,
              nonFractional.leavesToRootsOrderPerCluster));
    }
    if (!deepEquals(fractional.allocation, nonFractional.allocation)) {
      logger.logp(Level.FINEST, fullClassName, "allocation",
          PrintUtils.print(fractional.allocation, nonFractional.allocation));
    }
    if (!deepEquals(fractional.tAvailable, nonFractional.maxAvailable)) {
      logger.logp(Level.FINEST, fullClassName, "maxAvailable",
          PrintUtils.print(fractional.tAvailable, nonFractional.maxAvailable));
    }
    if (!deepEquals(fractional.usage, nonFractional.usage)) {
      logger.logp(Level.FINEST, fullClassName, "usage",
          PrintUtils.print(fractional.usage, nonFractional.usage));
    }
    if (!deepEquals(fractional.tUsage, nonFractional.tUsage)) {
      logger.logp(Level.FINEST, fullClassName, "tUsage",
          PrintUtils.print(fractional.tUsage, nonFractional.tUsage));
    }
    if (!deepEquals(fractional.clusterLoadPlacement,
        nonFractional.clusterLoadPlacement)) {
      logger.logp(Level.FINEST, fullClassName, "clusterLoadPlacement",
          PrintUtils.print(fractional.clusterLoadPlacement,
              nonFractional.clusterLoadPlacement));
    }
    if (!deepEquals(fractional.tClusterLoadPlacement,
        nonFractional.tClusterLoadPlacement)) {
      logger.logp(Level.FINEST, fullClassName, "tClusterLoadPlacement",
          PrintUtils.print(fractional.tClusterLoadPlacement,
              nonFractional.tClusterLoadPlacement));
    }
  }

  /**
   * Elements count as equal within an absolute 0.0001, so 1.00005 and 1.0 match but 1.0002 and 1.0
   * do not. The loop runs over ar1's length: ar2 must be at least as long, and any extra elements
   * in ar2 are not checked.
   */
  boolean deepEquals(float[] ar1, float[] ar2) {
    for (int i=0; i< ar1.length; i++) {
      if (Math.abs(ar1[i] - ar2[i]) > 0.0001) return false;
    }
    return true;
  }

  /**
   * Applies the same tolerance row by row, with the same length rule at this level.
   */
  boolean deepEquals(float[][] ar1, float[][] ar2) {
    for (int i=0; i < ar1.length; i++) {
      if (!deepEquals(ar1[i], ar2[i]))
        return false;
    }
    return true;
  }

  boolean deepEquals(float[][][] ar1, float[][][] ar2) {
    for (int i=0; i< ar1.length; i++) {
      if (!deepEquals(ar1[i], ar2[i]))
        return false;
    }
    return true;
  }

  /**
   * Only the non-fractional packer is checked against the map.
   */
  public boolean compareWithMap (PlaceMapInside placemap) {
    return this.nonFractional.compareWithMap(placemap);
  }

}
