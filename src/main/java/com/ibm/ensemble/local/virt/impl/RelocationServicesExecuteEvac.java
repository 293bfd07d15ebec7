/*
 * Runs an evacuation plan for one source host or a set of source hosts. Then, depending on the
 * TASK property of the plan result, it finishes a relocation job, puts the evacuated hosts into
 * maintenance mode, or removes ensemble members. Both overloads follow the same path. They
 * establish a job from the plan result, check that a plan computation result is stored on it, mark
 * it active and execute the plan, emit relocation events when the plan has operations, run the
 * task-specific completion, and finally delete the job. One PlanExecutionResult is built during
 * execution and handed to the completion step, which marks it failed and completes again when its
 * own work throws.
 */
package com.ibm.ensemble.local.virt.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.common.AMOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.DumpServices;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.base.vsi.BaseVSIServiceUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.data.impl.PlanResultImpl;
import com.ibm.ensemble.local.members.EnsembleMemberController;
import com.ibm.ensemble.local.members.impl.EnsembleMemberControllerImpl;
import com.ibm.ensemble.local.members.impl.MaintenanceModeImpl;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the execution of evacuation.
 * 
 * After the plan has run, depending on the task, the relocation job is
 * completed, the host is put into maintenance mode, or the members are removed.
 */
public class RelocationServicesExecuteEvac {

    /** COPYRIGHT MESSAGE */
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    /** Trace logger */
    private static final Logger LOGGER = Logger.getLogger( "com.ibm.ensemble.local.virt" );

    /** Class name */
    private static final String CLASS = RelocationServicesExecuteEvac.class.getName();

    /**
     * Execute the evacuation plan.
     * @param   sourceOID The OID of the source host being evacuated.
     * @param   planResult The plan result.
     * @param   actContext The USMI activation context. 
     * @throws  LocalEnsembleException If error occurs.
     */
    public static void executeEvacuation(final long sourceOID, final PlanResult planResult, final IActivationContext actContext)
        throws LocalEnsembleException {
    	// Entry tracing is guarded so that planResult.toString() is only built when FINER is
    	// enabled.
    	if ( LOGGER.isLoggable (Level.FINER) ) {
        	LOGGER.entering( CLASS, "executeEvacuation()", new Object[] { "\n sourceOID:          " 
                                                                          + sourceOID, "\n PlanResult:         " 
                                                                          + planResult.toString() } );
        }
    	
        // The cast requires the caller to pass a PlanResultImpl, because the TASK and
        // MEMBER_EVACUATION properties are read through its getProperty method.
        final PlanResultImpl planResultImpl = (PlanResultImpl) planResult;
    	
        // Find out why we do evacuation.
        final String task = (String) planResultImpl.getProperty(PlanResultImpl.Property.TASK.toString());
        
        // Establish a job with plan result to our cache
        IJobContext jobContext = RelocationServicesUtils.establishJob(planResult, actContext, true);
        // This job's properties drive every later step: ENSEMBLE_ID, ACTION_ID, MEMBER_ID,
        // NO_ACTION_ID and the stored plan computation result. Later steps reread the same job
        // through jobContext.getJob().
        final IJob job = jobContext.getJob();
        // A missing job is reported at SEVERE through errorOccured with a LocalEnsembleException.
        if (job == null ) {
        	BaseUtils.errorOccured( LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                new LocalEnsembleException ( " No job exists. " ) );
        } 
        // Check if there is no action to execute.
        final String noAction = (String)((JobImpl)job).getProperty("NO_ACTION_ID");
        // When the job carries NO_ACTION_ID, the method returns at once. The job is not set
        // active, no events are created, no completion is processed and the job is not deleted.
        if ( noAction != null ) {
            if ( LOGGER.isLoggable (Level.FINER) ) {
                LOGGER.exiting ( CLASS, "executeEvacuation() " + "No action identified in the executeEvaucation " +
                		"request. " );
            }  
            return;
        }
        
        // Tracing of the job context happens only at FINEST.
        if (jobContext != null) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                // Trace the job context.
                BaseUtils.traceJobContext(jobContext, CLASS + "." + "executeEvacuation()");
            }
        }
        
        // MEMBER_EVACUATION defaults to true, and only the exact string "FALSE" turns it off. For
        // example, null or "false" both leave memberEvac true. This overload passes its single
        // source OID and null for the set to the debug dump.
        if (LOGGER.isLoggable(Level.FINEST)) {
            String value = (String)planResultImpl.getProperty(PlanResultImpl.Property.MEMBER_EVACUATION.toString());
            boolean memberEvac = true;
            if ("FALSE".equals(value)) {
                memberEvac = false;
            }
            String ensembleId = (String)job.getProperty(IJob.Property.ENSEMBLE_ID);
            BasePlanUtils.debugPlanResult(planResult, jobContext, ensembleId, sourceOID, null, memberEvac);
        }
        
        // Check plan result.
        PlanResult pr = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
        // Without a stored plan computation result, the job's own action is completed with a
        // failure result carrying a LocalEnsembleException. Any exception from that completion is
        // only logged, so the errorOccured report below still runs.
        if (pr == null) {
            // send completion exception.
            try {
                // The action ID stored on the job selects which action this failure completion
                // reports against.
                String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
                final PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, new LocalEnsembleException(" No plan computation result found. "));
                
                BaseCompletion.processCompletion(job, per, actionId);
            } catch (Exception e2) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS + "." + "executeEvacuation()" + "\n" + " exception:          " + e2, e2);
                }
            }
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                new LocalEnsembleException(" No plan computation result found. ",
                                                                          "BASE_NO_PLAN_COMPUTATION_TEXT"));
        }

        // per is shared between the execution block and the task-specific completion below.
        // beginEventCreated records whether a relocationStarted event was emitted, so that a later
        // exception is paired with a relocationFailed event.
        PlanExecutionResult per = null;
        boolean beginEventCreated = false;
        try {
            // Update the job state as active.
            job.setProperty (IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
            
            // need to create appropriate event only if relocation exists on the plan
            if (planResult.isOperationsExist()) {
                // Relocation events are created only when the plan contains operations. A plan
                // with nothing to move produces no started, completed or failed event.
                BaseEventUtils.createRelocationEvent(job, "relocationStarted", "MSG_2028");
                beginEventCreated = true;
            }
            
            // Step 1: Execute the plan.
            String ensembleId = (String) job.getProperty (IJob.Property.ENSEMBLE_ID);
            // The plan is executed only when worthChecking accepts the ensemble ID. Otherwise a
            // result is built with a null exception and no plan runs.
            if (BaseUtils.worthChecking (ensembleId) ) {
                per = BaseVSIServiceUtils.executePlan(jobContext, false, true);
                
                // A missing or OK status counts as success.
                TaskStatus taskStatus = per.getStatus();
                // A null status or COMPLETED_OK forces success to true. Any other status leaves
                // success as executePlan set it, rather than forcing it false.
                if ( taskStatus == null || taskStatus == TaskStatus.COMPLETED_OK ) {
                    per.setSuccess( true );
                } 
                
            } else {
               // This result is what the completion step receives when the ensemble ID was not
               // accepted above.
               per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
            }
 
            // create relocation completion event
            if (per != null && planResult.isOperationsExist()) {
                // The event is chosen by per.isSuccess(), not by whether an exception was thrown.
                // An execution that returns a non-OK status therefore still reports
                // relocationFailed.
                if (per.isSuccess()) {
                    BaseEventUtils.createRelocationEvent(job, "relocationCompleted", "MSG_2029");
                } else {
                    BaseEventUtils.createRelocationEvent(job, "relocationFailed", "MSG_2030");
                }
            }
        } catch (Exception e) {
            // Recovery runs in this order: a failure event (only if the start event went out),
            // completion of the job's action with a result built from e, a dump keyed by ensemble
            // ID, then a job-service dump. Any exception in these steps is logged at SEVERE so
            // that it does not replace e.
            try {
                if (beginEventCreated) {
                    BaseEventUtils.createRelocationEvent(job, "relocationFailed", "MSG_2030");
                }
                
                String actionId = (String) job.getProperty( IJob.Property.ACTION_ID );
                per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
    
                BaseCompletion.processCompletion( job, per, actionId );
                
                // Grab a DUMP for problem determination
                String ensembleId = (String) job.getProperty (IJob.Property.ENSEMBLE_ID);
                DumpServices.dump(e.toString(), ensembleId);
                
                // grab a job dump for problem determination
                JobServiceImpl.getInstance().dump(); 
                
            } catch (Exception e2) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS + "." + "executeEvacuation()" + "\n" + " exception:          " + e2, e2);
                }
            }
            // This report runs whether or not the recovery steps above succeeded. The message
            // carries the text of e and the BASE_GENERIC_EXCEPTION_CP_TEXT key.
            BaseUtils.errorOccured( LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                new LocalEnsembleException(" Encountered an exception while executing plan.  exception:          " + e,
                                                                          "BASE_GENERIC_EXCEPTION_CP_TEXT") );
        }

        // Task dispatch goes as follows. "RELOCATION" completes with the RELOCATE action, and
        // "ENTER_MAINTENANCE" enters maintenance mode. Any other value falls through to member
        // removal. task is dereferenced here, so the TASK property must be present.
        if (task.equals("RELOCATION")) {
            // Complete the job.
            BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.RELOCATE.toString());
        } else if (task.equals("ENTER_MAINTENANCE")) {
            try {
                // Complete the evacuation. Put the host into maintenance mode set.
                if (per.isSuccess()) {
                    // Maintenance mode is entered only after a successful execution. Completion is
                    // processed either way, so a failed plan reaches the caller through per.
                    MaintenanceModeImpl.enterMaintenanceMode(sourceOID, actContext);
                }
                
                BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
            } catch (Exception e) {
                // If entering maintenance mode or the first completion throws, the result is
                // marked failed with that exception and completed again. The error is then
                // reported. If the first completion itself threw, completion therefore runs twice.
                per.setSuccess(false);
                per.setException(e);
                BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
                BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                    new LocalEnsembleException(e));
            }
        }
        else {
            // Member removal runs even if per reports a failed execution; only an exception here
            // turns the REMOVE_MEMBER completion into a failure.
            try {
                // Need to do the actual removal now that the evacuation is done.
                EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
                // An unavailable member controller is reported through errorOccured before the
                // removal is attempted.
                if (emc == null) {
                    BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                        new LocalEnsembleException(" Ensemble member controller service is unavailable. "));
                }
                // MEMBER_ID is stored on the job as a string. Long.valueOf throws
                // NumberFormatException for null or non-numeric text, and the catch below turns
                // that into a failed REMOVE_MEMBER completion.
                String memberId = (String) job.getProperty(IJob.Property.MEMBER_ID);
                Long longMemberId = Long.valueOf(memberId);
                // Update the member state if it is still in service.
                if (BaseUtils.isMemberInService(longMemberId.longValue())) {
                    BaseUtils.setHostMemberState (job, 2 );
                    // Create event
                    BaseEventUtils.createMaintenanceModeEvent(job, longMemberId.toString(), "exitMaintenanceMode", "MSG_2021");
                }
                // Do the actual removal.
                ((EnsembleMemberControllerImpl) emc).removeMember( longMemberId.longValue(), false, jobContext, true );
                // Completion is processed only after removeMember returns. An exception from
                // removal lands in the catch with no completion sent from here.
                BaseCompletion.processCompletion( jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString() );
            } catch (Exception e) {
                // The same result object is reused, marked failed with the removal exception, and
                // completed under REMOVE_MEMBER before the error is reported.
                per.setSuccess(false);
                per.setException(e);
                BaseCompletion.processCompletion( jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString() );
                BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                    new LocalEnsembleException( e ));
            }
        }

        // The job is done, delete it.
        JobServiceImpl.getInstance().deleteJob(jobContext.getJob (), jobContext);
        
    	// Exit tracing follows the job deletion. The NO_ACTION_ID early return skips both.
    	if ( LOGGER.isLoggable (Level.FINER) ) {
        	LOGGER.exiting( CLASS, "executeEvacuation()" );
        }
    	
    }

    /**
     * Execute the evacuation plans when there are multiple source host members.
     * @param   sourceOIDSet The set of OIDs of the source hosts being evacuated.
     * @param   planResult The plan result.
     * @param   actContext The USMI activation context. 
     * @throws  LocalEnsembleException If error occurs.
     */
    public static void executeEvacuation(final Set<Long> sourceOIDSet, 
    	                                 final PlanResult planResult, 
    	                                 final IActivationContext actContext)
        throws LocalEnsembleException {
    	
    	// Only the source OID set is traced on entry; the plan result is not.
    	if ( LOGGER.isLoggable (Level.FINER) ) {
        	LOGGER.entering( CLASS, "executeEvacuation()", new Object[] { "\nsourceOIDSet: " + sourceOIDSet} );
        }
    	
    	final PlanResultImpl planResultImpl = (PlanResultImpl) planResult;
    	
    	// Find out why we do evacuation.
        final String task = (String) planResultImpl.getProperty(PlanResultImpl.Property.TASK.toString());
        
        // Establish a job with plan result to our cache.
        IJobContext jobContext = RelocationServicesUtils.establishJob(planResult, actContext, true);
        // Unlike the single-host overload, there is no check for a missing job and no NO_ACTION_ID
        // early return. Job properties are read directly from here on.
        final IJob job = jobContext.getJob();
        
        if (jobContext != null) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                // Trace the job context.
                BaseUtils.traceJobContext(jobContext, CLASS + "." + "executeEvacuation()");
            }
        }
        
        // The debug dump receives null for the single OID and passes the whole source set instead.
        if (LOGGER.isLoggable(Level.FINEST)) {
            String value = (String)planResultImpl.getProperty(PlanResultImpl.Property.MEMBER_EVACUATION.toString());
            boolean memberEvac = true;
            if ("FALSE".equals(value)) {
                memberEvac = false;
            }
            final String ensembleId = (String)job.getProperty(IJob.Property.ENSEMBLE_ID);
            BasePlanUtils.debugPlanResult(planResult, jobContext, ensembleId, null, sourceOIDSet, memberEvac);
        }
        
        
        // Check plan result.
        PlanResult pr = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
        // A missing plan computation result is handled exactly as in the single-host overload: a
        // failure completion against the job's action ID, with its own errors only logged, then an
        // errorOccured report.
        if (pr == null) {
            // send completion exception.
            try {
                String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
                final PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, new LocalEnsembleException(" No plan computation result found. "));
                
                BaseCompletion.processCompletion(job, per, actionId);
            } catch (Exception e2) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS + "." + "executeEvacuation()" + "\n" + " exception:          " + e2, e2);
                }
            }
            BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                new LocalEnsembleException(" No plan computation result found. ",
                                                                          "BASE_NO_PLAN_COMPUTATION_TEXT"));
        }
    	
    	// per and beginEventCreated play the same roles as in the single-host overload, linking
    	// the execution block, the failure event and the completion below.
    	PlanExecutionResult per = null;
    	boolean beginEventCreated = false;
        try {
            // Update the job state as active.
            job.setProperty (IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.ACTIVE.toString());
            
            // need to create appropriate event only if relocation exists on the plan
            if (planResult.isOperationsExist()) {
                BaseEventUtils.createRelocationEvent(job, "relocationStarted", "MSG_2028");
                beginEventCreated = true;
            }
            
            // Step 1: Execute the plan.
            String ensembleId = (String) job.getProperty (IJob.Property.ENSEMBLE_ID);
            // The plan is executed only for an ensemble ID that worthChecking accepts. Otherwise a
            // result with no exception is built.
            if (BaseUtils.worthChecking (ensembleId) ) {
                per = BaseVSIServiceUtils.executePlan(jobContext, false, true);
                
                // A missing or OK status counts as success.
                TaskStatus taskStatus = per.getStatus();
                // A null status or COMPLETED_OK forces success to true. Other statuses keep the
                // success value that executePlan produced.
                if ( taskStatus == null || taskStatus == TaskStatus.COMPLETED_OK ) {
                    per.setSuccess( true );
                } 
                
            } else {
               per = BasePlanUtils.buildPlanExecutionResult(jobContext, null);
            }
 
            // create relocation completion event
            if (planResult.isOperationsExist()) {
                // per.isSuccess() chooses between the relocationCompleted and relocationFailed
                // events. This applies only when the plan has operations.
                if (per.isSuccess()) {
                    BaseEventUtils.createRelocationEvent(job, "relocationCompleted", "MSG_2029");
                } else {
                    BaseEventUtils.createRelocationEvent(job, "relocationFailed", "MSG_2030");
                }
            }
        } catch (Exception e) {
            // The recovery sequence matches the single-host overload: a failure event if one was
            // started, completion with a result built from e, then dumps. Its own exceptions are
            // logged so they do not mask e.
            try {
                if (beginEventCreated) {
                    BaseEventUtils.createRelocationEvent(job, "relocationFailed", "MSG_2030");
                }
                
                String actionId = (String) job.getProperty( IJob.Property.ACTION_ID );
                per = BasePlanUtils.buildPlanExecutionResult(jobContext, e);
    
                BaseCompletion.processCompletion( job, per, actionId );
                
                // Grab a DUMP for problem determination
                String ensembleId = (String) job.getProperty (IJob.Property.ENSEMBLE_ID);
                DumpServices.dump(e.toString(), ensembleId);
                
                // grab a job dump for problem determination
                JobServiceImpl.getInstance().dump(); 
                
            } catch (Exception e2) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, CLASS + "." + "executeEvacuation()" + "\n" + " exception:          " + e2, e2);
                }
            }
            BaseUtils.errorOccured( LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                new LocalEnsembleException(" Encountered an exception while executing plan.  exception:          " + e,
                                                                          "BASE_GENERIC_EXCEPTION_CP_TEXT") );
        }
        
        // Dispatch on task works the same way here: "RELOCATION", "ENTER_MAINTENANCE", and
        // everything else going to member removal.
        if (task.equals("RELOCATION")) {
            // Complete the job.
            BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.RELOCATE.toString());
        } else if (task.equals("ENTER_MAINTENANCE")) {
            try {
                // Complete the evacuation. Put the hosts into maintenance mode set.
                if (per.isSuccess()) {
                    // Hosts enter maintenance mode one at a time in set iteration order. If one
                    // throws, the remaining hosts are skipped and the catch marks the whole result
                    // failed. An empty set enters no host but still processes the completion.
                    for (Long sourceOID : sourceOIDSet) {
                        MaintenanceModeImpl.enterMaintenanceMode(sourceOID, actContext);
                    }
                }
                
                BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
            } catch (Exception e) {
                per.setSuccess(false);
                per.setException(e);
                BaseCompletion.processCompletion(jobContext.getJob(), per, IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
                BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                    new LocalEnsembleException(e));
            }
        }
        else {
            // In this overload, removal goes straight to removeMember. There is no in-service
            // state update and no exitMaintenanceMode event.
            try {
                // Need to do the actual removal now that the evacuation is done.
                EnsembleMemberController emc = AMOSGiServices.getEnsembleMemberController();
                if (emc == null) {
                    BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                        new LocalEnsembleException(" Ensemble member controller service is unavailable. "));
                }
                
                // Take the set of member id's off the job properties.
                final JobImpl jobImpl = (JobImpl) job;
                // Member IDs come from the MEMBER_ID_SET job property as strings, not from
                // sourceOIDSet. When that property is absent, nothing is removed, yet the
                // REMOVE_MEMBER completion below still runs with the execution result unchanged.
                final Set<String> memberOIDSet = (Set<String>) jobImpl.getProperty ("MEMBER_ID_SET");
                if (memberOIDSet != null) {
                    for (String memberId : memberOIDSet) {
                        // Each ID is parsed and removed in turn. A parse or removal failure stops
                        // the loop, leaving later members in place, and is reported as a failed
                        // completion.
                        Long longMemberId = Long.valueOf(memberId);
    
                        // Do the actual removal.
                        ((EnsembleMemberControllerImpl) emc).removeMember( longMemberId.longValue(), false, jobContext, true );
                    }
                }
                
                BaseCompletion.processCompletion( jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString() );
            } catch (Exception e) {
                // Besides the exception, this path also records the failure as the result's cause
                // before completing under REMOVE_MEMBER and reporting the error.
                per.setSuccess(false);
                per.setException(e);
                per.setCause(e);
                BaseCompletion.processCompletion( jobContext.getJob(), per, IJob.ACTIONIdProperty.REMOVE_MEMBER.toString() );
                BaseUtils.errorOccured(LOGGER, CLASS + "." + "executeEvacuation()", Level.SEVERE,
                    new LocalEnsembleException( e ));
            }
        }

        // The job is done, delete it.
        JobServiceImpl.getInstance().deleteJob(jobContext.getJob (), jobContext);
    	
    	// Exit tracing follows the job deletion that ends every path which does not throw.
    	if ( LOGGER.isLoggable (Level.FINER) ) {
        	LOGGER.exiting( CLASS, "executeEvacuation()" );
        }
    	
    }

}
