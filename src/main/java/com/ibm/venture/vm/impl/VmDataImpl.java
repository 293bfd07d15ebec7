/*
 * Holds one snapshot of a virtual machine's properties under a fixed, non-null id, with each
 * property stored as a nullable field where null means "not set". isSet reports, per VmProperty,
 * whether that field is non-null, and clear nulls every field except id so that isSet returns
 * false for every property afterwards. The copy constructor and deepCopy route every property back
 * through the setters, so the timestamp and MAC list are copied rather than shared. toString and
 * toVerboseString print every property through DebugUtils.addAVP, using the VmProperty names as
 * keys.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.VmData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VmDataImpl implements VmData {

    /**
     * Serialization version identifier; changing it stops instances written with the old value
     * from being read back.
     */
    private static final long serialVersionUID = 7329904570832543479L;

    /**
     * The only final field and the only one that clear leaves alone. The three-argument
     * constructor rejects null here, but the copy constructor takes it from the source unchecked.
     */
    private final String id;
    /**
     * Kept as a private Date instance: setTimestamp stores a copy and getTimestamp hands out a
     * copy, so no caller can change it through a shared reference.
     */
    private Date timestamp;
    /**
     * From here on every property uses a wrapper type rather than a primitive, so null can mean
     * "unset"; isSet tests exactly that null check.
     */
    private Integer coreCount;
    private Float cpuLimit;
    private Float cpuReservation;
    private Integer cpuShares;
    private Float cpuUsage;
    private String displayName;
    private String dnsName;
    private Float guestMemoryUsage;
    private String hostId;
    private String ipAddress;
    /**
     * Holds null (unset), the shared immutable empty list, or an unmodifiable private copy;
     * setMacAddresses is the only method that assigns a non-null value.
     */
    private List<String> macAddresses;
    private String managementEndpointId;
    private Float minCpuAllocation;
    private Float minMemoryAllocation;
    private Float memoryCapacity;
    private Float memoryLimit;
    private Float memoryReservation;
    private Integer memoryShares;
    private Float memoryUsage;
    private Constants.PowerState powerState;
    private Boolean template;
    private String uuid;

    /**
     * Constructor
     *
     * @param id Identifier
     * @throws IllegalArgumentException if id is null
     */
    public VmDataImpl(String id) {
        // Chains to the three-argument constructor, so the null check on id applies here as well.
        this(id, null, null);
    }

    public VmDataImpl(String id, String displayName) {
        this(id, displayName, null);
    }

    /**
     * Every other plain constructor ends here; displayName and timestamp may be null, and then
     * they count as unset.
     */
    public VmDataImpl(String id, String displayName, Date timestamp) {

        // id must be checked before anything else, because it is final and is the only identity
        // the object keeps.
        if (id == null) {
            throw new IllegalArgumentException("Argument \"id\" cannot be null");
        }
        this.id = id;

        // Goes through the setter so the caller's Date is copied, not kept.
        this.setTimestamp(timestamp);
        // Java already defaults these fields to null; listing them makes plain that a new object
        // starts with every property except the display name unset.
        coreCount = null;
        cpuLimit = null;
        cpuReservation = null;
        cpuShares = null;
        cpuUsage = null;
        this.setDisplayName(displayName);
        dnsName = null;
        guestMemoryUsage = null;
        hostId = null;
        ipAddress = null;
        macAddresses = null;
        managementEndpointId = null;
        minCpuAllocation = null;
        minMemoryAllocation = null;
        memoryCapacity = null;
        memoryLimit = null;
        memoryReservation = null;
        memoryShares = null;
        memoryUsage = null;
        powerState = null;
        template = null;
        uuid = null;
    }

    /**
     * Copy Constructor
     *
     * @param data VmData to copy
     */
    public VmDataImpl(final VmData data) {

        // A null source is rejected up front rather than failing on the first getter call.
        if (data == null) {
            throw new IllegalArgumentException("Argument \"data\" cannot be null");
        }

        id = data.getId();
        // Assigned directly rather than through setTimestamp. When the source is a VmDataImpl its
        // getter already returns a new Date, so the two objects do not share one.
        timestamp = data.getTimestamp();
        // The setters are used so that any copying logic in them, such as the MAC list rebuild,
        // also runs for copies.
        this.setCoreCount(data.getCoreCount());
        this.setCpuLimit(data.getCpuLimit());
        this.setCpuReservation(data.getCpuReservation());
        this.setCpuShares(data.getCpuShares());
        this.setCpuUsage(data.getCpuUsage());
        this.setDisplayName(data.getDisplayName());
        this.setDnsName(data.getDnsName());
        this.setGuestMemoryUsage(data.getGuestMemoryUsage());
        this.setHostId(data.getHostId());
        this.setIpAddress(data.getIpAddress());
        // A fresh unmodifiable list is built, so the copy never holds the source's list object.
        this.setMacAddresses(data.getMacAddresses());
        this.setManagementEndpointId(data.getManagementEndpointId());
        this.setMinCpuAllocation(data.getMinCpuAllocation());
        this.setMinMemoryAllocation(data.getMinMemoryAllocation());
        this.setMemoryCapacity(data.getMemoryCapacity());
        this.setMemoryLimit(data.getMemoryLimit());
        this.setMemoryReservation(data.getMemoryReservation());
        this.setMemoryShares(data.getMemoryShares());
        this.setMemoryUsage(data.getMemoryUsage());
        this.setPowerState(data.getPowerState());
        this.setTemplate(data.isTemplate());
        this.setUUID(data.getUUID());
    }

    /**
     * Creates a deep copy
     *
     * @return deep copy
     */
    public VmDataImpl deepCopy() {
        // Delegates to the copy constructor. Strings and boxed numbers are immutable, the
        // timestamp is a new Date and the MAC list is rebuilt, so changes made through one
        // object's setters do not reach the other.
        return new VmDataImpl(this);
    }

    @Override
    public Constants.EntityType getEntityType() {
        return Constants.EntityType.VM;
    }

    @Override
    public boolean isSet(Constants.VmProperty property) {

        boolean rval = false;
        // Switching on a null property throws NullPointerException. A VmProperty with no case here
        // falls to default and reports false. id and timestamp have no case, so isSet never
        // reports on them.
        switch (property) {
        case CORE_COUNT:
            rval = (coreCount != null);
            break;
        case CPU_LIMIT:
            rval = (cpuLimit != null);
            break;
        case CPU_MIN_ALLOCATION:
            rval = (this.minCpuAllocation != null);
            break;
        case CPU_RESERVATION:
            rval = (cpuReservation != null);
            break;
        case CPU_SHARES:
            rval = (cpuShares != null);
            break;
        case CPU_USAGE:
            rval = (cpuUsage != null);
            break;
        case DISPLAY_NAME:
            rval = (displayName != null);
            break;
        case DNS_NAME:
            rval = (dnsName != null);
            break;
        case GUEST_MEMORY_USAGE:
            rval = (guestMemoryUsage != null);
            break;
        case HOST_ID:
            rval = (hostId != null);
            break;
        case IP_ADDRESS:
            rval = (ipAddress != null);
            break;
        case MAC_ADDRESSES:
            rval = (macAddresses != null);
            break;
        case MANAGEMENT_ENDPOINT_ID:
            rval = (managementEndpointId != null);
            break;
        case MEMORY_CAPACITY:
            rval = (memoryCapacity != null);
            break;
        case MEMORY_LIMIT:
            rval = (memoryLimit != null);
            break;
        case MEMORY_MIN_ALLOCATION:
            rval = (minMemoryAllocation != null);
            break;
        case MEMORY_RESERVATION:
            rval = (memoryReservation != null);
            break;
        case MEMORY_SHARES:
            rval = (memoryShares != null);
            break;
        case MEMORY_USAGE:
            rval = (memoryUsage != null);
            break;
        case POWER_STATE:
            rval = (powerState != null);
            break;
        case TEMPLATE:
            rval = (template != null);
            break;
        case UUID:
            rval = (uuid != null);
            break;
        default:
            break;
        }
        return rval;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTimestamp() {
        // Returns a copy, so changing the returned Date leaves this object's timestamp untouched;
        // null means no timestamp is set.
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

    /**
     * Sets last update timestamp
     *
     * @param timestamp Sets last update timestamp or clears if null
     */
    public void setTimestamp(Date timestamp) {
        // Copies by millisecond value. For example, a Date at time 1000 is stored as a new
        // Date(1000), so later setTime calls on the argument have no effect here.
        this.timestamp = (timestamp == null ? null : new Date(timestamp.getTime()));
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets resource's display name (null signals no change)
     *
     * @param displayName Resource's display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public Boolean isTemplate() {
        return template;
    }

    /**
     * Sets template (null signals no change)
     *
     * @param isTemplate
     */
    public void setTemplate(Boolean isTemplate) {
        this.template = isTemplate;
    }

    @Override
    public String getHostId() {
        return hostId;

    }

    /**
     * Sets the resource Id of the Host it is located on (null signals no
     * change)
     *
     * @param id
     */
    public void setHostId(String id) {
        this.hostId = id;
    }

    @Override
    public String getDnsName() {
        return dnsName;
    }

    /**
     * Sets the dnsName (null signals no change)
     *
     * @param dnsName
     */
    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets the ipAddress (null signals no change)
     *
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public List<String> getMacAddresses() {
        // Returned without copying. This is safe only because the stored list is always either
        // unmodifiable or the immutable empty list.
        return macAddresses;
    }

    public void setMacAddresses(Collection<String> macAddresses) {
        // null clears the property, so isSet(MAC_ADDRESSES) becomes false; an empty collection
        // still counts as set.
        if (macAddresses == null) {
            this.macAddresses = null;
        }
        else if (macAddresses.size() == 0) {
            // The shared immutable empty list avoids allocating a new list for the common empty
            // case.
            this.macAddresses = Collections.emptyList();
        }
        else {
            // The list is sized to the input and filled before wrapping. For example, a
            // two-element set yields an ArrayList of capacity 2 that holds both values in the
            // set's iteration order. Later changes to the caller's collection are not seen.
            final List<String> tmp = new ArrayList<String>(macAddresses.size());
            tmp.addAll(macAddresses);
            // Wrapping the private copy means callers of getMacAddresses get
            // UnsupportedOperationException if they try to change it.
            this.macAddresses = Collections.unmodifiableList(tmp);
        }
    }

    @Override
    public String getManagementEndpointId() {
        return managementEndpointId;
    }

    /**
     * Sets the id of the management endpoint (null signals no change)
     *
     * @param managementEndpoint the id of the management endpoint
     */
    public void setManagementEndpointId(String managementEndpoint) {
        this.managementEndpointId = managementEndpoint;
    }

    @Override
    public Float getMinMemoryAllocation() {
        return minMemoryAllocation;
    }

    /**
     * Sets minimum memory allocation (null signals no change)
     *
     * @param minMemoryAllocation Memory allocation
     */
    public void setMinMemoryAllocation(Float minMemoryAllocation) {
        this.minMemoryAllocation = minMemoryAllocation;
    }

    @Override
    public Float getMemoryCapacity() {
        return memoryCapacity;
    }

    /**
     * Sets memory capacity (null signals no change)
     *
     * @param memoryCapacity
     */
    public void setMemoryCapacity(Float memoryCapacity) {
        this.memoryCapacity = memoryCapacity;
    }

    @Override
    public Float getMemoryLimit() {
        return memoryLimit;
    }

    /**
     * Sets the upper limit of memory that can be consumed (null signals no
     * change)
     *
     * @param memoryLimit
     */
    public void setMemoryLimit(Float memoryLimit) {
        this.memoryLimit = memoryLimit;
    }

    @Override
    public Float getMemoryReservation() {
        return memoryReservation;
    }

    /**
     * Sets the memory reservation size (null signals no change)
     *
     * @param memoryReservation the memory reservation size
     */
    public void setMemoryReservation(Float memoryReservation) {
        this.memoryReservation = memoryReservation;
    }

    @Override
    public Integer getMemoryShares() {
        return memoryShares;
    }

    /**
     * Sets the number of memory shares allocated to this resource (null signals
     * no change)
     *
     * @param memoryShares
     */
    public void setMemoryShares(Integer memoryShares) {
        this.memoryShares = memoryShares;
    }

    @Override
    public Float getMemoryUsage() {
        return this.memoryUsage;
    }

    /**
     * Sets memory usage (null signals no change)
     *
     * @param memoryUsage
     */
    public void setMemoryUsage(Float memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    @Override
    public Float getGuestMemoryUsage() {
        return this.guestMemoryUsage;
    }

    /**
     * Sets guest memory usage
     *
     * @param guestMemoryUsage
     */
    public void setGuestMemoryUsage(Float guestMemoryUsage) {
        this.guestMemoryUsage = guestMemoryUsage;
    }

    @Override
    public Integer getCoreCount() {
        return coreCount;
    }

    /**
     * Sets virtual machine core count (null signals no change)
     *
     * @param coreCount virtual machine core count
     */
    public void setCoreCount(Integer coreCount) {
        this.coreCount = coreCount;
    }

    @Override
    public Float getCpuLimit() {

        return cpuLimit;
    }

    /**
     * Sets the upper limit of CPU that can be consumed (null signals no
     * change)
     *
     * @param cpuLimit
     */
    public void setCpuLimit(Float cpuLimit) {
        this.cpuLimit = cpuLimit;
    }

    @Override
    public Float getCpuReservation() {
        return cpuReservation;
    }

    /**
     * Sets the CPU reservation size (null signals no change)
     *
     * @param cpuReservation
     */
    public void setCpuReservation(Float cpuReservation) {
        this.cpuReservation = cpuReservation;
    }

    @Override
    public Integer getCpuShares() {
        return cpuShares;
    }

    /**
     * Sets the number of CPU shares allocated to this resource (null signals no
     * change)
     *
     * @param cpuShares
     */
    public void setCpuShares(Integer cpuShares) {
        this.cpuShares = cpuShares;
    }

    /**
     * Returns CPU usage
     */
    @Override
    public Float getCpuUsage() {
        return this.cpuUsage;
    }

    /**
     * Sets CPU usage (null signals no change)
     *
     * @param cpuUsage
     */
    public void setCpuUsage(Float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    @Override
    public Float getMinCpuAllocation() {
        return this.minCpuAllocation;
    }

    /**
     * Sets minimum CPU allocation (null signals no change)
     *
     * @param minCpuAllocation
     */
    public void setMinCpuAllocation(Float minCpuAllocation) {
        this.minCpuAllocation = minCpuAllocation;
    }

    @Override
    public Constants.PowerState getPowerState() {
        return powerState;
    }

    /**
     * Sets power state (null signals no change)
     *
     * @param powerState
     */
    public void setPowerState(Constants.PowerState powerState) {
        this.powerState = powerState;
    }

    @Override
    public String getUUID() {
        return uuid;
    }

    /**
     * Set the UUID of the VM
     *
     * @param uuid the uuid of the VM
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void clear() {

        this.timestamp = null;
        this.template = null;
        this.coreCount = null;
        this.cpuLimit = null;
        this.cpuReservation = null;
        this.cpuShares = null;
        this.cpuUsage = null;
        this.displayName = null;
        this.dnsName = null;
        this.guestMemoryUsage = null;
        this.hostId = null;
        this.ipAddress = null;
        this.macAddresses = null;
        this.managementEndpointId = null;
        this.minCpuAllocation = null;
        this.minMemoryAllocation = null;
        this.memoryCapacity = null;
        this.memoryLimit = null;
        this.memoryReservation = null;
        this.memoryShares = null;
        this.memoryUsage = null;
        this.powerState = null;
        this.uuid = null;
    }

    @Override
    public String toString() {

        // Builds a single-line form: the class's simple name, then id and timestamp, then each
        // property as a name/value pair, all separated by ", " and enclosed in braces. Property
        // keys come from VmProperty.getName, so the labels match the names isSet works with.
        StringBuilder sbuf = new StringBuilder();
        sbuf.append('{');
        sbuf.append(this.getClass().getSimpleName());
        sbuf.append(' ');
        DebugUtils.addAVP(sbuf, "id", id);
        sbuf.append(", ");
        // Reads the field directly instead of calling getTimestamp, which avoids making a
        // throwaway Date copy only to print it.
        DebugUtils.addAVP(sbuf, "timestamp", timestamp);
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CORE_COUNT.getName(), this.getCoreCount());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CPU_LIMIT.getName(), this.getCpuLimit());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CPU_RESERVATION.getName(), this.getCpuReservation());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CPU_SHARES.getName(), this.getCpuShares());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CPU_USAGE.getName(), this.getCpuUsage());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.DISPLAY_NAME.getName(), this.getDisplayName());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.DNS_NAME.getName(), this.getDnsName());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.GUEST_MEMORY_USAGE.getName(), this.getGuestMemoryUsage());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.HOST_ID.getName(), this.getHostId());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.IP_ADDRESS.getName(), this.getIpAddress());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MAC_ADDRESSES.getName(), this.getMacAddresses());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MANAGEMENT_ENDPOINT_ID.getName(), this.getManagementEndpointId());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.CPU_MIN_ALLOCATION.getName(), this.getMinCpuAllocation());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_MIN_ALLOCATION.getName(), this.getMinMemoryAllocation());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_CAPACITY.getName(), this.getMemoryCapacity());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_LIMIT.getName(), this.getMemoryLimit());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_RESERVATION.getName(), this.getMemoryReservation());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_SHARES.getName(), this.getMemoryShares());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.MEMORY_USAGE.getName(), this.getMemoryUsage());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.POWER_STATE.getName(), this.getPowerState());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.TEMPLATE.getName(), this.isTemplate());
        sbuf.append(", ");
        DebugUtils.addAVP(sbuf, Constants.VmProperty.UUID.getName(), this.getUUID());
        sbuf.append("}");

        return sbuf.toString();
    }

    @Override
    public String toVerboseString(String linePrefix) {

        // Builds a multi-line form headed by the class name, with each name/value pair written
        // through the prefixed addAVP overload. The properties are grouped differently from
        // toString: identity and network fields first, then memory, then CPU, then template and
        // UUID.
        final StringBuilder sbuf = new StringBuilder();
        sbuf.append(this.getClass().getSimpleName());
        sbuf.append(":\n");
        DebugUtils.addAVP(sbuf, linePrefix, "id", this.getId(), true);
        DebugUtils.addAVP(sbuf, linePrefix, "timestamp", this.getTimestamp(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.DISPLAY_NAME.getName(), this.getDisplayName(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.DNS_NAME.getName(), this.getDnsName(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.IP_ADDRESS.getName(), this.getIpAddress(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MAC_ADDRESSES.getName(), this.getMacAddresses(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MANAGEMENT_ENDPOINT_ID.getName(), this.getManagementEndpointId(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.HOST_ID.getName(), this.getHostId(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.POWER_STATE.getName(), this.getPowerState(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_MIN_ALLOCATION.getName(), this.getMinMemoryAllocation(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_CAPACITY.getName(), this.getMemoryCapacity(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_USAGE.getName(), this.getMemoryUsage(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.GUEST_MEMORY_USAGE.getName(), this.getGuestMemoryUsage(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_RESERVATION.getName(), this.getMemoryReservation(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_SHARES.getName(), this.getMemoryShares(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.MEMORY_LIMIT.getName(), this.getMemoryLimit(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CORE_COUNT.getName(), this.getCoreCount(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CPU_MIN_ALLOCATION.getName(), this.getMinCpuAllocation(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CPU_USAGE.getName(), this.getCpuUsage(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CPU_RESERVATION.getName(), this.getCpuReservation(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CPU_SHARES.getName(), this.getCpuShares(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.CPU_LIMIT.getName(), this.getCpuLimit(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.TEMPLATE.getName(), this.isTemplate(), true);
        DebugUtils.addAVP(sbuf, linePrefix, Constants.VmProperty.UUID.getName(), this.getUUID(), true);
        return sbuf.toString();
    }

}
