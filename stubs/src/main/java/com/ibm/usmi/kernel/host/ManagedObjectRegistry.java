// Stand-in for the systems-management server's manageable element service: the
// registry of managed objects, telling its listeners of objects created, deleted and changed.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

/** The managed objects of the server by object id. */
public class ManagedObjectRegistry implements IManageableElementService {
    private final AtomicLong nextId = new AtomicLong(1000);
    private final Map<Long, ManagedObject> objects = new ConcurrentHashMap<Long, ManagedObject>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();

    /** Makes a new managed object of the type, registers it and tells the listeners. */
    public ManagedObject create(String resourceType) {
        ManagedObject mo = new ManagedObject(nextId.incrementAndGet(), resourceType);
        objects.put(mo.getObjectID(), mo);
        fire(mo, ManageableElementEvent.EventType.CREATED_EVENT, null);
        return mo;
    }

    /** Removes the object and tells the listeners. */
    public void delete(ManagedObject mo) {
        objects.remove(mo.getObjectID());
        for (ManagedObject other : objects.values()) {
            other.unrelate(mo);
        }
        fire(mo, ManageableElementEvent.EventType.DELETED_EVENT, null);
    }

    public ManagedObject get(long objectId) { return objects.get(objectId); }

    public Collection<ManagedObject> all() { return objects.values(); }

    /** @return the objects of the resource type (any, where null) */
    public List<ManagedObject> ofType(String resourceType) {
        List<ManagedObject> result = new ArrayList<ManagedObject>();
        for (ManagedObject mo : objects.values()) {
            if (resourceType == null || resourceType.equalsIgnoreCase(mo.getResourceType())) {
                result.add(mo);
            }
        }
        return result;
    }

    @Override
    public List<IManageableElement> getByID(List<Long> objectIds) {
        List<IManageableElement> result = new ArrayList<IManageableElement>();
        for (Long id : objectIds) {
            ManagedObject mo = id == null ? null : objects.get(id);
            if (mo != null) {
                result.add(mo);
            }
        }
        return result;
    }

    @Override
    public void notifyPropertiesChanged(IManageableElement element, String[] propertyNames) {
        fire(element, ManageableElementEvent.EventType.PROP_CHANGE_EVENT, propertyNames);
    }

    @Override
    public void registerNotificationListener(IManageableElementListener listener, ResourceCollectionCriteria criteria) {
        listeners.add(new Object[] {listener, criteria});
    }

    @Override
    public void unregisterNotificationListener(IManageableElementListener listener) {
        listeners.removeIf(l -> l[0] == listener);
    }

    private void fire(IManageableElement element, ManageableElementEvent.EventType type, String[] names) {
        ManageableElementEvent event = new ManageableElementEvent(element, type, names);
        for (Object[] l : listeners) {
            if (!matches((ResourceCollectionCriteria) l[1], element.getResourceType())) {
                continue;
            }
            IManageableElementListener listener = (IManageableElementListener) l[0];
            switch (type) {
                case CREATED_EVENT: listener.manageableElementCreated(event); break;
                case DELETED_EVENT: listener.manageableElementDeleted(event); break;
                default: listener.manageableElementPropertiesChanged(event); break;
            }
        }
    }

    private static boolean matches(ResourceCollectionCriteria criteria, String resourceType) {
        if (criteria == null) {
            return true;
        }
        for (ResourceListCriteria c : criteria.getResourceListCriteria()) {
            if (c.getResourceType() == null || c.getResourceType().equalsIgnoreCase(resourceType)
                    || "ManageableEndpoint".equals(c.getResourceType())) {
                return true;
            }
        }
        return false;
    }
}
