package com.ibm.ensemble.common.handler;

import com.ibm.avsm.planning.iface.Operation;

/**
 * The outcome of one executed plan step: its operation and status.
 */
public abstract class StepInfo {

    public abstract Operation getOperation();

    public abstract StepStatus getStatus();
}
