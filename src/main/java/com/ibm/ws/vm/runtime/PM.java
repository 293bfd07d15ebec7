/*
 * Abstract physical machine whose identity is a PM-typed ContainerId fixed at construction.
 * Subclasses supply speeds, memory, utilization, status, power state and storage ids, and
 * getDataAsMap gathers a subset of those getters into a name-keyed map.
 */
package com.ibm.ws.vm.runtime;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public abstract class PM extends Entity {

	protected static final Logger fsLog = Logger.getLogger(PM.class.getName(), null);

	public static final String fsType = "PM";

	protected ContainerId fPMId = null;

	/**
	 * @param pmid
	 */
	public PM(String pmid) {
		super();
		// Without a separate display name, the id doubles as the display name.
		fPMId = new ContainerId(pmid, pmid, false);
	}

	public PM(String pmid, String displayName) {
		super();
		fPMId = new ContainerId(pmid, displayName, false);
	}


	public synchronized String getPMId() {
		return fPMId.getId();
	}

	public abstract String getPMDisplayName();

    public abstract float getCPUSpeed();

    public abstract float getCurrentCpuSpeed();

    public abstract float getPotentialCpuSpeed();

    public abstract long getMemSize();

    public abstract double getCpuUtil();
    public abstract long getMemUsage();


	public abstract PMState.PMStatus getStatus();

    public abstract String getStatusString();

    public abstract Boolean isMaintenanceMode();

    public abstract int getCoreCount();

    public abstract String getCpuModel();


    public synchronized ContainerId getMyID() {
    	return fPMId;
    }

    public abstract boolean isReal();

	public abstract Constants.PowerState getState();

	/**
	 * Builds a new HashMap on each call from the abstract getters, so the values are whatever the
	 * subclass reports at that moment; current speed, potential speed, utilization, memory usage
	 * and storage ids are not included.
	 */
	public Map<String,Object> getDataAsMap() {
        Map<String,Object> r = new HashMap<String,Object>();
        r.put("PMID", getPMId());
        r.put("PMName", getPMDisplayName());
        r.put("CPUSpeed", getCPUSpeed());
        r.put("MemSize", getMemSize());
        r.put("Status", getStatusString());
        Boolean mode = isMaintenanceMode();
        // MaintenanceMode is left out entirely when the subclass reports null, rather than stored
        // as null.
        if (mode != null)
        	r.put("MaintenanceMode", mode);
        r.put("CoreCount", new Integer( getCoreCount()));
        r.put("CPUModel", getCpuModel());
        r.put("State", getState());
		return( r );
	}

	public abstract Collection<String> getStorageIds();


}
