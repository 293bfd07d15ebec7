// Stand-in for the systems-management server's event router service.
package com.ibm.usmi.services.events;

/** Routes the server's events to the registered listeners. */
public interface IEventRouterService {
    void addListener(IEventListener listener);

    void removeListener(IEventListener listener);
}
