package com.ibm.ensemble.common.exceptions;

import com.ibm.ensemble.common.handler.StepStatus;

/**
 * Raised by a registered handler around a plan or a step; tells the handler, where it happened
 * and the status the step is left in.
 */
public class HandlerException extends Exception {
    private static final long serialVersionUID = 1L;

    /** Where in the plan's execution the handler failed. */
    public enum ExceptionOrigin { PRE_PLAN, POST_PLAN, PRE_STEP, POST_STEP }

    private final String handlerId;
    private final ExceptionOrigin origin;
    private final StepStatus stepStatus;

    public HandlerException(String handlerId, ExceptionOrigin origin, StepStatus stepStatus, String message) {
        this(handlerId, origin, stepStatus, message, null);
    }

    public HandlerException(String handlerId, ExceptionOrigin origin, StepStatus stepStatus, String message,
            Exception cause) {
        super(message, cause);
        this.handlerId = handlerId;
        this.origin = origin;
        this.stepStatus = stepStatus;
    }

    public String getHandlerId() { return handlerId; }

    public ExceptionOrigin getOrigin() { return origin; }

    public StepStatus getStepStatus() { return stepStatus; }
}
