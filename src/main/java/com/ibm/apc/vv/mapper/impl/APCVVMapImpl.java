package com.ibm.apc.vv.mapper.impl;

import com.ibm.apc.mapper.APCMapAbstractImpl;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVNode;
import com.ibm.apc.vv.mapper.APCVVPhysicalMachine;
import com.ibm.apc.vv.mapper.APCVVStorageLocation;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;
import com.ibm.vespa.util.subscriber.VSPMonitor;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hold the set of nodes/VMs/PMs/storage locations participating in the system.
 */
public class APCVVMapImpl extends APCMapAbstractImpl implements APCVVMap, VSPReplayable {

	/**
     * This _does_not_ need to be incremented as long as one does not add new member fields!
     */
    private static final long serialVersionUID = 4303082434803376886L;

	/**
     * The full name of this class.
     */
    private static final String fullClassName = APCVVMapImpl.class.getName();

    /**
     * The short name of this class.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    /**
     * Map of VV nodes, key is name of VV node.
     */
    private final Map<String, APCVVNodeImpl> vvNodeImpls;

    /**
     * Map of VV nodes, key is name of VV node. Simple copy of the map of impl's.
     */
    private Map<String, APCVVNode> vvNodes;

    /**
     * Map of VMs, key is name of VM.
     */
    private final Map<String, APCVVVirtualMachineImpl> vvVMImpls;

    /**
     * Map of VMs, key is name of VM. Simple copy of the map of impl's.
     */
    private Map<String, APCVVVirtualMachine> vvVMs;

    /**
     * Map of PMs, key is name of PM.
     */
    private final Map<String, APCVVPhysicalMachineImpl> vvPMImpls;

    /**
     * Map of PMs, key is name of PM. Simple copy of the map of impl's.
     */
    private Map<String, APCVVPhysicalMachine> vvPMs;

    /**
     * Map of storage locations, key is name of storage location.
     */
    private final Map<String, APCVVStorageLocationImpl> vvStorageLocationImpls;

    /**
     * Map of storage locations, key is name of storage location. Simple copy of the map of impl's.
     */
    private Map<String, APCVVStorageLocation> vvStorageLocations;

    /**
     * Construct with the List of VMs, PMs and storage locations.
     * 
     * @param originID
     *            the unique ID of the originator
     * @param vvNodeImpls
     *            the list of VV nodes to be participating in this mapping
     * @param vvVMImpls
     *            the list of VVs to be participating in this mapping
     * @param vvPMImpls
     *            the list of PVs to be participating in this mapping
     * @param vvStorageImpls
     *            the list of storage locations to be participating in this mapping
     */
    private APCVVMapImpl(int originID, Map<String, APCVVNodeImpl> vvNodeImpls,
    					 Map<String, APCVVVirtualMachineImpl> vvVMImpls, Map<String, APCVVPhysicalMachineImpl> vvPMImpls,
    					 Map<String, APCVVStorageLocationImpl> vvStorageImpls) {
        super(originID);

        // A null map becomes an empty one so lookups never meet a null map. A non-null map is
        // stored as given, not copied here, so changes its owner makes to it show up in this
        // instance.
        this.vvNodeImpls = vvNodeImpls != null ? vvNodeImpls : new HashMap<String, APCVVNodeImpl>();
        // Left null on purpose; getVVNodeRef builds it on first use.
        vvNodes = null;  // Built on first request

        this.vvVMImpls = vvVMImpls != null ? vvVMImpls : new HashMap<String, APCVVVirtualMachineImpl>();
        vvVMs = null;  // Built on first request

        this.vvPMImpls = vvPMImpls != null ? vvPMImpls : new HashMap<String, APCVVPhysicalMachineImpl>();
        vvPMs = null;  // Built on first request

        this.vvStorageLocationImpls= vvStorageImpls != null ? vvStorageImpls : new HashMap<String, APCVVStorageLocationImpl>();
        vvStorageLocations = null;  // Built on first request
    }

    /**
     * Construct with the set of subscribable objects.
     * 
     * @param originID
     *            the unique ID of the originator
     * @param vvNodeMonitor
     *            the means of subscribing to new or deleted VV nodes
     * @param vvVMMonitor
     *            the means of subscribing to new or deleted VMs
     * @param vvPMMonitor
     *            the means of subscribing to new or deleted PMs
     * @param vvStorageMonitor
     *            the means of subscribing to new or deleted stoage locations
     */
    public APCVVMapImpl(int originID,
    					VSPMonitor<APCVVNodeImpl> vvNodeMonitor, 
    					VSPMonitor<APCVVVirtualMachineImpl> vvVMMonitor,
    					VSPMonitor<APCVVPhysicalMachineImpl> vvPMMonitor,
    					VSPMonitor<APCVVStorageLocationImpl> vvStorageMonitor) {
        // Takes each monitor's current map. The monitors themselves are not kept.
        this(originID, vvNodeMonitor.getAllNoCopy(), vvVMMonitor.getAllNoCopy(), vvPMMonitor.getAllNoCopy(), vvStorageMonitor.getAllNoCopy());
    }

    /**
     * Get a reference to the map of VV node impls.
     * 
     * @return the map of VV node impls
     */
    public Map<String, APCVVNodeImpl> getVVNodeImplRef() {
        // Returns the live map. Changes made through it affect lookups and dumps of this instance.
        return vvNodeImpls;
    }

    /**
     * Get a reference to the map of VVs.
     * 
     * @return the map of VV impls
     */
    public Map<String, APCVVVirtualMachineImpl> getVVVMImplRef() {
        return vvVMImpls;
    }

    /**
     * Get a reference to the map of PVs.
     * 
     * @return the map of PV impls
     */
    public Map<String, APCVVPhysicalMachineImpl> getVVPMImplRef() {
        return vvPMImpls;
    }

    /**
     * Get a reference to the map of storage locations.
     * 
     * @return the map of storage locations impls
     */
    public Map<String, APCVVStorageLocationImpl> getVVStorageImplRef() {
        return vvStorageLocationImpls;
    }

    /**
     * Get the referenced map of VV nodes.
     * 
     * @return the list of VV node that can usually be read and iterated
     */
    public Collection<APCVVNode> getVVNodeRef() {
        // The lazy view is built under the impl map's lock, so concurrent first callers build it
        // only once. Once built it is never rebuilt in this class, so entries added to the impl
        // map later do not appear in the returned collection.
        synchronized (vvNodeImpls) {
            if (vvNodes == null) {
                rebuildVVNodeRef();
            }
        }

        return vvNodes.values();
    }

    /**
     * Rebuild the VV node reference map.
     */
    private void rebuildVVNodeRef() {
        // Dup the impls into the interface half of the map
        vvNodes = VSPGenericsHelpers.newHashMap();
        // Copies the entries present at this moment. The values are the same objects as in the
        // impl map, only typed as the interface.
        for (Map.Entry<String, APCVVNodeImpl> entry : vvNodeImpls.entrySet()) {
            vvNodes.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the referenced map of VVs.
     * 
     * @return the list of VVM that can usually be read and iterated
     */
    public Collection<APCVVVirtualMachine> getVVVMRef() {
        synchronized (vvVMImpls) {
            if (vvVMs == null) {
                rebuildVVVMRef();
            }
        }

        return vvVMs.values();
    }

    /**
     * Rebuild the VV reference map.
     */
    private void rebuildVVVMRef() {
        // Dup the impls into the interface half of the map
        vvVMs = VSPGenericsHelpers.newHashMap();
        for (Map.Entry<String, APCVVVirtualMachineImpl> entry : vvVMImpls.entrySet()) {
            vvVMs.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the referenced map of PVs.
     * 
     * @return the list of PVM that can usually be read and iterated
     */
    public Collection<APCVVPhysicalMachine> getVVPMRef() {
        synchronized (vvPMImpls) {
            if (vvPMs == null) {
                rebuildVVPMRef();
            }
        }

        return vvPMs.values();
    }

    /**
     * Rebuild the PV reference map.
     */
    private void rebuildVVPMRef() {
        // Dup the impls into the interface half of the map
        vvPMs = VSPGenericsHelpers.newHashMap();
        for (Map.Entry<String, APCVVPhysicalMachineImpl> entry : vvPMImpls.entrySet()) {
            vvPMs.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Get the referenced map of storage locations.
     * 
     * @return the list of storage locations that can usually be read and iterated
     */
    public Collection<APCVVStorageLocation> getVVStorageLocationRef() {
        synchronized (vvStorageLocationImpls) {
            if (vvStorageLocations == null) {
                rebuildVVStorageRef();
            }
        }

        return vvStorageLocations.values();
    }

    /**
     * Rebuild the storage locations reference map.
     */
    private void rebuildVVStorageRef() {
        // Dup the impls into the interface half of the map
        vvStorageLocations = VSPGenericsHelpers.newHashMap();
        for (Map.Entry<String, APCVVStorageLocationImpl> entry : vvStorageLocationImpls.entrySet()) {
            vvStorageLocations.put(entry.getKey(), entry.getValue());
        }
    }

	@Override
	public APCVVNode getVVNode(String fullNodeName) {
        // Looks up the live impl map, so unlike getVVNodeRef it sees nodes added after the view
        // was built. Returns null for an unknown name.
        return vvNodeImpls.get(fullNodeName);
	}
	
	@Override
	public APCVVVirtualMachine getVVVM(String fullVVVMName) {
        return vvVMImpls.get(fullVVVMName);
	}
	
	@Override
	public APCVVPhysicalMachine getVVPM(String fullVVPMName) {
        return vvPMImpls.get(fullVVPMName);
	}
	
	@Override
	public APCVVStorageLocation getVVStorageLocation(String fullVVStorageName) {
        return vvStorageLocationImpls.get(fullVVStorageName);
	}
	
    /**
     * Drop this map to the provided Logger at said level.
     * 
     * @param overrideLogger
     *            the Logger to put the dump into
     * @param logLevel
     *            the Log level to use for the dump
     * @param overrideClassName
     *            the class to optionally override the dump with
     * @param mtdName
     *            the method name
     * @param startMsg
     *            if non-null prepend this message to the dump via a newline
     * @param endMsg
     *            if non-null append this message to the dump, also via a newline
     */
    public void dropMapDump(Logger overrideLogger, Level logLevel, String overrideClassName,
                            String mtdName, String startMsg, String endMsg) {
    	// overrideLogger must not be null; the isLoggable call below needs it.
    	Logger useLogger = overrideLogger;
        final String useClassName = (overrideClassName == null) ? fullClassName : overrideClassName;

        // The dump is built only when the level is enabled, so a disabled level costs no string
        // building.
        if (useLogger.isLoggable(logLevel)) {
            StringWriter writer = new StringWriter();
            dropMapDump(writer, startMsg, endMsg);
            // The leading newline starts the dump on its own line, below the logger's prefix.
            useLogger.logp(logLevel, useClassName, mtdName, new StringBuilder(String.valueOf(VSPPrintUtils.NEWLINE)).append(
                           writer.toString()).toString());
        }
    }

    /**
     * Drop the map to the given writer. Also prepend message with optional start and end messages on their own lines.
     * 
     * @param writer
     *            the stream to output the dump to
     * @param startMsg
     *            if non-null then prepend this message as well as a newline
     * @param endMsg
     *            if non-null then append this message just after a newline
     */
    public void dropMapDump(Writer writer, String startMsg, String endMsg) {
        // An IOException ends the dump quietly, leaving whatever was already written in the
        // writer.
        try {
            if (startMsg != null) {
                writer.append(startMsg);
                writer.append(VSPPrintUtils.NEWLINE);
            }

            toStringWriter(writer);

            if (endMsg != null) {
                writer.append(VSPPrintUtils.NEWLINE);
                writer.append(endMsg);
            }
        } catch (IOException ioe) {
            // No-op, just fail...
        }
    }

	public void toStringWriter(Writer writer) throws IOException {
        final String nl = VSPPrintUtils.getNewline();

        // This layout is what replay reads back: the short class name comes first and is matched
        // against __NO_KEY__, then originID, then the sections vvNodes, vvVMs, vvPMs and
        // vvStorages. Renaming a label here breaks replayFromTypedSplitInternal unless its map.get
        // keys change to match.
        writer.append("{").append(shortClassName).
                                           append(" originID=").append(Integer.toString(getOriginID())).append(",").append(nl);
        // The dump reads the live impl maps rather than the lazily built interface views, so it
        // shows current contents even after a view has been built.
        VSPPrintUtils.print(writer, getVVNodeImplRef().values(),    "vvNodes",    "  ", ",", 2);
        VSPPrintUtils.print(writer, getVVVMImplRef().values(),      "vvVMs",      "  ", ",", 2);
        VSPPrintUtils.print(writer, getVVPMImplRef().values(),      "vvPMs",      "  ", ",", 2);
        // The last section gets an empty separator so no comma is written before the closing
        // brace.
        VSPPrintUtils.print(writer, getVVStorageImplRef().values(), "vvStorages", "  ", "", 2);
        writer.append("}");
        writer.flush();
	}

    @Override
    public String toString() {
        StringWriter strWriter = new StringWriter();

        try {
            toStringWriter(strWriter);
        } catch (IOException ioe) {
            // An IOException from the string writer surfaces as an Error carrying its message, not
            // as a checked exception.
            throw new OutOfMemoryError(ioe.getMessage());
        }

        return strWriter.toString();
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
        // The replay ID is the short class name, the same string toStringWriter writes first.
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
    public static VSPReplayResponse<APCVVMapImpl> replayFromWholeToString(String text, VSPReplayerHolder rHelper) {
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
    public static VSPReplayResponse<APCVVMapImpl> replayFromTypedSplit(Map<String, String> map, VSPReplayerHolder rHelper) {
	// Grab and check the first entry, which must never have a key of its own!
        final String type = map.get("__NO_KEY__");

        // A missing or different type name yields null instead of an exception. The response
        // contract treats null as a failure to replay.
        if (shortClassName.equals(type)) {
            return replayFromTypedSplitInternal(map, rHelper);
        }

        return null;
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
    private static VSPReplayResponse<APCVVMapImpl> replayFromTypedSplitInternal(Map<String, String> map, VSPReplayerHolder rHelper) {
    	// Problems reported by every nested replay are gathered here and passed on in the
    	// response.
    	final Collection<String> problemsEncountered = VSPGenericsHelpers.newArrayList();

        // Linked maps keep the items in the order they appear in the text.
        Map<String, APCVVNodeImpl>            vvNodeImpls      = VSPGenericsHelpers.<String, APCVVNodeImpl>newLinkedHashMap();
        Map<String, APCVVVirtualMachineImpl>  vvVMImpls        = VSPGenericsHelpers.<String, APCVVVirtualMachineImpl>newLinkedHashMap();
        Map<String, APCVVPhysicalMachineImpl> vvPMImpls        = VSPGenericsHelpers.<String, APCVVPhysicalMachineImpl>newLinkedHashMap();
        Map<String, APCVVStorageLocationImpl> vvStorageImpls   = VSPGenericsHelpers.<String, APCVVStorageLocationImpl>newLinkedHashMap();

    	final String originIDText = map.get("originID");
    	// originID must be present and a valid int. Otherwise Integer.parseInt throws
    	// NumberFormatException, including when the key is missing.
    	final int originID = Integer.parseInt(originIDText);
    	
    	// Input: a string form of a single HashMap of String to APCVVNodeImpl
    	// which also means that it is a string form of an array of APCVVNodeImpl to be added to a HashMap
    	final String vvNodesText = map.get("vvNodes");
    	final List<String> nodeStrings;

        // Debunch the array, if one exists
        if ((vvNodesText != null) && (vvNodesText.length() != 0) && (vvNodesText.startsWith("{") == false)) {
            nodeStrings = VSPGenericsHelpers.<String>newArrayList(vvNodesText);
        } else {
            nodeStrings = VSPSplitter.rendStringAsunder(vvNodesText);
        }

        // Convert the String to Map of APCVVNodeImpl to String
        for (String nodeString : nodeStrings) {
            // Each item is replayed through the helper. If the replayed object is not an
            // APCVVNodeImpl the cast throws ClassCastException. If it is null, getName throws
            // NullPointerException, so one bad item aborts the whole replay.
            VSPReplayResponse<?> response = rHelper.regenerateFromString(nodeString);
            problemsEncountered.addAll(response.getProblemsEncountered());
            APCVVNodeImpl node = (APCVVNodeImpl) response.getReplayedObject();
            // Nodes are keyed by getName, the same key getVVNode looks up. Two items with the same
            // name keep only the later one.
            vvNodeImpls.put(node.getName(), node);
        }
        
    	// Input: a string form of a single HashMap of String to APCVVVirtualMachineImpl
    	// which also means that it is a string form of an array of APCVVVirtualMachineImpl to be added to a HashMap
    	final String vvVMsText = map.get("vvVMs");
    	final List<String> vmStrings;

        // Debunch the array, if one exists
        if ((vvVMsText != null) && (vvVMsText.length() != 0) && (vvVMsText.startsWith("{") == false)) {
            vmStrings = VSPGenericsHelpers.<String>newArrayList(vvVMsText);
        } else {
            vmStrings = VSPSplitter.rendStringAsunder(vvVMsText);
        }

        // Convert the String to Map of APCVVVirtualMachineImpl to String
        for (String vmString : vmStrings) {
            VSPReplayResponse<?> response = rHelper.regenerateFromString(vmString);
            problemsEncountered.addAll(response.getProblemsEncountered());
            APCVVVirtualMachineImpl vm = (APCVVVirtualMachineImpl) response.getReplayedObject();
            // VMs, PMs and storage locations are keyed by getFullName, which is what the name
            // lookups on this map expect.
            vvVMImpls.put(vm.getFullName(), vm);
        }
        
    	// Input: a string form of a single HashMap of String to APCVVPhysicalMachineImpl
    	// which also means that it is a string form of an array of APCVVPhysicalMachineImpl to be added to a HashMap
    	final String vvPMsText = map.get("vvPMs");
    	final List<String> pmStrings;

        // Debunch the array, if one exists
        if ((vvPMsText != null) && (vvPMsText.length() != 0) && (vvPMsText.startsWith("{") == false)) {
            pmStrings = VSPGenericsHelpers.<String>newArrayList(vvPMsText);
        } else {
            pmStrings = VSPSplitter.rendStringAsunder(vvPMsText);
        }

        // Convert the String to Map of APCVVPhysicalMachineImpl to String
        for (String pmString : pmStrings) {
            VSPReplayResponse<?> response = rHelper.regenerateFromString(pmString);
            problemsEncountered.addAll(response.getProblemsEncountered());
            APCVVPhysicalMachineImpl pm = (APCVVPhysicalMachineImpl) response.getReplayedObject();
            vvPMImpls.put(pm.getFullName(), pm);
        }
        
    	// Input: a string form of a single HashMap of String to APCVVStorageLocationImpl
    	// which also means that it is a string form of an array of APCVVStorageLocationImpl to be added to a HashMap
    	final String vvStoragesText = map.get("vvStorages");
    	final List<String> storageStrings;

        // Debunch the array, if one exists
        if ((vvStoragesText != null) && (vvStoragesText.length() != 0) && (vvStoragesText.startsWith("{") == false)) {
            storageStrings = VSPGenericsHelpers.<String>newArrayList(vvStoragesText);
        } else {
            storageStrings = VSPSplitter.rendStringAsunder(vvStoragesText);
        }

        // Convert the String to Map of APCVVStorageLocationImpl to String
        for (String storageString : storageStrings) {
            VSPReplayResponse<?> response = rHelper.regenerateFromString(storageString);
            problemsEncountered.addAll(response.getProblemsEncountered());
            APCVVStorageLocationImpl storage = (APCVVStorageLocationImpl) response.getReplayedObject();
            vvStorageImpls.put(storage.getFullName(), storage);
        }
        
        // Run the constructor to get the basics
        APCVVMapImpl retVal = new APCVVMapImpl(originID,
				    			  				new VSPMonitor<APCVVNodeImpl>() {
			    			  						@Override
			    			  						public Map<String, APCVVNodeImpl>  getAllNoCopy() {
			    			  				        	return vvNodeImpls;
													}

													// Nothing is subscribed, so there is nothing to
													// unhook.
													@Override
													public void unhook() {
														// No-op
													}
				    			  				}, 
				    			  				new VSPMonitor<APCVVVirtualMachineImpl>() {
			    			  						@Override
			    			  						public Map<String, APCVVVirtualMachineImpl>  getAllNoCopy() {
			    			  				        	return vvVMImpls;
													}

													@Override
													public void unhook() {
														// No-op
													}
				    			  				}, 
				    			  				new VSPMonitor<APCVVPhysicalMachineImpl>() {
			    			  						@Override
			    			  						public Map<String, APCVVPhysicalMachineImpl>  getAllNoCopy() {
			    			  				        	return vvPMImpls;
													}

													@Override
													public void unhook() {
														// No-op
													}
				    			  				}, 
				    			  				new VSPMonitor<APCVVStorageLocationImpl>() {
			    			  						@Override
			    			  						public Map<String, APCVVStorageLocationImpl>  getAllNoCopy() {
			    			  				        	return vvStorageImpls;
													}

													@Override
													public void unhook() {
														// No-op
													}
				    			  				});
        
        return new VSPReplayResponse<APCVVMapImpl>(retVal, problemsEncountered);
    }

}
