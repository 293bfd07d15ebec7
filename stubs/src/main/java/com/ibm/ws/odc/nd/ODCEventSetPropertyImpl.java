// Stand-in for the application server's ODC property event (com.ibm.ws.odc.nd), which cannot be had.
package com.ibm.ws.odc.nd;

import com.ibm.wsspi.odc.ODCEventSetProperty;
import com.ibm.wsspi.odc.ODCEventType;
import com.ibm.wsspi.odc.ODCNode;

/**
 * Holds a property event's type, its node and the value set.
 */
public class ODCEventSetPropertyImpl implements ODCEventSetProperty {
    private final ODCEventType type;
    private final ODCNode node;
    private final Object newValue;

    public ODCEventSetPropertyImpl(ODCEventType type, ODCNode node, Object newValue) {
        this.type = type;
        this.node = node;
        this.newValue = newValue;
    }

    public ODCEventType getEventType() {
        return type;
    }

    public ODCNode getNode() {
        return node;
    }

    public Object getNewValue() {
        return newValue;
    }
}
