/*
 * Holds a packer's array inputs in public fields. The no-argument constructor leaves them unset,
 * and the copying constructor fills each field from another instance through
 * PackerHelpers.copyArray.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;

/**
 * Plain holder of packer inputs; it sets or checks no field.
 */
public class PackerInput {

	public int[][] guests;
	public int[] host;
	public float[][] limit;
	public float[][] rhomin;
	public float[][] rhomax;
	public float[][] overhead;
	public float[][] underhead;
	public int[][] placement;
	public float[][][] thickness;
	public float[][] threshold;
	public int[] resourceCounts;

	/**
	 * Every field stays null until a caller assigns it.
	 */
	public PackerInput() {
	}

	/**
	 * Deep copy of every array of the given input.
	 */
	public PackerInput(PackerInput input) {
		// input itself must not be null, since reading its first field would throw a
		// NullPointerException.
		this.guests = PackerHelpers.copyArray(input.guests);
		this.host = PackerHelpers.copyArray(input.host);
		this.limit = PackerHelpers.copyArray(input.limit);
		this.rhomin = PackerHelpers.copyArray(input.rhomin);
		this.rhomax = PackerHelpers.copyArray(input.rhomax);
		this.overhead = PackerHelpers.copyArray(input.overhead);
		this.underhead = PackerHelpers.copyArray(input.underhead);
		this.placement = PackerHelpers.copyArray(input.placement);
		this.thickness = PackerHelpers.copyArray(input.thickness);
		this.threshold = PackerHelpers.copyArray(input.threshold);
		this.resourceCounts = PackerHelpers.copyArray(input.resourceCounts);
	}
}
