// Stand-in for the systems-management server's resource list (instances of one resource type).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Resource instances of one type. */
public class ResourceList implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String resourceType;
    private final List<ResourceInstance> instances = new ArrayList<ResourceInstance>();

    public ResourceList(String resourceType) { this.resourceType = resourceType; }

    public String getResourceType() { return resourceType; }

    public void addResourceInstance(ResourceInstance instance) { instances.add(instance); }

    public List<ResourceInstance> getResourceInstances() { return instances; }
}
