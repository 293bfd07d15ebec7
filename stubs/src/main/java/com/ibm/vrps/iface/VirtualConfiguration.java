// Stand-in for the outside placement engine's virtual configuration (the virtual entities and groups of an environment).
package com.ibm.vrps.iface;

/** The virtual entities and their groups in an environment. */
public interface VirtualConfiguration {
    /** @return the virtual entity of that id, or null */
    VirtualEntity getVE(VirtualEntityID id);

    /** @return the group of that id, or null */
    VirtualEntityGroup getVEGroup(VirtualEntityID id);
}
