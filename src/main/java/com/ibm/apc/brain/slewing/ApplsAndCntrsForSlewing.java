/*
 * Tracks, for a placement map, how many instances must be started or stopped so that each appl
 * meets its node and overall min/max counts and each cntr instance has the required number of
 * instances of each cntr above it. Counts are signed ints: positive means starts and negative
 * means stops. They are held in three maps, and the names of appls and cntrs with any nonzero
 * count go into two sets, from which getApplList and getCntrList build their lists lazily.
 * setMapForcibly clears everything and recomputes from the whole map. Subscriber callbacks come in
 * pairs: the about-to-change call drops the stale counts and the has-changed call recomputes them.
 */
package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.constraints.HowManyHelper;
import com.ibm.apc.brain.subscriber.ApplSubscriber;
import com.ibm.apc.brain.subscriber.CntrSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Each appl or cntr instance event is mapped onto a before/after pair of calls for the appl or
 * cntr that owns the instance.
 */
public class ApplsAndCntrsForSlewing implements Subscriber, ApplSubscriber, CntrSubscriber {
	
	protected final String name;

	/**
	 * The maps and sets declared at the end of the class are initialised before this body runs, so
	 * setMap can clear and fill them; map has no initialiser and is still null when setMap
	 * compares versions.
	 */
	public ApplsAndCntrsForSlewing(PlaceMapWrapper map, String name) {
		this.name = name;
		setMap(map);
	}
	/**
	 * Checks the cntr-instance map first, then the node and overall maps, and returns at the first
	 * negative count found.
	 */
	public boolean anyStops() {
		if (anyStopsForMinMaxAboveCntrInst()) {return true;}
		if (anyStopsForMinMaxBLCIs()) {return true;}
		if (anyStopsForMinMaxOverall()) {return true;}
		return false;
	}
	public boolean anyStarts() {
		if (anyStartsForMinMaxAboveCntrInst()) {return true;}
		if (anyStartsForMinMaxBLCIs()) {return true;}
		if (anyStartsForMinMaxOverall()) {return true;}
		return false;
	}
	/**
	 * Starts are checked before stops; either one is enough for true.
	 */
	public boolean anySlewsForMinMax() {
		if (anyStarts()) {return true;}
		if (anyStops()) {return true;}
		return false;
	}
	/**
	 * Prints the three maps in the insertion order of their linked maps, with (none) for an empty
	 * map; the cntr map is printed two levels deep, cntr name then each instance with its count.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("slewForMinMaxBLCIs:").append(VSPPrintUtils.NEWLINE);
		if ((slewForMinMaxBLCIs == null) || (slewForMinMaxBLCIs.size() == 0)) {
			sb.append("  ").append("(none)").append(VSPPrintUtils.NEWLINE);
		} else {
			for (Iterator<Entry<PrimName<PrimAppl>, Integer>> it = slewForMinMaxBLCIs.entrySet().iterator(); it.hasNext();) {
				Entry<PrimName<PrimAppl>, Integer> e = it.next();
				sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append(VSPPrintUtils.NEWLINE);
			}
		}
		sb.append("slewForMinMaxOverall:").append(VSPPrintUtils.NEWLINE);
		if ((slewForMinMaxOverall == null) || (slewForMinMaxOverall.size() == 0)) {
			sb.append("  ").append("(none)").append(VSPPrintUtils.NEWLINE);
		} else {
			for (Iterator<Entry<PrimName<PrimAppl>, Integer>> it = slewForMinMaxOverall.entrySet().iterator(); it.hasNext();) {
				Entry<PrimName<PrimAppl>, Integer> e = it.next();
				sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append(VSPPrintUtils.NEWLINE);
			}
		}
		sb.append("slewForMinMaxAboveCntrInst:").append(VSPPrintUtils.NEWLINE);
		if ((slewForMinMaxAboveCntrInst == null) || (slewForMinMaxAboveCntrInst.size() == 0)) {
			sb.append("  ").append("(none)").append(VSPPrintUtils.NEWLINE);
		} else {
			for (Iterator<Entry<PrimName<PrimCntr>, Map<PrimInstName<PrimCntr>, Integer>>> it
					= slewForMinMaxAboveCntrInst.entrySet().iterator();
					it.hasNext();) {
				Entry<PrimName<PrimCntr>, Map<PrimInstName<PrimCntr>, Integer>> e = it.next();
				sb.append("  ").append(e.getKey()).append(": ").append(VSPPrintUtils.NEWLINE);
				for (Iterator<Entry<PrimInstName<PrimCntr>, Integer>> itTwo
						= e.getValue().entrySet().iterator();
						itTwo.hasNext();) {
					Entry<PrimInstName<PrimCntr>, Integer> eTwo = itTwo.next();
					sb.append("    ").append(eTwo.getKey()).append(": ").append(eTwo.getValue()).append(VSPPrintUtils.NEWLINE);
				}
			}
		}
		return sb.toString();
	}
	/**
	 * The list is rebuilt from applRepresented only after an appl event or setMapForcibly has set
	 * the cache to null, so calls between events return the same list.
	 */
	public Collection<Appl> getApplList() {
		if (applListForReturn == null) {reconstructApplListForReturn();}
		return applListForReturn;
	}
	public Collection<Cntr> getCntrList() {
		if (cntrListForReturn == null) {reconstructCntrListForReturn();}
		return cntrListForReturn;
	}
	public int howManyAppls() {
		return getApplList().size();
	}
	/**
	 * Runs the same rebuild as getApplList, because the smallest appl is found only during that
	 * rebuild.
	 */
	public PrimName<PrimAppl> getSmallestApplInListByDrivingLID() {
		if (applListForReturn == null) {reconstructApplListForReturn();}
		return smallestLIDapplInList.getName();
	}
	/**
	 * Returns Float.MAX_VALUE when no appl is represented, since the rebuild starts from that
	 * value and no demand replaces it.
	 */
	public float getDrivingLIDOfSmallestApplInList() {
		if (applListForReturn == null) {reconstructApplListForReturn();}
		return smallestLIDdemand;
	}
	/**
	 * Scans applRepresented in insertion order and keeps the appl with the lowest driving demand;
	 * the strict less-than keeps the first of equal demands, so demands 5, 3, 3 keep the second
	 * appl.
	 */
	private void reconstructApplListForReturn() {
		applListForReturn = VSPGenericsHelpers.newArrayList();
		smallestLIDapplInList = null;
		smallestLIDdemand = Float.MAX_VALUE;
		for (PrimName<PrimAppl> applName : applRepresented) {
			Appl appl = map.getAppl(applName);
			applListForReturn.add(appl);
			float thisLID = appl.getDemand(map.getExtantDemands().getDrivingLIDdemand());
			if (thisLID < smallestLIDdemand) {
				smallestLIDdemand = thisLID;
				smallestLIDapplInList = appl;
			}
		}
	}
	/**
	 * Resolves each represented name through the current map in insertion order; unlike the appl
	 * rebuild, it tracks no minimum.
	 */
	private void reconstructCntrListForReturn() {
		cntrListForReturn = VSPGenericsHelpers.newArrayList();
		for (PrimName<PrimCntr> cntrName : cntrRepresented) {
			Cntr cntr = map.getCntr(cntrName);
			cntrListForReturn.add(cntr);
		}
	}
	/**
	 * A negative value is the number of instances to stop for the appl's node min/max;
	 * populateForAppl stores only nonzero values.
	 */
	public boolean anyStopsForMinMaxBLCIs() {
		boolean retVal = false;
		for (int i : slewForMinMaxBLCIs.values()) {
			if (i < 0) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	public boolean anyStartsForMinMaxBLCIs() {
		boolean retVal = false;
		for (int i : slewForMinMaxBLCIs.values()) {
			if (i > 0) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	/**
	 * An appl with no stored entry is within range, so a missing key reads as zero.
	 */
	public int getSlewForMinMaxBLCIs(Appl appl) {
		Integer slewInt = slewForMinMaxBLCIs.get(appl.getName());
		return (slewInt == null ? 0 : slewInt);
	}
	/**
	 * The break leaves only the inner loop; the outer loop keeps going but cannot reset retVal.
	 * Null inner maps and null values are skipped.
	 */
	public boolean anyStopsForMinMaxAboveCntrInst() {
		boolean retVal = false;
		for (PrimName<PrimCntr> cntrName : slewForMinMaxAboveCntrInst.keySet()) {
			Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
			if (q == null) {continue;}
			for (Entry<PrimInstName<PrimCntr>, Integer> e : q.entrySet()) {
				if ((e.getValue() != null) && (e.getValue() < 0)) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	public boolean anyStartsForMinMaxAboveCntrInst() {
		boolean retVal = false;
		for (PrimName<PrimCntr> cntrName : slewForMinMaxAboveCntrInst.keySet()) {
			Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
			if (q == null) {continue;}
			for (Entry<PrimInstName<PrimCntr>, Integer> e : q.entrySet()) {
				if ((e.getValue() != null) && (e.getValue() > 0)) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	/**
	 * Looks up by the names of the cntr and of its instance.
	 */
	public int getSlewForMinMaxAboveCntrInst(Cntr cntr, CntrInstance cntrInst) {
		return getSlewForMinMaxAboveCntrInst(cntr.getName(), cntrInst.getInstName());
	}
	/**
	 * Returns zero both when the cntr has no inner map and when the instance has no count.
	 */
	public int getSlewForMinMaxAboveCntrInst(PrimName<PrimCntr> cntrName, PrimInstName<PrimCntr> cntrInstName) {
		int retVal = 0;
		Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
		if (q != null) {
			Integer i = q.get(cntrInstName);
			if (i != null) {
				retVal = i;
			}
		}
		return retVal;
	}
	/**
	 * Returns the instances that have a stored count for this cntr, sorted so that instances with
	 * longer stacks come first; ties fall back to the names' own ordering.
	 */
	public Collection<PrimInstName<PrimCntr>> getCntrInstsForWhichCntrNeedsSlewingForMinMaxAbove(Cntr cntr) {
		PrimName<PrimCntr> cntrName = cntr.getName();
		Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
		if (q != null) {
			Collection<PrimInstName<PrimCntr>> set = VSPGenericsHelpers.newTreeSet(new Comparator<PrimInstName<PrimCntr>>() {
				
				@Override
				public int compare(PrimInstName<PrimCntr> o1, PrimInstName<PrimCntr> o2) {
					// Subtracting o1's size from o2's gives a descending order: with o1 at size 3
					// and o2 at size 1 the result is 1 - 3 = -2, so o1 comes first. Both stacks
					// are looked up again on every comparison.
					int retVal = map.getInside().getStackOfCntrInsts(o2).size() - map.getInside().getStackOfCntrInsts(o1).size();
					if (retVal == 0) {
						retVal = o1.compareTo(o2);
					}
					return retVal;
				}
				
			});
			set.addAll(q.keySet());
			// The sorted set is wrapped as unmodifiable; when the cntr has no inner map, a shared
			// empty set is returned instead.
			return Collections.unmodifiableCollection(set);
		} else {
			return Collections.emptySet();
		}
	}
	/**
	 * Same rule as the node check, applied to the overall min/max counts.
	 */
	public boolean anyStopsForMinMaxOverall() {
		boolean retVal = false;
		for (int i : slewForMinMaxOverall.values()) {
			if (i < 0) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	public boolean anyStartsForMinMaxOverall() {
		boolean retVal = false;
		for (int i : slewForMinMaxOverall.values()) {
			if (i > 0) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
	/**
	 * As with the node map, a missing key reads as zero.
	 */
	public int getSlewForMinMaxOverall(Appl appl) {
		Integer slewInt = slewForMinMaxOverall.get(appl.getName());
		return (slewInt == null ? 0 : slewInt);
	}
	public String getSubsName() {
		return name;
	}
	/**
	 * Called before an appl instance is created, removed or changed. It drops the appl's stored
	 * counts so that the matching instPropertiesHaveChanged call can recompute them from the
	 * updated map.
	 */
	public void instPropertiesAboutToChange(ApplInstance inst) {
		Appl appl = map.getAppl(inst.getPrimName());
		applInstBeforeHelper(inst);
		applBeforeHelper(appl);
	}
	/**
	 * A nonzero read implies the key is present, so removal happens only for stored entries. The
	 * name leaves applRepresented in every case and returns only if populateForAppl finds a
	 * nonzero count again.
	 */
	private void applBeforeHelper(Appl appl) {
		applListForReturn = null;
		if (getSlewForMinMaxBLCIs(appl) != 0) {
			slewForMinMaxBLCIs.remove(appl.getName());
		}
		if (getSlewForMinMaxOverall(appl) != 0) {
			slewForMinMaxOverall.remove(appl.getName());
		}
		applRepresented.remove(appl.getName());
	}
	private void applInstBeforeHelper(ApplInstance applInst) {
		
	}
	/**
	 * Zeroes this cntr's counts instead of removing them, so the instance keys stay in the inner
	 * map. Zero values are skipped by the start and stop checks and read as zero by the getters.
	 * Putting to an existing key replaces the value without a structural change, so iterating the
	 * same entry set can continue.
	 */
	private void cntrBeforeHelper(Cntr cntr) {
		cntrListForReturn = null;
		Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntr.getName());
		if (q != null) {
			for (Entry<PrimInstName<PrimCntr>, Integer> e : q.entrySet()) {
				if ((e.getValue() != null) && (e.getValue() != 0)) {
					q.put(e.getKey(), 0);
				}
			}
		}
		cntrRepresented.remove(cntr.getName());
	}
	/**
	 * Recomputes the owning appl's counts after the change announced by
	 * instPropertiesAboutToChange.
	 */
	public void instPropertiesHaveChanged(ApplInstance inst) {
		Appl appl = map.getAppl(inst.getPrimName());
		applInstAfterHelper(inst);
		applAfterHelper(appl);
	}
	/**
	 * populateForAppl puts or removes both counts and adds the name back to applRepresented when
	 * either count is nonzero.
	 */
	private void applAfterHelper(Appl appl) {
		applListForReturn = null;
		populateForAppl(appl);
	}
	private void applInstAfterHelper(ApplInstance applInst) {
		
	}
	/**
	 * Recomputes this one cntr by walking containment, unlike the whole-graph overload used by
	 * setMapForcibly.
	 */
	private void cntrAfterHelper(Cntr cntr) {
		cntrListForReturn = null;
		populateForCntr(cntr);
	}
	/**
	 * Whole-graph pass used by setMapForcibly. It relies on the slew maps having just been
	 * cleared, because counts that fall within range are never written. For each instance it
	 * counts, per cntr name, the instances above it. For example, stack [A, B, C] with cntr names
	 * X, Y, X gives A {X:1, Y:1} and B {X:1}.
	 */
	private void cntrAfterHelper() {
		cntrListForReturn = null;
		// Map CntrInstName -> Map CntrName -> consumed expectation/amt
		Map<PrimInstName<PrimCntr>, Map<PrimName<PrimCntr>, Integer>> qMap = VSPGenericsHelpers.newHashMap();
		// Map CntrName -> Collection of CntrInstName (where CntrInstName is consumed below that CntrName)
		Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> helperQMap = VSPGenericsHelpers.newHashMap();
		// The first phase fills qMap (instance to per-cntr counts above it) and helperQMap (cntr
		// name to the instances that have that cntr above them).
		for (CntrInstance cntrInst : map.getCntrInstList()) {
			PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
			List<PrimInstName<PrimCntr>> stackHere = map.getInside().getStackOfCntrInsts(cntrInstName);
			Map<PrimName<PrimCntr>, Integer> aboveMap = VSPGenericsHelpers.newHashMap();
			// Walks from the end of the stack toward the start; aboveMap holds only the instance
			// the walk starts from, so each instance is counted once in every instance below it.
			for (ListIterator<PrimInstName<PrimCntr>> stackHereIt = stackHere.listIterator(stackHere.size());
					stackHereIt.hasPrevious();) {
				PrimInstName<PrimCntr> nCntrInstName = stackHereIt.previous();
				CntrInstance nCntrInst = map.getCntrInst(nCntrInstName);
				PrimName<PrimCntr> nCntrName = nCntrInst.getPrimName();
				Map<PrimName<PrimCntr>, Integer> nQmap = qMap.get(nCntrInstName);
				if (nQmap == null) {
					nQmap = VSPGenericsHelpers.newHashMap();
					qMap.put(nCntrInstName, nQmap);
				}
				// copy whatever we have in aboveMap into nQmap, and update helperQMap while at it
				for (Entry<PrimName<PrimCntr>, Integer> entryAboveMap : aboveMap.entrySet()) {
					// Counts add up across the stacks of different instances, because qMap entries
					// persist through the outer loop.
					Integer aI = nQmap.get(entryAboveMap.getKey());
					int a = (aI == null ? 0 : aI);
					a += entryAboveMap.getValue();
					nQmap.put(entryAboveMap.getKey(), a);
					Collection<PrimInstName<PrimCntr>> helperQMapQ = helperQMap.get(entryAboveMap.getKey());
					if (helperQMapQ == null) {
						helperQMapQ = VSPGenericsHelpers.newHashSet();
						helperQMap.put(entryAboveMap.getKey(), helperQMapQ);
					}
					helperQMapQ.add(nCntrInstName);
				}
				// update aboveMap
				if (aboveMap.isEmpty()) {aboveMap.put(nCntrName, 1);}
			}
		}
		// now need to go cntr by cntr
		for (Cntr cntr : map.getCntrList()) {
			PrimName<PrimCntr> cntrName = cntr.getName();
			int defMinAbove = cntr.getDefaultMinInstancesAboveCntrInst();
			boolean anyNewStarts = false;
			boolean anyNewStops = false;
			// With a positive default minimum, an instance with nothing above it can still fall
			// short, so every instance is checked; an instance missing from qMap counts as zero.
			if (defMinAbove > 0) {
				// every cntr instance may need slewing, so check them all
				for (CntrInstance cntrInst : map.getCntrInstList()) {
					PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
					int minAbove = cntr.getMinInstancesAboveCntrInst(cntrInstName);
					int maxAbove = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
					Map<PrimName<PrimCntr>, Integer> q = qMap.get(cntrInstName);
					int curAbove;
					if (q == null) {
						curAbove = 0;
					} else {
						Integer qq = q.get(cntrName);
						curAbove = (qq == null ? 0 : qq);
					}
					int numberAdditional;
					// With min 2 and max 4, a count of 5 stores -1, a count of 0 stores 2, and
					// counts 2 to 4 store nothing.
					if (curAbove > maxAbove) {
						numberAdditional = maxAbove - curAbove;
					} else if (curAbove < minAbove) {
						numberAdditional = minAbove - curAbove;
					} else {
						numberAdditional = 0;
					}
					if (numberAdditional != 0) {
						Map<PrimInstName<PrimCntr>, Integer> q1 = slewForMinMaxAboveCntrInst.get(cntrName);
						if (q1 == null) {
							q1 = VSPGenericsHelpers.newHashMap();
							slewForMinMaxAboveCntrInst.put(cntrName, q1);
						}
						q1.put(cntrInstName, numberAdditional);
						if (numberAdditional > 0) {
							anyNewStarts = true;
						} else if (numberAdditional < 0) {
							anyNewStops = true;
						}
					}
				}
			} else {
				// only the cntr instances that have this cntr above them
				Collection<PrimInstName<PrimCntr>> helperQMapQ = helperQMap.get(cntrName);
				if (helperQMapQ != null) {
					for (PrimInstName<PrimCntr> cntrInstName : helperQMapQ) {
						int minAbove = cntr.getMinInstancesAboveCntrInst(cntrInstName);
						int maxAbove = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
						Map<PrimName<PrimCntr>, Integer> q = qMap.get(cntrInstName);
						int curAbove;
						if (q == null) {
							curAbove = 0;
						} else {
							Integer qq = q.get(cntrName);
							curAbove = (qq == null ? 0 : qq);
						}
						int numberAdditional;
						if (curAbove > maxAbove) {
							numberAdditional = maxAbove - curAbove;
						} else if (curAbove < minAbove) {
							numberAdditional = minAbove - curAbove;
						} else {
							numberAdditional = 0;
						}
						if (numberAdditional != 0) {
							Map<PrimInstName<PrimCntr>, Integer> q1 = slewForMinMaxAboveCntrInst.get(cntrName);
							if (q1 == null) {
								q1 = VSPGenericsHelpers.newHashMap();
								slewForMinMaxAboveCntrInst.put(cntrName, q1);
							}
							q1.put(cntrInstName, numberAdditional);
							if (numberAdditional > 0) {
								anyNewStarts = true;
							} else if (numberAdditional < 0) {
								anyNewStops = true;
							}
						}
					}
				}
			}
			// cntrRepresented is only added to here; stale names are removed by the clear in
			// setMapForcibly.
			if (anyNewStarts || anyNewStops) {
				cntrRepresented.add(cntrName);
			}
		}
	}
	/**
	 * Creating or removing an appl instance reuses the property-change pair, so each event
	 * recomputes the whole appl's counts.
	 */
	public void instAboutToBeCreated(ApplInstance inst) {
		this.instPropertiesAboutToChange(inst);
	}
	public void instHasBeenCreated(ApplInstance inst) {
		this.instPropertiesHaveChanged(inst);
	}
	public void instAboutToBeRemoved(ApplInstance inst) {
		this.instPropertiesAboutToChange(inst);
	}
	public void instHasBeenRemoved(ApplInstance inst) {
		this.instPropertiesHaveChanged(inst);
	}
	/**
	 * Recomputes only when the versions differ; otherwise the stored counts are kept.
	 */
	public void setMap(PlaceMapWrapper map) {
		if (!map.areVersionsEquivalent(this.map)) {
			setMapForcibly(map);
		}
	}
	/**
	 * Also resets both list caches, so the next getter rebuilds them from the newly filled sets.
	 */
	public void setMapForcibly(PlaceMapWrapper map) {
		this.map = map;
		// first, clear all previously computed slews
		this.slewForMinMaxBLCIs.clear();
		this.slewForMinMaxOverall.clear();
		this.slewForMinMaxAboveCntrInst.clear();
		this.applRepresented.clear();
		this.cntrRepresented.clear();
		this.applListForReturn = null;
		this.cntrListForReturn = null;
		// Each appl is recomputed on its own, while cntrs go through a single pass over the whole
		// graph.
		for (Appl appl : map.getApplList()) {
			applAfterHelper(appl);
		}
		cntrAfterHelper(); // the cntrAfterHelper gets the whole graph, as 
							// opposed to doing it cntr by cntr
		for (ApplInstance applInst : map.getApplInstList()) {
			applInstAfterHelper(applInst);
		}
	}
	/**
	 * Does nothing when the SLEW setting is off. The appl then stays out of applRepresented, since
	 * applBeforeHelper or setMapForcibly has already removed it.
	 */
	private void populateForAppl(Appl appl) {
		PrimName<PrimAppl> applName = appl.getName();
		boolean anyNewStarts = false;
		boolean anyNewStops = false;
		if (map.getConfig().SLEW().getValue()) {
			HowManyHelper nodeHelper = map.howManyNeededForMinMaxNodes(appl);
			// howManyNeeded gives the signed number of instances to add. A zero removes any old
			// entry, so only out-of-range appls keep a key.
			int numberAdditionalNodes = nodeHelper.howManyNeeded();
			if (numberAdditionalNodes != 0) {
				slewForMinMaxBLCIs.put(applName, numberAdditionalNodes);
				if (numberAdditionalNodes > 0) {
					anyNewStarts = true;
				} else if (numberAdditionalNodes < 0) {
					anyNewStops = true;
				}
			} else {
				slewForMinMaxBLCIs.remove(applName);
			}
			HowManyHelper overallHelper = map.howManyNeededForMinMaxOverall(appl);
			int numberAdditionalOverall = overallHelper.howManyNeeded();
			if (numberAdditionalOverall != 0) {
				slewForMinMaxOverall.put(applName, numberAdditionalOverall);
				if (numberAdditionalOverall > 0) {
					anyNewStarts = true;
				} else if (numberAdditionalOverall < 0) {
					anyNewStops = true;
				}
			} else {
				slewForMinMaxOverall.remove(applName);
			}
		}
		if (anyNewStarts || anyNewStops) {
			applRepresented.add(applName);
		}
	}
	/**
	 * When the default minimum is positive, counts come from map.getCntrInstsAboveCntrInst for
	 * every instance. Otherwise they are derived by walking containment upward from each instance
	 * of this cntr.
	 */
	private void populateForCntr(Cntr cntr) {
		PrimName<PrimCntr> cntrName = cntr.getName();
		boolean anyNewStarts = false;
		boolean anyNewStops = false;
		if (map.getConfig().SLEW().getValue()) {
			int defMinAbove = cntr.getDefaultMinInstancesAboveCntrInst();
			if (defMinAbove > 0) {
				// every cntr instance may need slewing, so check them all
				for (CntrInstance cntrInst : map.getCntrInstList()) {
					PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();
					int minAbove = cntr.getMinInstancesAboveCntrInst(cntrInstName);
					int maxAbove = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
					int curAbove = map.getCntrInstsAboveCntrInst(cntrInstName, cntrName).size();
					int numberAdditional;
					if (curAbove > maxAbove) {
						numberAdditional = maxAbove - curAbove;
					} else if (curAbove < minAbove) {
						numberAdditional = minAbove - curAbove;
					} else {
						numberAdditional = 0;
					}
					if (numberAdditional != 0) {
						Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
						if (q == null) {
							q = VSPGenericsHelpers.newHashMap();
							slewForMinMaxAboveCntrInst.put(cntrName, q);
						}
						q.put(cntrInstName, numberAdditional);
						if (numberAdditional > 0) {
							anyNewStarts = true;
						} else if (numberAdditional < 0) {
							anyNewStops = true;
						}
					}
				}
			} else {
				// go one at a time
				Map<PrimInstName<PrimCntr>, Integer> countAbove = VSPGenericsHelpers.newHashMap();
				// For each instance of this cntr that is not bottom-level, walks up through the
				// containing instances, adding one to each, up to and including the first
				// bottom-level one. For example, an instance inside b inside bottom-level c adds
				// one to b and one to c.
				for (PrimInstName<PrimCntr> cntrInstName : map.getCntrInstNames(cntrName)) {
					CntrInstance cntrInst = map.getCntrInst(cntrInstName);
					if (cntrInst.isBottomLevelCntrInst()) {continue;}
					CntrInstance currentInstance = map.getCntrInst(cntrInst.getContainingInstName());
					// The walk also ends if getCntrInst returns null for a containing name.
					while (currentInstance != null) {
						PrimInstName<PrimCntr> currentInstName = currentInstance.getInstName();
						Integer c = countAbove.get(currentInstName);
						if (c == null) {c = 0;}
						c = c+1;
						countAbove.put(currentInstName, c);
						if (currentInstance.isBottomLevelCntrInst()) {break;}
						currentInstance = map.getCntrInst(currentInstance.getContainingInstName());
					}
				}
				// Only instances that received a count are compared here, so an instance with no
				// instance of this cntr above it gets no entry in this branch.
				for (Entry<PrimInstName<PrimCntr>, Integer> cAbove : countAbove.entrySet()) {
					PrimInstName<PrimCntr> cntrInstName = cAbove.getKey();
					int curAbove = cAbove.getValue();
					int minAbove = cntr.getMinInstancesAboveCntrInst(cntrInstName);
					int maxAbove = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
					int numberAdditional;
					if (curAbove > maxAbove) {
						numberAdditional = maxAbove - curAbove;
					} else if (curAbove < minAbove) {
						numberAdditional = minAbove - curAbove;
					} else {
						numberAdditional = 0;
					}
					if (numberAdditional != 0) {
						Map<PrimInstName<PrimCntr>, Integer> q = slewForMinMaxAboveCntrInst.get(cntrName);
						if (q == null) {
							q = VSPGenericsHelpers.newHashMap();
							slewForMinMaxAboveCntrInst.put(cntrName, q);
						}
						q.put(cntrInstName, numberAdditional);
						if (numberAdditional > 0) {
							anyNewStarts = true;
						} else if (numberAdditional < 0) {
							anyNewStops = true;
						}
					}
				}
			}
		}
		if (anyNewStarts || anyNewStops) {
			cntrRepresented.add(cntrName);
		}
	}
	
	/**
	 * Cntr instance events also reuse the property-change pair, so they recompute the owning
	 * cntr's counts.
	 */
	public void instAboutToBeCreated(CntrInstance inst) {
		this.instPropertiesAboutToChange(inst);
	}
	public void instHasBeenCreated(CntrInstance inst) {
		this.instPropertiesHaveChanged(inst);
	}
	public void instAboutToBeRemoved(CntrInstance inst) {
		this.instPropertiesAboutToChange(inst);
	}
	public void instHasBeenRemoved(CntrInstance inst) {
		this.instPropertiesHaveChanged(inst);
	}
	/**
	 * Zeroes the owning cntr's counts; the paired instPropertiesHaveChanged call then reruns
	 * populateForCntr for that cntr alone.
	 */
	public void instPropertiesAboutToChange(CntrInstance inst) {
		Cntr cntr = map.getCntr(inst.getPrimName());
		cntrBeforeHelper(cntr);
	}
	public void instPropertiesHaveChanged(CntrInstance inst) {
		Cntr cntr = map.getCntr(inst.getPrimName());
		cntrAfterHelper(cntr);
	}
	
	protected PlaceMapWrapper map;
	private final Map<PrimName<PrimAppl>, Integer> slewForMinMaxBLCIs = VSPGenericsHelpers.newLinkedHashMap(); // this version does NOT consider indirect containment
	/**
	 * Per cntr name and per cntr instance, the signed number of that cntr's instances to start or
	 * stop above the instance; values can be zero after cntrBeforeHelper.
	 */
	private final Map<PrimName<PrimCntr>, Map<PrimInstName<PrimCntr>, Integer>> slewForMinMaxAboveCntrInst = VSPGenericsHelpers.newLinkedHashMap();
	private final Map<PrimName<PrimAppl>, Integer> slewForMinMaxOverall = VSPGenericsHelpers.newLinkedHashMap(); // this version does NOT consider indirect containment
	private final Set<PrimName<PrimAppl>> applRepresented = VSPGenericsHelpers.newLinkedHashSet(); 
		// applRepresented represents the set/bunch of appls that will be returned from getApplList
	private final Set<PrimName<PrimCntr>> cntrRepresented = VSPGenericsHelpers.newLinkedHashSet(); 
		// cntrRepresented represents the set/bunch of cntrs that will be returned from getCntrList
	private List<Cntr> cntrListForReturn = null;
	private List<Appl> applListForReturn = null;
	/**
	 * Both fields are set only during the appl list rebuild and read only after it.
	 */
	private Appl smallestLIDapplInList = null;
	private float smallestLIDdemand = Float.MAX_VALUE;
	
}
