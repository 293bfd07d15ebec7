/*
 * Capability interface that checks and fills image caches in archives and stages or registers VMs
 * on a target pm id, optionally powering them on. It can also capture a VM and clean one archive's
 * caches or all of them. Each operation is asynchronous and returns a task handle.
 */
package com.ibm.venture.vm.appliance;

import com.ibm.venture.vm.VirtualizationShimAdapter;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;
import java.util.Map;

public interface VirtualApplianceSupport extends VirtualizationShimAdapter{

	public VSPTaskHandle<VmCacheData> isCached(Collection<String> images, String archive);
	
	public VSPTaskHandle<Map<String,Boolean>> addToCache(Map<String,String> images, String archive);

	public VSPTaskHandle<Map<String,String>> stage(Map<String,String> images, String pmId, boolean powerOn);
	
	public VSPTaskHandle<Map<String,String>> register(Map<String,VmRegistrationData> vms, String pmId, boolean powerOn);
	
	public VSPTaskHandle<String> capture(String vmId);
	
	public VSPTaskHandle<Void> cleanCache(String archive, Collection<String> pmIds);
	
	public VSPTaskHandle<Void> cleanAllCaches(Collection<String> archives);
	
}
