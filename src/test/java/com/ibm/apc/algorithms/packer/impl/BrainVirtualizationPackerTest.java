package com.ibm.apc.algorithms.packer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.algorithms.packer.Packer;

import org.junit.jupiter.api.Test;

/**
 * The virtualization packers on one physical machine (node 0, limit 10) hosting two virtual
 * machines (nodes 1 and 2, limit 6 each); cluster 0 runs in the first, cluster 1 in the second.
 */
class BrainVirtualizationPackerTest {

	private static final int[][] GUESTS = {{1, 2}, {}, {}};
	private static final int[] HOST = {-1, 0, 0};
	private static final int[][] PLACEMENT = {{1}, {2}};

	private static float[][] limit() {
		return new float[][] {{10}, {6}, {6}};
	}

	private static float[][] zeros() {
		return new float[][] {{0}, {0}, {0}};
	}

	private static float[][][] thickness() {
		return new float[][][] {{{100}}, {{100}}};
	}

	private static float[][] ones() {
		return new float[][] {{1}, {1}, {1}};
	}

	private static Packer notFractional() {
		return new VirtualizationPackerNotFractional(GUESTS, HOST, limit(), zeros(), PLACEMENT, thickness(), ones());
	}

	private static Packer fractional() {
		// a guest may grow to 0.6 of its host
		return new PackerFactoryImpl().make(GUESTS, HOST, limit(), zeros(), new float[][] {{1}, {0.6f}, {0.6f}},
				zeros(), zeros(), PLACEMENT, thickness());
	}

	@Test
	void loadFitsWithinGuestAndHostLimits() {
		for (Packer packer : new Packer[] {notFractional(), fractional()}) {
			assertTrue(packer.canPack(new float[][] {{5}, {4}}, new int[] {0, 1}), packer.getClass().getName());
			packer.packLast();
			assertEquals(5f, packer.getClusterLoadPlacement()[0][0][0], 0.001f);
			assertEquals(4f, packer.getClusterLoadPlacement()[1][0][0], 0.001f);
			// the host is allocated what its guests use
			assertEquals(9f, packer.getAllocation()[0][0], 0.001f);
		}
	}

	/**
	 * Each virtual machine has an overhead of 2, allocated before any load is packed: at a
	 * threshold of 0.5 each holds 4, so the physical machine has 2 left, room for a load of 1; at
	 * a threshold of 1 the first one (limit 5) has room for 3.
	 */
	@Test
	void guestOverheadsAreAllocatedBeforeTheFirstLoad() {
		float[][] overheads = {{0}, {2}, {2}};
		Packer halves = new VirtualizationPackerNotFractional(GUESTS, HOST, new float[][] {{10}, {10}, {10}}, overheads,
				PLACEMENT, thickness(), new float[][] {{1}, {0.5f}, {0.5f}});
		assertFalse(halves.canPack(new float[][] {{2}}, new int[] {0}), "host");
		assertTrue(halves.canPack(new float[][] {{1}}, new int[] {0}));
		halves.packLast();
		assertEquals(10f, halves.getAllocation()[0][0], 0.001f);

		Packer small = new VirtualizationPackerNotFractional(GUESTS, HOST, new float[][] {{10}, {5}, {10}}, overheads,
				PLACEMENT, thickness(), ones());
		assertFalse(small.canPack(new float[][] {{4}}, new int[] {0}), "guest");
		assertTrue(small.canPack(new float[][] {{3}}, new int[] {0}));
	}

	@Test
	void loadOverAGuestOrTheHostDoesNotFit() {
		for (Packer packer : new Packer[] {notFractional(), fractional()}) {
			assertFalse(packer.canPack(new float[][] {{7}, {1}}, new int[] {0, 1}), "guest " + packer.getClass().getName());
			assertFalse(packer.canPack(new float[][] {{6}, {5}}, new int[] {0, 1}), "host " + packer.getClass().getName());
		}
	}
}
