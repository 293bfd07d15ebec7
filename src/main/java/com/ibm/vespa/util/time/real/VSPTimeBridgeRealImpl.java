/*
 * Implements the time bridge by passing each call straight to Thread.sleep,
 * System.currentTimeMillis, a new Date or the matching Executors factory method. It keeps no state
 * and adds no logic of its own.
 */
package com.ibm.vespa.util.time.real;

import com.ibm.vespa.util.time.VSPTimeBridge;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class VSPTimeBridgeRealImpl implements VSPTimeBridge {
	@Override
	public void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
	}
	@Override
	public void sleep(long ms, int ns) throws InterruptedException {
		// Thread.sleep rejects a negative ms, or an ns outside 0 to 999999, with
		// IllegalArgumentException.
		Thread.sleep(ms, ns);
	}
	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
	@Override
	public Date getDate() {
		// A fresh Date holds the wall-clock time at the moment of construction.
		return new Date();
	}
	@Override
	public ScheduledExecutorService newScheduledThreadPool(int corePoolSize,
			ThreadFactory threadFactory) {
		// Executors throws IllegalArgumentException when corePoolSize is negative.
		return Executors.newScheduledThreadPool(corePoolSize, threadFactory);
	}
	@Override
	public ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
		return Executors.newScheduledThreadPool(corePoolSize);
	}
	@Override
	public ScheduledExecutorService newSingleThreadScheduledExecutor() {
		return Executors.newSingleThreadScheduledExecutor();
	}
	@Override
	public ScheduledExecutorService newSingleThreadScheduledExecutor(
			ThreadFactory threadFactory) {
		return Executors.newSingleThreadScheduledExecutor(threadFactory);
	}

}
