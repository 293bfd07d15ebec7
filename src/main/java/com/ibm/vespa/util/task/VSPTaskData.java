package com.ibm.vespa.util.task;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Represents a snapshot of the state of a task.
 *
 */
public interface VSPTaskData extends Serializable, VSPDeepCopyable<VSPTaskData>
{
    /**
     * @return The globally-unique task ID.
     */
    String getId();

    /**
     * @return The task's status.
     */
    VSPTaskStatus getStatus();

    /**
     * @return The user-visible message describing the state of the task.
     */
    String getMessage();

    /**
     * @return The current progress value.
     */
    int getProgress();

    /**
     * @return The scale used to interpret the progress value.
     */
    int getProgressScale();

    /**
     * @return The time at which the task started (set) or 0 if not set.  This is in
     *         milliseconds, as from System.currentTimeMillis().
     */
    long getStartTime();

    /**
     * @return The time at which the task stopped (set) or 0 if not set.  This is
     *         in milliseconds, as from System.currentTimeMillis().
     */
    long getStopTime();

    /**
     * @return The elapsed time of the task (stopTime-startTime), or 0 if this doesn't make sense.
     */
    long getElapsedTime();
}
