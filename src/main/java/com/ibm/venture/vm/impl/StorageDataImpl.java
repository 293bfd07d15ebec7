/*
 * Holds the values reported for one storage entity: a fixed ID plus a timestamp and six optional
 * fields, each null until set. An instance is built either from an ID, optionally with a display
 * name and timestamp, or by copying another StorageData through its getters, which is what
 * deepCopy does. isSet reports whether a property's field is non-null, and clear nulls everything
 * except the ID. toString and toVerboseString render the fields as name/value pairs through
 * DebugUtils.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants.EntityType;
import com.ibm.venture.vm.Constants.StorageProperty;
import com.ibm.venture.vm.StorageData;

import java.util.Date;

/**
 * Container for storage properties.
 */
public class StorageDataImpl implements StorageData {

    private static final long serialVersionUID = 2171878692251646844L;

    /**
     * The only field that clear leaves alone and the only one without a setter; PropertyDataImpl
     * stores the entity under this value.
     */
    private final String id;
    /**
     * Kept as a private Date copy: setTimestamp copies on the way in and getTimestamp on the way
     * out, so outside code cannot change it through a shared Date.
     */
    private Date timestamp;
    private Float capacity;
    private String displayName;
    private Float freeSpace;
    private String managementEndpointId;
    private String storageType;
    private String uuid;


    /**
     * Chains to the three-argument constructor with a null display name and timestamp; that
     * constructor performs the null-ID check.
     */
    public StorageDataImpl(final String id) {
        this(id, null, null);
    }

    public StorageDataImpl(final String id, final String displayName) {
        this(id, displayName, null);
    }

    public StorageDataImpl(final String id, final String displayName, final Date timestamp) {
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" cannot be null");
        }
        this.id = id;
        // setTimestamp copies the Date, so later changes to the caller's object do not reach this
        // entity.
        setTimestamp(timestamp);
        this.capacity = null;
        setDisplayName(displayName);
        this.freeSpace = null;
        this.managementEndpointId = null;
        this.storageType = null;
        this.uuid = null;
    }

    public StorageDataImpl(final StorageData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        this.id = data.getId();
        // For a StorageDataImpl source, getTimestamp already returns a fresh Date, so this field
        // does not share the source's object.
        this.timestamp = data.getTimestamp();
        // Float and String are immutable, so copying their references yields fields independent of
        // the source.
        setCapacity(data.getCapacity());
        setDisplayName(data.getDisplayName());
        setFreeSpace(data.getFreeSpace());
        setManagementEndpointId(data.getManagementEndpointId());
        setStorageType(data.getStorageType());
        setUUID(data.getUUID());
    }

    /**
     * Delegates to the copy constructor, so the copy has the same ID and values but its own
     * timestamp object.
     */
    public StorageDataImpl deepCopy() {
        return new StorageDataImpl(this);
    }

    /**
     * {@inheritDoc}
     */
    public EntityType getEntityType() {
        return EntityType.DATA_STORE;
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    public Date getTimestamp() {
        // Returns a new Date on each call, so changing the returned object leaves this entity
        // unchanged.
        return this.timestamp == null ? null : new Date(this.timestamp.getTime());
    }

    /**
     * {@inheritDoc}
     */
    public void setTimestamp(final Date timestamp) {
        this.timestamp = (timestamp == null ? null : new Date(timestamp.getTime()));
    }

    /**
     * {@inheritDoc}
     */
    public Float getCapacity() {
        return capacity;
    }

    /**
     * {@inheritDoc}
     */
    public void setCapacity(final Float capacity) {
        this.capacity = capacity;
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * {@inheritDoc}
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * {@inheritDoc}
     */
    public Float getFreeSpace() {
        return freeSpace;
    }

    /**
     * {@inheritDoc}
     */
    public void setFreeSpace(final Float freeSpace) {
        this.freeSpace = freeSpace;
    }

    @Override
    public String getManagementEndpointId() {
        return this.managementEndpointId;
    }

    @Override
    public void setManagementEndpointId(String managementEndpointId) {
        this.managementEndpointId = managementEndpointId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStorageType() {
        return storageType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStorageType(String type) {
        this.storageType = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUUID() {
        return uuid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUUID(final String uuid) {
        this.uuid = uuid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSet(final StorageProperty property) {
        // A property counts as set when its field is non-null; e.g. after setCapacity(0f),
        // CAPACITY is set, and after clear() it is not. Constants not listed return false, and a
        // null property makes the switch throw NullPointerException.
        boolean rval = false;
        switch (property) {
            case CAPACITY:
                rval = capacity != null;
                break;
            case DISPLAY_NAME:
                rval = displayName != null;
                break;
            case FREE_SPACE:
                rval = freeSpace != null;
                break;
            case MANAGEMENT_ENDPOINT_ID:
                rval = managementEndpointId != null;
                break;
            case STORAGE_TYPE:
                rval = storageType != null;
                break;
            case UUID:
                rval = uuid != null;
                break;
        }
        return rval;
    }

    /**
     * {@inheritDoc}
     */
    public void clear() {
        // The ID is kept, so the entity keeps its identity and any map key taken from getId stays
        // valid.
        this.timestamp = null;
        this.capacity = null;
        this.displayName = null;
        this.freeSpace = null;
        this.managementEndpointId = null;
        this.storageType = null;
        this.uuid = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sbuf = new StringBuilder();
        // Single-line form inside braces: the class simple name, then id, timestamp and the six
        // properties as pairs separated by ", ".
        sbuf.append("{").append(this.getClass().getSimpleName()).append(' ');
        DebugUtils.addAVP(sbuf, "id", id);
        sbuf.append(", ");
        // The field is passed directly, so no Date copy is made just for formatting.
        DebugUtils.addAVP(sbuf, "timestamp", timestamp);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.CAPACITY.getName(), capacity);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.DISPLAY_NAME.getName(), displayName);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.FREE_SPACE.getName(), freeSpace);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.MANAGEMENT_ENDPOINT_ID.getName(), managementEndpointId);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.STORAGE_TYPE.getName(), storageType);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, StorageProperty.UUID.getName(), uuid);
        sbuf.append('}');
        return sbuf.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toVerboseString(final String linePrefix) {
        final StringBuilder sbuf = new StringBuilder();
        // The first line is the class name; each field then goes on its own line starting with
        // linePrefix, and no newline is added at the end, so the caller decides what follows.
        sbuf.append(this.getClass().getSimpleName()).append(":\n");
        sbuf.append(linePrefix);
        DebugUtils.addAVP(sbuf, "id", id);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, "timestamp", timestamp);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.CAPACITY.getName(), capacity);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.DISPLAY_NAME.getName(), displayName);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.FREE_SPACE.getName(), freeSpace);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.MANAGEMENT_ENDPOINT_ID.getName(), managementEndpointId);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.STORAGE_TYPE.getName(), storageType);
        sbuf.append("\n").append(linePrefix);
        DebugUtils.addAVP(sbuf, StorageProperty.UUID, uuid);
        return sbuf.toString();
    }
    
    
}
