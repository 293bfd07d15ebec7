/*
 * Deprecated shim adapter that starts a virtual appliance deployment and returns a task yielding
 * its deployment data.
 */
package com.ibm.venture.vm;

import com.ibm.vespa.util.task.VSPTaskHandle;

@Deprecated
public interface VirtualApplianceSupport extends VirtualizationShimAdapter {
    public VSPTaskHandle<VirtualApplianceDeploymentData> deployVirtualAppliance(
            String applianceId, String virtualApplianceData);
}
