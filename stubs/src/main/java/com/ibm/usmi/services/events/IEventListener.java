// Stand-in for the systems-management server's event listener.
package com.ibm.usmi.services.events;

import java.util.Vector;

/** Receives the events and event-type changes the router publishes. */
public interface IEventListener {
    void receiveEvent(IEvent event);

    void receivePublishEventType(IEventType type);

    @SuppressWarnings("rawtypes")
    void receivePublishList(Vector types);

    void receiveUnpublishEventType(IEventType type);
}
