package com.ibm.apc.vv.mapper;

import com.ibm.apc.mapper.APCMapManager;
import com.ibm.vespa.util.subscriber.VSPListener;

/**
 * Manages the map of nodes, virtual machines, physical machines and storage locations, and tells
 * listeners of changes to each of them.
 */
public interface APCVVMapManager extends APCMapManager<APCVVMap> {

	/**
	 * @param listener told of node changes
	 * @param sendCurrentMapState true to be told first of every node already known
	 */
	public void subscribeNode(VSPListener<APCVVNode> listener, boolean sendCurrentMapState);

	public void subscribeVM(VSPListener<APCVVVirtualMachine> listener, boolean sendCurrentMapState);

	public void subscribePM(VSPListener<APCVVPhysicalMachine> listener, boolean sendCurrentMapState);

	public void subscribeStorage(VSPListener<APCVVStorageLocation> listener, boolean sendCurrentMapState);

	public void unsubscribeNode(VSPListener<APCVVNode> listener);

	public void unsubscribeVM(VSPListener<APCVVVirtualMachine> listener);

	public void unsubscribePM(VSPListener<APCVVPhysicalMachine> listener);

	public void unsubscribeStorage(VSPListener<APCVVStorageLocation> listener);
}
