// Stand-in for the application server's ODC tree node (com.ibm.ws.odc.nd), which cannot be had: a node of the
// in-memory ODC tree with typed children, linked members (a cluster lists its servers) and properties;
// setting a property or adding/removing a child tells the tree's listeners.
package com.ibm.ws.odc.nd;

import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODCNodeImpl implements ODCNode {
    private final ODCTreeImpl tree;
    private final ODCNodeImpl parent;
    private final ODCEventType type;
    private final String name;
    private final List<ODCNodeImpl> children = new ArrayList<ODCNodeImpl>();
    private final List<ODCNodeImpl> links = new ArrayList<ODCNodeImpl>();
    private final Map<ODCEventType, Object> properties = new HashMap<ODCEventType, Object>();

    ODCNodeImpl(ODCTreeImpl tree, ODCNodeImpl parent, ODCEventType type, String name) {
        this.tree = tree;
        this.parent = parent;
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return parent == null ? "/" + name : parent.getPath() + "/" + name;
    }

    public ODCEventType getType() {
        return type;
    }

    /** Children and linked nodes of the given type. */
    public synchronized Iterable<ODCNode> getNodes(ODCEventType t) {
        List<ODCNode> ret = new ArrayList<ODCNode>();
        for (ODCNodeImpl n : children) {
            if (n.type == t) {
                ret.add(n);
            }
        }
        for (ODCNodeImpl n : links) {
            if (n.type == t) {
                ret.add(n);
            }
        }
        return ret;
    }

    public ODCNode getNode(ODCEventType t) {
        for (ODCNode n : getNodes(t)) {
            return n;
        }
        return null;
    }

    public synchronized ODCNodeImpl getNode(ODCEventType t, String childName) {
        for (ODCNodeImpl n : children) {
            if (n.type == t && n.name.equals(childName)) {
                return n;
            }
        }
        return null;
    }

    public ODCNode getParent() {
        return parent;
    }

    /** The nearest ancestor of the given type, or the node this one is linked under with that type. */
    public ODCNode getParent(ODCEventType t) {
        for (ODCNodeImpl p = parent; p != null; p = p.parent) {
            if (p.type == t) {
                return p;
            }
        }
        return tree.findLinkOwner(this, t);
    }

    public synchronized Object getProperty(ODCEventType key) {
        return properties.get(key);
    }

    public void setProperty(ODCEventType key, Object value) {
        synchronized (this) {
            properties.put(key, value);
        }
        tree.fire(new ODCEventSetPropertyImpl(key, this, value));
    }

    public ODCNodeImpl addNode(ODCEventType t, String childName) {
        ODCNodeImpl child = new ODCNodeImpl(tree, this, t, childName);
        synchronized (this) {
            children.add(child);
        }
        tree.fire(new ODCEventNodeChangeImpl(t, child, true));
        return child;
    }

    public void removeNode(ODCNodeImpl child) {
        synchronized (this) {
            children.remove(child);
        }
        tree.unlinkEverywhere(child);
        tree.fire(new ODCEventNodeChangeImpl(child.type, child, false));
    }

    /** Lists another node (e.g. a server under its cluster) without being its parent. */
    public synchronized void link(ODCNodeImpl member) {
        links.add(member);
    }

    synchronized boolean unlink(ODCNodeImpl member) {
        return links.remove(member);
    }

    synchronized boolean isLinked(ODCNodeImpl member) {
        return links.contains(member);
    }

    synchronized List<ODCNodeImpl> childList() {
        return new ArrayList<ODCNodeImpl>(children);
    }

    public String toString() {
        return getPath();
    }
}
