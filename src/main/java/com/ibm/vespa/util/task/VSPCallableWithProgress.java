package com.ibm.vespa.util.task;

import java.util.concurrent.Callable;

/**
 * A callable whose method {@link #call()} reports progress on the work using the monitor
 * provided by {@link #setProgressMonitor(VSPProgressMonitor)}.
 * <p>
 * Distinction between success and failure depends on the implementation but its standard
 * is expected to be the same as that of a {@link Callable}.
 *
 * @param <T> The return type of the Callable's {@link #call()} method.
 */
public interface VSPCallableWithProgress<T> extends Callable<T> {

    /**
     * Sets the progress monitor to be used by the task's implementation of {@link #call()}.
     *
     * @param monitor The monitor to use to report progress periodically during the execution of {@link #call()}
     */
    void setProgressMonitor(VSPProgressMonitor monitor);

}
