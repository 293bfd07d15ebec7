// Stand-in for the SON overlay's connect listener (com.ibm.son.mesh), which cannot be had.
package com.ibm.son.mesh;

public interface RunAfterTcpConnected {
    void runAfterTcpConnected(TCP tcp, boolean connected);
}
