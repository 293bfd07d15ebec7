/*
 * Records the outcome of running a plan, adding to TaskResult a success flag and a cause kept
 * apart from the inherited exception. The flag is set once from the constructor's status, and
 * neither it nor the cause follows later setStatus or setException calls.
 */
package com.ibm.ensemble.northboundbroker.result;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;

/**
 * The result of executing a plan: whether it succeeded, and the cause where not.
 */
public class PlanExecutionResult extends TaskResult {
    private static final long serialVersionUID = 1L;
    private boolean success;
    private Exception cause;

    public PlanExecutionResult(IJobContext jobContext, String taskId, TaskStatus status, Exception exception)
            throws InvalidEnsembleIdException, PlacementServiceException {
        super(jobContext, taskId, status, exception);
        // Only COMPLETED_OK counts as success; COMPLETED_SOFT_FAILED or any other status starts
        // the flag as false.
        this.success = status == TaskStatus.COMPLETED_OK;
    }

    public boolean isSuccess() { return success; }

    public void setSuccess(boolean success) { this.success = success; }

    public Exception getCause() { return cause; }

    public void setCause(Exception cause) { this.cause = cause; }
}
