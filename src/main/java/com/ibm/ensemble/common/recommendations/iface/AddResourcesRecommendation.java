package com.ibm.ensemble.common.recommendations.iface;

import java.util.Set;

import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * The placement service's advice on the resources to add when no placement exists.
 */
public interface AddResourcesRecommendation {
    HSAvailableResourcesInfo getHSResources(PhysicalEntityID hsId);

    Set<PhysicalEntityID> getHostsWithAvailableResources();

    Set<LocationGroup> getLocationGroups();

    int getMinimumRequiredHosts();

    int getMinimumRequiredHostsHA();

    Set<PossibleSolution> getPossibleSolutions();

    VSRequiremnentInfo getVSResources(VirtualEntityID vsId);

    Set<VirtualEntityID> getViolatedVS();
}
