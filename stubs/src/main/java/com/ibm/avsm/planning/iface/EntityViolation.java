// Stand-in for the outside planning framework's placement violation base (the hosts and virtual entities involved).
package com.ibm.avsm.planning.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** A violation of a placement, naming the hosts and virtual entities involved. */
public class EntityViolation {
    private final Set<PhysicalEntityID> pes;
    private final Set<VirtualEntityID> ves;

    public EntityViolation(Set<PhysicalEntityID> pes, Set<VirtualEntityID> ves) {
        this.pes = pes;
        this.ves = ves;
    }

    public Set<PhysicalEntityID> getPhysicalEntityIDs() { return pes; }

    public Set<VirtualEntityID> getVirtualEntityIDs() { return ves; }
}
