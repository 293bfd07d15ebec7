package com.ibm.ensemble.local.am.recovery;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.common.AMUtils;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.members.impl.MaintenanceModeImpl;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AMRecoveryTask extends DefaultNoninteractiveTask implements ITask, ITaskDisplayInfo {
    private static final String COPYRIGHT = "\n" +
    "\n" + 
    "Licensed Materials - Property of Example Vendor\n" + 
    "Program License Number: L-LHIH-7RRKU8\n" + 
    "(C) Copyright Example Vendor 2009, 2010. All Rights Reserved.\n" + 
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n" + 
    "\n";

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
    private static final String CLASS = AMRecoveryTask.class.getName();

    // The FOOTPRINT values indicate processing that has taken place to
    // handle the event.
    private static int INITIAL_FOOTPRINT = 0;
    /**
     * Footprints step by 4: INITIAL 0, ARA 4, JOB 8, ADVISE_PROCESSING 12, ADVISE_INITIATED 16,
     * RECOVERY_PROCESSING 20, RECOVERY_INITIATED 24. performRecoveryCleanup tests two of them for
     * equality and the rest with footprint >= JOB_FOOTPRINT, so the values must stay ascending in
     * processing order.
     */
    private static int ARA_FOOTPRINT     = INITIAL_FOOTPRINT + 4;
    private static int JOB_FOOTPRINT     = ARA_FOOTPRINT + 4;
    public  static final int ADVISE_PROCESSING_FOOTPRINT    = JOB_FOOTPRINT + 4;
    public  static final int ADVISE_INITIATED_FOOTPRINT     = ADVISE_PROCESSING_FOOTPRINT + 4;
    public  static final int RECOVERY_PROCESSING_FOOTPRINT  = ADVISE_INITIATED_FOOTPRINT + 4;
    public  static final int RECOVERY_INITIATED_FOOTPRINT   = RECOVERY_PROCESSING_FOOTPRINT + 4;

    private static final String taskID = "com.ibm.ensemble.local.am.recovery.AMRecoveryTask";

    /**
    * Perform the processing required for the task.  This method is called
    * when the user executes the task.
    * 
    * @see com.ibm.usmi.services.task.ITask#execute(IActivationContext) 
    *
    * @param actContext - Task activation context data.
    */
    public void execute(IActivationContext actContext) 
    {
        // Activation data must hold the member OID as a Long at index 0 and the action String at
        // index 1. A missing entry or wrong type throws and is logged by the catch below. No
        // exception leaves this method, and the job context returned by handleEvent is discarded.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "execute()");
        }

        try 
        {
            // extract the data from the input activation context:
            // a referenced objectId (Long) and the action (String) 
            List<Property> properties = actContext.getData();
            Property property1 = properties.get(0); 
            Long sourceOID = (Long)property1.getValueObject();            

            Property property2 = properties.get(1); 
            String action = (String)property2.getValueObject();            

            // process the event
            AMRecoveryTask.handleEvent(sourceOID, action, actContext);
        }
        catch (LocalEnsembleException e) 
        {
            if(LOGGER.isLoggable( Level.SEVERE ))
            {
              LOGGER.log( Level.SEVERE,
                                         CLASS + "." + "execute()" + "\n" +
                                         " exception:          " + e ,
                                         e );
            }
        }
        catch (Exception e1) 
        {
            if(LOGGER.isLoggable( Level.SEVERE ))
            {
              LOGGER.log( Level.SEVERE,
                                         CLASS + "." + "execute()" + "\n" +
                                         " exception:          " + e1 ,
                                         e1 );
            }
        }

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "execute()");
        }
    }
    
    /**
     * Gracefully stop the execution of the task.  Nothing needs to be done.
     *
     * @param actContext - Task activation context data.
     */
    public void terminateExecution(IActivationContext actContext)
    {
        // do nothing
    }

    /**
     * Get the task display interface reference.
     * 
     * @see com.ibm.usmi.services.task.ITask#getDisplayInfo()
     *
     * @return Task display interface reference
     *           
     */
    public ITaskDisplayInfo getDisplayInfo()
    {
        // The task is its own display info.
        return (this);
    }

    /**
     * Get the multiTarget resourceListCriteria.  - used if isMultiTarget() 
     * returns true
     *
     * @return null
     */
    public ResourceListCriteria getTargetSpec()
    {
        // No target criteria, matching isMultiTargeted() returning false.
        return (null);
    }
    
    /**
     * Get the task Identifier (this is the className of this task implementation).
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#getTaskID()
     * 
     * @return String Task Identifier
     */
    public String getTaskID()
    {
        return (taskID);
    }
        
    /**
     * States if the task works on target object resources.
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isCustomTask()
     *
     * @return The return is always true.
     */
    public boolean isCustomTask() 
    {
        return (true);
    }

	/**
	 * States if the Launch button invokes a task that requires multiple 
	 * resource targets for execution.
	 * 
	 * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isMultiTargeted()
	 *
	 * @return The return is always false.
	 */
	public boolean isMultiTargeted()
	{
        return(false);
	}
	    
    /**
     * Return the display target code for this task.
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo#isTargeted()
     *
     * @return The display target code.
     */
    public int isTargeted() 
    {
        return (1);
    }

    /**
     * Get the name of the task 
     * (Context Chooser description/naming).
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo()#
     * 	getContextChooserDescription()
     *
     * @param locale - Locale object that identifies a particular world locale.
     * @return AMRecoveryTask Description
     */
    public String getContextChooserDescription(Locale locale) 
    {
        return "Availability Management Recovery";
    }

    /**
     * States if the Lunch button for the task should be hidden.
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo()#
     * isHidden()
     *
     * @return The return is always false.  The link is never hidden.
     */
    public boolean isHidden()
    {
        return (false);
    }

    /**
     * Get the display name title of the task the Task Pading frame, which is
     * displayed when the task Lunch button is selected in a context menu.
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo()#
     * getTitle()
     *
     * @param locale - Locale object that identifies a particular world locale.
    * @return AMRecoveryTask Title
     */
    public String getTitle(Locale locale) 
    {
        return "Availability Management Recovery";
    }

    /**
     * Get the status information of the task <br>
     * This UI definition is displayed on the status line of a web page.
     * 
     * @see com.ibm.usmi.services.task.ITaskDisplayInfo()#
     * 	getDescription()
     *
     * @param locale - Locale object that identifies a particular world locale.
     * @return AMRecoveryTask Description
     */
    public String getDescription(Locale locale) 
    {
        return "Availability Management Recovery";
    }

    /**
     * Turns an AM event for one member into a tracking job. A non-empty recovery action runs the
     * advise and recovery steps, each skipped when already all done. An empty one puts the member
     * in maintenance mode and closes the job. On the success path no cleanup runs, so the job
     * stays as the recovery steps left it.
     */
    public static IJobContext handleEvent(Long sourceOID, String inputAction, IActivationContext actContext) 
        throws LocalEnsembleException 
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "handleEvent()");
        }

        String actionString = null;
        String memberID = null;

        // Records how far processing got; performRecoveryCleanup uses it to decide how to close
        // the job.
        int footprint = INITIAL_FOOTPRINT;

        IJobContext jobContext = null;


        // sourceOID must not be null; longValue() throws before any job exists. memberID is its
        // decimal form, e.g. 42 becomes "42". Exceptions from obtainRecoveryAction and
        // createLRTMJob are not caught here and reach the caller with no cleanup.
        memberID = Long.toString(sourceOID.longValue());
        actionString = inputAction;
        if (LOGGER.isLoggable(Level.INFO))
        {
            LOGGER.log( Level.INFO,
                CLASS + "." + "handleEvent()" + "\n" + 
                "AM will process Director IEvent." + "\n" +
                " OID:                " + sourceOID + "\n" +
                " AMRecoveryAction:   " + actionString ) ;
        }

        // Use memberId (affected resource) to find or create a recovery action object.
        AMRecoveryAction ara = AMRecoveryActionUtils.obtainRecoveryAction(memberID);
        // A recovery action object now exists, so any later cleanup can call its cleanUp().
        footprint = ARA_FOOTPRINT;

        ara.setRecoveryAction(actionString);

        // Only a non-empty recovery action is converted into a job
        // that performs recovery.
        if (!ara.isEmpty())
        {
            String actionValue = AMUtils.convertAction(actionString);
            // Create a job
            jobContext = AMRecoveryUtils.createLRTMJob(actContext, memberID, ara, actionValue);
            footprint = JOB_FOOTPRINT;

            // Everything from here on is inside the try. A failure in the recoveryStarted event
            // leaves footprint 8, and the job is completed as failed.
            try 
            {
                // Report that recovery has started
                BaseEventUtils.createRecoveryEvent(jobContext.getJob(), "recoveryStarted", "MSG_2022");

                // If the advise virtual server part of the action is already
                // complete, avoid calling the advise method again.
                if(!(ara.isAdviseVirtualServerAllDone()))
                {
                    // Each PROCESSING value is set before its call and the INITIATED value after
                    // it. A throw inside obtainAdvise leaves 12 and a throw inside performRecovery
                    // leaves 20. Cleanup then takes the generic footprint >= JOB_FOOTPRINT branch
                    // and completes the job as failed, not the advise or recovery branches.
                    footprint = ADVISE_PROCESSING_FOOTPRINT;
                    AMRecoveryUtils.obtainAdvise(jobContext, ara);
                    footprint = ADVISE_INITIATED_FOOTPRINT;
                }

                // If the automation for the virtual servers is already
                // complete, avoid automating the virtual servers again.
                if(!(ara.isAutomateVirtualServerAllDone()))
                {
                    footprint = RECOVERY_PROCESSING_FOOTPRINT;
                    AMRecoveryUtils.performRecovery(jobContext, ara);
                    footprint = RECOVERY_INITIATED_FOOTPRINT;
                }
            }
            catch (LocalEnsembleException e) 
            {
                if(LOGGER.isLoggable( Level.SEVERE ))
                {
                  LOGGER.log( Level.SEVERE,
                                             CLASS + "." + "handleEvent()" + "\n" +
                                             " memberId:           " + memberID + "\n" +
                                             " exception:          " + e ,
                                             e );
                }
                performRecoveryCleanup(jobContext, ara, e, footprint);
            }
            catch (Exception e1) 
            {
                if(LOGGER.isLoggable( Level.SEVERE ))
                {
                  LOGGER.log( Level.SEVERE,
                                             CLASS + "." + "handleEvent()" + "\n" +
                                             " memberId:           " + memberID + "\n" +
                                             " exception:          " + e1 ,
                                             e1 );
                }
                performRecoveryCleanup(jobContext, ara, e1, footprint);
            }

        }
        else  // case where no recovery performed
        {
            String actionValue = AMUtils.convertAction(actionString);
            // Create a job for tracking of this event
            jobContext = AMRecoveryUtils.createLRTMJob(actContext, memberID, ara, actionValue);
            footprint = JOB_FOOTPRINT;

            Exception e = null;
            // Place affected resource in maintenance mode.
            try 
            {
                // A maintenance-mode failure is kept in e instead of thrown, so cleanup, the dumps
                // and the warning still run. Cleanup then ends the job with -2 instead of -1.
                MaintenanceModeImpl.enterMaintenanceMode(sourceOID, actContext);
            }
            catch (Exception e10)
            {
                    e = e10;
            }

            String ensembleId = null;
            try
            {
               // Read before performRecoveryCleanup, which deletes the completed job from the job
               // service. If the read fails, ensembleId stays null and is still passed to the
               // dump.
               ensembleId = (String) jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
            }
            catch (Exception e10)
            {

            }

            // clean up
            performRecoveryCleanup(jobContext, ara, e, footprint);

            // Dump diagnostic data for the ensemble.
            DumpServices.dump(" AM Recovery handleEvent()", ensembleId);

            // Dump the JobServiceImpl state.
            JobServiceImpl.getInstance().dump();

            if(LOGGER.isLoggable( Level.WARNING ))
            {
              LOGGER.log( Level.WARNING,
                 CLASS + "." + "handleEvent()" + "\n" +
                 " No recovery performed. " + "\n" +
                 " memberId:           " + memberID ) ;
            }
        }

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "handleEvent()");
        }

        return (jobContext);
    }

    /**
     * This method is called if an error is encountered when processing a job 
     * where an attempt to perform recovery has been or is in the process of 
     * being is performed.
     * 
     */
    public static void performRecoveryCleanup(IJobContext jobContext, AMRecoveryAction ara, Exception exception, int footprint)
    {
        // Accepts a null jobContext, null ara and null exception. Failures in the two steps below
        // are caught and logged, not rethrown.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "performRecoveryCleanup()", 
                           new Object [] { 
                                "\n footprint:          " + footprint });
        }

        IJob job = null;
        String messageKey = null;

        if (jobContext != null)
        {
            job = jobContext.getJob();
        }

        try 
        {
            if (job != null)
            {
                if (LOGGER.isLoggable(Level.FINEST))
                {
                     LOGGER.log(Level.FINEST,
                                CLASS + "." + "performRecoveryCleanup()" + "\n" +
                                 " job:                " + job.toString());
                }
            }

            if (ara != null)
            {
                if (LOGGER.isLoggable(Level.FINEST))
                {
                     LOGGER.log(Level.FINEST,
                                CLASS + "." + "performRecoveryCleanup()" + "\n" +
                                 " AMRecoveryAction:   " + ara.toString());
                }
            }


            // Footprint 24 with a job: if some virtual servers are still not automated, the
            // failure text and exception are logged and the status is raised to at least 8.
            // JOB_STATE_ID is not set to COMPLETE, so the job is not deleted below. If ara is null
            // or automation is all done, only a SEVERE log is written and the job is left
            // untouched.
            if ( footprint == RECOVERY_INITIATED_FOOTPRINT &&
                  jobContext != null &&
                  job != null )
            {
                if (ara != null &&
                    !(ara.isAutomateVirtualServerAllDone()) )
                {
                    messageKey = "ENCOUNTERED_FAILURE_TEXT";
                    ((JobImpl)job).logMessage(messageKey, null, 200);
        
                    messageKey = " Availability management has initiated recovery for some virtual severs. ";
                    ((JobImpl)job).logMessage(messageKey, null, 200);

                    if (exception != null)
                    {
                        String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + 
                                        " " +
                                        exception.toString();
                        ((JobImpl)job).logMessage(message, 
                                                 200);
                    }
        
                    // The status only moves up to 8. A missing value becomes "8", "4" becomes "8",
                    // and "12" stays. A non-numeric value makes Long.valueOf throw, which ends in
                    // the catch below.
                    String value = (String)job.getProperty(IJob.Property.STATUS_ID);
                    Long longValue = 8L;
                    if (value == null)
                    {
                        job.setProperty(IJob.Property.STATUS_ID,
                                        longValue.toString());
                    }
                    else // only raise a lower existing status
                    {
                        Long currentLongValue = Long.valueOf(value);
                        if (currentLongValue < 8L)
                        {
                            job.setProperty(IJob.Property.STATUS_ID, 
                                            longValue.toString());
                        }
                    }
                }
                else
                {
                    if(LOGGER.isLoggable( Level.SEVERE ))
                    {
                        LOGGER.log( Level.SEVERE,
                                            CLASS + "." + "performRecoveryCleanup()" + "\n" +
                                            " No AM recovery object or recovery has completed. " );
                    }
                }
            }
            else
            {
                // Footprint 16 with a job: if advise is not all done, failures are logged and the
                // status is raised as above, leaving the job open. Otherwise the job ends with
                // status -2 and COMPLETE, and ara is cleaned up.
                if (  footprint == ADVISE_INITIATED_FOOTPRINT &&                                                    
                        jobContext != null &&
                        job != null )
                {
                    if (ara != null &&
                        !(ara.isAdviseVirtualServerAllDone()) )
                    {
                        messageKey = "ENCOUNTERED_FAILURE_TEXT";
                        ((JobImpl)job).logMessage(messageKey, null, 200);
    
                        if (exception != null)
                        {
                            String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + 
                                            " " +
                                            exception.toString();
                            ((JobImpl)job).logMessage(message, 
                                                     200);
                        }
    
                        String value = (String)job.getProperty(IJob.Property.STATUS_ID);
                        Long longValue = 8L;
                        if (value == null)
                        {
                            job.setProperty(IJob.Property.STATUS_ID,
                                            longValue.toString());
                        }
                        else // only raise a lower existing status
                        {
                            Long currentLongValue = Long.valueOf(value);
                            if (currentLongValue < 8L)
                            {
                                job.setProperty(IJob.Property.STATUS_ID, 
                                                longValue.toString());
                            }
                        }
                    }
                    else
                    {
                        // No recovery action or advise already done: the job has failed.
                        messageKey = "ENCOUNTERED_FAILURE_TEXT";
                        ((JobImpl)job).logMessage(messageKey, null, 200);
    
                        if (exception != null)
                        {
                            String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + 
                                            " " +
                                            exception.toString();
                            ((JobImpl)job).logMessage(message, 
                                                     200);
                        }
                        job.setStatusForExecution(-2);
                        job.setProperty(IJob.Property.JOB_STATE_ID, 
                                        IJob.JobStateProperty.COMPLETE.toString());
    
                        if(ara != null)
                        {
                            ara.cleanUp();
                            // Clearing the parameter affects only this method; the caller's
                            // reference to the recovery action is unchanged.
                            ara = null;
                        }
                    }
                }
                else
                {
                    // Taken for any footprint of JOB_FOOTPRINT or above other than 16 and 24, e.g.
                    // 8, 12 or 20, when a job exists. Without an exception the job ends with
                    // status -1; otherwise failure text is logged and it ends with -2. Either way
                    // it is marked COMPLETE, so it is deleted below.
                    if ( footprint >= JOB_FOOTPRINT &&
                         jobContext != null &&
                         job != null )
                    {
                        if (exception == null)
                        {
                            job.setStatusForExecution(-1);
                        }
                        else
                        {
                             // log errors
                             messageKey = "ENCOUNTERED_FAILURE_TEXT";
                             ((JobImpl)job).logMessage(messageKey, null, 200);

                             String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + 
                                         " " +
                                         exception.toString();
                             ((JobImpl)job).logMessage(message, 
                                                  200);
                             job.setStatusForExecution(-2);
                        }
                        job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

                        if(ara != null)
                        {
                            ara.cleanUp();
                            ara = null;
                        }
                    }
                    else
                    {
                        // Reached when the footprint is below JOB_FOOTPRINT or there is no job.
                        // ara is still cleaned up, and the state is set only when a job exists.
                        if (exception == null)
                        {
                            job.setStatusForExecution(-1);
                        }
                        else
                        {
                            String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + 
                                        " " +
                                        exception.toString();
                            ((JobImpl)job).logMessage(message, 
                                                 200);
                            job.setStatusForExecution(-2);
                        }

                        if ( jobContext != null &&
                             job != null)
                        {
                            job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());
                        }

                        if(ara != null)
                        {
                            ara.cleanUp();
                            ara = null;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure while logging messages or setting status is only logged; the deletion step
            // below still runs.
            if(LOGGER.isLoggable( Level.SEVERE ))
            {
                LOGGER.log( Level.SEVERE,
                            CLASS + "." + "performRecoveryCleanup()" + "\n" +
                            " Failure occurred while cleaning up for an error condition. " + "\n" +
                            " exception:          " + e);
            }
        }

        // Remove the job from the job service once it is complete.
        try
        {
            if ( jobContext != null &&
                 job != null)
            {
                String state = (String) job.getProperty(IJob.Property.JOB_STATE_ID);
                // Only COMPLETE jobs are deleted. Jobs left open by the advise or recovery
                // branches stay in the job service. A job with no state property throws here, is
                // logged and is not deleted.
                if (state.equals(IJob.JobStateProperty.COMPLETE.toString()))
                {
                    JobServiceImpl.getInstance().deleteJob(job.getId());
                }
            }
        }
        catch (Exception e)
        {
            if(LOGGER.isLoggable( Level.SEVERE ))
            {
                LOGGER.log( Level.SEVERE,
                            CLASS + "." + "performRecoveryCleanup()" + "\n" +
                            " Failure occurred while cleaning up for an error condition. " + "\n" +
                            " Failure during job clean up processing. " + "\n" +
                            " exception:          " + e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "performRecoveryCleanup()");
        }
    }

}
