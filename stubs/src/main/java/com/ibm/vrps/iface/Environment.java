// Stand-in for the outside placement engine's environment (what the engine places on).
package com.ibm.vrps.iface;

/** The hosts and virtual entities the engine plans for. */
public interface Environment {
    PhysicalConfiguration getPhysicalConfiguration();

    VirtualConfiguration getVirtualConfiguration();
}
