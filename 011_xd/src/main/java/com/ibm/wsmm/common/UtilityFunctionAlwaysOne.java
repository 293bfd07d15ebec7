package com.ibm.wsmm.common;

import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * The utility function of a cluster whose demand is unknown: fully satisfied by any allocation,
 * so it asks for nothing.
 */
public class UtilityFunctionAlwaysOne implements UtilityFunction {
	private static final long serialVersionUID = 1L;

	public float getUtility(float allocation) {
		return 1.0f;
	}

	public float getAllocation(float utility) {
		return 0.0f;
	}

	public float getMaxAllocation() {
		return 0.0f;
	}

	public float getAllocationDerivative(float utility) {
		return 0.0f;
	}

	public float getDemandFactor() {
		return 0.0f;
	}

	public String verboseToString() {
		return "{UtilityFunctionAlwaysOne}";
	}

	public String toString() {
		return verboseToString();
	}
}
