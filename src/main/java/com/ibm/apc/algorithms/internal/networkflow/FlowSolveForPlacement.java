package com.ibm.apc.algorithms.internal.networkflow;

/**
 * Class used to find an optimal flow for the resolution
 * of placement problems.
 * 
 */
public class FlowSolveForPlacement extends IntBipartiteMaxFlowNetwork {
	
	final float[] loadDependentDemand;
	final float[] loadDependentCapacity;
	final int[][] placement;
	final float[][] thickness;
	final float[] minAllocation;
	
	
	/**
	 * Constructor
	 * 
	 * @param _placement placement[i][j] is the number of instances of cluster j
	 * hosting WSDO i
	 * @param _loadDependentDemand the load-dependent demand for each WSDO
	 * @param _loadDependentCapacity the load-dependent capacity for each cluster
	 * @param _thickness thickness[i][j] is the thickness of WSDO i residing on
	 * cluster j
	 */
	public FlowSolveForPlacement(final int[][] _placement,
			final float[] _loadDependentDemand,
			final float[] _loadDependentCapacity,
			final float[][] _thickness) {
		// Node 0 is the source. WSDO i is node i+1 and cluster j is node n+1+j, where n is the
		// number of WSDOs. The sink is n+m+1. Example: 2 WSDOs and 3 clusters give 7 nodes, with
		// cluster 0 at node 3 and the sink at 6. placement must have n rows of m columns, with n
		// at least 1.
		super(_placement.length + _placement[0].length + 2);
		for(int i=0;i<_placement.length;i++) {
			// Capacities are rounded up to whole units. The last argument is 0 because this
			// constructor has no minimum allocation.
			addEdge(0,i + 1,(long) Math.ceil(_loadDependentDemand[i]),0,0);
		}
		for(int j=0;j<_loadDependentCapacity.length;j++) {
			addEdge(j + 1 + _loadDependentDemand.length,_loadDependentDemand.length +_loadDependentCapacity.length + 1,(long) Math.ceil(_loadDependentCapacity[j]),0,0);
		}
		for(int i=0;i<_loadDependentDemand.length;i++) {
			for(int j=0;j<_loadDependentCapacity.length;j++) {
				if(_placement[i][j] > 0) {
					// An edge exists only where cluster j hosts WSDO i. Example: cluster capacity
					// 10 with 3 instances of thickness 2.5 gives ceil(min(10, 7.5)) = 8.
					addEdge(i + 1,j + 1 + _loadDependentDemand.length,(long) Math.ceil(Math.min(_loadDependentCapacity[j],_placement[i][j]*_thickness[i][j])),0,0);
				}
			}
		}
		placement = _placement;
		loadDependentCapacity = _loadDependentCapacity;
		loadDependentDemand = _loadDependentDemand;
		thickness = _thickness;
		minAllocation = new float[_loadDependentDemand.length];
		for(int i=0;i<minAllocation.length;i++) minAllocation[i]=0f;
	}
	
	/**
	 * Constructor
	 * 
	 * @param _placement placement[i][j] is the number of instances of cluster j
	 * hosting WSDO i
	 * @param _loadDependentDemand the load-dependent demand for each WSDO
	 * @param _loadDependentCapacity the load-dependent capacity for each cluster
	 * @param _minLoadDependentAllocation the minimum allocation required for each WSDO
	 * @param _thickness thickness[i][j] is the thickness of WSDO i residing on
	 * cluster j
	 */
	public FlowSolveForPlacement(final int[][] _placement,
			final float[] _loadDependentDemand,
			final float[] _loadDependentCapacity,
			final float[] _minLoadDependentAllocation,
			final float[][] _thickness) {
		super(_placement.length + _placement[0].length + 2);
		for(int i=0;i<_placement.length;i++) {
			// The minimum allocation is also rounded up before being passed with the edge.
			addEdge(0,i + 1,(long) Math.ceil(_loadDependentDemand[i]),0,
					(long)Math.ceil(_minLoadDependentAllocation[i]));
		}
		for(int j=0;j<_loadDependentCapacity.length;j++) {
			addEdge(j + 1 + _loadDependentDemand.length,_loadDependentDemand.length +_loadDependentCapacity.length + 1,(long) Math.ceil(_loadDependentCapacity[j]),0,0);
		}
		for(int i=0;i<_loadDependentDemand.length;i++) {
			for(int j=0;j<_loadDependentCapacity.length;j++) {
				if(_placement[i][j] > 0) {
					addEdge(i + 1,j + 1 + _loadDependentDemand.length,(long) Math.ceil(Math.min(_loadDependentCapacity[j],_placement[i][j]*_thickness[i][j])),0,0);
				}
			}
		}
		placement = _placement;
		loadDependentCapacity = _loadDependentCapacity;
		loadDependentDemand = _loadDependentDemand;
		thickness = _thickness;
		minAllocation = _minLoadDependentAllocation;
	}
	
	/**
	 * Computes and returns the optimal flow for this network
	 * @return the optimal flow for this network (see constructor)
	 */
	public float[][] solve() {
		super.preflow_push();
		final float[][] loadDistribution = new float[loadDependentDemand.length][loadDependentCapacity.length];
		for(int i=0;i<loadDistribution.length;i++) {
			for(int j=0;j<loadDistribution[i].length;j++) {
				if(placement[i][j] > 0) {
					// Reads the WSDO-to-cluster edge; pairs without placement report 0.
					loadDistribution[i][j] = getFlow(i+1,j+1+loadDistribution.length);
				} else {
					loadDistribution[i][j] = 0;
				}
			}
		}
		return loadDistribution;
	}

}
