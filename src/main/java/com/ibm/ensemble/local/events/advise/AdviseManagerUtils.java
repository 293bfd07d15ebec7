package com.ibm.ensemble.local.events.advise;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.jobs.JobContextImpl;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.messaging.JMSManager;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.base.messaging.TopicNames;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * Class providing utility methods used by the AdviseManager class.
 */
public class AdviseManagerUtils
{
  private static final String COPYRIGHT =
    "\n\n" +
    "Licensed Materials - Property of IBM\n" +
    "Program License Number: L-LHIH-7RRKU8\n" +
    "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final String CLASS = AdviseManagerUtils.class.getName();

  private static final Logger LOGGER = Logger.getLogger(
    "com.ibm.ensemble.local.events");

  /**
   * Publish a request found in the hashtables.
   * @param job IJob to be published.
   * @throws LocalEnsembleException
   */
  public static void publishRequest(IJob job, String inputTopic)
    throws LocalEnsembleException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "publishRequest()",
        new Object[]
        {
        "\n job:                " + job.toString() +
        "\n"                                         +
        " topic:              " + inputTopic
        });
    }

    // Validate the job.

    BaseUtils.verifyJob(job, "ADVISE_REQUEST");

    // Get the registered request for the input topic, if it exists.
    // Otherwise select the default topic.

    JMSRegisteredRequest jrr = null;
    // The state is set before any publisher is looked up, so it changes even when no message is
    // published.
    job.setProperty(IJob.Property.JOB_STATE_ID,
      IJob.JobStateProperty.DISPATCHED_BACK.toString());

    if (inputTopic != null)
    {
      jrr = AdviseManager.getRegisteredRequest().get(
        inputTopic);
    }

    // The Advise topic entry is used when no topic is given or nothing is registered for it. If
    // neither exists, nothing is published.
    if ((inputTopic == null) || (jrr == null))
    {
      jrr = AdviseManager.getRegisteredRequest().get(
        TopicNames.Advise_Topic.toString());
    }

    if (jrr != null)
    {

      // Obtain topic publisher and session.
      // Handle any error conditions.

      TopicPublisher topicPublisher = jrr.getTopicPublisher();
      TopicSession topicSession = jrr.getTopicSession();

      if ((topicPublisher != null) && (topicSession != null))
      {

        // Perform the publish.
        // Handle any error conditions.

        try
        {
          // The message always goes to the Advise topic, whichever registered request supplied the
          // session.
          Topic topic = topicSession.createTopic(
            TopicNames.Advise_Topic.toString());

          if (LOGGER.isLoggable(Level.INFO))
          {
            LOGGER.log(Level.INFO, CLASS + "." + "publishRequest()" + "\n" +
              " Publishing message. " + "\n" +
              " topic:              "+ topic.toString());
          }

          // The message carries a job context built from the job id, not the IJob object itself.
          IJobContext jobContext = JobServiceImpl.
            getInstance().createJobContext(job.getId());

          ObjectMessage objectMessage =
            new ObjectMessageImpl((JobContextImpl)jobContext);

          topicPublisher.publish(objectMessage);
        }
        catch (LocalEnsembleException e)
        {
          BaseUtils.errorOccured(LOGGER, CLASS + "." + "publishRequest()",
            Level.SEVERE, e);
        }
        catch (JMSException e)
        {
          BaseUtils.errorOccured(LOGGER, CLASS + "." + "publishRequest()",
            Level.SEVERE, new LocalEnsembleException(
            " JMS publishing exception occured.  exception:          " + e, e));
        }
      }
      else
      {
        BaseUtils.errorOccured(LOGGER, CLASS + "." + "publishRequest()",
          Level.SEVERE, new LocalEnsembleException(
          " Request exists but no topic publisher exists for the request."));
      }
    }
    else
    {
      BaseUtils.errorOccured(LOGGER, CLASS + "." + "publishRequest()",
        Level.SEVERE, new LocalEnsembleException(
        " Could not publish request, no publishers registered. "));
    }

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "publishRequest()");
    }
  }

  /**
   * Establish publishers for registered requests.
   * @param inputTopic Topic to establish the publisher for.
   * @throws JMSException
   */
  public static void establishPublisher(String inputTopic) throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "establishPublisher()",
        new Object[]
        {
          "\n topic:              " + inputTopic
        });
    }

    // Obtain a topic factory.

    JMSRegisteredRequest jrr = null;
    // The factory is obtained by the name "JMS_FACTORY" through JMSManager.
    TopicConnectionFactory topicConnectionFactory =
      JMSManager.createTopicConnectionFactory("JMS_FACTORY");

    // Establish a topic connection.

    TopicConnection topicConnection =
      topicConnectionFactory.createTopicConnection();

    try
    {
      // Establish a topic session.

      TopicSession topicSession = topicConnection.createTopicSession(false,
        Session.AUTO_ACKNOWLEDGE);

      // Get a topic name.

      Topic topic = topicSession.createTopic(inputTopic);

      // Create the topic publisher.

      TopicPublisher topicPublisher = topicSession.createPublisher(topic);

      // Register the request and start the topic connection.

      jrr = new JMSRegisteredRequest(topicConnection, topicSession, 
        topicPublisher);
      // Under JMS, start governs only incoming delivery; publishing does not depend on it. The entry
      // is stored under the Advise topic name whatever inputTopic was.
      topicConnection.start();
    }
    catch (JMSException e)
    {
      // Not yet in the table of registered requests, so nothing else would close it.
      BaseInitialization.closeConnection(topicConnection);
      throw e;
    }

    // Update the table maintaining registered requests.

    AdviseManager.getRegisteredRequest().
      put(TopicNames.Advise_Topic.toString(), jrr);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "establishPublisher()", "\n topic:              " +
        inputTopic);
    }
  }

  /**
   * Converts an advise return code (long) to a printable string.
   */
  public static String convertToString(long returnCode)
  {
    // Check for success.

    if (returnCode == 0L)
    {
      return "Successful";
    }

    // Check for specific return codes.

    else if (returnCode == 8L)
    {
      // The leading space is part of the name as logged; 4 and 8 are the only specific codes
      // recognised.
      return " JobNotFoundRC";
    }

    else if (returnCode == 4L)
    {
      return " JobNoLongerExistsRC";
    }

    // Unknown return code.

    else
    {
      // Any code other than 0, 4 or 8.
      return "Unknown";
    }
  }

}
