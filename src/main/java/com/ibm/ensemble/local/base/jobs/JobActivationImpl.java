package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * The Ensemble internal class that implements the
 * local interface com.ibm.ensemble.local.base.jobs.IJobActivation.
 * JobActivation tracks the activation (run) of a job
 * that has been submitted to the director.
 * 
 */
public class JobActivationImpl implements IJobActivation {

    // Class name.
    private final static String CLASS = JobActivationImpl.class.getName();
    // Logger used by trace and logging code.
    private transient Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base.jobs");

    /**
     * Set once in the constructor. Both getters read through to it on every call, so results
     * follow the director's current state.
     */
    private com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation = null;

    /**
     * A null activation is accepted here, but then both getters throw NullPointerException.
     */
    public JobActivationImpl(com.ibm.usmi.services.scheduler.IJobActivation directorJobActivation) {

        if (LOGGER.isLoggable(Level.FINER))  LOGGER.entering(CLASS, "JobActivationImpl()", 
                  new Object[]{"\n"+" directorJobActivation: " + directorJobActivation});

        this.directorJobActivation = directorJobActivation;

        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "JobActivationImpl()");

        return;
    }

    /**
     * Method which returns the status of the director
     * job activation.
     *
     * @return status converted from the director status value.
     */
    @Override
    public IJob.StatusProperty getStatus() {

        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "getStatus()");

        // The director reports an int, which convertStatus maps to the planning status enum.
        // JobImpl.getStatus applies the same mapping to its own director activation.
        int value = this.directorJobActivation.getStatus();
        IJob.StatusProperty status = IJob.StatusProperty.convertStatus(value);

        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "getStatus()",
                         " status:             " + status);

        return status;

        
    }

    /**
     * Method which returns the activation id of the director
     * job activation.
     * 
     * @return activation id
     */
    @Override
    public long getActivationID() {

        if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "getActivationID()");

        long value = this.directorJobActivation.getActivationID();

        if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "getActivationID()",
                         " activationId:       " + value);
        return value;
    }
}
