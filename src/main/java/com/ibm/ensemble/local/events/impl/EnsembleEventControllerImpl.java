/*
 * Forwards subscription changes to LocalEventActivator: subscribe stores the given subscription
 * string there and unsubscribe clears it by storing null, with FINER entry and exit logging around
 * each call.
 */
package com.ibm.ensemble.local.events.impl;

import com.ibm.ensemble.local.events.EnsembleEventController;
import com.ibm.ensemble.local.events.LocalEventActivator;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Controller that sets or clears the local event subscription.
 */
public class EnsembleEventControllerImpl implements EnsembleEventController {
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Systems" + //$NON-NLS-1$
		"\nProgram License Number: L-LHIH-7RRKU8" + //$NON-NLS-1$
		"\n(C) Copyright Sample Systems 2009, 2010. All Rights Reserved." + //$NON-NLS-1$
		"\nUS Government Users Restricted Rights - Use, duplication or" + //$NON-NLS-1$
		"\ndisclosure restricted by GSA ADP Schedule Contract with Sample Systems.\n\n"; //$NON-NLS-1$
	
	protected static final String CLASSNAME = EnsembleEventControllerImpl.class.getName();
    /**
     * Same logger name as EnsembleEventImpl, so one level setting governs both classes.
     */
    protected static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.events"); //$NON-NLS-1$

    
	public void subscribe(String eventSubscription) {
		if ( LOGGER.isLoggable(Level.FINER) ) {
            // The isLoggable guard skips building the entering record when FINER is off.
            LOGGER.entering(CLASSNAME, "subscribe()", eventSubscription);
        }
		LocalEventActivator.setEventSubscription(eventSubscription);
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASSNAME, "subscribe()"); 
        }
	}

	public void unsubscribe(String eventSubscription) {
		if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering(CLASSNAME, "unsubscribe()", eventSubscription);
        }
		// The argument is only logged; whatever subscription is held is cleared, even if it
		// differs from the one passed in.
		LocalEventActivator.setEventSubscription(null);
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting(CLASSNAME, "unsubscribe()"); 
        }
	}

}
