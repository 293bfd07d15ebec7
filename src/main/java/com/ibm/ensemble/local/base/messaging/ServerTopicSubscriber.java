/*
 * Server-side record of one topic subscriber, holding its client subscriber, owning session,
 * topic, selector, noLocal flag and an id. ServerTopicSession.createSubscriber builds it, and the
 * full constructor gives each instance a random UUID. setServerTopic links it to its ServerTopic,
 * and that link must be in place before close, because close removes the subscriber from that
 * topic.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.UUID;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class ServerTopicSubscriber      
{
    private static final String COPYRIGHT = 
		      "\n\nLicensed Materials - Property of Example Corp" +
              "\nProgram License Number: L-LHIH-7RRKU8" +
              "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
              "\nUS Government Users Restricted Rights - Use, duplication or" +
              "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private TopicSubscriber clientTopicSubscriber = null;
    private transient ServerTopicSession serverSession = null;
    private transient Topic topic = null;
    private transient ServerTopic serverTopic;

    private transient String  messageSelector = null;
    private transient boolean noLocal = false;
    /**
     * Every instance made by the no-argument constructor keeps this same fixed id; the full
     * constructor replaces it with a random one.
     */
    private transient UUID subscriberId = new UUID( 0, 0);

    public ServerTopicSubscriber()
    {
    }
    
    public ServerTopicSubscriber( TopicSubscriber client,
      ServerTopicSession session,
      Topic topic,
      String selector,
      boolean noLocal ) throws JMSException
    {
        clientTopicSubscriber = client;
        serverSession = session;
        this.topic = topic;
        this.messageSelector = selector;
        this.noLocal = noLocal;
        subscriberId = UUID.randomUUID();
    }

    public Topic getTopic() {
        return topic;
    }

    public UUID getSubscriberId() {
    	return subscriberId;
    }

    public TopicSubscriber getClient() {
    	return clientTopicSubscriber;
    }
    
    /**
     * Sets the topic object that close will later remove this subscriber from.
     */
    public void setServerTopic( ServerTopic topic )
    {
    	this.serverTopic = topic;
    }
      
    /**
     * Uses the ServerTopic given to setServerTopic to remove this subscriber from that topic.
     */
    public void close() throws JMSException
    {
    	serverTopic.removeSubscriber( this );
    }
    
    public String getSelector() {
    	return messageSelector;
    }
}
