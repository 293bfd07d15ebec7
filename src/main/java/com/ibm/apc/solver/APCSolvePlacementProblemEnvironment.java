/*
 * Supplies a placement solve with its collections of map sub-builders and constraint providers,
 * which the one-shot solver reads while building and recording its map.
 */
package com.ibm.apc.solver;

import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;

import java.util.Collection;

public interface APCSolvePlacementProblemEnvironment {

	public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders();
	public Collection<APCConstraintProvider> getAPCConstraintProviders();
}
