// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: a listener on the ODC tree.
package com.ibm.wsspi.odc;

public interface ODCListener {
    ODCEventType[] interestEventTypes();

    void handleEvent(ODCEvent event) throws Exception;
}
