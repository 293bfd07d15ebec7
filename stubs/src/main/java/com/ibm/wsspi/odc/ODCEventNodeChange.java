// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: a node was added or removed.
package com.ibm.wsspi.odc;

public interface ODCEventNodeChange extends ODCEvent {
    ODCNode getNode();

    boolean isAdd();
}
