// Stand-in for the SON overlay's broadcast identifier (com.ibm.son.mesh), which cannot be had:
// names the boot (incarnation) of the member that sent a broadcast.
package com.ibm.son.mesh;

public class BroadcastId {
    public final long srcBootTime;

    public BroadcastId(long srcBootTime) {
        this.srcBootTime = srcBootTime;
    }
}
