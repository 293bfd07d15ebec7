/*
 * Holds load-distribution input on top of PackerInput, indexed by application, group and instance.
 * getOldData, getOldResult and getNewResult translate between instances and the root containers
 * they sit under, found by following host links until a negative host value. getOldData fills the
 * per-root capacity, instance counts and thickness sums; getOldResult and getNewResult map a
 * distribution between per-instance and per-root form.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;

public class LoadDistributionInput extends PackerInput{

	public float[][][] minAllocForAppl;
	public float[][] maxAllocForAppl;
	public float[][] avgAllocForGroup;
	
	public float[] targetUtilities;

	public int[][][] placement3D;
	public float[][][][] thickness4D;

	public float[][][][] minAlloc;

	public float[] loadDependentCapacity;
	
	public int[][][] oldPlacement; // Application/version group/Root Container
	public float[][][] oldThickness; // Application/version group/Root Container
	
	public int[] rootIndices; // Root container indices from regular indices
	public int noRoots;
	
	public boolean useFlow = false;

	public LoadDistributionInput() {
	}
	
	/**
	 * The copy constructor also copies useFlow, so copies keep the same mode.
	 */
	public LoadDistributionInput deepCopy() {
		return new LoadDistributionInput(this);
	}

	/**
	 * Each array goes through PackerHelpers.copyArray; noRoots and useFlow are plain values.
	 */
	public LoadDistributionInput(LoadDistributionInput input) {
		super(input);
		this.minAllocForAppl = PackerHelpers.copyArray(input.minAllocForAppl);
		this.maxAllocForAppl = PackerHelpers.copyArray(input.maxAllocForAppl);
		this.avgAllocForGroup = PackerHelpers.copyArray(input.avgAllocForGroup);
		this.targetUtilities = PackerHelpers.copyArray(input.targetUtilities);
		this.placement3D = PackerHelpers.copyArray(input.placement3D);
		this.thickness4D = PackerHelpers.copyArray(input.thickness4D);
		this.minAlloc = PackerHelpers.copyArray(input.minAlloc);
		this.loadDependentCapacity = PackerHelpers.copyArray(input.loadDependentCapacity);
		this.oldPlacement = PackerHelpers.copyArray(input.oldPlacement);
		this.oldThickness = PackerHelpers.copyArray(input.oldThickness);
		this.rootIndices = PackerHelpers.copyArray(input.rootIndices);
		this.noRoots = input.noRoots;
		this.useFlow = input.useFlow;
	}
	public void getOldData() {
		// Assumes rootIndices has no more entries than noRoots, as the capacity array is sized by
		// noRoots.
		loadDependentCapacity = new float[noRoots];
		for(int i = 0; i < rootIndices.length; i++){
			loadDependentCapacity[i] = limit[rootIndices[i]][0];
		}
		oldPlacement = new int[placement3D.length][][];
		oldThickness = new float[placement3D.length][][];
		for(int i = 0; i < oldPlacement.length; i++){
			oldPlacement[i]= new int[placement3D[i].length][noRoots];
			oldThickness[i]= new float[placement3D[i].length][noRoots];
			for(int j = 0; j < oldPlacement[i].length; j++){
				for(int k = 0; k < oldPlacement[i][j].length; k++){
					oldPlacement[i][j][k]=0;
					oldThickness[i][j][k]=0;
				}
				for(int l = 0; l < placement3D[i][j].length; l++){
					int cntr = placement3D[i][j][l];
					// Walks host links up to the root container, the first one whose host value is
					// negative.
					while(host[cntr]>=0){
						cntr =host[cntr];
					}
					for(int k = 0; k < rootIndices.length; k++){
						if(rootIndices[k]==cntr){							
							oldPlacement[i][j][k]++; 
							// Counts instances and adds their first thickness value per root, so
							// two instances on one root give count 2 and summed thickness.
							oldThickness[i][j][k]+=thickness4D[i][j][l][0];
						}
					}
				}
			}
		}	
	}
	/**
	 * Turns [application][group][instance][0] loads into [application][group][root] loads; an
	 * instance whose root is not listed is left out.
	 */
	public float[][][] getOldResult(float[][][][] ld){
		float[][][] nld = new float[ld.length][][];
		for(int i = 0; i < nld.length; i++){
			nld[i]= new float[ld[i].length][noRoots];
			for(int j = 0; j < nld[i].length; j++){
				for(int l = 0; l < ld[i][j].length; l++){

					int cntr = placement3D[i][j][l];
					while(host[cntr]>=0){
						cntr =host[cntr];
					}
					for(int k = 0; k < rootIndices.length; k++){
						if(rootIndices[k]==cntr){							
							// Assigns rather than adds, so with two instances of a group under one
							// root the later instance's value is kept.
							nld[i][j][k]= ld[i][j][l][0]; 
							break;
						}
					}
				}
			}
		}		
		return nld;
	}	
	/**
	 * Turns per-root loads back into [application][group][instance][0] form, giving each instance
	 * the whole load of its root.
	 */
	public float[][][][] getNewResult(float[][][] ld){
		float[][][][] nld = new float[ld.length][][][];
		for(int i = 0; i < ld.length; i++){
			nld[i]= new float[ld[i].length][][];
			for(int j = 0; j < ld[i].length; j++){
				nld[i][j]=new float[placement3D[i][j].length][1];
				for(int l = 0; l < placement3D[i][j].length; l++){
					int cntr = placement3D[i][j][l];
					while(host[cntr]>=0){
						cntr =host[cntr];
					}
					for(int k = 0; k < rootIndices.length; k++){
						if(rootIndices[k]==cntr){							
							nld[i][j][l][0]=ld[i][j][k]; 
							break;
						}
					}
				}
			}
		}		
		return nld;
	}

}
