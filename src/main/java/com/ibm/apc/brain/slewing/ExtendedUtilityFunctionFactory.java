package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;

/**
 * Makes extended utility functions.
 */
public class ExtendedUtilityFunctionFactory {

	private ExtendedUtilityFunctionFactory() {
	}

	/**
	 * Duplicates an extended utility function for another map (a copy of the map it was made
	 * for): the copy wraps the same original function and follows the instances of the given map.
	 * 
	 * @param that the function to duplicate
	 * @param map the map the copy is bound to
	 * @return the copy
	 */
	public static ExtendedUtilityFunction dup(ExtendedUtilityFunction that, PlaceMapWrapper map) {
		final SlewingMinimaUtilityFunction thatSlew = (SlewingMinimaUtilityFunction) that;
		final SlewingMinimaUtilityFunction retVal =
			new SlewingMinimaUtilityFunction(thatSlew.getApplName(), thatSlew.getOriginalUtilityFunction());
		retVal.setMap(map);
		return retVal;
	}
}
