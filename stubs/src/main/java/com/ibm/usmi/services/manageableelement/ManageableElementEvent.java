// Stand-in for the systems-management server's manageable element event.
package com.ibm.usmi.services.manageableelement;

import java.util.EventObject;

/** A change of a manageable element (the source): created, deleted or properties changed. */
public class ManageableElementEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** The kinds of change. */
    public enum EventType { CREATED_EVENT, DELETED_EVENT, PROP_CHANGE_EVENT }

    private final EventType eventType;
    private final String[] changedPropertyNames;

    public ManageableElementEvent(IManageableElement source, EventType eventType, String[] changedPropertyNames) {
        super(source);
        this.eventType = eventType;
        this.changedPropertyNames = changedPropertyNames;
    }

    public EventType getEventType() { return eventType; }

    public String[] getChangedPropertyNames() { return changedPropertyNames; }
}
