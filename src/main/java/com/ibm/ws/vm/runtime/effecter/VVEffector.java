/*
 * Defines the asynchronous control surface for virtual machines: each request method returns a
 * VSPTaskHandle instead of a finished result and may throw VVEffectorException. Callers register
 * VSPTaskListener objects for task events, drive VM lifecycle and resource settings by VM name,
 * and reach datastore, image, snapshot, appliance and ILMT operations through the accessors at the
 * end. Instances are obtained from VVEffectorClientFactory.
 */
package com.ibm.ws.vm.runtime.effecter;

import com.ibm.venture.vm.PropertyData;
import com.ibm.vespa.util.task.VSPTaskHandle;
import com.ibm.vespa.util.task.VSPTaskListener;

import java.util.Properties;

public interface VVEffector {
  
  public void addTaskListener(VSPTaskListener l);
  
  public void removeTaskListener(VSPTaskListener l);

  public abstract VSPTaskHandle<Void> startVM(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> setMemoryLimit(String vm, int MB) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> setMemoryReservation(String vm, int MB) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> setCpuReservation(String vm, int MHz) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> setCpuLimit(String vm, int MHz) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> pauseVm(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> unpauseVm(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> suspendVm(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> restoreVm(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> shutdownVm(String vm) throws VVEffectorException;

  public abstract VSPTaskHandle<Void> forceShutdownVm(String vm) throws VVEffectorException;
  
  public abstract VSPTaskHandle<Void> migrateVm(String srcId, String dstId) throws VVEffectorException;
  
  public abstract VSPTaskHandle<PropertyData> getPropertyDataForEndPoint(Properties props) throws VVEffectorException;

  /**
   * These four deprecated calls have the same signatures as registerVm, unregisterVm, putVmImage
   * and deleteVmImage on the object returned by getVmImageSupport.
   */
  @Deprecated
  public abstract VSPTaskHandle<String> registerVm(String name, String pathName,
      String datastore, String hostname) throws VVEffectorException;

  @Deprecated
  public abstract VSPTaskHandle<Void> unregisterVm(String vm) throws VVEffectorException;

  @Deprecated
  public abstract VSPTaskHandle<Void> putVmImage(String localFile, String remotePath,
      String datastore) throws VVEffectorException;

  @Deprecated
  public abstract VSPTaskHandle<Void> deleteVmImage(String remoteFile, String datastore) throws VVEffectorException;
  
  /**
   * Tells whether the given kind of support (such as virtual appliances) is available.
   */
  public abstract VSPTaskHandle<Boolean> isSupported(String type) throws VVEffectorException;

	/**
	 * Each accessor returns one group of related operations as its own interface, so a caller
	 * depends only on the group it uses.
	 */
	public abstract DatastoreFileSupport getDatastoreFileSupport();
	
	public abstract VmImageSupport getVmImageSupport();
	
	public abstract VmSnapshotSupport getVmSnapshotSupport();

	public abstract VirtualApplianceSupport getVirtualApplianceSupport();

	public abstract ILMTSupport getILMTSupport();

}
