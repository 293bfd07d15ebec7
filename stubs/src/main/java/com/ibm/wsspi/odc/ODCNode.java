// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: a node of the ODC tree.
package com.ibm.wsspi.odc;

public interface ODCNode {
    String getName();

    String getPath();

    ODCEventType getType();

    Iterable<ODCNode> getNodes(ODCEventType type);

    ODCNode getNode(ODCEventType type);

    ODCNode getParent();

    ODCNode getParent(ODCEventType type);

    Object getProperty(ODCEventType key);
}
