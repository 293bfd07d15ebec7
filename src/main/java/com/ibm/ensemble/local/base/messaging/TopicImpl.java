/*
 * Holds a topic's name for the javax.jms.Topic interface; setTopicName stores it and getTopicName
 * returns it, null until it is set.
 */
package com.ibm.ensemble.local.base.messaging;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * This class implements the javax.jms.Topic interface.
 */
public class TopicImpl implements Topic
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
  private String topicName = null;

  @Override
  public String getTopicName() throws JMSException
  {
    // ServerTopicSubscriberCollection passes this value to ServerTopicCollection.getServerTopic
    // when it adds a subscriber.
    return topicName;
  }

  public void setTopicName(String topicName)
  {
    this.topicName = topicName;
  }

}
