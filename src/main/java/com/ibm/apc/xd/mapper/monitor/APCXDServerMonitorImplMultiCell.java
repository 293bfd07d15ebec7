package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.xd.configuration.APCXDConfigurationDefaults;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.APCXDServerType;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.impl.APCXDClusterUtils;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.apc.xd.mapper.impl.APCXDServerUtils;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;
import com.ibm.apc.xd.removedNodes.APCXDRemovedNodeList;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.configuration.VSPConfigurationHelpers;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicClusterMember;
import com.ibm.ws.xd.container.state.odc.XdCsListener_ServerState;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StandAloneMember;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StaticClusterMember;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Process;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a simple implementation of the routines to monitor the servers in the
 * DC. This implementation is a singleton.
 */
public class APCXDServerMonitorImplMultiCell extends APCXDServerMonitor {
	private final static String fullClassName = APCXDServerMonitorImplMultiCell.class.getName();
	private static final String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);
	private final static Logger logger = Logger.getLogger(fullClassName,
			APCXDMapConstants.RESOURCE_BUNDLE_NAME);

	/** Instance==> APCXDServerImpl. This list gets maintained by callbacks. */
	private final Map<String, APCXDServerImpl> insts = VSPGenericsHelpers.newHashMap();

	/**
	 * All listener callbacks hand their work to this executor. It is shut down last in tearDown,
	 * after the listeners stop feeding it.
	 */
	private final VSPExecuteDeferred def = new VSPExecuteDeferredImpl(shortClassName + "_DEF");
	/**
	 * Set only after all four subscriptions are made, and cleared first in tearDown. Clearing it
	 * lets a ready wait in statusChangedREAL stop at its next wakeup.
	 */
	private volatile boolean isSelfActive = false;

	/**
	 * Get the instance of this singleton.
	 * 
	 * @return instance of APCXDServerMonitorImplMultiCell singleton.
	 */
	public static APCXDServerMonitorImplMultiCell getInstance() {
		return APCEnvironmentHolder
				.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
						APCXDServerMonitorImplMultiCell.class,
						null,
						new VSPSingletonRegistry.VSPSingletonFactory<APCXDServerMonitorImplMultiCell>() {
							public APCXDServerMonitorImplMultiCell create() {
								return new APCXDServerMonitorImplMultiCell();
							}
						});
	}

	/**
	 * Tear down.
	 */
	@Override
	public void tearDown() {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(shortClassName, "tearDown");
		}

		// Indicate that we are shutting down.
		isSelfActive = false;

		// Tear down the base class
		super.tearDown();

		// Unsubscribing before def.shutdown() keeps callbacks from queuing tasks on an executor
		// that has already been shut down.
		XdCsListener_ServerState.unsubscribe(xdcsListener_ServerState);
		XdCsListener_DynamicClusterMember.unsubscribe(xdcsListener_DynamicClusterMember);
		XdCsListener_StaticClusterMember.unsubscribe(xdcsListener_StaticClusterMember);
		XdCsListener_StandAloneMember.unsubscribe(xdcsListener_StandAloneMember);

		// Tear down def last
		def.shutdown();

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(shortClassName, "tearDown");
		}
	}

	/**
	 * Obtain an instance of this object and add subscriber. Behaves the same as
	 * getInstance() followed by addSubscriber(impl).
	 * 
	 * @param impl
	 *            - the client implementation
	 * 
	 * @return return an instance of the singleton to use
	 */
	public static APCXDServerMonitorImplMultiCell getInstance(VSPSubscriber<APCXDServer> impl) {
		APCXDServerMonitorImplMultiCell ret = getInstance();
		ret.addSubscriber(impl);
		return ret;
	}

	/**
	 * Private constructor, created singleton, it will subscribe to the various
	 * topics that we need to listen for. It will listen for membership changes
	 * in order to create/add servers when cluster members come, and etc...
	 */
	private APCXDServerMonitorImplMultiCell() {
		super(null, shortClassName);

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(shortClassName, "APCXDServerMonitorImplMultiCell");
		}

		// Add to listeners.
		final boolean doExec = true;
		// These subscriptions are made in the constructor, so they happen once for each instance
		// the singleton registry creates.
		XdCsListener_DynamicClusterMember.subscribe(xdcsListener_DynamicClusterMember, doExec);
		XdCsListener_StaticClusterMember.subscribe(xdcsListener_StaticClusterMember, doExec);
		XdCsListener_StandAloneMember.subscribe(xdcsListener_StandAloneMember, doExec);
		XdCsListener_ServerState.subscribe(xdcsListener_ServerState, doExec);

		isSelfActive = true;

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(shortClassName, "APCXDServerMonitorImplMultiCell");
		}
	}

	/**
	 * Get the logger to use.
	 * 
	 * @return logger
	 */
	@Override
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Get name of class
	 * 
	 * @return class name
	 */
	@Override
	public String getClassName() {
		return fullClassName;
	}

	/**
	 * Get the APCXDServer instances. This is designed for internal use, only.
	 * 
	 * @return map of all of the APCXDServer instances, there is no copy, so
	 *         don't let client code get access to this method
	 */
	@Override
	public Map<String, APCXDServerImpl> getAllNoCopy() {
		return insts;
	}

	/**
	 * Modify the maintenance state of the specified instance. This is designed
	 * for internal use, only.
	 * 
	 * @param aCellKey
	 *            key of the cell
	 * @param aServerKey
	 *            key of the server instance
	 * @param isTurnOn
	 *            true if we should turn on maintenance mode, false if we should
	 *            turn off...
	 */
	@Override
	public void modifyMaintenanceMode(CellKey aCellKey, ServerKey aServerKey, boolean isTurnOn) {
		String methodName = shortClassName + ".modifyMaintenanceMode()";

		// To modify the values....
		// - Iterate over the list of XdCsConfig_Process
		// - Find the appropriate CellKey/ServerKey tuple (there should be only
		// one)
		// - Issue the method that we'd ordinarily use to drive a change, with
		// the requested maintenance mode.

		List config = XdCsListener_ServerState.getConfig();
		boolean isNotFound = true;

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, "", methodName, "Looking for cellKey=" + aCellKey
					+ " serverKey=" + aServerKey);
		}

		for (Iterator it = config.iterator(); it.hasNext();) {
			XdCsConfig_Process type = (XdCsConfig_Process) it.next();

			CellKey cellKey = type.getCellKey();
			ServerKey serverKey = type.getServerKey();

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, "", methodName, "Checking config object for cellKey="
						+ cellKey + " serverKey=" + serverKey);
			}

			// Both arguments must be non-null, because equals is called on them. Only the first
			// matching config entry is used.
			if (aCellKey.equals(cellKey) && aServerKey.equals(serverKey)) {
				// Found ourselves. Use the current state as both the old and
				// the new state, so that only the maintenance mode changes.
				final String oldState = type.getStateString();
				final String newState = oldState;
				final int oldStateInt = type.getStateInt();
				final int newState_int = oldStateInt;
				// Now execute.
				statusChangedREAL(type, aCellKey, aServerKey, oldState, newState, oldStateInt,
						newState_int, isTurnOn);

				isNotFound = false;
				break;
			}
		}

		// An empty config list, or one with no entry for this cell and server, ends in an
		// unchecked exception, and then no state change is made.
		if (isNotFound) {
			throw new RuntimeException(methodName + " Configuration element not found for cellKey="
					+ aCellKey + " serverKey=" + aServerKey);
		}
	}

	/**
	 * Servers whose next change to state 1 must first wait for a ready signal. The map itself is
	 * the lock for every get, put and remove below.
	 */
	private Map<ServerKey, APCXDReadyMonitor> serversWaitingReady = VSPGenericsHelpers
			.newHashMap();

	/**
	 * Utility class to monitor for the server to become ready.
	 */
	private static class APCXDReadyMonitor {
		/**
		 * Absolute wall-clock time in milliseconds, compared against System.currentTimeMillis() in
		 * statusChangedREAL.
		 */
		private long dropDeadTime;

		/**
		 * Construct a monitor.
		 * 
		 * @param aDropDeadTime
		 *            is the timestamp when we should stop waiting.
		 */
		private APCXDReadyMonitor(long aDropDeadTime) {
			super();
			this.dropDeadTime = aDropDeadTime;
		}
	}

	/**
	 * Add a mapping for a specific server which indicates that we're going to
	 * wait until the specific server indicates that it is ready before we start
	 * working on the server again.
	 * 
	 * @param aKey
	 *            is the key for the server
	 * @param aTimeoutInMillis
	 *            is the number of milliseconds from the current time to wait
	 *            before we give up. If a subsequent call is made to this method
	 *            before the indicator has been set, then existing timeout value
	 *            will be used, we won't modify the timer!!!
	 * @return the monitor for the server, either newly created or the one that
	 *         already existed.
	 */
	public APCXDReadyMonitor startMonitorForReady(final ServerKey aKey,
			final long aTimeoutInMillis) {
		APCXDReadyMonitor rmon;

		synchronized (serversWaitingReady) {
			// Find it's there,
			rmon = serversWaitingReady.get(aKey);

			// Only the first registration sets the deadline, and a repeat call gets the same
			// monitor without extending it. For example, a 30000 ms timeout at time 1,000,000
			// gives a dropDeadTime of 1,030,000. A timeout near Long.MAX_VALUE wraps to a negative
			// deadline, so the wait loop in statusChangedREAL does not wait at all.
			if (rmon == null) {
				// Easy case -- not there yet.
				long myDropDeadTime = System.currentTimeMillis() + aTimeoutInMillis;
				rmon = new APCXDReadyMonitor(myDropDeadTime);

				serversWaitingReady.put(aKey, rmon);
			}
		}

		return rmon;
	}

	/**
	 * Indicate that, for some reason, we no longer wait for a server to become
	 * ready.
	 * 
	 * @param aKey
	 *            is the key of the server. Note that just because you passed
	 *            one in doesn't mean one was previously registered.
	 */
	public void stopMonitorForReady(final ServerKey aKey) {
		synchronized (serversWaitingReady) {
			serversWaitingReady.remove(aKey);
		}
	}

	/**
	 * Check under the map lock whether a server is still registered as waiting for ready.
	 * 
	 * @param aKey
	 *            is the key of the server
	 * @return true if a monitor is registered for the server
	 */
	private boolean isWaitingReady(final ServerKey aKey) {
		synchronized (serversWaitingReady) {
			return serversWaitingReady.get(aKey) != null;
		}
	}

	/**
	 * Handles a status change of a server.
	 * 
	 * @param origConfig
	 * @param cellKey
	 * @param serverKey
	 * @param oldState
	 * @param newState
	 * @param isMaintenanceMode
	 */
	private void statusChangedREAL(final XdCsConfig_Process origConfig, final CellKey cellKey,
			final ServerKey serverKey, final String oldState, final String newState,
			int oldState_int, final int newState_int, final boolean isMaintenanceMode) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(shortClassName,
					"statusChangedREAL",
					new Object[] { "cellKey=" + cellKey, "serverKey=" + serverKey,
							"oldState=" + oldState, "newState=" + newState,
							"isMaint=" + isMaintenanceMode });
		}

		// First things first... get lock on there (if any) and then
		// wait for any monitors...
		APCXDReadyMonitor regMon;

		synchronized (serversWaitingReady) {
			regMon = serversWaitingReady.get(serverKey);
		}

		// We'll cheap out on the lock for this, if they had one, then
		// we will wait for it here, anyway, but we'll break out when
		// it's told it's time to wake up.
		if (regMon != null && newState_int == 1) {
			synchronized (regMon) {
				try {
					while (isSelfActive && isWaitingReady(serverKey)
							&& System.currentTimeMillis() < regMon.dropDeadTime) {
						// Now wait here for 3 seconds (max)&&|| until
						// the wait is notified.
						regMon.wait(3000);
					}
				} catch (InterruptedException ignored) {
				} finally {
					// The entry is always removed on the way out, whether the deadline passed, the
					// wait was interrupted or the entry was already gone. A later state change for
					// the same server therefore never waits again unless startMonitorForReady
					// registers it anew.
					synchronized (serversWaitingReady) {
						serversWaitingReady.remove(serverKey);
					}
				}
			}
		}

		// If the server instance just started successfully, then remove it from
		// the failed list.
		if (newState_int == 1) {
			// Per the comment above, state code 1 is treated as a successful start, the only case
			// that clears a failed start.
			removeInstanceFromFailedStartList(cellKey, serverKey);
		}

		final APCThingState afterState = APCXDHelpers.convertState(newState_int);

		// This name must match the key under which serverAddedREAL stored the server in insts, or
		// the lookup finds nothing.
		final String fullName = APCXDServerUtils.getFullName(serverKey.getCellName(), serverKey
				.getNodeName(), serverKey.getServerName());
		final float maxHeapSize = origConfig.getMaxHeapSizeMegabytes();

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "statusChangedREAL", "serverKey="
					+ serverKey.toString() + "  maxHeapSize=" + maxHeapSize + " fullName="
					+ fullName);
		}

		// A write lock is taken because the shared server object is mutated. The result is null
		// when the add callback for this server has not been processed yet, and then no
		// STATE_CHANGE event is sent.
		final VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(
				VSPLocker.VSPLockSubtype.WRITE, new Callable<APCXDServerImpl>() {
					public APCXDServerImpl call() throws Exception {
						APCXDServerImpl retVal = insts.get(fullName);
						// We may not have yet been called back on the server
						// creation.
						if (null != retVal) {
							// Update the state in the object instance, and pass
							// it along in the event...
							updateAPCXDServer(retVal, afterState, maxHeapSize, isMaintenanceMode);
						}

						return retVal;
					}
				});

		if (executeUnderLock.thrown != null) {
			FFDCShim.processException(executeUnderLock.thrown, fullClassName, "288");
		}

		final APCXDServerImpl returnVal = (APCXDServerImpl) executeUnderLock.returnVal;

		// Indicate that we've changed the state of this item.
		if (null != returnVal) {
			// The event is raised after the lock is released, so subscribers do not run while the
			// write lock is held.
			invokeEvent(VSPSubscriber.VSPEventType.STATE_CHANGE, returnVal);
		} else {
			if (logger.isLoggable(Level.FINER)) {
				// Diagnostic only: with FINER on, the stack trace goes to standard output and
				// processing continues.
				new RuntimeException(
						"ProgramCheck: State change for a process not in the APC config. ServerKey="
								+ serverKey).printStackTrace(System.out);
			}
		}

		if (null == returnVal && logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "statusChangedREAL",
					"Failed to find the specified server '" + fullName + "' in our data structures.");
		}

		// Let's check and see whether this is a NA that has come up
		// and is in our list of remove-nodes. If so, then we have to tell the
		// Node monitor to remove it from the maintenance mode on the NA..
		if (APCXDHelpers.convertState(newState_int) == APCThingState.STARTED && returnVal != null) {
			String nodeName = returnVal.getShortNodeName();
			ClusterKey clusterKey = returnVal.getClusterKey();
			if (clusterKey != null) {
				// The node key uses the cell of the server's cluster together with the server's
				// short node name.
				NodeKey nk = new NodeKey(returnVal.getClusterKey().getCellKey(), nodeName);
				APCXDRemovedNodeList rnList = APCXDRemovedNodeList.getInstance();
				if (rnList.containsNode(nk)) {
					// Found. remove it from here.
					rnList.removeRemovedNode(nk);

					APCXDNodeMonitorImplMultiCell nmi = APCXDNodeMonitorImplMultiCell.getInstance();
					nmi.modifyMaintenanceMode(nk, false);
				}
			}
		}

		// The label is "orphan" when the server is not known here, and "standAlone" when it has no
		// cluster key.
		if (logger.isLoggable(Level.INFO)) {
			String clusterName = null;
			if (returnVal == null) {
				clusterName = "orphan";
			} else if (returnVal.getClusterKey() != null) {
				clusterName = returnVal.getClusterKey().toString();
			} else {
				clusterName = "standAlone";
			}

			logger
					.log(
							Level.INFO,
							APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter()
									.formatMessage(
											"PC_StateChange",
											new String[] {
													serverKey.toString(),
													APCXDHelpers.convertState(newState_int)
															.toString(),
													"Maintenance Mode=" + isMaintenanceMode,
													"Cluster=" + clusterName }));
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(shortClassName, "statusChangedREAL", returnVal);
		}
	}

	/**
	 * whenever we get a state change this list of failed starts is referenced.
	 * If the server is in the list then it must be unset since we are now in a
	 * different state.
	 */
	private void removeInstanceFromFailedStartList(CellKey theCellKey, ServerKey theServerKey) {

		boolean maintModeOffp = VSPConfigurationHelpers.getAsBoolean(APCEnvironmentHolder
				.getEnvironment().getAPCConfiguration(),
				APCXDConfigurationDefaults.APC_XD_EXECER_MAINT_MODE_OFF_AFTER_START_CP);
		APCXDFailedServerList failedServerListRef = APCXDFailedServerList.getInstance();
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "updateTheFailedStartList",
					" current list of failed server starts " + failedServerListRef);
			logger.logp(Level.FINER, shortClassName, "updateTheFailedStartList",
					" turn off maint mode flag " + maintModeOffp);
		}

		// Maintenance mode is turned off only when the configuration flag is set and the server
		// was in the failed-start list.
		if (maintModeOffp) {
			if (failedServerListRef.containsServer(theServerKey)) {
				if (logger.isLoggable(Level.FINER)) {
					logger
							.logp(
									Level.FINER,
									shortClassName,
									"updateTheFailedStartList",
									"Unsetting maint mode for this now started, formerly failed stared, server "
											+ theServerKey.toString());
				}
				// Make this server not maint mode.
				APCXDHelpers.putInstIntoMaintMode(theServerKey.getCellName(), theServerKey
						.getNodeName(), theServerKey.getServerName(), false);
				String messageKey = "PC_SERVER_UNMM_KEY";
				String apcNameForMsgs = APCXDHelpers.getAPCNameForMsgs(theServerKey.getCellName(),
						APCEnvironmentHolder.getEnvironment().getAPCConfiguration());

				APCXDHelpers.submitMaintenanceModeTask(theServerKey.getCellName(), theServerKey
						.getNodeName(), theServerKey.getServerName(), messageKey, apcNameForMsgs);

			}
		}

		// The server leaves the failed-start list whether or not the flag allowed maintenance mode
		// to be turned off.
		failedServerListRef.removeFailedServerStart(theServerKey);
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "updateTheFailedStartList",
					"Removing this server from list(started) " + theServerKey.toString());
		}

	}

	// Callback listeners.
	private XdCsListener_ServerState xdcsListener_ServerState = new XdCsListener_ServerState() {
		public void serverStateChange(final XdCsConfig_Process origConfig, final CellKey cellKey,
				final ServerKey serverKey, final String oldState, final String newState,
				final int oldState_int, final int newState_int, final boolean isMaintenanceMode) {
			// The callback only queues work on def. State handling, including the possible ready
			// wait, runs later in statusChangedREAL rather than on the listener's thread.
			def.addTask(new Runnable() {
				public void run() {
					statusChangedREAL(origConfig, cellKey, serverKey, oldState, newState,
							oldState_int, newState_int, isMaintenanceMode);
				}
			});
		}
	};

	/** Member type values for the MEMBER_TYPE array */
	private final int MEMBER_TYPE_DynamicCluster = 0;
	private final int MEMBER_TYPE_StaticCluster = 1;
	private final int MEMBER_TYPE_StandAlone = 2;

	private final String[] MEMBER_TYPE = new String[] { "DynamicCluster", "StaticCluster",
			"StandAlone" };

	// Callback listeners.
	private XdCsListener_DynamicClusterMember xdcsListener_DynamicClusterMember = new XdCsListener_DynamicClusterMember() {
		public void dynamicClusterMemberAdded(final XdCsConfig_Cluster configCluster,
				final XdCsConfig_Process configServer, final CellKey cellKey,
				final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					serverAddedREAL(configCluster, configServer, cellKey, clusterKey, serverKey,
							MEMBER_TYPE_DynamicCluster);
				}
			});
		}

		public void dynamicClusterMemberRemoved(final XdCsConfig_Cluster configCluster,
				final XdCsConfig_Process configServer, final CellKey cellKey,
				final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					serverRemovedREAL(configCluster, configServer, cellKey, clusterKey, serverKey,
							MEMBER_TYPE_DynamicCluster);
				}
			});
		}
	};

	// Callback listeners.
	private XdCsListener_StaticClusterMember xdcsListener_StaticClusterMember = new XdCsListener_StaticClusterMember() {
		public void staticClusterMemberAdded(final Object configCluster,
				final XdCsConfig_Process configServer, final CellKey cellKey,
				final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					serverAddedREAL(configCluster, configServer, cellKey, clusterKey, serverKey,
							MEMBER_TYPE_StaticCluster);
				}
			});
		}

		public void staticClusterMemberRemoved(final Object configCluster,
				final XdCsConfig_Process configServer, final CellKey cellKey,
				final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					serverRemovedREAL(configCluster, configServer, cellKey, clusterKey, serverKey,
							MEMBER_TYPE_StaticCluster);
				}
			});
		}
	};

	// Callback listeners.
	private XdCsListener_StandAloneMember xdcsListener_StandAloneMember = new XdCsListener_StandAloneMember() {
		public void standAloneMemberAdded(final String ignore1,
				final XdCsConfig_Cluster configCluster, final XdCsConfig_Process configServer,
				final CellKey cellKey, final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					// stand-alone members are passed without a cluster key

					serverAddedREAL(configCluster, configServer, cellKey, null, serverKey,
							MEMBER_TYPE_StandAlone);
				}
			});
		}

		public void standAloneMemberRemoved(final String ignore1,
				final XdCsConfig_Cluster configCluster, final XdCsConfig_Process configServer,
				final CellKey cellKey, final ClusterKey clusterKey, final ServerKey serverKey) {
			def.addTask(new Runnable() {
				public void run() {
					serverRemovedREAL(configCluster, configServer, cellKey, null, serverKey,
							MEMBER_TYPE_StandAlone);
				}
			});
		}
	};

	/**
	 * REAL callback implementation
	 * 
	 * @param configCluster
	 * @param configServer
	 * @param cellKey
	 * @param clusterKey
	 * @param serverKey
	 */
	private void serverAddedREAL(final Object configCluster, final XdCsConfig_Process configServer,
			final CellKey cellKey, final ClusterKey clusterKey, final ServerKey serverKey,
			final int memberType) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(shortClassName, "serverAddedREAL", new Object[] { cellKey, serverKey });
		}

		final float maxHeapSize = configServer.getMaxHeapSizeMegabytes();

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "serverAddedREAL", "maxHeapSize == "
					+ maxHeapSize);
		}

		final VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(
				VSPLocker.VSPLockSubtype.WRITE, new Callable<APCXDServerImpl>() {
					public APCXDServerImpl call() throws Exception {
						// HashMap.put replaces any existing entry with the same full name, and a
						// CREATE event is still sent for the new object.
						APCXDServerImpl retVal = new APCXDServerImpl(cellKey, serverKey, clusterKey);

						insts.put(retVal.getFullName(), retVal);

						APCXDServerImpl cluster = null;

						// Set the type of the new instance.
						retVal.setXDtype(APCXDServerType.computeType(configServer.getServerType()));
						retVal.setRawType(configServer.getServerType());
						APCThingState afterState = APCXDHelpers.convertState(configServer
								.getStateInt());

						// We can initialize the faster form of this with the values
						// provided by the
						// underlying system.
						updateAPCXDServer(retVal, afterState, maxHeapSize, configServer
								.isMaintenanceMode());

						// Only dynamic and static cluster members are added to their cluster. If
						// no cluster with a matching full name exists in the cluster monitor,
						// membership is silently left unchanged.
						if (clusterKey != null) {
							// Update our cluster (if we need to)...
							if (memberType == MEMBER_TYPE_DynamicCluster
									|| memberType == MEMBER_TYPE_StaticCluster) {
								APCXDClusterMonitorImplMultiCell clusterMon = APCXDClusterMonitorImplMultiCell
										.getInstance();
								Map allInst = clusterMon.getAllNoCopy();
								for (Iterator iterator = allInst.entrySet().iterator(); iterator
										.hasNext();) {
									Map.Entry en = (Map.Entry) iterator.next();
									if (((String) en.getKey()).equals(APCXDClusterUtils
											.getFullName(clusterKey))) {
										// Found it, let's add it now, we'll
										// avoid a shared lock on this, because
										// we already have
										// the write lock...
										((APCXDClusterImpl) en.getValue())
												.addMemberInst(serverKey);

										break;
									}
								}

							}
						}

						return retVal;
					}
				});

		if (executeUnderLock.thrown != null) {
			FFDCShim.processException(executeUnderLock.thrown, fullClassName, "446");
			if (logger.isLoggable(Level.FINER)) {
				executeUnderLock.thrown.printStackTrace(System.out);
			}
		}

		// This is null only when the callable threw, and then no CREATE event is sent.
		final APCXDServerImpl returnVal = (APCXDServerImpl) executeUnderLock.returnVal;

		// Indicate that we've added this item.
		if (null != returnVal) {
			invokeEvent(VSPSubscriber.VSPEventType.CREATE, returnVal);
		}

		if (logger.isLoggable(Level.INFO)) {
			// The cluster label is filled in only for dynamic cluster members; the other types log
			// an empty string.
			String clusterName = "";
			if (memberType == MEMBER_TYPE_DynamicCluster) {
				if (returnVal == null) {
					clusterName = "orphan";
				} else if (returnVal.getClusterKey() != null) {
					clusterName = returnVal.getClusterKey().toString();
				} else {
					clusterName = "standAlone";
				}
			}

			logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter()
					.formatMessage(
							"PC_StateChange",
							new String[] {
									serverKey.toString(),
									"ServerAdded",
									MEMBER_TYPE[memberType],
									(memberType == MEMBER_TYPE_DynamicCluster) ? "Cluster="
											+ clusterName : "" }));
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(shortClassName, "serverAddedREAL", String.valueOf(returnVal));
		}
	}

	/**
	 * REAL callback implementation
	 * 
	 * @param configCluster
	 * @param configServer
	 * @param cellKey
	 * @param clusterKey
	 * @param serverKey
	 */
	private void serverRemovedREAL(final Object configCluster, final XdCsConfig_Process configServer,
			final CellKey cellKey, final ClusterKey clusterKey, final ServerKey serverKey,
			final int memberType) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(shortClassName, "serverRemovedREAL", new Object[] { cellKey, serverKey });
		}

		// Get our real full name.
		final String tmpFullName = APCXDServerUtils.getFullName(serverKey.getCellName(), serverKey
				.getNodeName(), serverKey.getServerName());
		final VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(
				VSPLocker.VSPLockSubtype.WRITE, new Callable<APCXDServerImpl>() {
					public APCXDServerImpl call() throws Exception {
						// remove returns null when the server was never added or was already
						// removed, and then no DELETE event is sent.
						return insts.remove(tmpFullName);
					}
				});

		if (executeUnderLock.thrown != null) {
			FFDCShim.processException(executeUnderLock.thrown, fullClassName, "496");
			if (logger.isLoggable(Level.FINER)) {
				executeUnderLock.thrown.printStackTrace(System.out);
			}
		}

		APCXDServerImpl returnVal = (APCXDServerImpl) executeUnderLock.returnVal;

		// Indicate that we've DELETED this item.
		if (null != returnVal) {
			invokeEvent(VSPSubscriber.VSPEventType.DELETE, returnVal);
		}

		if (null == returnVal && logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, shortClassName, "serverRemovedREAL",
					"Failed to find the specified server instance '" + tmpFullName
							+ "' in our data structures. cellKey=" + cellKey + " serverKey="
							+ serverKey);
		}

		if (logger.isLoggable(Level.INFO)) {
			String clusterName = "";
			if (memberType == MEMBER_TYPE_DynamicCluster) {
				if (returnVal == null) {
					clusterName = "orphan";
				} else if (returnVal.getClusterKey() != null) {
					clusterName = returnVal.getClusterKey().toString();
				} else {
					clusterName = "standAlone";
				}
			}

			logger.log(Level.INFO, APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter()
					.formatMessage(
							"PC_StateChange",
							new String[] {
									serverKey.toString(),
									"ServerRemoved",
									MEMBER_TYPE[memberType],
									(memberType == MEMBER_TYPE_DynamicCluster) ? "Cluster="
											+ clusterName : "" }));
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(shortClassName, "serverRemovedREAL");
		}
	}

	/**
	 * Update the instance that just changed.
	 * 
	 * @param inst
	 *            instance to update
	 * @param afterState
	 *            the state that we are transitioning to
	 * @param maxHeapInMegabytes
	 *            is the maximum heap size in megabytes
	 */
	private void updateAPCXDServer(final APCXDServerImpl inst, final APCThingState afterState,
			final float maxHeapInMegabytes, final boolean isMaintenanceMode) {
		inst.setServerInstanceState(afterState);
		inst.setMaintenance(isMaintenanceMode);
		inst.setMaxHeapSize(maxHeapInMegabytes);
	}

	/**
	 * Return a nice string representation of this object.
	 * 
	 * @return string repr.s
	 */
	@Override
	public String toString() {
		final StringBuffer ret = new StringBuffer("{" + shortClassName + VSPPrintUtils.getNewline());

		executeUnderLock(VSPLocker.VSPLockSubtype.READ, new Callable<APCXDServerImpl>() {
			public APCXDServerImpl call() throws Exception {
				for (Iterator iterator = insts.values().iterator(); iterator.hasNext();) {
					APCXDServerImpl i = (APCXDServerImpl) iterator.next();
					ret.append("  " + i);

					if (iterator.hasNext()) {
						ret.append(",");
					}

					ret.append(VSPPrintUtils.getNewline());
				}
				return null;
			}
		});

		ret.append("}");
		return ret.toString();
	}

	/**
	 * Return the specific APCXDServerImpl object that corresponds to the full
	 * name given.
	 * 
	 * @param fullName
	 *            is the fullName of the server of interest
	 * 
	 * @return the already existing APCXDServerImpl, otherwise null if not found
	 *         or not yet added by the mapper.
	 */
	private APCXDServerImpl getAPCXDServerImpl(final String fullName) {

		// A read lock suffices because the map is only queried here.
		final VSPLocker.ExecuteReturn executeUnderLock = executeUnderLock(
				VSPLocker.VSPLockSubtype.READ, new Callable<APCXDServerImpl>() {
					public APCXDServerImpl call() throws Exception {
						return insts.get(fullName);
					}
				});

		if (executeUnderLock.thrown != null) {
			FFDCShim.processException(executeUnderLock.thrown, fullClassName, "556");
		}

		return (APCXDServerImpl) executeUnderLock.returnVal;
	}

	/**
	 * Get the APC Thing state corresponding to the full XD name provided.
	 * 
	 * @param aFullName
	 *            is the full XD name of the instance of interest
	 * @return the state of interest, UNKNOWN if we couldn't figure it out
	 */
	public APCThingState getApcThingState(final String aFullName) {
		final APCXDServerImpl aServer = getAPCXDServerImpl(aFullName);
		final APCThingState retState;

		// A server that is not found and a server with no state recorded both report UNKNOWN.
		if (aServer == null) {
			retState = APCThingState.UNKNOWN;
		} else {
			if (aServer.getServerInstanceState() == null) {
				retState = APCThingState.UNKNOWN;
			} else {
				retState = aServer.getServerInstanceState();
			}
		}

		return retState;
	}
}
