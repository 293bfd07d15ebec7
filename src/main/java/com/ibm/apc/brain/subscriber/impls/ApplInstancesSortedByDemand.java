/*
 * Keeps, for each application, a set of its instances ordered by driving load-dependent demand,
 * kept current from instance events. A TreeSet finds elements through its comparator, so an
 * instance is taken out before its properties change and put back afterwards; the about-to and
 * has-been callbacks map onto that remove-then-add pair. Container events are ignored. setMap
 * rebuilds every set from the placement map when the map's version differs, and the query methods
 * read the sets per application or per bottom container.
 */
package com.ibm.apc.brain.subscriber.impls;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.instances.CompareApplInstDemand;
import com.ibm.apc.brain.subscriber.InstSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApplInstancesSortedByDemand implements Subscriber, InstSubscriber {
	
	private final Comparator<ApplInstance> comparer;
	protected final String name;
	protected PlaceMapWrapper map;
	/**
	 * Each value is a TreeSet ordered by comparer, so two instances that the comparator ranks
	 * equal take up a single slot.
	 */
	protected Map<PrimName<PrimAppl>,Set<ApplInstance> > applInstHash = VSPGenericsHelpers.newHashMap();

	public ApplInstancesSortedByDemand(PlaceMapWrapper map, String name) {
		this.name = name;
		// The comparator is fixed from the demand in effect at construction; setMap does not
		// rebuild it.
		this.comparer = new CompareApplInstDemand(map.getExtantDemands().getDrivingLDdemand());
		
		setMap(map);
	}
	
	/**
	 * This must run before the demand changes, since the TreeSet locates the instance by its
	 * current comparator position.
	 */
	public void instPropertiesAboutToChange(ApplInstance inst) {
		Set<ApplInstance> applInsts = applInstHash.get(inst.getPrimName());
		if ( applInsts!=null ) {
			applInsts.remove(inst);
		}
	}

	/**
	 * Creates the set on first use for an application that setMapForcibly did not see.
	 */
	public void instPropertiesHaveChanged(ApplInstance inst) {
		Set<ApplInstance> instL = applInstHash.get(inst.getPrimName());
		if ( instL==null ) {
			instL = VSPGenericsHelpers.newTreeSet(this.comparer);
			applInstHash.put(inst.getPrimName(), instL);
		}
		instL.add(inst);
	}

	public void instAboutToBeCreated(ApplInstance inst) {
		instPropertiesAboutToChange(inst);
	}

	public void instHasBeenCreated(ApplInstance inst) {
		instPropertiesHaveChanged(inst);
	}

	public void instAboutToBeRemoved(ApplInstance inst) {
		instPropertiesAboutToChange(inst);
	}

	/**
	 * Only removes, so a removed instance drops out of the sorted set.
	 */
	public void instHasBeenRemoved(ApplInstance inst) {
		// a removed instance must not be put back into the sorted set
		instPropertiesAboutToChange(inst);
	}

	/**
	 * Returns a copy, so callers cannot reorder or change the stored set.
	 */
	public List<ApplInstance> getApplInstList(Appl appl) {
		return VSPGenericsHelpers.newArrayList(applInstHash.get(appl.getName()));
	}
	/**
	 * The application must have an entry; setMapForcibly creates one for every application in the
	 * map.
	 */
	public int howManyApplInsts(Appl appl) {
		return applInstHash.get(appl.getName()).size();
	}
	/**
	 * Scans every instance of every application and keeps those whose bottom container name
	 * matches the node, so the cost grows with the total instance count.
	 */
	public List<ApplInstance> getApplInstList(CntrInstance node) {
		List<ApplInstance> retMe = new ArrayList<ApplInstance>();
		
		Iterator<Entry<PrimName<PrimAppl>,Set<ApplInstance>>> entrySetIter = this.applInstHash.entrySet().iterator();
		while ( entrySetIter.hasNext() ) {
			Entry<PrimName<PrimAppl>,Set<ApplInstance>> entry = entrySetIter.next();
			Set<ApplInstance> insts = entry.getValue();
			Iterator<ApplInstance> instsIter = insts.iterator();
			while ( instsIter.hasNext() ) {
				ApplInstance inst = instsIter.next();
				if (this.map.getBottomCntrInstance(inst.getInstName()).equals(node.getInstName())) {
					retMe.add(inst);
				}
			}
		}
		return retMe;
		
	}
	public int howManyApplInsts(CntrInstance node) {
		return getApplInstList(node).size();
	}
	
	public String getSubsName() {
		return name;
	}
	public void instAboutToBeCreated(CntrInstance inst) {}
	public void instAboutToBeRemoved(CntrInstance inst) {}
	public void instHasBeenCreated(CntrInstance inst) {}
	public void instHasBeenRemoved(CntrInstance inst) {}
	public void instPropertiesAboutToChange(CntrInstance inst) {}
	public void instPropertiesHaveChanged(CntrInstance inst) {}

	public void setMap(PlaceMapWrapper map) {
		if (!map.areVersionsEquivalent(this.map)) {
			setMapForcibly(map);
		}
	}
	/**
	 * Empty sets are made for every application first, so applications with no instances still
	 * have an entry. Then each instance found above each bottom container is added through the
	 * same insert path the events use.
	 */
	public void setMapForcibly(PlaceMapWrapper map) {
		this.map = map;
		applInstHash.clear();
		
		Collection<Appl> applList = map.getApplList();
		for ( Appl appl : applList ) {
			applInstHash.put(appl.getName(), VSPGenericsHelpers.newTreeSet(this.comparer));
		}
		
		Collection<CntrInstance> nodeList = map.getCntrInstBottomList();
		Iterator<CntrInstance> nodeListIter = nodeList.iterator();
		while ( nodeListIter.hasNext() ) {
			CntrInstance node = nodeListIter.next();
			Collection<ApplInstance> applInstList = map.getApplInstsAboveCntrInst(node);
			Iterator<ApplInstance> applInstListIter = applInstList.iterator();
			while ( applInstListIter.hasNext() ) {
				ApplInstance inst = applInstListIter.next();
				instPropertiesHaveChanged(inst);
			}
		}
	}
}
