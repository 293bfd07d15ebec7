/*
 * Combines several VSPLocker instances into one, so a caller who gains this locker holds every
 * underlying one. Acquisition walks the underlying list in insertion order and is all-or-nothing:
 * the first failure rolls back what was taken, in reverse order. Release walks the list in reverse
 * and keeps going past failures. The public gain and relinquish methods pass anonymous GainHelper
 * or RelinquishHelper objects, so one pair of loops serves both lock subtypes and the timed
 * variant. Only constructors add to the list, so its order is fixed for the object's life.
 */
package com.ibm.vespa.util.access.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VSPLockerStackedImpl implements VSPLocker {

	private static final String fullClassName = VSPLockerStackedImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * The acquisition order. Release uses the reverse order, so the lockers are unwound like a
	 * stack.
	 */
	private final List<VSPLocker> underlying = VSPGenericsHelpers.newArrayList();
	private final String name;

	private VSPLockerStackedImpl(
			String name) {
		this.name = name;
	}

	public VSPLockerStackedImpl(
			String name,
			VSPLocker lock) {
		this(name);
		addLocker(lock);
	}

	/**
	 * Lockers are added in argument order. With no arguments the list stays empty, and every gain
	 * or relinquish then succeeds without doing anything.
	 */
	public VSPLockerStackedImpl(
			String name,
			VSPLocker ... allLocks) {
		this(name);
		for (VSPLocker mediator: allLocks) {
			addLocker(mediator);
		}
	}

	private void addLocker(VSPLocker newLock) {
		underlying.add(newLock);
	}

	@Override
	public String getMediatorName() {
		return name;
	}

	/**
	 * True only when every underlying locker reports write access, and it stops at the first one
	 * that does not. An empty list gives true.
	 */
	@Override
	public boolean doesCurrentThreadHaveWriteAccess() {
		String mtdName = "doesCurrentThreadHaveWriteAccess";
		boolean retVal = true;
		for (VSPLocker under: underlying) {
			boolean haveWrite = under.doesCurrentThreadHaveWriteAccess();
			if (!haveWrite) {
				retVal = false;
				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, fullClassName, "doesCurrentThreadHaveWriteAccess", "Do not have write lock on underlying mediator '" + under.getMediatorName() + "'.");
				}
				break;
			}
        }
        return retVal;
	}

	/**
	 * Same shape as the helper in VSPLockerSimpleImpl, but it goes through the stacked gainAccess.
	 * The callable runs only when all underlying lockers were gained, and all of them are released
	 * in the finally block even if the callable throws.
	 */
	@Override
	public <R> ExecuteReturn<R> executeUnderLock(VSPLockSubtype lockSubType, Callable<R> callable) {
		boolean didLock = gainAccess(lockSubType);
		ExecuteReturn<R> retVal = new ExecuteReturn<R>();
		if (didLock) {
			try {
				retVal.didRun = true;
				try {
					retVal.returnVal = callable.call();
				} catch (Exception e) {
					retVal.thrown = e;
				}
			} finally {
				relinquishAccess(lockSubType);
			}
		}
		return retVal;
	}

	@Override
	public boolean gainAccess(VSPLockSubtype lockSubType) {
		return gainAccess(new GainHelper() {

			@Override
			public boolean gain(VSPLocker am) {
				return am.gainAccess(lockSubType);
			}

			@Override
			public String getAttemptType() { return lockSubType.toString(); }

			@Override
			public boolean relinquish(VSPLocker am) {
				return am.relinquishAccess(lockSubType);
			}

		});
	}

	/**
	 * Each underlying locker gets the full timeout. With three lockers, the call may therefore
	 * wait up to three times the timeout before it fails.
	 */
	@Override
	public boolean gainAccess(VSPLockSubtype lockSubType, final long timeout, final TimeUnit unit) {
		return gainAccess(new GainHelper() {

			@Override
			public boolean gain(VSPLocker am) {
				return am.gainAccess(lockSubType, timeout, unit);
			}

			@Override
			public String getAttemptType() { return lockSubType.toString(); }

			@Override
			public boolean relinquish(VSPLocker am) {
				return am.relinquishAccess(lockSubType);
			}

		});
	}



	@Override
	public boolean relinquishAccess(VSPLockSubtype lockSubType) {
		return relinquishAccess(new RelinquishHelper() {

			@Override
			public String getAttemptType() { return lockSubType.toString(); }

			@Override
			public boolean relinquish(VSPLocker am) {
				return am.relinquishAccess(lockSubType);
			}

		});
	}


	/**
	 * Gains READ on every underlying locker, then releases WRITE on every one. If any read gain
	 * fails, the reads already taken are rolled back and all write locks stay held.
	 */
	@Override
	public boolean degradeWriteToReadLock() {
		boolean gotReads = gainAccess(VSPLockSubtype.READ);
		if (gotReads) {
			relinquishAccess(VSPLockSubtype.WRITE);
		}
		return gotReads;
	}

	@Override
	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		boolean gotReads = gainAccess(VSPLockSubtype.READ, timeout, unit);
		if (gotReads) {
			relinquishAccess(VSPLockSubtype.WRITE);
		}
		return gotReads;
	}

	/**
	 * Tries each underlying locker in list order and records the ones gained, so a failure can
	 * undo exactly those.
	 */
	private boolean gainAccess(GainHelper helper) {
		String mtdName = "gainAccess" + helper.getAttemptType();
        List<VSPLocker> acquired = VSPGenericsHelpers.newArrayList();
        boolean retVal = true;
        for (VSPLocker under: underlying) {
        	if (helper.gain(under)) {
        		acquired.add(under);
        	} else {
            	if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, fullClassName, mtdName, "Failed to acquire " + helper.getAttemptType() + " lock on underlying mediator '" + under.getMediatorName() + "'.");
				}
        		retVal = false;
        		break;
        	}
        }
        // Example with lockers A, B and C where B fails. A is in acquired, the loop broke before
        // trying C, so only A is relinquished and false is returned.
        if (!retVal) {
        	// Release all that we'd acquired, in reverse order
        	final ListIterator<VSPLocker> reverseIt = acquired.listIterator(acquired.size());
        	while (reverseIt.hasPrevious()) {
        		VSPLocker under = reverseIt.previous();
        		helper.relinquish(under);
        	}
        } else if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, fullClassName, mtdName, "Successfully acquired all underlying " + helper.getAttemptType() + " locks.");
		}
        return retVal;
	}

	/**
	 * There is no early exit: every underlying locker is released even after an earlier one
	 * reported failure. The result is the AND of all the individual results.
	 */
	private boolean relinquishAccess(RelinquishHelper helper) {
		String mtdName = "relinquishAccess" + helper.getAttemptType();
        boolean retVal = true;
        final ListIterator<VSPLocker> reverseIt = underlying.listIterator(underlying.size());
    	while (reverseIt.hasPrevious()) {
    		VSPLocker under = reverseIt.previous();
            boolean didRelinquish = helper.relinquish(under);
            retVal = retVal && didRelinquish;
            if (!didRelinquish && logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, fullClassName, mtdName, "Failed to relinquish " + helper.getAttemptType() + " lock on underlying mediator '" + under.getMediatorName() + "'.");
			}
		}
        if (retVal && logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, fullClassName, mtdName, "Successfully relinquished all underlying " + helper.getAttemptType() + " locks.");
		}
        return retVal;
	}

	/**
	 * gain makes the attempt, relinquish undoes a successful one during rollback, and
	 * getAttemptType labels the log messages.
	 */
	private static interface GainHelper {
		boolean gain(VSPLocker att);
		String getAttemptType();
		boolean relinquish(VSPLocker att);
	}

	private static interface RelinquishHelper {
		String getAttemptType();
		boolean relinquish(VSPLocker att);
	}

}
