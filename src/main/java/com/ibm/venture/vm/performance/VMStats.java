/*
 * Performance stats of one VM: like PMStats, a list of CPU stats with memory and network stats,
 * plus storage stats.
 */
package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.List;

public interface VMStats extends Serializable, VSPDeepCopyable<VMStats> {
    public List<CpuStats> getCpuStats();
    public MemoryStats getMemoryStats();
    public NetworkStats getNetworkStats();
    public StorageStats getStorageStats();
}
