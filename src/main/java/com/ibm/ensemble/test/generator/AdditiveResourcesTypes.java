/*
 * Lists each additive resource with the min, max and resolution that AdditiveResourceInstance uses
 * to draw values. Declaration order fixes each resource's array index in VmResources and in the
 * host templates.
 */
package com.ibm.ensemble.test.generator;

public enum AdditiveResourcesTypes {

	CPU(128, 2048, 128), MEM(256, 4096, 256), SLOT(1, 1, 1);

	private final int min;
	private final int max;
	private final int valueResolution;

	private AdditiveResourcesTypes(final int aMin, final int aMax, final int aResolution) {
		this.min = aMin;
		this.max = aMax;
		this.valueResolution = aResolution;
	}

	final int getMin() {
		return min;
	}

	final int getMax() {
		return max;
	}

	final int getValueResolution() {
		return valueResolution;
	}

	public String toString() {
		return super.toString();
	}
}
