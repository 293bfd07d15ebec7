package com.ibm.ensemble.local.events.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.util.tracker.ServiceTracker;

import com.ibm.ensemble.local.events.EnsembleEventService;

/**
 * The pool's event service: posts ensemble events through the framework's OSGi EventAdmin, to the
 * handlers of the topic com/ibm/ensemble/local/events (the systems-management server among them).
 */
public class EnsembleEventServiceImpl implements EnsembleEventService {

	private static final String COPYRIGHT = com.ibm.ensemble.license.Copyright.IBM_COPYRIGHT;

	private static final String CLASSNAME = EnsembleEventServiceImpl.class.getName();

	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.events");

	private final ServiceTracker eventAdminTracker;

	public EnsembleEventServiceImpl(BundleContext context) {
		eventAdminTracker = new ServiceTracker(context, EventAdmin.class.getName(), null);
		eventAdminTracker.open();
	}

	/**
	 * Posts the event asynchronously through EventAdmin.
	 *
	 * @throws IllegalStateException where the framework has no EventAdmin
	 */
	public void postEvent(Event e) {
		EventAdmin eventAdmin = (EventAdmin) eventAdminTracker.getService();
		if (eventAdmin == null) {
			throw new IllegalStateException("No EventAdmin service to post " + e.getTopic());
		}
		eventAdmin.postEvent(e);
	}

	/** Logs an event delivered to the pool. */
	public void handleEvent(Event event) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.log(Level.FINE, CLASSNAME + "." + "handleEvent()" + "\n" + " topic:              " + event.getTopic()
					+ "\n" + " event:              " + event.getProperty("event"));
		}
	}

	/** Stops following the EventAdmin service. */
	public void close() {
		eventAdminTracker.close();
	}
}
