/*
 * Declares the pool's event service, which posts an OSGi event and handles one delivered to it.
 */
package com.ibm.ensemble.local.events;

import org.osgi.service.event.Event;

/**
 * Interface for Local Ensemble's event service
 * 
 */
public interface EnsembleEventService {

	public static final String COPYRIGHT = "\n\n" + "(C) Copyright IBM Corp. " + "2009, 2010"
			+ ".\n\n";

	public void postEvent(Event e);

	public void handleEvent(Event event);

}
