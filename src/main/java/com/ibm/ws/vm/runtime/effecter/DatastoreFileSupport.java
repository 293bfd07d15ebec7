/*
 * Declares asynchronous file operations on named datastores, reached through
 * VVEffector.getDatastoreFileSupport. Each call returns a task handle at once; its result is empty
 * for transfers, copies and deletes, a FileData list for listFiles, and a Boolean for makeFolder.
 */
package com.ibm.ws.vm.runtime.effecter;

import com.ibm.venture.vm.FileData;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.List;

public interface DatastoreFileSupport {

	/**
	 * Parameter order follows the direction of the copy: getFile reads the remote path into the
	 * local one, and putFile does the reverse.
	 */
	public abstract VSPTaskHandle<Void> getFile(String datastore, String remotePath,
			String localPath) throws VVEffectorException;

	public abstract VSPTaskHandle<Void> putFile(String datastore, String localPath,
			String remotePath) throws VVEffectorException;

	public abstract VSPTaskHandle<Void> copyFile(String datastore, String sourcePath,
			String targetPath) throws VVEffectorException;

	public abstract VSPTaskHandle<Void> copyFile(String sourceDatastore, String sourcePath,
			String targetDatastore, String targetPath) throws VVEffectorException;

	public abstract VSPTaskHandle<Void> deleteFile(String datastore, String path)
			throws VVEffectorException;

	public abstract VSPTaskHandle<List<FileData>> listFiles(String datastore, String path)
			throws VVEffectorException;

	public abstract VSPTaskHandle<Boolean> makeFolder(String datastore, String path)
			throws VVEffectorException;

}
