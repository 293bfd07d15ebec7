/*
 * Bundles the JMS connection and session with either a subscriber or a publisher for one
 * registration, so callers can reach them later through the getters. Each of the two constructors
 * fills only one of the two roles and leaves the field for the other role null. Construction also
 * logs the supplied objects at INFO.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSRegisteredRequest{
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" + "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    private static final String CLASS = JMSRegisteredRequest.class.getName();
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
    
    private transient String memberId = null;
    private transient TopicConnection topicConnection = null;
    private transient TopicSession topicSession = null;
    private transient TopicSubscriber topicSubscriber = null;    
    private transient TopicPublisher topicPublisher = null;
    
    /**
     * Subscriber form: topicPublisher stays null, so getTopicPublisher returns null for an
     * instance built this way.
     */
    public JMSRegisteredRequest(TopicConnection topicConnection, 
                                TopicSession topicSession, 
                                TopicSubscriber topicSubscriber){
        this.topicConnection = topicConnection;
        this.topicSession = topicSession;
        this.topicSubscriber = topicSubscriber;
        
        // The level check skips building the multi-line message when INFO is off.
        if (LOGGER.isLoggable(Level.INFO)){
            LOGGER.log(Level.INFO,         
                new StringBuilder().append(CLASS).append("JMSRegisteredRequest()").append("\n") 
                .append(" topicConnection:    ").append(topicConnection).append("\n")
                .append(" topicSession:       ").append(topicSession).append("\n")
                .append(" topicSubscriber:    ").append(topicSubscriber).toString());  
        } 
    }
    
    /**
     * Publisher form mirrors the other constructor and leaves topicSubscriber null. Callers must
     * know which form they hold and null-check the getter for the other role.
     */
    public JMSRegisteredRequest(TopicConnection topicConnection, 
                                TopicSession topicSession, 
                                TopicPublisher topicPublisher){
        this.topicConnection = topicConnection;
        this.topicSession = topicSession;
        this.topicPublisher = topicPublisher;    

        if (LOGGER.isLoggable(Level.INFO)){
            LOGGER.log(Level.INFO,         
                new StringBuilder().append(CLASS).append("JMSRegisteredRequest()").append("\n") 
                .append(" topicConnection:    ").append(topicConnection).append("\n")
                .append(" topicSession:       ").append(topicSession).append("\n")
                .append(" topicPublisher:     ").append(topicPublisher).toString());
        }
    }    
    
    /**
     * The getters return the stored references themselves, so the caller shares the same
     * connection and session objects with this instance.
     */
    public TopicConnection getTopicConnection(){
        return topicConnection;
    } 
    
    public TopicSession getTopicSession(){
        return topicSession;
    }
    
    public TopicPublisher getTopicPublisher(){
        return topicPublisher;
    }
    
    public TopicSubscriber getTopicSubscriber(){
        return topicSubscriber;
    }
    
    public String getMemberId(){
        return memberId;
    }
    
    /**
     * Prints all five fields between start and end markers, including memberId and the null role
     * slot, so a log shows which constructor built the instance.
     */
    public String toString(){
        StringBuffer buff = new StringBuffer();
        buff.append("\n>>>>>>>>>> start of " + JMSRegisteredRequest.class.getName());
        buff.append("\n memberId:        " + memberId);
        buff.append("\n topicConnection: " + topicConnection);
        buff.append("\n topicSession:    " + topicSession);
        buff.append("\n topicSubscriber: " + topicSubscriber);
        buff.append("\n topicPublisher:  " + topicPublisher);
        buff.append("\n<<<<<<<<<< end of   " + JMSRegisteredRequest.class.getName());
                    
        return buff.toString();
    }
}
