/*
 * Builds and keeps one node object per node found in the ODC tree, keyed by full name, and
 * publishes an event to subscribers each time a node is seen, updated, removed or has its
 * maintenance mode changed. The tree listener and the constructor's first scan both feed nodeSeen.
 * Every change to the map is made under this monitor's write lock, and events are published after
 * the lock is released. The map manager subscribes to it and reads its map under a read lock.
 */
package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.singleton.VSPSingletonRegistry;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.odc.cell.TargetTree;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.wsspi.odc.ODCEvent;
import com.ibm.wsspi.odc.ODCEventNodeChange;
import com.ibm.wsspi.odc.ODCEventSetProperty;
import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCListener;
import com.ibm.wsspi.odc.ODCNode;
import com.ibm.wsspi.odc.xd.XDODCHelper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Monitors the nodes of all cells through the ODC tree (node nodes under each cell, with their
 * CPU speed, memory, CPU count and platform) and publishes them; keeps the controller's
 * maintenance mode of each node.
 */
public class APCXDNodeMonitorImplMultiCell extends APCXDNodeMonitor implements ODCListener {
	private static final String fullClassName = APCXDNodeMonitorImplMultiCell.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger = Logger.getLogger(fullClassName, null);

	private final XDODCHelper odc = XDODCHelper.getXdInstance();
	/**
	 * A plain HashMap, changed only inside write-locked sections; getAllNoCopy hands out this same
	 * map.
	 */
	private final Map<String, APCXDNodeImpl> nodes = VSPGenericsHelpers.newHashMap();

	public static APCXDNodeMonitorImplMultiCell getInstance() {
		return APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().getOrCreateSingleton(
				APCXDNodeMonitorImplMultiCell.class, null,
				new VSPSingletonRegistry.VSPSingletonFactory<APCXDNodeMonitorImplMultiCell>() {
					public APCXDNodeMonitorImplMultiCell create() {
						return new APCXDNodeMonitorImplMultiCell();
					}
				});
	}

	/**
	 * Adds the subscriber on every call, including to an instance that already existed.
	 */
	public static APCXDNodeMonitorImplMultiCell getInstance(VSPSubscriber<com.ibm.apc.xd.mapper.APCXDNode> sub) {
		APCXDNodeMonitorImplMultiCell m = getInstance();
		m.addSubscriber(sub);
		return m;
	}

	private APCXDNodeMonitorImplMultiCell() {
		super(null, shortClassName);
		// the cells, and so their origin ids, are known before the nodes
		APCXDCellMonitorImplMultiCell.getInstance();
		// Registers for tree events before scanning, so a node added during the scan is not
		// missed; such a node may be seen twice, which nodeSeen handles as an update.
		TargetTree.getTree().addListener(this);
		ODCNode root = TargetTree.getMyCell().getParent();
		// With no parent above this cell, only this cell is scanned; otherwise every cell under
		// the parent is.
		for (ODCNode cell : null == root ? java.util.Collections.singletonList(TargetTree.getMyCell()) : root.getNodes(odc.cell)) {
			for (ODCNode node : cell.getNodes(odc.node)) {
				nodeSeen(node);
			}
		}
	}

	public void tearDown() {
		TargetTree.getTree().removeListener(this);
		super.tearDown();
	}

	public ODCEventType[] interestEventTypes() {
		return new ODCEventType[] { odc.node, odc.nodeSpeed, odc.nodeMemory, odc.nodeCPUs };
	}

	public void handleEvent(ODCEvent event) {
		if (event instanceof ODCEventNodeChange) {
			ODCEventNodeChange change = (ODCEventNodeChange) event;
			if (change.isAdd()) {
				nodeSeen(change.getNode());
			} else {
				nodeGone(change.getNode());
			}
		} else if (event instanceof ODCEventSetProperty) {
			// A property change refreshes the speed, memory and CPU count of the whole node rather
			// than only the changed property.
			nodeSeen(((ODCEventSetProperty) event).getNode());
		}
	}

	private void nodeSeen(final ODCNode node) {
		final String cellName = node.getParent().getName();
		final String fullName = APCXDNodeUtils.getFullName(cellName, node.getName());
		final APCXDNodeImpl impl = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDNodeImpl>() {
			public APCXDNodeImpl call() {
				APCXDNodeImpl n = nodes.get(fullName);
				// A new node takes its origin id from the cell monitor and starts as running; its
				// platform is read only here.
				if (null == n) {
					Object platform = node.getProperty(odc.nodePlatform);
					n = new APCXDNodeImpl(originIdOf(cellName), cellName, node.getName(),
							null == platform ? null : platform.toString());
					n.changeRunning(true);
					nodes.put(fullName, n);
				}
				Object speed = node.getProperty(odc.nodeSpeed);
				Object memory = node.getProperty(odc.nodeMemory);
				Object cpus = node.getProperty(odc.nodeCPUs);
				// Only Number values are taken, so a missing or other-typed property leaves the
				// previous value, or the defaults of 0 and one CPU.
				if (speed instanceof Number) {
					n.setNodeSpeed(((Number) speed).floatValue());
				}
				if (memory instanceof Number) {
					n.setNodeMemory(((Number) memory).floatValue());
				}
				if (cpus instanceof Number) {
					n.setNumCPUs(((Number) cpus).intValue());
				}
				return n;
			}
		}).returnVal;
		// Always published as MODIFY, also for a node just created.
		invokeEvent(VSPSubscriber.VSPEventType.MODIFY, impl);
	}

	private void nodeGone(ODCNode node) {
		final String fullName = APCXDNodeUtils.getFullName(node.getParent().getName(), node.getName());
		final APCXDNodeImpl impl = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDNodeImpl>() {
			public APCXDNodeImpl call() {
				return nodes.remove(fullName);
			}
		}).returnVal;
		if (null != impl) {
			// Marked not running after leaving the map, so subscribers holding it see it stopped
			// when they get the DELETE.
			impl.changeRunning(false);
			invokeEvent(VSPSubscriber.VSPEventType.DELETE, impl);
		}
	}

	private static int originIdOf(String cellName) {
		return APCXDCellMonitorImplMultiCell.getInstance().getOriginIdByCellName(cellName);
	}

	/** Turns the controller's maintenance mode of a node on or off. */
	public void modifyMaintenanceMode(NodeKey nodeKey, final boolean isTurnOn) {
		final String fullName = APCXDNodeUtils.getFullName(nodeKey.getCellKey().getCellName(), nodeKey.getNodeName());
		final APCXDNodeImpl impl = executeUnderLock(VSPLockSubtype.WRITE, new Callable<APCXDNodeImpl>() {
			public APCXDNodeImpl call() {
				APCXDNodeImpl n = nodes.get(fullName);
				// An unknown node is ignored: nothing changes and no event is published.
				if (null != n) {
					n.changeMaintenance(isTurnOn);
				}
				return n;
			}
		}).returnVal;
		if (null != impl) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, fullClassName, "modifyMaintenanceMode", fullName + " maintenance=" + isTurnOn);
			}
			invokeEvent(VSPSubscriber.VSPEventType.STATE_CHANGE, impl);
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public String getClassName() {
		return fullClassName;
	}

	public Map<String, APCXDNodeImpl> getAllNoCopy() {
		return nodes;
	}

	public String toString() {
		return "{" + shortClassName + " nodes=" + nodes.values() + "}";
	}
}
