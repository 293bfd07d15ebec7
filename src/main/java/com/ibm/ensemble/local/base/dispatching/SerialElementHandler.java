package com.ibm.ensemble.local.base.dispatching;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This implementation of <code>ElementHandler</code> will dispatch queued work one element at a
 * time in the order it was received.
 */
public class SerialElementHandler extends ElementHandler {

    /** US Copyright and Trade-Secret notice */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    // default logger that gets replaced if a logger is provided
    private static final String CLASS = SerialElementHandler.class.getName();
    private transient Logger LOGGER = null;
    
    // elements of the ThreadPoolExecutor
    private static final int CORE_POOL_SIZE = 1;
    /**
     * With one core thread and at most one thread, a single worker runs requests one at a time, in
     * the order they were submitted. The queue is unbounded, so no second thread would ever start
     * anyway.
     */
    private static final int MAX_POOL_SIZE = 1;
    /**
     * Keep-alive only applies to threads above the core size, so it has no effect while both sizes
     * are 1.
     */
    private static final long KEEP_ALIVE_TIME = 60;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Milliseconds, as passed to Thread.sleep.
     */
    private static final long TERMINATION_POLL_TIME = 1000;
    
    // elements shared by the constructor and the process methods
    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	/////////////////
	//  Functions  //
	/////////////////

    /**
     * Construct a <code>SerialElementHandler</code>.
     */
    public SerialElementHandler() {
        // use the generic logger instance
        LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
        if (LOGGER.isLoggable(Level.FINER)) {
	        LOGGER.entering(CLASS,"SerialEventHandler()"," constructor         ");
	    }
        // This must run after LOGGER is assigned because processRequest() logs through it. The
        // queue field is already set up by this point.
        processRequest();
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS,"SerialEventHandler()"," constructor         ");
        }
    }

    /**
     * Construct a <code>SerialElementHandler</code>.
     * @param logger the application logger instance
     */
    public SerialElementHandler(final Logger logger) {
        // use the passed-in logger instance
        LOGGER = logger;
        // A null logger fails here with NullPointerException.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS,"SerialEventHandler()"," constructor         ");
        }
        processRequest();
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS,"SerialEventHandler()"," constructor         ");
        }
    }

    /**
     * Create the single-threaded executor and install it in this handler.
     */
    private void processRequest() {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS,"processRequest()");
        // Every handler shares the one unbounded queue, so submissions are never turned away
        // before shutdown.
        ThreadPoolExecutor tpe =
                new ThreadPoolExecutor(CORE_POOL_SIZE,
                                       MAX_POOL_SIZE,
                                       KEEP_ALIVE_TIME,
                                       KEEP_ALIVE_TIME_UNIT,
                                       queue);
        // put the new ThreadPoolExecutor inside this ElementHandler
        setThreadPoolExecutor(tpe);
        
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"processRequest()");
    }

	/** {@inheritDoc} */
    // JavaDoc comment inherited from the parent class.
	@Override
	public Future<?> processElement(final Runnable request) {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS,"processElement()");
        ThreadPoolExecutor tpe = getThreadPoolExecutor();
	    if (LOGGER.isLoggable(Level.FINEST)) {
	        LOGGER.log(Level.FINEST,(CLASS + "." + "processElement()"
	                + " tpe: " + tpe));
	    }
        // An exception thrown by the request is held in the returned Future rather than logged.
        // After waitForFinish() has run, submit throws RejectedExecutionException.
        Future<?> future = tpe.submit(request);
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"processElement()",future);
        return future;
	 }

	/** {@inheritDoc} */
    // JavaDoc comment inherited from the parent class.
    @Override
    public void waitForFinish() {
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS,"waitForFinish()");
        ThreadPoolExecutor tpe = getThreadPoolExecutor();
        // shutdown the ThreadPoolExecutor using this logic
        tpe.shutdown();
        // shutdown() lets already queued requests finish, so this loop polls until they have all
        // run. An interrupt is logged, the interrupt flag is restored and the wait ends.
        while (!tpe.isTerminated()) {
            try {
                Thread.sleep(TERMINATION_POLL_TIME);
            } catch (InterruptedException IEx) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE,(CLASS + "." + "waitForFinish()" + "\n"
                            + " exception:          " + IEx), IEx);
                }
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS,"waitForFinish()");
    }
}
