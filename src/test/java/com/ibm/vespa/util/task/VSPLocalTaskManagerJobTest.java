/*
 * Tests that the local task manager reports a task's status and progress to a listener in order,
 * passes a task's failure both to the caller of get and to the status event, and gives a task
 * cancelled while still queued zero elapsed time. The constructor registers one listener on the
 * manager. It writes each status name and each progress line into seen, keeps every status event,
 * and opens the done latch on the first finished status. The manager is shut down after each test.
 */
package com.ibm.vespa.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VSPLocalTaskManagerJobTest {

    /**
     * JUnit Jupiter builds a new instance for each test method, so every test gets its own
     * manager, lists and latch.
     */
    private final VSPLocalTaskManager manager = new VSPLocalTaskManager("test");
    private final List<String> seen = new CopyOnWriteArrayList<String>();
    private final List<VSPTaskEvent> statusEvents = new CopyOnWriteArrayList<VSPTaskEvent>();
    /**
     * Tests await this latch before comparing seen, so the final status is in the list whether its
     * event arrives before or after get returns.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    VSPLocalTaskManagerJobTest() {
        manager.addTaskListener(new VSPTaskListener() {
            public void statusChanged(VSPTaskEvent event) {
                VSPTaskData data = event.getTaskData();
                seen.add(data.getStatus().name());
                statusEvents.add(event);
                if (data.getStatus().isDone()) {
                    done.countDown();
                }
            }

            public void progressChanged(VSPTaskEvent event) {
                VSPTaskData data = event.getTaskData();
                // The expected lines show that a message which was never set prints as empty text:
                // progress 50 of scale 100 with no message gives "progress 50/100 " with a
                // trailing space.
                seen.add("progress " + data.getProgress() + "/" + data.getProgressScale() + " " + data.getMessage());
            }
        });
    }

    @AfterEach
    void shutdown() {
        manager.shutdown();
    }

    @Test
    void taskReportsProgressAndStatusInOrder() throws Exception {
        // The second argument is the progress scale, and it shows up as the 100 in "50/100".
        VSPTaskHandle<String> handle = manager.submit(new VSPCallableWithProgress<String>() {
            private VSPProgressMonitor monitor;

            public void setProgressMonitor(VSPProgressMonitor m) {
                monitor = m;
            }

            public String call() {
                monitor.setProgress(50);
                // Setting the same value again yields no second progress line; seen holds one
                // "progress 50/100 " entry, and the next entry comes from setMessage.
                monitor.setProgress(50);
                monitor.setMessage("half");
                return "result";
            }
        }, 100);

        assertEquals("result", handle.get(5, TimeUnit.SECONDS));
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("STARTED", "progress 50/100 ", "progress 50/100 half", "COMPLETED"), seen);
        assertEquals(VSPTaskStatus.COMPLETED, handle.getTaskData().getStatus());
    }

    @Test
    void failingTaskReportsItsError() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        // The block returns no value, so the handle is typed Void; the manager must pass the
        // thrown exception on as the failure.
        VSPTaskHandle<Void> handle = manager.submit(() -> {
            throw boom;
        });

        ExecutionException thrown = assertThrows(ExecutionException.class, () -> handle.get(5, TimeUnit.SECONDS));
        // The cause is the very instance that was thrown, not a wrapper or a copy.
        assertSame(boom, thrown.getCause());
        assertEquals(true, done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("STARTED", "FAILED"), seen);
        // Index 1 is the FAILED event, after STARTED at index 0, and its getError carries the
        // thrown exception.
        assertSame(boom, statusEvents.get(1).getError());
    }

    @Test
    void taskCancelledBeforeItStartsTookNoTime() throws Exception {
        // A single thread means the first task holds the only worker, so the second task is still
        // queued when it is cancelled.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        VSPLocalTaskManager queued = new VSPLocalTaskManager("queued", executor);
        CountDownLatch release = new CountDownLatch(1);
        try {
            queued.submit(() -> {
                try {
                    // Blocks the worker until release is counted down in finally, or for at most 5
                    // seconds.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            VSPTaskHandle<Void> waiting = queued.submit(() -> {
            });
            // The task has not started, so false (no interrupt) makes no difference here; the
            // status must still become CANCELLED.
            waiting.cancel(false);

            VSPTaskData data = waiting.getTaskData();
            assertEquals(VSPTaskStatus.CANCELLED, data.getStatus());
            // A task that never ran reports 0 rather than time measured from submission.
            assertEquals(0, data.getElapsedTime());
        } finally {
            // Releasing first lets the blocking task end before the manager and the executor shut
            // down.
            release.countDown();
            queued.shutdown();
            executor.shutdown();
        }
    }
}
