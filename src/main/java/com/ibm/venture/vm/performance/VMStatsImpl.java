/*
 * Groups one VM's statistics: a CpuStats list plus single memory, network and storage entries, all
 * null until set. The CPU list stays private and is exposed only as a read-only view, while the
 * other three are stored and returned as given. The copy constructor, which deepCopy uses, reads
 * another VMStats through its getters.
 */
package com.ibm.venture.vm.performance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the VMStats interface.
 */
public class VMStatsImpl implements VMStats {
    private static final long serialVersionUID = 2585186549142771343L;

    private List<CpuStats> cpuStats;
    private MemoryStats memStats;
    private NetworkStats netStats;
    private StorageStats diskStats;

    public VMStatsImpl() {
        this.cpuStats = null;
        this.memStats = null;
        this.netStats = null;
        this.diskStats = null;
    }

    /**
     * Makes a new ArrayList from the source's CPU entries, so the two objects' lists change
     * independently; a null list stays null.
     */
    public VMStatsImpl(VMStats stats) {
        if (stats == null) throw new IllegalArgumentException("Argument \"stats\" cannot be null");
        
        Collection<CpuStats> tmpCpuStats = stats.getCpuStats();
        this.cpuStats = (tmpCpuStats == null) ? null : new ArrayList<CpuStats>(tmpCpuStats);
        this.memStats = stats.getMemoryStats();
        this.netStats = stats.getNetworkStats();
        this.diskStats = stats.getStorageStats();
    }

    public List<CpuStats> getCpuStats() {
        return (this.cpuStats == null) ? null : Collections.unmodifiableList(this.cpuStats);
    }

    /**
     * Copying the argument before clear keeps setCpuStats(getCpuStats()) from wiping itself. That
     * view is backed by cpuStats, so clearing first would leave nothing to add back.
     */
    public void setCpuStats(List<CpuStats> stats) {
        if (stats == null) {
            cpuStats = null;
        } else {
            if (cpuStats == null) {
                cpuStats = new ArrayList<CpuStats>(stats);
            } else {
                List<CpuStats> copy = new ArrayList<CpuStats>(stats);
                cpuStats.clear();
                cpuStats.addAll(copy);
            }
        }
    }

    public MemoryStats getMemoryStats() {
        return this.memStats;
    }

    public void setMemoryStats(MemoryStats stats) {
        memStats = stats;
    }

    public NetworkStats getNetworkStats() {
        return this.netStats;
    }

    public void setNetworkStats(NetworkStats stats) {
        this.netStats = stats;
    }

    public StorageStats getStorageStats() {
        return this.diskStats;
    }

    public void setStorageStats(StorageStats stats) {
        this.diskStats = stats;
    }

    public VMStats deepCopy() {
        return new VMStatsImpl(this);
    }

}
