package com.ibm.apc.solver;

import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;

import java.util.Collection;
import java.util.Collections;

/**
 * Base of the solver environments that also name trailing sub builders: sub builders that are
 * run after all of the others.
 */
public abstract class APCSolvePlacementProblemEnvironmentAbstract
implements APCSolvePlacementProblemEnvironment {

	/**
	 * @return the sub builders to run after those of {@link #getAPCSubBuilders()}; none here
	 */
	public Collection<APCPlaceMapSubBuilder> getTrailingAPCSubBuilders() {
		return Collections.emptyList();
	}
}
