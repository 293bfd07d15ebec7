/*
 * Runs a callable as a FutureTask and reports its life to a task monitor: run reports the start
 * time before executing, and FutureTask's done hook reports cancellation, the result or the
 * failure cause with a completion time. Task data is read from the monitor.
 */
package com.ibm.vespa.util.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VSPLocalTaskHandle<V>
  extends FutureTask<V>
  implements VSPTaskHandle<V> {

    private final VSPTaskMonitor<V> monitor;

    /**
     * The monitor is required; a null one fails fast here rather than when the task runs or
     * completes.
     */
    public VSPLocalTaskHandle(Callable<V> callable, VSPTaskMonitor<V> monitor) {
        super(callable);
        if (monitor == null) {
            throw new IllegalArgumentException("Argument \"monitor\" cannot be null");
        }
        this.monitor = monitor;
    }


    @Override
    public VSPTaskData getTaskData() {
        return monitor.getTaskData();
    }

    @Override
    public void run() {
        final long timeStamp = System.currentTimeMillis();

        if (monitor != null) {
            monitor.started(timeStamp);
        }
        super.run();
    }

    /**
     * FutureTask calls this once the task has finished, so get below returns without waiting.
     */
    @Override
    protected void done() {
        if (monitor != null) {
            final long timeStamp = System.currentTimeMillis();
            if (isCancelled()) {
                monitor.cancelled(timeStamp);
            }
            else {
                try {
                    final V res = super.get();
                    monitor.completed(res, timeStamp);
                }
                catch (CancellationException e) {
                    monitor.cancelled(timeStamp);
                }
                catch (InterruptedException e) {
                    monitor.failed(e, timeStamp);
                }
                catch (ExecutionException e) {
                    // The callable's own exception is reported, not the ExecutionException that
                    // wraps it.
                    monitor.failed(e.getCause(), timeStamp);
                }
            }
        }
    }

    @Override
    public String toString() {
        // If task data cannot be read or formatted, the string shows taskData=null.
        String taskDataString = null;
        try {
            taskDataString = getTaskData().toString();
        }
        catch (Exception e) {

        }
        return '{' +
               getClass().getSimpleName() +
               " taskData=" + taskDataString +
               '}';
    }
}
