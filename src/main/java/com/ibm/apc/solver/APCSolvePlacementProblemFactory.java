package com.ibm.apc.solver;

import com.ibm.vespa.util.token.VSPToken;

/**
 * Makes a solver for one cycle, identified by its token.
 */
public interface APCSolvePlacementProblemFactory {

	public APCSolvePlacementProblem create(VSPToken token);
}
