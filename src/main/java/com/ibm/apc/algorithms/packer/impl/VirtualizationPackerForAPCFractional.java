package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.packer.PackerForAPC;

import java.util.Arrays;
import java.util.Collection;

/**
 * Fractional packer for APC that also keeps track of the allocation per
 * cluster and resource.
 * 
 */
public class VirtualizationPackerForAPCFractional extends
		VirtualizationPackerFractional implements PackerForAPC {

	/**
	 * Running total per cluster (first index) and resource (second index). Rows start at zero and
	 * change only in packLast, by the difference between new and committed load placement.
	 */
	protected float[][] clusterAllocation;

	/**
	 * Creates an uninitialized packer; it is set up through <tt>init</tt>.
	 */
	protected VirtualizationPackerForAPCFractional() {
	}

	/**
	 * Constructs and initializes a packer object
	 * 
	 * @param guests
	 *            Most or all of the computational power, memory etc. needed to
	 *            carry out the packer's job must be supplied by its guests.
	 *            Each guest may be hosted multiple times by the packer. guests.length == numGuests
	 *            guests[guest].length == hostCount (TODO: is this right?)
	 * @param host
	 *            Specifies which of the (multi-dimensional) guests is the host
	 *            of which of the counted copies. guests.length == hst.length
	 * @param limit
	 *            The amount of resource usage allowed (per copy installed).
	 *            Perhaps obtained from measurement, or based on the state of the
	 *            software. Measurement requires that the packer can obtain
	 *            current resource usage and adjusted volume sgx for time. sgx.length ==
	 *            numGuests
	 * @param rhomin
	 *            When the packer's usage goes below this, the volume count
	 *            returned by the packer is not increased. rhomin.length ==
	 *            numNodes rhomin[node].length == hostCount
	 * @param rhomax
	 *            When the packer's usage goes above this, the volume count
	 *            returned by the packer is not decreased. rhomax.length ==
	 *            numNodes rhomax[node].length == hostCount
	 * @param overhead
	 *            When calculating resource usage, the packer will double count.
	 *            ovh.length == numNodes ovh[node].length == hostCount
	 * @param underhead
	 *            The packer may count one volume of resource and believe it
	 *            uses more. This parameter tells by how much. ovh.length ==
	 *            numNodes ovh[node].length == hostCount
	 * @param placement
	 *            An array of placements against which current and anticipated
	 *            usage of the packer will be estimated/projected. When it comes
	 *            to packing, the packer tries to mimic the placements. TODO: is
	 *            this precisely an array of packers, which get copies of the
	 *            packer data as inputs, and it iterates on the packers of
	 *            placement, and moves a volume. plc.length == clusterCount
	 * @param thickness
	 *            As per comments on <tt>class ThickPacker</tt>. I hope this is
	 *            the same sg.length() == numGuests sg[guest].length() ==
	 *            numNodes
	 * @param resourceCounts
	 *            Number of resources per cluster.
	 * @param threshold
	 *            Per-resource thresholds passed on to the fractional packer.
	 */
	protected VirtualizationPackerForAPCFractional(final int[][] guests, final int[] host,
			final float[][] limit, final float[][] rhomin, final float[][] rhomax,
			final float[][] overhead, final float[][] underhead,
			final int[][] placement, final float[][][] thickness, final int[] resourceCounts,
			final float[][] threshold) {
		init(guests, host, limit, rhomin, rhomax, overhead, underhead, placement,
				thickness, resourceCounts, threshold);
	}

	/**
	 * Constructor helper see
	 * {@link #VirtualizationPackerForAPCFractional(int[][], int[], float[][], float[][], float[][], float[][], float[][], int[][], float[][][], int[], float[][])}
	 * for complete javadoc
	 */
	protected void init(final int[][] _guests, final int[] _host,
			final float[][] _limit, final float[][] _rhomin,
			final float[][] _rhomax, final float[][] _overhead,
			final float[][] _underhead, final int[][] _placement,
			final float[][][] _thickness, final int[] _resourceCounts,
			final float[][] _threshold) {
		// super.init goes first, because the rows below are counted from clusterLoadPlacement,
		// which this class reads only after that call.
		super.init(_guests, _host, _limit, _rhomin, _rhomax, _overhead,
				_underhead,_placement, _thickness,_threshold);
		clusterAllocation = new float[clusterLoadPlacement.length][];
		for(int i = 0; i<clusterAllocation.length; ++i){
			// resourceCounts needs an entry for every cluster. That value fixes how many resources
			// computeAvailableIncrement and pack handle for the cluster.
			clusterAllocation[i] = new float[_resourceCounts[i]];
		}
	}

	/**
	 * Replaces the state in "this" with the state in "that"
	 * 
	 * @param that
	 */
	protected void replaceContents(final VirtualizationPackerForAPCFractional that) {
		// Superclass state is replaced first, then the cluster totals, so both describe the same
		// packer.
		super.replaceContents(that);
		this.clusterAllocation = PackerHelpers.copyArray(that.clusterAllocation);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * <b>_clusterIndex:</b> The class constructor guarantees that the following
	 * are not <tt>null</tt>:
	 * <ul>
	 * <li>{@link #tAllocation}</li>
	 * <li>{@link #allocation}</li>
	 * <li>{@link #tClusterLoadPlacement} TODO: which is contradicted by the
	 * class invariant??</li>
	 * </ul>
	 * Therefore these are not re-checked, and if a constructor fails to set one
	 * of these to non-<tt>null</tt>, a <tt>NullPointerException</tt> will be
	 * thrown.
	 */
	public float[] computeAvailableIncrement(final int _clusterIndex) {
		/*
		 * In principle, we could compute a single available change on all
		 * "running" clusters, but that is a meaningless operation, since the
		 * loop through the clusters in order would be necessary to obtain a
		 * consistent solution, and trim the result. Therefore, we can round
		 * robin among all clusters to do what is here done for a single
		 * cluster.
		 * 
		 * To help us estimate or forecast the impact of operations, we place
		 * the load for this cluster into a shadow array. We shallow copy the
		 * data from constant references to avoid having to check for the value
		 * of the cluster index each time.
		 */
		for (int n=0;n<clusterLoadPlacement[_clusterIndex].length;++n) {
			// Resets this cluster's scratch load placement to the committed one, so each estimate
			// starts from committed state rather than from an earlier trial.
			for (int r=0; r<clusterLoadPlacement[_clusterIndex][n].length;++r){
				tClusterLoadPlacement[_clusterIndex][n][r]=clusterLoadPlacement[_clusterIndex][n][r];
			}
		}

		/*
		 * Copy over the usage data
		 */
		for (int j=0;j<leavesToRootsOrderPerCluster[_clusterIndex].length;++j) {
			//node
			int n=leavesToRootsOrderPerCluster[_clusterIndex][j];
			// Only nodes listed for this cluster are reset. Scratch values of other nodes are left
			// as they were.
			for (int r=0;r<allocation[n].length;++r){
				tAllocation[n][r]=allocation[n][r];
				tUsage[n][r]=usage[n][r];
			}
		}
		// One entry per resource of this cluster, as set by resourceCounts. A cluster with zero
		// resources yields an empty array.
		float[] availableIncrement = new float[clusterAllocation[_clusterIndex].length];
		for (int r=0; r < clusterAllocation[_clusterIndex].length;++r){
			//resource
			availableIncrement[r] = super.computeAvailableIncrement(r,_clusterIndex);
		}
		return availableIncrement;	
	}
	
	/**
	 * Same steps as computeAvailableIncrement(int), but each resource goes through the superclass
	 * overload that also takes cntr.
	 */
	public float[] computeAvailableIncrementOnNode(final int _clusterIndex, final int cntr){
		/*
		 * In principle, we could compute a single available change on all
		 * "running" clusters, but that is a meaningless operation, since the
		 * loop through the clusters in order would be necessary to obtain a
		 * consistent solution, and trim the result. Therefore, we can round
		 * robin among all clusters to do what is here done for a single
		 * cluster.
		 * 
		 * To help us estimate or forecast the impact of operations, we place
		 * the load for this cluster into a shadow array. We shallow copy the
		 * data from constant references to avoid having to check for the value
		 * of the cluster index each time.
		 */
		for (int n=0;n<clusterLoadPlacement[_clusterIndex].length;++n) {
			for (int r=0; r<clusterLoadPlacement[_clusterIndex][n].length;++r){
				tClusterLoadPlacement[_clusterIndex][n][r]=clusterLoadPlacement[_clusterIndex][n][r];
			}
		}

		/*
		 * Copy over the usage data
		 */
		for (int j=0;j<leavesToRootsOrderPerCluster[_clusterIndex].length;++j) {
			//node
			int n=leavesToRootsOrderPerCluster[_clusterIndex][j];
			for (int r=0;r<allocation[n].length;++r){
				tAllocation[n][r]=allocation[n][r];
				tUsage[n][r]=usage[n][r];
			}
		}
		float[] availableIncrement = new float[clusterAllocation[_clusterIndex].length];
		for (int r=0; r < availableIncrement.length;++r){
			//resource
			availableIncrement[r] = super.computeAvailableIncrement(r,_clusterIndex,cntr);
		}
		return availableIncrement;	
		
	}

/** {@inheritDoc} */
	public void pack(final int cluster, final float[] load, final float[] availableIncrement) {
		// load and availableIncrement need at least as many entries as this cluster has resources.
		// Extra entries are ignored.
		for(int r = 0; r<clusterAllocation[cluster].length; ++r){
			super.pack(r, cluster, load[r], availableIncrement[r]);
		}
		// Marks this cluster as the only one being packed before the commit step.
		clusterIndex = new int[]{cluster};
		/*
		 * Copy over the virtual state
		 */
		for (int n=0;n<clusterLoadPlacement[cluster].length;++n) {
			for (int r=0;r<clusterLoadPlacement[cluster][n].length;++r) {
				// The scratch results go into the s arrays, which packLast reads to find the
				// change.
				sClusterLoadPlacement[cluster][n][r] = tClusterLoadPlacement[cluster][n][r];
			}
		}
		for (int j=0;j<leavesToRootsOrderPerCluster[cluster].length;++j) {
			//node
			int n=leavesToRootsOrderPerCluster[cluster][j];
			for (int r=0;r<allocation[n].length;++r){
				sAllocation[n][r] = tAllocation[n][r];
				sUsage[n][r] = tUsage[n][r];
			}
		}
		// Must stay last, because packLast compares the s arrays with the committed placement, so
		// they have to be filled first.
		packLast(cluster);
	}

	/** {@inheritDoc} */
	public void pack(final int cluster, final float[] load, final int cntr) {
		// Same as the other pack, but each resource is packed with cntr instead of an available
		// increment.
		for(int r = 0; r<clusterAllocation[cluster].length; ++r){
			super.pack(r, cluster, load[r], cntr);
		}
		clusterIndex = new int[]{cluster};
		/*
		 * Copy over the virtual state
		 */
		for (int n=0;n<clusterLoadPlacement[cluster].length;++n) {
			for (int r=0;r<clusterLoadPlacement[cluster][n].length;++r) {
				sClusterLoadPlacement[cluster][n][r] = tClusterLoadPlacement[cluster][n][r];
			}
		}
		for (int j=0;j<leavesToRootsOrderPerCluster[cluster].length;++j) {
			//node
			int n=leavesToRootsOrderPerCluster[cluster][j];
			for (int r=0;r<allocation[n].length;++r){
				sAllocation[n][r] = tAllocation[n][r];
				sUsage[n][r] = tUsage[n][r];
			}
		}
		packLast(cluster);
	}
	
	/*
	 * Adds the change of the cluster's load placement to its allocation
	 * before the superclass commits it.
	 */
	@Override
	protected void packLast(final int cluster){
		for(int i = 0; i<clusterLoadPlacement[cluster].length; ++i){
			for(int r = 0; r<clusterLoadPlacement[cluster][i].length; ++r){
				// The difference is added before super.packLast runs, while clusterLoadPlacement
				// still holds the old values. Example: a node going from 2 to 5 for resource r
				// raises clusterAllocation[cluster][r] by 3.
				clusterAllocation[cluster][r] += 
					sClusterLoadPlacement[cluster][i][r] - 
					clusterLoadPlacement[cluster][i][r];
			}
		}
		super.packLast(cluster);
	}
	

	/** {@inheritDoc} */
	public float[][] getClusterAllocation() {
		// Returns the field itself, so changes made through it alter this packer's totals.
		return clusterAllocation;
	}

	@Override
	protected StringBuilder toStringHelper() {
		// clusterAllocation is printed on a new line after the superclass text.
		final StringBuilder retVal = super.toStringHelper().append(VP_NL);
		retVal.append("clusterAllocation=").append(
				Arrays.deepToString(clusterAllocation));
		return retVal;
	}

	/**
	 * <p>
	 * Sample usage:
	 * 
	 * <pre>
	 * <code>
	 * logger.info("Some message: " + someObject.toString())
	 * </code>
	 * </pre>
	 * 
	 * </p>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return toStringHelper().toString();
	}

	/**
	 * <p>
	 * A check for the same <em>internal state</em>
	 * as some other VirtualizationPackerForAPCFractional instance.
	 * <p>
	 * As implemented here, the method is unsafe since uninitialized or
	 * partially initialized non-<tt>this</tt> objects will throw Null Pointer
	 * exceptions.
	 * 
	 * @param that
	 *            The input object.
	 * @param diffs
	 *            A collection of messages describing the differences.
	 * @return <tt>true</tt> iff there are no differences.
	 * 
	 */
	public boolean deepPackerEquals(final VirtualizationPackerForAPCFractional that,
			final Collection<String> diffs) {
		// Invoke Ancestor's deepEquals
		boolean retVal = super.deepPackerEquals(that, diffs);
		// &= does not short-circuit, so the cluster totals are still compared and their
		// differences added to diffs even when the ancestor already found some.
		retVal &= localArraysDeepEquals(clusterAllocation, that.clusterAllocation, "clusterAllocation", diffs);
		return retVal;
	}



}
