/*
 * Holds StatType, the four statistic kinds a PerformanceRequestImpl selects for VMs and PMs.
 */
package com.ibm.venture.vm.performance;

public class PerformanceConstants {
    
    public enum StatType {
        CPU,
        MEMORY,
        NETWORK,
        DISK;
    }

}
