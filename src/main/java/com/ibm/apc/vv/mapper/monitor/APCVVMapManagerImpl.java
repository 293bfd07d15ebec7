package com.ibm.apc.vv.mapper.monitor;

import static com.ibm.vespa.util.VSPGenericsHelpers.newArrayList;
import static com.ibm.vespa.util.VSPGenericsHelpers.newHashSet;
import static com.ibm.vespa.util.VSPGenericsHelpers.newTreeMap;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.helpers.modifier.APCModifier.APCModifierType;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.impl.APCVVMapImpl;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.VSPNamedThreadFactory;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.VSPLocker.ExecuteReturn;
import com.ibm.vespa.util.access.VSPLocker.VSPLockSubtype;
import com.ibm.vespa.util.access.impl.VSPLockerStackedImpl;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.singleton.VSPSingletonHelper.VSPSingletonUnhookCallback;
import com.ibm.vespa.util.subscriber.VSPArtefact;
import com.ibm.vespa.util.subscriber.VSPListener;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEvent;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventNeed;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventType;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Virtual to virtual map monitor. Instances of this monitor know about all of the nodes, 
 * virtual machine and physical machines that we know about and offers a simple monitor interface.</p>
 */
public class APCVVMapManagerImpl implements VSPSingletonUnhookCallback, APCVVMapManager
{
    /**
     * Background task that gives one new listener a CREATE event for everything a monitor already
     * holds, so it starts from the monitor's current contents.
     */
    private class APCVVMapManagerInitialRunnable<T extends VSPArtefact> implements Callable<Void>
    {

        private final VSPListener<T> listener;
        private final VSPMonitor<? extends T> monitor;
        private final VSPLocker locker;
        
        /**
         *  @param pListener The instance of the listener which will receive the initial notifications.
         *  @param pMonitor The monitor that contains all of the objects you may be interested in.
         *  @param pLocker The monitor locker, used so we can supply a self-referential lock whilst we're reading
         *                 the contents of the monitor.
         */
        public APCVVMapManagerInitialRunnable(final VSPListener<T> pListener, final VSPMonitor<? extends T> pMonitor, final VSPLocker pLocker)
        {
            listener = pListener;
            monitor = pMonitor;
            locker = pLocker;
        }

        public Void call () throws Exception
        {
            // Blocks until the constructor has counted down the latch, so a callup never reads a
            // monitor field before every field has been assigned.
            APCVVMapManagerImpl.this.isInitialisationComplete.await();
            
            // The monitor is its own locker here. If read access is refused, the listener simply
            // gets no callup and the task returns normally.
            final boolean gotAccess = locker.gainAccess(VSPLockSubtype.READ);
            if (gotAccess)
            {
                try
                {
                    // The no-copy view is only read while the read lock is held, so the loop must
                    // stay inside this try block.
                    for (final T thing : monitor.getAllNoCopy().values())
                    {
                        listener.event(VSPEventType.CREATE, thing);
                    }
                }
                finally
                {
                    // Released in finally, so a listener that throws part way through still frees
                    // the monitor. The remaining things are then not called up.
                    locker.relinquishAccess(VSPLockSubtype.READ);
                }
            }
            return null;
        }
    }
    
	
    /** Full name of the class. */
    final private static String fullClassName = APCVVMapManagerImpl.class.getName();
    
    /** The short name of the class. */
    final private static String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);

		
	/** The logger. Logger name is fully qualified class name, and uses resource bundle for messages. */
	final private static Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);
	
	/** The originating ID for the maps this manager produces. */
	private final int originID;
	
    /** The monitor we hook into, so we can track new arrivals and notify anyone who's above us. */
	private final APCVVNodeMonitorImpl vvNodeMonitor;
    /** The monitor we hook into, so we can track new arrivals and notify anyone who's above us. */
	private final APCVVVirtualMachineMonitorImpl vvVMMonitor;
    /** The monitor we hook into, so we can track new arrivals and notify anyone who's above us. */
	private final APCVVPhysicalMachineMonitorImpl vvPMMonitor;
    /** The monitor we hook into, so we can track new arrivals and notify anyone who's above us. */
    private final APCVVStorageLocationMonitorImpl vvSLMonitor;

	/**
	 * Kept as fields so the same subscriber instances handed to the monitors can be removed again
	 * in reallyUnhook.
	 */
	private final VSPSubscriber<APCVVNode> vvNodeSubscriber;
	private final VSPSubscriber<APCVVVirtualMachine> vvVMSubscriber;
	private final VSPSubscriber<APCVVPhysicalMachine> vvPMSubscriber;
	private final VSPSubscriber<APCVVStorageLocation> vvSLSubscriber;
	
    /** The locker that is handling all of the synchronization for us. */
    private final VSPLocker lock;

    /** The complete list of all my <code>APCVVNode</code> listeners. */
    private final Collection<VSPListener<APCVVNode>> vvNodeListeners = newHashSet();
    /** The complete list of all my <code>APCVVVirtualMachine</code> listeners. */
    private final Collection<VSPListener<APCVVVirtualMachine>> vvVMListeners = newHashSet();
    /** The complete list of all my <code>APCVVPhysicalMachine</code> listeners. */
    private final Collection<VSPListener<APCVVPhysicalMachine>> vvPMListeners = newHashSet();
    /** The complete list of all my <code>APCVVStorageLocation</code> listeners. */
    private final Collection<VSPListener<APCVVStorageLocation>> vvSLListeners = newHashSet();
    
	/** Executor service that lets us run initial event callups in the background. */
    private final ExecutorService currentExecutor = Executors.newCachedThreadPool(new VSPNamedThreadFactory(shortClassName));
    
    /** The active visitors that should be applied to every map generated. */
    private final Map<APCModifierType, List<APCModifier<APCVVMap>>> toVisit = newTreeMap();
    
    /** A latch that lets back-end background tasks know that the constructor has completed its work. */
    private final CountDownLatch isInitialisationComplete = new CountDownLatch(1);
    
    
    /**
     * Each call adds one to the reference count, including the call that creates the instance, so
     * every caller owes exactly one unhook. Only the first creation uses originID; later calls
     * return the existing instance and ignore the value passed.
     */
    public static synchronized APCVVMapManagerImpl getInstance(int originID)
    {
        if (instance == null)
        {
            instance = new APCVVMapManagerImpl(originID);
            APCVVMapManagerImpl.singletonHelper.reset(instance);
        }

        APCVVMapManagerImpl.singletonHelper.inc();

        return instance;
    }

    /**
     * The manager already running for a replayed map's origin, or null: a replayer builds from
     * the replayed map itself and starts no monitors. No reference is taken.
     */
    public static synchronized APCVVMapManagerImpl getInstance(APCVVMapImpl replayedMap)
    {
        return (instance != null && instance.getOriginID() == replayedMap.getOriginID()) ? instance : null;
    }

    /** The singleton instance that the outside world is interested in. */
    private static APCVVMapManagerImpl instance = null;
      
    /** 
     * Used to keep count of everyone who has asked for one of me, as all of them will call 'unhook'
     * and I need to know when the last one has done so. 
     */
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
    
    public void unhook()
    {
        // Uses the class lock, the same lock as getInstance, so counting down cannot interleave
        // with creating or counting up.
        synchronized (APCVVMapManagerImpl.class)
        {
            APCVVMapManagerImpl.singletonHelper.dec();
        }
    }
    
    /** 
     * Unhook from the monitor that we're monitoring.
     */
    public void reallyUnhook()
    {
        final String mtdName = "reallyUnhook";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }

        // Monitor subscriptions are dropped first, so no new events are pushed to listeners while
        // they are told of the disconnect. The modifiers are unhooked next, then the listeners are
        // told, and only then are the monitors themselves released.
        if (vvNodeMonitor != null)
        {
            vvNodeMonitor.removeSubscriber(vvNodeSubscriber);
        }
        if (vvVMMonitor != null)
        {
            vvVMMonitor.removeSubscriber(vvVMSubscriber);
        }
        if (vvPMMonitor != null)
        {
            vvPMMonitor.removeSubscriber(vvPMSubscriber);
        }
        if (vvSLMonitor != null)
        {
            vvSLMonitor.removeSubscriber(vvSLSubscriber);
        }
        
        for (final List<APCModifier<APCVVMap>> thingsToVisit : toVisit.values())
        {
            for (final APCModifier<APCVVMap> thingToVisit : thingsToVisit)
            {
                thingToVisit.unhook();
            }
        }
        
        currentExecutor.shutdownNow();
        reallyDisconnectAllListeners();
        
        if (vvNodeMonitor != null)
        {
            vvNodeMonitor.unhook();
        }
        
        if (vvVMMonitor != null)
        {
            vvVMMonitor.unhook();
        }
        
        if (vvPMMonitor != null)
        {
            vvPMMonitor.unhook();
        }
        
        if (vvSLMonitor != null)
        {
            vvSLMonitor.unhook();
        }
        // Cleared so the next getInstance builds a fresh manager with fresh monitor subscriptions.
        instance = null;
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
    }

    /**
     * Notify all my listeners' that I am to be disconnected, before disconnecting my monitors on their behalf.
     */
    private synchronized void reallyDisconnectAllListeners()
    {
        // Runs under this object's lock, the same lock held by subscribe, unsubscribe and the
        // pushUp methods, so no notification or subscription interleaves with the disconnect.
        for (VSPListener<APCVVNode> listener : vvNodeListeners)
        {
            listener.youAreBeingDisconnected();
        }
        vvNodeListeners.clear();
        
        for (VSPListener<APCVVVirtualMachine> listener : vvVMListeners)
        {
            listener.youAreBeingDisconnected();
        }
        vvVMListeners.clear();
        
        for (VSPListener<APCVVPhysicalMachine> listener : vvPMListeners)
        {
            listener.youAreBeingDisconnected();
        }
        vvPMListeners.clear();
        
        for (VSPListener<APCVVStorageLocation> listener : vvSLListeners)
        {
            listener.youAreBeingDisconnected();
        }
        vvSLListeners.clear();
    }

    /**
     * Subscribe a listener to an instance of the type {@link APCVVNode} to this monitor.
     * @param listener The listener that wishes to subscribe to the monitor.
     * @param callup Should the monitor give him a callup of all of the nodes it already knows about?
     */
    public synchronized void subscribeNode(final VSPListener<APCVVNode> listener,
                                       final boolean callup)
    {
        // The set rejects a listener that is already present. A repeated subscribe therefore gets
        // no second callup, whatever callup says.
        final boolean didAdd = vvNodeListeners.add(listener);
        
        if (didAdd && callup)
        {
            // The same monitor is passed twice, once as the source of things and once as the lock
            // guarding them. The callup runs on an executor thread, so its CREATE events can
            // arrive after this method has returned.
            final APCVVMapManagerInitialRunnable<APCVVNode> ir = new APCVVMapManagerInitialRunnable<APCVVNode>(listener, vvNodeMonitor, vvNodeMonitor);
            currentExecutor.submit(ir);
        }
    }

    /**
     * Unsubscribe the passed in listener from notifications for {@link APCVVNode} from this monitor.
     * @param listener The listener that wants to unsubscribe.
     */
    public synchronized void unsubscribeNode(final VSPListener<APCVVNode> listener)
    {
        // Removing a listener that was never subscribed does nothing. A callup already submitted
        // for it still runs.
        vvNodeListeners.remove(listener);
    }
    
    
    /**
     * Subscribe a listener to an instance of the type {@link APCVVVirtualMachine} to this monitor.
     * @param listener The listener that wishes to subscribe to the monitor.
     * @param callup Should the monitor give him a callup of all of the instance that it already knows about?
     */
    public synchronized void subscribeVM(final VSPListener<APCVVVirtualMachine> listener,
                                       final boolean callup)
    {
        final boolean didAdd = vvVMListeners.add(listener);
        
        if (didAdd && callup)
        {
            final APCVVMapManagerInitialRunnable<APCVVVirtualMachine> ir = new APCVVMapManagerInitialRunnable<APCVVVirtualMachine>(listener, vvVMMonitor, vvVMMonitor);
            currentExecutor.submit(ir);
        }
    }

    /**
     * Unsubscribe the passed in listener from notifications for {@link APCVVVirtualMachine} from this monitor.
     * @param listener The listener that wants to unsubscribe.
     */
    public synchronized void unsubscribeVM(final VSPListener<APCVVVirtualMachine> listener)
    {
        vvVMListeners.remove(listener);
    }    

    /**
     * Subscribe a listener to an instance of the type {@link APCVVPhysicalMachine} to this monitor.
     * @param listener The listener that wishes to subscribe to the monitor.
     * @param callup Should the monitor give him a callup of all of the instance that it already knows about?
     */
    public synchronized void subscribePM(final VSPListener<APCVVPhysicalMachine> listener,
                                       final boolean callup)
    {
        final boolean didAdd = vvPMListeners.add(listener);
        
        if (didAdd && callup)
        {
            final APCVVMapManagerInitialRunnable<APCVVPhysicalMachine> ir = new APCVVMapManagerInitialRunnable<APCVVPhysicalMachine>(listener, vvPMMonitor, vvPMMonitor);
            currentExecutor.submit(ir);
        }
    }

    /**
     * Unsubscribe the passed in listener from notifications for {@link APCVVPhysicalMachine} from this monitor.
     * @param listener The listener that wants to unsubscribe.
     */
    public synchronized void unsubscribePM(final VSPListener<APCVVPhysicalMachine> listener)
    {
        vvPMListeners.remove(listener);
    }  

    /**
     * Subscribe a listener to an instance of the type {@link APCVVStorageLocation} to this monitor.
     * @param listener The listener that wishes to subscribe to the monitor.
     * @param callup Should the monitor give him a callup of all of the instance that it already knows about?
     */
    public synchronized void subscribeStorage(final VSPListener<APCVVStorageLocation> listener,
                                       final boolean callup)
    {
        final boolean didAdd = vvSLListeners.add(listener);
        
        if (didAdd && callup)
        {
            final APCVVMapManagerInitialRunnable<APCVVStorageLocation> ir = new APCVVMapManagerInitialRunnable<APCVVStorageLocation>(listener, vvSLMonitor, vvSLMonitor);
            currentExecutor.submit(ir);
        }
    }

    /**
     * Unsubscribe the passed in listener from notifications for {@link APCVVStorageLocation} from this monitor.
     * @param listener The listener that wants to unsubscribe.
     */
    public synchronized void unsubscribeStorage(final VSPListener<APCVVStorageLocation> listener)
    {
        vvSLListeners.remove(listener);
    }  

    
    /**
     * Creates a new instance of this class, connecting to every monitor that we wish to hear notifications from.
     * @param noriginID The originating ID for the graphs these maps produce (used when the matcher which is consuming
     * this produces delta maps and events, to check where they came from).
     */
    private APCVVMapManagerImpl(final int noriginID)
    {
        // Holding this object's lock for the whole construction matters because each monitor's
        // getInstance receives a subscriber. Any notification delivered before construction ends
        // calls a synchronized pushUp method and waits until this block exits, so listeners never
        // see a half-built manager.
        synchronized (this)
        {
            final String mtdName = "APCXDVVMapManagerImpl";

            if (logger.isLoggable(Level.FINER))
            {
                logger.entering(fullClassName, mtdName);
            }

            originID = noriginID;
            
            vvNodeSubscriber = new VVNodeSubs();
            vvVMSubscriber = new VVVMSubs();
            vvPMSubscriber = new VVPMSubs();
            vvSLSubscriber = new VVStorageSubs();
            
            vvNodeMonitor = APCVVNodeMonitorImpl.getInstance(vvNodeSubscriber);
            vvVMMonitor = APCVVVirtualMachineMonitorImpl.getInstance(vvVMSubscriber);
            vvPMMonitor = APCVVPhysicalMachineMonitorImpl.getInstance(vvPMSubscriber);
            vvSLMonitor = APCVVStorageLocationMonitorImpl.getInstance(vvSLSubscriber);
            
            // All of the manager-level lock methods below delegate to this one locker, which
            // combines the four monitors' lockers.
            lock = new VSPLockerStackedImpl(shortClassName, vvSLMonitor, vvPMMonitor, vvVMMonitor, vvNodeMonitor);
            
            // Receives this manager while it is still being constructed, before the latch has been
            // counted down.
            final Collection<APCModifier<APCVVMap>> toVisitTmp = APCEnvironmentHolder.getEnvironment().getMapVisitors(this);
            for (final APCModifier<APCVVMap> v : toVisitTmp)
            {
                final APCModifierType visitorType = v.getTypeOfModifier();
                
                // Modifiers are grouped by type. The TreeMap keeps the groups in the key's natural
                // ordering, which is the order applyMapVisitors runs them in. Within a group they
                // run in the order the environment supplied them.
                List<APCModifier<APCVVMap>> visitors = toVisit.get(visitorType);
                if (visitors == null)
                {
                    visitors = newArrayList();
                    toVisit.put(visitorType, visitors);
                }
                
                visitors.add(v);
            }
            
            // This must be the last thing in the constructor!!
            isInitialisationComplete.countDown();
            
            if (logger.isLoggable(Level.FINER))
            {
                logger.exiting(fullClassName, mtdName);
            }
        }
    }
    
    
    
    /**
     * @return The origin ID of the maps this manager produces.
     */
    public int getOriginID()
    {
        return originID;
    }

    /**
     * @return The base type that all maps you receive will inherit from (<code>APCVVMap</code>).
     */
    public Class<APCVVMap> getMapType()
    {
        return APCVVMap.class;
    }

    
    /**
     * @return An instance of {@link APCVVMap} containing the current state of the known virtual machines and processes 
     * cached in by this monitor, that has had all of the visitors we've been told to apply to it run (including those
     * which are behaviour only, hint: {@link APCModifierType#NOSTRUCTURE}.
     */
    public APCVVMap applyMapVisitors()
    {
        final String mtdName = "applyMapVisitors";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }
        
        // Precondition: the calling thread must already hold write access through this manager.
        // Without it a ClassCastException is thrown and no map is built.
        if (!doesCurrentThreadHaveWriteAccess())
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, fullClassName, mtdName, "INTERNAL ERROR: Current thread does not have write access to monitor, urk.");
            }
            throw new ClassCastException("INTERNAL ERROR: Current thread does not have write access to monitor, urk.");
        }
        
        // A new map is built from the four monitors on every call, then each modifier visits it in
        // turn.
        final APCVVMapImpl retVal = new APCVVMapImpl(originID, vvNodeMonitor, vvVMMonitor, vvPMMonitor, vvSLMonitor);
        
        for (final List<APCModifier<APCVVMap>> thingsToVisit : toVisit.values())
        {
            for (final APCModifier<APCVVMap> thingToVisit : thingsToVisit)
            {
                thingToVisit.visitMap(retVal);
            }
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
        return retVal;
    }

    /**
     * @return An instance of {@link APCVVMap} containing the current state of the known virtual machines and processes 
     * cached in by this monitor, that has had all of the visitors we've been told to apply that affect the structure of the graph (hint: if we've been told to apply
     * {@link APCModifierType#NOSTRUCTURE} modifiers we haven't) applied to it.
     */
    public APCVVMap applyMapStructureOnlyVisitors()
    {
        final String mtdName = "applyMapStructureOnlyVisitors";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }
        
        // Same write-access precondition as applyMapVisitors.
        if (!doesCurrentThreadHaveWriteAccess())
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.logp(Level.FINER, fullClassName, mtdName, "INTERNAL ERROR: Current thread does not have write access to monitor, urk.");
            }
            throw new ClassCastException("INTERNAL ERROR: Current thread does not have write access to monitor, urk.");
        }

        final APCVVMapImpl retVal = new APCVVMapImpl(originID, vvNodeMonitor, vvVMMonitor, vvPMMonitor, vvSLMonitor);
        
        // Only the STRUCTURE group is applied. If no modifier of that type was configured, the map
        // is returned with no visitors run.
        final List<APCModifier<APCVVMap>> thingsToVisit = toVisit.get(APCModifierType.STRUCTURE);

        if (thingsToVisit != null)
        {
            for (final APCModifier<APCVVMap> thingToVisit : thingsToVisit)
            {
                thingToVisit.visitMap(retVal);
            }
        }
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
        return retVal;
    }
    
    
    /**
     * @return An instance of {@link APCVVMap} containing the current state of the known virtual machines and processes 
     * cached in by this monitor, with no visitors applied.
     */
    public APCVVMap applyNoVisitors()
    {
        final String mtdName = "applyNoVisitors";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName);
        }

        // Unlike the two methods above, this one has no write-access check.
        final APCVVMapImpl retVal = new APCVVMapImpl(originID, vvNodeMonitor, vvVMMonitor, vvPMMonitor, vvSLMonitor);
        
        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName);
        }
        return retVal;
    }
    
    

	public String getMediatorName()
	{
		return lock.getMediatorName();
	}


	public <Q> ExecuteReturn<Q> executeUnderLock(final VSPLockSubtype lockSubType, final Callable<Q> callable)
	{
		return lock.executeUnderLock(lockSubType, callable);
	}


	public boolean gainAccess(final VSPLockSubtype lockSubType, final long timeout, final TimeUnit unit)
	{
		return lock.gainAccess(lockSubType, timeout, unit);
	}


	public boolean gainAccess(final VSPLockSubtype lockSubType)
	{
		return lock.gainAccess(lockSubType);
	}


	public boolean relinquishAccess(final VSPLockSubtype lockSubType)
	{
		return lock.relinquishAccess(lockSubType);
	}


	public boolean doesCurrentThreadHaveWriteAccess()
	{
		return lock.doesCurrentThreadHaveWriteAccess();
	}

	/**
	 * Delegates to the combined locker, turning the caller's write access into read access without
	 * releasing it in between.
	 */
	public boolean degradeWriteToReadLock()
	{
	    return lock.degradeWriteToReadLock();
	}
	
    public boolean degradeWriteToReadLock(final long timeout, final TimeUnit unit)
	{
	    return lock.degradeWriteToReadLock(timeout, unit);
	}
	
	

    private synchronized void pushUpVVNodeNotification(VSPEvent<APCVVNode> eventWrapper)
    {
        final String mtdName = "pushUpVVNodeNotification";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName, eventWrapper);
        }

        // Listeners are called while this object's lock is held, so a slow listener delays every
        // other notification and every subscribe or unsubscribe.
        for (final VSPListener<APCVVNode> listener: vvNodeListeners)
        {
            listener.event(eventWrapper.getEventType(), eventWrapper.getThing());
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, eventWrapper);
        }
    }

    private synchronized void pushUpVVVMNotification(VSPEvent<APCVVVirtualMachine> eventWrapper)
    {
        final String mtdName = "pushUpVVVMNotification";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName, eventWrapper);
        }

        // Same locking rule as pushUpVVNodeNotification.
        for (final VSPListener<APCVVVirtualMachine> listener: vvVMListeners)
        {
            listener.event(eventWrapper.getEventType(), eventWrapper.getThing());
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, eventWrapper);
        }
    }

    private synchronized void pushUpVVPMNotification(VSPEvent<APCVVPhysicalMachine> eventWrapper)
    {
        final String mtdName = "pushUpVVPMNotification";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName, eventWrapper);
        }

        // Same locking rule as pushUpVVNodeNotification.
        for (final VSPListener<APCVVPhysicalMachine> listener: vvPMListeners)
        {
            listener.event(eventWrapper.getEventType(), eventWrapper.getThing());
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, eventWrapper);
        }
    }
    
    private synchronized void pushUpVVStorageNotification(VSPEvent<APCVVStorageLocation> eventWrapper)
    {
        final String mtdName = "pushUpVVStorageNotification";

        if (logger.isLoggable(Level.FINER))
        {
            logger.entering(fullClassName, mtdName, eventWrapper);
        }

        // Same locking rule as pushUpVVNodeNotification.
        for (final VSPListener<APCVVStorageLocation> listener: vvSLListeners)
        {
            listener.event(eventWrapper.getEventType(), eventWrapper.getThing());
        }

        if (logger.isLoggable(Level.FINER))
        {
            logger.exiting(fullClassName, mtdName, eventWrapper);
        }
    }
    
    
    @Override
    public synchronized String toString()
    {
        return new StringBuilder("{")
                .append(shortClassName)
                .append(" VVNodes=").append(vvNodeMonitor).append(",")
                .append("VVVMs=").append(vvVMMonitor).append(",")
                .append("VVPMs=").append(vvPMMonitor)
                .append("}").toString();
    }
    
    
    private class  VVNodeSubs implements VSPSubscriber<APCVVNode>
    {

        /**
         * Every event type is accepted, so the monitor forwards all of them to this manager's
         * listeners.
         */
        public VSPEventNeed interested(VSPEventType event)
        {
            return VSPEventNeed.YES;
        }

        public void notification(VSPEvent<APCVVNode> eventWrapper)
        {
            pushUpVVNodeNotification(eventWrapper);
        }
    }
    
    private class  VVVMSubs implements VSPSubscriber<APCVVVirtualMachine>
    {

        /**
         * Accepts every event type, like VVNodeSubs.
         */
        public VSPEventNeed interested(VSPEventType event)
        {
            return VSPEventNeed.YES;
        }

        public void notification(VSPEvent<APCVVVirtualMachine> eventWrapper)
        {
            pushUpVVVMNotification(eventWrapper);
        }
    }

    private class  VVPMSubs implements VSPSubscriber<APCVVPhysicalMachine>
    {

        /**
         * Accepts every event type, like VVNodeSubs.
         */
        public VSPEventNeed interested(VSPEventType event)
        {
            return VSPEventNeed.YES;
        }

        public void notification(VSPEvent<APCVVPhysicalMachine> eventWrapper)
        {
            pushUpVVPMNotification(eventWrapper);
        }
    }
    
    private class  VVStorageSubs implements VSPSubscriber<APCVVStorageLocation>
    {

        /**
         * Accepts every event type, like VVNodeSubs.
         */
        public VSPEventNeed interested(VSPEventType event)
        {
            return VSPEventNeed.YES;
        }

        public void notification(VSPEvent<APCVVStorageLocation> eventWrapper)
        {
            pushUpVVStorageNotification(eventWrapper);
        }
    }





}
