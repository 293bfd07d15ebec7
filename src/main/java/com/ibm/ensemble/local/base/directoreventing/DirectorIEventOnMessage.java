/*
 * Runs on a dispatcher thread for each event that DirectorIEventListener.processFiltering wraps in
 * an ObjectMessageImpl, and fans that event out to the filters in the listener's shared static
 * filter table. onMessage only wraps handleEvent so that no exception leaves the listener.
 * handleEvent unwraps the IEvent, reads its MEID as the source OID, and looks up the matching
 * Member. Each filter's own flags then decide whether that filter receives the event.
 */
package com.ibm.ensemble.local.base.directoreventing;

import com.ibm.ensemble.local.data.Member;
import com.ibm.usmi.services.events.IEvent;

import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * This is the implementation of the OnMessage event from JMS for the
 * purposes of handling events from a Director.
 *
 */
public class DirectorIEventOnMessage implements MessageListener {

    //
    // Constants
    //
    private static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Examplesoft\n" +
            "Program License Number: L-LHIH-7RRKU8\n" +
            "(C) Copyright Examplesoft 2009, 2010. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * Uses the same logger name as the other classes in this package, so one logging configuration
     * controls the trace for all of them.
     */
    private static final Logger LOGGER = Logger.getLogger(
        "com.ibm.ensemble.local.base");
    private static final String CLASS = DirectorIEventOnMessage.class.getName();


    //
    // Constructors
    //
    /**
     * This constructor does nothing but create the class.
     */
    public DirectorIEventOnMessage() {

    }


    //---------------------------------------------------------------------------------------/
    // onMessage.
    //---------------------------------------------------------------------------------------/
    /**
     * This processes a message.  The message is expected to be passed inside of
     * an ObjectMessage.
     *
     * @param message The message to be operated on.
     */
    @Override
    public void onMessage(Message message) {

        // The level checks keep the entering and exiting trace, and the string building for it,
        // off the path when FINER is disabled.
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "onMessage()";
            LOGGER.entering(CLASS, METHOD);
        }

        // Catches any runtime exception that escapes handleEvent, such as a failed cast of a
        // non-ObjectMessage. It is logged here rather than thrown back to the dispatching thread.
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

    //---------------------------------------------------------------------------------------/
    // handleEvent.
    //---------------------------------------------------------------------------------------/
    /**
     * This is our entry point for receiving asynchronous event messages.  The event is
     * handed to each registered filter.
     *
     * @param message This is the message to be handled.
     */
    public void handleEvent(Message message) {

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "handleEvent()";
            LOGGER.entering(CLASS, METHOD);
        }

        // These defaults carry the failure cases forward. If the event is missing or cannot be
        // read, ievent stays null and sourceOID stays 0. As a result no member lookup happens and
        // no filter is called.
        IEvent ievent = null;
        long sourceOID = 0L;

        //
        // First we need to handle the ObjectMessage so that we have the actual object.
        //
        ObjectMessage objectMessage = (ObjectMessage)message;

        // A null message casts to null without error, so it is caught here. The exit trace is
        // written before the early return so that entering and exiting records stay paired.
        if (objectMessage == null) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " No object message exists. ");
            }

            if (LOGGER.isLoggable(Level.FINER)) {
                final String METHOD = "handleEvent()";
                LOGGER.exiting(CLASS, METHOD);
            }

            return;
        }
        //
        // Now we need to access the event.
        //
        try {
            // If getObject throws a JMSException, the error is only logged and the method carries
            // on with ievent still null. Only the INFO message about the missing OID and the exit
            // trace follow.
            ievent = (IEvent)objectMessage.getObject();
            if (ievent != null) {
                sourceOID = ievent.getMEID();
            }

        } catch (JMSException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " exception:          " + e,
                    e);
            }
        }
        //
        // Get the member that sourced the event.
        //
        Member member = null;

        // Only a positive OID is looked up. For example, an event whose MEID is 0 leaves member
        // null, and then only filters that ask for all events receive it.
        if (sourceOID > 0) {
            member = Member.get(sourceOID);
        } else {
            if (LOGGER.isLoggable(Level.INFO)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.INFO,
                    CLASS + "." + METHOD +
                        "\n" +
                        " No source OID. ");
            }
        }

        if (ievent != null) {
            if (LOGGER.isLoggable(Level.FINEST)) {
                final String METHOD = "handleEvent()";
                LOGGER.log(Level.FINEST,
                    CLASS + "." + METHOD +
                        "\n" +
                        " ievent:             " + ievent.toString());
            } // finest
            //
            // Handle the event with each filter in the hashtable.
            //
            IDirectorEventFilter filter = null;
            // The keys come from the live static Hashtable that registerFilter and
            // deregisterFilter change under the class lock, while this loop does not hold that
            // lock. A filter removed after its key is read gives a null from get, and the
            // exception that follows is logged by the per-filter catch below.
            Enumeration<?> enm = DirectorIEventListener.getFilterSubscribers().keys();

            while(enm.hasMoreElements()) {
                String key = (String)enm.nextElement();

                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, " Using filter: " + key);
                }

                filter = DirectorIEventListener.getFilterSubscribers()
                    .get(key);

                // Each filter is called inside its own try block. If one filter throws, the
                // failure is logged and the remaining filters still get the event.
                try {
                    if (LOGGER.isLoggable(Level.FINEST)) {
                        final String METHOD = "handleEvent()";
                        LOGGER.log(Level.FINEST,
                            CLASS + "." + METHOD +
                                "\n" +
                                " Calling " + filter + "\n" +
                                " to handle the event. ");
                    }

                    //
                    // Check to see what preferences are for handling the event.
                    //
                    if (filter.handleAllEvents()) {
                       //
                        // All events desired.
                        //
                        filter.handleEvent(ievent);

                    } else {
                        // A filter that does not take all events gets this one only if it also
                        // opts into known members and a Member was found. A filter that returns
                        // false for both flags never receives any event.
                        if (filter.handleOnlyMembersWeKnow() && member != null) {
                            filter.handleEvent(ievent);
                        }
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

        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "handleEvent()";
            LOGGER.exiting(CLASS, METHOD);
        }
    }

}
