// Stand-in for the application server's cell (the deployment manager's view of its cells, node groups,
// clusters and servers behind com.ibm.ws.xd.container.state.odc), which cannot be had: an in-memory cell
// loaded from a small description file (properties, see load), that delivers the XdCsListener_* callbacks
// (with initial call-up), keeps the ODC tree (TargetTree) in step, and changes its state when servers are
// started, stopped or put into maintenance mode (through XdCsServerControl MBeans), properties change or nodes
// join node groups. Its nodes, node groups and dynamic clusters also go into the cell configuration.
package com.ibm.ws.xd.container.state.odc.impl;

import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.odc.cell.TargetTree;
import com.ibm.ws.odc.nd.ODCNodeImpl;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.ClusterKey;
import com.ibm.ws.xd.admin.utils.NodeGroupKey;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.websphere.models.config.dynamiccluster.DynamicCluster;
import com.ibm.websphere.models.config.properties.Property;
import com.ibm.websphere.models.config.topology.cluster.ClusterMember;
import com.ibm.ws.xd.config.CellConfiguration;
import com.ibm.ws.xd.container.state.odc.XdCsListener_Cell;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicCluster;
import com.ibm.ws.xd.container.state.odc.XdCsListener_DynamicClusterMember;
import com.ibm.ws.xd.container.state.odc.XdCsListener_NodeGroup;
import com.ibm.ws.xd.container.state.odc.XdCsListener_ServerState;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StandAloneMember;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StaticCluster;
import com.ibm.ws.xd.container.state.odc.XdCsListener_StaticClusterMember;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cell;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Cluster;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_NodeGroup;
import com.ibm.ws.xd.container.state.odc.types.XdCsConfig_Process;
import com.ibm.wsspi.odc.xd.XDODCHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class XdCsCellModel {
    /** One cell: its nodes (name to host, speed in MHz), node groups, clusters and servers. */
    public static class Cell {
        public final XdCsConfig_Cell config;
        public final Map<String, Properties> nodes = new LinkedHashMap<String, Properties>();
        public final Map<String, XdCsConfig_NodeGroup> nodeGroups = new LinkedHashMap<String, XdCsConfig_NodeGroup>();
        public final Map<String, XdCsConfig_Cluster> clusters = new LinkedHashMap<String, XdCsConfig_Cluster>();
        public final Map<ServerKey, XdCsConfig_Process> servers = new LinkedHashMap<ServerKey, XdCsConfig_Process>();

        Cell(CellKey key) {
            config = new XdCsConfig_Cell(key);
        }

        public CellKey getCellKey() {
            return config.getCellKey();
        }
    }

    private static final Map<String, Cell> cells = new LinkedHashMap<String, Cell>();
    private static final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private static final XDODCHelper odc = XDODCHelper.getXdInstance();

    /** Loads a cell description file; see load(Properties). */
    public static Cell load(String fileName) throws IOException {
        return load(read(fileName));
    }

    /** Reads a cell description file. */
    public static Properties read(String fileName) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(fileName);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    /**
     * Adds the cell a description holds: cell (name), originId, cell.cp.NAME (cell custom properties),
     * nodes (list), node.N.speed (MHz), node.N.memory (MB), node.N.cpus, node.N.platform, node.N.backgroundCPU (MHz), node.N.host, nodegroups (list), nodegroup.G (node list),
     * dynamicclusters / staticclusters (lists), cluster.C.nodegroup (a dynamic cluster gets one member
     * C_NODE per node of the group), cluster.C.members (node:server list of a static cluster),
     * cluster.C.ATTR (minInstances, maxInstances, maxHeapSizeMB, operationalMode, cp.NAME, ...),
     * cluster.C.webModules (list; each module gets one transaction class of service class
     * cluster.C.serviceClass with importance cluster.C.importance), standalone (node:server:type list),
     * server.S.state (STARTED or STOPPED, default STOPPED), server.S.maintenance.
     */
    public static Cell load(Properties p) {
        String cellName = p.getProperty("cell", "cell1");
        CellKey cellKey = new CellKey(Integer.parseInt(p.getProperty("originId", "0")), cellName);
        Cell cell = new Cell(cellKey);
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith("cell.cp.")) {
                cell.config.put(k.substring("cell.".length()), p.getProperty(k));
            }
        }
        ODCNodeImpl cellNode = TargetTree.getCell(cellName);
        for (String n : list(p, "nodes")) {
            Properties np = new Properties();
            np.setProperty("host", p.getProperty("node." + n + ".host", "localhost"));
            np.setProperty("speed", p.getProperty("node." + n + ".speed", "1000"));
            cell.nodes.put(n, np);
            ODCNodeImpl nodeNode = cellNode.addNode(odc.node, n);
            nodeNode.setProperty(odc.nodeMemory, Float.valueOf(p.getProperty("node." + n + ".memory", "4096")));
            nodeNode.setProperty(odc.nodeCPUs, Integer.valueOf(p.getProperty("node." + n + ".cpus", "1")));
            nodeNode.setProperty(odc.nodePlatform, p.getProperty("node." + n + ".platform", "linux"));
            nodeNode.setProperty(odc.nodeBackgroundCPU, Float.valueOf(p.getProperty("node." + n + ".backgroundCPU", "0")));
            nodeNode.setProperty(odc.nodeSpeed, Float.valueOf(np.getProperty("speed")));
            CellConfiguration.addNode(n);
        }
        for (String g : list(p, "nodegroups")) {
            XdCsConfig_NodeGroup ng = new XdCsConfig_NodeGroup(new NodeGroupKey(cellKey, g));
            for (String n : list(p, "nodegroup." + g)) {
                ng.addMember(new NodeKey(cellKey, n));
            }
            cell.nodeGroups.put(g, ng);
            CellConfiguration.setNodeGroup(g, list(p, "nodegroup." + g));
        }
        addClusters(p, cell, cellNode, "dynamicclusters", true);
        addClusters(p, cell, cellNode, "staticclusters", false);
        for (String s : list(p, "standalone")) {
            String[] f = s.split(":");
            addServer(p, cell, cellNode, null, f[0], f[1], f.length > 2 ? f[2] : "APPLICATION_SERVER", 256);
        }
        synchronized (cells) {
            cells.put(cellName, cell);
        }
        for (Object l : listeners) {
            callUp(l, cell);
        }
        return cell;
    }

    private static void addClusters(Properties p, Cell cell, ODCNodeImpl cellNode, String listKey, boolean dynamic) {
        for (String c : list(p, listKey)) {
            String pre = "cluster." + c + ".";
            XdCsConfig_Cluster cl = new XdCsConfig_Cluster(new ClusterKey(cell.getCellKey(), c), dynamic);
            for (String k : p.stringPropertyNames()) {
                if (k.startsWith(pre)) {
                    cl.put(k.substring(pre.length()), p.getProperty(k));
                }
            }
            cell.clusters.put(c, cl);
            ODCNodeImpl clNode = cellNode.addNode(odc.cluster, c);
            clNode.setProperty(odc.clusterType, dynamic ? "dynamic" : "static");
            float heap = cl.getTemplateHeapSizeMB();
            if (dynamic) {
                DynamicCluster dc = new DynamicCluster(c, p.getProperty(pre + "nodegroup"));
                for (Map.Entry<String, Object> e : cl.getConfig().entrySet()) {
                    if (e.getKey().startsWith("cp.")) {
                        dc.getProperties().add(new Property(e.getKey().substring(3), String.valueOf(e.getValue())));
                    }
                }
                CellConfiguration.addDynamicCluster(dc);
                XdCsConfig_NodeGroup ng = cell.nodeGroups.get(p.getProperty(pre + "nodegroup"));
                for (NodeKey n : ng == null ? new ArrayList<NodeKey>() : ng.getNodeGroupMembers()) {
                    addServer(p, cell, cellNode, cl, n.getNodeName(), c + "_" + n.getNodeName(), "APPLICATION_SERVER", heap);
                    dc.getMembers().add(new ClusterMember(n.getNodeName(), c + "_" + n.getNodeName()));
                }
            } else {
                for (String m : list(p, pre + "members")) {
                    String[] f = m.split(":");
                    addServer(p, cell, cellNode, cl, f[0], f[1], "APPLICATION_SERVER", heap);
                }
            }
            for (String wm : list(p, pre + "webModules")) {
                ODCNodeImpl svc = clNode.addNode(odc.webModule, wm).addNode(odc.txcls, wm + "_tc")
                        .addNode(odc.svccls, p.getProperty(pre + "serviceClass", "Default_SC"));
                svc.addNode(odc.svcgoal, "goal").setProperty(odc.svcgoalImportance,
                        Integer.valueOf(p.getProperty(pre + "importance", "50")));
            }
        }
    }

    private static XdCsConfig_Process addServer(Properties p, Cell cell, ODCNodeImpl cellNode, XdCsConfig_Cluster cl, String node,
            String server, String type, float heap) {
        ServerKey sk = new ServerKey(cell.getCellKey().getCellName(), node, server, cell.getCellKey().getOriginId());
        XdCsConfig_Process proc = new XdCsConfig_Process(cell.getCellKey(), sk, cl == null ? null : cl.getClusterKey(),
                type, heap);
        proc.setState(p.getProperty("server." + server + ".state", "STOPPED"));
        proc.setMaintenanceMode(Boolean.parseBoolean(p.getProperty("server." + server + ".maintenance", "false")));
        cell.servers.put(sk, proc);
        XdCsServerControl.register(sk);
        if (cl != null) {
            cl.addMember(sk);
        }
        ODCNodeImpl nodeNode = cellNode.getNode(odc.node, node);
        if (nodeNode != null) {
            ODCNodeImpl srvNode = nodeNode.addNode(odc.server, server);
            srvNode.setProperty(odc.serverState, proc.getStateString());
            if (cl != null) {
                cellNode.getNode(odc.cluster, cl.getClusterKey().getClusterName()).link(srvNode);
            }
        }
        return proc;
    }

    public static String[] list(Properties p, String key) {
        String v = p.getProperty(key, "").trim();
        return v.length() == 0 ? new String[0] : v.split("\\s*,\\s*");
    }

    /** Forgets all cells (listeners stay). */
    public static void clear() {
        synchronized (cells) {
            for (String c : cells.keySet()) {
                TargetTree.getRoot().removeNode(TargetTree.getCell(c));
            }
            cells.clear();
        }
    }

    public static Cell getCell(String cellName) {
        synchronized (cells) {
            return cells.get(cellName);
        }
    }

    public static List<Cell> getCells() {
        synchronized (cells) {
            return new ArrayList<Cell>(cells.values());
        }
    }

    public static List<XdCsConfig_Process> getProcesses() {
        List<XdCsConfig_Process> ret = new ArrayList<XdCsConfig_Process>();
        for (Cell c : getCells()) {
            ret.addAll(c.servers.values());
        }
        return ret;
    }

    public static XdCsConfig_Process getProcess(ServerKey key) {
        Cell c = getCell(key.getCellName());
        return c == null ? null : c.servers.get(key);
    }

    public static void subscribe(Object listener, boolean initialCallup) {
        listeners.add(listener);
        if (initialCallup) {
            for (Cell c : getCells()) {
                callUp(listener, c);
            }
        }
    }

    public static void unsubscribe(Object listener) {
        listeners.remove(listener);
    }

    /** Tells one listener what a cell holds, as "added" events. */
    private static void callUp(Object l, Cell c) {
        CellKey ck = c.getCellKey();
        try {
            if (l instanceof XdCsListener_Cell) {
                ((XdCsListener_Cell) l).cellAdded(c.config, ck);
            }
            if (l instanceof XdCsListener_NodeGroup) {
                for (XdCsConfig_NodeGroup ng : c.nodeGroups.values()) {
                    ((XdCsListener_NodeGroup) l).nodeGroupAdded(ng, ng.getNodeGroupKey());
                    for (NodeKey n : ng.getNodeGroupMembers()) {
                        ((XdCsListener_NodeGroup) l).nodeAdded(ng, ng.getNodeGroupKey(), n);
                    }
                }
            }
            for (XdCsConfig_Cluster cl : c.clusters.values()) {
                if (cl.isDynamic() && l instanceof XdCsListener_DynamicCluster) {
                    ((XdCsListener_DynamicCluster) l).dynamicClusterAdded(cl, ck, cl.getClusterKey());
                } else if (!cl.isDynamic() && l instanceof XdCsListener_StaticCluster) {
                    ((XdCsListener_StaticCluster) l).staticClusterAdded(cl, ck, cl.getClusterKey());
                }
            }
            for (XdCsConfig_Process proc : c.servers.values()) {
                fireMember(l, c, proc, true);
            }
        } catch (RuntimeException e) {
            FFDCFilter.processException(e, XdCsCellModel.class.getName(), "callUp");
        }
    }

    private static void fireMember(Object l, Cell c, XdCsConfig_Process proc, boolean added) {
        CellKey ck = c.getCellKey();
        ServerKey sk = proc.getServerKey();
        XdCsConfig_Cluster cl = proc.getClusterKey() == null ? null : c.clusters.get(proc.getClusterKey().getClusterName());
        if (cl == null && l instanceof XdCsListener_StandAloneMember) {
            if (added) {
                ((XdCsListener_StandAloneMember) l).standAloneMemberAdded(sk.getNodeName(), null, proc, ck, null, sk);
            } else {
                ((XdCsListener_StandAloneMember) l).standAloneMemberRemoved(sk.getNodeName(), null, proc, ck, null, sk);
            }
        } else if (cl != null && cl.isDynamic() && l instanceof XdCsListener_DynamicClusterMember) {
            if (added) {
                ((XdCsListener_DynamicClusterMember) l).dynamicClusterMemberAdded(cl, proc, ck, cl.getClusterKey(), sk);
            } else {
                ((XdCsListener_DynamicClusterMember) l).dynamicClusterMemberRemoved(cl, proc, ck, cl.getClusterKey(), sk);
            }
        } else if (cl != null && !cl.isDynamic() && l instanceof XdCsListener_StaticClusterMember) {
            if (added) {
                ((XdCsListener_StaticClusterMember) l).staticClusterMemberAdded(cl, proc, ck, cl.getClusterKey(), sk);
            } else {
                ((XdCsListener_StaticClusterMember) l).staticClusterMemberRemoved(cl, proc, ck, cl.getClusterKey(), sk);
            }
        }
    }

    /** Moves a server to a new run state and tells the server-state listeners and the ODC tree. */
    public static void setServerState(ServerKey key, String newState) {
        XdCsConfig_Process proc = getProcess(key);
        if (proc == null) {
            throw new IllegalArgumentException("no server " + key);
        }
        String oldState = proc.getStateString();
        proc.setState(newState);
        java.util.logging.Logger.getLogger(XdCsCellModel.class.getName()).info("server " + key + ": " + oldState + " -> " + newState);
        ODCNodeImpl cellNode = TargetTree.getCell(key.getCellName());
        ODCNodeImpl nodeNode = cellNode.getNode(odc.node, key.getNodeName());
        ODCNodeImpl srvNode = nodeNode == null ? null : nodeNode.getNode(odc.server, key.getServerName());
        if (srvNode != null) {
            srvNode.setProperty(odc.serverState, newState);
        }
        fireState(proc, oldState);
    }

    private static void fireState(XdCsConfig_Process proc, String oldState) {
        for (Object l : listeners) {
            if (l instanceof XdCsListener_ServerState) {
                ((XdCsListener_ServerState) l).serverStateChange(proc, proc.getCellKey(), proc.getServerKey(), oldState,
                        proc.getStateString(), XdCsConfig_Process.convertState(oldState), proc.getStateInt(),
                        proc.isMaintenanceMode());
            }
        }
    }

    /** Starts a stopped server: STARTING, then STARTED. Returns false if it was not stopped. */
    public static boolean startServer(ServerKey key) {
        // Both state changes, STARTING and then STARTED, happen at once on the calling thread, and
        // no server process is launched or awaited; on an application server, a start takes time
        // and can fail partway.
        XdCsConfig_Process proc = getProcess(key);
        if (proc == null || !"STOPPED".equals(proc.getStateString())) {
            return false;
        }
        setServerState(key, "STARTING");
        setServerState(key, "STARTED");
        return true;
    }

    /** Stops a started server: STOPPING, then STOPPED. Returns false if it was not started. */
    public static boolean stopServer(ServerKey key) {
        // As with startServer, STOPPING and STOPPED follow each other at once, and no process is
        // actually shut down.
        XdCsConfig_Process proc = getProcess(key);
        if (proc == null || !"STARTED".equals(proc.getStateString())) {
            return false;
        }
        setServerState(key, "STOPPING");
        setServerState(key, "STOPPED");
        return true;
    }

    /** Puts a server into or out of maintenance mode; the state listeners see the same state with the new flag. */
    public static void setMaintenanceMode(ServerKey key, boolean on) {
        XdCsConfig_Process proc = getProcess(key);
        if (proc == null) {
            throw new IllegalArgumentException("no server " + key);
        }
        proc.setMaintenanceMode(on);
        fireState(proc, proc.getStateString());
    }

    /** Sets (or with null removes) a custom property of a cell and tells the cell listeners. */
    public static void setCellCustomProperty(String cellName, String name, String value) {
        Cell c = getCell(cellName);
        Object old = c.config.put("cp." + name, value);
        for (Object l : listeners) {
            if (l instanceof XdCsListener_Cell) {
                XdCsListener_Cell lc = (XdCsListener_Cell) l;
                if (old == null) {
                    lc.customPropertyAdded(c.config, c.getCellKey(), name, value);
                } else if (value == null) {
                    lc.customPropertyRemoved(c.config, c.getCellKey(), name, old);
                } else {
                    lc.customPropertyModified(c.config, c.getCellKey(), name, old, value);
                }
            }
        }
    }

    /** Sets an attribute (or "cp.NAME" custom property) of a cluster and tells the cluster listeners. */
    public static void setClusterAttribute(ClusterKey key, String name, String value) {
        Cell c = getCell(key.getCellKey().getCellName());
        XdCsConfig_Cluster cl = c.clusters.get(key.getClusterName());
        Object old = cl.put(name, value);
        boolean cp = name.startsWith("cp.");
        String cpName = cp ? name.substring(3) : name;
        for (Object l : listeners) {
            if (cl.isDynamic() && l instanceof XdCsListener_DynamicCluster) {
                XdCsListener_DynamicCluster ld = (XdCsListener_DynamicCluster) l;
                if (!cp) {
                    ld.dynamicClusterModified(cl, c.getCellKey(), key, name, old, value);
                } else if (old == null) {
                    ld.customPropertyAdded(cl, c.getCellKey(), key, cpName, value);
                } else if (value == null) {
                    ld.customPropertyRemoved(cl, c.getCellKey(), key, cpName, old);
                } else {
                    ld.customPropertyModified(cl, c.getCellKey(), key, cpName, old, value);
                }
            } else if (!cl.isDynamic() && l instanceof XdCsListener_StaticCluster) {
                ((XdCsListener_StaticCluster) l).staticClusterModified(cl, c.getCellKey(), key, name, old, value);
            }
        }
    }

    /**
     * Adds a node to a node group (creating the group) and gives each dynamic cluster on the group a
     * member there; tells the node-group and member listeners. Returns false if the node is absent.
     */
    public static boolean addNodeToNodeGroup(String cellName, String nodeGroup, String node) {
        Cell c = getCell(cellName);
        if (c == null || !c.nodes.containsKey(node)) {
            return false;
        }
        XdCsConfig_NodeGroup ng = c.nodeGroups.get(nodeGroup);
        if (ng == null) {
            ng = new XdCsConfig_NodeGroup(new NodeGroupKey(c.getCellKey(), nodeGroup));
            c.nodeGroups.put(nodeGroup, ng);
            for (Object l : listeners) {
                if (l instanceof XdCsListener_NodeGroup) {
                    ((XdCsListener_NodeGroup) l).nodeGroupAdded(ng, ng.getNodeGroupKey());
                }
            }
        }
        NodeKey nk = new NodeKey(c.getCellKey(), node);
        if (ng.addMember(nk)) {
            for (Object l : listeners) {
                if (l instanceof XdCsListener_NodeGroup) {
                    ((XdCsListener_NodeGroup) l).nodeAdded(ng, ng.getNodeGroupKey(), nk);
                }
            }
            // the dynamic clusters on the group get a member on the new node
            for (XdCsConfig_Cluster cl : c.clusters.values()) {
                if (cl.isDynamic() && nodeGroup.equals(cl.getConfig().get("nodegroup"))) {
                    String member = cl.getClusterKey().getClusterName() + "_" + node;
                    XdCsConfig_Process proc = addServer(new Properties(), c, TargetTree.getCell(cellName), cl, node, member,
                            "APPLICATION_SERVER", cl.getTemplateHeapSizeMB());
                    DynamicCluster dc = CellConfiguration.getDynamicCluster(cl.getClusterKey().getClusterName());
                    if (dc != null) {
                        dc.getMembers().add(new ClusterMember(node, member));
                    }
                    for (Object l : listeners) {
                        fireMember(l, c, proc, true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * A new node joins a cell (e.g. a virtual machine federated into it): the node (speed in MHz,
     * memory in MB) and its started node agent; the stand-alone-member listeners hear of the agent.
     */
    public static void addNode(String cellName, String node, float speed, float memory) {
        Cell c = getCell(cellName);
        Properties np = new Properties();
        np.setProperty("host", "localhost");
        np.setProperty("speed", Float.toString(speed));
        synchronized (cells) {
            c.nodes.put(node, np);
        }
        ODCNodeImpl cellNode = TargetTree.getCell(cellName);
        ODCNodeImpl nodeNode = cellNode.addNode(odc.node, node);
        nodeNode.setProperty(odc.nodeMemory, Float.valueOf(memory));
        nodeNode.setProperty(odc.nodeCPUs, Integer.valueOf(1));
        nodeNode.setProperty(odc.nodePlatform, "linux");
        nodeNode.setProperty(odc.nodeSpeed, Float.valueOf(speed));
        CellConfiguration.addNode(node);
        Properties states = new Properties();
        states.setProperty("server.nodeagent.state", "STARTED");
        XdCsConfig_Process agent = addServer(states, c, cellNode, null, node, "nodeagent", "NODE_AGENT", 128);
        for (Object l : listeners) {
            fireMember(l, c, agent, true);
        }
    }
}
