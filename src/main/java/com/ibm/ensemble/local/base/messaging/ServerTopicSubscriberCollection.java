package com.ibm.ensemble.local.base.messaging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Topic;

/**
 * This class stores ServerTopicSubscribers created by ServerTopicSession
 */
public class ServerTopicSubscriberCollection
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
  private static final String CLASS = ServerTopicSubscriberCollection.class.getName();
  /**
   * Returned unchanged by getTopicSession(); the collection does not use the session itself.
   */
  private transient ServerTopicSession serverTopicSession = null;
  /**
   * Keyed by subscriber id; a second subscriber with the same id replaces the first in this map.
   */
  private transient HashMap<UUID, ServerTopicSubscriber> subscriberMap = new HashMap<UUID, ServerTopicSubscriber>();

  private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

  /**
   * Constructor for ServerTopicSubscriberCollection
   * @param session
   */
  public ServerTopicSubscriberCollection(ServerTopicSession session)
  {
    serverTopicSession = session;
  }

  /**
   * Store the subscriber in this collection.
   * @param subscriber
   * @throws JMSException
   */
  synchronized public void addSubscriber(ServerTopicSubscriber subscriber) throws JMSException
  {
    ServerTopic serverTopic = null;
    
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.entering(CLASS, "addSubscriber()");
    }

    // The topic name is the key for the shared topic lookup below, so a subscriber must carry a
    // topic.
    Topic subscriberTopic = subscriber.getTopic();

    //If the subscriber has an invalid topic, error out.
    if (subscriberTopic == null)
    {
      JMSUtils.errorOccured( CLASS + "." + "addSubscriber()", Level.SEVERE,
	  new JMSException(" Invalid topic in subscriber. "));
    }

    //Get this subscribers topic.  If this topic does not exist, create it.
    serverTopic = ServerTopicCollection.getServerTopic(subscriberTopic.getTopicName());
    // The first subscriber for a topic name creates and registers its ServerTopic; later
    // subscribers with that name reuse the registered one.
    if (serverTopic == null)
    {
      serverTopic = new ServerTopic(subscriberTopic);
      ServerTopicCollection.addServerTopic(serverTopic);
    }

    //Add this subscriber to our collection and its topic's collection
    serverTopic.addSubscriber(subscriber);
    // The subscriber is added to its topic before this map, so the topic holds it even if this put
    // is never reached.
    subscriberMap.put(subscriber.getSubscriberId(), subscriber);

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "addSubscriber()");
  }

  /**
   * Get the subscriber with id
   * @param id
   * @return subscriber
   * @throws JMSException
   */
  synchronized public ServerTopicSubscriber getSubscriber(UUID id) throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "getSubscriber()", new Object[]{"\n id:                 " + id.toString()});

    ServerTopicSubscriber subscriber = subscriberMap.get(id);
    if (subscriber == null)
    {
      JMSUtils.errorOccured( CLASS + "." + "getSubscriber()", Level.SEVERE,
	  new JMSException(" Subscriber not found.  id:                 " + id));
    }

    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLASS, "getSubscriber()", " subscriber:         " + subscriber);
    return subscriber;
  }

  /**
   * Get the local session this collection belongs to.
   * @return session
   */
  public ServerTopicSession getTopicSession()
  {
    return serverTopicSession;
  }

  /**
   * Close this subscriber collection
   * @throws JMSException
   */
  synchronized public void close() throws JMSException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLASS, "close()");

    ServerTopicSubscriber subscriber;
    // Closes every stored subscriber, then drops the map; after this the collection holds no
    // subscribers at all.
    Iterator<ServerTopicSubscriber> iterator = subscriberMap.values().iterator();
    while (iterator.hasNext())
    {
      subscriber = iterator.next();
      subscriber.close();
    }

    subscriberMap = null;

    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLASS, "close()");
    }

  }
}
