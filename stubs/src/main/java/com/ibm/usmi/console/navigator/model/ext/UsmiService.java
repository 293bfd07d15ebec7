// Stand-in for the systems-management console's access to the server's services; its manageable
// element service is the server stand-in's registry, which tells its listeners of the changes made through it.
package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.kernel.host.ManagedObjectRegistry;

/** The server's services as the console sees them. */
public final class UsmiService {

    /** The server's manageable element service (the server stand-in's registry where both run in one process). */
    public static final ManagedObjectRegistry ManageableElement = new ManagedObjectRegistry();

    private UsmiService() {
    }
}
