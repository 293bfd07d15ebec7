package com.ibm.apc.utility.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The closed-loop utility function as its demand is adjusted.
 */
class UtilityFunctionClosedLoopTest {

	@Test
	void aDemandOfZeroLeavesTheFunctionUsable() {
		// demand 100, think time 3.6 s, goal 2 s, one unit a request, top utility 0.8
		UtilityFunctionClosedLoop uf = new UtilityFunctionClosedLoop(100f, 3.6f, 2, 1, 0.8f);
		uf.adjustSettings(0);
		assertEquals(0f, uf.getAllocation(0.5f));
		assertEquals(0.8f, uf.getUtility(50), 0.0001f);
		uf.adjustSettings(100);
		assertEquals(100f, uf.getMaxAllocation(), 0.01f);
	}
}
