package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Topic;

/**
 * TopicSubscriber implementation
 */
public class TopicSubscriberImpl
    extends TopicSubscriberBaseImpl
{
    private static final String CLASS = TopicSubscriberImpl.class.getName();
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    
    /**
     * All three fields start null, and each getter returns null until the matching setter runs. No
     * setter checks its argument, so passing null clears a value.
     */
    private transient Topic topic = null;
    private transient MessageListener messageListener = null;
    private transient String messageSelector = null;
    
    /**
     * Gets the topic associated with this subscriber
     * See JMS Specification
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public Topic getTopic()
    throws JMSException
    {
        // Unlike the base class, reading the topic never throws here, even before setTopic has
        // been called.
        return topic;
    }
    
    /**
     * Sets the topic associated with this subscriber
     * 
     * @param topic
     *      Topic for TopicSubscriber
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public void setTopic(Topic topic)
    throws JMSException
    {
        this.topic = topic;
    }
    
    /**
     * Gets the messageListener associated with this message receiver
     * See JMS Specification
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public MessageListener getMessageListener()
    throws JMSException
    {
        // Entry and exit are logged back to back because the getter does no work between them. The
        // exit record holds the listener's toString.
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "getMessageListener()");
        }
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "getMessageListener()",
                    " messageListener:    " + messageListener);
        }
        return messageListener;
    }

    /**
     * Sets the messageListener associated with this message receiver
     * See JMS Specification
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public void setMessageListener(MessageListener messageListener)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "setMessageListener()",
                    new Object[] {"\n messageListener:    " + messageListener});
        }
        
        // This only stores the listener. Replacing it does not notify or detach the previous one.
        this.messageListener = messageListener;
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "setMessageListener()");
        }
    }
    
    /**
     * Gets the messageSelector associated with this message receiver
     * See JMS Specification
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public String getMessageSelector()
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "getMessageSelector()");
        }
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "getMessageSelector()",
                    " messageSelector:    " + messageSelector);
        }
        return messageSelector;
    }
    
    /**
     * Sets the messageSelector associated with this message receiver
     * 
     * @throws JMSException
     *      JMSException if an error occurs
     */
    public void setMessageSelector(String messageSelector)
    throws JMSException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            // Unlike setMessageListener, the new selector is logged on exit rather than on entry.
            LOGGER.entering(CLASS, "setMessageSelector()" );
        }
        
        // The selector string is stored without parsing or validation, so a malformed selector is
        // accepted here.
        this.messageSelector = messageSelector;
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS, "setMessageSelector()", 
                    " messageSelector:    " + messageSelector);
        }
    }
}
