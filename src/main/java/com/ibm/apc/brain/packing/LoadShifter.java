package com.ibm.apc.brain.packing;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.mapping.changes.change.impl.ApplInstDemandChangeImpl;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByMaxStoppingUtility;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.ApplInstDemandChange;
import com.ibm.apc.placemap.changes.change.Change;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

/**
 * This facility shifts load between application instances.
 * <p>
 * Bottom level containers are processed one by one. The instances above the
 * container being processed take over the demand of instances of the same
 * application above bottom level containers that have not been processed yet,
 * as far as the available capacity allows. All demand changes are recorded in
 * the pretext.
 */
public class LoadShifter {
	
	/**
	 * Orders applications: within the same group by the reverse of the
	 * group's comparator, otherwise by application name.
	 */
	private static class ShiftLoadComparator implements Comparator<Appl> {
		private final PlaceMapWrapper map;
		private ShiftLoadComparator(PlaceMapWrapper map) { this.map = map; }
		/**
		 * Only applications in the same group use the group's comparator.
		 */
		public int compare(Appl a, Appl b) {
			if (a.getApplGroupName().equals(b.getApplGroupName())) {
				ApplGroup group = this.map.getApplGroup(a.getApplGroupName());
				Comparator<Appl> comp = group.getComparator();
				// Reverse the group's own ordering.
				return -(comp.compare(a, b));
			} else {
				return a.getName().compareTo(b.getName());
			}
		}
	}
	
	/**
	 * A helper class for ordering application instances by the utility
	 * their application group would have after stopping them, then by
	 * application name.
	 */
	private static class UtilHelper implements Comparable<UtilHelper> {
		public final GroupUtility utilityAfterStopping;
		public final ApplInstance applInstance;
		public UtilHelper(ApplInstance inst, GroupUtility utility) {
			this.applInstance = inst;
			this.utilityAfterStopping = utility;
		}
		@Override
		public String toString() {
			return this.applInstance + "[utility=" + this.utilityAfterStopping + "]";
		}
		@Override
		public boolean equals(Object t) {
			boolean retVal = false;
			if (t != null && t instanceof UtilHelper) {
				ApplInstance cThat = ((UtilHelper)t).applInstance;
				if (cThat != null && this.applInstance.equals(cThat)) {
					retVal = true;
				}
			}
			return retVal;
		}
		@Override
		public int hashCode() {
			return this.applInstance.hashCode();
		}
		/**
		 * Equal instances compare as 0. Otherwise the lower utility after stopping comes first,
		 * and ties fall back to the application name, then the instance name.
		 */
		public int compareTo(UtilHelper that) {
			int diff;
			if (this.equals(that)) {
				// Same instance.
				diff = 0;
			} else {
				diff = this.utilityAfterStopping.compareTo(that.utilityAfterStopping);
				if (diff == 0) {
					diff = this.applInstance.getPrimName().compareTo(that.applInstance.getPrimName());
				}
				if (diff == 0) {
					diff = this.applInstance.getInstName().toString().compareTo(
							that.applInstance.getInstName().toString());
				}
			}
			return diff;
		}
	}
	
	
	public void shiftLoad(PlaceMapWrapper map,
			Pretext yourPretext) {
		// Holds the BLCIs still to process; removeLast takes the one at the end of its order.
		BLCIsSortedByMaxStoppingUtility sn = new BLCIsSortedByMaxStoppingUtility(map, null);
		// Records for each BLCI whether it is still waiting to be processed.
		Map<PrimInstName<PrimCntr>, Boolean> blciFlag = VSPGenericsHelpers.newHashMap();
		// Every BLCI starts as unprocessed and can still give up demand.
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			blciFlag.put(blci.getInstName(), true);
		}
		// For each application, get the number of bottom level containers
		// with the application above them.
		Map<PrimName<PrimAppl>, Integer> blciCount = VSPGenericsHelpers.newTreeMap();
		for (Appl appl : map.getApplList()) {
			blciCount.put(appl.getName(), map.getBottomCntrInstsWithApplAbove(appl.getName()).size());
		}
		for (ApplGroupWrapper group : map.getApplGroupWrapperList()) {
			// Removal support is reset before shiftLoadInner calls considerRemovingInstance.
			group.resetInstanceRemoveSupport();
		}
		// When the last pass changed the map, the sorted BLCIs are refreshed.
		boolean changedOverallLastCycle = false;
		// Each pass removes one BLCI. The sorted set is rebuilt from the map only after a pass
		// that changed demand.
		while (sn.size() > 0) {
			if (changedOverallLastCycle) {
				sn.setMap(map);
				changedOverallLastCycle = false;
			}
			BLCIsSortedByMaxStoppingUtility.MaxStoppingUtilityHelper helper = sn.removeLast();
			PrimInstName<PrimCntr> blciName = helper.blciName;
			// Mark it as processed.
			blciFlag.put(blciName, false);
			// The flag is cleared first, so this BLCI is never a source of demand for its own
			// instances.
			changedOverallLastCycle = this.shiftLoadInner(map, yourPretext, blciName, blciFlag, blciCount);
		}
	}
	
	/**
	 * Shifts load onto the application instances above the given BLCI and
	 * returns whether any change was made.
	 */
	private boolean shiftLoadInner(PlaceMapWrapper map,
			Pretext yourPretext, PrimInstName<PrimCntr> blciName,
			Map<PrimInstName<PrimCntr>, Boolean> blciFlag,
			Map<PrimName<PrimAppl>, Integer> blciCount) {
		// If the BLCI has no available capacity, there is nothing to shift.
		CntrInstance blci = map.getCntrInst(blciName);
		Demand ldDemand = map.getExtantDemands().getDrivingLDdemand();
		if (CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
				map.getInside(), blci, ldDemand) <= 0) {
			return false;
		}
		// Order the applications above the BLCI.
		TreeSet<Appl> orderedApplList = VSPGenericsHelpers.newTreeSet(new ShiftLoadComparator(map));
		orderedApplList.addAll(map.getApplsAboveCntrInst(blci));
		TreeSet<UtilHelper> orderedInstanceList = VSPGenericsHelpers.newTreeSet();
		for (Appl appl : orderedApplList) {
			// Skip the application if this is the last BLCI left for it.
			int remainingNodesNo = blciCount.get(appl.getName()).intValue() - 1;
			if (remainingNodesNo == 0) {
				continue;
			}
			blciCount.put(appl.getName(), remainingNodesNo);
			PrimName<PrimGrup> applGroupName = appl.getApplGroupName();
			ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);
			// Order the instances by demand.
			TreeSet<ApplInstance> instsSet = 
					VSPGenericsHelpers.newTreeSet(new CompareApplInstDemand(ldDemand));
			instsSet.addAll(map.getApplInstsAboveCntrInst(blci, appl));
			for (ApplInstance inst : instsSet) {
				// Record the group utility left if this instance were removed.
				GroupUtility groupUtility = applGroup.considerRemovingInstance(inst);
				orderedInstanceList.add(new UtilHelper(inst, groupUtility));
			}
		}
		// Shift load in utility order until the BLCI runs out of capacity.
		boolean changesMade = false;
		// Instances reached after the BLCI's capacity runs out receive no load.
		for (UtilHelper uh : orderedInstanceList) {
			changesMade |= this.shiftLoad(map, yourPretext, uh.applInstance, blciFlag);
			if (CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
					map.getInside(), blci, ldDemand) <= 0) {
				break;
			}
		}
		return changesMade;
	}
	
	/**
	 * Moves demand from instances of the same application above BLCIs that
	 * are still to be processed onto the given application instance.
	 */
	private boolean shiftLoad(PlaceMapWrapper map, Pretext yourPretext,
			ApplInstance applInst,
			Map<PrimInstName<PrimCntr>, Boolean> blciFlag) {
		boolean changesMade = false;
		Appl appl = map.getAppl(applInst.getPrimName());
		Demand ldDemand = map.getExtantDemands().getDrivingLDdemand();
		float totalDemand = appl.getDemand(ldDemand);
		// Only BLCIs still flagged true give up demand.
		for (CntrInstance blci : map.getBottomCntrInstsWithApplAbove(applInst.getPrimName())) {
			// Skip BLCIs that have already been processed.
			if (!blciFlag.get(blci.getInstName())) {
				continue;
			}
			// Stop once the target instance's BLCI has no capacity left.
			if (CapacityHelpersWrapper.getEffectiveAvailableCapacityForVirt(
					map.getInside(), map.getCntrInst(map.getBottomCntrInstance(applInst.getInstName())), ldDemand) <= 0) {
				break;
			}
			// Zero each instance above this BLCI, then hand its demand to the
			// target instance.
			Collection<ApplInstance> instsOfApplAboveBLCI = map.getApplInstsAboveCntrInst(blci, appl); 
			for (ApplInstance inst : instsOfApplAboveBLCI) {
				float prevInstDemand = inst.getDemand(ldDemand);
				// The source is zeroed before the shiftable amount is computed. If nothing can
				// move, the zeroing is undone and removed from the pretext.
				ApplInstDemandChange toZeroChange =
					new ApplInstDemandChangeImpl(
						map.getConfig().getNameFactories().getChangeIDCreator(),
						appl.getName(), inst.getInstName(), ldDemand, 0, prevInstDemand);
				Change.ChangeReturn<Void> changeRet = toZeroChange.performChangeOnMap(map.getInside());
				if (changeRet.didItWork) {
					yourPretext.addChange(toZeroChange);
				}
				// See how much demand we can move up to the instance.
				float shiftableDemand = 
						Math.min(map.howMuchLDDemandCanBeAssigned(applInst, ldDemand)
								- applInst.getDemand(ldDemand), prevInstDemand);
				if (shiftableDemand > 0) {
					float prevApplInstDemand = applInst.getDemand(ldDemand);
					float newApplInstDemand = prevApplInstDemand + shiftableDemand;
					ApplInstDemandChange applInstChange = new ApplInstDemandChangeImpl(
							map.getConfig().getNameFactories().getChangeIDCreator(), applInst.getPrimName(),
							applInst.getInstName(), ldDemand, newApplInstDemand, prevApplInstDemand);
					Change.ChangeReturn<Void> applInstChangeRet = applInstChange.performChangeOnMap(map.getInside());
					if (applInstChangeRet.didItWork) {
						yourPretext.addChange(applInstChange);
					}
					// The source was already zeroed above, so the change below runs from that
					// value to the remainder.
					float prevInstDemand2 = inst.getDemand(ldDemand);
					// Continuing the example, the source keeps 5 - 4 = 1, computed from its demand
					// before zeroing.
					float newInstDemand2 = prevInstDemand - shiftableDemand;
					if (newInstDemand2 > 0) {
						// Snap a remainder close to the application's total
						// demand to that total; drop small remainders.
						if (Math.abs(totalDemand - newInstDemand2) < 1e-05F) {
							newInstDemand2 = totalDemand;
						} else if (newInstDemand2 < totalDemand && newInstDemand2 < 0.1F) {
							newInstDemand2 = 0;
						}
					}
					ApplInstDemandChange instChange = new ApplInstDemandChangeImpl(
							map.getConfig().getNameFactories().getChangeIDCreator(), inst.getPrimName(),
							inst.getInstName(), ldDemand, newInstDemand2, prevInstDemand2);
					Change.ChangeReturn<Void> instChangeRet = instChange.performChangeOnMap(map.getInside());
					if (instChangeRet.didItWork) {
						yourPretext.addChange(instChange);
					}
					// This is set whenever demand was shiftable, whatever didItWork reported.
					changesMade = true;
				} else {
					// Nothing can be moved; revert the zero assignment.
					toZeroChange.undoChangeOnMap(map.getInside());
					yourPretext.removeChange(toZeroChange);
				}
			}
		}
		return changesMade;
	}
}
