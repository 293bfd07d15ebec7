/*
 * Holds one host's data for the placement service: identity, names and addresses, state, CPU and
 * memory capacity, platform and migration details, and the ids of its hosted virtual systems.
 * Every field is a nullable reference or wrapper set by a plain setter with no checks, so a partly
 * filled object is normal. getID presents the host as a PhysicalEntity, and EnsembleInfo keeps
 * hosts in a map keyed by getHsId.
 */
package com.ibm.ensemble.datamodel.util.pubint;

import java.io.Serializable;

import com.ibm.vrps.iface.PhysicalEntity;
import com.ibm.vrps.iface.PhysicalEntityID;

/**
 * A host of a pool as the placement service sees it.
 */
public class HSInfo implements PhysicalEntity, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * EnsembleInfo.addHS files the host under this value at insertion time, so changing it
     * afterwards leaves the old key in place; getID wraps it in a new PhysicalEntityID on each
     * call.
     */
    private String hsId;
    private String ensembleId;
    private String displayName;
    private String hostName;
    private Integer state;
    private java.util.List<String> ipAddresses;
    private java.util.List<String> vsIds;
    private Integer coreNumber;
    private Long cpuStrength;
    private Long totalMemorySize;
    private String cpuFamily;
    private String hypervisorVersion;
    private Integer osType;
    private String osVersion;
    private Integer addressWidth;
    private Long pageSize;
    private Integer activeMigration;
    private Integer inactiveMigration;
    /**
     * getIsHidden returns the wrapper itself, so using it as a condition while unset throws
     * NullPointerException; the Integer and Long fields behave the same when unboxed.
     */
    private Boolean isHidden;
    private Integer mpioCount;

    public String getHsId() { return hsId; }

    public void setHsId(String hsId) { this.hsId = hsId; }

    public String getEnsembleId() { return ensembleId; }

    public void setEnsembleId(String ensembleId) { this.ensembleId = ensembleId; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getHostName() { return hostName; }

    public void setHostName(String hostName) { this.hostName = hostName; }

    public Integer getState() { return state; }

    public void setState(Integer state) { this.state = state; }

    public java.util.List<String> getIpAddresses() { return ipAddresses; }

    /**
     * Keeps the caller's list object rather than a copy, as setVsIds does, so later changes to
     * that list show through this host.
     */
    public void setIpAddresses(java.util.List<String> ipAddresses) { this.ipAddresses = ipAddresses; }

    public java.util.List<String> getVsIds() { return vsIds; }

    public void setVsIds(java.util.List<String> vsIds) { this.vsIds = vsIds; }

    public Integer getCoreNumber() { return coreNumber; }

    public void setCoreNumber(Integer coreNumber) { this.coreNumber = coreNumber; }

    public Long getCpuStrength() { return cpuStrength; }

    public void setCpuStrength(Long cpuStrength) { this.cpuStrength = cpuStrength; }

    public Long getTotalMemorySize() { return totalMemorySize; }

    public void setTotalMemorySize(Long totalMemorySize) { this.totalMemorySize = totalMemorySize; }

    public String getCpuFamily() { return cpuFamily; }

    public void setCpuFamily(String cpuFamily) { this.cpuFamily = cpuFamily; }

    public String getHypervisorVersion() { return hypervisorVersion; }

    public void setHypervisorVersion(String hypervisorVersion) { this.hypervisorVersion = hypervisorVersion; }

    public Integer getOsType() { return osType; }

    public void setOsType(Integer osType) { this.osType = osType; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }

    public Integer getAddressWidth() { return addressWidth; }

    public void setAddressWidth(Integer addressWidth) { this.addressWidth = addressWidth; }

    public Long getPageSize() { return pageSize; }

    public void setPageSize(Long pageSize) { this.pageSize = pageSize; }

    public Integer getActiveMigration() { return activeMigration; }

    public void setActiveMigration(Integer activeMigration) { this.activeMigration = activeMigration; }

    public Integer getInactiveMigration() { return inactiveMigration; }

    public void setInactiveMigration(Integer inactiveMigration) { this.inactiveMigration = inactiveMigration; }

    public Boolean getIsHidden() { return isHidden; }

    public void setIsHidden(Boolean isHidden) { this.isHidden = isHidden; }

    public Integer getMpioCount() { return mpioCount; }

    public void setMpioCount(Integer mpioCount) { this.mpioCount = mpioCount; }

    /** @return the host's id as the placement service's id */
    @Override
    public PhysicalEntityID getID() { return new PhysicalEntityID(hsId); }

    @Override
    public String toString() {
        // Shows only id, host name, state, CPU strength, memory and hosted ids, for example
        // HSInfo[h1,node1,state=2,cpu=4000,mem=8192,vs=[v1, v2]]; unset fields print as null.
        return "HSInfo[" + hsId + "," + hostName + ",state=" + state + ",cpu=" + cpuStrength + ",mem=" + totalMemorySize
            + ",vs=" + vsIds + "]";
    }

}
