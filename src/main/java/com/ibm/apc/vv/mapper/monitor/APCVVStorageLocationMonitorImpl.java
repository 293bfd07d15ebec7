package com.ibm.apc.vv.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.apc.vv.mapper.impl.APCVVStorageLocationImpl;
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
 * Same pattern as the node monitor, for storage locations keyed by the storage id string. As a
 * UtilizationListener it also handles update events.
 */
@SuppressWarnings({"SuspiciousMethodCalls", "UnusedDeclaration"})
public class APCVVStorageLocationMonitorImpl extends VSPPublisher<VSPSubscriber<APCVVStorageLocation>, APCVVStorageLocation> implements VSPSingletonHelper.VSPSingletonUnhookCallback, VSPMonitor<APCVVStorageLocationImpl>, VSPLocker, VVStateSensor.Listener, VVStateSensor.UtilizationListener
{
    /**
     * The full class name.
     */
    private static final String fullClassName = APCVVStorageLocationMonitorImpl.class.getName();

    /**
     * The short class name.
     */
    private static final String shortClassName = fullClassName.substring(APCVVStorageLocationMonitorImpl.fullClassName.lastIndexOf('.') + 1);

    // standard code for logging
    private static final Logger logger = Logger.getLogger(fullClassName, APCVVMapConstants.RESOURCE_BUNDLE_NAME);

    // standard code for singleton handling
    private static APCVVStorageLocationMonitorImpl instance = null;
    private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

    /**
     * The WAS sensor for this data.
     */
    private final VVStateSensor vvStateSensor;

    /**
     * The table (we will do all changes under locks.)
     */
    private final Map<String, APCVVStorageLocationImpl> storageLocations = VSPGenericsHelpers.newLinkedHashMap();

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
    public static synchronized APCVVStorageLocationMonitorImpl getInstance()
    {
        if (instance == null) {
            instance = new APCVVStorageLocationMonitorImpl();
            singletonHelper.reset(instance);
        }
        // Every call increments the count; each caller must match it with one unhook.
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
    public static synchronized APCVVStorageLocationMonitorImpl getInstance(VSPSubscriber<APCVVStorageLocation> subscriber)
    {
        APCVVStorageLocationMonitorImpl inst = getInstance();
        inst.addSubscriber(subscriber);
        return inst;
    }

    /**
     * This is basically a 'remove client' function. Callers should use this when they are done
     * with the storage location table.
     */
    @SuppressWarnings({"SynchronizationOnStaticField", "AccessToStaticFieldLockedOnInstance"})
    public void unhook()
    {
        // Uses the same class monitor as getInstance so inc and dec never interleave.
        synchronized (APCVVStorageLocationMonitorImpl.class) {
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

        if (vvStateSensor != null) {

            // remove us from being a listener.
            vvStateSensor.remove((VVStateSensor.UtilizationListener)this);
            // The casts pick the remove overload for each interface, since this class is both
            // kinds of listener; both registrations must be dropped.
            vvStateSensor.remove((VVStateSensor.Listener)this);

            // now remove us as a client
            vvStateSensor.removeClient();
        }

        // now shutdown the def., to make sure that we will be locked out of any 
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
    private APCVVStorageLocationMonitorImpl()
    {
        // standard superclass processing
        super(shortClassName);

        // now attach ourselves to the WAS service.
        vvStateSensor = APCEnvironmentHolder.getEnvironment().getVVSensor();

        // hold back deferred tasks while we register
        def.pauseEverything();
        // Events delivered while registering are queued, not run, until def is unpaused.
        try {

            // now add us to the sensor
            vvStateSensor.add((VVStateSensor.Listener)this);
            // The casts select the add overload per interface; without the second add, update
            // events would never arrive.
            vvStateSensor.add((VVStateSensor.UtilizationListener)this);

        }
        finally {
            // This is in finally so a failing add never leaves def paused.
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
     * Get the storage locations table itself (not a copy).
     * 
     * @return the table.
     */
    public Map<String, APCVVStorageLocationImpl> getAllNoCopy()
    {
        // Live map, changed only under the WRITE lock on the deferred thread; changes made through
        // it fire no events.
        return storageLocations;
    }

    // Node, VM and PM events are ignored by this monitor.
    public void add(Node vvNode)
    {
    }

    public void change(Node vvNode)
    {
    }

    public void remove(Node vvNode)
    {
    }

    public void add(VM vvVM)
    {
    }

    public void change(VM vvVM)
    {
    }

    public void update(VM vvVM)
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

    public void update(PM vvPM)
    {
    }

    public void remove(PM vvPM)
    {
    }

    // An add is treated as a change, so a repeated add of a known id gives MODIFY or STATE_CHANGE,
    // not CREATE.
    public void add(final Storage vvStorage)
    {
        change(vvStorage);
    }

    public void change(final Storage vvStorage)
    {
        def.addTask(new Runnable() {
            public void run()
            {
                slChangedREAL(vvStorage);
            }
        });
    }

    public void update(final Storage vvStorage)
    {
        // Utilization updates go through the same def, so they run on the deferred thread with the
        // other storage events.
        def.addTask(new Runnable() {
            public void run()
            {
                slUpdatedREAL(vvStorage);
            }
        });
    }

    public void remove(final Storage vvStorage)
    {
        def.addTask(new Runnable() {
            public void run()
            {
                slRemovedREAL(vvStorage);
            }
        });
    }

    /**
     * Inner class for returning values from our 'storage location changed' callable.
     */
    private static class APCXDVVVMChangeH
    {
        /**
         * The storage location in common
         */
        public APCVVStorageLocationImpl apcStorageLocation = null;

        /**
         * Is the storage location brand-new?
         */
        public boolean isNew = false;

        /**
         * Did the state (capacity) of the storage location change?
         */
        public boolean isStateChange = false;
    }

    /**
     * Do a 'storage location changed' operation under lock.
     * 
     * @param vvStorage
     *            the new/changed storage location.
     */
    private void slChangedREAL(final Storage vvStorage)
    {
        String mtdName = "slChangedREAL";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName, vvStorage);
        }

        // first, let's extract the names from the VV.
        final String vvslName = vvStorage.getId().getId();

        // Lookup, create and update happen under one write lock; the event fires after release.
        final ExecuteReturn<APCXDVVVMChangeH> ret = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDVVVMChangeH>() {
            public APCXDVVVMChangeH call() throws Exception
            {
                // here's the object we will return
                APCXDVVVMChangeH retVal = new APCXDVVVMChangeH();

                // first, get the storage location from our table
                boolean allUpdatesDone = false;
                APCVVStorageLocationImpl apcSL = storageLocations.get(vvslName);
                if (apcSL == null) {
                    if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "slChangedREAL", "It seems that '" + vvslName + "' is a new storage location.");

                    // we didn't know about this storage location! we will have to fire an 'add'
                    apcSL = APCVVStorageLocationImpl.createFromStorage(vvStorage);

                    // put the new instance in our table
                    allUpdatesDone = true;
                    // A new entry is built from vvStorage and needs no changeFromStorage.
                    storageLocations.put(vvslName, apcSL);
                    retVal.isNew = true;
                }

                retVal.apcStorageLocation = apcSL;

                if (allUpdatesDone) {

                    // don't need to do anything else.
                    retVal.isStateChange = true; // technically, yeah, it just changed.
                }
                else {

                    // Capacity is read before and after the update. Any exact float difference,
                    // e.g. 1024.0 to 1024.5, makes this a STATE_CHANGE; changes to other fields
                    // alone give MODIFY.
                    final float oldTotlSpace = apcSL.getCapacityMB();

                    // now do the update.
                    apcSL.changeFromStorage(vvStorage);

                    final float newTotlSpace = apcSL.getCapacityMB();

                    if (newTotlSpace != oldTotlSpace) {
                        retVal.isStateChange = true;
                    }
                }

                return retVal;
            }
        });

        // The exception is reported, not rethrown; returnVal may then be null and no event fires.
        if (ret.thrown != null) {

            // process the exception
            FFDCShim.processException(ret.thrown, fullClassName, "308");
        }

        final APCVVStorageLocationImpl apcSL = ret.returnVal != null ? ret.returnVal.apcStorageLocation : null;

        // ok, now see if we have anything to report (we will be in the deferred thread here)
        if (apcSL != null) {

            // Precedence is CREATE, then STATE_CHANGE, then MODIFY.
            final VSPSubscriber.VSPEventType thisEvent;

            if (ret.returnVal.isNew) {
                thisEvent = VSPSubscriber.VSPEventType.CREATE;
            }
            else if (ret.returnVal.isStateChange) {
                thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
            }
            else {
                thisEvent = VSPSubscriber.VSPEventType.MODIFY;
            }

            if (thisEvent != null) {
                invokeEvent(thisEvent, apcSL);
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName, apcSL);
        }
    }

    /**
     * Do a 'storage location updated' operation under lock.
     * 
     * @param vvStorage
     *            the updated storage location
     */
    private void slUpdatedREAL(final Storage vvStorage)
    {
        String mtdName = "slUpdatedREAL";
        // Unlike slChangedREAL, this path fires only CREATE or STATE_CHANGE; an update that leaves
        // capacity the same is silent.
        final String vvslName = vvStorage.getId().getId();

        final ExecuteReturn<APCXDVVVMChangeH> ret = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDVVVMChangeH>() {
            public APCXDVVVMChangeH call() throws Exception
            {
                // here's the object we will return
                APCXDVVVMChangeH retVal = new APCXDVVVMChangeH();

                // first, get the storage location from our table
                boolean allUpdatesDone = false;
                APCVVStorageLocationImpl apcSL = storageLocations.get(vvslName);
                // An unknown id is added here as well, so an update can be the first event for a
                // location and then fires CREATE.
                if (apcSL == null) {

                    if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "slUpdatedREAL", "It seems that '" + vvslName + "' is a new storage location.");

                    // we didn't know about this storage location! we will have to fire an 'add'
                    apcSL = APCVVStorageLocationImpl.createFromStorage(vvStorage);

                    // put the new instance in our table
                    storageLocations.put(vvslName, apcSL);

                    retVal.isNew = true;
                }
                else {
                    retVal.isNew = false;
                }

                retVal.apcStorageLocation = apcSL;

                if (allUpdatesDone) {

                    // don't need to do anything else.
                    retVal.isStateChange = true; // technically, yeah, it just changed.
                }
                else {

                    final float oldTotlSpace = apcSL.getCapacityMB();

                    // now do the update.
                    apcSL.changeFromStorage(vvStorage);

                    final float newTotlSpace = apcSL.getCapacityMB();

                    if (newTotlSpace != oldTotlSpace) {
                        retVal.isStateChange = true;
                    }
                }

                return retVal;
            }
        });

        if (ret.thrown != null) {

            // process the exception
            FFDCShim.processException(ret.thrown, fullClassName, "411");
        }

        final APCVVStorageLocationImpl apcSL = ret.returnVal != null ? ret.returnVal.apcStorageLocation : null;

        // ok, now see if we have anything to report (we will be in the deferred thread here)
        if (apcSL != null) {

            final VSPSubscriber.VSPEventType thisEvent;

            if (ret.returnVal.isNew) {
                thisEvent = VSPSubscriber.VSPEventType.CREATE;
            }
            else if (ret.returnVal.isStateChange) {
                thisEvent = VSPSubscriber.VSPEventType.STATE_CHANGE;
            }
            else {
                // null means capacity is unchanged and nothing is published.
                thisEvent = null;
            }

            if (thisEvent != null) {
                invokeEvent(thisEvent, apcSL);
            }
        }
    }

    /**
     * Do a 'storage location removed' operation under lock.
     * 
     * @param vvStorage
     *            the removed storage location
     */
    private void slRemovedREAL(final Storage vvStorage)
    {
        String mtdName = "slRemovedREAL";
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, mtdName, vvStorage);
        }

        // first, let's extract the names from the VV.
        final String vvslName = vvStorage.getId().getId();

        final ExecuteReturn<APCVVStorageLocationImpl> ret = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCVVStorageLocationImpl>() {
            public APCVVStorageLocationImpl call() throws Exception
            {
                // first, remove the storage location from our table
                APCVVStorageLocationImpl apcVM = storageLocations.remove(vvslName);
                // remove returns the old entry; an unknown id yields null and no DELETE.
                if (apcVM == null) {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "slRemovedREAL", "Attempted to " + "remove storage location'" + vvslName + "', but we didn't know about it before.");
                    }
                }
                else {
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, fullClassName, "slRemovedREAL", "Removed storage location '" + vvslName + "'.");
                    }
                }

                return apcVM;
            }
        });

        if (ret.thrown != null) {
            // process the exception
            FFDCShim.processException(ret.thrown, fullClassName, "477");
        }

        final APCVVStorageLocationImpl apcSL = ret.returnVal;

        // ok, now see if we have anything to report (we will be in the deferred thread here)
        if (apcSL != null) {
            // DELETE carries the removed object, which is no longer in the table.
            invokeEvent(VSPSubscriber.VSPEventType.DELETE, apcSL);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, mtdName, vvslName);
        }
    }
}
