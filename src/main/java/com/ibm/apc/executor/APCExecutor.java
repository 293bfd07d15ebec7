package com.ibm.apc.executor;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.placemap.InAndOutPlaceMaps;

import java.util.Collection;

public interface APCExecutor {

	public void prime(InAndOutPlaceMaps ioMaps);

	/**
	 * Primes with changes already found; an executor that works from the maps ignores them.
	 */
	public default void prime(Collection<APCSimpleChange> changes) {
	}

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
