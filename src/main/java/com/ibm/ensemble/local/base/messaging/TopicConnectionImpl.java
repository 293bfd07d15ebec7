/*
 * Gives a topic connection the operations it supports by forwarding createTopicSession, start,
 * stop and close to static methods of ServerTopicConnection, each passed this connection.
 * isStartStatus looks up the ServerTopicConnection for this object and reads its start flag, so
 * the connection state is kept there and found through this instance. Every other TopicConnection
 * method falls through to TopicConnectionBaseImpl and throws.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.TopicSession;

/**
 * This class implements the supported javax.jms.TopicConnection methods.
 */
public class TopicConnectionImpl extends TopicConnectionBaseImpl
{
  private static final String COPYRIGHT =
		
      "\n\nLicensed Materials - Property of Acme\n"+
      "Program License Number: L-LHIH-7RRKU8\n"+
      "(C) Copyright Acme Ltd. 2009, 2010. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
  
  // ******************************
  // * Instance data *
  // ******************************
  private static final String CLASS = TopicConnectionImpl.class.getName();
  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

  /**************************
   *       Overwritten      *
   ***************************/

  @Override
  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode)
  throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      // Records entry under the name createTopicConnection() together with both arguments,
      // although the method creates a session.
      LOGGER.entering( CLASS, "createTopicConnection()",
	  new Object[]{"\n transacted: " + transacted,
	  "\n acknowledgeMode: " + acknowledgeMode});
    }

    // The connection passes itself so ServerTopicConnection can tie the new session to it;
    // transacted and acknowledgeMode go through unchecked here.
    TopicSession topicSession = ServerTopicConnection.createTopicSession(this, transacted, acknowledgeMode);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "createTopicConnection()");
    }
    return topicSession;
  }

  @Override
  public void start() throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "start()");
    }

    ServerTopicConnection.start(this);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "start()");
    }
  }

  @Override
  public void stop() throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "stop()");
    }

    ServerTopicConnection.stop(this);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "stop()");
    }
  }
  
  public boolean isStartStatus() throws JMSException
  {
    // Reads the start flag from the ServerTopicConnection found for this instance; no local copy
    // is kept, so the answer always reflects that object.
    return ServerTopicConnection.getServerTopicConnection(this).isStartStatus();
  }

  @Override
  public void close() throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "close()");
    }

    ServerTopicConnection.close(this);

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "close()");
    }
  }

}
