// Stand-in for the systems-management server's managed objects: a managed system, virtual server,
// pool or service, with its properties and its relationships to other managed objects.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.usmi.services.manageablecomponent.IManageableComponent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.syrerio.twg.engine.TWGManagedObject;

/** A managed object of the server, seen both as a manageable endpoint and as a cached resource. */
public class ManagedObject extends TWGManagedObject implements IManageableEndpoint {
    private final long objectId;
    private final String resourceType;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
    /** Related objects by relationship type. */
    private final Map<String, List<ManagedObject>> related = new LinkedHashMap<String, List<ManagedObject>>();

    public ManagedObject(long objectId, String resourceType) {
        this.objectId = objectId;
        this.resourceType = resourceType;
        setProperty(new Property("OID", objectId, 8));
        setProperty(new Property("ObjectType", resourceType, 1));
    }

    @Override
    public long getObjectID() { return objectId; }

    @Override
    public String getGUID() { return "GUID-" + objectId; }

    @Override
    public String getResourceType() { return resourceType; }

    @Override
    public synchronized List<String> getPropertyIDList() { return new ArrayList<String>(properties.keySet()); }

    @Override
    public synchronized Property getProperty(String name, Locale locale) { return properties.get(name); }

    @Override
    public synchronized void setProperty(Property property) { properties.put(property.getName(), property); }

    /** Relates this object to another through a relationship type. */
    public synchronized void relate(String relationshipType, ManagedObject target) {
        related.computeIfAbsent(relationshipType, k -> new ArrayList<ManagedObject>()).add(target);
    }

    public synchronized void unrelate(ManagedObject target) {
        for (List<ManagedObject> targets : related.values()) {
            targets.remove(target);
        }
    }

    /** @return the objects related through the relationship type that are of the resource type (any, where null) */
    public synchronized List<ManagedObject> getRelated(String relationshipType, String resourceType) {
        List<ManagedObject> result = new ArrayList<ManagedObject>();
        for (ManagedObject mo : related.getOrDefault(relationshipType, new ArrayList<ManagedObject>())) {
            if (resourceType == null || resourceType.equalsIgnoreCase(mo.getResourceType())) {
                result.add(mo);
            }
        }
        return result;
    }

    @Override
    public List<IManageableComponent> getRelatedComponents(List<String> relationshipTypes, List<String> resourceTypes) {
        List<IManageableComponent> result = new ArrayList<IManageableComponent>();
        for (String rel : relationshipTypes) {
            for (String type : resourceTypes) {
                result.addAll(getRelated(rel, type));
            }
        }
        return result;
    }

    /** @return the object as a resource instance: its type, GUID and a copy of its properties */
    public synchronized ResourceInstance toResourceInstance() {
        ResourceInstance ri = new ResourceInstance(resourceType, getGUID(), null);
        try {
            ri.setProperties(properties.values().toArray(new Property[0]));
        } catch (ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
        return ri;
    }

    @Override
    public String toString() { return resourceType + "#" + objectId; }
}
