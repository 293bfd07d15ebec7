// Stand-in for the systems-management server's manageable element listener.
package com.ibm.usmi.services.manageableelement;

/** Told when a manageable element is created, deleted or changes properties. */
public interface IManageableElementListener {

    void manageableElementCreated(ManageableElementEvent event);

    void manageableElementDeleted(ManageableElementEvent event);

    void manageableElementPropertiesChanged(ManageableElementEvent event);
}
