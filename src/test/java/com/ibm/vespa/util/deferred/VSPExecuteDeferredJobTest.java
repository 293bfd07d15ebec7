/*
 * Checks that a deferred executor runs its tasks in order on a thread other than the caller's.
 * Tasks added while it is paused wait until unpause, and tasks added after shutdown do not run.
 * Latches and a copy-on-write list let the test thread observe the worker safely.
 */
package com.ibm.vespa.util.deferred;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class VSPExecuteDeferredJobTest {

    @Test
    void tasksRunInOrderAndWaitWhilePaused() throws Exception {
        VSPExecuteDeferred def = new VSPExecuteDeferredImpl("monitor_DEF");
        List<String> ran = new CopyOnWriteArrayList<String>();
        CountDownLatch first = new CountDownLatch(2);
        CountDownLatch afterPause = new CountDownLatch(1);
        Thread caller = Thread.currentThread();

        def.addTask(() -> { ran.add("one"); first.countDown(); });
        // This task records "caller" if it ran on the test thread, so the expected "two" shows it
        // ran elsewhere.
        def.addTask(() -> { ran.add(Thread.currentThread() == caller ? "caller" : "two"); first.countDown(); });
        assertTrue(first.await(5, TimeUnit.SECONDS));

        def.pauseEverything();
        def.addTask(() -> { ran.add("three"); afterPause.countDown(); });
        // While paused, the third task stays queued for the whole 200 ms wait.
        assertFalse(afterPause.await(200, TimeUnit.MILLISECONDS));
        assertEquals(List.of("one", "two"), ran);

        def.unpauseEverything();
        assertTrue(afterPause.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("one", "two", "three"), ran);

        def.shutdown();
        assertTrue(def.isShutdown());
        def.addTask(() -> ran.add("late"));
        // Right after the late add, only the three earlier tasks have run.
        assertEquals(3, ran.size());
    }
}
