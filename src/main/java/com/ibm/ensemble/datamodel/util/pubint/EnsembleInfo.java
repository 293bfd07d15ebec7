package com.ibm.ensemble.datamodel.util.pubint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.ibm.vrps.iface.Environment;
import com.ibm.vrps.iface.PhysicalConfiguration;
import com.ibm.vrps.iface.PhysicalEntity;
import com.ibm.vrps.iface.PhysicalEntityID;
import com.ibm.vrps.iface.VirtualConfiguration;
import com.ibm.vrps.iface.VirtualEntity;
import com.ibm.vrps.iface.VirtualEntityGroup;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * A pool as the placement service sees it: its hosts and its virtual-system collections. It is
 * the environment the placement service and the advisors plan on.
 */
public class EnsembleInfo implements Environment, PhysicalConfiguration, VirtualConfiguration, Serializable {
    private static final long serialVersionUID = 1L;

    /** The kinds of pool: KVM hosts, Power hosts, or a test pool. */
    public enum EnsembleType { KVM, P, TEST }

    private String ensembleId;
    private String name;
    private String oid;
    private EnsembleType type;
    private final Map<String, HSInfo> hosts = new LinkedHashMap<String, HSInfo>();
    private final Map<String, VSCInfo> collections = new LinkedHashMap<String, VSCInfo>();

    public String getEnsembleId() { return ensembleId; }

    public void setEnsembleId(String ensembleId) { this.ensembleId = ensembleId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getOid() { return oid; }

    public void setOid(String oid) { this.oid = oid; }

    public EnsembleType getType() { return type; }

    public void setType(EnsembleType type) { this.type = type; }

    public void addHS(HSInfo hs) { hosts.put(hs.getHsId(), hs); }

    public void addVSC(VSCInfo vsc) { collections.put(vsc.getId(), vsc); }

    /** @return the collection of that id, or null */
    public VSCInfo getVSC(String vscId) { return collections.get(vscId); }

    public Set<String> getVSCIds() { return collections.keySet(); }

    @Override
    public PhysicalConfiguration getPhysicalConfiguration() { return this; }

    @Override
    public VirtualConfiguration getVirtualConfiguration() { return this; }

    @Override
    public Collection<PhysicalEntity> getAllPEs() { return new ArrayList<PhysicalEntity>(hosts.values()); }

    @Override
    public PhysicalEntity getPE(PhysicalEntityID id) { return hosts.get(id.toString()); }

    /** @return the virtual system of that id in any of the collections, or null */
    @Override
    public VirtualEntity getVE(VirtualEntityID id) {
        for (VSCInfo vsc : collections.values()) {
            VSInfo vs = vsc.getVS(id.toString());
            if (vs != null) {
                return vs;
            }
        }
        return null;
    }

    @Override
    public VirtualEntityGroup getVEGroup(VirtualEntityID id) { return collections.get(id.toString()); }

    @Override
    public String toString() {
        return "EnsembleInfo[" + ensembleId + "," + name + "," + type + ",hosts=" + hosts.keySet() + ",vscs=" + collections.keySet() + "]";
    }
}
