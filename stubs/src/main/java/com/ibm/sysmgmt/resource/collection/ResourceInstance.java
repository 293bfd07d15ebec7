// Stand-in for the systems-management server's resource instance (a typed resource with properties).
package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** One resource: its type, id, name and properties. */
public class ResourceInstance implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String resourceType;
    private final String resourceId;
    private final String name;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

    public ResourceInstance(String resourceType, String resourceId, String name) {
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.name = name;
    }

    public String getResourceType() { return resourceType; }

    public String getResourceId() { return resourceId; }

    public String getName() { return name; }

    public ResourceReference getResourceReference() { return new ResourceReference(null, resourceId, resourceType); }

    public Property getProperty(String propertyName) { return properties.get(propertyName); }

    public Property[] getProperties() { return properties.values().toArray(new Property[0]); }

    /** @throws ResourceCollectionException where the property has no name */
    public void setProperty(Property property) throws ResourceCollectionException {
        if (property == null || property.getName() == null) {
            throw new ResourceCollectionException("A property needs a name");
        }
        properties.put(property.getName(), property);
    }

    public void setProperties(Property[] props) throws ResourceCollectionException {
        for (Property p : props) {
            setProperty(p);
        }
    }

    @Override
    public String toString() { return resourceType + ":" + resourceId + properties.values(); }
}
