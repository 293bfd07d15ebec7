// Stand-in for the systems-management server's event detail (one labelled value of an event).
package com.ibm.usmi.services.events;

/** One labelled value of an event. */
public interface IEventDetail {
    String getID();

    /** @return the value: an Integer where the data type is 3, else text */
    Object getData();

    /** @return the data type code (3 = integer) */
    int getDataType();
}
