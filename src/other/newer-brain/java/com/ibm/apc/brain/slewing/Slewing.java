/*
 * Brings a placement map back within its constraints by stopping application instances, and can
 * place some of them again, recording every change as pretexts in one collection that callers
 * read. The constructor subscribes a slewing-data tracker to the map. The maxima passes ask that
 * tracker how many stops are still owed, and ask it again after stopping to judge success, so
 * youMayGo should be called at the end to unsubscribe it. doSlewStopConstraints runs allocation,
 * collocation, maxima, LID-capacity and entitlement stops in that order, and each pass works in a
 * private buffer that is merged only when it holds changes. Other entry points stop no-help or new
 * idle instances, run the Towers Of Hanoi re-placement, and backfill stopped instances that came
 * from the input map.
 */
package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.subscriber.InstSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.subscriber.impls.ApplInstancesSortedByDemand;
import com.ibm.apc.brain.subscriber.impls.ApplInstancesSortedByStoppability;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByLowestApplDemand;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretext.PretextAppl;
import com.ibm.apc.placemap.changes.pretext.PretextCntr;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextCntrImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextCntrInstImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.impl.changes.pretexts.PretextsImpl;
import com.ibm.apc.placemap.prim.helpers.PrimConverters;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stops instances so that the placement map conforms to its constraints, and backfills
 * stopped instances where possible. All changes are recorded in pretexts.
 */
public class Slewing
{
    /**
     * Used both as the logger name and as the source class passed to every logp call; the logger
     * is bound to the placement resource bundle.
     */
    private final static String fullClassName = Slewing.class.getName();

    /**
     * Each trace call below is guarded by a FINER loggability check, so the message strings are
     * only built when they will be written.
     */
    private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME); 

    /**
     * The working map: every stop and placement below changes it in place, and its current state
     * decides what still violates constraints.
     */
    private final PlaceMapWrapper map;
    /**
     * Read only to learn what existed before slewing: whether an instance is new, in
     * doSlewStopsForNewIdleInstances, and which container stack an instance sat on, in
     * innerBackfill.
     */
    private final PlaceMapWrapper originalInputMap;

    /**
     * When true, trace output is suppressed here, and the same flag is passed on to removePrimInst
     * and to the undo helper.
     */
    private final boolean inhibitTracing;

    /**
     * Accumulates the pretexts of every pass run on this object, in the order the passes ran; it
     * is never replaced, so a reference obtained earlier keeps seeing later additions.
     */
    private final Pretexts pretexts = new PretextsImpl();

    /**
     * Registered on the map in the constructor, so it sees the removals made through the map; the
     * maxima passes read per-appl and per-container stop counts from it.
     */
    private ApplsAndCntrsForSlewing slewData;

    /**
     *	public ctor
     * @param map use this map, also the input map to see what needs to be brought into line
     * @param originalInputMap use this map to see what was put in before we started (home)
     * @param inhibitTracing suppress trace logging
     */
    public Slewing(final PlaceMapWrapper map, PlaceMapWrapper originalInputMap, final boolean inhibitTracing)
    {
		this.map = map;
		this.originalInputMap = originalInputMap;
		this.inhibitTracing = inhibitTracing;
		
		// The tracker is subscribed before any slewing runs, so all later changes made through the
		// map are visible to it.
		slewData = new ApplsAndCntrsForSlewing(map, "ApplsForSlewing");
		map.getSubscriberManager().addSubscriber(slewData);
    }

    /**
     * stop doing my job ("finish") & free up stuff to be garbage collected
     */
    public void youMayGo()
    {
		// Unsubscribes the tracker and then clears the accumulated pretexts, so a reference held
		// from getPretextsPointer is emptied as well.
		if ( map != null ) map.getSubscriberManager().removeSubscriber(slewData);		
		emptyPretexts();
    }

    /**
     * acessor
     * @return the pretext a pointer
     */
    public Pretexts getPretextsPointer()
    {
		// Returns the live collection, not a snapshot, so the caller sees pretexts added by later
		// passes and the clearing done by emptyPretexts.
		return pretexts;
    }

    /**
     * clear the pretexts
     */
    public void emptyPretexts()
    {
		// Empties the shared collection in place; the changes already made to the map are not
		// undone.
		pretexts.removeAllPretexts();
    }

    /**
     * remove demand sufficient to bring placemap into conformance with all *fixed* constraints.
     * @return true, can make sure constraints hold
     */
    public boolean doSlewStopConstraints()
    {	
    	// The five flags start true, but each one is overwritten below by its pass.
    	boolean retForAllocationRestrictions = true;
    	boolean retForLIDcap = true;
    	boolean retForCollocationRestrictions = true;
    	boolean retForMax = true;
    	boolean retForEntitlements = true;
    	
    	// Every pass runs even if an earlier one failed, because the calls are separate statements
    	// with no short-circuit; each later pass sees the map as the earlier passes left it, e.g.
    	// LID capacity is checked after the maxima stops.
    	retForAllocationRestrictions = slewForAllocationRestrictions();
	
    	retForCollocationRestrictions = slewForCollocationRestrictions();
    	
		retForMax = doSlewForMax();

		retForLIDcap = slewForLIDcapacity();
    	retForEntitlements = slewForEntitlements();
    	
		// Success needs all five passes; one failure returns false, while the changes made by the
		// other passes stay applied and recorded.
		if (retForAllocationRestrictions && retForLIDcap && retForCollocationRestrictions && retForMax && retForEntitlements) {
			return true;
		} else {
			return false;
		}
    }


    /**
     * simplified rehoming: stop all unpinned instances and place them again BLCI by BLCI.
     * <br>Is controlled by a config option, also requires BlackBox mode and a BLCI count within the configured limit.
     */
    public boolean doTowersOfHanoi()
    {
    	boolean retForTowersOfHanoi = true;
    	
    	// Passes the Towers Of Hanoi result through unchanged, which is also true when the mode
    	// was not attempted.
    	retForTowersOfHanoi = slewTowersOfHanoi();
		
    	return retForTowersOfHanoi;
    }

    /**
     * Towers Of Hanoi: run it if the configuration and the map allow it.
     * @return true if it was not attempted, otherwise the result of the rehoming.
     */
    private boolean slewTowersOfHanoi()
    {
    	final String mtdName = "slewTowersOfHanoi";
    	
    	boolean retVal = true;
    	
    	// The TOWERS_OF_HANOI config value does two jobs: any value above zero switches the mode
    	// on, and the same value caps the number of bottom container instances; e.g. a value of 8
    	// on a map with 10 BLCIs skips the mode and returns true.
    	if (((Integer) map.getConfig().TOWERS_OF_HANOI().getValue()).intValue() > 0 ) {
    		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
    			logger.logp(Level.FINER, fullClassName, mtdName, "In Towers Of Hanoi mode.");
    		}
    		// The mode runs only when BLACK_BOX_VMS is true; otherwise the map is left alone and
    		// the result is still true.
    		if ( ! ((Boolean)map.getConfig().BLACK_BOX_VMS().getValue()).booleanValue() ){
        		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
        			logger.logp(Level.FINER, fullClassName, mtdName, "Not in Black box mode, Towers Of Hanoi mode is contra-indicated.");
        		}
    			retVal = true;
    		} else if (map.getNumCntrInstsBottom() > ((Integer) map.getConfig().TOWERS_OF_HANOI().getValue()).intValue() ){
        		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
        			logger.logp(Level.FINER, fullClassName, mtdName, 
        					new StringBuilder("Too many BLCIs (more than ").append(map.getConfig().TOWERS_OF_HANOI().getValue()).append("), Towers Of Hanoi mode is contra-indicated.").toString());
        		}
    			retVal = true;
    		} 
    		else {
    			// This is the only branch that changes the map; all the others report true without
    			// touching it.
    			retVal = doSlewHanoi();
    		}
    		
    	}
    	else {
    		retVal = true;
    	}
    	
    	return retVal;
    }

    /**
     * Towers Of Hanoi- do what it says on the tag.
     *
     * @return always true
     */
    private boolean doSlewHanoi()
    {	
    	//	Get rid of all the unpinned instances to begin with.
    	Pretext stopAllPretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());

    	//	First, for each appl, the BLCIs that hosted its stopped instances.
    	Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimCntr>>> blcisHostingAppls = VSPGenericsHelpers.newHashMap();
    	//	Second, for each appl, the highest cost of stopping it on each BLCI
    	Map<PrimName<PrimAppl>,Map<PrimInstName<PrimCntr>, Float>> stopCostPerBLCI = VSPGenericsHelpers.newHashMap();
    	// Third, for each appl, map what the lowest cost was
    	Map<PrimName<PrimAppl>,Float> lowestStopCostForAppl = VSPGenericsHelpers.newHashMap();
    	//	Fourth, record which applications are still around on the BLCIs.
    	Collection<PrimName<PrimAppl>> applsStillThere = VSPGenericsHelpers.newHashSet();
    	// Walks the instance list captured before the loop while removePrimInst takes instances
    	// off the map. Pinned instances stay put and mark their appl as still present, which keeps
    	// that appl out of re-placement. For unpinned ones, the BLCI and the stop cost are read
    	// before removal, while the instance is still on the map.
    	Collection<ApplInstance> instsBefore = VSPGenericsHelpers.newArrayList(map.getApplInstList());
    	for (ApplInstance inst : instsBefore) {	
    		if(inst.isPinned()) {
    			applsStillThere.add(inst.getPrimName());
    		} else {
    			PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(inst.getInstName());
    			float stopCost = map.getCostsOfChanges()
    					.getCostOfOneApplInstStopForSorting(map.getInside(), map.getCntrInst(blciName), inst);

    			// The bookkeeping below runs only when the removal succeeded; a failed removal
    			// records no BLCI or cost for the appl.
    			boolean didRemove = map.removePrimInst(inst.getInstName(), false, true, true, stopAllPretext);

    			if (didRemove) {
    				// Creates the appl's BLCI set on first use, then records the BLCI that hosted
    				// this stopped instance; the set ignores a second instance on the same BLCI.
    				Collection<PrimInstName<PrimCntr>> blcis = blcisHostingAppls.get(inst.getPrimName());
    				if (blcis == null) {
    					blcis = VSPGenericsHelpers.newHashSet();
    					blcisHostingAppls.put(inst.getPrimName(), blcis);
    				}
    				blcis.add(blciName);

    				Map<PrimInstName<PrimCntr>, Float> costsForAppl  = stopCostPerBLCI.get(inst.getPrimName());
    				if (costsForAppl == null) {
    					costsForAppl = VSPGenericsHelpers.newHashMap();
    					stopCostPerBLCI.put(inst.getPrimName(), costsForAppl);
    				}
    				// Per BLCI, the highest stop cost wins: two instances of one appl on the same
    				// BLCI costing 2.0 and 3.5 leave 3.5 stored.
    				Float storedCost = costsForAppl.get(blciName);
    				if (storedCost == null || storedCost < stopCost) {
    					costsForAppl.put(blciName, stopCost);
    				}

    				// Per appl, the lowest cost over all its stopped instances wins: a new cost is
    				// stored only when none exists yet or it is strictly lower, so costs 4, 2, 3
    				// leave 2.
    				Float lowestStopCost =  lowestStopCostForAppl.get(inst.getPrimName());
    				if ((lowestStopCost != null) && !(stopCost < lowestStopCost)) {
    					continue;
    				}

    				lowestStopCostForAppl.put(inst.getPrimName(), stopCost);
    			}
    		}// end else of above if
    	}// end appInst loop

    	//	Eligible BLCIs per appl and eligible appls per BLCI.
    	Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimCntr>>> blcisEligiblePerAppl = VSPGenericsHelpers.newHashMap();
    	Map<PrimInstName<PrimCntr>,Collection<PrimName<PrimAppl>>> applsEligiblePerBLCI = VSPGenericsHelpers.newHashMap();

    	//	Only appls without pinned instances and with fixed BLCI or overall counts are placed again.
    	for (ApplWrapper appl : map.getApplWrapperList()) {
    		// An appl is re-placed only if none of its instances is pinned and at least one of its
    		// min/max pairs is fixed; e.g. minBLCIs 2 and maxBLCIs 2 qualifies even with overall
    		// 1..5, while BLCIs 1..3 with overall 2..4 is skipped. Appls that had no instances
    		// before can also qualify.
    		if (! applsStillThere.contains(appl.getName())	) {	
    			if ((appl.getMinBLCIs() != appl.getMaxBLCIs())
    					&& (appl.getMinOverall() != appl.getMaxOverall())) {
    				continue;
    			}
    			Collection<PrimInstName<PrimCntr>> blcisEligible = VSPGenericsHelpers.newHashSet();
    			// The set is stored even if it stays empty, so a qualifying appl with no eligible
    			// BLCI still enters the sorted map below and simply places nothing.
    			blcisEligiblePerAppl.put(appl.getName(), blcisEligible);

    			for (CntrInstance blci : map.getCntrInstBottomList()) {
    				PrimInstName<PrimCntr> blciName = blci.getInstName();
    				// The same collection of container instances above the BLCI is offered both as
    				// hosts for the appl and as hosts for containers; eligibility is judged on the
    				// map after all stops and before any placement.
    				Collection<PrimInstName<PrimCntr>> cntrInstsForAppls =
    						map.getCntrInstsAboveCntrInst(blciName);

    				Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;

    				HowToPlaceAppl htpa = map
    						.howCanApplBePlacedAboveCntrInst(appl.getName(),
    								blciName, cntrInstsForAppls, cntrInstsForCntrs, true, null);

    				// A BLCI counts as eligible only when the placement check returns a plan that
    				// names a container instance.
    				if (htpa == null || htpa.getCntrInstName() == null) {
    					continue;
    				}
    				blcisEligible.add(blciName);

    				Collection<PrimName<PrimAppl>> eligibleHere = applsEligiblePerBLCI.get(blciName);
    				if (eligibleHere == null) {
    					eligibleHere = VSPGenericsHelpers.newHashSet();
    					applsEligiblePerBLCI.put(blciName, eligibleHere);
    				}
    				eligibleHere.add(appl.getName());
    			}// end cntrInst for loop

    		}
    	}// end Appls for loop

    	//	Try to place each application in order, according to most-constrained wins first.
    	Pretext startSomePretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());

    	//	Sort the applications by fewest eligible BLCIs, then highest lowest stop cost, then most BLCIs hosted before
    	Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimCntr>>> sortedBLCIsEligibleForAppl = VSPGenericsHelpers.newTreeMap(new Comparator<PrimName<PrimAppl>> ()
    			{
    			// Most-constrained first: an appl eligible on 2 BLCIs sorts before one eligible on
    			// 3. Every key comes from blcisEligiblePerAppl, so both lookups find a set.
    			public int compare(PrimName<PrimAppl> appl1, PrimName<PrimAppl> appl2)
    			{
    				int o1Count = blcisEligiblePerAppl.get(appl1).size();
    				int o2Count = blcisEligiblePerAppl.get(appl2).size();
    				if (o1Count != o2Count) {
    					return o1Count - o2Count;
    				}
    				
    				// An appl with no recorded stop cost, such as one that had no instances,
    				// counts as cost 0, so it sorts after any appl with a positive cost at equal
    				// eligibility.
    				Float lowestStopCostAppl1F = lowestStopCostForAppl.get(appl1);
    				float lowestStopCostAppl1 = lowestStopCostAppl1F != null ? lowestStopCostAppl1F.floatValue() : 0f;
    				Float lowestStopCostAppl2F = lowestStopCostForAppl.get(appl2);
    				float lowestStopCostAppl2 = lowestStopCostAppl2F != null ? lowestStopCostAppl2F.floatValue() : 0f;
    				
					// A higher lowest stop cost sorts first: an appl whose cheapest stop cost 5.0
					// goes before one whose cheapest stop cost 1.5.
					if (lowestStopCostAppl1 > lowestStopCostAppl2) {
						return -1;
					} else if (lowestStopCostAppl2 > lowestStopCostAppl1) {
						return 1;
					}
    				
    				// Next, an appl that was hosted on more BLCIs before goes first: 3 BLCIs
    				// before 1. An appl absent from the map counts as 0.
    				Collection<PrimInstName<PrimCntr>>BLCIsForAppl1 = blcisHostingAppls.get(appl1);
    				int BLCIsforAppl1Count = (BLCIsForAppl1 != null ? BLCIsForAppl1.size() : 0);	
    				Collection<PrimInstName<PrimCntr>>BLCIsForAppl2 = blcisHostingAppls.get(appl2);
    				int BLCIsforAppl2Count = (BLCIsForAppl2 != null ? BLCIsForAppl2.size() : 0);
    				if(BLCIsforAppl1Count != BLCIsforAppl2Count){
    					return BLCIsforAppl2Count - BLCIsforAppl1Count;
    				}
    				// The name tie-break keeps the comparator from returning 0 for two different
    				// appls, which would make the tree map treat them as one key and drop an
    				// entry.
    				return appl1.compareTo(appl2);
    			}
    			});
    	// Entries are ordered at insertion by the comparator above; the map is not re-sorted as
    	// placements change the data later.
    	sortedBLCIsEligibleForAppl.putAll(blcisEligiblePerAppl);

    	for (Map.Entry<PrimName<PrimAppl>,Collection<PrimInstName<PrimCntr>>> entry  : sortedBLCIsEligibleForAppl.entrySet()) {
    		PrimName<PrimAppl> applName = entry.getKey();

    		//	Sort order is 1st: BLCIs that hosted this appl before;
    		//	2nd: among those, the lowest stop cost;
    		//	3rd, on a tie: The BLCI with fewest instances overall gets tried first.
    		final Collection<PrimInstName<PrimCntr>> blcisThatUsedToHostThisAppl = blcisHostingAppls.get(applName);
    		// The per-BLCI highest stop costs of this appl; null when nothing of this appl was
    		// stopped, and the comparator treats a missing cost as 0.
    		final Map<PrimInstName<PrimCntr>,Float> costs = stopCostPerBLCI.get(applName); 
    		Collection<PrimInstName<PrimCntr>> sortedEligibleBLCIs = VSPGenericsHelpers.newTreeSet(new Comparator<PrimInstName<PrimCntr>>()
    				{
    			// Orders candidate BLCIs for one appl. Example: X and Y hosted it before with
    			// costs 3.0 and 1.0; Z and W did not and carry 2 and 0 instances. The order is Y,
    			// X, W, Z.
    			public int compare(PrimInstName<PrimCntr> blci1, PrimInstName<PrimCntr> blci2)
    			{
    				boolean usedToBeOnO1 = blcisThatUsedToHostThisAppl == null ? false : blcisThatUsedToHostThisAppl.contains(blci1);
    				boolean usedToBeOnO2 = blcisThatUsedToHostThisAppl == null ? false : blcisThatUsedToHostThisAppl.contains(blci2);

    				if (usedToBeOnO1 && !usedToBeOnO2) return -1;
    				if (!usedToBeOnO1 && usedToBeOnO2) return 1;

    				if (usedToBeOnO1 && usedToBeOnO2) {
    					Float fCostOfStopOn1 = costs != null ? costs.get(blci1) : null;
    					Float fCostOfStopOn2 = costs != null ? costs.get(blci2) : null;

    					float costOfStopOn1 = fCostOfStopOn1 == null ? 0f : fCostOfStopOn1.floatValue();
    					float costOfStopOn2 = fCostOfStopOn2 == null ? 0f : fCostOfStopOn2.floatValue();

    					if (costOfStopOn1 < costOfStopOn2) return -1;
    					if (costOfStopOn1 > costOfStopOn2) return 1;
    				}
    				// Instance counts are read while the set is being filled, before this appl
    				// places anything, so the order stays fixed while its placements proceed.
    				int countOnBLCI1Before = map.getPrimInstsAboveCntrInst(blci1).size();
    				int countOnBLCI2Before = map.getPrimInstsAboveCntrInst(blci2).size();
    				if (countOnBLCI1Before < countOnBLCI2Before ) return -1;
    				if (countOnBLCI1Before > countOnBLCI2Before ) return 1;
    				return blci1.compareTo(blci2);
    			}
    				}
    		);
    		sortedEligibleBLCIs.addAll(entry.getValue());
    		
    		// now to put the eligible applications back out on the eligible BLCIs, in sorted order
    		for (PrimInstName<PrimCntr> blciName : sortedEligibleBLCIs ) {
    			// Placement is checked again because earlier placements, of this appl or of appls
    			// sorted before it, may have used the capacity that made this BLCI eligible.
    			Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = map
    					.getCntrInstsAboveCntrInst(blciName);

    			Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;

    			HowToPlaceAppl htpa = map.howCanApplBePlacedAboveCntrInst(applName, blciName,
    					cntrInstsForAppls, cntrInstsForCntrs, true, null);

    			if (htpa == null || htpa.getCntrInstName() == null) {
    				continue;
    			}
    			// New instances are recorded in startSomePretext; a null result just moves on to
    			// the next BLCI.
    			ApplInstance newlyPlacedInstance = map.placeNewInstanceHere(htpa, startSomePretext);

    			if ( newlyPlacedInstance != null) {
    				Appl appl = map.getAppl(applName);

    				// Stops trying further BLCIs once neither the overall count nor the node count
    				// still needs instances; otherwise every eligible BLCI gets one placement
    				// attempt for this appl.
    				if (map.howManyNeededForMinMaxOverall(appl).howManyNeeded() <= 0
    						&& map.howManyNeededForMinMaxNodes(appl).howManyNeeded() <= 0
    						) {
    					break;
    				}
    			}
    		}// end loop thru eligible BLCIs
    	}// end loop thru applications

		// The stop pretext is added before the start pretext, so the recorded order matches the
		// order in which the changes were made.
		pretexts.add(stopAllPretext);
		pretexts.add(startSomePretext);
		
		// Backfill runs here whatever the BACKFILL setting says, re-placing removed input-map
		// instances; the method then returns true regardless of how many placements succeeded.
		doSlewBackfillReally();
    	return true;
    }

    /**
     * doSlewAfterInitialReplaceLoadMatrix---stops no-help instances if enabled by configuration.
     * @return false if some no-help instances could not be stopped
     */
    public boolean doSlewAfterInitialReplaceLoadMatrix()
    {
		final String mtdName = "doSlewAfterInitialReplaceLoadMatrix";

		boolean retNoHelp = true;
		// Gated by PRUNE_NO_HELP; when disabled, the method only traces and returns true.
		if ( (Boolean) map.getConfig().PRUNE_NO_HELP().getValue()){
			retNoHelp = slewAfterInitialReplaceLoadMatrix();
		}		
		else{
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of no-help-instances was DISABLED");
			}
		}
		return retNoHelp;    	
    }

    /**
     * backfill stopped instances if enabled by configuration.
     */
    public void doSlewBackfill()
    {
		final String mtdName = "doSlewBackfill";
		
		// Gated by BACKFILL; when disabled, nothing is placed and only a trace is written.
		if ( (Boolean) map.getConfig().BACKFILL().getValue()){
			doSlewBackfillReally();
		}		
		else{
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Backfilling disabled by configuration.");
			}
		}
    }

    /**
     * backfill regardless of configuration: stopped instances that were in the input map are placed again.
     */
    public void doSlewBackfillReally()
    {
		final String mtdName = "doSlewBackfillReally";
		
		// The stopped instances are read from the map's RIB; only those flagged as coming from the
		// input map are copied into a separate list before any placement starts.
		Collection<ApplInstance> unsafeRefToInstsRemoved = map.getRIB().getAllApplInsts();
	
		Collection<ApplInstance> origApplInstsRemoved = VSPGenericsHelpers.newArrayList();
	
		for (ApplInstance origApplInst : unsafeRefToInstsRemoved) {
			if (origApplInst.wasInInputMap()) {
				origApplInstsRemoved.add(origApplInst);
			}
		}
	
		// With no such instances, innerBackfill is not called and only a trace is written.
		if (origApplInstsRemoved.size() > 0) {
			innerBackfill(origApplInstsRemoved);
		} else {
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "No stopped instances, no backfilling to attempt.");
			}
		}
    }	

    /**
     * stops instances that add no utility to their application.
     * @return true if all of them could be stopped
     */
    private boolean slewAfterInitialReplaceLoadMatrix()
    {
		final String mtdName = "slewAfterInitialReplaceLoadMatrix";

		//	Collect the changes in a buffer, then add them to ours.
		Pretexts yourPretexts = new PretextsImpl();
		// Changes go into a fresh buffer first and are merged into pretexts only when it holds any
		// change, so a pass that changed nothing adds no empty entries; the other wrapper methods
		// below follow the same pattern.
		boolean retVal = doSlewAfterInitialReplaceLoadMatrix(yourPretexts);
		if (yourPretexts.containsAnyChanges()) {
			pretexts.addAll(yourPretexts);
		}
		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of no-help-instances was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
		}
		return retVal;
    }


    
    /**
     * remove all unpinned instances that are not in the original input map AND have LD demand zero,
     * if enabled by configuration.
	 * 
     * @return true if all of them could be stopped
     */
    public boolean doSlewNewIdleInstances()
    {
		final String mtdName = "slewNewIdleInstances";

		boolean retVal;
		// Gated by PRUNE_NEW_IDLE; when disabled, the result is true and the map is untouched.
		if ( (Boolean) map.getConfig().PRUNE_NEW_IDLE().getValue()){
			//	Collect the changes in a buffer, then add them to ours.
			Pretexts yourPretexts = new PretextsImpl();
			retVal = doSlewStopsForNewIdleInstances(yourPretexts);
			if (yourPretexts.containsAnyChanges()) {
				pretexts.addAll(yourPretexts);
			}
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of new idle application instances was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
			}
		}
		else{
			retVal = true;
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of new idle application instances is disabled by configuration.");
			}
		}
		return retVal;
    }


    /**
     * allocation restrictions slewing: slew if 1 or more applications are placed on a container instance for which
     * no allocation is allowed.  Stop them if that is the case.
     * @return true if all such instances could be stopped.
	 */
    private boolean slewForAllocationRestrictions()
    {
		final String mtdName = "slewForAllocationRestrictions";

		//	Collect the changes in a buffer, then add them to ours.
		Pretexts yourPretexts = new PretextsImpl();
		boolean retVal = doSlewStopsForAllocationRestrictions(yourPretexts);
		if (yourPretexts.containsAnyChanges()) {
			pretexts.addAll(yourPretexts);
		}
		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for allocation restrictions was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
		}
		return retVal;
    }


    /**
     * slewForCollocationRestrictions looks for BLCIs whose applications can't all be collocated together
     * and stops instances of the conflicting applications there.
     * @return true for a compliant result
     */
    private boolean slewForCollocationRestrictions()
    {
		final String mtdName = "slewForCollocationRestrictions";

		boolean retVal;
	
		// With no collocation restrictions defined, the stop pass is skipped and the result is
		// true.
		if (!map.getCollocationRestrictions().anyRestrictionsAtAll()) {
			retVal = true;
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for collocation restrictions was not necessary.");
			}		
		} else {
			//	Collect the changes in a buffer, then add them to ours.
			Pretexts yourPretexts = new PretextsImpl();
			retVal = doSlewStopsForCollocationRestrictions(yourPretexts);
			if (yourPretexts.containsAnyChanges()) {
				pretexts.addAll(yourPretexts);
			}
	
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for collocation restrictions was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
			}		
		}
		return retVal;
    }


    /**
     * slewForLIDcapacity: check each container instance's LIDs, and if any are overcommitted, stop
     * applications until we get it right.
     * @return true if we now are feasible
     */
    private boolean slewForLIDcapacity()
    {
		final String mtdName = "slewForLIDcapacity";
	
		//	Collect the changes in a buffer, then add them to ours.
		Pretexts yourPretexts = new PretextsImpl();
		boolean retVal = doSlewStopsForLIDcapacity(yourPretexts);
		if (yourPretexts.containsAnyChanges()) {
			pretexts.addAll(yourPretexts);
		}
		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for LID capacity was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
		}
		return retVal;
    }


    /**
     * slewForEntitlements: remove applInsts/CntrInsts in such a way as to obey entitlements.
     * @return true upon success
     */
    private boolean slewForEntitlements()
    {
    	final String mtdName = "slewForEntitlements";
	
		//	Collect the changes in a buffer, then add them to ours.
		Pretexts yourPretexts = new PretextsImpl();
		// A new stopper is built for each call against the same working map, and it records its
		// stops in the local buffer.
		EntitlementStopper es = new EntitlementStopper(map);
		boolean retVal = es.doSlewStopsForEntitlements(yourPretexts);
		if (yourPretexts.containsAnyChanges()) {
			pretexts.addAll(yourPretexts);
		}
		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for Entitlements was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
		}
		return retVal;
    }

    /**
     * doSlewForMax: stop instances so that the maxima are met, if enabled by configuration.
     * Stopping only!
     * @return true on success in stopping all the things that need to be stopped for the max effort to come into compliance
     */
    public boolean doSlewForMax()
    {
		final String mtdName = "doSlewForMax";
	
		boolean retVal;
	
		// Gated by SLEW; the tracker is asked next, so the stop passes run only when it reports
		// any min/max slew at all.
		if ((Boolean)map.getConfig().SLEW().getValue()) {
		
			if (slewData.anySlewsForMinMax()) {
				//	Collect the changes in a buffer, then add them to ours.
				Pretexts yourPretexts = new PretextsImpl();
				boolean stops = doSlewStops(yourPretexts);
				if (yourPretexts.containsAnyChanges()) {
					pretexts.addAll(yourPretexts);
				}
			
				// The result comes from doSlewStops; pretexts are merged even when that result is
				// false.
				retVal = stops;
			} 
			else {
				retVal = true;
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, "max{Instances,Nodes,Overall} criteria already met, no need for slewing.");
				}
			}
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for maxima was " + (retVal ? "" : "UN") + "SUCCESSFUL.");
			}
		} 
		else {
			retVal = true;
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for maxima was DISABLED.");
			}
		}
		return retVal;
    }


    /**
     * doSlewStopsForCollocationRestrictions: stop applications that are violating collocation restrictions, 
     * in up to three attempts with increasingly lax conditions
     *@param yourPretexts: a set of pretexts to place our work
     *@return true on compliance 
     */
    private boolean doSlewStopsForCollocationRestrictions(Pretexts yourPretexts)
    {
		final String mtdName = "doSlewStopsForCollocationRestrictions";

		int totalInstsStopped = 0;
		List<ApplInstance> instsToStop = VSPGenericsHelpers.newArrayList();

		// The first attempt examines every BLCI; each later attempt examines only the BLCIs queued
		// during the one before. The loop ends after three attempts, or sooner when an attempt
		// queues nothing.
		Collection<CntrInstance> lookAtTheseBLCIsNextTime = map.getCntrInstBottomList();
		Collection<CntrInstance> lookAtTheseBLCIs = null;

		Map<PrimInstName<PrimCntr>, Pretext> pretextsByBLCI = VSPGenericsHelpers.newHashMap();

		boolean stillHaveConflict = false;
		// The attempt index also chooses how strict the test at the stop decision is, from 0
		// (strictest) to 2 (most lax).
		for (int attempt = 0; attempt < 3 && lookAtTheseBLCIsNextTime.size() > 0; attempt++) {
			lookAtTheseBLCIs = lookAtTheseBLCIsNextTime;
			// A fresh set per attempt, so a BLCI is queued at most once per attempt even if it is
			// added twice.
			lookAtTheseBLCIsNextTime = VSPGenericsHelpers.newHashSet();

			if (lookAtTheseBLCIs == null) {
				continue;
			}

			for (CntrInstance blci : lookAtTheseBLCIs) {
				boolean goAroundAgainForThisBLCI = true;
				while (goAroundAgainForThisBLCI) {
					// Re-read on every pass, because the stops made in the previous pass changed
					// which appls are above this BLCI.
					final Collection<Appl> applsHere = map.getApplsAboveCntrInst(blci);

					stillHaveConflict = false;
					// The appl names are converted to the generic prim-name form that the
					// collocation restriction checks accept.
					Collection<PrimName<PrimType>> primNamesAbove = VSPGenericsHelpers.newCollectionMunger(applsHere, new VSPCollectionMunger.VSPCollectionMunge<PrimName<PrimType>, Appl> ()
					{
						public PrimName<PrimType> mungeOneItem(Appl item)
						{
							return PrimConverters.downConvertPrimName(item.getName());
						}		    	
					}); 
					// When the whole set can collocate, nothing is chosen here and
					// stillHaveConflict stays false, which ends the work for this BLCI.
					if (!map.getCollocationRestrictions().canAllCollocate(primNamesAbove)) {		
						stillHaveConflict = true;
						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, fullClassName, mtdName,
									new StringBuilder("Got collocation conflict on BLCI: ").append(blci).toString());
						}						
						// Picks the first appl in applsHere that cannot collocate with the rest
						// and passes this attempt's test; the break after it means one appl is
						// stopped per pass, and the next pass re-examines the rest.
						for (Appl appl : applsHere) {
							if (!map
									.getCollocationRestrictions()
									.canCollocate(
											PrimConverters.downConvertPrimName(appl
													.getName()),
													primNamesAbove)) {

								boolean goingToStopAll;
								// Attempt 0 asks canStopAllInstsOnBLCINow, attempt 1 asks
								// wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere, and attempt
								// 2 only asks areAllInstsOnNodeNotPinned, so a BLCI left over from
								// a stricter round can be cleared by a laxer one.
								if (attempt == 0) {
									goingToStopAll = map.canStopAllInstsOnBLCINow(
											appl.getName(), blci.getInstName());
								} else if (1 == attempt) {
									goingToStopAll = map.wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere(
											appl.getName(), blci.getInstName());
								} else {
									goingToStopAll = map.areAllInstsOnNodeNotPinned(appl.getName(), blci.getInstName());
								}
								if (!inhibitTracing && logger.isLoggable(Level.FINER)){
									logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder("Can").append(goingToStopAll ? "" : "not").append(" stop all of ").append(appl).append(" on BLCI ").append(blci).append(" (attempt==").append(attempt).append(").").toString());
								}

								// An appl that fails the test is skipped, and the next conflicting
								// appl in the list is tried instead.
								if (!goingToStopAll) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("No point stopping any instances of ").append(appl).append(" on BLCI ").append(blci).append(" (attempt==").append(attempt).append(").").toString());
									}
									continue;
								}

								Collection<ApplInstance> insts = map
								.getApplInstsAboveCntrInst(blci, appl);

								if (!inhibitTracing && logger.isLoggable(Level.FINER)){
									logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder("Stopping ").append(insts.size()).append(" instance(s) of ").append(appl).append(" on BLCI ").append(blci).append(" (attempt==").append(attempt).append(").").toString());
								}

								// All of the chosen appl's instances on this BLCI are stopped
								// together, not just one.
								instsToStop.addAll(insts);
								break;
							}
						}
					}

					if (instsToStop.size() > 0) {
						// One pretext per BLCI, created on first use and reused across passes and
						// attempts, so all collocation stops on that BLCI end up in a single
						// record.
						Pretext localPretext = pretextsByBLCI.get(blci.getInstName());
						if (localPretext == null) {
							localPretext = new PretextCntrInstImpl(
									map.getConfig().getNameFactories().getChangeIDCreator(), 
									"COLLOCATION_RESTRICTIONS", blci.getInstName());
							pretextsByBLCI.put(blci.getInstName(), localPretext);
						}

						boolean anyRemoved = false;
						for (ApplInstance instToStop : instsToStop) {
							// A failed removal is only traced; it does not count as stopped.
							boolean couldIRemove = map.removePrimInst(
									instToStop.getInstName(), false, inhibitTracing, true, localPretext);

							if (couldIRemove) {
								totalInstsStopped++;
								anyRemoved = true;
							} else {
								if (!inhibitTracing && logger.isLoggable(Level.FINER)){
									logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder("Failed to remove '").append(instToStop.getInstName()).append("'.").toString());
								}
							}
						}
						// The list is cleared so that the next pass, or the next BLCI, starts
						// empty.
						instsToStop.clear();
						// If nothing could be removed, the same stops would be chosen again, so
						// the BLCI is left for the next attempt instead.
						goAroundAgainForThisBLCI = anyRemoved;
						// A BLCI where this round removed nothing is queued, so a later attempt
						// with a laxer test can try it again.
						if (!anyRemoved) {
							lookAtTheseBLCIsNextTime.add(blci);
						}
					} else {
						// Ends the work on this BLCI when nothing was chosen to stop; it is queued
						// only if the conflict remains.
						goAroundAgainForThisBLCI = false;
						// A BLCI is queued for the next attempt only when it still conflicts and
						// this round found nothing to stop or could remove nothing.
						if (stillHaveConflict) {
							lookAtTheseBLCIsNextTime.add(blci);
						}
					}
				}
			}
		}

		if (totalInstsStopped > 0) {
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("Stopped a total of ").append(totalInstsStopped).append(" instance(s).").toString());
			}
		}

		boolean retVal;
		
		// Only BLCI pretexts that hold changes are handed to the caller.
		for (Pretext localPretext : pretextsByBLCI.values() ) {
			if (localPretext.containsAnyChanges()) {
				yourPretexts.add(localPretext);
			}
		}
		// The result is false if any BLCI was still in conflict after the last attempt made.
		if (lookAtTheseBLCIsNextTime.size() > 0) {
			// Any BLCI still queued after the last attempt means some conflict remains, so the
			// result is false; when no attempt ran, the result is true.
			retVal = false;
		} else {
			retVal = true;
		}
		return retVal;
    }


    /**
     *  doSlewStopsForLIDcapacity: an LID capacity check is needed, and if capacity is violated, applications are stopped.
     * @param yourPretexts: the pretexts in which to do its work
     * @return true upon compliance
     */
    private boolean doSlewStopsForLIDcapacity(Pretexts yourPretexts)
    {
		final String mtdName = "doSlewStopsForLIDcapacity";
		boolean retVal = true;
		// Container instances are visited level by level in the order the stack-map helper
		// returns; names that no longer resolve to an instance are skipped.
		List<Collection<PrimInstName<PrimCntr>>> stackMap = PlaceMapHelpers.getCntrInstStackMap(map.getInside());	
		for (Collection<PrimInstName<PrimCntr>> levelOfStack : stackMap) {
			for (PrimInstName<PrimCntr> cntrInstName :levelOfStack) {
				CntrInstance cntrInst = map.getCntrInst(cntrInstName);	
				if(cntrInst == null){
					continue;
				}
				// Each load-independent demand type is checked separately, so one container
				// instance can trigger several repair rounds.
				for (Demand demand : map.getExtantDemands().getDemandsByFlavour(DemandFlavour.LOAD_INDEPENDENT)) {
					float LIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), cntrInst, demand);
					// Negative effective available capacity means the instance is overcommitted;
					// e.g. -3 means 3 units over, which is the amount the trace reports.
					if (LIDcapUnused < 0) {
						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, fullClassName, mtdName,
									new StringBuilder("Container instance ").append(cntrInstName).append(" is overcommitted for LID type '").append(demand).append("' by ").append(0 - LIDcapUnused).append(", attempting to compensate.").toString());
						}
						// A new pretext is created for each violating pair of container instance
						// and demand type, and it is kept only if the helper recorded changes.
						Pretext thisPretext = new PretextCntrInstImpl(
								map.getConfig().getNameFactories().getChangeIDCreator(), 
								"LID_CAPACITY", cntrInstName);

						// The stoppability ordering is built fresh for each violation, against the
						// map as it stands after earlier repairs.
						ApplInstancesSortedByStoppability stoppabilitySubs = new ApplInstancesSortedByStoppability(map, cntrInst, "LIDcapStoppability");

						boolean doneIt = innerDoSlewStopsLIDcapacityHelper(cntrInst, stoppabilitySubs, demand, thisPretext);

						if (thisPretext.containsAnyChanges()) {
							yourPretexts.add(thisPretext);
						}

						// One violation left unresolved makes the whole pass false, but the
						// remaining container instances and demand types are still processed.
						if (!doneIt) {

							retVal = false;
						}

						if (!inhibitTracing && logger.isLoggable(Level.FINER) && !doneIt) {
							float newLIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), cntrInst, demand);
							logger.logp(Level.FINER, fullClassName, mtdName,
									new StringBuilder("The LID usage on container instance ").append(cntrInst).append(" could not be corrected by slewing, is still overcommitted for LID by ").append(0 - newLIDcapUnused).append(".").toString());
						}
					}
				}
			}
		}
		return retVal;
    }


    /**
     *	doSlewAfterInitialReplaceLoadMatrix: cancel no-load/useless instances
     * @param yourPretexts: the pretexts in which to do our work
     * @return true upon compliance
     */
    private boolean doSlewAfterInitialReplaceLoadMatrix(Pretexts yourPretexts)
    {
		final String mtdName = "doSlewAfterInitialReplaceLoadMatrix";
		boolean retVal = true;

		Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>>instsToStop = VSPGenericsHelpers.newHashMap();

		//	Compute the total demand on each Appl everywhere, and then compute the utility of that demand on each AppInst.
		//	If the utility of not removing this AppInst is the same, then suggest removing it.
		float [] LDdemandsArray = new float[map.getNumAppls()];
		// The array is indexed by each appl's type index and sized by the appl count, so every
		// type index must fall within 0..numAppls-1. Each entry starts as the satisfied driving LD
		// demand of that appl over all its instances.
		for (Appl appl : map.getApplList()) {
			PrimName<PrimAppl> applName = appl.getName();
			LDdemandsArray[applName.getTypeIndex()] = map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand());
		}

		int totalToStop = 0;
		for (ApplInstance applInst : map.getApplInstList() ) {
			boolean stopThis = false;
			PrimInstName<PrimAppl> applInstName = applInst.getInstName();
			if (!applInst.isPinned() ) {
				PrimName<PrimAppl> applName = applInst.getPrimName();
				ApplWrapper appl = map.getApplWrapper(applName);
				// Example: an appl total of 10 and an instance LD of 4 give 6 elsewhere, the
				// demand the appl would keep without this instance.
				float LD = applInst.getDemand(map.getExtantDemands().getDrivingLDdemand());
				float applDemandEverywhere = LDdemandsArray[applName.getTypeIndex()];
				float applDemandElsewhere = applDemandEverywhere - LD;
				float utDemandEverywhere = appl.getExtendedUtilityFunction().getUtility(applDemandEverywhere);
				float utDemandElsewhere;
				// For a SlewingMinimaUtilityFunction, the utility without this instance comes from
				// getUtilityAsIfMissing, given the instance, the full total and 0; any other
				// function is evaluated at the reduced total.
				if ((appl).getExtendedUtilityFunction() instanceof SlewingMinimaUtilityFunction) {
					utDemandElsewhere = ((SlewingMinimaUtilityFunction) appl.getExtendedUtilityFunction()).getUtilityAsIfMissing(applInst, applDemandEverywhere, 0);
				} else {
					utDemandElsewhere = appl.getExtendedUtilityFunction().getUtility(applDemandElsewhere);
				}

				// All three conditions must hold: equal utility with and without the instance,
				// DEMANDALSO enabled, and an instance LD of exactly 0. E.g. a total of 10, LD 0
				// and utility 0.8 both ways marks the instance for stopping.
				if (utDemandElsewhere == utDemandEverywhere && (Boolean)map.getConfig().DEMANDALSO().getValue() && LD == 0f) {
					if (!inhibitTracing && logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, fullClassName, mtdName,
								new StringBuilder("Found no-help instance of ").append(applInst.getPrimName()).append(" on BLCI ").append(map.getBottomCntrInstance(applInstName)).append(" [").append(applInstName).append("] -- instance LD=").append(LD).append(", all unconsidered LD=").append(applDemandEverywhere).append(", all unconsidered ut=").append(utDemandEverywhere).append(", ut elsewhere=").append(utDemandElsewhere).append(".").toString());
					}
					stopThis = true;
					// Stores the appl's total less this instance's LD, so later instances of the
					// same appl are judged against that total.
					LDdemandsArray[applName.getTypeIndex()] = applDemandElsewhere;
				}

			}
			if (stopThis) {
				// Marked instances are grouped by appl in a set, so each appl gets its own pretext
				// below.
				Collection<PrimInstName<PrimAppl>> instsToStopOfThisApplication = instsToStop.get(applInst.getPrimName());
				if (instsToStopOfThisApplication == null) {
					instsToStopOfThisApplication =
						VSPGenericsHelpers.newHashSet();

					instsToStop.put(applInst.getPrimName(), instsToStopOfThisApplication);
				}
				instsToStopOfThisApplication.add(applInstName);
				totalToStop++;
			}
		}

		if (totalToStop > 0) {
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("Found ").append(totalToStop).append(" instance(s) that need to be stopped.").toString());
			}

			// One pretext per appl. A failed removal makes the result false, but the appl's
			// remaining instances are still tried.
			for (Map.Entry<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet()) {
				Pretext localPretext = new PretextOverallPerformanceImpl(
						map.getConfig().getNameFactories().getChangeIDCreator());
				for (PrimInstName<PrimAppl> instToStop : entry.getValue()) {
					if ( !map.removePrimInst(instToStop, false, inhibitTracing, true, localPretext)) {
						retVal = false;
					}
				}
				if (localPretext.containsAnyChanges()) {
					yourPretexts.add(localPretext);
				}
			}
			return retVal;
		}

		return retVal;
    }

    /**
     *	doSlewStopsForNewIdleInstances: any instances that were added as new idle instances of an application, can be stopped under this heuristic
     * @param yourPretexts: the pretexts in which to do our work
     * @return true upon compliance
     */
    private boolean doSlewStopsForNewIdleInstances(Pretexts yourPretexts)
    {
		final String mtdName = "doSlewStopsForNewIdleInstances";

		boolean retVal = true;

		Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>>
		instsToStop = VSPGenericsHelpers.newHashMap();

		int totalToStop = 0;

		for (ApplInstance applInst : map.getApplInstList()) {
			boolean stopThis = false;
			PrimInstName<PrimAppl> applInstName = applInst.getInstName();
			// An instance counts as new when the original input map has no instance under the same
			// name; pinned instances are never considered.
			if (!applInst.isPinned()
					&& originalInputMap.getApplInst(applInstName) == null) {

				// This is an exact float comparison, so only an instance with zero driving LD
				// demand qualifies.
				if (0f == applInst.getDemand(map.getExtantDemands().getDrivingLDdemand())) {

					if (!inhibitTracing && logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, fullClassName, mtdName,
								new StringBuilder("Found new idle instance of ").append(applInst.getPrimName()).append(" on BLCI ").append(map.getBottomCntrInstance(applInstName)).append(" [").append(applInstName).append("].").toString());
					}
					stopThis = true;
				}
			}
			if (stopThis) {
				Collection<PrimInstName<PrimAppl>> instsToStopOfThisApplication = instsToStop
				.get(applInst.getPrimName());
				if (instsToStopOfThisApplication == null) {
					instsToStopOfThisApplication = VSPGenericsHelpers.newHashSet();
					instsToStop.put(applInst.getPrimName(), instsToStopOfThisApplication);
				}
				instsToStopOfThisApplication.add(applInstName);
				totalToStop++;
			}
		}

		if (totalToStop > 0) {
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("Found ").append(totalToStop).append(" instance(s) that need to be stopped.").toString());
			}

			for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet()) {

				// Each appl gets its own NEW_IDLE pretext, kept only if a removal recorded
				// changes.
				Pretext localPretext =
					new PretextApplImpl(
							map.getConfig().getNameFactories().getChangeIDCreator(), "NEW_IDLE",
							entry.getKey());

				for (PrimInstName<PrimAppl> instToStop : entry.getValue()) {
					if ( !map.removePrimInst(instToStop, false, inhibitTracing, true, localPretext)) {
						retVal = false;
					}
				}
				if (localPretext.containsAnyChanges()) {
					yourPretexts.add(localPretext);
				}
			}
			return retVal;
		}

		return retVal;
    }


    /**
     *	doSlewStopsForAllocationRestrictions: Remove applications that cannot be allocated on the containing containers.  
     * @param yourPretexts: the pretexts in which to do our work
     * @return true upon compliance
     */
    private boolean doSlewStopsForAllocationRestrictions(Pretexts yourPretexts)
    {
		final String mtdName = "doSlewStopsForAllocationRestrictions";
	
		boolean retVal = true;
		Map<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> instsToStop = VSPGenericsHelpers.newHashMap();
	
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			// Pinned instances are left in place even when they break the restriction; for the
			// others, a false result from getAllocationRestriction for this BLCI marks the
			// instance for stopping.
			Collection<ApplInstance> instsHere = map.getApplInstsAboveCntrInst(blci);
			for (ApplInstance inst : instsHere) {
				if (inst.isPinned()) {
					continue;
				} else {
					//	The allocation restrictions are described primarily on Appl objects, thus the need to look it up.
					Appl appl = map.getAppl(inst.getPrimName());
	
					boolean stopThis = false;
					if (!appl.getAllocationRestriction(blci.getInstName())) {
						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, fullClassName, mtdName,
									new StringBuilder("Found unpinned instance of ").append(appl).append(" on BLCI ").append(blci).append(", which violates allocation restrictions.").toString());
						}
						stopThis = true;
					}
	
					if (stopThis) {
						PrimName<PrimAppl> applName = appl.getName();
						Collection<PrimInstName<PrimAppl>> instsOfThisAppl = instsToStop.get(applName);
						if (instsOfThisAppl == null) {
							// A list per appl, filled in BLCI order; the instances are stopped in
							// that order below.
							instsOfThisAppl = VSPGenericsHelpers.newArrayList();
							instsToStop.put(applName, instsOfThisAppl);
						}
						instsOfThisAppl.add(inst.getInstName());
					}
				}
			}
		}
		if (instsToStop.size() > 0 )  {
			
			for (Map.Entry<PrimName<PrimAppl>,Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet()) {

				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("Found ").append(entry.getValue().size()).append(" instance(s) of '").append(entry.getKey()).append("' that need to be stopped.").toString());
				}

				// One ALLOCATION_RESTRICTIONS pretext per appl; a failed removal makes the result
				// false without stopping the remaining ones.
				Pretext localPretext =
					new PretextApplImpl(
							map.getConfig().getNameFactories().getChangeIDCreator(), 
							"ALLOCATION_RESTRICTIONS", entry.getKey());

				for (PrimInstName<PrimAppl> instToStop : entry.getValue()) {
					if ( !map.removePrimInst(instToStop, false, inhibitTracing, true, localPretext)) {
						retVal = false;
					}
				}
				if (localPretext.containsAnyChanges()) {
					yourPretexts.add(localPretext);
				}
			}
			return retVal; 
		}
		return retVal;
    }

    /**
     * doSlewStops: stop instances for the BLCI, overall and above-container maxima
     *@param yourPretexts: the pretexts in which to do our work
     *@return true upon compliance
     */
    private boolean doSlewStops(Pretexts yourPretexts)
    {
    	final String mtdName = "doSlewStops";
    	boolean retVal = false;

		// When the tracker reports no stops at all, none of the three passes runs and the result
		// is true.
		if (!slewData.anyStops()) {
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
			}
			retVal = true;
		} else {
	    	boolean stopsMaxOnBLCI = true;
			// All three passes run, in the order BLCI count, overall count, count above container
			// instances; each one sees the map as the earlier ones left it, and the result is
			// their conjunction.
			boolean stopsMaxBLCIs = doSlewStopsMaxBLCIs(yourPretexts);
			boolean stopsMaxOverall = doSlewStopsMaxOverall(yourPretexts);
			boolean stopsMaxAbove = doSlewStopsMaxAbove(yourPretexts);
			retVal = stopsMaxBLCIs && stopsMaxOverall && stopsMaxAbove ; 
		}
    	return retVal;
    } // end doSlewStops()

    /**
     * doSlewStopsMaxBLCIs: If the application is on more BLCIs than its max, stop its instances on the extra ones
     *@param yourPretexts: the pretexts in which to do our work
     *@return true upon success in removing the extra container instances
     */
    private boolean doSlewStopsMaxBLCIs(Pretexts yourPretexts)
    {
    	final String mtdName = "doSlewStopsMaxBLCIs";

		boolean retVal = false;

		Map<PrimName<PrimAppl>,Pretext>pretextsPerAppl = VSPGenericsHelpers.newHashMap();

    	// The loop body runs exactly once; it exists so the else branch has a break target.
    	for (int cheat=0; cheat < 1; cheat++) {

	    	if ( slewData.anyStopsForMinMaxBLCIs() ) { 

				for (Appl appl : map.getApplList()) {
					// A negative slew value from the tracker means excess, so -2 becomes 2 BLCIs
					// to clear; zero or positive values mean nothing to stop for this appl.
					int stopHowMany = -0 - slewData.getSlewForMinMaxBLCIs(appl);

					if (stopHowMany <= 0) { 
						continue;
					}

					if (!inhibitTracing && logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, fullClassName, mtdName,
								new StringBuilder("Appl ").append(appl).append(": need to reduce BLCI count by ").append(stopHowMany).append(".").toString());
					}

					PretextAppl applPretext =
						new PretextApplImpl(
								map.getConfig().getNameFactories().getChangeIDCreator(), "MAXIMA",
								appl.getName());

					// Candidate BLCIs are visited in the iteration order of the set that this
					// helper returns for the appl.
					BLCIsSortedByLowestApplDemand ns = new BLCIsSortedByLowestApplDemand(appl, map);

					Set <BLCIsSortedByLowestApplDemand.UtilityHelper> uhl = ns.getBLCIList();

					for (BLCIsSortedByLowestApplDemand.UtilityHelper uh : uhl) {
						PrimInstName<PrimCntr> blciName = uh.blciName;

						// The count is decremented before the BLCI is cleared and checked after,
						// so exactly stopHowMany BLCIs are cleared when enough exist; with 2, the
						// first BLCI leaves 1 and the second leaves 0 and breaks.
						stopHowMany--;

						Collection<PrimInstName<PrimAppl>> instNamesToStop = 
							map.getApplInstsAboveCntrInst(blciName, appl.getName());

						for (PrimInstName<PrimAppl> instToStop : instNamesToStop) {
							// Every instance of the appl on that BLCI is removed; the removal
							// results are not checked here, because success is judged from the
							// tracker afterwards.
							map.removePrimInst(instToStop, false, inhibitTracing, true, applPretext);
						}

						if (stopHowMany == 0) {
							break;
						}
					}

					if (applPretext.containsAnyChanges()) {
						pretextsPerAppl.put(appl.getName(), applPretext);
					}
				}

				// True only when, after all appls were handled, the tracker reports no remaining
				// BLCI stops.
				retVal = !(slewData.anyStopsForMinMaxBLCIs()); 

	    	} else {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
				}
				retVal = true; 
				break;
	    	}
    	}

		for (Pretext pretext : pretextsPerAppl.values() ) {
			if (pretext.containsAnyChanges()) {
				yourPretexts.add(pretext);
			}
		}
    	return retVal; 
    }

	/**
	 * Scoring record for one candidate container instance in doSlewStopsMaxAbove: its name, the
	 * summed driving LD demand of the appl instances above it, and how many container and appl
	 * instances above it were not in the input map.
	 */
	private static class DoSlewStopsMaxAboveHelper
	{
    	private static final String _fullClassName = DoSlewStopsMaxAboveHelper.class.getName();
    	private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);

		public PrimInstName<PrimCntr> cntrInstName = null;
		public float LDdemandToApplInstsAbove = 0f;
		public int numNewAbove = 0;
		/**
		 * The trace form, e.g. {DoSlewStopsMaxAboveHelper cntrInstName=..., LDabove=...,
		 * numNewAbove=...}.
		 */
		public String toString() {
			return new StringBuilder("{").append(_shortClassName)
			+ " cntrInstName=" + cntrInstName
			+ ", LDabove=" + LDdemandToApplInstsAbove
			+ ", numNewAbove=" + numNewAbove
			+ "}";
		}
	}
    /**
     * doSlewStopsMaxAbove: If a container has more instances above a container instance than its max, remove the extra.
     *@param yourPretexts: the pretexts in which to do our work
     *@return true upon success in removing the extra application instances
     */
    private boolean doSlewStopsMaxAbove(Pretexts yourPretexts)
    {
    	final String mtdName = "doSlewStopsMaxAbove";

		Map<PrimName<PrimCntr>,Pretext> pretextsPerCntr = VSPGenericsHelpers.newHashMap();

		boolean retVal = false;

    	for (int cheat=0; cheat < 1; cheat++) {

	    	if ( slewData.anyStopsForMinMaxAboveCntrInst() ) { 

				nextCntr:
				for (Cntr cntr : map.getCntrList()) {
					// Only container instances for which the tracker says this container needs
					// slewing are visited.
					Collection<PrimInstName<PrimCntr>> cntrInstsNeedingSlew = slewData.getCntrInstsForWhichCntrNeedsSlewingForMinMaxAbove(cntr);

					if (cntrInstsNeedingSlew.size() == 0) {
						continue;
					}

					PrimName<PrimCntr> cntrName = cntr.getName();

					for (PrimInstName<PrimCntr> cntrInstName : cntrInstsNeedingSlew) {
						// As in the BLCI pass, a negative slew value is an excess: -1 means one
						// candidate must be cleared above this container instance.
						int stopHowMany = -0 - slewData.getSlewForMinMaxAboveCntrInst(cntrName, cntrInstName);

						if (stopHowMany <= 0) { 
							continue;
						}

						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, fullClassName, mtdName,
									new StringBuilder("Cntr ").append(cntr).append(": need to reduce count above ").append(cntrInstName).append(" by ").append(stopHowMany).append(".").toString());
						}

						// Orders candidates by least LD demand above first, then most new
						// instances above, then name. Example: A has LD 5 and 0 new, B has LD 5
						// and 2 new, C has LD 3; the order is C, B, A.
						Collection<DoSlewStopsMaxAboveHelper> orderedInsts = VSPGenericsHelpers.newTreeSet(new Comparator<DoSlewStopsMaxAboveHelper>()
																										   {
							public int compare(DoSlewStopsMaxAboveHelper o1, DoSlewStopsMaxAboveHelper o2)
							{
								int _retVal;
								if (o1.LDdemandToApplInstsAbove < o2.LDdemandToApplInstsAbove) {
									_retVal = -1;
								}
								else if (o1.LDdemandToApplInstsAbove > o2.LDdemandToApplInstsAbove) {
									_retVal =  1;
								} 
								else {
									if (o1.numNewAbove > o2.numNewAbove) {
										_retVal =  -1;
									} else if (o1.numNewAbove < o2.numNewAbove) {
										_retVal =  1;
									} 
									else {
										_retVal = o1.cntrInstName.compareTo(o2.cntrInstName);
									}
								}
								return _retVal;
							}
																										   }
																										  );

						nextCntrInstAbove:
						for (PrimInstName<PrimCntr> cntrInstNameAbove : map.getCntrInstsAboveCntrInst(cntrInstName, cntrName) ) {
							DoSlewStopsMaxAboveHelper h = new DoSlewStopsMaxAboveHelper();
							h.cntrInstName = cntrInstNameAbove;

							// A candidate is dropped entirely, never reaching orderedInsts, if any
							// container instance or appl instance above it is in maintenance mode
							// or pinned.
							for (PrimInstName<PrimCntr> cntrInstNameAboveAbove : map.getCntrInstsAboveCntrInst(cntrInstNameAbove)) {

								if (map.isInMaintenanceMode(cntrInstNameAboveAbove)) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Cntr instance '").append(cntrInstNameAboveAbove).append("' is in maintenance mode, cannot consider stopping it here.").toString());
									}
									continue nextCntrInstAbove;
								}
								CntrInstance cntrInstAboveAbove = map.getCntrInst(cntrInstNameAboveAbove);

								if (cntrInstAboveAbove.isPinned()) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Cntr instance '").append(cntrInstNameAboveAbove).append("' is pinned, cannot consider stopping it here.").toString());
									}
									continue nextCntrInstAbove;
								}

								if (!cntrInstAboveAbove.wasInInputMap()) {
									h.numNewAbove++;
								}
							}

							for (PrimInstName<PrimAppl> applInstNameAboveAbove : map.getApplInstsAboveCntrInst(cntrInstNameAbove)) {

								if (map.isInMaintenanceMode(applInstNameAboveAbove)) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Appl instance '").append(applInstNameAboveAbove).append("' is in maintenance mode, cannot consider stopping it here.").toString());
									}
									continue nextCntrInstAbove;
								}

								ApplInstance applInst = map.getApplInst(applInstNameAboveAbove);
								// An appl instance name that does not resolve is ignored and adds
								// nothing to the demand or the new-instance count.
								if (applInst == null) {
									continue;
								}

								if (applInst.isPinned()) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Appl instance '").append(applInstNameAboveAbove).append("' is pinned, cannot consider stopping it here.").toString());
									}
									continue nextCntrInstAbove;
								}

								h.LDdemandToApplInstsAbove += map.getApplInst(applInstNameAboveAbove).getDemand(map.getExtantDemands().getDrivingLDdemand());

								if (!applInst.wasInInputMap()) {
									h.numNewAbove++;
								}
							}

							// Only candidates that passed every check are added, so orderedInsts
							// can hold fewer entries than stopHowMany.
							orderedInsts.add(h);
						}

						int stoppedThisMany = 0;
						PretextCntr cntrPretext =
							new PretextCntrImpl(
									map.getConfig().getNameFactories().getChangeIDCreator(),
									"MAXIMA", cntrName);
						for (DoSlewStopsMaxAboveHelper stopAboveThisInstH : orderedInsts) {
							final PrimInstName<PrimCntr> stopAboveThisInst = stopAboveThisInstH.cntrInstName;

							// Each candidate gets its own scratch pretext, so a partly failed
							// removal can be rolled back as a unit.
							Pretext scratchPretext = new PretextScratchImpl(
									map.getConfig().getNameFactories().getChangeIDCreator());

							boolean goodSoFar = true;
							// First remove applications above the container
							for (PrimInstName<PrimAppl> applInstNameToRemove : map.getApplInstsAboveCntrInst(stopAboveThisInst)) {
								boolean couldRemove = map.removePrimInst(applInstNameToRemove, false, inhibitTracing, true, scratchPretext);

								if (couldRemove) {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Successfully removed ApplInst '").append(applInstNameToRemove).append("'.").toString());
									}
								} else {
									if (!inhibitTracing && logger.isLoggable(Level.FINER)){
										logger.logp(Level.FINER, fullClassName, mtdName,
												new StringBuilder("Failed to remove ApplInst '").append(applInstNameToRemove).append("'.").toString());
									}
									goodSoFar = false;
									break;
								}
							}

							// Then remove container instances above the container, innermost first
							if (goodSoFar) {
								retryRemoval:
								while (true) {
									Collection<PrimInstName<PrimCntr>> tryList 
									= map.getCntrInstsAboveCntrInst(stopAboveThisInst); 

									if (tryList.size() == 0) {
										break; // we successfully got rid of everything
									} else {
										boolean removedAnythingThisTime = false;
										for (PrimInstName<PrimCntr> cntrInstNameToRemove : tryList) {
											Map<PrimName<PrimCntr>,Collection<PrimInstName<PrimCntr>>> cntrInstsInside 
											= map.getCntrInstNamesInCntrInstName(cntrInstNameToRemove);

											if (cntrInstsInside.size() == 0) {
												// Each container removal gets its own pretext; it
												// counts as success only if removePrimInst returns
												// true and changes were recorded, and only then are
												// its changes copied into the scratch pretext.
												Pretext removeCntrPretext = 
													new PretextScratchImpl(
															map.getConfig().getNameFactories().getChangeIDCreator());

												boolean removePrimInstRetVal = 
													map.removePrimInst(cntrInstNameToRemove, false, inhibitTracing, false, removeCntrPretext);
												if (removePrimInstRetVal
														&& removeCntrPretext != null 
														&& removeCntrPretext.containsAnyChanges()) 
												{
													if (!inhibitTracing && logger.isLoggable(Level.FINER)){
														logger.logp(Level.FINER, fullClassName, mtdName,
																new StringBuilder("Successfully removed CntrInst '").append(cntrInstNameToRemove).append("'.").toString());
													}

													scratchPretext.addAllChanges(removeCntrPretext.getOrderedChanges());
													removedAnythingThisTime = true;
												} else {
													if (!inhibitTracing && logger.isLoggable(Level.FINER)){
														logger.logp(Level.FINER, fullClassName, mtdName,
																new StringBuilder("Failed to remove CntrInst '").append(cntrInstNameToRemove).append("'.").toString());
													}
													goodSoFar = false;
													break retryRemoval;
												}
											}
										}
										// A pass that removes nothing ends the loop without
										// marking failure, so the candidate is still treated as
										// cleared.
										if (!removedAnythingThisTime) {
											break retryRemoval;
										}
									}
								}
							}

							if (!goodSoFar) {
								if (!inhibitTracing && logger.isLoggable(Level.FINER)){
									logger.logp(Level.FINER, fullClassName, mtdName,
											"Attempting to unravel changes...");
								}

								// Undoes everything recorded in the scratch pretext for this
								// candidate; the loop then moves on to the next candidate in
								// order.
								PretextHelpers.undoAllChangesInPretext(map.getInside(), scratchPretext, inhibitTracing);
							} else {
								if (!inhibitTracing && logger.isLoggable(Level.FINER)){
									logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder("Successfully removed '").append(stopAboveThisInst).append("' and everything above it.").toString());
								}

		
								cntrPretext.addAllChanges(scratchPretext.getOrderedChanges());
								// The per-container pretext is created on first success and
								// collects the scratch changes of every cleared candidate; these
								// pretexts are what reach yourPretexts.
								Pretext storedPretextForCntr = pretextsPerCntr.get(cntrName);
								if (storedPretextForCntr == null) {
									storedPretextForCntr = new PretextCntrImpl(map.getConfig().getNameFactories().getChangeIDCreator(), "MAXIMA", cntrName);
									pretextsPerCntr.put(cntrName, storedPretextForCntr);
								}
								storedPretextForCntr.addAllChanges(scratchPretext.getOrderedChanges());
			
								// Counts cleared candidates; reaching stopHowMany moves on to the
								// next container type, so any further container instances listed
								// for this container are not visited in this call.
								if (++stoppedThisMany >= stopHowMany) {
									continue nextCntr;
								}
							}
						}
					}
				}

	    	} else {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
				}
				retVal = true; 
				break;
	    	}
    	}

		// The result always comes from the tracker's view after the loop, in either branch.
		retVal = !(slewData.anyStopsForMinMaxAboveCntrInst()); 

		for (Pretext pretext : pretextsPerCntr.values() ) {
			if (pretext.containsAnyChanges()) {
				yourPretexts.add(pretext);
			}
		}

    	return retVal; 
    }

    /**
     * doSlewStopsMaxOverall: For an Appl, if there are more instances than the max allowed, remove the extra instances
     *@param yourPretexts: the pretexts in which to do our work
     *@return true upon success
     */
    private boolean doSlewStopsMaxOverall(Pretexts yourPretexts)
    {
    	final String mtdName = "doSlewStopsMaxOverall";

		Map<PrimName<PrimAppl>,Pretext> pretextsPerAppl = VSPGenericsHelpers.newHashMap();

		boolean retVal = false;

    	for (int cheat=0; cheat < 1; cheat++) {

	    	if ( slewData.anyStopsForMinMaxOverall() ) { 
	    		// The demand-ordered subscriber lives only for this pass; the finally block
	    		// unsubscribes it on every exit, including exceptions.
	    		InstSubscriber aisd = null;
	    		try {
	    			aisd = new ApplInstancesSortedByDemand(map, "ApplInstancesSortedByDemand");

	    			map.getSubscriberManager().addSubscriber((Subscriber) aisd);

	    			for (Appl appl : map.getApplList()) {

	    				int stopHowMany = -0 - slewData.getSlewForMinMaxOverall(appl);

	    				if (stopHowMany <= 0) { 
	    					continue;
	    				}

	    				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
	    					logger.logp(Level.FINER, fullClassName, mtdName,
	    							new StringBuilder("Appl ").append(appl).append(": need to reduce instance count by ").append(stopHowMany).append(".").toString());
	    				}

	    				// Get the actual list of appl insts we'd try to remove
	    				PretextAppl applPretext =
	    					new PretextApplImpl(
	    							map.getConfig().getNameFactories().getChangeIDCreator(),
	    							"MAXIMA", appl.getName());
	    				// Instances are tried in the subscriber's order for the appl; a list
	    				// shorter than the excess lowers the target to the list size.
	    				final List<ApplInstance> applInstList = aisd.getApplInstList(appl);	 
	    				if (applInstList.size() < stopHowMany)	{
	    					int found = applInstList.size();

	    					if (!inhibitTracing && logger.isLoggable(Level.FINER)){
	    						logger.logp(Level.FINER, fullClassName, mtdName,
	    								new StringBuilder("Need to stop ").append(stopHowMany).append(" instances but only found ").append(found).append(".").toString());
	    					}
	    					stopHowMany = found;
	    				}
	    				// haveStopped is the 1-based number of the next stop, so the loop breaks
	    				// after stopHowMany successes: with 2, the first success makes it 2 and
	    				// the second makes it 3, which exceeds 2 and breaks.
	    				int haveStopped = 1;
	    				
	    				for (ApplInstance inst : applInstList) {
	    					// Pinned instances and failed removals are passed over without
	    					// counting, so later instances in the list are tried in their place.
	    					if (inst.isPinned()) {
	    						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
	    							logger.logp(Level.FINER, fullClassName, mtdName,
	    									new StringBuilder("Appl ").append(appl).append(": Instance stop ").append(haveStopped).append(" of ").append(stopHowMany).append(": cannot stop instance ").append(inst).append(", it is pinned.").toString());
	    						}
	    					} 
	    					else {
	    						if (!inhibitTracing && logger.isLoggable(Level.FINER)){
	    							logger.logp(Level.FINER, fullClassName, mtdName,
	    									new StringBuilder("Appl ").append(appl).append(": Instance stop ").append(haveStopped).append(" of ").append(stopHowMany).append(": stopping instance ").append(inst).append(".").toString());
	    						}

	    						final boolean couldStop = map.removePrimInst(inst.getInstName(), false, inhibitTracing, true, applPretext);

	    						if (!couldStop) {
	    							if (!inhibitTracing && logger.isLoggable(Level.FINER)){
	    								logger.logp(Level.FINER, fullClassName, mtdName,
	    										new StringBuilder("Failed to stop ").append(inst).append(", but was expecting to be able to do so.").toString());
	    							}
	    						} else {
	    							if (++haveStopped > stopHowMany) {
	    								break;
	    							}
	    						}
	    					}
	    				}
	    				if (applPretext.containsAnyChanges()) {
	    					pretextsPerAppl.put(appl.getName(), applPretext);
	    				}
	    			}
	    		} finally {
		    		map.getSubscriberManager().removeSubscriber((Subscriber) aisd);
	    		}

				// Success is judged from the tracker after all appls, not from the local stop
				// counts.
				retVal = !(slewData.anyStopsForMinMaxOverall()); 

	    	} else {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
				}
				retVal = true; 
				break;
	    	}
    	}

		for (Pretext pretext : pretextsPerAppl.values() ) {
			if (pretext.containsAnyChanges()) {
				yourPretexts.add(pretext);
			}
		}

    	return retVal; 
    }

    /**
     * innerDoSlewStopsLIDcapacityHelper: Helper for slewForLIDcapacity: stops instances until an LID capacity is resolved. 
     *@param blci the center of our attention
     *@param subs the subscription to get our eligible list
     *@param demand the LID demand type
     *@param pretext, a pretext to place what we do
     *@return true if the BLCI got under the limit
     */
    private boolean innerDoSlewStopsLIDcapacityHelper(CntrInstance blci, ApplInstancesSortedByStoppability subs, Demand demand, Pretext pretext){
    	final String mtdName = "innerDoSlewStopsLIDcapacityHelper";
    	boolean retVal = false;
    	
    	// Candidates come in the order given by the stoppability subscriber built for this
    	// violation.
    	Collection<ApplInstance> stoppableInstances = subs.getApplInstList();
    	if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName,
					new StringBuilder("Stoppable instances: ").append(stoppableInstances.toString()).toString());
		}
		int numStopped = 0;
		
		// The starting overcommitment, used to tell whether each single stop helped.
		float LIDcapUnusedBefore = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), blci, demand);
		
		for (ApplInstance stopApplInst : stoppableInstances){
			// Each stop goes into its own scratch pretext, so it can be kept or undone on its own.
			Pretext scratchPretext = new PretextScratchImpl(
					map.getConfig().getNameFactories().getChangeIDCreator());
			boolean couldIRemove = map.removePrimInst(stopApplInst.getInstName(), false, inhibitTracing, true, scratchPretext);
			if (couldIRemove){
				if (logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("Stopped ").append(stopApplInst.getInstName()).append(".").toString());
				}
				numStopped++;
				float LIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), blci, demand);
				// Example: starting at -5, a stop reaching -2 is kept and becomes the new
				// baseline; a next stop that leaves -2 is undone; a stop reaching 1 is kept and
				// ends the loop with true.
				if (LIDcapUnused < 0){
					// Keep the stop only if it improved things
					if (LIDcapUnused > LIDcapUnusedBefore){
						pretext.addAllChanges(scratchPretext.getOrderedChanges());
						LIDcapUnusedBefore = LIDcapUnused;
					}
					else						
						PretextHelpers.undoAllChangesInPretext(map.getInside(), scratchPretext, inhibitTracing);
				} else { // This apparently worked!
					// Capacity is zero or positive, so this stop is kept and no further instances
					// are stopped.
					pretext.addAllChanges(scratchPretext.getOrderedChanges());
					if (!inhibitTracing && logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, fullClassName, mtdName,
								new StringBuilder("LID '").append(demand).append("' usage is under the maximum for this BLCI (have ").append(LIDcapUnused).append(" spare).").toString());
					}
					retVal = true;
					break;
				}			
			} 

			else {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("Unable to stop ").append(stopApplInst.getInstName()).append(".").toString());
				}
			}
		}
				
		if (!inhibitTracing && logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, fullClassName, mtdName,
					new StringBuilder("Stopped ").append(numStopped).append(" instances.").toString());
			logger.logp(Level.FINER, fullClassName, mtdName,
					new StringBuilder("This was").append(retVal ? "" : " not").append(" sufficient to get the BLCI under the limit.").toString());

		}
		
		return retVal;
    }

    /**
     * Places each removed input-map instance again, under its old name, above the first
     * still-present container instance of its original stack. Each success gets its own
     * PERFORMANCE pretext, added straight to pretexts.
     */
    private void innerBackfill(Collection<ApplInstance> origApplInstsRemoved)
    {
    	final String mtdName = "innerBackfill";
		
		// Of all the removed applications, attempt to place them again above a container instance of their original stack that is still present
		for (ApplInstance origApplInst : origApplInstsRemoved) {
			PrimInstName<PrimAppl> applInstName = origApplInst.getInstName();
			PrimName<PrimAppl> applName = origApplInst.getPrimName();

			// The stack comes from the original input map and is scanned from its last entry
			// towards its first; the first container instance still present in the working map
			// becomes the host.
			List<PrimInstName<PrimCntr>> stackCntrInstNames = originalInputMap.getInside().getStackOfCntrInsts(applInstName);
			ListIterator<PrimInstName<PrimCntr>> listIt = stackCntrInstNames.listIterator(stackCntrInstNames.size());
			CntrInstance newStartHere = null;
			while (listIt.hasPrevious()) {
				PrimInstName<PrimCntr> cntrInstName = listIt.previous();
				CntrInstance newCntrInst = map.getCntrInst(cntrInstName);
				if (newCntrInst != null) {
					newStartHere = newCntrInst;
					break;
				}
			}

			// If no container instance of the old stack survives, the instance is skipped.
			if (newStartHere == null) {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, new StringBuilder("Cannot replace ").append(applInstName).append(" in outbound map, no containing container instances are still present.").toString());
				}
				continue;
			} 

			PrimInstName<PrimCntr> newCntrInstName = newStartHere.getInstName();
			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, new StringBuilder("Considering replacing ").append(applInstName).append(" on container instance ").append(newCntrInstName).append(" from original input map.").toString());
			}

			// The placement plan may involve new container instances; a missing plan, or one
			// without a container instance, skips this instance.
			HowToPlaceAppl htpa = map
			.howCanApplBePlacedAboveCntrInstNewCntrs(applName,
					newCntrInstName, true, null);

			if (htpa == null || htpa.getCntrInstName() == null) {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, new StringBuilder("Cannot replace ").append(applInstName).append(" on container instance ").append(newCntrInstName).append(" in outbound map.").toString());
				}
				continue;
			}

			if (!inhibitTracing && logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, fullClassName, mtdName, new StringBuilder("Can replace ").append(applInstName).append(" on container instance ").append(newCntrInstName).append(" in outbound map!").toString());
			}

			Pretext applPretext = new PretextApplImpl(
					map.getConfig().getNameFactories().getChangeIDCreator(), "PERFORMANCE",
					applName);

			// The instance is placed under its original name, so it comes back with the same
			// identity it had in the input map.
			final ApplInstance applInst = map.placeNewInstanceHere(htpa, applInstName, applPretext);

			if (applInst == null) {
				if (!inhibitTracing && logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, fullClassName, mtdName, new StringBuilder("Failed in the attempt to replace ").append(applInstName).append(" on container instance ").append(newCntrInstName).append(" in outbound map.").toString());
				}
				continue;
			}

			// Copies the blind object from the removed instance onto its replacement.
			applInst.setBlindObject(origApplInst.getBlindObject());

			// Added only when placement recorded changes; no buffer is used here.
			if (applPretext.containsAnyChanges()) {
				pretexts.add(applPretext);
			}
		}
    }
}
