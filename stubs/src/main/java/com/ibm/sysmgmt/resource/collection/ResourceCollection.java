// Stand-in for the systems-management server's resource collection (instances and relationships by type).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Resource instances and relationship instances, grouped by type, sent to the caching service as one update. */
public class ResourceCollection implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, List<ResourceInstance>> resources = new LinkedHashMap<String, List<ResourceInstance>>();
    private final Map<String, List<RelationshipInstance>> relationships = new LinkedHashMap<String, List<RelationshipInstance>>();

    public void addResourceInstance(String resourceType, ResourceInstance instance) {
        resources.computeIfAbsent(resourceType, k -> new ArrayList<ResourceInstance>()).add(instance);
    }

    public void addRelationshipInstance(String relationshipType, RelationshipInstance instance) {
        relationships.computeIfAbsent(relationshipType, k -> new ArrayList<RelationshipInstance>()).add(instance);
    }

    public Map<String, List<ResourceInstance>> getResourceInstances() { return resources; }

    public Map<String, List<RelationshipInstance>> getRelationshipInstances() { return relationships; }
}
