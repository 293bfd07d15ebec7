package com.ibm.vespa.util.task;

import java.util.concurrent.Future;

/**
 * The handle of a submitted task: a {@link Future} for its result that also shows the task's
 * data (id, status, progress, message).
 *
 * @param <T> The type of the task's result.
 */
public interface VSPTaskHandle<T> extends Future<T>
{
    /**
     * @return A snapshot of the task's data.
     */
    VSPTaskData getTaskData();
}
