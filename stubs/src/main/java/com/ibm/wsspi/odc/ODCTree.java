// Stand-in for the application server's ODC API (com.ibm.wsspi.odc), which cannot be had: the tree listeners register with.
package com.ibm.wsspi.odc;

public interface ODCTree {
    void addListener(ODCListener listener);

    void removeListener(ODCListener listener);
}
