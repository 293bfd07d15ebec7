/*
 * Brings the local runtime into its working state when any JMS message reaches the singleton
 * listener. onMessage runs data synchronization, then opens two topic publishers and two topic
 * subscriptions, and then, unless simulation mode is set, registers the event, job,
 * managed-element and resource listeners. Each JMS connection, session and publisher or subscriber
 * is kept together in a static JMSRegisteredRequest field, so the getters can hand out the
 * publishers and cleanUp can later close every connection. All state is static, so the instance
 * from getInstance only serves as the message listener. setSimulationMode must be called before
 * the trigger message to suppress the listeners, and deactivateListeners undoes activateListeners
 * separately from cleanUp.
 */
package com.ibm.ensemble.local.base.common;

import com.ibm.ensemble.common.control.services.Configuration;
import com.ibm.ensemble.local.base.completion.BaseCompletionOnMessage;
import com.ibm.ensemble.local.base.directoreventing.DirectorIEventListener;
import com.ibm.ensemble.local.base.directormep.DirectorMEPRegistration;
import com.ibm.ensemble.local.base.jobs.JobServiceImpl;
import com.ibm.ensemble.local.base.messaging.JMSManager;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.TopicNames;
import com.ibm.ensemble.local.data.syncup.DataMapping;
import com.ibm.ensemble.local.data.syncup.DataSynchronizer;
import com.ibm.ensemble.local.data.syncup.RCSServerResourceListener;
import com.ibm.ensemble.local.data.syncup.XMLDataMappingReader;
import com.ibm.ensemble.local.virt.impl.RelocationAdviseOnMessage;

import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/*
 * Sets up LRTM in its initial state: data synchronization, the JMS
 * publishers and subscriptions, and (outside simulation mode) the
 * environment listeners.
 */
public class BaseInitialization implements MessageListener {

    private static final String COPYRIGHT = "\n\n"
                    + "Licensed Materials - Property of Northwind Systems\n"
                    + "Program License Number: L-LHIH-7RRKU8\n"
                    + "(C) Copyright Northwind Systems 2009, 2010. All Rights Reserved.\n"
                    + "US Government Users Restricted Rights - Use, duplication or\n"
                    + "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Logger LOGGER = Logger
                    .getLogger("com.ibm.ensemble.local.base");
    private static final String CLASS = BaseInitialization.class.getName();

    /**
     * Read only by onMessage; the default false means the real listeners are registered unless
     * setSimulationMode(true) was called first.
     */
    private static boolean simulation = false;
    
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static BaseInitialization baseListener = null;

    /**
     * Set to true by onMessage only after every initialization step has returned without throwing;
     * cleanUp does not reset it.
     */
    private static boolean baseInitializationComplete = false;
    // publisher on the completion topic
    private static transient JMSRegisteredRequest completionPublisherJRR = null;
    // publisher on the object topic
    private static transient JMSRegisteredRequest objectPublisherJRR = null;
    // subscription to the completion topic
    private static transient JMSRegisteredRequest completionJRR = null;
    // subscription to the advise topic
    private static transient JMSRegisteredRequest relocationJRR = null;	
    /**
     * One listener object, created when the class loads, attached to the completion-topic
     * subscriber by initializeCompletionSubscription.
     */
    private static final BaseCompletionOnMessage bcom = new BaseCompletionOnMessage();
    /**
     * One listener object, created when the class loads, attached to the advise-topic subscriber
     * by initializeRelocationTimerSubscription.
     */
    private static final RelocationAdviseOnMessage raom = new RelocationAdviseOnMessage();
    /**
     * Kept so deactivateListeners can call removeListener on it; stays null until
     * activateListeners constructs it.
     */
    private static RCSServerResourceListener rcsServerResourceListener = null;
    /**
     * Holds the system property value last read by onMessage, or null when that property is unset.
     */
    private static String reserv_val = null;
    /**
     * Used both as the name of a JVM system property and as a key in the service configuration
     * properties.
     */
    private static final String BASE_FIXED_RESERVATION = "com.ibm.ensemble.fixed.reservations";


    /*
     * Constructors
     */

    /**
     * Return the single instance of the BaseInitialization class. This
     * "getter" will create the object instance if one does not yet exist.
     * 
     * @return - instance of BaseInitialization class
     */
    public static BaseInitialization getInstance() {
        // The object is built on the first call only; every later call returns that same object.
        if (baseListener == null) {
            baseListener = new BaseInitialization();
        }
        return baseListener;
    }

    /**
     * Private constructor. Effectively disallow BaseInitialization
     * objects from being created outside the class.
     */
    private BaseInitialization() {
    }

    // End of Constructors

    /**
     * Runs the base initialization when a trigger message arrives.
     */
    public void onMessage(Message message) {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "onMessage()", new Object[] { " message:            "
                            + message });
        }

        boolean errorInitializing = false;
        
        // initialize
        try {
			// The steps run in this fixed order, and the first one that throws skips all later
			// steps, including setting the completion flag, and lands in one of the catch blocks
			// below.
			initializeDataSynch();
			initializeCompletionPublisher();
			initializeObjectPublisher();
			initializeCompletionSubscription();
			initializeRelocationTimerSubscription();
			// In simulation mode none of the four registrations in activateListeners run, but the
			// JMS publishers and subscriptions created above still exist.
			if(! simulation) activateListeners(); //avoid establishing "real" listeners in Simulation Test
			// Reached only when every step above returned normally, so the flag means that all of
			// them completed.
			baseInitializationComplete = true;

            // initialization completed event
            if (LOGGER.isLoggable(Level.INFO)) {
            	LOGGER.log(Level.INFO, CLASS + "." + "onMessage()" +"\n"
                        + " Base initialization completed. " );
			}
            
            // A set system property overrides the configured value: if the JVM runs with this
            // property set to "X", the service configuration also holds "X" afterwards; when it is
            // unset, the configuration keeps whatever value it already had.
            reserv_val = System.getProperty(BASE_FIXED_RESERVATION); 
                        
            if (reserv_val != null ) {
        		Configuration.getInstance().getServiceConfigProperties().setProperty(BASE_FIXED_RESERVATION, reserv_val );
        	}
            
            // Read back from the configuration rather than from reserv_val, so the logged value is
            // the configuration's entry in both cases, null if neither source supplies it.
            Properties  props=Configuration.getInstance().getServiceConfigProperties();
            final String stringValue = props.getProperty(BASE_FIXED_RESERVATION );
               
            if (LOGGER.isLoggable(Level.FINEST)) { 
    			LOGGER.log(Level.FINEST, CLASS + "." + " property:           " + BASE_FIXED_RESERVATION + "    " + " value:              " + stringValue); 
    		}
        }
		catch (LocalEnsembleException leex) {
		    // A LocalEnsembleException from any step is logged here and not rethrown, so onMessage
		    // returns normally to the JMS provider.
		    if (LOGGER.isLoggable(Level.SEVERE)) {
		    	LOGGER.log(Level.SEVERE, CLASS + "." + "onMessage()" +"\n"
                        + " Base initialization failure. " + "\n"
                        + " exception:          " + leex ,leex );
			}
		}
        catch (Exception e) {
		    // Any other exception, runtime ones included, gets the same SEVERE logging and is also
		    // swallowed.
		    if (LOGGER.isLoggable(Level.SEVERE)) {
		    	LOGGER.log(Level.SEVERE, CLASS + "." + "onMessage()" +"\n"
                        + " Base initialization failure. " + "\n"
                        + " exception:          " + e ,e );
			}
		}

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            String result = " errorInitializing:  " + errorInitializing;
            LOGGER.exiting(CLASS, "onMessage()", result);
        }

    }

    /**
     * True once a run of onMessage has passed every step, or once a caller has set it through the
     * setter.
     */
    public static boolean isBaseInitializationComplete() {
        return baseInitializationComplete;
    }

    /**
     * Lets callers write the flag directly, whether or not the initialization actually ran.
     */
    public static void setBaseInitializationComplete(
            boolean baseInitializationComplete) {
        BaseInitialization.baseInitializationComplete = baseInitializationComplete;
    }

    /**
     * Create the publisher on the completion topic.
     */
    public static void initializeCompletionPublisher()
                    throws LocalEnsembleException {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeCompletionPublisher()");
        }
        
        // initialize

        // create a factory for creating a topic connection
        TopicConnection topicConnection = null;
        // Builds its own connection, a non-transacted AUTO_ACKNOWLEDGE session and a publisher for
        // the completion topic, stores all three in completionPublisherJRR, and only then starts
        // the connection.
        try {
            TopicConnectionFactory topicConnectionFactory = JMSManager
                            .createTopicConnectionFactory("JMS_FACTORY");

            // create connection
            topicConnection = topicConnectionFactory
	                    .createTopicConnection();

            // create session - transactions are disallowed
            // AUTO_ACKNOWLEDGE - automatically acknowledges the client's
            //       receipt of a message when the message has either been
            //       successfully processed or successfully handled before an
            //       exception
            TopicSession topicSession = topicConnection.createTopicSession(
	                    false, Session.AUTO_ACKNOWLEDGE);

	            // create publisher
		            Topic topic = topicSession
		                    .createTopic(TopicNames.Completion_Topic.toString());
		            // A publisher can send without start(); in JMS, starting the connection
		            // matters for message delivery to consumers.
		            TopicPublisher topicPublisher = topicSession
		                    .createPublisher(topic);

            // make the connection registered request object for return
            completionPublisherJRR = new JMSRegisteredRequest(topicConnection,
		                    topicSession, topicPublisher);

		    // finally, start the connection
		    topicConnection.start();

        } catch (JMSException e) {
            // On a JMSException the partly built connection is closed, which in JMS also closes
            // its session and publisher, and the failure goes to BaseUtils.errorOccured as a
            // LocalEnsembleException carrying the original exception's text.
            closeConnection(topicConnection);
            BaseUtils.errorOccured(CLASS +"." + "initializeCompletionPublisher()", 
            		Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
        }

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            String result = " completionPublisherJRR: " + completionPublisherJRR.toString();
            LOGGER.exiting(CLASS, "initializeCompletionPublisher()", result);
        }

    }

    /**
     * Create the publisher on the object topic.
     */
    public static void initializeObjectPublisher() throws LocalEnsembleException {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeObjectPublisher()");
        }

        // initialize

        // create a factory for creating a topic connection
        TopicConnection topicConnection = null;
        // Same pattern as the completion publisher, but for the object topic; using a separate
        // connection means closing one publisher's connection in cleanUp leaves the other
        // untouched.
        try {
            TopicConnectionFactory topicConnectionFactory = JMSManager
                            .createTopicConnectionFactory("JMS_FACTORY");

            // create connection
            topicConnection = topicConnectionFactory
	                    .createTopicConnection();

            // create session - transactions are disallowed
            // AUTO_ACKNOWLEDGE - automatically acknowledges the client's
            //       receipt of a message when the message has either been
            //       successfully processed or successfully handled before an
            //       exception
            TopicSession topicSession = topicConnection.createTopicSession(
	                    false, Session.AUTO_ACKNOWLEDGE);

            // create publisher
            Topic topic = topicSession
	                    .createTopic(TopicNames.Object_Topic.toString());
            TopicPublisher topicPublisher = topicSession.createPublisher(topic);

            // make the connection registered request object for return
            objectPublisherJRR = new JMSRegisteredRequest(
	                    topicConnection, topicSession, topicPublisher);

		    // finally, start the connection
		    topicConnection.start();

        } catch (JMSException e) {
            closeConnection(topicConnection);
            BaseUtils.errorOccured(CLASS +"." + "initializeObjectPublisher()", 
            		Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
        }

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            String result = " objectJRR:          " + objectPublisherJRR.toString();
            LOGGER.exiting(CLASS, "initializeObjectPublisher()", result);
        }

    }

    /**
     * Subscribe to the completion topic.
     */
    public static void initializeCompletionSubscription()
                    throws LocalEnsembleException {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeCompletionSubscription()");
        }

        // initialize

        // create a factory for creating a topic connection
        TopicConnection topicConnection = null;
        // Subscribes to the same completion topic that completionPublisherJRR publishes on, but
        // over a separate connection held in completionJRR.
        try {
            TopicConnectionFactory topicConnectionFactory = JMSManager
                            .createTopicConnectionFactory("JMS_FACTORY");

            // create connection
            topicConnection = topicConnectionFactory
	                    .createTopicConnection();

            // create session - transactions are disallowed
            // AUTO_ACKNOWLEDGE - automatically acknowledges the client's
            //       receipt of a message when the message has either been
            //       successfully processed or successfully handled before an
            //       exception
            TopicSession topicSession = topicConnection.createTopicSession(
	                    false, Session.AUTO_ACKNOWLEDGE);

            // create subscriber - use an null message selector
            Topic topic = topicSession
                            .createTopic(TopicNames.Completion_Topic.toString());
            // A null selector means every message on the topic is delivered; the false passed as
            // noLocal keeps messages from this same connection too, and this connection has no
            // publisher.
            String messageSelector = null;
            TopicSubscriber topicSubscriber = topicSession.createSubscriber(
	                    topic, messageSelector, false);
            // The listener is attached before start(), so bcom receives messages asynchronously
            // from the moment the connection starts, rather than through receive calls.
            topicSubscriber.setMessageListener(bcom);

            // make the connection registered request object for return
            completionJRR = new JMSRegisteredRequest(topicConnection,
                    topicSession, topicSubscriber);

		    // finally, start the connection
		    topicConnection.start();

        } catch (JMSException e) {
            closeConnection(topicConnection);
            BaseUtils.errorOccured(CLASS +"." + 
            		"initializeCompletionSubscription()", Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
        }

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            String result = " completionJRR:      " + completionJRR.toString();
            LOGGER.exiting(CLASS, "initializeCompletionSubscription()",
                    result);
        }

    }

    /**
     * Subscribe to the advise topic for relocation messages.
     */
    public static void initializeRelocationTimerSubscription()
                    throws LocalEnsembleException {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeRelocationTimerSubscription()");
        }

        TopicConnection topicConnection = null;
        // Same steps as the completion subscription, but on the advise topic, with raom as the
        // listener and relocationJRR as the holder.
        try {
            TopicConnectionFactory topicConnectionFactory = JMSManager
                            .createTopicConnectionFactory("JMS_FACTORY");
            topicConnection = topicConnectionFactory
	                    .createTopicConnection();
            TopicSession topicSession = topicConnection.createTopicSession(
	                    false, Session.AUTO_ACKNOWLEDGE);
            Topic topic = topicSession
	                    .createTopic(TopicNames.Advise_Topic.toString());
            String messageSelector = null;
            TopicSubscriber topicSubscriber = topicSession.createSubscriber(
	                    topic, messageSelector, false);
            topicSubscriber.setMessageListener(raom);
            relocationJRR = new JMSRegisteredRequest(
	                    topicConnection, topicSession, topicSubscriber);
            // Delivery to raom begins only with this call, after relocationJRR already holds the
            // connection, session and subscriber.
            topicConnection.start();
        } catch (JMSException jmsEx) {
        	// Closing the connection also closes any session and subscriber already created on it,
        	// so a failed setup leaves no open JMS resources behind.
        	closeConnection(topicConnection);
        	BaseUtils.errorOccured( CLASS +"." + 
        			"initializeRelocationTimerSubscription()", Level.SEVERE, 
        			new LocalEnsembleException(" exception:          " + jmsEx));
        }
        if (LOGGER.isLoggable(Level.FINER)) {
        	String result = " completionJRR:      " + relocationJRR.toString();
        	LOGGER.exiting(CLASS, "initializeRelocationTimerSubscription()",
                result);
        }
    }

    /**
     * Reads the data mapping from META-INF/DataMapping.xml and passes the resulting map to
     * DataSynchronizer.createDataSynchronizer; any exception, checked or runtime, is wrapped in a
     * LocalEnsembleException and handed to BaseUtils.errorOccured.
     */
    public static void initializeDataSynch() throws LocalEnsembleException {
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.entering(CLASS, "initializeDataSynch()");
    	}

    	try {
    	    XMLDataMappingReader xmlDataMappingReader = new XMLDataMappingReader("META-INF/DataMapping.xml");
    		// Must run before getDataMappingMap, so that the map is requested only after the
    		// mapping has been read.
    		xmlDataMappingReader.readMapping();
    		Map<String, DataMapping> dataMappingMap = xmlDataMappingReader.getDataMappingMap();
    		
    		DataSynchronizer.createDataSynchronizer(dataMappingMap);
        }
        catch (Exception e) {
        	 BaseUtils.errorOccured(CLASS +"." + "initializeDataSynch()", 
        	   		Level.SEVERE, new LocalEnsembleException(" exception:          " + e));
        }

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "initializeDataSynch()");
        }

    }

    /**
    * Initialize the  listeners.
    * 
     * @throws LocalEnsembleException 
    */
    public static void activateListeners() throws LocalEnsembleException {
    	
   		// Performs four independent registrations, each in its own try; a failure is reported
   		// through BaseUtils.errorOccured with a message naming that listener, and the next
   		// registration is attempted only if that call returns.
   		if (LOGGER.isLoggable(Level.FINER)) {
   			LOGGER.entering(CLASS, "activateListeners()");
   		}
   		
       //attempt to activate environment listeners
       try { 
        	// LocalEnsembleException and other exceptions both get the same message and keep the
        	// original as cause; only the catch type differs.
        	DirectorIEventListener.getInstance().registerEventListener();
	     } 
     	catch (LocalEnsembleException leex) { 
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish DirectorIEventListener.  exception:          " + leex, leex));
	     }
	     catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish DirectorIEventListener.  exception:          " + e, e));
	      }
		
		//attempt to activate registration/deregistration of jobs
		try {
			((JobServiceImpl)JobServiceImpl.getInstance()).registerJobService();
		}
		catch (Exception e) {
	  		// Unlike the event and resource branches, this one passes only the text of e, not e
	  		// itself as the cause.
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish JobListener.  exception:          " + e));
			
		}
		 
		//attempt to register Management Element listener
		try {
			DirectorMEPRegistration.getInstance().registerMEPListener();
		}
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish IManageableElementListener.  exception:          " + e));
			
		}

		// attempt to register RCS listener
		try {
			// Constructing the object is the whole step here; if the constructor throws, the field
			// keeps its earlier value, which is null on a first call.
			rcsServerResourceListener = new RCSServerResourceListener();
		}
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish the RCS listener.  exception:          " + e, e));
		}
   		
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "activateListeners()");
    	}
    }
    
    /**
    * Close the  listeners.
    */
    public static void deactivateListeners() throws LocalEnsembleException {
    	
   		if (LOGGER.isLoggable(Level.FINER)) {
   			LOGGER.entering(CLASS, "deactivateListeners()");
   		}
    		
        //attempt to deactivate environment listeners 
        try { 
        	// Undoes the registrations in the same order activateListeners made them, again with
        	// each one in its own try.
        	DirectorIEventListener.getInstance().deregisterEventListener();
	     } 
     	catch (LocalEnsembleException leex) { 
	  		BaseUtils.errorOccured(CLASS +"." + "deactivateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not remove listeners via BaseInitialization.  exception:          " + leex, leex));
	    }
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "deactivateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not remove listeners via BaseInitialization.  exception:          " + e, e));
		
		}
		 
		//attempt to deactivate registration/deregistration of jobs
		try {
			((JobServiceImpl)JobServiceImpl.getInstance()).deregisterJobService();
		}
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "deactivateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not remove listeners via BaseInitialization.  exception:          " + e));
			
		}
		
		//attempt to deregister Management Element listener
		try {
			DirectorMEPRegistration.getInstance().deregisterMEPListener();
		}
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "activateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not establish IManageableElementListener.  exception:          " + e));
			
		}
		
		//attempt to deregister RCS listener
		try {
			// Skipped when activateListeners never ran, as in simulation mode, or when
			// constructing the listener failed.
			if (rcsServerResourceListener != null) {
				rcsServerResourceListener.removeListener();
			}
		}
		catch (Exception e) {
	  		BaseUtils.errorOccured(CLASS +"." + "deactivateListeners()", 
	  					Level.SEVERE, 
	  					new LocalEnsembleException(" Could not deactivate the RCS listener.  exception:          " + e, e));

		}
    		
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.exiting(CLASS, "deactivateListeners()");
    	}
    }


    /**
     * Closes the connection of each JMSRegisteredRequest field and clears the field; listener
     * registrations and the completion flag are left as they are, and a second call finds every
     * field null and does nothing.
     */
    public static void cleanUp() {
        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "cleanUp()");
        }

        // deallocate resources maintained as class variables

        // completionPublisherJRR
        if (completionPublisherJRR != null) {
            try {
                TopicConnection topicConnection = completionPublisherJRR
                                .getTopicConnection();
                if (topicConnection != null) {
                    // In JMS, closing a connection also closes its sessions, publishers and
                    // subscribers, so the subscribers stop delivering to bcom and raom.
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
            	if (LOGGER.isLoggable(Level.INFO)) {
                	LOGGER.log(Level.INFO, CLASS + "." + 
                			"cleanUp()" + "\n"
                            + " exception:          " + e , e);
            	 }
            }
            // Cleared outside the try, so a failed close still drops the reference and
            // getCompletionPublisherJRR returns null afterwards.
            completionPublisherJRR = null;
        }

        // completionJRR
        if (completionJRR != null) {
            try {
                TopicConnection topicConnection = completionJRR
                                .getTopicConnection();
                if (topicConnection != null) {
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
            	if (LOGGER.isLoggable(Level.INFO)) {
                	LOGGER.log(Level.INFO, CLASS + "." + 
                			"cleanUp()" + "\n"
                            + " exception:          " + e , e);
            	 }
            }
            completionJRR = null;
        }

        // relocationJRR
        if (relocationJRR != null) {
            try {
                TopicConnection topicConnection = relocationJRR
                                .getTopicConnection();
                if (topicConnection != null) {
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
            	if (LOGGER.isLoggable(Level.INFO)) {
                	LOGGER.log(Level.INFO, CLASS + "." + 
                			"cleanUp()" + "\n"
                            + " exception:          " + e , e);
            	 }
            }
            relocationJRR = null;
        }

        // objectPublisherJRR
        if (objectPublisherJRR != null) {
            try {
                TopicConnection topicConnection = objectPublisherJRR
                                .getTopicConnection();
                if (topicConnection != null) {
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
            	if (LOGGER.isLoggable(Level.INFO)) {
                	LOGGER.log(Level.INFO, CLASS + "." + 
                			"cleanUp()" + "\n"
                            + " exception:          " + e , e);
            	 }
            }
            objectPublisherJRR = null;
        }

        // debug
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "cleanUp()");
        }

    }

    /**
     * Closes a connection that was opened but is held by no registered request; a null one is
     * skipped and a failure to close is logged.
     */
    public static void closeConnection(TopicConnection topicConnection) {
        if (topicConnection == null) {
            return;
        }
        try {
            topicConnection.close();
        } catch (JMSException e) {
            if (LOGGER.isLoggable(Level.INFO)) {
                LOGGER.log(Level.INFO, CLASS + "." + "closeConnection()" + "\n"
                        + " exception:          " + e, e);
            }
        }
    }

    // End of Class methods.

    /*
     * getters and setters
     */

    public static JMSRegisteredRequest getCompletionPublisherJRR() {
        // Null before initializeCompletionPublisher has stored a request, and again after cleanUp.
        return completionPublisherJRR;
    }

    /**
     * Null before initializeObjectPublisher has stored a request, and again after cleanUp.
     */
    public static JMSRegisteredRequest getObjectPublisherJRR() {
        return objectPublisherJRR;
    }

	/**
	 * Set to true if this session is within a sim mode test case, to avoid "real" event listeners.
	 * @param value
	 */
    public static void setSimulationMode(boolean value) {
       	if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.log(Level.INFO, CLASS + "." + 
        			"setSimulationMode" + "\n"
                    + " value:              " + value );}

    	// Only later onMessage runs read this value; listeners registered by an earlier run stay
    	// registered.
    	simulation = value;
    }


}
