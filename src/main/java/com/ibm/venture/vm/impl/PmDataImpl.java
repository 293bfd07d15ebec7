/*
 * Holds one physical host's reported attributes. Every attribute but the id may be null, and null
 * means "not set" as isSet reports it. The constructors fill in only the id, the display name and
 * the timestamp; the copy constructor and deepCopy pass most values through the setters, so the
 * timestamp and the collections are copied on the way in. Collections are stored as unmodifiable
 * lists, and network entries are deep-copied one by one. toString and toVerboseString render the
 * same attributes through DebugUtils, one compact and one in a line-oriented form.
 */
package com.ibm.venture.vm.impl;

import com.ibm.venture.vm.Constants.EntityType;
import com.ibm.venture.vm.Constants.PmProperty;
import com.ibm.venture.vm.Constants.PowerState;
import com.ibm.venture.vm.NetworkData;
import com.ibm.venture.vm.PmData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Physical machine (host) data
 * 
 */
public class PmDataImpl
	implements PmData
{
	private static final long serialVersionUID = 585466297152953533L;

	/**
	 * Final and checked for null in the id-taking constructor; clear() leaves it untouched, so an
	 * instance keeps its identity for life.
	 */
	private final String id;
	/**
	 * Kept as a private Date copy: setTimestamp copies on the way in and getTimestamp copies on
	 * the way out, so callers can never mutate the stored instant.
	 */
	private Date timestamp;
	/**
	 * Wrapper types rather than primitives let null stand for "not reported"; isSet tests exactly
	 * this null-ness for each property.
	 */
	private Integer coreCount;
	private Float cpuCapacity;
	private String cpuModel;
	private Integer cpuPackageCount;
	private Float cpuUsage;
	private String cpuVendor;
	private String displayName;
	private String dnsName;
	private Boolean hyperthreadingActive;
	private Boolean maintenanceMode;
	private String managementEndpointId;
	private Float memoryCapacity;
	private Float memoryUsage;
	private String model;
	/**
	 * Holds null (unset), an immutable empty list, or an unmodifiable list of deep copies built by
	 * setNetworkData, never the caller's own collection.
	 */
	private List<NetworkData> networkData;
	private PowerState powerState;
	/**
	 * Like vmIds, either null, an immutable empty list, or an unmodifiable copy of the caller's
	 * strings in their iteration order.
	 */
	private List<String> storageIds;
	private String uuid;
	private String vendor;
	private List<String> vmIds;
	private Boolean vmMigrationSupported;


	/**
	 * Constructor
	 * 
	 * @param id unique object identifier
	 * @throws IllegalArgumentException if {@code id} is {@code null}
	 */
	public PmDataImpl(String id)
	{
		// Delegates to the three-argument constructor, so the id check and the null defaults live
		// in one place.
		this(id, null, null);
	}


	/**
	 * Constructor
	 * 
	 * @param id unique object identifier
	 * @param displayName user friendly name
	 * @throws IllegalArgumentException if {@code id} is {@code null}
	 */
	public PmDataImpl(String id, String displayName)
	{
		this(id, displayName, null);
	}


	/**
	 * Constructor
	 * 
	 * @param id unique object identifier
	 * @param displayName user friendly name
	 * @param timestamp data generation timestamp
	 * @throws IllegalArgumentException if {@code id} is {@code null}
	 */
	public PmDataImpl(String id, String displayName, Date timestamp)
	{
		// The check runs before any field is assigned, so a null id fails fast and no half-built
		// object escapes.
		if (id == null)
		{
			throw new IllegalArgumentException("Argument \"id\" cannot be null");
		}
		this.id = id;
		// Goes through the setter so the caller's Date is copied; a null timestamp is accepted and
		// stays null.
		setTimestamp(timestamp);
		// Every other attribute starts out null, so isSet returns false for each of them until a
		// setter is called; the list matches the one in clear().
		this.coreCount = null;
		this.cpuCapacity = null;
		this.cpuModel = null;
		this.cpuPackageCount = null;
		this.cpuUsage = null;
		this.cpuVendor = null;
		setDisplayName(displayName);
		this.dnsName = null;
		this.hyperthreadingActive = null;
		this.maintenanceMode = null;
		this.managementEndpointId = null;
		this.memoryCapacity = null;
		this.memoryUsage = null;
		this.model = null;
		this.networkData = null;
		this.powerState = null;
		this.storageIds = null;
		this.uuid = null;
		this.vendor = null;
		this.vmIds = null;
		this.vmMigrationSupported = null;
	}


	/**
	 * Copy constructor
	 * 
	 * @param data source object
	 * @throws IllegalArgumentException if {@code data} is {@code null}
	 */
	public PmDataImpl(PmData data)
	{
		if (data == null)
		{
			throw new IllegalArgumentException("Argument \"data\" cannot be null");
		}
		// The id is shared with the source, so the copy represents the same host.
		this.id = data.getId();
		// Assigned directly rather than via setTimestamp; when the source is a PmDataImpl its
		// getTimestamp already returns a fresh Date, so the copy does not share it.
		this.timestamp = data.getTimestamp();
		setDisplayName(data.getDisplayName());
		setDnsName(data.getDnsName());
		setCoreCount(data.getCoreCount());
		setCpuCapacity(data.getCpuCapacity());
		setCpuModel(data.getCpuModel());
		setCpuPackageCount(data.getCpuPackageCount());
		setCpuUsage(data.getCpuUsage());
		setCpuVendor(data.getCpuVendor());
		setHyperthreadingActive(data.isHyperthreadingActive());
		setMaintenanceMode(data.isMaintenanceMode());
		setManagementEndpointId(data.getManagementEndpointId());
		setMemoryCapacity(data.getMemoryCapacity());
		setMemoryUsage(data.getMemoryUsage());
		setModel(data.getModel());
		// Each collection setter copies again: network entries are deep-copied, and the id lists
		// are rebuilt as new unmodifiable lists, so later changes to the source do not show
		// through.
		setNetworkData(data.getNetworkData());
		setPowerState(data.getPowerState());
		setStorageIds(data.getStorageIds());
		setUUID(data.getUUID());
		setVendor(data.getVendor());
		setVmIds(data.getVmIds());
		setVmMigrationSupported(data.isVmMigrationSupported());
	}


	@Override
	public PmDataImpl deepCopy()
	{
		// Relies on the copy constructor, which copies the timestamp, the lists and each network
		// entry; the remaining fields are strings, boxed numbers, booleans or enums, which are
		// immutable and can be shared.
		return new PmDataImpl(this);
	}


	@Override
	public EntityType getEntityType()
	{
		return EntityType.PM;
	}


	@Override
	public boolean isSet(PmProperty property)
	{
		// Starts as false, so a property with no case below reports unset; a null property throws
		// NullPointerException, as a Java switch on a null enum does.
		boolean rval = false;
		switch (property)
		{
			case CORE_COUNT:
				// For example, after setCoreCount(16) this case yields true, and after clear() or
				// setCoreCount(null) it yields false.
				rval = coreCount != null;
				break;
			case CPU_CAPACITY:
				rval = cpuCapacity != null;
				break;
			case CPU_MODEL:
				rval = cpuModel != null;
				break;
			case CPU_PACKAGE_COUNT:
				rval = cpuPackageCount != null;
				break;
			case CPU_USAGE:
				rval = cpuUsage != null;
				break;
			case CPU_VENDOR:
				rval = cpuVendor != null;
				break;
			case DISPLAY_NAME:
				rval = displayName != null;
				break;
			case DNS_NAME:
				rval = dnsName != null;
				break;
			case HYPERTHREADING_ACTIVE:
				rval = hyperthreadingActive != null;
				break;
			case MAINTENANCE_MODE:
				rval = maintenanceMode != null;
				break;
			case MANAGEMENT_ENDPOINT_ID:
				rval = managementEndpointId != null;
				break;
			case MEMORY_CAPACITY:
				rval = memoryCapacity != null;
				break;
			case MEMORY_USAGE:
				rval = memoryUsage != null;
				break;
			case MODEL:
				rval = model != null;
				break;
			// True for an empty collection too: setNetworkData stores an empty list, not null, so
			// "set but empty" differs from "unset".
			case NETWORK_DATA:
				rval = networkData != null;
				break;
			case POWER_STATE:
				rval = powerState != null;
				break;
			case STORAGE_IDS:
				rval = storageIds != null;
				break;
			case UUID:
				rval = uuid != null;
				break;
			case VENDOR:
				rval = vendor != null;
				break;
			case VM_IDS:
				rval = vmIds != null;
				break;
			case VM_MIGRATION_SUPPORTED:
				rval = vmMigrationSupported != null;
				break;
		}
		return rval;
	}


	@Override
	public String getId()
	{
		return id;
	}


	@Override
	public String getDisplayName()
	{
		return displayName;
	}


	/**
	 * Sets user friendly name
	 * 
	 * @param displayName user friendly name
	 */
	public void setDisplayName(String displayName)
	{
		// No validation is done; passing null returns the display name to the unset state.
		this.displayName = displayName;
	}


	@Override
	public Date getTimestamp()
	{
		// Returns a new Date each call, so mutating the result does not alter this object; null
		// stays null.
		return (timestamp == null) ? null : new Date(timestamp.getTime());
	}


	/**
	 * Sets data generation timestamp
	 * 
	 * @param timestamp data generation timestamp
	 */
	public void setTimestamp(Date timestamp)
	{
		// Copies the argument so later changes to the caller's Date do not leak in.
		this.timestamp = (timestamp == null) ? null : new Date(timestamp.getTime());
	}


	@Override
	public Boolean isMaintenanceMode()
	{
		return maintenanceMode;
	}


	/**
	 * Sets whether the host is in maintenance mode
	 * 
	 * @param maintenanceMode whether the host is in maintenance mode
	 */
	public void setMaintenanceMode(Boolean maintenanceMode)
	{
		this.maintenanceMode = maintenanceMode;
	}


	@Override
	public String getModel()
	{
		return model;
	}


	/**
	 * Sets host model
	 * 
	 * @param model host model
	 */
	public void setModel(String model)
	{
		this.model = model;
	}


	@Override
	public List<NetworkData> getNetworkData()
	{
		// Returned without copying; callers get the unmodifiable list built by the setter, so add
		// or remove calls on it throw UnsupportedOperationException.
		return networkData;
	}


	/**
	 * Sets PM/VM network data
	 * 
	 * @param networkData PM/VM network data
	 */
	public void setNetworkData(Collection<NetworkData> networkData)
	{
		// Three outcomes: null clears the property, an empty collection stores an immutable empty
		// list, and anything else is copied element by element.
		if (networkData == null)
		{
			this.networkData = null;
		}
		else if (networkData.size() == 0)
		{
			// Stores a non-null empty list so isSet(NETWORK_DATA) still reports true for a host
			// known to have no network entries.
			this.networkData = Collections.emptyList();
		}
		else
		{
			// Each entry is deep-copied, so later changes to the caller's NetworkData objects are
			// not seen here; a null element would throw NullPointerException at deepCopy.
			List<NetworkData> tmp = new ArrayList<NetworkData>();
			for (NetworkData nd : networkData)
			{
				tmp.add(nd.deepCopy());
			}
			// For example, a two-element input yields an unmodifiable list of two fresh copies in
			// the input's iteration order.
			this.networkData = Collections.unmodifiableList(tmp);
		}
	}


	@Override
	public PowerState getPowerState()
	{
		return powerState;
	}


	/**
	 * Sets PM power state
	 * 
	 * @param powerState PM power state
	 */
	public void setPowerState(PowerState powerState)
	{
		this.powerState = powerState;
	}


	@Override
	public String getDnsName()
	{
		return dnsName;
	}


	/**
	 * Sets DNS name
	 * 
	 * @param dnsName DNS name
	 */
	public void setDnsName(String dnsName)
	{
		this.dnsName = dnsName;
	}


	@Override
	public Integer getCoreCount()
	{
		return coreCount;
	}


	/**
	 * Sets number of cores in the host
	 * 
	 * @param coreCount number of cores in the host
	 */
	public void setCoreCount(Integer coreCount)
	{
		this.coreCount = coreCount;
	}


	@Override
	public String getCpuModel()
	{
		return cpuModel;
	}


	/**
	 * Sets CPU model
	 * 
	 * @param cpuModel CPU model
	 */
	public void setCpuModel(String cpuModel)
	{
		this.cpuModel = cpuModel;
	}


	@Override
	public Integer getCpuPackageCount()
	{
		return cpuPackageCount;
	}


	/**
	 * Sets the number of CPU packages
	 * 
	 * @param cpuPackageCount number of CPU packages
	 */
	public void setCpuPackageCount(Integer cpuPackageCount)
	{
		this.cpuPackageCount = cpuPackageCount;
	}


	@Override
	public Float getCpuCapacity()
	{
		return cpuCapacity;
	}


	/**
	 * Sets CPU capacity
	 * 
	 * @param cpuCapacity CPU capacity
	 */
	public void setCpuCapacity(Float cpuCapacity)
	{
		this.cpuCapacity = cpuCapacity;
	}


	@Override
	public Float getCpuUsage()
	{
		return cpuUsage;
	}


	/**
	 * Sets CPU usage
	 * 
	 * @param cpuUsage CPU usage
	 */
	public void setCpuUsage(Float cpuUsage)
	{
		this.cpuUsage = cpuUsage;
	}


	@Override
	public String getCpuVendor()
	{
		return cpuVendor;
	}


	/**
	 * Sets CPU vendor
	 * 
	 * @param cpuVendor CPU vendor
	 */
	public void setCpuVendor(String cpuVendor)
	{
		this.cpuVendor = cpuVendor;
	}


	@Override
	public Boolean isHyperthreadingActive()
	{
		return hyperthreadingActive;
	}


	/**
	 * Sets whether hyperthreading is active
	 * 
	 * @param hyperthreadingActive whether hyperthreading is active
	 */
	public void setHyperthreadingActive(Boolean hyperthreadingActive)
	{
		this.hyperthreadingActive = hyperthreadingActive;
	}


	@Override
	public String getManagementEndpointId()
	{
		return managementEndpointId;
	}


	/**
	 * Sets management endpoint ID
	 * 
	 * @param managementEndpointId management endpoint ID
	 */
	public void setManagementEndpointId(String managementEndpointId)
	{
		this.managementEndpointId = managementEndpointId;
	}


	@Override
	public Float getMemoryCapacity()
	{
		return memoryCapacity;
	}


	/**
	 * Sets memory capacity
	 * 
	 * @param memoryCapacity memory capacity
	 */
	public void setMemoryCapacity(Float memoryCapacity)
	{
		this.memoryCapacity = memoryCapacity;
	}


	@Override
	public Float getMemoryUsage()
	{
		return memoryUsage;
	}


	/**
	 * Sets memory usage
	 * 
	 * @param memoryUsage memory usage
	 */
	public void setMemoryUsage(Float memoryUsage)
	{
		this.memoryUsage = memoryUsage;
	}


	@Override
	public List<String> getStorageIds()
	{
		// Returns the stored unmodifiable list directly; attempts to change it throw
		// UnsupportedOperationException.
		return storageIds;
	}


	/**
	 * Sets IDs of datastores accessible to the host
	 * 
	 * @param storageIds IDs of datastores accessible to the host
	 */
	public void setStorageIds(Collection<String> storageIds)
	{
		// Same three-way handling as setNetworkData, except the strings are shared rather than
		// copied, since strings are immutable.
		if (storageIds == null)
		{
			this.storageIds = null;
		}
		else if (storageIds.size() == 0)
		{
			this.storageIds = Collections.emptyList();
		}
		else
		{
			// Pre-sized to the input size; addAll keeps the input order and any null elements it
			// contains.
			List<String> tmp = new ArrayList<String>(storageIds.size());
			tmp.addAll(storageIds);
			this.storageIds = Collections.unmodifiableList(tmp);
		}
	}


	@Override
	public String getUUID()
	{
		return uuid;
	}


	/**
	 * Sets UUID
	 * 
	 * @param uuid UUID
	 */
	public void setUUID(String uuid)
	{
		this.uuid = uuid;
	}


	@Override
	public String getVendor()
	{
		return vendor;
	}


	/**
	 * Sets PM vendor
	 * 
	 * @param vendor PM vendor
	 */
	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}


	@Override
	public List<String> getVmIds()
	{
		// Returned as stored, so the list cannot be changed through this getter.
		return vmIds;
	}


	/**
	 * Sets IDs of VMs on the host
	 * 
	 * @param vmIds IDs of VMs on the host
	 */
	public void setVmIds(Collection<String> vmIds)
	{
		// Null means unset, empty means known to host no VMs, and otherwise the ids are copied
		// into a new unmodifiable list.
		if (vmIds == null)
		{
			this.vmIds = null;
		}
		else if (vmIds.size() == 0)
		{
			this.vmIds = Collections.emptyList();
		}
		else
		{
			List<String> tmp = new ArrayList<String>(vmIds.size());
			tmp.addAll(vmIds);
			this.vmIds = Collections.unmodifiableList(tmp);
		}
	}


	@Override
	public Boolean isVmMigrationSupported()
	{
		return vmMigrationSupported;
	}


	/**
	 * Sets whether migration of VMs hosted by the PM is supported
	 * 
	 * @param vmMigrationSupported whether migration of VMs hosted by the PM is supported
	 */
	public void setVmMigrationSupported(Boolean vmMigrationSupported)
	{
		this.vmMigrationSupported = vmMigrationSupported;
	}


	/**
	 * Clears all attributes
	 */
	public void clear()
	{
		// Resets every attribute except id, so afterwards isSet returns false for every property
		// and the instance looks as if built with only an id.
		this.timestamp = null;
		this.displayName = null;
		this.coreCount = null;
		this.cpuCapacity = null;
		this.cpuModel = null;
		this.cpuPackageCount = null;
		this.cpuUsage = null;
		this.cpuVendor = null;
		this.dnsName = null;
		this.hyperthreadingActive = null;
		this.maintenanceMode = null;
		this.managementEndpointId = null;
		this.memoryCapacity = null;
		this.memoryUsage = null;
		this.model = null;
		this.networkData = null;
		this.powerState = null;
		this.storageIds = null;
		this.uuid = null;
		this.vendor = null;
		this.vmIds = null;
		this.vmMigrationSupported = null;
	}


	@Override
	public String toString()
	{
		// Produces a single-line form: the simple class name after an opening brace, then each
		// name/value pair separated by ", ", then a closing brace.
		StringBuilder sbuf = new StringBuilder();
		sbuf.append("{");
		sbuf.append(getClass().getSimpleName());
		sbuf.append(' ');

		// The id and timestamp use literal names, while the other attributes take their names from
		// PmProperty.getName, so the printed labels follow that enum.
		DebugUtils.addAVP(sbuf, "id", getId());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, "timestamp", getTimestamp());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.DISPLAY_NAME.getName(), getDisplayName());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.DNS_NAME.getName(), getDnsName());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.CORE_COUNT.getName(), getCoreCount());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.CPU_CAPACITY.getName(), getCpuCapacity());
		sbuf.append(", ");
		// Here the CPU model comes before the package count, whereas toVerboseString prints it
		// after the CPU vendor, so the two outputs list attributes in different orders.
		DebugUtils.addAVP(sbuf, PmProperty.CPU_MODEL.getName(), getCpuModel());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.CPU_PACKAGE_COUNT.getName(), getCpuPackageCount());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.CPU_USAGE.getName(), getCpuUsage());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.CPU_VENDOR.getName(), getCpuVendor());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.HYPERTHREADING_ACTIVE.getName(), isHyperthreadingActive());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.MAINTENANCE_MODE.getName(), isMaintenanceMode());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.MANAGEMENT_ENDPOINT_ID.getName(), getManagementEndpointId());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.MEMORY_CAPACITY.getName(), getMemoryCapacity());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.MEMORY_USAGE.getName(), getMemoryUsage());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.MODEL.getName(), getModel());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.NETWORK_DATA.getName(), getNetworkData());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.POWER_STATE.getName(), getPowerState());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.STORAGE_IDS.getName(), getStorageIds());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.UUID.getName(), getUUID());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.VENDOR.getName(), getVendor());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.VM_IDS.getName(), getVmIds());
		sbuf.append(", ");
		DebugUtils.addAVP(sbuf, PmProperty.VM_MIGRATION_SUPPORTED.getName(), isVmMigrationSupported());

		sbuf.append("}");
		return sbuf.toString();
	}


	@Override
	public String toVerboseString(String linePrefix)
	{
		// Writes a header of the class name and a colon on its own line, then hands each
		// attribute, the caller's linePrefix and a true flag to the five-argument addAVP.
		StringBuilder sbuf = new StringBuilder();
		sbuf.append(getClass().getSimpleName());
		sbuf.append(":\n");

		// Values come from the getters, so the timestamp printed is a fresh copy and the lists are
		// the stored unmodifiable ones.
		DebugUtils.addAVP(sbuf, linePrefix, "id", getId(), true);
		DebugUtils.addAVP(sbuf, linePrefix, "timestamp", getTimestamp(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.DISPLAY_NAME.getName(), getDisplayName(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.DNS_NAME.getName(), getDnsName(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CORE_COUNT.getName(), getCoreCount(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CPU_CAPACITY.getName(), getCpuCapacity(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CPU_PACKAGE_COUNT.getName(), getCpuPackageCount(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CPU_USAGE.getName(), getCpuUsage(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CPU_VENDOR.getName(), getCpuVendor(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.CPU_MODEL.getName(), getCpuModel(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.HYPERTHREADING_ACTIVE.getName(), isHyperthreadingActive(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.MAINTENANCE_MODE.getName(), isMaintenanceMode(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.MANAGEMENT_ENDPOINT_ID.getName(), getManagementEndpointId(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.MEMORY_CAPACITY.getName(), getMemoryCapacity(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.MEMORY_USAGE.getName(), getMemoryUsage(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.MODEL.getName(), getModel(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.NETWORK_DATA.getName(), getNetworkData(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.POWER_STATE.getName(), getPowerState(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.STORAGE_IDS.getName(), getStorageIds(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.UUID.getName(), getUUID(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.VENDOR.getName(), getVendor(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.VM_IDS.getName(), getVmIds(), true);
		DebugUtils.addAVP(sbuf, linePrefix, PmProperty.VM_MIGRATION_SUPPORTED.getName(), isVmMigrationSupported(), true);

		// Unlike toString there is no enclosing brace; the result is the header plus whatever
		// addAVP appended for each attribute.
		return sbuf.toString();
	}

}
