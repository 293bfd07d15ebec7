/*
 * Relays advise confirmations between jobs, the messaging layer and the Director. initialize must
 * run before any publishing, because it opens the advise-topic publisher and stores it in the
 * static registeredRequest table, where AdviseManagerUtils.publishRequest looks it up.
 * sendToDirector posts a pending-confirmation alert for a job and starts its confirmation timer.
 * handleAdviseRequest later records the cancel, accept or timeout outcome on that job, republishes
 * it and posts a closing event. cleanUp logs jobs that still carry an advise time and swaps in an
 * empty registration table.
 */
package com.ibm.ensemble.local.events.advise;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.TopicNames;
import com.ibm.ensemble.local.base.timer.TimerManager;
import com.ibm.ensemble.local.data.Ensemble;
import com.ibm.ensemble.local.data.EnsembleDataLayer;
import com.ibm.ensemble.local.data.PlanResult;
import com.ibm.ensemble.local.events.EnsembleEvent;
import com.ibm.ensemble.local.events.impl.EnsembleEventFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Advise Manager class.  
 */
public class AdviseManager 
{

  private static final String COPYRIGHT = 
    "\n\n" +
    "Licensed Materials - Property of IBM\n" +
    "Program License Number: L-LHIH-7RRKU8\n" +
    "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  /**
   * Class name passed as the source class to every entering, exiting and log call here.
   */
  private static final String CLASS = AdviseManager.class.getName();

  /**
   * Same logger name as AdviseManagerUtils, so both classes log under one logger configuration.
   */
  private static final Logger LOGGER =
    Logger.getLogger("com.ibm.ensemble.local.events");

  /**
   * Created on the first getInstance call and reused after that.
   */
  private static AdviseManager adviseManager = null;

  /**
   * Maps a topic name to its open connection, session and publisher.
   * AdviseManagerUtils.establishPublisher fills it and publishRequest reads it. cleanUp replaces
   * it with a new table rather than emptying it.
   */
  private static Hashtable <String, JMSRegisteredRequest> registeredRequest =
    new Hashtable <String, JMSRegisteredRequest>(20);

  /**
   * Returns an instance of the Advise Manager.
   */
  public static AdviseManager getInstance()
  {
    // The instance is created lazily on first use and the same object is returned to every later
    // caller.
    if (adviseManager == null)
    {
      adviseManager = new AdviseManager();
    }
    return adviseManager;
  }

  /**
   * Initializes the Advise Manager.
   */
  public void initialize() throws LocalEnsembleException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "initialize()");
    }

    try
    {
      // Opens a JMS connection, session and publisher for the advise topic and stores them in
      // registeredRequest. Until this succeeds, publishRequest finds no publisher and reports an
      // error.
      AdviseManagerUtils.establishPublisher(TopicNames.Advise_Topic.toString());
    }
    catch (Exception e)
    {
      BaseUtils.errorOccured(LOGGER, CLASS + "." + "initialize()",
        Level.SEVERE, new LocalEnsembleException(
        " Error initializing the advise manager.  exception:          " + e, e));
    }

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "initialize()");
    }
  }

  /**
   * Handles the advise request.
   * Gets the IJob corresponding to the jobId.
   * Sets up related members based on the status of the confirmation.
   * Publishes the job and sends an event to the Director.
   * @throws LocalEnsembleException
   */
  public int handleAdviseRequest(long jobId, String confirmationStatus)
    throws LocalEnsembleException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "handleAdviseRequest()",
        new Object[]
        {
          "\n jobId:              " + jobId
        });
    }

    // Initialize return code.

    int returnCode = 0;

    // Get the job corresponding to the given job Id.
    // Handle failure conditions.

    IJob job = null;
    try
    {
      // A null result from the job service sets return code 8, which convertToString renders as "
      // JobNotFoundRC". An exception here goes to errorOccured and leaves the code unchanged.
      job = JobServiceImpl.getInstance().getJob(jobId);

      if (job == null)
      {
        returnCode = 8;
      }
    }
    catch (Exception e)
    {
      BaseUtils.errorOccured(LOGGER, CLASS + "." + "handleAdviseRequest()",
        Level.SEVERE, new LocalEnsembleException(
        " Could not obtain job.  exception:          " + e, e));
    }

    // Set up job for sending.
    // Handle failure conditions.

    String stringTopic = null;
    if (returnCode == 0)
    {
      try
      {
        // TOPIC_ID may be null; publishRequest then falls back to the registered advise-topic
        // publisher.
        stringTopic = (String) job.getProperty(IJob.Property.TOPIC_ID);

        // The confirmation outcome is stored on the job before the publish step below.
        job.setProperty(IJob.Property.CONFIRMATION_ID, confirmationStatus);
      }
      catch (Exception e)
      {
        BaseUtils.errorOccured(LOGGER, CLASS + "." + "handleAdviseRequest()", 
          Level.SEVERE, new LocalEnsembleException(
          " Error setting up job.  exception:          " + e, e));
      }
    }

    // Publish the job.
    // Handle failure conditions.

    if (returnCode == 0)
    {
      // Publishing and event posting share one try, so a failure anywhere in this block is
      // reported as an error publishing the job.
      try
      {
        AdviseManagerUtils.publishRequest(job, stringTopic);

        // Determine which message key to use based on the confirmation
        // status provided.  Set up a system pool event with the message key.
        // Send a system pool event to the Director that indicates the
        // confirmation has been canceled, accepted or timed-out.

        EnsembleEvent event = EnsembleEventFactory.createEnsembleEventImpl();
        // Comparing with compareTo(...) == 0 is exact string equality. A status matching none of
        // the three constants still produces an event, just without msgid, ConditionValue or
        // job-status keys.
        if (confirmationStatus.compareTo(
          IJob.ConfirmationIdProperty.CANCEL_REQUEST.toString()) == 0)
        {
          event.put("msgid",
            "MSG_2034");
          event.put("ConditionValue",
            "confirmationCanceled");
          event.put("IEVENT_LEM_DETAIL_JOB_STATUS",
            "problemServiceStatusCloseMsgKey");
        }
        else if (confirmationStatus.compareTo(
          IJob.ConfirmationIdProperty.PROCESS_REQUEST.toString()) == 0)
        {
          event.put("msgid",
            "MSG_2019");
          event.put("ConditionValue",
            "confirmationAccepted");
          event.put("IEVENT_LEM_DETAIL_JOB_STATUS",
            "problemServiceStatusCloseMsgKey");
        }
        else if (confirmationStatus.compareTo(
          IJob.ConfirmationIdProperty.TIMED_OUT.toString()) == 0)
        {
          event.put("msgid",
            "MSG_2017");
          event.put("ConditionValue",
            "confirmationTimedout");
          event.put("IEVENT_LEM_DETAIL_JOB_STATUS",
            "problemServiceStatusCloseMsgKey");
        }

        // Obtain the Oid of the System Pool.
        // Handle error conditions.

        String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
        // The data layer resolves the job's ensemble id to an Ensemble so that its OID can
        // identify the event source.
        EnsembleDataLayer edl =
          BaseOSGiServices.getEnsembleDataLayer();

        if (edl == null)
        {
          BaseUtils.errorOccured(CLASS + "." +
           "sendToDirector()", Level.SEVERE, new LocalEnsembleException(
           " Ensemble data layer service is unavailable. "));
        }

        Ensemble ensemble = edl.getEnsemble(ensembleId);
        if (ensemble == null)
        {
          BaseUtils.errorOccured(CLASS + "." +
           "sendToDirector()", Level.SEVERE, new LocalEnsembleException(
           " No System Pool found. "));
        }

        // The event's meId is the ensemble's numeric OID, not the ensemble id string read from the
        // job.
        Long ensembleOID = ensemble.getOid();

        event.put("meId", ensembleOID);
        event.put("severity",
          "critical");
        // "resolution" mode and the close message key pair this event with the "alert" event that
        // sendToDirector opens with the open message key.
        event.put("mode",
          "resolution");
        event.put("confirmation",
          confirmationStatus);

        // Build a HashMap of additional event data for this event.

        PlanResult planResult = (PlanResult) job.getProperty(
          IJob.Property.PLAN_COMPUTATION_RESULT_ID);
        HashMap <String, Object> details = new HashMap <String, Object> ();

        // Plan entries are added only when the job has a plan result; for example, plan id "17"
        // gives planIdEventDetail "17" and IEVENT_LEM_DETAIL_ID "P17".
        if (planResult != null)
        {
          String planId = planResult.getPlanId();
          details.put("planIdEventDetail",
            planId);

          details.put("IEVENT_LEM_DETAIL_ID",
            "P" + planId);
        }

        // The job id is stored as its decimal text, for example 42L becomes "42".
        Long longJobId = job.getId();
        String stringJobId = longJobId.toString();
        details.put("jobIDEventDetail", stringJobId);

        String sourceOID = (String) job.getProperty(IJob.Property.MEMBER_ID);
        details.put("hostIdEventDetail",
          sourceOID);

        // The detail map travels inside the event under the single key "details".
        event.put("details", details);

        // Send the EnsembleEvent.
        // Handle error conditions.

        if (LOGGER.isLoggable(Level.FINEST))
        {
          LOGGER.log(Level.FINEST, CLASS + "." +
            "sendToDirector()" + "\n" +
            " systemPoolEvent:    " + event.toString());
        }

        // A separate try means a posting failure is reported as a failed send to the Director,
        // distinct from the outer publish error.
        try
        {
          event.postEvent(event);
        }
        catch (Exception e)
        {
          BaseUtils.errorOccured(LOGGER, CLASS + "." + "sendToDirector()",
            Level.SEVERE, new LocalEnsembleException(
            " Send request to Director failed.  exception:          " + e, e));
        }

      }
      catch (Exception e)
      {
        BaseUtils.errorOccured(LOGGER, CLASS + "." + "handleAdviseRequest()",
          Level.SEVERE, new LocalEnsembleException(
          " Error publishing job.  exception:          " + e, e));
      }
    }

    // Log and return.

    if (LOGGER.isLoggable(Level.FINER))
    {
      // The numeric code is logged together with its text form, for example 0 appears as "0
      // (Successful)".
      String result = "\n returnCode:         " + returnCode + " ("
        + AdviseManagerUtils.convertToString(returnCode) + ")";
      LOGGER.exiting(CLASS, "handleAdviseRequest()", result);
    }
    return returnCode;
  }

  /**
   * Sets up a system pool event with detailed event data and sends the event
   * to the director.
   * @throws LocalEnsembleException
   */
  public void sendToDirector(IJob job, String[] props)
    throws LocalEnsembleException
  {
    // Calls job.toString() only when FINER logging is on.
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "sendToDirector()",
        new Object[]{"\n job:                " + job.toString()});
    }
    // Events are built and posted unless the caller marks the call as a simulation.
    boolean processRequest = true;

    if (props != null)
    {
      // Only the first element is checked for "SIMULATION". Even in a simulation the confirmation
      // timer at the end is still established.
      if (props[0].equals("SIMULATION"))
      {
        // Don't set up or send an event
        processRequest = false;
      }
    }

    // With props null, the event carries only the host detail and no optional details.
    if (processRequest)
    {

      // Set up the general element of the system pool event.

      EnsembleEvent event = EnsembleEventFactory.createEnsembleEventImpl();
      HashMap <String, Object> details = new HashMap <String, Object> ();
      // MSG_2018 with confirmationPending announces that the job is waiting for confirmation;
      // handleAdviseRequest later sends the outcome.
      event.put("msgid",
        "MSG_2018");
      event.put("ConditionValue",
        "confirmationPending");

      // Obtain the Oid of the System Pool.
      // Handle error conditions.

      String ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
      EnsembleDataLayer edl =
        BaseOSGiServices.getEnsembleDataLayer();

      if (edl == null)
      {
        BaseUtils.errorOccured(CLASS + "." +
        "sendToDirector()", Level.SEVERE, new LocalEnsembleException(
        " Ensemble data layer service is unavailable. "));
      }

      Ensemble ensemble = edl.getEnsemble(ensembleId);
      if (ensemble == null)
      {
        BaseUtils.errorOccured(CLASS + "." +
        "sendToDirector()", Level.SEVERE, new LocalEnsembleException(
        " No System Pool found. "));
      }

      // As in handleAdviseRequest, meId is the ensemble OID.
      Long ensembleOID = ensemble.getOid();

      event.put("meId", ensembleOID);
      event.put("severity",
        "critical");
      // "alert" mode marks the opening event; the matching close uses "resolution".
      event.put("mode",
        "alert");

      PlanResult pr = (PlanResult) job.getProperty(
        IJob.Property.PLAN_COMPUTATION_RESULT_ID);

      // Unlike handleAdviseRequest, the plan reference goes on the event itself; planIdEventDetail
      // is added to details only when props requests it.
      if (pr != null)
      {
        String planId = pr.getPlanId();
        event.put("IEVENT_LEM_DETAIL_ID", 
          "P" + planId);
      }
      // The open message key pairs with the close key that handleAdviseRequest sends for the same
      // job.
      event.put("IEVENT_LEM_DETAIL_JOB_STATUS",
        "problemServiceStatusOpenMsgKey");

      // Build a HashMap of additional event data for this event.
      // This is added in piecemeal.

      // Always add the host details (current host).

      String sourceOID = (String) job.getProperty(IJob.Property.MEMBER_ID);
      // The host detail is added whatever props holds.
      details.put("hostIdEventDetail",
        sourceOID);
       
      // Add additional details, based on the parameters that have been 
      // passed in.
 
      if (props != null)
      {
        // Each recognised name adds one detail entry. Unrecognised names, including "SIMULATION"
        // in a later position, are ignored, and a repeated name just overwrites the same key.
        for (String prop : props)
        {
          if (prop.equals("ensembleNameEventDetail"))
          {
            // The ensemble is looked up again here and its name is recorded; if the job has no
            // ensemble id, no name entry is added.
            ensembleId = (String) job.getProperty(IJob.Property.ENSEMBLE_ID);
            if (ensembleId != null)
            {
              ensemble = edl.getEnsemble(ensembleId);
              if (ensemble == null)
              {
                BaseUtils.errorOccured(CLASS + "." + "sendToDirector()",
                  Level.SEVERE, new LocalEnsembleException(
                  " No System Pool found.  systemPoolId:       " + ensembleId));
              }
              String ensembleName = ensemble.getName();
              details.put("ensembleNameEventDetail",
                ensembleName);
            }
          }

          else if (prop.equals("jobIDEventDetail"))
          {
            // Adds the job id as decimal text, the same form handleAdviseRequest uses.
            Long longJobId = job.getId();
            String jobId = longJobId.toString();
            details.put("jobIDEventDetail",
              jobId);
          }

          else if (prop.equals("planIdEventDetail"))
          {
            // The plan id is added only when a plan result exists.
            PlanResult pr1 = (PlanResult) job.getProperty(
              IJob.Property.PLAN_COMPUTATION_RESULT_ID);

            if (pr1 != null)
            {
              String planId = pr1.getPlanId();
              details.put("planIdEventDetail",
                planId);
            }
          }

          else if (prop.equals("taskIdEventDetail"))
          {
            // The job's FUNCTION_ID is reported as the task id and is skipped when null.
            String functionId = (String) 
              job.getProperty(IJob.Property.FUNCTION_ID);
            if (functionId != null)
            {
              details.put("taskIdEventDetail", functionId);
            }
          }
        }
      }

      // The details map is attached only after the loop has finished adding entries.
      event.put("details", details);

      // Send the EnsembleEvent.
      // Handle error conditions.

      if (LOGGER.isLoggable(Level.FINEST))
      {
        LOGGER.log(Level.FINEST, CLASS + "." + "sendToDirector()" + "\n" +
          " systemPoolEvent:    " + event.toString());
      }

      // A posting failure goes to errorOccured; the timer after this block is established either
      // way.
      try
      {
        event.postEvent(event);
      }
      catch (Exception e)
      {
        BaseUtils.errorOccured(LOGGER, CLASS + "." + "sendToDirector()",
          Level.SEVERE, new LocalEnsembleException(
          " Send request to Director failed.  exception:          " + e, e));
      }
    }

    // Establish a timer for the advise request to wait for confirmation.

    TimerManager.getInstance().establishTimer(job);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "sendToDirector()");
    }
  }

  /**
   * Logs the outstanding advise requests and clears the registered
   * requests.
   */
  public static void cleanUp()
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "cleanUp()");
    }

    // Scan through the table of jobs and log outstanding advise requests.

    try
    {
      // The cast to JobServiceImpl is needed to reach its job table, keyed by strings.
      Hashtable <String, JobImpl> jobTable = ((JobServiceImpl)JobServiceImpl.
        getInstance()).getJobTable();
      Enumeration<?> keys = jobTable.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        IJob job = jobTable.get(key);

        // A non-null ADVISE_TIME_ID marks a job whose advise request never got an outcome. Such
        // jobs are only logged, and only at FINEST.
        String stringLong = (String)
          job.getProperty(IJob.Property.ADVISE_TIME_ID);
        if ((stringLong != null) && LOGGER.isLoggable(Level.FINEST))
        {
          LOGGER.log(Level.FINEST, CLASS + "." + "cleanUp()" + "\n" +
            " Outstanding advise request lost. " + "\n" +
            " job:                "+ job.toString());
        }
      }
    }
    catch (Exception e)
    {
      // Errors in the scan are logged and not rethrown, so the registration table below is always
      // replaced.
      if (LOGGER.isLoggable(Level.SEVERE))
      {
        LOGGER.log(Level.SEVERE, CLASS + "." + "cleanUp()" + "\n" +
          " Advise clean up problem. " + "\n" +
          " exception:          " + e, e);
      }
    }

    // Clear out the registered requests.

    registeredRequest = new Hashtable <String, JMSRegisteredRequest> ();

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "cleanUp()");
    }
  }

  /**
   * Returns the live shared table, not a copy. AdviseManagerUtils reads publishers from it and
   * adds new ones to it. A reference taken before cleanUp keeps pointing at the old table.
   */
  public static Hashtable <String, JMSRegisteredRequest> getRegisteredRequest()
  {
    return registeredRequest;
  }

}
