// Stand-in for the systems-management console's table of discovered systems: rows keyed by the
// systems' object ids, filled by a discovery MEP listener.
package com.ibm.usmi.console.discovery.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavNodeId;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.ext.UsmiOID;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

/** The rows of a table of discovered systems; the page is told when rows go. */
public abstract class DiscoveredSystemsAbstractCollection {

    protected Logger logger = Logger.getLogger("com.ibm.usmi.console.discovery");

    private final Map<INavNodeId, SystemNode> nodes = new LinkedHashMap<INavNodeId, SystemNode>();

    /** @return key under which the table's column choices are kept in the preferences */
    protected abstract String getColumnPersistanceKey();

    public synchronized List<INavNode> getAllNodes() {
        return new ArrayList<INavNode>(nodes.values());
    }

    public synchronized INavNode getNode(INavNodeId id) {
        return nodes.get(id);
    }

    public synchronized void removeNodeAndNotify(INavNode node) {
        nodes.values().remove(node);
        logger.log(Level.FINE, "Table " + getColumnPersistanceKey() + " changed: row removed");
    }

    public synchronized void removeNodesAndNotify(List<INavNode> removed) {
        nodes.values().removeAll(removed);
        logger.log(Level.FINE, "Table " + getColumnPersistanceKey() + " changed: " + removed.size() + " rows removed");
    }

    /** Refreshes the named properties of the row of the endpoint. */
    public synchronized void updateManageableElementProperties(IManageableEndpoint endpoint, String[] propertyNames) {
        SystemNode node = nodes.get(new UsmiOID(endpoint));
        if (node != null && propertyNames != null) {
            for (String name : propertyNames) {
                node.properties.put(name, endpoint.getProperty(name, Locale.getDefault()));
            }
        }
    }

    public synchronized void destroy() throws NavException {
        nodes.clear();
    }

    private synchronized void resetNodes(List<Long> oids, boolean newlyDiscovered) {
        nodes.values().removeIf(node -> node.newlyDiscovered == newlyDiscovered);
        for (Long oid : oids) {
            nodes.put(new UsmiOID(oid), new SystemNode(newlyDiscovered));
        }
    }

    /** A discovered system: found before (existing) or newly discovered by the job. */
    public static final class SystemNode implements INavNode {
        private final boolean newlyDiscovered;
        private final Map<String, Property> properties = new HashMap<String, Property>();

        SystemNode(boolean newlyDiscovered) {
            this.newlyDiscovered = newlyDiscovered;
        }

        public boolean isNewlyDiscovered() { return newlyDiscovered; }

        public Property getProperty(String name) { return properties.get(name); }
    }

    /** Follows one discovery job and puts the systems it finds into the table. */
    public abstract class DiscoveredSystemsCollAbstractDiscoveryMEPListener {
        private Integer id;

        /** @return the id the discovery service gave this listener, null while unregistered */
        public Integer getId() { return id; }

        /** Called by the discovery service when it registers or drops the listener. */
        public void setId(Integer id) { this.id = id; }

        public void resetExistingOIDs(List<Long> oids) { resetNodes(oids, false); }

        public void resetDiscoveredOIDs(List<Long> oids) { resetNodes(oids, true); }

        /** Forgets the registration; the rows stay. */
        public void reset() { id = null; }

        /** Called by the discovery service for each system the job finds. */
        public void notifyMEPDiscovered(IManageableEndpoint endpoint, boolean existing) {
            synchronized (DiscoveredSystemsAbstractCollection.this) {
                nodes.put(new UsmiOID(endpoint), new SystemNode(!existing));
            }
        }

        public abstract void notifyMEPChanged(IManageableEndpoint endpoint, String[] propertyIds);

        public abstract void notifyMepRemoved(IManageableEndpoint endpoint);

        protected abstract String getDiscoveryMEPListenerName();
    }
}
