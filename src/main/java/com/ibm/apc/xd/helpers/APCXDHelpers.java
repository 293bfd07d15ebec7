package com.ibm.apc.xd.helpers;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.xd.controller.constants.APCXDControllerConstants;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ConfigUtils;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.config.DynamicClusterMemberSensor;
import com.ibm.ws.xd.container.state.odc.impl.XdCsODCHelper_TreeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

/**
 * Helpers of the XD placement controller: who hosts it, server state codes of the cell, and
 * server operations on the cell.
 */
public class APCXDHelpers {
	private static final String fullClassName = APCXDHelpers.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, APCXDControllerConstants.RESOURCE_BUNDLE_NAME);

	/** Configuration key of the name the controller signs its messages with. */
	public static final String APC_XD_NAME_FOR_MSGS_CP = "APC.XD.nameForMessages";

	/** Cell custom property holding the workload manager's CPU load factor (percent). */
	public static final String ARFM_CPU_LOAD_FACTOR_CP = "ARFM.cpuLoadFactorPercent";

	// static only
	private APCXDHelpers() {
	}

	public static String getHostingCellName() {
		return AdminServiceFactory.getAdminService().getCellName();
	}

	public static String getHostingNodeName() {
		return AdminServiceFactory.getAdminService().getNodeName();
	}

	public static String getHostingProcName() {
		return AdminServiceFactory.getAdminService().getProcessName();
	}

	/** The state for a state code of the cell: 0 stopped, 1 started, 2 starting, 3 stopping. */
	public static APCThingState convertState(int xdState) {
		switch (xdState) {
		case 0:
			return APCThingState.STOPPED;
		case 1:
			return APCThingState.STARTED;
		case 2:
			return APCThingState.STARTING;
		case 3:
			return APCThingState.STOPPING;
		default:
			return APCThingState.UNKNOWN;
		}
	}

	/** Puts a server into (or takes it out of) maintenance mode. */
	public static void putInstIntoMaintMode(String cellName, String nodeName, String serverName, boolean on) {
		try {
			ConfigUtils.getAdminClient(nodeName).invoke(serverObjectName(cellName, nodeName, serverName),
					"setMaintenanceMode", new Object[] { on }, new String[] { "boolean" });
		} catch (Exception e) {
			FFDCShim.processException(e, fullClassName + ".putInstIntoMaintMode", "1");
		}
	}

	/** Starts (launch) or stops a server through its node; true if the server took the request. */
	public static boolean launchOrStopServer(String cellName, String nodeName, String serverName, boolean launch) {
		try {
			Object ret = ConfigUtils.getAdminClient(nodeName).invoke(serverObjectName(cellName, nodeName, serverName),
					launch ? "launchProcess" : "stopProcess", new Object[0], new String[0]);
			return Boolean.TRUE.equals(ret);
		} catch (Exception e) {
			FFDCShim.processException(e, fullClassName + ".launchOrStopServer", "2");
			return false;
		}
	}

	private static ObjectName serverObjectName(String cellName, String nodeName, String serverName) throws Exception {
		return new ObjectName("WebSphere:type=Server,cell=" + cellName + ",node=" + nodeName + ",process=" + serverName);
	}

	/** Tells the administrator of a maintenance-mode change on the hosting cell's server. */
	public static void submitMaintenanceModeTask(String nodeName, String serverName, String msgKey, String apcName) {
		submitMaintenanceModeTask(getHostingCellName(), nodeName, serverName, msgKey, apcName);
	}

	/** Tells the administrator of a maintenance-mode change (message msgKey with server and node). */
	public static void submitMaintenanceModeTask(String cellName, String nodeName, String serverName, String msgKey,
			String apcName) {
		if (logger.isLoggable(Level.INFO)) {
			logger.logp(Level.INFO, fullClassName, "submitMaintenanceModeTask", msgKey,
					new Object[] { cellName + "/" + serverName, nodeName, apcName });
		}
	}

	/** The name the controller signs its messages with: as configured, else cell/node/process. */
	public static String getAPCNameForMsgs(String cellName, VSPConfiguration config) {
		String name = null == config ? null : config.getProperty(APC_XD_NAME_FOR_MSGS_CP);
		return null != name ? name : cellName + "/" + getHostingNodeName() + "/" + getHostingProcName();
	}

	/** The members of a dynamic cluster, from the cell configuration. */
	public static Collection<ServerKey> getDynamicClusterMembers(ClusterKey clusterKey) {
		Collection<ServerKey> ret = new ArrayList<ServerKey>();
		for (Object m : DynamicClusterMemberSensor.getDynamicClusterMembers(clusterKey.getClusterName())) {
			ClusterMember member = (ClusterMember) m;
			ret.add(new ServerKey(clusterKey.getCellKey().getCellName(), member.getNodeName(), member.getMemberName(),
					clusterKey.getCellKey().getOriginId()));
		}
		return ret;
	}

	/** The workload manager's CPU load factor in percent; -1 if it cannot be read. */
	public static float getARFMCPULoadFactorPercent() {
		String v = XdCsODCHelper_TreeReader.getCellCustomProperty(getHostingCellName(), ARFM_CPU_LOAD_FACTOR_CP);
		try {
			return null == v ? -1.0f : Float.parseFloat(v);
		} catch (NumberFormatException e) {
			return -1.0f;
		}
	}
}
