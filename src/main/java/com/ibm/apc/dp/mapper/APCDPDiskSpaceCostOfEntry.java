/*
 * Holds a pool name, the VSG type names that share one disk space cost, and that cost in MB, and
 * can rebuild itself from its own text form. toString writes the text form, and the static replay
 * methods read it back. replayFromWholeToString turns the whole text into a key/value map with
 * VSPPruningHelpers and VSPSplitter. replayFromTypedSplit then accepts the map only when its
 * "__NO_KEY__" entry is this class's short name. replayFromTypedSplitInternal parses the pool,
 * type list and cost and builds a new entry.
 */
package com.ibm.apc.dp.mapper;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.replayer.VSPReplayResponse;
import com.ibm.vespa.util.replayer.VSPReplayable;
import com.ibm.vespa.util.replayer.VSPReplayerHolder;
import com.ibm.vespa.util.splitter.VSPPruningHelpers;
import com.ibm.vespa.util.splitter.VSPSplitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The value type in the Map which gives DP VM disk space cost info used when putting an
 * MCP VM into a pool.
 * It pairs a Pool with the VSG Types sharing a single Disk Space Cost.
 */
public class APCDPDiskSpaceCostOfEntry implements VSPReplayable, Serializable {

	private static final String fullClassName = APCDPDiskSpaceCostOfEntry.class.getName();

	/**
	 * Text after the last dot, so the value is "APCDPDiskSpaceCostOfEntry". toString writes it as
	 * the leading tag, the replay IDs list it, and replayFromTypedSplit checks for it, so all
	 * three always agree.
	 */
	private static final String shortClassName =
			fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	private static final long serialVersionUID = 3026209942487085067L;
	

	/**
	 * Which Pool are the VMs being put into
	 */
	private final String poolName;
	
	/**
	 * Currently, the costs are the same for all VM types.
	 */
	private final float sharedCostMB;
	
	/**
	 * List may be empty, but makes conceptual sense nonetheless.
	 */
	private final Collection<String> vsgTypesSharingCost;
	
	
	
	
	public APCDPDiskSpaceCostOfEntry(String poolName,
									 Collection<String> vsgTypesSharingCost,
									 float sharedCostMB) {
		super();
		this.poolName = poolName;
		// Callers get an unmodifiable view and cannot change the list through the getter. The view
		// still shows later changes made to the collection that was passed in. A null argument
		// throws NullPointerException.
		this.vsgTypesSharingCost = Collections.unmodifiableCollection(vsgTypesSharingCost);
		this.sharedCostMB = sharedCostMB;
	}

	public String getPoolName() {
		return poolName;
	}
	
	public Collection<String> getVSGTypesSharingCost() {
		return vsgTypesSharingCost;
	}
	
	public float getSharedCostMB() {
		return sharedCostMB;
	}
		
	public APCDPDiskSpaceCostOfEntry deepCopy() {
		
		// Copies the type names into a new ArrayList so the copy does not share the original's
		// backing collection. The String elements and the pool name are shared, since strings are
		// immutable.
		Collection<String> 	copyOfVSGtypes =
				new ArrayList<String>(getVSGTypesSharingCost());

		
		return new APCDPDiskSpaceCostOfEntry(
				this.poolName,
				copyOfVSGtypes,
				getSharedCostMB());
		
	}
	
	
	//--------
	// Replayable Interface 
	//--------
	
	@Override
	public String toString() {
		
		// The replay methods parse this format back. With pool "p1", an ArrayList of t1 and t2,
		// and cost 2.5, the result is "{APCDPDiskSpaceCostOfEntry pool=p1, vsgTypes=[t1, t2],
		// cost=2.5}". The list part depends on the collection's own toString.
		return
			"{"+
				shortClassName         +
				" pool="               +
					getPoolName()      +
					","                +
				" vsgTypes="           +
					getVSGTypesSharingCost() +
					","                +
				" cost="               +
					getSharedCostMB()  +
			"}"
			;
	}

	/**
	 * The only ID is the short class name, the same tag replayFromTypedSplit requires.
	 */
	public static Collection<String> replayGetReplayIDs() {
		return
			VSPGenericsHelpers.newArrayList(
					shortClassName
			);
	}
	
	public static VSPReplayResponse<APCDPDiskSpaceCostOfEntry>
				replayFromWholeToString(
								String whole,
								VSPReplayerHolder rHelper) {

		String pruned = VSPPruningHelpers.pruneSquiggles(whole);
		
		Map<String,String> map = VSPSplitter.splitString(pruned);
		
		return replayFromTypedSplit(map, rHelper);
	}
	
	public static VSPReplayResponse<APCDPDiskSpaceCostOfEntry>
				replayFromTypedSplit(
								Map<String,String> map,
								VSPReplayerHolder rHelper) {

		String type = map.get("__NO_KEY__");
		
		// A missing tag (null) or another class's tag returns null instead of a response.
		if (shortClassName.equals(type) == false) {
			return null;
		}
		
		// we're fit for purpose
		return replayFromTypedSplitInternal(map, rHelper);
	}
	
	private static VSPReplayResponse<APCDPDiskSpaceCostOfEntry>
				replayFromTypedSplitInternal(
								Map<String,String> map,
								VSPReplayerHolder rHelper) {
		
		ReplayHelper helper = new ReplayHelper();
		
		String poolValue = map.get("pool");
		
		// If the map has no "pool" key, poolValue is null and this line throws
		// NullPointerException.
		helper.poolName = new String(poolValue);
		
		String vsgTypesValue = map.get("vsgTypes");
		// Strips the brackets that the collection's toString put around the list, so "[t1, t2]"
		// becomes "t1, t2".
		String vsgTypesPruned = VSPPruningHelpers.pruneMatching(vsgTypesValue, "[", "]");
		
		helper.vsgTypes = VSPGenericsHelpers.newArrayList();
		
		// An empty string is special-cased because "".split would give one empty name instead of
		// none. The pattern ", *" allows zero or more spaces after each comma, so "t1, t2" and
		// "t1,t2" both give t1 and t2.
		String[] vsgTypeNames = vsgTypesPruned.isEmpty() ? new String[0] : vsgTypesPruned.split(", *");
		for (String name : vsgTypeNames) {
			helper.vsgTypes.add(new String(name));
		}

		String costValue = map.get("cost");
		
		// Throws NumberFormatException for text that is not a float and NullPointerException when
		// "cost" is absent; the result is unboxed into the float field.
		helper.cost = Float.valueOf(costValue);

		APCDPDiskSpaceCostOfEntry retVal =
				new APCDPDiskSpaceCostOfEntry(helper.poolName,
												helper.vsgTypes,
												helper.cost);
		
		VSPReplayResponse<APCDPDiskSpaceCostOfEntry> realRetVal =
				new VSPReplayResponse<APCDPDiskSpaceCostOfEntry>(retVal, null);
		
		return realRetVal;
		
	}
	
	/**
	 * Scratch holder for the parsed fields before the entry is constructed.
	 */
	private static class ReplayHelper {
		public String poolName;
		public Collection<String> vsgTypes;
		public float cost;
	}

}
