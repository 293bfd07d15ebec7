// Stand-in for a timed job of the SON overlay (com.ibm.son.mesh), which cannot be had:
// run() returns the delay in ms before it runs again, or 0 when it is done.
package com.ibm.son.mesh;

public interface Job {
    long run();
}
