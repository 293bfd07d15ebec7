package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.packer.Packer;

import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Packer for virtualized environments.
 * 
 * <p>
 * The input includes additionally:	
 * <br> each cluster is placed on one or more nodes (including possibly the 
 * virtualization host) or guests (like VMs),
 * <br> each node has an overhead consumption for each resource,
 * <br> each placement of the cluster on a node may be "thick",
 * <br> a capacity threshold for every node and resource. 	
 * 
 * <p>
 * These extensions lead to a number of corner cases that need to be handled.
 *
 */
public class VirtualizationPackerNotFractional implements Packer {

	/**
	 * The "detail." prefix puts this logger in its own hierarchy, so its level is set apart from
	 * the package loggers.
	 */
	private static final Logger logger = Logger.getLogger("detail." + VirtualizationPackerNotFractional.class.getName());
	
	/**
	 * For every node, the nodes it hosts (its guests); may be null or empty for nodes
	 * that host nothing.
	 * 
	 * @see #host
	 */
	public int[][] guests;
	
	/**
	 * Associated to the guest array, to encode the reverse relationship: for each node its host,
	 * or a negative value for a node that has no host. 
	 */
	public int[] host;
	
	/**
	 * The resources limits, for every resource and for every node (manageable entity like a physical server, a VM).
	 */
	public float[][] limit;
	
	/**
	 * The overheads, expressed in resource units - the matrix is the same size as the limit matrix.
	 */
	public float[][] overhead;
	
	/**
	 * The array of nodes on which each cluster is placed.
	 */
	public int[][] placement;

	/**
	 * The thickness of the placement - for every cluster, for every node of the cluster placement, a 
	 * resource vector of the most load the cluster can put there.
	 */
	public float[][][] thickness;
	
	/**
	 * The fraction of the allocation that the usage may reach, for every node and resource.
	 */
	public float[][] threshold;
	
	/**
	 * The packing matrix (nnodes x nresources). The packing matrix has the same size as the limit matrix:
	 * each row expresses the allocation for all resources on a managed entity like a physical server or a 
	 * guest.
	 */
	public float[][] allocation;
	
	/**
	 * The usage computed inside the packer, for every node and resource.
	 */
	public float[][] usage;
	
	/**
	 * For every cluster, for every node of its placement (in the order of {@link #placement}), the load
	 * vector placed there, one component per resource of that node.
	 * <p>
	 * The components of the load vector are limited by the corresponding thickness components.
	 * 
	 * @see #allocation
	 * @see #usage
	 * @see #placement
	 * @see #thickness
	 */
	public float[][][] clusterLoadPlacement;

	/**
	 * List of nodes in order of leaves to roots.
	 */
	public int[] leavesToRootsOrder;
	
	/**
	 * List of nodes in order of leaves to roots - but limited to the cluster ancestor tree.
	 */
	public int[][] leavesToRootsOrderPerCluster;
	
	/**
	 * For every cluster and every node the flag isAncestor. For a cluster, a node is an ancestor if it is
	 * in the cluster placement or hosts a portion of the cluster.
	 */
	public boolean[][] isAncestor;
	
	/**
	 * The indexes of the clusters packed by the last successful canPack.
	 */
	public int[] clusterIndex;

	/**
	 * The (temporary) maximum allocation each node can get.
	 */
	public float[][] maxAllocation;
	
	/**
	 * The availability inside the resource limit. This is the difference 
	 * between the maximum that we could allocate, subtracting the usage.
	 */
	public float[][] maxAvailable;
	
	/**
	 * The usage of the resources that include the overhead and the usage of
	 * the guests, used in computing the allocation.
	 */
	public float[][] totalUsage;

	boolean protoAllocationsDone = false;
	
	/**
	 * All fields stay null until init is called.
	 */
	protected VirtualizationPackerNotFractional() {
		// for subclasses who need to call init later...
	}
 
	/**
	 * Creates the packer and computes the initial allocations.
	 * 
	 * @param guests {@link #guests}
	 * @param host {@link #host}
	 * @param limit {@link #limit}
	 * @param overhead {@link #overhead}
	 * @param placement {@link #placement}
	 * @param thickness {@link #thickness}
	 * @param threshold {@link #threshold}
	 */	
	public VirtualizationPackerNotFractional(int[][] guests, int[] host, float[][] limit, float[][] overhead,  int[][] placement, float[][][] thickness, float[][] threshold) {
		
		init(guests,host, limit, overhead, placement, thickness, threshold);
	}
	
	protected void init(int[][] newGuests, int[] newHost, float[][] newLimit, float[][] newOverhead, int[][] newPlacement, float[][][] newThickness, float[][] newThreshold) {
		
		guests = newGuests;
		host = newHost;
		limit = newLimit;
		overhead = newOverhead;
		placement = newPlacement;
		thickness = newThickness;
		threshold = newThreshold;
		
		allocation = new float[ newLimit.length ][];
		for (int i = 0; i < allocation.length; i++) {
			allocation[i] = new float[ newLimit[i].length ];
		}
		
		usage = new float[ newLimit.length ][];
		for (int i = 0; i < usage.length; i++) {
			usage[i] = new float[ newLimit[i].length ];
		}
		
		clusterLoadPlacement = new float[ newPlacement.length ][][];
		for (int i = 0; i < clusterLoadPlacement.length; i++) {
			clusterLoadPlacement[i] = new float[ newPlacement[i].length ][];
			for (int j =0; j < clusterLoadPlacement[i].length; j++) {
				// Each slot has one entry per resource of the node it sits on, so placement
				// entries must be valid node indexes.
				clusterLoadPlacement[i][j] = new float[ newLimit[ newPlacement[i][j] ].length ];
			}
		}

		leavesToRootsOrder = computeLeavesToRootsOrder();
		leavesToRootsOrderPerCluster = computeLeavesToRootsOrderPerCluster();
		isAncestor = isAncestor();
		
		tAllocation = new float[ newLimit.length ][];
		// allocation.length equals newLimit.length because allocation was sized from it above.
		for (int i = 0; i < allocation.length; i++) {
			tAllocation[i] = new float[ newLimit[i].length ];
		}
		
		tUsage = new float[ newLimit.length ][];
		for (int i = 0; i < tUsage.length; i++) {
			tUsage[i] = new float[ newLimit[i].length ];
		}

		tClusterLoadPlacement = new float[ newPlacement.length ][][];
		for (int i = 0; i < tClusterLoadPlacement.length; i++) {
			tClusterLoadPlacement[i] = new float[ newPlacement[i].length ][];
			for (int j =0; j < tClusterLoadPlacement[i].length; j++) {
				tClusterLoadPlacement[i][j] = new float[ newLimit[ newPlacement[i][j] ].length ];
			}
		}

		maxAllocation = new float[ newLimit.length ][];
		for (int i = 0; i < allocation.length; i++) {
			maxAllocation[i] = new float[ newLimit[i].length ];
		}
		
		totalUsage = new float[ newLimit.length ][];
		for (int i = 0; i < totalUsage.length; i++) {
			totalUsage[i] = new float[ newLimit[i].length ];
		}
		
		maxAvailable = new float[ newLimit.length ][];
		for (int i = 0; i < maxAvailable.length; i++) {
			maxAvailable[i] = new float[ newLimit[i].length ];
		}

		// Fills tAllocation and totalUsage, not allocation, from tUsage (still zero here) plus
		// overhead. This is why those arrays, and the orders, are created first.
		computeAllocations();
		for (int i = 0; i < allocation.length; i++) {
			PackerHelpers.copyContent(tAllocation[i], allocation[i]);
		}

		// The guard keeps the large deepToString strings from being built when FINEST is off.
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Upon initialization[" +
					id() + "]: host=" +
					Arrays.toString(host) + ", placement=" +
					Arrays.deepToString(placement) + ", thickness=" + 
					Arrays.deepToString(thickness) + ", threshold=" +
					Arrays.deepToString(threshold) + ", limit=" +
					Arrays.deepToString(limit) + ", leavesToRootsOrder=" +
					Arrays.toString(leavesToRootsOrder) + ", leavesToRootsOrderPerCluster=" +
					Arrays.deepToString(leavesToRootsOrderPerCluster) + ", isAncestor=" +
					Arrays.deepToString(isAncestor) + ", overhead=" + 
					Arrays.deepToString(overhead));
		}
	}
	
	protected String id() {
		return "0";
	}
	
	protected void replaceContents(VirtualizationPackerNotFractional packer) {
		guests = PackerHelpers.copyArray(packer.guests);
		host = PackerHelpers.copyArray(packer.host);
		limit = PackerHelpers.copyArray(packer.limit);
		overhead = PackerHelpers.copyArray(packer.overhead);
		placement = PackerHelpers.copyArray(packer.placement);
		thickness = PackerHelpers.copyArray(packer.thickness);
		threshold = PackerHelpers.copyArray(packer.threshold);
		allocation = PackerHelpers.copyArray(packer.allocation);
		usage = PackerHelpers.copyArray(packer.usage);
		clusterLoadPlacement = PackerHelpers.copyArray(packer.clusterLoadPlacement);
		leavesToRootsOrder = PackerHelpers.copyArray(packer.leavesToRootsOrder);
		leavesToRootsOrderPerCluster = PackerHelpers.copyArray(packer.leavesToRootsOrderPerCluster);
		isAncestor = PackerHelpers.copyArray(packer.isAncestor);
		tAllocation = PackerHelpers.copyArray(packer.tAllocation);
		tUsage = PackerHelpers.copyArray(packer.tUsage);
		tClusterLoadPlacement = PackerHelpers.copyArray(packer.tClusterLoadPlacement);
		maxAllocation = PackerHelpers.copyArray(packer.maxAllocation);
		totalUsage = PackerHelpers.copyArray(packer.totalUsage);
		maxAvailable = PackerHelpers.copyArray(packer.maxAvailable);
		clusterIndex = PackerHelpers.copyArray(packer.clusterIndex);
		// Every field, including the temporary areas and protoAllocationsDone, is taken from the
		// given packer.
		protoAllocationsDone = packer.protoAllocationsDone;
	}
	
	public boolean checkInvariants() {
		// this checks the invariants on the entire packer
		
		for (int i = 0; i < leavesToRootsOrder.length; i++) {
			int node = leavesToRootsOrder[i];
			for (int r = 0; r < limit[node].length; r++) {
				// Visits every node and resource. Here checkInvariants(node, r) accepts
				// everything, so the result is true unless a subclass overrides it.
				if (!checkInvariants(node, r)) {
					return false;
				}
			}
		}

		return true;
	}
	
	protected boolean checkInvariants(int node, int r) {
	    return true;
    }

	protected int[] computeLeavesToRootsOrder() {
		
		boolean[] filter = null;
		int[] _leavesToRootsOrder = new int[guests.length];
		computeLeavesToRootsOrder(filter, _leavesToRootsOrder);
		
		return _leavesToRootsOrder;
	}

	protected void computeLeavesToRootsOrder(boolean[] filter, int[] _leavesToRootsOrder) {
		
		boolean[] processed = new boolean[guests.length];
		
		// A one-element array so the recursive calls share and advance the same write position.
		int[] currentIndexHolder = new int[1];
		
		// The filter is indexed by node and must cover every node.
		if (filter != null && filter.length != guests.length) {
			throw new IllegalArgumentException("In " + id() + ", filter vs. guests");
		}
		
		for (int node = 0; node < guests.length; node++) {
			if (filter == null || filter[node]) {
				setLeavesToRootsOrder(_leavesToRootsOrder, processed, currentIndexHolder, filter, node);
			}
		}
		// Each admitted node is written exactly once, so the output length must equal the number
		// of true filter entries, or guests.length with no filter.
		if (currentIndexHolder[0] != _leavesToRootsOrder.length) {
			throw new RuntimeException("In " + id() + ", this can't happen!");
		}
    }
	
	/**
	 * The processed flag is set only after the guests are visited, so guests must form a forest; a
	 * cycle recurses until the stack overflows.
	 */
	private void setLeavesToRootsOrder(int[] _leavesToRootsOrder, boolean[] processed, int[] currentIndexHolder, boolean[] filter, int node) {
		
		// A guest outside the filter is skipped, and its host is still appended.
		if (filter != null && ! filter[node]) {
			return;
		}
		if (processed[node]) {
			return;
		}
		
		int[] myguests = guests[node];
		
		if (myguests != null) {
			for (int i = 0; i < myguests.length; i++) {
				setLeavesToRootsOrder(_leavesToRootsOrder, processed, currentIndexHolder, filter, myguests[i]);
			}
		}

		// A node is appended after all its guests, so every guest comes before its host.
		_leavesToRootsOrder[currentIndexHolder[0]++] = node;
		processed[node] = true;
	}
	
	protected int[][] computeLeavesToRootsOrderPerCluster() {
		
		int[][] _leavesToRootsOrderPerCluster = new int[placement.length][];
		for (int i = 0; i < placement.length; i++) {
			_leavesToRootsOrderPerCluster[i] = computeLeavesToRootsOrderPerCluster(i);
		}
		
		return _leavesToRootsOrderPerCluster;
	}

	protected int[] computeLeavesToRootsOrderPerCluster(int cluster) {
		
		boolean[] isInAncestorTree = new boolean[guests.length];
		
		for (int i = 0; i < placement[cluster].length; i++) {
			int node = placement[cluster][i];
			isInAncestorTree[node] = true;
			// Walks up to the root, also marking every guest of each host. The siblings are needed
			// because a host's allocation sums over all its guests. Every host reached must have a
			// non-null guests row.
			while (host[node] >= 0) {
				node = host[node];
				isInAncestorTree[node] = true;
				for (int j = 0; j < guests[node].length; j++) {
					isInAncestorTree[guests[node][j]] = true;
				}
			}
		}
		
		int noAncestors = 0;
		
		for (int i = 0; i < isInAncestorTree.length; i++) {
			if (isInAncestorTree[i]) {
				noAncestors++;
			}
		}
		
		int[] _leavesToRootsOrderPerCluster = new int[noAncestors];
		
		computeLeavesToRootsOrder(isInAncestorTree, _leavesToRootsOrderPerCluster);
		
		return _leavesToRootsOrderPerCluster;
	}

	protected boolean[][] isAncestor() {
		
		boolean[][] _isAncestor = new boolean[placement.length][];
		for (int i = 0; i < placement.length; i++) {
			_isAncestor[i] = isAncestor(i);
		}
		
		return _isAncestor;
	}
	
	protected boolean[] isAncestor(int cluster) {
		
		boolean[] _isAncestor = new boolean[guests.length];
		
		// Unlike the per-cluster tree, only placement nodes and their hosts are marked; siblings
		// stay false.
		for (int i = 0; i < placement[cluster].length; i++) {
			int node = placement[cluster][i];
			
			_isAncestor[node] = true;
			while (host[node] >= 0) {
				node = host[node];
				_isAncestor[node] = true;
			}
		}
		
		return _isAncestor;
	}
	
	/**
	 * Compute the resource usage and allocation in a bottom up way - the computation is
	 * needed by all possible nodes and resource.
	 */
	protected void computeAllocations() {
		
		int maxR = 0;
		for (int i = 0; i < leavesToRootsOrder.length; i++) {
			// maxR is the largest resource count over all nodes. Nodes with fewer resources are
			// handled inside computeAllocationsForResource.
			maxR = Math.max(maxR, limit[ leavesToRootsOrder[i] ].length );
		}
		computeAllocations(leavesToRootsOrder, maxR);
	}

	protected void computeAllocations(int[] someLeavesToRootsOrder, int maxR) {
		
		for (int r = 0; r < maxR; r++) {
			computeAllocationsForResource(someLeavesToRootsOrder, r);
		}		
    }

	protected void computeAllocationsForResource(int[] someLeavesToRootsOrder, int r) {
		
		for (int i = 0; i < someLeavesToRootsOrder.length; i++) {
			
			int node = someLeavesToRootsOrder[i]; 
			
			// A node without resource r is skipped for r with continue; later nodes in the
			// order are still recomputed for that resource.
			if (limit[node].length <= r) {
				// the node has no such resource
				continue;
			}
			
			// this consumption
			totalUsage[node][r] = tUsage[node][r] + overhead[node][r];
			// and those from below...
			if (guests[node] == null ||
					guests[node].length == 0) {
				// A leaf is allocated enough that its usage stays within the threshold. For
				// example, usage 6 plus overhead 2 with threshold 0.8 gives 10. The threshold must
				// be positive, since 0 makes the float division infinite or NaN.
				tAllocation[node][r] = totalUsage[node][r] / threshold[node][r];
			}
			else {
				for (int j = 0; j < guests[node].length; j++) {
					// Adds the guests' totalUsage, which the leaves-to-roots order has already
					// computed for r.
					totalUsage[node][r] += totalUsage[ guests[node][j] ][r];
				}
				float guestAllocation = 0;
				for (int j = 0; j < guests[node].length; j++) {
					guestAllocation += tAllocation[ guests[node][j] ][r];
				}
				// A host gets the larger of what its guests hold together and what its own total
				// usage needs under its threshold. For example, guests at 4 and 5 give 9, usage 6
				// at threshold 0.5 needs 12, so the host gets 12.
				tAllocation[node][r] = Math.max(guestAllocation, totalUsage[node][r] / threshold[node][r]);
				// never allocate a negative amount
				tAllocation[node][r] = tAllocation[node][r] < 0 ? 0 : tAllocation[node][r];
			}
		}
    }

	// temporary areas for canPack
	
	public float[][] tAllocation;
	
	public float[][] tUsage;

	public float[][][] tClusterLoadPlacement;

	/**
	 * Tries to pack the given load vectors on the given clusters; on success the cluster
	 * indexes are remembered for {@link #packLast()}.
	 */
	public boolean canPack(float[][] load, int[] _clusterIndex) {
		
		// Before any cluster is packed, the committed state of every node in each cluster tree is
		// loaded into the temporary areas. Clusters sharing nodes then see each other's load in
		// this call.
		for (int i = 0; i < _clusterIndex.length; i++) {
			PackerHelpers.copyContent(clusterLoadPlacement[ _clusterIndex[i] ], tClusterLoadPlacement[ _clusterIndex[i] ]);
		}
		
		// copy allocation and usage of all nodes of the given clusters into the temporary areas
		
		for (int i = 0; i < _clusterIndex.length; i++) {
			
			int cluster = _clusterIndex[i];

			for (int j = 0; j < leavesToRootsOrderPerCluster[cluster].length; j++) {
				int node = leavesToRootsOrderPerCluster[cluster][j];
				
				for (int r = 0; r < allocation[node].length; r++) {
					tAllocation[node][r] = allocation[node][r];
					tUsage[node][r] = usage[node][r];
				}
			}
		}
		
		boolean canPack = true;
		
		// Stops at the first cluster that does not fit. Earlier clusters stay packed in the
		// temporary areas, and only packLast copies them back.
		for (int i = 0; i < _clusterIndex.length && canPack; i++) {
			// load[i] is the load vector of the cluster at _clusterIndex[i].
			canPack &= canPack(load[i], _clusterIndex[i]);
		}
		
		if (canPack) {
			// Remembered only on success, as a separate array, for packLast.
			clusterIndex = new int[_clusterIndex.length];
			for (int i = 0; i < _clusterIndex.length; i++) {
				clusterIndex[i] = _clusterIndex[i];
			}
		}
		
		return canPack;
	}

	/**
	 * Try to pack a given cluster with the given load vector (for every resource).
	 * 
	 * @param load the load for every resource
	 * @param cluster the index of the cluster
	 * @return True if the load fits for every resource, false otherwise.
	 */
	protected boolean canPack(float[] load, int cluster) {
		
		boolean canPack = true;
		
		for (int r = 0; r < load.length; r++) {
			// &= does not short-circuit, so every resource is tried even after one fails, and each
			// may change the temporary areas.
			canPack &= canPack(r, cluster, load[r]);
		}
		
		return canPack;
	}

	/**
	 * Tries to pack the load of one resource on a cluster.
	 * 
	 * PSEUDO-CODE: 
	 *   <pre>
	 * 	   1. compute the available increment for all nodes of the placement
	 *     2. if the overall available increment is smaller than the load
	 *       => cannot pack - quit
	 *     3. otherwise split the load over the nodes proportionally to their
	 *           available increments and recompute the allocations
	 *   </pre>
	 * 
	 *   NOTE: this works on the temporary areas.
	 * 
	 * @param r the resource type
	 * @param cluster the index of the cluster
	 * @param load the load to be placed on this cluster
	 * 
	 * @return True if the load fits, false otherwise.
	 */
	protected boolean canPack(int r, int cluster, float load) {
		
		float availableIncrement = computeAvailableIncrement(r, cluster);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("In canPack[" +
					id() + "](r=" +
					r + ", cluster=" + 
					cluster + ", load=" + 
					load + "): totalUsage=" + 
					Arrays.deepToString(totalUsage) + ", maxAvailable=" + 
					Arrays.deepToString(maxAvailable) + ", maxAllocation=" + 
					Arrays.deepToString(maxAllocation) + ", clusterLoadPlacement=" + 
					Arrays.deepToString(clusterLoadPlacement) + ", availableIncrement=" +
					availableIncrement);
		}
		
		if (availableIncrement < load) {
			return false;
		}
		
		// Guards the division in pack. With a zero increment only a load of 0 or less gets here,
		// and nothing is placed.
		if (availableIncrement > 0 ) {
			pack(r, cluster, load, availableIncrement);
		}
		
		return true;
	}
	
	/**
	 * It computes the available increment for a given resource and a given
	 * cluster. For every node the first level of minimization is the actual
	 * availability, the second one is the thickness problem. The result is
	 * the simple sum.
	 * 
	 * @param r the resource
	 * @param cluster the cluster index
	 * @return The available increment for that resource and that cluster.
	 */
	protected float computeAvailableIncrement(int r, int cluster) {
		
		// Recomputes maxAllocation and maxAvailable for this cluster and resource with the split
		// rule before the increments are summed.
		updateMatrices(r, cluster, true);
		
		float availableIncrement = 0;
		
		for (int i = 0; i < placement[cluster].length; i++) {
			int node = placement[cluster][i];
			availableIncrement += computeAvailableIncrementOnNode(r, cluster, i, node);
		}
		
		return availableIncrement;
	}
	
	/**
	 * It computes the available increment for a given resource and a given
	 * cluster. Only for the occurrences of the given node the contribution
	 * is computed.
	 * 
	 * @param r the resource
	 * @param cluster the cluster index
	 * @param node the node
	 * 
	 * @return The available increment for that resource and that cluster.
	 */
	protected float computeAvailableIncrement(int r, int cluster, int node) {
		
		updateMatrices(r, cluster, false);
		
		float availableIncrement = 0;
		
		for (int i = 0; i < placement[cluster].length; i++) {
			// Sums the contribution of every occurrence of the node in the placement.
			if (node == placement[cluster][i]) {
				availableIncrement += computeAvailableIncrementOnNode(r, cluster, i, node);
			}
		}
		
		return availableIncrement;
	}
	
	protected float computeAvailableIncrementOnNode(int r, int cluster, int i, int node) {
		
		float actuallyAvailable = maxAvailable[node][r];
		// What the cluster may still add on this placement slot is its thickness minus the load
		// already there. For example, thickness 10 with 4 placed leaves 6, and maxAvailable 8 then
		// gives min 6.
		float whatClusterCanUse = thickness[cluster][i][r] - tClusterLoadPlacement[cluster][i][r];
		
		return Math.min(actuallyAvailable, whatClusterCanUse);
	}

	/**
	 * Computes, from roots to leaves of the cluster tree, the maximum allocation and the
	 * maximum availability for the given resource (using the temporary areas).
	 * 
	 * @param r The resource type.
	 * @param cluster The cluster index.
	 * @param split If true the host increment is split proportionally among the guests.
	 */
	protected void updateMatrices(int r, int cluster, boolean split) {
		
		// Walks the per-cluster order backwards, roots to leaves, so a host's maxAllocation and
		// maxAvailable are set before its guests read them.
		for (int i = leavesToRootsOrderPerCluster[cluster].length - 1; i >= 0; i--) {
			
			int node = leavesToRootsOrderPerCluster[cluster][i];

			if (host[node] < 0) {
				
				if (isAncestor[cluster][node]) {
					maxAllocation[node][r] = limit[node][r];
					// A root on the cluster's path may grow to its limit. Its availability is its
					// threshold share of the limit minus its total usage. For example, 0.8 * 100 -
					// 50 = 30, floored at 0.
					maxAvailable[node][r] = threshold[node][r] * limit[node][r] - totalUsage[node][r];
					maxAvailable[node][r] = maxAvailable[node][r] > 0 ? maxAvailable[node][r] : 0;
				}
				else {
					// a root that does not host the cluster keeps its current allocation
					maxAllocation[node][r] = tAllocation[node][r];
				}
			}
			if (guests[node] == null ||
					guests[node].length == 0) {
				// no guests: nothing to distribute
			}
			else {
				
				if (isAncestor[cluster][node]) {
					// compute the guest increment
					float[] maxAllowableIncrement = new float[guests[node].length];
					
					float sumOf = 0;
					
					for (int j = 0; j < guests[node].length; j++) {
						
						int guest = guests[node][j];
						
						if (isAncestor[cluster][guest]) {
							// A guest's room to grow is capped by its own limit and by what the
							// host can give after its overhead, minus what the guest already
							// holds. For example, host maxAllocation 100, overhead 10, guest limit
							// 50 and allocation 20 give 30. Negative results count as 0.
							float maxi = 
							        Math.min(limit[guest][r], maxAllocation[node][r] - overhead[node][r]) - tAllocation[guest][r];
							sumOf += maxAllowableIncrement[j] = maxi >= 0 ? maxi : 0;
						}
					}
					
					// The free host room after its overhead and the allocation of every guest, not
					// only those on the cluster's path. For example, 100 - 10 - (20 + 30) = 40,
					// floored at 0.
					float resourceIncrement = maxAllocation[node][r] - overhead[node][r];

					// subtract what all guests are already allocated
					
					for (int j = 0; j < guests[node].length; j++) {
						int guest = guests[node][j];
						resourceIncrement -= tAllocation[guest][r];
					}

					if (resourceIncrement < 0) {
						resourceIncrement = 0;
					}
					
					// use a number to drive the allocation of the maximum available
					
					float actualIncrement = Math.min(sumOf, resourceIncrement);
					
					// compute the maximum available (on the node side)
					
					float[] guestIncrement = new float[guests[node].length];
					float guestIncrementSum = 0;
					for (int j = 0; j < guests[node].length; j++) {
						
						int guest =  guests[node][j];
						
						if (isAncestor[cluster][guest]) {
							
							// With sumOf at 0 every path guest keeps its old maxAllocation,
							// guestIncrementSum stays 0, and the loop below gives each of them
							// maxAvailable 0.
							if (sumOf <=0) {
								// if the increment is going to be 0, don't do anything
								continue;
							}
							
							if (split) {
								maxAllocation[guest][r] = tAllocation[guest][r] + 
									actualIncrement * maxAllowableIncrement[j] / sumOf;
							}
							else {
								
								// NOTE: this accumulates over repeated calls
								
								maxAllocation[guest][r] += 
									tAllocation[node][r] + Math.min(maxAllowableIncrement[j], resourceIncrement);
							}
							// A guest's availability is its threshold share of the new maximum
							// allocation minus its total usage, floored at 0. For example, 0.8 *
							// 50 - 25 = 15.
							float diff = threshold[guest][r] * maxAllocation[guest][r] - totalUsage[guest][r];
							guestIncrementSum += guestIncrement[j] = diff >= 0 ? diff : 0;
						}
					}
					
					// the host availability that can be given to the guests
					float hostav = Math.min(maxAvailable[node][r], guestIncrementSum);
					
					for (int j = 0; j < guests[node].length; j++) {
						
						int guest =  guests[node][j];
						
						if (isAncestor[cluster][guest]) {
							
							if (split) {
								
								if (guestIncrementSum > 0) {
									// split the host availability proportionally to the guest increments
									maxAvailable[guest][r] = hostav * guestIncrement[j] / guestIncrementSum; 
								}
								else {
									maxAvailable[guest][r] = 0;
								}
							}
							else {
								// the smallest of the available between this node and the guest node
								maxAvailable[guest][r] = Math.min(maxAvailable[node][r], guestIncrement[j]);
							}
						}
					}
				}
			}
		}
	}

	protected void pack(int r, int cluster, float load, float availableIncrement) {
		
		for (int i = 0; i < placement[cluster].length; i++) {
		
			int node = placement[cluster][i];
			// Splits the load by each slot's available increment. For example, slots with 6 and 2
			// (sum 8) and load 4 get 3 and 1. Since load never exceeds the sum here, no slot gets
			// more than its own increment.
			float delta = computeAvailableIncrementOnNode(r, cluster, i, node) * load / availableIncrement;
			
			tUsage[node][r] += delta;
			tClusterLoadPlacement[cluster][i][r] += delta;
		}
		
		// Only the cluster's tree is recomputed, for this resource only.
		computeAllocationsForResource(leavesToRootsOrderPerCluster[cluster], r);
	}
	
	/**
	 * Increments the usage by the given amount on the given node of the cluster placement;
	 * the resulting usage is not allowed to become negative.
	 * 
	 * @param r the resource
	 * @param cluster the cluster index
	 * @param loadIncrement the load increment (may be negative)
	 * @param cntr the node of the placement that receives the increment
	 */
	public void pack(int r, int cluster, float loadIncrement, int cntr) {
		
		for (int i = 0; i < placement[cluster].length; i++) {

			int node = placement[cluster][i];
			
			// A node listed more than once in the placement gets the full increment at each
			// occurrence.
			if (node == cntr) {
				float delta = loadIncrement;
				
				tUsage[node][r] += delta;
				tClusterLoadPlacement[cluster][i][r] += delta;
				// Usage and slot load are clamped to 0 separately. For example, usage 3 with
				// increment -5 becomes 0.
				if (tUsage[node][r] < 0) {
					tUsage[node][r] = 0;
				}
				if (tClusterLoadPlacement[cluster][i][r] < 0) {
					tClusterLoadPlacement[cluster][i][r] = 0;
				}
			}
		}
		
		// recompute the allocations of the cluster tree
		computeAllocationsForResource(leavesToRootsOrderPerCluster[cluster], r);
	}
	
	public float[][] getAllocation() { // nnodes x nresources
		return allocation;
	}
	
	public float[][] getExpectedUsage() {
		return usage;
	}
	
	public void packLast() {

		// Requires a successful canPack first; clusterIndex is null until then.
		protoAllocationsDone = false;
		
		for (int i = 0; i < clusterIndex.length; i++) {
			packLast(clusterIndex[i]);
		}
	}
	
	protected void packLast(int cluster) {

		for (int i = 0; i < leavesToRootsOrderPerCluster[cluster].length; i++) {
		
			int node = leavesToRootsOrderPerCluster[cluster][i];
			packLast(cluster, node);
		}
		
		// The per-slot load is committed after the nodes.
		PackerHelpers.copyContent(tClusterLoadPlacement[cluster], clusterLoadPlacement[cluster]);
	}
	
	protected void packLast(int cluster, int node) {

		// Commits every node of the cluster tree, including siblings that got no load directly.
		PackerHelpers.copyContent(tAllocation[node], allocation[node]);
		PackerHelpers.copyContent(tUsage[node], usage[node]);
	}
 	
	/**
	 * The load placed by every cluster on every node of its placement, expressed in the
	 * various resource dimensions.
	 * 
	 * @return the cluster load placement matrix
	 */
	public float[][][] getClusterLoadPlacement() {
		return clusterLoadPlacement;
	}
	
	protected static final String VP_NL = System.getProperty("line.separator");

	protected StringBuilder toStringHelper() {
		
		StringBuilder retVal = new StringBuilder();
		
		retVal.append("guests=").append(Arrays.deepToString(guests)).append(VP_NL);
		retVal.append("host=").append(Arrays.toString(host)).append(VP_NL);
		retVal.append("limit=").append(Arrays.deepToString(limit)).append(VP_NL);
		retVal.append("overhead=").append(Arrays.deepToString(overhead)).append(VP_NL);
		retVal.append("placement=").append(Arrays.deepToString(placement)).append(VP_NL);
		retVal.append("thickness=").append(Arrays.deepToString(thickness)).append(VP_NL);
		retVal.append("allocation=").append(Arrays.deepToString(allocation)).append(VP_NL);
		retVal.append("usage=").append(Arrays.deepToString(usage)).append(VP_NL);
		retVal.append("clusterLoadPlacement=").append(Arrays.deepToString(clusterLoadPlacement)).append(VP_NL);
		retVal.append("leavesToRootsOrder=").append(Arrays.toString(leavesToRootsOrder)).append(VP_NL);
		retVal.append("leavesToRootsOrderPerCluster=").append(Arrays.deepToString(leavesToRootsOrderPerCluster)).append(VP_NL);
		retVal.append("isAncestor=").append(Arrays.deepToString(isAncestor)).append(VP_NL);
		retVal.append("clusterIndex=").append(Arrays.toString(clusterIndex)).append(VP_NL);
		retVal.append("threshold=").append(Arrays.deepToString(threshold));
		
		return retVal;
	}


	@Override
    public String toString() {
		return toStringHelper().toString();
	}
	
	boolean localArraysDeepEquals(Object[] a, Object[] b, String name, Collection<String> diffs) {
		
		boolean retVal = Arrays.deepEquals(a, b);
		if (!retVal && diffs != null) {
			diffs.add(name);
		}
		
		return retVal;
	}

	boolean localArraysEquals(int[] a, int[] b, String name, Collection<String> diffs) {
		
		boolean retVal = Arrays.equals(a, b);
		if (!retVal && diffs != null) {
			diffs.add(name);
		}
		
		return retVal;
	}
	
	/**
	 * &= keeps checking after a mismatch, so diffs collects every differing name. Temporary areas,
	 * clusterIndex and the max/total matrices are not compared.
	 */
	public boolean deepPackerEquals(VirtualizationPackerNotFractional that, Collection<String> diffs) {
		
		boolean retVal = true;
		
		retVal &= localArraysDeepEquals(this.guests, that.guests, "guests", diffs);
		retVal &= localArraysEquals(this.host, that.host, "host", diffs);
		retVal &= localArraysDeepEquals(this.limit, that.limit, "limit", diffs);
		retVal &= localArraysDeepEquals(this.overhead, that.overhead, "overhead", diffs);
		retVal &= localArraysDeepEquals(this.placement, that.placement, "placement", diffs);
		retVal &= localArraysDeepEquals(this.thickness, that.thickness, "thickness", diffs);
		retVal &= localArraysDeepEquals(this.allocation, that.allocation, "allocation", diffs);
		retVal &= localArraysDeepEquals(this.usage, that.usage, "usage", diffs);
		retVal &= localArraysDeepEquals(this.clusterLoadPlacement, that.clusterLoadPlacement, "clusterLoadPlacement", diffs);
		retVal &= localArraysEquals(this.leavesToRootsOrder, that.leavesToRootsOrder, "leavesToRootsOrder", diffs);
		retVal &= localArraysDeepEquals(this.leavesToRootsOrderPerCluster, that.leavesToRootsOrderPerCluster, "leavesToRootsOrderPerCluster", diffs);
		retVal &= localArraysDeepEquals(this.isAncestor, that.isAncestor, "isAncestor", diffs);
		retVal &= localArraysDeepEquals(this.threshold, that.threshold, "threshold", diffs);
		
		return retVal;
	}
}
