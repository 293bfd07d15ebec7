/*
 * Wraps one ReentrantReadWriteLock behind the VSPLocker interface. Each public method maps a
 * VSPLockSubtype to the read lock when it is READ and to the write lock for any other value, then
 * delegates to the static inLock, outLock or executeUnderLock helpers. Acquisition reports success
 * as a boolean instead of throwing, so callers should call relinquishAccess only after a true
 * result. The downgrade methods expect the caller to already hold the write lock.
 */
package com.ibm.vespa.util.access.impl;

import com.ibm.vespa.util.access.VSPLocker;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Generic implementation of  {@link VSPLocker} which uses a {@link ReentrantReadWriteLock}.
 */
public class VSPLockerSimpleImpl implements VSPLocker {
	
	private final String name;
	/**
	 * The one lock every method works on. It is reentrant, so a thread may take the same mode more
	 * than once but must release it as many times.
	 */
	private final ReentrantReadWriteLock rwl;
	
	public VSPLockerSimpleImpl(String name) {
		this.name = name;
		rwl = new ReentrantReadWriteLock();
	}
	
	public String getMediatorName() { return name; }

	public boolean gainAccess(VSPLockSubtype lockSubType) {
		return inLock((lockSubType == VSPLockSubtype.READ) ? rwl.readLock() : rwl.writeLock());
	}

	public boolean gainAccess(VSPLockSubtype lockSubType, long timeout, TimeUnit unit) {
    	return inLock((lockSubType == VSPLockSubtype.READ) ? rwl.readLock() : rwl.writeLock(), timeout, unit);
	}

	public boolean relinquishAccess(VSPLockSubtype lockSubType) {
		return outLock((lockSubType == VSPLockSubtype.READ) ? rwl.readLock() : rwl.writeLock());
	}

	/**
	 * Takes the read lock while still holding the write lock, then drops the write lock.
	 * ReentrantReadWriteLock permits this order, and no other writer can get in between. If the
	 * read lock is not obtained, it returns false and the write lock stays held.
	 */
	public boolean degradeWriteToReadLock() {
		boolean gotReads = gainAccess(VSPLockSubtype.READ);
		if (gotReads) {
			relinquishAccess(VSPLockSubtype.WRITE);
		}
		return gotReads;
	}

	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		boolean gotReads = gainAccess(VSPLockSubtype.READ, timeout, unit);
		if (gotReads) {
			relinquishAccess(VSPLockSubtype.WRITE);
		}
		return gotReads;
	}

	public boolean doesCurrentThreadHaveWriteAccess() {
		return rwl.isWriteLockedByCurrentThread();
	}

	public <Q> ExecuteReturn<Q> executeUnderLock(VSPLockSubtype lockSubType, Callable<Q> callable) {
		return executeUnderLock(callable, (lockSubType == VSPLockSubtype.READ) ? rwl.readLock() : rwl.writeLock());
	}

    /**
     * Blocks until the lock is held. An interrupt while waiting becomes a false result instead of
     * propagating.
     */
    private static boolean inLock(Lock lock) {
    	boolean retVal;
    	try {
    	    lock.lockInterruptibly();
    	    retVal = true;
    	} catch(InterruptedException ie) {
    		retVal = false;
    	}
    	return retVal;
    }

    /**
     * False means either that the timeout elapsed or that the thread was interrupted while
     * waiting.
     */
    private static boolean inLock(Lock lock, long timeout, TimeUnit unit) {
    	boolean retVal;
    	try {
    	    retVal = lock.tryLock(timeout, unit);
    	} catch(InterruptedException ie) {
    		retVal = false;
    	}
    	return retVal;
   }

    /**
     * The current thread must hold the lock, or unlock throws IllegalMonitorStateException.
     * Otherwise this always returns true.
     */
    private static boolean outLock(Lock lock) {
    	lock.unlock();
    	return true;
    }

    private static <R> ExecuteReturn<R> executeUnderLock(Callable<R> callable, Lock lock) {
    	// Don't 'go' if we can't get the lock.
    	boolean didLock = inLock(lock);
    	ExecuteReturn<R> retVal = new ExecuteReturn<R>();
    	// didRun is set even if the callable then throws. The exception is kept in thrown rather
    	// than propagated, and the finally block releases the lock in both cases. If the lock was
    	// not obtained, retVal is returned as constructed.
    	if (didLock) {
    		try {
    			retVal.didRun = true;
    			try {
    				retVal.returnVal = callable.call();
    			} catch (Exception e) {
    				retVal.thrown = e;
    			}
    		} finally {
    			outLock(lock);
    		}
    	}
		return retVal;
    }

}
