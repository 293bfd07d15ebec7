// Stand-in for the systems-management server's manageable element service: the
// registry of managed objects, telling its listeners of objects created, deleted and changed.
// The console's stand-in (UsmiService.ManageableElement) is one of these too.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.ManageableEndpointCriteria;

/** The managed objects of the server (and other manageable elements made elsewhere) by object id. */
public class ManagedObjectRegistry implements IManageableElementService {
    private final AtomicLong nextId = new AtomicLong(1000);
    private final Map<Long, IManageableElement> objects = new ConcurrentHashMap<Long, IManageableElement>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();

    /** Makes a new managed object of the type, registers it and tells the listeners. */
    public ManagedObject create(String resourceType) {
        ManagedObject mo = new ManagedObject(nextId.incrementAndGet(), resourceType);
        create(mo);
        return mo;
    }

    /** Makes the managed object of a virtual server of that name (one of the file's, or one deployed) and tells the listeners. */
    public ManagedObject createVirtualServer(String name) {
        ManagedObject mo = new ManagedObject(nextId.incrementAndGet(), "Server");
        mo.setProperty(new Property("DisplayName", name, 1));
        mo.setProperty(new Property("Virtual", Boolean.TRUE, 4));
        create(mo);
        return mo;
    }

    /** Adds the element and tells the listeners that it was created. */
    public void create(IManageableElement element) {
        objects.put(element.getObjectID(), element);
        fire(element, ManageableElementEvent.EventType.CREATED_EVENT, null);
    }

    /** Removes the element, and the relationships to it, and tells the listeners. */
    public void delete(IManageableElement element) {
        objects.remove(element.getObjectID());
        if (element instanceof ManagedObject) {
            for (ManagedObject other : all()) {
                other.unrelate((ManagedObject) element);
            }
        }
        fire(element, ManageableElementEvent.EventType.DELETED_EVENT, null);
    }

    public ManagedObject get(long objectId) {
        IManageableElement element = objects.get(objectId);
        return element instanceof ManagedObject ? (ManagedObject) element : null;
    }

    public Collection<ManagedObject> all() { return ofType(null); }

    /** @return the objects of the resource type (any, where null) */
    public List<ManagedObject> ofType(String resourceType) {
        List<ManagedObject> result = new ArrayList<ManagedObject>();
        for (IManageableElement element : objects.values()) {
            if (element instanceof ManagedObject
                    && (resourceType == null || resourceType.equalsIgnoreCase(element.getResourceType()))) {
                result.add((ManagedObject) element);
            }
        }
        return result;
    }

    @Override
    public List<IManageableElement> getByID(List<Long> objectIds) {
        List<IManageableElement> result = new ArrayList<IManageableElement>();
        for (Long id : objectIds) {
            IManageableElement element = id == null ? null : objects.get(id);
            if (element != null) {
                result.add(element);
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
            if (!matches((ResourceCollectionCriteria) l[1], element)) {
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

    /** An element matches a list that names its resource type, or all endpoints where it is one. */
    private static boolean matches(ResourceCollectionCriteria criteria, IManageableElement element) {
        if (criteria == null) {
            return true;
        }
        for (ResourceListCriteria c : criteria.getResourceListCriteria()) {
            if (c.getResourceType() == null || c.getResourceType().equalsIgnoreCase(element.getResourceType())
                    || (ManageableEndpointCriteria.ALL_MEPS.getResourceType().equals(c.getResourceType())
                            && element instanceof IManageableEndpoint)) {
                return true;
            }
        }
        return false;
    }
}
