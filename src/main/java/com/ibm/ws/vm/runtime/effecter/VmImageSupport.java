package com.ibm.ws.vm.runtime.effecter;

import com.ibm.venture.vm.VmImageData;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;

/**
 * Each call returns a task handle, and registerVm's handle yields a String. Unlike
 * DatastoreFileSupport, the datastore argument comes last here, and getVmImage and putVmImage take
 * their paths in different orders. Check argument order at call sites.
 */
public interface VmImageSupport {

	/**
	 * Copies the specified remote VM image file to the specified local
	 * directory path.
	 * 
	 * @param imageName
	 * @param localDir
	 * @param datastore
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> getVmImage(String imageName, String localDir,
			String datastore) throws VVEffectorException;

	/**
	 * Copies the specified local VM image to the specified remote directory
	 * path on the specified datastore.
	 * 
	 * @param localFile
	 * @param remotePath
	 * @param datastore
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> putVmImage(String localFile, String remotePath,
			String datastore) throws VVEffectorException;

	/**
	 * Deletes the specified remote VM image file from the specified datastore.
	 * 
	 * @param imageName
	 * @param datastore
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> deleteVmImage(String imageName, String datastore)
			throws VVEffectorException;

	/**
	 * Registers the specified VM (by its path) on the specified datastore
	 * and host.
	 * 
	 * @param name
	 * @param pathName
	 * @param datastore
	 * @param host
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<String> registerVm(String name, String pathName,
			String datastore, String host) throws VVEffectorException;

	/**
	 * Unregisters the specified VM.
	 * 
	 * @param vm
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> unregisterVm(String vm) throws VVEffectorException;

	/**
	 * Returns a collection describing the VM image files in the vmdepot.
	 */
	public abstract VSPTaskHandle<Collection<VmImageData>> getVmImageData()
			throws VVEffectorException;
	
}
