// Stand-in for the SON overlay's boot listener (com.ibm.son.mesh), which cannot be had.
package com.ibm.son.mesh;

public interface RunAfterPeerBoots {
    void runAfterPeerBoots(Peer peer);
}
