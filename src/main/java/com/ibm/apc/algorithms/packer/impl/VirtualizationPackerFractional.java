/*
 * Estimates whether extra load for one or more clusters fits into a forest of nested hosts and
 * guests, each with per-resource limits, overheads and minimum and maximum fractions of its host,
 * and stages the resulting allocations. init builds leaves-to-roots orders and a proto allocation
 * per node bottom-up, with rsolv sizing each host from its guests. canPack resets the t* scratch
 * arrays from the committed allocation, usage and cluster load, and asks updateMatrices how much
 * each resource can still grow, walking from roots to leaves. It then spreads the load with pack
 * and, only if every load fits, copies the scratch into the s* staged arrays. packLast commits the
 * staged arrays of the clusters from the last successful canPack, and getAllocation then lifts
 * guests to their minimum fractions before returning.
 */
package com.ibm.apc.algorithms.packer.impl;

import com.ibm.apc.algorithms.HeapSort;
import com.ibm.apc.algorithms.packer.Packer;

import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Node-indexed arrays share indices with guests and limit, and per-cluster arrays share indices
 * with placement, so all inputs must agree on node and cluster counts.
 */
public class VirtualizationPackerFractional  implements Packer {
  	/**
  	 * Logger under a "detail." prefixed name; the large FINEST dumps in init and canPack are only
  	 * built when that level is enabled.
  	 */
  	private static final Logger logger = 
  		Logger.getLogger("detail."+VirtualizationPackerFractional.class.getName());
	
    /**
     * The guests of each node, indexed by node id. For a leaf node the entry is
     * <tt>null</tt> or empty.
     */
    public int[][] guests;

    /**
     * The host of each node, indexed by node id. A negative value (particularly -1)
     * means that the node has no host, i.e., it is a root.
     */
    public int[] host;

    /**
     * The resource limit per node and resource-kind, i.e., <tt>limit[ n ][ r ]</tt>
     * is the limit for resource-kind <tt>r</tt> in node <tt>n</tt>.
     */
    public float[][] limit;

    /**
     * The minimum fraction, per node and resource-kind, of the resources of the
     * host (less the host's overhead) that must be allocated to the node.
     */
    public float[][] rhomin;

    /**
     * The maximum fraction, per node and resource-kind, of the resources of the
     * host (less the host's overhead) that may be allocated to the node.
     */
    public float[][] rhomax;

    /**
     * The amount of each resource-kind on each node consumed by the
     * <i>management overhead</i>.
     */
    public float[][] overhead;

    /**
     * The amount of each resource-kind on each node held by the nested guests
     * that the host cannot immediately deallocate from them.
     */
    public float[][] underhead;

    /**
     * The nodes that each cluster is placed on, i.e., <tt>placement[ c ][ i ]</tt>
     * is the id of the <tt>i</tt>-th node of cluster <tt>c</tt>.
     */
    public int[][] placement;

    /**
     * Per cluster, placement entry and resource-kind, the most load that the
     * cluster may place on that node.
     */
    public float[][][] thickness;
    
    /**
     * The proto allocation per node and resource-kind.
     */
    public float[][] allocation;
    
	/**
	 * the proto usage per node and resource-kind.
	 */
	public float[][] usage;
	
	/**
	 * the proto placement of a cluster on the nodes.
	 */
	public float[][][] clusterLoadPlacement;

	 
    // node ids ordered so that every guest comes before its host.
    public int[] leavesToRootsOrder;
    /**
     * Per cluster, a leaves-to-roots order limited to the cluster's placement nodes, every host
     * above them and each guest of those hosts; scratch work for a cluster only touches these
     * nodes.
     */
    public int[][] leavesToRootsOrderPerCluster;
    /**
     * Per cluster and node, true for the cluster's placement nodes and every host above them;
     * unlike the per-cluster order it leaves out siblings, so updateMatrices grows and splits
     * capacity only along these paths.
     */
    public boolean[][] isAncestor;

    // temp matrices
    public float[][] tAllocation;
    /**
     * Staged copies of tAllocation, tUsage and tClusterLoadPlacement, written by canPack only when
     * every load fits; packLast commits them, so a failed attempt leaves them as they were.
     */
    protected float[][] sAllocation;
    /**
     * Scratch usage: load added by pack accumulates here, starting from the committed usage for a
     * cluster's nodes on each canPack call.
     */
    public float[][] tUsage;
    protected float[][] sUsage;
    /**
     * Scratch load already placed per cluster, placement entry and resource; together with
     * thickness it caps how much more the cluster may put on that entry.
     */
    public float[][][] tClusterLoadPlacement;
    protected float[][][] sClusterLoadPlacement;
    /**
     * What-if allocation built by updateMatrices from roots to leaves, assuming the cluster's
     * roots grow to their limit; it is only read inside that walk.
     */
    public float[][] wAllocation;
    
    /**
     * Clusters of the last successful canPack; packLast commits only these and needs such a call
     * first, since the field is null until then.
     */
    public int[] clusterIndex;
    /**
     * False initially and after packLast, so the next getAllocation redoes the top-down
     * minimum-fraction pass exactly once.
     */
    boolean protoAllocationsDone = false;
    
    /**
     * Per node and resource: scratch usage plus overhead and underhead plus the totals of the
     * node's guests, filled bottom-up by computeProtoAllocationsForResource; rsolv and
     * updateMatrices measure capacity against it.
     */
    public float[][] tTotalUsage;
    /**
     * Per node and resource, how much more usage the node can take, set by updateMatrices from a
     * root's threshold headroom and passed down to guests.
     */
    public float[][] tAvailable;
    
    /**
     * Per node and resource, the highest fraction of an allocation that total usage may reach; a
     * non-positive value with positive total usage makes rsolv throw.
     */
    public float[][] threshold;


    // default constructor, to be used only by derived class.
    protected VirtualizationPackerFractional() { }
    
    /**
     * Builds a ready packer; init keeps the caller's input arrays by reference and creates new
     * derived and scratch arrays.
     */
    public VirtualizationPackerFractional (
			int[][] guests, 
			int[] host, 
			float[][] limit, 
			float[][] rhomin, 
			float[][] rhomax, 
			float[][] overhead, 
			float[][] underhead, 
			int[][] placement,
			float[][][] thickness,
			float[][] threshold
			) {
    	// Subclasses use the no-argument constructor and call init themselves with their own
    	// inputs.
    	init(guests, host, limit, rhomin, rhomax, overhead, underhead, placement, thickness, threshold);
    }
    
    /**
     * Sizes every derived array from limit per node and from placement per cluster. Order matters:
     * the node orders and tAllocation, tUsage and tTotalUsage must exist before
     * computeProtoAllocations, and sAllocation is seeded from its result so the staged allocation
     * starts equal to the proto allocation.
     */
    protected void init(int[][] newGuests, 
			int[] newHost, 
			float[][] newLimit, 
			float[][] newRhomin, 
			float[][] newRhomax, 
			float[][] newOverhead, 
			float[][] newUnderhead, 
			int[][] newPlacement, 
			float[][][] newThickness,
			float[][] newThreshold
			) {
    	 guests = newGuests;
    	 host = newHost;
    	 limit = newLimit;
    	 rhomin = newRhomin;
    	 rhomax = newRhomax;
    	 overhead = newOverhead;
    	 underhead = newUnderhead;
    	 placement = newPlacement;
    	 thickness = newThickness;
    	threshold = newThreshold;

    	// initial allocation
        allocation = new float[newLimit.length][];
        for (int i = 0; i < allocation.length; i++) {
        	allocation[i] = new float[newLimit[i].length];
        }
        usage = new float[newLimit.length][];
        for (int i = 0; i < usage.length; i++) {
        	usage[i] = new float[newLimit[i].length];
        }
        // One entry per placement entry, sized by the resource count of the node that entry sits
        // on.
        clusterLoadPlacement = new float[newPlacement.length][][];
        for (int i = 0; i < clusterLoadPlacement.length; i++) {
        	clusterLoadPlacement[i] = new float[newPlacement[i].length][];
        	for (int j = 0; j < clusterLoadPlacement[i].length; j++) {
        		clusterLoadPlacement[i][j] = new float[newLimit[newPlacement[i][j]].length];
        	}
        }

        // Orders must exist before any proto allocation, because the bottom-up sums rely on guests
        // being visited before their hosts.
        leavesToRootsOrder = computeLeavesToRootsOrder();
        leavesToRootsOrderPerCluster = computeLeavesToRootsOrderPerCluster();
        isAncestor = isAncestor();

        // allocate matrices 
        tAllocation = new float[newLimit.length][];
        for (int i = 0; i < allocation.length; i++) {
        	tAllocation[i] = new float[newLimit[i].length];
        }
        tUsage = new float[newLimit.length][];
        for (int i = 0; i < tUsage.length; i++) {
        	tUsage[i] = new float[newLimit[i].length];
        }

        tClusterLoadPlacement = new float[newPlacement.length][][];
        for (int i = 0; i < tClusterLoadPlacement.length; i++) {
        	tClusterLoadPlacement[i] = new float[newPlacement[i].length][];
        	for (int j = 0; j < tClusterLoadPlacement[i].length; j++) {
        		tClusterLoadPlacement[i][j] = new float[newLimit[newPlacement[i][j]].length];
        	}
        }

        wAllocation = new float[newLimit.length][];
        for (int i = 0; i < allocation.length; i++) {
        	wAllocation[i] = new float[newLimit[i].length];
        }
        tTotalUsage = new float [newLimit.length][];
        for (int i = 0; i < tTotalUsage.length; i++) {
        	tTotalUsage[i] = new float[newLimit[i].length];
        }
        
        // With tUsage still zero, proto allocations come from overheads, underheads, fractions and
        // thresholds alone.
        computeProtoAllocations();
                
    	// sUsage and sClusterLoadPlacement below start at zero, matching usage and
    	// clusterLoadPlacement, while sAllocation copies the proto allocation.
    	sAllocation = new float[newLimit.length][];
        for (int i = 0; i < sAllocation.length; i++) {
        	sAllocation[i] = new float[newLimit[i].length];
        	for (int j = 0; j < sAllocation[i].length; j++) {
        		sAllocation[i][j] = tAllocation[i][j];
        	}
        }
        sUsage = new float[newLimit.length][];
        for (int i = 0; i < sUsage.length; i++) {
        	sUsage[i] = new float[newLimit[i].length];
        }
        sClusterLoadPlacement = new float[newPlacement.length][][];
        for (int i = 0; i < sClusterLoadPlacement.length; i++) {
        	sClusterLoadPlacement[i] = new float[newPlacement[i].length][];
        	for (int j = 0; j < sClusterLoadPlacement[i].length; j++) {
        		sClusterLoadPlacement[i][j] = new float[newLimit[newPlacement[i][j]].length];
        	}
        }
        
        tAvailable = new float [newLimit.length][];
        for (int i = 0; i < tAvailable.length; i++) {
        	tAvailable[i] = new float[newLimit[i].length];
        }
    	
    	if (logger.isLoggable(Level.FINEST)) {
    		logger.finest(
				  "Upon initialization["
				+ id()
				+ "]: "
				+ "host="
				+ Arrays.toString(host)
				+ ", placement="
				+ Arrays.deepToString(placement)
				+ ", thickness="
				+ Arrays.deepToString(thickness)
				+ ", threshold="
				+ Arrays.deepToString(threshold)
				+ ", limit="
				+ Arrays.deepToString(limit)
				+ ", leavesToRootsOrder="
				+ Arrays.toString(leavesToRootsOrder)
				+ ", leavesToRootsOrderPerCluster="
				+ Arrays.deepToString(leavesToRootsOrderPerCluster)
				+ ", isAncestor="
				+ Arrays.deepToString(isAncestor)
				+ ", overhead="
				+ Arrays.deepToString(overhead)
				+ ", underhead=" + Arrays.deepToString(underhead)
			);
    	}
    }
    
    /**
     * Label placed in log and exception messages; this class always returns "0".
     */
    protected String id() {
    	return "0";
    }
    
    /**
     * Takes over every field of another packer through PackerHelpers.copyArray, including scratch
     * and staged arrays and the flag, so a following packLast or getAllocation continues from that
     * packer's state.
     */
    protected void replaceContents(VirtualizationPackerFractional packer) {
       	guests = PackerHelpers.copyArray(packer.guests);
   	    host = PackerHelpers.copyArray(packer.host);
   	    limit = PackerHelpers.copyArray(packer.limit);
   	    rhomin = PackerHelpers.copyArray(packer.rhomin);
   	    rhomax = PackerHelpers.copyArray(packer.rhomax);
   	    overhead = PackerHelpers.copyArray(packer.overhead);
   	    underhead = PackerHelpers.copyArray(packer.underhead);
   	    placement = PackerHelpers.copyArray(packer.placement);
   	    thickness = PackerHelpers.copyArray(packer.thickness);
   	    threshold = PackerHelpers.copyArray(packer.threshold);
   	    allocation = PackerHelpers.copyArray(packer.allocation);
        usage = PackerHelpers.copyArray(packer.usage);
        clusterLoadPlacement = PackerHelpers.copyArray(packer.clusterLoadPlacement);
        leavesToRootsOrder = PackerHelpers.copyArray(packer.leavesToRootsOrder);
        leavesToRootsOrderPerCluster = PackerHelpers.copyArray(packer.leavesToRootsOrderPerCluster);
        isAncestor = PackerHelpers.copyArray(packer.isAncestor);

        // temp matrices
        tAllocation = PackerHelpers.copyArray(packer.tAllocation);
        tUsage = PackerHelpers.copyArray(packer.tUsage);
        tClusterLoadPlacement = PackerHelpers.copyArray(packer.tClusterLoadPlacement);
        wAllocation = PackerHelpers.copyArray(packer.wAllocation);
        tTotalUsage = PackerHelpers.copyArray(packer.tTotalUsage);

        // have to copy sallocation, as it's derived from a temp so it may not be equal to it!
        sAllocation = PackerHelpers.copyArray(packer.sAllocation);
        sUsage = PackerHelpers.copyArray(packer.sUsage);
        sClusterLoadPlacement = PackerHelpers.copyArray(packer.sClusterLoadPlacement);
        
        tAvailable = PackerHelpers.copyArray(packer.tAvailable);

        clusterIndex = PackerHelpers.copyArray(packer.clusterIndex);
        protoAllocationsDone = packer.protoAllocationsDone;
    }
    
    /**
     * Checks the staged allocation, not the committed one, for every node in order and each
     * resource counted by rhomin; returns false at the first violation.
     */
    public boolean checkInvariants() {
    	// check allocations against overheads, rho bounds and limits
    	for (int i = 0; i < leavesToRootsOrder.length; i++) {
    		int node = leavesToRootsOrder[i];
    		for (int r = 0; r < rhomin[node].length; r++) {
    			if (!checkInvariants(node,r)) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * A node must hold at least overhead plus underhead, a guest must lie between rhomin and
     * rhomax times its host's staged allocation less the host's overhead, and a root must not
     * exceed its limit. For example host allocation 10, host overhead 2, rhomin 0.25 and rhomax
     * 0.5 allow a guest between 2 and 4.
     */
    protected boolean checkInvariants(int node, int r) {
		if (sAllocation[node][r] < overhead[node][r]+underhead[node][r]) 
			return false;
		
		if (host[node] >= 0) {
			int h = host[node];
			if (sAllocation[node][r] < rhomin[node][r] * (sAllocation[h][r] - overhead[h][r]))
				return false;
			if (sAllocation[node][r] > rhomax[node][r] * (sAllocation[h][r] - overhead[h][r]))
				return false;
		} else {
			if (sAllocation[node][r] > limit[node][r])
				return false;
		}
		return true;
    }
    
    /**
     * Verifies that for a given cluster, all its nodes have the same number of resources.
     * @param cltr the cluster
     * @return the number of resources in the cluster
     */
    protected int computeAndVerifyClusterResources(int cltr) {
    	// The first node in the cluster's order fixes the count and any later node with another
    	// limit length raises IllegalArgumentException; an empty order returns 0.
    	int[] order = leavesToRootsOrderPerCluster[cltr];
    	int resources = 0;
    	for (int i = 0; i < order.length; i++) {
    		int node = order[i];
    		if (i > 0 && limit[node].length != resources) {
    			throw new IllegalArgumentException("In " + id() + ", nodes in cluster " + cltr + " have different resources.");
    		}
    		if (i == 0) {
    			resources = limit[node].length;
    		}
    	}
    	return resources;
    }
    
    /**
     * A null filter admits every node, so the order has exactly guests.length entries.
     */
    protected int[] computeLeavesToRootsOrder() {
    	boolean[] filter = (boolean[]) null;
    	int[] order = new int[guests.length];
    	computeLeavesToRootsOrder(filter, order);
    	
    	return order;
    }
    
	/**
	 * 
	 * @param filter only used to compute the per-cluster order, null otherwise.
	 */
    protected void computeLeavesToRootsOrder(boolean[] filter, int[] order) {
    	// processed stops a node reached both from the outer loop and through its host from being
    	// listed twice; the one-element array lets all recursive calls share one write position.
    	boolean[] processed = new boolean[guests.length];
    	
    	int[] currentIndexHolder = new int[1];
    	
    	// A filter must cover every node id, because it is indexed by node.
    	if (filter != null && filter.length != guests.length) {
    		throw new IllegalArgumentException("In " + id() + ", filter vs. guests");
    	}
    	
    	for (int node = 0; node < guests.length; node++) {
    		if (filter == null || filter[node]) {
    			setLeavesToRootsOrder(order, processed, currentIndexHolder, filter, node);
    		}
    	}
		// The order was sized to the number of admitted nodes, so a different write count raises
		// RuntimeException.
		if (currentIndexHolder[0] != order.length) {
			throw new RuntimeException("In " + id() + ", this can't happen!");
		}
    }
    
    /**
     * Depth-first post-order: a node is written after all its admitted guests, so reading the
     * result forward visits guests before hosts and reading it backward visits hosts before
     * guests. For example host 2 with guests 0 and 1 yields 0, 1, 2.
     */
    private void setLeavesToRootsOrder(int[] order, boolean[] processed, int[] currentIndexHolder, boolean[] filter, int node) {
    	if ((filter != null && !filter[node]) || processed[node]) {
    		return;
    	}
    	
        int[] myguests = guests[node]; 
        if (myguests != null)
         for (int i = 0; i < myguests.length; i++)
          setLeavesToRootsOrder(order, processed, currentIndexHolder, filter, myguests[i]);
 
        // node comes after its guests.
        order[currentIndexHolder[0]++] = node;
        processed[node] = true;
    }

    /**
     * One order per cluster, indexed like placement.
     */
    protected int[][] computeLeavesToRootsOrderPerCluster() {
    	int[][] result = new int[placement.length][];
    	for (int i = 0; i < placement.length; i++) {
    		result[i] = computeLeavesToRootsOrderPerCluster(i);
    	}
    	
    	return result;
    }
    
    /**
     * Marks each placement node, every host above it and each guest of those hosts, so every guest
     * a marked host sums over is recomputed with it; then counts the marks to size the order and
     * orders them bottom-up.
     */
    protected int[] computeLeavesToRootsOrderPerCluster(int cluster) {
    	boolean[] isInAncestorTree = new boolean[guests.length]; 
    	
    	for (int i = 0; i < placement[cluster].length; i++)	{
    		int node = placement[cluster][i];
    		isInAncestorTree[node] = true;
    		while (host[node] >= 0) {
    			node = host[node];
    			isInAncestorTree[node] = true;
    			// Relies on every node reached as a host having a non-null guests entry.
    			for (int j = 0; j < guests[node].length; j++) {
        			isInAncestorTree[guests[node][j]] = true;    				
    			}
    		}
    	}
    	
    	int noAncestors = 0;
    	for (int i = 0; i < isInAncestorTree.length; i++) {
    		if (isInAncestorTree[i])
    			noAncestors++;
    	}
    	
    	// now go bottom-up
    	int[] order = new int[noAncestors];
    	computeLeavesToRootsOrder(isInAncestorTree, order);
    	
    	return order;
    }
    
    protected boolean[][] isAncestor() {
    	boolean[][] result = new boolean[placement.length][];
    	for (int i = 0; i < placement.length; i++) {
    		result[i] = isAncestor(i);
    	}
    	
    	return result;
    }
    
    /**
     * Marks only placement nodes and their chain of hosts up to a root; for example placement on
     * node 0 with host[0] = 2 and host[2] = -1 marks 0 and 2.
     */
    protected boolean[] isAncestor (int cluster) {
    	boolean[] result = new boolean[guests.length]; 
    	
    	for (int i = 0; i < placement[cluster].length; i++)	{
    		int node = placement[cluster][i];
    		result[node] = true;
    		while (host[node] >= 0) {
    			node = host[node];
    			result[node] = true;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * maxR is the largest resource count of any node; nodes with fewer resources are skipped per
     * resource inside. The result is then copied from tAllocation into allocation, the committed
     * starting point.
     */
    protected void computeProtoAllocations() {
    	int maxR = 0;
    	for (int i = 0; i < leavesToRootsOrder.length; i++) {
    		maxR = Math.max(maxR, limit[leavesToRootsOrder[i]].length);
    	}
    	computeProtoAllocations(leavesToRootsOrder, maxR);

    	for (int i = 0; i < allocation.length; i++) {
    		for (int j = 0; j < allocation[i].length; j++) {
    			allocation[i][j] = tAllocation[i][j];
    		}
    	}
    }

    protected void computeProtoAllocations(int[] someLeavesToRootsOrder, int maxR) {
    	for (int r = 0; r < maxR; r++) {
			computeProtoAllocationsForResource(someLeavesToRootsOrder, r);
    	}
    }
    
    /**
     * Two passes for one resource. Bottom-up, a leaf gets its total usage and a host gets rsolv
     * plus its overhead. Top-down, each guest is raised to rhomin of its host's allocation less
     * the host's overhead, which needs the host final first; for example host allocation 12,
     * overhead 2 and rhomin 0.3 lift a guest from 2 to 3.
     */
    protected void computeProtoAllocationsForResource(int[] someLeavesToRootsOrder, int r) {
		for (int i = 0; i < someLeavesToRootsOrder.length; i++) {
			int node = someLeavesToRootsOrder[i];
			// discard resources not present in node
			if (limit[node].length <= r) continue;
			// compute updated total usage.
			tTotalUsage[node][r] = tUsage[node][r] + overhead [node][r] + underhead [node][r];
			
			// topological/structural selection
			if ((guests[node] == null) || (guests[node].length == 0)) {
				// leaf node resources are equal to *total* possible usage.
				tAllocation[node][r] = tTotalUsage[node][r];
			} else {
				// first calculate the total usage exactly, as we need that for rsolv().
				for (int j = 0; j < guests[node].length; j++) {
					// Guests' totals are already final here because the order puts guests before
					// hosts.
					tTotalUsage[node][r] += tTotalUsage[guests[node][j]][r];
				}
				
				// get an initial value using the minmum fractions.  no update to actual host's entitlement yet.
				float rsolvVal = rsolv(tAllocation, r, node); 
				tAllocation[node][r] = rsolvVal + overhead[node][r];				
			}
		}

		// Reverse order visits roots first; roots keep their bottom-up value.
		for (int i = someLeavesToRootsOrder.length - 1; i >= 0; i--) {
			int node = someLeavesToRootsOrder[i];
			if (limit[node].length <= r) continue;

			if (host[node] >= 0) {
				tAllocation[node][r] = Math.max(tAllocation[node][r], rhomin[node][r] * (tAllocation[host[node]][r] - overhead[host[node]][r]));
			} 
		}    	
    }

	/**
	 * Function <tt>rsolv</tt> computes the allocation, less the overhead, that a
	 * node needs for a single resource so that its guests' minimum and maximum
	 * fractions and its own threshold are met. It does not update anything.
	 */
	protected float rsolv (
			float[][] aAllocation,
			int resr, 
			int node
			) {
        int[] guestIds = guests[node];

        // 1. compute the B/C values
        float[] bOverC = new float[guests[node].length];
        
        // B/C per guest is its allocation over its minimum fraction, the host size at which that
        // minimum share equals the current allocation.
        for (int i = 0; i < bOverC.length; i++) {
        	bOverC[i] = aAllocation[guestIds[i]][resr] / rhomin[guestIds[i]][resr];            			
        }
        // 1a. compute the A values
        // compute max of minalloc / rhomax and (node usage + total overheads) / rhohat = desired usage/rhohat
        float a = 0.0f;
		// a is the threshold bound: capacity less overhead so that total usage stays within rhohat
		// of it; for example total 8, rhohat 0.8 and overhead 1 give 9. A non-positive rhohat is
		// only accepted with zero total usage, leaving a at 0.
		float rhohat = threshold[node][resr];
		if (rhohat > 0.0f) {
        	a = Math.max(tTotalUsage[node][resr] / rhohat - overhead[node][resr], 0.0f);
        } else if (tTotalUsage[node][resr] > 0.0f){
        	throw new IllegalArgumentException("In " + id() + ", for node=" + node + ", resource-kind=" + resr + ": rho-hat=" + rhohat + ", tTotalUsage=" + tTotalUsage[node][resr]);
        }
		
			// Raise a so no guest's current allocation exceeds its maximum fraction; for example a
			// guest allocation of 3 with rhomax 0.5 needs at least 6.
			for (int j = 0; j < guestIds.length; j++) {
				float val = aAllocation[guestIds[j]][resr] / rhomax[guestIds[j]][resr];            			
				if (a < val) {
					a = val;
				}
			}

		// 2. sort them into non-decreasing order.
		int[] orderint = HeapSort.sortNonDecreasing(bOverC);

		// 3. move guests whose allocation is below their minimum share of
		// x = (d + Sum(B)) / (1 - Sum(C)) from Sum(B) into Sum(C).
		float sumB = 0.0f;
		// sumB starts with every guest's allocation, and d, the node's underhead, must fit as
		// well.
		for (int i = 0; i < guestIds.length; i++) {
			sumB = sumB + aAllocation[guestIds[i]][resr];
		}
		float sumC = 0.0f;
		float d = underhead[node][resr];
		// Guests are taken in non-decreasing B/C; one whose allocation is below c times x would be
		// lifted to its minimum share, so its fixed amount leaves sumB, its fraction joins sumC
		// and x is recomputed. For example d 0, b 1 and 4, c 0.5 and 0.2: x is 5, the first guest
		// needs 2.5, so sumB 4, sumC 0.5 and x 8; the second needs 1.6 and stops the loop, giving
		// 8.
		for (int i = 0; i < orderint.length; i++) {
			float x = (d + sumB) / (1 - sumC);
			int j = guestIds[orderint[i]];
			float c = rhomin[j][resr];
			float b = aAllocation[j][resr];
			if (b < c * x) {
				sumB = sumB - b;
				sumC = sumC + c;
			} else {
				break;
			}
		}
		// 4. return the larger of a and (d + Sum(B)) / (1 - Sum(C)).
		return Math.max(a, (d + sumB) / (1 - sumC));
	}
	
	/**
	 * load[i] holds per-resource loads for the cluster at _clusterIndex[i]. Scratch state for the
	 * listed clusters is reset from the committed arrays, so each call starts from the last
	 * packLast rather than from earlier staged results; clusters are then tried in turn, each
	 * seeing the scratch changes of the ones before, and the loop stops at the first failure.
	 */
	public boolean canPack(float[][] load, int[] _clusterIndex) {
    	for (int i = 0; i < _clusterIndex.length; i++) {
        	for (int n = 0; n < clusterLoadPlacement[_clusterIndex[i]].length; n++) {
				for (int r = 0; r < clusterLoadPlacement[_clusterIndex[i]][n].length; r++) {
					tClusterLoadPlacement[_clusterIndex[i]][n][r] = clusterLoadPlacement[_clusterIndex[i]][n][r];
				}
    		}
    	}

        // Only nodes in each cluster's tree are reset; tTotalUsage is left as is.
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
    	for (int i = 0; i < _clusterIndex.length && canPack; i++) {
        	canPack &= canPack(load[i], _clusterIndex[i]); 
        }
        if (canPack) {
        	// now we need to update tClusterLoadPlacement
        	// into sClusterLoadPlacement because if
        	// we don't, subsequent calls to pack() affect
        	// the state of tClusterLoadPlacement.
        	clusterIndex = new int[_clusterIndex.length];
        	for (int i = 0; i < _clusterIndex.length; i++) {
        		clusterIndex[i] = _clusterIndex[i];
        	}
        	for (int i = 0; i < _clusterIndex.length; i++) {
            	for (int n = 0; n < clusterLoadPlacement[_clusterIndex[i]].length; n++) {
    				for (int r = 0; r < clusterLoadPlacement[_clusterIndex[i]][n].length; r++) {
    					sClusterLoadPlacement[_clusterIndex[i]][n][r] = tClusterLoadPlacement[_clusterIndex[i]][n][r];
    				}
        		}
        	}

        	// allocations
        	for (int i = 0; i < _clusterIndex.length; i++) {
            	int cluster = _clusterIndex[i];

            	for (int j = 0; j < leavesToRootsOrderPerCluster[cluster].length; j++) {
            		int node = leavesToRootsOrderPerCluster[cluster][j];
        			for (int r = 0; r < allocation[node].length; r++) {
        				sAllocation[node][r] = tAllocation[node][r];
        				sUsage[node][r] = tUsage[node][r];
        			}
            	}
            }
        }
        
        return canPack;
	}
	
	/**
	 * Every resource is tried even after one fails, because &= does not short-circuit; pack may
	 * already have changed scratch state for the resources that fit.
	 */
	protected boolean canPack(float[] load, int cluster) {
		boolean canPack = true;
		for (int r = 0; r < load.length; r++) {
			canPack &= canPack(r, cluster, load[r]);
		}
		return canPack;
	}
	
	/**
	 * Fails when the cluster's increment for this resource is below the load; otherwise a positive
	 * increment lets pack spread the load, and a zero load with zero increment passes with no
	 * change.
	 */
	protected boolean canPack(int r, int cluster, float load) {
		// check directly whether it fits
		// computeAvailableIncrement computes the increment of the cluster alone.
		float availableIncrement = computeAvailableIncrement(r, cluster);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("In canPack["
				+ id()
				+ "]"
				+ "("
				+ "r=" + r
				+ ", cluster=" + cluster
				+ ", load=" + load
				+ ")" 
				+ ": tTotalUsage="
				+ Arrays.deepToString(tTotalUsage)
				+ ", tAvailable="
				+ Arrays.deepToString(tAvailable)
				+ ", wAllocation="
				+ Arrays.deepToString(wAllocation)
				+ ", clusterLoadPlacement="
				+ Arrays.deepToString(clusterLoadPlacement)
				+ ", availableIncrement="
				+ availableIncrement
			);
		}
		if (availableIncrement < load)
			return false;
		
		// now the repartition case
		if (availableIncrement > 0) {
			pack(r, cluster, load, availableIncrement);
		}
		return true;
	}
	
	/**
	 * updateMatrices runs in split mode, dividing each host's spare capacity and headroom among
	 * its path guests in proportion, so the per-entry increments below can be summed.
	 */
	protected float computeAvailableIncrement(int r, int cluster) {
		// compute tAvailable 
    	updateMatrices(r, cluster, true);
    	
    	// then just add all tAvailables for that cluster for this using tClusterLoadPlacement
    	float availableIncrement = 0;
    	for (int i = 0; i < placement[cluster].length; i++) {
    		int node = placement[cluster][i];
    		availableIncrement += computeAvailableIncrementOnNode(r, cluster, i, node);
    	}
    	return availableIncrement;
	}
	
	/**
	 * Non-split mode, counting only placement entries on the given node; there each guest may take
	 * a host's whole spare, so values for different nodes do not add up.
	 */
	protected float computeAvailableIncrement(int r, int cluster, int node) {
		// compute tAvailable 
    	updateMatrices(r, cluster, false);
    	
    	// then just add all tAvailables for that cluster for this using tClusterLoadPlacement
    	float availableIncrement = 0;
    	for (int i = 0; i < placement[cluster].length; i++) {
    		if (node == placement[cluster][i])
    			availableIncrement += computeAvailableIncrementOnNode(r, cluster, i, node);
    	}
    	return availableIncrement;
	}

	/**
	 * The smaller of the node's headroom and the thickness left for the cluster on that entry; for
	 * example headroom 5 with thickness 4 and 1 already placed gives 3.
	 */
	protected float computeAvailableIncrementOnNode(int r, int cluster, int i, int node) {
		float actuallyAvailable = tAvailable[node][r];
		float whatClusterCanUse = thickness[cluster][i][r] - tClusterLoadPlacement[cluster][i][r];
		return Math.min(actuallyAvailable, whatClusterCanUse);
	}
	
	/**
	 * Walks the cluster's order from roots to leaves for one resource. A root on the cluster's
	 * path is assumed to grow to its limit, with headroom of threshold times limit less total
	 * usage; other roots keep their scratch allocation. For each host on the path, guests are
	 * first lifted to rhomin of the host's spare, then path guests share what is left up to their
	 * rhomax caps and receive part of the host's headroom.
	 */
	protected void updateMatrices(int r, int cluster, boolean split) {
		// wAllocation (copy from tAllocation, change hosts, then change stuff from hosts to leaves)
		for (int i = leavesToRootsOrderPerCluster[cluster].length - 1; i >= 0; i--) {
			int node = leavesToRootsOrderPerCluster[cluster][i];
			if (host[node] < 0) {
				if (isAncestor[cluster][node]) { // part of task stack
					wAllocation[node][r] = limit[node][r];
					float av = threshold[node][r] * limit[node][r] - tTotalUsage[node][r];
					tAvailable[node][r] = av >= 0.0f ? av : 0.0f;
				} else {
					wAllocation[node][r] = tAllocation[node][r];
				}
				
			}
			
			// skip leaf nodes and nodes outside the cluster's ancestor tree.
			if ((guests[node] == null) || (guests[node].length == 0) || !isAncestor[cluster][node])
				continue;
			
			// Host capacity after its own overhead, never negative, which the guest fractions
			// apply to.
			float hostalav = Math.max(wAllocation[node][r] - overhead[node][r], 0.0f);
			for (int j = 0; j < guests[node].length; j++) {
				int guest = guests[node][j];
				wAllocation[guest][r] = Math.max(tAllocation[guest][r], rhomin[guest][r] * hostalav);
			}
			
			// how much each ancestor guest may still grow within its rhomax cap
			float[] maxAllowableIncrement = new float[guests[node].length];
		    float sumOf = 0.0f;
			for (int j = 0; j < guests[node].length; j++) {
				int guest = guests[node][j];
				if (isAncestor[cluster][guest]) {
					float maxi = rhomax[guest][r] * hostalav - wAllocation[guest][r];
					maxAllowableIncrement[j] = (maxi >= 0.0f ? maxi : 0.0f);
					sumOf += maxAllowableIncrement[j];
				}
			}
			
			// What the host has left after overhead, underhead and every guest's lifted
			// allocation, clamped at zero below.
			float resourceIncrement = wAllocation[node][r] - overhead[node][r] - underhead[node][r];
			for (int j = 0; j < guests[node].length; j++) {
				int guest = guests[node][j];
					resourceIncrement -= wAllocation[guest][r];
			}
			if (resourceIncrement < 0.0f) {
				resourceIncrement = 0.0f;
			}
			
			// Split example: caps 2 and 4 with spare 3 give increments 1 and 2; spare 9 is limited
			// to the caps' sum 6 and gives 2 and 4.
			float actualIncrement = Math.min(sumOf, resourceIncrement);
		    float[] guestIncrement = new float[guests[node].length];
		    float guestIncrementSum = 0;
			for (int j = 0; j < guests[node].length; j++) {
				int guest = guests[node][j];

				if (isAncestor[cluster][guest]) {
					if (sumOf > 0.0f) {
						if (split) {
							wAllocation[guest][r] += actualIncrement * maxAllowableIncrement[j] / sumOf;
						} else {
							// Each guest may independently take up to the whole spare, within its
							// cap.
							wAllocation[guest][r] += Math.min(maxAllowableIncrement[j], resourceIncrement);
                            
						}
					}
					
					// A guest's headroom is threshold times its new allocation less its total
					// usage, clamped at zero.
					float diff = threshold[guest][r] * wAllocation[guest][r] - tTotalUsage[guest][r];
					guestIncrement[j] = (diff >= 0.0f ? diff : 0.0f);
					guestIncrementSum += guestIncrement[j];
				}
			}
			
			// A host passes down no more than its own headroom; for example host headroom 3 with
			// guest headrooms 2 and 4 gives 1 and 2 in split mode, or 2 and 3 otherwise.
			float hostav = Math.min(tAvailable[node][r], guestIncrementSum);
			for (int j = 0; j < guests[node].length; j++) {
				int guest = guests[node][j];
				if (isAncestor[cluster][guest]) {
					if (split) {
						if (guestIncrementSum > 0.0f)
							tAvailable[guest][r] = hostav * guestIncrement[j] / guestIncrementSum;
						else
							tAvailable[guest][r] = 0.0f;
					} else 
						tAvailable[guest][r] = Math.min(tAvailable[node][r], guestIncrement[j]);
				}
			}					
		}
	}
	
	/**
	 * Each placement entry takes a share of the load in proportion to its own increment; for
	 * example increments 3 and 1, total 4, with load 2 give 1.5 and 0.5. Usage and placed load
	 * both grow by that share, then proto allocations of the cluster's tree are recomputed for
	 * this resource so later resources and clusters see them. The caller ensures
	 * availableIncrement is positive.
	 */
	protected void pack(int r, int cluster, float load, float availableIncrement) {
		// spread the load over the cluster's nodes in proportion to what each can take,
		// then recompute allocations from bottom
		for (int i = 0; i < placement[cluster].length; i++) {
			int node = placement[cluster][i];
			float delta = computeAvailableIncrementOnNode(r, cluster, i, node) * load / availableIncrement;
			tUsage[node][r] = tUsage[node][r] + delta;
			tClusterLoadPlacement[cluster][i][r] += delta;
		}
    	computeProtoAllocationsForResource(leavesToRootsOrderPerCluster[cluster], r);
	}
	
	/**
	 * Applies a signed increment to every placement entry of the cluster whose node is cntr,
	 * clamping usage and placed load at zero, then recomputes proto allocations of the cluster's
	 * tree; no headroom or thickness check is made.
	 */
	public void pack(int r, int cluster, float loadIncrement, int cntr) {
		for (int i = 0; i < placement[cluster].length; i++) {
				int node = placement[cluster][i];
				if (node == cntr){
				float delta = loadIncrement;
				tUsage[node][r] = Math.max(0.0f, tUsage[node][r] + delta);
				tClusterLoadPlacement[cluster][i][r] += delta;
				if (tClusterLoadPlacement[cluster][i][r] < 0.0f)
					tClusterLoadPlacement[cluster][i][r] = 0.0f;
				}
			}
			computeProtoAllocationsForResource(leavesToRootsOrderPerCluster[cluster], r);
	}

	/**
	 * After packLast the first call redoes the top-down minimum-fraction pass on the committed
	 * allocation; later calls return the same array until the next packLast. The array itself is
	 * returned, so caller changes reach the packer.
	 */
	public float[][] getAllocation() {
		if (!protoAllocationsDone) {
		    recalculateProtoAllocationsFromBottom(allocation);
		    protoAllocationsDone = true;
		}
		return allocation;
	}
	
	/**
	 * Committed usage, which changes only in packLast.
	 */
	public float[][] getExpectedUsage() {
		return usage;
	}
	
	/**
	 * Commits the staged arrays for the clusters of the last successful canPack and marks
	 * allocations for the lazy top-down pass.
	 */
	public void packLast() {
		protoAllocationsDone = false;
		
		for (int i = 0; i < clusterIndex.length; i++) {
			packLast(clusterIndex[i]);
		}
	}
	
	/**
	 * Only nodes in this cluster's order and this cluster's placed load are committed; other
	 * staged entries stay uncommitted.
	 */
	protected void packLast(int cluster) {
    	for (int i = 0; i < leavesToRootsOrderPerCluster[cluster].length; i++) {
    		int node = leavesToRootsOrderPerCluster[cluster][i];
    		packLast(cluster, node);
    	}
    	
    	for (int i = 0; i < clusterLoadPlacement[cluster].length; i++) {
    		for (int r = 0; r < clusterLoadPlacement[cluster][i].length; r++) {
    			clusterLoadPlacement[cluster][i][r] = sClusterLoadPlacement[cluster][i][r];
    		}
    	}
	}
	
	protected void packLast(int cluster, int node) {
			for (int r = 0; r < allocation[node].length; r++) {
				allocation[node][r] = sAllocation[node][r];
				usage[node][r] = sUsage[node][r];
			}
	}
	
	/**
	 * Walks roots first for each resource: a root takes newAllocation's value and each guest is
	 * raised to rhomin of its host's allocation less the host's overhead. getAllocation passes
	 * allocation itself, so roots keep their values.
	 */
	protected void recalculateProtoAllocationsFromBottom(float[][] newAllocation) {
		int maxR = 0;
		for (int i = 0; i < leavesToRootsOrder.length; i++) {
			maxR = Math.max(maxR, limit[leavesToRootsOrder[i]].length);
		}
		for (int r = 0; r < maxR; r++) {
	        for (int i = leavesToRootsOrder.length - 1; i >= 0; i--) {
	            int node = leavesToRootsOrder[i];
	            if (limit[node].length > r) {
		            // update allocation of capped node(s)
		            if (host[node] >= 0) {
		            	allocation[node][r] = Math.max(allocation[node][r], rhomin[node][r] * (allocation[host[node]][r] - overhead[host[node]][r]));
		            } else {
				        allocation[node][r] = newAllocation[node][r];
		            }
	            }
	        }
		}
    }
	
	public float[][][] getClusterLoadPlacement() {
		return clusterLoadPlacement;
	}
	
	/**
	 * Platform line separator that ends each field line in toStringHelper.
	 */
	protected static final String VP_NL = System.getProperty("line.separator");


    /**
     * One line per input, committed and derived field; scratch and staged arrays are not printed,
     * and threshold comes last with no trailing separator.
     */
    protected StringBuilder toStringHelper ()
    {
        StringBuilder retVal = new StringBuilder();
        retVal.append("guests="    ).append( Arrays.deepToString(guests)  ).append(VP_NL);
        retVal.append("host="      ).append( Arrays.toString    (host)    ).append(VP_NL);                                  
        retVal.append("limit="     ).append( Arrays.deepToString(limit)   ).append(VP_NL);
        retVal.append("rhomin="    ).append( Arrays.deepToString(rhomin)  ).append(VP_NL);
        retVal.append("rhomax="    ).append( Arrays.deepToString(rhomax)  ).append(VP_NL);
        retVal.append("overhead="  ).append( Arrays.deepToString(overhead)).append(VP_NL);
        retVal.append("underhead=" ).append( Arrays.deepToString(underhead)).append(VP_NL);
        retVal.append("placement=" ).append( Arrays.deepToString(placement)).append(VP_NL);
        retVal.append("thickness=" ).append( Arrays.deepToString(thickness)).append(VP_NL);
        retVal.append("allocation=").append( Arrays.deepToString(allocation)).append(VP_NL);
        retVal.append("usage=").append( Arrays.deepToString(usage)).append(VP_NL);
        retVal.append("clusterLoadPlacement=").append( Arrays.deepToString(clusterLoadPlacement)).append(VP_NL);        
        retVal.append("leavesToRootsOrder=").append( Arrays.toString(leavesToRootsOrder)).append(VP_NL);
        retVal.append("leavesToRootsOrderPerCluster=").append( Arrays.deepToString(leavesToRootsOrderPerCluster)).append(VP_NL);
        retVal.append("isAncestor=").append( Arrays.deepToString(isAncestor)).append(VP_NL);
        retVal.append("clusterIndex=").append( Arrays.toString(clusterIndex)).append(VP_NL);
        retVal.append("threshold=").append( Arrays.deepToString(threshold));
        return retVal;
    }
    
    @Override
	public String toString() {
		return toStringHelper().toString();
	}
    
    /**
     * Adds name to diffs only when the arrays differ and diffs is non-null; a null collection just
     * yields the boolean.
     */
    boolean localArraysDeepEquals(Object[] a, Object[] b, String name, Collection<String> diffs) {
    	boolean retVal = Arrays.deepEquals(a, b);
    	if (!retVal && diffs != null) {
    		diffs.add(name);
    	}
    	return retVal;
    }

    /**
     * int[] counterpart of localArraysDeepEquals, using Arrays.equals.
     */
    boolean localArraysEquals(int[] a, int[] b, String name, Collection<String> diffs) {
    	boolean retVal = Arrays.equals(a, b);
    	if (!retVal && diffs != null) {
    		diffs.add(name);
    	}
    	return retVal;
    }
    
    /**
     * Compares inputs, committed results and derived orders; scratch and staged arrays,
     * clusterIndex and protoAllocationsDone are not compared, and each differing field name is
     * added to diffs when it is non-null.
     */
    public boolean deepPackerEquals(VirtualizationPackerFractional that, Collection<String> diffs) {
        boolean retVal = true;
        
        // &= does not short-circuit, so every comparison runs and all diffs are collected.
        retVal &= localArraysDeepEquals(guests, that.guests, "guests", diffs);
        retVal &= localArraysEquals(host, that.host, "host", diffs);
        retVal &= localArraysDeepEquals(limit, that.limit, "limit", diffs);
        retVal &= localArraysDeepEquals(rhomin, that.rhomin, "rhomin", diffs);
        retVal &= localArraysDeepEquals(rhomax, that.rhomax, "rhomax", diffs);
        retVal &= localArraysDeepEquals(overhead, that.overhead, "overhead", diffs);
        retVal &= localArraysDeepEquals(underhead, that.underhead, "underhead", diffs);
        retVal &= localArraysDeepEquals(placement, that.placement, "placement", diffs);
        retVal &= localArraysDeepEquals(thickness, that.thickness, "thickness", diffs);
        retVal &= localArraysDeepEquals(allocation, that.allocation, "allocation", diffs);
        retVal &= localArraysDeepEquals(usage, that.usage, "usage", diffs);
        retVal &= localArraysDeepEquals(clusterLoadPlacement, that.clusterLoadPlacement, "clusterLoadPlacement", diffs);
        retVal &= localArraysEquals(leavesToRootsOrder, that.leavesToRootsOrder, "leavesToRootsOrder", diffs);
        retVal &= localArraysDeepEquals(leavesToRootsOrderPerCluster, that.leavesToRootsOrderPerCluster, "leavesToRootsOrderPerCluster", diffs);
        retVal &= localArraysDeepEquals(isAncestor, that.isAncestor, "isAncestor", diffs);
        retVal &= localArraysDeepEquals(threshold, that.threshold, "threshold", diffs);
        
        return retVal;
    }
}
