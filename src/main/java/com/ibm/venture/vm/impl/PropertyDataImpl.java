/*
 * Holds one map per entity kind (physical machines, virtual machines, storage and management
 * endpoints), each keyed by the ID the entity reports from getId. Entries come in through the
 * typed add methods or by merging another PropertyData with addContents. They leave through the
 * typed remove methods or clear. getEntityData searches the four maps in a fixed order, and
 * toVerboseString renders every map as an indented report. The map getters return the live maps,
 * so changes made through them show up in every later lookup.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.EntityData;
import com.ibm.venture.vm.ManagementEndpointData;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.PropertyData;
import com.ibm.venture.vm.StorageData;
import com.ibm.venture.vm.VmData;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains property data containers for PM, VM, storage and management
 * endpoint entities, keyed by entity ID.
 */
public class PropertyDataImpl implements PropertyData {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5147564261598720852L;

    /**
     * The constructor creates each map once and nothing replaces it later, so a map reference
     * taken from a getter stays connected to this container across clear and addContents.
     */
    private final Map<String, PmData> pmDataMap;
    private final Map<String, VmData> vmDataMap;
    private final Map<String, StorageData> storageDataMap;
    private final Map<String, ManagementEndpointData> managementEndpointDataMap;

    
    /**
     * Default constructor.
     */
    public PropertyDataImpl() {
        super();
        this.pmDataMap = new HashMap<String, PmData>();
        this.vmDataMap = new HashMap<String, VmData>();
        this.storageDataMap = new HashMap<String, StorageData>();
        this.managementEndpointDataMap = new HashMap<String, ManagementEndpointData>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityData getEntityData(final String entityId) {
        // Maps are checked in the order PM, VM, storage, management endpoint, and the first hit
        // wins; e.g. an ID present in both pmDataMap and vmDataMap returns the PmData.
        EntityData eData;
        eData = pmDataMap.get(entityId);
        if (eData != null) {
            return eData;
        }
        eData = vmDataMap.get(entityId);
        if (eData != null) {
            return eData;
        }
        eData = storageDataMap.get(entityId);
        if (eData != null) {
            return eData;
        }
        // This is the last map; if it also misses, eData is null here and null is what the caller
        // gets.
        eData = managementEndpointDataMap.get(entityId);
        if (eData != null) {
            return eData;
        }
        // entity not found
        return eData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Empties the maps in place rather than replacing them, so map references previously
        // handed out by the getters also appear empty.
        this.pmDataMap.clear();
        this.vmDataMap.clear();
        this.storageDataMap.clear();
        this.managementEndpointDataMap.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addContents(final PropertyData sd) {
        // A null source is ignored without error, whereas the add methods reject null with
        // IllegalArgumentException.
        if (sd == null) {
            return;
        }

        // putAll overwrites entries with the same ID, so on a collision the source's entity
        // replaces the one held here; the entity objects themselves are shared with the source,
        // not copied.
        this.vmDataMap.putAll(sd.getVmDataMap());
        this.pmDataMap.putAll(sd.getPmDataMap());
        this.storageDataMap.putAll(sd.getStorageDataMap());
        this.managementEndpointDataMap.putAll(sd.getManagementEndpointDataMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(final VmData data) {
        // Stored under data.getId(); adding a second VmData with an ID already present replaces
        // the earlier one.
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        vmDataMap.put(data.getId(), data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(final VmData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        // Removal goes by ID only, so any VmData carrying the same ID removes the stored entry,
        // even if it is a different object.
        vmDataMap.remove(data.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(final PmData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        pmDataMap.put(data.getId(), data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(final PmData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        pmDataMap.remove(data.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(final StorageData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        storageDataMap.put(data.getId(), data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove(final StorageData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        storageDataMap.remove(data.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(final ManagementEndpointData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        managementEndpointDataMap.put(data.getId(), data);
    }

    /**
     * {@inheritDoc}
     */
    @Override    
    public void remove(final ManagementEndpointData data) {
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }
        managementEndpointDataMap.remove(data.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, PmData> getPmDataMap() {
        // Returns the internal map itself; callers that put or remove entries change this
        // container directly.
        return this.pmDataMap;
    }
    
    /**
     * {@inheritDoc}
     */
    public PmData getPmData(String pmId) {
        // Returns null for an unknown ID; unlike getEntityData, it searches only the PM map.
        return this.pmDataMap.get(pmId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, VmData> getVmDataMap() {
        return this.vmDataMap;
    }
    
    /**
     * {@inheritDoc}
     */
    public VmData getVmData(String vmId) {
        return this.vmDataMap.get(vmId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, StorageData> getStorageDataMap() {
        return this.storageDataMap;
    }
    
    /**
     * {@inheritDoc}
     */
    public StorageData getStorageData(String storageId) {
        return this.storageDataMap.get(storageId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ManagementEndpointData> getManagementEndpointDataMap() {
        return this.managementEndpointDataMap;
    }
    
    /**
     * {@inheritDoc}
     */
    public ManagementEndpointData getManagementEndpointData(String managementEndpointId) {
        return this.managementEndpointDataMap.get(managementEndpointId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toVerboseString(final String linePrefix) {
        // Output is a header line, then for each kind a line of linePrefix plus two spaces and the
        // plural type name, then each entity on its own line at four spaces; an empty kind prints
        // (none) instead.
        final StringBuilder sbuf = new StringBuilder();
        sbuf.append("Property Data:");
        sbuf.append("\n").append(linePrefix).append("  ").append(Constants.EntityType.PM.getPlural()).append(":");
        // Entities appear in HashMap iteration order, which is unspecified and can change as
        // entries are added.
        if (pmDataMap.size() > 0) {
            for (Map.Entry<String, PmData> entry : pmDataMap.entrySet()) {
                sbuf.append("\n").append(linePrefix).append("    ");
                final PmData pmData = entry.getValue();
                // The child gets linePrefix plus six spaces, so its field lines sit two columns
                // past the four-space entry line; e.g. with an empty prefix the entity line starts
                // at column 4 and its fields at column 6.
                sbuf.append(pmData.toVerboseString(linePrefix + "      "));
            }
        } else {
            // An empty map still gets a line, so every section header is followed by at least one
            // line.
            sbuf.append("\n").append(linePrefix).append("    ").append("(none)");
        }
        sbuf.append("\n").append(linePrefix).append("  ").append(Constants.EntityType.VM.getPlural()).append(":");
        if (vmDataMap.size() > 0) {
            for (Map.Entry<String, VmData> entry : vmDataMap.entrySet()) {
                sbuf.append("\n").append(linePrefix).append("    ");
                final VmData vmData = entry.getValue();
                sbuf.append(vmData.toVerboseString(linePrefix + "      "));
            }
        } else {
            sbuf.append("\n").append(linePrefix).append("    ").append("(none)");
        }
        sbuf.append("\n").append(linePrefix).append("  ").append(Constants.EntityType.DATA_STORE.getPlural()).append(":");
        if (storageDataMap.size() > 0) {
            for (Map.Entry<String, StorageData> entry : storageDataMap.entrySet()) {
                sbuf.append("\n").append(linePrefix).append("    ");
                final StorageData storageData = entry.getValue();
                sbuf.append(storageData.toVerboseString(linePrefix + "      "));
            }
        } else {
            sbuf.append("\n").append(linePrefix).append("    ").append("(none)");
        }
        sbuf.append("\n").append(linePrefix).append("  ").append(Constants.EntityType.MANAGEMENT_ENDPOINT.getPlural()).append(":");
        if (managementEndpointDataMap.size() > 0) {
            for (Map.Entry<String, ManagementEndpointData> entry : managementEndpointDataMap.entrySet()) {
                sbuf.append("\n").append(linePrefix).append("    ");
                final ManagementEndpointData meData = entry.getValue();
                sbuf.append(meData.toVerboseString(linePrefix + "      "));
            }
        } else {
            sbuf.append("\n").append(linePrefix).append("    ").append("(none)");
        }
        return sbuf.toString();
    }

}
