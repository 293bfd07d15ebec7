package com.ibm.apc.vv.mapper.fakeimpls;

import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Process-wide singleton around one fake map that never changes. Every apply method returns that
 * same map, and every lock request succeeds at once without blocking.
 */
public class APCVVMapManagerFakeImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCVVMapManager {

	private static final String fullClassName = APCVVMapManagerFakeImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	private static APCVVMapManagerFakeImpl instance = null;
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
	
	private final int originID;
	
	private final APCVVMap vvMap;

	/**
	 * originID only takes effect on the call that creates the instance. Later calls get the
	 * existing instance whatever ID they pass. Every call bumps the helper's count, so each caller
	 * is expected to balance it with unhook().
	 */
	public static synchronized APCVVMapManagerFakeImpl getInstance(int originID) {
		if (instance == null) {
			instance = new APCVVMapManagerFakeImpl(originID);
			singletonHelper.reset(instance);
		}
		// From now on subscribers can hold on to it as long as desired
		singletonHelper.inc();
		return instance;
	}
	
	@Override
	public void unhook() {
		// The count is changed under the same class lock that getInstance holds, so a decrement
		// cannot interleave with creation or an increment.
		synchronized(APCVVMapManagerFakeImpl.class) {
			singletonHelper.dec();
		}
	}

	@Override
	public void reallyUnhook() {
		String mtdName = "reallyUnhook";
		if(logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		// Once the reference is cleared, the next getInstance builds a new manager with a new map
		// and the origin ID passed at that time.
		instance = null;
		if(logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}

	private APCVVMapManagerFakeImpl(int nOriginID) {
		originID = nOriginID;
		// Built once per manager with the same origin ID. The three apply methods all hand out
		// this one object, so callers share it.
		vvMap = new APCVVMapFakeImpl(originID);
	}

	public int getOriginID() {
		return originID;
	}

	@Override
	public Class<APCVVMap> getMapType() {
		return APCVVMap.class;
	}
	
	@Override
	public APCVVMap applyMapStructureOnlyVisitors() {
		return vvMap;
	}

	@Override
	public APCVVMap applyMapVisitors() {
		return vvMap;
	}

	@Override
	public APCVVMap applyNoVisitors() {
		return vvMap;
	}

	@Override
	public void subscribeNode(VSPListener<APCVVNode> thingsToAdd, boolean sendCurrentMapState) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void subscribePM(VSPListener<APCVVPhysicalMachine> thingsToAdd, boolean sendCurrentMapState) {
		// Fake map never changes, so never notify of changes anyway
	}
	
	@Override
	public void subscribeVM(VSPListener<APCVVVirtualMachine> thingsToAdd, boolean sendCurrentMapState) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void subscribeStorage(VSPListener<APCVVStorageLocation> thingsToAdd, boolean sendCurrentMapState) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void unsubscribeNode(VSPListener<APCVVNode> thingsToRemove) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void unsubscribePM(VSPListener<APCVVPhysicalMachine> thingsToRemove) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void unsubscribeVM(VSPListener<APCVVVirtualMachine> thingsToRemove) {
		// Fake map never changes, so never notify of changes anyway
	}

	@Override
	public void unsubscribeStorage(VSPListener<APCVVStorageLocation> thingsToRemove) {
		// Fake map never changes, so never notify of changes anyway
	}
	
	// This fake implementation will always have write access
	@Override
	public boolean doesCurrentThreadHaveWriteAccess() {
		return true;
	}

	// This fake implementation will always be ready to execute
	@Override
	public <R> VSPLocker.ExecuteReturn<R> executeUnderLock(final VSPLocker.VSPLockSubtype desiredLockType, final Callable<R> whatToRun) {
		// The callable runs on the calling thread with no lock taken, whatever lock type is asked
		// for. didRun is always true. An exception from the callable is stored in thrown instead
		// of propagating, and returnVal is then left unassigned.
		VSPLocker.ExecuteReturn<R> retVal = new VSPLocker.ExecuteReturn<R>();
		retVal.didRun = true;
		try {
			retVal.returnVal = whatToRun.call();
		} catch(Exception e) {
			retVal.thrown = e;
		}
		return retVal;
	}

	// This fake implementation will always be granted whatever access is requested
	@Override
	public boolean gainAccess(VSPLocker.VSPLockSubtype desiredLockType) {
		return true;
	}

	// This fake implementation will always be granted whatever access is requested
	@Override
	public boolean gainAccess(VSPLocker.VSPLockSubtype desiredLockType, long timeout, TimeUnit unit) {
		return true;
	}

	@Override
	public String getMediatorName() {
		// The simple class name, e.g. "APCVVMapManagerFakeImpl".
		return shortClassName;
	}

	// This fake implementation will always be able to relinquish every flavor of access
	@Override
	public boolean relinquishAccess(VSPLocker.VSPLockSubtype desiredLockType) {
		return true;
	}

	// This fake implementation will always be granted the read lock
	@Override
	public boolean degradeWriteToReadLock() {
		return true;
	}

	// This fake implementation will always be granted the read lock
	@Override
	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		return true;
	}

}
