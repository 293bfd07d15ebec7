/*
 * Publishes an object-change notification as a JMS object message on a topic. The job context
 * becomes the message body, and string properties carry the function, object name, object id,
 * ensemble and, when given, the changed property. The message goes out through the topic publisher
 * of the registered request held by BaseInitialization. Nothing is sent when that request, its
 * publisher or its session is absent. JMS failures are passed to BaseUtils.errorOccured.
 */
package com.ibm.ensemble.local.base.object;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class BaseObjectPublisher
{
    private static final Logger LOGGER = 
      Logger.getLogger("com.ibm.ensemble.local.base");

    /**
     * Class name used as the prefix of every log record and error location in this class.
     */
    private static final String CLASS     =  BaseObjectPublisher.class.getName();

    
    /*
     *-----------------------------------------------------------------
     * Public Methods
     *-----------------------------------------------------------------
     */    

	/**
	 * This method is used to publish the "Object Change" interface to the topic.
	 *  
	 * @param functionId         Function identifier of the change.
	 * 
     * @param affectedObject     Name of the object affected.
     * 
     * @param affectedObjectId   Identifier of the affected object.
     * 
     * @param ensembleId         Ensemble the object belongs to.
     * 
	 * @param propertyName       Specific property of the object changed.
	 *                           
	 * @param jobContext         JobContext specific to this operation, 
	 *                           containing the Job object, that contains 
	 *                           properties information.
	 *                           
	 * @throws LocalEnsembleException  LocalEnsembleException     
	 */

	public static void publishObjectTopic(String functionId,
	                                      String affectedObject,
	                                      String affectedObjectId,
	                                      String ensembleId,
	                                      String propertyName,
	                                      IJobContext jobContext )
	  throws LocalEnsembleException
	{
        final String METHOD = "publishObjectTopic()";  
        // The entry record is built only when FINER is enabled, so the string concatenation is
        // skipped otherwise.
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.entering(CLASS,
                            METHOD,
                            new Object[] {"\n functionId:               " + functionId,
                                          "\n affectedObject:       " + affectedObject,
                                          "\n affectedObjectID:   " + affectedObjectId,
                                          "\n property:                   " + propertyName});
        }
        
        // The job context trace is the most verbose output here, so it runs only at FINEST and
        // only for a non-null context.
        if (LOGGER.isLoggable(Level.FINEST))
        {
        	if ( jobContext != null )
        	{
                BaseUtils.traceJobContext(jobContext, 
                                          CLASS + "." + METHOD);
        	}
        }
        
		// The cast throws ClassCastException before any JMS call if the context is not
		// Serializable; a null context passes the cast and gives a message with no body.
		ObjectMessage objectMessage = new ObjectMessageImpl((Serializable) jobContext);

		try 
		{
			// These keys are the names under which receivers read the change details.
			objectMessage.setStringProperty("FUNCTION_ID",    functionId);
			objectMessage.setStringProperty("OBJECT_NAME_ID", affectedObject);
			objectMessage.setStringProperty("OBJECT_ID",      affectedObjectId);
			objectMessage.setStringProperty("ENSEMBLE",  ensembleId);
			
			// With no property name, PROPERTY_ID is left off the message entirely instead of being
			// set to null.
			if (propertyName != null)	
			{
				objectMessage.setStringProperty("PROPERTY_ID",    propertyName);
			}
		}
		catch (JMSException e) 
		{
            // After this report, execution goes on to publish the message with the properties set
            // so far, unless errorOccured itself throws.
            BaseUtils.errorOccured(CLASS + "." + METHOD,
                                   Level.SEVERE,
                                   new LocalEnsembleException(e.toString()));
		}

		// Publish this action. 
		JMSRegisteredRequest jrr = BaseInitialization.getObjectPublisherJRR();

		// With no registered request the message is dropped, and the SEVERE record is written only
		// when a job context was passed.
		if ( jrr == null )
		{
	        if (LOGGER.isLoggable(Level.SEVERE))
	        {
	        	if ( jobContext != null )
	        	{
	        		LOGGER.log(Level.SEVERE,
	                            CLASS + "."+METHOD +
	                            " The LRTM base JMS publishing does not exist. ");
	        	}
	        }
		}
		else
		{
			// The session is only checked for presence; the publish itself uses the publisher
			// alone.
			TopicPublisher 		topicPublisher = jrr.getTopicPublisher();
			TopicSession   			topicSession   = jrr.getTopicSession();

			// Send the message only when both publisher and session exist.
			if ( (topicPublisher != null) &&
			     (topicSession   != null) )                        
			{
			    try 
			    {
			        if (LOGGER.isLoggable(Level.INFO))
			        {
			            LOGGER.log(Level.INFO,
			                       CLASS + "." + METHOD + "\n" + 
			                       " Publishing message. " + "\n" +
			                       " objectMessage:      " + objectMessage);
			        }
			        
			        // Sends with the publisher's default delivery mode, priority and time to live.
			        topicPublisher.publish(objectMessage);    
			    }
			    catch (JMSException e) 
			    {
				    BaseUtils.errorOccured(CLASS + "." + METHOD,
					     Level.SEVERE,
					     new LocalEnsembleException(
					     " The LRTM base JMS publishing does not exist."  +
					     "  exception:          " + e.toString(),
					     e));
			    }
			}			
		}
        
        if (LOGGER.isLoggable(Level.FINER)) 
        {
            LOGGER.exiting(CLASS, 
                           METHOD);
		}	    
        
        return ;
	}	
}
