package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.helpers.exceptions.APCException;

/**
 * Builds part of the place map through a backend.
 */
public interface APCPlaceMapSubBuilder {

	/**
	 * Each sub-builder runs once per createSuperMap, in injection order, with the same backend.
	 */
	public String getName();

	/**
	 * Do the actual work.
	 * @param backend backend
	 * @throws APCException if building fails
	 */
	public void goBuild(APCPlaceMapBuilderBackend backend) throws APCException;

	public void finished();

	/**
	 * @return what finds the changes to the artefacts this sub-builder put into the map; null
	 *         when the sub-builder has none
	 */
	public default APCSimpleChangeFinder getChangeFinder() {
		return null;
	}

}
