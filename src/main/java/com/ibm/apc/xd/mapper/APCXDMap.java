/*
 * Extends APCMap with the XD artefacts: read access to every node, cluster, server and LRJ
 * artefact, a by-name lookup for each kind, and the ordering used for jobs.
 */
package com.ibm.apc.xd.mapper;

import com.ibm.apc.mapper.APCMap;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;

/**
 * This is the XD extension of APCMap.
 */
public interface APCXDMap extends APCMap, Serializable {

	Collection<APCXDNode> getNodeRef();

	Collection<APCXDCluster> getClusterRef();

	Collection<APCXDServer> getServerRef();

	Collection<APCXDLRJ> getLRJRef();

	APCXDNode getNode(String nodeName);

	APCXDCluster getCluster(String clusterName);

	APCXDServer getServer(String serverName);

	APCXDLRJ getLRJ(String lrjName);

	Comparator<JobForPlacement> getLRJComparator();

}
