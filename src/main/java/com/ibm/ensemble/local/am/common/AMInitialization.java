/*
 * Brings Availability Management up when a message reaches this listener, then tears its messaging
 * down again at shutdown. onMessage checks that base initialization is done, initializes event
 * definitions, opens one JMS subscription on the object topic and one on the advise topic,
 * registers the recovery event filter, runs a compliance check and, unless simulation mode is set,
 * loads a test runner class. Each subscription gets its own connection, session and subscriber,
 * kept together in a static JMSRegisteredRequest so that cleanUp, called from AMActivator.stop,
 * can close both connections. setSimulationMode only has effect if called before the message
 * arrives.
 */
package com.ibm.ensemble.local.am.common;

import com.ibm.ensemble.local.am.advise.AMAdviseOnMessage;
import com.ibm.ensemble.local.am.definitions.AMIEventDefinitionUtils;
import com.ibm.ensemble.local.am.object.AMObjectOnMessage;
import com.ibm.ensemble.local.am.recovery.AMRegisterRecovery;
import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.JMSManager;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.TopicNames;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * Only the arrival of a message matters here; its content is never read except for the FINER entry
 * log.
 */
public class AMInitialization implements MessageListener {

    /** copyright notice */
    private static final String COPYRIGHT
            = "\n\nLicensed Materials - Property of Acme\n"
            + "Program License Number: L-LHIH-7RRKU8\n"
            + "(C) Copyright Acme Corp. 2009, 2010. All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /** LOGGER */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.am");

    /** full name of this class for logging */
    private static final String CLASS = AMInitialization.class.getName();

    /**
     * One static listener instance, created when the class loads, is attached to every
     * object-topic subscriber this class opens.
     */
    private static final AMObjectOnMessage objectListener = new AMObjectOnMessage();

    /**
     * Shared the same way for the advise-topic subscriber.
     */
    private static final AMAdviseOnMessage amal = new AMAdviseOnMessage();

    /** saved information for request of object observation */
    private static transient JMSRegisteredRequest objectJRR = null;

    /** saved information for the registration request for advise to am */
    private static transient JMSRegisteredRequest adviseJRR = null;

    /**
     * Static, so it applies to every instance of this listener; it starts false, so the test
     * runner is loaded unless setSimulationMode(true) is called first.
     */
    private static boolean simulation = false;

    public void onMessage(
            Message message) {

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS, "onMessage()", new Object[]{"\n message:            ", message});
        }
        
        try {
            
            // The check against base initialization is made only when base initialization has not
            // yet reported completion.
            if (!BaseInitialization.isBaseInitializationComplete()) {
                BaseUtils.checkBaseInitializationDone(CLASS, 12);
            }
            

            // These steps run in a fixed order inside one try block, so an exception from any of
            // them skips all later ones; a failed object subscription leaves the advise
            // subscription unopened and the test runner unstarted.
            AMIEventDefinitionUtils.getInstance().initialize();
            initializeObjectObservation();
            initializeAdviseSubscription();
            AMRegisterRecovery.eventFilter();
            // A failed compliance check is logged only at FINEST and does not stop the test runner
            // from starting.
            try {
                BaseUtils.checkCompliance(null);
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST,
                            new StringBuilder()
                            .append(CLASS).append(".").append("onMessage()").append(
                            "\n")
                            .append(" exception:          ").append(e)
                            .toString(),
                            e);
                }
            }
            // The flag is read only at this point, so a change made after this message has been
            // handled has no effect on it.
            if (!simulation) {
                startTestRunner();
            }
        } catch (LocalEnsembleException e) {
            // The failure is logged and not rethrown, so the listener returns normally and
            // Availability Management stays partly initialized.
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE,
                        new StringBuilder()
                        .append(CLASS).append(".").append("onMessage()").append(
                        "\n")
                        .append(
                        " Availability Management has not initialized properly. ").append(
                        "\n")
                        .append(" exception:          ").append(e)
                        .toString(),
                        e);
            }
        } catch (Exception e) {
            // Any other Exception subclass is handled the same way as a LocalEnsembleException.
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE,
                        new StringBuilder()
                        .append(CLASS).append(".").append("onMessage()").append(
                        "\n")
                        .append(
                        " Availability Management has not initialized properly. ").append(
                        "\n")
                        .append(" exception:          ").append(e)
                        .toString(),
                        e);
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "onMessage()");
        }
    }

    /**
     * Starts object state change observation. The implementation of the
     * observation is local event handling using a listener:
     * AMObjectOnMessage.  When a change for an ensembled object
     * composite entity or its managed resource occurs, this listener is
     * notified.
     * This method subscribes to the JMS object topic.
     *
     * When the object observation request is accepted, this plugin also
     * records the information needed to remove the request (saves the
     * "JMSRegisteredRequest" information.
     */
    public static void initializeObjectObservation()
            throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeObjectObservation()");
        }

        // Initialize JMS topic to listen for object changes
        TopicConnection topicConnection = null;
        try {
            // The connection factory is obtained from JMSManager under the name "JMS_FACTORY", the
            // same name the advise subscription uses.
            TopicConnectionFactory topicConnectionFactory =
                    JMSManager.createTopicConnectionFactory("JMS_FACTORY");
            topicConnection =
                    topicConnectionFactory.createTopicConnection();
            // A non-transacted session with AUTO_ACKNOWLEDGE, so each message is acknowledged once
            // the listener returns from handling it.
            TopicSession topicSession =
                    topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            Topic topic = topicSession.createTopic(TopicNames.Object_Topic.
                    toString());
            // A null selector means every message on the topic is delivered; the false noLocal
            // flag below also delivers messages published on this same connection.
            String messageSelector = null;
            TopicSubscriber topicSubscriber =
                    topicSession.createSubscriber(topic, messageSelector, false);
            // The listener is attached before the connection starts, so no message can arrive
            // while the subscriber has no listener.
            topicSubscriber.setMessageListener(objectListener);
            // The request is saved before start(), so if start() throws, objectJRR already holds
            // this connection and closeUnsaved leaves it for cleanUp to close.
            objectJRR = new JMSRegisteredRequest(
                    topicConnection, topicSession, topicSubscriber);
            topicConnection.start();
        } catch (JMSException e) {
            // objectJRR may still hold an earlier call's request or be null; in both cases the
            // connection opened in this call is not saved, so closeUnsaved closes it here.
            closeUnsaved(topicConnection, objectJRR);
            // The JMS failure is handed on wrapped in a LocalEnsembleException and reported at
            // SEVERE.
            BaseUtils.errorOccured(
                    new StringBuilder()
                    .append(CLASS).append(".").append("initializeObjectObservation()").
                    toString(), Level.SEVERE,
                    new LocalEnsembleException(" exception:          " + e));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            String result = "\n objectJRR:          " + objectJRR.toString();
            LOGGER.exiting(CLASS, "initializeObjectObservation()", result);
        }
    }

    /**
     * This method is called by the onMessage Listener of the
     * Initialization plugin to register the plugin to advise the
     * Availability Management plugin of relationships of interest to the
     * plugin.
     */
    public static void initializeAdviseSubscription()
            throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "initializeAdviseSubscription()");
        }

        // Initialize JMS topic to listen for advise requests
        TopicConnection topicConnection = null;
        try {
            // Mirrors initializeObjectObservation step for step, but on the advise topic with the
            // advise listener, and saves into adviseJRR instead.
            TopicConnectionFactory topicConnectionFactory =
                    JMSManager.createTopicConnectionFactory("JMS_FACTORY");
            topicConnection =
                    topicConnectionFactory.createTopicConnection();
            TopicSession topicSession =
                    topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            Topic topic = topicSession.createTopic(TopicNames.Advise_Topic.
                    toString());
            String messageSelector = null;
            TopicSubscriber topicSubscriber =
                    topicSession.createSubscriber(topic, messageSelector, false);
            topicSubscriber.setMessageListener(amal);
            // Saved before start() for the same reason as objectJRR, so closeUnsaved and cleanUp
            // agree on who closes this connection.
            adviseJRR = new JMSRegisteredRequest(
                    topicConnection, topicSession, topicSubscriber);
            topicConnection.start();
        } catch (JMSException e) {
            // Closes the newly opened connection unless adviseJRR already holds it.
            closeUnsaved(topicConnection, adviseJRR);
            BaseUtils.errorOccured(
                    new StringBuilder()
                    .append(CLASS).append(".").append("initializeAdviseSubscription()").
                    toString(), Level.SEVERE,
                    new LocalEnsembleException(" exception:          " + e));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            String result = "\n adviseJRR:          " + adviseJRR.toString();
            LOGGER.exiting(CLASS, "initializeAdviseSubscription()", result);
        }
    }


    /**
     * Method to attempt to clean up connections to JMS server.
     * This is done at AM shutdown.
     *
     * It is possible for some of the following pieces to be null, but that is
     * OK, because it is only important that
     * those that were issued are cleaned up to prevent memory leaks.
     */
    public static void cleanUp() {
        // The advise connection is closed before the object connection; each close is tried even
        // if the other fails.
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "cleanUp()");
        }

        // Clean up advise
        if (adviseJRR != null) {
            try {
                // Only the connection is closed, because closing a JMS connection also closes the
                // sessions and subscribers created on it.
                TopicConnection topicConnection = adviseJRR.getTopicConnection();
                if (topicConnection != null) {
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
                // A failed close is only logged at INFO; the field is still cleared below, so no
                // later call retries this connection.
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO,
                            new StringBuilder()
                            .append(CLASS).append(".").append("cleanUp()").append("\n")
                            .append(" exception:          ").append(e)
                            .toString(),
                            e);
                }
            }
            // Clearing the field makes a second cleanUp call skip this block.
            adviseJRR = null;
        }

        // Clean up object observation
        if (objectJRR != null) {
            try {
                TopicConnection topicConnection = objectJRR.getTopicConnection();
                if (topicConnection != null) {
                    topicConnection.close();
                }
                topicConnection = null;
            } catch (JMSException e) {
                if (LOGGER.isLoggable(Level.INFO)) {
                    LOGGER.log(Level.INFO,
                            new StringBuilder()
                            .append(CLASS).append(".").append("cleanUp()").append("\n")
                            .append(" exception:          ").append(e)
                            .toString(),
                            e);
                }
            }
            // Cleared even if close failed, so getObjectJRR returns null after cleanUp.
            objectJRR = null;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "cleanUp()");
        }
    }

    /**
     * Closes a connection that was opened but not saved in the given registration.
     */
    private static void closeUnsaved(TopicConnection connection, JMSRegisteredRequest saved) {
        // Compares by reference. If an earlier call saved connection A and this call fails after
        // opening B but before saving, saved holds A, A != B, and B is closed; if the failure
        // comes from start() after B was saved, saved holds B and nothing is closed here.
        if (saved == null || saved.getTopicConnection() != connection) {
            BaseInitialization.closeConnection(connection);
        }
    }

    /**
     * Getter for objectJRR, used for removing observation registration
     * @return JMSRegisteredRequest -- contains JMS info
     */
    public static JMSRegisteredRequest getObjectJRR() {
        // Returns null before object observation succeeds and after cleanUp.
        return objectJRR;
    }

    /**
     * Loads and instantiates the test runner class
     * com.ibm.ensemble.local.am.mock.Runner from inside this plugin.
     */
    public void startTestRunner() {

        // The class loader of a class from this bundle is used, so Runner is found only if that
        // loader can see it.
        Class<AMOSGiServices> classObject = AMOSGiServices.class;

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, "startTestRunner()");
        }

        try {
            // Loading by name keeps Runner an optional class; when it is absent the failure is
            // logged below instead of stopping initialization.
            Class<?> testClass = classObject.getClassLoader().loadClass(
                    "com.ibm.ensemble.local.am.mock.Runner");
            // The new instance is not kept, so any work Runner does must start in its no-argument
            // constructor.
            testClass.newInstance();
        } catch (ClassNotFoundException cfne) {
            // Each failure below is logged at SEVERE and none is rethrown, so onMessage always
            // finishes normally after this call.
            LOGGER.log(Level.SEVERE,
                    new StringBuilder()
                    .append(CLASS).append(".").append("startTestRunner()").append(
                    "\n")
                    .append(
                    " Test Runner not found. Not running tests. ").toString());
        } catch (NoClassDefFoundError ncdf) {
            // NoClassDefFoundError is an Error, not an Exception, so the final catch would not
            // handle it; it needs its own catch.
            LOGGER.log(Level.SEVERE,
                    new StringBuilder()
                    .append(CLASS).append(".").append("startTestRunner()").append(
                    "\n")
                    .append(
                    " Test Runner class definition not found. Not running tests. ").toString());
        } catch (InstantiationException ie) {
            LOGGER.log(Level.SEVERE,
                    new StringBuilder()
                    .append(CLASS).append(".").append("startTestRunner()").append(
                    "\n")
                    .append(
                    " Problem instantiating Test Runner. ").toString());
        } catch (IllegalAccessException iae) {
            LOGGER.log(Level.SEVERE,
                    new StringBuilder()
                    .append(CLASS).append(".").append("startTestRunner()").append(
                    "\n")
                    .append(
                    " Could not invoke constructor on Test Runner. ").toString());
        } catch (Exception e) {
            // Catches anything else thrown while loading or constructing Runner, including an
            // exception thrown by its constructor.
            LOGGER.log(Level.SEVERE,
                    new StringBuilder().append(CLASS).append(".").append("startTestRunner()").append("\n")
                    .append(" Caught exception while loading Test Runner. ").append("\n")
                    .append(" exception:          ").append(e.getMessage())
                    .toString(), e);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS, "startTestRunner()");
        }
    }

    /**
     * Sets the simulation mode.
     *
     * Set to true to halt the autostart of the test runner when
     * initialization completes in onMessage.
     * @param value
     */
    public static void setSimulationMode(boolean value) {
        // Every change is logged at INFO, whether or not the value differs from the current one.
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO,
                    new StringBuilder()
                    .append(CLASS).append(".").append("setSimulationMode").append(
                    "\n")
                    .append(" value:              ").append(value)
                    .toString());
        }
        
        // true stops onMessage from starting the test runner; false, the default, lets it start.
        simulation = value;
    }
}
