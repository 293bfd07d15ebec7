/*
 * Declares the view of an application server cluster that the mapper works with: its identity and
 * origin cell, type and operating mode, heap and current size, min-max and isolation settings,
 * utility function, idle-stop timing, and member instances and nodes. Implementations must also be
 * comparable, deep-copyable and serializable, so copies can be taken and kept apart from the live
 * object.
 */
package com.ibm.apc.xd.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.io.Serializable;
import java.util.Collection;

/**
 * This holds bits of the app server cluster that we care about.
 */
public interface APCXDCluster extends VSPArtefact, Comparable<APCXDCluster>, VSPDeepCopyable<APCXDCluster>,
		Serializable {

	/** The origin id of the cell this artefact comes from. */
	int getOriginID();

	String getFullName();

	String getClusterName();

	APCXDClusterType getClusterType();

	float getMaxHeapSize();

	float getCurrentSize();

	void setCurrentSize(float newCurrentSize);

	APCXDClusterOpMode getOpMode();

	/**
	 * Returns the cluster's APCXDMinMaxStore, where a bound that was never set reads back as
	 * UNSET.
	 */
	APCXDMinMaxStore getMinMaxen();

	APCXDIsolationStore getIsolation();

	UtilityFunction getUtilityFunction();

	void setUtilityFunction(UtilityFunction uf);

	long getLSTimeMS();

	long getLSIdleStopTimeMS();

	boolean getProactiveIdleStopReady();

	void setProactiveIdleStopReady(boolean value);

	boolean isMemberInst(String memberInstName);

	Collection<String> getValidMemberInstNames();

	void markMemberInstInvalid(String memberInstName);

	void markMemberInstValid(String memberInstName);

	Collection<String> getAllMemberInstNames();

	Collection<String> getValidNodeNames();

	Collection<String> getAllNodeNames();

	Collection<String> getOGZoneNodeGroups();

	void setOGZoneNodeGroups(Collection<String> val);

	int howManyOnNode(String nodeName);

	enum APCXDClusterType {
		STATIC, DYNAMIC, STANDALONE
	};

	enum APCXDClusterOpMode {
		MANUAL, SUPERVISED, AUTOMATIC
	};
}
