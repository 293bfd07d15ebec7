// Stand-in for the systems-management server's resource caching listener.
package com.ibm.sysmgmt.resource.caching;

import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

/** Told of changes of cached resources and relationships that match its criteria. */
public interface ResourceCachingListener {
    void relationshipsRemoved(RelationshipInstance[] relationships);

    void relationshipsAdded(RelationshipInstance[] relationships);

    void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships);

    void resourcesAdded(ResourceInstance[] resources);

    void resourcesRemoved(ResourceInstance[] resources);

    void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources);
}
