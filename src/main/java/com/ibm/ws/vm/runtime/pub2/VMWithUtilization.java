package com.ibm.ws.vm.runtime.pub2;

import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.VmData;
import com.ibm.venture.vm.impl.VmDataImpl;
import com.ibm.venture.vmshimactivitypublisher.messaging.ManagementEndPointId;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMState;
import com.ibm.venture.vmshimactivitypublisher.messaging.VMUtilization;
import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.VM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

/** Subclass of VM that also has utilization information.<br>
 * This information is updated through the public update methods.
 */
public abstract class VMWithUtilization extends VM {
    /** Latest VM Utilitization. */
    protected VMUtilization fVMUtilization = null;
    /** Previous VM utilitization. */
    protected VMUtilization fPreviousVMUtilization = null;
    /** Timestamp of latest utilization information. */
    protected long fUtilTimeStamp = 0;

    /**
     * Null until the first update(VmData, ...). Most getters dereference it and throw
     * NullPointerException before then.
     */
    protected VmDataImpl fVMState = null;

    /**
     * With 0, every CPU percentage derived from it is 0.
     */
    private float fHostCPUCapacity = 0;

    /**
     * This is used to take into account an available Cpu percent limit calculated from
     * the number of free cores in the host the VM runs on.
     */
    private float fCpuLimitFromCores = 100;
    private ManagementEndPointId fEndPointId = null;

    /** Construct the object with the given VMId and VMDisplayName. These
     * fields are immutable.
     * @param vmid VMId of VM
     * @param displayname Display name of VM
     */
    public VMWithUtilization(String vmid, String displayname) {
        super(vmid, displayname);
    }

    /** Get information about the VM utilization.
     * @return The utilization information for the VM or null.
     */
    public synchronized VMUtilization getUtilization() {
        return fVMUtilization;
    }

    @Override
    public synchronized long getUtilTimeStamp() {
        return fUtilTimeStamp;
    }

    @Override
    public synchronized double getCpuUtil() {
        if (fVMUtilization == null || fPreviousVMUtilization == null) return 0;

        // The result can be NaN or fall outside 0..100; NaN becomes 0 and other values are clamped
        // to that range.
        double u = fVMUtilization.getCpuUtil(fPreviousVMUtilization);
        if (Double.isNaN(u))
            u = 0;
        else {
            if (u > 100.0)
                u = 100.0;
            else if (u < 0.0) u = 0.0;
        }

        return u;
    }

    /** Get memory usage information.
     * @return memory usage or 0 if no utilization information is available.
     */
    @Override
    public synchronized long getMemUsage() {
        if (fVMUtilization == null)
            return 0;
        else
            return fVMUtilization.getMemUsage();
    }

    public synchronized void update(VMUtilization util) {
        // Keeps the latest sample as the previous one. getCpuUtil needs both samples, so it
        // returns 0 until this has been called twice.
        fPreviousVMUtilization = fVMUtilization;
        fVMUtilization = util;
        fUtilTimeStamp = System.currentTimeMillis();

        // The logged values call getVMDisplayName, which needs fVMState to be set already.
        if (fsLog.isLoggable(Level.FINEST)) fsLog.log(Level.FINEST, "updateVMUtil(" + fVMId + "(" + getVMDisplayName() + ")" + ", " +
                                                                   getCpuUtil() + ", " + getMemUsage() + ")");
    }

    /**
     * Returns true when the VM configuration, the host CPU capacity or the core-based CPU limit
     * differs from the stored value. A change of host id alone does not set the flag.
     */
    public synchronized boolean update(VmData vm, ContainerId host, float hostCPUCapacity, float cpuLimitFromCores) {

        boolean rc = !isSame(vm);
        // The change flag must be computed before fVMState is replaced, because isSame compares
        // the incoming data against the state stored so far. A first call always reports a change,
        // since there is no stored state yet.
        fVMState = new VmDataImpl(vm);
        fHostId = host;
        if (fHostCPUCapacity != hostCPUCapacity) {
            fHostCPUCapacity = hostCPUCapacity;
            rc = true;
        }
        // Values outside 0..100 are treated as no limit (100), so fCpuLimitFromCores always stays
        // within 0..100.
        if (cpuLimitFromCores < 0 || cpuLimitFromCores > 100) // ignore bogus values
            cpuLimitFromCores = 100;
        if (fCpuLimitFromCores != cpuLimitFromCores) {
            fCpuLimitFromCores = cpuLimitFromCores;
            rc = true;
        }

        String meid = vm.getManagementEndpointId();
        if (fEndPointId == null)
            fEndPointId = new ManagementEndPointId(meid);
        else if (!fEndPointId.equals(meid))
            fEndPointId = new ManagementEndPointId(meid);

        setTimeStamp();
        if (fsLog.isLoggable(Level.FINE)) fsLog.log(Level.FINE, "VM.update " + this);
        return rc;
    }

    /**
     * Null fields count as 0, so null and 0 compare equal. Because of float comparison, a NaN
     * value never matches and always counts as a change.
     */
    private synchronized boolean isSame(VmData vm) {
        if (fVMState == null) return false;
        if (fVMState.getPowerState() != vm.getPowerState())
            return false;
        // memory
        if (getFloat(fVMState.getMemoryCapacity()) != getFloat(vm.getMemoryCapacity()))
            return false;
        if (getFloat(fVMState.getMinMemoryAllocation()) != getFloat(vm.getMinMemoryAllocation()))
            return false;
        if (getFloat(fVMState.getMemoryLimit()) != getFloat(vm.getMemoryLimit()))
            return false;
        if (getFloat(fVMState.getMemoryReservation()) != getFloat(vm.getMemoryReservation()))
            return false;
        if (getInt(fVMState.getMemoryShares()) != getInt(vm.getMemoryShares()))
            return false;
        // cpu
        if (getInt(fVMState.getCoreCount()) != getInt(vm.getCoreCount()))
            return false;
        if (getFloat(fVMState.getMinCpuAllocation()) != getFloat(vm.getMinCpuAllocation()))
            return false;
        if (getFloat(fVMState.getCpuLimit()) != getFloat(vm.getCpuLimit()))
            return false;
        if (getFloat(fVMState.getCpuReservation()) != getFloat(vm.getCpuReservation()))
            return false;
        if (getInt(fVMState.getCpuShares()) != getInt(vm.getCpuShares()))
            return false;

        return true;
    }
    private float getFloat(Float f) {
        float r = 0;
        if (f != null)
            r = f;
        return r;
    }
    private int getInt(Integer i) {
        int r = 0;
        if (i != null)
            r = i;
        return r;
    }

    /** Gets the display name of the virtual machine.
     */
    @Override
    public synchronized String getVMDisplayName() {
        return fVMState.getDisplayName();
    }

    public synchronized VMState getVMState() {
        String id = fVMState.getId();
        String dn = fVMState.getDisplayName();
        // Copies the MAC list so the returned VMState does not share the stored collection.
        Collection<String> macs = new ArrayList<String>(fVMState.getMacAddresses());
        String hostid = fVMState.getHostId();
        float resCPU = getReservedCPUPct();
        float limCPU = getLimitCPUPct();
        int sharesCPU = getSharesCPU();
        float minAllocCPU = getMinAllocatedCPU();
        long memSize = getMemSize();
        long memReserved = getMemReserved();
        VMState.VMStatus status = getStatus();
        return new VMState(id, dn, macs, hostid, resCPU, limCPU, sharesCPU, minAllocCPU, memSize, memReserved, status);
    }
    /**
     * Obtain the MAC addresses associated with the
     * network interfaces of the virtual machine.
     */
    public synchronized Collection<String> getMacAddresses() {
        return fVMState.getMacAddresses();
    }

    /** Get the CPU limit percentage of the virtual machine.
     * A percentage of CPU available or 100 if there is no limit set.
     * If host CPU capacity is 0, returned value will still be 0.
     */
    @Override
    public synchronized float getLimitCPUPct() {
        float cpuLimitPct = 0;
        Float cpuLimit = fVMState.getCpuLimit();
        if ((fHostCPUCapacity != 0) && (cpuLimit != null))
            cpuLimitPct = (cpuLimit < 0) ? 100 : (((cpuLimit * 100) / fHostCPUCapacity));
        // The core-based limit can only lower the result. When capacity is 0 or no limit is set,
        // the result stays 0.
        if (fCpuLimitFromCores < cpuLimitPct)
            cpuLimitPct = fCpuLimitFromCores;
        return cpuLimitPct;
    }

    /** The VM memory size. */
    @Override
    public synchronized long getMemSize() {
        Float memCapf = fVMState.getMemoryCapacity();
        float memCap = 0;
        if (memCapf != null)
            memCap = memCapf;

        float memLim = 0;
        // The memory limit is read only while powered on. In any other state memLim stays 0, so
        // the method returns 0 rather than the capacity.
        if (fVMState.getPowerState() == Constants.PowerState.POWERED_ON) {
            Float memLimf = fVMState.getMemoryLimit();
            if (memLimf != null)
                memLim = memLimf;
        }
        // A negative limit means unlimited, so the full capacity is used; the float is truncated
        // to a long.
        return ((long)((memLim < 0) ? memCap : memLim));
    }

    /** The reserved cpu percentage of the virtual machine. If host CPU capacity is 0, returned value is 0.
     * @return The reserved cpu percentage.
     */
    @Override
    public synchronized float getReservedCPUPct() {
        return getPctOfHostCPU(fVMState.getCpuReservation());
    }

    /**
     * The reserved memory of the virtual machine.
     * @return Reserved memory.
     */
    @Override
    public synchronized long getMemReserved() {
        Float memReservedf = fVMState.getMemoryReservation();
        long retVal = 0;
        if (memReservedf != null)
            retVal = ((long)((float)memReservedf));
        // Negative reservations are reported as 0.
        if (retVal < 0)
            retVal = 0;
        return retVal;
    }

    private synchronized float getPctOfHostCPU(Float f) {
        float res = 0;
        if (f != null) {
            if (fHostCPUCapacity != 0)
                res = ((f / fHostCPUCapacity) * 100);
        }
        return res;
    }

    /**
    * Map a power state to the corresponding virtual machine status.
    */
    public static VMState.VMStatus mapVMPowerState(Constants.PowerState shimPowerState) {
        VMState.VMStatus powerState = VMState.VMStatus.STATUS_POWERED_ON;
        if (shimPowerState == Constants.PowerState.POWERED_OFF) {
            powerState = VMState.VMStatus.STATUS_POWERED_OFF;
        } else if (shimPowerState == Constants.PowerState.POWERED_ON) {
            powerState = VMState.VMStatus.STATUS_POWERED_ON;
        } else if (shimPowerState == Constants.PowerState.SUSPENDED) {
            powerState = VMState.VMStatus.STATUS_PAUSED;
        } else if (shimPowerState == Constants.PowerState.UNKNOWN) {
            powerState = VMState.VMStatus.STATUS_UNKNOWN;
        } else {
            // With assertions disabled, an unmatched or null state falls through and is reported
            // as powered on.
            assert (false) : "Utils.mapVMPowerState: Invalid value";
        }
        return powerState;
    }

    @Override
    public synchronized VMState.VMStatus getStatus() {
        return mapVMPowerState(fVMState.getPowerState());
    }

    /** The PowerState of the VM. */
    @Override
    public synchronized Constants.PowerState getState() {
        return fVMState.getPowerState();
    }

    /**
     * Stores the new state and returns true only when it differs from the previous one.
     */
    public synchronized boolean setState(Constants.PowerState newState) {
        Constants.PowerState current = fVMState.getPowerState();
        fVMState.setPowerState(newState);
        if (current != newState)
            return true;
        else
            return false;
    }

    @Override
    public synchronized String getStatusString() {
        return getStatus().getString();
    }

    /**
     * The minimum allocated cpu percentage of the virtual machine;
     * @return The minimum allocated cpu percentage of the virtual machine.
     */
    @Override
    public float getMinAllocatedCPU() {
        return getPctOfHostCPU(fVMState.getMinCpuAllocation());
    }

    @Override
    public int getSharesCPU() {
        Integer i = fVMState.getCpuShares();
        int r = 0;
        if (i != null)
            r = i;
        return r;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(fVMId);
        b.append("(");
        b.append(fVMState.getDisplayName());
        b.append(", containerid=").append(getHostId());
        b.append(", time=").append(getTimeStamp());
        b.append(", status=").append(getState());
        b.append(", minAllocCPU=").append(getMinAllocatedCPU());
        b.append(", reservedCPU=").append(getReservedCPUPct());
        b.append(", limitCPU=").append(getLimitCPUPct());
        b.append(", sharesCPU=").append(getSharesCPU());
        b.append(", memSize=").append(getMemSize());
        b.append(", memReserved=").append(getMemReserved());
        b.append(", cores=").append(getCoreCount());
        b.append(", cpuUtil=").append(getCpuUtil());
        b.append(", memUsage=").append(getMemUsage());
        b.append(", macs=").append(fVMState.getMacAddresses());
        b.append(")");
        return b.toString();
    }

    public ManagementEndPointId getEndPointId() {
        return fEndPointId;
    }

    public void setEndPointId(ManagementEndPointId epId) {
        fEndPointId = epId;
    }

    public boolean isEndPointId(ManagementEndPointId epId) {
        // Two null ids count as a match; a null and a non-null id never match.
        if (fEndPointId == null && epId == null)
            return true;
        if (fEndPointId != null && epId != null)
            return fEndPointId.equals(epId);

        return false;
    }

    /** The number of cores in the VM. */
    @Override
    public int getCoreCount() {
        return getInt(fVMState.getCoreCount());
    }

    @Override
    public Collection<String> getMACs() {
        return fVMState.getMacAddresses();
    }
}
