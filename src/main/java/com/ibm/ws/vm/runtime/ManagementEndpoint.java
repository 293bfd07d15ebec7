/*
 * Abstract endpoint contract whose subclasses report a container id, a connection status, and the
 * latest error with the time it happened.
 */
package com.ibm.ws.vm.runtime;

import com.ibm.venture.vm.Constants;

import java.util.Date;

public abstract class ManagementEndpoint extends Entity {

	public static final String fsType = "HME";


	/**
	 * @return the id
	 */
	public abstract ContainerId getId();


	public abstract Date getLastErrorTimestamp();


	public abstract Throwable getLastError();


	public abstract Constants.ConnectionStatus getConnectionStatus();

}
