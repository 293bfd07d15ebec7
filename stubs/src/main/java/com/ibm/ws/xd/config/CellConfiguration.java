// Stand-in for the cell's configuration repository as the XD configuration services read it
// (com.ibm.ws.xd.config), which cannot be had: an in-memory copy of the cell's nodes, node groups and
// dynamic clusters that the administrator edits; listeners hear of every node and node group change.
package com.ibm.ws.xd.config;

import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.topology.node.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CellConfiguration {
    /** Told of configuration changes after they are made. */
    public interface Listener {
        default void nodeAdded(String node, Node nodeObject) {
        }

        default void nodeRemoved(String node) {
        }

        /** before is null for a new group, after is null for a removed one. */
        default void nodeGroupChanged(String group, String[] before, String[] after) {
        }
    }

    private static final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private static final Map<String, String[]> nodeGroups = new LinkedHashMap<String, String[]>();
    private static final Map<String, DynamicCluster> dynamicClusters = new LinkedHashMap<String, DynamicCluster>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static synchronized String[] getNodeNames() {
        return nodes.keySet().toArray(new String[0]);
    }

    public static void addNode(String name) {
        Node node = new Node(name);
        synchronized (CellConfiguration.class) {
            if (nodes.putIfAbsent(name, node) != null) {
                return;
            }
        }
        for (Listener l : listeners) {
            l.nodeAdded(name, node);
        }
    }

    public static void removeNode(String name) {
        synchronized (CellConfiguration.class) {
            if (nodes.remove(name) == null) {
                return;
            }
        }
        for (Listener l : listeners) {
            l.nodeRemoved(name);
        }
    }

    public static synchronized String[] getNodeGroupNames() {
        return nodeGroups.keySet().toArray(new String[0]);
    }

    /** The nodes of a group, or null when there is no such group. */
    public static synchronized String[] getNodeGroupMembers(String group) {
        String[] members = nodeGroups.get(group);
        return members == null ? null : members.clone();
    }

    /** Creates or changes a node group; with null members, removes it. */
    public static void setNodeGroup(String group, String... members) {
        String[] before;
        synchronized (CellConfiguration.class) {
            before = members == null ? nodeGroups.remove(group) : nodeGroups.put(group, members.clone());
        }
        for (Listener l : listeners) {
            l.nodeGroupChanged(group, before, members);
        }
    }

    public static synchronized void addDynamicCluster(DynamicCluster dc) {
        dynamicClusters.put(dc.getName(), dc);
    }

    public static synchronized DynamicCluster getDynamicCluster(String name) {
        return dynamicClusters.get(name);
    }

    public static synchronized List<DynamicCluster> getDynamicClusters() {
        return new ArrayList<DynamicCluster>(dynamicClusters.values());
    }
}
