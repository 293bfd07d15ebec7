// Stand-in for the systems-management server's command-line utilities (access to the server's registered services).
package com.ibm.usmi.kernel.cli;

import com.ibm.usmi.services.manageableelement.IManageableElementService;

/** Gives code outside the service registry the server's manageable element service. */
public final class CommonUtilities {
    private static volatile IManageableElementService manageableElementService;

    private CommonUtilities() { }

    /** Called by the host when it registers its manageable element service. */
    public static void setManageableElementService(IManageableElementService service) {
        manageableElementService = service;
    }

    /** @return the host's manageable element service, or null before the host registered one */
    public static IManageableElementService getManageableElementService() {
        return manageableElementService;
    }
}
