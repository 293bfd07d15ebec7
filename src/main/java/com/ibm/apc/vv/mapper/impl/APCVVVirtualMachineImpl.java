/*
 * Models one virtual machine reported by the virtualization layer. createFromVM builds an instance
 * from a VM snapshot through changeFromVM, which copies configuration, translates the power state,
 * records the host and then calls updateFromVM for live utilisation. Most measured values sit
 * behind synchronized accessors; the prediction, threshold, minimum-CPU, shares and container
 * fields do not. toString writes a brace-wrapped label=value form, and the static replay methods
 * parse such a string back into a new instance through a ReplayHelper holder. Licence handling is
 * delegated to a per-instance APCLMHasLicencesImpl.
 */
package com.ibm.apc.vv.mapper.impl;

import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.licence.APCLMHasLicences;
import com.ibm.apc.licence.APCLMHasLicencesImpl;
import com.ibm.apc.licence.APCLMLicenceUser;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.helpers.APCVVMonitorHelpers;
import com.ibm.venture.vm.Constants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.replayer.VSPReplayerStringHelpers;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.vm.runtime.ContainerId;
import com.ibm.ws.vm.runtime.VM;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * This class represents a virtual machine within the virtualization provider.
 */
@SuppressWarnings("SimplifiableIfStatement")
public class APCVVVirtualMachineImpl extends APCVVMachineAbstractImpl implements APCVVVirtualMachine, VSPReplayable {
    private static final long serialVersionUID = -772602071726795202L;

    private static final String fullClassName = APCVVVirtualMachineImpl.class.getName();
    /**
     * The name after the last dot, e.g. "com.ibm.apc.vv.mapper.impl.APCVVVirtualMachineImpl" gives
     * "APCVVVirtualMachineImpl"; it is the type tag written first by toString and the one
     * replayFromTypedSplit requires, so the two stay in step.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * The VM id becomes the full name and the display name the printable name; every other value
     * comes from changeFromVM, so the result reflects the whole snapshot.
     */
    public static APCVVVirtualMachineImpl createFromVM(VM vvVM) {
        String vvvmName = vvVM.getVMId();
        String vvvmPrintableName = vvVM.getVMDisplayName();
        APCVVVirtualMachineImpl retVal = new APCVVVirtualMachineImpl(vvvmName, vvvmPrintableName);
        retVal.changeFromVM(vvVM);

        return retVal;
    }

    public APCVVVirtualMachineImpl(String vmName, String pvmName) {
        super(vmName, pvmName, APCVVType.VIRTUAL_MACHINE);
    }

    /**
     * Copies configuration first, then state and host, and ends with updateFromVM, so one call
     * refreshes both static and live values. Each setter called here runs under this object's
     * lock, which is reentrant, so the nested synchronized setters do not block.
     */
    public synchronized void changeFromVM(VM vvVM) {
        setTotalMemory(vvVM.getMemSize());
        setMemoryReserved(vvVM.getMemReserved());

        setCoreCount(vvVM.getCoreCount());
        setCPULimitPercent(vvVM.getLimitCPUPct());
        setCPUReservedPercent(vvVM.getReservedCPUPct());
        setCPUMinimumPercent(vvVM.getMinAllocatedCPU());
        setCPUSharesRelative(vvVM.getSharesCPU());

        // Translate state (VM has own definition)
        Constants.PowerState vvVMStatus = vvVM.getState();
        APCThingState apcVMStatus;
        // Only the three listed power states have a direct mapping; any other state becomes
        // UNKNOWN. A null state would throw NullPointerException at the switch.
        switch (vvVMStatus) {
            case POWERED_ON:
                apcVMStatus = APCThingState.STARTED;
                break;
            case POWERED_OFF:
                apcVMStatus = APCThingState.STOPPED;
                break;
            case SUSPENDED:
                apcVMStatus = APCThingState.PAUSED;
                break;
            default:
                apcVMStatus = APCThingState.UNKNOWN;
                break;
        }
        setState(apcVMStatus);

        // Set the host of this VM.
        ContainerId vvHostId = vvVM.getHostId();
        // The host's type is looked up from its id, and the id text plus that type are stored
        // together as the container.
        APCVVType vvType = APCVVMonitorHelpers.getTypeOfMachineID(vvHostId);
        setContainedBy(vvHostId.getId(), vvType);

        updateFromVM(vvVM);
    }

    /**
     * The VM reports CPU as a percentage and it is stored as a fraction: 45 becomes 0.45. Memory
     * usage is stored unchanged.
     */
    public synchronized void updateFromVM(VM vvVM) {
        float cpuPercent = (float) vvVM.getCpuUtil();
        float cpuFraction = cpuPercent / 100.0f;
        setCPUUtilisation(cpuFraction);

        float ramAbsolute = vvVM.getMemUsage();
        setMemoryUsage(ramAbsolute);
    }

    /**
     * Zero until changeFromVM, deepCopy or replay sets it.
     */
    private int cpuCoreCount = 0;

    public synchronized int getCoreCount() {
        return cpuCoreCount;
    }

    public synchronized void setCoreCount(int newCpuCoreCount) {
        cpuCoreCount = newCpuCoreCount;
    }

    private float memory = 0.0f;

    public synchronized float getTotalMemory() {
        return memory;
    }

    public synchronized void setTotalMemory(float newMemory) {
        memory = newMemory;
    }

    private float memoryReserved = 0.0f;

    public synchronized float getMemoryReserved() {
        return memoryReserved;
    }

    public synchronized void setMemoryReserved(float newMemoryReserved) {
        memoryReserved = newMemoryReserved;
    }

    /**
     * Defaults to 100 percent, while the reserved percentage below defaults to 0.
     */
    private float limitCPUPct = 100.0f;

    public synchronized float getCPULimitPercent() {
        return limitCPUPct;
    }

    public synchronized void setCPULimitPercent(float newLimitCPUPct) {
        limitCPUPct = newLimitCPUPct;
    }

    private float reservedCPUPct = 0.0f;

    public synchronized float getCPUReservedPercent() {
        return reservedCPUPct;
    }

    public synchronized void setCPUReservedPercent(float newReservedCPUPct) {
        reservedCPUPct = newReservedCPUPct;
    }

    private float memoryUsage = 0.0f;

    public synchronized float getMemoryUsage() {
        return memoryUsage;
    }

    /**
     * Holds a fraction (0.45 for 45 percent) when filled by updateFromVM, unlike the percentage
     * fields above.
     */
    private float cpuUtilisation = 0.0f;

    public synchronized float getCPUUtilisation() {
        return cpuUtilisation;
    }

    /**
     * Starts at -1 until a prediction is set. These prediction accessors are not synchronized,
     * unlike the measured values.
     */
    private float memoryUsagePred = -1.0f;

    public float getPredictedMemoryUsage() {
        return memoryUsagePred;
    }

    /**
     * Same -1 starting value as the memory prediction.
     */
    private float cpuUtilisationPred = -1.0f;

    public float getPredictedCPUUtilisation() {
        return cpuUtilisationPred;
    }

    public void setPredictedMemoryUsage(float newMemoryUsagePred) {
        memoryUsagePred = newMemoryUsagePred;
    }

    public void setPredictedCPUUtilisation(float newCPUUtilisationPred) {
        cpuUtilisationPred = newCPUUtilisationPred;
    }

    /**
     * Set method for the used memory of this VM.
     * @param newMemoryUsage The new value.
     */
    public synchronized void setMemoryUsage(float newMemoryUsage) {
        memoryUsage = newMemoryUsage;
    }

    /**
     * Set method for the used CPU of this VM.
     * @param newCPUUtilisation The new value.
     */
    public synchronized void setCPUUtilisation(float newCPUUtilisation) {
        cpuUtilisation = newCPUUtilisation;
    }

    /**
     * Measured unmanaged (background) memory load, zero until set through
     * setMemoryMeasuredUnmanaged.
     */
    private float memoryBackground = 0.0f;

    /**
     * Measured unmanaged CPU load, zero until set through setCPUMeasuredUnmanaged.
     */
    private float cpuBackground = 0.0f;

    /**
     * Set a measured unmanaged CPU load of this VV VM.
     * @param newCPUBackground The measured background.
     */
    @Override
    public synchronized void setCPUMeasuredUnmanaged(float newCPUBackground) {
        cpuBackground = newCPUBackground;
    }

    public synchronized float getCPUMeasuredUnmanaged() {
        return cpuBackground;
    }

    /**
     * Set a measured unmanaged memory load of this VV VM.
     * @param newMemoryBackground The measured background.
     */
    @Override
    public synchronized void setMemoryMeasuredUnmanaged(float newMemoryBackground) {
        memoryBackground = newMemoryBackground;
    }

    public synchronized float getMemoryMeasuredUnmanaged() {
        return memoryBackground;
    }

    /**
     * Defaults to 100; its accessors are not synchronized.
     */
    private float thresholdCPUPct = 100.0f;

    public float getCPUThresholdPercent() {
        return thresholdCPUPct;
    }

    public void setCPUThresholdPercent(float newThresholdCPUPct) {
        thresholdCPUPct = newThresholdCPUPct;
    }

    /**
     * Filled from the VM's minimum allocated CPU in changeFromVM.
     */
    private float minCPUPct = 0.0f;

    public float getCPUMiniumPercent() {
        return minCPUPct;
    }

    public void setCPUMinimumPercent(float newMinCPUPct) {
        minCPUPct = newMinCPUPct;
    }

    /**
     * Relative CPU shares from the VM, zero until set.
     */
    private int sharesCPU = 0;

    public int getCPUSharesRelative() {
        return sharesCPU;
    }

    public void setCPUSharesRelative(int newSharesCPU) {
        sharesCPU = newSharesCPU;
    }

    /**
     * Host id text; null until changeFromVM, deepCopy or replay sets it.
     */
    private String containedBy = null;

    /**
     * Specify that this VV VM is contained by some thing.
     * @param newContainedBy The desired container.
     * @param theType The 'type' of this container.
     */
    public void setContainedBy(String newContainedBy, APCVVType theType) {
        // Id and type are always written together here, so they stay paired.
        containedBy = newContainedBy;
        typeOfContainedBy = theType;
    }

    /**
     * Return the code of the item that houses this item.
     * @return The code of the item that houses this item.
     */
    public String getContainedBy() {
        return containedBy;
    }

    private APCVVType typeOfContainedBy = null;

    /**
     * Return the 'type' of the item that houses this item.
     * @return The 'type' of the item that houses this item.
     */
    public APCVVType getContainedByType() {
        return typeOfContainedBy;
    }

    @Override
    public Map<String, Float> getStorageSpaceMap() {
        return Collections.emptyMap();
    }

    // Licences
    private final APCLMHasLicences hasLicences = new APCLMHasLicencesImpl();

    public Collection<APCLMLicenceUser> getAllLicences() {
        return hasLicences.getAllLicences();
    }

    public void setAllLicences(Collection<APCLMLicenceUser> allLicences) {
        hasLicences.setAllLicences(allLicences);
    }

    public void removeLicence(APCLMLicenceUser licence) {
        hasLicences.removeLicence(licence);
    }

    public void addLicence(APCLMLicenceUser licence) {
        hasLicences.addLicence(licence);
    }

    // Misc
    public synchronized APCVVVirtualMachineImpl deepCopy() {
        APCVVVirtualMachineImpl that = new APCVVVirtualMachineImpl(getFullName(), getPrintableName());

        that.setState(this.getState());
        that.setEvacuationMarker(this.getEvacuationMarker());

        that.setCoreCount(this.getCoreCount());
        that.setCPULimitPercent(this.getCPULimitPercent());
        that.setCPUReservedPercent(this.getCPUReservedPercent());

        that.setTotalMemory(this.getTotalMemory());
        that.setMemoryReserved(this.getMemoryReserved());

        that.setContainedBy(this.getContainedBy(), this.getContainedByType());

        that.setCPUUtilisation(this.getCPUUtilisation());
        that.setMemoryUsage(this.getMemoryUsage());
        that.setCPUMeasuredUnmanaged(this.getCPUMeasuredUnmanaged());
        that.setMemoryMeasuredUnmanaged(this.getMemoryMeasuredUnmanaged());
        that.setCPUThresholdPercent(this.getCPUThresholdPercent());
        that.setCPUMinimumPercent(this.getCPUMiniumPercent());
        that.setCPUSharesRelative(this.getCPUSharesRelative());

        // Prediction stuff
        that.setPredictedMemoryUsage(this.getPredictedMemoryUsage());
        that.setPredictedCPUUtilisation(this.getPredictedCPUUtilisation());

        // Licences
        that.setAllLicences(this.getAllLicences());
        return that;
    }

    @Override
    public String toString() {
        // Each label here must match a key read in replayFromTypedSplitInternal; renaming one
        // breaks replay of that value. A null container prints as "null", which replay turns back
        // into null.
        return "{" + shortClassName
                + " " + toStringAbstractHelper()
                + ", state=" + this.getState()
                + ", containedBy=" + this.getContainedBy()
                + ", containedByType=" + this.getContainedByType()

                + ", cpuCores=" + this.getCoreCount()
                + ", cpuLimit=" + this.getCPULimitPercent()
                + ", cpuReserved=" + this.getCPUReservedPercent()
                + ", cpuMin=" + this.getCPUMiniumPercent()
                + ", cpuShares=" + this.getCPUSharesRelative()
                + ", memory=" + this.getTotalMemory()
                + ", memReserved=" + this.getMemoryReserved()

                + ", cpuUtil=" + this.getCPUUtilisation()
                + ", cpuUtilPred=" + this.getPredictedCPUUtilisation()
                + ", memUsed=" + this.getMemoryUsage()
                + ", memUsedPred=" + this.getPredictedMemoryUsage()
                + ", cpuBack=" + this.getCPUMeasuredUnmanaged()
                + ", memBack=" + this.getMemoryMeasuredUnmanaged()

                + ", storage=" + this.getStorageSpaceMap()

                + ", licences=" + hasLicences
                + "}";
    }

    /**
     * Get the name of the ID that is capable of replaying this class.
     * @return A name of an ID.
     */
    public static Collection<String> replayGetReplayIDs() {
        // The short class name is the only replay ID.
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    /**
     * Allow construction of this class from the string representation.
     * @param whole The string representation.
     * @param rHelper A replayer helper for deep sub-object construction.
     * @return The recreated object.
     */
    public static VSPReplayResponse<APCVVVirtualMachineImpl> replayFromWholeToString(String whole, VSPReplayerHolder rHelper) {
        // The string is pruned and split into a key-to-value map before the type check in
        // replayFromTypedSplit.
        String pruned = VSPPruningHelpers.pruneSquiggles(whole);
        Map<String, String> map = VSPSplitter.splitString(pruned);
        return replayFromTypedSplit(map, rHelper);
    }

    /**
     * Allow construction of this class from the map form of the string representation.
     * @param map The map form of the string representation.
     * @param rHelper A replayer helper for deep sub-object construction.
     * @return The recreated object.
     */
    public static VSPReplayResponse<APCVVVirtualMachineImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
        // The "__NO_KEY__" entry carries the type tag; the map is parsed only when it equals
        // shortClassName, otherwise null is returned.
        String type = map.get("__NO_KEY__");
        VSPReplayResponse<APCVVVirtualMachineImpl> response;

        if (shortClassName.equals(type)) {
            response = replayFromTypedSplitInternal(map, rHelper);
        } else {
            response = null;
        }

        return response;
    }

    /**
     * Parses every value into a ReplayHelper before constructing anything, so a parse exception
     * leaves no half-built object. Only cpuUtilPred, memUsedPred and licences may be absent; a
     * missing required numeric or enum key throws from its parse or valueOf call.
     */
    private static VSPReplayResponse<APCVVVirtualMachineImpl> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper) {
        Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();
        ReplayHelper helper = new ReplayHelper();

        String name = map.get("name");
        // new String throws NullPointerException if the name key is missing.
        helper.id = new String(name);

        String printName = map.get("printName");
        helper.printableName = new String(printName);

        String typeName = map.get("type");
        helper.type = APCVVType.valueOf(typeName);

        String evac = map.get("evac");
        // Boolean.valueOf yields true only for "true" in any case; null or any other text gives
        // false.
        helper.evac = Boolean.valueOf(evac);

        String state = map.get("state");
        helper.state = APCThingState.valueOf(state);

        String containedBy = map.get("containedBy");
        // The text "null" maps back to a null container, matching how toString prints an unset
        // one.
        helper.containedBy = "null".equals(containedBy) ? null : new String(containedBy);

        String containedByType = map.get("containedByType");
        helper.containedByType = APCVVType.valueOf(containedByType);

        String cpuCores = map.get("cpuCores");
        helper.cpuCores = Integer.valueOf(cpuCores);

        String cpuLimit = map.get("cpuLimit");
        helper.cpuLimit = Float.parseFloat(cpuLimit);

        String cpuReserved = map.get("cpuReserved");
        helper.cpuReserved = Float.parseFloat(cpuReserved);

        String cpuMin = map.get("cpuMin");
        helper.cpuMin = Float.parseFloat(cpuMin);

        String cpuShares = map.get("cpuShares");
        helper.cpuShares = Integer.parseInt(cpuShares);

        String memory = map.get("memory");
        helper.memory = Float.parseFloat(memory);

        String memReserved = map.get("memReserved");
        helper.memReserved = Float.parseFloat(memReserved);

        String cpuUtil = map.get("cpuUtil");
        helper.usedCPU = Float.parseFloat(cpuUtil);

        String cpuUtilPred = map.get("cpuUtilPred");
        // If this key is absent the helper field keeps its default 0, so the replayed object gets
        // 0 rather than -1.
        if (cpuUtilPred != null) {
            helper.usedCPUpred = Float.parseFloat(cpuUtilPred);
        }

        String memUsed = map.get("memUsed");
        helper.usedRAM = Float.parseFloat(memUsed);

        String memUsedPred = map.get("memUsedPred");
        // Same handling as the CPU prediction: absent means 0.
        if (memUsedPred != null) {
            helper.usedRAMpred = Float.parseFloat(memUsedPred);
        }

        String cpuBack = map.get("cpuBack");
        helper.backgroundCPU = Float.parseFloat(cpuBack);

        String memBack = map.get("memBack");
        helper.backgroundRAM = Float.parseFloat(memBack);

        // TODO Add storage
        helper.storages = VSPGenericsHelpers.newHashMap();

        // Licences
        String licences = map.get("licences");

        // With no licence text an empty holder is used; otherwise the replayer regenerates the
        // holder and its reported problems are merged into this response. The cast throws
        // ClassCastException if another type is replayed.
        if (VSPReplayerStringHelpers.isNullOrNotThere(licences)) {
            helper.hasLicences = new APCLMHasLicencesImpl();
        } else {
            VSPReplayResponse<?> r = rHelper.regenerateFromString(licences);
            problemsEncountered.addAll(r.getProblemsEncountered());
            helper.hasLicences = (APCLMHasLicences) r.getReplayedObject();
        }

        // Now create the object;
        APCVVVirtualMachineImpl retVal = new APCVVVirtualMachineImpl(helper.id, helper.printableName);
        retVal.setEvacuationMarker(helper.evac);
        retVal.setState(helper.state);
        retVal.setContainedBy(helper.containedBy, helper.containedByType);
        retVal.setCoreCount(helper.cpuCores);
        retVal.setCPULimitPercent(helper.cpuLimit);
        retVal.setCPUReservedPercent(helper.cpuReserved);
        retVal.setCPUMinimumPercent(helper.cpuMin);
        retVal.setCPUSharesRelative(helper.cpuShares);
        retVal.setTotalMemory(helper.memory);
        retVal.setMemoryReserved(helper.memReserved);
        retVal.setCPUUtilisation(helper.usedCPU);
        retVal.setMemoryUsage(helper.usedRAM);
        retVal.setCPUMeasuredUnmanaged(helper.backgroundCPU);
        retVal.setMemoryMeasuredUnmanaged(helper.backgroundRAM);
        retVal.setPredictedCPUUtilisation(helper.usedCPUpred);
        retVal.setPredictedMemoryUsage(helper.usedRAMpred);
        // TODO add storages
        retVal.setAllLicences(helper.hasLicences.getAllLicences());

        //noinspection UnnecessaryLocalVariable
        VSPReplayResponse<APCVVVirtualMachineImpl> realRetVal = new VSPReplayResponse<>(retVal, problemsEncountered);
        return realRetVal;
    }

    @SuppressWarnings({"PublicField", "PublicInnerClass"})
    private static class ReplayHelper {
        public String id;
        public String printableName;
        public APCVVType type;

        public boolean evac;
        public APCThingState state;

        public String containedBy;
        public APCVVType containedByType;

        public int cpuCores;

        public float cpuLimit;
        public float cpuReserved;
        public float cpuMin;

        public int cpuShares;

        public float memory;
        public float memReserved;

        public float usedCPU;
        public float usedCPUpred;
        public float usedRAM;
        public float usedRAMpred;

        public float backgroundCPU;
        public float backgroundRAM;

        public Map<String, Float> storages;

        public APCLMHasLicences hasLicences;
    }
}
