package com.ibm.ensemble.local.am.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * OSGi activator for the AM plugin. The constructor publishes this instance through getDefault().
 * start() opens the services this plugin uses, and stop() shuts down JMS before closing those
 * services.
 */
public class AMActivator implements BundleActivator {

	/** copyright notice */
	private static final String COPYRIGHT            =
			  "\n\nLicensed Materials - Property of Acme\n"
			+ "Program License Number: L-LHIH-7RRKU8\n"
			+ "(C) Copyright Acme Corp. 2009, 2010. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/** logger for this class */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

	/** full name of this class for logging */
	private static final String CLASS = AMActivator.class.getName();

	private static AMActivator plugin = null;

	private static BundleContext context = null;

	public static AMActivator getDefault() {
		return plugin;
	}

	/**
	 * The constructor **/
	public AMActivator() {
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "AMActivator()");
		}
		// Set in the constructor, not in start(), so getDefault() returns null until the framework
		// creates the activator.
		plugin = this;
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "AMActivator()");
		}
	}

	public static BundleContext getBundleContext() {
		return context;
	}

	/**
	 * This method is called when the plugin is started
	 * @param bundleContext	BundleContext for the AM processor plugin
	 * @exception Exception Thrown when an error occurs in starting the plugin
	 */
	public void start(BundleContext bundleContext) throws Exception {
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS,
							"start()",
							new Object[]{"\n"
										+ " Availability Management " + " plugin started."});
		}

		// Assigned before openServices, so getBundleContext() already returns this context while
		// the services are being opened.
		context = bundleContext;
		AMOSGiServices.getInstance().openServices(context);

		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "start()");
		}
	}

	/**
	 * This method is called when the plugin is stopped
	 * @exception Exception Thrown when an error occurs in stopping the plugin
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS,
							"stop()",
							new Object[]{"\n"
										+ " Availability Management " + " plugin stopping."});
		}

		// Try to clean up anything in JMS
		try {
			// Each shutdown step has its own try, so a failure here is logged and services are
			// still closed. stop() never throws from either step.
			AMInitialization.cleanUp();
		} catch(Exception e) {
			if(LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE,
						   new StringBuilder()
								   .append(CLASS).append(".").append("stop()").append("\n")
								   .append(" Exception occurred while cleaning up JMS subscriptions. ").append("\n")
								   .append(" exception:          ").append(e)
								   .toString(),
						   e);
			}
		}

		try	{
			AMOSGiServices.getInstance().closeServices(bundleContext);
		} catch(Exception e) {
			if(LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE,
						   new StringBuilder()
								   .append(CLASS).append(".").append("stop()").append("\n")
								   .append(" Exception occurred while closing use of other plugin services. ").append("\n")
								   .append(" exception:          ").append(e)
								   .toString(),
						   e);
			}
		}
		// Cleared even if closing failed, so getBundleContext() returns null after every stop.
		context = null;

		if(LOGGER.isLoggable(Level.FINER)) {
			String result = " Availability Management " + " plugin stopped.";
			LOGGER.exiting(CLASS, "stop()", "\n" + result);
		}
	}
}
