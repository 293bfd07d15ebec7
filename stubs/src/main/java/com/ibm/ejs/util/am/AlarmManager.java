// Stand-in for the application server's alarm manager (com.ibm.ejs.util.am), which cannot be had: calls a
// listener once after a delay on a timer thread.
package com.ibm.ejs.util.am;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AlarmManager {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "AlarmManager");
        t.setDaemon(true);
        return t;
    });

    public static ScheduledFuture<?> createNonDeferrable(long delayMs, AlarmListener listener) {
        return create(delayMs, listener, null);
    }

    public static ScheduledFuture<?> createDeferrable(long delayMs, AlarmListener listener) {
        return create(delayMs, listener, null);
    }

    public static ScheduledFuture<?> create(long delayMs, final AlarmListener listener, final Object context) {
        return timer.schedule(() -> listener.alarm(context), delayMs, TimeUnit.MILLISECONDS);
    }
}
