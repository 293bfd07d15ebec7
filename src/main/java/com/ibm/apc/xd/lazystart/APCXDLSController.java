package com.ibm.apc.xd.lazystart;

import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorFactory;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.apc.xd.mapper.monitor.APCXDClusterMonitorImplMultiCell;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

/**
 * The lazy-start controller: a dynamic cluster with a lazy-start time (all minima zero) is
 * activated while its predicted demand is above zero; where idle stop is asked for (an idle-stop
 * time, not -1) it may be stopped while it has none. The outbound idle-stop visitor counts each
 * member's idle time.
 */
public class APCXDLSController {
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
		return null != uf && uf.getMaxAllocation() > 0;
	}

	/** The time (ms) without demand after which a member may be stopped; -1 if not managed or idle stop is off. */
	public long getIdleStopTime(String clusterName) {
		APCXDClusterImpl c = cluster(clusterName);
		if (null == c || c.getLSTimeMS() < 0) {
			return -1L;
		}
		return c.getLSIdleStopTimeMS();
	}

	/** True if idle stop is on for the lazy-start managed cluster and it has no demand now. */
	public boolean isIdleStopTimeExpired(String clusterName) {
		return getIdleStopTime(clusterName) >= 0 && !isLazyStartManagedAndActivated(clusterName);
	}

	public void unhook() {
	}
}
