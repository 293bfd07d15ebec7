/*
 * Collects one capture of statistics for an endpoint: the interval it covers, plus maps from VM
 * ids to VMStats and from PM ids to PMStats. The first constructor fixes the endpoint and
 * interval, and callers then fill the maps through the add methods, removing or clearing entries
 * as needed. The getters expose the maps only as read-only views and return fresh Date copies.
 * deepCopy uses the copy constructor to build new maps.
 */
package com.ibm.venture.vm.performance;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the PerformanceData interface.
 */
public class PerformanceDataImpl implements PerformanceData {
    private static final long serialVersionUID = -7310944751181597626L;

    private final Date intervalStart;
    private final Date intervalEnd;
    private final String endpointId;
    private final Map<String, VMStats> vmPerformanceData;
    private final Map<String, PMStats> pmPerformanceData;

    /**
     * All three arguments must be non-null. Each Date is copied, so a caller who later changes its
     * own Date cannot shift this interval. The order of start and end is not checked. Both maps
     * start empty.
     */
    public PerformanceDataImpl(String endpointId, Date intervalStart, Date intervalEnd) {
        if (intervalStart == null) throw new IllegalArgumentException("Argument \"intervalStart\" cannot be null");
        if (intervalEnd == null) throw new IllegalArgumentException("Argument \"intervalEnd\" cannot be null");
        if (endpointId == null) throw new IllegalArgumentException("Argument \"endpointId\" cannot be null");
        
        this.endpointId = endpointId;
        this.intervalStart = new Date(intervalStart.getTime());
        this.intervalEnd = new Date(intervalEnd.getTime());
        this.vmPerformanceData = new HashMap<String,VMStats>();
        this.pmPerformanceData = new HashMap<String,PMStats>();
    }
    
    /**
     * When the source is a PerformanceDataImpl, its Date getters already return fresh copies.
     * putAll fills new HashMaps, so adding or removing ids on either object later does not affect
     * the other.
     */
    public PerformanceDataImpl(PerformanceData data) {
        if (data == null) throw new IllegalArgumentException("Argument \"data\" cannot be null");
        
        this.endpointId = data.getEndpointId();
        this.intervalStart = data.getIntervalStart();
        this.intervalEnd = data.getIntervalEnd();
        this.vmPerformanceData = new HashMap<String,VMStats>();
        this.vmPerformanceData.putAll(data.getVMPerformanceData());
        this.pmPerformanceData = new HashMap<String,PMStats>();
        this.pmPerformanceData.putAll(data.getPMPerformanceData());
    }
    
    /**
     * Returns a new Date on each call, so callers cannot alter the stored start time.
     */
    @Override
    public Date getIntervalStart() {
        return new Date(intervalStart.getTime());
    }

    @Override
    public Date getIntervalEnd() {
        return new Date(intervalEnd.getTime());
    }

    @Override
    public String getEndpointId() {
        return endpointId;
    }

    /**
     * The view is live: entries added later through addVMPerformanceData show up in it, but put on
     * the view throws UnsupportedOperationException.
     */
    @Override
    public Map<String, VMStats> getVMPerformanceData() {
        return Collections.unmodifiableMap(this.vmPerformanceData);
    }

    public void addVMPerformanceData(String vmId, VMStats stats) {
        if (vmId == null)  throw new IllegalArgumentException("Argument \"vmId\" cannot be null");
        if (stats == null)  throw new IllegalArgumentException("Argument \"stats\" cannot be null");
        
        this.vmPerformanceData.put(vmId, stats);
    }

    /**
     * Unlike the single-entry form, this skips an entry with a null id or null stats rather than
     * rejecting it, and it overwrites an id already present. For example, {a=s1, b=null} adds only
     * a.
     */
    public void addVMPerformanceData(Map<String, VMStats> vmMap) {
        if (vmMap == null) throw new IllegalArgumentException("Argument \"vmMap\" cannot be null");
        
        for (Map.Entry<String, VMStats> e : vmMap.entrySet()) {
            String vmId = e.getKey();
            VMStats stats = e.getValue();
            if (vmId != null && stats != null) {
                this.vmPerformanceData.put(vmId, stats);
            }
        }
    }

    /**
     * Returns the removed stats, or null when the id is absent. Null ids are never stored, so
     * passing null also returns null.
     */
    public VMStats removeVMPerformanceData(String vmId) {
        return this.vmPerformanceData.remove(vmId);
    }

    public void clearVMPerformanceData() {
        this.vmPerformanceData.clear();
    }

    @Override
    public Map<String, PMStats> getPMPerformanceData() {
        return Collections.unmodifiableMap(this.pmPerformanceData);
    }

    public void addPMPerformanceData(String pmId, PMStats stats) {
        if (pmId == null)  throw new IllegalArgumentException("Argument \"pmId\" cannot be null");
        if (stats == null)  throw new IllegalArgumentException("Argument \"stats\" cannot be null");
        
        this.pmPerformanceData.put(pmId, stats);
    }

    /**
     * Follows the same rules as the VM form: it skips null ids or null stats and replaces existing
     * ids.
     */
    public void addPMPerformanceData(Map<String, PMStats> pmMap) {
        if (pmMap == null) throw new IllegalArgumentException("Argument \"pmMap\" cannot be null");
        
        for (Map.Entry<String, PMStats> e : pmMap.entrySet()) {
            String pmId = e.getKey();
            PMStats stats = e.getValue();
            if (pmId != null && stats != null) {
                this.pmPerformanceData.put(pmId, stats);
            }
        }
    }

    public PMStats removePMPerformanceData(String pmId) {
        return this.pmPerformanceData.remove(pmId);
    }

    public void clearPMPerformanceData() {
        this.pmPerformanceData.clear();
    }

    public PerformanceDataImpl deepCopy() {
        return new PerformanceDataImpl(this);
    }
    
    /**
     * Prints only the endpoint and the interval; the VM and PM maps are left out.
     */
    @Override
    public String toString() {
        return new StringBuilder("{").append(this.getClass().getSimpleName())
            .append(" endpointId=").append(this.getEndpointId())
            .append(" intevalStart=").append(this.getIntervalStart())
            .append(" intervalEnd=").append(this.getIntervalEnd())
            .append("}")
            .toString();
    }

}
