/*
 * Holds one candidate pool's storage and network figures and, for each VSG, the VM IDs to try
 * placing there, and scores that mix with a cached preference factor. VM IDs added one at a time
 * go into per-VSG sets kept in alphabetical order, and VSGs are keyed by name. setVMsToTryHere and
 * addVMToTryHere mark the factor stale with Float.MAX_VALUE, and getPrefFactor recomputes it on
 * the next read. deepCopy builds its own VSG map and its own ID set per VSG, while the
 * vsgPreferences map stays shared with the source.
 */
package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class APCDPPoolToExamine implements VSPDeepCopyable<APCDPPoolToExamine> {
	/**
	 * Orders VM IDs by String.compareTo, which is case-sensitive, so "VM2" sorts before "vm1".
	 */
	private static class APCDPCompareVMIDs implements Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			// we want to try to use VM IDs in alphabetical order
			return o1.compareTo(o2);
		}
	}
	/**
	 * Keys the VSG map by name alone, so two VSG objects with the same name share one entry and a
	 * later put replaces the earlier ID set.
	 */
	private static class APCDPCompareVSGIDs implements Comparator<APCDPVSG> {
		@Override
		public int compare(APCDPVSG o1, APCDPVSG o2) {
			// we just want them alphabetical by their names
			return o1.getName().compareTo(o2.getName());
		}
	}
	private static final String fullClassName = APCDPPoolToExamine.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof APCDPPoolToExamine)) {
			return false;
		}
		APCDPPoolToExamine that = (APCDPPoolToExamine)o;
		// Equality ignores the name, storage, network and preference fields; two instances with
		// the same pool ID and the same VSG-to-IDs map are equal.
		if (this.poolID.equals(that.poolID) && this.vmsToTryHere.equals(that.vmsToTryHere)) {
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Based on the pool ID only, which equal objects always share; the VM map can change.
		return (poolID != null) ? poolID.hashCode() : 0;
	}
	private final String poolID;
	private final String poolName;
	private final String storageID;
	private final float freeSpaceMB;
	private final String networkID;
	private final int freeNetAddrs;
	private final Map<String, Float> vsgPreferences;
	
	private final Map<APCDPVSG, Collection<String>> vmsToTryHere = VSPGenericsHelpers.newTreeMap(new APCDPCompareVSGIDs());
	/**
	 * Sum of preference times VM count; Float.MAX_VALUE means stale and must be recomputed before
	 * use.
	 */
	private float prefFactor;

	public APCDPPoolToExamine(
			String poolID,
			String poolName,
			String storageID,
			float freeSpaceMB,
			String networkID,
			int freeNetAddrs,
			Map<String, Float> vsgPreferences)
	{
		this.poolID = poolID;
		this.poolName = poolName;
		this.storageID = storageID;
		this.freeSpaceMB = freeSpaceMB;
		this.networkID = networkID;
		this.freeNetAddrs = freeNetAddrs;
		this.vsgPreferences = vsgPreferences;
		// Starts stale so the first getPrefFactor call computes the factor from the VM map.
		invalidatePrefFactor();
	}
	private APCDPPoolToExamine(APCDPPoolToExamine that) {
		this(
				that.getPoolID(),
				that.getPoolName(),
				that.getStorageID(),
				that.getFreeSpaceMB(),
				that.getNetworkID(),
				that.getFreeNetAddrs(),
				that.getVSGTypePreferences()
		);
		// copy each set of VM IDs into its own LinkedHashSet
		for (Map.Entry<APCDPVSG, Collection<String>> e : that.getVMsToTryHere().entrySet()) {
			this.vmsToTryHere.put(e.getKey(), VSPGenericsHelpers.newLinkedHashSet(e.getValue()));
		}
		// Overrides the stale mark set by this(...), so the copy keeps the source's cached factor
		// without recomputing it.
		this.prefFactor = that.prefFactor;
	}
	public APCDPPoolToExamine deepCopy() {
		return new APCDPPoolToExamine(this);
	}
	
	public String getPoolID() {
		return poolID;
	}

	public String getNetworkID() {
		return networkID;
	}

	public int getFreeNetAddrs() {
		return freeNetAddrs;
	}

	public String getPoolName() {
		return poolName;
	}

	public String getStorageID() {
		return storageID;
	}

	public float getFreeSpaceMB() {
		return freeSpaceMB;
	}

	public Map<APCDPVSG, Collection<String>> getVMsToTryHere() {
		return vmsToTryHere;
	}

	public Map<String, Float> getVSGTypePreferences() {
		return vsgPreferences;
	}

	/**
	 * Returns 0 when there is no preference map, no type, or no entry for the type, so unknown VSG
	 * types add nothing to the factor.
	 */
	public float getVSGtypePreference(String VSGtype) {
		Float f = (vsgPreferences != null && VSGtype != null) ? vsgPreferences.get(VSGtype) : null;
		return (f != null) ? f.floatValue() : 0.0f;
	}

	public void setVMsToTryHere(Map<APCDPVSG, Collection<String>> newVMsToTryHere) {
		this.vmsToTryHere.clear();
		this.vmsToTryHere.putAll(newVMsToTryHere);
		invalidatePrefFactor();
	}
	public void addVMToTryHere(APCDPVSG vsg, String vmID) {
		Collection<String> vmIDs = vmsToTryHere.get(vsg);
		if (vmIDs == null) {
			// New per-VSG sets sort IDs alphabetically; adding an ID already present leaves the
			// set unchanged but still invalidates the factor.
			vmIDs = VSPGenericsHelpers.newTreeSet(new APCDPCompareVMIDs());
			vmsToTryHere.put(vsg, vmIDs);
		}
		vmIDs.add(vmID);
		invalidatePrefFactor();
	}
	public float getPrefFactor() {
		if (this.prefFactor == Float.MAX_VALUE) {
			recomputePrefFactor();
		}
		return this.prefFactor;
	}
	private void recomputePrefFactor() {
		this.prefFactor = 0.0f;
		// Example: preferences {web=2.0}, a web VSG with 3 IDs and a db VSG with 1 ID give 2.0*3 +
		// 0*1 = 6.0; a null ID collection counts as zero VMs.
		for (Map.Entry<APCDPVSG, Collection<String>> e : vmsToTryHere.entrySet()) {
			String vsgType = e.getKey().getVSGType();
			float vsgPref = getVSGtypePreference(vsgType);
			int numVMs = (e.getValue() != null) ? e.getValue().size() : 0;
			this.prefFactor += vsgPref * numVMs;
		}
	}
	private void invalidatePrefFactor() {
		this.prefFactor = Float.MAX_VALUE;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuf = new StringBuilder();
		// Produces e.g. {APCDPPoolToExamine poolID=p1, vmsToTryHere={vsgA=[vm1,vm2],vsgB=[vm3]}},
		// with commas only between items.
		strBuf.append("{").append(shortClassName).append(" poolID=").append(poolID).append(", vmsToTryHere={");
		Iterator<Map.Entry<APCDPVSG, Collection<String>>> eIt = vmsToTryHere.entrySet().iterator();
		while (eIt.hasNext()) {
			Map.Entry<APCDPVSG, Collection<String>> e = eIt.next();
			strBuf.append(e.getKey().getName()).append("=[");
			Iterator<String> eeIt = e.getValue().iterator();
			while (eeIt.hasNext()) {
				strBuf.append(eeIt.next());
				if (eeIt.hasNext()) {
					strBuf.append(",");
				}
			}
			strBuf.append("]");
			if (eIt.hasNext()) {
				strBuf.append(",");
			}
		}
		strBuf.append("}}");
		return strBuf.toString();
	}
}
