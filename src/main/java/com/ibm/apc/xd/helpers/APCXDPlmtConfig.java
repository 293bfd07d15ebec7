package com.ibm.apc.xd.helpers;

import com.ibm.wsmm.common.WsmmConfigBase;

/**
 * The placement's view of the workload manager's configuration.
 */
public class APCXDPlmtConfig {
	// static only
	private APCXDPlmtConfig() {
	}

	/** The workload manager configuration through which the placement talks to a cell. */
	public static WsmmConfigBase getWsmmConfigBase(String cellName) {
		return new WsmmConfigBase(cellName);
	}
}
