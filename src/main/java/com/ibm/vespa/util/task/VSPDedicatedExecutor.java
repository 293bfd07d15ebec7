package com.ibm.vespa.util.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An {@link Executor} that runs submitted commands one at a time, in submission
 * order, on a single dedicated thread started by the constructor.
 * <ul>
 * <li>{@link #shutdown()} stops accepting new commands; commands already queued are still
 * run before the thread terminates.
 * <li>{@link #shutdownNow()} interrupts the thread, terminates immediately and returns the
 * commands that were still queued.
 * </ul>
 * Exceptions thrown by a command are caught and do not stop the thread.
 */
public class VSPDedicatedExecutor implements Executor {

    private static final Logger logger = Logger.getLogger(VSPDedicatedExecutor.class.getName());

    /**
     * The execution states that this dedicated thread supports.
     */
    private static enum RunState {
        /**
         * Thread not yet started.
         * <p>
         * Possible transitions: {@link #RUNNING} (the only one).
         */
        NEW,
        /**
         * Thread in progress.
         * <p>
         * Possible transitions: {@link #SHUTDOWN} or {@link #TERMINATED}.
         */
        RUNNING,
        /**
         * Thread will not run new tasks; submitted tasks are processed.
         * <p>
         * Possible transitions: {@link #TERMINATED}.
         */
        SHUTDOWN,
        /**
         * Thread is shutdown.
         * <p>
         * Possible transitions: none.
         */
        TERMINATED
  }


    private Thread thread;

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    /**
     * Volatile, so a state change made on a caller thread is seen by the worker loop and by
     * execute without further locking.
     */
    private volatile RunState runState = RunState.NEW;

    private class Terminate implements Runnable {

        @Override
        public void run() {
            doTerminate();
        }

    }

    private class InnerLoop implements Runnable {

        @Override
        public void run() {

            // The state is checked only between tasks. take() blocks while the queue is empty, so
            // the loop ends only after a Terminate task runs or on interrupt.
            while (runState != RunState.TERMINATED) {
                try {
                    // Get next task
                    final Runnable task = tasks.take();
                    doTask(task);
                }
                catch (InterruptedException e) {
                    // An interrupt from shutdownNow ends the loop and leaves any queued tasks for
                    // drainTo.
                    break;
                }
            }
        }
    }

    public VSPDedicatedExecutor() {
        this(null);
    }

    public VSPDedicatedExecutor(ThreadFactory f) {
        Runnable r = new InnerLoop();
        // A null factory falls back to a plain new Thread.
        thread = f == null ? new Thread(r) : f.newThread(r);
        thread.start();
        // The worker is already looping at this point, because NEW is not TERMINATED. Callers can
        // submit only once this assignment has run.
        runState = RunState.RUNNING;
    }

    @Override
    public synchronized void execute(Runnable command) {
        final String mtdName = "execute";
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "execute: enter");
        }
        // Only RUNNING accepts commands. In every other state the command is rejected with
        // IllegalStateException. The queue is unbounded, so offer does not refuse a command for
        // lack of space.
        if (runState == RunState.RUNNING) {
            tasks.offer(command);
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "execute: exit");
            }
        }
        else {
            throw new IllegalStateException("Bad runState, cannot execute command. runState=" + runState
                                            + " command=" + command);
        }

    }

    /**
     * @return {@code true} if this executor has been shut down.
     */
    public boolean isShutdown() {
        // NEW, SHUTDOWN and TERMINATED all count as shut down.
        if (runState != RunState.RUNNING) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * @return {@code true} if this executor terminated and
     * no more commands will be run.
     */
    public boolean isTerminated() {
        if (runState == RunState.TERMINATED) {
            return true;
        }
        else {
            return false;
        }
    }

    public synchronized void shutdown() {
        final String mtdName = "shutdown";
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "shutdown: enter");
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "shutdown: setting runState to SHUTDOWN and scheduling termination task");
        }
        if (runState == RunState.RUNNING) {
            runState = RunState.SHUTDOWN;
            // The queue is FIFO, so Terminate runs after every command already queued. Calling
            // shutdown again has no effect.
            tasks.offer(new Terminate());
        }
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, "shutdown: exit");
        }
    }

    public List<Runnable> shutdownNow() {

        // On a second call thread is already null. The resulting exception is caught and logged
        // below.
        runState = RunState.TERMINATED;
        try {
            thread.interrupt();
        }
        catch (Exception e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Ignoring exception caught while interrupting thread.", e);
            }
        }

        doTerminate();

        // Return the tasks that were queued but never executed
        final List<Runnable> list = new ArrayList<Runnable>();
        // This includes any Terminate still pending from an earlier shutdown.
        tasks.drainTo(list);
        return list;
    }


    private void doTask(Runnable task) {
        try {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINE, "Starting execution. command=" + task);
            }
            task.run();
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINE, "Execution complete. command=" + task);
            }
        }
        catch (Exception e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Error executing command: command=" + task + " error=" + e);
            }
        }
    }

    private void doTerminate() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "doTerminate: setting runState to TERMINATED and discarding thread.");
        }
        runState = RunState.TERMINATED;
        thread = null;
    }

}
