package com.ibm.apc.power.worker;

import com.ibm.apc.amp.data.APCAMPData;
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
import com.ibm.apc.placemap.helpers.CapacityHelpers;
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
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the performance placement, then either tries to power off one eligible BLCI when all demand
 * is met, or powers on eligible BLCIs while that lowers unmet demand.
 */
public class PowerPerformanceOpt implements PowerPerfPlacement {
	
	private static final String fullClassName = PowerPerformanceOpt.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, PowerConstants.RESOURCE_BUNDLE_NAME);

	protected PowerPerformanceOpt() {
	}
	
	@Override
	public InAndOutPlaceMaps place(final SuperMap superMap) {
		final String mtdName = "place";
		
		if (logger.isLoggable(Level.FINER)) logger.entering(fullClassName, mtdName);

		superMap.dropMapDump(logger, Level.FINE, fullClassName, mtdName, "**BEGIN POWER-PLACEMENT INPUT DUMP**", "**END POWER-PLACEMENT INPUT DUMP**");

		// Initialization
		Collection<PrimInstName<PrimCntr>> turningOn = VSPGenericsHelpers.newArrayList();
		Collection<PrimInstName<PrimCntr>> turningOff  = VSPGenericsHelpers.newArrayList();
		
		// make sure all active AGs are marked as active
		PlaceMapWrapper mm = PlaceMapUpconverter.getMapWrapper(superMap.getPlaceMap());
		// Rebinds every application group wrapper to this wrapper before the first performance
		// placement runs.
		for (final ApplGroupWrapper applGroup : mm.getApplGroupWrapperList()) {
			applGroup.setMap(mm);
		}
		
		InAndOutPlaceMaps bestSoFar = superMap.getSuperMapConfig().getPerformanceInstance().place(superMap.getPlaceMap());
		
		final PlaceMap bestMap = bestSoFar.getOutMap();

		// Collect the pretexts of the performance placement so far; the power-on and -off
		// stages below add their own pretexts to this copy.
		Pretexts pretextsInBestSoFarForReal = bestSoFar.getPretexts().dup();
		
		// Snapshots of the before- and after-maps, restored on the result at the end.
		PlaceMap trueInputMap = bestSoFar.getInMap().dup();
		// The in- and after-modification maps are snapshotted before any BLCI is changed, because
		// bestSoFar may later be a placement whose input was a modified working copy.
		PlaceMap trueAfterModMap = bestSoFar.getAfterModificationMap().dup();
		
		// Check if all demand is satisfied.
		float unsatDemand = allDemandSatisfied(bestMap);
		
		if (unsatDemand <= 0) {
			// Yes, all demand is satisfied already. We haven't opened any
			// new hosts (yet) but we might well have some that are not being used,
			// so see if we can close them off.
			int numInLastBLCIset = -1;
			// At most one BLCI is turned off per call. Success breaks out. Failure leaves bestMap
			// unchanged, so the rebuilt set has the same size and the size check below exits.
			while (unsatDemand <= 0) {
				// The comparator reads bestMap, which is final and updated only in place, so it
				// always ranks against the current best map.
				final TreeSet<CntrInstance> blciSet = VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>() {
					public int compare(CntrInstance blci1, CntrInstance blci2) {
						// Equal names compare as 0, so the TreeSet keeps only one BLCI per name.
						if ((blci1.getInstName().equals(blci2.getInstName())) ) return 0;
						// Prefer the BLCI with the fewest containers above it.
						float result = bestMap.getCntrInstsAboveCntrInst(blci1.getInstName()).size() -
												bestMap.getCntrInstsAboveCntrInst(blci2.getInstName()).size();
						if ( (0f == result) ) {
							// Otherwise, the one with the least used capacity.
							result = CapacityHelpersWrapper.getEffectiveUsedCapacity(bestMap, blci1, bestMap.getExtantDemands().getDrivingLIDdemand()) -
														CapacityHelpers.getEffectiveUsedCapacity(bestMap, blci2, bestMap.getExtantDemands().getDrivingLIDdemand());
							if (0f == result) {
								result = CapacityHelpers.getEffectiveUsedCapacity(
										bestMap, blci1, bestMap.getExtantDemands().getDrivingLDdemand()) -
										CapacityHelpers.getEffectiveUsedCapacity(
												bestMap, blci2, bestMap.getExtantDemands().getDrivingLDdemand());
								if (0f == result) {
									result = blci1.getInstName().compareTo(blci2.getInstName());
								}
							}
						}
						// The float difference is reduced to its sign; casting it to int would
						// turn a gap of 0.4 into 0 and treat distinct BLCIs as equal.
						return (0f == result) ? 0 : (result < 0) ? -1 : 1;
					}
				});

				for (final CntrInstance blci : bestMap.getCntrInstBottomList()) {
					// Only BLCIs that are not ignored and are listed as eligible for power control
					// are candidates for turning off.
					if (!blci.isIgnored() && superMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(blci.getInstName())) {
						blciSet.add(blci);
					}
				}
				int numInBLCIset = blciSet.size();
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "offBLCIset:" + blciSet);
				// The first pass always proceeds because numInLastBLCIset starts at -1. An empty
				// set gives 0, which differs, and is then handled by the null branch.
				if (numInBLCIset == numInLastBLCIset) {
					// Nothing changed since the last attempt, so we have done all we can.
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "Escaping remove loop, no change in BLCIset size.");
					break;
				}
				numInLastBLCIset = numInBLCIset;
				CntrInstance blci = (numInBLCIset > 0) ? blciSet.first() : null;
				if (blci != null) {
					// All trial work happens on a copy, so bestMap is untouched if turning this
					// BLCI off does not pay.
					PlaceMap newWorkingMap = bestMap.dup();
					PlaceMapWrapper newWorkingMM = PlaceMapUpconverter.getMapWrapper(newWorkingMap);
					Pretext stopPretext = stopUsingBLCI(blci.getInstName(), newWorkingMM);
					
					// make sure all active AGs are marked as active
					for (final ApplGroupWrapper applGroup : newWorkingMM.getApplGroupWrapperList()) {
						applGroup.setMap(newWorkingMM);
					}
					
					newWorkingMM.getRIB().wipeContents();

					InAndOutPlaceMaps blciRemovedBest = superMap.getSuperMapConfig().getPerformanceInstance().place(newWorkingMap);
					// The BLCI is dropped only if the new placement has a zero violation score and
					// still leaves no unmet demand.
					if (meetsMinima(blciRemovedBest.getOutMap()) == 0) {
						unsatDemand = allDemandSatisfied(blciRemovedBest.getOutMap());
						if (unsatDemand <= 0) {
							// All demand is still satisfied with this BLCI off, so turn it off.
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", 
									"[OFF]  Turning this BLCI off helps: " + blci.getInstName());
							
							// We can replace the contents of bestMap here, because we terminate now.
							bestMap.replaceContents(blciRemovedBest.getOutMap());
							bestSoFar = blciRemovedBest;
							pretextsInBestSoFarForReal.add(stopPretext);
							pretextsInBestSoFarForReal.addAll(bestSoFar.getPretexts());
		
							// But this time we have an extra entry to show the requester.
							turningOff.add(blci.getInstName());
							break;
						}
					}
					continue;
				} else {
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "No more BLCIs to turn off.");
					break;
				}
			}
		} else {
			// allDemandSatisfied sums floored terms, so unsatDemand is a whole number. Each
			// accepted step lowers it by at least 1, and the loop ends once it reaches 0 or below.
			while (unsatDemand > 0) {
				// Try to open an LPAR (again), it will update the bestSoFar so if it helps it helps, if not we will drop it.
			
				final TreeSet<CntrInstance> blciSet = VSPGenericsHelpers.newTreeSet(new Comparator<CntrInstance>() {
					// Orders BLCIs by known estimated prep time, shortest first. BLCIs with no AMP
					// data or no prep time sort after those with one, and ties fall back to name
					// order.
					public int compare(CntrInstance blci1, CntrInstance blci2) {
						if ((blci1 == blci2) || (blci1.getInstName().equals(blci2.getInstName())) ) return 0;
						// Open the BLCI the lowest prep time first, if data available.
						APCAMPData blci1AmpData = superMap.getPerPMAMPData(blci1.getInstName());
						APCAMPData blci2AmpData = superMap.getPerPMAMPData(blci2.getInstName());
						Integer blci1PrepTime = (blci1AmpData != null) ? blci1AmpData.getEstimatedPrepTime(): null;
						Integer blci2PrepTime = (blci2AmpData != null) ? blci2AmpData.getEstimatedPrepTime(): null;
						int result = 0;
						if ( (blci1PrepTime == null) && (blci2PrepTime == null) ) {
							result = 0;
						} else if ( (blci1PrepTime != null) && (blci2PrepTime == null) ) {
							result = -1;
						} else if ( (blci1PrepTime == null) && (blci2PrepTime != null) ) {
							result = 1;
						} else {
							int blci1PrepTimei = blci1PrepTime;
							int blci2PrepTimei = blci2PrepTime;
							if (blci1PrepTimei < blci2PrepTimei) {
								result = -1;
							} else if (blci1PrepTimei > blci2PrepTimei) {
								result = 1;
							} else {
								result = 0;
							}
						}
						// Then just by name.
						if (result == 0) {
							result = blci1.getInstName().compareTo(blci2.getInstName());
						}
						return result;
					}
				});
				for (final CntrInstance blci : bestMap.getCntrInstBottomList()) {
					// Only BLCIs that are ignored and eligible for power control are candidates
					// for turning on.
					if (blci.isIgnored() && superMap.getSuperMapConfig().getCntrInstsEligibleForPowerControl().contains(blci.getInstName())) {
						blciSet.add(blci);
					}
				}

				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "onBLCIset:" + blciSet);
				CntrInstance blci = (blciSet.size() > 0) ? blciSet.first() : null;
				if (blci != null) {
					PlaceMap newWorkingMap = bestMap.dup();
					PlaceMapWrapper newWorkingMM = PlaceMapUpconverter.getMapWrapper(newWorkingMap);
					Pretext startPretext = startUsingBLCI(blci.getInstName(), newWorkingMM);
					
					// make sure all active AGs are marked as active
					for (final ApplGroupWrapper applGroup : newWorkingMM.getApplGroupWrapperList()) {
						applGroup.setMap(newWorkingMM);
					}
					
					newWorkingMM.getRIB().wipeContents();

					InAndOutPlaceMaps blciAddedBest = superMap.getSuperMapConfig().getPerformanceInstance().place(newWorkingMap);

					// Any change?
					float newUnsatDem = allDemandSatisfied(blciAddedBest.getOutMap());
					// A strictly smaller unmet demand is needed. An equal value stops the loop, so
					// a BLCI that changes nothing is not kept.
					if (newUnsatDem < unsatDemand) {
						// Update the local variables to reflect the newly discovered truth.
						unsatDemand = newUnsatDem;
						
						bestSoFar = blciAddedBest;
						bestMap.replaceContents(blciAddedBest.getOutMap());
						
						// But this time we have an extra entry to show the requester.
						pretextsInBestSoFarForReal.add(startPretext);
						pretextsInBestSoFarForReal.addAll(bestSoFar.getPretexts());
						turningOn.add(blci.getInstName());
						// Yup, a change reduced the unsatDemand, so we go for it again.... Loop continues.
					} else {
						// No change, so the demand not satisfied still, and this one doesn't help -> give up.
						if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "Not helping, giving up.");
						break;
					}
				} else {
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, "place", "Did not satisify all demand, no more BLCIs to turn on.");
					break;
				}
			}
		}

		// Output
		if (logger.isLoggable(Level.FINER)) {

			logger.logp(Level.FINER, fullClassName, "place", "[OFF] Recommending that the following BLCIs are turned off:");
			if (turningOff.size() != 0) {
				for (PrimInstName<PrimCntr> blciName : turningOff) {
					logger.logp(Level.FINER, fullClassName, "place", "[OFF]  " + blciName);
				}
			} else {
				logger.logp(Level.FINER, fullClassName, "place", "[OFF]  (none)");
			}

			logger.logp(Level.FINER, fullClassName, "place", "[ON ] Recommending that the following BLCIs are turned on:");
			if (turningOn.size() != 0) {
				for (PrimInstName<PrimCntr> blciName : turningOn) {
					logger.logp(Level.FINER, fullClassName, "place", "[ON ]  " + blciName);
				}
			} else {
				logger.logp(Level.FINER, fullClassName, "place", "[ON ]  (none)");
			}
		}
		
		// The original in- and after-modification maps are restored, so the result reads as one
		// step from the caller's input to the final map.
		bestSoFar.setInMap(trueInputMap);
		bestSoFar.setAfterModificationMap(trueAfterModMap);
		bestSoFar.setPretexts(NormalisePretexts.normalisePretexts(pretextsInBestSoFarForReal, trueInputMap.getConfig().getNameFactories().getChangeIDCreator()));
		
		// Dump the output map through a temporary SuperMap.
		if (logger.isLoggable(Level.FINE)) {
			// This temporary SuperMap exists only to dump the output map at FINE level.
			SuperMap fakeSuperMap = new SuperMapImpl(superMap.getSuperMapConfig(), bestSoFar.getOutMap());
			fakeSuperMap.setPerApplGroupValueFunction(superMap.getPerApplGroupValueFunctions());
			fakeSuperMap.setPerPMAMPData(superMap.getPerPMAMPData());
			
			fakeSuperMap.dropMapDump(logger, Level.FINE, fullClassName, mtdName, "**BEGIN POWER-PLACEMENT OUTPUT DUMP**", "**END POWER-PLACEMENT OUTPUT DUMP**");
		}
		if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, fullClassName, mtdName, "Pretexts: "+bestSoFar.getPretexts().toString());
		if (logger.isLoggable(Level.FINER)) logger.exiting(fullClassName, mtdName);
		return bestSoFar;
	}

	/**
	 * 
	 * @param blciName
	 * @param mapM
	 */
	public static Pretext stopUsingBLCI(PrimInstName<PrimCntr> blciName, PlaceMapWrapper mapM) {
		// blciName must name a container instance in mapM.
		CntrInstance blci = mapM.getCntrInst(blciName);
		Pretext pretext = new PretextPowerSavingImpl(mapM.getConfig().getNameFactories().getChangeIDCreator());
		// Empty out the BLCI, including disposable contents.
		mapM.emptyBLCIIncludingDisposable(blciName, pretext);
		// Close blci.
		PowerOffBLCIChange offChange = new PowerOffBLCIChangeImpl(
				mapM.getConfig().getNameFactories().getChangeIDCreator(), 
				blci.getPrimName(), 
				blciName);
		// Changes are applied to the wrapped map, which for callers here is the working copy.
		offChange.performChangeOnMap(mapM.getInside());
		pretext.addChange(offChange);
		return pretext;
	}

	/**
	 * 
	 * @param blciName
	 * @param mapM
	 */
	public static Pretext startUsingBLCI(PrimInstName<PrimCntr> blciName, PlaceMapWrapper mapM) {
		CntrInstance blci = mapM.getCntrInst(blciName);
		// Only the power-on change is recorded. Filling the BLCI is left to the performance
		// placement that follows.
		Pretext pretext = new PretextOverallPerformanceImpl(mapM.getConfig().getNameFactories().getChangeIDCreator());
		// Open blci.
		PowerOnBLCIChange onChange = new PowerOnBLCIChangeImpl(
				mapM.getConfig().getNameFactories().getChangeIDCreator(), 
				blci.getPrimName(), 
				blciName);
		onChange.performChangeOnMap(mapM.getInside());
		pretext.addChange(onChange);
		return pretext;
	}

	public static int meetsMinima(PlaceMap map) {
		ScoreConstraintViolations.ScoreViolationsOutput svo = ScoreConstraintViolations.scoreConstraintViolations( map, true, null);	
		// 0 means the map has no scored constraint violations.
		return svo.violationScore;
	}

	/**
	 * Sum the individual unsatisfied demands against the most-desired-allocation of each application
	 * @param map - The PlaceMap containing the topology to work with
	 * @return float - The total of the unsatisfied demands
	 */
	private static float allDemandSatisfied(PlaceMap map) {
		// The result is the total unmet demand, not a yes or no; any value above 0 means some
		// demand is unmet. Each positive term floor(maxAllocation - satisfied) counts. For example,
		// 1000 - 750.6 gives 249, while an over-satisfied application with 1000 - 1200 gives -200,
		// which is not counted, for a total of 249.
		final String mtdName = "allDemandSatisfied";
		float unsatDem = 0;
		for (ApplGroup applGroup : map.getApplGroupList()) {
			for (PrimName<PrimAppl> applName : applGroup.getApplications()) {
				Appl appl = map.getAppl(applName);
				float dem = (float) Math.floor(appl.getUtilityFunction().getMaxAllocation() - (CapacityHelpersWrapper.getSatisfiedDemand(map, appl, map.getExtantDemands().getDrivingLDdemand()))); 
				if (dem > 0) unsatDem = unsatDem + dem; 
				if ((dem > 0) && (logger.isLoggable(Level.FINER))) logger.logp(Level.FINER, fullClassName, mtdName, "Found '" + applName + "' that is unsatisfied, dem==" + dem + ".");
			}
		}
		return unsatDem;
	}
}
