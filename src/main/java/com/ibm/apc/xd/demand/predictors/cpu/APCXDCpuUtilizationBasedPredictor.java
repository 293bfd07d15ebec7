package com.ibm.apc.xd.demand.predictors.cpu;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictor;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.odc.cell.TargetTree;
import com.ibm.ws.odc.nd.ODCEventSetPropertyImpl;
import com.ibm.ws.odc.nd.ODCNodeImpl;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Process;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.ws.xd.workprofiler.impl.ProcessCPUCollector;
import com.ibm.wsspi.odc.ODCEvent;
import com.ibm.wsspi.odc.ODCEventNodeChange;
import com.ibm.wsspi.odc.ODCEventSetProperty;
import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCListener;
import com.ibm.wsspi.odc.ODCNode;
import com.ibm.wsspi.odc.ODCTree;
import com.ibm.wsspi.odc.xd.XDODCHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements an application demand predictor combined with a performance predictor for
 * All dynamic clusters that are managed by autonomic placement.
 * 
 * The application demand expected in the next control loop is the application's current load
 * (expressed in CPU megahertz). The performance predictor is a direct mapping from current
 * performance to expected performance; that is, we expect that if the application uses T megahertz
 * of CPU now, then in the next control cycle the application will use T megahertz of CPU.
 */
public class APCXDCpuUtilizationBasedPredictor implements APCXDDemandPredictor, ODCListener {

	private static final String fullClassName = APCXDCpuUtilizationBasedPredictor.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	/** Reservation for the function. */
	private static final float reservation = Float.parseFloat(System
			.getProperty("APC.cpu.reservation", "0f"));

	/** Maximum shares, used to calculate importance. */
	private static final float maxShares = Float.parseFloat(System.getProperty("APC.cpu.maxShares",
			"1000f"));

	/** Minimum shares, used to calculate importance. */
	private static final float minShares = Float.parseFloat(System.getProperty("APC.cpu.minShares",
			"10f"));

	/** Default shares, used when importance for a cluster is not found. */
	private static final float defaultShares = (minShares + maxShares) / 2;

	/** This is the cell name. */
	private final String cellName;

	/** This is the ODC top. */
	private final XDODCHelper odc = XDODCHelper.getXdInstance();

	/** Current event types were interested in. */
	private final ODCEventType[] interestEvents = new ODCEventType[] { odc.server,
			odc.serverState, odc.nodeSpeed, odc.svcgoalImportance, odc.svccls };

	/** Map from cluster name to DCInfo. */
	private final Map<String, DCInfo> dcInfoMap = new ConcurrentHashMap<String, DCInfo>();

	/** Map from server path to DCMemberInfo. */
	private final Map<String, DCMemberInfo> dcMemberInfoMap = new ConcurrentHashMap<String, DCMemberInfo>();

	/** Map from node path to node speed. */
	private final Map<String, Float> nodeSpeedMap = new ConcurrentHashMap<String, Float>();

	/** The calculated stretch factor. */
	private float stretchFactor;

	/** Used for calculating the stretch factor. */
	private float maxNodeSpeed;

	/** Used to calculate the stretch factor. */
	private float minActiveShares;

	/** True if this instance is started. */
	private boolean started = false;

	/**
	 * Constructor.
	 * 
	 * @param cellName name of this cell
	 */
	public APCXDCpuUtilizationBasedPredictor(final String cellName) {
		this.cellName = cellName;
	}

	/**
	 * Called when this component is placed in service. Start listening for ODC events and initialize
	 * maps.
	 */
	public void start() {
		enter("start");
		if (started) {
			exit("start", "already started");
			return; // idempotent
		}

		try {
			final ODCTree tree = TargetTree.getTree();

			// initialize node speed and importance.
			maxNodeSpeed = 0;
			// MAX_VALUE makes the first Math.min take the first cluster's shares. If there are no
			// dynamic clusters it stays MAX_VALUE.
			minActiveShares = Float.MAX_VALUE;
			synchronized (tree) {
				// initialize each DCInfo
				for (final ODCNode dcNode : TargetTree.getMyCell().getNodes(odc.cluster)) {
					// A cluster without a clusterType property is skipped.
					if ("dynamic".equalsIgnoreCase((String) dcNode.getProperty(odc.clusterType))) {
						final DCInfo dcInfo = initDC(dcNode);
						final float shares = dcInfo.getShares();
						if (trace()) {
							trace("shares for " + dcNode.getPath() + " is " + shares);
						}
						// minimum non-zero value
						minActiveShares = Math.min(shares, minActiveShares);
					}
				}

				// initialize node speeds
				for (final ODCNode nodeNode : TargetTree.getMyCell().getNodes(odc.node)) {
					final Float newSpeed = (Float) nodeNode.getProperty(odc.nodeSpeed);
					if (newSpeed != null) {
						if (trace()) {
							trace("nodeSpeed for " + nodeNode.getPath() + " is " + newSpeed);
						}
						nodeSpeedMap.put(nodeNode.getPath(), newSpeed);
						// keep the largest node speed seen
						maxNodeSpeed = Math.max(newSpeed, maxNodeSpeed);
					}
				}

				// listen for updates
				tree.addListener(this);
			}

			calculateStretchFactor();
		} catch (final Exception err) {
			// Failures are only printed, and the instance is still marked started. This way stop()
			// still runs its teardown.
			err.printStackTrace(System.out);
		}

		started = true;
		exit("start", "started");
	}

	/**
	 * Called when this component is taken out of service. Stop listening for ODC events and release any
	 * resources being held.
	 */
	public synchronized void stop() {
		enter("stop");
		if (!started) {
			exit("stop", "not started");
			return; // idempotent
		}

		final ODCTree tree = TargetTree.getTree();
		// The listener is removed before the maps are cleared so that later events do not
		// repopulate them.
		tree.removeListener(this);

		// deregister members
		for (final DCMemberInfo dcMemberInfo : dcMemberInfoMap.values()) {
			if (trace()) {
				trace("deregistering " + dcMemberInfo);
			}
			// Each collector registered itself in its constructor, so every one must be
			// deregistered here.
			dcMemberInfo.deregister();
		}

		// release maps
		dcInfoMap.clear();
		dcMemberInfoMap.clear();
		nodeSpeedMap.clear();

		started = false;
		exit("stop", "stopped");
	}

	/** Called to update the predictor internal state. Not used for this class. */
	public void update() {
		trace("update");
		// nothing to do
	}

	/**
	 * Returns an array of utility functions that represent the performance of each application for a
	 * given level of CPU.
	 * 
	 * @param flags cluster mask array
	 * @param names array of cluster names to predict performance for.
	 * @return array of predicted performance functions, one for each cluster name.
	 */
	public UtilityFunction[] getUtilities_ShortViaShim(boolean[] flags, String[] names) {
		if (trace()) {
			enter("getUtilities_ShortViaShim", VSPPrintUtils.print(names));
		}
		// return an array of UtilityFunctions for each passed in name.
		final UtilityFunction[] utilities = new UtilityFunction[names.length];

		for (int i = 0; i < names.length; ++i) {
			// An unknown cluster yields 0 MHz and the default shares, not an exception.
			final float mhz = getClusterMegahertz(names[i]);
			final float shares = getClusterShares(names[i]);
			// The stretch factor is read at call time, so it reflects the node speeds and
			// importances seen so far.
			utilities[i] = new UtilityFunctionVMShares(reservation, mhz, shares, stretchFactor);
			if (trace()) {
				final float utility = utilities[i].getUtility(mhz);
				trace("cluster=" + names[i] + ", usage=" + mhz + ", utility=" + utility);
			}
		}
		if (trace()) {
			exit("getUtilities_ShortViaShim", VSPPrintUtils.print(utilities));
		}
		return utilities;
	}

	/** Calculate the stretch factor for throttling. */
	private void calculateStretchFactor() {
		// With the default share range the stretch factor is the fastest node speed divided by the
		// smallest cluster shares. For example, 3000 MHz / 10 shares = 300. While no dynamic
		// cluster has been seen, minActiveShares is still Float.MAX_VALUE and the factor is close
		// to 0. minActiveShares is only ever lowered and maxNodeSpeed only ever raised, so later
		// changes never move the factor back.
		stretchFactor = maxNodeSpeed / minActiveShares;
		if (trace()) {
			trace("maxNodeSpeed=" + maxNodeSpeed + ", minActiveShares=" + minActiveShares
					+ ", stretchFactor=" + stretchFactor);
		}
	}

	/**
	 * Returns the amount of megahertz a cluster is currently using.
	 * 
	 * @param clusterName Dynamic cluster name
	 * @return usage in megahertz
	 */
	private synchronized float getClusterMegahertz(final String clusterName) {
		enter("getClusterMegahertz", clusterName);
		final DCInfo dcInfo = dcInfoMap.get(clusterName);

		if (dcInfo == null) {
			exit("getClusterMegahertz", "cluster not found");
			return 0f;
		}

		float mhz = 0f;
		for (final DCMemberInfo dcMemberInfo : dcInfo.getMemberInfo()) {
			// Members that are not STARTED, including those with no known state, have their sample
			// zeroed. The reset persists, so a stopped server contributes 0 until a new sample
			// arrives.
			if (dcMemberInfo.getServerState() != APCThingState.STARTED) {
				if (trace()) {
					trace(" Server " + dcMemberInfo.getServerName() + " on cell "
							+ dcMemberInfo.getCellName() + " is not longer started,"
							+ "resetting cpu util to 0");
				}
				dcMemberInfo.setCPU(0, 0);
			}
			// A member on a node with no recorded speed contributes 0 MHz.
			mhz += dcMemberInfo.getNormalizedUsageInMegahertz();
		}

		if (trace()) {
			exit("getClusterMegahertz", "cluster=" + clusterName + ", mhz=" + mhz);
		}
		return mhz;
	}

	/**
	 * Returns share value for a named cluster importance.
	 * 
	 * @param clusterName cluster name
	 * @return shares for named cluster
	 */
	private synchronized float getClusterShares(final String clusterName) {
		enter("getClusterShares", clusterName);

		final DCInfo dcInfo = dcInfoMap.get(clusterName);
		if (dcInfo != null) {
			final float shares = dcInfo.getShares();
			exit("getClusterShares", shares);
			return shares;
		} else {
			if (trace()) {
				exit("getClusterShares", "default=" + defaultShares);
			}
			return defaultShares;
		}
	}

	/** @return the thick limits - Not used here. */
	public Map<String, Map<String, Float>> getThickLimits_ShortViaShim() {

		return Collections.emptyMap();
	}

	// ///////////////////////////////////////////////////////////////////////
	// DCInfo
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Internal class to represent dynamic cluster info.
	 * 
	 */
	private class DCInfo {
		/** cluster node. */
		private final ODCNodeImpl dc;

		/** Map of DCMemberInfo for this cluster, keyed by path to the server node. */
		private final Map<String, DCMemberInfo> memberMap = new ConcurrentHashMap<String, DCMemberInfo>();

		/** Dynamic cluster name. */
		private final String name;

		/** Dynamic cluster importance, using APC semantics. */
		private int importance;

		/** Real importance converted into shares. */
		private float shares;

		/**
		 * Constructor.
		 * 
		 * @param dc : dynamic cluster
		 * @throws Exception
		 */
		public DCInfo(final ODCNode dc) throws Exception {
			this.dc = (ODCNodeImpl) dc;
			this.name = dc.getName();

			init();
		}

		/**
		 * Initialize members and importance for this dynamic cluster.
		 * 
		 * @throws Exception if an error
		 */
		public void init() throws Exception {
			// Importance is computed first. If it throws, the member list is left as it was.
			initImportance();

			final Set<String> serverSet = new HashSet<String>();
			for (final ODCNode serverNode : dc.getNodes(odc.server)) {
				final String serverPath = serverNode.getPath();
				if (trace()) {
					trace("server=" + serverPath);
				}
				serverSet.add(serverPath);
				// A server already present in dcMemberInfoMap is neither recreated nor added to
				// this cluster's memberMap.
				if (!dcMemberInfoMap.containsKey(serverPath)) {
					if (trace()) {
						trace("creating DCMemberInfo for " + serverPath);
					}
					final String clusterName = serverNode.getParent().getName();
					final String serverName = serverNode.getName();
					final DCMemberInfo dcMemberInfo = new DCMemberInfo(cellName, clusterName,
							serverName, serverNode, dc);
					memberMap.put(serverPath, dcMemberInfo);
					dcMemberInfoMap.put(serverPath, dcMemberInfo);
				}
			}

			// delete old members
			for (final String serverPath : memberMap.keySet()) {
				if (!serverSet.contains(serverPath)) {
					final DCMemberInfo dcMemberInfo = memberMap.remove(serverPath);
					if (dcMemberInfo != null) {
						// The collector is deregistered before it leaves both maps, since nothing
						// else holds it afterwards.
						dcMemberInfo.deregister();
					}
					dcMemberInfoMap.remove(serverPath);
					if (trace()) {
						trace("deleted DCMemberInfo for " + serverPath);
					}
				}
			}
		}

		/**
		 * Initialize importance for this dynamic cluster.
		 * 
		 * @throws Exception if an error
		 */
		private void initImportance() throws Exception {
			if (trace()) {
				enter("initImportance", dc.getPath());
			}

			// Find minimum importance for all service classes on this dc tree.
			// The dc tree contains all web modules that map to this cluster.

			Integer minImportance = null;

			for (final ODCNode webModuleNode : dc.getNodes(odc.webModule)) {
				if (trace()) {
					trace("wm=" + webModuleNode.getPath());
				}
				for (final ODCNode txClsNode : webModuleNode.getNodes(odc.txcls)) {

					// Get the service class child node of txcls.
					final ODCNode svcClsNode = txClsNode.getNode(odc.svccls);

					if (trace()) {
						trace("txcls=" + txClsNode.getPath());
					}

					if (svcClsNode != null) {
						if (trace()) {
							trace("svccls=" + svcClsNode.getPath());
						}
						// Get svcgoal, and its importance property.
						final ODCNode svcGoalNode = svcClsNode.getNode(odc.svcgoal);
						if (svcGoalNode != null) {
							final Integer importance = (Integer) svcGoalNode
									.getProperty(odc.svcgoalImportance);
							if (trace()) {
								trace("importance=" + importance);
							}
							if (importance != null) {
								// The lowest importance across all service goals wins, which gives
								// the cluster its largest share value.
								if (minImportance == null) {
									minImportance = importance;
								} else if (importance < minImportance) {
									minImportance = importance;
								}
							}
						}
					}
				}
			}

			// When no service goal carries an importance, 50 is used, which gives 505 shares with
			// the defaults.
			if (minImportance == null) {
				setImportance(50);
			} else {
				setImportance(minImportance);
			}

			if (trace()) {
				exit("initImportance", dc.getPath());
			}
		}

		/**
		 * Returns the share calculated for this dynamic cluster.
		 * 
		 * @return shares for this dynamic cluster.
		 */
		public float getShares() {
			return shares;
		}

		/**
		 * Sets importance for this dynamic cluster.
		 * 
		 * @param importance of this dynamic cluster.
		 */
		public void setImportance(final int importance) {
			// The importance is stored before the range checks. A rejected value still shows in
			// toString, while shares keep their previous value.
			this.importance = importance;

			// Set special range checks that will throw an IllegalArgumentException if the specified
			// clusterImportance is out of those bounds.
			if (importance < 0) {
				throw new IllegalArgumentException("cluster importance for cluster " + name
						+ " must not be negative; value is " + importance);
			}

			if (importance > 100) {
				throw new IllegalArgumentException("cluster importance for cluster " + name
						+ " must not be greater than 100; value is " + importance);
			}

			// Adjust the scale and initialize the share level. Importance values in ODC tree are from
			// 0 to 100. However, we need to calculate the shares based on the inverse of importance,
			// which is 100-importance.
			shares = minShares + (maxShares - minShares) * ((100 - importance) / (float) 100);

			// Adjust the minimum active shares and the stretch factor.
			minActiveShares = Math.min(shares, minActiveShares);
			calculateStretchFactor();

			if (trace()) {
				trace("importance=" + importance + ", shares=" + shares + ", minActiveShares="
						+ minActiveShares);
			}
		}

		/**
		 * @return get DCMemberInfo collection for this DCInfo.
		 */
		public Collection<DCMemberInfo> getMemberInfo() {
			return memberMap.values();
		}

		@Override
		public String toString() {
			final StringBuffer buf = new StringBuffer();
			buf.append("clusterName=").append(name).append(",importance=").append(importance).append(
					",shares=").append(shares);
			return buf.toString();
		}
	}

	/**
	 * Internal class for holding member info in an RTS cell.
	 */
	private class DCMemberInfo extends ProcessCPUCollector {

		/** Age field for the information. */
		private long sourceTime = 0;

		/** Current CPU utilization. */
		private float cpu = 0f;

		/** Associated server node - Never changes during lifetime of this instance. */
		private final ODCNode serverNode;

		/** The dynamic cluster node for this member. */
		private final ODCNode clusterNode;

		/** State of server */
		private APCThingState serverState = null;

		/** Path of the node hosting this server, used to look up node speed. */
		private final String nodePath;

		/**
		 * Constructor.
		 * 
		 * @param cell name of RTS cell where the process running
		 * @param cluster cluster name
		 * @param server server name of the process
		 * @param serverNode ODC server node
		 * @param clusterNode dynamic cluster node
		 * @throws Exception if an error
		 */
		public DCMemberInfo(final String cell, final String cluster, final String server,
				final ODCNode serverNode, final ODCNode clusterNode) throws Exception {
			// Registering with the collector here means every instance must later be deregistered.
			super(cell, cluster, server); // register server for callbacks
			final XDODCHelper odc = XDODCHelper.getXdInstance();
			this.serverNode = serverNode;
			// A server node without a state property starts with no known state.
			final Object stateProp = serverNode.getProperty(odc.serverState);
			this.serverState = stateProp == null ? null : convertState(stateProp.toString());

			this.clusterNode = clusterNode;
			// The hosting node's path is fixed for the member's lifetime and is used as the node
			// speed lookup key.
			nodePath = serverNode.getParent().getPath();

			if (trace()) {
				trace("creating MyProcessCPUCollector for " + serverNode.getPath());
			}
		}

		/**
		 * This method is called when a new CPU info from the server is received for a process. This info
		 * is stored inside the process object
		 * 
		 * @param newCpu the CPU seen from the RTS
		 * @param newTime timestamp of the sample 'newCpu'
		 */
		public void setCPU(final float newCpu, final long newTime) {
			sourceTime = newTime;
			cpu = newCpu;

			if (trace()) {
				trace("setCPU to " + newCpu + " for " + serverNode.getPath());
			}
		}

		/**
		 * @return the dc node.
		 */
		public ODCNode getClusterNode() {
			return clusterNode;
		}

		/**
		 * @return the current state of the server
		 */
		public APCThingState getServerState() {
			return serverState;
		}

		/**
		 * @param : set the current state for the server
		 */
		public void setServerState(final APCThingState ser_state) {
			serverState = ser_state;
		}

		/**
		 * Convert state from ODC form to external api state.
		 * 
		 * @param state
		 * @return the converted state
		 */
		private APCThingState convertState(final String state) {
			return APCXDHelpers.convertState(XdCsConfig_Process.convertState(state));
		}

		/**
		 * Returns the current CPU usage in megahertz, using node speed information.
		 * 
		 * @return current CPU usage in megahertz
		 */
		public float getNormalizedUsageInMegahertz() {
			// The key is the parent path of the server node. It has to match the node paths stored
			// in start() and by nodeSpeed events.
			final Float speed = nodeSpeedMap.get(nodePath);

			if (speed == null) {
				if (trace()) {
					trace("cpu=" + cpu + ", server=" + serverNode.getPath() + ", NO NODE SPEED");
				}
				return 0;
			}

			// cpu is a percentage of the node's capacity. For example, 50 on a 2400 MHz node gives
			// 1200 MHz.
			final float mhz = (cpu / 100f) * speed;
			if (trace()) {
				trace("cpu=" + cpu + ", mhz=" + mhz + ", server=" + serverNode.getPath());
			}
			return mhz;
		}

		@Override
		public String toString() {
			final StringBuffer buf = new StringBuffer();
			buf.append("server=").append(serverNode.getPath()).append(",cpu=").append(cpu).append(
					",time=").append(sourceTime);
			return buf.toString();
		}
	}

	///////////////////////////////////////////////////////////////////
	// NodeInfo
	///////////////////////////////////////////////////////////////////

	/**
	 * Internal class for node speed information.
	 */
	private class NodeInfo {
		/** Node name */
		@SuppressWarnings("unused")
		private final String name;

		/** Node speed in megahertz. */
		private float speed = 9999f;

		/**
		 * Constructor.
		 * 
		 * @param name node name, ex. "node01"
		 * @param speed node speed in megahertz
		 */
		public NodeInfo(final String name, final float speed) {
			this.name = name;
			this.speed = speed;
		}

		/** @return node speed in megahertz. */
		public float getSpeed() {
			return speed;
		}

		/**
		 * Sets node speed in megahertz.
		 * 
		 * @param speed new megahertz value
		 */
		public void setSpeed(final float speed) {
			this.speed = speed;
		}
	}

	/** Prefix for console tracing; when null, the logger is used instead. */
	private final String PREFIX = System.getProperty("APC.predictor.trace");

	/**
	 * Traces "entry" into a method.
	 * 
	 * @param method method name
	 */
	private void enter(final String method) {
		// When PREFIX is set, output always goes to standard output. Calls that callers guard with
		// trace() still depend on the logger's FINER level.
		if (PREFIX != null) {
			System.out.println(PREFIX + "enter " + method);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, method);
		}
	}

	/**
	 * Traces "entry" into a method with a single string argument.
	 * 
	 * @param method method name
	 * @param arg argument passed to method
	 */
	private void enter(final String method, final String arg) {
		if (PREFIX != null) {
			System.out.println(PREFIX + "enter " + method + ": " + arg);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, method, arg);
		}
	}

	/**
	 * Traces "exit" from a method.
	 * 
	 * @param method method name
	 */
	private void exit(final String method) {
		if (PREFIX != null) {
			System.out.println(PREFIX + "exit " + method);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, method);
		}
	}

	/**
	 * Traces "exit" from a method with one return value.
	 * 
	 * @param method method name
	 * @param arg argument passed to method
	 */
	private void exit(final String method, final Object arg) {
		if (PREFIX != null) {
			System.out.println(PREFIX + "exit " + method + ": " + arg);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, method, arg);
		}
	}

	/**
	 * Traces "exit" from a method with one return value.
	 * 
	 * @param method method name
	 * @param arg argument passed to method
	 */
	private void exit(final String method, final float arg) {
		if (PREFIX != null) {
			System.out.println(PREFIX + "exit " + method + ": " + arg);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, method, arg);
		}
	}

	/** @return true if trace is enabled, false otherwise */
	private boolean trace() {
		// This checks only the logger and ignores PREFIX.
		return logger.isLoggable(Level.FINER);
	}

	/**
	 * Traces a message.
	 * 
	 * @param msg trace message
	 */
	private void trace(final String msg) {
		if (PREFIX != null) {
			System.out.println(PREFIX + msg);
			return;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.finer(msg);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	// ODC EVENT HANDLING
	/////////////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.ibm.wsspi.odc.ODCListener#interestEventTypes()
	 * 
	 * @return The event types we're interested in
	 */
	public ODCEventType[] interestEventTypes() {

		return interestEvents;
	}

	/**
	 * @see com.ibm.wsspi.odc.ODCListener#handleEvent(com.ibm.wsspi.odc.ODCEvent)
	 * 
	 * @param event The event we are to handle
	 */
	public synchronized void handleEvent(final ODCEvent event) throws Exception {

		// Is it a server event?
		final ODCEventType eventType = event.getEventType();

		// Event types are compared by identity against the helper's type instances.
		if (eventType == odc.server) {
			// Cast to a node change event. Get the node and re-initialize the owning cluster.
			final ODCEventNodeChange nodeChangeEvent = (ODCEventNodeChange) event;
			final ODCNode serverNodeName = nodeChangeEvent.getNode();

			// Accomodate adding vs removing servers
			if (nodeChangeEvent.isAdd()) {
				if (serverNodeName == null) {
					return;
				}
				final ODCNode dcNode = serverNodeName.getParent(odc.cluster);
				if (dcNode == null) {
					return;
				}
				initDC(dcNode);

			} else {
				if (serverNodeName == null) {
					return;
				}
				// On removal the cluster is taken from the recorded member. Only servers already
				// tracked trigger a re-init.
				final DCMemberInfo dcMemberInfo = dcMemberInfoMap.get(serverNodeName.getPath());
				if (dcMemberInfo == null) {
					return;
				}
				initDC(dcMemberInfo.getClusterNode());
			}

		} else if (eventType == odc.nodeSpeed) {
			// Cast to an event set property and get the new node speed.
			final ODCEventSetProperty odcEventSetProperty = (ODCEventSetProperty) event;
			final String path = odcEventSetProperty.getNode().getPath();
			final Float newSpeed = (Float) odcEventSetProperty.getNewValue();

			// A null speed drops the entry, so members on that node report 0 MHz. maxNodeSpeed is
			// not lowered.
			if (newSpeed == null) {
				nodeSpeedMap.remove(path);
				if (trace()) {
					trace("removed node speed for " + path);
				}
			} else {
				nodeSpeedMap.put(path, newSpeed);

				// keep the largest node speed seen
				maxNodeSpeed = Math.max(newSpeed, maxNodeSpeed);

				calculateStretchFactor();
				if (trace()) {
					trace("setNodeSpeed: node=" + path + ", speed=" + newSpeed);
				}
			}

		} else if (eventType == odc.svcgoalImportance || eventType == odc.svccls) {
			// Do a full re-init of the importance levels.
			reinitAllImportanceLevels();

		} else {
			// Only serverState events of this implementation type are handled. Other event types
			// fall through with no effect.
			if (eventType == odc.serverState && event instanceof ODCEventSetPropertyImpl) {
				final ODCEventSetPropertyImpl odcIES = (ODCEventSetPropertyImpl) event;
				final ODCNode node = odcIES.getNode();
				if (node == null) {
					return;
				}
				final String path = node.getPath();
				final DCMemberInfo dcMemInfo = dcMemberInfoMap.get(path);
				if (dcMemInfo == null) { return; }
				// The state is read from the node's current property rather than from the event's
				// new value.
				final APCThingState state = dcMemInfo
						.convertState(node.getProperty(odc.serverState).toString());

				if (state != dcMemInfo.getServerState()) {

					if (trace()) {
						trace(" Server " + dcMemInfo.getServerName() + " on cell "
								+ dcMemInfo.getCellName() + " had previous state="
								+ dcMemInfo.getServerState() + " now has state="
								+ state.toString());
					}
					dcMemInfo.setServerState(state);
					dcMemberInfoMap.put(path, dcMemInfo);
				}
			}
		}
	}

	/** Reinitialize importance levels for all clusters. */
	private synchronized void reinitAllImportanceLevels() throws Exception {
		enter("reinitAllImportanceLevels");

		for (final DCInfo dcInfo : dcInfoMap.values()) {
			// An IllegalArgumentException from one cluster stops the loop, and later clusters keep
			// their old importance.
			dcInfo.initImportance();
		}

		exit("reinitAllImportanceLevels");
	}

	/**
	 * Initializes shares and importance for the specified cluster name. Returns the DCInfo for this
	 * cluster.
	 */
	private synchronized DCInfo initDC(final ODCNode clusterNode) throws Exception {
		enter("initDC", clusterNode.getPath());
		// Get or create the DCInfo. If it exists, then we need to re-initialize all its DCMemberInfo.
		DCInfo dcInfo = dcInfoMap.get(clusterNode.getName());
		if (dcInfo == null) {
			// The DCInfo constructor already runs init(), so only an existing entry needs an
			// explicit re-init.
			dcInfo = new DCInfo(clusterNode);
			dcInfoMap.put(clusterNode.getName(), dcInfo);
		} else {
			dcInfo.init();
		}
		exit("initDC");

		return dcInfo;
	}

}
