package com.ibm.vespa.util.task;

import java.util.concurrent.Callable;

/**
 * Executes tasks.  TaskManager instances have an ExecutorService that is used to execute tasks,
 * and a single-threaded ExecutorService that is used to fire events asynchronously.
 *
 */
public interface VSPTaskManager
{
    /**
     * Submits a Runnable to be performed.  The task can be cancelled, but be careful since if the
     * task completely ignores the cancel() method then it may still execute to complete a new task.
     *
     * @param task The task to execute.
     * @return A handle to the task.
     */
    VSPTaskHandle<Void> submit(Runnable task);

    /**
     * Submits a Callable to be performed.  The task can be cancelled, but be careful since if the
     * task completely ignores the cancel() method then it may still execute to complete a new task.
     *
     * @param task The task to execute.
     * @return A handle to the task.
     */
    <T> VSPTaskHandle<T> submit(Callable<T> task);

    /**
     * Submits a Callable to be performed.  The task can be cancelled, but be careful since if the
     * task completely ignores the cancel() method then it may still execute to complete a new task.
     *
     * @param task          The task to execute.
     * @param progressScale The scale to use when conveying progress to the user (ex. 100 means that
     *                      a value from 0-100 indicates application progress).
     * @return A handle to the task.
     */
    <T> VSPTaskHandle<T> submit(VSPCallableWithProgress<T> task, int progressScale);

    /**
	 * Shutdown any task executors owned by the task manager.
	 */
	void shutdown();

    /**
     * Adds a task lifecycle listener to the task manager.
     * <p>
     * Task lifecycle listeners are notified asynchronously when a task's state change
     * is recorded using the task's status monitor.
     *
     * @param listener The listener to add.
     */
    void addTaskListener(VSPTaskListener listener);

    /**
     * Removes a task lifecycle listener from the task manager.
     *
     * @param listener The listener to remove.
     */
    void removeTaskListener(VSPTaskListener listener);
}
