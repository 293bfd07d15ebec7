/*
 * Capability interface for VM snapshots: read the current one, one by id or all of them, create,
 * delete one or all, and revert. The deep flag is passed through to the implementation, and each
 * call returns a task handle.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Collection;

public interface VmSnapshotSupport extends VirtualizationShimAdapter{

	public VSPTaskHandle<VmSnapshotData> getCurrentSnapshot(String vmId);
	
	public VSPTaskHandle<Collection<VmSnapshotData>> getAllSnapshots(String vmId, boolean deep);

	/**
	 * Mind the argument order here: snapshot id comes first, but deleteSnapshot and
	 * revertToSnapshot take the VM id first.
	 */
	public VSPTaskHandle<VmSnapshotData> getSnapshot(String sId, String vmId, boolean deep);
	
	public VSPTaskHandle<VmSnapshotData> createSnapshot(String id, String name, String description);
	
	public VSPTaskHandle<Void> deleteSnapshot(String vmId, String sId, boolean deep);
	
	public VSPTaskHandle<Void> deleteAllSnapshots(String vmId);
	
	public VSPTaskHandle<Void> revertToSnapshot(String vmId, String sId);

}
