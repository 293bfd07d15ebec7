/*
 * Network throughput of a PM or VM sample in KB per second: received, transmitted and usage.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

public interface NetworkStats extends Serializable, VSPDeepCopyable<NetworkStats> {
    public float getReceivedKBps();
    public float getTransmittedKBps();
    public float getUsageKBps();
}
