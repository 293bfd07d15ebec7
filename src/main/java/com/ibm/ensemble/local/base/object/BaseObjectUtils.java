package com.ibm.ensemble.local.base.object;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps object-change publishing in a short-lived job, so callers need no job context of their
 * own.
 */
public class BaseObjectUtils
{
    private static final Logger LOGGER = 
     Logger.getLogger("com.ibm.ensemble.local.base");
    
    private static final String CLASS  = BaseObjectUtils.class.getName();   

    /*
     *-----------------------------------------------------------------
     * Public Methods
     *-----------------------------------------------------------------
     */    

	/**
	 * This method is used to publish the "Object Change" interface to the topic.
	 *  
	 * @param functionId         Function identifier of the change.
	 *                           
     * @param affectedObject     Name of the object affected.
     * 
     * @param affectedObjectId   Identifier of the affected object.
     * 
     * @param ensembleId          Ensemble the object belongs to.
     * 
	 * @param propertyName       Specific property of the object changed.
	 *                           
	 * @throws LocalEnsembleException  LocalEnsembleException
	 *                                     
	 */

	public static void objectChangeNotification(String functionId,
	                                             String affectedObject,
	                                             String affectedObjectId,
	                                             String ensembleId,
	                                             String propertyName )
	  throws LocalEnsembleException
	{
        final String METHOD = "objectChangeNotification()";  
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.entering(CLASS,
                            METHOD,
                            new Object[] {"\n functionId:               " + functionId,
                                          "\n affectedObject:       " + affectedObject,
                                          "\n affectedObjectID:   " + affectedObjectId,
                                          "\n property:                   " + propertyName});
        }
        
        IJobContext jobContext = null;
        // Creates a temporary job whose only use is to carry the ensemble and action properties
        // inside the published message.
        jobContext = 
          JobServiceImpl.getInstance().createJob(null, 
                                                 "ObjectChangeJob",
                                                 "createJob()");
        
        // Add the ensemble identifier to the job.  
        jobContext.getJob().setProperty(IJob.Property.ENSEMBLE_ID,  
                                        ensembleId);
        
        // Mark the job as an internal action.
        JobImpl jobImpl = (JobImpl) jobContext.getJob();
        
        // The cast above requires getJob() to return a JobImpl; any other implementation throws
        // ClassCastException before anything is published.
        jobImpl.setProperty(IJob.Property.ACTION_ID,
                                         "INTERNAL");
        
    	// Just use the basic "publishObjectTopic" interface. 
    	try
    	{
    	BaseObjectPublisher.publishObjectTopic(functionId,
		                                   affectedObject,
		                                   affectedObjectId,
		                                   ensembleId,
		                                   propertyName,
		                                   jobContext); 
    	}
    	finally
    	{
    	// The job is removed only after publishing returns, so it is intact while the message is
    	// built and sent. The job is removed even when publishObjectTopic throws.
    	JobServiceImpl.getInstance().deleteJob(jobContext.getJob(),
                jobContext);
    	}
		
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.exiting(CLASS, 
                           METHOD);
		}	    
        
        return ;
	}
}
