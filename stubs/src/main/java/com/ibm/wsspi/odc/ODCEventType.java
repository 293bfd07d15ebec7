// Stand-in for the application server's on-demand configuration (ODC) API (com.ibm.wsspi.odc), which
// cannot be had: a named type that serves as node type, property key and event type of the ODC tree.
package com.ibm.wsspi.odc;

public interface ODCEventType {
    String getName();
}
