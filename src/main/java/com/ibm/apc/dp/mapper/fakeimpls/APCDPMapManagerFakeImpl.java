/*
 * Reference-counted singleton manager that always returns one APCDPMap, built with no DP objects,
 * from every apply method. getInstance creates the instance on first use, hands it to
 * VSPSingletonHelper through reset, then increments the count on every call. unhook decrements the
 * count under the same class lock. reallyUnhook clears the instance so the next getInstance builds
 * a new manager and map. Subscribe calls are accepted but do nothing. The lock methods report
 * success without blocking, and executeUnderLock simply runs the task on the calling thread.
 */
package com.ibm.apc.dp.mapper.fakeimpls;

import com.ibm.apc.dp.mapper.APCDPMap;
import com.ibm.apc.dp.mapper.APCDPMapManager;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPPool;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fake DP map manager which always hands out the same empty map, kept as a
 * reference-counted singleton.
 */
public class APCDPMapManagerFakeImpl
	implements VSPSingletonHelper.VSPSingletonUnhookCallback, APCDPMapManager {
	
	
	//----------
	// STATIC
	//----------
	
	private static final String fullClassName = APCDPMapManagerFakeImpl.class.getName();
	private static final String shortClassName =
			fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	/**
	 * Used only for the FINER entering and exiting traces in reallyUnhook.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Null until the first getInstance and again after reallyUnhook.
	 */
	private static APCDPMapManagerFakeImpl
			instance = null;	
	
	private static VSPSingletonHelper
	singletonHelper = new VSPSingletonHelper();
	
	/**
	 * originID matters only when the instance is created. After getInstance(1), a call to
	 * getInstance(2) returns the same object, still with originID 1, and the count is now 2.
	 */
	public synchronized static APCDPMapManagerFakeImpl getInstance(int originID) {
		
		if (instance == null) {
			instance = new APCDPMapManagerFakeImpl(originID);
			
			// The new instance is handed to the helper before the first inc below.
			singletonHelper.reset(instance);
		}
		
		// Runs on every call, including the first, so each getInstance must be matched by one
		// unhook.
		singletonHelper.inc();
		return instance;
	}
	
	//----------
	// Singleton Helper Callback
	//----------

	/**
	 * Decrements our 'usage' counter, and should be invoked by
	 * all callers who ever asked for an instance.
	 */
	@Override
	public void unhook() {
		
		// Locks the class object, the same monitor the static synchronized getInstance uses, so
		// inc and dec never interleave.
		synchronized (APCDPMapManagerFakeImpl.class) {
			singletonHelper.dec();
		}
		
	}

	/**
	 * The only place where the instantiated instance is discarded for GC.
	 */
	@Override
	public void reallyUnhook() {
		
		String mtdName = "reallyUnhook";

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		
		// Only this line discards the instance; the next getInstance then creates a new manager
		// and a new map.
		instance = null;
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
	}

	
	
	//--------
	// Instance
	//--------
	
	private final int originID;
	/**
	 * Created once per manager with the same origin ID, and returned unchanged by all three apply
	 * methods.
	 */
	private final APCDPMap dpMap;
	
	
	//--------
	// Constructor(s)
	//--------
	private APCDPMapManagerFakeImpl(int noriginID) {
		originID = noriginID;
		dpMap = new APCDPMapFakeImpl(originID);
	}
	
	//--------
	// MapManager 
	//--------
	public int getOriginID() {
		return originID;
	}

	public Class<APCDPMap> getMapType() {
		return APCDPMap.class;
	}
	
	//==============
	// Access/Wrapper/Visitor Methods
	//==============
	
	public APCDPMap applyMapStructureOnlyVisitors() {
		// All three apply methods return this same map object and apply no visitors.
		return dpMap;
	}
	

	public APCDPMap applyMapVisitors() {
		return dpMap;
	}

	public APCDPMap applyNoVisitors() {
		return dpMap;
	}
	
	
	//--------
	// DPMapManager 
	//--------
	
	//-- Object Modification Subscribers Synch Subscribe/Unsubscribe
		
	public void subscribeOffering(VSPListener<APCDPOffering> l, boolean doInitialCallup) {
	}

	/**
	 * Every subscribe and unsubscribe method here has an empty body: listeners are never stored or
	 * called, even when doInitialCallup is true.
	 */
	public void unsubscribeOffering(VSPListener<APCDPOffering> l) {
	}

	public void subscribeVSG(VSPListener<APCDPVSG> l, boolean doInitialCallup) {
	}

	public void unsubscribeVSG(VSPListener<APCDPVSG> l) {
	}

	public void subscribePool(VSPListener<APCDPPool> l, boolean doInitialCallup) {
	}

	public void unsubscribePool(VSPListener<APCDPPool> l) {
	}
	

	//--------
	// Locker 
	//--------
	public boolean doesCurrentThreadHaveWriteAccess() {
		// Reports write access for any thread, since no lock is ever held.
		return true;
	}

	public <R> VSPLocker.ExecuteReturn<R> executeUnderLock(VSPLocker.VSPLockSubtype accessType, Callable<R> work) {
		
		// didRun is always true. returnVal is set only if call() completes, and any Exception,
		// checked or unchecked, is stored in thrown instead of propagating. An Error still
		// propagates to the caller.
		VSPLocker.ExecuteReturn<R> retVal = new VSPLocker.ExecuteReturn<R>();
		retVal.didRun = true;
		
		try {
			retVal.returnVal = work.call();
		} catch (Exception e) {
			retVal.thrown = e;
		}
		
		return retVal;
	}

	public boolean gainAccess(VSPLocker.VSPLockSubtype accessType) {
		// Grants access at once without blocking, with no lock held.
		return true;
	}


	public boolean gainAccess(VSPLocker.VSPLockSubtype accessType, long timeout, TimeUnit unit) {
		// The timeout and unit are ignored; access is granted at once.
		return true;
	}

	public String getMediatorName() {
		// The short class name serves as the mediator name.
		return shortClassName;
	}

	public boolean relinquishAccess(VSPLocker.VSPLockSubtype accessType) {
		// Nothing is held, so every release and downgrade reports success.
		return true;
	}

	public boolean degradeWriteToReadLock() {
		return true;
	}

	public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
		return true;
	}
	
}
