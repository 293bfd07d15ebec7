package com.ibm.vespa.util.task;

import com.ibm.vespa.util.VSPIdGenerator;
import com.ibm.vespa.util.VSPNamedThreadFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs tasks on a task executor and fires listener events on a private single-thread executor.
 * Listeners therefore see events one at a time, in the order they were submitted, and not on the
 * task's own thread. The exception is a rejected submission, which is handled in
 * safelySubmitForNotification.
 */
public class VSPLocalTaskManager implements VSPTaskManager
{
    /**
     * Callable wrapper around a Runnable.
     */
    public static class VoidCallable implements Callable<Void>
    {
        private final Runnable runnable;

        public VoidCallable(Runnable runnable)
        {
            this.runnable = runnable;
        }

        /**
         * @see java.util.concurrent.Callable#call()
         */
        @Override
        public Void call() throws Exception
        {
            // A null runnable is accepted, and the task then completes with a null result without
            // doing anything.
            if (this.runnable != null) this.runnable.run();
            return null;
        }
    }

    private static final Logger logger = Logger.getLogger(VSPLocalTaskManager.class.getName());

    /**
     * All mutable state, including result and error, is guarded by the taskData lock. Each change
     * takes a deep copy under the lock and submits the event after releasing it. Listeners get a
     * snapshot that later changes cannot alter, and the lock is never held during submission.
     */
    private class Monitor<T> implements VSPTaskMonitor<T>
    {
        //********************************************************************************************
        //* Instance Variables
        //********************************************************************************************

        private final VSPMutableTaskData taskData;
        private T                        result;
        private Throwable                error;

        //********************************************************************************************
        //* Constructors
        //********************************************************************************************

        public Monitor(String id, int progressScale)
        {
            this.taskData = new VSPMutableTaskData(id, progressScale);
            this.result = null;
            this.error = null;
        }

        //********************************************************************************************
        //* VSPTaskMonitor Implementation
        //********************************************************************************************

        @Override
        public VSPTaskData getTaskData()
        {
            synchronized (this.taskData)
            {
                // Callers get a copy, so they cannot mutate the live task state.
                return this.taskData.deepCopy();
            }
        }

        /**
         * @see com.ibm.vespa.util.task.VSPProgressMonitor#getProgressScale()
         */
        @Override
        public int getProgressScale() { return this.taskData.getProgressScale(); }

        /**
         * @see com.ibm.vespa.util.task.VSPProgressMonitor#getProgress()
         */
        @Override
        public int getProgress()
        {
            synchronized (this.taskData)
            {
                return this.taskData.getProgress();
            }
        }

        /**
         * @see com.ibm.vespa.util.task.VSPProgressMonitor#setProgress(int)
         */
        @Override
        public void setProgress(int progress)
        {
            VSPTaskData copy = null;

            synchronized (this.taskData)
            {
                // Only a real change fires an event, so repeated calls with the same value are
                // silent. The initial progress is -1, so the first setProgress(0) does fire. A
                // negative value throws inside setProgress before any copy is taken, so no event
                // fires.
                if (progress != this.taskData.getProgress())
                {
                    // Record the progress
                    this.taskData.setProgress(progress);

                    // Capture a copy of the data so we can fire progress change outside of the
                    // synchronized block
                    copy = this.taskData.deepCopy();
                }
            }

            // Fire a progress change notification
            if (copy != null) safelySubmitForNotification(new FireProgressChange(copy));
        }

        /**
         * @see com.ibm.vespa.util.task.VSPProgressMonitor#setMessage(java.lang.String)
         */
        @Override
        public void setMessage(String message)
        {
            VSPTaskData copy = null;

            synchronized (this.taskData)
            {
                // A null message is ignored rather than recorded, and an unchanged message fires
                // nothing. Message changes are reported as progress events, not status events.
                if (message != null && !message.equals(this.taskData.getMessage()))
                {
                    // Record the message
                    this.taskData.setMessage(message);

                    // Capture a copy of the data so we can fire progress change outside of the
                    // synchronized block
                    copy = this.taskData.deepCopy();
                }
            }

            // Fire a progress change notification
            if (copy != null) safelySubmitForNotification(new FireProgressChange(copy));
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#getResult()
         */
        @Override
        public T getResult()
        {
            synchronized (this.taskData)
            {
                return this.result;
            }
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#getError()
         */
        @Override
        public Throwable getError()
        {
            synchronized (this.taskData)
            {
                return this.error;
            }
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#started(long)
         */
        @Override
        public void started(long timeStamp)
        {
            VSPTaskData copy = null;

            // This fires on every call, even for a repeated or out-of-order transition, because
            // setStatus logs such transitions but applies them anyway. A timeStamp <= 0 throws
            // from setStatus, and then nothing fires.
            synchronized (this.taskData)
            {
                // Change task status
                this.taskData.setStatus(VSPTaskStatus.STARTED, timeStamp);

                // Capture a copy of the data so we can fire status change outside of the
                // synchronized block
                copy = this.taskData.deepCopy();
            }

            // Fire a status change notification
            if (copy != null) safelySubmitForNotification(new FireStatusChange(copy, null));
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#cancelled(long)
         */
        @Override
        public void cancelled(long timeStamp)
        {
            VSPTaskData copy = null;

            synchronized (this.taskData)
            {
                // Record cancellation
                this.taskData.setStatus(VSPTaskStatus.CANCELLED, timeStamp);

                // Capture a copy of the data so we can fire status change outside of the
                // synchronized block
                copy = this.taskData.deepCopy();
            }

            // Fire a status change notification
            if (copy != null) safelySubmitForNotification(new FireStatusChange(copy, null));
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#completed(java.lang.Object, long)
         */
        @Override
        public void completed(T newResult, long timeStamp)
        {
            VSPTaskData copy = null;

            synchronized (this.taskData)
            {
                // Record completion results
                this.result = newResult;
                // The result is set under the same lock as the status, so getResult and the
                // snapshot sent with the event agree.
                this.taskData.setStatus(VSPTaskStatus.COMPLETED, timeStamp);

                // Capture a copy of the data so we can fire status change outside of the
                // synchronized block
                copy = this.taskData.deepCopy();
            }

            // Fire a status change notification
            if (copy != null) safelySubmitForNotification(new FireStatusChange(copy, null));
        }

        /**
         * @see com.ibm.vespa.util.task.VSPTaskMonitor#failed(java.lang.Throwable, long)
         */
        @Override
        public void failed(Throwable t, long timeStamp)
        {
            VSPTaskData copy = null;

            synchronized (this.taskData)
            {
                // Record error results
                this.error = t;
                // VSPTaskData carries no error, so the Throwable travels to listeners separately
                // in the event.
                this.taskData.setStatus(VSPTaskStatus.FAILED, timeStamp);

                // Capture a copy of the data so we can fire status change outside of the
                // synchronized block
                copy = this.taskData.deepCopy();
            }

            // Fire a status change notification
            if (copy != null) safelySubmitForNotification(new FireStatusChange(copy, t));
        }
    }

    /**
     * Runs on the notification thread and holds the listener lock for the whole dispatch.
     * add/removeTaskListener from other threads wait until every listener has returned. The
     * ArrayList iterator is fail-fast, so a listener that adds or removes listeners inside its
     * callback breaks the loop with ConcurrentModificationException.
     */
    private class FireProgressChange implements Runnable
    {
        private final VSPTaskData data;

        public FireProgressChange(VSPTaskData data)
        {
            // A null snapshot is rejected here, on the caller's thread, rather than later on the
            // notification thread.
            if (data == null) throw new IllegalArgumentException("Argument \"data\" cannot be null");

            this.data = data;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @SuppressWarnings("synthetic-access")
        @Override
        public void run()
        {
            synchronized (VSPLocalTaskManager.this.taskListeners)
            {
                // Notify progress listeners
                if (VSPLocalTaskManager.this.taskListeners.size() > 0)
                {
                    // One event object is shared by all listeners. An exception from one listener
                    // skips the rest for this event. On the notification executor, that exception
                    // is kept in the discarded Future and never reported.
                    VSPTaskEvent event = new VSPTaskEvent(VSPLocalTaskManager.this, this.data);
                    for (VSPTaskListener listener : VSPLocalTaskManager.this.taskListeners)
                    {
                        listener.progressChanged(event);
                    }
                }
            }
        }
    }

    /**
     * The error is non-null only for FAILED; started, cancelled and completed pass null.
     */
    private class FireStatusChange implements Runnable
    {
        private final VSPTaskData data;
        private final Throwable error;

        public FireStatusChange(VSPTaskData data, Throwable error)
        {
            if (data == null) throw new IllegalArgumentException("Argument \"data\" cannot be null");

            this.data = data;
            this.error = error;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @SuppressWarnings("synthetic-access")
        @Override
        public void run()
        {
            synchronized (VSPLocalTaskManager.this.taskListeners)
            {
                // Notify STATUS_CHANGE listeners
                if (VSPLocalTaskManager.this.taskListeners.size() > 0)
                {
                    VSPTaskEvent event = new VSPTaskEvent(VSPLocalTaskManager.this, this.data, this.error);
                    for (VSPTaskListener listener : VSPLocalTaskManager.this.taskListeners)
                    {
                        listener.statusChanged(event);
                    }
                }
            }
        }
    }

    /**
     * Used when idPrefix is null. Task IDs come from prefix + ".task" and thread names from prefix
     * + ".thread".
     */
    public static final String DEFAULT_ID_PREFIX    = VSPLocalTaskManager.class.getSimpleName();
    public static final int    DEFAULT_PROGRESS_SCALE = 100;

    private final VSPIdGenerator taskIdGenerator;
    private final ExecutorService taskExecutor;
    /**
     * True only when this manager created the task executor. shutdown() leaves a caller-supplied
     * executor running.
     */
    private final boolean shutdownTaskExecutor;
    /**
     * A single thread keeps notifications serialized and in submission order.
     */
    private final ExecutorService notificationExecutor;
    /**
     * Guarded by its own monitor, both here and in the Fire* runnables.
     */
    private final ArrayList<VSPTaskListener> taskListeners;

    //********************************************************************************************
    //* Constructors
    //********************************************************************************************

    public VSPLocalTaskManager()
    {
        this(null, null);
    }

    public VSPLocalTaskManager(String idPrefix)
    {
        this(idPrefix, null);
    }

    /**
     * A null idPrefix falls back to DEFAULT_ID_PREFIX. A null executor makes the manager create
     * and own a cached thread pool.
     */
    public VSPLocalTaskManager(String idPrefix, ExecutorService executor)
    {
        // Guard against null ID prefix
        String fixedPrefix = (idPrefix == null) ? DEFAULT_ID_PREFIX : idPrefix;

        // Create task ID generator
        this.taskIdGenerator = new VSPIdGenerator(fixedPrefix + ".task");

        // Create thread factory for the task and notification executors. Sharing the thread factory
        // means that task and notification threads won't have the same name, but they will share a
        // "family name" this way.
        ThreadFactory threadFactory = new VSPNamedThreadFactory(fixedPrefix + ".thread");

        // Create or cache the task executor
        if (executor == null)
        {
            // A cached pool has no thread limit, and a new thread is made whenever no idle one is
            // free.
            this.taskExecutor = Executors.newCachedThreadPool(threadFactory);
            this.shutdownTaskExecutor = true;
        }
        else
        {
            this.taskExecutor = executor;
            this.shutdownTaskExecutor = false;
        }

        // Create private notification thread for firing task lifecycle listener notifications
        this.notificationExecutor = Executors.newSingleThreadExecutor(threadFactory);

        // Create the task lifecycle listener list
        this.taskListeners = new ArrayList<VSPTaskListener>();
    }

    //********************************************************************************************
    //* Public Properties
    //********************************************************************************************

    public ExecutorService getExecutor()
    {
        return this.taskExecutor;
    }

    //********************************************************************************************
    //* Submitting Tasks
    //********************************************************************************************

    protected VSPLocalTaskHandle<Void> createHandle(Runnable runnable)
    {
        // Resolve Runnable into a Callable<Void>
        VoidCallable vc = new VoidCallable(runnable);

        // Create the task handle using the Callable<Void>
        return createHandle(vc);
    }

    /**
     * Plain callables report no progress, so the scale is fixed at 1.
     */
    protected <T> VSPLocalTaskHandle<T> createHandle(Callable<T> callable)
    {
        // Generate an ID
        String id = this.taskIdGenerator.nextId();

        // Create task monitor
        VSPTaskMonitor<T> monitor = new Monitor<T>(id, 1);

        // Create a new task handle
        return new VSPLocalTaskHandle<T>(callable, monitor);
    }

    /**
     * The monitor is handed over before exec, so the callable already has it when it runs.
     * progressScale is not validated.
     */
    protected <T> VSPLocalTaskHandle<T> createHandle(VSPCallableWithProgress<T> callable, int progressScale)
    {
        // Generate an ID
        String id = this.taskIdGenerator.nextId();

        // Create task monitor
        VSPTaskMonitor<T> monitor = new Monitor<T>(id, progressScale);

        // Tell the callable about the progress monitor (so it can give us progress updates)
        callable.setProgressMonitor(monitor);

        // Create a new task handle
        return new VSPLocalTaskHandle<T>(callable, monitor);
    }

    /**
     * Base implementation of execute a task. This method does nothing but execute the handle
     * itself; subclasses may override it to perform some other action.
     *
     * @param handle The task to execute
     */
    protected void exec(VSPLocalTaskHandle<?> handle)
    {
        // After the executor shuts down, execute throws RejectedExecutionException, and submit
        // throws without returning a handle.
        this.taskExecutor.execute(handle);
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#submit(java.lang.Runnable)
     */
    @Override
    public VSPTaskHandle<Void> submit(Runnable runnable)
    {
        // Construct the task handle
        VSPLocalTaskHandle<Void> handle = createHandle(runnable);

        // Execute the task
        exec(handle);

        // Return the handle to the caller
        return handle;
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#submit(java.util.concurrent.Callable)
     */
    @Override
    public <T> VSPTaskHandle<T> submit(Callable<T> callable)
    {
        // Construct the task handle
        VSPLocalTaskHandle<T> handle = createHandle(callable);

        // Execute the task
        exec(handle);

        // Return the handle to the caller
        return handle;
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#submit(com.ibm.vespa.util.task.VSPCallableWithProgress, int)
     */
    @Override
    public <T> VSPTaskHandle<T> submit(VSPCallableWithProgress<T> callable, int progressScale)
    {
        // Construct the task handle
        VSPLocalTaskHandle<T> handle = createHandle(callable, progressScale);

        // Execute the task
        exec(handle);

        // Return the handle to the caller
        return handle;
    }

    /**
     * Submit a task to the notification executor.  These tasks should be lightweight; if they take
     * a long time the message queue will grow.
     */
    public void submitForNotification(Runnable task)
    {
        // Unlike the internal safelySubmitForNotification, a rejection after shutdown propagates
        // to the caller. The returned Future is dropped, so exceptions thrown by the task go
        // unreported.
        this.notificationExecutor.submit(task);
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#shutdown()
     */
    @Override
    public void shutdown()
    {
        // shutdown, not shutdownNow, so running tasks and queued notifications still finish.
        // Events raised after this are rejected by the notification executor and then run on the
        // calling thread.
        if (this.shutdownTaskExecutor) this.taskExecutor.shutdown();
        this.notificationExecutor.shutdown();
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#addTaskListener(com.ibm.vespa.util.task.VSPTaskListener)
     */
    @Override
    public void addTaskListener(VSPTaskListener listener)
    {
        if (listener == null) throw new IllegalArgumentException("Argument \"listener\" cannot be null");

        synchronized (this.taskListeners)
        {
            // Duplicates, judged by equals, are skipped, so a listener gets each event once.
            if (!this.taskListeners.contains(listener)) this.taskListeners.add(listener);
        }
    }

    /**
     * @see com.ibm.vespa.util.task.VSPTaskManager#removeTaskListener(com.ibm.vespa.util.task.VSPTaskListener)
     */
    @Override
    public void removeTaskListener(VSPTaskListener listener)
    {
        synchronized (this.taskListeners)
        {
            // Removing a listener that is absent, or null, does nothing.
            this.taskListeners.remove(listener);
        }
    }

    //********************************************************************************************
    //* Convenience Methods
    //********************************************************************************************

    private void safelySubmitForNotification(Runnable task)
    {
        // If the executor rejects the task, typically after shutdown, it falls back to running
        // synchronously. The event then reaches listeners on the task's thread, and may overtake
        // events still queued.
        try
        {
            // Submit the task asynchronously
            this.notificationExecutor.submit(task);
        }
        catch (Exception e)
        {
            // The guard avoids building the message string when FINE is off.
            if (logger.isLoggable(Level.FINE))
            {
                logger.log(Level.FINE, "safelySubmitForNotification: Error on submitting task to notificationExecutor; running the task on the calling thread. exception=" + e);
            }

            // The task failed to submit, so run it on the calling thread instead.
            safelyRunTask(task);
        }
    }

    /**
     * Null tasks are ignored. Exceptions are logged at FINE and swallowed, so a failing listener
     * cannot break the thread that reported the change. Errors are not caught.
     */
    private void safelyRunTask(Runnable task)
    {
        if (task != null)
        {
            try
            {
                // Run the task
                task.run();
            }
            catch (Exception e)
            {
                // Ignore any exceptions
                if (logger.isLoggable(Level.FINE))
                {
                    logger.log(Level.FINE, "safelyRunTask: Caught error when running task (ignoring). task=" + task, e);
                }
            }
        }
    }
}
