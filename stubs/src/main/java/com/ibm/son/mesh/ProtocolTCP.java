// Stand-in for a protocol layer on the SON overlay's TCP transport (com.ibm.son.mesh), which cannot be had:
// handles a message that arrived on a connection and may answer it.
package com.ibm.son.mesh;

public interface ProtocolTCP {
    Message procMessage(TCP tcp, Message msg);
}
