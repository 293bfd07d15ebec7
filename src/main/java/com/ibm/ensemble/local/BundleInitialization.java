package com.ibm.ensemble.local;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * The element the bundle's start dispatches: on its message it runs {@link BundleActivator#init()},
 * which migrates the data and starts the sub-activators off the framework's start thread.
 */
public class BundleInitialization implements MessageListener {

	private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

	private static final String CLASS = BundleInitialization.class.getName();

	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local");

	public void onMessage(Message message) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "onMessage()");
		}

		BundleActivator.init();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "onMessage()");
		}
	}
}
