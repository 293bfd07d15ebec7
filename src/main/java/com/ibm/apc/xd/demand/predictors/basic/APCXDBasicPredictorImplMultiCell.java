/*
 * Member-change events drive the monitors: each added member of this cell gets a throughput
 * monitor that pushes samples back through updateStats into latest, and each removed member loses
 * its monitor and its sample. update then folds the latest samples into a fresh per-cluster demand
 * map, which getUtilities_ShortViaShim reads, so utilities stay empty until start has subscribed,
 * samples have arrived and update has run. Listener and monitor callbacks write concurrent maps,
 * while start, stop, update and the utility lookup are synchronized on the predictor.
 */
package com.ibm.apc.xd.demand.predictors.basic;

import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictor;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicClusterMember;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Process;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The basic, throughput-based demand predictor of one cell: a web-module throughput monitor on
 * each dynamic cluster member gathers request counts; at each update the cluster's throughput is
 * the sum of its members' latest rates, and its demand (MHz) that throughput times the CPU cost of
 * a request (cluster custom property APC.basic.mhzPerRequest, default 10). Clusters with no
 * samples yet get no utility function.
 */
public class APCXDBasicPredictorImplMultiCell implements APCXDDemandPredictor, DataReceiver {
	private static final String fullClassName = APCXDBasicPredictorImplMultiCell.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	/**
	 * Samples are keyed by server name plus this suffix; the removal in the listener and the
	 * lookup in update must build the same key.
	 */
	static final String WEB_SUFFIX = "$WEB";
	static final float DEFAULT_MHZ_PER_REQUEST = 10f;

	private final CellKey cellKey;
	/** server name + "$WEB" to its latest sample */
	private final Map<String, ThroughputData> latest = new ConcurrentHashMap<String, ThroughputData>();
	/**
	 * Its keys decide which samples count: update walks the monitors, so a sample with no monitor
	 * adds nothing.
	 */
	private final Map<ServerKey, WebAppThroughputMonitor> monitors = new ConcurrentHashMap<ServerKey, WebAppThroughputMonitor>();
	private final Map<String, Float> mhzPerRequest = new ConcurrentHashMap<String, Float>();
	/**
	 * Replaced whole by each update rather than changed in place, so a lookup never sees a
	 * half-built map.
	 */
	private Map<String, Float> demandByCluster = new HashMap<String, Float>();
	private boolean started = false;

	private final XdCsListener_DynamicClusterMember memberListener = new XdCsListener_DynamicClusterMember() {
		public void dynamicClusterMemberAdded(XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey ck,
				ClusterKey clusterKey, ServerKey serverKey) {
			// Events from other cells and repeated adds of an already monitored server are
			// skipped; a non-numeric cost property throws from parseFloat before any monitor is
			// made.
			if (cellKey.equals(ck) && !monitors.containsKey(serverKey)) {
				mhzPerRequest.put(clusterKey.getClusterName(), Float.parseFloat(
						cluster.getCustomProperty("APC.basic.mhzPerRequest", Float.toString(DEFAULT_MHZ_PER_REQUEST))));
				monitors.put(serverKey, new WebAppThroughputMonitor(ck.getCellName(), serverKey.getNodeName(),
						serverKey.getServerName(), clusterKey.getClusterName(), APCXDBasicPredictorImplMultiCell.this,
						new VSPTimeBridgeRealImpl()));
			}
		}

		public void dynamicClusterMemberRemoved(XdCsConfig_Cluster cluster, XdCsConfig_Process server, CellKey ck,
				ClusterKey clusterKey, ServerKey serverKey) {
			WebAppThroughputMonitor m = monitors.remove(serverKey);
			if (null != m) {
				m.deregister();
				latest.remove(serverKey.getServerName() + WEB_SUFFIX);
			}
		}
	};

	public APCXDBasicPredictorImplMultiCell(CellKey cellKey) {
		this.cellKey = cellKey;
	}

	public void updateStats(String key, ThroughputData sample) {
		latest.put(key, sample);
	}

	public synchronized void start() {
		if (!started) {
			XdCsListener_DynamicClusterMember.subscribe(memberListener, true);
			started = true;
		}
	}

	/**
	 * Clears monitors and samples so a restart begins with none; the per-cluster costs and the
	 * last demand map are kept.
	 */
	public synchronized void stop() {
		if (started) {
			XdCsListener_DynamicClusterMember.unsubscribe(memberListener);
			for (WebAppThroughputMonitor m : monitors.values()) {
				m.deregister();
			}
			monitors.clear();
			latest.clear();
			started = false;
		}
	}

	public synchronized void update() {
		// Example: cluster C with members at 5 and 3 requests per second and a cost of 10 gives 50
		// + 30 = 80 MHz.
		Map<String, Float> demands = new HashMap<String, Float>();
		for (Map.Entry<ServerKey, WebAppThroughputMonitor> e : monitors.entrySet()) {
			ThroughputData sample = latest.get(e.getKey().getServerName() + WEB_SUFFIX);
			if (null != sample) {
				String cluster = e.getValue().getClusterName();
				Float cost = mhzPerRequest.get(cluster);
				// A cluster with no cost entry falls back to the default of 10.
				float mhz = sample.getThroughput() * (null == cost ? DEFAULT_MHZ_PER_REQUEST : cost);
				demands.put(cluster, (demands.containsKey(cluster) ? demands.get(cluster) : 0f) + mhz);
			}
		}
		demandByCluster = demands;
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, "update", cellKey + " demand by cluster " + demands);
		}
	}

	/**
	 * isZ is unused; a cluster with no summed demand gets null.
	 */
	public synchronized UtilityFunction[] getUtilities_ShortViaShim(boolean[] isZ, String[] clusterNames) {
		UtilityFunction[] ret = new UtilityFunction[clusterNames.length];
		for (int i = 0; i < clusterNames.length; i++) {
			Float demand = demandByCluster.get(clusterNames[i]);
			ret[i] = null == demand ? null : new UtilityFunctionLinear(demand, 1.0f);
		}
		return ret;
	}

	public Map<String, Map<String, Float>> getThickLimits_ShortViaShim() {
		return new HashMap<String, Map<String, Float>>();
	}
}
