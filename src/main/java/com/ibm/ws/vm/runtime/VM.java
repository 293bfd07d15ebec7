/*
 * Abstract virtual machine identified by a VM-typed ContainerId and linked to its host through a
 * second ContainerId. Subclasses supply utilization, CPU limits and reservations, memory, status,
 * power state and MACs. getDataAsMap collects the identity, host and configuration values into a
 * name-keyed map.
 */
package com.ibm.ws.vm.runtime;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public abstract class VM extends Entity {

	protected static final Logger fsLog = Logger.getLogger(VM.class.getName(), null);

	public static final String fsType = "VM";

	protected ContainerId fVMId = null;
	/**
	 * Neither constructor sets this; it stays null until a subclass assigns it, and getContainerId
	 * needs it to be non-null.
	 */
	protected ContainerId fHostId = null;


	/**
	 * @param vmid
	 */
	public VM(String vmid) {
		super();
		// Without a separate display name, the id doubles as the display name.
		fVMId  = new ContainerId(vmid, vmid, true);
	}

	public VM(String vmid, String displayName ) {
		super();
		fVMId  = new ContainerId(vmid, displayName, true);
	}


	/**
	 * @return The id of the physical machine that this VM runs on.
	 */
	@Deprecated
	public synchronized String getContainerId(){
		return fHostId.getId();
	}


	public synchronized ContainerId getHostId() {
		return fHostId;
	}




	public synchronized String getVMId() {
		return fVMId.getId();
	}

	public synchronized ContainerId getMyID() {
		return fVMId;
	}


    public abstract String getVMDisplayName();
    public abstract long getUtilTimeStamp();
    public abstract double getCpuUtil();
    public abstract long getMemUsage();

    public abstract float getLimitCPUPct();

    public abstract long getMemSize();


    public abstract long getMemReserved();

    public abstract float getReservedCPUPct();

	public abstract VMState.VMStatus getStatus();


    public abstract String getStatusString();


	public abstract float getMinAllocatedCPU();


	public abstract int getSharesCPU();

	public abstract Constants.PowerState getState();


	public abstract Collection<String> getMACs();


	public Map<String, Object> getDataAsMap() {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("VMID", getVMId());
		r.put("VMName", getVMDisplayName());
		// Reads the host id through getContainerId, so the host must be set before the map is
		// built.
		r.put("ContainerID", getContainerId());
		r.put("CPULimit", getLimitCPUPct());
		r.put("CPUMinAllocated", getMinAllocatedCPU());
		r.put("CPUReserved", getReservedCPUPct());
		r.put("CPUShares", getSharesCPU());
		r.put("MemSize", getMemSize());
		r.put("Status", getStatusString());
		r.put("State", getState());
		Collection<String> macs = getMACs();
		// Copies the MACs into a fresh list, so the map holds a snapshot, and a null collection
		// becomes an empty list.
		ArrayList<String> amacs = new ArrayList<String>();
		if (macs != null)
			amacs.addAll(macs);
		r.put("MACs", amacs);
		return (r);

	}

	public abstract int getCoreCount();

}
