/*
 * Each TopicSubscriber operation here throws a JMSException reading "Method not supported.", and
 * so do the setTopic and setMessageSelector setters that the interface does not declare.
 * TopicSubscriberImpl overrides the topic, listener and selector accessors with plain field
 * access, so on that subclass only getNoLocal, close and the three receive calls still throw.
 */
package com.ibm.ensemble.local.base.messaging;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * TopicSubscriber base implementation
 */
public class TopicSubscriberBaseImpl
    implements TopicSubscriber
{
    /**
     * Constructor
     */
    public TopicSubscriberBaseImpl()
    {
    }
    
    @Override
    public Topic getTopic()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    public void setTopic(Topic topic)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public boolean getNoLocal()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public void close()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public MessageListener getMessageListener()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public void setMessageListener(MessageListener messageListener)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public String getMessageSelector()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    public void setMessageSelector(String messageSelector)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * TopicSubscriberImpl overrides none of the receive variants, so synchronous receive is
     * unavailable on that subclass.
     */
    @Override
    public Message receive()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public Message receive(long timeout)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public Message receiveNoWait()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
}
