/*
 * Holds the capacity of one resource type on a host and, at construction, subtracts a hypervisor
 * share to derive the available amount. Host reads total and forHyper to compute allocations, and
 * createVM compares reservations with maxAvailable. The setters only store values; none recomputes
 * the others.
 */
package com.ibm.CloudSimulator;

import com.ibm.ensemble.test.env.Environment.AllocationUnits;
import com.ibm.ensemble.test.env.Environment.EnsembleType;
import com.ibm.ensemble.test.env.Environment.ResourceType;
import com.ibm.ensemble.test.env.HostResourceSetting;

/**
 * A resource in a host in the simulated cloud 
 *
 */

class HostResource {

  private ResourceType resourceType = null;
  private AllocationUnits units = null;
  private Long total = null;
  private Long forHyper = null;
  private Long minAvailable = null;
  private Long maxAvailable = null;
  private Long usageStd = null;

  private static final long TOTAL_TO_HYP_RATIO = 50;
  private static final long MIN_MEM_FOR_P_HYP = 500;
  private static final long MIN_MEM_FOR_KVM_HYP = 160;
  private static final long MIN_CPU_FOR_KVM_HYP = 50;


  /**
   * The hypervisor share is the larger of a fixed floor and total/50: for P memory the floor is
   * 500, for KVM memory 160, for KVM CPU 50, and otherwise it is 0. Example: P memory 64000 gives
   * 1280, leaving 62720; KVM CPU 1000 on 8 cores gives 50, leaving 8 × 950 = 7600. P memory 400
   * gives a share of 500 and throws.
   */
  HostResource(HostResourceSetting resourceSetting, EnsembleType ensembleType, Integer coreNum) {
    resourceType = resourceSetting.getResourceType();
    units = resourceSetting.getAllocationUnits();
    total = resourceSetting.getTotal();
    forHyper = 0L;

    if (ensembleType.equals(EnsembleType.P) && resourceType.equals(ResourceType.MEMORY)) {
      forHyper = Math.max(MIN_MEM_FOR_P_HYP, total / TOTAL_TO_HYP_RATIO);
    }
    if (ensembleType.equals(EnsembleType.KVM)) {
      if (resourceType.equals(ResourceType.MEMORY)) {
        forHyper = Math.max(MIN_MEM_FOR_KVM_HYP, total / TOTAL_TO_HYP_RATIO);
      }
      if (resourceType.equals(ResourceType.CPU)) {
        forHyper = Math.max(MIN_CPU_FOR_KVM_HYP, total / TOTAL_TO_HYP_RATIO);
      }
    }

    if (forHyper > total) {
      throw new IllegalArgumentException("Total " + resourceType.name()
              + " is smaller than hypervisor demand");
    }

    if (resourceType.equals(ResourceType.CPU)) {
      minAvailable = coreNum * (total - forHyper);
    } else {
      minAvailable = total - forHyper;
    }

    // Both bounds start equal; only setMaxAvailable changes maxAvailable afterwards.
    maxAvailable = minAvailable;
  }

  void setTotal(Long total) {
    this.total = total;
  }

  Long getTotal() {
    return total;
  }

  void setMinAvailable(Long available) {
    this.minAvailable = available;
  }

  Long getMinAvailable() {
    return minAvailable;
  }

  void setMaxAvailable(Long allocated) {
    maxAvailable = allocated;
  }

  Long getMaxAvailable() {
    return maxAvailable;
  }

  /**
   * Returns null whatever the argument.
   */
  long[] getUsageHistory(int previousSamplesNum) {

    // No usage history is kept for hosts

    return null;
  }

  void setUsageStd(Long usageStd) {
    this.usageStd = usageStd;
  }

  Long getUsageStd() {
    return usageStd;
  }

  void setUnits(AllocationUnits units) {
    this.units = units;
  }

  AllocationUnits getUnits() {
    return units;
  }

  ResourceType getId() {
    return resourceType;
  }

  Long getForHyper() {
    return forHyper;
  }

  void setForHyper(Long forHyper) {
    this.forHyper = forHyper;
  }
}
