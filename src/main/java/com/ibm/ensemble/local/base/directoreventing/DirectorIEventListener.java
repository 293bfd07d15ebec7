package com.ibm.ensemble.local.base.directoreventing;

import com.ibm.ensemble.local.base.common.BaseOSGiServices;
import com.ibm.ensemble.local.base.common.BaseUtils;
import com.ibm.ensemble.local.base.common.LocalEnsembleException;
import com.ibm.ensemble.local.base.dispatching.Dispatcher;
import com.ibm.ensemble.local.base.dispatching.Element;
import com.ibm.ensemble.local.base.dispatching.ElementProcessor;
import com.ibm.ensemble.local.base.messaging.ObjectMessageImpl;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.events.IEventType;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the IEventListener implementation.
 */

public class DirectorIEventListener implements IEventListener {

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
    private static final String CLASS = DirectorIEventListener.class.getName();

    /**
     * Set by registerEventListener and tested by deregisterEventListener. It is static, so it is
     * shared by every instance.
     */
    private static boolean listenerRegistered = false;

    private static DirectorIEventListener baseIeventListener = null;

    //
    // Registered filters, keyed by registration name.
    //
    private static Hashtable<String, IDirectorEventFilter> filterSubscribers =
        new Hashtable<String, IDirectorEventFilter>();
    //
    //---------------------------------------------------------------------------------------/
    // getInstance.
    //---------------------------------------------------------------------------------------/
    //
    public static DirectorIEventListener getInstance() {

        // Creates the shared instance on the first call and returns that same instance afterwards.
        if (baseIeventListener == null) {
            baseIeventListener = new DirectorIEventListener();
        }

        return baseIeventListener;
    }

    //---------------------------------------------------------------------------------------/
    // registerEventListener.
    //---------------------------------------------------------------------------------------/
    /**
     *  Register this director event listener.
     *
     *  @throws LocalEnsembleException
     */
    public void registerEventListener() throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "registerEventListener()";
            LOGGER.entering(CLASS, METHOD);
        }

        //
        //
        // Now get the event router service
        //
        IEventRouterService eventRouterService = BaseOSGiServices.getIEventRouterService();

        if (eventRouterService == null) {
            final String METHOD = "registerEventListener()";
            BaseUtils.errorOccured(LOGGER,
                CLASS + "." + METHOD, Level.SEVERE,
                new LocalEnsembleException(" Could not establish Event Listener " +
                    "because the event service was unavailable. "));
        }

        //
        // Register the listener
        //
        eventRouterService.addListener(this);
        // The flag is set only after addListener returns, so a failure there leaves it false and
        // deregisterEventListener then does nothing.
        listenerRegistered = true;

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "registerEventListener()";
            LOGGER.exiting(CLASS, METHOD);
        }
    }

    //---------------------------------------------------------------------------------------/
    // deregisterEventListener.
    //---------------------------------------------------------------------------------------/
    /**
     *  Deregister <b>_this_</b> listener from the event router service.
     *
     *  @throws LocalEnsembleException
     */
    public void deregisterEventListener() throws LocalEnsembleException {

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "deregisterEventListener()";
            LOGGER.entering(CLASS, METHOD, "\n listenerRegistered: " + listenerRegistered);
        }

        // Nothing is removed unless a listener has been registered; a call made before
        // registration only traces.
        if (listenerRegistered) {
            //
            // Remove the event listener so no more events are received.
            //
            IEventRouterService eventRouterService = BaseOSGiServices.getIEventRouterService();

            if (eventRouterService == null) {
                final String METHOD = "deregisterEventListener()";
                BaseUtils.errorOccured(CLASS + "." + METHOD, Level.SEVERE,
                    new LocalEnsembleException(" Could not remove Event Listener because the" +
                        " event service was unavailable. "));
            }

            eventRouterService.removeListener(this);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "deregisterEventListener()";
            LOGGER.exiting(CLASS, METHOD);
        }
    }

    //---------------------------------------------------------------------------------------/
    // receiveEvent.
    //---------------------------------------------------------------------------------------/
    /**
     * The receiveEvent method is our entry point for events from the event router service.
     * The event is passed on for asynchronous processing by the registered filters and
     * therefore has no return value.
     *
     * @param IEvent ievent -- The event received.
     */
    @Override
    public void receiveEvent(IEvent ievent) {

        // Called by the event router for each event. The event is handed off for asynchronous
        // processing, so the router's thread does not run the filters.
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "receiveEvent()";
            LOGGER.entering(CLASS, METHOD);
        }

        // The Future is dropped here, so the router sees neither a result nor a failure from the
        // filters.
        processEvent(ievent);

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "receiveEvent()";
            LOGGER.exiting(CLASS, METHOD);
        }

        return;
    }



    //---------------------------------------------------------------------------------------/
    // processEvent.
    //---------------------------------------------------------------------------------------/
    /**
     * The processEvent method receive an IEvent and performs asynchronous
     * filtering of the filterSubscribers.
     *
     * @param IEvent ievent -- The event being processed
     * @return Future<?> -- Java object connected to the thread that handles the asynchronous
     * processing of the event.
     */
    public Future<?> processEvent(IEvent ievent) {
        //
        // The event is only dispatched when at least one filter is registered.
        //
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "processEvent()";
            LOGGER.entering(CLASS, METHOD);
        }

        Future<?> future = null;

        // With no filters registered, nothing is dispatched and null is returned. The check is
        // made only now, and the dispatched task reads the table again when it runs. A filter
        // registered in between is therefore still called.
        if (!filterSubscribers.isEmpty()) {
            future = processFiltering(ievent);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "processEvent()";
            LOGGER.exiting(CLASS, METHOD, future);
        }

        return future;
    }

    //---------------------------------------------------------------------------------------/
    // processFiltering.
    //---------------------------------------------------------------------------------------/
    /**
     * The processFiltering method receives an IEvent and performs asynchronous
     * filtering of the filterSubscribers.
     *
     * @param IEvent ievent -- The event being processed
     * @return Future<?> -- Java object connected to the thread that handles the asynchronous
     * processing of the event.
     */
    public Future<?> processFiltering(IEvent ievent) {

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "processFiltering()";
            LOGGER.entering(CLASS, METHOD);
        }

        Future<?> future = null;

        // Any failure while building or dispatching the element is logged, and null is returned.
        // This includes an event that is not Serializable.
        try {
            if (LOGGER.isLoggable(Level.FINEST)) {
                final String METHOD = "processFiltering()";
                LOGGER.log(Level.FINEST,
                    CLASS + "." + METHOD +
                        " ievent:             " + ievent.toString());
            }
            //
            // Construct an ElementProcessor as a message listener so
            // that when dispatched it will perform the operation.  This
            // requires creating a Message and using the method
            // on the OnMessage implementation instance variable
            //
            DirectorIEventOnMessage elementListener = new DirectorIEventOnMessage();
            //
            // The IEvent wrapped in an ObjectMessageImpl
            //
            ObjectMessageImpl objectMessage = new ObjectMessageImpl((Serializable)ievent);
            // A new DirectorIEventOnMessage is created for every event, so dispatched events share
            // no listener state.
            Element element = new Element(elementListener, objectMessage);
            //
            // Set the dispatching method property
            //
            objectMessage.setStringProperty(
                "DISPATCHING_METHOD", CLASS + "." + "processFiltering()");

            // The returned Future lets a caller wait for the filters to finish; receiveEvent
            // ignores it.
            ElementProcessor processor = new ElementProcessor(element, LOGGER);
            //
            // Asynchronous dispatching of thread to call the onMessage method
            //
            future = Dispatcher.getInstance().dispatcher(
                Dispatcher.PARALLEL, processor);

        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "processFiltering()";
                LOGGER.log(Level.SEVERE,
                    CLASS + "." + METHOD +
                        "\n" +
                        " exception:          " + e,
                    e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "processFiltering()";
            LOGGER.exiting(CLASS, METHOD, future);
        }

        return future;
    }

    /*
     * Called when an event type is published.  Nothing is done here.
     *
     * @param ievent The event defining the event type published.
     */
    @Override
    public void receivePublishEventType(IEventType ievent) {
    }

    /*
     * Called with a list of published event types.  Nothing is done here.
     *
     * @param vec The list of event types.
     */
    @Override
    public void receivePublishList(Vector vec) {
    }

    /*
     * This is a request to unpublish an event type where the event type is
     * contained in the object that is passed in.  Nothing is done here.
     *
     * @param ievent The event type being unpublished.
     */
    @Override
    public void receiveUnpublishEventType(IEventType ievent) {
    }

    //---------------------------------------------------------------------------------------/
    // registerFilter.
    //---------------------------------------------------------------------------------------/
    /**
     * This makes the filter known to this listener.
     *
     * @param registrationName A name to make the filter unique.
     * @param filter An object that implements IDirectorEventFilter.
     */
    public static synchronized void registerFilter(
        String registrationName, IDirectorEventFilter filter) {
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "registerFilter()";
            LOGGER.entering(CLASS, METHOD);
        }

        // Hashtable.contains checks values, not keys. The same filter object is never stored under
        // a second name, but a different filter given an existing name replaces the earlier one. A
        // null name or filter makes the Hashtable throw; that is logged, and nothing is stored.
        try {
            //
            // Make sure that the filter is not already registered.
            //
            if (!filterSubscribers.contains(filter)) {
                filterSubscribers.put(registrationName, filter);
            }

        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                final String METHOD = "registerFilter()";
                LOGGER.log(Level.SEVERE, CLASS + "." + METHOD +
                    "\n" +
                    " Attempted to register filter class and failed. " +
                    "\n" +
                    " exception:          " + e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "registerFilter()";
            LOGGER.exiting(CLASS, METHOD);
        }
    }

    //---------------------------------------------------------------------------------------/
    // deregisterFilter.
    //---------------------------------------------------------------------------------------/
    /**
     * This unregisters the filter known to this listener.
     *
     * @param registrationName A name representing the filter.
     * @param filter An object that implements IDirectorEventFilter.
     */
    public static synchronized void deregisterFilter(
        String registrationName, IDirectorEventFilter filter) {
        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "deregisterFilter()";
            LOGGER.entering(CLASS, METHOD);
        }

        // Removal is by name only; the filter argument is used just in the warning. A null name
        // makes get throw, which is logged as a warning.
        try {
            //
            // If it is registered then remove it.
            //
            if (filterSubscribers.get(registrationName) != null) {
                filterSubscribers.remove(registrationName);

            } else {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    final String METHOD = "deregisterFilter()";
                    LOGGER.log(Level.WARNING, CLASS + "." + METHOD +
                        "\n" +
                        " Attempted to remove a registered filter but not registered.  " +
                        "\n" +
                        " name:               " + registrationName + "\n" +
                        " IDirectorEventFilter: " + filter);
                }
            }

        } catch (Exception e) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                final String METHOD = "deregisterFilter()";
                LOGGER.log(Level.WARNING, CLASS + "." + METHOD +
                    "\n" +
                    " Attempted to deregister filter class and failed. " +
                    "\n" +
                    " exception:          " + e);
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            final String METHOD = "deregisterFilter()";
            LOGGER.exiting(CLASS, METHOD);
        }
    }

    /**
     * @return the filterSubscribers
     */
    public static Hashtable<String, IDirectorEventFilter> getFilterSubscribers() {
        // Returns the live table, not a copy. DirectorIEventOnMessage enumerates it for every
        // event, so changes made through this reference affect dispatch directly.
        return filterSubscribers;
    }

}
