/*
 * Creates topic connections by handing each request to ServerTopicConnection.createTopicConnection
 * and returning what it gives back. The no-argument createTopicConnection and createConnection
 * take the same path and differ only in their declared return type. The two overloads that take a
 * name and password throw a JMSException instead of checking credentials.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * This class implements the javax.jms.TopicConnectionFactory interface
 * and allows the creation of TopicConnections and Connections.
 */
public class TopicConnectionFactoryImpl implements TopicConnectionFactory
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
  private static final String CLASS = TopicConnectionFactoryImpl.class.getName();
  /**
   * Logger.getLogger returns the same logger for the same name, so this is shared with the other
   * classes of the package, and one level setting for that name controls tracing from all of them.
   */
  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

  /*****************************
   * Implemented Methods      *
   ******************************/
  
  @Override
  public TopicConnection createTopicConnection() throws JMSException
  {
    // The isLoggable guard keeps the entry and exit records, and the string joined for the exit
    // record, from being built when FINER is off.
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "createTopicConnection()");

    TopicConnection topicConnection = ServerTopicConnection.createTopicConnection();

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "createTopicConnection()", "\n topicConnection:    " + topicConnection);
    return topicConnection;
  }

  /*****************************
   * Other Methods      *
   ******************************/
  
  @Override
  public TopicConnection createTopicConnection(String name, String password)
  throws JMSException
  {
    // Credentials are never accepted; this overload and the name and password form of
    // createConnection reject every call, even with null arguments.
    throw new JMSException("Method not supported.");
  }

  @Override
  public Connection createConnection() throws JMSException
  {
    // Traces under the name createTopicConnection(), so a FINER log shows the same method name for
    // both entry points.
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "createTopicConnection()");

    TopicConnection topicConnection = ServerTopicConnection.createTopicConnection();

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "createTopicConnection()", "\n topicConnection:    " + topicConnection);
    return topicConnection;
  }

  @Override
  public Connection createConnection(String name, String password)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

}
