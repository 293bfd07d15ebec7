package com.ibm.apc.algorithms.packer.impl;

/**
 * Static helpers for the packers: deep copies of their arrays, and copies of values from one array
 * into another of the same shape. A null array copies to null.
 */
public class PackerHelpers {

	private PackerHelpers() {
	}

	public static boolean[][] copyArray(boolean[][] src) {
		if (src == null) {
			return null;
		}
		boolean[][] retVal = new boolean[src.length][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = (src[i] == null) ? null : src[i].clone();
		}
		return retVal;
	}

	public static int[] copyArray(int[] src) {
		return (src == null) ? null : src.clone();
	}

	public static int[][] copyArray(int[][] src) {
		if (src == null) {
			return null;
		}
		int[][] retVal = new int[src.length][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = copyArray(src[i]);
		}
		return retVal;
	}

	public static int[][][] copyArray(int[][][] src) {
		if (src == null) {
			return null;
		}
		int[][][] retVal = new int[src.length][][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = copyArray(src[i]);
		}
		return retVal;
	}

	public static float[] copyArray(float[] src) {
		return (src == null) ? null : src.clone();
	}

	public static float[][] copyArray(float[][] src) {
		if (src == null) {
			return null;
		}
		float[][] retVal = new float[src.length][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = copyArray(src[i]);
		}
		return retVal;
	}

	public static float[][][] copyArray(float[][][] src) {
		if (src == null) {
			return null;
		}
		float[][][] retVal = new float[src.length][][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = copyArray(src[i]);
		}
		return retVal;
	}

	public static float[][][][] copyArray(float[][][][] src) {
		if (src == null) {
			return null;
		}
		float[][][][] retVal = new float[src.length][][][];
		for (int i = 0; i < src.length; i++) {
			retVal[i] = copyArray(src[i]);
		}
		return retVal;
	}

	/**
	 * Copies the values of src into dst, which must be at least as long.
	 */
	public static void copyContent(float[] src, float[] dst) {
		System.arraycopy(src, 0, dst, 0, src.length);
	}

	/**
	 * Copies the values of src into dst, row by row; dst must have the same shape or larger rows.
	 */
	public static void copyContent(float[][] src, float[][] dst) {
		for (int i = 0; i < src.length; i++) {
			copyContent(src[i], dst[i]);
		}
	}
}
