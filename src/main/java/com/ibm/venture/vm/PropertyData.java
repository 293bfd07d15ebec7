/*
 * Declares a serializable holder for the data of PMs, VMs, data stores and management endpoints,
 * with a map per kind. The add and remove methods are overloaded per data type, so the argument's
 * static type picks the method that is called.
 */
package com.ibm.venture.vm;

import java.io.Serializable;
import java.util.Map;

/**
 * The entity data returned for a property request, keyed by entity id per entity type.
 */
public interface PropertyData extends Serializable {
	/**
	 * Takes an id without an entity type, unlike the typed getters below.
	 */
	public EntityData getEntityData(String entityId);
	public void clear();
	public void addContents(PropertyData data);

	public void add(VmData data);
	public void remove(VmData data);
	public void add(PmData data);
	public void remove(PmData data);
	public void add(StorageData data);
	public void remove(StorageData data);
	public void add(ManagementEndpointData data);
	public void remove(ManagementEndpointData data);

	public Map<String, PmData> getPmDataMap();
	public PmData getPmData(String pmId);
	public Map<String, VmData> getVmDataMap();
	public VmData getVmData(String vmId);
	public Map<String, StorageData> getStorageDataMap();
	public StorageData getStorageData(String storageId);
	public Map<String, ManagementEndpointData> getManagementEndpointDataMap();
	public ManagementEndpointData getManagementEndpointData(String managementEndpointId);

	public String toVerboseString(String linePrefix);
}
