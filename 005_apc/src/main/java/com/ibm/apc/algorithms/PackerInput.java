package com.ibm.apc.algorithms;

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
}
