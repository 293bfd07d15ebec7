/*
 * Holds the placement controller's live settings as a reference-counted singleton, filled from two
 * sensors: the controller's own configuration and the cell's custom properties. Each sensor
 * notification runs one of the synchronized configChanged overloads. These parse values into
 * locals, publish them through setters into atomic fields, rebuild the string property caches, log
 * what differs, and start one thread per registered listener. Readers get typed values from
 * lock-free getters and custom properties from synchronized lookups, where controller values take
 * precedence over cell values. A nested list of failed server starts works with an alarm class
 * that drops each entry when its timeout fires, optionally clearing maintenance mode first.
 */
package com.ibm.apc.xd.configuration;

import com.ibm.apc.changes.APCTaskID;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.configuration.APCConfigurationOneOff;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.apc.helpers.PrintUtils;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.changes.changes.APCXDChangeDCAbstract;
import com.ibm.apc.xd.changes.tasks.APCXDActionCreators;
import com.ibm.apc.xd.configuration.constants.APCXDConfigurationConstants;
import com.ibm.apc.xd.helpers.APCXDConfigAPCSensor;
import com.ibm.apc.xd.helpers.APCXDConfigCellSensor;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.ejs.util.am.AlarmListener;
import com.ibm.ejs.util.am.AlarmManager;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;
import com.ibm.websphere.models.config.properties.Property;
import com.ibm.websphere.models.config.topology.cell.Cell;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every caller of getInstance takes one reference and must give it back through unhook. The class
 * is also the consumer registered with both sensors and the unhook callback handed to its
 * singleton helper.
 */
public class APCXDConfigurationImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback,
		APCConfiguration, APCConfigurationWrite, APCXDConfigAPCSensor.APCXDConfigAPCConsumer,
		APCXDConfigCellSensor.APCXDConfigCellConsumer {
	private static final String fullClassName = APCXDConfigurationImpl.class
			.getName();
	private static final String className = null;
	private static final Logger logger = Logger.getLogger(fullClassName,
			APCXDConfigurationConstants.RESOURCE_BUNDLE_NAME);

	// Defaults, in milliseconds.
	private static final boolean DEFAULT_APC_ENABLED = true;
	/**
	 * Both timeouts default to one minute: 1 * 60 * 1000 = 60000 ms.
	 */
	private static final int DEFAULT_APPROVAL_TIMEOUT_MS = 1 * 60 * 1000;
	private static final int DEFAULT_OPERATION_TIMEOUT_MS = 1 * 60 * 1000;
	private static final int DEFAULT_AFTER_CHANGE_SLEEP_MS = 5 * 60 * 1000;
	/**
	 * The negative start lets the first positive value passed to either sleep setter become the
	 * maximum, since each setter raises it only when exceeded.
	 */
	private static final int DEFAULT_MAX_INTER_CYCLE_SLEEP_MS = -1000;

	/**
	 * Null until the first getInstance and again after reallyUnhook clears it.
	 */
	private static APCXDConfigurationImpl instance = null;

	/**
	 * Counts the outstanding references taken through getInstance.
	 */
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();

	// Set to the default by default; gets updated as soon as configuration
	// comes to hand.
	private final AtomicLong interCycleSleepTimeMS = new AtomicLong(
			DEFAULT_OPERATION_TIMEOUT_MS);

	private final AtomicBoolean apcEnabled = new AtomicBoolean(
			DEFAULT_APC_ENABLED);

	private final AtomicLong operationTimeoutMS = new AtomicLong(
			DEFAULT_OPERATION_TIMEOUT_MS);
	/**
	 * Last operation timeout announced at INFO; it is updated only when that message is actually
	 * logged, so repeating a value produces no second message.
	 */
	private long lastOperationTimeoutMS = 0;

	/**
	 * Ten operation timeouts, 600000 ms, the same as the fallback configChanged uses when
	 * vvOperationTimeoutSeconds is absent or unparsable.
	 */
	private final AtomicLong vvoperationTimeoutMS = new AtomicLong(
			DEFAULT_OPERATION_TIMEOUT_MS * 10);

	private final AtomicLong approvalTimeoutMS = new AtomicLong(
			DEFAULT_APPROVAL_TIMEOUT_MS);
	/**
	 * Last approval timeout announced at INFO, updated only when that message is logged.
	 */
	private long lastApprovalTimeoutMS = 0;

	private final AtomicLong afterChangeSleepTimeMS = new AtomicLong(
			DEFAULT_AFTER_CHANGE_SLEEP_MS);
	/**
	 * Last after-change sleep announced at INFO, updated only when that message is logged.
	 */
	private long lastAfterChangeSleepTimeMS = 0;

	/**
	 * Also the fallback configChanged uses when configChangeWindowSeconds is absent or unparsable.
	 */
	private final AtomicLong configChangeWindowLengthMS = new AtomicLong(5
			* 1000); // 5 seconds

	// Set initially to an invalid time. Operators should NOT try to use
	// this value before it has been properly initialized from configuration
	// to hand.
	private final AtomicLong maxInterCycleSleepMS = new AtomicLong(DEFAULT_MAX_INTER_CYCLE_SLEEP_MS);

	/**
	 * Reset to false on each controller notification unless the considerPower property parses as
	 * true.
	 */
	private final AtomicBoolean considerPower = new AtomicBoolean(false);

	// added for support of detecting failed start operations.
	private final AtomicBoolean maintAfterStartFail = new AtomicBoolean(
			APCXDConfigurationConstants.DEFAULT_MAINT_MODE_ON_OP_FAIL);

	// unset maint mode after detecting the failed start has started.
	private final AtomicBoolean unsetMaintModeAfterStartDetected = new AtomicBoolean(
			APCXDConfigurationConstants.DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED);

	/**
	 * Time a server stays on the failed-start list; a negative value stops addFailedServerStart
	 * from scheduling removal alarms.
	 */
	private final AtomicLong failedServerTimeout = new AtomicLong(
			60 * 60 * 1000); // 1 hour

	/**
	 * Controller custom properties not consumed as typed settings; cleared and refilled on each
	 * controller notification.
	 */
	private final Map<String, String> miscAPCProperties = VSPGenericsHelpers
			.newConcurrentHashMap();
	/**
	 * Every cell custom property, cleared and refilled on each cell notification.
	 */
	private final Map<String, String> miscCellProperties = VSPGenericsHelpers
			.newConcurrentHashMap();

	/**
	 * Lazily built merge of both caches; each configChanged sets it to null so the next
	 * getArbitraryConfigurationParameters rebuilds it. A rebuild creates a new map, so views
	 * returned earlier keep their old contents.
	 */
	private Map<String, String> miscCombinedProperties = null;

	/**
	 * Kept so reallyUnhook can unsubscribe from and release the same sensor objects the
	 * constructor obtained.
	 */
	private final APCXDConfigAPCSensor apcConfigSensor;
	private final APCXDConfigCellSensor cellConfigSensor;

	private final ListOfFailedServerStarts listOfFailedServerStarts = new ListOfFailedServerStarts();

	/**
	 * Per-server record of failed starts, keyed by ServerKey. Every method synchronizes on this
	 * object, and an entry lives until removeFailedServerStart runs, normally from an
	 * APCXDFailedServerAlarm.
	 */
	public class ListOfFailedServerStarts {
		/**
		 * taskId stays -1 when the failed change carries no task id.
		 */
		private class FailureInfo {
			private long failureDetectTimeMS = 0L;
			private long taskId = -1L;

			private FailureInfo(long failureDetectTimeMS) {
				this.failureDetectTimeMS = failureDetectTimeMS;
			}

			/**
			 * Prints the detection time as a date, or 0 when the time is zero.
			 */
			public String toString() {
				return "failureDetectTime="
						+ ((failureDetectTimeMS != 0) ? (new Date(
								failureDetectTimeMS).toString()) : "0")
						+ " taskID=" + taskId;
			}
		};

		/**
		 * Placeholder printed by toString for a key whose stored value is null.
		 */
		FailureInfo failureInfoUnknown = new FailureInfo(0L);

		final HashMap<ServerKey, FailureInfo> listOfFailedServers = VSPGenericsHelpers.newHashMap();

		public ListOfFailedServerStarts() {
			failureInfoUnknown.failureDetectTimeMS = 0;
		}

		/**
		 * Removing first means a repeated failure replaces the earlier detection time and task id.
		 * Each call schedules its own removal alarm and earlier alarms are not cancelled, so the
		 * first alarm to fire for the key removes the entry.
		 */
		public synchronized void addFailedServerStart(ServerKey key, APCXDChangeDCAbstract ca) {
			FailureInfo f = listOfFailedServers.remove(key);

			// Stamped with the current time; taskId is filled only when the change, its wrapped
			// plan and its task id are all non-null.
			FailureInfo result = new FailureInfo(System.currentTimeMillis());
			if (null != ca) {
				APCXDActionCreators.APCXDWrappedTaskActionPlan wrappedTAP = ca.getWrappedTAP();
				if (null != wrappedTAP) {
					APCTaskID id = wrappedTAP.taskID;
					if (null != id) {
						result.taskId = id.getRealTaskID();
					}
				}
			}

			// Reports the operation timeout in whole minutes, e.g. 300000 ms / 60 / 1000 = 5.
			String timeoutInfo = "ServerOperationTimeoutMinutes="
					+ getXDOperationTimeoutMS() / 60 / 1000;

			String msgArgs[] = { key.toString(), "" + result.taskId,
					timeoutInfo };

			if (logger.isLoggable(Level.INFO))
				logger.log(Level.INFO, msgFormatter.formatMessage(
						"PC_FailedStartAdd", msgArgs));

			listOfFailedServers.put(key, result);

			// Read at add time, so a later change to failedServerTimePeriod does not move alarms
			// already scheduled.
			long failedTimeOutMS = getFailedServerStartMS();

			// if this wait time is valid then schedule an alarm to remove the
			// server
			// from the list of failed server starts.
			if (failedTimeOutMS > -1) {
				// Zero or more schedules a single alarm; the maint-mode-off flag is read now and
				// frozen into the alarm rather than read when it fires.
				AlarmManager.createNonDeferrable(failedTimeOutMS,
						new APCXDFailedServerAlarm(key,
								(new APCConfigurationOneOff())
										.getMaintModeOffStartDetected()));
			} else {
				if (logger.isLoggable(Level.FINER))
					logger
							.logp(
									Level.FINER,
									className,
									"addFailedServerStart",
									" failed server removal is disabled. wait time set to: "
											+ failedTimeOutMS);
			}
		}

		/**
		 * Logs only when an entry was actually removed, so a second removal for the same key is
		 * silent.
		 */
		public synchronized void removeFailedServerStart(ServerKey key) {
			FailureInfo f = listOfFailedServers.remove(key);

			if (null != f) {

				String msgArgs[] = { key.toString(), "" + f.taskId, "" };

				if (logger.isLoggable(Level.INFO))
					logger.log(Level.INFO, msgFormatter.formatMessage(
							"PC_FailedStartRemove", msgArgs));
			}
		}

		public synchronized boolean containsServer(ServerKey key) {
			return listOfFailedServers.containsKey(key);
		}

		/**
		 * One line per server, each in the form " <key> failureDetectTime=<date> taskID=<id>"
		 * ending in a newline; an empty string when no servers are listed.
		 */
		public synchronized String toString() {
			String result = "";

			for (ServerKey key : listOfFailedServers.keySet()) {
				FailureInfo fi = listOfFailedServers.get(key);

				result += " " + key.toString() + " "
						+ ((null != fi) ? (fi.toString()) : (failureInfoUnknown.toString())) + "\n";
			}
			return result;
		}
	}

	/**
	 * Fires once per recorded failure. It removes the server from the failed-start list and, if
	 * its frozen flag is set, first takes the server out of maintenance mode and submits a task
	 * announcing that.
	 */
	public class APCXDFailedServerAlarm implements AlarmListener {
		private final String fullClassName = APCXDFailedServerAlarm.class
				.getName();
		private final String shortClassName = fullClassName
				.substring(fullClassName.lastIndexOf('.') + 1);

		private final Logger logger = Logger.getLogger(fullClassName,
				APCXDConfigurationConstants.RESOURCE_BUNDLE_NAME);

		ServerKey key = null;

		/**
		 * Copied from configuration when the alarm was scheduled.
		 */
		boolean isSetMaintenanceModeOnFailedServerStart = false;

		APCXDFailedServerAlarm(ServerKey key,
				boolean isSetMaintenanceModeOnFailedServerStart) {
			this.key = key;
			this.isSetMaintenanceModeOnFailedServerStart = isSetMaintenanceModeOnFailedServerStart;
		}

		/**
		 * Takes a singleton reference for the duration of the alarm and returns it in finally; if
		 * getInstance throws, lconf stays null and nothing is released.
		 */
		public void alarm(Object alarmContext) {
			APCXDConfigurationImpl lconf = null;

			try {
				lconf = APCXDConfigurationImpl.getInstance();

				if (logger.isLoggable(Level.FINER))

					logger.logp(Level.FINER, shortClassName, "alarm",
							" current list of failed server starts "
									+ lconf.getListOfFailedServers());

				if (logger.isLoggable(Level.FINER))

					logger
							.logp(
									Level.FINER,
									shortClassName,
									"alarm",
									" turn off maint mode flag "
											+ (new APCConfigurationOneOff())
													.getMaintModeOffStartDetected());
				// The entry may already be gone, removed by removeFailedServerStart or by an
				// earlier alarm for the same key; then the alarm only logs.
				if (lconf.getListOfFailedServers().containsServer(key)) {
					if (isSetMaintenanceModeOnFailedServerStart) {
						if (logger.isLoggable(Level.FINER))
							logger
									.logp(Level.FINER, shortClassName, "alarm",
											"Unsetting maint mode for this failed stared server "
													+ key.toString());
						// Maintenance mode is cleared before the task is submitted and before the
						// server leaves the list.
						APCXDHelpers.putInstIntoMaintMode(key.getCellName(),
								key.getNodeName(), key.getServerName(), false);

						String apcNameMsgs = (new APCConfigurationOneOff())
								.getAPCNameForMsgs(key.getCellName());

						APCXDHelpers.submitMaintenanceModeTask(key
								.getNodeName(), key.getServerName(),
								"PC_SERVER_UNMM_KEY",
								apcNameMsgs);
					}

					lconf.getListOfFailedServers().removeFailedServerStart(key);

					if (logger.isLoggable(Level.FINER))
						logger.logp(
								Level.FINER,
								shortClassName,
								"alarm",
								"Removed this server from list(started) "
										+ key.toString());
				} else {
					if (logger.isLoggable(Level.FINER))
						logger
								.logp(
										Level.FINER,
										shortClassName,
										"alarm",
										key.toString()
												+ " :Server not contained in failed server start list, so doing nothing "
												+ lconf
														.getListOfFailedServers()
														.toString());
				}
			} catch (Exception ex) {
				// Any failure, including one from the maintenance-mode helpers, is logged at FINER
				// and passed to FFDC; if it happens before the removal, the list entry stays in
				// place.
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, className, "alarm",
							"problems processing alarm " + ex.getMessage());

				FFDCShim.processException(ex, "alarm", "889");
			} finally {
				if (null != lconf)
					lconf.unhook();
			}
		}
	}

	// for failed server management
	public ListOfFailedServerStarts getListOfFailedServers() {
		return listOfFailedServerStarts;
	}
	
	/**
	 * Creates the instance on the first call, or after reallyUnhook has cleared it, and hands it
	 * to the helper through reset. Every call, including the first, counts one more reference.
	 * Being static synchronized, it locks the class monitor.
	 */
	public static synchronized APCXDConfigurationImpl getInstance() {
		if (null == instance) {
			instance = new APCXDConfigurationImpl();
			singletonHelper.reset(instance);
		}

		singletonHelper.inc();

		return instance;
	}

	@Override
	public void unhook() {
		// Same class monitor as getInstance, so counting up and counting down never interleave.
		synchronized (APCXDConfigurationImpl.class) {
			singletonHelper.dec();
		}
	}

	@Override
	public void reallyUnhook() {
		String mn = "reallyUnhook";

		if (logger.isLoggable(Level.FINER))
			logger.entering(className, mn);

		// Unsubscribing before unhook stops further configChanged callbacks before the sensor
		// reference is released.
		apcConfigSensor.unsubscribe(this);
		apcConfigSensor.unhook();

		cellConfigSensor.unsubscribe(this);
		cellConfigSensor.unhook();

		synchronized (confListeners) {
			confListeners.clear();
		}

		instance = null;

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, mn);
	}

	/**
	 * Guarded by its own monitor. Instance field initializers run before the constructor body, so
	 * the set exists, still empty, when the constructor's initial configChanged calls notify
	 * subscribers.
	 */
	private final Collection<APCConfigurationListener> confListeners = VSPGenericsHelpers.newHashSet();

	private final APCMsgFormatter msgFormatter = APCEnvironmentHolder
			.getEnvironment().createAPCMsgFormatter();

	/**
	 * Subscribes to both sensors and then pulls their current configurations, all while holding
	 * this object's monitor. Both configChanged overloads synchronize on this too, so a sensor
	 * callback arriving meanwhile waits until the initial values are in place.
	 */
	private APCXDConfigurationImpl() {
		synchronized (this) {
			apcConfigSensor = APCXDConfigAPCSensor.getInstance();
			apcConfigSensor.subscribe(this);

			cellConfigSensor = APCXDConfigCellSensor.getInstance();
			cellConfigSensor.subscribe(this);

			configChanged(APCXDConfigAPCSensor.getAPCConfig());
			configChanged(APCXDConfigCellSensor.getCellConfig());
		}
	}

	/**
	 * Update configuration with new information from a notification about a
	 * change in configuration.
	 * 
	 * @param c
	 *            updated configuration; c an AppPlacementController object.
	 */
	/*
	 * Values read from the AppPlacementController: enable,
	 * minTimeBetweenPlacementChange (with its units), serverOperationTimeOut
	 * (minutes), approvalTimeOut (minutes). Custom properties handled here:
	 * minControlCycleLength (minutes), configChangeWindowSeconds,
	 * vvOperationTimeoutSeconds, considerPower,
	 * maintenanceModeOnOperationFail, unsetMaintenanceModeAfterStart,
	 * APC.XD.failedServerTimePeriod (minutes). All other custom properties
	 * are cached as-is.
	 */
	public synchronized void configChanged(AppPlacementController c) {
		// The old values in logConfigChange calls below are the local defaults, not the previous
		// settings, so an INFO line appears on every notification whose value differs from the
		// default.
		String mn = "configChanged(apcConfig)";
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, mn, "apc");

		/*
		 * This will change so it is helpful that this is in a local variable of
		 * it's own.
		 */
		long localInterCycle = 60 * 1000; // default 60 seconds.
		// Locals start at fixed defaults, not at the current values, so a property removed or
		// unparsable since the last notification returns its setting to the default. For example,
		// minControlCycleLength = "abc" leaves localInterCycle at 60000.
		long localConfigChangeWindowLengthMs = 5 * 1000;
		long localVVOperationTimeout = 10 * 60 * 1000;
		long localFailedServerStartMS = 60 * 60 * 1000;
		boolean localConsiderPower = false;
		boolean localMaintAfterStartOpFail = APCXDConfigurationConstants.DEFAULT_MAINT_MODE_ON_OP_FAIL;
		boolean localUnsetMaintModeAfterStartDetected = APCXDConfigurationConstants.DEFAULT_MAINT_MODE_OFF_AFTER_START_DETECTED;

		// Set configuration values directly from configuration to hand.
		setIsAPCEnabled(c.isEnable());

		// Placement interval times the multiplier for its own unit code; an unknown code
		// multiplies by 1, so the value is taken as milliseconds.
		setAfterChangeSleepMS(c.getMinTimeBetweenPlacementChange()
				* getTimeUnitMultiplierToMS(c
						.getMinTimeBetweenPlacementChangeUnits()));

		// Unit code 2 is minutes: a timeout of 5 becomes 5 * 60000 = 300000 ms.
		setXDOperationTimeoutMS(c.getServerOperationTimeOut()
				* getTimeUnitMultiplierToMS(2));

		setApprovalTimeoutMS(c.getApprovalTimeOut()
				* getTimeUnitMultiplierToMS(2));

		// Snapshot of the previous cache, compared with the rebuilt one after the loop.
		Map<String, String> localMiscAPCProperties = VSPGenericsHelpers.newConcurrentHashMap();

		// cache some APC specific parameters.
		localMiscAPCProperties.putAll(miscAPCProperties);
		// Rebuilt from scratch, so keys dropped from configuration disappear from the cache.
		miscAPCProperties.clear();
		for (Iterator<Property> iter = c.getProperties().iterator(); iter
				.hasNext();) {
			Property property = iter.next();
			String key = property.getName();
			String value = property.getValue();

			// Check for parameters we are interested in.
			if (key.equals("minControlCycleLength")) {
				try {
					String oldValue = "" + localInterCycle;

					// Minutes: "3" gives 3 * 60000 = 180000 ms.
					localInterCycle = Long.parseLong(value)
							* getTimeUnitMultiplierToMS(2);

					logConfigChange("apcConfig", key, oldValue, ""
							+ localInterCycle);
				} catch (NumberFormatException nfe) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, className, mn, "Could not parse " + key
								+ " '" + value + "' to Long.");
				}
			} else if (key.equals("configChangeWindowSeconds")) {
				try {

					String oldValue = "" + localConfigChangeWindowLengthMs;

					// Seconds: "10" gives 10 * 1000 = 10000 ms.
					localConfigChangeWindowLengthMs = Long.parseLong(value)
							* getTimeUnitMultiplierToMS(1);

					logConfigChange("apcConfig", key, oldValue, ""
							+ localConfigChangeWindowLengthMs);
				} catch (NumberFormatException nfe) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, className, mn, "Could not parse " + key
								+ " '" + value + "' to Long.");
				}
			} else if (key.equals("vvOperationTimeoutSeconds")) {
				try {
					String oldValue = "" + localVVOperationTimeout;

					// Seconds: "120" gives 120000 ms.
					localVVOperationTimeout = Long.parseLong(value)
							* getTimeUnitMultiplierToMS(1);

					logConfigChange("apcConfig", key, oldValue, ""
							+ localVVOperationTimeout);
				} catch (NumberFormatException nfe) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, className, mn, "Could not parse " + key
								+ " '" + value + "' to Long.");
				}
			} else if (key.equals("considerPower")) {
				String oldValue = "" + localConsiderPower;

				// parseBoolean yields true only for "true", ignoring case; any other text gives
				// false.
				localConsiderPower = Boolean.parseBoolean(value);

				logConfigChange("apcConfig", key, oldValue, ""
						+ localConsiderPower);
			} else if (key.equals("maintenanceModeOnOperationFail")) {
				String oldValue = "" + localMaintAfterStartOpFail;

				localMaintAfterStartOpFail = Boolean.parseBoolean(value);

				logConfigChange("apcConfig", key, oldValue, ""
						+ localMaintAfterStartOpFail);
			} else if (key.equals("unsetMaintenanceModeAfterStart")) {
				String oldValue = ""
						+ localUnsetMaintModeAfterStartDetected;

				localUnsetMaintModeAfterStartDetected = Boolean.parseBoolean(value);

				logConfigChange("apcConfig", key, oldValue, ""
						+ localUnsetMaintModeAfterStartDetected);
			} else if (key.equals("APC.XD.failedServerTimePeriod")) {
				try {
					String oldValue = "" + localFailedServerStartMS;

					// Minutes, multiplied in long arithmetic: "30" gives 1800000 ms, and a
					// negative value later disables removal alarms. Unlike the other entries, any
					// Throwable is caught here and also reported to FFDC.
					localFailedServerStartMS = Long.parseLong(value) * 60L
							* 1000L;

					logConfigChange("apcConfig", key, oldValue, ""
							+ localFailedServerStartMS);
				} catch (Throwable t) {
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, className, mn, "Could not parse " + key
								+ " '" + value + "' to Long. " + t.getMessage());
					FFDCShim.processException(t, mn, "331");
				}
			} else {
				// Cache any and all custom properties which are not explicitly
				// ruled out.
				miscAPCProperties.put(key, value);

				if (logger.isLoggable(Level.FINER))
					logger
							.logp(Level.FINER, className, mn,
									"Caching miscellaneous APC custom property: "
											+ key + " == " + value);
			}
		}

		// Published only after the loop, so each atomic field receives one final value per
		// notification. The getters are not synchronized, so a reader may still see some fields
		// updated and others not yet.
		setInterCycleSleepMS(localInterCycle);

		setConfigChangeWindowLengthMS(localConfigChangeWindowLengthMs);

		setConsiderPower(localConsiderPower);

		setXDVVOperationTimeoutMS(localVVOperationTimeout);

		setMaintModeOnStartFail(localMaintAfterStartOpFail);

		setMaintModeOffStartDetected(localUnsetMaintModeAfterStartDetected);

		setFailedServerStartMS(localFailedServerStartMS);

		// Invalidates the merged view so the next request picks up the rebuilt cache.
		miscCombinedProperties = null;

		// Compares the previous and rebuilt caches key by key; keys consumed as typed settings
		// never enter either cache and are logged inside the loop instead.
		auditConfigChange("apcConfig", localMiscAPCProperties, miscAPCProperties);

		// Runs while this object's monitor is still held; listeners run on their own threads, so
		// one calling a synchronized getter waits for this method to return.
		notifySubscribers();

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, mn);
	}

	/**
	 * Update configuration with new information from a notification about a
	 * change in configuration.
	 * 
	 * @param c
	 *            updated configuration; c a Cell object.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void configChanged(Cell c) {
		String mn = "configChanged(cellConfig)";
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, mn, "cell");

		// Same snapshot, clear and refill pattern as the controller overload, but every cell
		// property is cached unchanged and no typed setting is derived.
		Map<String, String> localMiscCellProperties = VSPGenericsHelpers.newConcurrentHashMap();

		// cache cell properties.
		localMiscCellProperties.putAll(miscCellProperties);
		miscCellProperties.clear();
		for (Iterator<Property> iter = c.getProperties().iterator(); iter
				.hasNext();) {
			Property property = iter.next();
			String key = property.getName();
			String value = property.getValue();

			miscCellProperties.put(key, value);

			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, className, mn,
						"Caching miscellaneous CELL custom property: " + key
								+ " == " + value);
		}

		miscCombinedProperties = null;

		auditConfigChange("cellConfig", localMiscCellProperties, miscCellProperties);

		notifySubscribers();

		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, mn);
	}

	/**
	 * First reports each old key with its new value, so a removed key is logged as changed to
	 * empty. Then it reports each key found only in the new map with an empty old value.
	 * logConfigChange filters out the unchanged ones.
	 */
	private void auditConfigChange(String from, Map<String, String> oldMap,
			Map<String, String> newMap) {
		if ((null == oldMap) || (null == newMap))
			return;

		// slightly non-optimal -- log old values in old map that change.
		for (String key : oldMap.keySet()) {
			String oldValue = oldMap.get(key);
			String newValue = newMap.get(key);

			logConfigChange(from, key, oldValue, newValue);
		}

		// log new values that are new.
		for (String key : newMap.keySet()) {
			String value = newMap.get(key);

			if (!oldMap.containsKey(key))
				logConfigChange(from, key, null, value);
		}
	}

	/**
	 * Null values print as empty. The message is emitted only when INFO is loggable, the values
	 * differ ignoring case ("True" to "true" is silent) and a formatter exists.
	 */
	private void logConfigChange(String from, String key, String oldValue,
			String newValue) {
		String domain = "ALL (" + from + ")";

		if (null == oldValue)
			oldValue = "";

		if (null == newValue)
			newValue = "";

		String args[] = { domain, key, oldValue, newValue };

		boolean isLogging = logger.isLoggable(Level.INFO);

		if (isLogging && (!oldValue.equalsIgnoreCase(newValue))
				&& (null != msgFormatter)) {
			logger.log(Level.INFO, msgFormatter.formatMessage(
					"PC_DCConfigChanged"), args);
		}

	}

	/**
	 * Set the "no change" inter-cycle sleep time.
	 * 
	 * @param longValue
	 *            interval to set to, in ms.
	 */
	private void setInterCycleSleepMS(long longValue) {
		// Also raises the maximum when the new value exceeds it. The maximum is never lowered, so
		// reducing the interval later leaves the earlier peak in place.
		String mn = "setInterCycleSleepMS";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting no-change inter-cycle sleep time to: "
							+ PrintUtils.getPrintableInterval(longValue));

		interCycleSleepTimeMS.set(longValue);

		if (longValue > getMaxInterCycleSleepMS()) {
			setMaxInterCycleSleepMS(longValue);
		}
	}

	/**
	 * @return the interval to wait between cycles, in milliseconds before a
	 *         change is made.
	 */
	public long getInterCycleSleepMS() {
		return interCycleSleepTimeMS.get();
	}

	private void setIsAPCEnabled(boolean b) {
		String mn = "setIsAPCEnabled";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting APC enabled flag to: " + b);

		apcEnabled.set(b);
	}

	public boolean getIsAPCEnabled() {
		return apcEnabled.get();
	}

	/** Custom property neverChangeAnything: compute and log changes, never enact them. */
	public boolean getNeverChangeAnything() {
		// A missing key gives null, which parseBoolean turns into false.
		return Boolean.parseBoolean(getArbitraryConfigurationParameter("neverChangeAnything"));
	}

	private void setConsiderPower(boolean b) {
		String mn = "setConsiderPower";
		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, className, mn,
							"Setting consider power flag to: " + b);

		considerPower.set(b);
	}

	public boolean considerPower() {
		return considerPower.get();
	}

	/*
	 * This is the timeout for approving changes.
	 */
	public void setApprovalTimeoutMS(long longValue) {
		// The INFO message shows whole minutes, so 90000 ms prints 1. The approval timeout is
		// stored whether or not the message is logged.
		String mn = "setApprovalTimeoutMS";
		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, className, mn,
							"Setting approval timeout to: "
									+ PrintUtils.getPrintableInterval(longValue));

		if ((longValue != lastApprovalTimeoutMS)
				&& (logger.isLoggable(Level.INFO))) {
			logger.log(Level.INFO, msgFormatter.formatMessage("PC_Config3I"),
					new Object[] { "" + (longValue / (60000L)) });
			lastApprovalTimeoutMS = longValue;
		}

		approvalTimeoutMS.set(longValue);
	}

	public long getApprovalTimeoutMS() {
		return approvalTimeoutMS.get();
	}

	private void setMaxInterCycleSleepMS(long longValue) {
		String mn = "setMaxInterCycleSleepMS";

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting max inter-cycle sleep time to: "
							+ PrintUtils.getPrintableInterval(longValue));

		maxInterCycleSleepMS.set(longValue);

	}

	/**
	 * @return the largest inter-cycle sleep interval, in milliseconds.
	 */
	public long getMaxInterCycleSleepMS() {
		return maxInterCycleSleepMS.get();
	}

	/*
	 * The inter-cycle sleep interval to use after a change has been made.
	 */
	public void setAfterChangeSleepMS(long longValue) {
		String mn = "setAfterChangeSleepMS";
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, mn,
					"Setting post-change inter-cycle sleep time to: "
							+ PrintUtils.getPrintableInterval(longValue));
		}

		// Announces whole minutes only when the value differs from the last one logged: 300000 ms
		// prints 5.
		if ((longValue != lastAfterChangeSleepTimeMS)
				&& (logger.isLoggable(Level.INFO))) {
			logger.log(Level.INFO, msgFormatter.formatMessage("PC_Config1I"),
					new Object[] { "" + (longValue / 60000L) });
			lastAfterChangeSleepTimeMS = longValue;
		}

		afterChangeSleepTimeMS.set(longValue);

		// configChanged calls this before setting the inter-cycle sleep, so a five-minute value
		// raises the maximum from -1000 to 300000 and a following 60000 inter-cycle sleep leaves
		// it there.
		if (longValue > getMaxInterCycleSleepMS()) {
			setMaxInterCycleSleepMS(longValue);
		}
	}

	public long getAfterChangeSleepMS() {
		return afterChangeSleepTimeMS.get();
	}

	/*
	 * Determine how long to wait during an XD operation before aborting.
	 */
	public void setXDOperationTimeoutMS(long longValue) {
		String mn = "setXDOperationTimeoutMS";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting operation timeout to: "
							+ PrintUtils.getPrintableInterval(longValue));

		// Whole minutes again, e.g. 300000 ms prints 5; no message when the value matches the last
		// one logged.
		if ((longValue != lastOperationTimeoutMS)
				&& (logger.isLoggable(Level.INFO))) {
			logger.log(Level.INFO, msgFormatter.formatMessage("PC_Config2I"),
					new Object[] { "" + longValue / 60000L });
			lastOperationTimeoutMS = longValue;
		}

		operationTimeoutMS.set(longValue);
	}

	public long getXDOperationTimeoutMS() {
		return operationTimeoutMS.get();
	}

	// time to keep a failed server on the failed server start list
	private void setFailedServerStartMS(long longValue) {
		String mn = "setFailedServerStartMS";

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, mn,
					"Setting time server stays on failed server list to: "
							+ PrintUtils.getPrintableInterval(longValue));
		}
		failedServerTimeout.set(longValue);
	}

	/**
	 * Read by addFailedServerStart each time a failure is recorded.
	 */
	public long getFailedServerStartMS() {
		return failedServerTimeout.get();
	}

	/*
	 * Determine how long to wait during a VV operation before aborting.
	 */
	private void setXDVVOperationTimeoutMS(long longValue) {
		String mn = "setXDVVOperationTimeoutMS";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting VV operation timeout to: "
							+ PrintUtils.getPrintableInterval(longValue));

		vvoperationTimeoutMS.set(longValue);
	}

	public long getXDVVOperationTimeoutMS() {
		return vvoperationTimeoutMS.get();
	}

	private void setConfigChangeWindowLengthMS(long longValue) {
		String mn = "setConfigChangeWindowLengthMS";

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, mn,
					"Setting configuration change window length to: "
							+ PrintUtils.getPrintableInterval(longValue));
		}

		configChangeWindowLengthMS.set(longValue);
	}

	public long getConfigChangeWindowLengthMS() {
		return configChangeWindowLengthMS.get();
	}

	/**
	 * Controller properties win: for a key cached in both maps, the controller's value is
	 * returned. Keys consumed as typed settings never enter the controller cache, so only a cell
	 * value can be found for them. Returns null when neither cache has the key.
	 */
	public synchronized String getArbitraryConfigurationParameter(String key) {
		String result = miscAPCProperties.get(key);

		if (null == result)
			result = miscCellProperties.get(key);

		return result;
	}

	/**
	 * Starts from the cell properties and overlays controller ones, matching the precedence of
	 * getArbitraryConfigurationParameter. The returned view is read-only but wraps the cached map,
	 * not a copy.
	 */
	public synchronized Map<String, String> getArbitraryConfigurationParameters() {
		if (null == miscCombinedProperties) {
			miscCombinedProperties = VSPGenericsHelpers.newConcurrentHashMap(miscCellProperties);

			miscCombinedProperties.putAll(miscAPCProperties);
		}

		return Collections.unmodifiableMap(miscCombinedProperties);
	}

	/*
	 * Returns the proper DC mbean name to use in the context of the product.
	 * 
	 * @return the mbean name.
	 */
	public String getMBeanName() {
		return "PlacementControllerMBean";
	}

	/*
	 * Get WebSphere-style mbean string to use to uniquely select a factory
	 * mbean within a cell.
	 * 
	 * @param cellName cell of interest (i.e. the one where an mbean is desired
	 * to be found)
	 * 
	 * @return the complete mbean string.
	 */
	public String getAPCMbeanString(String cellName) {
		String mbeanType = getMBeanName();

		// For cell "c1" this gives "WebSphere:*,type=PlacementControllerMBean,cell=c1"; the "*"
		// lets the pattern match names with further key properties.
		return "WebSphere:*,type=" + mbeanType + ",cell=" + cellName;
	}

	public String getAPCNameForMsgs(String cellName) {
		// For cell "c1" this gives "PC [c1]".
		return "PC [" + cellName + "]";
	}

	// added to support detection of failed server starts and setting maint mode
	public void setMaintModeOnStartFail(boolean b) {
		String mn = "setMaintModeOnStartFail";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting maint-mode-on-start-fail to: " + b);

		maintAfterStartFail.set(b);
	}

	public boolean getMaintModeOnStartFail() {
		return maintAfterStartFail.get();
	}

	public void setMaintModeOffStartDetected(boolean b) {
		String mn = "setMaintModeOffStartDetected";
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, mn,
					"Setting maint-mode-off-start-detected to: " + b);

		unsetMaintModeAfterStartDetected.set(b);
	}

	public boolean getMaintModeOffStartDetected() {
		return unsetMaintModeAfterStartDetected.get();
	}

	/*
	 * Utility functions
	 */
	public static int getTimeUnitMultiplierToMS(int unit) {
		int result;
		switch (unit) {
		case 1: // seconds
			result = 1000;
			break;

		case 2: // minutes
			result = 60 * 1000;
			break;

		case 3: // hours
			result = 60 * 60 * 1000;
			break;

		case 4: // days
			result = 24 * 60 * 60 * 1000;
			break;

		default:
			result = 1;
			break;
		}
		return result;
	}

	/**
	 * Starts one new thread per listener, so a slow listener delays neither the others nor the
	 * caller, and no order among listeners is kept. The set's lock is held only while the threads
	 * are started.
	 */
	private void notifySubscribers() {
		synchronized (confListeners) {
			for (final APCConfigurationListener listener : confListeners) {
				new Thread(new Runnable() {
					public void run() {
						listener.configChanged(APCXDConfigurationImpl.this);
					}
				}).start();
			}
		}
	}

	/**
	 * A set, so adding the same listener object twice keeps one entry.
	 */
	public void subscribe(APCConfigurationListener listener) {
		synchronized (confListeners) {
			confListeners.add(listener);
		}
	}

	public void unsubscribe(APCConfigurationListener listener) {
		synchronized (confListeners) {
			confListeners.remove(listener);
		}
	}

	/** A custom property of the controller or the cell (see getArbitraryConfigurationParameter). */
	public String getProperty(String key) {
		return getArbitraryConfigurationParameter(key);
	}

	/**
	 * Returns a new list of merged keys that VSPPropertyUtils places in the namespace; it is empty
	 * when none match.
	 */
	public java.util.Collection<String> getKeysInNameSpace(String namespace) {
		java.util.Collection<String> ret = VSPGenericsHelpers.newArrayList();
		for (String key : getArbitraryConfigurationParameters().keySet()) {
			if (com.ibm.vespa.util.properties.VSPPropertyUtils.isPropertyInNamespace(key, namespace)) {
				ret.add(key);
			}
		}
		return ret;
	}

	/** The listener hears of every configuration change, without the changed key (null). */
	public void subscribe(final com.ibm.vespa.util.configuration.VSPConfigurationListener listener) {
		// Each call adds a new anonymous wrapper, so subscribing the same listener twice delivers
		// two calls per change.
		subscribe(new APCConfigurationListener() {
			public void configChanged(APCConfiguration config) {
				listener.configChanged(APCXDConfigurationImpl.this, null, null);
			}
		});
	}
}
