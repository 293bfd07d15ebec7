package com.ibm.ensemble.local.am.recovery;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.avsm.planning.iface.Operation;
import com.ibm.avsm.planning.iface.Parameter;
import com.ibm.avsm.planning.iface.Plan;
import com.ibm.avsm.planning.operation.common.iface.ParamNames;
import com.ibm.ensemble.common.nbb.pubint.IPlacementService;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.VirtualSystemCollection;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.events.advise.AdviseManager;
import com.ibm.ensemble.northboundbroker.result.PlanComputationResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a utility class that provides services such as: Create job instance for
 * recovery, perform automatic recovery, return advise to ops.
 */

public class AMRecoveryUtils {
	
	/** Copyright statement. */
    @SuppressWarnings("unused")
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Exemplar Systems\n" +
        "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright Exemplar Systems 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Exemplar Systems.\n\n";
	
    /** The Standard Java Logger*/
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
	
	/** The class name. */
    private static final String CLASS = AMRecoveryUtils.class.getName();
    
    /** Indicate the returned plan is unknown. */
    private static final int UNKNOWN_PLAN = 0;
    
    /** Indicate the returned plan is empty - no ops. */
    private static final int EMPTY_PLAN = 1;
    
    /** Indicate the returned plan is partial - some VS do not have ops. */
    private static final int PARTIAL_PLAN = 2;
    
    /** Indicate the returned plan is an acceptable full plan. */
    private static final int FULL_PLAN = 3;
    
    
    /**
     * A utility method to utilize the ensemble base services to create a
     * job instance.
     *  parameters:
     *           actContext: the activation context used to create the job.
     *           memberId: a string identifier for this server.
     *           ara: the recovery action object.
     *           actionId: a string that the client wants to assign to identify this action.
     */
    public static IJobContext createLRTMJob(IActivationContext actContext, String memberId,
    		                       AMRecoveryAction ara, final String actionId)
    		                       throws LocalEnsembleException {
    	if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "createLRTMJob()",
                new Object[] {
            	"\n memberId:           " + memberId + "\n" +
            	" actionId:           " + actionId
                });
	    }
    	if ((ara != null) && LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "createLRTMJob()" +
            		" AMRecoveryAction:   " + ara.toString());
        }
    	// create a job instance
    	IJobContext jobContext =  JobServiceImpl.getInstance().createJob(actContext,
    			actionId, "createJob()");
    	IJob job = jobContext.getJob();
    	// The job reference is used unconditionally below to write the blackboard properties.
    	if (job == null ){
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "createLRTMJob()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" No job exists. "));
    	}
    	
    	// The recovery and ensemble ids are written only when a recovery action is given; later
    	// steps that read ENSEMBLE_ID depend on this.
    	if ( ara != null ) {
	    	// Set recovery id block into the job blackboard
    		job.setProperty(IJob.Property.RECOVERY_ID, ara);
    		job.setProperty(IJob.Property.ENSEMBLE_ID, ara.getEnsembleId());
    	}
    	
    	// Set job properties into the job blackboard.
    	job.setProperty(IJob.Property.MEMBER_ID, memberId);
    	
    	 // job status: active, no errors
    	 Long value = 4L;
    	 job.setProperty(IJob.Property.STATUS_ID, value.toString());
    	
    	// set action id
    	job.setProperty(IJob.Property.ACTION_ID, actionId);
    	// set job state as active
    	job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
    	 if (LOGGER.isLoggable(Level.FINER)) {
 	    	LOGGER.exiting(CLASS, "createLRTMJob()", "\n job:                " + job.toString());
 	    }
         //Return job context object
         return jobContext;   
    }
    
    
    
    /**
     * Perform automatic recovery.
     */
    public static void performRecovery(IJobContext jobContext, AMRecoveryAction ara)
                          throws LocalEnsembleException {
    	if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "performRecovery()");
	    }
    	if ((ara != null) && LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "performRecovery()"+ "\n"+
            		" AMRecoveryAction:   " + ara.toString());
        }
        IJob job = jobContext.getJob();
    	if ((job != null) && LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "performRecovery()"+ "\n"+
            		" job:                " + job.toString());
        }
    	// Checked here only after jobContext.getJob() has been called; ara is dereferenced further
    	// on when the migration method is read.
    	if ( ara == null ) {
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "performRecovery()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" No AMRecoveryAction found. "));
    	}
    	try {
    		PlanComputationResult computeResult = null;
    		PlanExecutionResult executeResult = null;
    	
    		// First we retrieve an urgent evacuation plan, with the
    		// migration method taken from the RecoveryAction object
    		IPlacementService.MigrationMethod action=ara.getRecoveryAction();
		
    		computeResult=BaseVSIServiceUtils.retrieveUrgentEvacuationPlan(jobContext, 
    				ara, action, VirtualSystemCollection.AUTOMATE);
    		if (computeResult.getStatus() == TaskStatus.COMPLETED_OK) {
    			if (LOGGER.isLoggable(Level.FINER)) {
    	            LOGGER.log(Level.FINEST, CLASS + "." + "performRecovery()",
    	                " Urgent Evacuation Plan: " + computeResult.toString());
    	        }
    			// Coverage is checked only against the servers listed for automation; operations
    			// in the plan for other servers are ignored by the check.
    			Set<String> vsSet = ara.getAutomateVirtualServer();
                
                // Check if the urgent vacate plan covers all the needed virtual servers
                int planCoverage = 0;
                planCoverage = checkPlanCoverage(computeResult, vsSet, jobContext);
                if (planCoverage == EMPTY_PLAN) {
                	BaseUtils.errorOccured(LOGGER, CLASS + "." + "performRecovery()", 
                    		Level.SEVERE, new LocalEnsembleException(
                    		" retrieveUrgentEvacuationPlan return an empty plan with no operations. "));
                } else if (planCoverage == PARTIAL_PLAN) {
                	// We are going to continue with the evacuation of the virtual servers that DO have migration operations.
                	// However, we need to indicate something was amiss.
                	setJobToNotSuccessful(job);                 	               	
                }
                
    			/* Once we get back a urgent evacuation plan, we will store it in
                 * the job blackboard, by creating a PlanResult object container
                 * and adding it to job blackboard.
                 * Write VS set into job black board as an indicator to
                 * execute the plan */
                job.setProperty(IJob.Property.VS_ID, vsSet);

                // The ensemble id read here was written by createLRTMJob only when a recovery
                // action was passed to it; otherwise this property read yields no id.
                PlanResult planResult = BasePlanUtils.buildPlanResult(jobContext,
                                                                      (String)job.getProperty(IJob.Property.ENSEMBLE_ID),
                                                                      computeResult, null);
                // Store the returned plan into the job black board.
                // The plan will be executed automatically without operator
                // intervention by calling executeUrgentEvacuationPlan routine.
                job.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);
                
                // Execute the plan
    			executeResult=BaseVSIServiceUtils.executeUrgentEvacuationPlan(jobContext);
    			// Only a REJECTED status is reported as an error; a null result or any other
    			// status lets the method finish normally.
    			if (executeResult != null &&
    				executeResult.getStatus() == TaskStatus.REJECTED) {
    				BaseUtils.errorOccured(LOGGER, CLASS + "." + "performRecovery()", 
    					Level.SEVERE, new LocalEnsembleException(
    					" executeUrgentEvacuationPlan return status is not ok. " +
    					" status:             "+executeResult.getStatus()));
    			}
    				
    		} else {
    			BaseUtils.errorOccured(LOGGER, CLASS + "." + "performRecovery()", 
                		Level.SEVERE, new LocalEnsembleException(
                		" retrieveUrgentEvacuationPlan return status is not ok. "));
    		}
    	} catch(LocalEnsembleException e) {
    		// The recovery action may be null here, so the dump is taken without an ensemble id in
    		// that case.
    		String ensembleId = null;
    		if (ara != null) {
    			ensembleId = ara.getEnsembleId();
    		}
    		DumpServices.dump(e.toString(), ensembleId);
    		JobServiceImpl.getInstance().dump();
            // Log the error
    		LOGGER.severe("performRecovery() exception:          " + e.toString());
    		if (LOGGER.isLoggable(Level.FINEST)){
                BaseUtils.errorOccured(LOGGER, CLASS + "." + 
                                   "performRecovery()", Level.SEVERE, e);
            }
    		throw e;
    	}
    	     
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "performRecovery()");
    	}
    }
    
    /**
     * Obtain Advice
     */
    public static void obtainAdvise(IJobContext jobContext, AMRecoveryAction ara)
                          throws LocalEnsembleException {
    	if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "obtainAdvice()");
	    }
    	// ara is dereferenced here without a null check, unlike in performRecovery.
    	if (LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "obtainAdvice()"+ "\n"+
            		" AMRecoveryAction:   " + ara.toString());
        }
    	
    	
        IJob job = jobContext.getJob();
    	if ((job != null) && LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "obtainAdvice()"+ "\n"+
            		" job:                " + job.toString());
        }
    	if ( job == null ) {
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "obtainAdvice()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" No job exists. "));
    	}
    	
    	// property keys for the 4 ids that an operator needs to provide in order
        // to perform the advice recovery action 
        String[] props = {
                 "ensembleNameEventDetail",
                 "jobIDEventDetail",
                 "planIdEventDetail",
                 "taskIdEventDetail"};

        // write to the black board a function id that marks this as an advise request
        job.setProperty(IJob.Property.FUNCTION_ID, "ADVISE_REQUEST");
    	
        //Pick up the action id
        String actionID = (String)job.getProperty(IJob.Property.ACTION_ID);
        PlanComputationResult pcr = null;
    	// Before we can obtain the plan, we need to see if this is an evacuate or remote restart 
        // action requested by the user. We do this by checking the id written in the black board 
        // and requesting the urgent evacuation plan with the matching migration method.
        if ( actionID.equals(IJob.ACTIONIdProperty.EVACUATE.toString())) {
        	
        	pcr = BaseVSIServiceUtils.retrieveUrgentEvacuationPlan(jobContext, ara, 
        			IPlacementService.MigrationMethod.LIVE_MIGRATION, 
                    VirtualSystemCollection.ADVISE);
        } else {        	
            pcr = BaseVSIServiceUtils.retrieveUrgentEvacuationPlan(jobContext, ara,
            		IPlacementService.MigrationMethod.REMOTE_RESTART,
            		VirtualSystemCollection.ADVISE);
        }
    	
        // check the status of the plan computation
    	if (pcr.getStatus() != TaskStatus.COMPLETED_OK ) {
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "obtainAdvice()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" retrieveUrgentEvacuationPlan return status is not ok. "));
    	}
    	Set<String> vsSet = ara.getAdviseVirtualServer();
        
        // Check if the urgent vacate plan covers all the needed virtual servers
        int planCoverage = 0;
        // Coverage is checked against the advise server set, which may differ from the automate
        // set used by performRecovery.
        planCoverage = checkPlanCoverage(pcr, vsSet, jobContext);
        if (planCoverage == EMPTY_PLAN) {
        	BaseUtils.errorOccured(LOGGER, CLASS + "." + "performRecovery()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" retrieveUrgentEvacuationPlan return an empty plan with no operations. "));
        } else if (planCoverage == PARTIAL_PLAN) {
        	// We are going to continue with the evacuation of the virtual servers that DO have migration operations.
        	// However, we need to indicate something was amiss.
        	setJobToNotSuccessful(job);           	               	
        }
        
        // retrieve ensemble id from the jobContext object
        String ensembleId = (String)jobContext.getJob().getProperty(IJob.Property.ENSEMBLE_ID);

		// call buildPlanResult to retrieve plan results
        PlanResult planResult = BasePlanUtils.buildPlanResult(jobContext, ensembleId, pcr, null);
        // The advise plan result is stored in the black board of a child job
        // rather than in the parent job.
        IJobContext childJobContext = JobServiceImpl.getInstance().createChildJob(job);
        IJob childJob = childJobContext.getJob();
        childJob.setProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID, planResult);
        
        // store the childJob.Id as the plan Id in the PlanResultImpl item in the
        // black board.
        PlanResultImpl planResultImpl = (PlanResultImpl) planResult;
        // The child job id is expected to be a Long. Its decimal string, e.g. 42 becomes "42", is
        // the plan id the operator later refers to.
        Long longChildId = (Long)childJob.getId();
        planResultImpl.setPlanId(longChildId.toString());
        
        // send plan to director with the plan id
        AdviseManager.getInstance().sendToDirector(childJob, props);
        
        if ((job != null) && LOGGER.isLoggable(Level.FINEST)){
        	LOGGER.log(Level.FINEST, CLASS + "." + "obtainAdvice()"+ "\n"+
            		" job:                " + job.toString());
        }
    	     
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "obtainAdvice()");
    	}
    }
    
    /**
     * Advise Recovery
     */
    public static void performAdviseRecovery(IJobContext jobContext, AMRecoveryAction ara)
                          throws LocalEnsembleException {
    	
    	if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "performAdviseRecovery()");
	    }
    	
    	IJob job = jobContext.getJob();
    	
    	if ((job != null) && LOGGER.isLoggable(Level.FINEST)){
            LOGGER.log(Level.FINEST, CLASS + "." + "performAdviseRecovery()"+ "\n"+
            		" job:                " + job.toString());
        } else if ( job == null ) {    		
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "performAdviseRecovery()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" No job exists. "));
    	}
    	
    	// retrieve the plan computation result from the job
        PlanResult planResult = (PlanResult)job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
        
        if ( planResult == null ) {    		
    		BaseUtils.errorOccured(LOGGER, CLASS + "." + "performAdviseRecovery()", 
            		Level.SEVERE, new LocalEnsembleException(
            		" No plan computation result found. "));
    	}
        
        // Write VS set into job black board as an indicator to
        // execute the plan
        Set<String> vsSet = ara.getAdviseVirtualServer();
		job.setProperty(IJob.Property.VS_ID, vsSet);
        
        // Execute the plan
        PlanExecutionResult executeResult = null;
		executeResult=BaseVSIServiceUtils.executeUrgentEvacuationPlan(jobContext);
		if (executeResult != null &&
			executeResult.getStatus() == TaskStatus.REJECTED) {
			BaseUtils.errorOccured(LOGGER, CLASS + "." + "performAdviseRecovery()", 
				Level.SEVERE, new LocalEnsembleException(
				" executeUrgentEvacuationPlan return status is not ok. " +
				" status:             "+executeResult.getStatus()));
		}
	
		
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "performAdviseRecovery()");
    	}
    }

    /**
     * Check if the returned plan covers all needed virtual servers.
     * @param   pcr - the plan computation result.
     * @param   vsSet - the set of vs that need to be covered.
     * @param   jobContext - context of the job that uncovered vs are logged to.
     * @return  code (defined above) that indicates the result of the check.
     */
    public static int checkPlanCoverage(PlanComputationResult pcr, Set<String> vsSet, IJobContext jobContext) {
    	
    	int result = UNKNOWN_PLAN;
    	Operation anOperation = null;
    	Parameter aParameter = null;
    	String aVS = null;
    	boolean foundAll = true;
    	boolean foundOne = false;
    	// A HashSet holds each server id once, even if several operations name the same server.
    	Set <String> inPlan = new HashSet<>();    	
    	
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.entering(CLASS, "checkPlanCoverage()");
    	}   
    	
    	// Get plan (operations)
    	Plan aPlan = pcr.getPlan();
    	int planSize = aPlan.length();
                	
        if (LOGGER.isLoggable(Level.FINEST)) {
    		LOGGER.log(Level.FINEST, "Number of operations in plan: " + planSize);
    	} 
        
        // Iterate on the ops, and save the VS for such ops in inPlan
        for (int i = 0; i < aPlan.length(); i++) {
        	anOperation = aPlan.getOperation(i);
        	if (anOperation != null) {
        		// Operations without a VEID parameter cannot be tied to a server and count toward
        		// no coverage, though they still count in planSize.
        		aParameter = anOperation.getParam(ParamNames.VEID_PARAM);
        		if (aParameter != null) {
        			// Matching is by exact string equality of the parameter value's toString()
        			// against the ids in vsSet.
        			aVS = aParameter.getValue().toString();
        			if (LOGGER.isLoggable(Level.FINEST)) {
        	    		LOGGER.log(Level.FINEST, "Found operation in plan for VS: " + aVS);
        	    	} 
        			inPlan.add(aVS);
        		}
        	}
        }
                
        Enumeration vsEnumerate = Collections.enumeration(vsSet); 
		Enumeration planEnumerate = Collections.enumeration(inPlan);
		
		IJob job = null;
		if (jobContext != null) {
			job = jobContext.getJob();
		}

		// Iterate on VSs needed to be evacuated.  
		while (vsEnumerate.hasMoreElements()) {
			String oneVS = (String)vsEnumerate.nextElement();
			foundOne = false;
			
			// Enumerations cannot be reset, so a fresh one over inPlan is needed for each required
			// server.
			planEnumerate = Collections.enumeration(inPlan);  // We need a new element enumeration for each iteration
			
			// Iterate on ops (VSs for which ops were found)
			while (planEnumerate.hasMoreElements()) {
   				String anotherVS = (String)planEnumerate.nextElement();
   		
   				if (oneVS.equals(anotherVS) ) {					
   					if (LOGGER.isLoggable(Level.FINEST)) {
   						LOGGER.log(Level.FINEST, "Plan covers VS: " + oneVS);
   					}
   					foundOne = true;
   					break;
   				}
		
			}
			
			if (!foundOne) {
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.log(Level.FINEST, "Plan does not cover VS: " + oneVS);					
				}
				// Every uncovered server is logged separately to the job, so one partial plan can
				// produce several messages.
				foundAll = false;
				
				// Log an error stating that AM could not recover VS.
				String message = BaseLocales.getString("UNABLE_TO_RELOCATE") + " " + oneVS + ". " +
				    BaseLocales.getString("NOT_ENOUGH_RESOURCES");
				((JobImpl) job).logMessage(message, 200);
				
			}		
		}
				
		// If the plan was empty, ALL the needed VSs are missing
		if ( planSize == 0 ) {
			result = EMPTY_PLAN;
		} else if ( foundAll ) {
			result = FULL_PLAN;
		} else {
			result = PARTIAL_PLAN;
		}
        	
		if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "checkPlanCoverage(). result: " + result);
    	}
    	
		return result;
    	
    }
        
    
    /** setJobToNotSuccessful().
     *  @param job - job to set property from.
     */
    public static void setJobToNotSuccessful(IJob job) {
    	
    	// Initialize value and retrieve current value
    	String value = (String) job.getProperty(IJob.Property.STATUS_ID);
    	// job status: active with errors
    	Long longValue = 8L;
    	 
    	if (LOGGER.isLoggable(Level.FINEST)) {
    		LOGGER.log(Level.FINEST, "setJobToNotSuccessful. Existing value of job status: " + value);
    	}
    	
    	// Status only moves upward: a missing value or e.g. "4" becomes "8", while "8" or above is
    	// left as it is. A non-numeric stored value makes Long.valueOf throw
    	// NumberFormatException.
    	if (value == null) {
    		job.setProperty(IJob.Property.STATUS_ID, longValue.toString());
    	} else {
    		Long currentLongValue = Long.valueOf(value);
    		if (currentLongValue < 8L) {
    			job.setProperty(IJob.Property.STATUS_ID, longValue.toString());
    		}
    	}
    }
    
}
