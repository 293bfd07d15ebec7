package com.ibm.apc.xd.removedNodes;

import com.ibm.ws.xd.admin.utils.NodeKey;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The nodes the controller has removed from the cells (for consolidation): they stay in the
 * controller's maintenance mode until a server on them starts again.
 */
public class APCXDRemovedNodeList {
	private static final APCXDRemovedNodeList instance = new APCXDRemovedNodeList();

	private final Set<NodeKey> nodes = new LinkedHashSet<NodeKey>();

	public static APCXDRemovedNodeList getInstance() {
		return instance;
	}

	public synchronized void addRemovedNode(NodeKey nodeKey) {
		nodes.add(nodeKey);
	}

	public synchronized boolean containsNode(NodeKey nodeKey) {
		return nodes.contains(nodeKey);
	}

	public synchronized boolean removeRemovedNode(NodeKey nodeKey) {
		return nodes.remove(nodeKey);
	}

	public synchronized int size() {
		return nodes.size();
	}

	public synchronized String toString() {
		return nodes.toString();
	}
}
