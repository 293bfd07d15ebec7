package com.ibm.ensemble.local.base.jobs;

import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobActivation;
import com.ibm.usmi.services.scheduler.IJobListener;
import com.ibm.usmi.services.scheduler.IJobTrigger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A JobListener object listens for jobs that have completed.
 */
//****************************************************************************
public class JobListener
	implements IJobListener
		{
		// Begin JobListener.

	private static final String COPYRIGHT =
	            "\n\nLicensed Materials - Property of Example Corp" +
	            "\nProgram License Number: L-LHIH-7RRKU8" +
	            "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
	            "\nUS Government Users Restricted Rights - Use, duplication or" +
	            "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/** The name of this class. */
	private static final String CLASS =
			JobListener.class.getName();

	/** A constructive Logger. */
	private static Logger LOGGER =
			Logger.getLogger("com.ibm.ensemble.local.base.jobs");

	//************************************************************************
	//************************************************************************
	//************************************************************************
	// BEGIN THE INTERFACE METHODS


	/**
	 * IJobListener interface method.
	 * @param jobId The Id of the job that was on the queue and was
	 * cancelled.
	 */
	public void jobDeleted(long jobId)
		{
		// Begin jobDeleted().

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS
							, "jobDeleted()"
							, new Object [] {"\n jobId:              " + jobId});

		// Get the local JobService.
		JobServiceImpl jobServiceImpl =
			(JobServiceImpl) JobServiceImpl.getInstance();

		// Look the job up in the local job table.
		com.ibm.avsm.planning.iface.IJob job =
			jobServiceImpl.getJob(jobId, false);

		// A job cancelled in the scheduler may have no entry in the local table. In that case
		// nothing is removed and only an INFO line is written.
		if (job != null)
			{
	        // The level check avoids building the message when INFO is off.
	        if (LOGGER.isLoggable(Level.INFO))
	        	LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").
						append("jobDeleted()").append("\n").
						append(" Job found. ").append("\n").
						append(" jobId:              ").append(jobId).toString());

	        // Remove the job.
			JobServiceImpl.getInstance().deleteJob( jobId );
			}

		else
			{
	        if (LOGGER.isLoggable(Level.INFO))
	        	LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").
						append("jobDeleted()").append("\n").
						append(" No local job found. ").append("\n").
						append(" jobId:              ").append(jobId).toString());
			}

		// The exit trace is written on both branches, whether or not a local job was found.
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS, "jobDeleted()");

		// End jobDeleted().
		}

	/**
	 * IJobListener interface method.
	 * @param job The job that was on the queue.
	 * This is an instance of an IJob from the USMI scheduler layer.
	 *
	 */
	public void jobTaskDeleted(IJob job, boolean job_complete)
		{
		// This listener acts only on jobDeleted. This and every other scheduler event below are
		// taken and ignored, so the local job table is never changed by them.
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param job The job that was added to the queue.
	 *
	 */
	public void jobCreated(IJob job)
		{
		// Creation in the scheduler adds nothing to the local job table.
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param job The job that was renamed.
	 * This is an instance of an IJob from the USMI scheduler layer.
	 *
	 */
	public void jobRenamed(IJob job, String param2)
		{
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param job The job that was enabled.
	 * This is an instance of an IJob from the USMI scheduler layer.
	 */
	public void jobEnabled(IJob job)
		{
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param jobActivation  A IJobActivation.
	 */
	public void jobActivationUpdated(IJobActivation jobActivation)
		{
		// Activation events carry no work here. The local table is keyed by job, not activation.
		return;
		}


	/**
	 * IJobListener interface method.
	 * @param jobId  A long.
	 * @param activationId  A long.
	 */
	public void jobActivationDeleted(long jobId, long activationId)
		{
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param jobActivation  A IJobActivation.
	 */
	public void jobActivationCreated(IJobActivation jobActivation)
		{
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param trigger An IJobTrigger object.
	 */
	public void jobTriggerUpdated(IJobTrigger trigger)
		{
		return;
		}

	/**
	 * IJobListener interface method.
	 * @param  jobActivation  A IJobActivation.
	 * @param  param2         A long.
	 * @param  param3         An int.
	 */
	public void jobActivationClientUpdated(IJobActivation jobActivation, long param2, int param3)
		{
		return;
		}

	// END THE INTERFACE METHODS
	//************************************************************************
	//************************************************************************
	//************************************************************************

	// End JobListener.
	}
// End the JobListener class.
//****************************************************************************
