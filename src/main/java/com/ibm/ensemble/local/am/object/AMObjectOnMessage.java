/*
 * Routes incoming JMS object messages about ensemble objects to the matching handler in
 * AMObjectProcessing. onMessage wraps handleEvent, which unpacks the IJobContext carried as the
 * message body. It then reads the FUNCTION_ID and OBJECT_NAME_ID string properties and, from that
 * pair, picks addMember, removeMember or propertyChanged. The same context is passed on so the
 * handlers can fall back to the job's ensemble ID. If handleEvent's own steps fail after the
 * context is obtained, the context's job is deleted.
 */
package com.ibm.ensemble.local.am.object;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

public class AMObjectOnMessage implements MessageListener {
    
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme Systems" +
        "\nProgram License Number: L-LHIH-7RRKU8" +
        "\n(C) Copyright Acme Systems 2009, 2010. All Rights Reserved." +
        "\nUS Government Users Restricted Rights - Use, duplication or" +
        "\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems." +
        "\n\n";


    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");
    private static final String CLASS = AMObjectOnMessage.class.getName();

     /**
      * Catches every Exception from handleEvent so none reaches the JMS provider; a failure shows
      * up only as a SEVERE log entry.
      */
     public void onMessage(Message message) {
    	 if ( LOGGER.isLoggable(Level.FINER) ) {
 			LOGGER.entering(CLASS,"onMessage()", new Object[]{ "\n message:            "+message.toString() });
 		}
    	 try {
    		 handleEvent(message);
    	 } catch (Exception e) {
    		 if ( LOGGER.isLoggable(Level.SEVERE) ) {
    			 LOGGER.log( Level.SEVERE, CLASS+"."+"onMessage()" + "\n" +
    					 " exception:          "+e ,e );
    		 }
    	 }
    	 if ( LOGGER.isLoggable(Level.FINER) ) {
    		 LOGGER.exiting(CLASS,"onMessage()");
    	 }
     }
     
     /**
      * Public, so it can also be called directly. Its own catch covers most failures, but a
      * RuntimeException thrown by a logging call here would escape to the caller.
      */
     public void handleEvent(Message message) {
    	 if ( LOGGER.isLoggable(Level.FINER) ) {
 			LOGGER.entering(CLASS,"handleEvent()", new Object[]{ "\n message:            "+message.toString() });
 		}
    	 IJobContext context = null;
         try {
         	// A message that is not an ObjectMessage raises ClassCastException, which the outer
         	// catch handles while context is still null, so no job is deleted.
         	ObjectMessage objectMessage = (ObjectMessage) message;
         	if ( LOGGER.isLoggable(Level.INFO) ) {
         		LOGGER.log( Level.INFO, CLASS+"."+"handleEvent()" + "\n" +
     					" objectMessage:      "+
                        ((ObjectMessageImpl)objectMessage).propertiesToString() );
                               
         	}
			 try {
				// The body must be an IJobContext. A JMSException returns at once with context
				// null, so no job cleanup runs. A body of another type instead raises
				// ClassCastException, which the outer catch handles.
				context = (IJobContext) objectMessage.getObject();
			 } catch (JMSException e) {
				 if (LOGGER.isLoggable(Level.SEVERE)) {
					 LOGGER.log(Level.SEVERE, CLASS+"."+"handleEvent()"+"\n"+ 
							 " exception:          "+e , e  );
				 }
				 if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.exiting(CLASS, "handleEvent()");
				 }
				 return;
			 }
         	// Both routing properties are required. When either is missing the method logs and
         	// returns, and the job is not deleted even though context is already set.
         	String functionId = objectMessage.getStringProperty( "FUNCTION_ID" );
         	if ( functionId == null ) {
         		if ( LOGGER.isLoggable(Level.SEVERE) ) {
         			LOGGER.log(Level.SEVERE, CLASS+"."+"handleEvent()" + "\n" + " No function ID. " );
         		}
        		if ( LOGGER.isLoggable(Level.FINER) ) {
        			LOGGER.exiting(CLASS, "handleEvent()");
        		}
         		return;
         	}
         	String objectNameId = objectMessage.getStringProperty( "OBJECT_NAME_ID" );
         	if ( objectNameId == null ) {
         		if ( LOGGER.isLoggable(Level.SEVERE) ) {
         			LOGGER.log(Level.SEVERE, CLASS+"."+"handleEvent()" + "\n" + " No object name ID. " );
         		}
         		if ( LOGGER.isLoggable(Level.FINER) ) {
        			LOGGER.exiting(CLASS, "handleEvent()");
        		}
         		return;
         	}
             // For example, FUNCTION_ID "PROPERTY_CHANGED" with OBJECT_NAME_ID "VSC" goes to
             // propertyChanged, while "DELETED" with "VSC" matches no branch and the message is
             // silently ignored.
             if ( functionId.equals( "CREATED" )
            	  && objectNameId.equals( "MEMBER" ) ) {
            	 AMObjectProcessing.addMember( objectMessage, context );
             } else if (functionId.equals( "DELETED" )
            		  && objectNameId.equals( "MEMBER" ) ) {
            	 AMObjectProcessing.removeMember( objectMessage, context );
             } else if ( functionId.equals( "PROPERTY_CHANGED" )
            		  && ( objectNameId.equals( "MEMBER" )
            	       || objectNameId.equals( "VSC" )
             ) ) {
            	 AMObjectProcessing.propertyChanged( objectMessage, context );
             }
        
         }catch (Exception e) {
			 // The three processing methods catch their own exceptions, so this cleanup mostly
			 // runs when a string-property read fails after the context was extracted; the job is
			 // removed through the JobServiceImpl singleton.
			 if ( context != null ) {
				 JobServiceImpl.getInstance().deleteJob(context.getJob(), context);
			 }
         	if (LOGGER.isLoggable(Level.SEVERE)) {
                 LOGGER.log(Level.SEVERE, CLASS+"."+"handleEvent()"+"\n" + 
                		 " exception:          "+e , e );
             }
         }
         
         if ( LOGGER.isLoggable(Level.FINER) ) {
 			LOGGER.exiting(CLASS,"handleEvent()");
 		} 	 
     }  
     
}
