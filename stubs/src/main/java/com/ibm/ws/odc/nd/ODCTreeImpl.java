// Stand-in for the application server's ODC tree (com.ibm.ws.odc.nd), which cannot be had: the root of the
// in-memory tree and its listeners; events go to the listeners interested in their type.
package com.ibm.ws.odc.nd;

import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.wsspi.odc.ODCEvent;
import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCListener;
import com.ibm.wsspi.odc.ODCTree;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Roots the node tree, keeps its listeners and delivers each event to those interested in its
 * type; also finds a node's link owner and drops a node's links from every node.
 */
public class ODCTreeImpl implements ODCTree {
    private final List<ODCListener> listeners = new CopyOnWriteArrayList<ODCListener>();
    private final ODCNodeImpl root;

    public ODCTreeImpl(ODCEventType rootType, String rootName) {
        root = new ODCNodeImpl(this, null, rootType, rootName);
    }

    public ODCNodeImpl getRoot() {
        return root;
    }

    public void addListener(ODCListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ODCListener listener) {
        listeners.remove(listener);
    }

    void fire(ODCEvent event) {
        for (ODCListener l : listeners) {
            for (ODCEventType t : l.interestEventTypes()) {
                if (t == event.getEventType()) {
                    try {
                        l.handleEvent(event);
                    } catch (Exception e) {
                        FFDCFilter.processException(e, ODCTreeImpl.class.getName(), "fire");
                    }
                    // A listener gets each event at most once, even when it lists the type twice.
                    break;
                }
            }
        }
    }

    ODCNodeImpl findLinkOwner(ODCNodeImpl member, ODCEventType type) {
        return findLinkOwner(root, member, type);
    }

    private ODCNodeImpl findLinkOwner(ODCNodeImpl at, ODCNodeImpl member, ODCEventType type) {
        if (at.getType() == type && at.isLinked(member)) {
            return at;
        }
        for (ODCNodeImpl c : at.childList()) {
            ODCNodeImpl found = findLinkOwner(c, member, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void unlinkEverywhere(ODCNodeImpl member) {
        unlinkEverywhere(root, member);
    }

    private void unlinkEverywhere(ODCNodeImpl at, ODCNodeImpl member) {
        at.unlink(member);
        for (ODCNodeImpl c : at.childList()) {
            unlinkEverywhere(c, member);
        }
    }
}
