/*
 * Supplies a javax.jms.TopicConnection in which every method throws a JMSException with the
 * message "Method not supported." and does nothing else. TopicConnectionImpl extends it and
 * overrides only createTopicSession, start, stop and close. Any other connection call on a live
 * connection therefore still ends here and fails. To support a method, override it in the
 * subclass; this base stays the fallback that rejects.
 */
package com.ibm.ensemble.local.base.messaging;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * This class implements the unsupported javax.jms.TopicConnection methods,
 * it will throw JMSExceptions.
 */
public class TopicConnectionBaseImpl implements TopicConnection
{
  private static final String COPYRIGHT =
		
      "\n\nLicensed Materials - Property of Acme\n"+
      "Program License Number: L-LHIH-7RRKU8\n"+
      "(C) Copyright Acme Ltd. 2009, 2010. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
  
  //******************************
  //*Overwritten Connection Methods*
  //****************************** 
  @Override
  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode)
  throws JMSException
  {
    // TopicConnectionImpl replaces this with a call that hands the session request to
    // ServerTopicConnection, so this throw is reached only on a bare base instance.
    throw new JMSException("Method not supported.");
  }
  
  @Override
  public void close() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void start() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void stop() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public ConnectionConsumer createConnectionConsumer(Topic topic,
      String messageSelector,
      ServerSessionPool sessionPool,
      int maxMessages)
  throws JMSException
  {
    // Neither this overload nor the Destination overload below is overridden in
    // TopicConnectionImpl, so connection consumers backed by a ServerSessionPool are never
    // available.
    throw new JMSException("Method not supported.");
  }

  @Override
  public ConnectionConsumer createDurableConnectionConsumer(Topic topic,
      String subscriptionName,
      String messageSelector,
      ServerSessionPool sessionPool,
      int maxMessages)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }


  //******************************
  //*   Other Connection Methods *
  //******************************
  @Override
  public ConnectionConsumer createConnectionConsumer(Destination destination,
      String messageSelector,
      ServerSessionPool sessionPool,
      int maxMessages)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public Session createSession(boolean transacted, int acknowledgeMode)
  throws JMSException
  {
    // Not overridden in the subclass, so the generic session factory always throws and callers
    // must use createTopicSession.
    throw new JMSException("Method not supported.");
  }

  @Override
  public String getClientID() throws JMSException
  {
    // No client ID is stored here or in TopicConnectionImpl, so both getClientID and setClientID
    // always throw.
    throw new JMSException("Method not supported.");
  }

  @Override
  public ExceptionListener getExceptionListener() throws JMSException
  {
    // Exception listeners can be neither registered nor read; both accessors throw whatever the
    // argument, null included.
    throw new JMSException("Method not supported.");
  }

  @Override
  public ConnectionMetaData getMetaData() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setClientID(String clientID) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setExceptionListener(ExceptionListener exceptionListener)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }
}
