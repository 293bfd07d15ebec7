package com.ibm.ensemble.local.members.impl;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.usmi.services.task.IActivationContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static entry points that move one ensemble member into or out of maintenance mode. Each call
 * works through a job created for the member OID.
 */
public class MaintenanceModeImpl {
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" + //$NON-NLS-1$
	"Program License Number: L-XXXX-XXXXXX\n" + //$NON-NLS-1$
	"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or\n"  //$NON-NLS-1$
	+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/** static logger reference and variables */
	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.members"); //$NON-NLS-1$
	private static final String CLASS = MaintenanceModeImpl.class.getName();


	/**
	 * Processes the message to place the ensemble member in maintenance mode
	 * 
	 * @param sourceOID  Ensemble member OID
	 * @param actContext IActivationContext
	 * @throws LocalEnsembleException for errors
	 */
	public static void enterMaintenanceMode(long sourceOID, IActivationContext actContext)
	throws LocalEnsembleException{
		// The parameter string is built only when FINER is enabled.
		if (LOGGER.isLoggable(Level.FINER)) { //$NON-NLS-1$
			String parms = 
				"\n sourceOID:          " + sourceOID;;//$NON-NLS-1$
			LOGGER.entering(CLASS, "enterMaintenanceMode()", new Object[]{parms}); //$NON-NLS-1$
		}

		// Boxed so the OID can be passed to the event as text, e.g. 42 becomes "42".
		Long longSourceOID = sourceOID;
		
		
		// The job is established before any state change. Every later step, including the catch
		// blocks, uses this job.
		IJobContext jobContext = BaseUtils.establishJob(sourceOID, actContext, "EnterMaintenanceModeJob");
		IJob job = jobContext.getJob();
		
		try {
			/* Update the host member state */
			BaseUtils.setHostMemberState(job, 2);
			
			BaseEventUtils.createMaintenanceModeEvent(job, 
					longSourceOID.toString(), 
					"enterMaintenanceMode", //$NON-NLS-1$
					"MSG_2020");	//$NON-NLS-1$
			
		} catch (LocalEnsembleException e) {
			// The job is deleted before the error is reported.
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			BaseUtils.errorOccured(LOGGER, CLASS + "." + "ExitMaintenanceModeJob", //$NON-NLS-1$ //$NON-NLS-2$
                    Level.SEVERE,
                    e);
		}
		// The compliance check reads the ensemble from the job's ENSEMBLE_ID property. It has its
		// own try, so its failure is handled apart from the state update.
		try {
			String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
			BaseUtils.checkCompliance(ensembleId,"ExitMaintenanceProcessing",jobContext);
		} catch (LocalEnsembleException e) {
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			BaseUtils.errorOccured(LOGGER, CLASS + "." + "ExitMaintenanceModeJob",
					Level.SEVERE,
					e);
		}

		if (LOGGER.isLoggable(Level.FINER)) { //$NON-NLS-1$
			LOGGER.exiting(CLASS, "enterMaintenanceMode()"); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Processes the message to place the ensemble member in available state
	 * 
	 * @param sourceOID  Ensemble member OID
	 * @param actContext IActivationContext
	 * @throws LocalEnsembleException for errors
	 */
	public static void exitMaintenanceMode(long sourceOID, IActivationContext actContext)
	throws LocalEnsembleException{
		if (LOGGER.isLoggable(Level.FINER)) { //$NON-NLS-1$
			String parms = 
				"\n sourceOID:          " + sourceOID;;//$NON-NLS-1$
			LOGGER.entering(CLASS, "exitMaintenanceMode()", new Object[]{parms}); //$NON-NLS-1$
		}

		Long longSourceOID = sourceOID;
		
		
		IJobContext jobContext = BaseUtils.establishJob(sourceOID, actContext, "ExitMaintenanceModeJob");
		IJob job = jobContext.getJob();
		
		// The host state is updated before the event is created, so the event is raised only after
		// setHostMemberState returns without an exception.
		try {
			/* Update the host member state */
			BaseUtils.setHostMemberState(job, 8);
			
			BaseEventUtils.createMaintenanceModeEvent(job, 
					longSourceOID.toString(), 
					"exitMaintenanceMode", //$NON-NLS-1$
					"MSG_2021");	//$NON-NLS-1$
			
		} catch (LocalEnsembleException e) {

			// On failure, a result carrying the exception is recorded against the
			// EXIT_MAINTENACE_MODE action before the job is deleted. This way completion is
			// reported for a failed run as well.
			PlanExecutionResult per = BasePlanUtils
					.buildPlanExecutionResult(jobContext, e);
			BaseCompletion.processCompletion(job, per,
					IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE.toString());
			
			/* This guy failed, throw the job away */
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			BaseUtils.errorOccured(CLASS + "." + "ExitMaintenanceModeJob", //$NON-NLS-1$ //$NON-NLS-2$
                    Level.SEVERE,
                    e);
		}
		try {
			String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
			BaseUtils.checkCompliance(ensembleId,"ExitMaintenanceProcessing",jobContext);
		} catch (LocalEnsembleException e) {
			
			PlanExecutionResult per = BasePlanUtils
					.buildPlanExecutionResult(jobContext, e);
			BaseCompletion.processCompletion(job, per,
					IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE.toString());
			
			/* This guy failed, throw the job away */
			JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

			BaseUtils.errorOccured(CLASS + "." + "ExitMaintenanceModeJob", //$NON-NLS-1$ //$NON-NLS-2$
					Level.SEVERE,
					e);
		}
		
		
		
		/* Mark the job complete */
		PlanExecutionResult per = BasePlanUtils
				.buildPlanExecutionResult(jobContext, null);
		// A result built with a null exception marks the exit action complete. Only after that is
		// the job deleted.
		BaseCompletion.processCompletion(jobContext.getJob(), per,
				IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE.toString());
		
		
		/* Done with the job, throw it away */
		JobServiceImpl.getInstance().deleteJob(jobContext.getJob(), jobContext);

		

		if (LOGGER.isLoggable(Level.FINER)) { //$NON-NLS-1$
			LOGGER.exiting(CLASS, "exitMaintenanceMode()"); //$NON-NLS-1$
		}
	}
	

}
