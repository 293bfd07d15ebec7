/*
 * Registers JMX notification listeners so that this process hears when the deployment manager
 * reports certain task-state changes, and passes those task IDs to the environment's
 * permission-wait and progress-tracking objects as permission denied. enable() registers a
 * listener for "agent found" events on the local Discovery MBean; once that succeeds, it also
 * registers the task-state listener on the dmgr TaskManagement MBean. Later "agent found" events
 * for a process named "dmgr" register the task-state listener again. Failed registrations
 * reschedule themselves with deferrable 15-second alarms. Two boolean flags record what is
 * registered, and disable() removes the discovery listener first and then the task-state listener.
 */
package com.ibm.apc.xd.task;

import com.ibm.apc.changes.APCTaskID;
import com.ibm.apc.changes.tasks.APCTaskProgressTracker;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.ffdc.FFDCShim;
import com.ibm.apc.msgformatter.APCMsgFormatter;
import com.ibm.apc.xd.changes.needed.APCXDChangesNeeded;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.ejs.util.am.AlarmListener;
import com.ibm.ejs.util.am.AlarmManager;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.ws.management.discovery.ServerInfo;
import com.ibm.ws.xd.util.SecurityHelper;

import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ListenerNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class APCXDTaskNotificationHandler {

	private static final String fullClassName = APCXDTaskNotificationHandler.class.getName();
	private static final String className = null;

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Set true only after the discovery listener is added; the task-management retry alarm reads
	 * it, so clearing it in disable stops further retries.
	 */
	private boolean isDiscoveryNotificationsEnabled = false;
	/**
	 * True while the task-state listener is registered; enableTaskManagementNotifications does
	 * nothing while it is set, so handleDmgrActive clears it to force a new registration.
	 */
	private boolean taskManagementNotificationsEnabled = false;

	/**
	 * ObjectName pattern for the TaskManagement MBean of the process named dmgr, shared by the
	 * enable and disable paths.
	 */
	private final String TM_QUERY_STRING = "WebSphere:*,type=TaskManagement,process=dmgr";

	private final String cellName = APCXDHelpers.getHostingCellName();
	private final String nodeName = APCXDHelpers.getHostingNodeName();
	private final String serverName = APCXDHelpers.getHostingProcName();
	/**
	 * Built once from the hosting cell, node and process names as "cell/node/server" and sent to
	 * the dmgr by broadcastIdentity.
	 */
	private final String fqServerName = cellName + "/" + nodeName + "/" + serverName;

	/**
	 * Matches the Discovery MBean as seen through the local AdminService, in any process.
	 */
	private final String DISCOVERY_QUERY_STRING = "WebSphere:*,type=Discovery";

	/**
	 * Used only by broadcastIdentity to format the identity message.
	 */
	private final APCMsgFormatter msgFormatter;

	/**
	 * Constructor with placeholder int argument
	 */
	public APCXDTaskNotificationHandler(int pc) {
		// The int argument is not used; only the message formatter is set up here.
		msgFormatter = APCEnvironmentHolder.getEnvironment().createAPCMsgFormatter();
	}

	/**
	 * Kick-off initial enablement of notifications
	 */
	public void enable() {
		// Registered even when the deployment manager is down, so that its coming up is detected.
		enableDiscoveryNotifications();
	}

	/**
	 * Disable notifications.
	 */
	public void disable() {
		// Listeners are removed whether or not the deployment manager is reported up.
		disableDiscoveryNotifications();
	}

	/**
	 * Discovery notification listener
	 */
	private final NotificationListener discoveryNotificationListener = new NotificationListener() {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void handleNotification(Notification notification, Object object) {
			// The synchronized here locks the anonymous listener object, not the outer handler, so
			// it serializes discovery notifications only.
			if (logger.isLoggable(Level.FINER)) {
				logger.entering(className, "discovery-handleNotification", "notification=" + notification);
			}
			String processName = null;
			ServerInfo serverInfo = null;
			if (notification != null) { // check the notification for null
				// The type is checked again even though the registration filter admits only this
				// type; the user data is cast to ServerInfo, and any other user data class throws
				// ClassCastException.
				if (notification.getType().equals("websphere.discovery.agent.found")) {
					serverInfo = (ServerInfo) notification.getUserData();
					if (serverInfo != null) {
						processName = serverInfo.getName();
						// Only an agent whose name is exactly "dmgr" triggers re-registration;
						// other discovered processes are ignored.
						if (processName != null && processName.equals("dmgr")) {
							handleDmgrActive();
						}
					}
				}
			}

			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(className, "discovery-handleNotification", "processName=" + processName);
			}
		}
	};

	/**
	 * TaskManagement notification listener
	 */
	private final NotificationListener taskManagementNotificationListener = new NotificationListener() {

		/**
		 * {@inheritDoc}
		 */
		@SuppressWarnings("unchecked")
		@Override
		public synchronized void handleNotification(Notification notification, Object object) {
			if (logger.isLoggable(Level.FINER)) {
				logger.entering(className, "task-handleNotification", "notification=" + notification);
			}

			HashMap<String, Object> userData = null;
			String taskIDString = null;
			// Starts at 0, which falls to the default branch, so a notification without a usable
			// state reports nothing.
			Byte state = Byte.valueOf((byte) 0);

			if (notification != null) { // check the notification for null
				String type = notification.getType();
				// startsWith, so subtypes under this prefix are handled as well.
				if (type.startsWith("websphere.taskmanagement.taskstatechange")) {

					// Unchecked cast; user data that is not a HashMap throws ClassCastException
					// out of the handler.
					userData = (HashMap<String, Object>) notification.getUserData();
					if (userData != null) {
						taskIDString = (String) userData.get("task.id");
						if (taskIDString != null) {
							state = (Byte) userData.get("task.state");
							if (state != null) {
								// Only states 3, 4 and 11 lead to a permission-denied report;
								// every other value is ignored.
								switch (state.byteValue()) {
								case 3:
								case 4:
								case 11:
									// The task ID travels as a String; a non-numeric value throws
									// NumberFormatException, which is not caught here.
									long taskID = Long.parseLong(taskIDString);
									// Permission waits are always told first; the progress tracker
									// is told only when the environment supplies one.
									APCEnvironmentHolder.getEnvironment().accessPermWaits().permissionDenied(APCTaskID.createTaskID(taskID));
									APCTaskProgressTracker taskProgressTracker = APCEnvironmentHolder.getEnvironment().accessTaskProgressTracker();
									if (null != taskProgressTracker) {
										taskProgressTracker.permissionDenied(taskID);
									}
									break;

								default:
									// intentionally do nothing
								}
							}
						}
					}
				}
			}

			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(className, "task-handleNotification");
			}
		}
	};

	/**
	 * When dmgr comes up, we want to start (re-start) listening for Test permission denied notifications
	 */
	private void handleDmgrActive() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "handleDmgrActive");
		}

		// Without this reset the guard in enableTaskManagementNotifications would skip registering
		// on a restarted dmgr. The old listener is not removed first.
		taskManagementNotificationsEnabled = false; // invalidate any prior state
		enableTaskManagementNotifications(); // get re-notified if dmgr is restarted

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "handleDmgrActive");
		}
	}

	/**
	 * When dmgr goes down, we lose state
	 */
	private void handleDmgrInactive() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "handleDmgrInactive");
		}

		taskManagementNotificationsEnabled = false; // invalidate any prior state

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "handleDmgrInactive");
		}
	}

	/**
	 * Enable delivery of dmgr availability notifications
	 * 
	 * @return true if we enabled or false if we re-scheduled the alarm
	 */
	private boolean enableDiscoveryNotifications() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "enableDiscoveryNotifications", "isDiscoveryNotificationsEnabled=" + isDiscoveryNotificationsEnabled);
		}

		AdminService adminService = null; // locally managed handle; avoids unnecessary AdminClient
		ObjectName name = null;
		// Once registered, later calls do nothing and return true.
		if (!isDiscoveryNotificationsEnabled) {
			adminService = AdminServiceFactory.getAdminService();
			// A null admin service skips the registration attempt and goes straight to the retry
			// alarm below.
			if (adminService != null) {
				try {
					Set<ObjectName> queryResults = adminService.queryNames(new ObjectName(DISCOVERY_QUERY_STRING), null);
					// Only the first matching Discovery MBean is used. An empty result throws
					// NoSuchElementException, which leads to a retry below.
					name = queryResults.iterator().next();
					NotificationFilterSupport filter = new NotificationFilterSupport();
					filter.enableType("websphere.discovery.agent.found");
					adminService.addNotificationListenerExtended(name, discoveryNotificationListener, filter, null); // no handback
					isDiscoveryNotificationsEnabled = true;
				}
				catch (MalformedObjectNameException t) {
					FFDCShim.processException(t, fullClassName, "199");
				}
				catch (NoSuchElementException t) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, className, "enableDiscoveryNotifications", t.toString());
					}
				}
			}
			if (!isDiscoveryNotificationsEnabled) {
				// Schedules one retry after 15 * 1000 = 15000 ms; each failed attempt schedules
				// the next, so retries continue until registration succeeds.
				AlarmManager.createDeferrable(15 * 1000, new AlarmListener() {
					@Override
					public void alarm(Object object) {
						enableDiscoveryNotifications();
					}
				});
			}
			else {
				// Chains straight into task-state registration, so a dmgr that is already running
				// is picked up without waiting for an "agent found" event.
				enableTaskManagementNotifications();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "enableDiscoveryNotifications", "isDiscoveryNotificationsEnabled=" + isDiscoveryNotificationsEnabled + " adminService==null=" + (adminService == null));
		}

		return isDiscoveryNotificationsEnabled;
	}

	private boolean disableDiscoveryNotifications() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "disableDiscoveryNotifications", "isDiscoveryNotificationsEnabled=" + isDiscoveryNotificationsEnabled);
		}

		AdminService adminService = null;
		ObjectName name = null;
		// When nothing is registered, the method returns false without touching task-management
		// registration.
		if (isDiscoveryNotificationsEnabled) {
			adminService = AdminServiceFactory.getAdminService();
			if (adminService != null) {
				try {
					Set<ObjectName> queryResults = adminService.queryNames(new ObjectName(DISCOVERY_QUERY_STRING), null);
					name = queryResults.iterator().next();
					adminService.removeNotificationListenerExtended(name, discoveryNotificationListener);
					// Cleared before the task-management removal below, so any pending
					// task-management retry alarm stops when it fires.
					isDiscoveryNotificationsEnabled = false;
				}
				catch (MalformedObjectNameException t) {
					FFDCShim.processException(t, fullClassName, "237");
				}
				catch (ListenerNotFoundException t) {
					FFDCShim.processException(t, fullClassName, "239");
				}
			}
			// Runs even when the discovery removal failed or no admin service was available.
			disableTaskManagementNotifications();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "disableDiscoveryNotifications", "isDmgrNotificationsEnabled=" + isDiscoveryNotificationsEnabled + " adminService==null=" + (adminService == null));
		}

		return isDiscoveryNotificationsEnabled;
	}

	/**
	 * @return true if we enabled or false if we re-scheduled the alarm
	 */
	synchronized private boolean enableTaskManagementNotifications() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "enableTaskManagementNotifications");
		}

		if (!taskManagementNotificationsEnabled) {
			NotificationFilterSupport filter = new NotificationFilterSupport();

			AdminClient adminClient = null;
			AdminService adminService = null;
			Set<ObjectName> queryResults = null;
			ObjectName name = null;

			// Server credentials are pushed so that the dmgr calls run as the server; the finally
			// block pops them on every path, including exceptions.
			SecurityHelper.Subject client = SecurityHelper.pushServerCredentials();
			try {
				// Outside the dmgr this returns a remote client; inside the dmgr it returns null
				// and the local AdminService branch below is used instead.
				adminClient = getDmgrAdminClient();
				if (adminClient != null) {
					queryResults = queryNames(adminClient, TM_QUERY_STRING);
					if (queryResults != null) {
						// A null result is skipped, but an empty set makes next() throw
						// NoSuchElementException. That exception is caught below, so a retry
						// alarm gets scheduled.
						name = queryResults.iterator().next();
						filter.enableType("websphere.taskmanagement.taskstatechange");
						adminClient.addNotificationListenerExtended(name, taskManagementNotificationListener, filter, null);
						taskManagementNotificationsEnabled = true;
						// adminService is still null at this point, so broadcastIdentity takes its
						// remote-client path and sends this server's identity.
						broadcastIdentity(adminService, adminClient);
					}
				}
				if (!taskManagementNotificationsEnabled) { // if no luck, try the other way of getting notified
					adminService = getDmgrAdminService();
					if (adminService != null) {
						queryResults = queryNames(adminService, TM_QUERY_STRING);
						if (queryResults != null) {
							name = queryResults.iterator().next();
							filter.enableType("websphere.taskmanagement.taskstatechange");
							adminService.addNotificationListenerExtended(name, taskManagementNotificationListener, filter, null);
							taskManagementNotificationsEnabled = true;
							// adminClient is null on this branch, so broadcastIdentity only logs
							// and sends nothing.
							broadcastIdentity(adminService, adminClient);
						}
					}
				}
			}
			catch (ConnectorException t) {
				FFDCShim.processException(t, fullClassName, "302");
			}
			catch (MalformedObjectNameException t) {
				FFDCShim.processException(t, fullClassName, "304");
			}
			catch (NoSuchElementException t) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, className, "enableTaskManagementNotifications", t.toString());
				}
			}
			finally {
				SecurityHelper.popServerCredentials(client);
			}
			// Retries after 15 * 1000 = 15000 ms. Each failed attempt schedules exactly one
			// follow-up, so retries go on until registration succeeds or notifications are disabled.
			if (!taskManagementNotificationsEnabled) {
				AlarmManager.createDeferrable(15 * 1000, new AlarmListener() {
					@Override
					public void alarm(Object object) {
						// Retries only while discovery notifications are still enabled, so calling
						// disable() ends the retry chain.
						if (isDiscoveryNotificationsEnabled) {
							enableTaskManagementNotifications();
						}
					}
				});
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "enableTaskManagementNotifications", "taskManagementNotificationsEnabled=" + taskManagementNotificationsEnabled);
		}

		return taskManagementNotificationsEnabled;
	}

	private void broadcastIdentity(AdminService adminService, AdminClient adminClient) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "sendIdentityToDmgr", "NOTIFICATION_QUERY_STRING=WebSphere:*,type=NotificationService,process=dmgr");
		}

		Set<ObjectName> queryResults = null;
		// Signature of the emitNotification operation: a notification type and a message, both
		// strings.
		String sig[] = { "java.lang.String", "java.lang.String" };
		String serverBroadcast = null;
		// The identity is sent only through a remote client, meaning only from a process other
		// than the dmgr.
		if ((adminService == null) && (adminClient != null)) {
			try {
				queryResults = queryNames(adminClient, "WebSphere:*,type=NotificationService,process=dmgr");
				if ((queryResults != null) && (queryResults.size() > 0)) {
					serverBroadcast = msgFormatter.formatMessage("PC_TaskSource", fqServerName);

					// Emits to every matching NotificationService MBean; a failure on one is
					// swallowed and the loop continues with the rest.
					for (ObjectName ns : queryResults) {
						try {
							adminClient.invoke(ns, "emitNotification", new Object[] { "com.ibm.apc.xd.controller.NOTIFICATION_APC_INFO", serverBroadcast }, sig);
						}
						catch (Exception ee) {
							if (logger.isLoggable(Level.FINER)) {
								ee.printStackTrace();
							}
						}
					}
				}
				else if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, className, "sendIdentityToDmgr", "queryResults=" + queryResults);
				}
			}
			catch (Throwable e) {
				// Any other failure in the query or formatting is recorded here and does not reach
				// the registration code.
				FFDCShim.processException(e, fullClassName, "329");
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, className, "sendIdentityToDmgr", e.toString());
					e.printStackTrace();
				}
			}
		}
		else {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, className, "sendIdentityToDmgr", "ac=" + adminClient);
				logger.logp(Level.FINER, className, "sendIdentityToDmgr", "as=" + adminService);
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "sendIdentityToDmgr");
		}
	}

	/**
	 * @return true if task management notifications are still enabled
	 */
	synchronized private boolean disableTaskManagementNotifications() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(className, "disableTaskManagementNotifications");
		}

		if (taskManagementNotificationsEnabled) {
			SecurityHelper.Subject client = SecurityHelper.pushServerCredentials();
			try {

				AdminClient adminClient = null;
				AdminService adminService = null;
				Set<ObjectName> queryResults = null;
				ObjectName name = null;

				adminClient = getDmgrAdminClient();
				if (adminClient != null) {
					queryResults = queryNames(adminClient, TM_QUERY_STRING);
					if (queryResults != null) {
						name = queryResults.iterator().next();
						adminClient.removeNotificationListenerExtended(name, taskManagementNotificationListener);
						taskManagementNotificationsEnabled = false;
					}
				}

				// Reached with the flag still set when the client path did not apply, as happens
				// inside the dmgr process.
				if (taskManagementNotificationsEnabled) {
					adminService = getDmgrAdminService();
					if (adminService != null) {
						queryResults = queryNames(adminService, TM_QUERY_STRING);
						if (queryResults != null) {
							name = queryResults.iterator().next();
							adminService.removeNotificationListenerExtended(name, taskManagementNotificationListener);
							taskManagementNotificationsEnabled = false;
						}
					}
				}
			}
			catch (ConnectorException t) {
				FFDCShim.processException(t, fullClassName, "372");
			}
			catch (MalformedObjectNameException t) {
				FFDCShim.processException(t, fullClassName, "374");
			}
			catch (ListenerNotFoundException t) {
				FFDCShim.processException(t, fullClassName, "376");
			}
			finally {
				SecurityHelper.popServerCredentials(client);
			}

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "disableTaskManagementNotifications", "taskManagementNotificationsEnabled=" + taskManagementNotificationsEnabled);
		}

		return taskManagementNotificationsEnabled;
	}

	/**
	 * Returns null inside the dmgr process, or when the lookup throws AdminException, which is
	 * recorded but not rethrown.
	 */
	private AdminClient getDmgrAdminClient() {
		AdminClient dmgrAdminClient = null;

		String processType = AdminServiceFactory.getAdminService().getProcessType();
		if (!processType.equals("DeploymentManager")) {
			try {
				dmgrAdminClient = AdminServiceFactory.getAdminService().getDeploymentManagerAdminClient();
			}
			catch (AdminException t) {
				FFDCShim.processException(t, fullClassName, "396");
			}
		}

		return dmgrAdminClient;
	}

	/**
	 * Non-null only inside the dmgr process, the opposite case from getDmgrAdminClient, so at most
	 * one of the two returns an object.
	 */
	private AdminService getDmgrAdminService() {
		AdminService dmgrAdminService = null;
		String processType = AdminServiceFactory.getAdminService().getProcessType();
		if (processType.equals("DeploymentManager")) {
			dmgrAdminService = AdminServiceFactory.getAdminService();
		}
		return dmgrAdminService;
	}

	/**
	 * Wraps the query in an ObjectName; a bad pattern throws MalformedObjectNameException, and the
	 * result set is returned unchanged.
	 */
	private Set<ObjectName> queryNames(AdminClient client, String query) throws MalformedObjectNameException, ConnectorException, NullPointerException {
		return client.queryNames(new ObjectName(query), null);
	}

	/**
	 * AdminService.queryNames returns a raw Set, so callers assign it to Set<ObjectName> without a
	 * checked conversion.
	 */
	@SuppressWarnings("unchecked")
	private Set queryNames(AdminService client, String query) throws MalformedObjectNameException, ConnectorException, NullPointerException {
		return client.queryNames(new ObjectName(query), null);
	}

}
