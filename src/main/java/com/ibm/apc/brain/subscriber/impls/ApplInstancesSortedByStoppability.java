/*
 * For one node, ranks the unpinned instances above it that are not in maintenance mode by the
 * group utility that remains when each is removed, and puts instances whose removal would breach
 * an application minimum last. The ranking is built once, in the constructor through setMap, and
 * is not updated afterwards. Within each group, applications are visited in the reverse of the
 * group's order and their instances in driving-demand order, so removals are considered
 * cumulatively per application. getApplInstList returns the instances in ranked order.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.pinning.helpers.CompareMeAbstract;
import com.ibm.apc.brain.pinning.helpers.CompareMeLDdemandUtilityDescending;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/*
 * This class builds a sorted set of the unpinned instances above a given node, ordered by the
 * group utility that remains when each one is removed.
 */
@SuppressWarnings("unchecked")
public class ApplInstancesSortedByStoppability {
	protected final String name;
	protected PlaceMapWrapper map;
	protected final Set<CompareMeAbstract> unpinnedInstances = VSPGenericsHelpers.newTreeSet();
	protected final CntrInstance node;

	public ApplInstancesSortedByStoppability(PlaceMapWrapper map, CntrInstance node, String name) {
		// The respectMinima argument passed here is not read by the private constructor.
		this(map, node, name, true);
	}
	private ApplInstancesSortedByStoppability(PlaceMapWrapper map, CntrInstance node, String name, boolean respectMinima) {
		this.name = name;
		this.node = node;
		setMap(map);
	}
	
	/**
	 * The cast holds because only CompareMeDescendingUtilityMinSat entries are ever added to
	 * unpinnedInstances.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(1024);
		Iterator<CompareMeAbstract> umIter = unpinnedInstances.iterator();
		while ( umIter.hasNext() ) {
			CompareMeAbstract cm = umIter.next();
			sb.append(
					new StringBuilder("[")
					.append(cm.inst)
					.append(":")
					.append(((CompareMeDescendingUtilityMinSat)cm).utility.toStringShort())
					.append("]")
					.append(VSPPrintUtils.NEWLINE).toString()
			);
		}
		return sb.toString();
	}
	
	private void setMap(PlaceMapWrapper map) {
		this.map = map; 
		// Clears any earlier ranking before every group is recomputed.
		unpinnedInstances.clear();
		Collection<ApplGroupWrapper> list = map.getApplGroupWrapperList();
		Iterator<ApplGroupWrapper> iterator = list.iterator();
		while ( iterator.hasNext() ) {
			ApplGroupWrapper group = iterator.next();
			recalculateForAllInstsInGroup(group);
		}
	}
	
	/**
	 * Resets the group's removal support before any considerRemovingInstance call and returns the
	 * utility from that reset. instanceOrder starts at the current set size, so order numbers stay
	 * distinct and increasing across groups.
	 */
	private GroupUtility recalculateForAllInstsInGroup(ApplGroupWrapper applGroup) {
		PrimName<PrimGrup> applGroupName = applGroup.getName();
		
		int instanceOrder = unpinnedInstances.size();
		GroupUtility utility = applGroup.resetInstanceRemoveSupport();

		/*
		 * Visit the applications in the reverse order of the group's comparator.
		 */
		Set<Appl> orderedApplList = VSPGenericsHelpers.newTreeSet(Collections.reverseOrder(applGroup.getComparator()));
		Collection<Appl> applList = this.map.getApplsAboveCntrInst(this.node);
		Iterator<Appl> applListIter = applList.iterator();
		while ( applListIter.hasNext() ) {
			Appl appl = applListIter.next();
			if ( appl.getApplGroupName().equals(applGroupName) ) {
				orderedApplList.add(appl);
			}
		}

		Iterator<Appl> applListIt = orderedApplList.iterator();
		while ( applListIt.hasNext() ) {
			Appl appl = applListIt.next();
			
			int instancesRemovedForAppl = 0;
			/*
			 * Keep the instances of each application ordered by their driving demand.
			 */
			TreeSet<ApplInstance> insts = new TreeSet<ApplInstance>( new CompareApplInstDemand(this.map.getExtantDemands().getDrivingLDdemand() ) );
			insts.addAll(this.map.getApplInstsAboveCntrInst(this.node, appl));
			
			PrimName<PrimAppl> applName = appl.getName();
			Iterator<ApplInstance> instsIter = insts.iterator();
			while ( instsIter.hasNext() ) {
				ApplInstance instHere = instsIter.next();
				
				// Example: the application sits on 2 bottom containers with minBLCIs 2, and this
				// node has 3 of its instances with 2 already counted; 3-2=1<=1, so taking the last
				// one off this node would drop a hosting container below the minimum.
				boolean removalViolatesMinNodes = 
					this.map.getNumBottomLevelCntrInstancesPlacedUpon(applName) <= appl.getMinBLCIs() && 
					insts.size() - instancesRemovedForAppl <= 1;
				// Example: 5 instances in total, minOverall 3, 2 already counted here gives
				// 5-2=3<=3, so this removal would breach the minimum.
				boolean removalViolatesMinOverall = 
					this.map.getNumApplInsts(applName) - instancesRemovedForAppl <= appl.getMinOverall();

				if ( !instHere.isPinned() && ! map.isInMaintenanceMode(instHere.getInstName()) ) {
					GroupUtility instUtility = applGroup.considerRemovingInstance(instHere);
					boolean violates = removalViolatesMinNodes || removalViolatesMinOverall;
					CompareMeDescendingUtilityMinSat cm = new CompareMeDescendingUtilityMinSat(instHere, applGroupName, instUtility, instanceOrder, violates);
					instanceOrder++;
					unpinnedInstances.add(cm);
					// Only instances that were added advance the counter, so pinned and
					// maintenance-mode instances count as staying.
					instancesRemovedForAppl++;
				}
			}
		}
		return utility;
	}
	
	private static class CompareMeDescendingUtilityMinSat extends CompareMeLDdemandUtilityDescending {
		
		private final boolean violatesMinPolicies;

		public CompareMeDescendingUtilityMinSat(ApplInstance inst,
				PrimName<PrimGrup> applGrupName, GroupUtility utility, int order,
				boolean violatesMinPolicies) {
			super(inst, applGrupName, utility, order);
			this.violatesMinPolicies = violatesMinPolicies;
		}

		/**
		 * Instances whose removal breaches a minimum always sort after those that do not; within
		 * the same class the parent ordering decides. An argument of any other type, or null,
		 * throws ClassCastException.
		 */
		public int compareTo(CompareMeAbstract o) {
			if ( o==null || !(o instanceof CompareMeDescendingUtilityMinSat)) {
				throw new ClassCastException(new StringBuilder("Bogus type: ").append(o).toString());
			}
			
			int diff;
			if ( this.equals(o) ) {
				diff = 0;
			} else {
				CompareMeDescendingUtilityMinSat that = (CompareMeDescendingUtilityMinSat)o;
				if ( this.violatesMinPolicies && !that.violatesMinPolicies ) {
					/*
					 * Instances whose removal violates a minimum policy sort after the others.
					 */
					diff = 1;
				} else if ( !this.violatesMinPolicies && that.violatesMinPolicies ) {
					diff = -1;
				} else {
					diff = super.compareTo(o);
				}
			}
			
			return diff;
		}
		
	}
	/**
	 * Returns the instances in the set's iteration order, with any that breach a minimum at the
	 * end.
	 */
	public Collection<ApplInstance> getApplInstList() {
		Collection<ApplInstance> applList = VSPGenericsHelpers.newArrayList();
		Iterator<CompareMeAbstract> applInstIter = unpinnedInstances.iterator();
		while ( applInstIter.hasNext() ) {
			CompareMeAbstract cm = applInstIter.next();
			applList.add(cm.inst);
		}
		return applList;
	}
}
