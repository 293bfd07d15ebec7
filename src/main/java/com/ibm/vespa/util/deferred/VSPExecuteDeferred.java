package com.ibm.vespa.util.deferred;

/**
 * Runs tasks later, off the caller's thread, one at a time in the order they were added. All
 * running can be paused and unpaused.
 */
public interface VSPExecuteDeferred
{
	/**
	 * Queues a task; returns at once. A task added after shutdown is dropped.
	 */
	void addTask( Runnable r );

	boolean isShutdown();

	/**
	 * Runs the tasks already queued, then stops.
	 */
	void shutdown();

	/**
	 * A task already started finishes; the others wait until unpauseEverything.
	 */
	void pauseEverything();

	void unpauseEverything();
}
