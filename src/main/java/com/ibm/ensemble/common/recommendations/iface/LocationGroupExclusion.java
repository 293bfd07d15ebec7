package com.ibm.ensemble.common.recommendations.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * Virtual systems of a location group that may not go on some of its hosts.
 */
public interface LocationGroupExclusion {
    Set<PhysicalEntityID> getPossibleTargetHostsID();

    Set<VirtualEntityID> getVSID();
}
