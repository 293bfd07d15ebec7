package com.ibm.apc.algorithms.packer;

/**
 * A packer places the load of clusters on a tree of nodes (hosts and their guests) within the
 * resource limits of the nodes, and computes the allocation every node then needs.
 * <p>
 * Load is first tried with {@link #canPack(float[][], int[])}, which works on temporary areas;
 * {@link #packLast()} commits the last successful try.
 */
public interface Packer {

	/**
	 * Tries to pack the given load vectors (one per cluster, one value per resource) on the given
	 * clusters.
	 * 
	 * @return true if all of the load fits
	 */
	public boolean canPack(float[][] load, int[] clusterIndex);

	/**
	 * Commits the load of the last successful {@link #canPack(float[][], int[])}.
	 */
	public void packLast();

	/**
	 * @return the allocation, for every node and resource
	 */
	public float[][] getAllocation();

	/**
	 * @return the usage expected from the packed load, for every node and resource
	 */
	public float[][] getExpectedUsage();

	/**
	 * @return for every cluster, for every node of its placement, the load placed there
	 */
	public float[][][] getClusterLoadPlacement();

	/**
	 * Makes packers.
	 */
	public interface PackerFactory {

		/**
		 * Makes a packer with a threshold for every node and resource.
		 */
		public Packer make(int[][] guests, int[] host, float[][] limit,
				float[][] rhomin, float[][] rhomax, float[][] overhead,
				float[][] underhead, int[][] placement, float[][][] thickness,
				float[][] threshold);

		/**
		 * Makes a packer with a threshold of 1 for every node and resource.
		 */
		public Packer make(int[][] guests, int[] host, float[][] limit,
				float[][] rhomin, float[][] rhomax, float[][] overhead,
				float[][] underhead, int[][] placement, float[][][] thickness);
	}
}
