package com.ibm.apc.xd.mapper.impl;

import com.ibm.ws.xd.admin.utils.ClusterKey;

/**
 * Names of XD clusters.
 */
public class APCXDClusterUtils {
	// static only
	private APCXDClusterUtils() {
	}

	/**
	 * The full name of a cluster, the key of the cluster maps. Like the servers' full cluster
	 * name it is the cluster's own name; the origin id keeps clusters of different cells apart.
	 */
	public static String getFullName(ClusterKey clusterKey) {
		return clusterKey.getClusterName();
	}
}
