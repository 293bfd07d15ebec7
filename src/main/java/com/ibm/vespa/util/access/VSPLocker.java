package com.ibm.vespa.util.access;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Read/write access to something shared. Any number of threads may hold READ access at once;
 * WRITE access is exclusive. A thread holding WRITE may take READ too and then drop WRITE, which
 * degrades its access with no other writer slipping in between.
 */
public interface VSPLocker {

	/**
	 * The kind of access asked for.
	 */
	public static enum VSPLockSubtype {
		READ,
		WRITE
	}

	/**
	 * What {@link VSPLocker#executeUnderLock} did: didRun is true when the lock was taken and the
	 * callable was called; returnVal holds its result, thrown the Exception it threw, if any.
	 */
	public static class ExecuteReturn<R> {
		public boolean   didRun;
		public R         returnVal;
		public Exception thrown;

		@Override
		public String toString() {
			return "{ExecuteReturn didRun=" + didRun + ", returnVal=" + returnVal + ", thrown=" + thrown + "}";
		}
	}

	/**
	 * @return The name of this locker, for logging.
	 */
	String getMediatorName();

	/**
	 * Waits for the access.
	 * @return false if the wait was interrupted; no access is then held.
	 */
	boolean gainAccess(VSPLockSubtype lockSubType);

	/**
	 * Waits at most the given time for the access.
	 * @return false on timeout or interruption; no access is then held.
	 */
	boolean gainAccess(VSPLockSubtype lockSubType, long timeout, TimeUnit unit);

	/**
	 * Gives back access gained before by this thread.
	 */
	boolean relinquishAccess(VSPLockSubtype lockSubType);

	/**
	 * Turns the WRITE access this thread holds into READ access.
	 * @return true if READ access is now held instead of WRITE.
	 */
	boolean degradeWriteToReadLock();

	boolean degradeWriteToReadLock(long timeout, TimeUnit unit);

	boolean doesCurrentThreadHaveWriteAccess();

	/**
	 * Gains the access, calls the callable and gives the access back.
	 */
	<R> ExecuteReturn<R> executeUnderLock(VSPLockSubtype lockSubType, Callable<R> callable);
}
