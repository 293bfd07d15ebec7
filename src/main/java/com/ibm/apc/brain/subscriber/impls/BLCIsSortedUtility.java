/*
 * Keeps the map's bottom-list container instances (BLCIs) in a sorted set for examination, with
 * one helper per BLCI built by a subclass through getBLCIsSortedUtilityHelper. The constructor
 * uses MyComparator to pick the best unpinned application instance of each group on every
 * non-ignored BLCI. blciAfterHelper turns those picks into the highest stopping utility plus the
 * BLCI's available LD and LID capacities. Callers then take helpers off either end with
 * removeFirst or removeLast, and call setMap after the placement map changes to re-sort one helper
 * or all of them. The sorted set and its name lookup hold the same helpers, so every add and
 * remove updates both.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.subscriber.BLCIsSortedUtilityHelper;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

public abstract class BLCIsSortedUtility {
	private final static String fullClassName = BLCIsSortedUtility.class
			.getName();
	/**
	 * Strips the package prefix, leaving the simple name that toString prints.
	 */
	private final static String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);

	/**
	 * Instances of the same application are ordered by ascending demand on the map's driving LD
	 * demand, then by instance name; instances of different applications by group name, then by
	 * the group's comparator reversed. For example, demands 2.0 and 3.5 give diff -1.5, so the
	 * first sorts before the second. It reads the outer map field on each call, so it follows
	 * later setMap calls.
	 */
	protected class MyComparator implements Comparator<ApplInstance>,
			Serializable {
		private static final long serialVersionUID = 8434185674502366167L;

		private MyComparator() {
		}

		@Override
		public int compare(ApplInstance o1, ApplInstance o2) {
			int retVal = 0;
			if (o1.getPrimName().equals(o2.getPrimName())) {
				float diff = o1.getDemand(map.getExtantDemands()
						.getDrivingLDdemand())
						- o2.getDemand(map.getExtantDemands()
								.getDrivingLDdemand());
				if (diff < 0.0f)
					retVal = -1;
				else if (diff > 0.0f)
					retVal = 1;
				else
					retVal = o1.getInstName().compareTo(o2.getInstName());
			} else {
				Appl appl1 = map.getAppl(o1.getPrimName());
				Appl appl2 = map.getAppl(o2.getPrimName());
				retVal = appl1.getApplGroupName()
						.compareTo(appl2.getApplGroupName());
				if (0 == retVal) {
					// The negation puts first whichever application the group comparator ranks
					// higher.
					retVal = -map
							.getApplGroup(appl1.getApplGroupName())
							.getComparator().compare(appl1, appl2);
				}
			}
			return retVal;
		}
	}

	protected PlaceMapWrapper map;
	/**
	 * For each BLCI, the lowest-ordered unpinned instance of each group under MyComparator; it is
	 * filled only by the constructor, yet blciAfterHelper needs an entry for every BLCI it
	 * handles.
	 */
	protected final Map<PrimInstName<PrimCntr>, Map<PrimName<PrimGrup>, ApplInstance>> bestInstancePerGroupPerBLCI = VSPGenericsHelpers
			.newHashMap();
	/**
	 * Counts helper builds whose LD capacity is positive; each rebuild in setMap adds to it again,
	 * and nothing in this class lowers it.
	 */
	protected int noBLCIsWithLDCap = 0;
	protected SortedSet<BLCIsSortedUtilityHelper> blcisInOrderOfExamination = VSPGenericsHelpers
			.newTreeSet();
	/**
	 * Name-to-helper index over blcisInOrderOfExamination, so that setMap can find one BLCI's
	 * helper without scanning the sorted set.
	 */
	protected Map<PrimInstName<PrimCntr>, BLCIsSortedUtilityHelper> blcisInOrderOfExaminationLookup = VSPGenericsHelpers
			.newHashMap();

	private final Collection<PrimInstName<PrimCntr>> blcisToIgnore;
	private final boolean pinnerPinsEverything;

	public BLCIsSortedUtility(PlaceMapWrapper map,
			boolean pinnerPinsEverything,
			Collection<PrimInstName<PrimCntr>> blcisToIgnore) {
		super();
		this.map = map;
		this.blcisToIgnore = blcisToIgnore;
		this.pinnerPinsEverything = pinnerPinsEverything;
		// map is assigned above before this comparator is used, since MyComparator reads it.
		Comparator<ApplInstance> myComparator = new MyComparator();
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			if (this.shouldThisBLCIBeAdded(blci)) {
				// Insertion order is kept, so blciAfterHelper visits groups in the order their
				// first instance was seen, which decides its ties.
				Map<PrimName<PrimGrup>, ApplInstance> bestInstPerGroup = VSPGenericsHelpers
						.newLinkedHashMap();
				// When the pinner pins everything, every group map stays empty, and the helper
				// later receives a null group and a null utility.
				if (!pinnerPinsEverything) {
					for (ApplInstance inst : map
							.getApplInstsAboveCntrInst(blci)) {
						if (!inst.isPinned()) {
							PrimName<PrimGrup> applGroupName = map.getAppl(
									inst.getPrimName()).getApplGroupName();
							ApplInstance currBest = bestInstPerGroup
									.get(applGroupName);
							// A strict less-than keeps the instance seen first when the comparator
							// returns 0.
							if (null == currBest
									|| myComparator.compare(inst, currBest) < 0) {
								bestInstPerGroup.put(applGroupName, inst);
							}
						}
					}
				}
				this.bestInstancePerGroupPerBLCI.put(blci.getInstName(),
						bestInstPerGroup);
				// This calls the subclass factory before the subclass constructor has run its own
				// field initializers.
				blciAfterHelper(blci, this.blcisInOrderOfExamination,
						this.blcisInOrderOfExaminationLookup);
			}
		}
	}

	// re-sorts the helper of the given BLCI against the new version of the map
	public void setMap(PlaceMapWrapper map, CntrInstance blciPutInContainer) {
		this.map = map;
		// Taking the helper out of the lookup also tells whether the BLCI is still tracked; a BLCI
		// already taken by removeFirst or removeLast is not re-added.
		BLCIsSortedUtilityHelper helper = this.blcisInOrderOfExaminationLookup
				.remove(blciPutInContainer.getInstName());
		if (null != helper) {
			// The stale helper leaves the set before the rebuild; if the BLCI is now ignored, it
			// simply stays out.
			this.blcisInOrderOfExamination.remove(helper);
			if (this.shouldThisBLCIBeAdded(blciPutInContainer))
				blciAfterHelper(blciPutInContainer,
						this.blcisInOrderOfExamination,
						this.blcisInOrderOfExaminationLookup);
		}
	}

	// this updates all the helpers
	public void setMap(PlaceMapWrapper map) {
		// bestInstancePerGroupPerBLCI is not altered here.
		this.map = map;
		// Builds fresh collections instead of changing the live set while iterating it; only BLCIs
		// still in the set are rebuilt, using the new map's container instances.
		SortedSet<BLCIsSortedUtilityHelper> sortedResult = VSPGenericsHelpers
				.newTreeSet();
		Map<PrimInstName<PrimCntr>, BLCIsSortedUtilityHelper> lookupResult = VSPGenericsHelpers
				.newHashMap();
		for (BLCIsSortedUtilityHelper helper : this.blcisInOrderOfExamination) {
			CntrInstance blci = map.getCntrInst(helper.getBLCIname());
			if (this.shouldThisBLCIBeAdded(blci))
				blciAfterHelper(blci, sortedResult, lookupResult);
		}
		this.blcisInOrderOfExamination = sortedResult;
		this.blcisInOrderOfExaminationLookup = lookupResult;
	}

	/**
	 * Scans the BLCI's chosen instances for the group whose instance has the best stopping
	 * utility, where the first group wins ties because isBetterThan must be strictly true. It then
	 * reads effective LD capacity for virtualization and LID capacity, and registers the
	 * subclass-built helper in both given collections.
	 */
	protected void blciAfterHelper(CntrInstance blci,
			Collection<BLCIsSortedUtilityHelper> blcisInOrderOfExamination,
			Map<PrimInstName<PrimCntr>, BLCIsSortedUtilityHelper> blcisInOrderOfExaminationLookup) {
		GroupUtility maxUtilityOfStopping = null;
		ApplGroupWrapper applGroupHoldingMaxUtilityInstance = null;
		for (Map.Entry<PrimName<PrimGrup>, ApplInstance> entry : this.bestInstancePerGroupPerBLCI
				.get(blci.getInstName()).entrySet()) {
			ApplInstance applInstance = entry.getValue();
			ApplGroupWrapper applGroup = map.getApplGroupWrapper(entry.getKey());
			GroupUtility utility = applGroup
					.getUtilityOfStopping(applInstance);
			if ((null == maxUtilityOfStopping)
					|| (utility.isBetterThan(maxUtilityOfStopping))) {
				maxUtilityOfStopping = utility;
				applGroupHoldingMaxUtilityInstance = applGroup;
			}
		}
		float availableLDcapacity = CapacityHelpersWrapper
				.getEffectiveAvailableCapacityForVirt(map.getInside(), blci,
						map.getExtantDemands().getDrivingLDdemand());
		if (availableLDcapacity > 0.0f)
			this.noBLCIsWithLDCap++;
		BLCIsSortedUtilityHelper helper = getBLCIsSortedUtilityHelper(blci,
				applGroupHoldingMaxUtilityInstance, maxUtilityOfStopping,
				availableLDcapacity, CapacityHelpersWrapper
						.getEffectiveAvailableCapacity(map.getInside(), blci,
								map.getExtantDemands().getDrivingLIDdemand()));
		blcisInOrderOfExamination.add(helper);
		blcisInOrderOfExaminationLookup.put(blci.getInstName(), helper);
	}

	protected abstract BLCIsSortedUtilityHelper getBLCIsSortedUtilityHelper(
			CntrInstance blci, ApplGroup applGroup,
			GroupUtility maxUtilityOfStoppingIfPlacedInThisBLCI,
			float availableLDcapacityAfterCreatingThisInst,
			float availableLIDcapacityAfterCreatingThisInst);

	public boolean hasBLCIsWithLDCapacity() {
		return this.noBLCIsWithLDCap > 0;
	}

	/**
	 * Returns the helper ordered first and removes it from both collections, or returns null when
	 * the set is empty.
	 */
	public BLCIsSortedUtilityHelper removeFirst() {
		BLCIsSortedUtilityHelper helper = null;
		Iterator<BLCIsSortedUtilityHelper> iter = this.blcisInOrderOfExamination
				.iterator();
		if (iter.hasNext()) {
			helper = iter.next();
			iter.remove();
			this.blcisInOrderOfExaminationLookup.remove(helper.getBLCIname());
		}
		return helper;
	}

	/**
	 * A null ignore list excludes nothing; the map's own ignore flag applies in either case.
	 */
	protected boolean shouldThisBLCIBeAdded(CntrInstance blci) {
		return ((null == this.blcisToIgnore) || !this.blcisToIgnore.contains(blci
				.getInstName()))
				&& !map.isIgnored(blci.getInstName());
	}

	/**
	 * Same as removeFirst but takes the helper ordered last.
	 */
	public BLCIsSortedUtilityHelper removeLast() {
		BLCIsSortedUtilityHelper retVal = this.blcisInOrderOfExamination
				.isEmpty() ? null : this.blcisInOrderOfExamination.last();
		if (null != retVal) {
			this.blcisInOrderOfExamination.remove(retVal);
			this.blcisInOrderOfExaminationLookup.remove(retVal.getBLCIname());
		}
		return retVal;
	}

	public int size() {
		return this.blcisInOrderOfExamination.size();
	}

	@Override
	public String toString() {
		return "{" + BLCIsSortedUtility.shortClassName + " "
				+ this.blcisInOrderOfExamination + "}";
	}
}
