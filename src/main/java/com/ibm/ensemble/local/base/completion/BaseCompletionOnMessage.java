package com.ibm.ensemble.local.base.completion;

import com.ibm.avsm.planning.iface.IJob;
import com.ibm.avsm.planning.iface.IJobContext;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.ensemble.local.base.plan.BasePlanUtils;
import com.ibm.ensemble.northboundbroker.result.PlanExecutionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * An implementation of a message listener that responds to job context objects in the form
 * of completion events.
 *
 * 
 */
public class BaseCompletionOnMessage implements MessageListener {

    //
    // Constants
    //
    //
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Examplesoft 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * The classes shown here share this logger name, so one level setting controls the tracing of
     * all of them.
     */
    private static final Logger LOGGER = Logger.getLogger(
        "com.ibm.ensemble.local.base");
    private static final String CLASS = BaseCompletionOnMessage.class.getName();

    /**
     * An implementation of a message listener that responds to job context objects in the form
     * of completion events
     *
     */
    public BaseCompletionOnMessage() {

    }

    //--------------------------------------------------------------------------------------/
    // implOnMessage.
    //--------------------------------------------------------------------------------------/
    /**
     * Processes the message.
     *
     * @param message JMS message to be operated on.
     */
    @Override
    public void onMessage(Message message) {
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "onMessage()";
            LOGGER.entering(CLASS, METHOD,
                new Object[]{"\n message:            " + message.toString()});
        }

        // This catch covers what handleEvent can still throw outside its own try, such as its
        // entry trace on a null message when FINER is enabled.
        try {
            handleEvent(message);

        } catch(Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "onMessage()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " exception:          " + e,
                    e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "onMessage()";
            LOGGER.exiting(CLASS, METHOD);
        }

        return;
    }

    //--------------------------------------------------------------------------------------/
    // handleEvent.
    //--------------------------------------------------------------------------------------/
    /**
     * Refer to the JMS ObjectMessage interface for information about the details of the methods
     * that first start this processing.
     *
     * @param message The JMS message that needs to be handled.  The message will be found for
     * certain otherwise this method would not have been called.
     */
    public void handleEvent(Message message) {
        // Every exception raised after the entry trace is caught and logged here, so a failed
        // completion is never rethrown to the caller.
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "handleEvent()";
            LOGGER.entering(CLASS, METHOD,
                new Object[]{"\n message:            " + message.toString()});
        }

        try {
            // The message must be an ObjectMessage; any other type fails this cast and is only
            // logged by the outer catch, so no completion is processed.
            ObjectMessage objectMessage = (ObjectMessage)message;

            // The INFO trace also requires an ObjectMessageImpl; with any other ObjectMessage
            // implementation this cast throws only when INFO is enabled, and the completion is
            // then skipped.
            if (LOGGER.isLoggable(Level.INFO)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.INFO,
                    CLASS + "." + METHOD +
                        "\n" +
                        " objectMessage:      " +
                        ((ObjectMessageImpl)objectMessage).propertiesToString());
            }

            //
            // The message carries the job context.
            //
            IJobContext jobContext = (IJobContext)objectMessage.getObject();

            // The payload must be an IJobContext; its job is the one completed in both branches
            // below.
            IJob restartJob = jobContext.getJob();
            //
            // Look for a PlanExecutionResult.  If none is found then an error condition is
            // present and must be dealt with.
            //
            PlanExecutionResult per = (PlanExecutionResult)objectMessage
                .getObjectProperty("PLAN_EXECUTION_RESULT");

            // The property name must match the one set by
            // BaseCompletionPublisher.publishCompletion.
            if (per != null) {
                // The action id comes from the job itself, not from the message.
                final String ACTION_ID = (String)restartJob.getProperty(IJob.Property.ACTION_ID);
                BaseCompletion.processCompletion(restartJob, per, ACTION_ID);

            } else { // No PlanExecutionResult found, we must handle the error scenario.
                // This inner try keeps a failure of the fallback path away from the outer catches,
                // so it is logged on its own.
                try {
                    LocalEnsembleException lee = new LocalEnsembleException(
                        " No PlanExecutionResult found. ");
                    // A failure result is built from the exception so that the job still goes
                    // through processCompletion rather than being left with no result.
                    per = BasePlanUtils.buildPlanExecutionResult(jobContext, lee);

                    final String ACTION_ID = (String)restartJob
                        .getProperty(IJob.Property.ACTION_ID);
                    // The missing result is logged as SEVERE only after processCompletion returns;
                    // if processCompletion throws, only that exception is logged.
                    BaseCompletion.processCompletion(restartJob, per, ACTION_ID);

                    //
                    // This is an error but we still want to proceed.
                    //
                    if (LOGGER.isLoggable(Level.SEVERE)) {
                        final String METHOD = "handleEvent()";
                        LOGGER.log(Level.SEVERE,
                            CLASS + "." + METHOD +
                                "\n" +
                                " exception:          " + lee);
                    }

                } catch(Exception e) {
                    if (LOGGER.isLoggable(Level.SEVERE)) {
                        final String METHOD = "handleEvent()";
                        LOGGER.log(Level.SEVERE,
                            CLASS + "." + METHOD +
                                "\n" +
                                " exception:          " + e,
                            e);
                    }
                }
            }

        } catch(LocalEnsembleException e) {
            //
            // Processing of completed job failed.
            //
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " exception:          " + e,
                    e);
            }

        } catch(Exception e) {
            //
            // Processing of completed job failed.
            //
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " exception:          " + e,
                    e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "handleEvent()";
            LOGGER.exiting(CLASS, METHOD);
        }

        return;
    }

}
