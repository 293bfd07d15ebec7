package com.ibm.apc.xd.mapper.fakeimpls;

import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
  This is a fake implementation of the APCXDMapManager interface. It is an
  implementation of the interface that does nothing. The
  APCXDMapFakeImpl and APCXDMapManagerFakeImpl pair will always return the
  same map and accept subscriptions that will never be called. This prevents
  the need to test for null in every other place.
  
 */
public class APCXDMapManagerFakeImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCXDMapManager {
	
	private static final String fullClassName		= APCXDMapManagerFakeImpl.class.getName();
	private static final String shortClassName		= fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger									= Logger.getLogger(fullClassName, null);

	/**
	 * Shared instance; reallyUnhook() sets it back to null so the next getInstance() builds a new
	 * one.
	 */
	private static APCXDMapManagerFakeImpl instance 		= null;

	/**
	 * Only the first caller's originID is used; later callers get the existing instance whatever
	 * they pass. Every call counts one reference, to be matched by one unhook().
	 */
	public static synchronized APCXDMapManagerFakeImpl getInstance(final int originID) {
		if (instance == null) {
			instance = new APCXDMapManagerFakeImpl(originID);
			// Registers the new instance with the reference counter before the first count is
			// taken.
			singletonHelper.reset(instance);
		}
		
		singletonHelper.inc();
		
		return instance;
	}

	/**
	 * This is part of a counting reference scheme. Only when all the
	 * references callers that executed getInstance() have called
	 * unhook() will the instance actually be unhooked and removed.
	 */
	@Override
	public void unhook() {
		// Locks the same monitor that getInstance() holds, so a count change cannot interleave
		// with instance creation.
		synchronized(APCXDMapManagerFakeImpl.class) {
			singletonHelper.dec();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.vespa.util.singleton.VSPSingletonHelper.VSPSingletonUnhookCallback#reallyUnhook()
	 */
	@Override
	public void reallyUnhook() {
		final String mtdName = "reallyUnhook";
		
		if (logger.isLoggable(Level.FINER)) logger.entering(fullClassName, mtdName);

		instance = null;
		
		if (logger.isLoggable(Level.FINER)) logger.exiting(fullClassName, mtdName);
	}
	
	/**
	 * Reference counter shared by all callers of getInstance(); changed only under the class lock.
	 */
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

	private APCXDMapManagerFakeImpl(final int noriginID) {
		super();
		this.originID = noriginID;
		
		// Construct map implementation.
		this.xdMap = new APCXDMapFakeImpl(originID);
	}

	private final int		 		originID;
	private final APCXDMap 			xdMap;
	
	public int getOriginID() {
		return originID;
	}

	public Class<APCXDMap> getMapType() {
		return APCXDMap.class;
	}

	/**
	 * All three apply methods return the same fake map; there are no visitors to run.
	 */
	public APCXDMap applyMapStructureOnlyVisitors() {
		return xdMap;
	}

	public APCXDMap applyMapVisitors() {
		return xdMap;
	}

	public APCXDMap applyNoVisitors() {
		return xdMap;
	}

	/**
	 * Subscriptions are accepted and dropped; listeners are never called, even with
	 * doInitialCallup set.
	 */
	public void subscribeCluster(
			VSPListener<APCXDCluster> listener, boolean doInitialCallup) {
	}

	public void subscribeLRJ(VSPListener<APCXDLRJ> listener,
			boolean doInitialCallup) {
	}

	public void subscribeNode(VSPListener<APCXDNode> listener,
			boolean doInitialCallup) {
	}

	public void subscribeServer(VSPListener<APCXDServer> listener,
			boolean doInitialCallup) {
	}

	public void unsubscribeCluster(VSPListener<APCXDCluster> listener) {
	}

	public void unsubscribeLRJ(VSPListener<APCXDLRJ> listener) {
	}

	public void unsubscribeNode(VSPListener<APCXDNode> listener) {
	}

	public void unsubscribeServer(VSPListener<APCXDServer> listener) {
	}

	/**
	 * There is no real lock: every access request succeeds at once and timeouts are ignored.
	 */
	public boolean doesCurrentThreadHaveWriteAccess() {
		return true;
	}

	public <R> VSPLocker.ExecuteReturn<R> executeUnderLock(
			VSPLocker.VSPLockSubtype subType, Callable<R> callable) {
		// The callable runs on the calling thread with no locking. didRun is always true, and an
		// Exception is returned in thrown rather than propagated; an Error still propagates.
		VSPLocker.ExecuteReturn<R>  retVal = new VSPLocker.ExecuteReturn<R>();
		retVal.didRun = true;
		try {
			retVal.returnVal = callable.call();
		} catch(Exception e) {
			retVal.thrown = e;
		}
		return retVal;
	}

	public boolean gainAccess(VSPLocker.VSPLockSubtype subType) {
		return true;
	}

	public boolean gainAccess(VSPLocker.VSPLockSubtype subType, long timeout,
			TimeUnit unit) {
		return true;
	}

	public String getMediatorName() {
		return shortClassName;
	}

	public boolean relinquishAccess(VSPLocker.VSPLockSubtype subType) {
		return true;
	}

	public boolean degradeWriteToReadLock() {
		return true;
	}

	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		return true;
	}


	public String getThingIdentifier() {
		return "APCXDMapManagerFakeImpl_" + getOriginID();
	}
}
