package com.ibm.apc.vv.mapper.impl;

import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVNodeUtils;
import com.ibm.apc.vv.mapper.APCVVType;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.VM;

import java.util.Collection;
import java.util.Map;

/**
 * Hold all the data associated with a VV instance.
 * 
 * This is the data usually associated with the Mapper's view of any particular VV instance.
 */
public class APCVVNodeImpl implements APCVVNode, VSPReplayable {

    /**
     * This _does_not_ need to be incremented as long as one does not add new member fields!
     */
    private static final long serialVersionUID = -1414869111975390060L;

    /**
     * The full name of this class.
     */
    private static final String fullClassName = APCVVNodeImpl.class.getName();

    /**
     * The short name of this class.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	// Identifing data
    
    /**
     * The short name of the Node.
     */
    final private String shortNodeName;

    /**
     * The short name of the Cell where this node is associated with.
     */
    final private String shortCellName;

    /**
     * The full indentifer for this node. Derived from the short node name and the short cell name.
     */
    private final String name;
	
	// Current operating data
    
    /**
     * The short name of either a VM or PM that is hosting this node.
     */
    private String containedBy;

    /**
     * The type of the {@link #containedBy},
     * either {@link APCVVType#VIRTUAL_MACHINE} or {@link APCVVType#PHYSICAL_MACHINE};
     * null if N/A
     */
    private APCVVType typeOfContainedBy;

    /**
     * Current (in MIPS) CPU for the full VV domain and all its children.
     */
    private float cpu;

    /**
     * Current (in MB) RAM for the full VV domain and all its children.
     */
    private float memory;

    /**
     * Current background memory for the VM but not controlled by the VV.
     */
    private float memoryBackground;

    /**
     * Current (in MIPS) background CPU for the VV but not controlled by the VV.
     */
    private float cpuBackground;

    /**
     * Flag to indicate whether the VV is actually running or not. True means the node is operating and spinning its
     * wheels, false means it is not.
     */
    private boolean isNodeRunning;

    /**
     * Dispense a VV node object based on an APC storage node.
     * 
     * @param vvNode
     *            the APC VV node
     * @return the corresponding VV node entry
     */
    public static APCVVNodeImpl createFromStorage(Node vvNode) {
        String vvShortNodeName = vvNode.getShortNodeName();
        String vvShortCellName = vvNode.getShortCellName();

        APCVVNodeImpl retVal = new APCVVNodeImpl(vvShortNodeName, vvShortCellName);
        retVal.changeFromNode(vvNode);

        return retVal;
    }

    /**
     * Conduct a full scan of the APC VV node and alter this version accordingly.
     * 
     * @param vvNode
     *            the APC node to use as the source of new data for this VVImpl instance
     */
    public synchronized void changeFromNode(Node vvNode) {
    	// Only size and host are refreshed here. The unmanaged CPU and memory and the running flag
    	// keep their current values.
    	setTotalMemory(vvNode.getMemSize());
    	setTotalCPU(vvNode.getCPUSpeed());

        final VM vvVM = vvNode.getVM();
        
        // A VM host takes precedence: if the node reports both a VM and a PM, only the VM is
        // recorded.
        if (vvVM != null) {
        	setContainedBy(vvVM.getVMId(), APCVVType.VIRTUAL_MACHINE);
        } else {
            final PM vvPM = vvNode.getPM();
            
            if (vvPM != null) {
            	setContainedBy(vvPM.getPMId(), APCVVType.PHYSICAL_MACHINE);
            } else {
            	// VV is not being hosted by anything
            	setContainedBy(null, null);
            }
        }
    }

    /**
     * Construct an empty instance with the parent machine and cell names alone.
     * 
     * @param nodeName
     *            the name of the VV node holding this VM
     * @param cellName
     *            the name of the cell this VM is a part of
     */
    public APCVVNodeImpl(String nodeName, String cellName) {
        shortNodeName = nodeName;
        shortCellName = cellName;
        // This full name alone decides equals, hashCode and compareTo, and it keys the node in the
        // map.
        name = APCVVNodeUtils.getFullName(nodeName, cellName);
        
        containedBy = null;
        typeOfContainedBy = null;
        cpu = 0;
        memory = 0f;
        memoryBackground = 0f;
        cpuBackground = 0f;
        // New nodes start as running until told otherwise.
        isNodeRunning = true;
    }

    /**
     * Get the name of this virtual machine.
     * 
     * @return the name of the virtual machine
     */
    public String getName() {
        return name;
    }

    /**
     * Get the short cell name of this virtual machine itself.
     * 
     * @return the name of the cell this VM is part of
     */
    public String getShortCellName() {
        return shortCellName;
    }

    /**
     * Get the short node name of the VVsisor holding this virtual machine itself.
     * 
     * @return the name of the vvsisor
     */
    public String getShortNodeName() {
        return shortNodeName;
    }

    /**
     * Set the machine holding this node.
     * 
     * @param containedBy
     *            the machine ID holding this node
     * @param typeOfContainedBy
     *            type of the given machine ID,
     *            {@link APCVVType#VIRTUAL_MACHINE VIRTUAL_MACHINE} or {@link APCVVType#PHYSICAL_MACHINE PHYSICAL_MACHINE}; null if N/A
     */
    public synchronized void setContainedBy(String containedBy, APCVVType typeOfContainedBy) {
        // Host and type are written as a pair; pass null for both when nothing hosts the node.
        // Like the numeric setters this method is synchronized itself.
        this.containedBy = containedBy;
        this.typeOfContainedBy = typeOfContainedBy;
    }

    /**
     * Get the machine containing this node. When the node is associated with a VM, the machine is the associated VM.
     * Otherwise, the machine is the associated PM.
     * 
     * @return the machine ID holding this node; null if not yet initialized or not a member of a machine
     */
    public synchronized String getContainedBy() {
    	return containedBy;
    }

    /**
     * Get the containing machine type. When the node is associated with a VM, the associated machine is a VM. Otherwise
     * the machine is a PM.
     * 
     * @return VIRTUAL_MACHINE if VALUE is run by a VM, PM otherwise; null if not yet initialized or not a member of a machine
     */
    public synchronized APCVVType getContainedByType() {
        return typeOfContainedBy;
    }

    /**
     * Get total CPU.
     * 
     * @return in MIPS
     */
    public synchronized float getTotalCPU() {
        return cpu;
    }

    /**
     * Get total memory of the node.
     * 
     * @return in MB
     */
    public synchronized float getTotalMemory() {
        return memory;
    }

    /**
     * Set the current CPU used by the VV, including all of its children.
     * 
     * @param newCPU
     *            in MIPS
     */
    public synchronized void setTotalCPU(float newCPU) {
        this.cpu = newCPU;
    }

    /**
     * Set the current memory size used by the VV, including all of its children.
     * 
     * @param newMemory
     *            in MB
     */
    public synchronized void setTotalMemory(float newMemory) {
        memory = newMemory;
    }

    /**
     * Set the current CPU(in MIPS) measured by VV but unmanaged by the VV.
     * 
     * @param newCPUBackground
     *            in MIPS
     */
    public synchronized void setCPUMeasuredUnmanaged(float newCPUBackground) {
        this.cpuBackground = newCPUBackground;
    }

    /**
     * Get the unmanaged CPU of the VV.
     * 
     * @return in MIPS, the measured CPU of non-VM within a VV
     */
    public synchronized float getCPUMeasuredUnmanaged() {
        return cpuBackground;
    }

    /**
     * Set the current memory size measured by VV but unmanaged by the VV.
     * 
     * @param newMemoryBackground
     *            the unmanaged memory
     */
    public synchronized void setMemoryMeasuredUnmanaged(float newMemoryBackground) {
        this.memoryBackground = newMemoryBackground;
    }

    /**
     * Get the unmanaged memory of the VV.
     * 
     * @return the measured memory use of non-VM within a VV
     */
    public synchronized float getMemoryMeasuredUnmanaged() {
        return memoryBackground;
    }

    /**
     * Set the VVSisor running or not running.
     * 
     * @param newRunning
     *            true means the VVSisor is running; false means it is not
     */
    public synchronized void changeRunning(boolean newRunning) {
        isNodeRunning = newRunning;
    }

    /**
     * Tell whether the VVisor is running or not.
     * 
     * @return true means the VVsisor is running, false means not
     */
    public synchronized boolean isNodeRunning() {
        return isNodeRunning;
    }

    /**
     * Perform a deep copy of this instance, so the contents are equal but not the same.
     * 
     * @return a deep copy of this instance
     */
    public synchronized APCVVNodeImpl deepCopy() {

        // The copy recomputes its name from the short names, so it equals this instance.
        APCVVNodeImpl that = new APCVVNodeImpl(getShortNodeName(), getShortCellName());

        that.setContainedBy(getContainedBy(), getContainedByType());
        that.setTotalMemory(getTotalMemory());
        that.setTotalCPU(getTotalCPU());
        that.setCPUMeasuredUnmanaged(getCPUMeasuredUnmanaged());
        that.setMemoryMeasuredUnmanaged(getMemoryMeasuredUnmanaged());
        that.changeRunning(isNodeRunning());

        return that;
    }

    /**
     * Compare to another VV node, names dictate which one is bigger!
     * 
     * @param that
     *            the object to compare to
     * @return the result of comparing the names
     */
    @Override
    public synchronized int compareTo(APCVVNode that) {
        // Ordering depends only on full names, so it agrees with equals.
        return getName().compareTo(that.getName());
    }

    /**
     * Indicate whether this class equals an object or not, by comparing the names.
     * 
     * @param o
     *            the Object to compare to
     * @return true if it is the same, false if it is not
     */
    @Override
    public boolean equals(Object o) {
        // Any APCVVNode with the same name is equal, whatever its other fields or class.
        if (o instanceof APCVVNode) {
            return compareTo((APCVVNode) o) == 0;
        }

        return false;
    }

    /**
     * Get the hashCode for this instance. Name sets the hash.
     * 
     * @return the synchronized hashCode
     */
    @Override
    public synchronized int hashCode() {
        // The hash comes from the name alone, matching equals. The name is final, so the hash
        // cannot change while the node sits in a map.
        return getName().hashCode();
    }

    /**
     * Stringify.
     * 
     * @return the String version of this object
     */
    @Override
    public String toString() {
        // The keys name, cell, containedBy, containedByType, cpu, memory and running are exactly
        // what replay reads. "name" holds the short node name, which replay passes back as
        // nodeName. The unmanaged CPU and memory are not written, so a replayed node has them at
        // 0.
        return new StringBuilder("{").append(shortClassName).append(" name=").append(getShortNodeName()).append(",").
               append(" cell=").append(getShortCellName()).append(",").
               append(" containedBy=").append(getContainedBy()).append(",").
               append(" containedByType=").append(getContainedByType()).append(",").
               append(" cpu=").append(getTotalCPU()).append(",").
               append(" memory=").append(getTotalMemory()).append(",").
               append(" running=").append(isNodeRunning()).
               append("}").toString();
    }

    // --------------------------------------------------
    // VSPReplayable
    // --------------------------------------------------

    /**
     * Get the list of ID's this class can replay from.
     * 
     * @return ArrayList of the replay ID's
     */
    public static Collection<String> replayGetReplayIDs() {
        return VSPGenericsHelpers.newArrayList(shortClassName);
    }

    /**
     * Regenerate an instance of this class from a non-GUID String. <b>NOTE: Do not use lambda-lifted toString()'s as
     * inputs here!!!</b>
     * 
     * @param text
     *            should look like<br>
     *            xxxxxxxxxx{__NO_KEY__=classNameHere, foo1=bar1, ...}<br>
     *            and <b>not</b><br>
     *            xxxxxxyzzytgu_z128usd713{__NO_KEY__=classNameHere, foo1=bar1, ...}
     * @param rHelper
     *            the replay helper to help reproduce interior embedded objects
     * @return a successful replay from the input String, should null be returned then a failure to replay occurred
     */
    public static VSPReplayResponse<APCVVNodeImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
        final String pruned = VSPPruningHelpers.pruneSquiggles(text);
        final Map<String, String> map = VSPSplitter.splitString(pruned);

        return replayFromTypedSplit(map, rHelper);
    }

    /**
     * Regenerate an instance of this class from a split type string.
     * 
     * @param map
     *            the split map versions of a string form of this class
     * @param rHelper
     *            the replay helper to help reproduce interior embedded objects
     * @return a successful replay from the input String or null on failure
     */
    public static VSPReplayResponse<APCVVNodeImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
        // Grab and check the first entry, which must never have a key of its own!
        final String type = map.get("__NO_KEY__");

        if (shortClassName.equals(type)) {
            return replayFromTypedSplitInternal(map, rHelper);
        }

        return null;
    }

    /**
     * A plain holder for the parsed fields before the node is built.
     */
    private static class ReplayHelper {
        public String  name;
        public String  cell;
        public String  containedBy;
        public APCVVType typeOfContainedBy;
        public float  totalCPU;
        public float  totalRAM;
        public boolean running;
    }

    /**
     * Regenerate an instance of this class from a split type string.
     * 
     * @param map
     *            the split map versions of a string form of this class
     * @param rHelper
     *            the replay helper to help reproduce interior embedded objects
     * @return a successful replay from the input String or null on failure
     */
    private static VSPReplayResponse<APCVVNodeImpl> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper) {
        final ReplayHelper helper = new ReplayHelper();

        final String nameText = map.get("name");
        // new String throws NullPointerException on a missing key, so name, cell and containedBy
        // must all be present in the text.
        helper.name = new String(nameText);

        final String cellText = map.get("cell");
        helper.cell = new String(cellText);

        final String containedByText = map.get("containedBy");
        helper.containedBy = "null".equals(containedByText) ? null : new String(containedByText);
        
        final String containedByTypeText = map.get("containedByType");
        if ("null".equals(containedByTypeText)) {
        	helper.typeOfContainedBy = null;
        } else if (containedByTypeText != null) {
        	helper.typeOfContainedBy = APCVVType.valueOf(containedByTypeText);
        } else {
        	// If no type is given, the node is taken as hosted by a physical machine. A given
        	// value must be an exact APCVVType constant name, or valueOf throws
        	// IllegalArgumentException.
        	helper.typeOfContainedBy = APCVVType.PHYSICAL_MACHINE;
        }
        
        final String cpuText = map.get("cpu");
        // A missing cpu or memory value throws NullPointerException. Text that is not a number
        // throws NumberFormatException.
        helper.totalCPU = Float.parseFloat(cpuText);

        final String memoryText = map.get("memory");
        helper.totalRAM = Float.parseFloat(memoryText);

        final String runningText = map.get("running");
        // If running is missing, or holds anything but "true" in any case, it gives false. This
        // differs from the constructor's default of true.
        helper.running = Boolean.parseBoolean(runningText);

        // The constructor rebuilds the full name from the short node and cell names. For example,
        // name=n1 and cell=c1 give whatever getFullName("n1", "c1") returns.
        APCVVNodeImpl retVal = new APCVVNodeImpl(helper.name, helper.cell);
        
    	retVal.setContainedBy (helper.containedBy, helper.typeOfContainedBy);
    	retVal.setTotalCPU    (helper.totalCPU);
    	retVal.setTotalMemory (helper.totalRAM);
        retVal.changeRunning (helper.running);

        // Node replay gathers no problems of its own, so null is passed for the list.
        return new VSPReplayResponse<APCVVNodeImpl>(retVal, null);
    }
}
