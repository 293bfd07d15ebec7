/*
 * Routes runnable work to one of two handlers held by a single shared instance: a
 * ParallelElementHandler backed by a thread pool, or a SerialElementHandler. Callers get the
 * instance from getInstance and pass a mode flag with either an ElementProcessor, which may run in
 * either mode and yields a Future, or an EventProcessor, which only the serial mode accepts.
 * parallelWaitForFinish lets a caller poll until the parallel pool is idle.
 */
package com.ibm.ensemble.local.base.dispatching;

import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.data.syncup.EventProcessor;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Dispatcher {

	private final static String CLASS = Dispatcher.class.getName();
	private final static Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static Dispatcher dispatcher = null;

	/**
	 * Mode flags are compared by equality, not as bit masks, so a combined value such as PARALLEL
	 * | SERIAL (0xC) takes the error branch.
	 */
	public final static int PARALLEL = 0x4;
	public final static int SERIAL   = 0x8;

	/**
	 * Passed to the parallel handler in place of its own defaults of 5 and 10 threads.
	 */
	private final static int CORE_POOL_SIZE = 10;
	private final static int MAX_POOL_SIZE  = 30;

	// For processing Elements in a parallel manner.
	private transient ParallelElementHandler parallelEventHandler = new ParallelElementHandler(LOGGER, CORE_POOL_SIZE, MAX_POOL_SIZE);

	// For processing Events in a serial manner.
	private transient SerialElementHandler serialEventHandler = new SerialElementHandler(LOGGER);

	public static Dispatcher getInstance() {
		if (dispatcher == null) {
			dispatcher = new Dispatcher();
		}
		return dispatcher;
	}

	public Future<?> dispatcher(int type, ElementProcessor elementProcessor) throws LocalEnsembleException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "dispatcher()");
		}

		Future<?> future = null;

		// Any type other than the two flags is reported through BaseUtils.errorOccured; if that
		// call returns, future stays null and null is returned.
		if      (type == PARALLEL) {
			future = parallelEventHandler.processElement(elementProcessor);
		} else if (type == SERIAL) {
			future = serialEventHandler.processElement(elementProcessor);
		} else {
			BaseUtils.errorOccured(CLASS + "." + "dispatcher()", Level.SEVERE, 
					new LocalEnsembleException(" Bad parameter. " +
							" type:               " + type
							));
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "dispatcher()", future);
		}

		return future;
	}

	public void dispatcher(int type, EventProcessor eventProcessor) throws LocalEnsembleException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "dispatcher()");
		}

		// Only SERIAL is accepted here, and the handler's return value is not kept, so the caller
		// gets no handle on completion.
		if (type == SERIAL) {
			serialEventHandler.processElement(eventProcessor);
		} else {
			BaseUtils.errorOccured(CLASS + "." + "dispatcher()", Level.SEVERE, 
					new LocalEnsembleException(" Bad parameter. " +
							" type:               " + type
							));
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "dispatcher()");
		}
	}

	public ParallelElementHandler getParallelElementHandler() {
		return(parallelEventHandler);
	}
	
	public void parallelWaitForFinish(int limit) {
		if(LOGGER.isLoggable(Level.INFO)){
			LOGGER.log(Level.INFO, CLASS+"parallelWaitForFinish()");
		}
		
		// Does not shut the pool down, so further parallel dispatches still work after this
		// returns.
		parallelEventHandler.waitForWorkToFinish(limit);
		
		if(LOGGER.isLoggable(Level.INFO)){
			LOGGER.log(Level.INFO, CLASS+"parallelWaitForFinish()");
		}
	}
}
