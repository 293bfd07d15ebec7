/*
 * Rebalances load-dependent load across nodes by moving residual instances of dynamic clusters
 * between nodes. Construction validates the input arrays, keeps them by reference, and derives
 * completePlacement (current plus residual instances per cluster and node) and each node's
 * load-independent usage; the eight-argument constructor first derives maxInstances.
 * rearrangePlacement asks MinCostFlowProblems.solveBalance for a per-cluster, per-node load
 * distribution and sums it into per-node usage. rearrangePlacement1 then greedily moves single
 * residual instances from nodes above the utilization goal to nodes below it. Each move goes
 * through moveInstance, which keeps the placements, loadDistribution and both usage arrays in
 * step; callers read results from completePlacement and loadDistribution.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.internal.networkflow.MinCostFlowProblems;
import com.ibm.apc.algorithms.internal.networkflow.NetworkFlowException;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class LoadBalancingAlgorithm {
	private static final boolean debug = false;
	
	/**
	 * Per-node arrays are indexed by node and per-cluster arrays by cluster; every matrix here is
	 * indexed [cluster][node].
	 */
	float[] loadIndependentCapacity;
	float[] loadDependentCapacity;
	float[] loadIndependentDemand;
	float[] loadDependentDemand;
	boolean[][] allocationRestrictions;
	float[][] thicknessLimits;
	/**
	 * Held by reference, so moveInstance changes the caller's array in place.
	 */
	int[][] residualPlacement;
	public int[][] completePlacement;
	/**
	 * Null until rearrangePlacement gets a solution; afterwards the load each cluster carries on
	 * each node.
	 */
	public float[][] loadDistribution;
	/**
	 * Set by rearrangePlacement as column sums of loadDistribution, then kept current by
	 * moveInstance.
	 */
	float[] loadDependentCapacityUsage;
	float[] loadIndependentCapacityUsage;
	/**
	 * Upper bound on completePlacement per cluster and node; getBestDCNodePair skips destinations
	 * already at it.
	 */
	int[][] maxInstances;

	/**
	 * Orders node indexes by how far usage/capacity lies from the goal, nearest first, so last()
	 * is the furthest node. It holds references to the algorithm's own arrays, not copies, so each
	 * comparison reads the usage as it is at that moment.
	 */
	private static class UtilizationComparator implements Comparator<Integer>, Serializable {
		private static final long serialVersionUID = -4290602035155875352L;
		float[] myLoadDependentCapacity;
		float[] myLoadDependentCapacityUsage;
		float utilizationGoal;
		
		public UtilizationComparator( float[] loadDependentCapacity,
				                      float[] loadDependentCapacityUsage,
				                      float utilizationGoal ) 
		{
			myLoadDependentCapacity = loadDependentCapacity;
			myLoadDependentCapacityUsage = loadDependentCapacityUsage;
			this.utilizationGoal = utilizationGoal;
		}

		public int compare( Integer node1, Integer node2 ) {
		    // Example with goal 0.5: node1 at 6/10 is 0.1 away and node2 at 9/10 is 0.4 away, so
		    // node1 sorts first (-1).
		    if( Math.abs( myLoadDependentCapacityUsage[ node1 ] / myLoadDependentCapacity[ node1 ] - utilizationGoal ) <
		    	Math.abs( myLoadDependentCapacityUsage[ node2 ] / myLoadDependentCapacity[ node2 ] - utilizationGoal) )
		    {
		    	return -1;
		    }
		    else if( Math.abs( myLoadDependentCapacityUsage[ node1 ] / myLoadDependentCapacity[ node1 ] - utilizationGoal ) ==
				     Math.abs( myLoadDependentCapacityUsage[ node2 ] / myLoadDependentCapacity[ node2 ] - utilizationGoal ) )
		    {
		    	// Equal distance from the goal: order by node so distinct nodes stay distinct in sets.
		    	return node1.compareTo( node2 );
		    }
		    return 1;
		}
	}
	
	public LoadBalancingAlgorithm( float[] loadIndependentCapacity,
		float[] loadDependentCapacity,
		float[] loadIndependentDemand,
		float[] loadDependentDemand,
		boolean[][] allocationRestrictions,
		float[][] thicknessLimits,
		int[][] currentPlacement,
		int[][] residualPlacement,
		int[][] maxInstances
	)
	{
		init( loadIndependentCapacity,
			loadDependentCapacity,
			loadIndependentDemand,
			loadDependentDemand,
			allocationRestrictions,
			thicknessLimits,
			currentPlacement,
			residualPlacement,
			maxInstances
		);
	}

	public LoadBalancingAlgorithm( float[] loadIndependentCapacity,
		float[] loadDependentCapacity,
		float[] loadIndependentDemand,
		float[] loadDependentDemand,
		boolean[][] allocationRestrictions,
		float[][] thicknessLimits,
		int[][] currentPlacement,
		int[][] residualPlacement )
	{
			// Computed before testInputs runs; the matrix is sized from thicknessLimits and the
			// length of its row 0.
			int[][] myMaxInstances = new int[ thicknessLimits.length ][ thicknessLimits[ 0 ].length ];
			for( int i = 0; i < thicknessLimits.length; i++ ) {
				for( int j = 0; j < thicknessLimits[ i ].length; j++ ) {
					// !(x > 0) also catches NaN, so a non-positive or NaN thickness, or a
					// disallowed pair, allows no instance.
					if( !( thicknessLimits[ i ][ j ] > 0.0f ) || allocationRestrictions[ i ][ j ] == false ) {
						myMaxInstances[ i ][ j ] = 0;
					} else {
						float sum = 0.0f;
						// Counts while the running sum stays within capacity: capacity 10,
						// thickness 4 gives sums 0, 4, 8 counted and 12 stopping, so 3 instances.
						while( sum <= loadDependentCapacity[ j ] ) {
							myMaxInstances[ i ][ j ]++;
							sum += thicknessLimits[ i ][ j ];
						}
					}
				}
			}
			
			init( loadIndependentCapacity,
					loadDependentCapacity,
					loadIndependentDemand,
					loadDependentDemand,
					allocationRestrictions,
					thicknessLimits,
					currentPlacement,
					residualPlacement,
					myMaxInstances
			);
	}
	
	private void init( 
			float[] _loadIndependentCapacity,
			float[] _loadDependentCapacity,
			float[] _loadIndependentDemand,
			float[] _loadDependentDemand,
			boolean[][] _allocationRestrictions,
			float[][] _thicknessLimits,
			int[][] _currentPlacement,
			int[][] _residualPlacement,
			int[][] _maxInstances
	)
	{
		// Arrays are stored as given, before validation; if testInputs throws, construction fails.
		loadIndependentCapacity = _loadIndependentCapacity;
		loadDependentCapacity = _loadDependentCapacity;
		loadIndependentDemand = _loadIndependentDemand;
		loadDependentDemand = _loadDependentDemand;
		allocationRestrictions = _allocationRestrictions;
		thicknessLimits = _thicknessLimits;
		
		residualPlacement = _residualPlacement;

		maxInstances = _maxInstances;

		testInputs( _loadIndependentCapacity,
				_loadDependentCapacity,
				_loadIndependentDemand,
				_loadDependentDemand,
				_allocationRestrictions,
				_thicknessLimits,
				_currentPlacement,
				_residualPlacement
				);

		// Example: 1 current plus 2 residual instances of a cluster on a node gives 3.
		completePlacement = new int[ _loadIndependentDemand.length ][ _loadIndependentCapacity.length ];
		for( int i = 0; i < completePlacement.length; i++ ) {
			for( int j = 0; j < completePlacement[ i ].length; j++ ) {
				completePlacement[ i ][ j ] = _currentPlacement[ i ][ j ] + _residualPlacement[ i ][ j ];
			}
		}
	
		// A node's usage is its instance count of each cluster times that cluster's
		// load-independent demand, e.g. 2×3 + 1×4 = 10.
		loadIndependentCapacityUsage = new float[ _loadDependentCapacity.length ];
		for( int i = 0; i < loadIndependentCapacityUsage.length; i++ ) {
			loadIndependentCapacityUsage[ i ] = 0.0f;
			for( int j = 0; j < completePlacement.length; j++ ) {
				loadIndependentCapacityUsage[ i ] += completePlacement[ j ][ i ] * _loadIndependentDemand[ j ];
			}
		}
	
	}
		
	public void rearrangePlacement() {
		try { 
			// On NetworkFlowException the trace is printed and no instance is moved;
			// loadDistribution keeps whatever it held before.
			loadDistribution = MinCostFlowProblems.solveBalance( loadDependentCapacity,
		                                                         loadDependentDemand,
		                                                         thicknessLimits,
		                                                         completePlacement );
		    // Usage must be recomputed from the new distribution before any move, since
		    // moveInstance only adjusts it incrementally.
		    loadDependentCapacityUsage = getLoadDependentCapacityUsage( loadDistribution );
			rearrangePlacement1();
		} catch( NetworkFlowException e ) {
			e.printStackTrace();
		}
	}
	
	void rearrangePlacement1() {
		// Moves residual instances from overloaded nodes, most overloaded first,
		// to underloaded nodes while a move brings both closer to the utilization goal.
			float utilizationGoal = getUtilizationGoal();
			// Both tests are strict, so a node exactly at the goal is in neither set.
			SortedSet<Integer> overloadedNodes = getOverloadedNodes( utilizationGoal );
			SortedSet<Integer> underloadedNodes = getUnderloadedNodes( utilizationGoal );
			while( overloadedNodes.isEmpty() == false ) {
				// The node furthest above the goal; it returns to the set only if a later move
				// makes it a destination that ends above the goal.
				Integer n1Obj = overloadedNodes.last();
				overloadedNodes.remove( n1Obj );
				int n1 = n1Obj.intValue();
				// Only clusters with residual instances on n1 can move, so instances counted in
				// currentPlacement stay where they are.
				List<Integer> eligibleDCs = getEligibleDCs( n1 );
				NodeDCPair bestMove = getBestDCNodePair( n1, underloadedNodes, eligibleDCs, loadDistribution, loadDependentCapacityUsage, utilizationGoal, maxInstances );
				// Stops once n1 is no longer above the goal or no move lowers the combined
				// distance from the goal.
				while( loadDependentCapacityUsage[ n1 ] > utilizationGoal * loadDependentCapacity[ n1 ]
				       && bestMove.exists() )
				{
					moveInstance( bestMove.getDynamicCluster(), n1, bestMove.getNode(), bestMove.getDelta() );
					
					if( loadDependentCapacityUsage[ bestMove.getNode() ] >= utilizationGoal * loadDependentCapacity[ bestMove.getNode() ] ) {
						underloadedNodes.remove( bestMove.getNode() );
					}

					// A destination pushed above the goal is queued so its own excess is handled
					// in a later pass.
					if( loadDependentCapacityUsage[ bestMove.getNode() ] > utilizationGoal * loadDependentCapacity[ bestMove.getNode() ] ) {
						overloadedNodes.add( bestMove.getNode() );
					}
					
					if( residualPlacement[ bestMove.getDynamicCluster() ][ n1 ] == 0 ) {
						// Integer.valueOf makes this remove by value; remove(int) would remove by
						// list position.
						eligibleDCs.remove( Integer.valueOf( bestMove.getDynamicCluster() ) );
					}

					bestMove = getBestDCNodePair( n1, underloadedNodes, eligibleDCs, loadDistribution, loadDependentCapacityUsage, utilizationGoal, maxInstances );
				}
				
				// n1 left below the goal becomes a destination for the nodes still to be handled.
				if( loadDependentCapacityUsage[ n1 ] < utilizationGoal * loadDependentCapacity[ n1 ] ) {
					underloadedNodes.add( n1 );
				}
			}
	}
	
	/**
	 * Moves one instance count and delta units of load together, so placements, distribution and
	 * usage stay consistent without recomputing. Example: delta 3 lowers source usage from 8 to 5
	 * and raises destination usage from 2 to 5.
	 */
	void moveInstance( int dynamicCluster, int sourceNode, int destNode, float delta ) {
		residualPlacement[ dynamicCluster ][ sourceNode ]--;
		residualPlacement[ dynamicCluster ][ destNode ]++;
		completePlacement[ dynamicCluster ][ sourceNode ]--;
		completePlacement[ dynamicCluster ][ destNode ]++;
		loadDistribution[ dynamicCluster ][ sourceNode ] -= delta;
		loadDistribution[ dynamicCluster ][ destNode ] += delta;
		loadDependentCapacityUsage[ sourceNode ] -= delta;
		loadDependentCapacityUsage[ destNode ] += delta;

		loadIndependentCapacityUsage[ sourceNode ] -= loadIndependentDemand[ dynamicCluster ];
		loadIndependentCapacityUsage[ destNode ] += loadIndependentDemand[ dynamicCluster ];
	}

	/**
	 * Scores each eligible cluster and underloaded node by the summed distance of n1 and the
	 * destination from the goal after the move. Goal 0.5, n1 at 8/10, n at 2/10, delta 3: the
	 * score drops from 0.6 to 0, so the pair is kept if it is the lowest seen. A zero delta leaves
	 * the score unchanged and is never chosen; when nothing improves, the result has null fields
	 * and exists() is false.
	 */
	NodeDCPair getBestDCNodePair(
			int n1,
			SortedSet<Integer> underloadedNodes,
			List<Integer> eligibleDCs,
			float[][] _loadDistribution,
			float[] _loadDependentCapacityUsage,
			float utilizationGoal,
			int[][] _maxInstances
	)
	{
		NodeDCPair result = new NodeDCPair();
		float utilizationResult = Float.MAX_VALUE;
		Iterator<Integer> itM = eligibleDCs.iterator();
		while( itM.hasNext() ) {
			Integer mObj = itM.next();
			int m = mObj.intValue();
			Iterator<Integer> itN = underloadedNodes.iterator();
			
			while( itN.hasNext() ) {
				Integer nObj = itN.next(); 
				int n = nObj.intValue();
				
				// The destination already holds its maximum number of instances of this cluster.
				if( _maxInstances[ m ][ n ] <= completePlacement[ m ][ n ] ) {
					continue;
				}
				
				float delta = getDelta( m, n1, n, utilizationGoal );
				float oldUtilization =
					  Math.abs( _loadDependentCapacityUsage[ n1 ] / loadDependentCapacity[ n1 ] - utilizationGoal )
					+ Math.abs( _loadDependentCapacityUsage[ n ] / loadDependentCapacity[ n ] - utilizationGoal );
				float newUtilization =
					  Math.abs( ( _loadDependentCapacityUsage[ n1 ] - delta ) / loadDependentCapacity[ n1 ] - utilizationGoal )
					+ Math.abs( ( _loadDependentCapacityUsage[ n ] + delta ) / loadDependentCapacity[ n ] - utilizationGoal );
				
				if( newUtilization < oldUtilization ) {
					if( newUtilization < utilizationResult ) {
						result.dcObj = mObj;
						result.nodeObj = nObj;
						result.delta = delta;
						utilizationResult = newUtilization;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Clamps the ideal amount into [deltaMin, deltaMax]: ideal 5, bounds 2 and 4 give 4; when
	 * deltaMax < deltaMin the result is 0, which getBestDCNodePair never accepts.
	 */
	float getDelta( int dynamicCluster, int sourceNode, int destNode, float utilizationGoal ) {
		float deltaMin = getDeltaMin( dynamicCluster, sourceNode ); 
		float deltaMax = getDeltaMax( dynamicCluster, sourceNode, destNode, utilizationGoal, deltaMin );
		
		float result = 0.0f;
		if( deltaMax >= deltaMin ) {
			result = Math.min( Math.max( getDeltaOpt( dynamicCluster, sourceNode, destNode, utilizationGoal ), deltaMin ), deltaMax );
		}
		return result;
	}

	/**
	 * Source excess and destination gap over the goal, taking the smaller when the source has more
	 * capacity, else the larger. Goal 0.5, source 8/10 (excess 3), destination 1/4 (gap 1): the
	 * source is larger, so 1.
	 */
	float getDeltaOpt( int dynamicCluster, int sourceNode, int destNode, float utilizationGoal ) {
		float result = 0.0f;
		if( loadDependentCapacity[ sourceNode ] > loadDependentCapacity[ destNode ] ) {
			result = Math.min( loadDependentCapacityUsage[ sourceNode ] - utilizationGoal * loadDependentCapacity[ sourceNode ],
					           utilizationGoal * loadDependentCapacity[ destNode ] - loadDependentCapacityUsage[ destNode ] );
		} else {
			result = Math.max( loadDependentCapacityUsage[ sourceNode ] - utilizationGoal * loadDependentCapacity[ sourceNode ],
					           utilizationGoal * loadDependentCapacity[ destNode ] - loadDependentCapacityUsage[ destNode ] );
		}
		
		return result;
	}
	
	/**
	 * Treating thickness as the most load one instance may carry, this is the load the remaining
	 * instances cannot hold: load 10 over 3 instances with thickness 4 gives 10 − 2×4 = 2. It can
	 * be negative when the remaining instances can hold everything.
	 */
	float getDeltaMin( int dynamicCluster, int sourceNode ) {
		return loadDistribution[ dynamicCluster ][ sourceNode ] - ( completePlacement[ dynamicCluster ][ sourceNode ] - 1 ) * thicknessLimits[ dynamicCluster ][ sourceNode ];
	}
	
	float getDeltaMax( int dynamicCluster, int sourceNode, int destNode, float utilizationGoal, float deltaMin ) {
		float result = Math.min( getDeltaOutMax( dynamicCluster, sourceNode, utilizationGoal, deltaMin ),
				           getDeltaInMax( dynamicCluster, destNode, utilizationGoal )
			);
		return result;
	}
	
	/**
	 * Zero unless the cluster is allowed on the destination, the destination is below the goal,
	 * and one more instance's load-independent demand fits. Otherwise it is the smallest of the
	 * room left in one more instance, free capacity, and twice the gap to the goal. Goal 0.5,
	 * destination 2/10, one instance carrying 1, thickness 4: min(7, 8, 6) = 6.
	 */
	float getDeltaInMax( int dynamicCluster, int destNode, float utilizationGoal ) {
		float result = 0.0f;
		if(     allocationRestrictions[ dynamicCluster ][ destNode ]
		     && loadDependentCapacityUsage[ destNode ] < utilizationGoal * loadDependentCapacity[ destNode ]
                && loadIndependentCapacityUsage[ destNode ] + loadIndependentDemand[ dynamicCluster ] <= loadIndependentCapacity[ destNode ] )
		{
			// The smallest of: the thickness limit of one more instance minus this cluster's load
			// on the destination, the free capacity of the destination, and twice the gap between the
			// utilization goal and the destination usage.
			result = Math.min(
					Math.min( ( completePlacement[ dynamicCluster ][ destNode ] + 1 ) * thicknessLimits[ dynamicCluster ][ destNode ] - loadDistribution[ dynamicCluster ][ destNode ],
			                  loadDependentCapacity[ destNode ] - loadDependentCapacityUsage[ destNode ] ),
                      2.0f * ( utilizationGoal * loadDependentCapacity[ destNode ] - loadDependentCapacityUsage[ destNode ] ) );
					                  
		}
		return result;
	}
	
	/**
	 * Zero unless the source is above the goal. Twice the excess is the most that can leave
	 * without the source ending further from the goal than it began. Load 10, 3 instances,
	 * thickness 4 gives deltaMin 2; with source 14/20 and goal 0.5, min(10, 6, 8) = 6.
	 */
	float getDeltaOutMax( int dynamicCluster, int sourceNode, float utilizationGoal, float deltaMin ) {
		float result = 0.0f;
		if( loadDependentCapacityUsage[ sourceNode ] > utilizationGoal * loadDependentCapacity[ sourceNode ] ) {
			result = Math.min(
					loadDistribution[ dynamicCluster ][ sourceNode ],
					Math.min( thicknessLimits[ dynamicCluster ][ sourceNode ] + deltaMin,
					          2.0f * ( loadDependentCapacityUsage[ sourceNode ] - utilizationGoal * loadDependentCapacity[ sourceNode ] ) ) );
		}
		return result;
	}
	
	// Get dynamic clusters (DC) that have residual placement on a specified node.
	// "Eligible" means that there is a residual placement of an instance of the dynamic cluster
	// on the specified node.
	List<Integer> getEligibleDCs( int node ) {
		// Cluster indexes in ascending order; the list is changed in place by rearrangePlacement1.
		LinkedList<Integer> dcs = VSPGenericsHelpers.newLinkedList();
		for( int i = 0; i < residualPlacement.length; i++ ) {
			if( residualPlacement[ i ][ node ] > 0 ) {
				dcs.add( i );
			}
		}
		return dcs;
	}
	
	// From least underloaded to most underloaded
	SortedSet<Integer> getUnderloadedNodes( float utilizationGoal ) {
		TreeSet<Integer> nodes = VSPGenericsHelpers.newTreeSet(
				new UtilizationComparator( loadDependentCapacity, loadDependentCapacityUsage, utilizationGoal ) );
		for( int i = 0; i < loadDependentCapacity.length; i++ ) {
			// A node with zero capacity and zero usage gives NaN here, which fails both this test
			// and the overloaded one.
			if( loadDependentCapacityUsage[ i ] / loadDependentCapacity[ i ] < utilizationGoal ) {
				nodes.add( i );
			}
		}
		return nodes;
	}

	// From least overloaded to most overloaded
	SortedSet<Integer> getOverloadedNodes( float utilizationGoal ) {
		TreeSet<Integer> nodes = VSPGenericsHelpers.newTreeSet( 
				new UtilizationComparator( loadDependentCapacity, loadDependentCapacityUsage, utilizationGoal ) );
		for( int i = 0; i < loadDependentCapacity.length; i++ ) {
			if( loadDependentCapacityUsage[ i ] / loadDependentCapacity[ i ] > utilizationGoal ) {
				nodes.add( i );
			}
		}
		return nodes;
	}
		
	/**
	 * The node count comes from row 0; each node's usage is the sum of its column.
	 */
	static float[] getLoadDependentCapacityUsage( float[][] loadDistribution ) {
		float[] loadDependentCapacityUsage = new float[ loadDistribution[ 0 ].length ];
		for( int i = 0; i < loadDependentCapacityUsage.length; i++ ) {
			loadDependentCapacityUsage[ i ] = 0.0f;
			for( int j = 0; j < loadDistribution.length; j++ ) {
				loadDependentCapacityUsage[ i ] += loadDistribution[ j ][ i ];
			}
		}
		return loadDependentCapacityUsage;
	}
	
	/**
	 * Total load-dependent demand over total capacity, e.g. 60 / 100 = 0.6, so every node aims at
	 * 60% utilization.
	 */
	float getUtilizationGoal() {
		float demand = 0.0f;
		for( int i = 0; i < loadDependentDemand.length; i++ ) {
			demand += loadDependentDemand[ i ];
		}
		float capacity = 0.0f;
		for( int i = 0; i < loadDependentCapacity.length; i++ ) {
			capacity += loadDependentCapacity[ i ];
		}
		return demand / capacity;
	}
	
	public static void testInputs( float[] loadIndependentCapacity,
			float[] loadDependentCapacity,
			float[] loadIndependentDemand,
			float[] loadDependentDemand,
			boolean[][] allocationRestrictions,
			float[][] thicknessLimits,
			int[][] currentPlacement,
			int[][] residualPlacement )
			{
				// Only row 0 of each matrix is length-checked against the node count.
				if( loadIndependentCapacity.length == 0 ) {
					throw new IllegalArgumentException( "loadIndependentCapacity.length == 0" );
				}
				if( loadIndependentDemand.length == 0 ) {
					throw new IllegalArgumentException( "loadIndependentDemand.length == 0" );
				}
				
				if( loadIndependentCapacity.length != loadDependentCapacity.length ) {
					throw new IllegalArgumentException( "loadIndependentCapacity.length != loadDependentCapacity.length" );
				}
				if( loadIndependentDemand.length != loadDependentDemand.length ) {
					throw new IllegalArgumentException( "loadIndependentDemand.length != loadDependentDemand.length" );
				}
				if( allocationRestrictions.length != loadIndependentDemand.length ) {
					throw new IllegalArgumentException( "allocationRestrictions.length != loadIndependentDemand.length" );
				}
				if( allocationRestrictions[ 0 ].length != loadIndependentCapacity.length ) {
					throw new IllegalArgumentException( "allocationRestrictions[0].length != loadIndependentCapacity.length" );
				}
				if( thicknessLimits.length != loadIndependentDemand.length ) {
					throw new IllegalArgumentException( "thicknessLimits.length != loadIndependentDemand.length" );
				}
				if( thicknessLimits[ 0 ].length != loadIndependentCapacity.length ) {
					throw new IllegalArgumentException( "thicknessLimits[0].length != loadIndependentCapacity.length" );
				}
				if( currentPlacement.length != loadIndependentDemand.length ) {
					throw new IllegalArgumentException( "currentPlacement.length != loadIndependentDemand.length" );
				}
				if( currentPlacement[ 0 ].length != loadIndependentCapacity.length ) {
					throw new IllegalArgumentException( "currentPlacement[0].length != loadIndependentCapacity.length" );
				}
				if( residualPlacement.length != loadIndependentDemand.length ) {
					throw new IllegalArgumentException( "residualPlacement.length != loadIndependentDemand.length" );
				}
				if( residualPlacement[ 0 ].length != loadIndependentCapacity.length ) {
					throw new IllegalArgumentException( "residualPlacement[0].length != loadIndependentCapacity.length" );
				}

				// Any instance, current or residual, on a disallowed cluster and node pair is
				// rejected.
				for( int i = 0; i < allocationRestrictions.length; i++ ) {
					for( int j = 0; j < allocationRestrictions[ i ].length; j++ ) {
						if( allocationRestrictions[ i ][ j ] == false && currentPlacement[ i ][ j ] > 0 ) {
							throw new IllegalArgumentException( "allocationRestrictions[" + i + "][" + j + "] == false && currentPlacement[" + i + "][" + j + "] > 0" );
						}
						if( allocationRestrictions[ i ][ j ] == false && residualPlacement[ i ][ j ] > 0 ) {
							throw new IllegalArgumentException( "allocationRestrictions[" + i + "][" + j + "] == false && residualPlacement[" + i + "][" + j + "] > 0" );
						}
					}
				}
				for( int i = 0; i < loadIndependentCapacity.length; i++ ) {
					float load = 0.0f;
					if( load > loadIndependentCapacity[ i ] ) {
						throw new IllegalArgumentException( "total load > loadIndependentCapacity[" + i + "]" );
					}
				}
				
			}
	
    /**
     * The best move found so far; both fields stay null until a pair improves the score.
     */
    private static class NodeDCPair {
    	public Integer nodeObj;
    	public Integer dcObj;
    	public float delta;
    	public boolean exists() {
    		if( nodeObj == null || dcObj == null ) {
    			return false;
    		}
    		return true;
    	}
    	/**
    	 * Call only after exists() returns true; unboxing a null field throws
    	 * NullPointerException.
    	 */
    	public int getNode() {
    		return nodeObj.intValue();
    	}
    	public int getDynamicCluster() {
    		return dcObj.intValue();
    	}
    	public float getDelta() {
    		return delta;
    	}
    	public String toString() {
    		if( exists() ) {
    			return "(" + dcObj.intValue() + "," + nodeObj.intValue() + ")=" + delta;
    		}
    		return "does not exist";
    	}
    }
	
}
