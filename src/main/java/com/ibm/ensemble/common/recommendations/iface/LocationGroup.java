package com.ibm.ensemble.common.recommendations.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * Virtual systems that may only go on a set of hosts.
 */
public interface LocationGroup {
    Set<GeneralContext> getContext();

    Set<LocationGroupExclusion> getExclusions();

    Set<PhysicalEntityID> getPossibleTargetHostsID();

    Set<VirtualEntityID> getVSID();
}
