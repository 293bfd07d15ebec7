// Stand-in for the systems-management server engine's managed object.
package com.syrerio.twg.engine;

import com.ibm.usmi.services.manageableelement.IManageableElement;

/** A managed element as the server's engine holds it. */
public abstract class TWGManagedObject implements IManageableElement {

    /** @return the object id */
    public long ObjectID() throws InvalidObjectIDException {
        long oid = getObjectID();
        if (oid <= 0) {
            throw new InvalidObjectIDException("No object id: " + oid);
        }
        return oid;
    }
}
