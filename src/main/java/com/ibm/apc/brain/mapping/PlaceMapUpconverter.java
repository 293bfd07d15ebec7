package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.PlaceMap;

/**
 * PlaceMap Upconverter class
 * 
 * Provides utility methods for "upconverting" PlaceMaps to PlaceMapWrappers
 * 
 * 
 */

public class PlaceMapUpconverter {

	/**
	 * Private constructor; this class is not supposed to be instantiated!
	 */
	private PlaceMapUpconverter() {

	}

	/**
	 * Get the PlaceMapWrapper attached to the PlaceMap passed in, creating and
	 * attaching one if there is none yet
	 * 
	 * @param mapI
	 *            input placementMap
	 * @return MapWrapper attached to the input map
	 */
	static public PlaceMapWrapper getMapWrapper(PlaceMap mapI) {
		// The wrapper is cached on the map, so repeated calls return the same instance.
		Object o = mapI.getContainingMap();
		PlaceMapWrapper retVal;
		if (o == null) {
			retVal = new PlaceMapWrapper(mapI);
			mapI.setContainingMap(retVal);
		} else if (o instanceof PlaceMapWrapper) {
			retVal = (PlaceMapWrapper) o;
		} else {
			// An attached object of another type is reported, never replaced.
			throw new ClassCastException(
					"Contained map is of the wrong type!");
		}

		return retVal;

	}

	/**
	 * wipe out the mapWrapper for the placementMap passed. Set containing_map
	 * to null
	 * 
	 * @param mapI
	 *            input placementMap
	 */
	static public void wipeMapWrapper(PlaceMap mapI) {
		// A null map is ignored. The next getMapWrapper call on this map builds a new wrapper.
		if (mapI != null) {
			mapI.setContainingMap(null);
		}
	}
}
