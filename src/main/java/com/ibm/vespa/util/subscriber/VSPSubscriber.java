package com.ibm.vespa.util.subscriber;

import com.ibm.vespa.util.copyable.VSPDeepCopyable;

/**
 * Interface for an object that wants to receive a notification (callback)
 * of something happening to a thing. For each predetermined event type, the
 * subscriber tells the publisher whether it wants the event and whether the
 * thing must be deep-copied.
 *
 * @param <Q> The concrete type of the thing that the events are about.
 */
public interface VSPSubscriber<Q extends VSPDeepCopyable<Q>> {


    /**
     * The types of notification categories that a subscriber asks for.
     */
    enum VSPEventNeed {

        /**
         * Don't send it.
         */
        NO,

        /**
         * Send it -- thread-safety alone does not require data to be deeply copied.
         */
        YES,

        /**
         * Send it, and note that deep copy of the data is required.
         */
        DEEP_COPY;
    }


    /**
     * The predefined event types for which callbacks are supplied.
     */
    enum VSPEventType {
        /**
         * A new thing has been discovered.
         */
        CREATE,

        /**
         * A thing has been deleted so is no longer relevant.
         */
        DELETE,

        /**
         * Some attribute of a thing changed or the thing got a new version.
         */
        MODIFY,

        /**
         * Some attribute of a thing changed so that its state changed.
         * <P>
         * Unlike the {@link #MODIFY}
         * event type, this one refers to a specific state that the thing goes through.
         * (For example,
         * a job started, then a job is in progress, then the job terminated.)
         */
        STATE_CHANGE;

    }

    /**
     * The notification as it is sent to each subscriber. Please be sure to test
     * the {@link #getEventType()} method to know how to use the {@link #getThing()}
     * result correctly.
     *
     * @param <Q> The concrete type of the thing about which the events happen.
     */
    public interface VSPEvent<Q> {

        /**
         * The type of the event occurring. Please refer to the
         * {@link VSPSubscriber.VSPEventType} entry for details on what
         * each event type means.
         *
         * @return the type of the event.
         */
        VSPEventType getEventType();

        /**
         * Gets the thing that corresponds to the event. The returned object should be used by the subscriber
         * in the context of what the event type means.
         *
         * @return a reference to the object associated with the event type.
         */
        Q getThing();

    }

    /**
     * For a given event type, the subscriber tells the caller the instructions
     * as to how it would like to be called back and with what type of object
     * (literal reference or a deep copy).
     */
    VSPEventNeed interested(VSPEventType eventType);


    /**
     * The method that receives notification of occurrences as called by
     * the originating thing that is supporting the events.
     * This method must be thread-safe -- it may be notified by multiple threads
     * of execution from parallel notifications.
     *
     * @param event The event to process.
     */
    void notification(VSPEvent<Q> event);

}
