package com.ibm.venture.vm;

import java.io.Serializable;

/**
 * One VM of a virtual appliance deployment.
 */
@Deprecated
public interface VmDeploymentData extends Serializable {
}
