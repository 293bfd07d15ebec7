/*
 * Holds the placement view of one virtual system as a serializable bean: its ids, name, owning
 * ensemble, collection and host, its memory and CPU settings, operating-system and device counts,
 * and its operational state. The constructor fills only the ensemble id, name and collection id.
 * Every other field stays null, or false for the hidden flag, until its setter runs. As a
 * VirtualEntity it reports vsId wrapped in a VirtualEntityID, so setVsId must be called before
 * anything asks for its id, or that id is built from null.
 */
package com.ibm.ensemble.datamodel.util.pubint;

import java.io.Serializable;

import com.ibm.vrps.iface.VirtualEntity;
import com.ibm.vrps.iface.VirtualEntityID;

/**
 * A virtual system of a pool as the placement service sees it.
 */
public class VSInfo implements VirtualEntity, Serializable {
    /**
     * A fixed stream version, so serialized copies are matched on this value instead of on one
     * computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Not set by the constructor; the id that getID reports is built from this field.
     */
    private String vsId;
    private String vsName;
    private String ensembleId;
    private String vscId;
    private String hsId;
    /**
     * The boxed types hold null until set, which a caller can tell apart from an explicit zero
     * such as a memory limit of 0L.
     */
    private Long vsOID;
    private String securityLabel;
    private String isolationPolicy;
    private Long memoryLimit;
    private Long memoryReservation;
    private Long memoryDesired;
    private Integer memoryShares;
    private Long cpuLimit;
    private Long cpuReservation;
    private Long cpuDesired;
    private Integer cpuShares;
    private Integer osType;
    private String osVersion;
    private Integer VCPUs;
    private Integer numOfDisks;
    private Integer numOfEthernetAdapters;
    private Boolean isEncapsulated;
    private Integer mpioDemand;
    private Integer addressWidth;
    /**
     * Printed by toString, so it shows as "null" there until setVsState runs.
     */
    private com.ibm.ensemble.common.nbb.pubint.IPlacementService.VsOperationalState vsState;

    /**
     * Leaves vsId unset, so a freshly built object has no id for getID until setVsId is called.
     */
    public VSInfo(String ensembleId, String vsName, String vscId) {
        this.ensembleId = ensembleId;
        this.vsName = vsName;
        this.vscId = vscId;
    }

    public String getVsId() { return vsId; }

    public void setVsId(String vsId) { this.vsId = vsId; }

    public String getVsName() { return vsName; }

    public void setVsName(String vsName) { this.vsName = vsName; }

    public String getEnsembleId() { return ensembleId; }

    public void setEnsembleId(String ensembleId) { this.ensembleId = ensembleId; }

    public String getVscId() { return vscId; }

    public void setVscId(String vscId) { this.vscId = vscId; }

    public String getHsId() { return hsId; }

    public void setHsId(String hsId) { this.hsId = hsId; }

    public Long getVsOID() { return vsOID; }

    public void setVsOID(Long vsOID) { this.vsOID = vsOID; }

    public String getSecurityLabel() { return securityLabel; }

    public void setSecurityLabel(String securityLabel) { this.securityLabel = securityLabel; }

    public String getIsolationPolicy() { return isolationPolicy; }

    public void setIsolationPolicy(String isolationPolicy) { this.isolationPolicy = isolationPolicy; }

    public Long getMemoryLimit() { return memoryLimit; }

    public void setMemoryLimit(Long memoryLimit) { this.memoryLimit = memoryLimit; }

    public Long getMemoryReservation() { return memoryReservation; }

    public void setMemoryReservation(Long memoryReservation) { this.memoryReservation = memoryReservation; }

    public Long getMemoryDesired() { return memoryDesired; }

    public void setMemoryDesired(Long memoryDesired) { this.memoryDesired = memoryDesired; }

    public Integer getMemoryShares() { return memoryShares; }

    public void setMemoryShares(Integer memoryShares) { this.memoryShares = memoryShares; }

    public Long getCpuLimit() { return cpuLimit; }

    public void setCpuLimit(Long cpuLimit) { this.cpuLimit = cpuLimit; }

    public Long getCpuReservation() { return cpuReservation; }

    public void setCpuReservation(Long cpuReservation) { this.cpuReservation = cpuReservation; }

    public Long getCpuDesired() { return cpuDesired; }

    public void setCpuDesired(Long cpuDesired) { this.cpuDesired = cpuDesired; }

    public Integer getCpuShares() { return cpuShares; }

    public void setCpuShares(Integer cpuShares) { this.cpuShares = cpuShares; }

    public Integer getOsType() { return osType; }

    public void setOsType(Integer osType) { this.osType = osType; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public Integer getVCPUs() { return VCPUs; }

    public void setVCPUs(Integer VCPUs) { this.VCPUs = VCPUs; }

    public Integer getNumOfDisks() { return numOfDisks; }

    public void setNumOfDisks(Integer numOfDisks) { this.numOfDisks = numOfDisks; }

    public Integer getNumOfEthernetAdapters() { return numOfEthernetAdapters; }

    public void setNumOfEthernetAdapters(Integer numOfEthernetAdapters) { this.numOfEthernetAdapters = numOfEthernetAdapters; }

    public Boolean getIsEncapsulated() { return isEncapsulated; }

    public void setIsEncapsulated(Boolean isEncapsulated) { this.isEncapsulated = isEncapsulated; }

    public Integer getMpioDemand() { return mpioDemand; }

    public void setMpioDemand(Integer mpioDemand) { this.mpioDemand = mpioDemand; }

    public Integer getAddressWidth() { return addressWidth; }

    public void setAddressWidth(Integer addressWidth) { this.addressWidth = addressWidth; }

    public com.ibm.ensemble.common.nbb.pubint.IPlacementService.VsOperationalState getVsState() { return vsState; }

    public void setVsState(com.ibm.ensemble.common.nbb.pubint.IPlacementService.VsOperationalState vsState) { this.vsState = vsState; }

    /**
     * Declared after the accessors but serialized with the other fields; as a primitive it reads
     * false, not null, when never set.
     */
    private boolean isHidden;

    public boolean getIsHidden() { return isHidden; }

    public void setIsHidden(boolean isHidden) { this.isHidden = isHidden; }

    /** @return the virtual system's id as the placement service's id */
    @Override
    public VirtualEntityID getID() { return new VirtualEntityID(vsId); }

    @Override
    public String toString() {
        // With vsId "v1", name "web", collection "c1", and no host or state set, this gives
        // "VSInfo[v1,web,vsc=c1,hs=null,state=null]". The resource and device fields are left out.
        return "VSInfo[" + vsId + "," + vsName + ",vsc=" + vscId + ",hs=" + hsId + ",state=" + vsState + "]";
    }

}
