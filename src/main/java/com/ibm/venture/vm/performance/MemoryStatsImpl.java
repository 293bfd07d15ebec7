/*
 * Holds an active-memory figure and a usage percentage as final floats, built from explicit values
 * or copied from another MemoryStats through its getters. deepCopy reuses the copy constructor,
 * and toString prints both values.
 */
package com.ibm.venture.vm.performance;

/**
 * Implementation of the MemoryStats interface.
 */
public class MemoryStatsImpl implements MemoryStats {
    private static final long serialVersionUID = 7507629913041478881L;

    public final float activeMemKB;
    public final float memUsagePercent;

    public MemoryStatsImpl(float activeMemKB, float memUsagePercent) {
        this.activeMemKB = activeMemKB;
        this.memUsagePercent = memUsagePercent;
    }
    
    /**
     * Reads the source through the interface, so any MemoryStats implementation can be copied;
     * null is rejected with IllegalArgumentException.
     */
    public MemoryStatsImpl(MemoryStats s) {
        if (s == null) throw new IllegalArgumentException("Argument \"s\" cannot be null");
        
        this.activeMemKB = s.getActiveMemKB();
        this.memUsagePercent = s.getMemUsagePercent();
    }

    public float getActiveMemKB() {
        return activeMemKB;
    }

    public float getMemUsagePercent() {
        return memUsagePercent;
    }

    /**
     * Both fields are primitives, so the copy is fully independent.
     */
    public MemoryStatsImpl deepCopy() {
        return new MemoryStatsImpl(this);
    }
    
    @Override
    public String toString() {
        return new StringBuilder("{")
            .append(this.getClass().getSimpleName())
            .append(" activeMemKB=").append(this.getActiveMemKB())
            .append(" memUsagePercent=").append(this.getMemUsagePercent())
            .append("}")
            .toString();
    }

}
