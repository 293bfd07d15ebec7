package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.CapacityHelpers;
import com.ibm.apc.brain.mapping.PlaceMapInside;
import com.ibm.apc.brain.pinning.PinningMinWithUtility;
import com.ibm.apc.brain.pinning.helpers.CompareMeAbstract;
import com.ibm.apc.brain.pinning.helpers.CompareMeLDdemandUtilityDescending;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.helpers.GenericsHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceConstants;
import com.ibm.apc.placemap.helpers.PlaceMapHelpers;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimCntr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

/**
 * A set of bottom level container 
 * instances which can be stopped to 
 * allow a given appl to start.
 * 
 * Place in a certain order based on the utility 
 * of a given candidate BLCI.  Subscribe to maps and
 * parameters to update the order as necessary. 
 */
public class BLCIsSortedByMaxUtilityOfStartingAppl {
	protected PlaceMapInside map;
	
	/**
	 * Ordered by UtilityHelper.compareTo. It holds only nodes that passed every filter in
	 * shouldThisNodeBeAdded and nodeAfterHelper.
	 */
	private final TreeSet<UtilityHelper> blcisInOrderOfExamination = GenericsHelpers.newTreeSet();
	private final Appl appl;
	private final boolean reuseNodes;
	private final boolean allowedToTryViolatingMinNodes;
	private final boolean allowedToTryViolatingMinOverall;
	
	/**
	 * Blcis which should be examined last
	 * for some reason (such as an outage).
	 */
	private final Collection<PrimInstName<PrimCntr>> blcisToEnd;
	
	/**
	 * Winds up in sorted tree set
	 */
	public static class UtilityHelper implements Comparable<UtilityHelper> {
		public final SystemUtility utilityOfStopping;
		public final PrimInstName<PrimCntr> blciName;
		public final PlaceMapInside.StopTheseAndStartThose stopStart;
		/**
		 * Instances of other appls which must removed
		 * before this appl can be placed.
		 */
		public final Collection<ApplInstance> mustRemove;
		public final Appl appl;
		public final ApplGroup applGroup;
		/**
		 * How many instances are on this node?
		 */
		public final int noInstancesOnNode;
		/**
		 * In rare circumstances, the order can be relatively or
		 * absolutely specified (for example, in the case of an outage).
		 * When comparing two candidate instances, if the instance counts
		 * and utilities are equal, then compare here.  This specifies the overriding.
		 * 
		 * In the case of an outage, the positional override
		 * is 1 on the bad node only.
		 */
		public final int positionalOverride;
		
		public UtilityHelper(
				PrimInstName<PrimCntr> blciName,
				Appl appl,
				ApplGroup applGroup,
				PlaceMapInside.StopTheseAndStartThose stopStart,
				Collection<ApplInstance> mustRemove,
				SystemUtility utilityOfStopping,
				int noInstancesOnNode,
				int positionalOverride
			) {
			this.blciName = blciName;
			this.appl = appl;
			this.applGroup = applGroup;
			this.utilityOfStopping = utilityOfStopping;
			this.mustRemove = mustRemove;
			this.stopStart = stopStart;
			this.noInstancesOnNode = noInstancesOnNode;
			this.positionalOverride = positionalOverride;
		}

		@Override
		public String toString() {
			return blciName + " [maxInstUtilityOfStopping=" + utilityOfStopping + "]";
		}
		
		/**
		 * If this is compared against all BLCIs, then
		 * there will be named collisions and hashcode is
		 * correct.  In the event that we are no longer comparing
		 * against all BLCIs, need to check this.
		 */
		@Override
		public int hashCode() {
			return blciName.hashCode();
		}

		/**
		 * Equality is by node name only; the appl and utility are not compared.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if((null==o) || (!(o instanceof UtilityHelper))) {
				result = false;
			} else {
				PrimInstName pin = ((UtilityHelper) o).blciName;
				if((null!=pin) && (blciName.equals(pin))) {
					result=true;
				}
			}
			return result;
		}

		/**
		 * Ascending order: nodes with fewer instances of the appl already on them come first, then
		 * higher utilityOfStopping, then positionalOverride 0 before 1 so outage nodes go last,
		 * then names in descending order. Example: a node with 0 instances precedes one with 2
		 * whatever their utilities.
		 */
		public int compareTo(UtilityHelper o) {
			int result;
			if(this.equals(o)) {
				result = 0;
			} else {
				result = this.noInstancesOnNode - o.noInstancesOnNode;
				//higher utility of stopping sorts first
				if(0 == result) {
					result = -utilityOfStopping.compareTo(o.utilityOfStopping);
				}
				if(0 == result) {
					result = positionalOverride - o.positionalOverride;
				}
				//break remaining ties by name, in reverse order
				if(0 == result) {
					result = o.blciName.compareTo(blciName);
					
				}
			}
			return result;
		}
	}
	
	public BLCIsSortedByMaxUtilityOfStartingAppl(Appl appl, PlaceMapInside map,
			boolean reuseNodes, Collection<PrimInstName<PrimCntr>> blcisToEnd,
			boolean allowedToTryViolatingMinNodes, boolean allowedToTryViolatingMinOverall) {
		this.appl = appl;
		this.reuseNodes = reuseNodes;
		this.blcisToEnd = blcisToEnd;
		this.allowedToTryViolatingMinNodes = allowedToTryViolatingMinNodes;
		this.allowedToTryViolatingMinOverall = allowedToTryViolatingMinOverall;
		// setMap runs last because its filtering reads appl, reuseNodes, blcisToEnd and both
		// flags.
		setMap(map);
	}
	
	/**
	 * The map has changed.  Clear all 
	 * lists in response and re-add all BLCIs (with a filter).
	 */
	public void setMap(PlaceMapInside map) {
		// There is no identity check here: every call rebuilds the set, even for the same map.
		this.map = map;
		blcisInOrderOfExamination.clear();
		
		for(CntrInstance bci : map.getCntrInstBottomList()) {
			if(shouldThisNodeBeAdded(bci)) {
				nodeAfterHelper(bci);
			} 
		}
	}
	
	/**
	 * In order from lowest impact to highest impact when stopping to start
	 * the appl.  Also includes all of the applinsts which would have to be removed.
	 */
	public Set<UtilityHelper> getBLCIList() {
		// This is the live set, not a copy; adding to or removing from it changes this object's
		// order.
		return blcisInOrderOfExamination;
	}
	
	private void nodeAfterHelper(CntrInstance bci) {
		PrimInstName<PrimCntr> bciName = bci.getInstName();
		
		/*
		 * Filter out nodes on which this appl may not be placed
		 * (alloc restrictions) before building any lists.
		 */
		if(!appl.getAllocationRestriction(bciName)) {
			return;
		}
		
		/*
		 * So the decision is:
		 * (1) What's currently on this BLCI, may I stay or go?
		 * (2) Can I take this node?
		 */
		Collection removeInstances = GenericsHelpers.newArrayList();
		// For each appl above the node that may not share it with this appl, the node is kept only
		// if all of that appl's instances there can be removed.
		for(Appl colloc : map.getApplsAboveCntrInst(bci)) {
			//appls which may be collocated with this appl can stay
			if(!(map.getCollocationRestrictions().canCollocate(
				PrimConverters.downConvertPrimName(appl.getName()),
				PrimConverters.downConvertPrimName(colloc.getName())))) {
				// True when that appl is on no more nodes than its minimum, so losing this node
				// would go below minNodes. It is ignored when allowedToTryViolatingMinNodes is
				// set.
				boolean isMinCPerNode = (!allowedToTryViolatingMinNodes) && (map.getNumBottomLevelCntrInstancesPlacedUpon(colloc.getName())<=colloc.getMinNodes());
				// Compares the instances left after removing those on this node against the
				// overall minimum. Example: 5 instances with 2 here and a minimum of 4 leaves 3 <
				// 4, so the node is rejected.
				boolean isMinOverall = (!allowedToTryViolatingMinOverall) && ((map.getNumApplInsts(colloc.getName()) -
					map.getNumApplInstsAboveCntrInst(bciName, colloc.getName())) <
					colloc.getMinInstancesOverall());
				
				/*
				 * If any instance of this Appl above the BLCI is
				 * pinned or in maintenance, it cannot be removed
				 * and the node is not eligible.
				 */
				boolean isEligible = false;
				// isEligible ends true when any instance is pinned or in maintenance, and true
				// rejects the node.
				Collection<ApplInstance> current = map.getApplInstsAboveCntrInst(bci, colloc);
				for(ApplInstance aii : current) {
					isEligible |= ((aii.isPinned())||(map.isInMaintenanceMode(aii.getInstName())));
				}
				
				if((isMinCPerNode) || (isMinOverall) || (isEligible)) {
					return;
				} else {	
					for(ApplInstance aii : current) {
						// Names, not instances, are collected; they are converted to ApplInstances
						// only when the helper is built.
						removeInstances.add(aii.getInstName());
					}
				}
			}
		}

		/*
		 * Items which are not on the eligible list cannot be removed regardless,
		 * though they should enter into the answer as to whether this BLCI's
		 * contents may be removed.
		 */
		PinningMinWithUtility pmwu = new PinningMinWithUtility(map, allowedToTryViolatingMinNodes, allowedToTryViolatingMinOverall);
		// This value is stored as the helper's utilityOfStopping and may be updated with group
		// utilities below.
		SystemUtility utilityOfKeeping = pmwu.thisIsYourNode(bci, removeInstances);
		//create the removal list for utility of stopping
		Collection applInstsToRemove = GenericsHelpers.newArrayList();
		applInstsToRemove.addAll(removeInstances);
		//also offer unpinned instances of other appls for removal
		for(CompareMeAbstract cma : pmwu.getUnpinnedInstances()) {
			if(!cma.inst.getPrimName().equals(appl.getName())) {
				applInstsToRemove.add(cma.inst.getInstName());
			}
		}
		
		//NOTE that bciName is not in the collection to remove
		PlaceMapInside.StopTheseAndStartThose stopstart = map.howCanApplBePlacedAboveCntrInstWithStops(appl.getName(), bciName, applInstsToRemove, true);
		Collection blah = stopstart.getStopInsts();
		
		// The appl cannot be placed even with these stops, so the node is not listed.
		if(null==stopstart.getHowToPlaceAppl()) {
			return;
		} else {
			//more has to be stopped than was already marked for removal
			if(blah.size()>removeInstances.size()) {
				// i indexes pmwu's unpinned instances. Positions from the mandatory count up to
				// the stop count have their group folded into utilityOfKeeping. At the stop count,
				// pmwu is pruned past that element and the walk ends. Those positions must hold
				// CompareMeLDdemandUtilityDescending or the cast fails.
				int i=0;
				for(CompareMeAbstract cma : pmwu.getUnpinnedInstances()) {
					//instances past the ones to stop no longer need to be removed
					if(i>=blah.size()) {
						pmwu.prunePastElement(cma);
						break;
					}
					if(i>=removeInstances.size()) {
						//ensure that the group is represented in our utility
						//of keeping this thing
						GroupUtility gu = ((CompareMeLDdemandUtilityDescending) cma).utility;
						utilityOfKeeping.setGroupUtility(map.getApplGroup(gu.getApplGroup()), gu, map);
					}
					i++;
				}
			}
		}
		
		boolean isOverride = false;
		//check whether this is an outage case
		for(PrimInstName<PrimCntr> pinpcb : blcisToEnd) {
			if(pinpcb.equals(bciName)) {
				isOverride = true;
				break;
			}
		}
		
		// noInstancesOnNode is the appl's own instance count on this node, which is the first sort
		// key.
		blcisInOrderOfExamination.add(new UtilityHelper(bciName,
				appl, map.getApplGroup(appl.getApplGroupName()), stopstart, 
				PlaceMapHelpers.convertApplInstNamesToApplInsts(map.getPlaceMap(), removeInstances),
				utilityOfKeeping, 
				map.getNumApplInstsAboveCntrInst(bciName, appl.getName()),
				(isOverride==true)?1:0));
	}
	
	/**
	 * Should this node even be added?
	 */
	protected boolean shouldThisNodeBeAdded(CntrInstance bci) {
		// Nodes without capacity for the appl are never considered.
		if(!(CapacityHelpers.canApplRunAboveBLCI(map.getPlaceMap(), appl, bci))) {
			return false;
		}
		
		/*
		 * Don't want to include this instance which ties up resources
		 * for my desired appl (no hope here in any circumstances).	 
		 */
		if((!reuseNodes)&&(map.getApplInstsAboveCntrInstNonMaintenance(bci, appl).size()>0)) {
			// Without reuseNodes, a node already running a non-maintenance instance of the appl is
			// skipped.
			return false;
		}
		return true;
	}

	public String toString() {
		StringBuffer retval = new StringBuffer(1024);
		for(UtilityHelper mnnmmc : blcisInOrderOfExamination) {
			retval.append("[" + mnnmmc.blciName + ":" + mnnmmc.utilityOfStopping.toStringShort() + "]" + PlaceConstants.NEWLINE);
		}
		
		return retval.toString();
	}
}
