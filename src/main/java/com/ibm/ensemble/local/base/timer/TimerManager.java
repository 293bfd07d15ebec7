package com.ibm.ensemble.local.base.timer;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.events.BaseEventUtils;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.events.advise.AdviseManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the TimerManager class. It provides a mechanism to schedule a
 * timer for advise jobs that are waiting for confirmation.  The default
 * timer interval is 15 minutes. If an advise request has waited longer
 * than an hour, it is handled as timed out and a time-out event is created.
 */
public class TimerManager extends TimerTask{

	private static final String COPYRIGHT =
		"\n\n" +
		"Licensed Materials - Property of Example Corp.\n" +
		"Program License Number: L-LHIH-7RRKU8\n" +

		"(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Corp.\n\n";

	/**
	 * The class name constant.
	 */
	private static final String CLASS = TimerManager.class.getName();

	/**
	 * The class logger constant.
	 */
	private static final Logger LOGGER = Logger.getLogger(
		"com.ibm.ensemble.local.events");

	/**
	 * The single task handed out by getInstance. It is set back to null whenever the task is
	 * canceled, so the next getInstance builds a fresh one, because a canceled TimerTask cannot be
	 * scheduled again.
	 */
	private static TimerManager timerManager = null;


	/**
	 * Interval between the checks of the advise requests that are waiting
	 * for confirmation.
	 */
	private static long TIME_OUT_INTERVAL = 900000;


	/**
	 * Length of time an advise request may wait for confirmation before it
	 * is handled as timed out.
	 */
	private static long WAIT_TIME = 3600000;

	/**
	 * transient timerActive is set to true when the single allowable timer is
	 * established and scheduled.  If true, another timer won't be established
	 * until the existing one is canceled.
	 */
	private transient boolean timerActive = false;


	/**
	 * transient timer is the Timer that runs this task.
	 */
	private transient Timer timer = new Timer();


	/**
	 * Returns a reference to TimerManager
	 *
	 */
	public static synchronized TimerManager getInstance() {

		// The instance is created lazily on the first call and recreated after each cancel or
		// cleanup.
		if (timerManager == null) {
			timerManager = new TimerManager();

		}
		return timerManager;
	}

	/**
	 * This is for a timer. Its intention is to schedule a recurring
	 * event that checks for time-stamped advise requests. Only one timer is
	 * allowed to exist in the daemon. It remains active while requests are on
	 * the queue and while the daemon is running. Once there are no advise
	 * requests on the queue, the existing timer is canceled.
	 * 
	 * @param job the advise job to time-stamp
	 */
	public void establishTimer(IJob job) {

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(
					CLASS,
					"establishTimer()",
					new Object[] {"\n timeOutInterval:    " + TIME_OUT_INTERVAL
							});
		}

		try {

			synchronized (TimerManager.class) {
			// The stamp is stored as a decimal string of epoch milliseconds, and run parses it
			// back with Long.valueOf. It is set before any scheduling, so each job is measured
			// from its own stamp.
			job.setProperty(IJob.Property.ADVISE_TIME_ID, String.valueOf(System.currentTimeMillis()));
			job.setProperty(IJob.Property.JOB_STATE_ID, IJob.JobStateProperty.WAITING_FOR_CONFIRMATION.toString());

			// Only the first waiting job starts the timer. Later jobs are only stamped and are
			// picked up by the task that is already running.
			TimerManager current = getInstance();
			if (current.timerActive == false) {


				if (LOGGER.isLoggable(Level.INFO)) {

					LOGGER.log(Level.INFO,
							CLASS
							+ "." + "establishTimer()" + "\n"
							+ " Scheduling job timer. " + "\n"
							+ " timeOutInterval:    " + TIME_OUT_INTERVAL + "\n"
							+ " toOldTime:          " + WAIT_TIME);
				}
				// The static instance is scheduled, not this object. The first check comes one
				// interval after scheduling, then one every interval. If schedule throws,
				// timerActive stays false, so the next call tries again.
				current.timer.schedule(current,
						TIME_OUT_INTERVAL, TIME_OUT_INTERVAL);
				current.timerActive = true;
			}
			}
		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE,
						CLASS
						+ "." + "establishTimer()" + "\n"
						+ " Could not establish timer. " + "\n"
						+ " exception:          " + e, e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS, "establishTimer()");
		}
	}

	
	/**
	 * Cancel timer and perform internal cleanup.
	 */
	public boolean cleanUp() {
		boolean result = false;

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS,
					"cleanUp()" );
		}

		try {

			// Clearing the static reference makes the next getInstance build a new task. cancel()
			// stops this task only and leaves the Timer itself alone.
			timerManager = null;
			timerActive = false;
			cancel();

		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST,
						CLASS
						+ "." + "cleanUp()" + "\n"
						+ " exception:          " + e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS, "cleanUp()",
				"\n result:             " + result );
		}

		// result is never reassigned, so this always returns false.
		return result;
	}

	/**
	 * Run the timer.
	 */
	public void run() {

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS, "run()");
		}

		boolean stillAround = false;

		synchronized (TimerManager.class) {
		try {

			Hashtable<String, JobImpl> jobTable =
				((JobServiceImpl) JobServiceImpl.getInstance()).getJobTable();
			Enumeration<?> keys = jobTable.keys();

			while (keys.hasMoreElements()) {

				String key = (String) keys.nextElement();
				IJob job = jobTable.get(key);
				String stringLong =
					(String) job.getProperty(IJob.Property.ADVISE_TIME_ID);
				String stringState =
					(String) job.getProperty(IJob.Property.JOB_STATE_ID);

				// Only jobs that carry a stamp and are still WAITING_FOR_CONFIRMATION are checked.
				// Other jobs do not keep the timer alive.
				if (stringLong != null && stringState != null &&
						stringState.equals(IJob.JobStateProperty.WAITING_FOR_CONFIRMATION.toString())) {

					// A stamp that is not a number throws here, reaches the outer catch and stops
					// the timer for every job.
					long originalTime = Long.valueOf(stringLong);
					long currentTime = System.currentTimeMillis();
					long difference = currentTime - originalTime;

					// The test is strictly greater. With the defaults, a job is timed out at the
					// first check more than 60 minutes after its stamp, so it can wait up to 75
					// minutes.
					if (difference > WAIT_TIME) {

						if (LOGGER.isLoggable(Level.FINEST)) {

							LOGGER.log(Level.FINEST,
									CLASS + "." + "run()" + "\n" +
									" Advise request on queue longer " +
									"than wait time. Request being removed. " +
									"\n" +
									" originalTime: " +  originalTime + "\n" +
									" curremtTime:  " +  currentTime + "\n" +
									" difference:   " +  difference);


							//dump the job context for this timed out request.
							IJobContext jobContext =
								JobServiceImpl.getInstance().createJobContext(
									job.getId());
							BaseUtils.traceJobContext(jobContext,
								CLASS + "." + "run()");
						}

						// If the advise manager throws, the job is marked DISPATCHED_BACK and no
						// time-out event is created. A failure while creating the event is only
						// logged.
						try {
							//The request has waited longer than the time limit.
							//Hand it to the advise manager as timed out.
							AdviseManager.getInstance().handleAdviseRequest(
								job.getId(),
								IJob.ConfirmationIdProperty.TIMED_OUT.toString());
							
							try {

								if (job != null) {
									BaseEventUtils.createTimeOutEvent(job);
								}
							} catch (Exception e2) {

								if (LOGGER.isLoggable(Level.SEVERE)) {
									LOGGER.log(Level.SEVERE,
										CLASS
										+ "." + "run()" + "\n"
										+ " exception:          " + e2, e2);
								}
							}
						} catch(Exception e) {
							job.setProperty(IJob.Property.JOB_STATE_ID,IJob.JobStateProperty.DISPATCHED_BACK.toString());
						}
					} else {
						// One job still inside its wait time is enough to keep the timer running.
						stillAround = true;
					}
				}
			}

			// The timer is stopped once no waiting job is within its limit, including when the job
			// table is empty.
			if (stillAround) {

				//The timer service is still needed. Keep the timer.
				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.log(Level.FINEST,
						CLASS
						+ "." + "run()" + "\n"
						+ " Timer continues to exist. ");
				}
			} else {

				//Remove the timer.
				timerManager = null;
				timerActive = false;

				cancel();
				timer.cancel();
			}
		} catch (Exception e) {

			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE,
					CLASS
					+ "." + "run()" + "\n"
					+ " Timer problem. " + "\n"
					+ " exception:          " + e, e);
			}

			// Any unexpected failure while scanning stops the checks for all jobs.
			timerManager = null;
			timerActive = false;
			cancel();
			timer.cancel();
		}
		}

		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS, "run()");
		}
	}
	
	/**
	 * This cancels the whole Timer, not just the task. A new instance from getInstance gets its
	 * own Timer.
	 */
	public void cancelTimer() {
		
		if(timer!= null) {
			timer.cancel();
			timerActive = false;
			timerManager=null;
		}
	}

	/**
	 * Returns the TIME_OUT_INTERVAL.
	 */
	public long getTIME_OUT_INTERVAL(){
		return TIME_OUT_INTERVAL;
	}

	/**
	 * Sets the TIME_OUT_INTERVAL.
	 */
	public void setTIME_OUT_INTERVAL(long value){
		// Only affects later scheduling. A task that is already scheduled keeps its original
		// period.
		TIME_OUT_INTERVAL = value;
	}

	/**
	 * Sets the WAIT_TIME.
	 */
	public void set_WAIT_TIME(long value){
		WAIT_TIME = value;
	}

	/**
	 * Returns timerActive.
	 */
	public boolean isTimerActive(){
		return timerActive;
	}

}
