// Stand-in for the systems-management server's manageable element service (registry and listeners).
package com.ibm.usmi.services.manageableelement;

import java.util.List;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;

/** Looks up manageable elements by object id and notifies listeners of their changes. */
public interface IManageableElementService {

    /** @return the elements known under the given ids, in that order; unknown ids are left out */
    List<IManageableElement> getByID(List<Long> objectIds);

    /** Tells the listeners whose criteria match the element that these properties changed. */
    void notifyPropertiesChanged(IManageableElement element, String[] propertyNames);

    void registerNotificationListener(IManageableElementListener listener, ResourceCollectionCriteria criteria);

    void unregisterNotificationListener(IManageableElementListener listener);
}
