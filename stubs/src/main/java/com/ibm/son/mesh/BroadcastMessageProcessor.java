// Stand-in for the SON overlay's broadcast receiver (com.ibm.son.mesh), which cannot be had.
package com.ibm.son.mesh;

import java.io.Serializable;

public interface BroadcastMessageProcessor {
    void processBroadcastMessage(BroadcastId bcastId, Serializable data);
}
