/*
 * Stops application instances in a placement map until it meets its constraints, and can put some
 * back afterwards. The constraints are allocation restrictions, collocation restrictions, maxima,
 * LID capacity and entitlements. The class also prunes instances that add no utility or are new
 * and idle, runs a towers mode that stops everything unpinned and re-places pinned instances, and
 * backfills instances that came from the input map. Each entry point records the changes made by
 * removePrimInst or placeNewInstanceHere into its own Pretexts and merges the non-empty ones into
 * the shared pretexts field. The constructor registers an ApplsAndCntrsForSlewing subscriber whose
 * slew counts drive the max stops; youMayGo unregisters it and clears the pretexts.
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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds two maps. map is read and changed in place by every slew. originalInputMap is only read:
 * it tells new instances from old ones and gives the original container stack of an instance being
 * backfilled.
 */
public class Slewing
{
    private static final String fullClassName = Slewing.class.getName();
	
	/**
	 * Messages resolve through the placement resource bundle. Every log call below first checks
	 * isLoggable(FINER), so the concatenated message strings are built only when that level is on.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * The map every stop and placement acts on; the slew-count subscriber is registered on its
	 * subscriber manager.
	 */
	private final PlaceMapWrapper map;

	/**
	 * Read-only reference used by doSlewStopsForNewIdleInstances to decide whether an instance is
	 * new, and by innerBackfill to find each removed instance's original stack of container
	 * instances.
	 */
	private final PlaceMapWrapper originalInputMap;
	
	/**
	 * Slew counts for minima and maxima. doSlewForMax and the three doSlewStopsMax methods read it
	 * both to pick what to stop and, after stopping, to compute their own result by asking again
	 * whether stops are still needed.
	 */
	private ApplsAndCntrsForSlewing slewData;
	
	/**
	 * Collects every change group this object produces, in the order the slews ran. It is handed
	 * out by reference, so emptyPretexts also empties what a caller holds.
	 */
	private final Pretexts pretexts = new PretextsImpl();
	
    /**
     * Constructor. Needs the current map (for calculations) and the
     * original input map (for backfill).
     */
	public Slewing(PlaceMapWrapper map, PlaceMapWrapper originalInputMap)
	{
		super();
		
		this.map = map;
		
		this.originalInputMap = originalInputMap;
		
		// The subscriber is built on the same map the slews change and registered straight away,
		// so it is in place before any slew reads its counts.
		this.slewData = new ApplsAndCntrsForSlewing(map, "ApplsForSlewing");
		
		map.getSubscriberManager().addSubscriber(this.slewData);
	}
	
	/**
	 * Ends this object's use: removes the subscriber added in the constructor, then drops every
	 * collected pretext.
	 */
	public void youMayGo()
	{
		if (map != null)
			map.getSubscriberManager().removeSubscriber(this.slewData);

		emptyPretexts();
	}

	/**
	 * Returns the live collection, not a copy. Later slews keep adding to it, and emptyPretexts
	 * clears it in place.
	 */
	public Pretexts getPretextsPointer()
	{
		return pretexts;
	}

	/**
	 * Clears the shared collection. Any caller still holding the reference from getPretextsPointer
	 * sees it empty.
	 */
	public void emptyPretexts()
	{
		pretexts.removeAllPretexts();
	}
    
	/**
	 * Slew stops for stop constraints (i.e. things like allocation
	 * restrictions, collocation restrictions, LID capacity, max, entitlements).
	 * @return <code>true</code> if all constraints were (1) met on input
	 *        or (2) made to be met by stopping instances, <code>false</code>
	 *        if at least one constraint could not be met. 
	 */
	public boolean doSlewStopConstraints()
	{
		boolean retForAllocationRestrictions = true;
		boolean retForLIDcap             = true;
		boolean retForCollocationRestrictions = true;
		boolean retForMax                = true;
        boolean retForEntitlements       = true;
		
		// All five slews always run, in this fixed order, whatever the earlier ones returned. Each
		// one sees the map as the previous ones left it, so stops for allocation or collocation
		// can already lower the counts the max and LID slews act on.
		retForAllocationRestrictions = slewForAllocationRestrictions();
		retForCollocationRestrictions = slewForCollocationRestrictions();
		retForMax                = doSlewForMax();
		retForLIDcap             = slewForLIDcapacity();
        retForEntitlements       = slewForEntitlements();
		
		// True only if every one of the five succeeded. A false from one of them does not undo the
		// stops the others made, and their pretexts stay in the shared field.
		if (retForAllocationRestrictions &&
		    retForLIDcap &&
		    retForCollocationRestrictions &&
		    retForMax &&
            retForEntitlements)
		    return true;
		else
			return false;
	}
	
	/**
	 * Returns true when towers mode is off or ruled out. Otherwise it returns the result of
	 * doSlewHanoi, which always returns true.
	 */
	public boolean doTowersOfHanoi()
	{
		boolean retForTowersOfHanoi = true;
		
		retForTowersOfHanoi = slewTowersOfHanoi();
		
		return retForTowersOfHanoi;
	}
	
	private boolean slewTowersOfHanoi()
	{
		final String mtdName = "slewTowersOfHanoi";
		boolean retVal = true;
		
		
		// TOWERS_OF_HANOI is both switch and threshold. Zero or less turns the mode off. A
		// positive N allows it only with BLACK_BOX_VMS set and at most N BLCIs as counted by
		// getNumCntrInstsBottom. Example: with 4 configured and 5 BLCIs the mode is skipped and
		// true is returned.
		if (map.getConfig().TOWERS_OF_HANOI().getValue().intValue() > 0)
		{
		    if (logger.isLoggable(Level.FINER))
		    {
                logger.logp(Level.FINER, fullClassName, "slewTowersOfHanoi", "In Towers Of Hanoi mode.");
		    }

            // Without BLACK_BOX_VMS the mode is skipped. The map is left unchanged and the result
            // is true.
            if (!map.getConfig().BLACK_BOX_VMS().getValue().booleanValue())
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, "slewTowersOfHanoi", "Not in Black box mode, Towers Of Hanoi mode is contra-indicated.");
                
                return true;
            }
            else if (map.getNumCntrInstsBottom() > map.getConfig().TOWERS_OF_HANOI().getValue().intValue())
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, "slewTowersOfHanoi", "Too many BLCIs (more than "+map.getConfig().TOWERS_OF_HANOI().getValue()+"), Towers Of Hanoi mode is contra-indicated.");
                
                return true;
            }
		    else
            {
		        // Reached only when the mode is on, black-box mode is set and the BLCI count is
		        // within the configured threshold.
		        retVal = doSlewHanoi();
            }
		}
		else
			return true;
		
		return retVal;
	}
	
	/**
	 * Removes every unpinned application instance, then re-places new pinned instances for the
	 * applications that qualify, then backfills. Qualifying applications are handled fewest
	 * eligible BLCIs first; each goes BLCI by BLCI until its overall and per-node needs report
	 * nothing missing.
	 */
	private boolean doSlewHanoi()
	{
		// Every removal in the stop-all phase records into this one overall-performance pretext.
		// The placements later record into a second one.
		Pretext stopAllPretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
		// For each application, the set of BLCIs its removed instances sat on. It feeds the
		// tie-break in the application ordering and the preference for putting an application back
		// where it was.
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimCntr>>> blcisForAllAppls =
			VSPGenericsHelpers.newHashMap();
		// Applications that keep at least one pinned instance. Such applications are excluded from
		// re-placement, even if they also lost unpinned instances.
		Collection<PrimName<PrimAppl>> applsStillThere = VSPGenericsHelpers.newHashSet();
		
		// create a copy so that we can remove things while iterating
		Collection<ApplInstance> instsBefore = VSPGenericsHelpers.newArrayList(map.getApplInstList());
		
		for (ApplInstance inst : instsBefore)
		{
		    // Pinned instances are never removed here; they only mark their application as still
		    // present.
		    if (!inst.isPinned())
		    {
		        // The BLCI is read before the removal, while the instance is still placed in the
		        // map.
		        PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(inst.getInstName());
		        // Only a removal that returns true records the BLCI. A failed removal leaves the
		        // instance where it was, and it is not recorded against its application.
		        boolean didRemove = map.removePrimInst(inst.getInstName(), false, true, true, stopAllPretext); 
		        if (didRemove)
		        {
		            Collection<PrimInstName<PrimCntr>> c = blcisForAllAppls.get(inst.getPrimName());
		            if (c == null)
		            {
		                c = VSPGenericsHelpers.newHashSet();
		                blcisForAllAppls.put(inst.getPrimName(), c);
		            }
		            c.add(blciName);
		        }
		    }
		    else
		    {
		        // One pinned instance is enough to exclude the whole application from the towers
		        // placement below.
		        applsStillThere.add(inst.getPrimName());
		    }
		}
		
		// For each qualifying application, the BLCIs where it can be placed. An application that
		// fits nowhere still gets an empty set, which sorts it first in the ordering below.
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimCntr>>> blcisEligiblePerAppl =
			VSPGenericsHelpers.newHashMap();
		final Map<PrimInstName<PrimCntr>, Collection<PrimName<PrimAppl>>> applsEligiblePerBLCI =
			VSPGenericsHelpers.newHashMap();

		// An application that never had an instance also passes the first test, so it can get new
		// pinned instances as well.
		for (ApplWrapper appl : map.getApplWrapperList())
		{
			// this is the TOWERS condition
			if (!applsStillThere.contains(appl.getName()) &&
					(appl.getMinBLCIs() == appl.getMaxBLCIs() || appl.getMinOverall() == appl.getMaxOverall()))
			{
				Collection<PrimInstName<PrimCntr>> blcisEligible = VSPGenericsHelpers.newHashSet();
				blcisEligiblePerAppl.put(appl.getName(), blcisEligible);
				
				// Every BLCI is probed for each qualifying application. The container instances
				// above the BLCI are passed as the candidates both for the application and for
				// containers, and a non-null HowToPlaceAppl marks the BLCI as eligible.
				for (CntrInstance blci : map.getCntrInstBottomList())
				{
					PrimInstName<PrimCntr> blciName = blci.getInstName();
					Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = map.getCntrInstsAboveCntrInst(blciName);
			    	Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;
		        	HowToPlaceAppl htpa = map.howCanApplBePlacedAboveCntrInst(appl.getName(), blciName,
		        			cntrInstsForAppls, cntrInstsForCntrs, true, null);
		        	
		        	// These probes run after the stop-all, so eligibility reflects the emptied
		        	// map, not the room that later placements will take up.
		        	if (htpa != null)
		        	{
			            blcisEligible.add(blciName);
			    		
			    		Collection<PrimName<PrimAppl>> eligibleHere = applsEligiblePerBLCI.get(blciName);		    		
			    		if (eligibleHere == null)
			    		{
			    			eligibleHere = VSPGenericsHelpers.newHashSet();
			    			applsEligiblePerBLCI.put(blciName, eligibleHere);
			    		}
			    		eligibleHere.add(appl.getName());
		        	}	
				}
			}
		}

		// OK, now, place new pinned instances of the eligible appls on the BLCIs.
		Pretext startSomePretext = new PretextOverallPerformanceImpl(map.getConfig().getNameFactories().getChangeIDCreator());
		// Orders applications by fewest eligible BLCIs first, so the most constrained are placed
		// before others take their room. Ties go to the application that lost instances on more
		// BLCIs, then to name order. Example: A eligible on 2 BLCIs comes before B eligible on 3.
		// If both have 2, the one that lost instances on 4 BLCIs comes before the one that lost
		// them on 1.
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimCntr>>> sortedBLCIsEligibleForAppl =
			VSPGenericsHelpers.newTreeMap(new Comparator<PrimName<PrimAppl>>() {
				public int compare(PrimName<PrimAppl> o1, PrimName<PrimAppl> o2) {
					// get never returns null here, because the map is only filled by putAll from
					// blcisEligiblePerAppl, whose keys are exactly the ones compared.
					int o1Count = blcisEligiblePerAppl.get(o1).size();
					int o2Count = blcisEligiblePerAppl.get(o2).size();
					
					if (o1Count != o2Count)
					{
						return o1Count - o2Count; // least eligible first
					}
					else
					{
						// An application that lost nothing has no entry and counts as 0 here.
						Collection<PrimInstName<PrimCntr>> o1BLCIsbefore = blcisForAllAppls.get(o1);
						int o1CountNext = o1BLCIsbefore != null ? o1BLCIsbefore.size() : 0;
						Collection<PrimInstName<PrimCntr>> o2BLCIsbefore = blcisForAllAppls.get(o2);
						int o2CountNext = o2BLCIsbefore != null ? o2BLCIsbefore.size() : 0;
						
						if (o1CountNext != o2CountNext)
						{
							return o2CountNext - o1CountNext; // most locations first
						}
						else
						{
							// The name comparison keeps distinct applications from comparing
							// equal, so no entry collapses in the TreeMap.
							return o1.compareTo(o2);
						}
					}
				}
		});
		// Copying into the TreeMap is what applies the ordering above; the loop below visits
		// entries in that order.
		sortedBLCIsEligibleForAppl.putAll(blcisEligiblePerAppl);
		
		for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimCntr>>> entry : sortedBLCIsEligibleForAppl.entrySet())
		{
			final PrimName<PrimAppl> applName = entry.getKey();
			// May be null for an application that lost no instances. The BLCI comparator below
			// treats null as meaning it was on none.
			final Collection<PrimInstName<PrimCntr>> blcisThatUsedToHostThisAppl = blcisForAllAppls.get(applName);
		
			// BLCIs that hosted this application before the stop-all come first, then the rest;
			// each group is in name order. Example: if it sat on B2, the order is B2, B1, B3.
			final Collection<PrimInstName<PrimCntr>> sortedEligibleBLCIs = VSPGenericsHelpers.newTreeSet(
					new Comparator<PrimInstName<PrimCntr>>() {
				public int compare(PrimInstName<PrimCntr> o1, PrimInstName<PrimCntr> o2) {
					// BLCIs where the appl used to be before sort
					// earlier than all other BLCIs in this list.
					boolean usedToBeOnO1 = blcisThatUsedToHostThisAppl == null ? false :
						blcisThatUsedToHostThisAppl.contains(o1);
					boolean usedToBeOnO2 = blcisThatUsedToHostThisAppl == null ? false :
						blcisThatUsedToHostThisAppl.contains(o2);
					if (usedToBeOnO1 && !usedToBeOnO2)
					{
						// o1 sorts BEFORE o2 because it used to be on o1 but not on o2
						return -1;
					}
					else if (!usedToBeOnO1 && usedToBeOnO2)
					{
						// o1 sorts AFTER o2 because it used to be on o2 but not on o1
						return 1;
					}
					else
					{
						return o1.compareTo(o2); // whatever
					}
				}
			});
			sortedEligibleBLCIs.addAll(entry.getValue());
			
			// The application is offered its eligible BLCIs one at a time. Each success adds an
			// instance, and the loop goes on until the minima are satisfied or the BLCIs run out.
			for (PrimInstName<PrimCntr> blciName : sortedEligibleBLCIs)
			{
				Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = map.getCntrInstsAboveCntrInst(blciName);
		    	Collection<PrimInstName<PrimCntr>> cntrInstsForCntrs = cntrInstsForAppls;
	        	// Checked again because instances placed earlier in this loop, or for applications
	        	// placed before, may have used up the room found during the eligibility scan.
	        	HowToPlaceAppl htpa = map.howCanApplBePlacedAboveCntrInst(applName, blciName,
	        			cntrInstsForAppls, cntrInstsForCntrs, true, null);
	        	
	        	if (htpa == null)
	        	{
	        		// if we can't, what are we even looking here for? ;)
	        		continue;
	        	}		    		
	        	
	        		
				// May return null, in which case nothing is pinned and the next BLCI is tried.
				ApplInstance newlyPlacedInstance = map.placeNewInstanceHere(htpa, startSomePretext);
				// The new instance is pinned to its own BLCI, so later slews that skip pinned
				// instances leave it alone.
				if (newlyPlacedInstance != null)
				{
					// gotta pin it
					newlyPlacedInstance.pin(map.getBottomCntrInstance(newlyPlacedInstance.getInstName()));
					
					// After each successful placement, placement of this application stops once
					// neither the overall count nor the per-node count reports instances still
					// needed. Otherwise it gets one more instance on the next BLCI in order.
					Appl appl = map.getAppl(applName);
					// gotta check min 
					if (map.howManyNeededForMinMaxOverall(appl).howManyNeeded() <= 0 &&
							map.howManyNeededForMinMaxNodes(appl).howManyNeeded() <= 0)
						break;
				}
			}
		}

		// The stop pretext is added before the start pretext, matching the order in which the
		// changes were made.
		pretexts.add(stopAllPretext);
		pretexts.add(startSomePretext);
			
		// Backfill is called directly here, so it runs whether or not BACKFILL is set. It
		// re-places removed instances that came from the input map.
		doSlewBackfillReally();
		
		// Always reports success, however many applications could or could not be placed again.
		return true;
	}
	
	/**
	 * Slew any stops that might be necessary after the initial
	 * replaceLoadMatrix().
	 * @return <code>true</code> if we stopped no instances or all the
	 *         instances we had to stop could, in fact, be stopped.
	 *         <code>false</code> if we had to stop instances but could
	 *         not.  
	 */
	public boolean doSlewAfterInitialReplaceLoadMatrix()
	{
		final String mtdName = "doSlewAfterInitialReplaceLoadMatrix";
		boolean retNoHelp = true;
        
        // PRUNE_NO_HELP gates this pruning. When it is off nothing is stopped and the result stays
        // true.
        if (map.getConfig().PRUNE_NO_HELP().getValue().booleanValue())
        {
		    retNoHelp = slewAfterInitialReplaceLoadMatrix();
        }
        else
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of no-help-instances was DISABLED");
        }
		
		return retNoHelp;
	}
	
	/**
	 * Re-place stopped instances from the original input map, if backfilling
	 * is enabled by configuration.
	 */
	public void doSlewBackfill()
	{
        final String mtdName = "doSlewBackfill";

        // BACKFILL gates this entry point only; doSlewHanoi calls doSlewBackfillReally without
        // this check.
        if (map.getConfig().BACKFILL().getValue().booleanValue())
        {
            doSlewBackfillReally();
        }
        else
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Backfilling disabled by configuration.");
        }
	}
	
	/**
	 * Backfills only instances that were in the input map. It takes them from what the map's
	 * getRIB() returns, skips any that were not in the input map, and does nothing but log if none
	 * remain.
	 */
	public void doSlewBackfillReally()
	{
		final String mtdName = "doSlewBackfillReally";
	    // The instances are filtered into a separate list, so innerBackfill iterates its own list
	    // rather than the collection getRIB returned.
	    Collection<ApplInstance> unsafeRefToInstsRemoved = map.getRIB().getAllApplInsts();
	    Collection<ApplInstance> origApplInstsRemoved = VSPGenericsHelpers.newArrayList();
	    
	    for (ApplInstance origApplInst : unsafeRefToInstsRemoved)
	    {
	    	if (origApplInst.wasInInputMap())
	    	{
	    		origApplInstsRemoved.add(origApplInst);
	    	}
	    }

		// With an empty list there is nothing to place, so innerBackfill is not called and only a
		// FINER message is logged.
		if (origApplInstsRemoved.size() > 0)
			innerBackfill(origApplInstsRemoved);
		else
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, fullClassName, mtdName, "No stopped instances, no backfilling to attempt.");
	}
	
	/**
	 * Runs the no-help pruning with its own Pretexts and merges them into the shared field only if
	 * any were produced. The other slew wrappers follow the same pattern.
	 */
	private boolean slewAfterInitialReplaceLoadMatrix()
	{
		final String mtdName = "slewAfterInitialReplaceLoadMatrix";
		final Pretexts yourPretexts = new PretextsImpl();
		
		boolean retVal = doSlewAfterInitialReplaceLoadMatrix(yourPretexts);
		
		// Adding only when non-empty keeps empty change groups out of the shared field.
		if (yourPretexts.size() > 0)
			pretexts.addAll(yourPretexts);
		
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of no-help-instances was "+(retVal ? "" : "UN")+"SUCCESSFUL.");

		return retVal;
	}
	
    /**
     * Stop each unpinned instance that was not in the original input map
     * and has no load-dependent demand, if enabled by configuration.  A
     * produced pretext is a pretext PER application.  It returns
     * <code>true</code> if it removed all instances it wanted to, <code>false</code>
     * otherwise.
     */
	public boolean doSlewNewIdleInstances()
	{
		final String mtdName = "slewNewIdleInstances";
		final boolean retVal;
        
        // PRUNE_NEW_IDLE gates this pruning. When it is off, the map is untouched and true is
        // returned.
        if (map.getConfig().PRUNE_NEW_IDLE().getValue().booleanValue())
        {
            final Pretexts yourPretexts = new PretextsImpl();
			
            retVal = doSlewStopsForNewIdleInstances(yourPretexts);
			
            if (yourPretexts.size() > 0)
				pretexts.addAll(yourPretexts);
		
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of new idle application instances was "+(retVal ? "" : "UN")+"SUCCESSFUL.");
        }
        else
        {
            retVal = true;
            
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Slewing of new idle application instances is disabled by configuration.");
        }

        return retVal;
	}
	
    /**
     * Stop any unpinned instances that violate allocation restrictions.
     * A produced pretext is a pretext PER application.  It returns
     * <code>true</code> if it removed all instances it wanted to,
     * <code>false</code> otherwise.
     */
	private boolean slewForAllocationRestrictions()
	{
		final String mtdName = "slewForAllocationRestrictions";
		final Pretexts yourPretexts = new PretextsImpl();
		
		// The stops go into a local Pretexts first; only a non-empty one is merged, just below.
		boolean retVal = doSlewStopsForAllocationRestrictions(yourPretexts);
		
		if (yourPretexts.size() > 0)
			pretexts.addAll(yourPretexts);
		
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for allocation restrictions was "+(retVal ? "" : "UN")+"SUCCESSFUL.");

		return retVal;
	}

	/**
	 * Stop any VMs that violate collocation restrictions.
	 */
	private boolean slewForCollocationRestrictions()
	{
        final String mtdName = "slewForCollocationRestrictions";
        final boolean retVal;
        
        if (map.getCollocationRestrictions().anyRestrictionsAtAll())
        {
		    final Pretexts yourPretexts = new PretextsImpl();
			
            retVal = doSlewStopsForCollocationRestrictions(yourPretexts);
			
            if (yourPretexts.size() > 0)
				pretexts.addAll(yourPretexts);
		
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for collocation restrictions was "+(retVal ? "" : "UN")+"SUCCESSFUL.");
        }
        else
        {
            retVal = true;
            
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for collocation restrictions was not necessary.");
        }

        return retVal;
	}
	
	/**
	 * Applies the same wrapper pattern to LID capacity: a local Pretexts, merged into the shared
	 * field only if non-empty, with the outcome logged at FINER.
	 */
	private boolean slewForLIDcapacity()
	{
		final String mtdName = "slewForLIDcapacity";
		final Pretexts yourPretexts = new PretextsImpl();
		
		boolean retVal = doSlewStopsForLIDcapacity(yourPretexts);
		
		if (yourPretexts.size() > 0)
			pretexts.addAll(yourPretexts);
		
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for LID capacity was "+(retVal ? "" : "UN")+"SUCCESSFUL.");

		return retVal;
	}
	
    /**
     * Delegates to a new EntitlementStopper built on the same map for each call. Its pretexts are
     * merged like those of the other slews.
     */
    private boolean slewForEntitlements()
    {
        final String mtdName = "slewForEntitlements";
        
        final Pretexts yourPretexts = new PretextsImpl();
        
        EntitlementStopper es = new EntitlementStopper(map);
        boolean retVal = es.doSlewStopsForEntitlements(yourPretexts);
        
        if (yourPretexts.size() > 0)
            pretexts.addAll(yourPretexts);
        
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for Entitlements was "+(retVal ? "" : "UN")+"SUCCESSFUL.");

        return retVal;
    }

	/**
	 * If maximum constraints are not met, this routine will slew the
	 * values over to where they are expected to wind up.
	 */
	public boolean doSlewForMax()
	{
		final String mtdName = "doSlewForMax";
		final boolean retVal;
		// SLEW turns all max slewing on or off. When it is false nothing is stopped and the result
		// is true.
		if (map.getConfig().SLEW().getValue().booleanValue())
		{
			// Only when the subscriber reports pending min/max slews does doSlewStops run;
			// otherwise the maxima already hold and the result is true.
			if (slewData.anySlewsForMinMax())
			{
				final Pretexts yourPretexts = new PretextsImpl();
				
				final boolean stops = doSlewStops(yourPretexts);
				
				if (yourPretexts.size() > 0)
					pretexts.addAll(yourPretexts);
				
				retVal = stops;
			}
			else
			{
		        if (logger.isLoggable(Level.FINER))
		            logger.logp(Level.FINER, fullClassName, mtdName, "max{Instances,Nodes,Overall} criteria already met, no need for slewing.");
			    
		        retVal = true;
			}
	        
	        if (logger.isLoggable(Level.FINER))
	            logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for maxima was "+(retVal ? "" : "UN")+"SUCCESSFUL.");
		}
		else
		{
		    retVal = true;
		    
	        if (logger.isLoggable(Level.FINER))
	            logger.logp(Level.FINER, fullClassName, mtdName, "Slewing for maxima was DISABLED.");
		}
		
		
		return retVal;
	}
	
	/**
	 * Do all the collocation restrictions stops
	 * @param yourPretexts Pretexts to which to contribute achieved changes.
	 * @return <code>true</code> if no collocation conflict remains,
	 *         <code>false</code> otherwise.
	 */
	private boolean doSlewStopsForCollocationRestrictions(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsForCollocationRestrictions";
		// Counts only successful removals, across all BLCIs and attempts; it is used only for the
		// summary log.
		int totalInstsStopped = 0;
		
		// Instances chosen in the current round for the current BLCI. It is cleared after each
		// round of removals, so no instance is queued twice.
		List<ApplInstance> instsToStop = VSPGenericsHelpers.newArrayList();
		
		// iterate until no more cucumbers, sorry, conflicts!
		int attemptAtFixing;
		// Attempt 0 looks at every BLCI. Later attempts look only at BLCIs that still conflicted
		// when a round could stop nothing more, and the loop ends early once that set is empty.
		Collection<CntrInstance>lookAtTheseBLCIsNextTime = map.getCntrInstBottomList();
		Collection<CntrInstance>lookAtTheseBLCIs = null;
		
		// One pretext per BLCI, created on the first stop there and reused across rounds and
		// attempts, so each BLCI's collocation stops stay together.
		Map<PrimInstName<PrimCntr>, Pretext> pretextsByBLCI =
			VSPGenericsHelpers.newHashMap();
		
		boolean stillHaveConflict = false /* start by assuming everything's good */;
		
		// keep trying to fix this.
		for (attemptAtFixing = 0 ; attemptAtFixing < 3 && lookAtTheseBLCIsNextTime.size() > 0; attemptAtFixing++)
		{
			// Each attempt works on the set collected by the previous one and starts a fresh set
			// for the next. At most three attempts run, each with a looser rule for what may be
			// stopped.
			lookAtTheseBLCIs = lookAtTheseBLCIsNextTime;
			lookAtTheseBLCIsNextTime = VSPGenericsHelpers.newHashSet();
			
			if (lookAtTheseBLCIs != null)
				for (CntrInstance blci : lookAtTheseBLCIs)
		        {
				// gotta hang around and re-try this loop until we're good.
				boolean goAroundAgainForThisBLCI = true;
				// After each round of stops the applications on the BLCI are re-read and
				// re-checked. The loop exits only when a round stops nothing.
				while (goAroundAgainForThisBLCI)
				{
			        // Read again each round, because the previous round's removals changed what
			        // sits above this BLCI.
			        Collection<Appl> applsHere = map.getApplsAboveCntrInst(blci);
			
			        // Reset each round. Only the last round's value for a BLCI decides whether it
			        // is retried in the next attempt.
			        stillHaveConflict = false;
		        
		        	// most likely there is no problem?
		        	// however, the strategy for dealing with collocation problems will change as we
		        	// iterate.
		        	
	        		// gotta make this temporary...
		        	final Collection<PrimName<PrimType>> primNamesAbove = 
		        		VSPGenericsHelpers.newCollectionMunger(applsHere,	        					
		        			new VSPCollectionMunger.VSPCollectionMunge<PrimName<PrimType>, Appl>() {
		        				// Each application name is converted to the generic PrimType form,
		        				// which is what canAllCollocate and canCollocate take.
		        				public PrimName<PrimType> mungeOneItem(Appl item) {
		        					return PrimConverters.downConvertPrimName(item.getName());
		        				}       				
		        			});
		        	
					// OK, make sure that there's not a problem.
					if (!map.getCollocationRestrictions().canAllCollocate(primNamesAbove))
					{
						// A conflict on this BLCI. The loop below looks for one application whose
						// instances here can all be stopped under this attempt's rule.
						stillHaveConflict = true;
						
			            if (logger.isLoggable(Level.FINER))
			                logger.logp(Level.FINER, fullClassName, mtdName, "Got collocation conflict on BLCI: "+blci);

			    		// OK, got a problem. Let's see what we can do about it.
			    		// can we stop everything at all here?
		        		for (Appl appl : applsHere)
		        		{
		        			// Only applications that cannot collocate with the set above are
		        			// candidates. The first one that passes this attempt's test is the
		        			// only one stopped this round, because of the break below.
		        			if (!map.getCollocationRestrictions().canCollocate(
		        					PrimConverters.downConvertPrimName(appl.getName()), primNamesAbove))
		        			{
		        				// gee, this appl is the cause of a collocation conflict, or one of them.
		        				
		        				// depending on which attempt at fixing this is, we will or won't stop everything.
		        				final boolean goingToStopAll;
		        				
		        				// The rule loosens by attempt. Attempt 0 asks
		        				// canStopAllInstsOnBLCINow. Attempt 1 asks whether stopping them
		        				// all here leaves the application at least one instance elsewhere.
		        				// Attempt 2 asks only that none of its instances on the node is
		        				// pinned.
		        				if (attemptAtFixing == 0)
		        				{
		        					goingToStopAll = map.canStopAllInstsOnBLCINow(appl.getName(), blci.getInstName());
		        				}
		        				else if (1 == attemptAtFixing)
		        				{
		        					goingToStopAll = map.wouldStoppingAllInstsOnBLCILeaveAtLeastOneSomewhere(appl.getName(),
		        							blci.getInstName());		        						
		        				}
		        				else
		        				{		        					
		        					goingToStopAll = map.areAllInstsOnNodeNotPinned(appl.getName(), blci.getInstName());
		        				}
		        				
					            if (logger.isLoggable(Level.FINER))
					                logger.logp(Level.FINER, fullClassName, mtdName, "Can"+(goingToStopAll ? "" : "not")+" stop all of "+appl+" on BLCI "+blci+" (attempt=="+attemptAtFixing+").");
		        				
		        				// move on to next appl if we can't stop all of this one here
		        				if (!goingToStopAll)
		        				{
						            if (logger.isLoggable(Level.FINER))
						            	logger.logp(Level.FINER, fullClassName, mtdName, "No point stopping any instances of "+appl+" on BLCI "+blci+" (attempt=="+attemptAtFixing+").");
		        					
		        					continue;
		        				}
		        				
		        				// All of this application's instances on the BLCI are queued.
		        				// Stopping only some would leave the application present in the
		        				// set above, and the conflict with it.
		        				Collection<ApplInstance> insts = map.getApplInstsAboveCntrInst(blci, appl);
		        				
					            if (logger.isLoggable(Level.FINER))
					                logger.logp(Level.FINER, fullClassName, mtdName, "Stopping "+insts.size()+" instance(s) of "+appl+" on BLCI "+blci+" (attempt=="+attemptAtFixing+").");

		        				instsToStop.addAll(insts);
		        				
		        				// Stops looking after the first application chosen. The round's
		        				// removals then change applsHere, and the conflict is checked
		        				// again before any further choice.
		        				break;
		        			}
		        		}
					}
					
					// now stop what we wanted to stop (if anything!)
					if (instsToStop.size() > 0)
					{
						// Reuses this BLCI's pretext from an earlier round or attempt if there is
						// one.
						Pretext localPretext = pretextsByBLCI.get(blci.getInstName());
						if (localPretext == null)
						{
							localPretext = new PretextCntrInstImpl(
									map.getConfig().getNameFactories().getChangeIDCreator(),
									"COLLOCATION_RESTRICTIONS", blci.getInstName());
							pretextsByBLCI.put(blci.getInstName(), localPretext);
						}
						
						boolean removedAny = false;
						for (ApplInstance instToStop : instsToStop)
						{
							// A failed removal is only logged. The round still counts as progress
							// if any other queued instance was removed.
							boolean couldIRemove = map.removePrimInst(instToStop.getInstName(), false, false, true, localPretext);
							if (couldIRemove)
							{
								totalInstsStopped++;
								removedAny = true;
							}
							else
							{
					            if (logger.isLoggable(Level.FINER))
					                logger.logp(Level.FINER, fullClassName, mtdName, "Failed to remove '"+instToStop.getInstName()+"'.");
							}
						}
						
						// reset for further accumulation, IF we stopped anything.
						instsToStop.clear();
						
						// come back around for this BLCI again, it still may need attention.
						goAroundAgainForThisBLCI = removedAny;
						// If every queued stop failed, the BLCI is not looped on again here. It is
						// handed to the next attempt, whose looser rule may choose a different
						// application.
						if (!removedAny && stillHaveConflict)
							lookAtTheseBLCIsNextTime.add(blci);
					}
					else
					{
						// time to go away.
						goAroundAgainForThisBLCI = false;
						
						// Reached with a conflict when no application passed this attempt's rule.
						// The BLCI moves on to the next attempt. Without a conflict, the BLCI is
						// done.
						if (stillHaveConflict)
							lookAtTheseBLCIsNextTime.add(blci);
					}
				}
			}
		}
			
		if (totalInstsStopped > 0)
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Stopped a total of "+totalInstsStopped+" instance(s).");
		
		// Only pretexts that recorded changes are passed on.
		for (Pretext localPretext : pretextsByBLCI.values())
		{
			if (localPretext.size() > 0)
			{
				yourPretexts.add(localPretext);
			}
		}
		
		// True when no BLCI is left to retry. A BLCI still in conflict after the third attempt
		// keeps the set non-empty, which gives false.
		return lookAtTheseBLCIsNextTime.isEmpty();
	}
	
	/**
	 * Do all the LID capacity stops
	 * @param yourPretexts Pretexts to which to contribute achieved changes.
	 * @return <code>true</code> if all VMs that needed to be stopped were
	 *         stopped successfully, <code>false</code> otherwise.
	 */
	private boolean doSlewStopsForLIDcapacity(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsForLIDcapacity";
        boolean retVal = true;
		
        // Container instances are visited level by level, as getCntrInstStackMap arranges them.
        // Stops made for one instance happen before later instances are checked.
        List<Collection<PrimInstName<PrimCntr>>> stackMap =
        	PlaceMapHelpers.getCntrInstStackMap(map.getInside());
        
        for (Collection<PrimInstName<PrimCntr>> levelOfStack : stackMap)
        {
        	for (PrimInstName<PrimCntr> cntrInstName : levelOfStack)
        	{
        		CntrInstance cntrInst = map.getCntrInst(cntrInstName);
        		// A name from the stack map whose container instance is no longer in the map is
        		// skipped.
        		if (cntrInst == null)
        		{
        			continue;
        		}
        		
        		// Each load-independent demand type is checked on its own. Each overcommitted type
        		// gets its own pretext and its own stoppability ordering.
        		for (Demand demand : map.getExtantDemands().getDemandsByFlavour(DemandFlavour.LOAD_INDEPENDENT))
        		{
	        		float LIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(
	        				map.getInside(), cntrInst, demand);
	        		
	        		// Negative available capacity means overcommitment. Example: -2.5 means the
	        		// instances above use 2.5 more than this container instance offers.
	        		if (LIDcapUnused < 0)
	        		{
	                    if (logger.isLoggable(Level.FINER))
	                        logger.logp(Level.FINER, fullClassName, mtdName, "Container instance "+cntrInstName+
	                        		" is overcommitted for LID type '"+demand+"' by "
	                        		+(0 - LIDcapUnused)+", attempting to compensate.");
	        		
	        			Pretext thisPretext = new PretextCntrInstImpl(map.getConfig().getNameFactories().getChangeIDCreator(), "LID_CAPACITY", cntrInstName);
	        			
	        			// Built for each overcommitted demand from the map as it is at that point,
	        			// including stops already made for earlier demand types.
	        			ApplInstancesSortedByStoppability stoppabilitySubs =
	        				new ApplInstancesSortedByStoppability(map, cntrInst, "LIDcapStoppability");
	        			
	        			boolean doneIt = innerDoSlewStopsLIDcapacityHelper(cntrInst, stoppabilitySubs, demand, thisPretext);
	        			if (thisPretext.size() > 0)
	        				yourPretexts.add(thisPretext);
	        			
	        			// One demand left overcommitted makes the whole result false, but the
	        			// remaining container instances and demand types are still processed.
	        			if (!doneIt)
	        				retVal = false;
	        			
	        			if (logger.isLoggable(Level.FINER) && !doneIt)
	        			{
	        				float newLIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), cntrInst, demand);
	        				logger.logp(Level.FINER, fullClassName, mtdName, "The LID usage on container instance "+cntrInst+" could not be corrected by slewing, is still overcommitted for LID by "+(0 - newLIDcapUnused)+".");
	        			}
	        		}
        		}
        	}
        }
		
		return retVal;		
	}

	/**
	 * Figure out no-help instances in what has been (presumably) replaced by
	 * replaceLoadMatrix().
	 * @param yourPretexts Pretexts to which to contribute achieved changes.
	 * @return <code>true</code> if all VMs that needed to be stopped were
	 *         stopped successfully, <code>false</code> otherwise.
	 */
	private boolean doSlewAfterInitialReplaceLoadMatrix(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewAfterInitialReplaceLoadMatrix";
        boolean retVal = true;
	
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> instsToStop =
			VSPGenericsHelpers.newHashMap();

        // For each application, the satisfied driving load-dependent demand across all its
        // instances. It is lowered as no-help instances are found, so later instances of the same
        // application are judged against what remains.
        Map<PrimName<PrimAppl>, Float> LDdemands = VSPGenericsHelpers.newHashMap();
        
        for (Appl appl : map.getApplList())
        {
            PrimName<PrimAppl> applName = appl.getName();
            
            LDdemands.put(applName, Float.valueOf(map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand())));
        }
        
        int totalToStop = 0;
        
        // Instances are judged one at a time in getApplInstList order, so which instance of a
        // redundant pair is stopped depends on that order.
        for (ApplInstance applInst : map.getApplInstList())
        {
        	boolean stopThis = false;
        	
            PrimInstName<PrimAppl> applInstName = applInst.getInstName();
            // Pinned instances are never judged or stopped here.
            if (!applInst.isPinned())
            {
                PrimName<PrimAppl> applName = applInst.getPrimName();
                ApplWrapper appl = map.getApplWrapper(applName); 
                
                float LD = applInst.getDemand(map.getExtantDemands().getDrivingLDdemand());
                float applDemandEverywhere = LDdemands.get(applName).floatValue();
                // Example: application total 10 and this instance 3 leave 7 elsewhere.
                float applDemandElsewhere = applDemandEverywhere - LD;
                
                // The instance is "no help" when the application's utility is the same with and
                // without its demand. In the example, if utility at 10 equals utility at 7, the
                // instance adds nothing.
                float utDemandEverywhere = appl.getExtendedUtilityFunction().getUtility(applDemandEverywhere);
                float utDemandElsewhere;
                
                // A SlewingMinimaUtilityFunction computes the utility without this instance
                // itself, from the instance and the full total, rather than from the reduced
                // demand.
                if (appl.getExtendedUtilityFunction() instanceof SlewingMinimaUtilityFunction)
                {
                    utDemandElsewhere = ((SlewingMinimaUtilityFunction) appl.getExtendedUtilityFunction()).getUtilityAsIfMissing(applInst, applDemandEverywhere);
                }
                else
                {
                    utDemandElsewhere = appl.getExtendedUtilityFunction().getUtility(applDemandElsewhere);
                }
                
                // Exact float equality, so any utility change at all, however small, keeps the
                // instance.
                if (utDemandElsewhere == utDemandEverywhere)
                {
                    // it's a 'no help' instance,
                    // nuke-a-doodle time!
                    
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                        		"Found no-help instance of "+applInst.getPrimName()+
                        			" on BLCI "+map.getBottomCntrInstance(applInstName)+
                        			" [" + applInstName+ "] -- instance LD="+LD+
                        			", all unconsidered LD="+applDemandEverywhere+
                        			", all unconsidered ut="+utDemandEverywhere+
                        			", ut elsewhere="+utDemandElsewhere+".");
                    
                    stopThis = true;
                    // Lowering the running total means the next instance of the same application
                    // is judged without this one. Two instances that are each redundant alone are
                    // not both stopped when one of them is still needed.
                    LDdemands.put(applName, Float.valueOf(applDemandElsewhere));
                }            
            }
            
            if (stopThis)
            {
        		Collection<PrimInstName<PrimAppl>> instsToStopOfThisApplication =
        			instsToStop.get(applInst.getPrimName());
        		if (instsToStopOfThisApplication == null)
        		{
        			instsToStopOfThisApplication = VSPGenericsHelpers.newHashSet();
        			instsToStop.put(applInst.getPrimName(), instsToStopOfThisApplication);
        		}
        		instsToStopOfThisApplication.add(applInstName);
        		
        		totalToStop++;
            }
        }
        
        // No removals happen until every instance has been judged. Judging uses the running
        // totals, not the map, so the decisions do not depend on the order of removals.
        if (totalToStop > 0)
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Found "+totalToStop+" instance(s) that need to be stopped.");
            
            for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet())
            {
            	// One overall-performance pretext per application for its removals. A failed
            	// removal makes the result false, but the rest are still tried.
            	Pretext localPretext = new PretextOverallPerformanceImpl(
            			map.getConfig().getNameFactories().getChangeIDCreator());
            	
            	for (PrimInstName<PrimAppl> instToStop : entry.getValue())
            	{
		            boolean couldIRemove = map.removePrimInst(instToStop,
		            		false, false, true, localPretext);

		            // Failsafe approach: Always report logical AND of everything.
		            if (!couldIRemove)
		            	retVal = false;
				}
            	
            	if (localPretext.size() > 0)
            	{
					yourPretexts.add(localPretext);
            	}
			}
        }
		
		return retVal;
	}

	/**
	 * Collects instances that are unpinned, absent from the original input map, and at exactly
	 * zero driving load-dependent demand. It groups them by application and removes them with one
	 * NEW_IDLE pretext per application; any failed removal makes the result false, while the rest
	 * are still attempted.
	 */
	private boolean doSlewStopsForNewIdleInstances(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsForNewIdleInstances";
        boolean retVal = true;
	
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> instsToStop =
			VSPGenericsHelpers.newHashMap();
        int totalToStop = 0;
        
        for (ApplInstance applInst : map.getApplInstList())
        {
        	boolean stopThis = false;
        	
            PrimInstName<PrimAppl> applInstName = applInst.getInstName();

            // *if* something isn't pinned *and* it's not in the original map *and* its current demand is zero...
            // Note: Must use originalInputMap in this case, purely because the Brain map may have 'remembered' this instance.
            if (!applInst.isPinned() && originalInputMap.getApplInst(applInstName) == null &&
        		    0.0f == applInst.getDemand(map.getExtantDemands().getDrivingLDdemand()))
            {
        		if (logger.isLoggable(Level.FINER))
        			logger.logp(Level.FINER, fullClassName, mtdName,
        					"Found new idle instance of "+applInst.getPrimName()+
        					" on BLCI "+map.getBottomCntrInstance(applInstName)+
        					" [" + applInstName+ "].");

        		stopThis = true;
            }            
            
            if (stopThis)
            {
        		Collection<PrimInstName<PrimAppl>> instsToStopOfThisApplication =
        			instsToStop.get(applInst.getPrimName());
        		if (instsToStopOfThisApplication == null)
        		{
        			instsToStopOfThisApplication = VSPGenericsHelpers.newHashSet();
        			instsToStop.put(applInst.getPrimName(), instsToStopOfThisApplication);
        		}
        		instsToStopOfThisApplication.add(applInstName);
        		
        		totalToStop++;				
            }
        }
        
        // With nothing found, no pretext is created and the result stays true.
        if (totalToStop > 0)
        {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "Found "+totalToStop+" instance(s) that need to be stopped.");
            
            for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet())
            {
            	// Each pretext names its application, so every change group covers exactly one
            	// application's new idle stops.
            	Pretext localPretext = new PretextApplImpl(
            			map.getConfig().getNameFactories().getChangeIDCreator(),
            			"NEW_IDLE", entry.getKey());
            	
            	for (PrimInstName<PrimAppl> instToStop : entry.getValue())
            	{
		            boolean couldIRemove = map.removePrimInst(instToStop,
		            		false, false, true, localPretext);
		            
		            // Failsafe approach: Always report logical AND of everything.
		            if (!couldIRemove)
		            	retVal = false;
				}
            	
            	if (localPretext.size() > 0)
            	{
					yourPretexts.add(localPretext);
            	}
			}
        }
		

		return retVal;
	}
	
	/**
	 * Finds unpinned instances sitting on a BLCI where their application's allocation restriction
	 * for that BLCI is false. It removes them with one ALLOCATION_RESTRICTIONS pretext per
	 * application. Pinned instances stay even when they violate the restriction. A failed removal
	 * makes the result false, but the others are still attempted.
	 */
	private boolean doSlewStopsForAllocationRestrictions(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsForAllocationRestrictions";
        boolean retVal = true;
	
		// flag everything
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> instsToStop =
			VSPGenericsHelpers.newHashMap();
		
		// Every instance is checked before any removal, so the scan sees the map as it stood on
		// entry.
		for (CntrInstance blci : map.getCntrInstBottomList())
		{
			Collection<ApplInstance> instsHere = map.getApplInstsAboveCntrInst(blci);
			for (ApplInstance inst : instsHere)
			{
				if (!inst.isPinned())
				{
					Appl appl = map.getAppl(inst.getPrimName());
					boolean stopThis = false;
					// getAllocationRestriction returns true when the application may run on that
					// BLCI; false marks the instance for stopping.
					if (!appl.getAllocationRestriction(blci.getInstName()))
					{
						// violated
						if (logger.isLoggable(Level.FINER))
							logger.logp(Level.FINER, fullClassName, mtdName,
	                				"Found unpinned instance of "+appl+" on BLCI "+
	                				blci+", which violates allocation restrictions.");

						// mark it
						stopThis = true;
					}
				
					if (stopThis)
					{
						PrimName<PrimAppl> applName = appl.getName();
						Collection<PrimInstName<PrimAppl>> instsOfThisAppl = instsToStop.get(applName);
						if (instsOfThisAppl == null)
						{
							instsOfThisAppl = VSPGenericsHelpers.newArrayList();
							instsToStop.put(applName, instsOfThisAppl);
						}
						instsOfThisAppl.add(inst.getInstName());
					}
				}
				
			}
		}
		
		// now stop the marked instances (if any)
		if (instsToStop.size() > 0)
        {
			// One pretext per application, named after it, holding all its allocation stops from
			// every BLCI.
			for (Map.Entry<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> entry : instsToStop.entrySet())
			{
	            if (logger.isLoggable(Level.FINER))
	                logger.logp(Level.FINER, fullClassName, mtdName, "Found "+entry.getValue().size()+" instance(s) of '"+entry.getKey()+"' that need to be stopped.");
				
				Pretext localPretext = new PretextApplImpl(
						map.getConfig().getNameFactories().getChangeIDCreator(),
						"ALLOCATION_RESTRICTIONS", entry.getKey());
				
				for (PrimInstName<PrimAppl> instToStop : entry.getValue())
				{
					boolean couldIRemove = map.removePrimInst(instToStop,
							false, false, true, localPretext);

					// Failsafe approach: Always report logical AND of everything.
					if (!couldIRemove)
						retVal = false;
				}

				if (localPretext.size() > 0)
				{
					yourPretexts.add(localPretext);
				}
			}
        }
		

		return retVal;
	}
	
	/**
	 * Returns true at once when the subscriber reports no stops at all. Otherwise it runs the
	 * BLCI-count, overall-count and count-above stops in that order, each seeing the map after the
	 * previous one, and returns true only if all three report their maxima met.
	 */
	private boolean doSlewStops(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStops";
        boolean retVal = false;

        if (!slewData.anyStops())
        {
            // either we never need to stop, or previous calls already stopped
            // instances.
            
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
            
            retVal = true;
        }
        else
        {
            boolean stopsMaxOnBLCI = true;
            // All three run even if an earlier one fails, since each reads its own outstanding
            // count from slewData.
            boolean stopsMaxBLCIs = doSlewStopsMaxBLCIs(yourPretexts);
            boolean stopsMaxOverall = doSlewStopsMaxOverall(yourPretexts);
            boolean stopsMaxAbove = doSlewStopsMaxAbove(yourPretexts);
            
            retVal = (stopsMaxBLCIs && stopsMaxOverall && stopsMaxAbove);
        }
		
		return retVal;
	}

	// helps with the selection of a stop-above
    private static class DoSlewStopsMaxAboveHelper
    {
		private static final String _fullClassName = DoSlewStopsMaxAboveHelper.class.getName();

		private static final String _shortClassName =
				_fullClassName.substring(_fullClassName.lastIndexOf('.')+1);
		
		/**
		 * A candidate container instance, to be emptied and removed along with everything above
		 * it.
		 */
		public PrimInstName<PrimCntr> cntrInstName = null;
		/**
		 * Sum of the driving load-dependent demand of the application instances above the
		 * candidate; a lower sum means less demand lost by stopping it.
		 */
		public float LDdemandToApplInstsAbove = 0.0f;
		/**
		 * Count of container and application instances above the candidate that were not in the
		 * input map. A higher count ranks the candidate earlier when the demand sums tie.
		 */
		public int numNewAbove = 0;
		
		// helps with debugging
        @Override
        public String toString()
        {
        	return "{" + _shortClassName + " cntrInstName=" + cntrInstName + ", LDabove=" +
        			LDdemandToApplInstsAbove + ", numNewAbove=" + numNewAbove + "}";
        }
    }
	
	/**
	 * Handles each container type and each container instance the subscriber flags as having too
	 * many of that type above it. It ranks the candidates above that instance and removes whole
	 * subtrees, application instances first, then container instances. Each candidate's changes go
	 * to a scratch pretext that is undone if any step fails, and the kept ones gather in one
	 * MAXIMA pretext per container type. The result is whether the subscriber no longer reports
	 * stops needed.
	 */
	private boolean doSlewStopsMaxAbove(final Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsMaxAbove";
		
		Map<PrimName<PrimCntr>, Pretext> pretextsPerCntr = VSPGenericsHelpers.newHashMap();
		
		boolean retVal = false;
        
        // single pass; leaves early if no stops are needed.
		int cheat;
		// A loop that runs once, so that break can skip straight to the pretext hand-off after it.
		for (cheat = 0; cheat < 1; cheat++)
		{
	        if (!slewData.anyStopsForMinMaxAboveCntrInst())
	        {
	            // either we never need to stop, or previous calls already stopped
	            // instances.
	            if (logger.isLoggable(Level.FINER))
	                logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
	            
                retVal = true;
                
                break;
	        }
            
	        l2: for (Cntr cntr : map.getCntrList())
	        {
	    		// Only container instances the subscriber flags for this container type are
	    		// visited. An empty collection moves on to the next type.
	    		Collection<PrimInstName<PrimCntr>> q = slewData.getCntrInstsForWhichCntrNeedsSlewingForMinMaxAbove(cntr);
	        	
	        	if (q.size() == 0)
	        		continue;
	        	
	        	final PrimName<PrimCntr> cntrName = cntr.getName();
	        	
	    		// q is not empty, so we have things to consider.
	    		for (PrimInstName<PrimCntr> cntrInstName : q)
	    		{
	        
	    			// The subscriber's count is negative when there are too many, so it is negated
	    			// here. Example: -2 becomes 2 to stop. Zero or a positive count means nothing
	    			// to stop.
	    			final int stopHowMany = 0 - slewData.getSlewForMinMaxAboveCntrInst(cntrName, cntrInstName);
		        
	    			if (stopHowMany > 0)
	    			{
	    	            if (logger.isLoggable(Level.FINER))
	    	                logger.logp(Level.FINER, fullClassName, mtdName, "Cntr "+cntr+": need to reduce count above "+cntrInstName+" by "+stopHowMany+".");
	    			}
	    			else
	    			{
	    				continue;
	    			}

			
	        		// get the list of cntr instances that we can now remove.
	        		// gotta sort it by aggregate consumption
	        		Collection<DoSlewStopsMaxAboveHelper> orderedInsts =
	        			VSPGenericsHelpers.newTreeSet(new Comparator<DoSlewStopsMaxAboveHelper>() {
				            // Candidates with the least load demand above them come first. Ties
				            // favour more new instances above, then name order. Example: demands 0
				            // and 5 try the 0 candidate first; two at 0 with 3 and 1 new instances
				            // above try the one with 3 first.
				            public int compare(DoSlewStopsMaxAboveHelper o1, DoSlewStopsMaxAboveHelper o2) {
				                final int _retVal;
				                
				                if (o1.LDdemandToApplInstsAbove < o2.LDdemandToApplInstsAbove)
				                {
				                    _retVal = -1;
				                }
				                else if (o1.LDdemandToApplInstsAbove > o2.LDdemandToApplInstsAbove)
				                {
				                    _retVal = 1;
				                }
				                else if (o1.numNewAbove > o2.numNewAbove)
				                {
				                	_retVal = -1;
				                }
				                else if (o1.numNewAbove < o2.numNewAbove)
				                {
				                	_retVal = 1;
				                }
				                else
				                {
					                // The name comparison keeps distinct candidates from comparing
					                // equal, so the TreeSet drops none of them.
					                _retVal = o1.cntrInstName.compareTo(o2.cntrInstName);
				                }

				                return _retVal; 
				            }
	        			});
					
	    			// Candidates are the container instances returned for cntrInstName and this
	    			// container name. A candidate with a maintenance-mode or pinned instance above
	    			// it is dropped through continue l4 and never ranked.
	    			l4: for (PrimInstName<PrimCntr> cntrInstNameAbove : map.getCntrInstsAboveCntrInst(cntrInstName, cntrName))
	    			{
	    				DoSlewStopsMaxAboveHelper h = new DoSlewStopsMaxAboveHelper();
	    				h.cntrInstName = cntrInstNameAbove;

	    				// There's no point summing up anything if there is something above which PINS this instance.				        
	    				for (PrimInstName<PrimCntr> cntrInstNameAboveAbove : map.getCntrInstsAboveCntrInst(cntrInstNameAbove))
	    				{
	    					// A maintenance-mode container instance above the candidate rules the
	    					// whole candidate out.
	    					if (map.isInMaintenanceMode(cntrInstNameAboveAbove))
	    					{
	    						if (logger.isLoggable(Level.FINER))
	        						logger.logp(Level.FINER, fullClassName, mtdName,
	        							"Cntr instance '"+cntrInstNameAboveAbove+"' is in maintenance mode, "+
	        								"cannot consider stopping it here.");
	    						// quit considering this branch
	    						continue l4;
	    					}
	    					CntrInstance cntrInstAboveAbove = map.getCntrInst(cntrInstNameAboveAbove);
	    					if (cntrInstAboveAbove.isPinned())
	    					{
	    						if (logger.isLoggable(Level.FINER))
	        						logger.logp(Level.FINER, fullClassName, mtdName,
	        							"Cntr instance '"+cntrInstNameAboveAbove+"' is pinned, "+
	        								"cannot consider stopping it here.");
	    						// quit considering this branch
	    						continue l4;
	    					}
	    					
	    					// Only the container instances above are counted as new here;
	    					// application instances are counted in the next loop.
	    					if (!cntrInstAboveAbove.wasInInputMap())
	    					{
	    						h.numNewAbove++;
	    					}
	    				}
					
	    				// now check for appl instances that are pinned.
	    				for (PrimInstName<PrimAppl> applInstNameAboveAbove : map.getApplInstsAboveCntrInst(cntrInstNameAbove))
	    				{
		    				if (map.isInMaintenanceMode(applInstNameAboveAbove))
		    				{
		    					if (logger.isLoggable(Level.FINER))
	    							logger.logp(Level.FINER, fullClassName, mtdName,
	    								"Appl instance '"+applInstNameAboveAbove+"' is in maintenance mode, "+
	    									"cannot consider stopping it here.");
		    					// quit considering this branch
		    					continue l4;
		    				}
		    				ApplInstance applInst = map.getApplInst(applInstNameAboveAbove);
		    				// An application instance name with no instance in the map adds
		    				// neither demand nor a new count.
		    				if (applInst != null)
		    				{
		    					if (applInst.isPinned())
		    					{
		    						if (logger.isLoggable(Level.FINER))
		    							logger.logp(Level.FINER, fullClassName, mtdName,
		    								"Appl instance '"+applInstNameAboveAbove+"' is pinned, "+
		    									"cannot consider stopping it here.");
		    						// quit considering this branch
		    						continue l4;
		    					}
					            
		    					h.LDdemandToApplInstsAbove += map.getApplInst(applInstNameAboveAbove).
		    						getDemand(map.getExtantDemands().getDrivingLDdemand());
		    					
		    					if (!applInst.wasInInputMap())
		    					{
		    						h.numNewAbove++;
		    					}
		    				}
	    				}
	    				
	    				// Only candidates that passed every check above are ranked.
	    				orderedInsts.add(h);
	    			}
		    
	        		// gadzogs, now we have a list of instances we can try to remove. Ordered.
			
	        		// OK, now, let's slew something!
	        		int stoppedThisMany = 0;
	    			PretextCntr cntrPretext = new PretextCntrImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
					        "MAXIMA", cntrName);
	        		for (DoSlewStopsMaxAboveHelper stopAboveThisInstH : orderedInsts)
	        		{
	        			PrimInstName<PrimCntr> stopAboveThisInst = stopAboveThisInstH.cntrInstName;
	                    // On failure, we will backtrack and undo all this trash.
	        			Pretext scratchPretext = new PretextScratchImpl(
	        					map.getConfig().getNameFactories().getChangeIDCreator());
				            
	        			// Stays true only if every application instance and every removable
	        			// container instance above the candidate was removed.
	        			boolean goodSoFar = true;
					    
				        // first BEHEAD it - get rid of all the appl instances above this one guy.
	        			for (PrimInstName<PrimAppl> applInstNameToRemove : map.getApplInstsAboveCntrInst(stopAboveThisInst))
	        			{
	        				// The first failed application removal ends this candidate. The undo
	        				// below then restores what was already removed for it.
	        				boolean couldRemove = map.removePrimInst(applInstNameToRemove, false, false, true, scratchPretext);
					            
	        				if (couldRemove)
	        				{
	    			            if (logger.isLoggable(Level.FINER))
	    			                logger.logp(Level.FINER, fullClassName, mtdName, "Successfully removed ApplInst '"+applInstNameToRemove+"'.");
	        				}
	        				else
	        				{
	    			            if (logger.isLoggable(Level.FINER))
	    			                logger.logp(Level.FINER, fullClassName, mtdName, "Failed to remove ApplInst '"+applInstNameToRemove+"'.");
					                
					            goodSoFar = false;
					            break;
					        }
	        			}
				        
				        if (goodSoFar)
				        {
	        			// Removes the container instances above the candidate in passes. Each pass
	        			// removes only those with nothing inside them, which can empty their
	        			// parents for the next pass. The loop ends when none remain, a removal
	        			// fails, or a pass removes nothing.
	        			while (true)
	        			{
		        			// now REMOVE the instance.  (or what's left of it)
	        				Collection<PrimInstName<PrimCntr>> tryList = map.getCntrInstsAboveCntrInst(stopAboveThisInst);
	        				if (tryList.size() == 0)
	        				{
	        					break; // success!
	        				}
					        
	        				// we have some cntr instances above.
	        				boolean removedAnythingThisTime = false;
	        				for (PrimInstName<PrimCntr> cntrInstNameToRemove : tryList)
							{
						        Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> qq = map.getCntrInstNamesInCntrInstName(cntrInstNameToRemove);
								// A container instance that still holds others is left for a later
								// pass.
								if (qq.size() == 0) // only remove it once nothing is inside it
								{
									// Each container removal records into its own pretext first.
									// Only a removal that returned true and recorded changes
									// counts, and its changes are then copied into the scratch
									// pretext so an undo covers them.
									Pretext p = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
									boolean removePrimInstRetVal = map.removePrimInst(cntrInstNameToRemove, false, false, false, p);
									if (removePrimInstRetVal && p != null && p.size() > 0)
									{
							            if (logger.isLoggable(Level.FINER))
							                logger.logp(Level.FINER, fullClassName, mtdName, "Successfully removed CntrInst '"+cntrInstNameToRemove+"'.");

							            removedAnythingThisTime = true; //so you don't come out of here thinking you're done while you're not
							            
										scratchPretext.addAllChanges(p.getOrderedChanges());
									}
									else
									{
							            if (logger.isLoggable(Level.FINER))
							                logger.logp(Level.FINER, fullClassName, mtdName, "Failed to remove CntrInst '"+cntrInstNameToRemove+"'.");
								            
							            goodSoFar = false;
							            break;
									}
								}
							}
					            
	        				if (!goodSoFar)
	        				{
	        					// a removal failed.
	        					break;
	        				}
					            
	        				// A pass that removed nothing while container instances remain ends
	        				// the loop with goodSoFar still true, so the candidate is treated
	        				// below as stopped.
	        				if (!removedAnythingThisTime)
	        				{
	        					// didn't remove anything, but thought differently earlier.
	        					break;
	        				}
	        			}
				        }
	
						
				         
				        if (!goodSoFar)
				        {
				        	if (logger.isLoggable(Level.FINER))
				                logger.logp(Level.FINER, fullClassName, mtdName, "Attempting to unravel changes...");
	
				        	// Reverses every change the scratch pretext recorded for this
				        	// candidate, restoring its application and container instances. The
				        	// next candidate in order is then tried.
				        	PretextHelpers.undoAllChangesInPretext(map.getInside(), scratchPretext, false);
										
				        }
				        else
				        {
				            if (logger.isLoggable(Level.FINER))
				                logger.logp(Level.FINER, fullClassName, mtdName, "Successfully removed '"+stopAboveThisInst+"' and everything above it.");

				            // copy from from the scratchPretext to the proper pretexts
				            cntrPretext.addAllChanges(scratchPretext.getOrderedChanges());

				            // use one pretext per container.
				            
				            // look up the cntr pre-text
				            Pretext storedPretextForCntr = pretextsPerCntr.get(cntrName);
				            // One MAXIMA pretext per container type collects every kept candidate,
				            // across all the flagged instances of that type.
				            if (storedPretextForCntr == null)
				            {
				            	storedPretextForCntr = new PretextCntrImpl(
				            			map.getConfig().getNameFactories().getChangeIDCreator(),
							            "MAXIMA", cntrName);
				            	pretextsPerCntr.put(cntrName, storedPretextForCntr);
				            }
				            
				            // add this candidate's changes.
				            storedPretextForCntr.addAllChanges(scratchPretext.getOrderedChanges());
				            
				            // Only candidates whose whole subtree was removed count toward
				            // stopHowMany.
				            stoppedThisMany++;
				            
				            if (stoppedThisMany >= stopHowMany)
				            {
				            	// Once enough candidates are removed, control goes to the next
				            	// container type. Any other flagged instance of this type is left
				            	// to the slewData check below.
				            	continue l2;
				            }
	        			}
	        		} // for stopAboveThisInst
			
	    		} // for cntrInstName
	        } // for cntr
	
	        // ideally we would clean up all 'hanging' container instances. We can't, so we won't. ;)
		}
		

		// top percolates up...
		retVal = !slewData.anyStopsForMinMaxAboveCntrInst();

		// Pretexts are handed out even when the result is false, since their changes were made and
		// kept.
		for (Pretext pretext : pretextsPerCntr.values())
		{
			if (pretext.size() > 0)
			{
				yourPretexts.add(pretext);
			}
		}
		
		return retVal;
	}

	/**
	 * For each application the subscriber reports over its overall maximum, stops unpinned
	 * instances in the order of an ApplInstancesSortedByDemand subscriber until the excess is
	 * gone. It uses one MAXIMA pretext per application, and the result is read back from slewData.
	 */
	private boolean doSlewStopsMaxOverall(Pretexts yourPretexts)
	{
		final String mtdName = "doSlewStopsMaxOverall";
		Map<PrimName<PrimAppl>, Pretext> pretextsPerAppl = VSPGenericsHelpers.newHashMap();
		boolean retVal = false;
		
        // single pass; leaves early if no stops are needed.
		int cheat;
		// A loop that runs once, so that the early break skips straight to the pretext hand-off.
		for (cheat = 0; cheat < 1; cheat++)
		{
	        if (!slewData.anyStopsForMinMaxOverall())
	        {
	            // either we never need to stop, or previous calls already stopped
	            // instances.
	            if (logger.isLoggable(Level.FINER))
	                logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
	            
	            retVal = true;
	            
	            break;
	        }
	        
	        InstSubscriber aisd = null;
	        try
	        {
	            aisd = new ApplInstancesSortedByDemand(map, "ApplInstancesSortedByDemand");
	            // The sorting subscriber is registered only for this method. The finally block
	            // removes it even if an exception is thrown.
	            map.getSubscriberManager().addSubscriber((Subscriber) aisd);
	            
	            // for each appl, we need to stop N of them, and stop them.	        
	            for (Appl appl : map.getApplList())
	            {
	        		// Negative means above the maximum. Example: -3 becomes 3 instances to stop;
	        		// zero or more skips the application.
	        		int stopHowMany = 0 - slewData.getSlewForMinMaxOverall(appl);
	        		
	        		if (stopHowMany > 0)
	        		{
	                    if (logger.isLoggable(Level.FINER))
	                        logger.logp(Level.FINER, fullClassName, mtdName, "Appl "+appl+": need to reduce instance count by "+stopHowMany+".");
	        		}
	        		else
	        		{
	        			continue;
	        		}
	        		
	
	            	PretextAppl applPretext = new PretextApplImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
	    	                  "MAXIMA", appl.getName());
	            	
	        		List<ApplInstance> applInstList = aisd.getApplInstList(appl);
	
	        		// The target is capped at the number of listed instances. Pinned instances
	        		// count toward that cap, so fewer than the target may actually be stopped.
	        		if (applInstList.size() < stopHowMany)
	        		{
	        			int found = applInstList.size();
			            if (logger.isLoggable(Level.FINER))
			                logger.logp(Level.FINER, fullClassName, mtdName, "Need to stop "+stopHowMany+
			        				" instances but only found "+found+".");
	        			stopHowMany = found;
	        		}
	        		
	                // haveStopped is the number of the next stop, starting at 1. Example: a target
	                // of 2 stops at haveStopped 1 and 2, then 3 > 2 breaks.
	                int haveStopped = 1;
	
	                for (ApplInstance inst : applInstList)
	                {
	            	    // Pinned instances are skipped and not counted. A failed removal is not
	            	    // counted either, so the loop goes on to the next instance in order.
	            	    if (inst.isPinned())
	            	    {
	                        if (logger.isLoggable(Level.FINER))
	    	                    logger.logp(Level.FINER, fullClassName, mtdName, "Appl "+appl+": Instance stop " +haveStopped+" of "+stopHowMany+": cannot stop instance "+inst+", it is pinned.");
	            	    	
	            	    	continue;
	            	    }
	            	    else
	            	    {
	    	                if (logger.isLoggable(Level.FINER))
	    	                    logger.logp(Level.FINER, fullClassName, mtdName, "Appl "+appl+": Instance stop " +haveStopped+" of "+stopHowMany+": stopping instance "+inst+".");
	                    
	    	                boolean couldStop = map.removePrimInst(inst.getInstName(), false, false, true, applPretext);
	    	                if (!couldStop)
	    	                {
	    		                if (logger.isLoggable(Level.FINER))
	    		                    logger.logp(Level.FINER, fullClassName, mtdName, "Failed to stop "+inst+", but was expecting to be able to do so.");
	                        
	    		                // guess you'll just have to continue, dude. :(
	    		                continue;
	    	                }
	    	                else
	    	                {
		        	            haveStopped++;
	    	                }
	                        
	    	                if (haveStopped > stopHowMany)
	    	                	break;
	            	    }
	                }
	
	                // Only an application that had at least one change gets a pretext entry.
	                if (applPretext.size() > 0)
		        		pretextsPerAppl.put(appl.getName(), applPretext);
	            }
	        }
	        finally
	        {
	            // If the subscriber's constructor threw, aisd is still null when this line runs.
	            map.getSubscriberManager().removeSubscriber((Subscriber) aisd);
	        }

	        // top percolates up...
            retVal = !slewData.anyStopsForMinMaxOverall();
		}
		

		for (Pretext pretext : pretextsPerAppl.values())
		{
			if (pretext.size() > 0)
			{
				yourPretexts.add(pretext);
			}
		}
		
		return retVal;
	}
    
    /**
     * For each application over its BLCI maximum, walks BLCIs in the order of
     * BLCIsSortedByLowestApplDemand and removes all of the application's instances on each one.
     * Each BLCI counts as one toward the excess. Removal results are not checked; success is read
     * back from slewData.
     */
    private boolean doSlewStopsMaxBLCIs(Pretexts yourPretexts)
    {
    	final String mtdName = "doSlewStopsMaxBLCIs";
    	
    	Map<PrimName<PrimAppl>, Pretext> pretextsPerAppl = VSPGenericsHelpers.newHashMap();
        
    	boolean retVal = false;
        
        // single pass; leaves early if no stops are needed.
        int cheat;
        for (cheat = 0; cheat < 1; cheat++)
        {
            if (!slewData.anyStopsForMinMaxBLCIs())
            {
                // either we never need to stop, or previous calls already stopped
                // instances.
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "No stops needed.");
                
                retVal = true;
                
                break;
            }
       
	        for (Appl appl : map.getApplList())
	        {
	            // Negative means spread over too many BLCIs. Example: -2 means the application
	            // must leave 2 BLCIs.
	            int stopHowMany = 0 - slewData.getSlewForMinMaxBLCIs(appl);
	            
	            if (stopHowMany > 0)
	            {
	                if (logger.isLoggable(Level.FINER))
	                    logger.logp(Level.FINER, fullClassName, mtdName, "Appl "+appl+": need to reduce BLCI count by "+stopHowMany+".");
	            }
	            else
	            	continue;
	            
           	    PretextAppl applPretext = new PretextApplImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
	                  "MAXIMA", appl.getName());
            	
	            
	            // Built per application, so the ordering reflects that application's demand on
	            // each BLCI in the current map.
	            BLCIsSortedByLowestApplDemand ns = new BLCIsSortedByLowestApplDemand(appl, map);
	
	            // BLCIs sorted by lowest demand of this appl.
	            Set<BLCIsSortedByLowestApplDemand.UtilityHelper> uhl = ns.getBLCIList();
	            
	            for (BLCIsSortedByLowestApplDemand.UtilityHelper uh : uhl)
	            {
	                PrimInstName<PrimCntr> blciName = uh.blciName;

	                // The counter drops before any removal, so every visited BLCI counts toward
	                // the excess whether or not its removals succeed. Example: an excess of 2
	                // clears the first two BLCIs in order.
	                stopHowMany--;
	                
	                Collection<PrimInstName<PrimAppl>> instNamesToStop = map.getApplInstsAboveCntrInst(blciName, appl.getName());
	                for (PrimInstName<PrimAppl> instToStop : instNamesToStop)
	                {
	                	// Every instance of the application on this BLCI is removed, since the
	                	// count to reduce is BLCIs, not instances.
	                	map.removePrimInst(instToStop, false, false, true, applPretext);
	                }

	                // A BLCI that hosts none of this application's instances still uses up one
	                // count.
	                if (stopHowMany == 0)
	                    break;
	            }
	            
				if (applPretext.size() > 0)
					pretextsPerAppl.put(appl.getName(), applPretext);
	            
	        } // end for (Appl appl ...)
	        
	        // top percolates up...
            retVal = !slewData.anyStopsForMinMaxBLCIs();
        } // for...
        


		for (Pretext pretext : pretextsPerAppl.values())
		{
			if (pretext.size() > 0)
			{
				yourPretexts.add(pretext);
			}
		}
            
        return retVal;
    }
    
    // return 'true' if the BLCI got under the LID limit, 'false' otherwise
    private boolean innerDoSlewStopsLIDcapacityHelper(CntrInstance blci,
    		ApplInstancesSortedByStoppability subs, Demand demand, Pretext pretext)
    {
        // Returns true only when a kept stop brings available capacity to zero or above.
        final String mtdName = "innerDoSlewStopsLIDcapacityHelper";
        boolean retVal = false;
        
        // Instances are tried in the subscriber's stoppability order.
        Collection<ApplInstance> stoppableInstances = subs.getApplInstList();
        if (logger.isLoggable(Level.FINER))
            logger.logp(Level.FINER, fullClassName, mtdName,
                    "Stoppable instances: " + stoppableInstances.toString());
        
        // stop instances until the LID usage fits, keeping only stops that help.
        int numStopped = 0;
        // The baseline available capacity. It rises only when a kept stop improves it, and each
        // later stop is compared with it.
        float LIDcapUnusedBefore = CapacityHelpersWrapper.getEffectiveAvailableCapacity(
        		map.getInside(), blci, demand);
        for (ApplInstance stopApplInst : stoppableInstances)
        {
            // use scratch pretext now to assure consistency.

            Pretext scratchPretext = new PretextScratchImpl(
            		map.getConfig().getNameFactories().getChangeIDCreator());
            
        	// Each stop goes to its own scratch pretext, so it can be kept or undone on its own.
        	boolean couldIRemove = map.removePrimInst(stopApplInst.getInstName(), false, false, true, scratchPretext);
        	
        	if (couldIRemove)
        	{
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                            "Stopped " + stopApplInst.getInstName() + ".");

                // Counts every successful removal, including ones undone below; it is used only
                // for the log.
                numStopped++;
                float LIDcapUnused = CapacityHelpersWrapper.getEffectiveAvailableCapacity(map.getInside(), blci, demand);
                if (LIDcapUnused < 0)
                {
                	// yes, it can go still wrong!
                	if (LIDcapUnused > LIDcapUnusedBefore)
            		{
                		// Still overcommitted, but this stop raised available capacity. Example:
                		// from -4 to -1. The stop is kept, and -1 becomes the new baseline.
                		pretext.addAllChanges(scratchPretext.getOrderedChanges());
                		LIDcapUnusedBefore = LIDcapUnused;
            		}
                	else
                	{
                		// A stop that did not raise available capacity is undone, so the instance
                		// is back in place.
                		PretextHelpers.undoAllChangesInPretext(map.getInside(), scratchPretext, false);
                	}
                }
                else
                {
                	// now, it's good.
                	pretext.addAllChanges(scratchPretext.getOrderedChanges());
                	
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, fullClassName, mtdName,
                                "LID '"+demand+"' usage is under the maximum for this BLCI (have "+LIDcapUnused+" spare).");

                    // The first kept stop that brings capacity to zero or above ends the loop with
                    // success.
                    retVal = true;
                	break;
                }
        	}
            else
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName,
                    		"Unable to stop " + stopApplInst.getInstName() + ".");

            }
                
        }// end outer for (... : stoppableInstances)
        


        if (logger.isLoggable(Level.FINER))
        {
            logger.logp(Level.FINER, fullClassName, mtdName, "Stopped "+numStopped+" instances.");
            logger.logp(Level.FINER, fullClassName, mtdName, "This was"+(retVal ? "" : " not")+" sufficient to get the BLCI under the limit.");
        }
        
        return retVal;
    }

   
    /**
     * For each removed input-map instance, finds the last container instance of its original stack
     * that still exists in map. If the application can be placed above it, places an instance
     * there under the original instance name, with the original blind object and a PERFORMANCE
     * pretext. Instances with no surviving container, or no possible placement, are skipped with a
     * log.
     */
    private void innerBackfill(Collection<ApplInstance> origApplInstsRemoved)
    {
        final String mtdName = "innerBackfill";
        
        for (ApplInstance origApplInst : origApplInstsRemoved)
        {
        	final PrimInstName<PrimAppl> applInstName = origApplInst.getInstName();
        	final PrimName<PrimAppl> applName = origApplInst.getPrimName();
        	
        	// The stack comes from the original input map, because the instance no longer exists
        	// in the current map.
        	List<PrimInstName<PrimCntr>> stackCntrInstNames = 
        		originalInputMap.getInside().getStackOfCntrInsts(applInstName);
            // The iterator starts past the last element and walks backward, so the first hit is
            // the surviving entry nearest the end of the original stack.
            ListIterator<PrimInstName<PrimCntr>> listIt = stackCntrInstNames.listIterator(stackCntrInstNames.size());
            CntrInstance newStartHere = null;
            while (listIt.hasPrevious())
            {
            	PrimInstName<PrimCntr> cntrInstName = listIt.previous();
                CntrInstance newCntrInst = map.getCntrInst(cntrInstName);
                
                if (newCntrInst != null)
                {
                	newStartHere = newCntrInst;
                	break;
                }
            }

            // None of the original containers survive, so this instance is skipped.
            if (newStartHere == null)
            {
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "Cannot replace "+applInstName+
                    		" in outbound map, no containing container instances are still present.");
            }
            else
            {
                PrimInstName<PrimCntr> newCntrInstName = newStartHere.getInstName();
                
                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, fullClassName, mtdName, "Considering replacing "+applInstName+
                    		" on container instance "+newCntrInstName+" from original input map.");
                
            	// Only one container instance is tried. If no placement is found above it, the
            	// instance stays stopped.
            	HowToPlaceAppl htpa = map.howCanApplBePlacedAboveCntrInstNewCntrs(applName, newCntrInstName, true, null);
            	
            	if (htpa != null)
				{
	                if (logger.isLoggable(Level.FINER))
	                    logger.logp(Level.FINER, fullClassName, mtdName, "Can replace "+applInstName+
	                    		" on container instance "+newCntrInstName+" in outbound map!");
	                
	                Pretext applPretext = new PretextApplImpl(map.getConfig().getNameFactories().getChangeIDCreator(),
	                      "PERFORMANCE", applName);
	                
	                // The original instance name is passed to placeNewInstanceHere rather than
	                // letting it create one.
	                ApplInstance applInst = 
	            		map.placeNewInstanceHere(htpa, applInstName, applPretext);
	                
	                if (applInst == null)
	                {
		                if (logger.isLoggable(Level.FINER))
		                    logger.logp(Level.FINER, fullClassName, mtdName, "Failed in the attempt to replace "+applInstName+
		                    		" on container instance "+newCntrInstName+" in outbound map.");
	                   
	                    continue;
	                }
	                
	                // The new instance takes the original instance's blind object as it was in the
	                // removed instance.
	                applInst.setBlindObject(origApplInst.getBlindObject());
	                // Backfill pretexts go straight into the shared field, one per instance
	                // placed, rather than through a local Pretexts.
	                if (applPretext.size() > 0)
	                	pretexts.add(applPretext);
				}
				else
				{
	                if (logger.isLoggable(Level.FINER))
	                    logger.logp(Level.FINER, fullClassName, mtdName, "Cannot replace "+applInstName+
	                    		" on container instance "+newCntrInstName+" in outbound map.");
				}
            }
        }
    }
}
