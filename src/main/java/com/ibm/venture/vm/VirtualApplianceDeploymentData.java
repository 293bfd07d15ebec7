package com.ibm.venture.vm;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Returns a deployment ID and state so that a later query
 * for the state can be made.
 */
@Deprecated
public interface VirtualApplianceDeploymentData extends Serializable,
        VSPDeepCopyable<VirtualApplianceDeploymentData> {
    /**
     * Identifies the deployment, so a later query for its state needs this ID.
     */
    public String getId();

    public Constants.DeploymentState getDeploymentState();

    public Collection<VmDeploymentData> getVmDeploymentData();
}
