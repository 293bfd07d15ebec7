package com.ibm.ensemble.local.base.completion;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.am.recovery.AMRecoveryAction;
import com.ibm.ensemble.local.base.common.BaseLocales;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.data.PlanStatus;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;
import com.ibm.ensemble.northboundbroker.result.TaskStatus;

import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Completion processing of the Local Base: handles the callback when the plan execution of a job has finished.
 */
public class BaseCompletion
{
	// ********************************************************************
	//
	// Static Class Variables/Constants
	//
	// ********************************************************************

	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "Program License Number: L-LHIH-7RRKU8\n"
			+ "(C) Copyright Examplesoft Corp. 2009, 2010. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	private static final String CLASS = BaseCompletion.class.getName();

	/**
	 * Used to assign default value if the Completion Code is not set Must be a garbage value
	 */
	public static final int NOT_SET = 9999;

	/**
	 * This variable is used to hold the value of the Completion Code, used only to assist in JUnit tests. JUnit tests can then verify to see if a job has completed
	 * and if this value is equal to the intended Completion Code value for a successful job (-1).
	 */
	private static int JUnitCompletionCode = NOT_SET;

	/**
	 * Simulation mode: the host member state is not updated
	 */
	private static boolean simulation = false;

	// ********************************************************************
	//
	// Static Class Methods
	//
	// ********************************************************************

	// ***********************
	// Base Completion Process
	// ***********************

	/**
	 * Entry point for the completion callback of a job; dispatches to the completion processing for the action
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @param actionId
	 *            <code>String</code> this hold the first part of the action done to cause the completion callback to happen (match the generated CONSTant)
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	public static void processCompletion(IJob job, PlanExecutionResult per, String actionId)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processCompletion()", new Object[]
			{ "\n action:             " + actionId });
		}

		// The job context is built only when FINEST is enabled, so at normal log levels no context
		// is created for this trace.
		if (job != null && LOGGER.isLoggable(Level.FINEST))
		{
			IJobContext jobContext = JobServiceImpl.getInstance().createJobContext(job.getId());
			BaseUtils.traceJobContext(jobContext, CLASS + "." + "processCompletion()");
		}

		if (actionId == null)
		{
			BaseUtils.errorOccured(CLASS + "." + "processCompletion()", Level.SEVERE, new LocalEnsembleException(" No action ID found. "));
		}

		// Each action ID is compared case-sensitively with the enum's toString text. An ID that
		// matches none of the listed actions gets no completion processing at all, and the job
		// state is not touched.
		if (actionId.equals(IJob.ACTIONIdProperty.RELOCATE.toString()))
		{
			/*
			 * This is the completion of a relocation
			 */
			processRelocationCompletion(job, per);

		}
		else
		{
			if (actionId.equals(IJob.ACTIONIdProperty.EVACUATE.toString())
					|| actionId.equals(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString()))
			{
				/*
				 * This is the completion of an AM/RECOVERY invokation
				 */
				processAMCompletion(job, per, actionId);
			}
			else
			{
				if (actionId.equals(IJob.ACTIONIdProperty.DEPLOY.toString()))
				{
					processDeployCompletion(job, per);
				}
				else
				{
					if (actionId.equals(IJob.ACTIONIdProperty.REMOVE.toString()))
					{
						processUnDeployCompletion(job, per);
					}
					else
					{
						if (actionId.equals(IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString()))
						{
							processEnterMaintenanceModeCompletion(job, per);
						}
						else
						{
							if (actionId.equals(IJob.ACTIONIdProperty.EXIT_MAINTENACE_MODE.toString()))
							{
								processExitMaintenanceModeCompletion(job, per);
							}
							else
							{
								if (actionId.equals(IJob.ACTIONIdProperty.REMOVE_MEMBER.toString()))
								{
									processRemoveMemberCompletion(job, per);
								}
							}
						}
					}
				}
			}

		}

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processCompletion()");
		}
	}

	// *******************************
	// processAMCompletion
	// *******************************

	/**
	 * The processAMCompletion method ... this is called by the processCompletion to process the completion of the AM/REC (evacuate) jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @param actionId
	 *            <code>String</code> this hold the first part of the action done to cause the completion callback to happen (match the generated CONSTant)
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processAMCompletion(IJob job, PlanExecutionResult per, String actionId)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processAMCompletion()", new Object[]
			{ "\n action:             " + actionId });
		}

		/** get instance of REC ACTION for this job */
		AMRecoveryAction ara = (AMRecoveryAction) job.getProperty(IJob.Property.RECOVERY_ID);
		String statusId = (String) job.getProperty(IJob.Property.STATUS_ID);

		Set<String> vsSet = (Set<String>) job.getProperty(IJob.Property.VS_ID);

		// The per-server status of the recovery action is set only when both the action and the
		// server set are present. Without them only the job is updated.
		if ((ara != null) && (vsSet != null))
		{
			/**
			 * If the results from the PlacementService are successful (per.isSuccess() == true), then update the status to "SUCCESSFUL", else update the status to
			 * "NOT_SUCCESSFUL"
			 */
			if (per.isSuccess())
			{
				// The whole server set is marked at once, with the same status for every server in
				// it.
				ara.setStatus(vsSet, "SUCCESSFUL");
			}
			else
			{
				ara.setStatus(vsSet, "NOT_SUCCESSFUL");
			}
		}
		if (statusId == null)
		{
			// When no status is stored, 8 is assumed. A value other than 4 makes the success test
			// below fail, so the job ends as failed even if the result itself reports success.
			Long longValue = 8L;
			statusId = longValue.toString();
		}

		// A missing STATUS_ID was replaced by 8 above, so this parse always has text. Text that is
		// not a decimal long makes Long.valueOf throw NumberFormatException, and that escapes this
		// method.
		Long status = Long.valueOf(statusId);

		// The job counts as finished here only when the recovery action reports all of its work
		// done. Otherwise this callback just records progress and the job stays open.
		if ((ara != null) && ara.isRecoveryActionAllDone())
		{
			/*
			 * All work of the recovery action is done
			 */
			if (per.isSuccess() && status.longValue() == 4L)
			{
				/*
				 * GOOD PROCESSING COMPLETED
				 */
				String messageKey = "PROCESSING_HAS_COMPLETED";
				((JobImpl) job).logMessage(messageKey, null, 200);
				/*
				 * Set the status in the job
				 */
				job.setStatusForExecution(-1);
				JUnitCompletionCode = -1;
			}
			else
			{
				/*
				 * BAD PROCESSING COMPLETED
				 */
				String messageKey = "PROCESSING_HAS_NOT_COMPLETED";
				((JobImpl) job).logMessage(messageKey, null, 200);
				// The action ID is passed on only for the entry trace of obtainErrorInformation.
				// The other completion paths pass null.
				obtainErrorInformation(job, per, actionId);

				/*
				 * Place the failed status into our job instance
				 */
				job.setStatusForExecution(-2);
				JUnitCompletionCode = -2;
			}

			/*
			 * The job is complete in all cases of the recovery complete ...
			 */
			job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

			JobImpl jobImpl = (JobImpl) job;

			// A child job also marks its parent COMPLETE, whatever the outcome of the recovery. A
			// parent job leaves its own state as set just above.
			if (!jobImpl.isParentJob())
			{
				JobImpl jobImplParent = jobImpl.getParent();

				if (jobImplParent != null)
				{
					// The parent is marked COMPLETE only when one is found; a child without a
					// parent is left alone.
					jobImplParent.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());
				}
			}

		}
		else
		{
			/*
			 * Some work done some progress made but still work outstanding
			 */
			if (ara != null)
			{
				/*
				 * Okay some work was done but is not quite complete
				 */
				if (!per.isSuccess())
				{
					/*
					 * We have a failure so update th Status Id ...
					 */
					Long value = 8L;
					// STATUS_ID is only ever raised, never lowered. A status of 4 becomes 8, while
					// 8 or anything above is left as it is.
					if (value > status)
					{
						job.setProperty(IJob.Property.STATUS_ID, value.toString());
					}

					String messageKey = "ENCOUNTERED_FAILURE_TEXT";
					((JobImpl) job).logMessage(messageKey, null, 200);
					// A failed partial step is reported right away, even though the recovery
					// action still has work outstanding.
					obtainErrorInformation(job, per, actionId);
				}

				if (ara.isAutomateVirtualServerAllDone())
				{
					String messageKey = "STILL_EVACUTING_TEXT";
					((JobImpl) job).logMessage(messageKey, null, 200);
				}
				if (ara.isAdviseVirtualServerAllDone())
				{
					String messageKey = "STILL_OUTSTANDING_ADVISE_TEXT";
					((JobImpl) job).logMessage(messageKey, null, 200);
				}
			}
			else
			{
				/*
				 * There is no recovery action at all, so set the status Id to FAILED
				 */
				Long value = 8L;
				// The same raise-only rule applies with no recovery action. A stored 4 becomes 8,
				// and a higher value stays.
				if (value > status)
				{
					job.setProperty(IJob.Property.STATUS_ID, value.toString());
				}

				String messageKey = "ENCOUNTERED_FAILURE_TEXT";
				((JobImpl) job).logMessage(messageKey, null, 200);
				obtainErrorInformation(job, per, actionId);

				/*
				 * The job is complete in all cases ...
				 */
				job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

				JobImpl jobImpl = (JobImpl) job;

				// With no recovery action the job and, for a child job, its parent are closed at
				// once. Without this nothing else in this method would ever mark them COMPLETE.
				if (!jobImpl.isParentJob())
				{
					JobImpl jobImplParent = jobImpl.getParent();

					if (jobImplParent != null)
					{
						jobImplParent.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());
					}
				}
			}
		}
		/*
		 * Raise the recovery event once all recovery work is done
		 */
		if ((ara != null) && ara.isRecoveryActionAllDone())
		{
			// This uses the same test as the completion block above: success needs both a
			// successful result and a status of exactly 4. The event therefore always matches the
			// message and execution status already set on the job.
			if (per.isSuccess() && status.longValue() == 4L)
			{
				/*
				 * this is a good and appropriate outcome
				 */
				BaseEventUtils.createRecoveryEvent(job, "recoveryCompleted", "MSG_2023");
			}
			else
			{
				/*
				 * A failure of some permanence
				 */
				BaseEventUtils.createRecoveryEvent(job, "recoveryFailed", "MSG_2024");
			}

			ara.isEmpty();

			/*
			 * Update the host member state unless in simulation mode
			 */
			if (!simulation)
			{
				// The host member state is changed only after the recovery event above has been
				// created. In simulation mode only the info line below is logged.
				BaseUtils.setHostMemberState(job, 2);
			}
			else
			{
				if (LOGGER.isLoggable(Level.INFO))
				{
					LOGGER.log(Level.INFO, CLASS + "." + "processAMCompletion()" + "\n"
							+ " simulationMode " );
				}
			}

			String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);

			// A fresh context is built from the job ID for the compliance check, which runs
			// whether the recovery succeeded or failed.
			IJobContext jobContext = JobServiceImpl.getInstance().createJobContext(job.getId());

			/*
			 * Check the compliance of the ensemble
			 */
			BaseUtils.checkCompliance(ensembleId, "AMCompletionProcessing", jobContext);

		}

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processAMCompletion()");
		}
	}

	// *******************************
	// processRelocationCompletion
	// *******************************

	/**
	 * The processRelocationCompletion method ... this is called by the processCompletion to process the completion of the relocation jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processRelocationCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processRelocationCompletion()");
		}

		if ((per == null) || !per.isSuccess())
		{
			/*
			 * BAD PROCESSING COMPLETED
			 */
			String messageKey = "RL_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);
			// The result may be null on this path. Then the first call on it inside
			// obtainErrorInformation throws, and that method logs and swallows the exception. No
			// placement details are added to the job.
			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			JUnitCompletionCode = -2;

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}
		else
		{
			/*
			 * GOOD PROCESSING COMPLETED
			 */
			String messageKey = "RL_PROCESSING_HAS_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);
			/*
			 * Set the status in the job
			 */
			job.setStatusForExecution(-1);
			JUnitCompletionCode = -1;
		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processRelocationCompletion()");
		}
	}

	// ******************************
	// processDeployCompletion
	// ******************************

	/**
	 * The processDeployCompletion method ... this is called by the processCompletion to process the completion of the deploy jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processDeployCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processDeployCompletion()");
		}
		/*
		 * Now the work of processing the results begins ..
		 */
		TaskStatus taskStatus = per.getStatus();

		/*
		 * A missing or COMPLETED_OK task status counts as success
		 */
		if ((taskStatus == null) || (taskStatus == TaskStatus.COMPLETED_OK))
		{
			// A null or COMPLETED_OK task status forces the result to success, even when its
			// success flag was false. Any other task status leaves the flag as delivered.
			per.setSuccess(true);
		}

		if (per.isSuccess())
		{
			/*
			 * GOOD PROCESSING COMPLETED
			 */
			JUnitCompletionCode = -1;
		}
		else
		{
			/*
			 * Bad processing
			 */
			String messageKey = "DP_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processDeployCompletion()");
		}
	}

	// ********************************
	// processUnDeployCompletion
	// ********************************

	/**
	 * The processUnDeployCompletion method ... this is called by the processCompletion to process the completion of the remove jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processUnDeployCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processUnDeployCompletion()");
		}
		/*
		 * Now the work of processing the results begins ..
		 */
		TaskStatus taskStatus = per.getStatus();

		/*
		 * A missing or COMPLETED_OK task status counts as success
		 */
		if ((taskStatus == null) || (taskStatus == TaskStatus.COMPLETED_OK))
		{
			// As in deploy, a null or COMPLETED_OK task status overrides a false success flag on
			// the result.
			per.setSuccess(true);
		}

		if (per.isSuccess())
		{
			/*
			 * GOOD PROCESSING COMPLETED
			 */
			JUnitCompletionCode = -1;
		}
		else
		{
			/*
			 * Bad processing
			 */
			String messageKey = "UDP_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processUnDeployCompletion()");
		}
	}

	// ****************************************
	// processEnterMaintenanceModeCompletion
	// ***************************************

	/**
	 * The processEnterMaintenanceModeCompletion method ... this is called by the processCompletion to process the completion of the enter maintenance mode jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processEnterMaintenanceModeCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processEnterMaintenanceCompletion()");
		}
		/*
		 * Now the work of processing the results begins ..
		 */
		if (per.isSuccess())
		{
			/*
			 * GOOD PROCESSING COMPLETED
			 */
			String messageKey = "EM_PROCESSING_HAS_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);
			/*
			 * Set the status in the job
			 */
			job.setStatusForExecution(-1);

		}
		else
		{
			/*
			 * Bad processing
			 */
			String messageKey = "EM_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processEnterMaintenanceCompletion()");
		}
	}

	// ***************************************
	// processExitMaintenanceModeCompletion
	// ***************************************

	/**
	 * The processExitMaintenanceModeCompletion method ... this is called by the processCompletion to process the completion of the exit maintenance mode jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processExitMaintenanceModeCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processExitMaintenanceCompletion()");
		}
		/*
		 * Now the work of processing the results begins ..
		 */
		if (per.isSuccess())
		{
			/*
			 * GOOD PROCESSING COMPLETED
			 */
			String messageKey = "EX_PROCESSING_HAS_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			/*
			 * Set the status in the job
			 */
			job.setStatusForExecution(-1);
		}
		else
		{
			/*
			 * Bad processing
			 */
			String messageKey = "EX_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processExitMaintenanceCompletion()");
		}
	}

	// ***************************************
	// processRemoveMemberCompletion
	// ***************************************

	/**
	 * The processRemoveMemberCompletion method ... this is called by the processCompletion to process the completion of the remove member jobs
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	private static void processRemoveMemberCompletion(IJob job, PlanExecutionResult per)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processRemoveMemberCompletion()");
		}
		/*
		 * Now the work of processing the results begins ..
		 */
		if ((per != null) && !per.isSuccess())
		{
			/*
			 * Bad processing
			 */
			String messageKey = "RM_PROCESSING_HAS_NOT_COMPLETED";
			((JobImpl) job).logMessage(messageKey, null, 200);

			obtainErrorInformation(job, per, null);

			/*
			 * Place the failed status into our job instance
			 */
			job.setStatusForExecution(-2);

			/*
			 * Raise a problem event
			 */
			BaseEventUtils.createProblemEvent(job, per);
		}
		else
		{
			// A null result also lands here and is treated as success.
			JUnitCompletionCode = -1;

		}

		/*
		 * The job is complete in all cases ...
		 */
		job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.COMPLETE.toString());

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processRemoveMemberCompletion()");
		}
	}

	/**
	 * The obtainErrorInformation method ... interrogates the planExecutionResult to provide the job message and trace to show job failure and relevant status
	 * 
	 * @param job
	 *            <code>com.ibm.avsm.planning.iface.IJob</code> The IJob interface represents the combinations of actions
	 * @param per
	 *            <code>com.ibm.ensemble.northboundbroker.result.PlanExecutionResult</code> A brokering infrastructure-independent representation of the outcome of a
	 *            placement operation
	 * @param actionId
	 *            <code>String</code> this hold the first part of the action done to cause the completion callback to happen (match the generated CONSTant)
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	public static void obtainErrorInformation(IJob job, PlanExecutionResult per, String actionId)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "obtainErrorInformation()", new Object[]
			{ "\n action:             " + actionId });
		}

		// Every failure while building the error messages is caught and logged here, so the caller
		// always goes on to set the failed status and raise its event.
		try
		{
			Exception exception = per.getCause();

			/*
			 * Analyze the exception of the plan execution, if there is one
			 */
			if (exception != null)
			{
				String exceptionString = exception.toString();

				/*
				 * The text of a failed step carries the fields "stepOperation:", "stepStatus:" and "stepEnvironment:" in this order
				 */

				// Check if this is actually a failed step
				if ((exceptionString.indexOf("Failed Step:") != -1) && (exceptionString.indexOf("stepOperation:") != -1))
				{
					// Get the failed step info from the exception

					String message;

					int index1Begin = exceptionString.indexOf("stepOperation:");
					// "stepOperation:" is 14 characters long, so index1End is the first character
					// after that label. For example, if the label starts at 20, the operation text
					// starts at 34 and runs up to where "stepStatus:" begins.
					int index1End = index1Begin + 14;

					int index2Begin = exceptionString.indexOf("stepStatus:");
					// "stepStatus:" is 11 characters long. With the label at 50, the status text
					// runs from 61 up to the start of "stepEnvironment:".
					int index2End = index2Begin + 11;

					int index3Begin = exceptionString.indexOf("stepEnvironment:");

					// The slices assume the three labels appear in the order operation, status,
					// environment. If "stepStatus:" or "stepEnvironment:" is absent, indexOf gives
					// -1 and substring throws. The catch below then logs it at SEVERE before any
					// step message reaches the job. The slices are not trimmed, so surrounding
					// spaces stay in the logged text.
					String stepOperation = exceptionString.substring(index1End, index2Begin);
					String stepStatus = exceptionString.substring(index2End, index3Begin);

					// The failed step is described in four parts in this order: a header, the
					// operation, the status and two explanation lines.
					message = BaseLocales.getString("PLACEMENT_ERROR");
					job.logMessage(message, 200);

					message = BaseLocales.getString("PLACEMENT_OPERATION") + " " + stepOperation;
					job.logMessage(message, 200);

					message = BaseLocales.getString("PLACEMENT_STATUS") + " " + stepStatus;
					job.logMessage(message, 200);

					if (exception != null)
					{
						message = BaseLocales.getString("PLACEMENT_EXPLANATION1");
						job.logMessage(message, 200);

						message = BaseLocales.getString("PLACEMENT_EXPLANATION2");
						job.logMessage(message, 200);
					}
				}
				else
				{
					if (exceptionString.indexOf("Task rejected.") != -1)
					{
						String message;

						message = BaseLocales.getString("PLACEMENT_ERROR");
						job.logMessage(message, 200);

						message = BaseLocales.getString("TASK_REJECTED");
						job.logMessage(message, 200);

						// On a rejected task the job log names a kind of running job that may have
						// conflicted, placed between the rejection text and its suggested
						// solution.
						processActiveJobs(job);

						message = BaseLocales.getString("TASK_REJECTED_SOLUTION");
						job.logMessage(message, 200);

					}
				}

			}

			if (exception != null)
			{
				String message = BaseLocales.getString("EXCEPTION_ENCOUNTERED") + " " + exception.toString();
				// The raw exception text is logged in every case, including after the step details
				// above.
				job.logMessage(message, 200);
			}

			TaskStatus taskStatus = per.getStatus();

			// The task status is converted to a number and then to text, and this happens whether
			// or not there was an exception.
			long longStatus = PlanStatus.convertStatus(taskStatus);

			String taskStatusOuptut = PlanStatus.translate(longStatus);

			/*
			 * Now write the message
			 */
			String problemText = BaseLocales.getString("STATUS") + taskStatusOuptut;
			job.logMessage(problemText, 200);
		}
		catch (Exception e)
		{
			if (LOGGER.isLoggable(Level.SEVERE))
			{
				LOGGER.log(Level.SEVERE, CLASS + "." + "obtainErrorInformation()" + "\n"
						+ " exception:          " + e, e);
			}
		}
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "obtainErrorInformation()");
		}
	}

	/**
	 * Logs a message naming the kind of active job that may have conflicted with the given job
	 * 
	 * @param job
	 *            - job that has completed and generated this error
	 * @throws
	 *             <code>com.ibm.ensemble.local.base.common.LocalEnsembleException</code>
	 */
	public static void processActiveJobs(IJob job)
			throws LocalEnsembleException
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS, "processActiveJobs()");
		}

		/*
		 * Set up the list of jobIds that could be causing the failure
		 */
		List<String> potentialjobIDList = new Vector<String>();
		potentialjobIDList.add(IJob.ACTIONIdProperty.RELOCATE.toString());
		potentialjobIDList.add(IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString());
		potentialjobIDList.add(IJob.ACTIONIdProperty.REMOVE_MEMBER.toString());
		potentialjobIDList.add(IJob.ACTIONIdProperty.EVACUATE.toString());
		potentialjobIDList.add(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString());

		/*
		 * Get the running jobs of these kinds to check for a conflict
		 */
		String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
		// Only active jobs of the same ensemble with one of the five listed actions are returned
		// as candidates.
		List<IJob> jobList = JobServiceImpl.getInstance().getActiveJobs(ensembleId, potentialjobIDList);

		if (jobList != null)
		{
			/*
			 * We have a list of active jobs ...
			 */
			String jobMessage = null;

			// The first job in the returned list with a listed action decides the message, and the
			// rest are not looked at. If no job matches, or the list is null, nothing is logged.
			for (IJob jobToCheck : jobList)
			{
				String jobAction = (String) jobToCheck.getProperty(IJob.Property.ACTION_ID);

				if (jobAction.equals(IJob.ACTIONIdProperty.RELOCATE.toString()))
				{
					/*
					 * We could have conflicted with a relocation on a hypervisor
					 */
					jobMessage = BaseLocales.getString("JOB_MESSAGE_RELOCATION");
					break;
				}
				else if (jobAction.equals(IJob.ACTIONIdProperty.ENTER_MAINTENANCE_MODE.toString()))
				{
					jobMessage = BaseLocales.getString("JOB_MESSAGE_ENTER_MAINTENANCE_MODE");
					break;
				}
				else if (jobAction.equals(IJob.ACTIONIdProperty.REMOVE_MEMBER.toString()))
				{
					jobMessage = BaseLocales.getString("JOB_MESSAGE_REMOVE_HOST");
					break;
				}
				else if (jobAction.equals(IJob.ACTIONIdProperty.EVACUATE.toString()))
				{
					jobMessage = BaseLocales.getString("JOB_MESSAGE_RECOVERY");
					break;
				}
				else if (jobAction.equals(IJob.ACTIONIdProperty.EVACUATE_REMOTE_RESTART.toString()))
				{
					// Both evacuate actions share the recovery message.
					jobMessage = BaseLocales.getString("JOB_MESSAGE_RECOVERY");
					break;
				}

			}

			if (jobMessage != null)
			{
				job.logMessage(jobMessage, 200);
			}
		}

		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS, "processActiveJobs()");
		}
	}

	/**
	 * Returns the Completion Code for the JUnit test case
	 * 
	 * @return JUnitCompletionCode
	 */
	public static int getJUnitCompletionCode()
	{
		// This value is shared by all jobs, so it holds whatever the most recent completion wrote.
		// The maintenance mode paths and several failure paths never write it, which leaves the
		// earlier value in place.
		return JUnitCompletionCode;
	}

	/**
	 * Set the Completion Code for the JUnit test case
	 * 
	 * @param value
	 *            completion code
	 */
	public static void setJUnitCompletionCode(int value)
	{
		// Tests can reset the code to NOT_SET before a run so that a stale value from an earlier
		// job is not mistaken for a result.
		JUnitCompletionCode = value;
	}

	public static void setSimulationMode(boolean value)
	{
		if (LOGGER.isLoggable(Level.INFO))
		{
			final String methodName = "setSimulationMode";
			LOGGER.log(Level.INFO, CLASS + "." + methodName + "\n"
					+ " value:              " + value );
		}

		// The flag is static, so it applies to every later recovery completion in this class until
		// it is set again.
		simulation = value;

	}

}
