/*
 * Defines how Runnable tasks are submitted and waited for, and holds the ThreadPoolExecutor that a
 * subclass creates and installs through setThreadPoolExecutor.
 */
package com.ibm.ensemble.local.base.dispatching;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ElementHandler {

	/**
	 * Stays null until a subclass calls setThreadPoolExecutor.
	 */
	private ThreadPoolExecutor threadPoolExecutor = null;

	protected ElementHandler() {
	}

	public ThreadPoolExecutor getThreadPoolExecutor() {
		return(this.threadPoolExecutor);
	}

	public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
		this.threadPoolExecutor = threadPoolExecutor;
	}

	public abstract Future<?> processElement(Runnable task);

	public abstract void waitForFinish();
}
