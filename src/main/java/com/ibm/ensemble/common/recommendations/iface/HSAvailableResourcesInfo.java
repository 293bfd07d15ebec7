package com.ibm.ensemble.common.recommendations.iface;

import java.util.Set;

/**
 * The resources still free on a host.
 */
public interface HSAvailableResourcesInfo {
    long getAvailableCPU();

    long getAvailableMemory();

    long getAvailableVCPU();

    Set<GeneralContext> getContext();
}
