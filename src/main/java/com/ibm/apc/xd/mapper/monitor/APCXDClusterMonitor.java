package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.impl.APCXDClusterImpl;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Base class for monitors that publish dynamic cluster
 * information to their subscribers.
 * 
 */
public abstract class APCXDClusterMonitor extends VSPPublisher<VSPSubscriber<APCXDCluster>, 
														APCXDCluster> implements VSPMonitor<APCXDClusterImpl>, VSPSingleton {
	
    /** Constructors delegating to the base class. */
    public APCXDClusterMonitor(String desc, String shortClassName) {
		// Subclasses pass a description and their short class name to the publisher.
		super(desc, shortClassName);
	}

	public APCXDClusterMonitor(String desc, String shortClassName, boolean useDefer) {
		// This overload also lets subclasses pass the useDefer flag through to the publisher.
		super(desc, shortClassName, useDefer);
	}

	/**
	 * Each subclass supplies its own logger and class name.
	 */
	abstract public Logger getLogger();

	abstract public String getClassName();
	
	/** {@inheritDoc} */
	abstract public Map<String, APCXDClusterImpl> getAllNoCopy();

	/**
	 * Assemble the contents of this monitor 
	 * into a string for printing or debugging.
	 */
	public abstract String toString();

}
