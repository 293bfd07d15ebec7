package com.ibm.apc.xd.mapper.impl;

/**
 * Names of XD servers.
 */
public class APCXDServerUtils {
	// static only
	private APCXDServerUtils() {
	}

	/** The full name of a server: cell/node/server, e.g. "c1/n1/s1". */
	public static String getFullName(String cellName, String nodeName, String serverName) {
		return new StringBuilder(String.valueOf(cellName)).append("/").append(nodeName).append("/")
				.append(serverName).toString();
	}
}
