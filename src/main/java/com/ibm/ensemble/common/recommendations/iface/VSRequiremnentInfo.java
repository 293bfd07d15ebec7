/*
 * Holds the CPU, memory and virtual-CPU amounts one virtual system needs, fixed at construction;
 * AddResourcesRecommendation hands one out per virtual system.
 */
package com.ibm.ensemble.common.recommendations.iface;

/**
 * The resources a virtual system needs.
 */
public class VSRequiremnentInfo {
    private final long requiredCPU;
    private final long requiredMemory;
    private final long requiredVCPU;

    /**
     * Stores the three amounts as given, with no range check, so zero or negative values pass
     * through unchanged.
     */
    public VSRequiremnentInfo(long requiredCPU, long requiredMemory, long requiredVCPU) {
        this.requiredCPU = requiredCPU;
        this.requiredMemory = requiredMemory;
        this.requiredVCPU = requiredVCPU;
    }

    public long getRequiredCPU() { return requiredCPU; }

    public long getRequiredMemory() { return requiredMemory; }

    public long getRequiredVCPU() { return requiredVCPU; }
}
