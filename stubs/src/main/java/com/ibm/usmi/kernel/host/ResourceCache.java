// Stand-in for the systems-management server's resource caching service, over the managed-object
// registry: resources are the managed objects, relationships their links, queries simple
// "Name=value" terms joined by "and".
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

/** The cache of the server's resources. */
public class ResourceCache implements ResourceCachingService {
    private final ManagedObjectRegistry registry;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();

    public ResourceCache(ManagedObjectRegistry registry) { this.registry = registry; }

    private ManagedObject byGuid(String guid) {
        for (ManagedObject mo : registry.all()) {
            if (mo.getGUID().equals(guid)) {
                return mo;
            }
        }
        return null;
    }

    @Override
    public ResourceInstance getResource(ResourceReference reference) {
        ManagedObject mo = byGuid(reference.getResourceId());
        return mo == null ? null : mo.toResourceInstance();
    }

    @Override
    public ResourceReference getResourceReference(ResourceReference probe) {
        ManagedObject mo = byGuid(probe.getResourceId());
        return mo == null ? null : mo.toResourceInstance().getResourceReference();
    }

    @Override
    public ResourceInstance[] getResources(ResourceListCriteria criteria) {
        List<ResourceInstance> result = new ArrayList<ResourceInstance>();
        for (ManagedObject mo : select(criteria)) {
            result.add(mo.toResourceInstance());
        }
        return result.toArray(new ResourceInstance[0]);
    }

    @Override
    public ResourceReference[] getResourceReferences(ResourceListCriteria criteria) {
        List<ResourceReference> result = new ArrayList<ResourceReference>();
        for (ManagedObject mo : select(criteria)) {
            result.add(mo.toResourceInstance().getResourceReference());
        }
        return result.toArray(new ResourceReference[0]);
    }

    @Override
    public ResourceInstance[] getRelatedResources(ResourceReference source, String relationshipType, String resourceType)
            throws ResourceCachingException {
        ManagedObject mo = byGuid(source.getResourceId());
        if (mo == null) {
            throw new ResourceCachingException("No resource " + source);
        }
        List<ResourceInstance> result = new ArrayList<ResourceInstance>();
        for (ManagedObject r : mo.getRelated(relationshipType, resourceType)) {
            result.add(r.toResourceInstance());
        }
        return result.toArray(new ResourceInstance[0]);
    }

    @Override
    public void changeResource(ResourceInstance resource) throws ResourceCachingException {
        ManagedObject mo = byGuid(resource.getResourceId());
        if (mo == null) {
            throw new ResourceCachingException("No resource " + resource.getResourceId());
        }
        ResourceInstance old = mo.toResourceInstance();
        for (Property p : resource.getProperties()) {
            mo.setProperty(p);
        }
        for (Object[] l : listeners) {
            if (matches(mo, (ResourceListCriteria) l[1])) {
                ((ResourceCachingListener) l[0]).resourcesChanged(new ResourceInstance[] {old},
                        new ResourceInstance[] {mo.toResourceInstance()});
            }
        }
    }

    @Override
    public void updateResourceCollection(ResourceCollection collection) throws ResourceCachingException {
        for (List<ResourceInstance> instances : collection.getResourceInstances().values()) {
            for (ResourceInstance ri : instances) {
                changeResource(ri);
            }
        }
        for (List<RelationshipInstance> rels : collection.getRelationshipInstances().values()) {
            for (RelationshipInstance rel : rels) {
                ManagedObject from = byGuid(rel.getSourceReference().getResourceId());
                ManagedObject to = byGuid(rel.getTargetReference().getResourceId());
                if (from == null || to == null) {
                    throw new ResourceCachingException("No resource for " + rel.getRelationshipType());
                }
                from.relate(rel.getRelationshipType(), to);
            }
        }
    }

    @Override
    public void registerListener(ResourceCachingListener listener, ResourceListCriteria criteria, int eventMask) {
        listeners.add(new Object[] {listener, criteria});
    }

    @Override
    public void deregisterListener(ResourceCachingListener listener) {
        listeners.removeIf(l -> l[0] == listener);
    }

    /** Tells the listeners whose criteria match that the object was added. */
    public void resourceAdded(ManagedObject mo) {
        for (Object[] l : listeners) {
            if (matches(mo, (ResourceListCriteria) l[1])) {
                ((ResourceCachingListener) l[0]).resourcesAdded(new ResourceInstance[] {mo.toResourceInstance()});
            }
        }
    }

    private List<ManagedObject> select(ResourceListCriteria criteria) {
        List<ManagedObject> result = new ArrayList<ManagedObject>();
        for (ManagedObject mo : registry.all()) {
            if (matches(mo, criteria)) {
                result.add(mo);
            }
        }
        return result;
    }

    private boolean matches(ManagedObject mo, ResourceListCriteria c) {
        if (c.getResourceType() != null && !c.getResourceType().equalsIgnoreCase(mo.getResourceType())) {
            return false;
        }
        if (!query(mo, c.getQueryString())) {
            return false;
        }
        for (ResourceFilter f : c.getResourceFilters()) {
            if (!matches(mo, f)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(ManagedObject mo, ResourceFilter f) {
        if (f == null) {
            return true;
        }
        if (f.getResourceType() != null && !f.getResourceType().equalsIgnoreCase(mo.getResourceType())) {
            return false;
        }
        if (f.getGuid() != null && !f.getGuid().equals(mo.getGUID())) {
            return false;
        }
        if (!f.getInternalIds().isEmpty() && !f.getInternalIds().contains(mo.getObjectID())) {
            return false;
        }
        if (!query(mo, f.getFilterString())) {
            return false;
        }
        for (RelationshipFilterClause clause : f.getRelationshipFilterClauses()) {
            boolean all = clause.getOperator() == RelationshipFilterClause.INTERSECTION;
            boolean any = false;
            for (RelationshipFilter rf : clause.getRelationshipFilters()) {
                boolean ok = related(mo, rf);
                any |= ok;
                if (all && !ok) {
                    return false;
                }
            }
            if (!all && !any) {
                return false;
            }
        }
        return true;
    }

    /** @return whether an object linked to mo through the relationship (either way) passes the filter's end filters */
    private boolean related(ManagedObject mo, RelationshipFilter rf) {
        List<ManagedObject> others = new ArrayList<ManagedObject>(mo.getRelated(rf.getRelationshipType(), null));
        for (ManagedObject other : registry.all()) {
            if (other.getRelated(rf.getRelationshipType(), null).contains(mo)) {
                others.add(other);
            }
        }
        for (ManagedObject other : others) {
            if (matches(other, rf.getResourceFilter()) && matches(other, rf.getSourceResourceFilter())
                    && matches(other, rf.getTargetResourceFilter())) {
                return true;
            }
        }
        return false;
    }

    /** Evaluates "Name=value and Name2='value2'" against the object's properties (Guid is its GUID). */
    private static boolean query(ManagedObject mo, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (String term : query.split("(?i)\\s+and\\s+")) {
            String[] nv = term.split("==?", 2);
            if (nv.length != 2) {
                return false;
            }
            String name = nv[0].trim();
            String value = nv[1].trim().replaceAll("^'|'$", "");
            String actual;
            if ("Guid".equalsIgnoreCase(name)) {
                actual = mo.getGUID();
            } else {
                Property p = mo.getProperty(name, null);
                actual = p == null ? null : p.getValue();
            }
            if (actual == null || !actual.equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }
}
