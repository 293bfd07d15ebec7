package com.ibm.apc.vv.mapper.impl;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.amp.data.impl.APCAMPDataImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.nym.VSPPolyonymous;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.nym.VSPSourcedPolyonymousesSimpleImpl;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.vm.runtime.PM;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class APCVVPhysicalMachineImpl extends APCVVMachineAbstractImpl implements APCVVPhysicalMachine, VSPReplayable
{
    /**
     * The serial UID of this class.
     */
    private static final long serialVersionUID = -3495593072249131765L;
    
    
    /**
     * The number of CPU cores of the machine.
     */
    private int cpuCoreCount = 0;
    
    private String cpuDescription = null;
    
    /**
     * The total cpu cycles available.
     */
    private float cpu = 0;
    
    /**
     * The total memory available in MB.
     */
    private float memory = 0;
    
    /**
     * The amount of memory available on the machine that is used -- measured in
     * Megabytes (MB)
     */
    private float memoryUsage = 0;
    
    /**
     * CPU utilisation of the machine, in the range 0 to 1.
     */
    private float cpuUtilisation = 0;
    
    
    /**
     * The amount of memory used inside the machine for unmanaged content.
     */
    private float memoryBackground = 0;

    /**
     * The amount of cpu used inside the machine for unmanaged content.
     */
    private float cpuBackground = 0;
    
    /**
     * data from AMP regarding this PM. Starts out as an empty data object.
     */
    private APCAMPData ampData = new APCAMPDataImpl();

    /**
     * instance variable holding if the AMP SC says this thing still thinks it's
     * our
     */
    private AMPCSensorControlState ampSaysItsMine = null;

    /**
     * the datastores associated with this machine
     */
    private Collection<String> storageSystems;
    
    
    /**
     * indicates if VMM has declared this PM to be in maintenance mode.
     */
    private boolean maintMode = false;

    
    
    /**
     * Builds the machine from the PM id and display name, then fills every field through
     * changeFromPM.
     */
    public static APCVVPhysicalMachineImpl createFromPM(PM vvPM)
    {
        final String vvpmName = vvPM.getPMId();
        final String vvpmPrintableName = vvPM.getPMDisplayName();
        final APCVVPhysicalMachineImpl retVal = new APCVVPhysicalMachineImpl(vvpmName, vvpmPrintableName);
        retVal.changeFromPM(vvPM);
        return retVal;
    }
    
    public APCVVPhysicalMachineImpl(String mName, String pName)
    {
        super(mName, pName, APCVVType.PHYSICAL_MACHINE);
    }
    
    /**
     * Maps every static attribute from the PM, then calls updateFromPM last so the sampled values
     * are refreshed too. In legacy XD the core count is fixed at 2, the CPU description keeps its
     * previous value, storage ends up empty, the state is STARTED and maintenance mode is off.
     */
    public synchronized void changeFromPM(PM vvPM)
    {
        final boolean inLegacyXD = APCEnvironmentHolder.getEnvironment().amRunningInLegacyXD();
        
        setTotalMemory(vvPM.getMemSize());
        float cpuSpeed;
        // A potential speed of -1 means none was reported, so the plain CPU speed is used instead.
        if (-1 != vvPM.getPotentialCpuSpeed())
        {
            cpuSpeed = vvPM.getPotentialCpuSpeed();
        }
        else
        {
            cpuSpeed = vvPM.getCPUSpeed();
        }
        setTotalCPU(cpuSpeed);
        if (inLegacyXD)
        {
            setCoreCount(2);
        }
        else
        {
            setCoreCount(vvPM.getCoreCount());
            setCPUDescription(vvPM.getCpuModel());
        }
        if (inLegacyXD)
        {
            setStorageSystems(null);
        }
        else
        {
            setStorageSystems(vvPM.getStorageIds());
        }

        APCThingState apcPMStatus = APCThingState.STARTED;
        if (!inLegacyXD)
        {
            switch (vvPM.getState())
            {
                case POWERED_ON:
                    apcPMStatus = APCThingState.STARTED;
                    break;
                    
                case POWERED_OFF:
                    apcPMStatus = APCThingState.STOPPED;
                    break;
                    
                case SUSPENDED:
                    apcPMStatus = APCThingState.PAUSED;
                    break;
                    
                    
                default:
                    apcPMStatus = APCThingState.UNKNOWN;
                    break;
            }
        }
        setState(apcPMStatus);

        if (inLegacyXD)
        {
            setMaintenanceMode(false);
        }
        else
        {
            Boolean maintenance = vvPM.isMaintenanceMode();

            // A null maintenance flag counts as not in maintenance. Exactly one of these two
            // branches runs, so the flag is always written.
            if ((maintenance == null) || (maintenance == false))
            {
                setMaintenanceMode(false);
            }

            if ((maintenance != null) && (maintenance == true))
            {
                setMaintenanceMode(true);
            }
        }
        
        updateFromPM(vvPM);
        
    }
    
    /**
     * Reapplies only the per-sample readings. CPU utilisation arrives as a percentage and is
     * stored as a fraction, so 45 becomes 0.45. Total CPU is overwritten only when a potential
     * speed is reported (not -1). Otherwise the value chosen in changeFromPM is kept.
     */
    public synchronized void updateFromPM(PM vvPM)
    {
        setCPUUtilisation((float) (vvPM.getCpuUtil() / 100.0));
        if (vvPM.getPotentialCpuSpeed() != -1)
        {
            setTotalCPU(vvPM.getPotentialCpuSpeed());
        }
        setMemoryUsage(vvPM.getMemUsage());
    }
    /**
     * Storage goes through the setter, so the copy holds its own list. AMP data is deep-copied,
     * and the other fields are primitives, enums or strings.
     */
    public synchronized APCVVPhysicalMachineImpl deepCopy()
    {
        final APCVVPhysicalMachineImpl that = new APCVVPhysicalMachineImpl(getFullName(), getPrintableName());
        that.setState(getState());
        that.setEvacuationMarker(getEvacuationMarker());
        that.setTotalCPU(getTotalCPU());
        that.setCoreCount(getCoreCount());
        that.setCPUDescription(getCPUDescription());
        that.setTotalMemory(getTotalMemory());
        that.setCPUUtilisation(getCPUUtilisation());
        that.setMemoryUsage(getMemoryUsage());
        that.setCPUMeasuredUnmanaged(getCPUMeasuredUnmanaged());
        that.setMemoryMeasuredUnmanaged(getMemoryMeasuredUnmanaged());
        that.setDoesAMPThinkThisIsMine(getDoesAMPThinkThisIsMine());
        that.setAmpData(getAmpData().deepCopy());
        that.setStorageSystems(getStorageSystems());
        that.setMaintenanceMode(isInMaintenanceMode());
        return that;
    }
    
    /**
     * Registers the given names under the source AMP in this machine's name set.
     */
    public void setAMPNyms(Collection<String> ampNyms)
    {
        VSPSourcedPolyonymousesSimpleImpl<String, String> polys = this.getPoly();
        VSPPolyonymous<String> ampPoly = new VSPPolyonymousSimpleImpl<String>(ampNyms);
        polys.addNewPoly("AMP", ampPoly);
    }

    
    /**
     * Returns the number of CPU cores of the machine.
     * 
     * @return the number of CPU cores.
     */
    public synchronized int getCoreCount()
    {
        return cpuCoreCount;
    }

    /**
     * Sets the number of CPU cores for the machine.
     * 
     * @param newCpuCoreCount
     */
    public synchronized void setCoreCount(int newCpuCoreCount)
    {
        this.cpuCoreCount = newCpuCoreCount;
    }

    
    public synchronized String getCPUDescription()
    {
        return this.cpuDescription;
    }
    public synchronized void setCPUDescription(String newCPUDescription)
    {
        this.cpuDescription = newCPUDescription;
    }
    
    /**
     * Returns the total cpu of the machine.
     * 
     */
    public synchronized float getTotalCPU()
    {
        return cpu;
    }

    /**
     * Returns the total amount of memory for this machine.
     * 
     * @return the total memory in MB.
     */
    public synchronized float getTotalMemory()
    {
        return memory;
    }

    /**
     * Sets the total cpu of the machine.
     * 
     * @param newCPU the cpu to set this machine to.
     */
    public synchronized void setTotalCPU(float newCPU)
    {
        this.cpu = newCPU;
    }

    /**
     * Sets the total memory of the machine.
     * 
     * @param newMemory the memory in MB to set this machine to.
     */
    public synchronized void setTotalMemory(float newMemory)
    {
        this.memory = newMemory;
    }

    /**
     * Returns the current memory usage.
     * 
     * @return The memory used on this machine in MB.
     */
    public synchronized float getMemoryUsage()
    {
        return memoryUsage;
    }

    /**
     * No separate forecast is kept; the predicted value is the current measured usage.
     */
    public float getPredictedMemoryUsage()
    {
        return getMemoryUsage();
    }
    
    /**
     * Returns the CPU utilisation of the machine.
     * 
     * @return CPU utilisation in the range 0 to 1
     */
    public synchronized float getCPUUtilisation()
    {
        return cpuUtilisation;
    }
    
    public float getPredictedCPUUtilisation()
    {
        return getCPUUtilisation();
    }

    /**
     * Sets the current memory usage.
     * 
     * @param newMemoryUsage The memory in MB to set that machine to.
     */
    public synchronized void setMemoryUsage(float newMemoryUsage)
    {
        this.memoryUsage = newMemoryUsage;
    }

    /**
     * Sets the CPU utilisation of the machine.
     * 
     * @param newCPUUtilisation a value between 0 (no utilisation) and 1 (totally busy) inclusive.
     */
    public synchronized void setCPUUtilisation(float newCPUUtilisation)
    {
        this.cpuUtilisation = newCPUUtilisation;
    }

    /**
     * Setter for the amount of cpu cycles used for unmanaged content.
     * 
     * @param newCPUBackground the cpu used for unmanaged content
     */
    public synchronized void setCPUMeasuredUnmanaged(float newCPUBackground)
    {
        cpuBackground = newCPUBackground;
    }

    /**
     * Getter for the amount of cpu cycles used for unmanaged content.
     * 
     * @return cpu load for unmanaged content
     */
    public synchronized float getCPUMeasuredUnmanaged()
    {
        return cpuBackground;
    }

    /**
     * Setter for the amount of memory used for unmanaged content.
     * 
     * @param newMemoryBackground memory in MB to set machine to.
     */
    public synchronized void setMemoryMeasuredUnmanaged(float newMemoryBackground)
    {
        this.memoryBackground = newMemoryBackground;
    }

    /**
     * Getter for the amount of memory used for unmanaged content.
     * 
     * @return memory used for unmanaged content
     */
    public synchronized float getMemoryMeasuredUnmanaged()
    {
        return memoryBackground;
    }
    
    /**
     * @return the data from AMP regarding this machine
     */
    public synchronized APCAMPData getAmpData()
    {
        return ampData;
    }

    public synchronized void setAmpData(APCAMPData nAmpData)
    {
        ampData = nAmpData;
    }
    
    public synchronized void setDoesAMPThinkThisIsMine(AMPCSensorControlState isMineNow)
    {
        ampSaysItsMine = isMineNow;
    }

    /**
     * Lazily fills in a default on the first read and caches it. In legacy XD the default is
     * AMP_MINE, otherwise AMP_SOMEONE_ELSE. Once cached, later environment changes do not alter it
     * until the setter is called.
     */
    public synchronized AMPCSensorControlState getDoesAMPThinkThisIsMine()
    {
        if (ampSaysItsMine == null)
        {
            ampSaysItsMine = 
                APCEnvironmentHolder.getEnvironment().amRunningInLegacyXD()
                    ? AMPCSensorControlState.AMP_MINE
                    : AMPCSensorControlState.AMP_SOMEONE_ELSE;
        }
        return ampSaysItsMine;
    }
    
    /**
     * A null field is replaced by an empty list. Callers get a read-only view.
     */
    public synchronized Collection<String> getStorageSystems()
    {
        if (storageSystems == null)
        {
            // never hand out a null collection
            storageSystems = VSPGenericsHelpers.newArrayList();
        }
        return Collections.unmodifiableCollection(storageSystems);
    }
    
    /**
     * Stores a private copy unless the same instance is passed back. Later changes to the caller's
     * collection therefore never show here. Views handed out earlier keep showing the list that
     * was replaced.
     */
    public synchronized void setStorageSystems(Collection<String> newStorageSystems)
    {
        if (storageSystems != newStorageSystems)
        {
            storageSystems = VSPGenericsHelpers.newArrayList(newStorageSystems);
        }
    }
    
    /**
     * Overridden only to take this object's lock while reading the marker.
     */
    @Override
    public synchronized boolean getEvacuationMarker()
    {
        return super.getEvacuationMarker();
    }

    public boolean isInMaintenanceMode()
    {
        return maintMode;
    }
    
    public void setMaintenanceMode(boolean isMaintMode)
    {
        maintMode = isMaintMode;
    }
    
    /**
     * This text is what replayFromWholeToString parses. Each key written here must match the key
     * read in replayFromTypedSplitInternal, so renaming one breaks replay. A null CPU description
     * is written as the text null.
     */
    public String toString()
    {
        return
        (new StringBuilder())
            .append("{")
            .append(shortClassName)
            .append(" ")
            .append(toStringAbstractHelper())
            .append(",")

            .append(" state=")
            .append(getState())
            .append(",")
            
            .append(" maint=")
            .append(isInMaintenanceMode())
            .append(",")

            .append(" cpuStr=")
            .append(getCPUDescription())
            .append(",")
            .append(" cpuCores=")
            .append(getCoreCount())
            .append(",")
            .append(" cpu=")
            .append(getTotalCPU())
            .append(",")
            .append(" memory=")
            .append(getTotalMemory())
            .append(",")
            .append(" cpuUtil=")
            .append(getCPUUtilisation())
            .append(",")
            .append(" memUsed=")
            .append(getMemoryUsage())
            .append(",")
            .append(" cpuBack=")
            .append(getCPUMeasuredUnmanaged())
            .append(",")
            .append(" memBack=")
            .append(getMemoryMeasuredUnmanaged())
            .append(",")
            .append(" storage=")
            .append(getStorageSystems())
            .append(",")

            .append(" ampYour=")
            .append(getDoesAMPThinkThisIsMine())
            .append(",")
            .append(" ampData=")
            .append(getAmpData())
            .append("}")
            .toString();
    }
    
    // replayer helpers
    private static final String fullClassName = APCVVPhysicalMachineImpl.class.getName();
    /**
     * Takes the text after the last dot, for example APCVVPhysicalMachineImpl. It must stay
     * declared after fullClassName because static fields initialise in textual order.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    static public Collection<String> replayGetReplayIDs()
    {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    static public VSPReplayResponse<APCVVPhysicalMachineImpl> replayFromWholeToString(String str, VSPReplayerHolder rHelper)
    {
        final String pruned = VSPPruningHelpers.pruneSquiggles(str);
        final Map<String, String> map = VSPSplitter.splitString(pruned);
        return replayFromTypedSplit(map, rHelper);
    }

    /**
     * Returns null, rather than throwing, when the untagged entry of the map is not this class's
     * short name.
     */
    static public VSPReplayResponse<APCVVPhysicalMachineImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper)
    {
        final String type = map.get("__NO_KEY__");
        if (shortClassName.equals(type))
        {
            return replayFromTypedSplitInternal(map, rHelper);
        }
        else
        {
            return null;
        }
    }

    /**
     * Any missing or malformed number throws NumberFormatException, and an unknown enum name
     * throws IllegalArgumentException. Boolean fields become false unless their text is true.
     */
    static private VSPReplayResponse<APCVVPhysicalMachineImpl> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper)
    {
        final Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();
        final ReplayHelper helper = new ReplayHelper();
        
        final String name = map.get("name");
        helper.id = new String(name);
        final String printName = map.get("printName");
        helper.printableName = new String(printName);
        final String type = map.get("type");
        helper.type = APCVVType.valueOf(type);
        final String evac = map.get("evac");
        helper.evac = Boolean.valueOf(evac);

        final String state = map.get("state");
        helper.state = APCThingState.valueOf(state);
        final String maint = map.get("maint");
        helper.maint = Boolean.valueOf(maint);
        
        final String cpuStr = map.get("cpuStr");
        // Maps the null text written by toString back to a real null.
        if (VSPReplayerStringHelpers.isNullOrNotThere(cpuStr))
        {
            helper.cpuStr = null;
        }
        else
        {
            helper.cpuStr = new String(cpuStr);
        }

        final String cpuCores = map.get("cpuCores");
        helper.cpuCores = Integer.parseInt(cpuCores);
        
        final String cpu = map.get("cpu");
        helper.totalCPU = Float.parseFloat(cpu);
        final String memory = map.get("memory");
        helper.totalRAM = Float.parseFloat(memory);
        final String cpuUtil = map.get("cpuUtil");
        helper.usedCPU = Float.parseFloat(cpuUtil);
        final String memUsed = map.get("memUsed");
        helper.usedRAM = Float.parseFloat(memUsed);
        
        final String cpuBack = map.get("cpuBack");
        helper.backgroundCPU = Float.parseFloat(cpuBack);
        final String memBack = map.get("memBack");
        helper.backgroundRAM = Float.parseFloat(memBack);

        final String storage = map.get("storage");
        // Strips the brackets and splits on a comma followed by any spaces, so [ds1, ds2] gives
        // ds1 and ds2.
        final String storageList = VSPPruningHelpers.pruneMatching(storage, "[", "]");
        helper.storages = VSPGenericsHelpers.newArrayList();
        final String[] storageIds = storageList.length() == 0 ? new String[0] : storageList.split(", *");
        for (final String storageId : storageIds)
        {
            helper.storages.add(new String(storageId));
        }
        
        final String ampYour = map.get("ampYour");
        helper.ampYour = AMPCSensorControlState.valueOf(ampYour);
        
        final String ampDataString = map.get("ampData");
        // AMP data is rebuilt through the replayer holder. Its problems are merged into this
        // response, and the result is cast, so any other replayed type throws ClassCastException.
        VSPReplayResponse<?> ampDataResponse = rHelper.regenerateFromString(ampDataString);
        problemsEncountered.addAll(ampDataResponse.getProblemsEncountered());
        helper.ampData = (APCAMPData)(ampDataResponse.getReplayedObject());
        
        final APCVVPhysicalMachineImpl retVal = new APCVVPhysicalMachineImpl(helper.id, helper.printableName);
        retVal.setEvacuationMarker(helper.evac);
        retVal.setState(helper.state);
        retVal.setMaintenanceMode(helper.maint);
        retVal.setCPUDescription(helper.cpuStr);
        retVal.setCoreCount(helper.cpuCores);
        retVal.setTotalCPU(helper.totalCPU);
        retVal.setTotalMemory(helper.totalRAM);
        retVal.setCPUUtilisation(helper.usedCPU);
        retVal.setMemoryUsage(helper.usedRAM);
        retVal.setCPUMeasuredUnmanaged(helper.backgroundCPU);
        retVal.setMemoryMeasuredUnmanaged(helper.backgroundRAM);
        retVal.setStorageSystems(helper.storages);
        retVal.setDoesAMPThinkThisIsMine(helper.ampYour);
        retVal.setAmpData(helper.ampData);
        
        return new VSPReplayResponse<APCVVPhysicalMachineImpl>(retVal, problemsEncountered);
    }

    static private class ReplayHelper
    {
        public String id;
        public String printableName;

        public APCVVType type;
        
        public boolean evac;

        public APCThingState state;
        
        public boolean maint;
        
        public int cpuCores;
        public String cpuStr;
        
        public float totalCPU;
        public float totalRAM;
        
        public float usedCPU;
        public float usedRAM;
        
        public float backgroundCPU;
        public float backgroundRAM;

        public Collection<String> storages;
        
        public AMPCSensorControlState ampYour;
        public APCAMPData ampData;
    }
}
