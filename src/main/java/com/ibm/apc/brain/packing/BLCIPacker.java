/*
 * Defines the operations a bottom-level-container packer offers: adding and removing application
 * and container instances, packing an increment, and computing the increment that still fits.
 * Every call takes the map it acts on, so one packer can be kept in step with that map call by
 * call.
 */
package com.ibm.apc.brain.packing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;

import java.util.List;

/**
 * Packer interface used by BLCI algorithms.
 * Each operation is passed the map it works on.
 */
public interface BLCIPacker {
    
	/**
	 * Returns how much more of the given application instance can be added where it is placed,
	 * given the map's current state.
	 */
	float computeAvailableIncrementOnNode(PlaceMapWrapper map, ApplInstance applInst);
	
	/**
	 * Places the given increment of the application instance into the packer's state for the map.
	 */
	void pack(PlaceMapWrapper map, ApplInstance applInst, float increment);

	float computeAvailableIncrementOnNode(PlaceMapWrapper map, CntrInstance cntrInst);

	/**
	 * Variant that also takes a list of container instances together with the application
	 * instance.
	 */
	void addApplInstance(PlaceMapWrapper map, List<CntrInstance> list, ApplInstance applInst);

	void addCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst);
	void addCntrInstances(PlaceMapWrapper map, List<CntrInstance> listCntrInst);
	void addApplInstance(PlaceMapWrapper map, ApplInstance applInst);
	void removeApplInstance(PlaceMapWrapper map, ApplInstance applInst);
	void removeCntrInstance(PlaceMapWrapper map, CntrInstance cntrInst);
	

}
