/*
 * Pairs a JMS MessageListener with the ObjectMessage it should receive, so an ElementProcessor can
 * deliver it later on another thread. Both values are set once in the constructor and may be null.
 */
package com.ibm.ensemble.local.base.dispatching;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class Element {

    private transient MessageListener messageListener = null;
    private transient ObjectMessage   objectMessage   = null;

    public Element(MessageListener inputMessageListener, ObjectMessage inputObjectMessage) {
        this.messageListener = inputMessageListener;
        this.objectMessage = inputObjectMessage;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    /**
     * Returns the stored ObjectMessage widened to Message, the type that onMessage takes.
     */
    public Message getObjectMessage() {
        return (Message)objectMessage;
    }

    /**
     * Builds a multi-line dump between start and end markers, which ParallelElementHandler writes
     * to its FINEST log.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n>>>>>>>>>> start of " + Element.class.getName());
        buff.append("\n messageListener:    " + messageListener);
        buff.append("\n objectMessage:      " + objectMessage);
        buff.append("\n<<<<<<<<<< end of   " + Element.class.getName());
        buff.append("\n");

        return(buff.toString());
    }
}
