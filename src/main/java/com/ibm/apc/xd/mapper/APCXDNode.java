package com.ibm.apc.xd.mapper;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.subscriber.VSPArtefact;

import java.io.Serializable;
import java.util.Collection;

/**
 * This holds the bits we care about for Nodes, and helps to wrap the fiddly bits.
 */
public interface APCXDNode extends VSPArtefact, Comparable<APCXDNode>, VSPDeepCopyable<APCXDNode>, Serializable {

	/** The origin id of the cell this artefact comes from. */
	int getOriginID();

	String getFullName();

	String getShortCellName();

	String getShortNodeName();

	/**
	 * Speed and memory are floats with no unit fixed here. Free, usable, threshold, background and
	 * not-to-use figures are settable; total memory and speed are not.
	 */
	float getNodeSpeed();

	float getNodeMemory();

	public float getNodeFreeMemory();

	void setNodeFreeMemory(float nodeFreeMemory);

	float getNodeUsableMemory();

	void setNodeUsableMemory(float nodeUsableMemory);

	float getNodeSpeedThreshold();

	void setNodeSpeedThreshold(float nodeSpeedThreshold);

	float getNodeSpeedBackground();

	void setNodeSpeedBackground(float nodeSpeedBackground);

	void setNodeMemoryNotToUse(float value);

	/**
	 * Running and maintenance state are read-only on a node, unlike the memory and speed figures.
	 */
	boolean isNodeRunning();

	int getNumCPUs();

	/**
	 * Returns the OG zone node groups this node is a member of.
	 */
	Collection<String> getOGZoneNodeGroups();

	void setOGZoneNodeGroups(Collection<String> val);

	boolean isMaintenance();

	Collection<String> getMACaddresses();
}
