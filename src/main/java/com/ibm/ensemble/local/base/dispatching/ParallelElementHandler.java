/*
 * Runs submitted tasks on a ThreadPoolExecutor that each constructor builds over this instance's
 * own queue and installs in the base class. processElement submits a task and returns its Future.
 * waitForFinish shuts the pool down and blocks until it terminates, while waitForWorkToFinish only
 * polls until the pool looks idle or a check limit is reached, and leaves the pool running. After
 * waitForFinish the executor is never replaced, so this handler cannot take new work.
 */
package com.ibm.ensemble.local.base.dispatching;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Parallel processor for events.
 */

public class ParallelElementHandler extends ElementHandler {

	private final static String CLASS = ParallelElementHandler.class.getName();

	private transient Logger LOGGER = null;

	/**
	 * Default pool sizes for the two constructors that take no size arguments.
	 */
	private final static int CORE_POOL_SIZE = 5;
	private final static int MAX_POOL_SIZE  = 10;

	/**
	 * Idle threads above the core size end after 60 seconds.
	 */
	private final static long KEEP_ALIVE_TIME = 1 * 60;
	private final static TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	/**
	 * Sleep between checks, in milliseconds: 1000 for waitForFinish and 3000 for
	 * waitForWorkToFinish.
	 */
	private final static long TERMINATION_POLL_TIME = 1 * 1000;
	private final static long TERMINATION_POLL_TIME_JUNIT = 3 * 1000;

	/**
	 * The queue is unbounded, so the executor queues new tasks once all core threads are busy and
	 * never grows past the core size; with Dispatcher's sizes of 10 and 30, at most 10 threads
	 * run. Field initialisers run before constructor bodies, so this queue already exists when
	 * processRequest passes it to the executor.
	 */
	private transient LinkedBlockingQueue<Runnable> queue = 
			new LinkedBlockingQueue<Runnable>();

	public ParallelElementHandler() {
		LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "ParallelEventHandler()", new Object[] {"\n constructor         "});
		}

		processRequest();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "ParallelEventHandler()", " constructor         ");
		}
	}

	public ParallelElementHandler(Logger logger) {
		LOGGER = logger;

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "ParallelEventHandler()", new Object[] {"\n constructor         "});
		}

		processRequest();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "ParallelEventHandler()", "\n constructor         ");
		}
	}

	public ParallelElementHandler(Logger logger, int corePoolSize, int maxPoolSize) {
		LOGGER = logger;

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "ParallelEventHandler()", new Object[] {
					"\n corePoolSize: " + corePoolSize, 
					"\n maxPoolSize:  " + maxPoolSize
					});
		}

		// ThreadPoolExecutor throws IllegalArgumentException for a negative core size, a maximum
		// of zero or less, or a maximum below the core size, and that exception leaves this
		// constructor.
		processRequest(corePoolSize, maxPoolSize);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "ParallelEventHandler()", " constructor         ");
		}
	}

	private void processRequest() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "processRequest()");
		}

		// TODO See if all these are configurable.  Can use different queues for fair, lifo.
		ThreadPoolExecutor tpe = new ThreadPoolExecutor(
				CORE_POOL_SIZE, 
				MAX_POOL_SIZE, 
				KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, 
				queue
				);

		// Stores the pool in the base class, where processElement and both wait methods read it
		// back.
		setThreadPoolExecutor(tpe);

		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "processRequest()", "\n tpe: " + tpe);
		}
	}

	private void processRequest(int corePoolSize, int maxPoolSize) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "processRequest()", new Object[] {
					"\n corePoolSize: " + corePoolSize, 
					"\n maxPoolSize:  " + maxPoolSize
					});
		}

		// TODO See if all these are configurable.  Can use different queues for fair, lifo.
		ThreadPoolExecutor tpe = new ThreadPoolExecutor(
				corePoolSize, 
				maxPoolSize, 
				KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, 
				queue
				);

		setThreadPoolExecutor(tpe);
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "processRequest()", " tpe: " + tpe);
		}
	}

	public Future<?> processElement(Runnable task) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "processElement()", new Object[] {
					"\n task: " + task
					});
		}
		ThreadPoolExecutor tpe = getThreadPoolExecutor();

		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, CLASS+"."+"processElement()" + "\n"+
					" tpe: " + tpe
					);
		
			// Element details are logged only for the two known processor types; any other task
			// logs just the pool.
			if (task instanceof ElementProcessor) {
				Element element = ((ElementProcessor) task).getElement();
				if (element != null) {
					LOGGER.log(Level.FINEST, CLASS+"."+"processElement()" + "\n"+
							" element:            " + element.toString()
							);
				}
			} else if (task instanceof GenericElementProcessor) {
				GenericElement element = ((GenericElementProcessor) task).getElement();
				if (element != null) {
					LOGGER.log(Level.FINEST, CLASS+"."+"processElement()" + "\n"+
							" element:            " + element.toString()
							);
				}
			}
		}

		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, CLASS+"."+"processElement()" + "\n"+
					" Executing task. "
					);
		}
		// submit wraps the task in a Future; once waitForFinish has shut the pool down, the
		// default rejection policy throws RejectedExecutionException here.
		Future<?> future = tpe.submit(task);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "processElement()", new Object[] {
					"\n task:               " + task, 
					"\n future: " + future
					});
		}
		return(future);
	}

	/**
	 * This method blocks until work has completed.
	 * 
	 */
	public void waitForFinish() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "waitForFinish()");
		}

		ThreadPoolExecutor tpe = getThreadPoolExecutor();
		// shutdown refuses new submissions but lets queued and running tasks finish.
		tpe.shutdown();
		// No timeout: a task that never returns blocks this loop until the caller is interrupted.
		// An interrupt is logged, the interrupt status is restored and the wait ends.
		while(!tpe.isTerminated()){
			try{
				Thread.sleep(TERMINATION_POLL_TIME);
			}catch(InterruptedException e){
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS+"."+"waitForFinish()" + "\n"+
							" exception:          " + e,
							e);
				}
				Thread.currentThread().interrupt();
				// Leaving the loop here returns while tasks may still be running.
				break;
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "waitForFinish()");
		}	
	}
	
	/**
	 * This method blocks until work has completed or the check limit is reached.
	 * 
	 */
	public void waitForWorkToFinish(int limit) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "waitForWorkToFinish()");
		}

		ThreadPoolExecutor tpe = getThreadPoolExecutor();
		boolean checkQueue = true;
		int x = 0;
		
		while(checkQueue){
			try{
				// The pool counts as idle when no thread is active and the queue is empty;
				// getActiveCount is documented as an approximate count.
				int activeCount = tpe.getActiveCount();
				BlockingQueue queue = tpe.getQueue();
				if(activeCount == 0 && queue.isEmpty()){
					checkQueue = false;
				}else{
					if(LOGGER.isLoggable(Level.INFO)){
						LOGGER.log(Level.INFO, CLASS+".waitForWorkToFinish() Sleeping");
					}
					Thread.sleep(TERMINATION_POLL_TIME_JUNIT);
				}				
				
				// Every uninterrupted pass counts, busy or idle. With a limit of 2, x reaches 1, 2
				// and then 3, and the loop stops at 3, so there are at most three 3-second sleeps.
				// A limit of 0 or less allows a single check.
				x++;
				if(x > limit){ // stop once the check loop has run more than limit times
					checkQueue = false;
				}
				
			}catch(InterruptedException e){
				// An interrupt skips the counter increment and the loop goes on, so an interrupted
				// pass does not count toward the limit.
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, CLASS+"."+"waitForWorkToFinish()" + "\n"+
							" exception:          " + e,
							e);
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "waitForWorkToFinish()");
		}	
	}
}
