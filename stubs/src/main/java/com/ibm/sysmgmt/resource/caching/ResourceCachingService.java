// Stand-in for the systems-management server's resource caching service (the cache of managed resources and relationships).
package com.ibm.sysmgmt.resource.caching;

import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

/** The cache of managed resources and their relationships, with change listeners. */
public interface ResourceCachingService {

    ResourceInstance getResource(ResourceReference reference) throws ResourceCachingException;

    ResourceReference getResourceReference(ResourceReference probe) throws ResourceCachingException;

    ResourceInstance[] getResources(ResourceListCriteria criteria) throws ResourceCachingException;

    ResourceReference[] getResourceReferences(ResourceListCriteria criteria) throws ResourceCachingException;

    ResourceInstance[] getRelatedResources(ResourceReference source, String relationshipType, String resourceType)
            throws ResourceCachingException;

    void changeResource(ResourceInstance resource) throws ResourceCachingException;

    void updateResourceCollection(ResourceCollection collection) throws ResourceCachingException;

    void registerListener(ResourceCachingListener listener, ResourceListCriteria criteria, int eventMask)
            throws ResourceCachingException;

    void deregisterListener(ResourceCachingListener listener) throws ResourceCachingException;
}
