// Stand-in for the systems-management server's manageable element (a managed resource with properties).
package com.ibm.usmi.services.manageableelement;

import java.util.List;
import java.util.Locale;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;

/** A resource the server manages: object id, GUID, resource type and properties. */
public interface IManageableElement extends IManageableComponent {

    String getGUID();

    String getResourceType();

    List<String> getPropertyIDList();

    /** Sets or replaces the property of that name. */
    void setProperty(Property property);
}
