package com.ibm.apc.xd.mapper.monitor;

import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.impl.APCXDServerImpl;
import com.ibm.vespa.util.singleton.VSPSingleton;
import com.ibm.vespa.util.subscriber.VSPMonitor;
import com.ibm.vespa.util.subscriber.VSPPublisher;
import com.ibm.vespa.util.subscriber.VSPSubscriber;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ServerKey;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Base class for monitors that publish the servers of the cells.
 */
public abstract class APCXDServerMonitor extends VSPPublisher<VSPSubscriber<APCXDServer>, APCXDServer>
		implements VSPMonitor<APCXDServerImpl>, VSPSingleton {

	public APCXDServerMonitor(String desc, String shortClassName) {
		super(desc, shortClassName);
	}

	abstract public Logger getLogger();

	abstract public String getClassName();

	abstract public Map<String, APCXDServerImpl> getAllNoCopy();

	/** Turns the controller's maintenance mode of a server on or off. */
	abstract public void modifyMaintenanceMode(CellKey cellKey, ServerKey serverKey, boolean isTurnOn);

	public abstract String toString();
}
