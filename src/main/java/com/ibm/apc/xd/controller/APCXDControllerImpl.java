package com.ibm.apc.xd.controller;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationWrite;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.controller.constants.APCXDControllerConstants;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.APCXDNodeMonitorImplMultiCell;
import com.ibm.apc.xd.mapper.monitor.APCXDServerMonitorImplMultiCell;
import com.ibm.websphere.management.RuntimeCollaborator;
import com.ibm.ws.taskmanagement.task.TaskActionPlan;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ConfigUtils;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The placement controller as the cell's administration sees it (its MBean): it turns the
 * management operations into work for the control loop, the configuration, the nodes' maintenance
 * mode, the gate to other controllers and the list of failed server starts.
 */
public class APCXDControllerImpl extends RuntimeCollaborator implements APC {
	private static final String fullClassName = APCXDControllerImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCXDControllerConstants.RESOURCE_BUNDLE_NAME);

	private final APCRunnable loop;
	private final APCGateServer gate;
	/** Set by enable() and disable(); until then the configuration's isEnabled setting holds. */
	private volatile Boolean enabled;

	public APCXDControllerImpl(APCRunnable loop, APCGateServer gate) {
		this.loop = loop;
		this.gate = gate;
	}

	private static APCConfiguration config() {
		return APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
	}

	private static APCConfigurationWrite configWrite() {
		return APCEnvironmentHolder.getEnvironment().getAPCConfigurationWrite();
	}

	private static APCXDMap map() {
		return APCEnvironmentHolder.getEnvironment().getAPCXDMapManager().applyNoVisitors();
	}

	public void enable() {
		enabled = true;
		logger.logp(Level.INFO, fullClassName, "enable", "PC_Enabled");
		loop.awake();
	}

	public void disable() {
		enabled = false;
		logger.logp(Level.INFO, fullClassName, "disable", "PC_Disabled");
	}

	/** While disabled the control loop makes no placement cycles, so it changes nothing. */
	public boolean isEnabled() {
		Boolean e = enabled;
		return null != e ? e.booleanValue() : config().getIsAPCEnabled();
	}

	/** This process hosts the active controller of its cell. */
	public boolean isPrimary() {
		return true;
	}

	public String getActiveControllerLocation() {
		return APCXDHelpers.getHostingCellName() + "/" + APCXDHelpers.getHostingNodeName() + "/"
				+ APCXDHelpers.getHostingProcName();
	}

	public String getNodeName() {
		return APCXDHelpers.getHostingNodeName();
	}

	/** Lets the placement use the node again (takes it out of the controller's maintenance mode). */
	public void enableNode(String nodeName) {
		APCXDNodeMonitorImplMultiCell.getInstance().modifyMaintenanceMode(new NodeKey(ConfigUtils.getCellKey(), nodeName), false);
		loop.awake();
	}

	/** Keeps the placement off the node (puts it into the controller's maintenance mode). */
	public void disableNode(String nodeName) {
		APCXDNodeMonitorImplMultiCell.getInstance().modifyMaintenanceMode(new NodeKey(ConfigUtils.getCellKey(), nodeName), true);
		loop.awake();
	}

	@Deprecated
	public void disableNodeAfterReplacement(String nodeName) {
		disableNode(nodeName);
	}

	@Deprecated
	public void disableNode(String nodeName, String reservedParm) {
		disableNode(nodeName);
	}

	/** The usable node of the cell that runs the fewest started servers. */
	@Deprecated
	public String findBestNodeToDisable(String tapDomainName) {
		APCXDMap map = map();
		String best = null;
		int bestCount = Integer.MAX_VALUE;
		for (APCXDNode node : map.getNodeRef()) {
			int count = startedOn(map, node.getFullName());
			if (!node.isMaintenance() && count < bestCount) {
				best = node.getShortNodeName();
				bestCount = count;
			}
		}
		return best;
	}

	private static int startedOn(APCXDMap map, String fullNodeName) {
		int count = 0;
		for (APCXDServer s : map.getServerRef()) {
			if (s.getFullNodeName().equals(fullNodeName) && s.getServerInstanceState().isUpOrComingUp()) {
				count++;
			}
		}
		return count;
	}

	@Deprecated
	public boolean isNodeInUse(String nodeName) {
		return startedOn(map(), APCXDHelpers.getHostingCellName() + "/" + nodeName) > 0;
	}

	/** Puts the dynamic cluster into automatic mode in the cell's configuration: placement manages it again. */
	@Deprecated
	public void enableDynamicCluster(String dynamicClusterName, String tapDomain) {
		setOperationalMode(dynamicClusterName, "automatic");
	}

	@Deprecated
	public void enableDynamicCluster(String dynamicClusterName) {
		enableDynamicCluster(dynamicClusterName, null);
	}

	/** Puts the dynamic cluster into manual mode in the cell's configuration: placement leaves it alone. */
	@Deprecated
	public void disableDynamicCluster(String dynamicClusterName, String tapDomain) {
		setOperationalMode(dynamicClusterName, "manual");
	}

	@Deprecated
	public void disableDynamicCluster(String dynamicClusterName) {
		disableDynamicCluster(dynamicClusterName, null);
	}

	/** The cluster monitor hears of the change from the cell and gives the cluster its new mode. */
	private void setOperationalMode(String dynamicClusterName, String mode) {
		if (null == map().getCluster(dynamicClusterName)) {
			throw new IllegalArgumentException("no dynamic cluster " + dynamicClusterName);
		}
		XdCsCellModel.setClusterAttribute(new ClusterKey(ConfigUtils.getCellKey(), dynamicClusterName), "operationalMode", mode);
		loop.awake();
	}

	@Deprecated
	public void setMinTimeBetweenPlacementChange(int minTimeBetweenStopsInSeconds, int minTimeBetweenRemovalsInMinutes) {
		configWrite().setAfterChangeSleepMS(minTimeBetweenRemovalsInMinutes * 60000L);
	}

	@Deprecated
	public void setServerOperationTimeOut(int nodeStartStopTimeoutInMinutes) {
		configWrite().setXDOperationTimeoutMS(nodeStartStopTimeoutInMinutes * 60000L);
	}

	@Deprecated
	public void setApprovalTimeOut(int approvalExpirationTimeoutInMinutes) {
		configWrite().setApprovalTimeoutMS(approvalExpirationTimeoutInMinutes * 60000L);
	}

	@Deprecated
	public int getMinTimeBetweenPlacementChangeInMin() {
		return (int) (config().getAfterChangeSleepMS() / 60000);
	}

	@Deprecated
	public int getServerOperationTimeOut() {
		return (int) (config().getXDOperationTimeoutMS() / 60000);
	}

	@Deprecated
	public int getApprovalTimeOut() {
		return (int) (config().getApprovalTimeoutMS() / 60000);
	}

	public void recomputePlacement() {
		logger.logp(Level.INFO, fullClassName, "recomputePlacement", "PC_RECOMPUTEI");
		loop.awake();
	}

	/**
	 * Carries out an approved plan after the delay, unless it expired meanwhile: each action
	 * "start cell/node/server" or "stop cell/node/server" starts or stops that server.
	 */
	public void execute(final TaskActionPlan taskActionPlan, final long expiryTimeInMs, final long delayInMs) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delayInMs);
				} catch (InterruptedException e) {
					return;
				}
				if (System.currentTimeMillis() > expiryTimeInMs) {
					logger.logp(Level.INFO, fullClassName, "execute", "PC_AP_STATUS_TIMEOUT_KEY");
					return;
				}
				for (String action : taskActionPlan.getActions()) {
					String[] f = action.trim().split("\\s+|/");
					if (f.length == 4) {
						APCXDHelpers.launchOrStopServer(f[1], f[2], f[3], "start".equals(f[0]));
					}
				}
				logger.logp(Level.INFO, fullClassName, "execute", "PC_AP_STATUS_COMPLETE_KEY");
			}
		}, "APCXDControllerImpl.execute");
		t.setDaemon(true);
		t.start();
	}

	@Deprecated
	public String findBestLocation(String dynamicClusterName, String tapDomain) throws IllegalArgumentException {
		return findBestLocation(dynamicClusterName, null, null);
	}

	/**
	 * The node (full name) where another instance of the cluster would best run: of the nodes
	 * that hold a member of the cluster, not in maintenance and with no started member, the
	 * fastest; null if there is none.
	 */
	public String findBestLocation(String key, String pmId, String serverId) throws IllegalArgumentException {
		APCXDMap map = map();
		APCXDCluster cluster = map.getCluster(key);
		if (null == cluster) {
			throw new IllegalArgumentException("no cluster " + key);
		}
		String best = null;
		float bestSpeed = -1;
		for (String nodeName : cluster.getAllNodeNames()) {
			APCXDNode node = map.getNode(nodeName);
			boolean hasStarted = false;
			for (APCXDServer s : map.getServerRef()) {
				hasStarted |= key.equals(s.getFullClusterName()) && s.getFullNodeName().equals(nodeName)
						&& s.getServerInstanceState().isUpOrComingUp();
			}
			if (null != node && !node.isMaintenance() && !hasStarted && node.getNodeSpeed() > bestSpeed) {
				best = nodeName;
				bestSpeed = node.getNodeSpeed();
			}
		}
		logger.logp(Level.INFO, fullClassName, "findBestLocation", null == best ? "PC_FindBestNoVacancy" : "PC_FindBestVacancy",
				new Object[] { key, best });
		return best;
	}

	/** The failed server starts, or null if there are none. */
	public String anyFailedServerOperations() {
		APCXDFailedServerList list = APCXDFailedServerList.getInstance();
		return list.size() > 0 ? list.toString() : null;
	}

	/** Forgets the failed server starts and takes those servers out of the controller's maintenance mode. */
	public void handleFailedServerOperations() {
		for (ServerKey key : APCXDFailedServerList.getInstance().clearFailedServerStarts()) {
			APCXDServerMonitorImplMultiCell.getInstance().modifyMaintenanceMode(
					new CellKey(key.isOriginIdAvailable() ? key.getOriginId() : 0, key.getCellName()), key, false);
		}
		loop.awake();
	}

	/** Leaves the failed server starts where they are, for a later handling. */
	public void deferFailedServerOperations() {
		logger.logp(Level.FINER, fullClassName, "deferFailedServerOperations", "deferred");
	}

	public boolean unlockMultiAPCGate(String multiAPCTagKey) {
		return gate.unlockMultiAPCGate(multiAPCTagKey);
	}

	public boolean openMultiAPCGate(String multiAPCTagKey) {
		return gate.openMultiAPCGate(multiAPCTagKey);
	}

	public boolean closeLockMultiAPCGate(String multiAPCTagKey) {
		return gate.closeLockMultiAPCGate(multiAPCTagKey);
	}

	/** Empties a physical machine (node) of placements: puts it into maintenance mode. */
	public boolean evacuatePM(String pmId) {
		boolean known = null != map().getNode(APCXDHelpers.getHostingCellName() + "/" + pmId);
		if (known) {
			disableNode(pmId);
		}
		return known;
	}

	public boolean unevacuatePM(String pmId) {
		boolean known = null != map().getNode(APCXDHelpers.getHostingCellName() + "/" + pmId);
		if (known) {
			enableNode(pmId);
		}
		return known;
	}
}
