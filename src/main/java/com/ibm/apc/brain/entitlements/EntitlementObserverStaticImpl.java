/*
 * Holds a fixed snapshot of entitlement observations taken from another EntitlementObserver: the
 * constructor reads each of the source's maps and its summary into this object's own maps, and
 * from then on nothing changes them. Getters for whole maps return unmodifiable views of those
 * maps. Per-key lookups never return null: a missing key yields 0, an empty collection or map, or
 * Integer.MAX_VALUE, depending on the method. deepCopy sends this object back through the same
 * constructor.
 */
package com.ibm.apc.brain.entitlements;

import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Simple implementation
 */
public class EntitlementObserverStaticImpl implements EntitlementObserver {
	/**
	 * Instances recorded per BoE as stoppable; getStoppableByBoE and getContributingStoppableInsts
	 * read it.
	 */
	private final Map<BoEID, Collection<PrimInstName<? extends PrimType>>> stoppableByBoE = VSPGenericsHelpers
			.newHashMap();

	private final Map<BoEID, Collection<PrimInstName<? extends PrimType>>> notStoppableByBoE = VSPGenericsHelpers
			.newHashMap();

	/**
	 * Per BoE, a maximum for each named BLCI; when either key is absent, getMaxForBoEOnBLCI
	 * reports Integer.MAX_VALUE.
	 */
	private final Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> maxPerBoEPerBLCI = VSPGenericsHelpers
			.newHashMap();

	/**
	 * Amount each BoE is over; howManyBoEsOver counts the keys, so a BoE stored with 0 still
	 * counts as over.
	 */
	private final Map<BoEID, Integer> overUsedBuckets = VSPGenericsHelpers
			.newHashMap();

	private final Map<BoEID, Integer> usedPerBucket = VSPGenericsHelpers
			.newHashMap();

	/**
	 * Keyed by instance name rather than BoE; whatWouldIhaveToStopToStop looks up one entry here.
	 */
	private final Map<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> wouldHaveToStop = VSPGenericsHelpers
			.newHashMap();

	private int simplisticSummary = 0;

	/**
	 * Complete constructor
	 */
	public EntitlementObserverStaticImpl(EntitlementObserver that) {

		// The summary is a plain int taken once from the source; no other method of this class
		// changes it.
		simplisticSummary = that.getSimplisticSummary();

		overUsedBuckets.putAll(that.getBoEsOver());

		usedPerBucket.putAll(that.getPerBucketUsage());

		// Each inner per-BLCI map is rebuilt entry by entry, so this snapshot holds its own inner
		// maps and not the source's. The new inner map is put into the outer map before it is
		// filled, which works because the outer map holds a reference to that same inner map.
		for (Map.Entry<BoEID, Map<PrimInstName<PrimCntr>, Integer>> entry : that
				.getMaxForBoEs().entrySet()) {
			Map<PrimInstName<PrimCntr>, Integer> maxPerBLCI = VSPGenericsHelpers
					.newHashMap();
			maxPerBoEPerBLCI.put(entry.getKey(), maxPerBLCI);
			for (Map.Entry<PrimInstName<PrimCntr>, Integer> blciEntry : entry
					.getValue().entrySet()) {
				maxPerBLCI.put(blciEntry.getKey(), blciEntry.getValue());
			}

		}

		// Each collection value is passed to newArrayList and the result is stored under the same
		// BoE key.
		for (Map.Entry<BoEID, Collection<PrimInstName<? extends PrimType>>> entry : that
				.getStoppableByBoE().entrySet()) {
			stoppableByBoE.put(entry.getKey(),
					VSPGenericsHelpers.newArrayList(entry.getValue()));
		}

		for (Map.Entry<BoEID, Collection<PrimInstName<? extends PrimType>>> entry : that
				.getUnstoppableByBoE().entrySet()) {
			notStoppableByBoE.put(entry.getKey(),
					VSPGenericsHelpers.newArrayList(entry.getValue()));
		}

		for (Map.Entry<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> entry : that
				.getWhatWouldHaveToStop().entrySet()) {
			wouldHaveToStop.put(entry.getKey(),
					VSPGenericsHelpers.newArrayList(entry.getValue()));
		}
	}

	@Override
	public int getAmountOver(BoEID boeID) {
		Integer i = getBoEsOver().get(boeID);
		// A BoE with no entry counts as 0 over, not as an error.
		return (i != null) ? (i) : 0;
	}

	@Override
	public Map<BoEID, Integer> getBoEsOver() {
		return Collections.unmodifiableMap(overUsedBuckets);
	}

	@Override
	public Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> getMaxForBoEs() {
		Map<BoEID, Map<PrimInstName<PrimCntr>, Integer>> retVal = maxPerBoEPerBLCI;
		if (retVal == null) {
			retVal = Collections.emptyMap();
		} else {
			retVal = Collections.unmodifiableMap(retVal);
		}
		return retVal;
	}

	@Override
	public Map<PrimInstName<PrimCntr>, Integer> getMaxForBoEPerBLCI(BoEID boeID) {
		Map<PrimInstName<PrimCntr>, Integer> retVal = maxPerBoEPerBLCI
				.get(boeID);
		if (retVal == null) {
			retVal = Collections.emptyMap();
		} else {
			retVal = Collections.unmodifiableMap(retVal);
		}
		return retVal;
	}

	@Override
	public int getMaxForBoEOnBLCI(BoEID boeID,
			PrimInstName<PrimCntr> blciName) {
		Map<PrimInstName<PrimCntr>, Integer> blciMax = maxPerBoEPerBLCI
				.get(boeID);

		Integer maxValue = (blciMax != null) ? blciMax.get(blciName) : null;
		// A missing BoE or BLCI means no limit. For example, a BoE with limits only on other BLCIs
		// still gives Integer.MAX_VALUE for this BLCI.
		return (maxValue != null) ? maxValue : Integer.MAX_VALUE;
	}

	@Override
	public Collection<PrimInstName<? extends PrimType>> getContributingStoppableInsts(
			BoEID boeID) {
		Collection<PrimInstName<? extends PrimType>> retVal = stoppableByBoE
				.get(boeID);
		// An unknown BoE gives an empty list, so callers can iterate the result without checking
		// for null.
		if (retVal == null) {
			retVal = Collections.emptyList();
		} else {
			retVal = Collections.unmodifiableCollection(retVal);
		}
		return retVal;
	}

	@Override
	public Collection<PrimInstName<? extends PrimType>> getContributingUnstoppableInsts(
			BoEID boeID) {
		Collection<PrimInstName<? extends PrimType>> retVal = notStoppableByBoE
				.get(boeID);
		if (retVal == null) {
			retVal = Collections.emptyList();
		} else {
			retVal = Collections.unmodifiableCollection(retVal);
		}
		return retVal;
	}

	@Override
	public Map<BoEID, Integer> getPerBucketUsage() {
		return Collections.unmodifiableMap(usedPerBucket);
	}

	@Override
	public Map<BoEID, Collection<PrimInstName<? extends PrimType>>> getStoppableByBoE() {
		return Collections.unmodifiableMap(stoppableByBoE);
	}

	@Override
	public Map<BoEID, Collection<PrimInstName<? extends PrimType>>> getUnstoppableByBoE() {
		return Collections.unmodifiableMap(notStoppableByBoE);
	}

	@Override
	public int getSimplisticSummary() {
		return simplisticSummary;
	}

	@Override
	public int howManyBoEsOver() {
		// Counts every key in the over-usage map, whatever value is stored for it.
		return getBoEsOver().size();
	}

	@Override
	public Map<PrimInstName<? extends PrimType>, Collection<PrimInstName<? extends PrimType>>> getWhatWouldHaveToStop() {
		return Collections.unmodifiableMap(wouldHaveToStop);
	}

	@Override
	public Collection<PrimInstName<? extends PrimType>> whatWouldIhaveToStopToStop(
			PrimInstName<? extends PrimType> instName) {
		Collection<PrimInstName<? extends PrimType>> retVal = wouldHaveToStop
				.get(instName);
		// An instance with no entry needs nothing else stopped, so the result is an empty list.
		if (retVal == null) {
			retVal = Collections.emptyList();
		} else {
			retVal = Collections.unmodifiableCollection(retVal);
		}
		return retVal;
	}

	/**
	 * @return a deep copy of this object
	 */
	public EntitlementObserverStaticImpl deepCopy() {
		// Works because this class is itself an EntitlementObserver, so the constructor reads the
		// copy's data through the same getters.
		return new EntitlementObserverStaticImpl(this);
	}
}
