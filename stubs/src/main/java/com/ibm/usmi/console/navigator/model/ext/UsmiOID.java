// Stand-in for the systems-management console's node id of a managed resource (its object id).
package com.ibm.usmi.console.navigator.model.ext;

import com.ibm.usmi.console.navigator.model.INavNodeId;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

/** Identifies the table row of a managed system by the system's object id. */
public final class UsmiOID implements INavNodeId {
    private final long oid;

    public UsmiOID(IManageableEndpoint endpoint) {
        this(endpoint.getObjectID());
    }

    public UsmiOID(long oid) {
        this.oid = oid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UsmiOID && ((UsmiOID) other).oid == oid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(oid);
    }

    @Override
    public String toString() {
        return "UsmiOID[" + oid + "]";
    }
}
