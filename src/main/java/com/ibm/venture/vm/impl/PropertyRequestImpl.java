/*
 * Records, per entity type, which entities and which properties a property query should cover.
 * Entity selection lives in one map whose value per type is null (all entities), an empty
 * collection (none) or a collection of IDs. Property selection lives in one array per type. A new
 * instance starts with everything excluded, and the include, exclude and set methods overwrite
 * these selections in place. The getters expose each array as a collection.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants.EntityType;
import com.ibm.venture.vm.Constants.ManagementEndpointProperty;
import com.ibm.venture.vm.Constants.PmProperty;
import com.ibm.venture.vm.Constants.StorageProperty;
import com.ibm.venture.vm.Constants.VmProperty;
import com.ibm.venture.vm.PropertyRequest;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Container for which entities and properties to include and not include in a
 * {@link com.ibm.venture.vm.PropertyData} object.
 */
public class PropertyRequestImpl implements PropertyRequest {

    private static final long serialVersionUID = -6550021334959467868L;
    
    /**
     * Maps each entity type to the IDs of the entities to include. A
     * {@code null} value means that all entities of that type are included;
     * an empty collection means that none are.
     */
    private final Map<EntityType, Collection<String>> entityIds = new HashMap<EntityType, Collection<String>>();
    /**
     * The getters read a null array as an empty collection; the constructor and excludeEverything
     * store zero-length arrays, and includeAllProperties fills the array with every enum constant.
     */
    private VmProperty[] vmProperties;
    private PmProperty[] pmProperties;
    private StorageProperty[] storageProperties;
    private ManagementEndpointProperty[] endpointProperties;


    /**
     * Default constructor. Excludes everything.
     */
    public PropertyRequestImpl() {
        // After excludeEverything, every entity type maps to an empty list and every property
        // array is empty, so nothing is selected until callers widen it.
        excludeEverything();
    }

    /**
     * Tests if all entities of a given type were included in this property
     * request, i.e., getEntityIds(type) == null.
     * 
     * @param type the type of entity to test for
     * @return boolean indicating whether or not all entities of the given type
     *         were included in this property request.
     */
    public boolean allEntitiesIncluded(final EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // Only a null value counts as all; a type mapped to a collection that happens to name
        // every entity still returns false.
        if (entityIds.get(type) == null) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<String> getEntityIds(final EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // Returns the stored collection itself: null means all entities, an empty collection means
        // none.
        return entityIds.get(type);
    }

    /**
     * {@inheritDoc}
     */
    public void setEntityIds(final EntityType type, final Collection<String> ids) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // note that ids == null is intentionally allowed
        entityIds.put(type, ids);
    }

    /**
     * {@inheritDoc}
     */
    public void includeAllEntities(final EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // Null is the all-entities marker that allEntitiesIncluded and getEntityIds read.
        entityIds.put(type, null);
    }

    /**
     * {@inheritDoc}
     */
    public void excludeAllEntities(final EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // An empty immutable set marks none; excludeEverything uses an empty list for the same
        // meaning.
        final Collection<String> empty = Collections.emptySet();
        entityIds.put(type, empty);
    }

    /**
     * {@inheritDoc}
     */
    public void includeAllProperties(final EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("Argument \"type\" cannot be null");
        }
        // Only the four listed types are handled; any other EntityType constant leaves every
        // property array unchanged.
        switch (type) {
            case VM:
                // values() returns a fresh array on each call, so the stored array is not shared
                // with any other holder.
                this.vmProperties = VmProperty.values();
                break;
            case PM:
                this.pmProperties = PmProperty.values();
                break;
            case DATA_STORE:
                this.storageProperties = StorageProperty.values();
            	break;
            case MANAGEMENT_ENDPOINT:
                this.endpointProperties = ManagementEndpointProperty.values();
            	break;
        }
    }

    /**
     * Includes all entities and all properties.
     */
    public void includeEverything() {
        // Entity selection is widened first, then each type's properties through
        // includeAllProperties; neither loop depends on the other.
        for (final EntityType type : EntityType.values()) {
            entityIds.put(type, null);
        }
        for (final EntityType type : EntityType.values()) {
            includeAllProperties(type);
        }
    }

    /**
     * Excludes all entities and all properties.
     */
    public void excludeEverything() {
        // Every type maps to the same empty list; it is immutable, so sharing it between types is
        // harmless.
        final Collection<String> emptyList = Collections.emptyList();
        for (final EntityType type : EntityType.values()) {
            entityIds.put(type, emptyList);
        }
        // These are zero-length arrays rather than null, though the getters report both as no
        // properties.
        this.vmProperties = new VmProperty[0];
        this.pmProperties = new PmProperty[0];
        this.storageProperties = new StorageProperty[0];
        this.endpointProperties = new ManagementEndpointProperty[0];
    }

    /**
     * {@inheritDoc}
     */
    public Collection<VmProperty> getVmProperties() {
        if (this.vmProperties == null) {
            return Collections.emptyList();
        }
        // Arrays.asList gives a fixed-size view over the stored array: setting an element changes
        // this request, while adding or removing throws UnsupportedOperationException.
        return Arrays.asList(this.vmProperties);
    }

    /**
     * {@inheritDoc}
     */
    public void setVmProperties(final Collection<VmProperty> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Argument \"properties\" cannot be null");
        }
        // Copies the element references into a new array, so later changes to the caller's
        // collection do not affect this request; order and duplicates are kept as given.
        vmProperties = properties.toArray(new VmProperty[properties.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<PmProperty> getPmProperties() {
        if (this.pmProperties == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(this.pmProperties);
    }

    /**
     * {@inheritDoc}
     */
    public void setPmProperties(final Collection<PmProperty> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Argument \"properties\" cannot be null");
        }
        pmProperties = properties.toArray(new PmProperty[properties.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<StorageProperty> getStorageProperties() {
        if (this.storageProperties == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(this.storageProperties);
    }

    /**
     * {@inheritDoc}
     */
    public void setStorageProperties(final Collection<StorageProperty> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Argument \"properties\" cannot be null");
        }
        storageProperties = properties.toArray(new StorageProperty[properties.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ManagementEndpointProperty> getManagementEndpointProperties() {
        if (this.endpointProperties == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(this.endpointProperties);
    }

    /**
     * {@inheritDoc}
     */
    public void setManagementEndpointProperties(Collection<ManagementEndpointProperty> properties) {
        if (properties == null) {
            throw new IllegalArgumentException("Argument \"properties\" cannot be null");
        }
        endpointProperties = properties.toArray(new ManagementEndpointProperty[properties.size()]);
    }
    
}
