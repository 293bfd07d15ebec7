package com.ibm.apc.xd.lazystart;

import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorFactory;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDClusterMonitorImplMultiCell;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lazy-start controller: a dynamic cluster with a lazy-start time (all minima zero) is
 * activated while its predicted demand is above zero, and may be stopped once it has had no
 * demand for its idle-stop time (its lazy-start time when no idle-stop time is set).
 */
public class APCXDLSController {
	/** Cluster full name to when it was last seen with demand. */
	private final Map<String, Long> lastActive = new ConcurrentHashMap<String, Long>();

	private static APCXDClusterImpl cluster(String name) {
		return APCXDClusterMonitorImplMultiCell.getInstance().getAllNoCopy().get(name);
	}

	public boolean isAnythingLazyStart() {
		for (APCXDClusterImpl c : APCXDClusterMonitorImplMultiCell.getInstance().getAllNoCopy().values()) {
			if (c.getLSTimeMS() >= 0) {
				return true;
			}
		}
		return false;
	}

	/** True if the cluster is lazy-start managed and has predicted demand now. */
	public boolean isLazyStartManagedAndActivated(String clusterName) {
		APCXDClusterImpl c = cluster(clusterName);
		if (null == c || c.getLSTimeMS() < 0) {
			return false;
		}
		UtilityFunction uf = APCXDDemandPredictorFactory.getDemandPredictorShim().getUtilities_MultiCell(
				new ClusterKey[] { c.getClusterKey() })[0];
		boolean active = null != uf && uf.getMaxAllocation() > 0;
		if (active || !lastActive.containsKey(clusterName)) {
			lastActive.put(clusterName, System.currentTimeMillis());
		}
		return active;
	}

	/** The time (ms) without demand after which the cluster may be stopped; -1 if not managed. */
	public long getIdleStopTime(String clusterName) {
		APCXDClusterImpl c = cluster(clusterName);
		if (null == c || c.getLSTimeMS() < 0) {
			return -1L;
		}
		return c.getLSIdleStopTimeMS() >= 0 ? c.getLSIdleStopTimeMS() : c.getLSTimeMS();
	}

	/** True if the lazy-start managed cluster has had no demand for its idle-stop time. */
	public boolean isIdleStopTimeExpired(String clusterName) {
		long idle = getIdleStopTime(clusterName);
		if (idle < 0 || isLazyStartManagedAndActivated(clusterName)) {
			return false;
		}
		return System.currentTimeMillis() - lastActive.get(clusterName) >= idle;
	}

	public void unhook() {
		lastActive.clear();
	}
}
