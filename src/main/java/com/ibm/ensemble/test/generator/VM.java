/*
 * Holds one VM's randomly drawn resources; AdditiveResourceInstance's random generator must be set
 * before construction.
 */
package com.ibm.ensemble.test.generator;

public class VM {

	private VmResources vmResources;
	
	public VmResources getVmResources() {
		return vmResources;
	}

	public VM () {
		vmResources = new VmResources ();
	}
	
	public String toString() {
		return vmResources.toString();
	}
}
