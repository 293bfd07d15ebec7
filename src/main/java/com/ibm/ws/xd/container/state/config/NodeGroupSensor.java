package com.ibm.ws.xd.container.state.config;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ws.xd.config.CellConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The NodeGroupSensor reads the node groups of the cell from its configuration
 * and tells its consumers when a group is added or removed and when a node
 * joins or leaves a group.
 */
public class NodeGroupSensor {

    private static final TraceComponent tc = Tr.register(NodeGroupSensor.class, "NodeGroupSensor", "com.ibm.ws.xd.container.state.nls.Messages");

    public interface NodeGroupConsumer {

        public void nodeAddedToNodeGroup(String nodeName, String nodeGroup);

        public void nodeGroupAdded(String nodeGroup, String[] nodes);

        public void nodeGroupRemoved(String nodeGroup);

        public void nodeRemovedFromNodeGroup(String nodeName, String nodeGroup);
    }

    private static final Vector consumers = new Vector();

    static {
        CellConfiguration.addListener(new CellConfiguration.Listener() {
            public void nodeGroupChanged(String group, String[] before, String[] after) {
                fireNodeGroupChanged(group, before, after);
            }
        });
    }

    /**
     * @return the names of the node groups that hold the node, in configuration order
     */
    public static String[] getNodeGroupsForNode(String nodeName) {
        List groups = new ArrayList();
        String[] names = CellConfiguration.getNodeGroupNames();
        for (int i = 0; i < names.length; i++) {
            String[] members = CellConfiguration.getNodeGroupMembers(names[i]);
            if (members != null && Arrays.asList(members).contains(nodeName))
                groups.add(names[i]);
        }
        if (tc.isDebugEnabled())
            Tr.debug(tc, "getNodeGroupsForNode " + nodeName, groups);
        return (String[]) groups.toArray(new String[groups.size()]);
    }

    public static void registerConsumer(NodeGroupConsumer consumer) {
        consumers.add(consumer);
    }

    public static void deregisterConsumer(NodeGroupConsumer consumer) {
        consumers.remove(consumer);
    }

    /**
     * A new group is told as added with its nodes, a removed group as removed;
     * a changed group as the nodes that joined and the nodes that left it.
     */
    static void fireNodeGroupChanged(String group, String[] before, String[] after) {
        List old = before == null ? new ArrayList() : Arrays.asList(before);
        List now = after == null ? new ArrayList() : Arrays.asList(after);
        for (Iterator c = new Vector(consumers).iterator(); c.hasNext();) {
            NodeGroupConsumer consumer = (NodeGroupConsumer) c.next();
            if (before == null) {
                consumer.nodeGroupAdded(group, after);
            } else if (after == null) {
                consumer.nodeGroupRemoved(group);
            } else {
                for (Iterator i = now.iterator(); i.hasNext();) {
                    String node = (String) i.next();
                    if (!old.contains(node))
                        consumer.nodeAddedToNodeGroup(node, group);
                }
                for (Iterator i = old.iterator(); i.hasNext();) {
                    String node = (String) i.next();
                    if (!now.contains(node))
                        consumer.nodeRemovedFromNodeGroup(node, group);
                }
            }
        }
    }
}
