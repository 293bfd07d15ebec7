/*
 * Extends LoadDistributionInput with three float matrices, rhomin, rhomax and underhead, which
 * both the copy constructor and deepCopy carry over.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;

public class LoadDistributionInputFractional extends LoadDistributionInput{
	
	public float[][] rhomin;
	public float[][] rhomax;
	public float[][] underhead;
	
	public LoadDistributionInputFractional(LoadDistributionInputFractional input) {
		// The superclass constructor copies the inherited fields, then each extra matrix goes
		// through PackerHelpers.copyArray.
		super(input);
		this.rhomin = PackerHelpers.copyArray(input.rhomin);
		this.rhomax = PackerHelpers.copyArray(input.rhomax);
		this.underhead = PackerHelpers.copyArray(input.underhead);
	}
	public LoadDistributionInputFractional() {
	}
	@Override
	public LoadDistributionInputFractional deepCopy() {
		return new LoadDistributionInputFractional(this);
	}
}
