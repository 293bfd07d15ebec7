/*
 * Keeps one node's identity, fixed at construction, and its mutable capacity and state, with every
 * accessor of the mutable part synchronized on the instance. The node monitor creates and updates
 * these objects, and the map manager copies them with deepCopy into each map, so a map holds
 * values frozen at build time. A value of -1 marks free memory, usable memory and speed threshold
 * as unset; the getters of the last two then derive a default. Identity for equals, hashCode and
 * compareTo is the full name alone.
 */
package com.ibm.apc.xd.mapper.impl;

import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.NodeKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * An XD node as the node monitor sees it: its capacity (CPU speed in MHz, memory in MB), what
 * of it the placement may use, and whether it runs or is in maintenance. Its toString is the form
 * that the replayer reads back.
 */
public class APCXDNodeImpl implements APCXDNode, VSPReplayable {
	private static final long serialVersionUID = 1L;
	private static final String fullClassName = APCXDNodeImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final int originID;
	private final String cellName;
	private final String nodeName;
	private final String platformType;
	private final String fullName;
	private float nodeSpeed = 0;
	private float nodeMemory = 0;
	/**
	 * Unlike usable memory and threshold, an unset free memory has no derived default and is
	 * reported and printed as -1.
	 */
	private float nodeFreeMemory = -1;
	private float nodeUsableMemory = -1;
	private float nodeSpeedThreshold = -1;
	private float nodeSpeedBackground = 0;
	private float nodeMemoryNotToUse = 0;
	private int numCPUs = 1;
	private boolean running = false;
	private boolean maintenance = false;
	private Collection<String> ogZoneNodeGroups = new ArrayList<String>();
	private Collection<String> macAddresses = new ArrayList<String>();

	public APCXDNodeImpl(int originID, String cellName, String nodeName, String platformType) {
		this.originID = originID;
		this.cellName = cellName;
		this.nodeName = nodeName;
		this.platformType = platformType;
		this.fullName = APCXDNodeUtils.getFullName(cellName, nodeName);
	}

	/**
	 * Synchronized so the copy sees all fields from one moment; both lists are copied, so later
	 * edits to either object's lists leave the other's alone.
	 */
	public synchronized APCXDNode deepCopy() {
		APCXDNodeImpl copy = new APCXDNodeImpl(originID, cellName, nodeName, platformType);
		copy.nodeSpeed = nodeSpeed;
		copy.nodeMemory = nodeMemory;
		copy.nodeFreeMemory = nodeFreeMemory;
		copy.nodeUsableMemory = nodeUsableMemory;
		copy.nodeSpeedThreshold = nodeSpeedThreshold;
		copy.nodeSpeedBackground = nodeSpeedBackground;
		copy.nodeMemoryNotToUse = nodeMemoryNotToUse;
		copy.numCPUs = numCPUs;
		copy.running = running;
		copy.maintenance = maintenance;
		copy.ogZoneNodeGroups = new ArrayList<String>(ogZoneNodeGroups);
		copy.macAddresses = new ArrayList<String>(macAddresses);
		return copy;
	}

	public int getOriginID() {
		return originID;
	}

	/**
	 * A new key is built on each call from the origin, cell and node names.
	 */
	public NodeKey getNodeKey() {
		return new NodeKey(new CellKey(originID, cellName), nodeName);
	}

	public String getFullName() {
		return fullName;
	}

	public String getShortCellName() {
		return cellName;
	}

	public String getShortNodeName() {
		return nodeName;
	}

	/** The platform the node runs ("os390" marks z/OS). */
	public String getNodePlatformType() {
		return platformType;
	}

	public synchronized float getNodeSpeed() {
		return nodeSpeed;
	}

	public synchronized void setNodeSpeed(float nodeSpeed) {
		this.nodeSpeed = nodeSpeed;
	}

	public synchronized float getNodeMemory() {
		return nodeMemory;
	}

	public synchronized void setNodeMemory(float nodeMemory) {
		this.nodeMemory = nodeMemory;
	}

	public synchronized float getNodeFreeMemory() {
		return nodeFreeMemory;
	}

	public synchronized void setNodeFreeMemory(float nodeFreeMemory) {
		this.nodeFreeMemory = nodeFreeMemory;
	}

	/** Memory the placement may use: as set, else the node's memory less what is reserved. */
	public synchronized float getNodeUsableMemory() {
		// For example, an unset usable memory with memory 4096 and 512 not to use gives 3584; with
		// 5000 not to use, the difference -904 is clamped to 0. A set value of 0 or more is
		// returned as is.
		return nodeUsableMemory >= 0 ? nodeUsableMemory : Math.max(0, nodeMemory - nodeMemoryNotToUse);
	}

	public synchronized void setNodeUsableMemory(float nodeUsableMemory) {
		this.nodeUsableMemory = nodeUsableMemory;
	}

	/** The fraction of the CPU speed the placement may use: as set, else all of it. */
	public synchronized float getNodeSpeedThreshold() {
		// Any negative value counts as unset, so -1 gives 1.0, the whole speed, while 0.8 stays
		// 0.8.
		return nodeSpeedThreshold >= 0 ? nodeSpeedThreshold : 1.0f;
	}

	public synchronized void setNodeSpeedThreshold(float nodeSpeedThreshold) {
		this.nodeSpeedThreshold = nodeSpeedThreshold;
	}

	public synchronized float getNodeSpeedBackground() {
		return nodeSpeedBackground;
	}

	public synchronized void setNodeSpeedBackground(float nodeSpeedBackground) {
		this.nodeSpeedBackground = nodeSpeedBackground;
	}

	public synchronized void setNodeMemoryNotToUse(float value) {
		this.nodeMemoryNotToUse = value;
	}

	public synchronized boolean isNodeRunning() {
		return running;
	}

	public synchronized void changeRunning(boolean running) {
		this.running = running;
	}

	public synchronized boolean isMaintenance() {
		return maintenance;
	}

	public synchronized void changeMaintenance(boolean maintenance) {
		this.maintenance = maintenance;
	}

	public synchronized int getNumCPUs() {
		return numCPUs;
	}

	public synchronized void setNumCPUs(int numCPUs) {
		this.numCPUs = numCPUs;
	}

	/**
	 * Returns the stored collection itself, so changes made through it change this node.
	 */
	public synchronized Collection<String> getOGZoneNodeGroups() {
		return ogZoneNodeGroups;
	}

	public synchronized void setOGZoneNodeGroups(Collection<String> val) {
		// A null becomes an empty list; otherwise the caller's collection is stored as given,
		// without a copy.
		this.ogZoneNodeGroups = null == val ? new ArrayList<String>() : val;
	}

	public synchronized Collection<String> getMACaddresses() {
		return macAddresses;
	}

	/**
	 * Orders by full name, the same key that equals and hashCode use.
	 */
	public int compareTo(APCXDNode o) {
		return fullName.compareTo(o.getFullName());
	}

	public boolean equals(Object o) {
		return o instanceof APCXDNodeImpl && ((APCXDNodeImpl) o).fullName.equals(fullName);
	}

	public int hashCode() {
		return fullName.hashCode();
	}

	/**
	 * Threshold and usable memory are printed through their getters, so derived values appear: an
	 * unset threshold prints 1.0 and is replayed as a set 1.0, and an unset usable memory prints
	 * its computed amount.
	 */
	public synchronized String toString() {
		return "{" + shortClassName + " name=" + fullName + ",cell=" + cellName + ",node=" + nodeName + ",platform="
				+ platformType + ",origin=" + originID + ",speed=" + nodeSpeed + ",threshold=" + getNodeSpeedThreshold()
				+ ",background=" + nodeSpeedBackground + ",memory=" + nodeMemory + ",usable=" + getNodeUsableMemory()
				+ ",free=" + nodeFreeMemory + ",cpus=" + numCPUs + ",running=" + running + ",maint=" + maintenance
				+ ",ogZones=" + ogZoneNodeGroups + "}";
	}

	/**
	 * The replay id is the short class name that starts every string toString writes.
	 */
	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCXDNodeImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper) {
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		if (null == map) {
			return null;
		}
		String platform = map.get("platform");
		// A platform that is absent or written as null stays null. Each numeric field must be
		// present and numeric, or the parse throws NumberFormatException, while
		// Boolean.parseBoolean gives false for anything but true, ignoring case.
		APCXDNodeImpl node = new APCXDNodeImpl(Integer.parseInt(map.get("origin")), map.get("cell"), map.get("node"),
				VSPReplayerStringHelpers.isNullOrNotThere(platform) ? null : platform);
		// Fields are set directly rather than through the setters, so the values read back are
		// stored exactly as written.
		node.nodeSpeed = Float.parseFloat(map.get("speed"));
		node.nodeSpeedThreshold = Float.parseFloat(map.get("threshold"));
		node.nodeSpeedBackground = Float.parseFloat(map.get("background"));
		node.nodeMemory = Float.parseFloat(map.get("memory"));
		node.nodeUsableMemory = Float.parseFloat(map.get("usable"));
		node.nodeFreeMemory = Float.parseFloat(map.get("free"));
		node.numCPUs = Integer.parseInt(map.get("cpus"));
		node.running = Boolean.parseBoolean(map.get("running"));
		node.maintenance = Boolean.parseBoolean(map.get("maint"));
		node.ogZoneNodeGroups = VSPSplitter.rendStringAsunder(map.get("ogZones"));
		// The problems argument is null: a node either parses or throws.
		return new VSPReplayResponse<APCXDNodeImpl>(node, null);
	}
}
