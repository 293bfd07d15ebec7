package com.ibm.vespa.util.task;

/**
 * This enumeration defines every possible state that a task may be in.
 *
 */
public enum VSPTaskStatus
{
    /** The task exists, but has not been started. */
    NEW
    {
        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#isDone()
         */
        @Override
        public boolean isDone() { return false; }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#canChangeTo(com.ibm.vespa.util.task.VSPTaskStatus)
         */
        @Override
        public boolean canChangeTo(VSPTaskStatus status)
        {
            // Tasks that are NEW can transition to STARTED or CANCELLED
            if (status == STARTED || status == CANCELLED) return true;
            // NEW cannot go straight to COMPLETED or FAILED; it must pass through STARTED first.
            return false;
        }
    },

    /** The task was STARTED at some point and hasn't completed, failed, or been cancelled. */
    STARTED
    {
        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#isDone()
         */
        @Override
        public boolean isDone() { return false; }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#canChangeTo(com.ibm.vespa.util.task.VSPTaskStatus)
         */
        @Override
        public boolean canChangeTo(VSPTaskStatus status) { return status.isDone(); }
    },

    /** The task was cancelled before or during execution. */
    CANCELLED
    {
        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#isDone()
         */
        @Override
        public boolean isDone() { return true; }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#canChangeTo(com.ibm.vespa.util.task.VSPTaskStatus)
         */
        @Override
        public boolean canChangeTo(VSPTaskStatus status) { return false; }
    },

    /** The task was STARTED and COMPLETED successfully. */
    COMPLETED
    {
        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#isDone()
         */
        @Override
        public boolean isDone() { return true; }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#canChangeTo(com.ibm.vespa.util.task.VSPTaskStatus)
         */
        @Override
        public boolean canChangeTo(VSPTaskStatus status) { return false; }
    },

    /** The task was STARTED and FAILED with an exception thrown. */
    FAILED
    {
        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#isDone()
         */
        @Override
        public boolean isDone() { return true; }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskStatus#canChangeTo(com.ibm.vespa.util.task.VSPTaskStatus)
         */
        @Override
        public boolean canChangeTo(VSPTaskStatus status) { return false; }
    };

    /**
     * True only for CANCELLED, COMPLETED and FAILED. VSPMutableTaskData uses it to decide when to
     * stamp stopTime.
     */
    public abstract boolean isDone();

    /**
     * Done states allow no transition, not even to themselves, and STARTED to STARTED is also
     * false. VSPMutableTaskData only logs a false result and does not prevent the change.
     */
    public abstract boolean canChangeTo(VSPTaskStatus status);
}
