/*
 * Keeps an in-memory map of clusters across cells, built from cluster configuration notifications,
 * and publishes CREATE, MODIFY, DELETE and STATE_CHANGE events to the superclass's subscribers.
 * The non-empty callbacks of the static and dynamic cluster listeners, and the multi-cell
 * membership callbacks, only queue work on a deferred executor. The queued REAL handlers then take
 * the write lock, add, update or remove an APCXDClusterImpl in clusterMap, and fire their event
 * once their own locked step has returned. updateDCInternals and updateCInternals turn a cluster's
 * config into limits, mode, isolation and lazy-start timings, and processServers rebuilds which
 * member servers count as instances. Clusters of a remote cell that is not ready are held in
 * MANUAL mode, and clusterMode keeps the configured mode so it can be restored when the cell is
 * added.
 */
package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore.MinMaxType;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDCluster.APCXDClusterOpMode;
import com.ibm.apc.xd.mapper.APCXDCluster.APCXDClusterType;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.apc.xd.mapper.impl.APCXDCell;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDClusterUtils;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry.VSPSingletonFactory;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventType;
import com.ibm.ws.ve.cellagent.helpers.CellAgentHelper;
import com.ibm.ws.ve.cellagent.helpers.CellObject;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent.CellAgentListener;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicCluster;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StaticCluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton monitor that also registers itself as a CellAgentListener, so it hears about cells
 * joining and leaving as well as about cluster config changes.
 */
public class APCXDClusterMonitorImplMultiCell extends APCXDClusterMonitor implements CellAgentListener {

    private static final String fullClassName = APCXDClusterMonitorImplMultiCell.class.getName();

    /**
     * Keeps only the text after the last dot, so
     * "com.ibm.apc.xd.mapper.monitor.APCXDClusterMonitorImplMultiCell" becomes
     * "APCXDClusterMonitorImplMultiCell"; it names the deferred queue and heads the toString
     * output.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The logger is bound to the resource bundle named in APCXDMapConstants, so message keys
     * passed to it can be resolved there.
     */
    private static final Logger logger = Logger.getLogger(APCXDClusterMonitorImplMultiCell.fullClassName, APCXDMapConstants.RESOURCE_BUNDLE_NAME);

    // For logging config changes
    private final APCMsgFormatter msgFormatter;

    /**
     * Clusters keyed by APCXDClusterUtils.getFullName of their ClusterKey; the same key is used
     * for static and dynamic clusters, which is why one removal handler serves both. Every change
     * to it in this class happens inside executeUnderLock with a WRITE lock.
     */
    private final Map<String, APCXDClusterImpl> clusterMap = VSPGenericsHelpers.newHashMap();

    /**
     * Configured operational mode per cluster full name, written only by updateDCInternals, so
     * static clusters have no entry. It survives the temporary MANUAL override applied while a
     * remote cell is not ready, and cellAdded_REAL reads it back.
     */
    private final Map<String, APCXDClusterOpMode> clusterMode = VSPGenericsHelpers.newHashMap();

    /**
     * Deferred task queue through which all cluster and cell notifications are handled, so the
     * REAL handlers run from here rather than inside the notifier's callback.
     */
    private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName + "_DEF");

    /**
     * Listener for dynamic cluster config; added, modified and custom property callbacks all
     * funnel into dynamicClusterModifiedREAL or dynamicClusterAddedREAL with the latest config,
     * and removal into dynamicClusterRemovedREAL.
     */
    private XdCsListener_DynamicCluster xdcsListener_DynamicCluster = new XdCsListener_DynamicCluster() {

        // A custom property change is handled as a full re-read of the cluster config; the
        // property name and value are not used, since updateDCInternals recomputes every setting
        // from config.
        @Override
        public void customPropertyAdded(final XdCsConfig_Cluster config,
                                        final CellKey cellKey,
                                        final ClusterKey clusterKey,
                                        final String cpName,
                                        final Object value) {
            // Parameters are final so the anonymous Runnable can capture them; the work itself
            // runs later from def.
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterModifiedREAL(cellKey,
                                               clusterKey,
                                               config);
                }
            });
        }

        @Override
        public void customPropertyModified(final XdCsConfig_Cluster config,
                                           final CellKey cellKey,
                                           final ClusterKey clusterKey,
                                           final String cpName,
                                           final Object oldValue,
                                           final Object newValue) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterModifiedREAL(cellKey,
                                               clusterKey,
                                               config);
                }
            });
        }

        @Override
        public void customPropertyRemoved(final XdCsConfig_Cluster config,
                                          final CellKey cellKey,
                                          final ClusterKey clusterKey,
                                          final String cpName,
                                          final Object value) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterModifiedREAL(cellKey,
                                               clusterKey,
                                               config);
                }
            });
        }

        @Override
        public void dynamicClusterAdded(final XdCsConfig_Cluster config,
                                        final CellKey cellKey,
                                        final ClusterKey clusterKey) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterAddedREAL(cellKey,
                                            clusterKey,
                                            config);
                }
            });
        }

        // sMinValue, oldValue and newValue are ignored; the whole config object is re-applied
        // instead.
        @Override
        public void dynamicClusterModified(final XdCsConfig_Cluster config,
                                           final CellKey cellKey,
                                           final ClusterKey clusterKey,
                                           final String sMinValue,
                                           final Object oldValue,
                                           final Object newValue) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterModifiedREAL(cellKey,
                                               clusterKey,
                                               config);
                }
            });
        }

        // The config object for the removed cluster is not needed, because removal works from the
        // key alone.
        @Override
        public void dynamicClusterRemoved(final XdCsConfig_Cluster cluster,
                                          final CellKey cellKey,
                                          final ClusterKey clusterKey) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    dynamicClusterRemovedREAL(cellKey,
                                              clusterKey);
                }
            });
        }

    };

    /**
     * Listener for static cluster config; only add, modify and remove cause work, each queued on
     * def.
     */
    private XdCsListener_StaticCluster xdcsListener_StaticCluster = new XdCsListener_StaticCluster() {

        // Custom property changes on static clusters cause no update, since updateCInternals sets
        // fixed values that do not depend on custom properties.
        @Override
        public void customPropertyAdded(Object target, CellKey cellKey, ClusterKey clusterKey, String cpName, Object value) {

        }

        @Override
        public void customPropertyModified(Object target, CellKey cellKey, ClusterKey clusterKey, String cpName, Object oldValue, Object newValue) {

        }

        @Override
        public void customPropertyRemoved(Object target, CellKey cellKey, ClusterKey clusterKey, String cpName, Object value) {

        }

        @Override
        public void staticClusterAdded(final XdCsConfig_Cluster config,
                                       final CellKey cellKey,
                                       final ClusterKey clusterKey) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    staticClusterAddedREAL(cellKey,
                                           clusterKey,
                                           config);
                }
            });
        }

        @Override
        public void staticClusterModified(final XdCsConfig_Cluster config,
                                          final CellKey cellKey,
                                          final ClusterKey clusterKey,
                                          final String sMinValue,
                                          final Object oldValue,
                                          final Object newValue) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    staticClusterModifiedREAL(cellKey,
                                              clusterKey,
                                              config);
                }
            });
        }

        @Override
        public void staticClusterRemoved(final XdCsConfig_Cluster cluster,
                                         final CellKey cellKey,
                                         final ClusterKey clusterKey) {
            def.addTask(new Runnable() {
                @Override
                public void run() {
                    staticClusterRemovedREAL(cellKey,
                                             clusterKey);
                }
            });
        }

    };

    // Singleton housekeeping

    public static APCXDClusterMonitorImplMultiCell getInstance() {
        // Returns the one instance held in the environment's singleton registry, creating it
        // through the factory only when the registry has none yet; the null argument is passed as
        // the registry's extra parameter.
        return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(APCXDClusterMonitorImplMultiCell.class,
                                                                                                    null,
                                                                                                    new VSPSingletonFactory<APCXDClusterMonitorImplMultiCell>() {
                                                                                                        @Override
                                                                                                        public APCXDClusterMonitorImplMultiCell create() {
                                                                                                            return new APCXDClusterMonitorImplMultiCell();
                                                                                                        }
                                                                                                    });
    }

    /**
     * Undoes the constructor's registrations in turn: superclass state first, then both config
     * listeners and the cell listener, and finally def.
     */
    @Override
    public void tearDown() {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "tearDown");
        }

        super.tearDown();

        // Listeners are removed before def is shut down, so no registered callback is left to
        // enqueue work onto the shut-down queue.
        XdCsListener_StaticCluster.unsubscribe(xdcsListener_StaticCluster);
        XdCsListener_DynamicCluster.unsubscribe(xdcsListener_DynamicCluster);
        MultiCellMembershipAgent.getInstance().removeListener(this);
        def.shutdown();

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "tearDown");
        }
    }

    /**
     * Convenience accessor that fetches the singleton and registers the subscriber on it before
     * returning; each call adds the given subscriber again through addSubscriber.
     */
    public static APCXDClusterMonitorImplMultiCell getInstance(VSPSubscriber<APCXDCluster> subscriber) {
        APCXDClusterMonitorImplMultiCell instance = getInstance();
        instance.addSubscriber(subscriber);
        return instance;
    }

    /**
     * Private so that instances come only from getInstance through the singleton registry.
     */
    private APCXDClusterMonitorImplMultiCell() {
        // The superclass gets a null first argument and the short class name.
        super(null, shortClassName);
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "APCXDClusterMonitorImplMultiCell");
        }

        // Formatter kept for logConfigChange; the other handlers create a fresh formatter each
        // time they log.
        this.msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();

        // We're going to subscribe to a bunch of notifications, but we want the
        // phone to stay quiet until they're all added.
        def.pauseEverything();
        // subscribe with sync set to true may deliver existing clusters at once; while def is
        // paused those deliveries are only queued and they run after unpauseEverything, once both
        // listeners are in place.
        try {
            boolean sync = true;

            XdCsListener_StaticCluster.subscribe(xdcsListener_StaticCluster, sync);
            XdCsListener_DynamicCluster.subscribe(xdcsListener_DynamicCluster, sync);
        } finally {
            // In a finally block so the queue is resumed even if a subscribe call throws;
            // otherwise every later notification would stay queued.
            def.unpauseEverything();
        }

        // Registered after the queue is resumed, so cell events go straight into the running queue
        // behind any queued cluster additions.
        MultiCellMembershipAgent.getInstance().addListener(this);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "APCXDClusterMonitorImplMultiCell");
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getClassName() {
        return fullClassName;
    }

    // Accessors

    @Override
    public Map<String, APCXDClusterImpl> getAllNoCopy() {
        // Returns the live map itself, not a copy; callers see later changes and must not modify
        // it without the monitor's lock.
        return clusterMap;
    }

    // Data collection

    private void dynamicClusterAddedREAL(final CellKey cellKey, final ClusterKey clusterKey, final XdCsConfig_Cluster configCluster) {
        // Heap size is read from config before the lock is taken, and is passed into
        // updateDCInternals rather than read again there.
        final float maxHeapSizeMB = configCluster.getTemplateHeapSizeMB();

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "dynamicClusterAddedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey, "maxHeapSizeMB=" + maxHeapSizeMB });
        }
        // Runs the creation under the write lock; the callable's return value or thrown exception
        // comes back in the ExecuteReturn, not as a normal return.
        VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                                    new Callable<APCXDClusterImpl>() {
                                                                        @Override
                                                                        public APCXDClusterImpl call() throws Exception {
                                                                            // A fresh object is always built, so a second add
                                                                            // for the same key replaces the earlier entry in
                                                                            // clusterMap and fires another CREATE event.
                                                                            APCXDClusterImpl cluster = new APCXDClusterImpl(clusterKey);
                                                                            cluster.setClusterType(APCXDClusterType.DYNAMIC);
                                                                            clusterMap.put(APCXDClusterUtils.getFullName(clusterKey),
                                                                                           cluster);

                                                                            // Applies limits, mode and members from config; this
                                                                            // also records the configured mode in clusterMode
                                                                            // before any MANUAL override below.
                                                                            updateDCInternals(cluster,
                                                                                              configCluster,
                                                                                              maxHeapSizeMB);

                                                                            // Only clusters in another cell are checked; a
                                                                            // cluster in this process's own cell keeps its
                                                                            // configured mode.
                                                                            if (!cellKey.isMyCellKey()) {
                                                                                // Find the cell for this cluster and see if it's a ready cell
                                                                                boolean isReadyCell = CellAgentHelper.isCellReady(cellKey.getCellName());
                                                                                // A remote cell that is not ready forces MANUAL;
                                                                                // clusterMode still holds the configured mode, so
                                                                                // for example an "automatic" cluster goes back to
                                                                                // AUTOMATIC when cellAdded reports the cell.
                                                                                if (!isReadyCell) {
                                                                                    // If it's NOT READY, set to MANUAL
                                                                                    cluster.setOpMode(APCXDClusterOpMode.MANUAL);
                                                                                }
                                                                            }
                                                                            return cluster;
                                                                        }
                                                                    });

        APCXDClusterImpl result = null;
        // On failure the exception goes to FFDC, result stays null and no CREATE event or INFO
        // message is issued.
        if (executeUnderLock.thrown != null) {
            FFDCShim.processException(executeUnderLock.thrown, fullClassName, "246");
        } else {
            result = (APCXDClusterImpl) executeUnderLock.returnVal;
            // The event is fired after the locked step returns, so subscribers do not run inside
            // this method's write lock.
            invokeEvent(VSPEventType.CREATE, result);
            if (logger.isLoggable(Level.INFO)) {
               logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_StateChange", new String[] { clusterKey.toString(), "ClusterAdded", "", "" }));
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "dynamicClusterAddedREAL", result);
        }
    }

    /**
     * Re-applies config to a known dynamic cluster and fires MODIFY; if the cluster is not in the
     * map it is created instead through dynamicClusterAddedREAL.
     */
    private void dynamicClusterModifiedREAL(final CellKey cellKey, final ClusterKey clusterKey, final XdCsConfig_Cluster configCluster) {
        final float maxHeapSizeMB = configCluster.getTemplateHeapSizeMB();

        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "dynamicClusterModifiedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey, "maxHeapSizeMB=" + maxHeapSizeMB });
        }

        VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                                    new Callable<APCXDClusterImpl>() {
                                                                        @Override
                                                                        public APCXDClusterImpl call() throws Exception {
                                                                            // Lookup uses the same full-name key as the add
                                                                            // path; a miss means no add notification has been
                                                                            // handled for this cluster yet.
                                                                            APCXDClusterImpl cluster = clusterMap.get(APCXDClusterUtils.getFullName(clusterKey));

                                                                            if (null != cluster) {
                                                                                updateDCInternals(cluster,
                                                                                                  configCluster,
                                                                                                  maxHeapSizeMB);
                                                                            } else {
                                                                                // Falls back to the add path, which fires its own
                                                                                // CREATE event; cluster stays null here, so this
                                                                                // method then fires no MODIFY and logs the not-found
                                                                                // warning at FINER.
                                                                                dynamicClusterAddedREAL(cellKey,
                                                                                                        clusterKey,
                                                                                                        configCluster);
                                                                            }

                                                                            // The readiness check is repeated because
                                                                            // updateDCInternals has just reset the mode to the
                                                                            // configured one; without it a modify in a not-ready
                                                                            // remote cell would switch the cluster out of
                                                                            // MANUAL.
                                                                            if (null != cluster && !cellKey.isMyCellKey()) {
                                                                                // Find the cell for this cluster and see if it's a ready cell
                                                                                boolean isReadyCell = CellAgentHelper.isCellReady(cellKey.getCellName());
                                                                                if (!isReadyCell) {
                                                                                    // If it's NOT READY, set to MANUAL
                                                                                    cluster.setOpMode(APCXDClusterOpMode.MANUAL);
                                                                                }
                                                                            }
                                                                            return cluster;
                                                                        }
                                                                    });
        // Unlike the add path there is no else here; returnVal is still read after an exception,
        // and a null result skips the event.
        if (executeUnderLock.thrown != null) {
            FFDCShim.processException(executeUnderLock.thrown, fullClassName, "246");
        }
        APCXDClusterImpl result = (APCXDClusterImpl) executeUnderLock.returnVal;

        if (null != result) {
            invokeEvent(VSPEventType.MODIFY, result);
        }
        if ((null == result) && (logger.isLoggable(Level.FINER))) {
            logger.logp(Level.FINER, fullClassName, "dynamicClusterModifiedREAL", "WARNING: Failed to find the specified cluster in our data structures. clusterKey=" + clusterKey);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "dynamicClusterModifiedREAL", result);
        }
    }

    /**
     * Removes the cluster under the write lock and fires DELETE with the removed object; also used
     * for static clusters.
     */
    private void dynamicClusterRemovedREAL(final CellKey cellKey, final ClusterKey clusterKey) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "dynamicClusterRemovedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey });
        }

        VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                                    new Callable<APCXDClusterImpl>() {
                                                                        @Override
                                                                        public APCXDClusterImpl call() throws Exception {
                                                                            // Map.remove returns the removed value or null when
                                                                            // the key was absent, which decides below between
                                                                            // the DELETE event and the FINER warning.
                                                                            return clusterMap.remove(APCXDClusterUtils.getFullName(clusterKey));
                                                                        }
                                                                    });
        if (executeUnderLock.thrown != null) {
            FFDCShim.processException(executeUnderLock.thrown, fullClassName, "246");
        }
        APCXDClusterImpl result = (APCXDClusterImpl) executeUnderLock.returnVal;

        // Subscribers receive the object that was removed, so they can still read its state.
        if (null != result) {
            invokeEvent(VSPEventType.DELETE, result);
            if (logger.isLoggable(Level.INFO)) {
               logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_StateChange", new String[] { clusterKey.toString(), "ClusterRemoved", "", "" }));
            }
        }
        if ((null == result) && (logger.isLoggable(Level.FINER))) {
            logger.logp(Level.FINER, fullClassName, "dynamicClusterRemovedREAL", "WARNING: Failed to find the specified cluster in our data structures. clusterKey=" + clusterKey);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "dynamicClusterRemovedREAL");
        }
    }

    /**
     * Creates a STATIC cluster entry with fixed settings from updateCInternals and fires CREATE;
     * unlike the dynamic path, cell readiness is not checked.
     */
    private void staticClusterAddedREAL(final CellKey cellKey, final ClusterKey clusterKey, final XdCsConfig_Cluster configCluster) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "staticClusterAddedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey });
        }

        VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                                    new Callable<APCXDClusterImpl>() {
                                                                        @Override
                                                                        public APCXDClusterImpl call() throws Exception {
                                                                            // As for dynamic clusters, an existing entry with
                                                                            // the same full name is replaced by the new object.
                                                                            APCXDClusterImpl cluster = new APCXDClusterImpl(clusterKey);
                                                                            cluster.setClusterType(APCXDClusterType.STATIC);
                                                                            clusterMap.put(APCXDClusterUtils.getFullName(clusterKey),
                                                                                           cluster);
                                                                            updateCInternals(cluster, configCluster);

                                                                            return cluster;
                                                                        }
                                                                    });

        APCXDClusterImpl result = null;
        if (executeUnderLock.thrown != null) {
            FFDCShim.processException(executeUnderLock.thrown, fullClassName, "246");
        } else {
            result = (APCXDClusterImpl) executeUnderLock.returnVal;
            invokeEvent(VSPEventType.CREATE, result);
            if (logger.isLoggable(Level.INFO)) {
               logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter().formatMessage("PC_StateChange", new String[] { clusterKey.toString(), "ClusterAdded", "", "" }));
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "staticClusterAddedREAL", result);
        }
    }

    /**
     * Re-applies the fixed static settings and member list; unlike dynamicClusterModifiedREAL, a
     * cluster missing from the map is not created here, only logged at FINER.
     */
    private void staticClusterModifiedREAL(final CellKey cellKey, final ClusterKey clusterKey, final XdCsConfig_Cluster configCluster) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "staticClusterModifiedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey });
        }

        VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                                    new Callable<APCXDClusterImpl>() {
                                                                        @Override
                                                                        public APCXDClusterImpl call() throws Exception {
                                                                            // Static and dynamic clusters share clusterMap, so a
                                                                            // static modify for a key held by a dynamic cluster
                                                                            // would re-apply static settings to it.
                                                                            APCXDClusterImpl cluster = clusterMap.get(APCXDClusterUtils.getFullName(clusterKey));

                                                                            if (null != cluster) {
                                                                                updateCInternals(cluster,
                                                                                                 configCluster);
                                                                            }
                                                                            return cluster;
                                                                        }
                                                                    });
        if (executeUnderLock.thrown != null) {
            FFDCShim.processException(executeUnderLock.thrown, fullClassName, "246");
        }
        APCXDClusterImpl result = (APCXDClusterImpl) executeUnderLock.returnVal;

        if (null != result) {
            invokeEvent(VSPEventType.MODIFY, result);
        }
        if ((null == result) && (logger.isLoggable(Level.FINER))) {
            logger.logp(Level.FINER, fullClassName, "staticClusterModifiedREAL", "WARNING: Failed to find the specified cluster in our data structures. clusterKey=" + clusterKey);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "staticClusterModifiedREAL");
        }
    }

    /**
     * Deals with a static cluster having been removed
     *
     * @param cellKey
     * @param clusterKey
     * @see com.ibm.ws.xd.container.state.odc.XdCsListener_StaticCluster#staticClusterRemoved
     */
    private void staticClusterRemovedREAL(final CellKey cellKey, final ClusterKey clusterKey) {
        // Delegates entirely to the dynamic removal, which works because both kinds live in the
        // same map under the same key form.
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "staticClusterRemovedREAL", new Object[] { "cellKey=" + cellKey, "clusterKey=" + clusterKey });
        }

        // Don't duplicate functionality between dynamicClusterRemovedREAL() and staticClusterRemovedREAL()
        dynamicClusterRemovedREAL(cellKey,
                                  clusterKey);

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "staticClusterRemovedREAL");
        }
    }

    /**
     * Updates dynamic cluster internals from the given config, logging each setting that changes.
     *
     * @param cluster
     *            The cluster to be updated (may be a newly-created one).
     * @param configCluster
     *            The config that describes the dynamic cluster.
     * @param maxHeapSizeMB
     *            The managed server maximum heap size, in megabytes
     */
    private void updateDCInternals(APCXDClusterImpl cluster, XdCsConfig_Cluster configCluster, float maxHeapSizeMB) {


        // The old config is captured before setClusterConfig replaces it, so the
        // lazyStartMinInstances change can be reported as old against new.
        Map existingClusterConfig = cluster.getClusterConfig();
        Map clusterConfig = configCluster.getConfig();

        // The stored config is replaced first; later lookups such as getClusterProperty in
        // processServers read the new values.
        cluster.setClusterConfig(configCluster.getConfig());

        //lazy start min instances
        try {
            // A missing value turns into the text "null" through string concatenation.
            String sOldVal = "" + (String)existingClusterConfig.get("cp.lazyStartMinInstances");
            String sNewVal = "" + clusterConfig.get("cp.lazyStartMinInstances");

            // Each setting is logged in its own try block, so a failure while building one log
            // message only skips that message and the setting is still applied.
            logConfigChange(configCluster.getClusterKey(), "lazyStartMinInstances", sOldVal, sNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "505");
        }

        // Now we process the heap size for our cluster.
        try {
            // Heap size is logged before setMaxHeapSize so the old value is still readable.
            String sOldVal = "" + cluster.getMaxHeapSize();
            String sNewVal = "" + maxHeapSizeMB;

            logConfigChange(configCluster.getClusterKey(), "MaxHeapSize", sOldVal, sNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "567");
        }
        cluster.setMaxHeapSize(maxHeapSizeMB);

        // Update the operational mode for the cluster
        String mode_s = configCluster.getOperationalMode();
        // mode_s is the configured mode string; the old value is turned back into the same
        // lowercase words so that an unchanged mode compares equal in logConfigChange.
        try {
            String sOldVal = "";
            String sNewVal = mode_s;

            // With no mode set yet, as for a new cluster, sOldVal stays empty and any configured
            // mode is logged as a change.
            if (null != cluster.getOpMode()) {
                if (cluster.getOpMode().compareTo(APCXDClusterOpMode.AUTOMATIC) == 0) {
                    sOldVal = "automatic";
                }
                if (cluster.getOpMode().compareTo(APCXDClusterOpMode.MANUAL) == 0) {
                    sOldVal = "manual";
                }
                if (cluster.getOpMode().compareTo(APCXDClusterOpMode.SUPERVISED) == 0) {
                    sOldVal = "supervised";
                }
            }
            logConfigChange(configCluster.getClusterKey(), "Mode", sOldVal, sNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "592");
        }

        APCXDClusterOpMode mode = null;
        // Matching is exact and case-sensitive: "automatic" gives AUTOMATIC, "supervised" gives
        // SUPERVISED, and any other text, including "Automatic", gives MANUAL.
        if (mode_s.equals("automatic")) {
            mode = APCXDClusterOpMode.AUTOMATIC;
        } else {
            if (mode_s.equals("supervised")) {
                mode = APCXDClusterOpMode.SUPERVISED;
            } else {
                mode = APCXDClusterOpMode.MANUAL;
            }
        }
        // The configured mode is remembered before setOpMode, so a later MANUAL override for a
        // not-ready cell can be undone by cellAdded_REAL.
        clusterMode.put(cluster.getFullName(), mode);
        cluster.setOpMode(mode);

        // Update the minimum number of instances for the cluster
        int min = configCluster.getMinInstances();
        // The logged new value uses the same clamping as the stored one, so a config of -1 is
        // reported and stored as 0.
        try {
            String iOldVal = "" + cluster.getMinMaxen().getMinMaxVal(MinMaxType.MIN_OVERALL);
            String iNewVal = "" + (min < 0 ? 0 : min);
            logConfigChange(configCluster.getClusterKey(), "MinInstances", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "617");
        }
        if (min < 0) {
            min = 0;
        }
        cluster.getMinMaxen().setMinMaxVal(MinMaxType.MIN_OVERALL, min);

        // Update the maximum number of instances for the cluster
        int max = configCluster.getMaxInstances();
        // A negative maximum means unbounded: for example getMaxInstances() of -1 is logged and
        // stored as 2147483647, Integer.MAX_VALUE.
        try {
            String iOldVal = "" + cluster.getMinMaxen().getMinMaxVal(MinMaxType.MAX_OVERALL);
            String iNewVal = "" + (max < 0 ? Integer.MAX_VALUE : max);
            logConfigChange(configCluster.getClusterKey(), "MaxInstances", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "645");
        }
        if (max < 0) {
            max = Integer.MAX_VALUE;
        }
        cluster.getMinMaxen().setMinMaxVal(MinMaxType.MAX_OVERALL, max);

        // Update the minimum number of nodes for the cluster
        int minNodes = configCluster.getMinNodes();
        // Node minimum follows the same rule as instances: negative config values become 0.
        try {
            String iOldVal = "" + cluster.getMinMaxen().getMinMaxVal(MinMaxType.MIN_NODES);
            String iNewVal = "" + (minNodes < 0 ? 0 : minNodes);
            logConfigChange(configCluster.getClusterKey(), "MinNodes", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "670");
        }
        if (minNodes < 0) {
            minNodes = 0;
        }
        cluster.getMinMaxen().setMinMaxVal(MinMaxType.MIN_NODES, minNodes);

        // Update the maximum number of nodes for the cluster
        int maxNodes = configCluster.getMaxNodes();
        // Node maximum follows the same rule as instances: negative config values become
        // Integer.MAX_VALUE.
        try {
            String iOldVal = "" + cluster.getMinMaxen().getMinMaxVal(MinMaxType.MAX_NODES);
            String iNewVal = "" + (maxNodes < 0 ? Integer.MAX_VALUE : maxNodes);
            logConfigChange(configCluster.getClusterKey(), "MaxNodes", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "695");
        }
        if (maxNodes < 0) {
            maxNodes = Integer.MAX_VALUE;
        }
        cluster.getMinMaxen().setMinMaxVal(MinMaxType.MAX_NODES, maxNodes);

        // Update the isolation requirements for the cluster.
        cluster.getIsolation().unsetTrumpsIsolation();

        // Trumps-isolation was cleared just above because only static clusters carry it; a cluster
        // re-applied as dynamic must drop it before the strict or group setting is chosen.
        boolean isolationDemand = configCluster.isStrictIsolationEnabled();
        try {
            // Old and new isolation are rendered the same way, as the strict flag followed by
            // "(group)" when a group is set, so "false(g1)" against "false(g1)" logs nothing.
            String iOldVal = "" + cluster.getIsolation().isStrictlyIsolated() + (cluster.getIsolation().getIsolationGroupName() == null ? "" : "(" + cluster.getIsolation().getIsolationGroupName() + ")");
            String iNewVal = "" + isolationDemand + (null != configCluster.getIsolationGroup() && !configCluster.getIsolationGroup().equals("") ? "(" + configCluster.getIsolationGroup() + ")" : "");

            logConfigChange(configCluster.getClusterKey(), "Isolation", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "725");
        }
        // Strict isolation wins over any isolation group; the group name is applied only when
        // strict isolation is off.
        if (isolationDemand) {
            cluster.getIsolation().setStrictlyIsolated();
        } else {
            String isolationRequirement = configCluster.getIsolationGroup();
            // An empty group name is treated like no group and clears the name to null.
            if (null != isolationRequirement && isolationRequirement.length() > 0) {
                cluster.getIsolation().setIsolationGroupName(isolationRequirement);
            } else {
                cluster.getIsolation().setIsolationGroupName(null);
            }
        }

        // Get the lazy start time. If any minimum is non-zero, use a negative number to turn off lazy
        // start for the cluster; otherwise take the lazy start time from the server inactivity time
        // for the cluster.
        long inactivetimeMinutes = -1;
        // inactivetimeMinutes starts at -1, which turns lazy start off; it is replaced only when
        // every minimum just stored is zero, and after the conversion it holds milliseconds, for
        // example 30 minutes becomes 30 * 60 * 1000 = 1800000.
        if (cluster.getMinMaxen().areAllMinimaZero())
        {
            inactivetimeMinutes = configCluster.getServerInactivityTimeMinutes();

            // Convert the inactivity time to miliseconds
            inactivetimeMinutes = inactivetimeMinutes * 60 * 1000;
        }

        // if the cluster doesn't have a cp to say whether we should proactively stop idle servers or not we need to
        // fall back to the cell's default.
        String idlestopLocCP = configCluster.getCustomProperty("proactiveIdleStop", null);

        // Idle-stop comes from the cluster's "proactiveIdleStop" custom property when present,
        // otherwise from the owning cell's "cp.proactiveIdleStop", and is false when neither is
        // found.
        boolean idlestopNeeded;

        if (null == idlestopLocCP) {
            // The cell is looked up by the cluster's cell key string in the cell monitor's live
            // map; a cell not yet known there makes idle-stop false.
            APCXDCell cellHoldingCluster = (APCXDCell) APCXDCellMonitorImplMultiCell.getInstance().getAllNoCopy().get(cluster.getCellKey().toString());

            if (cellHoldingCluster != null) {
                Object idlestopValVeCP = cellHoldingCluster.getConfig().get("cp.proactiveIdleStop");

                if (idlestopValVeCP != null) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case; every
                    // other value, such as "yes", gives false.
                    idlestopNeeded = Boolean.parseBoolean(idlestopValVeCP.toString());
                } else {
                    idlestopNeeded = false;
                }
            } else {
                idlestopNeeded = false;
            }
        } else {
            idlestopNeeded = Boolean.parseBoolean(idlestopLocCP);
        }

        long idleStopTimeMinutes;
        // Idle-stop reuses the lazy start time, so when any minimum is non-zero both values are -1
        // even if idle-stop is enabled; for example 30 minutes of inactivity with idle-stop on and
        // all minima zero gives 1800000/1800000.
        if (idlestopNeeded) {
            idleStopTimeMinutes = inactivetimeMinutes;
        } else {
            idleStopTimeMinutes = -1;
        }

        try {
            String lOldVal = "" + cluster.getLSTimeMS() + "/" + cluster.getLSIdleStopTimeMS();
            String lNewVal = "" + inactivetimeMinutes + "/" + idleStopTimeMinutes;

            logConfigChange(configCluster.getClusterKey(), "LazyStartMS/IdleStopMS", lOldVal, lNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "799");
        }

        cluster.setLSTimeMS(inactivetimeMinutes);
        cluster.setLSIdleStopTimeMS(idleStopTimeMinutes);

        // Update the vertical stack limit
        try {
            String iOldVal = "" + cluster.getNumVerticalInstances();
            String iNewVal = "" + configCluster.getNumVerticalInstances();
            logConfigChange(configCluster.getClusterKey(), "VerticalStackLimit", iOldVal, iNewVal);
        } catch (Exception e) {
            FFDCShim.processException(e, fullClassName + "." + "updateDCInternals", "820");
        }

        // A negative vertical limit is stored as 0; the member list is then rebuilt with per-node
        // overrides allowed.
        cluster.setNumVerticalInstances(configCluster.getNumVerticalInstances() < 0 ? 0 : configCluster.getNumVerticalInstances());

        // Update our instances from the cluster
        processServers(cluster, true);
    }

    /**
     * Updates static cluster internals
     *
     * @param cluster
     *            The cluster to be updated (may be a newly-created one).
     * @param configCluster
     *            The config that describes the static cluster.
     */
    private void updateCInternals(final APCXDClusterImpl cluster, final XdCsConfig_Cluster configCluster) {

        // Static clusters get fixed values instead of config-derived ones: no heap size (-1),
        // MANUAL mode, trumps-isolation, and lazy start and idle stop both off at -1.
        cluster.setClusterConfig(configCluster.getConfig());

        cluster.setMaxHeapSize(-1f);
        // clusterMode is not written for static clusters, so cellAdded_REAL finds no entry for
        // them and sets MANUAL again.
        cluster.setOpMode(APCXDClusterOpMode.MANUAL);
        cluster.getIsolation().setTrumpsIsolation();
        cluster.setLSTimeMS(-1);
        // Members are then rebuilt without per-node overrides, so every member server is counted.
        cluster.setLSIdleStopTimeMS(-1);

        // Update our instances from the cluster
        processServers(cluster, false);
    }

    // Instance calculation

    private void processServers(final APCXDClusterImpl cluster, boolean allowVerticalOverride) {
        // We need to determine the status of the various servers and how they are broken into
        // instances.
        String clusterName = cluster.getClusterName();
        // Member servers come from APCXDHelpers.getDynamicClusterMembers for both static and
        // dynamic clusters.
        ClusterKey clusterKey = cluster.getClusterKey();
        Collection<ServerKey> clusterMembers = APCXDHelpers.getDynamicClusterMembers(clusterKey);

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "processServers", "clusterKey=" + clusterKey + " clusterMembers.size()=" + clusterMembers.size());
        }

        // First step, set up a map of server counts per node we have deployed onto.
        Map<String, Integer> nodeServerCounts = VSPGenericsHelpers.newHashMap();

        // Step two, run through the servers and build up an instance for each server up on each node.
        cluster.wipeMemberInsts();
        // nodeServerCounts holds how many more servers each node may still contribute, keyed by
        // the combined cell and node name; the member list was emptied just above, so the result
        // reflects only this pass.
        for (ServerKey server : clusterMembers) {
            String fullNodeName = APCXDNodeUtils.getFullName(server.cellName, server.getNodeName());

            Integer countObj = nodeServerCounts.get(fullNodeName);

            // The allowance is set up once per node, on its first server; later servers on that
            // node reuse the count left in the map.
            if (null == countObj) {
                // First time we've seen this node, grab the override from the cluster config if we're being asked to do it.
                if (allowVerticalOverride) {
                    // The override property is named by node name alone, for example
                    // "numVerticalInstances.node1", and is read from the config set earlier in the
                    // update.
                    String vstackProperty = "numVerticalInstances." + server.getNodeName();
                    String numVerticalInstances = cluster.getClusterProperty(vstackProperty, null);

                    if (null != numVerticalInstances) {
                        // Got an override, yeah!
                        try {
                            Integer temp = Integer.valueOf(numVerticalInstances);
                            countObj = temp;
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, "processServers", "Got per-node vertical stack count override for DC '" + clusterName + "' of " + temp + ".");
                            }
                        } catch (NumberFormatException nfe) {
                            if (logger.isLoggable(Level.FINER)) {
                                logger.logp(Level.FINER, fullClassName, "processServers", "Warning: Value of CP '" + vstackProperty + "' on DC '" + clusterName + "' is '" + numVerticalInstances
                                                + "', which is not an integer.");
                            }
                        }
                    }
                }

                if (null == countObj) {
                    // No usable override means no limit, so every server on the node is counted.
                    countObj = Integer.MAX_VALUE;
                }
            }

            // Each counted server takes one from the allowance; with an override of "2" and three
            // servers on a node the counts go 2 to 1 and 1 to 0, and the third server is skipped.
            // An override of 0 or less is never stored, so that node is re-read for each server
            // and none are counted.
            if (countObj > 0) {
                countObj -= 1;
                nodeServerCounts.put(fullNodeName,
                                     countObj);

                // We want this instance to be counted.
                cluster.addMemberInst(server);
            }
        }
    }

    @Override
    public String toString() {
        // Lists each cluster on its own line, separated by commas, inside braces headed by the
        // short class name.
        StringBuffer sb = new StringBuffer("{" + shortClassName + VSPPrintUtils.getNewline());

        for (Iterator<APCXDClusterImpl> iter = clusterMap.values().iterator(); iter.hasNext();) {
            APCXDClusterImpl c = iter.next();

            sb.append("  " + c);

            if (iter.hasNext()) {
                sb.append(",");
            }
            sb.append(VSPPrintUtils.getNewline());
        }

        sb.append("}");

        return sb.toString();
    }

    /**
     * Logs one config setting at INFO when its old and new text differ; callers build both strings
     * so that an unchanged setting compares equal.
     */
    private void logConfigChange(ClusterKey clusterKey, String cpName, String oldValString, String newValString) {
        String fullClusterName = APCXDClusterUtils.getFullName(clusterKey);

        // Null values are logged as empty text, so a null old value against an empty new value
        // counts as unchanged.
        if (oldValString == null) {
            oldValString = "";
        }
        if (newValString == null) {
            newValString = "";
        }

        // A "cp." prefix is dropped only when text follows it, so "cp.lazyStartMinInstances"
        // becomes "lazyStartMinInstances" while a bare "cp." is kept.
        if ((cpName != null) && cpName.startsWith("cp.") && (cpName.length() > "cp.".length())) {
            cpName = cpName.substring("cp.".length());
        }

        // The comparison ignores case, so "Automatic" against "automatic" logs nothing; the four
        // values travel as log record parameters next to the formatted message.
        if (logger.isLoggable(Level.INFO) && !oldValString.equalsIgnoreCase(newValString) && this.msgFormatter != null) {
            logger.log(Level.INFO, this.msgFormatter.formatMessage("PC_DCConfigChanged", new String[0]), new String[] { fullClusterName, cpName, oldValString, newValString });
        }
    }

    // Implement the CellAgentListener interface

    @Override
    public void cellAdded(final CellObject cellObj) {
        // Only queues the work; cellAdded_REAL runs later from def, behind any cluster
        // notifications queued before it.
        def.addTask(new Runnable() {
            @Override
            public void run() {
                cellAdded_REAL(cellObj);
            }
        });
    }

    /**
     * Restores the configured mode of every cluster in the added cell, then fires STATE_CHANGE for
     * each of them after the lock is released.
     */
    private void cellAdded_REAL(final CellObject cellObj) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "cellAdded_REAL", new Object[] { "cellObject=" + cellObj.toString() });
        }

        VSPLocker.ExecuteReturn result = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                          new Callable<Vector<APCXDClusterImpl>>() {
                                                              @Override
                                                              public Vector<APCXDClusterImpl> call() throws Exception {
                                                                  Vector<APCXDClusterImpl> readyClusters = null;
                                                                  String cellName = cellObj.getCellName();
                                                                  // A cell object without a name matches no cluster,
                                                                  // so readyClusters stays null and no events are
                                                                  // fired.
                                                                  if (cellName != null) {
                                                                      Collection<APCXDClusterImpl> clusterValues = clusterMap.values();
                                                                      Iterator<APCXDClusterImpl> iterator = clusterValues.iterator();
                                                                      while (iterator.hasNext()) {
                                                                          APCXDClusterImpl cluster = iterator.next();
                                                                          // Clusters are matched by the cell name in their own
                                                                          // cell key against the added cell's name.
                                                                          if ((null != cluster) && (cellName.equals(cluster.getCellKey().getCellName()))) {
                                                                              // This is a Cell matching the newly ready Cell Object, need to update
                                                                              cluster.setOpMode(clusterMode.containsKey(cluster.getFullName()) ? clusterMode.get(cluster.getFullName()) : APCXDClusterOpMode.MANUAL);
                                                                              if (logger.isLoggable(Level.FINER)) {
                                                                                  logger.logp(Level.FINER, fullClassName, "cellAdded_REAL", "Cell added, cluster ready=" + cluster);
                                                                              }
                                                                              // Puts the same object back under its own key, which
                                                                              // leaves the map's contents unchanged while the
                                                                              // values view is being iterated.
                                                                              clusterMap.put(cluster.getFullName(),
                                                                                             cluster);
                                                                              // The list is created only on the first match, so
                                                                              // null below means no cluster belonged to the cell.
                                                                              if (readyClusters == null) {
                                                                                  readyClusters = new Vector<APCXDClusterImpl>();
                                                                              }
                                                                              readyClusters.add(cluster);
                                                                          }
                                                                      }
                                                                  }
                                                                  return readyClusters;
                                                              }
                                                          });
        if (result.thrown != null) {
            FFDCShim.processException(result.thrown, fullClassName, "222");
        }
        // Events are fired outside the locked step; if the callable threw, returnVal is read
        // regardless and a null list fires nothing.
        Vector<APCXDClusterImpl> readyClusters = (Vector<APCXDClusterImpl>) result.returnVal;

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "cellAdded_REAL", "clusters ready=" + readyClusters);
        }

        if (null != readyClusters) {
            // Notify all subscribers that the clusters have changed
            Iterator<APCXDClusterImpl> iterator = readyClusters.iterator();
            while (iterator.hasNext()) {
                APCXDClusterImpl cluster = iterator.next();
                invokeEvent(VSPEventType.STATE_CHANGE, cluster);
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "cellAdded_REAL", new Object[] { "cellObject=" + cellObj.toString() });
        }
    }

    @Override
    public void cellRemoved(final CellObject cellObj) {
        // Only queues the work; cellRemoved_REAL runs later from def.
        def.addTask(new Runnable() {
            @Override
            public void run() {
                cellRemoved_REAL(cellObj);
            }
        });
    }

    /**
     * Switches every cluster in the removed cell to MANUAL and fires STATE_CHANGE for each;
     * clusterMode is left as it is, so a later cellAdded restores the configured mode.
     */
    private void cellRemoved_REAL(final CellObject cellObj) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(fullClassName, "cellRemoved_REAL", new Object[] { "cellObject=" + cellObj.toString() });
        }

        VSPLocker.ExecuteReturn result = executeUnderLock(VSPLocker.VSPLockSubtype.WRITE,
                                                          new Callable<Vector<APCXDClusterImpl>>() {
                                                              @Override
                                                              public Vector<APCXDClusterImpl> call() throws Exception {
                                                                  Vector<APCXDClusterImpl> readyClusters = null;
                                                                  String cellName = cellObj.getCellName();
                                                                  if (cellName != null) {
                                                                      Collection<APCXDClusterImpl> clusterValues = clusterMap.values();
                                                                      Iterator<APCXDClusterImpl> iterator = clusterValues.iterator();
                                                                      while (iterator.hasNext()) {
                                                                          APCXDClusterImpl cluster = iterator.next();
                                                                          // Matching uses the same cell-name comparison as
                                                                          // cellAdded_REAL.
                                                                          if ((null != cluster) && (cellName.equals(cluster.getCellKey().getCellName()))) {
                                                                              // This cluster belongs to the removed Cell, switch it to MANUAL
                                                                              cluster.setOpMode(APCXDClusterOpMode.MANUAL);
                                                                              if (logger.isLoggable(Level.FINER)) {
                                                                                  logger.logp(Level.FINER, fullClassName, "cellRemoved_REAL", "Cell added, cluster ready=" + cluster);
                                                                              }
                                                                              clusterMap.put(cluster.getFullName(),
                                                                                             cluster);
                                                                              if (readyClusters == null) {
                                                                                  readyClusters = new Vector<APCXDClusterImpl>();
                                                                              }
                                                                              readyClusters.add(cluster);
                                                                          }
                                                                      }
                                                                  }
                                                                  return readyClusters;
                                                              }
                                                          });
        if (result.thrown != null) {
            FFDCShim.processException(result.thrown, fullClassName, "222");
        }
        // As in cellAdded_REAL, a null list, from no match or from a thrown exception, fires no
        // events.
        Vector<APCXDClusterImpl> readyClusters = (Vector<APCXDClusterImpl>) result.returnVal;

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, fullClassName, "cellRemoved_REAL", "clusters ready=" + readyClusters);
        }

        if (null != readyClusters) {
            // Notify all subscribers that the clusters have changed
            Iterator<APCXDClusterImpl> iterator = readyClusters.iterator();
            while (iterator.hasNext()) {
                APCXDClusterImpl cluster = iterator.next();
                invokeEvent(VSPEventType.STATE_CHANGE, cluster);
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(fullClassName, "cellRemoved_REAL", new Object[] { "cellObject=" + cellObj.toString() });
        }
    }

}
