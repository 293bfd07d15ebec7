package com.ibm.ensemble.local.base.jobs;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.completion.BaseCompletion;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

//***********************************************************************
//***********************************************************************
/**
 * The Jobs Timer class is responsible for keeping track of how long
 * an LRTM job has been in existence. Any job that exists for a prolonged
 * amount of time is cancelled and removed because something has clearly gone wrong
 */
//***********************************************************************
public class JobsTimer extends TimerTask
    {
	// Begin JobsTimer.

	private static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Corp" +
            "\nProgram License Number: L-LHIH-7RRKU8" +
            "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
            "\nUS Government Users Restricted Rights - Use, duplication or" +
            "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/** The name of this class. */
	private static final String CLASS =
			JobsTimer.class.getName();

	/** A constructive Logger. */
	private static final Logger LOGGER =
			Logger.getLogger("com.ibm.ensemble.local.base");

	/** A single instance of the JobsTimer instance. */
	private static volatile JobsTimer jobsTimer = null;

	/** An integer value that represents how often the timer runs to check
	 *  the jobs. This value is expressed as milliseconds, so
	 *  the default time out interval is every six hours. */
	private static int TIME_OUT_INTERVAL = 1000 * 60 * 60 * 6;

	/** An integer value that represents how long is too long for a job to exist.
	 *  This value is expressed as milliseconds.
	 *  Any job older than this is cancelled and removed. */
	private static int TOO_OLD_TIME  = 1000 * 60 * 60 * 23;	// 23 hours

	/** A boolean that indicates whether the timer is currently active or not. */
	private transient volatile boolean timerActive = false;

	/**
	 * The timer that schedules this task.
	 */
	private Timer timer = new Timer();


	// BEGIN METHODS
	//***********************************************************************
	//***********************************************************************
	//***********************************************************************

	//***********************************************************************
	/**
	 * Get a single instance of the jobs timer.
	 *
	 * @return A JobsTimer object.
	 */
	public static synchronized JobsTimer getInstance()
		{
		// Begin getInstance().

		if (jobsTimer == null) jobsTimer = new JobsTimer();
		// The instance is created on first call. After cleanUp, cancelTimer or a run that empties
		// the table clears the field, the next call builds a new instance with its own Timer,
		// since a cancelled TimerTask cannot be scheduled again.
		return jobsTimer;

		// End getInstance().
		}
	//***********************************************************************
	//***********************************************************************

	//***********************************************************************
	/**
	* Schedules the timer with TIME_OUT_INTERVAL as its delay and period,
	* unless the timer is already active. Exceptions are logged.
	*/
	public synchronized void establishTimer()
		{
		// Begin establishTimer().

    	if (LOGGER.isLoggable(Level.FINER))
    		LOGGER.entering(CLASS, "establishTimer()", new Object [] {
					"\n timeOutInterval:    " + TIME_OUT_INTERVAL });
        try
            {

        	// A TimerTask can be scheduled only once. A second schedule throws
        	// IllegalStateException, which would end up in the SEVERE log below.
        	if (!timerActive)
        		{
        		if (LOGGER.isLoggable(Level.INFO))
        			LOGGER.log(Level.INFO, new StringBuilder().append(CLASS).append(".").
				    		append("establishTimer()").
							append(" Scheduling job timer. ").append("\n").
							append(" timeOutInterval:    ").append(TIME_OUT_INTERVAL).append("\n").
							append(" toOldTime:          ").append(TOO_OLD_TIME).toString());
        		// This schedules this task, with a fixed delay. With
        		// the default of 21,600,000 ms, the first check runs six hours after this call and
        		// then every six hours.
        		timer.schedule(this, TIME_OUT_INTERVAL, TIME_OUT_INTERVAL);
        		// The flag is set only after schedule returns, so a failed schedule leaves it
        		// false.
        		timerActive = true;
        		}
            }

		catch (Exception e)
			{
    		// Failures are logged, not thrown. Callers learn the outcome only through
    		// isTimerActive().
    		if (LOGGER.isLoggable(Level.SEVERE))
    			LOGGER.log(Level.SEVERE, new StringBuilder().append(CLASS).append(".").
				    append("establishTimer()").append("\n").
					append(" Could not establish timer. ").append("\n").
					append(" exception:          ").append(e).toString(), e);
			}

    	if (LOGGER.isLoggable(Level.FINER))
    		LOGGER.exiting(CLASS, "establishTimer()");

		// End establishTimer().
		}
    //***********************************************************************
    //***********************************************************************

    //***********************************************************************
	/**
	 * This method cleans up the jobs timer.
	 * @return The boolean false; this return value is always false.
	 */
	public boolean cleanUp()
		{
		// Begin the cleanUp().

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS, "cleanUp()");

		// The result is never changed, so cleanUp always returns false.
		boolean result = false;
		try
			{
			// Clean up the data structures
			jobsTimer = null;
			timerActive = false;
			// TimerTask.cancel stops later runs of this task, and Timer.cancel ends the Timer
			// thread.
			cancel();
			timer.cancel();
			}
		catch (Exception e)
			{
			if (LOGGER.isLoggable(Level.FINEST))
				LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".").
						append("cleanUp()").append("\n").
						append(" exception:          ").append(e).toString());
			}

		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS, "cleanUp()", "\n result:             " + result);
		return result;


		// End cleanUp().
		}
	//***********************************************************************
	//***********************************************************************


	//***********************************************************************
	/**
	* This method handles timer expires.
	* If the timer has expired, it looks at all LRTM Jobs to determine
	* whether any job has been in play too long. This method is
	* controlled by two different integers; TOO_OLD_TIME can be used
	* to set the time determined as "too old".
	*/
	//***********************************************************************
	public void run()
		{
		// Begin run().
    	if (LOGGER.isLoggable(Level.FINER))
    		LOGGER.entering(CLASS, "run()");

	    // Keep a flag handy that tells us if the table has
		// any entries.
		boolean stillAround = false;

		try
			{

			// These are the statements that are executed when the timer
			// expires.
			// Enumerate through all the jobs in the local job table.
			Hashtable<String, JobImpl> jobTable =
				((JobServiceImpl) JobServiceImpl.getInstance()).getJobTable();
			// Hashtable key enumerations are not fail-fast, so deleteJob can remove entries while
			// this loop is running.
			Enumeration<?> keys = jobTable.keys();
			while (keys.hasMoreElements())
		    	{
		       	String key = (String) keys.nextElement();
		       	IJob job = jobTable.get(key);
				// This property holds a millisecond timestamp as a String. A value that does not
				// parse makes Long.valueOf throw, and the outer catch then cancels the whole task.
				Object obj = ((JobImpl) job).getProperty("JOBIMPL_STATE_ID");
				String stringLong = (String) obj;
				// skip the compliance problem job
				obj = ((JobImpl) job).getName();
				String jobName = (String) obj;

				// Jobs with no timestamp, and the compliance problem job, are never expired. They
				// also do not set stillAround, so they alone do not keep the timer alive.
				if ((stringLong != null) && (!"ComplianceProblemJob".equals(jobName)))
					{
					Long longValue = Long.valueOf(stringLong);
					long originalTime = longValue.longValue();
					long currentTime = System.currentTimeMillis();
					// With TOO_OLD_TIME of 82,800,000 ms (23 hours), a job created 24 hours ago
					// gives 86,400,000 and is removed. A job created 22 hours ago stays.
					long difference = currentTime - originalTime;
					if (difference > TOO_OLD_TIME)
					{
			    		if (LOGGER.isLoggable(Level.FINEST))
			    			LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".").
						    		append("run()").append("\n").
									append(" Internal LRTM job on queue too long. Job being removed. ").append("\n").
									append(" originalTime: ").append(originalTime).append("\n").
									append(" curremtTime:  ").append(currentTime).append("\n").
									append(" difference:   ").append(difference).toString());
						// Trace the job context, which gets the properties of the job.
			    		if (LOGGER.isLoggable(Level.FINEST))
			    			{
			    			// The job context is built only for the FINEST trace.
			    			IJobContext jobContext =
								JobServiceImpl.getInstance().createJobContext(job.getId());
							BaseUtils.traceJobContext(jobContext
									, new StringBuilder()
											.append(CLASS).append("." ).append("run()").toString());
			    			}

						// look for the result in the job
						try
							{
							PlanResult planResult = (PlanResult) job.getProperty(IJob.Property.PLAN_COMPUTATION_RESULT_ID);
							String jobState = (String) job.getProperty(IJob.Property.JOB_STATE_ID);
							// An error completion is sent back only for an ACTIVE job that already
							// holds a plan result. Any other job is just deleted.
							if ((planResult != null) && (jobState != null) && (jobState.equals(IJob.JobStateProperty.ACTIVE.toString())))
								{
								// we have to send back an error
								String actionId = (String) job.getProperty(IJob.Property.ACTION_ID);
								LocalEnsembleException lee = new LocalEnsembleException(" Job time out. ");
								IJobContext jobContext = JobServiceImpl.getInstance().createJobContext(job.getId());
								PlanExecutionResult per = BasePlanUtils.buildPlanExecutionResult(jobContext, lee);
								// A failure while building or sending the completion is logged at
								// FINEST only. The job is still deleted below.
								BaseCompletion.processCompletion(job, per, actionId);
								}
							}
						catch (Exception e)
							{
				    		if (LOGGER.isLoggable(Level.FINEST))
				    			LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".").
							    		append("run()").append("\n").
										append(" exception:          ").append(e).toString(), e);
							}

						// Delete the timed out job.
						JobServiceImpl.getInstance().deleteJob(job, null);
					}
					else
					{
						// the job is okay, at least for now
						stillAround = true;
					}
		    	}
		    }

			// If no job survived this pass, the task cancels itself and clears the shared
			// instance. A later getInstance and establishTimer start a new one.
			if (stillAround)
				{
	    		if (LOGGER.isLoggable(Level.FINEST))
	    			LOGGER.log(Level.FINEST, new StringBuilder().append(CLASS).append(".").
				    		append("run()").append("\n").
							append(" Timer continues to exist. ").toString());
				}

			else
				{
				// Clean up the data structures
				jobsTimer = null;
				timerActive = false;
				cancel();
				timer.cancel();
				}

			// dump the contents of the job service
			try
				{
				// Failures from dump are swallowed, so they never cancel the timer.
				JobServiceImpl.getInstance().dump();
				}

			catch(Exception e)
				{}

			}

		catch (Exception e)
			{
    		// Any other failure during the pass, such as an unparsable timestamp, cancels this
    		// task.
    		if (LOGGER.isLoggable(Level.SEVERE))
    			LOGGER.log(Level.SEVERE, new StringBuilder().append(CLASS).append(".").
			    		append("run()").append("\n").
						append(" Timer problem. ").append("\n").
						append(" exception:          ").append(e).toString(), e);

			// Cancel the timer and clean up anything.
			// Clean up the data structures
			jobsTimer = null;
			timerActive = false;
			cancel();
			timer.cancel();
			}
	    if (LOGGER.isLoggable(Level.FINER))
    		LOGGER.exiting(CLASS, "run()");

		// End run().
		}
	//***********************************************************************
	//***********************************************************************

    //***********************************************************************
	/**
	 * Cancels the timer and clears the single instance.
	 */
	public void cancelTimer()
		{
		// Begin cancelTimer().
        if (timer != null)
        	{
        	// Timer.cancel ends the timer thread, and that Timer can take no further tasks. The
        	// shared instance is cleared so the next getInstance builds a new Timer.
        	timer.cancel();
        	timerActive = false;
        	jobsTimer = null;
        	}

		// End cancelTimer().
		}
	//***********************************************************************
	//***********************************************************************

    //***********************************************************************
	/**
	 * Sets the time out interval to the specified value
	 * @param time_out_interval The interval, expressed as an integer
	 * representing milliseconds, at which the timer runs.
	 */
	public void setTIME_OUT_INTERVAL(int time_out_interval)
		{
		// Begin setTIME_OUT_INTERVAL().
		TIME_OUT_INTERVAL = time_out_interval;
		// End setTIME_OUT_INTERVAL()
		}
	//***********************************************************************
	//***********************************************************************

    //***********************************************************************
	/**
	 * Sets how long we will let a job live before declaring it too old
	 * @param to_old_time The time, expressed as an integer
	 * representing milliseconds, for a job to be "too old".
	 */
	public void setTO_OLD_TIME(int to_old_time)
		{
		// Begin setTO_OLD_TIME().
		TOO_OLD_TIME = to_old_time;
		// End setTO_OLD_TIME()
		}
	//***********************************************************************
	//***********************************************************************


    //***********************************************************************
	/**
	 * Lets the caller know if the timer is active
	 * @return true if the timer is active; false otherwise.
	 */
	public boolean isTimerActive()
		{
		// Begin isTimerActive().
		return timerActive;
		// End isTimerActive()
		}
	//***********************************************************************
	//***********************************************************************

	// END METHODS
	//***********************************************************************
	//***********************************************************************

    // End the JobsTimer class.
	}
//***********************************************************************
