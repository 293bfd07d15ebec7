/*
 * Carries out plan requests keyed by a plan identifier. Each method asks JobServiceImpl for the
 * job whose plan computation result property matches the plan id. getPlanResult then reads the
 * stored PlanResult from that job. executePlan and cancelPlan instead pass a process or cancel
 * confirmation for the job's id to AdviseManager. Those two return 0 when the request is passed
 * on, and 4 when no job is found or the job is not waiting for confirmation. Any exception is
 * passed to BaseUtils.errorOccured, and the value held at that point is returned unless that call
 * throws.
 */
package com.ibm.ensemble.local.base.plan;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.events.advise.AdviseManager;
import com.ibm.ensemble.local.events.advise.AdviseManagerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BasePlanResultImpl
{
    private static final Logger LOGGER = 
      Logger.getLogger("com.ibm.ensemble.local.base");
    
    /**
     * Class name used as the prefix of log records and error locations.
     */
    private static final String CLASS     =  BasePlanResultImpl.class.getName();

    /*
     *-----------------------------------------------------------------
     * Public Methods
     *-----------------------------------------------------------------
     */    

    
	/**
	 * This method is used when a plan result is needed.
	 * 
	 * @param planId       Plan identifier of the plan result to be obtained.
	 * @return             The plan result. 
	 *                           
	 * @throws LocalEnsembleException  LocalEnsembleException	 	 
	 */

	public static PlanResult getPlanResult(String planId)
	  throws LocalEnsembleException
	{
        final String METHOD = "getPlanResult()";  
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.entering(CLASS,
                            METHOD,
                            new Object[] {"\n planId:             " + planId});
        }
        
        // Stays null when no job matches, when the job has no state, or when a failure occurs
        // before the assignment below.
        PlanResult planResult = null;

        // Catching Exception routes every failure from the job service or the casts below through
        // errorOccured.
        try
        {
            // Find the Job associated with the action using the PlanId.
            IJob job = 
              JobServiceImpl.getInstance().findJob(IJob.Property.PLAN_COMPUTATION_RESULT_ID, 
                                                   planId);

            if (job != null)
            {
                // The ensemble and the plan result are read through this context's job, not
                // through the job found above.
                IJobContext jobContext = 
                  JobServiceImpl.getInstance().createJobContext(job.getId());
            
                // Here the state is only tested for null: any state value allows the result to be
                // read, unlike executePlan and cancelPlan.
                String jobState = (String) job.getProperty(IJob.Property.JOB_STATE_ID);

                // Only a job with a state can deliver a plan result.
                if (jobState != null)
                {
                    // Get the system pool Id associated to the job.                
                    String systemPoolId = (String) 
                       jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);
            
                    // Report a missing system pool.
                    if ( systemPoolId == null )
                    {
                        // A missing ensemble is reported, but unless errorOccured throws, the plan
                        // result is still read and returned below.
                        BaseUtils.errorOccured(CLASS + "." + METHOD,
                                               Level.SEVERE,
                                               new LocalEnsembleException(
                                               " No System Pool found. "));                        
                    }                    
                    
                    // Get the plan results within the local Job object.
                    planResult = 
                      (PlanResult) jobContext.getJob().getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);      
                }
                else
                {
                    // Job no longer valid.
                    if (LOGGER.isLoggable(Level.FINER)) 
                    {
                        // This WARNING record is written only when FINER is enabled, because of
                        // the guard around it; the same holds for the other warnings in this
                        // class.
                        LOGGER.log(Level.WARNING,
                                   CLASS + "." + METHOD +
                                   " Job no longer valid to process. ");                        
                    }
                }
            } 
            else
            {
                // No Job found.
                if (LOGGER.isLoggable(Level.FINER)) 
                {
                    LOGGER.log(Level.WARNING,
                               CLASS + "." + METHOD +
                               " No local job found. ");                        
                }
            }   
                    
        }
        catch (Exception e)
        {
            // This overload is given the logger explicitly; planResult is returned as it stood,
            // which is null if the cast or lookup failed.
            BaseUtils.errorOccured(LOGGER,
                                   CLASS + "." + METHOD,
                                   Level.SEVERE,
                                   new LocalEnsembleException(
                                   " exception:          " + e, 
                                   e));        
        }
        
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.exiting(CLASS, 
                           METHOD);       
        }
        
        // Callers must handle null, which means either no job, no job state, or a failure.
        return planResult;
    }

    
	/**
	 * This method is used when a plan command of "execute" is needed.
	 * 
	 * @param planId       Plan identifier associated to the plan. 
	 * @return             Return code associated to the command. 
	 *                           
	 * @throws LocalEnsembleException  LocalEnsembleException
	 *                                     
	 */

	public static int executePlan(String planId)
	  throws LocalEnsembleException
	{
        final String METHOD = "executePlan()";  
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.entering(CLASS,
                            METHOD,
                            new Object[] {"\n planId:             " + planId});
        }
        
        // 0 means the request was passed on; only the two not-found branches below change it.
        int returnCode = 0;

        try
        {
            // Find the Job associated with the action using the PlanId.
            IJob job = 
                JobServiceImpl.getInstance().findJob(IJob.Property.PLAN_COMPUTATION_RESULT_ID, 
                                                     planId);

            if (job != null)
            {            
                // Only a job in exactly the WAITING_FOR_CONFIRMATION state qualifies, compared by
                // its string form; a null state also leads to 4.
                String jobState = (String) job.getProperty(IJob.Property.JOB_STATE_ID);

                // Only a job waiting for confirmation can be processed.
                if ((jobState != null) &&
                    (jobState.equals(IJob.JobStateProperty.WAITING_FOR_CONFIRMATION.toString())))  
                {                
                    // AdviseManager is keyed by the job id, not the plan id, so the id found above
                    // is what links the plan to its pending advise request.
                    String confirmationStatus = IJob.ConfirmationIdProperty.PROCESS_REQUEST.toString();
                                        
                    // The return code stays 0 after this call; how the advise manager acts on the
                    // request does not change it.
                    AdviseManager.getInstance().handleAdviseRequest(job.getId(),
                                                                    confirmationStatus);
                }
                else
                {
                    // Job no longer valid.
                    if (LOGGER.isLoggable(Level.FINER))
                    {
                        LOGGER.log(Level.WARNING,
                                   CLASS + "." + METHOD +
                                   " Job no longer valid to process. ");                        
                    }

                    // Example: a job whose state is anything other than WAITING_FOR_CONFIRMATION
                    // ends here and the caller receives 4.
                    returnCode = 4;
                }
            } 
            else
            {
                // No Job found.
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.log(Level.WARNING,
                               CLASS + "." + METHOD +
                               " No local job found. ");                        
                }
                
                // An unknown plan id gives the same code, 4, as a job in the wrong state.
                returnCode = 4;
            }   
                    
        }
        catch (Exception e)
        {
            // returnCode keeps its value at the moment of failure, so an exception thrown by
            // findJob or handleAdviseRequest leaves it at 0.
            BaseUtils.errorOccured(LOGGER,
                                   CLASS + "." + METHOD,
                                   Level.SEVERE,
                                   new LocalEnsembleException(" exception:          " + e, 
                                                              e));        
        }
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            // Built only for the exit trace, for example 4 becomes " returnCode: 4 (" plus the
            // text from AdviseManagerUtils.convertToString plus ")".
            String result = " returnCode:         " + 
                            returnCode + " (" + 
                            AdviseManagerUtils.convertToString(returnCode) + ")";
            
            LOGGER.exiting(CLASS, 
                           METHOD,
                           result);
        }
        
        return returnCode;
     }   

	/**
	 * This method is used when a plan command of "cancel" is needed.
	 * 
	 * @param planId       Plan identifier associated to the plan. 
	 * @return             Return code associated to the command. 
	 *                           
	 * @throws LocalEnsembleException LocalEnsembleException
	 *                                     
	 */

	public static int cancelPlan(String planId)
	  throws LocalEnsembleException
	{
        // Follows the same lookup, state check and return codes as executePlan, but sends a cancel
        // confirmation instead.
        final String METHOD = "cancelPlan()";  
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.entering(CLASS,
                            METHOD,
                            new Object[] {"\n planId:             " + planId});
        }
        
        int returnCode = 0;

        try
        {
            // Find the Job associated with the action using the PlanId.
            IJob job = 
                JobServiceImpl.getInstance().findJob(IJob.Property.PLAN_COMPUTATION_RESULT_ID, 
                                                     planId);

            if (job != null)
            {            
                // The state must be present and equal to WAITING_FOR_CONFIRMATION; anything else
                // returns 4.
                String jobState = (String) job.getProperty(IJob.Property.JOB_STATE_ID);

                // Only a job waiting for confirmation can be cancelled.
                if ((jobState != null) &&
                    (jobState.equals(IJob.JobStateProperty.WAITING_FOR_CONFIRMATION.toString())))  
                {                
                    // CANCEL_REQUEST is the only difference from executePlan's PROCESS_REQUEST.
                    String confirmationStatus = IJob.ConfirmationIdProperty.CANCEL_REQUEST.toString();
                                        
                    // The job id keys the advise request; returnCode stays 0 after the hand-off.
                    AdviseManager.getInstance().handleAdviseRequest(job.getId(),
                                                                    confirmationStatus);
                }
                else
                {
                    // Job no longer valid.
                    if (LOGGER.isLoggable(Level.FINER))
                    {
                        LOGGER.log(Level.WARNING,
                                   CLASS + "." + METHOD +
                                   " Job no longer valid to process. ");                        
                    }

                    // Reached for a null state or any state other than WAITING_FOR_CONFIRMATION.
                    returnCode = 4;
                }
            } 
            else
            {
                // No Job found.
                if (LOGGER.isLoggable(Level.FINER))
                {
                    LOGGER.log(Level.WARNING,
                               CLASS + "." + METHOD +
                               " No local job found. ");                        
                }
                
                // No job matched the plan id, so the caller gets the same 4 as for a wrong state.
                returnCode = 4;
            }   
                    
        }
        catch (Exception e)
        {
            // A failure leaves returnCode as it was, normally 0, unless errorOccured throws.
            BaseUtils.errorOccured(LOGGER,
                                   CLASS + "." + METHOD,
                                   Level.SEVERE,
                                   new LocalEnsembleException(" exception:          " + e, 
                                                              e));        
        }
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            // The exit trace pairs the number with its text, as in executePlan.
            String result = " returnCode:         " + 
                            returnCode + " (" + 
                            AdviseManagerUtils.convertToString(returnCode) + ")";
            
            LOGGER.exiting(CLASS, 
                           METHOD,
                           result);
        }
        
        return returnCode;
     }
}
