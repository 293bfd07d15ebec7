package com.ibm.ensemble.local.am.recovery;

import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.base.directoreventing.IDirectorEventFilter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Register and perform pre-register for recovery. Pre-registration
 * here we mean within AM, so we can handle the advise.
 */
public class AMRegisterRecovery {
    /** Copyright statement. */
    @SuppressWarnings("unused")
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Exemplar Systems\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Exemplar Systems 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Exemplar Systems.\n\n";
        
    /** currently Registered. */
    private static boolean currentlyRegistered = false;

    /** The Standard Java Logger */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
    
    /** The class name. */
    private static final String CLASS = AMRegisterRecovery.class.getName();
    /**
     * Register the AM event filter with the director event listener.
     *
     */
    public static void eventFilter() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "eventFilter()");
        }
        // Each call builds a new filter instance and registers it under the same
        // "AvailabilityManager" name.
        IDirectorEventFilter filter = new DirectorEventFilterImpl();
        DirectorIEventListener.registerFilter("AvailabilityManager", filter);
        // This class only ever sets the flag to true, after registerFilter returns.
        AMRegisterRecovery.currentlyRegistered = true;
        // Logger.log applies its own level check, so this line needs no isLoggable guard.
        LOGGER.log(Level.FINEST, CLASS + "." + "eventFilter()" +
            " Pre-register IEvent filter ");
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "eventFilter()");
        }
    
    }
}
