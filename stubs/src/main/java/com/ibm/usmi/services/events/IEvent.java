// Stand-in for the systems-management server's event (a condition reported on a managed element).
package com.ibm.usmi.services.events;

import java.io.Serializable;
import java.util.List;

/** An event the server routes: the managed element, the component and condition, and details; events travel serialized. */
public interface IEvent extends Serializable {
    long getMEID();

    String getComponentType();

    String getConditionType();

    String getConditionValue();

    List<IEventDetail> getDetails();
}
