/*
 * Deep-copyable entity data for one physical machine: power and maintenance state, CPU and memory
 * figures, hardware identity, and the IDs of its VMs, data stores and management endpoint. isSet
 * takes a PmProperty, whose getName keys mirror these accessors; for example,
 * HYPERTHREADING_ACTIVE matches isHyperthreadingActive. Related entities are held as ID lists
 * rather than nested objects, except for the NetworkData list.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.List;

public interface PmData extends EntityData, VSPDeepCopyable<PmData>{
    public Boolean isMaintenanceMode();

    public boolean isSet(Constants.PmProperty property);
    
    public String getDisplayName();

    public Constants.PowerState getPowerState();

    public String getDnsName();

    public Boolean isHyperthreadingActive();

    public String getManagementEndpointId();

    public Float getMemoryCapacity();

    public Float getMemoryUsage();
    
    public Integer getCpuPackageCount();
    
    public Integer getCoreCount();

    public Float getCpuCapacity();

    public Float getCpuUsage();

    public String getCpuModel();
    
    public String getCpuVendor();

    public List<String> getStorageIds();

    public List<NetworkData> getNetworkData();

    public String getModel();

    public String getVendor();

    public List<String> getVmIds();

    public String getUUID();

    public Boolean isVmMigrationSupported();
}
