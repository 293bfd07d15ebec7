/*
 * Base for placement task results: a required task id, a job context, and a status and exception
 * that can still change after construction. Every subclass must pass a non-null task id through
 * this constructor.
 */
package com.ibm.ensemble.northboundbroker.result;

import java.io.Serializable;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.common.exceptions.InvalidEnsembleIdException;
import com.ibm.ensemble.common.exceptions.PlacementServiceException;

/**
 * The result of a placement task: its job, task id, status and failure.
 */
public abstract class TaskResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so a deserialized result has a null job context while the task id, status and
     * exception travel with it.
     */
    private final transient IJobContext jobContext;
    private final String taskId;
    private TaskStatus status;
    private Exception exception;

    /**
     * @throws PlacementServiceException where the task id is null
     */
    protected TaskResult(IJobContext jobContext, String taskId, TaskStatus status, Exception exception)
            throws InvalidEnsembleIdException, PlacementServiceException {
        // Checked before any field is set, so no result is ever built with a null task id.
        if (taskId == null) {
            throw new PlacementServiceException("No task id");
        }
        this.jobContext = jobContext;
        this.taskId = taskId;
        this.status = status;
        this.exception = exception;
    }

    public IJobContext getJobContext() { return jobContext; }

    public String getTaskId() { return taskId; }

    public TaskStatus getStatus() { return status; }

    public void setStatus(TaskStatus status) { this.status = status; }

    public Exception getException() { return exception; }

    public void setException(Exception exception) { this.exception = exception; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + taskId + "," + status + "," + exception + "]"; }
}
