package com.ibm.apc.solver;

import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;

/**
 * One solve of the placement problem: builds the input place map and computes the output one.
 */
public interface APCSolvePlacementProblem {

	/**
	 * Solves the placement problem once.
	 * 
	 * @return the input map and the placement computed for it
	 * @throws APCException if the input map could not be built or placed
	 */
	public InAndOutPlaceMaps fire() throws APCException;
}
