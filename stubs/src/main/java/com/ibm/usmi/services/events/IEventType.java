// Stand-in for the systems-management server's event type.
package com.ibm.usmi.services.events;

/** A type of event the server publishes. */
public interface IEventType {
}
