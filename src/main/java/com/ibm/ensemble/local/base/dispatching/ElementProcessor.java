/*
 * Runs as a pool task that delivers one Element's message to that Element's JMS listener. When
 * there is no listener, it logs the message's properties at SEVERE and delivers nothing. Any
 * exception or error raised inside the delivery block is caught and logged, so it does not reach
 * the executor, and a Future from submitting this task completes without an ExecutionException for
 * those failures.
 */
package com.ibm.ensemble.local.base.dispatching;

import com.ibm.ensemble.local.base.messaging.MessageImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * A processor for an element.
 */

public class ElementProcessor implements Runnable {

	private final static String CLASS = ElementProcessor.class.getName();
	private transient Logger LOGGER = null;

	/** The element we are going to process. */
	private transient Element element = null;

	public ElementProcessor(Element inputElement) {
		// Uses the shared base-package logger; the other constructor takes the caller's logger
		// instead.
		LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
		this.element = inputElement;
	}

	public ElementProcessor(Element e, Logger logger) {
		LOGGER = logger;
		this.element = e;
	}

	public void run() {
        
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "run()");
		}

		try {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.log(Level.INFO, CLASS+"."+"run()"+
						" messageListener:    " + element.getMessageListener() +
						" elementObject:      " + element.getObjectMessage()
				    );
			}

			MessageListener messageListener = element.getMessageListener();

			if (messageListener != null) {
				messageListener.onMessage(element.getObjectMessage());
			} else {
				Message message = element.getObjectMessage();
				// The cast assumes the message is a MessageImpl; any other Message type throws
				// ClassCastException, which the catch below logs.
				if (LOGGER.isLoggable(Level.SEVERE) && message != null) {
					LOGGER.log(Level.SEVERE, CLASS+"."+"run()" + "\n"+
							" Message listener is not dispathed because there is none. " + "\n"+
							" message:            " + ((MessageImpl) message).propertiesToString()
							);
				}
			}

		} catch (Exception e) {
			// Exceptions are logged with their stack trace, while other Throwables, such as
			// Errors, are logged by their text only.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS+"."+"run()" + "\n"+
						" exception:          " + e,
						e);
			}
		} catch (Throwable t) {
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

	public Element getElement() {
		return element;
	}
}
