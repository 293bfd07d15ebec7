package com.ibm.apc.executor;

import com.ibm.apc.placemap.InAndOutPlaceMaps;

public interface APCExecutor {

	public void prime(InAndOutPlaceMaps ioMaps);

	public boolean anythingToDo();

	public APCExecutorReturn enactChanges();

	public void logChanges();

	/**
	 * Result of enactChanges, reporting only whether any change was attempted.
	 */
	public interface APCExecutorReturn {
		public boolean anyChangesAttempted();
	}
}
