package com.ibm.apc.vv.mapper;

/**
 * Something whose CPU and memory use is measured and predicted.
 */
public interface APCVVMemCPUUsed {
	public float getMemoryUsage();

	public float getCPUUtilisation();

	public float getPredictedMemoryUsage();

	public float getPredictedCPUUtilisation();

	public void setMemoryUsage(float newMemoryUsage);

	public void setCPUUtilisation(float newCPUUtilisation);
}
