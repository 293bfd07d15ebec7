// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: an event of the ODC tree.
package com.ibm.wsspi.odc;

public interface ODCEvent {
    ODCEventType getEventType();
}
