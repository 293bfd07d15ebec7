package com.ibm.venture.vm.performance;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Interface defining the performance data retrieval methods.
 */
public interface PerformanceData extends Serializable, VSPDeepCopyable<PerformanceData> {
    
    /**
     * Time when data capture began
     * @return Start time of the data
     */
    public Date getIntervalStart();
    
    /**
     * Time when data capture ended
     * @return End time of the data
     */
    public Date getIntervalEnd();
    
    /**
     * Return the endpoint Id
     * @return Endpoint Id corresponding to this data
     */
    public String getEndpointId();
    
    
    /**
     * Retrieve performance data for VMs
     * @return A map of VM Id to VM statistics
     */
    public Map<String, VMStats> getVMPerformanceData();
    
    /**
     * Retrieve performance data for physical machines
     * @return A map of PM Id to PM statistics
     */
    public Map<String, PMStats> getPMPerformanceData();

}
