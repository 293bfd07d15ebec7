// Stand-in for the outside placement engine's physical configuration (the hosts of an environment).
package com.ibm.vrps.iface;

import java.util.Collection;

/** The hosts of an environment. */
public interface PhysicalConfiguration {
    Collection<PhysicalEntity> getAllPEs();

    /** @return the host of that id, or null */
    PhysicalEntity getPE(PhysicalEntityID id);
}
