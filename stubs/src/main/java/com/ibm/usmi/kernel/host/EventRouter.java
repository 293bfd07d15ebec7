// Stand-in for the systems-management server's event router: hands each event to every listener.
package com.ibm.usmi.kernel.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventRouterService;

/** Routes the server's events to the registered listeners. */
public class EventRouter implements IEventRouterService {
    private final List<IEventListener> listeners = new CopyOnWriteArrayList<IEventListener>();

    @Override
    public void addListener(IEventListener listener) { listeners.add(listener); }

    @Override
    public void removeListener(IEventListener listener) { listeners.remove(listener); }

    /** Delivers the event to every listener. */
    public void route(IEvent event) {
        for (IEventListener l : listeners) {
            l.receiveEvent(event);
        }
    }
}
