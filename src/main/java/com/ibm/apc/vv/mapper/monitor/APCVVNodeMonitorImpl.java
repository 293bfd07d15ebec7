package com.ibm.apc.vv.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVNodeUtils;
import com.ibm.apc.vv.mapper.impl.APCVVNodeImpl;
import com.ibm.apc.vv.mapper.monitor.constants.APCVVMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton publisher that keeps a table of nodes in step with sensor node events. Keys are full
 * names built from the short node and cell names. Sensor callbacks only queue work on def. The
 * table is changed under the WRITE lock, and subscriber events fire afterwards from the deferred
 * thread.
 */
@SuppressWarnings({"SuspiciousMethodCalls", "UnusedDeclaration"})
public class APCVVNodeMonitorImpl extends VSPPublisher<VSPSubscriber<APCVVNode>, APCVVNode> implements VSPSingletonHelper.VSPSingletonUnhookCallback, VSPMonitor<APCVVNodeImpl>, VSPLocker, VVStateSensor.Listener
{
    /**
     * The full class name.
     */
    private static final String fullClassName = APCVVNodeMonitorImpl.class.getName();

    /**
     * The short class name.
     */
    private static final String shortClassName = fullClassName.substring(APCVVNodeMonitorImpl.fullClassName.lastIndexOf('.') + 1);

    // standard code for logging
    private static final Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);

    // standard code for singleton handling
    private static APCVVNodeMonitorImpl instance = null;
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

    /**
     * The WAS sensor for this data.
     */
    private final VVStateSensor vvStateSensor;

    /**
     * The table (we will do all changes under locks.)
     */
    private final Map<String, APCVVNodeImpl> nodes = VSPGenericsHelpers.newLinkedHashMap();

    /**
     * The deferred execute for this singleton.
     */
    private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName + "_DEF");

    /**
     * Get the singleton instance of this monitor, creating it if needed.
     * 
     * @return the instance
     */
    @SuppressWarnings({"AccessToStaticFieldLockedOnInstance", "StaticVariableUsedBeforeInitialization"})
    public static synchronized APCVVNodeMonitorImpl getInstance()
    {
        if (instance == null) {
            instance = new APCVVNodeMonitorImpl();
            // The helper is reset with the new instance before its first count.
            singletonHelper.reset(instance);
        }
        // Every call, including the one that creates the instance, increments the count, so each
        // caller must balance it with exactly one unhook.
        singletonHelper.inc();
        return instance;
    }

    /**
     * Get the singleton instance of this monitor, creating it if needed, <i>and</i> add a
     * subscriber at the same time.
     * 
     * @param subscriber
     *            the subscriber
     * @return the singleton instance
     */
    @SuppressWarnings({"StaticVariableUsedBeforeInitialization", "AccessToStaticFieldLockedOnInstance"})
    public static synchronized APCVVNodeMonitorImpl getInstance(VSPSubscriber<APCVVNode> subscriber)
    {
        // The nested call works because static synchronized locks are reentrant on the class
        // monitor. Creation and subscription therefore happen as one step for other getInstance
        // callers.
        APCVVNodeMonitorImpl inst = getInstance();
        inst.addSubscriber(subscriber);
        return inst;
    }

    /**
     * This is basically a 'remove client' function. Callers should use this when they are done
     * with the node table.
     */
    @SuppressWarnings({"SynchronizationOnStaticField", "AccessToStaticFieldLockedOnInstance"})
    public void unhook()
    {
        // Locks the same class monitor the static synchronized getInstance methods hold, so inc
        // and dec never interleave.
        synchronized (APCVVNodeMonitorImpl.class) {
            singletonHelper.dec();
        }
    }

    /**
     * Really unhook
     */
    public void reallyUnhook()
    {
        String mtdName = "reallyUnhook";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName);
        }

        // Leave the sensor before shutting down def, so no more node callbacks arrive to queue
        // tasks.
        if (vvStateSensor != null) {

            // remove us from being a listener.
            vvStateSensor.remove(this);

            // now remove us as a client
            vvStateSensor.removeClient();

        }

        // now shutdown the def., to make sure that we will be locked out from any 
        // more events coming in
        def.shutdown();

        // now kill the static instance.
        instance = null;

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName);
        }
    }

    /**
     * The constructor (which is private...)
     */
    private APCVVNodeMonitorImpl()
    {
        // standard superclass processing
        super(shortClassName);

        // now attach ourselves to the WAS service.
        vvStateSensor = APCEnvironmentHolder.getEnvironment().getVVSensor();

        // hold back deferred tasks while we register
        def.pauseEverything();
        // While def is paused, any node event the sensor delivers during registration is queued,
        // not run, until the constructor has finished.
        try {

            // now add us to the sensor
            vvStateSensor.add(this);

        }
        finally {
            // This is in finally so a failing add still unpauses def; otherwise queued and later
            // tasks would never run.
            def.unpauseEverything();
        }
    }

    /**
     * Get the class's logger
     * 
     * @return the logger
     */
    public Logger getLogger()
    {
        return logger;
    }

    /**
     * Get the class's name.
     * 
     * @return the full class name
     */
    public String getClassName()
    {
        return fullClassName;
    }

    /**
     * Get the nodes table itself (not a copy).
     * 
     * @return the table.
     */
    public Map<String, APCVVNodeImpl> getAllNoCopy()
    {
        // Live map, changed only under the WRITE lock on the deferred thread. Readers should hold
        // this locker's lock rather than iterate it bare, and changes made through it fire no
        // events.
        return nodes;
    }

    // An add is handled as a change. nodeChangedREAL decides from the table whether the node is
    // new, so a repeated add gives MODIFY, not a second CREATE.
    public void add(final Node vvNode)
    {
        change(vvNode);
    }

    public void change(final Node vvNode)
    {
        // Only queues the work, so the sensor's calling thread never takes the table lock or runs
        // subscriber code.
        def.addTask(new Runnable() {
            public void run()
            {
                nodeChangedREAL(vvNode);
            }
        });
    }

    public void remove(final Node vvNode)
    {
        def.addTask(new Runnable() {
            public void run()
            {
                nodeRemovedREAL(vvNode);
            }
        });
    }

    // VM, PM and Storage events are not tracked by this monitor; these empty bodies satisfy the
    // Listener interface.
    public void add(VM vvVM)
    {
    }

    public void change(VM vvVM)
    {
    }

    public void remove(VM vvVM)
    {
    }

    public void add(PM vvPM)
    {
    }

    public void change(PM vvPM)
    {
    }

    public void remove(PM vvPM)
    {
    }

    public void add(Storage vvStorage)
    {
    }

    public void change(Storage vvStorage)
    {
    }

    public void remove(Storage vvStorage)
    {
    }

    /**
     * Inner class for returning values from our 'node changed' callable.
     */
    private static class APCXDVVNodeChangeH
    {
        /**
         * The node in common
         */
        public APCVVNodeImpl apcVVNode = null;

        /**
         * Is the node brand-new?
         */
        public boolean isNew = false;
    }

    /**
     * Do a 'node changed' operation under lock.
     * 
     * @param vvNode
     *            the new/changed node
     */
    private void nodeChangedREAL(final Node vvNode)
    {
        String mtdName = "nodeChangedREAL";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName, vvNode);
        }

        // first, let's extract the names from the VV.
        final String vvShortNodeName = vvNode.getShortNodeName();
        // Names are read outside the lock; only the table access needs it.
        final String vvShortCellName = vvNode.getShortCellName();

        // ok, now build the full name for this node
        final String apcNodeName = APCVVNodeUtils.getFullName(vvShortNodeName, vvShortCellName);

        // Lookup, create and update happen under one write lock, so a reader never sees a
        // half-built entry. The event is fired only after the lock is released.
        final ExecuteReturn<APCXDVVNodeChangeH> ret = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDVVNodeChangeH>() {
            public APCXDVVNodeChangeH call() throws Exception
            {
                APCXDVVNodeChangeH retVal = new APCXDVVNodeChangeH();

                // first, get the node from our table
                boolean allUpdatesDone = false;
                APCVVNodeImpl apcNode = nodes.get(apcNodeName);
                // For an unknown key, the fresh entry is built from vvNode and already holds its
                // data, so changeFromNode is skipped below.
                if (apcNode == null) {

                    if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "nodeChangedREAL", "It seems that '" + apcNodeName + "' is a new node.");

                    // we didn't know about this node! we will have to fire an 'add'
                    apcNode = APCVVNodeImpl.createFromStorage(vvNode);

                    // put the new instance in our table
                    nodes.put(apcNodeName, apcNode);

                    // this has all the updates present
                    allUpdatesDone = true;
                    retVal.isNew = true;
                }

                retVal.apcVVNode = apcNode;

                if (allUpdatesDone) {

                    // don't need to do anything else.
                }
                else {

                    // now do the update.
                    apcNode.changeFromNode(vvNode);
                }

                return retVal;
            }
        });

        // A throw inside the callable is reported through FFDC and not rethrown, so the deferred
        // task ends normally.
        if (ret.thrown != null) {

            // process the exception
            FFDCShim.processException(ret.thrown, fullClassName, "270");
        }

        // If the callable threw, returnVal can be null and then no event fires.
        final APCVVNodeImpl apcVVNode = ret.returnVal != null ? ret.returnVal.apcVVNode : null;

        // ok, now see if we have anything to report (we will be in the deferred thread here)
        if (apcVVNode != null) {
            // A new node gives CREATE and a known node gives MODIFY, even when nothing in it
            // actually differed.
            invokeEvent(ret.returnVal.isNew ? VSPSubscriber.VSPEventType.CREATE : VSPSubscriber.VSPEventType.MODIFY, apcVVNode);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName, apcVVNode);
        }
    }

    /**
     * Do a 'node removed' operation under lock.
     * 
     * @param vvNode
     *            the removed node
     */
    private void nodeRemovedREAL(final Node vvNode)
    {
        String mtdName = "nodeRemovedREAL";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName, vvNode);
        }

        // first, let's extract the names from the VV.
        final String vvShortNodeName = vvNode.getShortNodeName();
        final String vvShortCellName = vvNode.getShortCellName();

        // ok, now build the full name for this node
        final String apcNodeName = APCVVNodeUtils.getFullName(vvShortNodeName, vvShortCellName);

        final ExecuteReturn<APCVVNodeImpl> ret = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCVVNodeImpl>() {
            public APCVVNodeImpl call() throws Exception
            {
                APCVVNodeImpl apcNode;

                // remove returns the old entry, so lookup and removal are one step. An unknown
                // node yields null and no DELETE.
                apcNode = nodes.remove(apcNodeName);
                if (apcNode == null) {

                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "nodeRemovedREAL", "Attempted to " + "remove node '" + apcNodeName + "', but we didn't know about it before.");
                    }
                }
                else {
                    if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "nodeRemovedREAL", "Removed node '" + apcNodeName + "'.");
                }

                return apcNode;
            }
        });

        if (ret.thrown != null) {

            // process the exception
            FFDCShim.processException(ret.thrown, fullClassName, "326");
        }

        final APCVVNodeImpl apcNode = ret.returnVal;

        // ok, now see if we have anything to report (we will be in the deferred thread here)
        if (apcNode != null) {
            // DELETE carries the removed object, which is no longer in the table.
            invokeEvent(VSPSubscriber.VSPEventType.DELETE, apcNode);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName, apcNodeName);
        }
    }
}
