package com.ibm.venture.vm.performance;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * Which VMs and PMs a performance request covers (null: all), and which stat types for each.
 */
public interface PerformanceRequest extends Serializable {
    public Set<PerformanceConstants.StatType> getVMStatTypes();
    public Collection<String> getVMs();
    public Set<PerformanceConstants.StatType> getPMStatTypes();
    public Collection<String> getPMs();
}
