/*
 * Entity data for a data store: capacity, free space, display name, type, UUID and endpoint ID.
 * Unlike PmData, it also has setters for the endpoint ID, storage type and UUID.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

public interface StorageData extends EntityData, VSPDeepCopyable<StorageData>{
    public boolean isSet(Constants.StorageProperty property);
    
    public Float getCapacity();

    public String getDisplayName();

    public Float getFreeSpace();

    public String getManagementEndpointId();

    public void setManagementEndpointId(String managementEndpointId);

    public String getStorageType();

    public void setStorageType(String type);

    public String getUUID();

    public void setUUID(String uuid);
}
