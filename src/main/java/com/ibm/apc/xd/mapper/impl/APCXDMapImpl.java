/*
 * Holds one placement's view of the cells as four sorted maps, each keyed by full name and filled
 * with deep copies, so later changes to the monitors' objects do not reach a map already built.
 * The manager builds it under its lock and then passes it through its visitors; the lookups and
 * value views serve the placement. toString and replayFromWholeToString form a round trip for the
 * replayer, though only nodes, clusters and servers come back.
 */
package com.ibm.apc.xd.mapper.impl;

import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDNode;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A snapshot of the XD cells for one placement: deep copies of the nodes, clusters, servers and
 * long-running jobs, by full name. Its toString is the form that the replayer reads back (the
 * sub-builder records it).
 */
public class APCXDMapImpl extends APCMapAbstractImpl implements APCXDMap, VSPReplayable {
	private static final long serialVersionUID = 1L;
	private static final String fullClassName = APCXDMapImpl.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * TreeMap keeps each value view and toString in full-name order, so two dumps of the same
	 * contents read the same; when two inputs share a full name, only the last one given is kept.
	 */
	private final Map<String, APCXDNode> nodes = new TreeMap<String, APCXDNode>();
	private final Map<String, APCXDCluster> clusters = new TreeMap<String, APCXDCluster>();
	private final Map<String, APCXDServer> servers = new TreeMap<String, APCXDServer>();
	private final Map<String, APCXDLRJ> lrjs = new TreeMap<String, APCXDLRJ>();
	/**
	 * Handed through as given; it may be null, as in a replayed map.
	 */
	private final Comparator<JobForPlacement> lrjComparator;

	public APCXDMapImpl(int originID, Collection<? extends APCXDNode> nodes, Collection<? extends APCXDCluster> clusters,
			Collection<? extends APCXDServer> servers, Collection<? extends APCXDLRJ> lrjs,
			Comparator<JobForPlacement> lrjComparator) {
		super(originID);
		this.lrjComparator = lrjComparator;
		for (APCXDLRJ j : lrjs) {
			this.lrjs.put(j.getFullName(), j.deepCopy());
		}
		for (APCXDNode n : nodes) {
			this.nodes.put(n.getFullName(), n.deepCopy());
		}
		for (APCXDCluster c : clusters) {
			this.clusters.put(c.getFullName(), c.deepCopy());
		}
		for (APCXDServer s : servers) {
			this.servers.put(s.getFullName(), s.deepCopy());
		}
	}

	/**
	 * Returns a live view of the map's values, not a copy; the same holds for the other three
	 * ...Ref getters.
	 */
	public Collection<APCXDNode> getNodeRef() {
		return nodes.values();
	}

	public Collection<APCXDCluster> getClusterRef() {
		return clusters.values();
	}

	public Collection<APCXDServer> getServerRef() {
		return servers.values();
	}

	public Collection<APCXDLRJ> getLRJRef() {
		return lrjs.values();
	}

	public APCXDNode getNode(String nodeName) {
		return nodes.get(nodeName);
	}

	public APCXDCluster getCluster(String clusterName) {
		return clusters.get(clusterName);
	}

	public APCXDServer getServer(String serverName) {
		return servers.get(serverName);
	}

	public APCXDLRJ getLRJ(String lrjName) {
		return lrjs.get(lrjName);
	}

	/** The order in which the grid side ranks its long-running jobs. */
	public Comparator<JobForPlacement> getLRJComparator() {
		return lrjComparator;
	}

	public void dropMapDump(Logger targetLogger, Level level, String beObject, String msgSubject, String fileName,
			String additionalInfo) {
		// The whole map is rendered only when the level is enabled, since toString walks every
		// node, cluster, server and job. A non-null beObject is logged as the source class and
		// msgSubject as the source method.
		if (targetLogger.isLoggable(level)) {
			targetLogger.logp(level, null == beObject ? fullClassName : beObject, msgSubject,
					VSPPrintUtils.NEWLINE + toString());
		}
	}

	public String toString() {
		return "{" + shortClassName + " origin=" + getOriginID() + "," + VSPPrintUtils.NEWLINE + " nodes=" + nodes.values()
				+ "," + VSPPrintUtils.NEWLINE + " clusters=" + clusters.values() + "," + VSPPrintUtils.NEWLINE
				+ " servers=" + servers.values() + "," + VSPPrintUtils.NEWLINE + " lrjs=" + lrjs.values() + "}";
	}

	public static Collection<String> replayGetReplayIDs() {
		return VSPGenericsHelpers.newArrayList(shortClassName);
	}

	@SuppressWarnings("unchecked")
	public static VSPReplayResponse<APCXDMapImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper) {
		// A null split means the string is not of this type, and null is returned rather than a
		// response.
		Map<String, String> map = VSPReplayerStringHelpers.splitIfTyped(whole, shortClassName);
		if (null == map) {
			return null;
		}
		Collection<String> problems = VSPGenericsHelpers.newArrayList();
		List<?> nodes = VSPReplayerStringHelpers.replayList(map.get("nodes"), rHelper, problems);
		List<?> clusters = VSPReplayerStringHelpers.replayList(map.get("clusters"), rHelper, problems);
		List<?> servers = VSPReplayerStringHelpers.replayList(map.get("servers"), rHelper, problems);
		// A problem in any of the three lists yields a response with no map, carrying the
		// collected problems.
		if (!problems.isEmpty()) {
			return new VSPReplayResponse<APCXDMapImpl>(null, problems);
		}
		// The origin must be an integer, else Integer.parseInt throws NumberFormatException.
		// Long-running jobs written by toString are not read back, so the rebuilt map has none and
		// a null job comparator. The unchecked casts rely on the replayer having produced nodes,
		// clusters and servers in those lists.
		APCXDMapImpl xdMap = new APCXDMapImpl(Integer.parseInt(map.get("origin")), (List<APCXDNode>) nodes,
				(List<APCXDCluster>) clusters, (List<APCXDServer>) servers, Collections.<APCXDLRJ>emptyList(), null);
		return new VSPReplayResponse<APCXDMapImpl>(xdMap, problems);
	}
}
