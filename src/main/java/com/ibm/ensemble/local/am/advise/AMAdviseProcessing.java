package com.ibm.ensemble.local.am.advise;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.recovery.AMRecoveryAction;
import com.ibm.ensemble.local.am.recovery.AMRecoveryUtils;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The AMAdviseProcessing class is the common location for the handling of advise requests and their job
 * completion logic.
 */
public class AMAdviseProcessing {

	/**
	 * Local Constants
	 */
    private static final String COPYRIGHT = "\n" // line feed needed before
	+ "\n" + "Licensed Materials - Property of Example Corp\n" //line feed needed after
	+ "Program License Number: L-XXXX-XXXXXX\n"	+ "(C) Copyright Example Corp. All Rights Reserved.\n"
	+ "Restricted Rights - Use, duplication or\n"
	+ "disclosure restricted by contract with Example Corp.\n" //line feed needed after
	+ "\n"; //needed last line
	
	/**
	 * This is the logger we will use.
	 */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
	
	/**
	 * This is the class name as a String.
	 */
	private static final String CLASS = AMAdviseProcessing.class.getName();
	
	/* ------------------------------------------------------------------------ */
	/* Methods */
	/* ------------------------------------------------------------------------ */
	
	/**
	 * AMAdviseProcessing calls handleAdviseRequest method to centralize common logic for handling an
	 * advise request. This method handles all IJob Confirmation ID values that could be
	 * presented.
	 * 
	 * @param job
	 *            The IJob for which the request was made and now needs to be handled. The target affected is part of the
	 *            IJob.
	 * 
	 * @exception LocalEnsembleException
	 *                if the request could not be handled.
	 */
	public static void handleAdviseRequest(IJob job) throws LocalEnsembleException {

		// Dispatches on the job's CONFIRMATION_ID. Only PROCESS_REQUEST starts recovery; a cancel or
		// a time-out goes through the cancel path, and any other value fails the job.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "handleAdviseRequest()",
			        new Object[]{"\n job:                "+job.toString()});
		}

		// The extra job context is built from the job id only when FINEST is on, so the lookup
		// costs nothing otherwise.
		if (LOGGER.isLoggable(Level.FINEST)) {
			JobServiceImpl jsi = (JobServiceImpl) JobServiceImpl.getInstance();
			IJobContext ijc = jsi.createJobContext(job.getId());
			BaseUtils.traceJobContext(ijc,  new StringBuilder().append(CLASS).append(".").append("handleAdviseRequest()").toString());
		}
		// Confirmation values are plain strings compared with the enum names' toString(), such as
		// PROCESS_REQUEST.toString().
		String confirmation = (String) job.getProperty(IJob.Property.CONFIRMATION_ID);
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.log(Level.INFO, new StringBuilder()
			    .append(CLASS).append(".").append("handleAdviseRequest()").append("\n")
				.append(" " + "confirmation:       ").append(confirmation).toString());
		}
		// With no confirmation, the job is completed as a failure, passing the recovery action
		// stored on the job, before the error is reported.
		if (confirmation == null) {
			LocalEnsembleException lee = new LocalEnsembleException( " No confirmation value.");
			AMRecoveryAction ara = (AMRecoveryAction)job.getProperty(IJob.Property.RECOVERY_ID);
			cleanUp(job, ara, lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
			    .append(CLASS).append(".").append("handleAdviseRequest()").toString(), Level.SEVERE, lee);
			  
		}

		/*
		 * Check if the advise request is to be processed.
		 */
		if (confirmation.equals(IJob.ConfirmationIdProperty.PROCESS_REQUEST.toString())) {
			// This is the only path that performs advise recovery.
			handleAdviseRequestProcess(job);
		} 
		/*
		 * Check if the advise request is to be cancelled.
		 */
		else if (confirmation.equals(IJob.ConfirmationIdProperty.CANCEL_REQUEST.toString())) {
			// Cancel and time-out share one path. The reason string is used only in the entry
			// trace of handleAdviseRequestCancel.
			handleAdviseRequestCancel(job, IJob.ConfirmationIdProperty.CANCEL_REQUEST.toString() );

		}
		/*
		 * Check for a timed out advise request.
		 */
			else if (confirmation.equals(IJob.ConfirmationIdProperty.TIMED_OUT.toString())) {
				handleAdviseRequestCancel(job, IJob.ConfirmationIdProperty.TIMED_OUT.toString() );
			
		} else  {
			// An unrecognised value is first completed as a failure, so the job still gets a
			// completion, and then reported as an error.
			LocalEnsembleException lee = new LocalEnsembleException(" Incorrect confirmation value.  " + 
			        "confirmationValue:  " + confirmation);
			cleanUp(job, (AMRecoveryAction)job.getProperty(IJob.Property.RECOVERY_ID), lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
			    .append(CLASS).append(".").append("handleAdviseRequest()").toString(), Level.SEVERE, lee);
		
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, "handleAdviseRequest()",
			        "\n confirmationValue:  " + confirmation); 
		}

		return;

	}
	
	/**
	 * AMAdviseProcessing calls handleAdviseRequestProcess to process an advise request. 
	 * Recovery is started.
	 * @param job A job setup for advise processing to be performed.
	 * @throws LocalEnsembleException
	 *             if the advise recovery could not be performed.
	 */
	public static void handleAdviseRequestProcess(IJob job) throws LocalEnsembleException {
		
		if (LOGGER.isLoggable(Level.FINER)) {

			LOGGER.entering(CLASS, "handleAdviseRequestProcess()",
				        new Object[]{"\n job:                "+job.toString()});
		}
		
		// RECOVERY_ID must hold an AMRecoveryAction. When it is missing, cleanUp gets null, so no
		// cleanUpAdvise is attempted, and the job completes as a failure.
		AMRecoveryAction ara = (AMRecoveryAction)job.getProperty(IJob.Property.RECOVERY_ID);
		if (ara == null) {
			LocalEnsembleException lee = new LocalEnsembleException( " No AMRecoveryAction found. ");
			cleanUp(job, null, lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
		        .append(CLASS).append(".").append("handleAdviseRequestProcess()").toString(), Level.SEVERE, lee);

		}
		// The context is rebuilt from the job id rather than taken from the incoming message.
		JobServiceImpl jsi = (JobServiceImpl) JobServiceImpl.getInstance();
		IJobContext ijc = jsi.createJobContext(job.getId());
		
		try {
			// Only a LocalEnsembleException leads to a failure completion here. Other exceptions
			// propagate to the caller. When recovery returns normally, this method sends no
			// completion.
			AMRecoveryUtils.performAdviseRecovery(ijc, ara);

		} catch (LocalEnsembleException lee) {
			/*
			 * Attempt to clean up and go back to the caller.
			 */
			cleanUp(job, ara, lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
			    .append(CLASS).append(".").append("handleAdviseRequestProcess()").toString(), Level.SEVERE, lee);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "handleAdviseRequestProcess()");
        }
	}
	
	/**
	 * AMAdviseProcessing calls handleAdviseRequestCancel to cancel an advise request. No Recovery is started. ONLY clean up logic
	 * is performed. 
	 * @param job A job setup for advise processing to be performed.
	 * @param reason Reason why the advise request was stopped.
	 * @throws LocalEnsembleException
	 *             if the request could not be cancelled.
	 */
	public static void handleAdviseRequestCancel(IJob job, String reason) throws LocalEnsembleException {
		

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS, "handleAdviseRequestCancel()",
			        new Object[]{new StringBuilder()
                        .append("\n job:                ").append(job.toString())
                        .append("\n").append(" reason:             ").append(reason).toString()});
		}

		// A missing plan computation result completes the job as a failure.
		PlanResult pr = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
		if (pr == null) {
			LocalEnsembleException lee = new LocalEnsembleException( " No plan computation result found. ");
			AMRecoveryAction ara = (AMRecoveryAction)job.getProperty(IJob.Property.RECOVERY_ID);
			cleanUp(job, ara, lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
	            .append(CLASS).append(".").append("handleAdviseRequestCancel()").toString(), Level.SEVERE, lee);
		}

		
		// RECOVERY_ID is read again here. When it is missing, cleanUp gets null and skips
		// cleanUpAdvise.
		AMRecoveryAction ara = (AMRecoveryAction)job.getProperty(IJob.Property.RECOVERY_ID);
		if (ara == null) {
			LocalEnsembleException lee = new LocalEnsembleException( " No AMRecoveryAction found. ");
			cleanUp(job, null, lee, false);
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
	            .append(CLASS).append(".").append("handleAdviseRequestCancel()").toString(), Level.SEVERE, lee);
		}
		if (ara != null) {
			ara.cleanUpAdvise();
		}
		
		// This is FINEST diagnostics only. It reports the action's state after cleanUpAdvise has
		// run.
		if (ara != null && LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.log(Level.FINEST, new StringBuilder()
			    .append(CLASS).append(".").append("handleAdviseRequestCancel()").append("\n")
				.append(" " + "AMRecoveryAction:   ").append(ara.toString()).toString());
			if (ara != null && ara.isAdviseVirtualServerAllDone()) {
				LOGGER.log(Level.FINEST, new StringBuilder()
				    .append(CLASS).append(".").append("handleAdviseRequestCancel()").append("\n")
					.append(" " + "Avaialability management thinks job is all done. ").toString());
			} else {
				LOGGER.log(Level.FINEST, new StringBuilder()
				    .append(CLASS).append(".").append("handleAdviseRequestCancel()").append("\n")
					.append(" " + "Avaialability management DOES NOT thinks job is all done. ").toString());

			}

		}
		/* Perform cleanup processing */
		boolean cleanUpIssued = false;
		// A cancelled or timed-out request is completed with success true and no
		// exception, since no recovery is left running.
		try {
			/*
		 * At this point since the recovery process is completing, declare success.
		 */
			cleanUpIssued = true;
			cleanUp(job, ara, null, true);

			
		} catch (LocalEnsembleException lee) {
			/*
			 * Attempt to clean up and go back to the caller.
			 */
			if (!cleanUpIssued) {
				cleanUp(job, ara, lee, false);
			}
			BaseUtils.errorOccured(LOGGER, new StringBuilder()
		        .append(CLASS).append(".").append("handleAdviseRequestCancel()").toString(), Level.SEVERE, lee);

			
		}
			

		
		if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "handleAdviseRequestCancel()");
        }

		
	}
	
	/**
	 * AMAdviseProcessing calls cleanUp to perform 'clean' up process. 
	 * @param job A job setup for advise processing to be performed.
	 * @param ara An AMRecovery Action encapsulating information on the recovery to be performed.
	 * @param exception to be passed to UWE as part of the completion
	 * @param success final disposition of recovery processing
	 * @exception LocalEnsembleException
	 *                declared for callers; failures are logged here.
	 */
	public static void cleanUp(IJob job, AMRecoveryAction ara, LocalEnsembleException exception, boolean success) throws LocalEnsembleException {
		
		// Releases advise resources, then sends one completion for the job. Every Exception raised
		// inside is caught and logged here, not rethrown.
		if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "cleanUp()");
        }
		
		/* 
		 * Initiate cleanup processing.
		 */
		try {
			// The inner try makes sure a failing cleanUpAdvise still lets the completion below be
			// sent.
			try {
				if (ara != null) {
					ara.cleanUpAdvise();
				}
			} catch ( Exception e1 ) {
	               if (LOGGER.isLoggable(Level.SEVERE)) {
	                   LOGGER.log(Level.SEVERE, new StringBuilder()
	                     .append(CLASS).append(".").append("cleanUp()").append("\n")
                         .append(" " + "exception:          ").append(e1.toString()).toString(), e1);
	               }
				
			}
			JobServiceImpl jsi = (JobServiceImpl) JobServiceImpl.getInstance();
			IJobContext ijc = jsi.createJobContext(job.getId());
			// The exception is null on the success path from handleAdviseRequestCancel and
			// non-null on every failure path.
			PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(ijc, exception);
			// The success flag is set from the caller's disposition, whatever the result builder
			// set.
			if (success) {
				per.setSuccess(true);
			} else {
				per.setSuccess(false);
			}
			
			// The completion is sent under the job's ACTION_ID.
			String actionId = (String)job.getProperty(IJob.Property.ACTION_ID);
			/*
			 * Send completion to UWE as the disposition.
			 */
			BaseCompletion.processCompletion(job, per, actionId);
		} catch ( Exception e2 ) {
            // If the completion cannot be built or sent, the job gets no completion from this
            // call, and the failure is only logged.
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, new StringBuilder()
			             .append(CLASS).append(".").append("cleanUp()").append("\n")
                         .append(" " + "Could not perform clean up processing. ").append("\n")
                         .append(" " + "exception:          ").append(e2.toString()).toString(), e2);
            }
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "cleanUp()");
        }
		
	}

}
