package com.ibm.apc.algorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The simplex solver on small linear programs with known answers.
 */
class BrainSimplexTest {

	@Test
	void maximisesTheSumWithinTheConstraints() {
		// max x1 + x2 with x1 + x2 <= 4 and x1 <= 3
		Simplex simplex = new Simplex(2, 0, 2, null);
		simplex.addInequalityConstraint(new float[] {1, 1}, 4, 1);
		simplex.addInequalityConstraint(new float[] {1, 0}, 3, 1);
		simplex.createTableau();
		simplex.addObjectiveFunction();
		assertArrayEquals(new float[] {3, 1}, simplex.getMaxSolution(), 0.001f);
	}

	@Test
	void infeasibleProgramHasNoSolution() {
		// x1 + x2 = 5, and x1 + x2 = 3 (short by less than the 3 constraints), with x1 <= 1 and x2 <= 1
		for (float sum : new float[] {5, 3}) {
			Simplex simplex = new Simplex(2, 1, 2, null);
			simplex.addEqualityConstraint(new float[] {1, 1}, sum);
			simplex.addInequalityConstraint(new float[] {1, 0}, 1, 1);
			simplex.addInequalityConstraint(new float[] {0, 1}, 1, 1);
			simplex.createTableau();
			simplex.addObjectiveFunction();
			assertNull(simplex.getMaxSolution(), "x1 + x2 = " + sum);
		}
	}
}
