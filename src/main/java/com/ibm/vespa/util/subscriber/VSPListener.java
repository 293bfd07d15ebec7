package com.ibm.vespa.util.subscriber;

/**
 * Listens to the events about things of one kind that a manager passes on, and learns when the
 * manager drops it.
 *
 * @param <T> The type of the things.
 */
public interface VSPListener<T> {

    /**
     * Something happened to a thing.
     *
     * @param type  What happened.
     * @param thing The thing it happened to.
     */
    void event(VSPSubscriber.VSPEventType type, T thing);

    /**
     * No more events will come: the manager is going away.
     */
    void youAreBeingDisconnected();
}
