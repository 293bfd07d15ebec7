/*
 * Supplies a javax.jms.TopicPublisher whose every method, the added setTopic included, throws a
 * JMSException with "Method not supported." and has no other effect. TopicPublisherImpl extends it
 * and overrides getTopic, setTopic, close and the two short publish overloads. The publish
 * overloads with delivery mode, priority and time to live stay here and keep throwing on the
 * subclass too. So do every send variant and every producer property accessor.
 */
package com.ibm.ensemble.local.base.messaging;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

/**
 * This class implements the unsupported javax.jms.TopicPublisher methods.
 * It will throw JMSExceptions.
 */
public class TopicPublisherBaseImpl implements TopicPublisher
{
  private static final String COPYRIGHT =
		
      "\n\nLicensed Materials - Property of Acme\n"+
      "Program License Number: L-LHIH-7RRKU8\n"+
      "(C) Copyright Acme Ltd. 2009, 2010. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
  

  //******************************
  //*     BASE TOPIC PUBLISHER METHODS *
  //******************************
  
  @Override
  public Topic getTopic() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  public void setTopic(Topic topic) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void publish(Message message) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void publish(Topic topic, Message message) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  /**
   * Delivery mode, priority and time to live cannot be chosen per call; this overload and the
   * Topic overload below are not overridden, so they throw even on a TopicPublisherImpl.
   */
  @Override
  public void publish(Message message, int deliveryMode, int priority, long timeToLive)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void publish(Topic topic, Message message, int deliveryMode, int priority, long timeToLive)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void close() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  /**
   * No producer defaults are stored, so even reading the delivery mode, priority, time to live or
   * the disable flags throws instead of returning a default.
   */
  @Override
  public int getDeliveryMode() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public Destination getDestination() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public boolean getDisableMessageID() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public boolean getDisableMessageTimestamp() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public int getPriority() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public long getTimeToLive() throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  /**
   * The send overloads come from MessageProducer; a publisher accepts messages only through
   * publish, so every send throws.
   */
  @Override
  public void send(Message message) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void send(Destination destination,
		 Message message) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void send(Message message, int deliveryMode, int priority, long timeToLive)
  throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void send(Destination destination,
		 Message message, int deliveryMode, int priority, long timeToLive)
  			throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  /**
   * Setters throw without storing anything, so a caller that sets producer options before
   * publishing must catch the exception.
   */
  @Override
  public void setDeliveryMode(int mode) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setDisableMessageID(boolean value) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setDisableMessageTimestamp(boolean value) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setPriority(int value) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

  @Override
  public void setTimeToLive(long value) throws JMSException
  {
    throw new JMSException("Method not supported.");
  }

}
