/*
 * Holds one virtual-system collection: its id, an availability policy string and its virtual
 * systems keyed by id in insertion order. EnsembleInfo files it under getId and serves it as a
 * VirtualEntityGroup.
 */
package com.ibm.ensemble.datamodel.util.pubint;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.vrps.iface.VirtualEntityGroup;

/**
 * A virtual-system collection of a pool, with its virtual systems by id.
 */
public class VSCInfo implements VirtualEntityGroup, Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String availabilityPolicy;
    private final Map<String, VSInfo> virtualSystems = new LinkedHashMap<String, VSInfo>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getAvailabilityPolicy() { return availabilityPolicy; }

    public void setAvailabilityPolicy(String availabilityPolicy) { this.availabilityPolicy = availabilityPolicy; }

    /**
     * Keys by getVsId at insertion, so adding a second system with the same id replaces the first.
     */
    public void addVS(VSInfo vs) { virtualSystems.put(vs.getVsId(), vs); }

    /** @return the virtual system of that id, or null */
    public VSInfo getVS(String vsId) { return virtualSystems.get(vsId); }

    /**
     * Returns the live map, so changes through it alter this collection.
     */
    public Map<String, VSInfo> getVSs() { return virtualSystems; }

    @Override
    public String toString() { return "VSCInfo[" + id + "," + availabilityPolicy + "," + virtualSystems.keySet() + "]"; }
}
