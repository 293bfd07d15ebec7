/*
 * Server-side record of one topic publisher, holding the client publisher, its owning server
 * session, its topic and a UUID that is assigned separately through setPublisherId.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.UUID;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicPublisher;

public class ServerTopicPublisher
{
    private static final String COPYRIGHT = 
		      "\n\nLicensed Materials - Property of Example Corp" +
              "\nProgram License Number: L-LHIH-7RRKU8" +
              "\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved." +
              "\nUS Government Users Restricted Rights - Use, duplication or" +
              "\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private transient TopicPublisher clientTopicPublisher = null;
    private transient ServerTopicSession serverSession = null;
    private transient Topic topic = null;
    /**
     * Holds the publisher id despite its name; it stays null until setPublisherId is called.
     */
    private transient UUID subscriberId;

    /**
     * Leaves every field null, including the topic returned by getTopic.
     */
    public ServerTopicPublisher()
    {
    }
    
    public ServerTopicPublisher( TopicPublisher client,
      ServerTopicSession session,
      Topic topic) throws JMSException
    {
        clientTopicPublisher = client;
        serverSession = session;
        this.topic = topic;
    }
    
    public Topic getTopic() {
    	return topic;
    }
    
    public void setPublisherId( UUID id ) {
    	subscriberId = id;
    }
    
    public UUID getPublisherId() {
    	return subscriberId;
    }
}
