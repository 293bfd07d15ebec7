// Stand-in for the systems-management server's manageable component (an element related to an endpoint).
package com.ibm.usmi.services.manageablecomponent;

import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.Property;

/** A component the server manages: an object id and named properties. */
public interface IManageableComponent {

    long getObjectID();

    /** @return the property, or null where the component has none of that name */
    Property getProperty(String name, Locale locale);
}
