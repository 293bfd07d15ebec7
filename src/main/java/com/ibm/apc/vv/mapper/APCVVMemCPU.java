package com.ibm.apc.vv.mapper;

/**
 * Something with a total CPU and memory capacity.
 */
public interface APCVVMemCPU {
	public float getTotalCPU();

	public float getTotalMemory();

	public void setTotalCPU(float newCPU);

	public void setTotalMemory(float newMemory);
}
