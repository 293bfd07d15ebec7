// Stand-in for the systems-management console's access to the server's services; its manageable
// element service is an in-memory registry that tells its listeners of the changes made through it.
package com.ibm.usmi.console.navigator.model.ext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;
import com.ibm.usmi.services.manageableendpoint.ManageableEndpointCriteria;

/** The server's services as the console sees them. */
public final class UsmiService {

    /** The server's manageable element service. */
    public static final ManageableElementRegistry ManageableElement = new ManageableElementRegistry();

    private UsmiService() {
    }

    /** Manageable elements by object id, and the listeners with the resource types they follow. */
    public static final class ManageableElementRegistry implements IManageableElementService {
        private final Map<Long, IManageableElement> elements = new LinkedHashMap<Long, IManageableElement>();
        private final Map<IManageableElementListener, ResourceCollectionCriteria> listeners =
                new LinkedHashMap<IManageableElementListener, ResourceCollectionCriteria>();

        private ManageableElementRegistry() {
        }

        public synchronized List<IManageableElement> getByID(List<Long> objectIds) {
            List<IManageableElement> found = new ArrayList<IManageableElement>();
            for (Long id : objectIds) {
                if (elements.containsKey(id)) {
                    found.add(elements.get(id));
                }
            }
            return found;
        }

        /** Adds the element and tells the listeners that it was created. */
        public void create(IManageableElement element) {
            synchronized (this) {
                elements.put(element.getObjectID(), element);
            }
            fire(element, ManageableElementEvent.EventType.CREATED_EVENT, null);
        }

        /** Removes the element and tells the listeners that it was deleted. */
        public void delete(IManageableElement element) {
            synchronized (this) {
                elements.remove(element.getObjectID());
            }
            fire(element, ManageableElementEvent.EventType.DELETED_EVENT, null);
        }

        public void notifyPropertiesChanged(IManageableElement element, String[] propertyNames) {
            fire(element, ManageableElementEvent.EventType.PROP_CHANGE_EVENT, propertyNames);
        }

        public synchronized void registerNotificationListener(IManageableElementListener listener, ResourceCollectionCriteria criteria) {
            listeners.put(listener, criteria);
        }

        public synchronized void unregisterNotificationListener(IManageableElementListener listener) {
            listeners.remove(listener);
        }

        private void fire(IManageableElement element, ManageableElementEvent.EventType type, String[] names) {
            List<IManageableElementListener> targets = new ArrayList<IManageableElementListener>();
            synchronized (this) {
                for (Map.Entry<IManageableElementListener, ResourceCollectionCriteria> entry : listeners.entrySet()) {
                    if (matches(entry.getValue(), element)) {
                        targets.add(entry.getKey());
                    }
                }
            }
            ManageableElementEvent event = new ManageableElementEvent(element, type, names);
            for (IManageableElementListener listener : targets) {
                if (type == ManageableElementEvent.EventType.CREATED_EVENT) {
                    listener.manageableElementCreated(event);
                } else if (type == ManageableElementEvent.EventType.DELETED_EVENT) {
                    listener.manageableElementDeleted(event);
                } else {
                    listener.manageableElementPropertiesChanged(event);
                }
            }
        }

        /** An element matches when one of the lists names its resource type, or all endpoints. */
        private static boolean matches(ResourceCollectionCriteria criteria, IManageableElement element) {
            String allMeps = ManageableEndpointCriteria.ALL_MEPS.getResourceType();
            for (ResourceListCriteria list : criteria.getResourceListCriteria()) {
                if (list.getResourceType().equals(element.getResourceType())
                        || (list.getResourceType().equals(allMeps) && element instanceof IManageableEndpoint)) {
                    return true;
                }
            }
            return false;
        }
    }
}
