/*
 * Gives a generator host a fixed capacity picked from size templates. The choice uses a class-wide
 * random generator, which initRandom must seed before any non-dummy host is built.
 */
package com.ibm.ensemble.test.generator;

import java.util.Random;

public class Host {

	private VmResources resources;

	private static Random rand;
	
	// {cpu, mem, slot}
	static final int[] SHABLON_DUMMY_HOST = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE };
	static final int[] SHABLON_LARGE_HOST = { 65536, 262144, 150 };
	static final int[] SHABLON_MEDIUM_HOST = { 16384, 65536, 50 };
	static final int[] SHABLON_SMALL_HOST = { 4096, 8192, 24 };

	private static final int LARGE_PERCENTAGE = 10;
	private static final int MEDIUM_PERCENTAGE = 50;

	public static void initRandom(long seed) {
		rand = new Random(seed);
	};

	public Host(boolean dummy) {
		if (dummy) {
			resources = VmResources.getDummyHostResources();
		} else {
			// nextInt(101) yields 0 to 100: values 0-9 pick large, 10-59 pick medium and 60-100
			// pick small, so small comes up on 41 of 101 draws.
			int randomInt = rand.nextInt(101);
			if (randomInt < LARGE_PERCENTAGE) {
				resources = VmResources.getLargeHostResources();
			} else if (randomInt < MEDIUM_PERCENTAGE + LARGE_PERCENTAGE) {
				resources = VmResources.getMediumHostResources();
			} else {
				resources = VmResources.getSmallHostResources();
			}
		}
	};

	/**
	 * The name must equal the enum's toString, e.g. "CPU", or a RuntimeException is thrown.
	 */
	public int getMinSpecificResource(final String resourceString) {
		for (AdditiveResourceInstance additiveResourceInstance : resources.getVmAdditiveResources()) {
			if (additiveResourceInstance.getResourceName().equals(resourceString)) {
				return additiveResourceInstance.getMin();
			}
		}
		throw new RuntimeException(resourceString + " not found!");
	}

}
