// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: a node property was set.
package com.ibm.wsspi.odc;

public interface ODCEventSetProperty extends ODCEvent {
    ODCNode getNode();

    Object getNewValue();
}
