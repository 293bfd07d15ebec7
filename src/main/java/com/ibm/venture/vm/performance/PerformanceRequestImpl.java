/*
 * Records which machines and which statistic kinds a request covers, kept separately for VMs and
 * PMs. A null id set means every machine and an empty set means none; the stat types are kept in
 * an EnumSet. The no-argument constructor selects nothing, the true form selects everything, and
 * the copy constructor behind deepCopy puts another request's selections into new sets.
 */
package com.ibm.venture.vm.performance;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class PerformanceRequestImpl implements PerformanceRequest {
    private static final long serialVersionUID = 1942818272278695975L;
    
    private EnumSet<PerformanceConstants.StatType> vmStatTypes;
    /**
     * Null stands for all VMs; see allVMsIncluded.
     */
    private HashSet<String> vmIds;
    private EnumSet<PerformanceConstants.StatType> pmStatTypes;
    private HashSet<String> pmIds;
    
    public PerformanceRequestImpl() {
        this(false);
    }
    
    public PerformanceRequestImpl(boolean includeAll) {
        if (includeAll) {
            this.vmStatTypes = EnumSet.allOf(PerformanceConstants.StatType.class);
            this.vmIds = null;
            this.pmStatTypes = EnumSet.allOf(PerformanceConstants.StatType.class);
            this.pmIds = null;
        } else {
            this.vmStatTypes = EnumSet.noneOf(PerformanceConstants.StatType.class);
            this.vmIds = new HashSet<String>();
            this.pmStatTypes = EnumSet.noneOf(PerformanceConstants.StatType.class);
            this.pmIds = new HashSet<String>();
        }
    }

    /**
     * Builds new sets, so the copy can change without touching r. A null id collection in r stays
     * null, which keeps its all-machines meaning.
     */
    public PerformanceRequestImpl(PerformanceRequest r) {
        // EnumSet.copyOf rejects empty collections that are not EnumSets
        this.vmStatTypes = EnumSet.noneOf(PerformanceConstants.StatType.class);
        this.vmStatTypes.addAll(r.getVMStatTypes());
        Collection<String> tmpVmIds = r.getVMs();
        this.vmIds = (tmpVmIds == null) ? null : new HashSet<String>(tmpVmIds);
        this.pmStatTypes = EnumSet.noneOf(PerformanceConstants.StatType.class);
        this.pmStatTypes.addAll(r.getPMStatTypes());
        Collection<String> tmpPmIds = r.getPMs();
        this.pmIds = (tmpPmIds == null) ? null : new HashSet<String>(tmpPmIds);
    }
    
    
    public PerformanceRequestImpl deepCopy() {
        return new PerformanceRequestImpl(this);
    }

    /**
     * Tests only whether the id set is null; an empty set, meaning no VMs, gives false.
     */
    public boolean allVMsIncluded() {
        if (this.vmIds == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when all VMs are included; otherwise it returns a read-only live view of the
     * chosen ids.
     */
    public Collection<String> getVMs() {
        return (this.vmIds == null) ? null : Collections.unmodifiableSet(this.vmIds);
    }

    public void includeAllVMs() {
        this.vmIds = null;
    }

    /**
     * Has no effect while all VMs are included, since the null set already covers every id. For
     * example, after includeAllVMs, includeVM("x") leaves getVMs returning null.
     */
    public void includeVM(String id) {
        if (id == null) throw new IllegalArgumentException("Argument \"id\" cannot be null");
        
        if (this.vmIds != null) {
            this.vmIds.add(id);
        }
    }

    public void includeVMs(Collection<String> ids) {
        if (ids == null) throw new IllegalArgumentException("Argument \"ids\" cannot be null");
        
        if (this.vmIds != null) {
            this.vmIds.addAll(ids);
        }
    }

    /**
     * Also does nothing while all VMs are included, so it cannot take one VM out of the all-VMs
     * setting. In that case call excludeAllVMs and then add the wanted ids.
     */
    public void excludeVM(String vmId) {
        if (this.vmIds != null) {
            this.vmIds.remove(vmId);
        }
    }

    /**
     * Turns the null all-VMs marker into an empty set, or empties the existing set. Afterwards no
     * VMs are selected and includeVM takes effect again.
     */
    public void excludeAllVMs() {
        if (this.vmIds == null) {
            this.vmIds = new HashSet<String>();
        } else {
            this.vmIds.clear();
        }
    }

    public Set<PerformanceConstants.StatType> getVMStatTypes() {
        return Collections.unmodifiableSet(this.vmStatTypes);
    }

    public void addVMStatType(PerformanceConstants.StatType t) {
        this.vmStatTypes.add(t);
    }

    public void addVMStatTypes(Collection<PerformanceConstants.StatType> types) {
        this.vmStatTypes.addAll(types);
    }

    /**
     * Assigns a new set rather than filling the current one, so a view obtained earlier from
     * getVMStatTypes keeps showing the old contents.
     */
    public void addAllVMStatTypes() {
        this.vmStatTypes = EnumSet.allOf(PerformanceConstants.StatType.class);
    }

    public void removeAllVMStatTypes() {
        this.vmStatTypes.clear();
    }

    /**
     * Mirrors the VM methods: a null pmIds means all PMs, includePM and excludePM do nothing in
     * that state, and excludeAllPMs restores an empty selection.
     */
    public boolean allPMsIncluded() {
        if (this.pmIds == null) {
            return true;
        } else {
            return false;
        }
    }

    public Collection<String> getPMs() {
        return (this.pmIds == null) ? null : Collections.unmodifiableSet(this.pmIds);
    }

    public void includeAllPMs() {
        this.pmIds = null;
    }

    public void includePM(String id) {
        if (id == null) throw new IllegalArgumentException("Argument \"id\" cannot be null");
        
        if (this.pmIds != null) {
            this.pmIds.add(id);
        }
    }

    public void includePMs(Collection<String> ids) {
        if (ids == null) throw new IllegalArgumentException("Argument \"ids\" cannot be null");
        
        if (this.pmIds != null) {
            this.pmIds.addAll(ids);
        }
    }

    public void excludePM(String pmId) {
        if (this.pmIds != null) {
            this.pmIds.remove(pmId);
        }
    }

    public void excludeAllPMs() {
        if (this.pmIds == null) {
            this.pmIds = new HashSet<String>();
        } else {
            this.pmIds.clear();
        }
    }

    public Set<PerformanceConstants.StatType> getPMStatTypes() {
        return Collections.unmodifiableSet(this.pmStatTypes);
    }

    public void addPMStatType(PerformanceConstants.StatType t) {
        this.pmStatTypes.add(t);
    }

    public void addPMStatTypes(Collection<PerformanceConstants.StatType> types) {
        this.pmStatTypes.addAll(types);
    }

    /**
     * Like addAllVMStatTypes, this replaces the set, so earlier views from getPMStatTypes do not
     * see the change.
     */
    public void addAllPMStatTypes() {
        this.pmStatTypes = EnumSet.allOf(PerformanceConstants.StatType.class);
    }

    public void removeAllPMStatTypes() {
        this.pmStatTypes.clear();
    }

}
