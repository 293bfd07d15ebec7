package com.ibm.apc.vv.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;

/**
 * Interface for VV physical machines.
 */
public interface APCVVPhysicalMachine 
extends 
APCVVMachine,
		
APCVVHasPower,
APCVVMemCPU,
APCVVMemCPUUsed,
APCVVMemCPUBackground,
APCVVConnectedToStorage,
VSPArtefact, 
VSPDeepCopyable<APCVVPhysicalMachine>, 
Serializable {
	
	/**
	 * Checks whether this PM is in maintenance mode.
	 * 
	 * @return see above
	 */
	public boolean isInMaintenanceMode();

	/**
	 * Gets the number of cores for this PM.
	 * 
	 * @return see above
	 */
	public int getCoreCount();

	/**
	 * Gets this PM's CPU description
	 * 
	 * @return see above
	 */
	public String getCPUDescription();
}
