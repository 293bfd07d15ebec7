package com.ibm.apc.algorithms.packer;

/**
 * A packer for the load distribution of APC: besides the placement of load, it keeps the
 * allocation of every cluster, and packs load for one cluster at a time.
 */
public interface PackerForAPC extends Packer {

	/**
	 * @return for every resource, how much more load the cluster could take over its placement
	 */
	public float[] computeAvailableIncrement(int clusterIndex);

	/**
	 * @return for every resource, how much more load the cluster could take on the given node
	 */
	public float[] computeAvailableIncrementOnNode(int clusterIndex, int cntr);

	/**
	 * Packs the load of a cluster over its placement, in proportion to the available increments
	 * that {@link #computeAvailableIncrement(int)} returned, and commits it.
	 */
	public void pack(int cluster, float[] load, float[] availableIncrement);

	/**
	 * Packs the load of a cluster on the given node of its placement, and commits it.
	 */
	public void pack(int cluster, float[] load, int cntr);

	/**
	 * @return the allocation of every cluster, for every resource
	 */
	public float[][] getClusterAllocation();

	/**
	 * Makes packers for APC.
	 */
	public interface PackerFactory {

		/**
		 * Makes a fractional packer.
		 */
		public PackerForAPC make(int[][] guests, int[] host, float[][] limit,
				float[][] rhomin, float[][] rhomax, float[][] overhead,
				float[][] underhead, int[][] placement, float[][][] thickness,
				int[] resourceCounts, float[][] threshold);

		/**
		 * Makes a non-fractional packer.
		 */
		public PackerForAPC make(int[][] guests, int[] host, float[][] limit,
				float[][] overhead, int[][] placement, float[][][] thickness,
				int[] resourceCounts, float[][] threshold);

		/**
		 * Makes a fractional packer with a threshold of 1 for every node and resource.
		 */
		public PackerForAPC make(int[][] guests, int[] host, float[][] limit,
				float[][] rhomin, float[][] rhomax, float[][] overhead,
				float[][] underhead, int[][] placement, float[][][] thickness,
				int[] resourceCounts);
	}
}
