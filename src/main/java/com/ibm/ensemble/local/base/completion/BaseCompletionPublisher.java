package com.ibm.ensemble.local.base.completion;

import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.BaseInitialization;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.JMSRegisteredRequest;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * This object is the basis for LRTM processing of completed jobs.  It expects to receive a
 * completed job and a plan execution result which are published with JMS.
 *
 * 
 */
public class BaseCompletionPublisher {

    //
    // Constants
    //
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Examplesoft 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    private static final Logger LOGGER = Logger.getLogger(
        "com.ibm.ensemble.local.base");
    private static final String CLASS = BaseCompletionPublisher.class.getName();

    //--------------------------------------------------------------------------------------/
    // publishCompletion.
    //--------------------------------------------------------------------------------------/
    /**
     * Call to publish completion events for a job.
     *
     * @param IJobContext jobContext the job context to publish.
     * @param PlanExecutionResult result
     * @throws LocalEnsembleException The information passed in is bad.
     */
    public static void publishCompletion(IJobContext jobContext,
        PlanExecutionResult result)
        throws LocalEnsembleException
    {

        // Wraps the job context in a message, attaches the result as a property and publishes the
        // message on the completion topic. jobContext must be Serializable, or the cast below
        // throws a ClassCastException that is not caught here.
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "publishCompletion()";
            LOGGER.entering(CLASS, METHOD);
        }
        //
        // Trace the job context.
        //
        if(LOGGER.isLoggable(Level.FINEST)) {
            // jobContext may be null at this point; it is only traced when present.
            if (jobContext != null) {
                final String METHOD = "publishCompletion()";
                BaseUtils.traceJobContext(jobContext, CLASS + "." + METHOD);
            }
        }
        //
        // First wrap the job context in an object message.
        //
        ObjectMessage objectMessage = new ObjectMessageImpl((Serializable)jobContext);

        //
        // Set the object message properties to indicate result from the plan execution service.
        //
        try {
            // The key must match the one BaseCompletionOnMessage.handleEvent reads. A null result
            // makes that handler build a failure result instead.
            objectMessage.setObjectProperty("PLAN_EXECUTION_RESULT", result);

        }  catch (JMSException e) {
            final String METHOD = "publishCompletion()";
            BaseUtils.errorOccured(CLASS + "." + METHOD, Level.SEVERE,
                new LocalEnsembleException(e.toString()));
        }

        //
        // Publish the completion with JMS.
        //
        JMSRegisteredRequest jrr = BaseInitialization.getCompletionPublisherJRR();

        if (jrr == null) {
            final String METHOD = "publishCompletion()";
            BaseUtils.errorOccured(CLASS + "." + METHOD, Level.SEVERE,
                new LocalEnsembleException(" The LRTM base JMS publishing does not exist. "));
        }

        TopicPublisher topicPublisher = jrr.getTopicPublisher();
        TopicSession topicSession = jrr.getTopicSession();

        // If either the publisher or the session is missing, the method reports an error instead
        // of publishing.
        if (topicPublisher != null && topicSession != null) {
            //
            // Make the publish call with JMS.
            //
            try {
                if (LOGGER.isLoggable(Level.INFO)) {
                    final String METHOD = "publishCompletion()";
                    LOGGER.log(Level.INFO,
                        CLASS + "." + METHOD +
                            "\n" +
                            " Publishing message. " + "\n" +
                            " objectMessage:      " + objectMessage);
                }

                topicPublisher.publish(objectMessage);

            } catch (JMSException e) {
                // A publish failure is wrapped in a LocalEnsembleException with the JMSException
                // attached as its cause.
                final String METHOD = "publishCompletion()";
                BaseUtils.errorOccured(CLASS + "." + METHOD, Level.SEVERE,
                    new LocalEnsembleException(" The LRTM base JMS publishing does not exist. " +
                        " exception:          " + e.toString(),
                        e));

            }
        } else {
            final String METHOD = "publishCompletion()";
            BaseUtils.errorOccured(CLASS + "." + METHOD, Level.SEVERE,
                new LocalEnsembleException(" The LRTM base JMS publishing does not exist. "));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "publishCompletion()";
            LOGGER.exiting(CLASS, METHOD);
        }

    }
}
