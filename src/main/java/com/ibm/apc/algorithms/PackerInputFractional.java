/*
 * Extends LoadDistributionInput with rhomin, rhomax and underhead matrices, and deepCopy returns
 * this subtype.
 */
package com.ibm.apc.algorithms;

import com.ibm.apc.algorithms.packer.impl.PackerHelpers;

public class PackerInputFractional extends LoadDistributionInput{
	
	public float[][] rhomin;
	public float[][] rhomax;
	public float[][] underhead;
	public PackerInputFractional(PackerInputFractional input) {
		// Inherited fields are copied first, then the three matrices via PackerHelpers.copyArray.
		super(input);
		this.rhomin = PackerHelpers.copyArray(input.rhomin);
		this.rhomax = PackerHelpers.copyArray(input.rhomax);
		this.underhead = PackerHelpers.copyArray(input.underhead);
	}
	public PackerInputFractional() {
	}
	@Override
	public PackerInputFractional deepCopy() {
		return new PackerInputFractional(this);
	}
}
