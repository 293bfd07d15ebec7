/*
 * Builds a layered flow network that spreads each workload's demand over its applications, then
 * over the nodes each application is placed on, and solves it with the inherited preflow-push
 * max-flow. Flow runs from super source 0 to a single source, then one vertex per workload, then
 * each workload's application vertices plus one extra vertex, then node vertices, and finally the
 * sink. The constructor lays out the indices and adds every edge. solve then reads the
 * application-to-node flows back into a [workload][application][node] array.
 */
package com.ibm.apc.algorithms.internal.networkflow;

public class FlowSolveForPlacementMultiWorkload extends IntMaxFlowNetwork{
	final int[][][]	placement;
	final float[][] minAllocationForAppl;
	final float[] minAllocation;
	final float[][] maxAllocationForAppl;
	final float[] maxAllocation;
	final float[]  loadDependentCapacity;
	final float[][][] thickness;

	final int sourceIndex;
	final int workloadIndex;
	final int[] appIndex;
	final int nodeIndex;
	final int sinkIndex;
	
	public FlowSolveForPlacementMultiWorkload(int[][][] placement, float[][] minAllocationForAppl, float[] minAllocation,
			float[][] maxAllocationForAppl, float[] maxAllocation, float[] loadDependentCapacity, float[][][] thickness){
		// The base arrays must be sized before any edge is added, so the vertex count is derived
		// statically from array lengths alone; e.g. two workloads with 3 and 1 applications and 2
		// nodes give 1+2+(4+2)+2+1+1 = 13 vertices.
		super(computeNodeNumber(placement, maxAllocationForAppl, loadDependentCapacity, thickness));
		//indices : 
		// 0 - super source
		// 1 - source
		// 2 ... appl.length + 1 - workloads
		// then appl[i].length + 1 per workload - applications and one extra node
		// then loadDependentCapacity.length - nodes
		// + 1 sink
		int currentIndex = 1;
		sourceIndex = currentIndex;
		currentIndex++;
		workloadIndex = currentIndex;
		currentIndex += maxAllocationForAppl.length;
		appIndex = new int[maxAllocationForAppl.length];
		for (int i = 0; i < maxAllocationForAppl.length; i++){
			appIndex[i] = currentIndex;
			// Each workload reserves one slot past its applications for its extra vertex, so 3
			// applications starting at index 4 put the extra vertex at 7 and the next workload at
			// 8.
			currentIndex += maxAllocationForAppl[i].length + 1;
		}
		nodeIndex = currentIndex;
		currentIndex += loadDependentCapacity.length;
		// The sink lands on count minus one, the index the base class already chose as sinkId, so
		// this layout and computeNodeNumber must stay in step.
		sinkIndex = currentIndex;
		currentIndex++;

		addEdge(0, sourceIndex, Long.MAX_VALUE, 0, 0);
		for (int i = 0; i < maxAllocationForAppl.length; i++){
			//workloads
			long minAllocForGroup = (long) Math.floor(minAllocation[i]);
			// Upper bounds are rounded up and lower bounds down, so the integer edge never narrows
			// the float range; e.g. min 2.7 and max 5.2 become the range [2, 6].
			addEdge(sourceIndex, workloadIndex + i, (long) Math.ceil(maxAllocation[i]), 0, minAllocForGroup);
			long maxAlloc = 0;
			for (int j = 0; j< maxAllocationForAppl[i].length; j++){
				addEdge(workloadIndex + i, appIndex[i] + j, (long) Math.ceil(maxAllocationForAppl[i][j]), 0, (long)Math.floor(minAllocationForAppl[i][j]));
				maxAlloc += (long) Math.ceil(maxAllocationForAppl[i][j]);
			}

			for (int j = 0; j< maxAllocationForAppl[i].length; j++){
				for (int n = 0; n < loadDependentCapacity.length; n++){
					// Application-to-node edges exist only where the placement count is positive.
					// Capacity is the smaller of thickness times placement count and the node's
					// capacity, rounded up.
					if (placement[i][j][n] > 0){

						addEdge(appIndex[i] + j, nodeIndex + n, (long) Math.ceil(Math.min( thickness[i][j][n] * placement[i][j][n] , loadDependentCapacity[n])), 0, 0);
					}
				}
			}
			// The extra vertex opens a second path from the workload to each of its applications.
			// Both its inbound edge and each outbound edge are capped at the workload's
			// rounded-down minimum.
			long capacityOfExtraEdge = minAllocForGroup;
			addEdge(workloadIndex + i, appIndex[i] + maxAllocationForAppl[i].length, capacityOfExtraEdge, 0, 0);
			for (int j = 0; j< maxAllocationForAppl[i].length; j++){	
				addEdge(appIndex[i] + maxAllocationForAppl[i].length, appIndex[i] + j, capacityOfExtraEdge, 0, 0);
			}
		}
		for (int i = 0; i < loadDependentCapacity.length; i++){
			// Node-to-sink edges cap the total load on each node at its rounded-up capacity.
			addEdge(nodeIndex + i, sinkIndex, (long) Math.ceil(loadDependentCapacity[i]), 0 , 0);
		}
		
		this.placement = placement;
		this.loadDependentCapacity = loadDependentCapacity;
		this.minAllocationForAppl = minAllocationForAppl;
		this.minAllocation = minAllocation;
		this.maxAllocationForAppl = maxAllocationForAppl;
		this.maxAllocation = maxAllocation;
		this.thickness = thickness;
	}

	
	public FlowSolveForPlacementMultiWorkload(int[][][] placement,
			float[][] maxAllocationForAppl, float[] maxAllocation,
			float[] loadDependentCapacity, float[][][] thickness) {
		// With no explicit minimums every lower bound is zero, which also leaves the extra
		// vertices with zero-capacity edges.
		this(placement, getMinAllocationMatrix(maxAllocationForAppl), getMinAllocationArray(maxAllocation), maxAllocationForAppl,
				maxAllocation, loadDependentCapacity, thickness);
	}


	private static float[] getMinAllocationArray(float[] maxAllocation) {
		return new float[maxAllocation.length];
	}


	private static float[][] getMinAllocationMatrix(
			float[][] maxAllocation) {
		float[][] minAllocation = new float[maxAllocation.length][];
		for (int i = 0; i < maxAllocation.length; i++){
			minAllocation[i] = new float[maxAllocation[i].length];
			}	
		return minAllocation;
	}

	private static int computeNodeNumber(int[][][] placement, float[][] minDemand, float[] loadDependentCapacity, float[][][] thickness) {
		int currentIndex = 0;
		//source
		currentIndex++;
		//workloads
		currentIndex += minDemand.length;
		//applications
		for (int i = 0; i < minDemand.length; i++){
			currentIndex += minDemand[i].length + 1;
		}
		currentIndex += loadDependentCapacity.length;
		//sink
		currentIndex++;
		// The added one is the super source at index 0, which the counts above skip because they
		// start at the source.
		return currentIndex + 1;
	}


	public float[][][] solve(){
		preflow_push();
		float[][][] loadDistribution = new float[maxAllocationForAppl.length][][];
		for (int i = 0; i < loadDistribution.length; i++){
			loadDistribution[i] = new float[maxAllocationForAppl[i].length][loadDependentCapacity.length];
			for (int j = 0; j < loadDistribution[i].length; j++){
				for (int n = 0; n < loadDistribution[i][j].length; n++){
					if (placement[i][j][n] > 0){
						// Flow is read as the reverse residual plus the edge's lower bound. Pairs
						// without a placement have no edge and are reported as 0.
						loadDistribution[i][j][n] = getFlow( appIndex[i] + j, nodeIndex + n);
					}else{
						loadDistribution[i][j][n] = 0;
					}
				}
			}
		}

		return loadDistribution;
	}
}
