// Stand-in for the outside planning framework's HostCapacityViolation.
package com.ibm.avsm.planning.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** A placement violation of this kind. */
public class HostCapacityViolation extends EntityViolation {
    public HostCapacityViolation(Set<PhysicalEntityID> pes, Set<VirtualEntityID> ves) { super(pes, ves); }
}
