// Stand-in for the outside planning framework's UnplacedVeViolation.
package com.ibm.avsm.planning.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/** A placement violation of this kind. */
public class UnplacedVeViolation extends EntityViolation {
    public UnplacedVeViolation(Set<PhysicalEntityID> pes, Set<VirtualEntityID> ves) { super(pes, ves); }
}
