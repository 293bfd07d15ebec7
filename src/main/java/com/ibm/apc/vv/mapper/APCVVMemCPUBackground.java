package com.ibm.apc.vv.mapper;

/**
 * Something on which CPU and memory are used by what is not managed.
 */
public interface APCVVMemCPUBackground {
	public float getCPUMeasuredUnmanaged();

	public void setCPUMeasuredUnmanaged(float newCPUBackground);

	public float getMemoryMeasuredUnmanaged();

	public void setMemoryMeasuredUnmanaged(float newMemoryBackground);
}
