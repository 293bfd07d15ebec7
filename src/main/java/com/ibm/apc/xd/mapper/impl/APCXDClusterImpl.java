/*
 * Holds one cluster's state as the monitor fills it in: type, operating mode, configuration,
 * sizes, lazy-start times, min/max and isolation stores, utility function, and member instances
 * keyed by full server name, some of which may be marked invalid. Mutable state is read and
 * written under the object's lock. Equality and hashing rest only on the cluster key, while
 * ordering compares full names. toString writes key=value fields that replayFromWholeToString
 * parses back, so the two must use the same field names.
 */
package com.ibm.apc.xd.mapper.impl;

import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDIsolationStore;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore;
import com.ibm.apc.xd.mapper.APCXDNodeUtils;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * An XD cluster (dynamic, static or the cluster of a stand-alone server) as the cluster monitor
 * sees it: its configuration, policies and member instances. Its toString is the form that the
 * replayer reads back.
 */
public class APCXDClusterImpl implements APCXDCluster, VSPReplayable {
	private static final long serialVersionUID = 1L;
	private static final String fullClassName = APCXDClusterImpl.class.getName();
	/**
	 * Keeps the text after the last dot; for a.b.C it gives C. It tags the toString output and is
	 * the replay ID.
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private final ClusterKey clusterKey;
	/**
	 * A new cluster starts as dynamic with no operating mode.
	 */
	private APCXDClusterType clusterType = APCXDClusterType.DYNAMIC;
	private APCXDClusterOpMode opMode = null;
	private Map<String, Object> clusterConfig = VSPGenericsHelpers.newHashMap();
	/**
	 * Both sizes start at -1 until a setter is called.
	 */
	private float maxHeapSize = -1.0f;
	private float currentSize = -1.0f;
	/**
	 * -1 means not set; the lazy-start controller treats a negative lsTimeMS as not lazy-start
	 * managed and a negative idle-stop time as idle stop off.
	 */
	private long lsTimeMS = -1;
	private long lsIdleStopTimeMS = -1;
	private boolean proactiveIdleStopReady = false;
	private int numVerticalInstances = 0;
	/**
	 * Stays null until setUtilityFunction; toString then writes (none).
	 */
	private UtilityFunction ut = null;
	private APCXDMinMaxStore minMaxen = new APCXDMinMaxStore();
	private APCXDIsolationStore isolation = new APCXDIsolationStore();
	/** Member instance full name to its server key. */
	private Map<String, ServerKey> memberInsts = VSPGenericsHelpers.newTreeMap();
	/**
	 * Names from memberInsts that are marked invalid; they stay in memberInsts and are filtered
	 * out only by the valid-name queries.
	 */
	private Set<String> invalidMemberInsts = VSPGenericsHelpers.newTreeSet();
	/**
	 * Never null, since the setter replaces null with an empty list.
	 */
	private Collection<String> ogZoneNodeGroups = VSPGenericsHelpers.newArrayList();

	public APCXDClusterImpl(ClusterKey clusterKey) {
		this.clusterKey = clusterKey;
	}

	/**
	 * Runs under this cluster's lock, so the copy is one consistent snapshot; the config map
	 * becomes a HashMap and the member map a TreeMap, whatever kind of map the setters installed.
	 */
	public synchronized APCXDCluster deepCopy() {
		APCXDClusterImpl copy = new APCXDClusterImpl(clusterKey);
		copy.clusterType = clusterType;
		copy.opMode = opMode;
		copy.clusterConfig = new java.util.HashMap<String, Object>(clusterConfig);
		copy.maxHeapSize = maxHeapSize;
		copy.currentSize = currentSize;
		copy.lsTimeMS = lsTimeMS;
		copy.lsIdleStopTimeMS = lsIdleStopTimeMS;
		copy.proactiveIdleStopReady = proactiveIdleStopReady;
		copy.numVerticalInstances = numVerticalInstances;
		// The utility function is shared, not copied.
		copy.ut = ut;
		copy.minMaxen = minMaxen.deepCopy();
		copy.isolation = isolation.deepCopy();
		copy.memberInsts = new java.util.TreeMap<String, ServerKey>(memberInsts);
		copy.invalidMemberInsts = new java.util.TreeSet<String>(invalidMemberInsts);
		copy.ogZoneNodeGroups = new java.util.ArrayList<String>(ogZoneNodeGroups);
		return copy;
	}

	public ClusterKey getClusterKey() {
		return clusterKey;
	}

	public CellKey getCellKey() {
		return clusterKey.getCellKey();
	}

	public int getOriginID() {
		return clusterKey.getCellKey().getOriginId();
	}

	public String getFullName() {
		// Full name equals the cluster name, so compareTo orders by name alone while equals uses
		// the whole key, origin included.
		return APCXDClusterUtils.getFullName(clusterKey);
	}

	public String getClusterName() {
		return clusterKey.getClusterName();
	}

	public synchronized APCXDClusterType getClusterType() {
		return clusterType;
	}

	public synchronized void setClusterType(APCXDClusterType clusterType) {
		this.clusterType = clusterType;
	}

	public synchronized APCXDClusterOpMode getOpMode() {
		return opMode;
	}

	public synchronized void setOpMode(APCXDClusterOpMode opMode) {
		this.opMode = opMode;
	}

	public synchronized Map<String, Object> getClusterConfig() {
		// Returns the live map, so changes made by a caller change this cluster.
		return clusterConfig;
	}

	public synchronized void setClusterConfig(Map<String, Object> config) {
		// A null argument becomes an empty map, so getClusterProperty never reads from null.
		this.clusterConfig = null == config ? VSPGenericsHelpers.<String, Object>newHashMap() : config;
	}

	/** A custom property of the cluster (held as "cp.<name>" in its configuration), or the default. */
	public synchronized String getClusterProperty(String name, String defaultValue) {
		// For name foo this looks up cp.foo; a non-String value is returned through its toString.
		Object v = clusterConfig.get("cp." + name);
		return null == v ? defaultValue : v.toString();
	}

	public synchronized float getMaxHeapSize() {
		return maxHeapSize;
	}

	public synchronized void setMaxHeapSize(float maxHeapSize) {
		this.maxHeapSize = maxHeapSize;
	}

	public synchronized float getCurrentSize() {
		return currentSize;
	}

	public synchronized void setCurrentSize(float newCurrentSize) {
		this.currentSize = newCurrentSize;
	}

	public synchronized APCXDMinMaxStore getMinMaxen() {
		return minMaxen;
	}

	public synchronized APCXDIsolationStore getIsolation() {
		return isolation;
	}

	public synchronized UtilityFunction getUtilityFunction() {
		return ut;
	}

	public synchronized void setUtilityFunction(UtilityFunction uf) {
		this.ut = uf;
	}

	public synchronized long getLSTimeMS() {
		return lsTimeMS;
	}

	public synchronized void setLSTimeMS(long ms) {
		this.lsTimeMS = ms;
	}

	public synchronized long getLSIdleStopTimeMS() {
		return lsIdleStopTimeMS;
	}

	public synchronized void setLSIdleStopTimeMS(long ms) {
		this.lsIdleStopTimeMS = ms;
	}

	public synchronized boolean getProactiveIdleStopReady() {
		return proactiveIdleStopReady;
	}

	public synchronized void setProactiveIdleStopReady(boolean value) {
		this.proactiveIdleStopReady = value;
	}

	public synchronized int getNumVerticalInstances() {
		return numVerticalInstances;
	}

	public synchronized void setNumVerticalInstances(int n) {
		this.numVerticalInstances = n;
	}

	public synchronized void wipeMemberInsts() {
		// Both are cleared together so no invalid mark outlives its member.
		memberInsts.clear();
		invalidMemberInsts.clear();
	}

	public synchronized void addMemberInst(ServerKey key) {
		// Adding the same server twice replaces the entry, and an existing invalid mark for that
		// name is kept.
		memberInsts.put(APCXDServerUtils.getFullName(key.getCellName(), key.getNodeName(), key.getServerName()), key);
	}

	public synchronized boolean isMemberInst(String memberInstName) {
		return memberInsts.containsKey(memberInstName);
	}

	/**
	 * Goes through the member map's key order and skips the invalid names.
	 */
	public synchronized Collection<String> getValidMemberInstNames() {
		Collection<String> ret = VSPGenericsHelpers.newArrayList();
		for (String name : memberInsts.keySet()) {
			if (!invalidMemberInsts.contains(name)) {
				ret.add(name);
			}
		}
		return ret;
	}

	public synchronized void markMemberInstInvalid(String memberInstName) {
		// Only current members can be marked; unknown names are ignored.
		if (memberInsts.containsKey(memberInstName)) {
			invalidMemberInsts.add(memberInstName);
		}
	}

	public synchronized void markMemberInstValid(String memberInstName) {
		// Removing a name that is not marked does nothing.
		invalidMemberInsts.remove(memberInstName);
	}

	public synchronized Collection<String> getAllMemberInstNames() {
		// A new list, so callers cannot change the member map through it.
		return new java.util.ArrayList<String>(memberInsts.keySet());
	}

	/**
	 * The set merges nodes that hold several valid members; two valid members on node n1 give one
	 * n1 entry.
	 */
	public synchronized Collection<String> getValidNodeNames() {
		Set<String> ret = VSPGenericsHelpers.newTreeSet();
		for (Map.Entry<String, ServerKey> e : memberInsts.entrySet()) {
			if (!invalidMemberInsts.contains(e.getKey())) {
				ret.add(APCXDNodeUtils.getFullName(e.getValue().getCellName(), e.getValue().getNodeName()));
			}
		}
		return ret;
	}

	/** Full names of the nodes that hold a member instance. */
	public synchronized Set<String> getAllNodeNames() {
		Set<String> ret = VSPGenericsHelpers.newTreeSet();
		// Counts invalid members too, unlike getValidNodeNames.
		for (ServerKey key : memberInsts.values()) {
			ret.add(APCXDNodeUtils.getFullName(key.getCellName(), key.getNodeName()));
		}
		return ret;
	}

	public synchronized Collection<String> getOGZoneNodeGroups() {
		// Returns the live collection, not a copy.
		return ogZoneNodeGroups;
	}

	public synchronized void setOGZoneNodeGroups(Collection<String> val) {
		this.ogZoneNodeGroups = null == val ? VSPGenericsHelpers.<String>newArrayList() : val;
	}

	/** How many member instances sit on the node (full node name). */
	public synchronized int howManyOnNode(String nodeName) {
		int n = 0;
		for (ServerKey key : memberInsts.values()) {
			// nodeName must be in the full form that APCXDNodeUtils builds, or nothing matches;
			// invalid members are counted as well.
			if (APCXDNodeUtils.getFullName(key.getCellName(), key.getNodeName()).equals(nodeName)) {
				n++;
			}
		}
		return n;
	}

	public int compareTo(APCXDCluster o) {
		// Needs no lock, since it reads only the final key.
		return getFullName().compareTo(o.getFullName());
	}

	public boolean equals(Object o) {
		// Keys alone decide equality, so a copy equals its original whatever its state.
		return o instanceof APCXDClusterImpl && ((APCXDClusterImpl) o).clusterKey.equals(clusterKey);
	}

	public int hashCode() {
		return clusterKey.hashCode();
	}

	public synchronized String toString() {
		// The names written here are the keys the replay reads; proactiveIdleStopReady,
		// numVerticalInstances and clusterConfig are not written, so a replayed cluster keeps
		// their defaults.
		return "{" + shortClassName + " name=" + getFullName() + ",cell=" + getCellKey() + ",origin=" + getOriginID()
				+ ",type=" + clusterType + ",mode=" + opMode + ",maxHeapSize=" + maxHeapSize + ",currSize=" + currentSize
				+ ",minMax=" + minMaxen + ",isolation=" + isolation + ",lsTimeMS=" + lsTimeMS + ",idleStopMS="
				+ lsIdleStopTimeMS + ",members=" + memberInsts.keySet() + ",invalid=" + invalidMemberInsts
				+ ",ogZones=" + ogZoneNodeGroups + ",ut=" + (null == ut ? "(none)" : ut) + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		// The short class name is the only replay ID; it matches the tag toString writes first.
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	public static VSPReplayResponse<APCXDClusterImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper) {
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		// A null map from splitIfTyped is passed on as a null response.
		if (null == map) {
			return null;
		}
		Collection<String> problems = VSPGenericsHelpers.newArrayList();
		CellKey cellKey = new CellKey(Integer.parseInt(map.get("origin")), map.get("cell"));
		APCXDClusterImpl cluster = new APCXDClusterImpl(new ClusterKey(cellKey, map.get("name")));
		// valueOf and the number parsing throw on bad text rather than adding to problems.
		cluster.clusterType = APCXDClusterType.valueOf(map.get("type"));
		String mode = map.get("mode");
		// A missing or null mode gives a null operating mode, the same as the default.
		cluster.opMode = VSPReplayerStringHelpers.isNullOrNotThere(mode) ? null : APCXDClusterOpMode.valueOf(mode);
		cluster.maxHeapSize = Float.parseFloat(map.get("maxHeapSize"));
		cluster.currentSize = Float.parseFloat(map.get("currSize"));
		// Nested stores are replayed through the holder, and their problems are collected into the
		// same list.
		cluster.minMaxen = (APCXDMinMaxStore) VSPReplayerStringHelpers.replayOne(map.get("minMax"), rHelper, problems);
		cluster.isolation = (APCXDIsolationStore) VSPReplayerStringHelpers.replayOne(map.get("isolation"), rHelper,
				problems);
		cluster.lsTimeMS = Long.parseLong(map.get("lsTimeMS"));
		cluster.lsIdleStopTimeMS = Long.parseLong(map.get("idleStopMS"));
		for (String member : VSPSplitter.rendStringAsunder(map.get("members"))) {
			// a member's full name is cell/node/server
			String[] names = member.split("/", 3);
			// Each member takes the cluster's origin and goes through addMemberInst, so its key
			// name is rebuilt.
			cluster.addMemberInst(new ServerKey(names[0], names[1], names[2], cellKey.getOriginId()));
		}
		// Invalid names are added directly, without the membership check that
		// markMemberInstInvalid makes.
		cluster.invalidMemberInsts.addAll(VSPSplitter.rendStringAsunder(map.get("invalid")));
		cluster.ogZoneNodeGroups = VSPSplitter.rendStringAsunder(map.get("ogZones"));
		cluster.ut = (UtilityFunction) VSPReplayerStringHelpers.replayOne(map.get("ut"), rHelper, problems);
		// The response carries the cluster together with any problems gathered from the nested
		// replays.
		return new VSPReplayResponse<APCXDClusterImpl>(cluster, problems);
	}
}
