/*
 * Listens for a JMS message and, on receipt, first waits for base initialization if it is not yet
 * complete, then loads a test runner class by name and calls its no-argument constructor.
 * onMessage drives the work and startTestRunner does the reflective loading. Neither method lets
 * an exception escape; failures are only logged at SEVERE. A static simulation flag, set through
 * setSimulationMode, is shared by every instance and makes onMessage skip the runner entirely.
 */
package com.ibm.ensemble.local.events;

import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * This bean waits for base initialization to finish
 * before starting the test runner
 * 
 */

public class EnsembleEventInitialization implements MessageListener {

	private static final String COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "Program License Number: "	+ "L-LHIH-7RRKU8" +"\n"
		+ "(C) Copyright IBM Corp. " + "2009, 2010" + ". All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		+ "\n\n";

	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.events");

	private static final String CLASS = EnsembleEventInitialization.class.getName();

	/**
	 * Static, so one call to setSimulationMode affects every instance and every later message.
	 */
	private static boolean simulation = false;
	/**
	 * The runner is looked up through this class's loader, so it is found only if that loader can
	 * see it.
	 */
	public static final Class<LocalEventActivator> CLASS_JUNIT = LocalEventActivator.class;

	public void onMessage(Message message) {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "onMessage()",
					new Object[] { "\n message:            ", message });
		}

		try {

			// The wait is skipped when the flag already reports completion; an exception from the
			// wait goes to the catch below, and the runner is then not started.
			if (!BaseInitialization.isBaseInitializationComplete()) {
				BaseUtils.checkBaseInitializationDone(CLASS, 12);
			}

			if (!simulation) {
				startTestRunner();
			}

		} catch (Exception e) {
			// Exceptions are logged rather than propagated, so the message listener always returns
			// normally.
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, CLASS
								+ "." + "onMessage()" + "\n"
								+ " System Pool event service has not initialized properly. " + "\n"
								+ " exception:          " + e, e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "onMessage()");
		}
	}

	// slightly problematic in that any exceptions inside Runner will be thrown
	// up with these reflective bits :/
	public void startTestRunner() {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "startTestRunner()");
		}
		
		try {
			// Loading by name means a missing runner class only produces a SEVERE log, not a
			// linkage failure of this class.
			ClassLoader cl = CLASS_JUNIT.getClassLoader();
			Class myClass = cl.loadClass("com.ibm.ensemble.local.events.test.osgi.Runner");
			Constructor cons = myClass.getConstructor();
			// The new instance is discarded, so any work must happen inside the constructor;
			// exceptions it throws arrive wrapped in InvocationTargetException.
			cons.newInstance();

		} catch (ClassNotFoundException cfne) {
			LOGGER.log(Level.SEVERE, CLASS 
							+ "." + "startTestRunner()" + " Test Runner not found. Not running tests. "
							);
		} catch (NoClassDefFoundError ncdf) {
			LOGGER.log(Level.SEVERE, CLASS
							+ "." + "startTestRunner()" + " Test Runner class definition not found. Not running tests. "
							);
		} catch (InstantiationException ie) {
			LOGGER.log(Level.SEVERE, CLASS
							+ "." + "startTestRunner()" + " Problem instantiating Test Runner. "
							);
		} catch (IllegalAccessException iae) {
			LOGGER.log(Level.SEVERE, CLASS
							+ "." + "startTestRunner()" + " Could not invoke constructor on Test Runner. "
							);
		} catch (InvocationTargetException ite) {
			LOGGER.log(Level.SEVERE, CLASS
							+ "." + "startTestRunner()" + " Test Runner constructor threw up. "
							);
		} catch (Exception e) {
			// In simulation mode the exception is logged without its stack trace.
			if (!simulation) {
				LOGGER.log(Level.SEVERE, CLASS
								+ "." + "startTestRunner()" + " Caught exception while loading Test Runner. "
								+ " exception:          " + e.getMessage(), e);
			} else {
				LOGGER.log(Level.SEVERE, CLASS
						+ "." + "startTestRunner()" + " Caught exception while loading Test Runner. "
						+ " exception:          " + e.getMessage());
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "startTestRunner()");
		}

	}

	/**
	 * Takes effect for messages handled after the call.
	 */
	public static void setSimulationMode(boolean value) {
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, CLASS
							+ "." + "setSimulationMode" + "\n"
							+ " value:              " + value);
		}
		EnsembleEventInitialization.simulation = value;
	}
}
