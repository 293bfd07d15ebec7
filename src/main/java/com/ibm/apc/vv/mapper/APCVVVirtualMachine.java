package com.ibm.apc.vv.mapper;

import com.ibm.apc.licence.APCLMHasLicences;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;

/**
 * Interface for VV virtual machines.
 */
public interface APCVVVirtualMachine
extends 
		APCVVMachine,
	
		APCVVStackedThing,
		APCVVMemCPUUsed,
		APCVVMemCPUBackground,
		APCVVConsumesDiskSpace,
		APCLMHasLicences,
		VSPArtefact, 
		VSPDeepCopyable<APCVVVirtualMachine>, 
		Serializable {
	/**
	 * Gets the total memory allocated to this VM.
	 * 
	 * @return see above (MB)
	 */
	public float getTotalMemory();

	/**
	 * Sets the total memory allocated to this VM.
	 * 
	 * @param totalMemory see above (MB)
	 */
	public void setTotalMemory(float totalMemory);

	/**
	 * Gets the number of cores allocated to this VM.
	 * 
	 * @return see above
	 */
	public int getCoreCount();

	/**
	 * Gets the memory reservation.
	 * 
	 * @return see above (MB)
	 */
	public float getMemoryReserved();

	/**
	 * Sets the memory reservation.
	 * 
	 * @param memoryReserved see above (MB)
	 */
	public void setMemoryReserved(float memoryReserved);

	/**
	 * Gets the CPU limit (%).
	 * 
	 * @return see above
	 */
	public float getCPULimitPercent();

	/**
	 * Sets the CPU limit (%).
	 * 
	 * @param cpuLimitPercent see above
	 */
	public void setCPULimitPercent(float cpuLimitPercent);

	/**
	 * Gets the CPU reservation (%).
	 * 
	 * @return see above
	 */
	public float getCPUReservedPercent();

	/**
	 * Sets the CPU reservation (%).
	 * 
	 * @param cpuReservedPercent see above
	 */
	public void setCPUReservedPercent(float cpuReservedPercent);

	/**
	 * Gets the CPU threshold percentage.
	 * 
	 * @return see above
	 */
	public float getCPUThresholdPercent();

	/**
	 * Sets the CPU threshold percentage.
	 * 
	 * @param cpuThresholdPercent
	 */
	public void setCPUThresholdPercent(float cpuThresholdPercent);

	/**
	 * Gets the CPU minimum percentage.
	 * 
	 * @return see above
	 */
	public float getCPUMiniumPercent();

	/**
	 * Sets the CPU minimum percentage.
	 * 
	 * @param cpuMinimumPercent
	 */
	public void setCPUMinimumPercent(float cpuMinimumPercent);
				
	/**
	 * Gets the share count
	 * 
	 * @return see above
	 */
	public int getCPUSharesRelative();

	/**
	 * Sets the relative CPU share count
	 * 
	 * @param cpuSharesRelative see above
	 */
	public void setCPUSharesRelative(int cpuSharesRelative);
}
