/*
 * Capability interface that moves VM images between a VM path and an image path, deletes them from
 * a datastore, registers or unregisters VMs and lists image data. Every operation is asynchronous
 * and returns a task handle.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;

public interface VmImageSupport extends VirtualizationShimAdapter{

	public VSPTaskHandle<Void> getVmImage(String vmId, String vmPath, String imagePath);

	public VSPTaskHandle<Void> putVmImage(String vmId, String imagePath, String vmPath);
	public VSPTaskHandle<Void> deleteVmImage(String datastoreId, String vmPath);
	public VSPTaskHandle<String> registerVm(String datastoreId, String vmPath, String name, String host);
	public VSPTaskHandle<Void> unregisterVm(String id);
	public VSPTaskHandle<Collection<VmImageData>> getVmImageData();
	
}
