/*
 * Compares a candidate map ("this") with a recorded alternative ("that") and returns true only
 * when this should replace that. Each enabled check measures how far this and that have moved from
 * the after-modification state held in InProgressData and scores the pair as a signed int, and
 * IBTHelpers merges the scores of each stage. Utilities, demands and change costs live in method
 * locals that are filled on first need, so later checks reuse them. To measure that's change cost,
 * its pretexts are applied to the shared after-modification map and then undone.
 */
package com.ibm.apc.brain.mapping.ibt;

import com.ibm.apc.brain.InProgressData;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Decides whether one map is better than another.
 * 
 * <p>
 * 
 * Utility is checked first, in two ways (average-distance-per-appl and
 * distance-per-necessary-change). If utility gives no strong result and the
 * configuration asks for it, demand is checked, also in two ways
 * (distance-overall and distance-per-necessary-change). Each stage combines
 * its checks with
 * {@link IBTHelpers#chooseWinnerAllStrongestNonZeroMustAgree(int, int)}.
 * 
 * <p>
 * 
 * If neither stage has a winner and at least one check allowed it, the change
 * distances of this and that are compared directly; the smaller one wins.
 * 
 * <p>
 * 
 * Strong results (magnitude above 1) take precedence: strong utility, then
 * strong demand, then weak utility, then weak demand, then change distance.
 * If nothing decides, this is not better than that.
 * 
 * <p>
 * 
 * Each stage writes its results to the logger at FINER, for example:
 * 
 * <pre>
 *   [UTILITY STAGE] Overall: this wins(1).
 *   [DEMAND  STAGE] Overall: too close to call(0).
 *   [CHANGE  STAGE] Overall: that wins(-1).
 * </pre>
 */
public class IBT02 implements IsBetterThan {
	/**
	 * Passed as the source class to every logp, entering and exiting call, so log records name
	 * this class even when IBTHelpers writes them.
	 */
	private final static String fullClassName = IBT02.class.getName();
	/**
	 * Messages are resolved through the placemap resource bundle, and all tracing is guarded by
	 * isLoggable so string building costs nothing when FINER is off.
	 */
	private static final Logger logger =
			Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * A configured threshold at or above this value switches its check off. For example, a
	 * UTILITY_DISTANCE_PER_APPL of 1e7 skips the per-appl check, which leaves its score at 0.
	 */
	private static final float THRESHOLD_INFINITY = 10000000;

	/**
	 * Holds no state; every input arrives as an isBetterThan argument, so one instance can be
	 * reused for any number of comparisons.
	 */
	public IBT02() {
		// nothing to do
	}

	/**
	 * thisM is the candidate map, thatPMDFC is a snapshot of the rival's utility, demand and
	 * pretexts, ipd supplies the after-modification map and its utility and demand, and
	 * thisFromOriginal holds this's changes from that map.
	 */
	public boolean isBetterThan
			(PlaceMapWrapper thisM, final IBTDataAboutThat thatPMDFC, 
					InProgressData ipd, Pretexts thisFromOriginal, boolean isEndOfRound) {
		String mtdName = "isBetterThan";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}
		
		// The configuration values are read as objects and cast, so a config entry holding another
		// type throws ClassCastException here, before any comparison runs.
		final boolean checkDemandToo =
				((Boolean) thisM.getConfig().DEMANDALSO().getValue())
						.booleanValue();
		final float utilityDistancePerChangeThreshold =
				((Float) thisM.getConfig().UTILITY_DISTANCE_PER_CHANGE()
						.getValue()).floatValue();
		final float utilityDistancePerApplThreshold =
				((Float) thisM.getConfig().UTILITY_DISTANCE_PER_APPL()
						.getValue()).floatValue();
		final float demandDistancePerChangeThreshold =
				((Float) thisM.getConfig().DEMAND_DISTANCE_PER_CHANGE()
						.getValue()).floatValue();
		final float demandDistanceOverallThreshold =
				((Float) thisM.getConfig().DEMAND_DISTANCE_OVERALL().getValue())
						.floatValue();
		final float minimalNonZeroCost = 1.0f;
		// Used as the divisor for the per-appl utility check; with zero appls the float division
		// yields infinity or NaN rather than throwing.
		final int nAppls = thisM.getNumAppls();

		//
		// Results of the stages.
		//
		int utilityImproved = 0;
		// Each stage result follows the same encoding: its sign names the winner (positive for
		// this, negative for that), and a magnitude above 1 counts as strong in the final
		// decision.
		int demandImproved = 0;
		int changeDistanceImproved = 0;
		// Any single check can set this to true, and nothing clears it, so one agreeing check is
		// enough to open the change stage.
		boolean changeDistanceAllowed = false;
		
		//
		// Variables for values, used only if we decide to compute.
		//
		float utilityDistanceThisThat = Float.NEGATIVE_INFINITY;
		float utilityDistanceThisOrig = Float.NEGATIVE_INFINITY;
		float utilityDistanceThatOrig = Float.NEGATIVE_INFINITY;
		float changeDistanceThisOrig = Float.NEGATIVE_INFINITY;
		float changeDistanceThatOrig = Float.NEGATIVE_INFINITY;
		float demandThis = Float.NEGATIVE_INFINITY;
		float demandThat = Float.NEGATIVE_INFINITY;
		float demandOrig = Float.NEGATIVE_INFINITY;
		SystemUtility origUtility = null;
		SystemUtility thisUtility = null;
		SystemUtility thatUtility = null;
		
		
		int utilityDistancePerApplImproved = 0;
		int utilityDistancePerChangeImproved = 0;
		//
		// Utility-distance, first, by average distance per appl.
		//
		if (utilityDistancePerApplThreshold < THRESHOLD_INFINITY) {
			if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
				thisUtility = thisM.getApplGroupSubscriber().getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(thisM.getInside()); 
			}
			if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThisThat)) {
				utilityDistanceThisThat =
						thisUtility.getDistance(thatUtility);
			}
			if (!IBTHelpers.ibtSysUtReady(origUtility)) {
				origUtility = ipd.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThisOrig)) {
				utilityDistanceThisOrig =
						thisUtility.getDistance(origUtility);
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThatOrig)) {
				utilityDistanceThatOrig =
						thatUtility.getDistance(origUtility);
			}
			

			// The distance from origUtility is averaged over appls; for example, a distance of 12
			// with 4 appls gives 3 per appl.
			float utilityDistancePerApplThis =  utilityDistanceThisOrig / nAppls;
			float utilityDistancePerApplThat =  utilityDistanceThatOrig / nAppls;

			utilityDistancePerApplImproved =
					IBTHelpers.ibtCompareThreshold(
							utilityDistancePerApplThis,  
							utilityDistancePerApplThat, 
							utilityDistancePerApplThreshold, 
							logger, fullClassName, mtdName, 
							"[UTILITY STAGE]   UtilityDistance per appl");
			
			// Comparing the two validity results is what opens the change stage: if this and that
			// fall on the same side, the change-distance check is allowed, whatever the score from
			// this check.
			if (IBTHelpers.ibtAlternateIsValid(utilityDistancePerApplThis, 1.0f, 1.0f, utilityDistancePerApplThreshold) == 
					IBTHelpers.ibtAlternateIsValid(utilityDistancePerApplThat, 1.0f, 1.0f, utilityDistancePerApplThreshold)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"(Allowing change distance check based on utility-distance-per-appl.)");
				}
				changeDistanceAllowed = true;
			}

		}
		
		// At FINEST, both utilities are built even when no utility check is enabled, so the dumps
		// below always have objects to print.
		if (logger.isLoggable(Level.FINEST)) {
			if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
				thisUtility = thisM.getApplGroupSubscriber().getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(thisM.getInside()); 
			}
			if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"Comparing thisUtility with thatUtility, sorted utility dumps follow.");
			Map<PrimName<PrimAppl>, Float> thisUtilityForDumping = thisUtility.getSortedUtilitiesForPrinting();
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"  thisUtility:");
			IBTHelpers.dumpUtility(thisUtilityForDumping, logger, fullClassName, mtdName);
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"    Average: "+thisUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"    # complete jobs: "+thisUtility.getCompletedJobs());
			Map<PrimName<PrimAppl>, Float> thatUtilityForDumping = thatUtility.getSortedUtilitiesForPrinting();
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"  thatUtility:");
			IBTHelpers.dumpUtility(thatUtilityForDumping, logger, fullClassName, mtdName);
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"    Average: "+thatUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName,
					"    # complete jobs: "+thatUtility.getCompletedJobs());
		}
		//
		// Utility-distance, next, by utilityDistance / necessaryNumberOfChanges
		//
		if (utilityDistancePerChangeThreshold < THRESHOLD_INFINITY) {
			if (!IBTHelpers.ibtSysUtReady(thisUtility)) {
				thisUtility = thisM.getApplGroupSubscriber().getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(thisM.getInside()); 
			}
			if (!IBTHelpers.ibtSysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThisThat)) {
				utilityDistanceThisThat =
						thisUtility.getDistance(thatUtility);
			}
			// The per-change check needs the change cost of each side; this's cost comes straight
			// from thisM and the pretexts that lead from the original to it.
			if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
				changeDistanceThisOrig =
					IBTHelpers.ibtGetChangeCost(thisM, 
						thisFromOriginal);
			}
			if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
				// Temporarily apply that's changes to the after-modification map to measure their cost.
				try {
					// that's pretexts are applied to the shared after-modification map so its
					// wrapper shows that's placement while the cost is measured. The finally block
					// undoes them even if costing throws, which leaves ipd's map as it was for
					// later checks and later comparisons.
					PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
					changeDistanceThatOrig =
							IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter
									.getMapWrapper(ipd.getAfterModificationMap()), thatPMDFC
									.getThatFromOriginalPretexts());
				} finally {
					PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
				}
			}
			if (!IBTHelpers.ibtSysUtReady(origUtility)) {
				origUtility = ipd.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThisOrig)) {
				utilityDistanceThisOrig =
						thisUtility.getDistance(origUtility);
			}
			if (!IBTHelpers.ibtFloatReady(utilityDistanceThatOrig)) {
				utilityDistanceThatOrig =
						thatUtility.getDistance(origUtility);
			}

	
			// Utility distance and change cost of each side are both passed in, with 1.0f as the
			// extra argument, so the helper can weigh distance against the number of changes.
			utilityDistancePerChangeImproved =
					IBTHelpers.ibtAlternateCompareThreshold(utilityDistanceThisOrig, utilityDistanceThatOrig, 
							changeDistanceThisOrig,  changeDistanceThatOrig, 
							utilityDistancePerChangeThreshold, 1.0f, 
							logger, fullClassName, mtdName, 
							"[UTILITY STAGE]   UtilityDistance per change");
			
			if (IBTHelpers.ibtAlternateIsValid(utilityDistanceThisOrig, changeDistanceThisOrig, 
						1.0f, utilityDistancePerChangeThreshold) == 
					IBTHelpers.ibtAlternateIsValid(utilityDistanceThatOrig, changeDistanceThatOrig, 
							1.0f, utilityDistancePerChangeThreshold)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"(Allowing change distance check based on utility-distance-per-change.)");
				}
				changeDistanceAllowed = true;
			}

		} 
		// The per-appl and per-change scores are merged here; a disabled check contributes 0.
		utilityImproved =
			IBTHelpers.chooseWinnerAllStrongestNonZeroMustAgree(
        			utilityDistancePerApplImproved, utilityDistancePerChangeImproved);
		if (logger.isLoggable(Level.FINER)) {
			String inset;
			if (utilityImproved>0) inset="this wins";
			else if (utilityImproved<0) inset="that wins";
			else inset="too close to call";
			
			logger.logp(Level.FINER, fullClassName, mtdName,
					"[UTILITY STAGE] Overall: "+inset+"("+utilityImproved+").");
		}

		//
		// Demand is only considered when utility gave no strong result and the
		// configuration asks for it.
		//
		if (2 > Math.abs(utilityImproved) && checkDemandToo) {

			
			int demandDistanceOverallImproved = 0;
			int demandDistancePerChangeImproved = 0;
			if (demandDistanceOverallThreshold < THRESHOLD_INFINITY) {
				if (!IBTHelpers.ibtFloatReady(demandThis)) {
					demandThis = thisM.getTotalSatisifiedLDDemand();
				}
				if (!IBTHelpers.ibtFloatReady(demandThat)) {
					demandThat = thatPMDFC.getTotalSatLD();
				}
				if (!IBTHelpers.ibtFloatReady(demandOrig)) {
					demandOrig = ipd.getDemForAfterModificationAndInitialStopSlewingNoHanoi();
				}
				// Satisfied demand counts as better when higher, so these differences from the
				// original are positive when a map adds demand.
				float demandThisOrig = demandThis - demandOrig; // positive = better
				float demandThatOrig = demandThat - demandOrig; // positive = better
				// The overall threshold is a fraction of the original demand; for example, 0.05
				// with an original demand of 200 gives an absolute threshold of 10.
				float demandDistanceOverallThresholdOrig = demandDistanceOverallThreshold * demandOrig;
				
				demandDistanceOverallImproved =
						IBTHelpers.ibtCompareThreshold(
							demandThisOrig, 
							demandThatOrig, 
							demandDistanceOverallThresholdOrig, 
							logger, fullClassName, mtdName, 
							"[DEMAND  STAGE]   DemandDistance overall");
				
				if (IBTHelpers.ibtAlternateIsValid(demandThisOrig, 1.0f, 1.0f, demandDistanceOverallThresholdOrig) == 
						IBTHelpers.ibtAlternateIsValid(demandThatOrig, 1.0f, 1.0f, demandDistanceOverallThresholdOrig)) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"(Allowing change distance check based on demand-overall.)");
					}
					changeDistanceAllowed = true;
				}

			}
			// This check reuses the demand and change-cost values if an earlier check already
			// filled them, and computes them here otherwise.
			if (demandDistancePerChangeThreshold < THRESHOLD_INFINITY) {
				if (!IBTHelpers.ibtFloatReady(demandThis)) {
					demandThis = thisM.getTotalSatisifiedLDDemand();
				}
				if (!IBTHelpers.ibtFloatReady(demandThat)) {
					demandThat = thatPMDFC.getTotalSatLD();
				}
				if (!IBTHelpers.ibtFloatReady(demandOrig)) {
					demandOrig = ipd.getDemForAfterModificationAndInitialStopSlewingNoHanoi();
				}
				float demandThisOrig = demandThis - demandOrig; // positive = better
				float demandThatOrig = demandThat - demandOrig; // positive = better
				if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
					changeDistanceThisOrig =
						IBTHelpers.ibtGetChangeCost(thisM, 
							thisFromOriginal);
				}
				// Same apply, measure and undo sequence as in the utility stage; it runs only if
				// no earlier check has produced that's cost.
				if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
					// Temporarily apply that's changes to the after-modification map to measure their cost.
					try {
						PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
						changeDistanceThatOrig =
								IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter
										.getMapWrapper(ipd.getAfterModificationMap()), thatPMDFC.getThatFromOriginalPretexts());
					} finally {
						PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
					}
				}
				demandDistancePerChangeImproved =
						IBTHelpers.ibtAlternateCompareThreshold(
								demandThisOrig, demandThatOrig, 
								changeDistanceThisOrig, changeDistanceThatOrig, 
								demandDistancePerChangeThreshold, 1.0f, 
								logger, fullClassName, mtdName, 
								"[DEMAND STAGE]   DemandDistance per change");
				if (IBTHelpers.ibtAlternateIsValid(demandThisOrig, changeDistanceThisOrig, 
						1.0f, demandDistancePerChangeThreshold) == 
					IBTHelpers.ibtAlternateIsValid(demandThatOrig, changeDistanceThatOrig, 
							1.0f, demandDistancePerChangeThreshold)) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"(Allowing change distance check based on demand-distance-per-change.)");
					}
					changeDistanceAllowed = true;
				}
				
			}

			// Merged the same way as the utility scores; if the stage was skipped, demandImproved
			// keeps its initial 0.
			demandImproved =
				IBTHelpers.chooseWinnerAllStrongestNonZeroMustAgree(
						demandDistanceOverallImproved, demandDistancePerChangeImproved);
			if (logger.isLoggable(Level.FINER)) {
				String inset;
				if (demandImproved>0) inset="this wins";
				else if (demandImproved<0) inset="that wins";
				else inset="too close to call";
				
				logger.logp(Level.FINER, fullClassName, mtdName,
						"[DEMAND  STAGE] Overall: "+inset+"("+demandImproved+").");
			}
			
		} 
		// Change distance is the last resort: it runs only when both stages scored exactly 0 and
		// at least one check found this and that on the same side of its validity test.
		if (utilityImproved==0 && demandImproved==0 && changeDistanceAllowed) {	
			if (!IBTHelpers.ibtFloatReady(changeDistanceThisOrig)) {
				changeDistanceThisOrig =
					IBTHelpers.ibtGetChangeCost(thisM, 
						thisFromOriginal);
			}
			if (!IBTHelpers.ibtFloatReady(changeDistanceThatOrig)) {
				// Temporarily apply that's changes to the after-modification map to measure their cost.
				try {
					PretextHelpers.doAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
					changeDistanceThatOrig =
							IBTHelpers.ibtGetChangeCost(PlaceMapUpconverter
									.getMapWrapper(ipd.getAfterModificationMap()), thatPMDFC.getThatFromOriginalPretexts());
				} finally {
					PretextHelpers.undoAllChangesInPretexts(ipd.getAfterModificationMap(), thatPMDFC.getThatFromOriginalPretexts(), true);
				}
			}
			// Lower change cost wins with no threshold; equal costs give 0. For example, costs of
			// 3 and 5 make this win with 1.
			if (changeDistanceThisOrig < changeDistanceThatOrig) {
				changeDistanceImproved = 1;
				if (!(logger == null)
						&& logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, fullClassName, mtdName,
						"[CHANGE  STAGE]   Change distance of this is better than that of that (this: "+changeDistanceThisOrig+
						", that: "+changeDistanceThatOrig+
						", threshold: "+0+
						").");
			} else if (changeDistanceThatOrig < changeDistanceThisOrig) {
				changeDistanceImproved = -1;
				if (!(logger == null)
						&& logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, fullClassName, mtdName,
						"[CHANGE  STAGE]   Change distance of that is better than that of this (this: "+changeDistanceThisOrig+
							", that: "+changeDistanceThatOrig+
							", threshold: "+0+
							").");
			} else {
				changeDistanceImproved = 0;
				if (!(logger == null)
						&& logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, fullClassName, mtdName,
						"[CHANGE  STAGE]   Change distance of this and that are too close to call (this: "+changeDistanceThisOrig+
							", that: "+changeDistanceThatOrig+
						", threshold: "+0+
						").");
			}
			if (logger.isLoggable(Level.FINER)) {
				String inset;
				if (changeDistanceImproved>0) inset="this wins";
				else if (changeDistanceImproved<0) inset="that wins";
				else inset="too close to call";
				
				logger.logp(Level.FINER, fullClassName, mtdName,
						"[CHANGE  STAGE] Overall: "+inset+"("+changeDistanceImproved+").");
			}
		}

		boolean retVal;
		// Strong scores outrank weak ones across stages. For example, utility 1 with demand -2
		// returns false, because strong demand is checked before weak utility. With every score at
		// 0, this is not better than that.
		if (Math.abs(utilityImproved) > 1) {
			retVal = utilityImproved > 0;
		} else if (Math.abs(demandImproved) > 1) {
			retVal = demandImproved > 0;
		} else if (Math.abs(utilityImproved) > 0) {
			retVal = utilityImproved > 0;
		} else if (Math.abs(demandImproved) > 0) {
			retVal = demandImproved > 0;
		} else if (Math.abs(changeDistanceImproved) > 0) {
			retVal = changeDistanceImproved > 0;
		} else {
			retVal = false;
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName,
				Boolean.valueOf(retVal));
		}
		return retVal;
	}


}
