package com.ibm.apc.power.worker.aggregates.impl;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.power.worker.aggregates.PowerCostCombined;

/**
 * Provides interested users with access to the creation of cost aggregates that 
 * represent the cost of powering a set of power domain instances. 
 */
public class PowerCostCombinedFactory {
	
	/**
	 * The private constructor means this class is used only through its static methods.
	 */
	private PowerCostCombinedFactory() {
		
	}

	/**
	 * factory 
	 * 
	 * @param smap {@link SuperMap} which gives the placemap and AMP data to calculate the cost of running
	 * 
	 * @return cost for running the instance
	 */
	public static PowerCostCombined getPowerCostCombined(SuperMap smap) {

		// The place map is taken from smap.
		return new PowerCostCombinedImpl(smap);
	}
	
	/**
	 * factory 
	 * 
	 * @param smap {@link SuperMap} which gives the placemap and AMP data to calculate the cost of running
	 * @param map map that matches the super map, but already known.
	 * 
	 * @return cost for running the instance
	 */
	public static PowerCostCombined getPowerCostCombined(SuperMap smap, PlaceMap map) {

		// The caller supplies the map, so the lookup in smap is skipped. The map is expected to
		// match smap.
		return new PowerCostCombinedImpl(smap, map);
	}
}
