package com.ibm.ensemble.local.base.messaging;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/**
 * This class is the implementation of the javax.jms.ObjectMessage
 * interface amd is responsible for holding a serializable object
 * to be sent to and from the server.
 * 
 * @see javax.jms.ObjectMessage
 */
public class ObjectMessageImpl extends MessageImpl implements ObjectMessage
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * The payload is stored and handed back by reference; this class makes no copy of it.
     */
    private transient Serializable messageObject = null;

    /**
     * Default public constructor.
     */
    public ObjectMessageImpl()
    {

    }
    
    /**
     * Default public constructor with input parameter of serializable object.
     * 
     * @param messageObject the message object contained within this
     * message.
     */
    public ObjectMessageImpl(Serializable messageObject)
    {
        this.messageObject = messageObject;
    }
    
    /**
     * This method returns this message's messageObject.
     * 
     * @return Serializable the messageObject
     */
    public Serializable
    getObject()
    throws JMSException
    {
        // Returns the same reference last set, or null if none was set.
        return messageObject;
    }
    
    /**
     * This method sets the messageObject.
     * 
     * @param messageObject the message object to be set
     */
    public void
    setObject(Serializable messageObject)
    throws JMSException
    {
        this.messageObject = messageObject;
    }

    /**
     * This method flattens out the properties for presentational purposes.
     * 
     * @return String of the properties
     */
    @Override
    public String
    propertiesToString()
    {
        // Delegates unchanged to MessageImpl; the object payload is not included by this override.
        return super.propertiesToString();
    }
}
