/*
 * Runs submitted tasks one at a time on a single worker thread that takes them from a shared
 * queue. A pause flag, guarded by its own lock, is checked in beforeExecute before each task
 * starts. Pausing therefore holds back queued tasks but not the one already running, and resuming
 * wakes the blocked worker. Tasks the executor rejects are dropped silently instead of raising an
 * exception.
 */
package com.ibm.vespa.util.deferred.impl;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPNamedThreadFactory;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VSPExecuteDeferredImpl implements VSPExecuteDeferred
{
	private static final long DEFAULT_KEEPALIVE_S = 60L;

	private final BlockingQueue<Runnable> workQueue = VSPGenericsHelpers.newLinkedBlockingQueue();
	private final VSPTPEWithPause executor;

	public VSPExecuteDeferredImpl( final String name )
	{
		ThreadFactory threadFactory;
		// Without a name, worker threads come from the JDK default factory.
		if( name == null )
		{
			threadFactory = Executors.defaultThreadFactory();
		}
		else
		{
			threadFactory = new VSPNamedThreadFactory( name );
		}

		// One core thread and one maximum thread make tasks run serially, in the order the queue
		// hands them out.
		executor = new VSPTPEWithPause( 1, 1, DEFAULT_KEEPALIVE_S, TimeUnit.SECONDS, this.workQueue, threadFactory );
		// DiscardPolicy drops a rejected task without an error, so addTask after shutdown has no
		// effect and raises nothing.
		executor.setRejectedExecutionHandler( new ThreadPoolExecutor.DiscardPolicy() );
	}

	@Override
	public void addTask( final Runnable r )
	{
		executor.execute( r );
	}

	@Override
	public boolean isShutdown()
	{
		return executor.isShutdown();
	}

	@Override
	public void shutdown()
	{
		// Queued tasks still run after shutdown, but if the executor is paused the worker waits in
		// beforeExecute until unpauseEverything is called.
		executor.shutdown();
	}

	//////////////////////////////////////////////////////
	// Pausable implementation

	public void pauseEverything()
	{
		executor.pause();
	}

	public void unpauseEverything()
	{
		executor.resume();
	}

	//////////////////////////////////////////////////////

	/**
	 * <p>Pausable subclass of {@link java.util.concurrent.ThreadPoolExecutor ThreadPoolExecutor}.</p>
	 * <p>Can be paused (tasks wait before running) or resumed.</p>
	 */
	public static class VSPTPEWithPause extends ThreadPoolExecutor
	{
		private final ReentrantLock pauseLock = new ReentrantLock();
		private final Condition pauseCond = pauseLock.newCondition();
		/**
		 * Read and written only while pauseLock is held.
		 */
		private boolean currentlyPaused;

		public VSPTPEWithPause( final int corePoolSize, final int maximumPoolSize, final long keepAliveTime,
				final TimeUnit unit, final BlockingQueue<Runnable> workQueue, final ThreadFactory threadFactory )
		{
			super( corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory );
		}

		/**
		 * Blocks the worker thread while the executor is paused.
		 */
		@Override
		protected void beforeExecute( final Thread t, final Runnable r )
		{
			super.beforeExecute( t, r );
			pauseLock.lock();
			try
			{
				// The loop re-checks the flag after each wake-up, so a spurious wake-up or a pause
				// set again before the worker runs keeps it waiting.
				while( currentlyPaused )
				{
					pauseCond.await();
				}
			}
			catch( InterruptedException ie )
			{
				// An interrupt ends the wait and the task then runs even if still paused;
				// re-setting the flag lets the task see the interrupt.
				t.interrupt();
			}
			finally
			{
				pauseLock.unlock();
			}
		}

		/**
		 * Pauses execution of further tasks.
		 */
		public void pause()
		{
			pauseLock.lock();
			try
			{
				currentlyPaused = true;
			}
			finally
			{
				pauseLock.unlock();
			}
		}

		/**
		 * Resumes execution of tasks.
		 */
		public void resume()
		{
			pauseLock.lock();
			try
			{
				currentlyPaused = false;
				// Wakes every worker blocked in beforeExecute so it re-checks the flag.
				pauseCond.signalAll();
			}
			finally
			{
				pauseLock.unlock();
			}
		}
	}
}
