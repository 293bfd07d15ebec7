/*
 * Server side of one client topic session. It creates the client publisher, subscriber, topic and
 * object-message objects, keeps each subscriber it creates in a ServerTopicSubscriberCollection,
 * and routes outgoing messages to the ServerTopic registered under the destination's topic name.
 * Delivery goes through a single ParallelElementHandler taken from the Dispatcher singleton and
 * shared by all sessions. ServerTopicConnection.createTopicSession builds an instance and marks it
 * open. close releases the subscriber collection, so createSubscriber and close must not be called
 * on the same instance after close.
 */
package com.ibm.ensemble.local.base.messaging;

import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.ParallelElementHandler;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

public class ServerTopicSession
{

    private static final String COPYRIGHT = 
		      "\n\nLicensed Materials - Property of Example Corp" +
              "\nProgram License Number: L-LHIH-7RRKU8" +
              "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
              "\nUS Government Users Restricted Rights - Use, duplication or" +
              "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    
    private static final String CLASS = ServerTopicSession.class.getName();
    private static final Logger LOGGER = Logger.getLogger( "com.ibm.ensemble.local.base" );

    private transient boolean openStatus = false;
    private transient TopicSessionImpl tsl = null;
    /**
     * Built in the constructor with a back reference to this session; it is set to null by close.
     */
    private transient ServerTopicSubscriberCollection subscriberCollection;
    private transient ServerTopicCollection topicCollection;
    /**
     * Fetched once, when the class is initialised, and shared by every session for message
     * delivery.
     */
    private final static ParallelElementHandler parallelElementHandler = Dispatcher.getInstance().getParallelElementHandler();
   
    public ServerTopicSession (TopicSessionImpl tsl)
    {
        this.tsl = tsl;
        this.subscriberCollection = new ServerTopicSubscriberCollection(this);
    }

    /**
     * Returns a client publisher carrying the topic; a ServerTopicPublisher is also built with
     * this session and topic.
     */
    public TopicPublisher createPublisher(Topic topic) throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createPublisher())",
      	          new Object[]{"\n topic:              " + topic.toString()});    	       
        }
        TopicPublisherImpl topicPublisher = new TopicPublisherImpl();
        topicPublisher.setTopic( topic );

        @SuppressWarnings("unused")
        ServerTopicPublisher serverTopicPublisher = 
            new ServerTopicPublisher(topicPublisher, this, topic);

        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	         CLASS, "createPublisher())",
      	         "\n topic:              " + topic.toString());   
        }
        return topicPublisher;
    }   

    /**
     * Delegates to the three-argument form with no selector and noLocal false.
     */
    public TopicSubscriber createSubscriber(Topic topic)
        throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createSubscriber()",
      	          new Object[]{"\n topic:              " + topic});    	       
        }
        TopicSubscriber topicSubscriber = createSubscriber(topic, null, false);
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createSubscriber()",
      	          "\n topic:              " + topic.toString());    	       
        }
        return topicSubscriber;
    }

    /**
     * Builds the client subscriber with its topic and selector, pairs it with a
     * ServerTopicSubscriber that records this session, the selector and noLocal and receives a
     * random UUID, then adds the server subscriber to this session's collection.
     */
    public TopicSubscriber createSubscriber(Topic topic,
        String messageSelector,
        boolean noLocal)
      throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createSubscriber()",
      	          new Object[]{
      	          "\n topic:              " + topic,
      	          "\n messageSelector:    " + messageSelector});                       
        }
        // A null topic is reported through JMSUtils.errorOccured.
        if ( topic == null ) {
            JMSUtils.errorOccured(CLASS + "." + "createSubscriber()", Level.SEVERE, 
                new JMSException(" Invalid topic used in subscriber creation. " ));
        }

        TopicSubscriberImpl topicSubscriber = new TopicSubscriberImpl();
        topicSubscriber.setTopic(topic);
        topicSubscriber.setMessageSelector(messageSelector);

        ServerTopicSubscriber serverTopicSubscriber = 
            new ServerTopicSubscriber(topicSubscriber, this, topic, messageSelector, noLocal);

        // Add this subscriber to the collection of active subscribers
        subscriberCollection.addSubscriber( serverTopicSubscriber );
                
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createSubscriber()",
      	          "\n topic:              " + topic.toString());                       
        }
        return topicSubscriber;
    }

    /**
     * Only creates the value object holding the name; sendMessage later resolves delivery by
     * looking this name up in ServerTopicCollection.
     */
    public Topic createTopic (String topicName)
      throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createTopic()",
      	          new Object[]{
      	              "\n topicName:          " + topicName} );               	       
        }

        TopicImpl topic = new TopicImpl();
        topic.setTopicName(topicName);
        
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createTopic()",
      	          "\n topic:              " + topic.toString());                       
        }
        return topic;
    }

    /**
     * Closes all subscribers through the collection and drops the reference to it.
     */
    public void close() throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "close()" );
        }

        subscriberCollection.close();
        subscriberCollection = null;

        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "close()" );    	       
        }
    }

    /**
     * Returns an empty object message.
     */
    public ObjectMessage createObjectMessage()
      throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createObjectMessage()" );
        }
        ObjectMessageImpl omi = new ObjectMessageImpl();
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createObjectMessage()" );    	       
        }
        return omi;
    }

    /**
     * Static, so a message wrapping the given object can be built without a session instance.
     */
    public static ObjectMessage createObjectMessage(Serializable object)
      throws JMSException
    {
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "createObjectMessage()" );
        }
        ObjectMessageImpl omi = new ObjectMessageImpl(object);
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "createObjectMessage()" );    	       
        }
        return omi;
    }

    public boolean isOpenStatus()
    {
        return openStatus;
    }

    public void setOpenStatus(boolean openStatus)
    {
        this.openStatus = openStatus;
    }
    
    public ServerTopicCollection getServerTopicCollection()
    {
        return topicCollection;
    }
    
	/**
	 * Takes the topic from the message destination, looks up the ServerTopic registered under that
	 * topic's name, and hands the message and the shared handler to it.
	 */
	public void sendMessage(Message message) throws JMSException
	{
		Topic topic = null;
		ServerTopic serverTopic = null;
		
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.entering( 
      	          CLASS, "sendMessage()" );
        }
		
		try {
			// A destination that is not a Topic throws ClassCastException, which this catch also
			// reports.
			topic = (Topic) message.getJMSDestination();
		} catch (Exception e) {
			JMSUtils.errorOccured(CLASS + "." + "sendMessage()", Level.SEVERE,
					new JMSException(" Failed to retrieve topic from message. " +
							" exception:          " + e.getMessage()));
		}

		serverTopic = ServerTopicCollection.getServerTopic(topic.getTopicName());

		// With no ServerTopic under that name nothing is delivered, and the message is dropped.
		if (serverTopic == null) {
            if ( LOGGER.isLoggable(Level.FINER) ) {    	
                // This warning is written only when FINER logging is enabled.
                LOGGER.log(Level.WARNING,
                    CLASS + "." + "sendMessage()" + "\n" +
                    " Invalid topic in messsage. " + "\n" +
                    " Most likely no topic listeners are setup yet. ");            
            }
		}
		else {
	        serverTopic.sendMessage(
	        		parallelElementHandler, 
	        		message);
		} // end else
		
        if ( LOGGER.isLoggable(Level.FINER) ) {
            LOGGER.exiting( 
      	          CLASS, "sendMessage()" );
        }    	
		
	}
    
}
