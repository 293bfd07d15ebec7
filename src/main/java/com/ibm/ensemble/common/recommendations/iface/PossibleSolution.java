package com.ibm.ensemble.common.recommendations.iface;

import java.util.Set;

import com.ibm.vrps.iface.ExtendedHostMachine;

/**
 * One way to get a placement: hosts to enlarge and hosts to add.
 */
public interface PossibleSolution {
    Set<ExtendedHostMachine> getModifiedHostsResources();

    Set<ExtendedHostMachine> getNewHostsResources();
}
