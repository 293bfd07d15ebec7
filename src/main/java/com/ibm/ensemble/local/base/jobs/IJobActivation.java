package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;

/**
 * 
 * The local interface to an activation.  The activation is a job
 * submitted for execution.  The JobActivation object provides the 
 * activation ID and the current status of the job.  
 * 
 *
 */
public abstract interface IJobActivation {

    /**
     * JobActivationImpl implements this by reading both status and id from the wrapped director
     * activation on every call, with no caching.
     */
    public static final String COPYRIGHT = 
        "\n\n" +
        "(C) Copyright Sample Systems Inc. 2009, 2010." + 
        "\n\n";

    /**
     * Local Ensemble function to get the current status of an
     * activation.
     * @return status of the activation.
     */    
    public IJob.StatusProperty getStatus();

    /**
     * Local Ensemble function to get the activation id of a
     * job.
     * @return activation id of the job.
     */    
    public long getActivationID();

}
