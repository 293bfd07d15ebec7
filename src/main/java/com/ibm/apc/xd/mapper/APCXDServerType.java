package com.ibm.apc.xd.mapper;

/**
 * The kind of process an XD server is, computed from the server type the cell reports.
 * Administrative processes (deployment manager, node agents, XD agents) host no applications;
 * disposable ones may be started and stopped freely by the placement.
 */
public enum APCXDServerType {
	APPSERVER(false, true), DMGR(true, false), NODEAGENT(true, false), ODR(false, false), XDAGENT(true, false);

	private final boolean administrative;
	private final boolean disposable;

	private APCXDServerType(boolean administrative, boolean disposable) {
		this.administrative = administrative;
		this.disposable = disposable;
	}

	public boolean isAdministrative() {
		return administrative;
	}

	public boolean isDisposable() {
		return disposable;
	}

	/**
	 * The type for a server type string of the cell (e.g. APPLICATION_SERVER,
	 * DEPLOYMENT_MANAGER, NODE_AGENT, ONDEMAND_ROUTER, XD_AGENT); unknown or null types are
	 * application servers.
	 */
	public static APCXDServerType computeType(Object serverType) {
		final String t = String.valueOf(serverType).toUpperCase();
		if (t.contains("DEPLOYMENT_MANAGER") || t.equals("DMGR")) {
			return DMGR;
		}
		if (t.contains("NODE_AGENT") || t.equals("NODEAGENT")) {
			return NODEAGENT;
		}
		if (t.contains("ONDEMAND_ROUTER") || t.equals("ODR")) {
			return ODR;
		}
		if (t.contains("XD_AGENT") || t.equals("XDAGENT")) {
			return XDAGENT;
		}
		return APPSERVER;
	}
}
