/*
 * Read access to one virtual server's id and required memory, CPU and VCPU.
 */
package com.ibm.ensemble.local.data.recommendation.iface;

public interface VSRequirementInfo {

	public String getId();

	public long getRequiredMemory();

	public long getRequiredCPU();

	public long getRequiredVCPU();

}//VSRequirementInfo
