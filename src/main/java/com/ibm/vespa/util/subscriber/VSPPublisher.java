package com.ibm.vespa.util.subscriber;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.access.impl.VSPLockerSimpleImpl;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;
import com.ibm.vespa.util.deferred.VSPExecuteDeferred;
import com.ibm.vespa.util.deferred.impl.VSPExecuteDeferredImpl;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEvent;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventNeed;
import com.ibm.vespa.util.subscriber.VSPSubscriber.VSPEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base implementation of a publisher/subscriber model that distributes events
 * about a set of things to the registered subscribers.
 * <p>
 * Subscriber registration and event notification are synchronized on the subscriber set.
 * The class also implements {@link VSPLocker} by delegating to an internal lock, so that
 * updates can be performed "under lock".
 * <p>
 * Events are delivered synchronously, on the thread that calls
 * {@link #invokeEvent(VSPEventType, VSPDeepCopyable)}, unless the publisher was made to defer them.
 *
 * @param <T> Type of the subscribing object
 * @param <Q> Type of the thing that the events are about.
 */
public abstract class VSPPublisher<T extends VSPSubscriber<Q>, Q extends VSPDeepCopyable<Q>> implements VSPLocker {


    /**
     * A set, so adding the same subscriber twice keeps one entry and one removal drops it. It is
     * guarded by its own monitor, separate from the lock below.
     */
    private final Collection<T> subscribers = VSPGenericsHelpers.<T>newHashSet();


    private final VSPLocker lock;

    /**
     * Null for a publisher made with the mediator name alone.
     */
    private final String thingIdentifier;

    /**
     * When not null, events are delivered on this executor's thread, in the order they were
     * invoked, instead of on the invoking thread.
     */
    private final VSPExecuteDeferred deferred;

    /**
     * Constructor, with the name of the mediator of events.
     *
     * @param mediatorName Name of the mediator, passed to the internal lock.
     */
    public VSPPublisher(String mediatorName) {
        // The lock carries the mediator name, and getMediatorName reads it back from there.
        lock = new VSPLockerSimpleImpl(mediatorName);
        thingIdentifier = null;
        deferred = null;
    }

    /**
     * Constructor for a publisher that is a singleton: events are delivered synchronously.
     *
     * @param thingIdentifier Identifier of this instance among those of its class, or null.
     * @param shortClassName  Short name of the class, which names the mediator.
     */
    public VSPPublisher(String thingIdentifier, String shortClassName) {
        this(thingIdentifier, shortClassName, false);
    }

    /**
     * @param thingIdentifier Identifier of this instance among those of its class, or null.
     * @param shortClassName  Short name of the class, which names the mediator.
     * @param useDefer        true to deliver events on a thread of the publisher's own.
     */
    public VSPPublisher(String thingIdentifier, String shortClassName, boolean useDefer) {
        final String mediatorName = (thingIdentifier == null) ? shortClassName : shortClassName + "_" + thingIdentifier;
        lock = new VSPLockerSimpleImpl(mediatorName);
        this.thingIdentifier = thingIdentifier;
        deferred = useDefer ? new VSPExecuteDeferredImpl(mediatorName + "_PUB") : null;
    }

    /**
     * @return the identifier given at construction, or null.
     */
    public String getThingIdentifier() {
        return thingIdentifier;
    }

    /**
     * Drops every subscriber and stops the delivery thread, if any; events invoked afterwards reach
     * no one.
     */
    public void tearDown() {
        synchronized (subscribers) {
            subscribers.clear();
        }
        if (deferred != null) {
            deferred.shutdown();
        }
    }

    /**
     * A publisher that a singleton registry keeps holds nothing for its callers: it is let go of
     * by {@link #tearDown()}.
     */
    public void unhook() {
    }

    public void addSubscriber(T subscriber) {
        synchronized (subscribers) {
            subscribers.add(subscriber);
        }
    }

    public void removeSubscriber(T subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public abstract String getClassName();

    public abstract Logger getLogger();

    @Override
    public String getMediatorName() {
        return lock.getMediatorName();
    }

    /**
     * Delegates without the FINER logging the access methods add.
     */
    @Override
    public <R> ExecuteReturn<R> executeUnderLock(VSPLockSubtype lockSubType,
                                                 Callable<R> toExecute) {
        return lock.executeUnderLock(lockSubType, toExecute);
    }



    /**
     * The access methods return the internal lock's result unchanged and only log it at FINER.
     */
    @Override
    public boolean gainAccess(VSPLockSubtype lockSubType) {
        String mtdName = "gainAccess(" + lockSubType + ")";
        final Logger logger = getLogger();
        final boolean retVal = lock.gainAccess(lockSubType);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClassName(), mtdName,
                        retVal? ("Got " + lockSubType + " access."):
                        ("FAILED to get " + lockSubType + " access."));
        }
        return retVal;
    }

    @Override
    public boolean gainAccess(VSPLockSubtype lockSubType, long timeout,
                              TimeUnit unit) {
        String mtdName = "gainReadAccess(" + lockSubType
                         + "," + timeout
                         + "," + unit + ")";
        final Logger logger = getLogger();
        final boolean retVal = lock.gainAccess(lockSubType, timeout, unit);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClassName(), mtdName,
                        retVal? ("Got " + lockSubType + " access."):
                        ("FAILED to get " + lockSubType + " access."));
        }
        return retVal;
    }

    @Override
    public boolean relinquishAccess(VSPLockSubtype lockSubType) {
        String mtdName = "relinquishAccess(" + lockSubType + ")";
        final Logger logger = getLogger();
        final boolean retVal = lock.relinquishAccess(lockSubType);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClassName(), mtdName,
                        retVal? ("Relinquished " + lockSubType + " access."):
                        ("FAILED to relinquish " + lockSubType + " access."));
        }
        return retVal;
    }


    @Override
    public boolean doesCurrentThreadHaveWriteAccess() {
        return lock.doesCurrentThreadHaveWriteAccess();
    }

    @Override
    public boolean degradeWriteToReadLock() {
        String mtdName = "degradeWriteToReadLock";
        final Logger logger = getLogger();
        final boolean retVal = lock.degradeWriteToReadLock();
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClassName(), "degradeWriteToReadLock",
                        retVal? "Degraded lock.":
                        "FAILED to degrade lock.");
        }
        return retVal;
    }

    @Override
    public boolean degradeWriteToReadLock(long timeout, TimeUnit unit) {
        String mtdName = "degradeWriteToReadLock(" + timeout
                         + "," + unit + ")";
        final Logger logger = getLogger();
        final boolean retVal = lock.degradeWriteToReadLock(timeout, unit);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClassName(), mtdName,
                        retVal? "Degraded lock.":
                        "FAILED to degrade lock.");
        }
        return retVal;
    }

    /**
     * Notifies distribution on an event to the subscribers.
     *
     * @param eventType The type of the event occurring.
     * @param thing     The thing being observed that is the subject of the announcement.
     */
    protected void invokeEvent(final VSPEventType eventType, final Q thing) {
        if (deferred != null) {
            deferred.addTask(new Runnable() {
                public void run() {
                    deliverEvent(eventType, thing);
                }
            });
        } else {
            deliverEvent(eventType, thing);
        }
    }

    private void deliverEvent(VSPEventType eventType, Q thing) {


        // Created lazily, so no event object exists unless some subscriber answers YES. All YES
        // subscribers then share this one instance, which holds the caller's own reference to the
        // thing.
        VSPEvent<Q> sharedEvent = null;

        // The subscriber monitor is held for the whole loop. An add or remove from another thread
        // waits until every notification has returned. Each callback runs on the calling thread.
        synchronized (subscribers) {
            // Load up the note and send it out.
            for (T subscriber : new ArrayList<T>(subscribers)) {

                final VSPEventNeed eventNeed = subscriber.interested(eventType);
                switch (eventNeed) {
                case YES:
                    if (sharedEvent == null) {
                        sharedEvent = new VSPPublisher.VSPEventImpl<>(eventType, thing, false);
                    }
                    subscriber.notification(sharedEvent);
                    break;
                case DEEP_COPY:
                    // Each DEEP_COPY subscriber gets its own copy. Three such subscribers mean
                    // three deepCopy calls for one event.
                    final VSPEvent<Q> myEvent = new VSPPublisher.VSPEventImpl<>(eventType, thing, true);
                    subscriber.notification(myEvent);
                    break;
                // NO, and any other value, skips the subscriber without building an event.
                case NO:
                default:
                    break;
                }
            }
        }
    }

    private static class VSPEventImpl<Q extends VSPDeepCopyable<Q>>
            implements VSPEvent<Q> {

        private static final String fullClassName = VSPEventImpl.class.getName();
        /**
         * Keeps the text after the last '.'. For the nested class this gives
         * "VSPPublisher$VSPEventImpl".
         */
        private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        private final Q thing;

        private final VSPEventType eventType;

        public VSPEventImpl(VSPEventType eventType,
                            Q thing,
                            boolean needDeepCopy) {
            // With a deep copy requested, thing must be non-null, since deepCopy is invoked on it
            // here.
            this.thing = needDeepCopy ? thing.deepCopy() : thing;
            this.eventType = eventType;
        }

        @Override
        public VSPEventType getEventType() {
            return eventType;
        }

        @Override
        public Q getThing() {
            return thing;
        }

        @Override
        public String toString() {
            return '{' +
                   shortClassName +
                   " eventType=" + eventType +
                   ",thing=" + thing +
                   '}';
        }
    }

}
