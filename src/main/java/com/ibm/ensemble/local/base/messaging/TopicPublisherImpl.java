/*
 * Publishes messages for a session by stamping the publisher's topic onto each message as its JMS
 * destination and passing it to the session's publish. setSession and setTopic must be called
 * before publish(Message), because that overload uses the session without a null check. close only
 * writes trace records and keeps both references.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

/**
 * This class implements the supported methods of the javax.jms.TopicPublisher interface.
 */
public class TopicPublisherImpl extends TopicPublisherBaseImpl
{
  private static final String COPYRIGHT =
		
      "\n\nLicensed Materials - Property of Acme\n"+
      "Program License Number: L-LHIH-7RRKU8\n"+
      "(C) Copyright Acme Ltd. 2009, 2010. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
  
  
  //******************************
  //*        Instance data       *
  //******************************
  private static final String CLASS = TopicPublisherImpl.class.getName();
  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
  /**
   * Stays null until setTopic is called, so until then publish(Message) stamps a null destination.
   */
  private Topic topic = null;
  private TopicSessionImpl topicSession;

  /**************************
   *       Implemented      *
   ***************************/
  
  @Override
  public Topic getTopic() throws JMSException
  {
    return topic;
  }

  @Override
  public void setTopic(Topic topic) throws JMSException
  {
    this.topic = topic;
  }

  @Override
  public void publish(Message message) throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "publish()");

    message.setJMSDestination(topic);
    topicSession.publish(message);

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "publish()");
  }

  @Override
  public void publish(Topic topic, Message message) throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "publish()", new Object[]{"\n topic:              " + topic.toString()});

    // Uses the topic argument, which hides the field; the publisher's own topic is left unchanged.
    message.setJMSDestination(topic);
    // Unlike publish(Message), this overload skips a missing session without error: the message
    // still gets the given topic as its destination but is not published.
    if (topicSession != null)
      topicSession.publish(message);

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "publish()");

  }

  @Override
  public void close() throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "close()");
    }

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "close()");
    }
  }

  /**
   * Not on the JMS interface; it links the publisher to the TopicSessionImpl whose publish
   * delivers each message.
   */
  public void setSession(TopicSessionImpl session)
  {
    this.topicSession = session;
  }
}
