/*
 * Performance stats of one PM: a list of CPU stats plus memory and network stats.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.List;

public interface PMStats extends Serializable, VSPDeepCopyable<PMStats> {
    public List<CpuStats> getCpuStats();
    public MemoryStats getMemoryStats();
    public NetworkStats getNetworkStats();
}
