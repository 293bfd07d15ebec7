/*
 * Reports a dynamic cluster member's current throughput as one number, for use as a
 * DataAggregator. The constructor subscribes to the member's state sensor and then applies its
 * current state at once. While the member is STARTED, a web-application collector and an EJB
 * collector are held. getData sums their values, and any other state empties the list.
 */
package com.ibm.apc.xd.demand.predictors.basic;

import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.StateSensor;
import com.ibm.ws.xd.container.state.StateSensorFactory;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This data aggregator provides for a convenient way to read a dynamic cluster
 * member's aggregated throughput
 * 
 * 
 */
public class DCMemberThroughputMonitor extends DataAggregator implements
		StateSensor.StateCBInterface {

	private static final String fullClassName = DCMemberThroughputMonitor.class
			.getName();
	
	private static final String className = null;

	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/**
	 * Filled and cleared by state callbacks and read by getData; the Vector is locked while
	 * getData iterates it.
	 */
	final Vector<ThroughputCollector> throughputCollectors;
	final String dcName;

	public DCMemberThroughputMonitor(String cellName, String cluster, String node,
			String member) {
		super("[cell = " + cellName + ", cluster = " + cluster + ", node = "
				+ node + ", member = " + member + "]");
		this.throughputCollectors = GenericsHelpers
				.newVector();
		this.dcName = cluster; // cluster name

		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "DCMemberThroughputMonitor", "init "
					+ cellName + " " + cluster + " " + node);

		ServerKey serverKey = new ServerKey(cellName, node, member);

		// Registering before reading the current state means a change that happens after this
		// point still arrives through the callback.
		StateSensorFactory.getStateSensor(serverKey).addServerStateConsumer(
				this, serverKey);

		statusChanged(serverKey, StateSensorFactory.getStateSensor(serverKey)
				.getServerState(serverKey));
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "DCMemberThroughputMonitor");
	}

	@Override
	public double getData() {
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "getData", getName());
		
		// Despite the name, this is the sum of each collector's value, for example 3.0 plus 2.0
		// gives 5.0. With no collectors, the result is 0.0.
		double avgThroughput = 0.0;
		synchronized (throughputCollectors) {
			for (ThroughputCollector throughputCollector : throughputCollectors) {
				avgThroughput += throughputCollector.getData();
			}
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "getData", new Object[] { getName(), Double.valueOf(avgThroughput) });
		}
		return avgThroughput;
	}

	public void statusChanged(ServerKey serverKey, StateSensor.StateCBInterface.State serverState) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(className, "statusChanged", new Object[] {
				serverKey, serverState});
		// Any state other than STARTED removes all collectors, so getData returns 0.0 until the
		// next STARTED.
		if (serverState
				.equals(StateSensor.StateCBInterface.State.STARTED)) {
			
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, className, "statusChanged", serverKey.cellName + "/" + serverKey.nodeName + "/" + serverKey.serverName + " ("+dcName+")");
			
			// Both collectors are keyed by the member's cell, node and server plus the cluster
			// name kept from construction.
			throughputCollectors.add(new WebAppThroughputCollector(
					serverKey.cellName, serverKey.nodeName, serverKey.serverName, this.dcName));
			throughputCollectors.add(new EjbThroughputCollector(
					serverKey.cellName, serverKey.nodeName, serverKey.serverName, this.dcName));

		} else {
			throughputCollectors.clear();
		}
		if (logger.isLoggable(Level.FINER))
			logger.exiting(className, "statusChanged");
	}
}
