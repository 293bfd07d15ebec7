/*
 * Sets what a node monitor must offer on top of publishing node events: a logger, a class name,
 * and its live map of node objects by full name, which the map manager reads under the monitor's
 * lock to build maps.
 */
package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.impl.APCXDNodeImpl;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Base class for monitors that publish the nodes of the cells.
 */
public abstract class APCXDNodeMonitor extends VSPPublisher<VSPSubscriber<APCXDNode>, APCXDNode>
		implements VSPMonitor<APCXDNodeImpl>, VSPSingleton {

	public APCXDNodeMonitor(String desc, String shortClassName) {
		super(desc, shortClassName);
	}

	abstract public Logger getLogger();

	abstract public String getClassName();

	abstract public Map<String, APCXDNodeImpl> getAllNoCopy();

	public abstract String toString();
}
