package com.ibm.venture.vm.performance;

import com.ibm.venture.vm.VirtualizationShimAdapter;
import com.ibm.vespa.util.task.VSPTaskHandle;

import java.util.Date;

/**
 * Adapter interface for virtualization services that support performance
 * data collection for VMs and physical machines.
 */
public interface PerformanceSupport extends VirtualizationShimAdapter {
    
    /**
     * Get the sampling period for performance data collection.
     * 
     * @param endpointId
     *      id of the endpoint, format is implementation specific
     * 
     * @return
     *      the sampling period of the endpoint
     */
    public int getSamplingPeriod(String endpointId);
    
    /**
     * Collect and retrieve asynchronously performance data for VMs and physical machines.
     * @param endpointId
     *      id of the endpoint, format is implementation specific
     * @param request Performance data statistics requested.
     * @param intervalStart Get data starting at desired time.
     * @param samplingPeriod time period for sampling requested
     * @return handle of the task collecting the performance data
     * @see com.ibm.venture.vm.performance.PerformanceData
     */
    public VSPTaskHandle<PerformanceData> getPerformanceData(String endpointId, PerformanceRequest request, Date intervalStart, int samplingPeriod);
    
    /**
     * Asynchronously collect the most recent performance data for VMs and physical machines.
     * @param endpointId
     *      id of the endpoint, format is implementation specific
     * @param request Performance data statistics requested.
     * @param samplingPeriod time period for sampling requested
     * @return handle of the task collecting the performance data
     * @see com.ibm.venture.vm.performance.PerformanceData
     */
    public VSPTaskHandle<PerformanceData> getPerformanceData(String endpointId, PerformanceRequest request, int samplingPeriod);
    
    /**
     * Collect and retrieve asynchronously performance data for VMs and physical machines.
     * @param endpointId
     *      id of the endpoint, format is implementation specific
     * @param request Performance data statistics requested.
     * @param intervalStart Get data starting at desired time.
     * @return handle of the task collecting the performance data
     * @see com.ibm.venture.vm.performance.PerformanceData
     */
    public VSPTaskHandle<PerformanceData> getPerformanceData(String endpointId, PerformanceRequest request, Date intervalStart);
    
    /**
     * Print the counter table definition for the specified endpoint
     * 
     * @param endpointName
     *      name of the endpoint
     */
    public void printPerfCounterTable25(String endpointName);

}
