package com.ibm.ensemble.local.base.messaging;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

/**
 * TopicSession implementation
 */
public class TopicSessionImpl
    extends TopicSessionBaseImpl
{
    /**
     * Passed as the source class to every entering and exiting log record.
     */
    private static final String CLASS = TopicSessionImpl.class.getName();
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    /**
     * Stays null until setServerSession is called. Every method that delegates to it fails with
     * NullPointerException before then, but createTopic does not use it.
     */
    private ServerTopicSession serverTopicSession;   
    
    /**
     * Creates a TopicPublisher for the specified Topic
     * See JMS Specification
     * 
     * @param topic
     *      Topic for TopicPublisher
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public TopicPublisher createPublisher(Topic topic)
    throws JMSException
    {
        // The level check skips building the argument strings when FINER is off. With FINER on,
        // topic.toString() runs here, so a null topic fails before the server session is reached.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createPublisher())",
                    new Object[] {"\n topic:              " + topic.toString()});
        }
        
        // The result is cast to TopicPublisherImpl so the publisher can be given this session. A
        // publisher of any other class throws ClassCastException here.
        TopicPublisher topicPublisher = serverTopicSession.createPublisher(topic);
        ((TopicPublisherImpl)topicPublisher).setSession(this);
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createPublisher())" , 
                    " topic:              " + topic.toString());
        }
        return topicPublisher;
    }
    
    /**
     * Creates a TopicSubscriber for the specified Topic
     * See JMS Specification
     * 
     * @param topic
     *      Topic for TopicSubscriber
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public TopicSubscriber createSubscriber(Topic topic)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createSubscriber()",
                    new Object[] {"\n topic:              " + topic});
        }
        
        // Unlike createPublisher, the subscriber is returned as the server session built it and is
        // not given a reference to this session.
        TopicSubscriber topicSubscriber = serverTopicSession.createSubscriber(topic);
                
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createSubscriber()",
                    "\n topic:              " + topic.toString());
        }
        return topicSubscriber;
    }
    
    /**
     * Creates a TopicSubscriber for the specified Topic
     * See JMS Specification
     * 
     * @param topic
     *      Topic for TopicSubscriber
     * @param messageSelector
     *      Selector for TopicSubscriber
     * @param noLocal
     *      noLocal for TopicSubscriber
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public TopicSubscriber createSubscriber(Topic topic,
      String messageSelector,
      boolean noLocal)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createSubscriber()",
                    new Object[] {"\n topic:              " + topic,
                                  "\n messageSelector:    " + messageSelector});
        }
        
        // messageSelector and noLocal go to the server session unchanged. Only the topic and
        // selector are logged; noLocal is not.
        TopicSubscriber topicSubscriber = serverTopicSession.createSubscriber(topic,
            messageSelector,
            noLocal);
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createSubscriber()" , 
                    " topic:              " + topic.toString());
        }
        return topicSubscriber;
    }
    
    /**
     * Creates a Topic with the specified string name
     * See JMS Specification
     * 
     * @param topicName
     *      Topic name for Topic
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public Topic createTopic(String topicName)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createTopic()",
                    new Object[] {"\n topicName:          " + topicName});
        }
        
        // The topic is built locally from the name alone without the server session, so this works
        // before setServerSession has been called.
        TopicImpl topic = new TopicImpl();
        topic.setTopicName(topicName);
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createTopic()", "\n topic:              " + topic.toString());
        }
        return topic;
    }
    
    /**
     * Creates an ObjectMessage
     * See JMS Specification
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public ObjectMessage createObjectMessage()
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createObjectMessage()");
        }
        
        ObjectMessage objectMessage = serverTopicSession.createObjectMessage();
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createObjectMessage()");
        }
        return objectMessage;
    }
    
    /**
     * Creates an ObjectMessage
     * See JMS Specification
     * 
     * @param object
     *      Object to be contained in the ObjectMessage
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public ObjectMessage createObjectMessage(Serializable object)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "createObjectMessage()");
        }
        
        ObjectMessage objectMessage = ServerTopicSession.createObjectMessage(object);
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "createObjectMessage()");
        }
        return objectMessage;
    }
    
    /**
     * Sets ServerSession in TopicSessionImpl
     * 
     * @param serverTopicSession
     *      ServerTopicSession to be stored
     */
    public void setServerSession(ServerTopicSession serverTopicSession)
    {
        this.serverTopicSession = serverTopicSession;
    }
    
    /**
     * Returns ServerSession in TopicSessionImpl
     * 
     * @return ServerTopicSession
     */
    public ServerTopicSession getServerSession()
    {
        return serverTopicSession;
    }
    
    /**
     * Sends a message through the server topic session
     * @param message to be published to the topic
     * @throws JMSException if there is an error
     */
    public void publish(Message message)
    throws JMSException
    {
        // Publishing goes straight to the server session with no logging, and any JMSException it
        // throws reaches the caller unchanged.
        serverTopicSession.sendMessage(message);
    }
}
