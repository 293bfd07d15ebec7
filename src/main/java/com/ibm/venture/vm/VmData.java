/*
 * Read-only view of one virtual machine's attributes, layered on the generic entity data and able
 * to make deep copies of itself. Attribute getters return boxed or object types. isSet reports
 * whether a given property has been assigned, and DebugUtils uses it to count and name assigned
 * properties.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.List;

public interface VmData
  extends EntityData, VSPDeepCopyable<VmData> {

  //Direct access to attribute values
  public boolean isSet(Constants.VmProperty prop);
  public String   getDisplayName();
  public Boolean  isTemplate();
  public String   getHostId();
  public String   getIpAddress();
  public String   getDnsName();
  public List<String>   getMacAddresses();
  public String   getManagementEndpointId();
  
  public Constants.PowerState getPowerState();
  
  public Float    getMemoryCapacity();
  public Float    getMinMemoryAllocation();
  public Float    getMemoryLimit();
  public Float    getMemoryReservation();
  public Integer  getMemoryShares();
  public Float    getMemoryUsage();
  public Float    getGuestMemoryUsage();

  /**
   * The CPU group mirrors the memory group: allocation, limit, reservation, shares and usage.
   */
  public Integer  getCoreCount();
  public Float    getMinCpuAllocation();
  public Float    getCpuLimit();
  public Float    getCpuReservation();
  public Integer  getCpuShares();
  public Float    getCpuUsage();
  
  public String   getUUID();
  
}
