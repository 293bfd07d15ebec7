package com.ibm.apc.xd.memory.profiler;

/**
 * Told when the memory the instances on a node use passes the node's memory threshold.
 */
public interface APCXDMPNodeExceeded {
	void nodeExceeded(String nodeName);
}
