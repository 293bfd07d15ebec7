// Stand-in for the outside placement engine's virtual entity (a virtual server).
package com.ibm.vrps.iface;

/** A virtual entity the engine places. */
public interface VirtualEntity {
    VirtualEntityID getID();
}
