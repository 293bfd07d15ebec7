package com.ibm.apc.xd.changes.changes;

import com.ibm.apc.xd.changes.tasks.APCXDActionCreators;
import com.ibm.ws.xd.admin.utils.ServerKey;

/**
 * A change to a member of a dynamic cluster (a server start or stop) and the task it runs under.
 */
public abstract class APCXDChangeDCAbstract {
	private final ServerKey serverKey;
	private final APCXDActionCreators.APCXDWrappedTaskActionPlan wrappedTAP;

	protected APCXDChangeDCAbstract(ServerKey serverKey, APCXDActionCreators.APCXDWrappedTaskActionPlan wrappedTAP) {
		this.serverKey = serverKey;
		this.wrappedTAP = wrappedTAP;
	}

	public ServerKey getServerKey() {
		return serverKey;
	}

	public APCXDActionCreators.APCXDWrappedTaskActionPlan getWrappedTAP() {
		return wrappedTAP;
	}
}
