package com.ibm.apc.xd.memory.profiler.impl;

import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.memory.profiler.APCXDMP;
import com.ibm.apc.xd.memory.profiler.APCXDMPNodeExceeded;
import com.ibm.vespa.util.subscriber.VSPListener;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.websphere.pmi.stat.WSCountStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.xd.workprofiler.impl.PMICollector;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The memory profiler of one XD map manager: for each server of the map it collects the heap in
 * use (PMI JVM module, statistic USED_MEMORY_ID, in KB) and keeps a windowed maximum per instance
 * (APCXDMPInstance). An instance's size is that maximum in MB; a stopped instance keeps the
 * size it had while it ran.
 */
public class APCXDMPImpl implements APCXDMP, VSPListener<APCXDServer> {
	private static final String fullClassName = APCXDMPImpl.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	public static final String JVM_MODULE = "jvmRuntimeModule";
	public static final int USED_MEMORY_ID = 3;

	/** Held weakly: the factory caches this profiler under its manager as a weak key. */
	private final WeakReference<APCXDMapManager> manager;
	private final String thingIdentifier;
	private final APCXDMPConfs confs;
	private final Map<String, APCXDMPInstance> instances = new ConcurrentHashMap<String, APCXDMPInstance>();
	private final Map<String, PMICollector> collectors = new ConcurrentHashMap<String, PMICollector>();
	private final Map<String, Boolean> running = new ConcurrentHashMap<String, Boolean>();
	private final List<APCXDMPNodeExceeded> callbacks = new CopyOnWriteArrayList<APCXDMPNodeExceeded>();

	public APCXDMPImpl(APCXDMapManager manager, String thingIdentifier, APCXDMPConfs confs) {
		this.manager = new WeakReference<APCXDMapManager>(manager);
		this.thingIdentifier = thingIdentifier;
		this.confs = confs;
		manager.subscribeServer(this, true);
	}

	public String getThingIdentifier() {
		return thingIdentifier;
	}

	public void unhook() {
		APCXDMapManager m = manager.get();
		if (null != m) {
			m.unsubscribeServer(this);
		}
		for (PMICollector c : collectors.values()) {
			c.deregister();
		}
		collectors.clear();
	}

	/** One event at a time (the initial call-up and the monitor's events come on two threads), so a collector feeds the instance kept. */
	public synchronized void event(VSPSubscriber.VSPEventType type, APCXDServer server) {
		final String name = server.getFullName();
		final boolean up = type != VSPSubscriber.VSPEventType.DELETE && server.getServerInstanceState().isUpOrComingUp();
		running.put(name, up);
		if (type == VSPSubscriber.VSPEventType.DELETE) {
			instances.remove(name);
			running.remove(name);
		} else if (!instances.containsKey(name)) {
			instances.put(name, new APCXDMPInstance(name, server.getShortCellName(), server.getShortNodeName(),
					server.getShortServerInstanceName(), confs));
		}
		PMICollector c = collectors.get(name);
		if (up && null == c) {
			final APCXDMPInstance inst = instances.get(name);
			collectors.put(name, new PMICollector(name, server.getShortCellName(), server.getShortNodeName(),
					server.getShortServerInstanceName(), JVM_MODULE) {
				public void updatedStats(String cell, String node, String srv, String module, WSStats[] stats) {
					if (stats.length > 0 && stats[0].getStatistic(USED_MEMORY_ID) instanceof WSCountStatistic) {
						inst.newMemoryUtilization(((WSCountStatistic) stats[0].getStatistic(USED_MEMORY_ID)).getCount() * 1024);
					}
				}
			});
		} else if (!up && null != c) {
			collectors.remove(name).deregister();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, fullClassName, "event", type + " " + name + " up=" + up);
		}
	}

	public void youAreBeingDisconnected() {
		for (PMICollector c : collectors.values()) {
			c.deregister();
		}
		collectors.clear();
	}

	public boolean gotAnyValidInstSizes() {
		for (APCXDMPInstance inst : instances.values()) {
			if (inst.getMemoryMax() >= 0) {
				return true;
			}
		}
		return false;
	}

	/** The size (MB) of a running instance; -1 if it is not running or has too few samples. */
	public long getInstSize(String instanceName) {
		return Boolean.TRUE.equals(running.get(instanceName)) ? sizeOf(instanceName) : -1L;
	}

	public long getInstSizeIfStopped(String instanceName) {
		return Boolean.FALSE.equals(running.get(instanceName)) ? sizeOf(instanceName) : -1L;
	}

	private long sizeOf(String instanceName) {
		APCXDMPInstance inst = instances.get(instanceName);
		long max = null == inst ? -1L : inst.getMemoryMax();
		return max < 0 ? -1L : max / (1024 * 1024);
	}

	/** Free memory of a node is not sampled here: -1. */
	public long getNodeFreeMem(String nodeName) {
		return -1L;
	}

	public void addNodeExceededCallback(APCXDMPNodeExceeded nodeExceededCallback) {
		callbacks.add(nodeExceededCallback);
	}

	public void removeNodeExceededCallback(APCXDMPNodeExceeded nodeExceededCallback) {
		callbacks.remove(nodeExceededCallback);
	}
}
