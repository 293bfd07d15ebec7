package com.ibm.apc.xd.mapper;

import com.ibm.apc.mapper.APCMapManager;
import com.ibm.vespa.util.subscriber.VSPListener;

/**
 * Manages the map of clusters, long-running jobs, nodes and servers of a cell, and tells listeners
 * of changes to each of them.
 */
public interface APCXDMapManager extends APCMapManager<APCXDMap> {

	/**
	 * @param listener told of cluster changes
	 * @param sendCurrentMapState true to be told first of every cluster already known
	 */
	public void subscribeCluster(VSPListener<APCXDCluster> listener, boolean sendCurrentMapState);

	public void subscribeLRJ(VSPListener<APCXDLRJ> listener, boolean sendCurrentMapState);

	public void subscribeNode(VSPListener<APCXDNode> listener, boolean sendCurrentMapState);

	public void subscribeServer(VSPListener<APCXDServer> listener, boolean sendCurrentMapState);

	public void unsubscribeCluster(VSPListener<APCXDCluster> listener);

	public void unsubscribeLRJ(VSPListener<APCXDLRJ> listener);

	public void unsubscribeNode(VSPListener<APCXDNode> listener);

	public void unsubscribeServer(VSPListener<APCXDServer> listener);

	/** The identifier of this manager (one per origin), which keys the singletons made for it. */
	public String getThingIdentifier();
}
