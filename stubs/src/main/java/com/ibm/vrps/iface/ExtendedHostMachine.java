// Stand-in for the outside placement engine's extended host machine (a host's capacity in a recommendation).
package com.ibm.vrps.iface;

/** The capacity of a host, existing or to be added, in an add-resources recommendation. */
public interface ExtendedHostMachine {
    GeneralID getID();

    PhysicalEntityID getLikeHost();

    ResourceValues getTotalCapacity();

    long getTotalVCPUCapacity();

    long getVCPUStrength();
}
