package com.ibm.ws.vm.runtime.effecter;

import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;

/**
 * Snapshots are named per VM. The allChildren flag widens a get or delete to the snapshot's
 * descendants; with false, deleteSnapshot touches only the named snapshot. getCurrentSnapshot,
 * getSnapshot and createSnapshot yield VmSnapshotData, getAllSnapshots yields a collection, and
 * the delete and revert calls yield nothing.
 */
public interface VmSnapshotSupport {

	/**
	 * Returns the current snapshot for the specified VM.
	 *
	 * @param vm
	 * @return VM snapshot
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<VmSnapshotData> getCurrentSnapshot(String vm) throws VVEffectorException;

	/**
	 * Returns all snapshots for the specified VM.  Optionally, all
	 * child snapshots may be returned as well.
	 * 
	 * @param vm
	 * @param allChildren  whether all child snapshots are returned
	 * @return collection of snapshots
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Collection<VmSnapshotData>> getAllSnapshots(String vm, boolean allChildren)
      throws VVEffectorException;

	/**
	 * Returns the specified snapshot (by its name) from the specified VM.
	 * Optionally, all child snapshots may be returned as well.
	 * 
	 * @param vm
	 * @param snapshotName
	 * @param allChildren
	 * @return VM snapshot
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<VmSnapshotData> getSnapshot(String vm, String snapshotName,
			boolean allChildren) throws VVEffectorException;

	/**
	 * Creates a snapshot with the specified properties, returning a 
	 * reference to the created snapshot.
	 *  
	 * @param vm
	 * @param name -- snapshot name
	 * @param description -- longer text description
	 * @return created snapshot
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<VmSnapshotData> createSnapshot(String vm, String name,
			String description) throws VVEffectorException;

	/**
	 * Deletes the specified snapshot from the specified VM, optionally
	 * together with all its children.
	 * 
	 * @param vm
	 * @param snapshotName
	 * @param allChildren
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> deleteSnapshot(String vm, String snapshotName,
			boolean allChildren) throws VVEffectorException;

	/**
	 * Deletes all snapshots from the specified VM.
	 * 
	 * @param vm
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> deleteAllSnapshots(String vm) throws VVEffectorException;

	/**
	 * Revert a VM to the specified snapshot.
	 * 
	 * @param vm
	 * @param snapshotName
	 * @throws VVEffectorException
	 */
	public abstract VSPTaskHandle<Void> revertToSnapshot(String vm, String snapshotName)
			throws VVEffectorException;

}
