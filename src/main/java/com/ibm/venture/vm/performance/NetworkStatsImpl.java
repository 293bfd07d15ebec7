/*
 * Holds transmitted, received and usage throughput figures as final floats, set from explicit
 * values or copied from another NetworkStats through its getters. The values cannot change after
 * construction; deepCopy reuses the copy constructor, and toString lists all three.
 */
package com.ibm.venture.vm.performance;

/**
 * Implementation of the NetworkStats interface.
 */
public class NetworkStatsImpl implements NetworkStats {
    private static final long serialVersionUID = -5478758983545184190L;
    
    public final float transmittedKBps;
    public final float receivedKBps;
    public final float usageKBps;

    /**
     * Stores the three values as given; nothing ties usageKBps to the other two values.
     */
    public NetworkStatsImpl(float transmittedKBps, float receivedKBps, float usageKBps) {
        this.transmittedKBps = transmittedKBps;
        this.receivedKBps = receivedKBps;
        this.usageKBps = usageKBps;
    }

    /**
     * Null is rejected with IllegalArgumentException before any getter is called.
     */
    public NetworkStatsImpl(NetworkStats s) {
        if (s == null) throw new IllegalArgumentException("Argument \"s\" cannot be null");

        this.transmittedKBps = s.getTransmittedKBps();
        this.receivedKBps = s.getReceivedKBps();
        this.usageKBps = s.getUsageKBps();
    }

    public float getTransmittedKBps() {
        return transmittedKBps;
    }

    public float getReceivedKBps() {
        return receivedKBps;
    }

    public float getUsageKBps() {
        return usageKBps;
    }

    public NetworkStatsImpl deepCopy() {
        return new NetworkStatsImpl(this);
    }
    
    @Override
    public String toString() {
        return new StringBuilder("{").append(this.getClass().getSimpleName())
            .append(" transmittedKBps=").append(this.getTransmittedKBps())
            .append(" receivedKBps=").append(this.getReceivedKBps())
            .append(" usageKBps=").append(this.getUsageKBps())
            .append("}")
            .toString();
    }

}
