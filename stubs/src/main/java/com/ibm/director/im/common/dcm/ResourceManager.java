// Stand-in for the systems-management server's resource manager (object ids of cached resources).
package com.ibm.director.im.common.dcm;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

/** Reads the object id of a cached resource. */
public final class ResourceManager {
    private ResourceManager() { }

    /** @return the resource's OID property as a number, or null where it has none */
    public static Long getOid(ResourceInstance resource) {
        Property oid = resource.getProperty("OID");
        return oid == null || oid.getValue() == null ? null : Long.valueOf(oid.getValue());
    }
}
