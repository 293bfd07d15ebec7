package com.ibm.ensemble.northboundbroker.result;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;

/**
 * The result of computing a plan: the plan and how it was found.
 */
public class PlanComputationResult extends TaskResult {
    private static final long serialVersionUID = 1L;
    private transient Plan plan;
    private String flowDetails;

    public PlanComputationResult(IJobContext jobContext, String taskId, TaskStatus status, Exception exception)
            throws InvalidEnsembleIdException, PlacementServiceException {
        super(jobContext, taskId, status, exception);
    }

    public Plan getPlan() { return plan; }

    public void setPlan(Plan plan) { this.plan = plan; }

    /** @return the number of operations of the plan, 0 without a plan */
    public int getPlanOperationCount() { return plan == null ? 0 : plan.length(); }

    public String getFlowDetails() { return flowDetails; }

    public void setFlowDetails(String flowDetails) { this.flowDetails = flowDetails; }
}
