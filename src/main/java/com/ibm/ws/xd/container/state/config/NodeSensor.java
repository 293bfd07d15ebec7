package com.ibm.ws.xd.container.state.config;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.websphere.models.config.topology.node.Node;
import com.ibm.ws.xd.config.CellConfiguration;

import java.util.Iterator;
import java.util.Vector;

/**
 * The NodeSensor reads the nodes of the cell from its configuration and tells
 * its consumers when a node is added to or removed from the cell.
 */
public class NodeSensor {

    private static final TraceComponent tc = Tr.register(NodeSensor.class, "NodeSensor", "com.ibm.ws.xd.container.state.nls.Messages");

    public interface NodeConsumer {

        public void nodeAddedToCell(String node, Node nodeObject);

        public void nodeRemovedFromCell(String node);
    }

    private static final Vector consumers = new Vector();

    static {
        CellConfiguration.addListener(new CellConfiguration.Listener() {
            public void nodeAdded(String node, Node nodeObject) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "nodeAddedToCell", node);
                for (Iterator i = snapshot().iterator(); i.hasNext();)
                    ((NodeConsumer) i.next()).nodeAddedToCell(node, nodeObject);
            }

            public void nodeRemoved(String node) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "nodeRemovedFromCell", node);
                for (Iterator i = snapshot().iterator(); i.hasNext();)
                    ((NodeConsumer) i.next()).nodeRemovedFromCell(node);
            }
        });
    }

    /**
     * @return the names of the nodes now configured in the cell
     */
    public static String[] getNodesInCell() {
        return CellConfiguration.getNodeNames();
    }

    public static void registerConsumer(NodeConsumer consumer) {
        consumers.add(consumer);
    }

    public static void deregisterConsumer(NodeConsumer consumer) {
        consumers.remove(consumer);
    }

    private static Vector snapshot() {
        return new Vector(consumers);
    }
}
