/*
 * Runs as a pool task that hands one GenericElement's payload to that element's listener. Failures
 * during delivery are caught and logged, so they do not reach the executor.
 */
package com.ibm.ensemble.local.base.dispatching;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A processor for a generic element.
 */

public class GenericElementProcessor implements Runnable {

	private final static String CLASS = GenericElementProcessor.class.getName();
	private transient Logger LOGGER = null;

	/** The element we are going to process. */
	private transient GenericElement element = null;

	public GenericElementProcessor(GenericElement e) {
		// Uses the shared base-package logger; the two-argument constructor takes the caller's
		// logger.
		LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
		this.element = e;
	}

	public GenericElementProcessor(GenericElement e, Logger logger) {
		LOGGER = logger;
		this.element = e;
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "run()");
		}

		try {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, CLASS+"."+"run()" + "\n"+
						" messageListener:    " + element.getMessageListener() + "\n"+
						" elementObject:      " + element.getObjectMessage()
						);
			}

			// Unlike ElementProcessor, there is no null check here: a missing listener raises a
			// NullPointerException, which the first catch logs with its stack trace.
			GenericMessageListener messageListener = element.getMessageListener();

			messageListener.onMessage(element.getObjectMessage());

		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS+"."+"run()" + "\n"+
						" exception:          " + e,
						e);
			}
		} catch (Throwable t) {
			// Throwables that are not Exceptions are logged by their text only, with no stack
			// trace.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS+"."+"run()" + "\n"+
						" Throwable:          " + t
						);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "run()");
		}
	}

	public GenericElement getElement() {
		return element;
	}
}
