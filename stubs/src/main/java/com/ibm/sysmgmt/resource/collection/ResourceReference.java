// Stand-in for the systems-management server's resource reference (namespace, GUID, resource type).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.Objects;

/** Identifies one resource by GUID and type. */
public class ResourceReference implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String namespace;
    private final String resourceId;
    private final String resourceType;

    public ResourceReference(String namespace, String resourceId, String resourceType) {
        this.namespace = namespace;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public String getNamespace() { return namespace; }

    public String getResourceId() { return resourceId; }

    public String getResourceType() { return resourceType; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceReference && Objects.equals(resourceId, ((ResourceReference) o).resourceId)
            && Objects.equals(resourceType, ((ResourceReference) o).resourceType);
    }

    @Override
    public int hashCode() { return Objects.hash(resourceId, resourceType); }

    @Override
    public String toString() { return resourceType + ":" + resourceId; }
}
