package com.ibm.ensemble.northboundbroker.result;

/**
 * The states of a placement task (a plan's computation or execution).
 */
public enum TaskStatus {
    INITIALIZED, ENQUEUED, EXECUTING, INTERRUPTED, REJECTED, COMPLETED_OK, COMPLETED_SOFT_FAILED,
    COMPLETED_FAILED_SAFE, COMPLETED_FAILED_UNSAFE
}
