/*
 * Every JMS TopicSession and Session operation here except run fails with a JMSException reading
 * "Method not supported.", so an instance of this class alone can create nothing and never sends
 * or receives. TopicSessionImpl extends it and overrides only the publisher, subscriber, topic and
 * object-message factories. Most of those pass to its ServerTopicSession, while createTopic builds
 * a TopicImpl itself. Every other call on that subclass reaches the throwing bodies here. There
 * are no fields, so no call order matters.
 */
package com.ibm.ensemble.local.base.messaging;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * TopicSession base implementation
 */
public class TopicSessionBaseImpl
    implements TopicSession
{
    /**
     * Constructor
     */
    public TopicSessionBaseImpl()
    {
    }
    
    /**
     * TopicSessionImpl overrides this: it gets the publisher from its ServerTopicSession, then
     * casts it to TopicPublisherImpl to attach itself as the session.
     */
    @Override
    public TopicPublisher createPublisher(Topic topic)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * Both subscriber overloads throw here; TopicSessionImpl replaces each with a call that passes
     * the topic, selector and noLocal straight to its ServerTopicSession.
     */
    @Override
    public TopicSubscriber createSubscriber(Topic topic)
    throws JMSException
    {
        throw new JMSException ("Method not supported.");
    }
    
    @Override
    public TopicSubscriber createSubscriber(Topic topic,
            String messageSelector,
            boolean noLocal)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * TopicSessionImpl overrides this to build a TopicImpl from the name without involving the
     * server session.
     */
    @Override
    public Topic createTopic(String topicName)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * TopicSessionImpl does not override this, so close on that subclass also throws this
     * exception.
     */
    @Override
    public void close()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * Both object-message overloads are overridden in TopicSessionImpl.
     */
    @Override
    public ObjectMessage createObjectMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public ObjectMessage createObjectMessage(Serializable object)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * Plain, text, bytes, map and stream messages have no override in TopicSessionImpl, so
     * ObjectMessage is the only message type that subclass can create.
     */
    @Override
    public Message createMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * Durable subscriptions and unsubscribe by name are also unsupported in TopicSessionImpl.
     */
    @Override
    public TopicSubscriber createDurableSubscriber(Topic topic,
            String name)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public TopicSubscriber createDurableSubscriber(Topic topic,
            String name,
            String messageSelector,
            boolean noLocal)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * TopicSessionImpl does not override temporary topics or queues either.
     */
    @Override
    public TemporaryTopic createTemporaryTopic()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public void unsubscribe(String name)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * commit, rollback, recover, getTransacted and getAcknowledgeMode all throw, so the session
     * offers no transaction or acknowledgement control.
     */
    @Override
    public void commit()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * The queue browsers and createQueue come from the Session interface that TopicSession
     * extends; they exist because the interface requires them, and they always throw.
     */
    @Override
    public QueueBrowser createBrowser(Queue queue)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public QueueBrowser createBrowser(Queue queue,
            String messageSelector)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public BytesMessage createBytesMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * TopicSessionImpl does not override the generic Destination-based consumer and producer
     * factories, so callers must use createSubscriber and createPublisher instead.
     */
    @Override
    public MessageConsumer createConsumer(Destination dest)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public MessageConsumer createConsumer(Destination dest,
            String messageSelector)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public MessageConsumer createConsumer(Destination dest,
            String messageSelector,
            boolean noLocal)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public MapMessage createMapMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public MessageProducer createProducer(Destination dest)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public Queue createQueue(String queueName)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public StreamMessage createStreamMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public TemporaryQueue createTemporaryQueue()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public TextMessage createTextMessage()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public TextMessage createTextMessage(String data)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }

    @Override
    public int getAcknowledgeMode()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }

    /**
     * Both listener accessors throw, so no listener can be registered on the session itself.
     */
    @Override
    public MessageListener getMessageListener()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }

    @Override
    public boolean getTransacted()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public void recover()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    @Override
    public void rollback()
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
    
    /**
     * run is the only interface method that does not throw; its empty body returns at once.
     */
    @Override
    public void run()
    {
    }
    
    @Override
    public void setMessageListener(MessageListener messageListener)
    throws JMSException
    {
        throw new JMSException("Method not supported.");
    }
}
