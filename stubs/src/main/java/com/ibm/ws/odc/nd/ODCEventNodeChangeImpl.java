// Stand-in for the application server's ODC node event (com.ibm.ws.odc.nd), which cannot be had.
package com.ibm.ws.odc.nd;

import com.ibm.wsspi.odc.ODCEventNodeChange;
import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCNode;

/**
 * Holds an event's type, its node and whether that node was added.
 */
public class ODCEventNodeChangeImpl implements ODCEventNodeChange {
    private final ODCEventType type;
    private final ODCNode node;
    private final boolean add;

    public ODCEventNodeChangeImpl(ODCEventType type, ODCNode node, boolean add) {
        this.type = type;
        this.node = node;
        this.add = add;
    }

    public ODCEventType getEventType() {
        return type;
    }

    public ODCNode getNode() {
        return node;
    }

    public boolean isAdd() {
        return add;
    }
}
