package com.ibm.vespa.util.task;

/**
 * The task manager's side of a task: records the lifecycle of the task, and its result or error,
 * as the task's handle reports them.
 *
 * @param <T> The type of the task's result.
 */
public interface VSPTaskMonitor<T> extends VSPProgressMonitor
{
    /**
     * @return A copy of the task's current data.
     */
    VSPTaskData getTaskData();

    /**
     * @return The result of a completed task, else null.
     */
    T getResult();

    /**
     * @return The error of a failed task, else null.
     */
    Throwable getError();

    /**
     * @param timeStamp When the task started (ms).
     */
    void started(long timeStamp);

    /**
     * @param timeStamp When the task was cancelled (ms).
     */
    void cancelled(long timeStamp);

    /**
     * @param result    The task's result.
     * @param timeStamp When the task completed (ms).
     */
    void completed(T result, long timeStamp);

    /**
     * @param t         What the task threw.
     * @param timeStamp When the task failed (ms).
     */
    void failed(Throwable t, long timeStamp);
}
