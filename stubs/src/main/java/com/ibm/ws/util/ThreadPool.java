// Stand-in for the application server's thread pool (com.ibm.ws.util), which cannot be had:
// at most maxThreads daemon threads, and a queue of maxQueue waiting tasks; execute waits for room.
package com.ibm.ws.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private final BlockingQueue<Runnable> queue;
    private final ThreadPoolExecutor executor;

    public ThreadPool(String name, int maxThreads, int maxQueue) {
        AtomicInteger count = new AtomicInteger();
        queue = new ArrayBlockingQueue<Runnable>(Math.max(maxQueue, 1));
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 60, TimeUnit.SECONDS, queue, r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        executor.prestartAllCoreThreads();
    }

    public void execute(Runnable task) throws InterruptedException {
        queue.put(task);
    }
}
