/*
 * Hands out one shared topic connection factory for the whole process and creates it lazily on the
 * first request.
 */
package com.ibm.ensemble.local.base.messaging;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.TopicConnectionFactory;

public class JMSManager{
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n" + "Program License Number: L-LHIH-7RRKU8\n" +
        "(C) Copyright IBM Corp. 2009, 2010. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";    
    
    private static final String CLASS = JMSManager.class.getName();    
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");
	
    private static TopicConnectionFactoryImpl connectionFactory = null;    
    
    /**
     * factoryName is only written to the FINER trace. Every call gets the same factory instance,
     * whatever name it passes.
     */
    public static TopicConnectionFactory createTopicConnectionFactory(String factoryName){
        if (LOGGER.isLoggable(Level.FINER)){ 
            LOGGER.entering(CLASS, "createTopicConnectionFactory()", new Object[] {
                "\n factoryName:        " + factoryName });            
        }
        // Locking on the class object makes the null check and the creation one step, so two
        // threads calling at once cannot build two factories. The read at the return comes after
        // this block, when the field is already set.
        synchronized(JMSManager.class){
            if(connectionFactory == null){
                connectionFactory = new TopicConnectionFactoryImpl();
            }
        }
        if (LOGGER.isLoggable(Level.FINER)){ 
            String result = " factoryName: " + factoryName + 
            " connectionFactory: " + connectionFactory;
            LOGGER.exiting(CLASS, "createTopicConnectionFactory()", "\n" + result);
        }            
        return connectionFactory;                
    }
    
}
