package com.ibm.apc.power.worker;

import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.PowerOffBLCIChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.PowerOnBLCIChangeImpl;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.brain.utils.ScoreConstraintViolations;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.PowerOffBLCIChange;
import com.ibm.apc.placemap.changes.change.PowerOnBLCIChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextPowerSavingImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.power.worker.constants.PowerConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A super-map placer that turns BLCIs on and off for the benefit of power saving.
 * A BLCI is only turned off if the resulting placement still meets minima and
 * satisfies all demand; a BLCI is only turned on if doing so reduces the
 * unsatisfied demand.
 */
public class PowerPerformanceOptNoPerformanceHit 
	implements PowerPerfPlacement
	{

    private static final String fullClassName = PowerPerformanceOptNoPerformanceHit.class.getName();
    private static final Logger logger = Logger.getLogger(fullClassName, PowerConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Runs the performance placer once, then either turns eligible BLCIs off while all demand
	 * stays satisfied, or turns them on while unsatisfied demand strictly drops. Only BLCIs in
	 * getCntrInstsEligibleForPowerControl() are ever touched.
	 */
	public InAndOutPlaceMaps place(final SuperMap superMap) {
		String mtdName = "place";
		if ( logger.isLoggable(Level.FINER) ) logger.entering(fullClassName, mtdName);
		
		superMap.dropMapDump(
				logger, 
				Level.FINE, 
				fullClassName, 
				mtdName, 
				"**BEGIN POWER-PLACEMENT INPUT DUMP**", 
				"**END POWER-PLACEMENT INPUT DUMP**");

		final Collection<PrimInstName<PrimCntr>> turningOn = 
				VSPGenericsHelpers.newArrayList();
			final Collection<PrimInstName<PrimCntr>> turningOff = 
				VSPGenericsHelpers.newArrayList();
		
		// Each group wrapper is pointed at this wrapper before any placing is done with it.
		final PlaceMapWrapper mm = PlaceMapUpconverter.getMapWrapper( superMap.getPlaceMap() );
		for ( final ApplGroupWrapper applGroup: mm.getApplGroupWrapperList() ) {
			applGroup.setMap(mm);
		}
		 
		//Get a first good initial placement.
		InAndOutPlaceMaps bestSoFar = 
				superMap
				.getSuperMapConfig()
				.getPerformanceInstance()
				.place( superMap.getPlaceMap() );
		// bestMap is never reassigned; accepted results are copied into it with replaceContents,
		// so the comparators below always read the current best map.
		PlaceMap bestMap = bestSoFar.getOutMap();
		Pretexts pretextsInBestSoFarForReal = bestSoFar.getPretexts().dup();
		// The first placement's input and after-modification maps are copied now because later
		// placements run on modified working maps; these copies are restored into the result at
		// the end.
		PlaceMap trueInputMap = bestSoFar.getInMap().dup();
		PlaceMap trueAfterModMap = bestSoFar.getAfterModificationMap().dup();
		
		float unsatDemand = allDemandSatisfied(bestMap);
		
		//In the case we already have enough capacity, try turning off
		//as many BLCIs as possible without impacting on our ability to
		//satisfy the workload.
		if ( unsatDemand <= 0 ) {
			
			// Starts at -1 so the first pass can never match the candidate count.
			int numInLastBLCIset= -1;
			
			//As long as we can still satisfy all our demand...
			while( unsatDemand <= 0 ) {
				
				// Orders candidates by fewest container instances above them, then by lower
				// effective used capacity for the driving LID demand, then for the driving LD
				// demand, then by name. Equal names give 0, so the TreeSet holds each instance
				// once.
				TreeSet<CntrInstance> blciSet = VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>(){
					public int compare(final CntrInstance blci1, final CntrInstance blci2) {
						if ( blci1.getInstName().equals(blci2.getInstName()) ) return 0;
						
						//Order first by the number of container instances above each BLCI.
						float result= bestMap.getCntrInstsAboveCntrInst( blci1.getInstName() ).size()- 
								      bestMap.getCntrInstsAboveCntrInst( blci2.getInstName() ).size();
						
						if ( 0==result  ) { 
							//Then by effective used capacity for the driving LID demand.
							result=
								CapacityHelpersWrapper.getEffectiveUsedCapacity( bestMap, blci1, bestMap.getExtantDemands().getDrivingLIDdemand()) - 
							    CapacityHelpersWrapper.getEffectiveUsedCapacity( bestMap, blci2, bestMap.getExtantDemands().getDrivingLIDdemand());
							if ( 0==result ) {
								//Then by effective used capacity for the driving LD demand.
								result= CapacityHelpersWrapper.getEffectiveUsedCapacity( bestMap, blci1, bestMap.getExtantDemands().getDrivingLDdemand()) - 
										CapacityHelpersWrapper.getEffectiveUsedCapacity( bestMap, blci2, bestMap.getExtantDemands().getDrivingLDdemand());
								if ( 0==result ) result= blci1.getInstName().compareTo( blci2.getInstName() ); //the stable resort
							}
						}
					
						// The float difference is reduced to its sign, so a difference such as 0.4
						// still counts as non-zero.
						return 0 == result ? 0 : result < 0 ? -1 : 1;
					}
				});
				// Only BLCIs that are on and eligible are candidates.
				for ( final CntrInstance blci: bestMap.getCntrInstBottomList() ) {
 					if ( blci.isIgnored() || //if the blci is off 
 							//or we are not eligible to turn it off
 							!superMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(blci.getInstName())
 							 ) {
 						continue;
					} 
					blciSet.add(blci);
				}
				int numInBLCIset= blciSet.size();
				if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, "offBLCIset:"+blciSet);
				// A rejected candidate leaves bestMap unchanged, so the next pass finds the same
				// count and the loop ends here.
				if ( numInBLCIset==numInLastBLCIset ) {
					if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, "Escaping remove loop, no change in BLCIset size.");
					break;
				}
				numInLastBLCIset= numInBLCIset;
				
				final CntrInstance blci;
				if ( numInBLCIset<=0 ) {
					blci= null;
				} else {
					blci= blciSet.first();
				}
				
				if ( null!=blci ) {
					//Found a candidate, let's try turning it off.
					
					final PlaceMap newWorkingMap = bestMap.dup();
					final PlaceMapWrapper newWorkingMM= PlaceMapUpconverter.getMapWrapper(newWorkingMap);
					
					//Stop using the blci, writing the changes into the configured map.
					final Pretext stopPretext = stopUsingBLCI(blci.getInstName(), newWorkingMM);
					
					//Now we can re-place the stuff.
					for ( final ApplGroupWrapper applGroup: newWorkingMM.getApplGroupWrapperList() ) applGroup.setMap(newWorkingMM);
					newWorkingMM.getRIB().wipeContents();
					
					//Work out if this modified input map can still meet minima.
					final InAndOutPlaceMaps blciRemovedBest = superMap
						.getSuperMapConfig()
						.getPerformanceInstance()
						.place(newWorkingMap);
					
					//If yes, work out if placing the guests was actually good.
					if ( 0 == meetsMinima(blciRemovedBest.getOutMap())) {
						
						// Overwritten even when the trial is rejected; a positive value then ends
						// the while loop.
						unsatDemand = allDemandSatisfied(blciRemovedBest.getOutMap());
						if ( unsatDemand <= 0 ) { //We can turn it off AND still have no extra demand.
							if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, ("[OFF]  Turning this BLCI off helps: " + blci.getInstName()));
							bestMap.replaceContents(blciRemovedBest.getOutMap());
							bestSoFar = blciRemovedBest;
							// The power-off pretext goes in before the pretexts of the
							// re-placement that follows it.
							pretextsInBestSoFarForReal.add(stopPretext);
							pretextsInBestSoFarForReal.addAll(bestSoFar.getPretexts());
							turningOff.add(blci.getInstName());
							// Goes round the while loop again to try turning off another BLCI.
							continue;
						}
					}
					
					//The current working best has failed to meet minima or did not improve placement.
					//Roll back and take another hack (up in the while loop).
				} else {
					if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, ("No more BLCIs to turn off."));
					break;
				}
				
			}

		//We did not have enough capacity to satisfy the demand.
		} else {
			
			while( unsatDemand > 0 ) {
				// Only off BLCIs enter this set, so in practice the order is by name.
				TreeSet<CntrInstance> blciSet= VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>(){
					public int compare(final CntrInstance blci1, final CntrInstance blci2) {
						if ( blci1.getInstName().equals(blci2.getInstName()) ) return 0;
						
						boolean blci1IsOn= !blci1.isIgnored();
						boolean blci2IsOn= !blci2.isIgnored();
						
						//BLCIs that are on sort before BLCIs that are off.
						if ( blci1IsOn && !blci2IsOn ) return -1;
						if (!blci1IsOn &&  blci2IsOn ) return  1;
						
						return blci1.getInstName().compareTo( blci2.getInstName() );
					}
				});
				for ( final CntrInstance blci: bestMap.getCntrInstBottomList() ) {
					// The empty branch lets off, eligible BLCIs fall through to the add below; all
					// others are skipped.
					if (	  //the blci is off
							( blci.isIgnored() && 
							  //and we are eligible to turn it on
							  superMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(blci.getInstName()) 
							)
					  ){				
								
					}else{
						continue; //skip this BLCI, it is not eligible to be turned on
					}
					blciSet.add(blci);
				}
				if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, "onBLCIset:"+blciSet);
				final CntrInstance blci= (blciSet.size() > 0 ? blciSet.first() : null);
				if ( null!=blci ) {
					//Found a candidate, let's try turning it on.
					//All code here similar to logic in blci off.
					final PlaceMap newWorkingMap = bestMap.dup();
					final PlaceMapWrapper newWorkingMM= PlaceMapUpconverter.getMapWrapper(newWorkingMap);
					
					//Start using the blci, writing the changes into the configured map.
					final Pretext startPretext = startUsingBLCI(blci.getInstName(), newWorkingMM);
					
					//Now we can re-place the stuff.
					for ( final ApplGroupWrapper applGroup: newWorkingMM.getApplGroupWrapperList() ) applGroup.setMap(newWorkingMM);
					newWorkingMM.getRIB().wipeContents();
					
					//Work out if placing the modified input was worth anything.
					final InAndOutPlaceMaps blciAddedBest = superMap
						.getSuperMapConfig()
						.getPerformanceInstance()
						.place(newWorkingMap);
					
					final float newUnsatDem = allDemandSatisfied(blciAddedBest.getOutMap());
					// Only a strict drop in unsatisfied demand is accepted; an equal or worse
					// result ends the search.
					if ( newUnsatDem < unsatDemand ) {
						unsatDemand= newUnsatDem;
						bestSoFar = blciAddedBest;
						bestMap.replaceContents(blciAddedBest.getOutMap());
						pretextsInBestSoFarForReal.add(startPretext);
						pretextsInBestSoFarForReal.addAll(bestSoFar.getPretexts());
						turningOn.add(blci.getInstName());
						// The turned-on BLCI is no longer ignored, so the next pass leaves it out
						// of the candidates.
						continue;
					} else {
						if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, "Not helping, giving up." );
						break;
					}
					
				} else {
					if ( logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, mtdName, "Did not satisify all demand, no more BLCIs to turn on." );
					break;
				}
			}
		}
		
		if ( logger.isLoggable(Level.FINER) ) {
			logger.logp(Level.FINER, fullClassName, mtdName, "[OFF] Recommending that the following BLCIs are turned off:");
			if ( 0 == turningOff.size() ) {
				logger.logp(Level.FINER, fullClassName, mtdName, "[OFF]  (none)");
				
			} else {
				for ( PrimInstName<PrimCntr> blciName: turningOff ) {
					logger.logp(Level.FINER, fullClassName, mtdName, ("[OFF]  " + blciName)); 
				} 
			}
			logger.logp(Level.FINER, fullClassName, mtdName, "[ON ] Recommending that the following BLCIs are turned on:");
			if ( 0 == turningOn.size() ) {
				logger.logp(Level.FINER, fullClassName, mtdName, "[ON ]  (none)"); 
				
			} else {
				for ( PrimInstName<PrimCntr> blciName: turningOn ) {
					logger.logp(Level.FINER, fullClassName, mtdName, ("[ON ]  " + blciName)); 
				} 
			}
		}
		
		//The result is the true input map plus the normalised changes
		//gathered along the way.
		bestSoFar.setInMap(trueInputMap);
		bestSoFar.setAfterModificationMap(trueAfterModMap);
		// The collected pretexts are normalised with the true input map's change ID creator.
		bestSoFar.setPretexts(
			NormalisePretexts.normalisePretexts(
				pretextsInBestSoFarForReal, 
				trueInputMap
				.getConfig()
				.getNameFactories()
				.getChangeIDCreator()
			)
		);
	    if ( this.logger.isLoggable(Level.FINE) ) {
	    	// Built only so the output map can be dumped in the same format as the input.
	    	SuperMap fakeSuperMap= new SuperMapImpl(superMap.getSuperMapConfig(), bestSoFar.getOutMap());
	    	fakeSuperMap.setPerApplGroupValueFunction( superMap.getPerApplGroupValueFunctions() );
	    	fakeSuperMap.setPerPMAMPData( superMap.getPerPMAMPData() );
			fakeSuperMap.dropMapDump(
				this.logger, 
				java.util.logging.Level.FINE, 
				fullClassName, 
				mtdName, 
				"**BEGIN POWER-PLACEMENT OUTPUT DUMP**", 
				"**END POWER-PLACEMENT OUTPUT DUMP**");
		}
		
		if ( this.logger.isLoggable(Level.FINE) ) this.logger.logp( Level.FINE, fullClassName, mtdName, ("Pretexts: " + bestSoFar.getPretexts().toString()) );
							
		if ( this.logger.isLoggable(Level.FINER) ) this.logger.exiting(fullClassName, mtdName);
		return bestSoFar;
	}

	/**
	 * Empties the BLCI, including nodes disposable from it, before powering it off. Both steps are
	 * recorded in one power-saving pretext.
	 */
	static Pretext stopUsingBLCI(final PrimInstName<PrimCntr> blciName, final PlaceMapWrapper mapM) {
		//First rip everything out of the BLCI and its children, all the way
		//down to nodes disposable from the BLCI. Next, mark the BLCI as
		//powered off.
		
		final CntrInstance blci= mapM.getCntrInst(blciName);
		final Pretext pretext= new PretextPowerSavingImpl(
			mapM
			.getConfig()
			.getNameFactories()
			.getChangeIDCreator()
		);
		
		mapM.emptyBLCIIncludingDisposable(blciName, pretext);
		final PowerOffBLCIChange offChange= new PowerOffBLCIChangeImpl(mapM.getConfig().getNameFactories().getChangeIDCreator(), blci.getPrimName(), blciName);
		offChange.performChangeOnMap(mapM.getInside());
		
		pretext.addChange(offChange);
		
		return pretext;
	}

	
	/**
	 * Records only the power-on change; placing guests on the BLCI is left to the re-placement
	 * that follows.
	 */
	static Pretext startUsingBLCI(final PrimInstName<PrimCntr> blciName, final PlaceMapWrapper mapM) {
		final CntrInstance blci= mapM.getCntrInst(blciName);
		
		final Pretext pretext= new PretextOverallPerformanceImpl(mapM.getConfig().getNameFactories().getChangeIDCreator());
		final PowerOnBLCIChange onChange= new PowerOnBLCIChangeImpl(mapM.getConfig().getNameFactories().getChangeIDCreator(), blci.getPrimName(), blciName);
		onChange.performChangeOnMap( mapM.getInside() );
		
		pretext.addChange(onChange);
		
		return pretext;
	}
	
	

	/**
	 * Work out if a map meets minima.
	 * @return >0 if the map fails to meet minima, 0 if it does
	 */
	static int meetsMinima(final PlaceMap map) {
		// Returns the violation score, so 0 means minima are met.
		return ScoreConstraintViolations.scoreConstraintViolations(map, true, null).violationScore;
	}
	

	/**
	 * Returns the sum, over all applications, of the positive floored differences between
	 * the maximum allocation and the satisfied demand. A value of 0 or less
	 * means all demand is considered satisfied.
	 */
	private static float allDemandSatisfied( final PlaceMap map ) {
		String mtdName= "allDemandSatisfied";
		
		float unsatDem= 0;
		for ( final ApplGroup applGroup : map.getApplGroupList() ) {
			for ( final PrimName<PrimAppl> applName : applGroup.getApplications() ) {
			    final Appl appl= map.getAppl(applName);
			    
			    // Flooring treats near misses as met: 4.0 max minus 3.99999 satisfied gives
			    // 0.00001, which floors to 0. Over-satisfied applications floor to negative values
			    // and are not counted, so they cannot offset others.
			    final float dem= (float)Math.floor( //if we say we have 3.99999 and we need 4.0 RSI, 3 is closer than 4
			    	appl.getUtilityFunction().getMaxAllocation()
			    	-
			    	CapacityHelpersWrapper.getSatisfiedDemand( 
			    		map, 
			    		appl, 
			    		map.getExtantDemands().getDrivingLDdemand() 
			    	)
			    ); 
			    
			    if ( dem > 0 ) unsatDem+= dem;

			    if ( dem > 0 && logger.isLoggable(Level.FINER) ) logger.logp(Level.FINER, fullClassName, "allDemandSatisfied", "Found '" + applName + "' that is unsatisfied, dem==" + dem + ".");
			}
		}
		return unsatDem;
	}
	
	
		   
}
