// Stand-in for the SON overlay's job queue (com.ibm.son.mesh), which cannot be had:
// one daemon thread per peer runs jobs after their delay, and again for as long as they ask.
package com.ibm.son.mesh;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class JobQueue {
    private final ScheduledExecutorService timer;
    private final Map<Job, ScheduledFuture<?>> pending = new ConcurrentHashMap<Job, ScheduledFuture<?>>();

    public JobQueue(String name) {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public void add(long delayMs, Job job) {
        try {
            pending.put(job, timer.schedule(() -> {
                pending.remove(job);
                long again = job.run();
                if (again > 0) {
                    add(again, job);
                }
            }, Math.max(delayMs, 0), TimeUnit.MILLISECONDS));
        } catch (RejectedExecutionException e) {
            // the peer has left the overlay: its jobs no longer run
        }
    }

    public void remove(Job job) {
        ScheduledFuture<?> f = pending.remove(job);
        if (f != null) {
            f.cancel(false);
        }
    }

    void close() {
        timer.shutdownNow();
    }
}
