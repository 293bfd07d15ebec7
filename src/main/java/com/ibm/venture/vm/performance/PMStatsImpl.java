/*
 * Groups one physical machine's statistics: a CpuStats list plus single memory and network
 * entries, each null until set. The CPU list is private and handed out only as a read-only view;
 * the memory and network objects are stored and returned as given.
 */
package com.ibm.venture.vm.performance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the PMStats interface.
 */
public class PMStatsImpl implements PMStats {
    private static final long serialVersionUID = 979050629802564223L;

    private List<CpuStats> cpuStats;
    private MemoryStats memStats;
    private NetworkStats netStats;

    public PMStatsImpl() {
        this.cpuStats = null;
        this.memStats = null;
        this.netStats = null;
    }

    /**
     * Takes a new ArrayList of the source's CPU entries, so later changes to either object's list
     * stay separate; a null list stays null.
     */
    public PMStatsImpl(PMStats stats) {
        if (stats == null) throw new IllegalArgumentException("Argument \"stats\" cannot be null");

        Collection<CpuStats> tmpCpuStats = stats.getCpuStats();
        this.cpuStats = (tmpCpuStats == null) ? null : new ArrayList<CpuStats>(tmpCpuStats);
        this.memStats = stats.getMemoryStats();
        this.netStats = stats.getNetworkStats();
    }

    public List<CpuStats> getCpuStats() {
        return (this.cpuStats == null) ? null : Collections.unmodifiableList(this.cpuStats);
    }

    /**
     * Copying into tmpCpuStats before clear keeps setCpuStats(getCpuStats()) working. With 3
     * entries, clearing first would empty the backing list behind that view and add back 0.
     * Reusing the same list keeps views handed out earlier current.
     */
    public void setCpuStats(List<CpuStats> stats) {
        if (stats == null) {
            cpuStats = null;
        } else {
            if (cpuStats == null) {
                cpuStats = new ArrayList<CpuStats>(stats);
            } else {
                List<CpuStats> tmpCpuStats = new ArrayList<CpuStats>(stats);
                cpuStats.clear();
                cpuStats.addAll(tmpCpuStats);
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

    public PMStats deepCopy() {
        return new PMStatsImpl(this);
    }

}
