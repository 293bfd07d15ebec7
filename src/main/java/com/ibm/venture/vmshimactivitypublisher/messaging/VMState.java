package com.ibm.venture.vmshimactivitypublisher.messaging;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**************************************************************************
 * A representation of a virtual machine's state. This class will hold the
 * state of a machine at the point in time at which it is constructed. This
 * object will not provide updates unless a new version of it is published.
 * This object is serialized and the fields within must be of serializable
 * type.
 *
 *************************************************************************/
public class VMState implements Message
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * -1 marks a value the caller did not supply. It is stored, returned and printed as-is, so
	 * readers must check for it before using the number.
	 */
	private static final int	SHARES_CPU_UNKNOWN = -1;
	private static final float  MIN_ALLOC_CPU_UNKNOWN = -1;
	private static final long	RESERVED_MEM_UNKNOWN = -1;

	/**
	 * The ID of the VM to which this state object refers.
	 * 
	 * This uniquely identifies the VM instance and so it is assumed to never change.
	 */
	private String vmID;

	/**
	 * The display name for the VM.
	 * This property is allowed to be changed by the user (similar to changing the name of documents saved to a disk),
	 * so it may change.
	 */
	private String displayName;

	/**
	 * The MAC address(es) of the adapters in the VM.
	 */
	private Collection<String> macAddresses;

	/**
	 * The ID of the PM to which this VM is associated.
	 */
	private String pmID;

	/**
	 * The reserved amount of CPU for the VM.
	 */
	private float reservedCPU;

	/**
	 * The allowed maximum amount of CPU for the VM.
	 */
	private float limitCPU;
	
	/**
	 * The number of CPU shares allocated to the VM.
	 */
	private int sharesCPU;
	
	/**
	 * The minimum maintained CPU allocation.
	 */
	private float minAllocatedCPU;

	/**
	 * The memory size of the VM in megabytes.
	 */
	private long memSize;
	
	/**
	 * The reserved amount of Memory for the VM
	 */
	private long memReserved;
	
	/**
	 * The status of the VM.
	 * 
	 * NOTE: The ordinal values of the items in this enumeration are suitable for use as indexes into arrays.
	 * However, no guarantees are made that these values will not be changed in the future.
	 */
	public enum VMStatus
	{
		/**
		 * Every constant overrides getString to return its short string, so callers get "on"
		 * rather than STATUS_POWERED_ON.
		 */
		STATUS_POWERED_ON
		{
			@Override
			public String getString()
			{
				return fsOn; // Leave this line unmodified.
			}
		}, // The VM is powered on
		STATUS_POWERED_OFF
		{
			@Override
			public String getString()
			{
				return fsOff; // Leave this line unmodified.
			}
		}, // The VM is powered off
		STATUS_PAUSED
		{
			@Override
			public String getString()
			{
				return fsPaused; // Leave this line unmodified.
			}
		}, // The VM execution is paused
		STATUS_UNKNOWN
		{
			@Override
			public String getString()
			{
				return fsUnknown; // Leave this line unmodified.
			}
		}; // The VM status does not match any known values

		// This is a list of the possible status values and their corresponding strings. If you change this you may
		// need to change anywhere that has status strings and enums spelled out.
		protected static String		fsOn	= "on", fsOff = "off", fsPaused = "paused", fsUnknown = "unknown";

		// The map for getting the enums from strings.
		private static Map<String, VMStatus>	fsMap	= new HashMap<String, VMStatus>();

		// Add the data to the map.
		// NOTE: This is the point in the code where it needs to be changed if a new status value is added.
		static
		{
			// Static initializers run in text order, so the strings and the map must stay declared
			// above this block. A string without an entry here is mapped back to STATUS_UNKNOWN by
			// get.
			fsMap.put(fsOn, VMStatus.STATUS_POWERED_ON);
			fsMap.put(fsOff, VMStatus.STATUS_POWERED_OFF);
			fsMap.put(fsPaused, VMStatus.STATUS_PAUSED);
			fsMap.put(fsUnknown, VMStatus.STATUS_UNKNOWN);
		}

		/**
		 * The method for converting from String to enum.
		 * 
		 * Any status can be passed in, but the values not recognized will be returned as STATUS_UNKNOWN.
		 * This approach has the benefit of requiring the data to be mapped in only one place.
		 * 
		 * @param status A String to convert to a status
		 * 
		 * @return The enum corresponding to the input String.
		 */
		public static VMStatus get(String status)
		{
			VMStatus s = null;

			// A null, unmatched or differently cased string falls back to STATUS_UNKNOWN.
			s = fsMap.get(status);

			// If the status has not been initialized then we will return that it is unknown.
			if (s == null)
			{
				s = VMStatus.STATUS_UNKNOWN;
			}

			return s;
		}

		/**
		 * This method maps from the enum to a String.
		 * The most common use for this function is for use as user identifiable data.
		 * 
		 * @return The String corresponding to the status
		 */
		public String getString()
		{
			// toString() can be overridden in derived classes if necessary.
			return toString();
		}
	}

	/**
	 * The status of the VM.
	 */
	private VMStatus	status;

	/**
	 * constructor - CPU shares, minimum CPU allocation and reserved memory
	 * are set to unknown.
	 * 
	 * @param newVMID
	 * @param newDisplayName
	 * @param newMacAddresses
	 * @param newPMID
	 * @param newReservedCPU
	 * @param newLimitCPU
	 * @param newMemSize
	 * @param newStatus
	 */
	public VMState(String newVMID, String newDisplayName, Collection<String> newMacAddresses, String newPMID,
				   float newReservedCPU, float newLimitCPU, long newMemSize, VMStatus newStatus)
	{
		// This constructor takes no shares, minimum allocation or reserved memory, so those fields
		// get the -1 unknown markers.
		vmID = newVMID;
		displayName = newDisplayName;
		// The collection is kept by reference, not copied. Later changes made by the caller show
		// through getMacAddresses and are included when the object is serialized.
		macAddresses = newMacAddresses;
		pmID = newPMID;
		reservedCPU = newReservedCPU;
		limitCPU = newLimitCPU;
		sharesCPU = SHARES_CPU_UNKNOWN;
		minAllocatedCPU = MIN_ALLOC_CPU_UNKNOWN;
		memReserved = RESERVED_MEM_UNKNOWN;
		memSize = newMemSize;
		status = newStatus;
	}

	/**
	 * constructor
	 * @param newVMID
	 * @param newDisplayName
	 * @param newMacAddresses
	 * @param newPMID
	 * @param newReservedCPU
	 * @param newLimitCPU
	 * @param newSharesCPU
	 * @param newMinAllocCPU
	 * @param newMemSize
	 * @param newMemReserved
	 * @param newStatus
	 */
	public VMState(String newVMID, String newDisplayName, Collection<String> newMacAddresses, String newPMID, 
				   float newReservedCPU, float newLimitCPU, int newSharesCPU, float newMinAllocCPU, long newMemSize, long newMemReserved, VMStatus newStatus)
	{
		// Every field is set explicitly here, so memReserved may differ from memSize.
		vmID = newVMID;
		displayName = newDisplayName;
		macAddresses = newMacAddresses;
		pmID = newPMID;
		reservedCPU = newReservedCPU;
		limitCPU = newLimitCPU;
		sharesCPU = newSharesCPU;
		minAllocatedCPU = newMinAllocCPU;
		memSize = newMemSize;
		memReserved = newMemReserved;
		status = newStatus;
	}

	/**
	 * constructor - reserved memory is set equal to the memory size.
	 * 
	 * @param newVMID
	 * @param newDisplayName
	 * @param newMacAddresses
	 * @param newPMID
	 * @param newReservedCPU
	 * @param newLimitCPU
	 * @param newSharesCPU
	 * @param newMinAllocCPU
	 * @param newMemSize
	 * @param newStatus
	 */
	public VMState(String newVMID, String newDisplayName, Collection<String> newMacAddresses, String newPMID, 
				   float newReservedCPU, float newLimitCPU, int newSharesCPU, float newMinAllocCPU, long newMemSize, VMStatus newStatus)
	{
		vmID = newVMID;
		displayName = newDisplayName;
		macAddresses = newMacAddresses;
		pmID = newPMID;
		reservedCPU = newReservedCPU;
		limitCPU = newLimitCPU;
		sharesCPU = newSharesCPU;
		minAllocatedCPU = newMinAllocCPU;
		memSize = newMemSize;
		// Without a reserved-memory argument, all memory counts as reserved rather than unknown.
		// Example: memSize 2048 gives memReserved 2048.
		memReserved = newMemSize ;
		status = newStatus;
	}
	
	/**
	 * getVMID()
	 * 
	 * @return returns the VM id
	 */
	public String getVMID()
	{
		return vmID;
	}

	/**
	 * getDisplayName()
	 * 
	 * @return returns the VM display name
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * getMacAddresses()
	 * 
	 * @return returns the VM mac addresses
	 */
	public Collection<String> getMacAddresses()
	{
		return macAddresses;
	}

	/**
	 * getPMID()
	 * 
	 * @return returns the PM id
	 */
	public String getPMID()
	{
		return pmID;
	}

	/**
	 * getReservedCPUPct()
	 * 
	 * @return returns the reserver CPU pct
	 */
	public float getReservedCPUPct()
	{
		return reservedCPU;
	}

	/**
	 * getLimitCPUPct()
	 * 
	 * @return returns the limit CPU pct
	 */
	public float getLimitCPUPct()
	{
		return limitCPU;
	}
	
	/**
	 * getSharesCPU()
	 * 
	 * @return returns the number of CPU shares
	 */
	public int getSharesCPU()
	{
		return sharesCPU;
	}
	
	/**
	 * getMinAllocatedCPU()
	 * 
	 * @return returns the minimum maintained CPU allocation
	 */
	public float getMinAllocatedCPU()
	{
		return minAllocatedCPU;
	}

	/**
	 * getMemSize()
	 * 
	 * @return returns the memory size in megabytes.
	 */
	public long getMemSize()
	{
		return memSize;
	}
	
	/**
	 * getMemReserved()
	 * 
	 * @return returns the reserved memory size
	 */
	public long getMemReserved()
	{
		return memReserved;
	}

	/**
	 * getStatus()
	 * 
	 * @return returns the status enum
	 */
	public VMStatus getStatus()
	{
		return status;
	}

	/**
	 * getStatusString()
	 * 
	 * @return returns the status string
	 */
	public String getStatusString()
	{
		// Delegates to the enum's short string, so it returns "on" rather than the constant name.
		// A null status throws NullPointerException.
		return status.getString();
	}

	/**
	 * toString()
	 * 
	 * @return returns a textual representation of this class.
	 */
	@Override
	public String toString()
	{
		String str = null;

		// Unknown values print as -1 or -1.0%, and status prints the constant name rather than its
		// short string.
		str =	new StringBuilder("<VM: ID = ").append(vmID)
						.append(", Display Name = ").append(displayName)
						.append(", Host ID = ").append(pmID)
						.append(", reservedCPU = ").append(reservedCPU).append("%")
						.append(", limitCPU = ").append(limitCPU).append("%")
						.append(", sharesCPU = ").append(sharesCPU)
						.append(", minAllocatedCPU = ").append(minAllocatedCPU).append("%")
						.append(", memSize = ").append(memSize).append("MB")
						.append(", memReserved = ").append(memReserved).append("MB")
						.append(", status = ").append(status)
						.append(">").toString();

		return str;
	}
}
