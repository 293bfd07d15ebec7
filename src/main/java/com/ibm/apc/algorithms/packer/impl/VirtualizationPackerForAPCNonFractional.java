package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.packer.PackerForAPC;

import java.util.Arrays;
import java.util.Collection;

/**
 * Non-fractional packer for APC that also keeps track of the allocation per
 * cluster and resource.
 * 
 */
public class VirtualizationPackerForAPCNonFractional extends
		VirtualizationPackerNotFractional implements PackerForAPC {

	/**
	 * Running total per cluster and resource. It starts at zero and changes only in packLast, by
	 * the difference between the t scratch and committed load placement.
	 */
	protected float[][] clusterAllocation;

	/**
	 * Creates an uninitialized packer; it is set up through <tt>init</tt>.
	 */
	protected VirtualizationPackerForAPCNonFractional() {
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
	 * @param overhead
	 *            When calculating resource usage, the packer will double count.
	 *            ovh.length == numNodes ovh[node].length == hostCount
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
	 *            Per-resource thresholds passed on to the non-fractional packer.
	 */
	protected VirtualizationPackerForAPCNonFractional(final int[][] guests, final int[] host,
			final float[][] limit,
			final float[][] overhead, final int[][] placement,
			final float[][][] thickness, final int[] resourceCounts, final float[][] threshold){
		init(guests, host, limit, overhead, placement, thickness, resourceCounts,
				threshold);
	}

	/**
	 * Constructor helper see
	 * {@link #VirtualizationPackerForAPCNonFractional(int[][], int[], float[][], float[][], int[][], float[][][], int[], float[][])}
	 * for complete javadoc
	 */
	protected void init(final int[][] _guests, final int[] _host,
			final float[][] _limit,
			final float[][] _overhead, final int[][] _placement,
			final float[][][] _thickness, final int[] _resourceCounts,
			final float[][] _threshold){
		// super.init goes first, because the rows below are counted from clusterLoadPlacement.
		super.init(_guests, _host, _limit,_overhead,_placement, _thickness, 
				_threshold);
		clusterAllocation = new float[clusterLoadPlacement.length][];
		for(int i = 0; i<clusterAllocation.length; ++i){
			// resourceCounts needs an entry for every cluster. Its value sets how many resources
			// are estimated and packed for that cluster.
			clusterAllocation[i] = new float[_resourceCounts[i]];
		}
	}

	/**
	 * Replaces the state in "this" with the state in "that"
	 * 
	 * @param that
	 */
	protected void replaceContents(final VirtualizationPackerForAPCNonFractional that) {
		// Superclass state first, then the cluster totals, so both match the same packer.
		super.replaceContents(that);
		this.clusterAllocation = PackerHelpers.copyArray(that.clusterAllocation);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * <b>_clusterIndex:</b> The class constructor guarantees that the following
	 * are not <tt>null</tt>:
	 * <ul>
	 * <li>{@link com.ibm.apc.algorithms.packer.impl.VirtualizationPackerNotFractional#tAllocation}</li>
	 * <li>{@link com.ibm.apc.algorithms.packer.impl.VirtualizationPackerNotFractional#allocation}</li>
	 * <li>{@link #tClusterLoadPlacement} TODO: which is contradicted by the
	 * class invariant??</li>
	 * </ul>
	 * Therefore these are not re-checked, and if a constructor fails to set one
	 * of these to non-<tt>null</tt>, a <tt>NullPointerException</tt> will be
	 * thrown.
	 */
	public float[] computeAvailableIncrement(final int _clusterIndex){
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
				// Resets this cluster's scratch placement to the committed one, so each estimate
				// starts from committed state.
				tClusterLoadPlacement[_clusterIndex][n][r]=clusterLoadPlacement[_clusterIndex][n][r];
			}
		}

		/*
		 * Copy over the usage data
		 */
		for (int j=0;j<leavesToRootsOrderPerCluster[_clusterIndex].length;++j) {
			//node
			int n=leavesToRootsOrderPerCluster[_clusterIndex][j];
			// Only nodes listed for this cluster are reset. Other nodes keep their scratch values.
			for (int r=0;r<allocation[n].length;++r){
				tAllocation[n][r]=allocation[n][r];
				tUsage[n][r]=usage[n][r];
			}
		}
		// One entry per resource of this cluster. Zero resources yield an empty array.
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
	public void pack(final int cluster, final float[] load, final float[] availableIncrement){
		for(int r = 0; r<clusterAllocation[cluster].length; ++r){
			// load and availableIncrement need at least as many entries as the cluster has
			// resources. Extra entries are ignored.
			super.pack(r, cluster, load[r], availableIncrement[r]);
		}
		// Marks this cluster as the only one being packed before the commit step.
		clusterIndex = new int[]{cluster};
		// Unlike the fractional packer, nothing is copied into s arrays. packLast reads the t
		// scratch arrays directly, so no other estimate may run between the packs above and this
		// call.
		packLast(cluster);
	}

	/** {@inheritDoc} */
	public void pack(final int cluster, final float[] load, final int cntr) {
		for(int r = 0; r<clusterAllocation[cluster].length; ++r){
			// Same as the other pack, but each resource is packed with cntr instead of an
			// available increment.
			super.pack(r, cluster, load[r], cntr);
		}
		clusterIndex = new int[]{cluster};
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
				// The change is taken from the t scratch arrays and added before super.packLast
				// runs, while clusterLoadPlacement still holds the old values. Example: a scratch
				// value of 4 against a committed 1 raises the total by 3.
				clusterAllocation[cluster][r] += 
					tClusterLoadPlacement[cluster][i][r] - 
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
	 * as some other VirtualizationPackerForAPCNonFractional instance.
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
	public boolean deepPackerEquals(final VirtualizationPackerForAPCNonFractional that,
			final Collection<String> diffs) {
		// Invoke Ancestor's deepEquals
		boolean retVal = super.deepPackerEquals(that, diffs);
		// &= does not short-circuit, so cluster totals are compared and reported even when the
		// ancestor already found differences.
		retVal &= localArraysDeepEquals(clusterAllocation, that.clusterAllocation, "clusterAllocation", diffs);
		return retVal;
	}



}
