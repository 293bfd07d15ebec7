package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.PmData;
import com.ibm.venture.vm.impl.PmDataImpl;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMState;
import com.ibm.venture.vmshimactivitypublisher.messaging.PMUtilization;
import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;

import java.util.Collection;
import java.util.logging.Level;

/**
 * Cached PM entry that combines the PM configuration information with the
 * PM utilization (statistics) samples.
 */
public abstract class PMWithUtilization extends PM
{
    /**
     * PM ids are built as this prefix plus the machine name, e.g. machine "host1" gives "P:host1".
     */
    private final static String fsPhysicalMachinePrefix = "P:";

	public static final String createPMId(Node node)
	{
		return new StringBuilder().append(fsPhysicalMachinePrefix).append(node.getMachineName()).toString();
	}

	protected boolean fIsReal = false;
	private PMUtilization fPMUtilization = null;
	/**
	 * The sample before fPMUtilization. CPU utilization is derived from the difference between
	 * these two samples.
	 */
	private PMUtilization fPreviousPMUtilization = null;
	protected long fUtilTimeStamp = 0L;
	/**
	 * The PmData instance includes PM configuration information.
	 */
	protected PmDataImpl fPMState = null;
	private ManagementEndPointId fEndPointId = null;

	public PMWithUtilization(String pmid, String displayname)
	{
		super(pmid, displayname);
	}

	/**
	 * This is called when utilization information for a PM is received.
	 * <p>
	 * The previous PMUtilization object is retained for use in determining CPU utilization which is 
	 * the difference between the last 2 utilization samples.  The most recent utilization object replaces
	 * the previous one and the utilization time stamp is set to the current time.
	 */
	public synchronized void update(PMUtilization util)
	{
		// The shift must happen before the overwrite, or the previous sample would be lost.
		fPreviousPMUtilization = fPMUtilization;
		fPMUtilization = util;
		fUtilTimeStamp = System.currentTimeMillis();

		if (fsLog.isLoggable(Level.FINEST))
		{
			fsLog.log(Level.FINEST, new StringBuilder().append("updatePMUtil(").append(fPMId).append("(").append(getPMDisplayName()).append(")").append(", ").append(getCpuUtil()).append(", ").append(getMemUsage()).append(")").toString());
		}
	}

	/**
	 * This returns the CPU utilization of the PM.
	 * The CPU percent utilization is calculated by looking at the previous 2 utilization objects.  If there is only 1 sample
	 * or there is an invalid calculation, 0.0 is returned.
	 */
	@Override
	public synchronized double getCpuUtil()
	{
		// Fewer than two samples yields 0.0. Otherwise the result is clamped to 0..100, and NaN
		// becomes 0.
		if ((fPMUtilization == null) || (fPreviousPMUtilization == null))
			return 0.0;
		double u = fPMUtilization.getCpuUtil(fPreviousPMUtilization);
		if (Double.isNaN(u))
		{
			u = 0.0;
		}
		else if (u > 100.0)
		{
			u = 100.0;
		}
		else if (u < 0.0)
		{
			u = 0.0;
		}

		return u;
	}

	/**
	 * called to indicate a new config object for this PM.
	 * @param node
	 * @return true if a field in this cache entry was updated
	 */
	public synchronized boolean update(Node node)
	{
		// fPMState must already be set by update(PmData), or this throws NullPointerException.
		// Both values zero means no config yet, so nothing changes and false is returned.
		float cpuSpeed = node.getCPUSpeed();
		float memSize = node.getMemSize();

		// in case of cache when stats are not there yet (really 0, not 0.0)
		if ((cpuSpeed == 0) && (memSize == 0))
			return false;

		Float oldCPU = fPMState.getCpuCapacity();
		float fcpu = getFloat(oldCPU);
		Float oldMem = fPMState.getMemoryCapacity();
		float fmemory = getFloat(oldMem);

		boolean rc = false;

		// keep old values
		if (cpuSpeed == 0)
		{
			if (oldCPU != null)
			{
				cpuSpeed = fcpu;
			}
		}
		else if (!rc && oldCPU != null)
		{
			// rc becomes true only for a nonzero new value that differs exactly from a non-null
			// cached one. A null cached value never counts as a change.
			rc = (cpuSpeed != fcpu);
		}

		if (memSize == 0)
		{
			if (oldMem != null)
			{
				memSize = fmemory;
			}
		}
		else if (!rc && oldMem != null)
		{
			rc = (memSize != fmemory);
		}

		fPMState.setCpuCapacity(cpuSpeed);
		fPMState.setMemoryCapacity(memSize);
		setTimeStamp();
		return rc;
	}

	/**
	 * called to indicate a new PM from the RM, which may have updated configuration data
	 * @param pm
	 * @return true if there was an update of the config data
	 */
	public synchronized boolean update(PmData pm)
	{
		//true if they are different
		boolean rc = !isSame(pm);
		
		//always update the PM instance obtained from the RM
		fPMState = new PmDataImpl(pm);
		// rc was computed above against the previous state. The id is rebuilt from the new PM on
		// every call.
		fPMId = new ContainerId(pm.getId(), pm.getDisplayName(), false);

		String meid = pm.getManagementEndpointId();

		// The endpoint is replaced when none is set yet or when the current one does not equal the
		// reported id.
		if (fEndPointId == null)
		{
			fEndPointId = new ManagementEndPointId(meid);
		}
		else if (!fEndPointId.equals(meid))
		{
			fEndPointId = new ManagementEndPointId(meid);
		}

		setTimeStamp();

		return rc;
	}

	
	/**
	 * Only CPU and memory capacity (null read as 0), power state and maintenance mode (null equals
	 * only null) are compared. Display name, core count, CPU model and storage ids do not affect
	 * the result. A missing fPMState never matches.
	 */
	public synchronized boolean isSame(PmData pm)
	{
		if (fPMState == null)
		{
			return false;
		}

		if (getFloat(fPMState.getCpuCapacity()) != getFloat(pm.getCpuCapacity()))
			return false;

		if (getFloat(fPMState.getMemoryCapacity()) != getFloat(pm.getMemoryCapacity()))
			return false;

		if (fPMState.getPowerState() != pm.getPowerState())
			return false;

		Boolean me = fPMState.isMaintenanceMode();
		Boolean notme = pm.isMaintenanceMode();

		if (me == null)
		{
			if (notme != null)
			{
				return false;
			}
		}
		else
		{
			if (notme == null)
			{
				return false;
			}
			if (!me.equals(notme))
				return false;
		}

		return true;
	}

	private float getFloat(Float f)
	{
		// Null reads as 0, so a null capacity and a zero capacity compare equal.
		float r = 0.0f;
		if (f != null)
		{
			r = f.floatValue();
		}
		return r;
	}

	private int getInt(Integer i)
	{
		int r = 0;
		if (i != null)
		{
			r = i.intValue();
		}
		return r;
	}

	public static PMState.PMStatus mapPMPowerState(Constants.PowerState shimPowerState)
	{
		// SUSPENDED maps to PAUSED. Null or any unlisted state ends as UNKNOWN.
		PMState.PMStatus powerState = PMState.PMStatus.STATUS_POWERED_ON;

		// test and map to constant vmShimActivityPublisher (in messaging package)

		if (shimPowerState == Constants.PowerState.POWERED_OFF)
		{
			powerState = PMState.PMStatus.STATUS_POWERED_OFF;
		}
		else if (shimPowerState == Constants.PowerState.POWERED_ON)
		{
			powerState = PMState.PMStatus.STATUS_POWERED_ON;
		}
		else if (shimPowerState == Constants.PowerState.SUSPENDED)
		{
			powerState = PMState.PMStatus.STATUS_PAUSED;
		}
		else if (shimPowerState == Constants.PowerState.UNKNOWN)
		{
			powerState = PMState.PMStatus.STATUS_UNKNOWN;
		}
		else
		{
			powerState = PMState.PMStatus.STATUS_UNKNOWN;
		}

		return powerState;
	}

	@Deprecated
	public synchronized PMState getPMState()
	{
		String id = fPMState.getId();
		String dn = fPMState.getDisplayName();
		Float cf = fPMState.getCpuCapacity();
		float cpu = (cf != null) ? cf.floatValue() : 0.0f;
		Float mf = fPMState.getMemoryCapacity();
		// longValue drops the fraction, e.g. 1024.7 becomes 1024.
		long mem = (mf != null) ? mf.longValue() : 0l;
		PMState.PMStatus state = mapPMPowerState(fPMState.getPowerState());

		return new PMState(id, dn, cpu, mem, state);
	}

	public synchronized PmData getPmData()
	{
		// Returns the cached instance itself, so changes made through it alter this entry.
		return fPMState;
	}

	@Override
	public synchronized long getMemUsage()
	{
		if (fPMUtilization == null)
			return 0;

		return fPMUtilization.getMemUsage();
	}

	@Override
	public synchronized float getCPUSpeed()
	{
		Float f = fPMState.getCpuCapacity();
		return (f == null) ? 0.0f : f.floatValue();
	}

	@Override
	public synchronized long getMemSize()
	{
		Float f = fPMState.getMemoryCapacity();
		return (f == null) ? 0l : f.longValue();
	}

	@Override
	public String getPMDisplayName()
	{
		return fPMState.getDisplayName();
	}

	@Override
	public PMState.PMStatus getStatus()
	{
		return mapPMPowerState(fPMState.getPowerState());
	}

	@Override
	public String getStatusString()
	{
		return getStatus().getString();
	}

	@Override
	public Constants.PowerState getState()
	{
		return fPMState.getPowerState();
	}

	public boolean setState(Constants.PowerState newState)
	{
		// The new state is always written. The result is true only when it differs from the
		// previous one.
		Constants.PowerState current = fPMState.getPowerState();
		fPMState.setPowerState(newState); // update state
		if (current != newState)
		{
			return true; // state was updated
		}
		return false;
	}

	@Override
	public Boolean isMaintenanceMode()
	{
		if (fPMState != null)
		{
			return fPMState.isMaintenanceMode();
		}
		return null;
	}

	@Override
	public int getCoreCount()
	{
		if (fPMState != null)
		{
			// by wrapping in the getInt, a return of a null value will end up being a return of 0 (its default).
			return getInt(fPMState.getCoreCount());
		}
		return 0;
	}

	@Override
	public String getCpuModel()
	{
		if (fPMState != null)
		{
			return fPMState.getCpuModel();
		}
		return null;
	}

	@Override
	public boolean isReal()
	{
		return fIsReal;
	}

	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append(fPMId);
		b.append("(");
		b.append(fPMState.getDisplayName());
		b.append(", cpuSpeed=").append(fPMState.getCpuCapacity());
		b.append(", memSize=").append(fPMState.getMemoryCapacity());
		b.append(", status=").append(getState());
		b.append(", cpuUtil=").append(getCpuUtil());
		b.append(", memUsage=").append(getMemUsage());
		b.append(", coreCount=").append(getCoreCount());
		b.append(", cpuModel=").append(getCpuModel());
		b.append(", maintenanceMode=").append(isMaintenanceMode());
		b.append(", isReal=").append(fIsReal);
		b.append(", sd=").append(fPMState.getStorageIds());
		b.append(")");
		return b.toString();
	}

	protected void toStringExtra(StringBuilder b)
	{
	}

	public ManagementEndPointId getEndPointId()
	{
		return fEndPointId;
	}

	public void setEndPointId(ManagementEndPointId epId)
	{
		this.fEndPointId = epId;
	}

	public boolean isEndPointId(ManagementEndPointId epId)
	{
		// Two null endpoint ids count as the same; one null and one set never match.
		if ((fEndPointId == null) && (epId == null))
		{
			return true;
		}
		if ((fEndPointId != null) && (epId != null))
		{
			return fEndPointId.equals(epId);
		}
		return false;
	}

	@Override
	public Collection<String> getStorageIds()
	{
		return fPMState.getStorageIds();
	}
}
