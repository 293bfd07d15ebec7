/*
 * Capability interface for controlling VMs by id. It lists candidate hosts, adjusts memory and CPU
 * limits and reservations, changes power state and migrates a VM to a destination id. Every call
 * is asynchronous and returns a task handle.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;

public interface VmRuntimeControl
  extends VirtualizationShimAdapter {

  public VSPTaskHandle<Collection<String>> getPossibleHosts(String id);

  public VSPTaskHandle<Void> setMemoryLimit(String id, int mhz);  
  public VSPTaskHandle<Void> setMemoryReservation(String id, int mhz);  
  public VSPTaskHandle<Void> setCpuReservation(String id, int mhz);  
  public VSPTaskHandle<Void> setCpuLimit(String id, int mhz);  

  public VSPTaskHandle<Void> startVm(String id);
  public VSPTaskHandle<Void> suspendVm(String id);
  public VSPTaskHandle<Void> pauseVm(String id);
  public VSPTaskHandle<Void> shutdownVm(String id);
  public VSPTaskHandle<Void> forceShutdownVm(String id);
  
  public VSPTaskHandle<Void> migrateVm(String id, String destinationId);
  
}
