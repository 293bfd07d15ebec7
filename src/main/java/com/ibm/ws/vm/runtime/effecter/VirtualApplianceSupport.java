package com.ibm.ws.vm.runtime.effecter;

import com.ibm.venture.vm.appliance.VmCacheData;
import com.ibm.venture.vm.appliance.VmRegistrationData;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for Virtual Appliance functions.
 * 
 */
public interface VirtualApplianceSupport {

	/** 
	 * Report whether VMs are cached.
	 * 
	 * @param vmids
	 *            list of virtual machines (IDs from PropertyStore) to be checked
	 * @param location
	 *            cache ID (path to vmisos/cache)
	 * @return
	 *            an object describing which of the VMs are present in the cache
	 */
	public abstract VSPTaskHandle<VmCacheData> isCached(Collection<String> vmids,
			String location) throws VVEffectorException;

	/** 
	 * Adds selected VMs to the cache.
	 * 
	 * @param linkVMToLocationMap
	 *            maps virtual machines (IDs from PropertyStore) to be added to cache
	 *            to their locations
	 * @param cacheID
	 *            cache ID (path to vmisos/cache)
	 * @return
	 *            a map from VM ID to a flag for that VM
	 */
	public abstract VSPTaskHandle<Map<String, Boolean>> addToCache(Map<String, String> linkVMToLocationMap,
			String cacheID) throws VVEffectorException;

	/** 
	 * Stages the selected VMs to the VM Depot.
	 * 
	 * @param vmLocationMap
	 *            maps VM ID to a pathname containing a virtual appliance (OVF, OVA, etc).
	 * @param location
	 *            location where the appliances should be staged
	 * @param preferLinkedClone
	 *            whether a linked clone is preferred
	 * @return
	 *            a map keyed by VM ID
	 */
	public abstract VSPTaskHandle<Map<String, String>> stage(Map<String, String> vmLocationMap, String location,
			boolean preferLinkedClone) throws VVEffectorException;

	/** 
	 * Registers the VMs with the hypervisor or hypervisor management tool.
	 * 
	 * @param targetLocationToRegistrationDataMap
	 *            maps VM ID to its registration data
	 * @param location
	 *            location of the staged appliances
	 * @param overwrite
	 *            if true, register even if a VM already exists at the target location
	 * @return
	 *            a map keyed by VM ID
	 */
	public abstract VSPTaskHandle<Map<String, String>> register(Map<String, VmRegistrationData> targetLocationToRegistrationDataMap,
                                                                   String location, boolean overwrite) throws VVEffectorException;

	/**
	 * Captures the current state of a VM as an appliance in the vmDepot.
	 * 
	 * @param vmId
	 *            the VM ID to capture
	 * @return
	 * 	          the relative path to the saved location of the appliance in the vmDepot.
	 */
	public abstract VSPTaskHandle<String> capture(String vmId) 
	    throws VVEffectorException;

  /**
   * Removes vmIds from a temporary cache location.
   * 
   * @param tempCacheLocation
   *          the cache location
   * @param vmIds
   *          the vmIds to remove from the cache location
   */
  public abstract VSPTaskHandle<Void> cleanCache(
      String tempCacheLocation, Collection<String> vmIds)
      throws VVEffectorException;

  /**
   * Removes the vmIds from all caches.
   *
   * @param vmIds
   *          the vmIds to remove
   */
  public abstract VSPTaskHandle<Void> cleanAllCaches(Collection<String> vmIds)
      throws VVEffectorException;
}
