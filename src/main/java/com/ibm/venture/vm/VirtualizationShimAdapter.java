/*
 * Lets a capability interface expose the shim that backs it.
 */
package com.ibm.venture.vm;

public interface VirtualizationShimAdapter {
	public VirtualizationShim getShim();
}
