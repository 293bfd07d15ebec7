/*
 * Declares a pluggable shim with a settable id and a start/stop lifecycle checked through canStart
 * and isStarted. Inventory and property data are fetched asynchronously as task handles, either
 * for the whole shim or for one entity or endpoint. Callers can register and remove task
 * listeners.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;

public interface VirtualizationShim {
	
	public String getId();	
	public void setId(String id);
	
	public boolean canStart();
	
	public boolean isStarted();
	public void start();
	public void stop();
	
	//returns InventoryData
	public VSPTaskHandle<InventoryData> getInventory(boolean detailed);
	
	//returns InventoryData
	public VSPTaskHandle<InventoryData> getInventory(String entityId, boolean detailed);
	
	//returns PropertyData
	public VSPTaskHandle<PropertyData> getPropertyData(PropertyRequest propRequest);
	
	//returns PropertyData
	public VSPTaskHandle<PropertyData> getPropertyData(String endpointId, PropertyRequest propRequest);
	
	public void addTaskListener(VSPTaskListener listener);
	public void removeTaskListener(VSPTaskListener listener);
	
}
