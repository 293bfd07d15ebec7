/*
 * Picks, for one application, the bottom-level container instance where starting it costs least.
 * The constructor calls setMap, which snapshots the entitlements, filters each bottom-level
 * container through shouldThisBLCIBeAdded and passes the rest to blciAfterHelper. That helper
 * works out which application instances must stop: collocation conflicts plus the extra instances
 * the pinning step frees. It then trial-places the application on a scratch pretext to read the
 * resulting entitlements, undoes the placement and wraps the result in a UtilityHelper.
 * UtilityHelper.compareTo ranks the candidates, the lowest one seen is kept for gotOne and getOne,
 * and calling setMap again discards the earlier pick and rescans.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.entitlements.EntitlementObserverStaticImpl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.StopTheseAndStartThose;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.pinning.PinningMinWithUtility;
import com.ibm.apc.brain.pinning.helpers.CompareMeAbstract;
import com.ibm.apc.brain.pinning.helpers.CompareMeLDdemandUtilityDescending;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class BLCIsSortedByMaxUtilityOfStartingAppl {

	/**
	 * Candidate placement on one container, carrying the figures compareTo ranks by; equals and
	 * hashCode use the container name alone, so two helpers for the same container count as equal
	 * whatever their other fields hold.
	 */
	public static class UtilityHelper implements Comparable<UtilityHelper> {

		public final SystemUtility utilityOfStopping;
		public final PrimInstName<PrimCntr> blciName;
		public final StopTheseAndStartThose stopStart;
		public final Collection<ApplInstance> mustRemove;
		public final Appl appl;
		public final ApplGroup applGroup;
		public final int noInstancesOfThisApplOnNode;
		public final int noApplInstsOnNode;
		public final float LIDfree;
		/**
		 * Set from blcisToEnd: 1 for a listed container and 0 otherwise, which pushes listed
		 * containers later when every earlier key ties.
		 */
		public final int positionalOverride;
		public final EntitlementObserver eo;

		public UtilityHelper(PrimInstName<PrimCntr> blciName, Appl appl,
				ApplGroup applGroup, StopTheseAndStartThose stopStart,
				Collection<ApplInstance> mustRemove, SystemUtility utility,
				int noInstancesOfThisApplOnNode, float LIDfree,
				int noApplInstsOnNode, int positionalOverride,
				EntitlementObserver eo) {

			this.blciName = blciName;
			this.appl = appl;
			this.applGroup = applGroup;
			this.utilityOfStopping = utility;
			this.mustRemove = mustRemove;

			this.stopStart = stopStart;
			this.noInstancesOfThisApplOnNode = noInstancesOfThisApplOnNode;
			this.LIDfree = LIDfree;
			this.noApplInstsOnNode = noApplInstsOnNode;
			this.positionalOverride = positionalOverride;
			this.eo = eo;
		}

		public String toString() {
			return blciName + " [maxInstUtilityOfStopping="
					+ this.utilityOfStopping + "]";
		}

		public int hashCode() {
			return this.blciName.hashCode();
		}

		@Override
		public boolean equals(Object t) {

			boolean retVal = false;

			if (t == null || !(t instanceof UtilityHelper)) {
				retVal = false;
			} else {
				PrimInstName<PrimCntr> cThat = ((UtilityHelper) t).blciName;

				if (cThat == null) {
					retVal = false;
				} else if (this.blciName.equals(cThat)) {
					retVal = true;
				} else {
					retVal = false;
				}
			}

			return retVal;
		}

		// Higher order than means "lower" instancesOfThisService, or higher
		// utility, or fewer instances on node, or less LIDfree;
		public int compareTo(UtilityHelper that) {

			int diff;

			// Candidates rank ascending by each key in turn, moving to the next key only on a tie:
			// entitlement summary, instances of this application on the node, stopping utility
			// (reversed), all instances on the node, rounded LIDfree (reversed),
			// positionalOverride, then container name (reversed). Equal names give 0 first,
			// consistent with equals.
			if (this.equals(that)) {
				diff = 0;
			} else {

				// Without an entitlement snapshot on either side, this key counts as a tie.
				if (this.eo == null || that.eo == null) {
					diff = 0;
				} else {
					diff = this.eo.getSimplisticSummary()
							- that.eo.getSimplisticSummary();
				}

				if (diff == 0) {
					diff = this.noInstancesOfThisApplOnNode
							- that.noInstancesOfThisApplOnNode;
				}

				if (diff == 0) {
					// for utility, greater utility is better
					diff = -1 * this.utilityOfStopping
							.compareTo(that.utilityOfStopping);
				}

				if (diff == 0) {
					diff = this.noApplInstsOnNode - that.noApplInstsOnNode;
				}

				if (diff == 0) {
					// Rounded before comparing and negated, so more free capacity ranks first: 3.4
					// against 5.6 rounds to 3 and 6, giving 0-(3-6)=3, so this sorts after that.
					diff = (0 - (Math.round(this.LIDfree) - Math
							.round(that.LIDfree)));
				}

				// lower positionalOverride is better
				if (diff == 0) {
					diff = this.positionalOverride - that.positionalOverride;
				}

				if (diff == 0) {
					// Operands are swapped so names break ties in descending order, which keeps
					// distinct containers from comparing equal.
					diff = that.blciName.compareTo(this.blciName);
				}
			}

			return diff;
		}
	}

	protected PlaceMapWrapper map;
	private final TreeSet<UtilityHelper> blcisInOrderOfExamination = null;

	/**
	 * Lowest-ordered candidate found by the last setMap; null when no container qualified.
	 */
	private UtilityHelper blciInOrderOfExamination = null;

	private final Appl appl;

	/**
	 * When false, containers already hosting a non-maintenance instance of appl are skipped.
	 */
	private final boolean reuseBLCIs;

	private final boolean allowedToTryViolatingMinBLCIs;
	private final boolean allowedToTryViolatingMinOverall;
	/**
	 * Fixed at false, so setMap and blciAfterHelper always build entitlement snapshots and reject
	 * placements that make the summary worse.
	 */
	private final boolean allowedToViolateEntitlements;
	private final Collection<PrimInstName<PrimCntr>> blcisToEnd;

	public BLCIsSortedByMaxUtilityOfStartingAppl(Appl appl,
			PlaceMapWrapper map, SystemUtility sysUt, boolean reuseNodes,
			Collection<PrimInstName<PrimCntr>> blcisToEnd,
			boolean allowedToTryViolatingMinNodes,
			boolean allowedToTryViolatingMinOverall) {
		super();
		this.appl = appl;
		this.reuseBLCIs = reuseNodes;
		this.blcisToEnd = blcisToEnd;

		this.allowedToTryViolatingMinBLCIs = allowedToTryViolatingMinNodes;
		this.allowedToTryViolatingMinOverall = allowedToTryViolatingMinOverall;
		this.allowedToViolateEntitlements = false;

		setMap(map, sysUt);
	}

	public void setMap(PlaceMapWrapper map, SystemUtility sysUt) {
		this.map = map;

		if (this.blcisInOrderOfExamination != null) {
			blcisInOrderOfExamination.clear();
		}

		// Cleared before the rescan so that a pick made on an earlier map cannot survive.
		this.blciInOrderOfExamination = null;

		EntitlementObserver eoComplete = null;

		// snapshot of the entitlements before any placement is tried
		eoComplete = allowedToViolateEntitlements ? null
				: new EntitlementObserverStaticImpl(map
						.getEntitlementObserver());

		for (CntrInstance blci : map.getCntrInstBottomList()) {

			if (!shouldThisBLCIBeAdded(blci)) {
				continue;
			}

			blciAfterHelper(blci, eoComplete, sysUt);
		}
	}

	/**
	 * True once setMap has found at least one candidate; when it is false, getOne returns null.
	 */
	public boolean gotOne() {

		if (this.blcisInOrderOfExamination != null) {
			return this.blcisInOrderOfExamination.iterator().hasNext();
		} else if (this.blciInOrderOfExamination != null) {
			return true;
		} else {
			return false;
		}
	}

	public UtilityHelper getOne() {

		if (this.blcisInOrderOfExamination != null) {
			return this.blcisInOrderOfExamination.iterator().next();
		} else {
			return blciInOrderOfExamination;
		}
	}

	private void blciAfterHelper(CntrInstance blci,
			EntitlementObserver eoComplete, SystemUtility sysUt) {

		PrimInstName<PrimCntr> blciName = blci.getInstName();

		ArrayList<PrimInstName<PrimAppl>> mustRemove = VSPGenericsHelpers
				.newArrayList();

		// Each application on this container that may not share it with appl must stop; if any
		// such conflict cannot be removed, the container is dropped by returning before any helper
		// is built.
		if (map.getCollocationRestrictions().anyRestrictionsAtAll()) {
			Collection<Appl> appls = map.getApplsAboveCntrInst(blci);
			for (Appl applPlaced : appls) {
				if (!map.getCollocationRestrictions().canCollocate(
						PrimConverters.downConvertPrimName(appl.getName()),
						PrimConverters
								.downConvertPrimName(applPlaced.getName()))) {

					// Example: an application placed on 2 containers with a minimum of 2 gives
					// 2<=2, so removing it here would break its minimum unless that is allowed.
					boolean removalViolatesMinNodes = (!allowedToTryViolatingMinBLCIs && (map
							.getNumBottomLevelCntrInstancesPlacedUpon(applPlaced
							.getName()) <= applPlaced.getMinBLCIs()));
					// Counts the instances left after removing the ones on this container: 5 in
					// all, 2 here and a minimum of 4 leaves 3<4, which is a violation.
					boolean removalViolatesMinOverall = (!allowedToTryViolatingMinOverall && (map
							.getNumApplInsts(applPlaced.getName())
							- map.getNumApplInstsAboveCntrInst(blciName,
									applPlaced.getName()) < applPlaced
							.getMinOverall()));

					boolean isPinnedOrMaintenance = false;

					Collection<ApplInstance> insts = map
							.getApplInstsAboveCntrInst(blci, applPlaced);

					for (ApplInstance inst : insts) {
						// A single pinned or maintenance-mode instance makes the whole conflict
						// unremovable.
						isPinnedOrMaintenance |= inst.isPinned()
								|| map.isInMaintenanceMode(inst.getInstName());
					}

					if (removalViolatesMinNodes || removalViolatesMinOverall
							|| isPinnedOrMaintenance) {
						// the conflicting instances cannot be removed
						return;
					} else {
						for (ApplInstance inst : insts) {
							mustRemove.add(inst.getInstName());
						}
					}
				}
			}
		}

		PinningMinWithUtility pinning = new PinningMinWithUtility(map,
				this.allowedToTryViolatingMinBLCIs,
				this.allowedToTryViolatingMinOverall);

		// The pinning step rates the container with the conflicting instances already gone and
		// exposes the unpinned instances it could also stop.
		SystemUtility utility = pinning.thisIsYourNode(blci, mustRemove, sysUt);

		ArrayList<PrimInstName<PrimAppl>> allInstancesToRemove = VSPGenericsHelpers
				.newArrayList();

		allInstancesToRemove.addAll(mustRemove);

		// now go through and add in the instances to remove
		for (CompareMeAbstract cm : pinning.getUnpinnedInstances()) {
			// Instances of appl itself are never put on the stop list.
			if (!cm.inst.getPrimName().equals(appl.getName())) {
				allInstancesToRemove.add(cm.inst.getInstName());
			}
		}

		// Asks the map how appl fits here given the allowed stops; a null placement means it
		// cannot fit, and the container is skipped.
		StopTheseAndStartThose stast = map
				.howCanApplBePlacedAboveCntrInstWithStops(appl.getName(),
						blciName, allInstancesToRemove, true, null);
		Collection<PrimInstName<PrimAppl>> stopInsts = stast.getStopInsts();

		if (stast.getHowToPlaceAppl() == null) {
			return;
		}

		// When more instances must stop than the collocation conflicts alone, the unpinned list is
		// walked in step with the stop count. With 1 forced removal and 3 stops, index 0 is
		// skipped as already counted, indices 1 and 2 add their group utility to utility, and
		// index 3 is pruned, which ends the walk.
		if (stopInsts.size() > mustRemove.size()) {

			int index = 0;
			for (CompareMeAbstract cm : pinning.getUnpinnedInstances()) {

				if (index >= stopInsts.size()) {
					pinning.prunePastElement(cm);
					break;
				} else if (index < mustRemove.size()) {
					// do nothing, since we have already been accounted for in
					// utility
				} else {
					GroupUtility groupUtility = ((CompareMeLDdemandUtilityDescending) cm).utility;
					ApplGroup group = map
							.getApplGroup(((CompareMeLDdemandUtilityDescending) cm).applGrupName);
					utility.setGroupUtility(group, groupUtility);
				}

				index++;
			}
		}

		// nodes listed in blcisToEnd sort after the others
		int offset = 0;
		int i = 1;
		// Only membership matters: i stays 1, so offset is 1 for a listed container and 0
		// otherwise.
		for (PrimInstName<PrimCntr> blciTestName : blcisToEnd) {
			if (blciTestName.equals(blciName)) {
				offset = i;
				break;
			}
		}

		// try this placement on a scratch pretext and record the entitlements
		EntitlementObserver eo = null;

		if (!allowedToViolateEntitlements) {
			Pretext scratchPretext = new PretextScratchImpl(map.getConfig()
					.getNameFactories().getChangeIDCreator());

			try {

				// The trial placement runs against a scratch pretext and is undone in finally, so
				// the map's changes are rolled back even if reading the entitlements throws.
				map.placeNewInstanceHereWithStops(stast, scratchPretext);
				eo = new EntitlementObserverStaticImpl(map
						.getEntitlementObserver());

			} finally {
				PretextHelpers.undoAllChangesInPretext(map.getInside(),
						scratchPretext, false);
			}
		}

		// the placement must not make the entitlements worse
		if (eo == null || eoComplete == null
				|| eo.getSimplisticSummary() <= eoComplete
						.getSimplisticSummary()) {

			float LIDused = stast.getDemands().getDemand(
					map.getExtantDemands().getDrivingLIDdemand());
			float LIDfree = 0
					- blci.getDemand(map.getExtantDemands().getDrivingLIDdemand())
					- LIDused;
			int instsOfThisApplHere = map.getNumApplInstsAboveCntrInst(blciName,
					appl.getName());
			// Counts the instances that remain on the container once the planned stops are taken
			// away.
			int instsOfAllApplsHere = map.getApplInstsAboveCntrInst(
					blci.getInstName()).size()
					- stast.getStopInsts().size();

			UtilityHelper utH = new UtilityHelper(blciName, appl,
					map.getApplGroup(appl.getApplGroupName()), stast,
					PlaceMapHelpers.convertApplInstNamesToApplInsts(
							map.getInside(), mustRemove), utility,
					instsOfThisApplHere, LIDfree, instsOfAllApplsHere,
					offset, eo);

			if (this.blcisInOrderOfExamination != null) {
				this.blcisInOrderOfExamination.add(utH);
			} else {
				// Only the lowest-ordered helper is kept; a later candidate replaces it only when
				// it compares strictly lower.
				if (this.blciInOrderOfExamination == null
						|| (utH.compareTo(this.blciInOrderOfExamination) < 0)) {
					this.blciInOrderOfExamination = utH;
				}
			}
		}
	}

	protected boolean shouldThisBLCIBeAdded(CntrInstance blci) {

		ApplWrapper applWrapper = map.getApplWrapper(appl.getName());

		// Containers where appl has no chance of fitting are excluded before the costly evaluation
		// in blciAfterHelper.
		if (!applWrapper.anyChanceAboveBLCI(map, blci.getInstName(), null)) {
			return false;
		}

		if (!reuseBLCIs) {
			if (map.getApplInstsAboveCntrInstNonMaintenance(blci, appl).size() > 0) {
				return false;
			}
		}

		return true;
	}

	public String toString() {
		StringBuilder str = new StringBuilder(1024);

		if (this.blcisInOrderOfExamination != null) {
			for (UtilityHelper uh : this.blcisInOrderOfExamination) {
				str.append("[" + uh.blciName + ":"
						+ uh.utilityOfStopping.toStringShort() + "]"
						+ VSPPrintUtils.NEWLINE);
			}
		} else if (this.blciInOrderOfExamination != null) {
			str.append("[" + blciInOrderOfExamination.blciName + ":"
					+ blciInOrderOfExamination.utilityOfStopping.toStringShort()
					+ "]");
		}

		return str.toString();
	}
}
