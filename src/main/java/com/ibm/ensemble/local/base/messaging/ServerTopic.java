package com.ibm.ensemble.local.base.messaging;

import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.dispatching.ParallelElementHandler;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;

/**
 * This class is responsible for binding a topic to subscribers.
 * Messages are sent to the topic and distributed to
 * the subscribers belonging to the topic.
 *
 */
public class ServerTopic
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final String CLASS = ServerTopic.class.getName();

    private transient String name;
    
    /**
     * Subscribers in the order added; duplicates are not rejected, so a subscriber added twice
     * receives each matching message twice.
     */
    private transient List<ServerTopicSubscriber> subscribers = new CopyOnWriteArrayList<ServerTopicSubscriber>();

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    
    /**
     * Default public constructor with topic as input parameter.
     * This method gets the topic's name.
     * 
     * @param topic 
     * @throws JMSException
     */
    public ServerTopic(Topic topic)
    throws JMSException
    {
        name = topic.getTopicName();
    }

    /**
     * This method gets the topic name.
     *
     */
    public String 
    getTopicName()
    {
        return name;
    }

    /**
     * This method places the topic subscriber into
     * the subscribers list.
     * 
     * @param subscriber 
     * @throws JMSException
     */
    public void 
    addSubscriber(ServerTopicSubscriber subscriber)
    throws JMSException
    {
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "addSubscriber()");
        
        try
        {
            subscribers.add(subscriber);
        }
        catch (Exception e)
        {
            JMSUtils.errorOccured(CLASS + "." + "addSubscriber()", Level.SEVERE, 
                new JMSException(" Adding object to hash map resulted in error. HashMap add error.  exception:          " + e.getMessage()));
        }
        // The back-link is set after the add so the subscriber can reach this topic.
        subscriber.setServerTopic(this);

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "addSubscriber()");
    }

    /**
     * This method returns an array of topic subscribers
     * currently stored in the subscribers list.
     * 
     */
    public ServerTopicSubscriber[]
    getSubscribers()
    {
        // Returns a snapshot array; changing it does not change the subscriber list.
        return subscribers.toArray(new ServerTopicSubscriber[0]);
    }

    /**
     * This method sends the topic message to the
     * subscribers stored within the subscribers list.
     * 
     * @param threadPool 
     * @param message 
     * @throws JMSException
     */
    public void 
    sendMessage(ParallelElementHandler threadPool, Message message)
    throws JMSException
    {
        ListIterator<ServerTopicSubscriber> litr = subscribers.listIterator();
        
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "sendMessage()");
        
        while (litr.hasNext())
        {
            ServerTopicSubscriber sub = litr.next();
            
            // Guarded because building this log entry calls getTopic and getTopicName for every
            // subscriber.
            if( LOGGER.isLoggable(Level.INFO))
            {
                Topic topic = sub.getTopic();
                String topicName = topic.getTopicName();
                LOGGER.log(Level.INFO, CLASS + "." + "sendMessage()" + "\n" +
                    " subscriber:         " + sub.getSubscriberId() + "\n" + 
                    " message:            " + message + "\n" +  
                    " topicName:          " + topicName);
                
            }

            // A new filter per subscriber because each has its own selector; a null selector
            // passes every message.
            MessageFilter filter = new MessageFilter(message);
            if( filter.evaluate(sub.getSelector()) )
            {
                //Run the sending of the messages in parallel
                MessageListener listener = sub.getClient().getMessageListener();
                // The cast requires message to be an ObjectMessage; any other Message type throws
                // ClassCastException here.
                Element element = new Element(listener, (ObjectMessage) message);
                ElementProcessor processor = new ElementProcessor(element, LOGGER);
                threadPool.processElement(processor);
            }
        }
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "sendMessage()");
    }
    
    /**
     * This method removes a subscriber from the subscribers
     * List.
     * 
     * @param subscriber 
     * @throws JMSException
     */
    public void
    removeSubscriber(ServerTopicSubscriber subscriber)
    throws JMSException
    {
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "removeSubscriber()");
        
        try
        {
            // Removes the first entry equal to subscriber; removing one that is not in the list
            // leaves it unchanged.
            subscribers.remove(subscriber);
            // When the last subscriber leaves, the topic is dropped from the shared map by name,
            // so a later lookup of that name returns null.
            if (subscribers.isEmpty())
            {
            	ServerTopicCollection.removeServerTopic(name);
            }
        }
        catch (Exception e)
        {
            JMSUtils.errorOccured(CLASS + "." + "removeSubscriber()", " Removing object to hash map resulted in error. ", Level.SEVERE, 
                new JMSException(" HashMap add error.  exception:          " + e.getMessage()));
        }

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "removeSubscriber()");
    }
}
