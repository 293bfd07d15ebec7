package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

/**
 * The interface of any multi-dimensional
 * packing object for BLCIs. Think about it
 * as a sponsor with a helper.
 *
 *
 */
public interface BLCIPacker {

  /**
   * Notifies any resource structures that a new
   * Cntr instance has been added to the Map.
   */
  void addCntrInstance(PlaceMapInside map, CntrInstance newCI);
  /**
   * Notifies any resource structures that a new
   * Appl instance has been added to the Map.
   */
  void addApplInstance(PlaceMapInside map, ApplInstance newAI);
  /**
   * Notifies any resource structures that an Appl instance
   * has been removed from the Map.
   */
  void removeApplInstance(PlaceMapInside map, ApplInstance applInst);
  /**
   * Notifies any resource structures that a Cntr instance
   * has been removed from the Map.
   */
  void removeCntrInstance(PlaceMapInside map, CntrInstance cntrInst);
  /**
   * Finds the capacity still available for an ApplInstance on a CntrInstance.
   * If the ApplInstance does not contribute any usage on the input CntrInstance
   * then this capacity is zero. If it contributes then it is the capacity
   * available on the minimum resource due to this ApplInstance, over all
   * CntrInstances currently at and below the input CntrInstance (inclusive).
   * Think about it as if removing this ApplInstance from the system, how much
   * capacity will be available.
   */
  float computeAvailableIncrementOnNode(PlaceMapInside map, ApplInstance ai);
  /**
   * Finds the capacity still available for a CntrInstance on another CntrInstance.
   * If the CntrInstance does not contribute any usage on the input CntrInstance
   * then this capacity is zero. If it contributes then it is the capacity
   * available on the minimum resource due to this CntrInstance, over all
   * CntrInstances currently at and below the input CntrInstance (inclusive).
   * Think about it as if removing this CntrInstance from the system, how much
   * capacity will be available.
   */
  float computeAvailableIncrementOnNode(PlaceMapInside map, CntrInstance ai);
  /**
   * Packs the input ApplInstance with the given amount of capacity.
   */
  void pack(PlaceMapInside map, ApplInstance ai, float add);
}
