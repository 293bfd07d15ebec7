package com.ibm.apc.algorithms.internal.networkflow;

import java.util.Arrays;

public class MinCostFlowProblems {

	/**
	 * Scaling factor for solveBalance. Demands and capacities are multiplied by 10 before the
	 * integer network is built, and flows are divided by 10 afterwards. A demand of 3.47 becomes
	 * 34 and reads back as 3.4.
	 */
	static final int accuracy = 10;
	
	// for default thickness we take all memmory to the cpu
	public static float[][] solveBalance(float[] _loadDependentCapacity,
								  float[] _loadDependentDemand,
								  int[][] instancePlacement)
	{
		float[][] thicknessLimits =	new float[_loadDependentDemand.length][_loadDependentCapacity.length]; 
		for (int i=0;i<thicknessLimits.length;i++)
			for (int j=0;j<thicknessLimits[i].length;j++)
				thicknessLimits[i][j]=Float.MAX_VALUE; // effectively no thickness limit

		return solveBalance(_loadDependentCapacity,_loadDependentDemand,thicknessLimits, instancePlacement);
	}
	
	// solves the problem and gives an assignment that balances the total load and thickness (within integer rounding)
	public static float[][] solveBalance(float[] _loadDependentCapacity,
								  float[] _loadDependentDemand,
								  float[][] _thicknessLimits,
								  int[][] instancePlacement)
	{
		// make copies of input to protect it from destructive behavior of consumer algorithm
		float[] loadDependentCapacity = copyInput(_loadDependentCapacity);
		float[] loadDependentDemand = copyInput(_loadDependentDemand);
		float[][] thicknessLimits =	copyInput(_thicknessLimits);

		// reduce the demand to what can be placed
		testFeasibility(loadDependentDemand, loadDependentCapacity, thicknessLimits, instancePlacement);
		
		// adjusts the accuracy of the scaled costs and demands to integers
		adjustAccuracy(loadDependentCapacity, loadDependentDemand, thicknessLimits);
				
		// Now we can build the network
		int nodes = 2*loadDependentCapacity.length+loadDependentDemand.length+2;
		IntMinCostFlowNetwork n = new IntMinCostFlowNetwork(nodes);

		// instance excess
		for(int i=0;i<loadDependentDemand.length;i++) // feed instances
			n.setExcess(i, (int)Math.floor(loadDependentDemand[i]));
		// edges from the instances to the machines they are placed on
		for(int i=0;i<instancePlacement.length;i++)
			for(int j=0;j<instancePlacement[i].length;j++) {
				if (instancePlacement[i][j]>0) {
					// With the default limit Float.MAX_VALUE the scaled limit is infinite and
					// Math.round(float) clamps it to Integer.MAX_VALUE, so the machine capacity
					// decides the minimum.
					n.addEdge(i, j+loadDependentDemand.length, (int)Math.ceil(Math.min(loadDependentCapacity[j], instancePlacement[i][j]*thicknessLimits[i][j])),0);
				}
			}
		
		// total demand goes to the sink
		float totalDemand=0;
		for(int i=0;i<loadDependentDemand.length;i++) // feed instances
			totalDemand+=loadDependentDemand[i];
		// Scaled demands are whole numbers after adjustAccuracy, so the floor only strips float
		// summation noise.
		totalDemand=(float)Math.floor(totalDemand);
		n.setExcess(nodes-1, -(long)totalDemand); 

		// calibrate capacities of machine nodes
		float totalCapacity = 0.f;
		for(int j=0;j<loadDependentCapacity.length;j++)
			totalCapacity += loadDependentCapacity[j];
		// Total demand 60 over total capacity 120 gives 0.5. A machine of capacity 40 then takes
		// 20 through its dummy at cost 0, and the other 20 only through the overflow node at cost
		// 1 in and 1 out.
		float utilization = totalDemand/totalCapacity;// the utilization threshold to be attained by each machine
		// Here we set the capacities to balance the total load and thickness
		// We must have capacity dedicated to balancing on the machine exit arcs, cost 1
		// Any additional capacity should be held back for minimizing maximal thickness, cost 0 

		int nodeOffset = loadDependentDemand.length; 
		int dummyOffset = loadDependentDemand.length+loadDependentCapacity.length;
		for(int j=0;j<loadDependentCapacity.length;j++) {
			// efficient capacity
			n.addEdge(j+nodeOffset, j+dummyOffset, (int)Math.ceil(utilization*loadDependentCapacity[j]),0);
			// excessive capacity gets its cost
			n.addEdge(j+nodeOffset,nodes-2, (int)Math.ceil(loadDependentCapacity[j]-utilization*loadDependentCapacity[j]),1);
			// excessive capacity is sent one way
			n.addEdge(nodes-2, j+dummyOffset, (int)Math.ceil(loadDependentCapacity[j]),1);
			n.addEdge(j+dummyOffset, nodes-1, (int)Math.ceil(loadDependentCapacity[j]),0);
		}
		
		// now run the solver
		n.cost_scaling();
		
		// read out the result
		float[][] result = new float [loadDependentDemand.length][loadDependentCapacity.length];
		for(int i=0;i<result.length;i++)
			for(int j=0;j<result[i].length;j++)
				result[i][j]=(float)n.getFlow(i, nodeOffset+j)/accuracy; // scale flow back to match original domain

		
		return result;
	}

	public static float[][] solveLoadShift(float[] _loadDependentCapacity,
			  float[] _loadDependentDemand,
			  float[] loadIndependentCapacity,
			  float[] loadIndependentDemand,
			  int[][] instancePlacement)
	{
		float[][] thicknessLimits =	new float[_loadDependentDemand.length][_loadDependentCapacity.length]; 
		for (int i=0;i<thicknessLimits.length;i++)
			for (int j=0;j<thicknessLimits[i].length;j++)
				thicknessLimits[i][j]=Float.MAX_VALUE; // effectively no thickness limit

		return solveLoadShift(_loadDependentCapacity,_loadDependentDemand,loadIndependentCapacity,loadIndependentDemand,thicknessLimits, instancePlacement);
	}
	
	// Solves the problem and returns an assignment that shifts the load, prioritizing machines with the least residual memory
	// The solver messes with the supply and demand vectors within the rounding precision of the min cost flow solver when the problem is feasible
	public static float[][] solveLoadShift(float[] _loadDependentCapacity,
								  float[] _loadDependentDemand,
								  float[] loadIndependentCapacity,
								  float[] loadIndependentDemand,
								  float[][] _thicknessLimits,
								  int[][] instancePlacement)
	{
		// make copies of input to protect it from destructive behavior of consumer algorithm
		float[] loadDependentCapacity = copyInput(_loadDependentCapacity);
		float[] loadDependentDemand = copyInput(_loadDependentDemand);
		float[][] thicknessLimits =	copyInput(_thicknessLimits);
		// Kept before testFeasibility lowers the demands. It caps the source-to-instance edges,
		// while the source excess uses the reduced total.
		float[] totalLoadDependentDemand = copyInput(loadDependentDemand); // not reduced by the feasibility test

		// reduce the demand to what can be placed
		float[][] distribution = testFeasibility(loadDependentDemand, loadDependentCapacity, thicknessLimits, instancePlacement);
		
		// prioritize machines with least residual memory
		class MachineResidualMemoryOrder implements Comparable<MachineResidualMemoryOrder>{
			int order; // keeps the original order
			float residualMemory;
			float cpuMemRatio;			
			/**
			 * Ascending residual memory, with ties broken by the higher cpu/memory ratio; equals
			 * follows compareTo so the two agree.
			 */
			public int compareTo(MachineResidualMemoryOrder m)	{
				if (this == m) return 0;
				if (this.residualMemory < m.residualMemory) 
					return -1;
				else if (this.residualMemory > m.residualMemory)
					return 1;
				else if (this.cpuMemRatio>m.cpuMemRatio) 
					return -1; // a higher cpu to memory ratio comes first
				else if (this.cpuMemRatio<m.cpuMemRatio) 
					return 1;
				else return 0;
			}
			@Override
			public boolean equals(Object o)	{
				if(o == null || !(o instanceof MachineResidualMemoryOrder))
					return false;
				return (this.compareTo((MachineResidualMemoryOrder)o) == 0);			
			}
			@Override
			public int hashCode(){
				return Float.floatToIntBits(this.residualMemory)*37+Float.floatToIntBits(this.cpuMemRatio);
			}
		};
		MachineResidualMemoryOrder[] machines = new MachineResidualMemoryOrder[loadIndependentCapacity.length];
		for(int i=0;i<machines.length;i++){
			machines[i]= new MachineResidualMemoryOrder();
			machines[i].order = i;
			machines[i].residualMemory = loadIndependentCapacity[i];
			machines[i].cpuMemRatio = loadDependentCapacity[i]/loadIndependentCapacity[i];
		}
		
		// remove the memmory allocated by test run from residual memory
		for(int i=0;i<instancePlacement.length;i++)
			for(int j=0;j<instancePlacement[i].length;j++) {
				// Only placements used by the test run reduce memory, by the instance's memory
				// demand times its placement count.
				if (distribution[i][j]>0){ // reducing residual memory by machine
					machines[j].residualMemory-=instancePlacement[i][j]*loadIndependentDemand[i];
				}
		}
		// now sort the machines by residual memory
		Arrays.sort(machines);
		// rank of each machine in the original order, used as edge cost
		int[] order = new int[machines.length];
		// Residual memory {5, 2, 8} yields order {1, 0, 2}.
		for(int i=0;i<machines.length;i++)
			order[machines[i].order] =i;

		// Now we can build the network
		int nodes = loadDependentCapacity.length+loadDependentDemand.length+2;
		IntMinCostFlowNetwork n = new IntMinCostFlowNetwork(nodes);

		//  excess of single source is the total demand
		float totalDemand=0;
		for(int i=0;i<loadDependentDemand.length;i++) // feed instances
			totalDemand+=loadDependentDemand[i];
		totalDemand=(float)Math.floor(totalDemand); // avoid rounding issues
		n.setExcess(0, (long)totalDemand);
	
		// edges from the source to the instances
		for(int i=0;i<loadDependentDemand.length;i++)
			n.addEdge(0,i+1,(long)(Math.ceil(totalLoadDependentDemand[i])), 0);
		// now add placement possibilities
		for(int i=0;i<instancePlacement.length;i++)
			for(int j=0;j<instancePlacement[i].length;j++) {
				if (instancePlacement[i][j]>0)
					n.addEdge(i+1, j+loadDependentDemand.length+1, (long)Math.ceil(Math.min(loadDependentCapacity[j], instancePlacement[i][j]*thicknessLimits[i][j])),0);
			}
		
		// excess sink at the end
		n.setExcess(nodes-1, -(long)totalDemand); 
		// edges from the machines to the sink
		int nodeOffset = loadDependentDemand.length+1;

		for(int j=0;j<loadDependentCapacity.length;j++) {
			// prioritized by memory
			n.addEdge(j+nodeOffset, nodes-1, (long)Math.ceil(loadDependentCapacity[j]), order[j]);
		}
		
		// now run the solver
		n.cost_scaling();
		
		// read out the result
		float[][] result = new float [loadDependentDemand.length][loadDependentCapacity.length];
		for(int i=0;i<result.length;i++)
			for(int j=0;j<result[i].length;j++)
				result[i][j]=n.getFlow(i+1, nodeOffset+j);

		return result;
	}
	
	
	/* Copies the content of an input array to another to protect it from destructive behavior of the consuming function */
	static float[] copyInput(float[] arrayIn)
	{
		float[] arrayOut = new float[arrayIn.length];
		for(int i=0;i<arrayIn.length;i++)
			arrayOut[i]=arrayIn[i];
		return arrayOut;
	}	
	
	/* Copies the content of an input array to another to protect it from destructive behavior of the consuming function */
	static float[][] copyInput(float[][] arrayIn)
	{
		// Assumes a rectangular array: every row is sized by row 0, and an empty outer array
		// throws ArrayIndexOutOfBoundsException. The int and boolean versions below follow the
		// same rule.
		float[][] arrayOut = new float[arrayIn.length][arrayIn[0].length];
		for(int i=0;i<arrayIn.length;i++)
			for(int j=0;j<arrayIn[i].length;j++)
			arrayOut[i][j]=arrayIn[i][j];
		return arrayOut;
	}	

	/* Copies the content of an input array to another to protect it from destructive behavior of the consuming function */
	static int[][] copyInput(int[][] arrayIn)
	{
		int[][] arrayOut = new int[arrayIn.length][arrayIn[0].length];
		for(int i=0;i<arrayIn.length;i++)
			for(int j=0;j<arrayIn[i].length;j++)
			arrayOut[i][j]=arrayIn[i][j];
		return arrayOut;
	}	
	
	/* Copies the content of an input array to another to protect it from destructive behavior of the consuming function */
	static boolean[][] copyInput(boolean[][] arrayIn)
	{
		boolean[][] arrayOut = new boolean[arrayIn.length][arrayIn[0].length];
		for(int i=0;i<arrayIn.length;i++)
			for(int j=0;j<arrayIn[i].length;j++)
			arrayOut[i][j]=arrayIn[i][j];
		return arrayOut;
	}	

	/* Adjusts the accuracy of capacities, demands and thicknesses */
	static void adjustAccuracy(float[] loadDependentCapacity, float[] loadDependentDemand, float[][] thicknessLimits)
	{
		// adjust the accuracy 
		for(int i=0;i<loadDependentCapacity.length;i++)
			loadDependentCapacity[i]= Math.round(loadDependentCapacity[i]*accuracy);
		// Demands are floored while capacities and limits are rounded, so a scaled demand never
		// exceeds ten times its input: 1.99 becomes 19, and a capacity of 2.36 becomes 24.
		for(int i=0;i<loadDependentDemand.length;i++)
			loadDependentDemand[i] =(float)Math.floor(loadDependentDemand[i]*accuracy);
		for(int i=0;i<thicknessLimits.length;i++)
			for(int j=0;j<thicknessLimits[i].length;j++)
				thicknessLimits[i][j] = Math.round (thicknessLimits[i][j]*accuracy);
	}

	/* Reduces each instance demand to what can be placed and returns the placed distribution
	 * 
	 */
	static float[][] testFeasibility(float[] loadDependentDemand, float[] loadDependentCapacity, float[][] thicknessLimits, int[][] instancePlacement)
	{
		/* since loads can be non homogeneous nodes to not always take more than their average percentage of load
		 * We can only reduce the loadDependentDemand to the minimum of thickness and current load of the machines
		 */
		float[][] distribution = MaxDemandLoadPlacement.solve(loadDependentDemand, loadDependentCapacity, thicknessLimits, instancePlacement);
		// Now we have to sum up the placed demand per instance
		// and reduce it to the scale of the real feasibility test
		for(int i=0;i<distribution.length;i++) // feed instances
		{
			float demand = 0.f;
			for(int j=0;j<distribution[i].length;j++)
				demand += distribution[i][j];
			// A demand is only ever lowered, to what the placement solve placed, and the change is
			// made in the caller's array.
			if(demand<loadDependentDemand[i])
				loadDependentDemand[i]=demand; 
		}		
		
		return distribution;	
	}
}
