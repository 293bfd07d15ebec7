/*
 * Builds fractional virtualization packers for callers of Packer.PackerFactory. One overload
 * passes its arguments straight through. The other derives a threshold matrix shaped like limit,
 * with every entry set to 1.
 */
package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.packer.Packer;

/**
 * See <tt>com.ibm.apc.algorithms.packer.Packer.PackerFactory</tt>.
 * 
 */
public class PackerFactoryImpl implements Packer.PackerFactory {
	/** {@inheritDoc} */
	public Packer make(int[][] guests, int[] host, float[][] limit,
			float[][] rhomin, float[][] rhomax, float[][] overhead,
			float[][] underhead, int[][] placement, float[][][] thickness,
			float[][] threshold) {
		return new VirtualizationPackerFractional(guests, host, limit, rhomin, rhomax,
				overhead, underhead, placement, thickness, threshold);
	}

	public Packer make(int[][] guests, int[] host, float[][] limit,
			float[][] rhomin, float[][] rhomax, float[][] overhead,
			float[][] underhead, int[][] placement, float[][][] thickness) {
		// Threshold rows follow the row lengths of limit, so a null limit or a null row throws.
		// For example, rows of lengths 2 and 4 give 2 and 4 ones.
		float[][] threshold = new float[limit.length][];
		for(int i = 0; i<threshold.length; ++i){
			threshold[i] = new float[limit[i].length];
			for(int r = 0; r<threshold[i].length; ++r){
				threshold[i][r] = 1;
			}
		}
		return new VirtualizationPackerFractional(guests, host, limit, rhomin, rhomax,
				overhead, underhead, placement, thickness, threshold);
	}

}
