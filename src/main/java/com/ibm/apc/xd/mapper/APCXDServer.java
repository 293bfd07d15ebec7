package com.ibm.apc.xd.mapper;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;

/**
 * A Server is a cluster member instance with the extra bits the mapper needs.
 */
public interface APCXDServer extends VSPArtefact, Comparable<APCXDServer>, VSPDeepCopyable<APCXDServer>,
		Serializable {

	/**
	 * Both short and full names exist for node and cluster. setClusterName can change the cluster
	 * after creation, so cluster names read earlier may go stale.
	 */
	/** The origin id of the cell this artefact comes from. */
	int getOriginID();

	/** The kind of process this server is. */
	APCXDServerType getXDtype();

	String getFullName();

	String getShortCellName();

	String getShortNodeName();

	String getFullNodeName();

	String getShortServerInstanceName();


	APCThingState getServerInstanceState();

	String getFullClusterName();

	String getShortClusterName();

	void setClusterName(String newName);

	/**
	 * Maintenance is settable on a server, but read-only on a node.
	 */
	boolean getMaintenance();

	void setMaintenance(boolean value);

	boolean getIsAdministrative();

	boolean getIsDisposable();

	float getMaxHeapSize();

	float getCurrentSize();

	void setCurrentSize(float newCurrentSize);

	float getMaximumAssignableDemand();

	void setMaximumAssignableDemand(float newMaximumAssignableDemand);

	void reduceMaximumAssignableDemandTo(float demand);

	UtilityFunction getUtilityFunction();

	void setUtilityFunction(UtilityFunction uf);

}
