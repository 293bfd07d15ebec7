package com.ibm.apc.algorithms;

/**
 * Input appropriate for optimizing a cluster with load dependent allocations.
 * This class extends the standard online packing input.
 */
public class LoadDistributionInput extends PackerInput {
    /**
     * The minimum allocation for each node in each group for each applications.
     * This is the data which must be updated to produce a load dependent
     * allocation.
     */ 
    public float[][][] minAllocForAppl;
    
    /**
     * The maximum allocation for each node in each group for each applications.
     */ 
    public float[][] maxAllocForAppl;

    /**
     * The average demand for every application on each node.  This is similar
     * to the demand field, except that hierarchical nodes have this value
     * inherited from their parents.
     */ 
    public float[][] avgAllocForGroup;
    
    /**
     * The optimization targets to meet.
     */
    public float[] targetUtilities;

    /**
     * The application instance to node mapping.  [applId][i][j] is the number
     * of copies of the application on node j (a leaf) we can put using j's
     * parent container i (with i=0 being the immediate container)
     * Note that only the hierarchical ancestry of the leaf is kept (not all
     * the parents in the tree).
     */
    public int[][][] placement;
    
    /**
     * Each instance (spanning numNodes and parents) can serve a certain amount
     * of load (dimension 0), or 0 if it is not placed on a machine which can
     * host it.
     */
    public float[][][][] thickness;
    
    /**
     * Each instance (spanning numNodes and parents) needs a certain amount of
     * hardware resources on its container (dimension 1), or 0 if it doesn't
     * need any.
     */
    public float[][][][] minAlloc;
    
    /**
     * Load-dependent capacity.
     * FOR LOAD-DEPENDENT ALLOCATION ONLY.
     * This array holds the capacity of the root nodes
     * when working in load-dependent allocation mode (using top-of-the-tree
     * nodes as a mean of load balancing the load uniformly inside the cell)
     */
    public float[] loadDependentCapacity;
    
    /**
     * Similar to placement, but referring to the old placement
     * corresponding to the old tree, i.e., the tree of top-of-the-tree nodes.
     * FOR LOAD-DEPENDENT ALLOCATION ONLY.
     */
    public int[][][] oldPlacement;
    
    /**
     * Similar to thickness, but referring to the old thickness
     * corresponding to the old tree, i.e., the tree of top-of-the-tree nodes.
     * FOR LOAD-DEPENDENT ALLOCATION ONLY. 
     */
    public float[][][] oldThickness;
    
    /**
     * Cell roots, i.e. top of the tree nodes.
     * FOR LOAD-DEPENDENT ALLOCATION ONLY.
     */
    public int[] rootIndices;
    
    /**
     * numRootIndices = rootIndices.length
     * FOR LOAD-DEPENDENT ALLOCATION ONLY.
     */
    public int noRoots;

    /**
     * Whether flow-based load distribution is used.
     */
    public boolean useFlow = false;
    
    /**
     * GET old data (tree of top-of-the-tree nodes).
     * FOR LOAD-DEPENDENT ALLOCATION ONLY.
     */
    public void getOldData() {
        //  init capacity
        loadDependentCapacity = new float [noRoots];
        // The loop runs over rootIndices.length, but the array has noRoots slots, so the two must
        // be equal. Only column 0 of limit is used.
        for (int i = 0; i < rootIndices.length; i++) {
            loadDependentCapacity[i] = limit[rootIndices[i]][0];
        }

        //  create a placement tree on top of the tree of top of the tree nodes
        oldPlacement = new int [placement.length][][];
        oldThickness = new float [placement.length][][];
        for (int r = 0; r < oldPlacement.length; r++) {
        	// The last index of oldPlacement and oldThickness is a position in rootIndices, not a
        	// node index.
        	oldPlacement[r] = new int [placement[r].length][noRoots];
        	oldThickness[r] = new float [placement[r].length][noRoots];
        	for (int l = 0; l < oldPlacement[r].length; l++) {
        		for (int k = 0; k < oldPlacement[r][l].length; k++) {
        			oldPlacement[r][l][k] = 0;
        			oldThickness[r][l][k] = 0f;
        		}
        		// Each value of placement[r][l] is used as a node index into host.
        		for (int t = 0; t < placement[r][l].length; t++) {
        			// identifies root of OTT-tree
        			int rootIndex = placement[r][l][t];
        			// Climbs host links until a negative entry marks a root; a chain that never
        			// reaches a negative entry does not end.
        			while (host[rootIndex] >= 0) {
        				//  move up while not root
        				rootIndex = host[rootIndex];
        			}
        			// increment count
        			for (int i = 0; i < rootIndices.length; i++) {
        				// There is no break, so a root listed twice in rootIndices is counted in
        				// every matching slot. Each entry adds one copy, and its dimension 0
        				// thickness is summed.
        				if (rootIndices[i] == rootIndex) {
        					oldPlacement[r][l][i]++;
        					oldThickness[r][l][i] += thickness[r][l][t][0];
        				}
        			}
        		}
        	}
        }
    }
    
    public float[][][] getOldResult(float[][][][] result) {
        //  allocate vector
        float[][][] oldResult = new float [result.length][][];
        for (int i = 0; i < oldResult.length; i++) {
            oldResult[i] = new float [result[i].length][noRoots];
            for (int l = 0; l < oldResult[i].length; l++) {
                //  apply roots
                for (int t = 0; t < result[i][l].length; t++) {
                    // Same root walk as getOldData; result[i][l] must be no longer than
                    // placement[i][l].
                    int rootIndex = placement[i][l][t];
                    while (host[rootIndex] >= 0) {
                        rootIndex = host [rootIndex];   //  move up while not root
                    }
                    for (int j = 0; j < rootIndices.length; j++) {
                        if (rootIndices[j] == rootIndex) {
                            // This assigns rather than sums: when several entries share a root,
                            // the last one wins (3 then 5 gives 5). Roots missing from rootIndices
                            // leave 0.
                            oldResult[i][l][j] = result[i][l][t][0];
                            break;
                        }
                    }
                }
            }
        }
        return oldResult;
    }

    /**
     * Reverses getOldResult: result[i][l] is indexed by position in rootIndices.
     */
    public float[][][][] getNewResult(float[][][] result) {
        //  allocate vector
        float[][][][] newResult = new float [result.length][][][];
        for (int i = 0; i < result.length; i++) {
            //  applications
            newResult[i] = new float [result[i].length][][];
            for (int l = 0; l < result[i].length; l++) {
                //  per location
                newResult[i][l] = new float [placement[i][l].length][1];
                for (int t = 0; t < placement[i][l].length; t++) {
                    //  per node in group
                    int rootIndex = placement[i][l][t];
                    while (host[rootIndex] >= 0) {
                        rootIndex = host [rootIndex];   //  move up while not root
                    }
                    for (int j = 0; j < rootIndices.length; j++) {
                        if (rootIndices[j] == rootIndex) {
                            // Every entry under the same root receives the root's whole value; it
                            // is not split. Example: a root value of 8 with two entries gives 8 to
                            // each.
                            newResult[i][l][t][0] = result[i][l][j];
                            break;
                        }
                    }
                }
            }
        }
        return newResult;
    }
}
