/*
 * Puts sleeping, clock reads, the current date and the creation of scheduled executors behind one
 * interface. Callers get time and timers through a VSPTimeBridge instance instead of calling
 * Thread, System or Executors themselves. The overloads mirror the matching
 * java.util.concurrent.Executors and Thread.sleep signatures.
 */
package com.ibm.vespa.util.time;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface VSPTimeBridge {
	void         sleep(long ms) throws InterruptedException;
	void         sleep(long ms, int ns) throws InterruptedException;
	long         currentTimeMillis();
	Date         getDate();
	ScheduledExecutorService newSingleThreadScheduledExecutor();
	ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory tf);
	ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory);
	ScheduledExecutorService newScheduledThreadPool(int corePoolSize);
	
}
