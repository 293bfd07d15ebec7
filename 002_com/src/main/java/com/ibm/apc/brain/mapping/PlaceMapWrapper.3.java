package com.ibm.apc.brain.mapping;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupSubscriber;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.versioner.VSPVersioner;
import com.ibm.vespa.util.wrapper.VSPWrapper;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper around a PlaceMap; it keeps the ApplGroupSubscriber that supplies the SystemUtility used
 * when ranking candidate maps.
 */
public class PlaceMapWrapper implements VSPWrapper<PlaceMap> {

	private ApplGroupSubscriber agSubscriber;
	
	/**
	 * Snapshot of a candidate map taken at construction, so later comparisons read stored values
	 * instead of the live map.
	 */
	public static class PlaceMapDataForComparison {
		
		private final VSPVersioner version;
		private final SystemUtility systemUtility;
		private final int changeDistanceFromOriginal;
		private final float totalSatLD;
		
		/**
		 * The map must already have an agSubscriber, or this constructor throws
		 * NullPointerException; the change count is measured against originalInputMap.
		 */
		public PlaceMapDataForComparison(PlaceMapWrapper map, PlaceMapWrapper originalInputMap) {
			this.version = map.getVersion().deepCopy();
			this.systemUtility = map.agSubscriber.getSystemUtilityReference().dup();
			this.systemUtility.partialInitialiseFromMap(map.getInside());
			this.totalSatLD = map.getTotalSatisifiedLDDemand();
			this.changeDistanceFromOriginal = map.getPlacementChangeCount(originalInputMap);
		}
		
		public VSPVersioner getVersion()   { return this.version; }
		public SystemUtility getSystemUtility()             { return this.systemUtility; }
		public int  getChangeDistanceFromOriginal()        { return this.changeDistanceFromOriginal; }
		public float getTotalSatLD()          { return this.totalSatLD; }
	}
	private static final String fullClassName = PlaceMapWrapper.class.getName();
	private static final Logger logger = Logger.getLogger(fullClassName, PlaceConstants.RESOURCE_BUNDLE_NAME);
	
	
	// Compares this map with that one by utility, then optionally by demand, then by change count; true if this wins.
	private boolean isBetterThanNewfangled(PlaceMapDataForComparison thatPMDFC, PlaceMapWrapper original, boolean isEndOfRound) {

		String mtdName = "isBetterThanNewfangled";
		
		// The thresholds
		float utilityDistancePerChangeThreshold =  ((Float) this.getConfig().UTILITY_DISTANCE_PER_CHANGE().getValue()).floatValue();
		float utilityDistancePerApplThreshold = ( (Float) this.getConfig().UTILITY_DISTANCE_PER_APPL().getValue()).floatValue();
		float demandDistancePerChangeThreshold = ((Float) this.getConfig().DEMAND_DISTANCE_PER_CHANGE().getValue()).floatValue();
		float demandDistanceOverallThreshold = ((Float) this.getConfig().DEMAND_DISTANCE_OVERALL().getValue()).floatValue();
		
		// A sundry of local variables and initialisations.
		int nAppls = this.getNumAppls();
		
		// "not yet computed" markers
		final float NI = Float.NEGATIVE_INFINITY;
		final int   MI = Integer.MIN_VALUE;

		float utilityDistanceThisThat = NI; 
		
		float utilityDistanceThisOrig = NI;
		float utilityDistanceThatOrig = NI;

		int changeDistanceThisOrig = MI;
		int changeDistanceThatOrig = MI;
		
		// Demand decisions
		float demandThis = NI;
		float demandThat = NI;
		
		SystemUtility origUtility = null;
		SystemUtility thisUtility = null;
		SystemUtility thatUtility = null;
		
		// Victory tokens: 1 this wins, -1 that wins, 0 too close to call.
		int utilityImproved = 0;
		int demandImproved = 0;
		int changeDistanceImproved = 0;
		
		// a victory token
		int utilityDistancePerApplImproved = 0;
		int utilityDistancePerChangeImproved = 0;
		
		// Utility decisions.
		if ( ! this.sysUtReady(thisUtility)) {
			thisUtility = this.agSubscriber.getSystemUtilityReference();
			thisUtility.partialInitialiseFromMap(this.getInside());
		}
		if ( ! this.sysUtReady(thatUtility)) {
			thatUtility = thatPMDFC.getSystemUtility();
		}
		
		if ( ! this.floatReady(utilityDistanceThisThat))
			utilityDistanceThisThat = thisUtility.getDistance( thatUtility );
		
		// A distance of exactly zero leaves the per-appl token at 0, so the per-change block below
		// is skipped and the utility stage is a tie.
		if ( 0 != utilityDistanceThisThat ) {
			// A positive distance favours this. Example: distance 0.6 over 3 appls gives 0.2,
			// which beats a threshold of 0.1. With nAppls of 0 the float division gives Infinity
			// or NaN rather than throwing.
			float utilityDistancePerAppl = utilityDistanceThisThat/ (float) nAppls;
			// A value exactly at the threshold does not count for this, but the negative branch
			// counts a value exactly at the threshold for that.
			if ( utilityDistancePerAppl > utilityDistancePerApplThreshold) {
				utilityDistancePerApplImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this passes improvement threshold ("+ utilityDistancePerAppl+" >= "+ utilityDistancePerApplThreshold+").");
			}
			else if (utilityDistancePerAppl < 0 && (0 - (utilityDistancePerAppl) ) >= utilityDistancePerApplThreshold) {
				utilityDistancePerApplImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl, that is better than this (abs("+ utilityDistancePerAppl+") >= "+utilityDistancePerApplThreshold+").");
			}
			else {
				utilityDistancePerApplImproved = 0;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call (abs("+ utilityDistancePerAppl+") < "+utilityDistancePerApplThreshold+").");
			}
		} 
		else {
			if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per appl of this and that are too close to call (abs(0) < "+ utilityDistancePerApplThreshold+").");
		}
		
		// Write off a full utility block if need be
		if ( logger.isLoggable(Level.FINEST) ) {
			// Retrieve relevant utilities.
			if ( ! this.sysUtReady(thisUtility)) {
				thisUtility = this.agSubscriber.getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(this.getInside());
			}
			if ( ! this.sysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}

			logger.logp(Level.FINEST, fullClassName, mtdName, "Comparing thisUtility with thatUtility, sorted utility dumps follow.");
			// Dump this
			Map<PrimName<PrimAppl>,Float> thisUtilityForDumping = thisUtility.getSortedUtilitiesForPrinting();
			
			logger.logp(Level.FINEST, fullClassName, mtdName, "  thisUtility:");
			this.dumpUtility(thisUtilityForDumping, mtdName);	
			logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: "+thisUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: "+thisUtility.getCompletedJobs());
			// Dump that
			Map<PrimName<PrimAppl>,Float> thatUtilityForDumping = thatUtility.getSortedUtilitiesForPrinting();
			
			logger.logp(Level.FINEST, fullClassName, mtdName, "  thatUtility:");
			this.dumpUtility(thatUtilityForDumping, mtdName);
			logger.logp(Level.FINEST, fullClassName, mtdName, "    Average: "+thatUtility.getAverageUtility());
			logger.logp(Level.FINEST, fullClassName, mtdName, "    # complete jobs: "+thatUtility.getCompletedJobs());
		}
		
		if ( utilityDistancePerApplImproved != 0) {
			// ensure everything is ready
			if ( ! this.sysUtReady(thisUtility)) {
				thisUtility = this.agSubscriber.getSystemUtilityReference();
				thisUtility.partialInitialiseFromMap(this.getInside());
			}
			if ( ! this.sysUtReady(thatUtility)) {
				thatUtility = thatPMDFC.getSystemUtility();
			}
			
			if ( ! this.floatReady(utilityDistanceThisThat))
				utilityDistanceThisThat = thisUtility.getDistance( thatUtility );
			
			if ( ! this.intReady(changeDistanceThisOrig))
				changeDistanceThisOrig = this.getPlacementChangeCount(original);
			
			if ( ! this.intReady(changeDistanceThatOrig))
				changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
			
			// Negative means this is fewer changes from the original than that.
			int differenceChangeDistanceThisOrigThatOrig = changeDistanceThisOrig - changeDistanceThatOrig ;
			// Better utility together with fewer changes decides the per-change token outright,
			// with no threshold.
			if (utilityDistanceThisThat > 0 && differenceChangeDistanceThisOrigThatOrig < 0) {
				utilityDistancePerChangeImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance of this is better than that, and this has fewer changes.");
			}
			else if (utilityDistanceThisThat < 0 && differenceChangeDistanceThisOrigThatOrig > 0) {
				utilityDistancePerChangeImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance of that is better than this, and that has fewer changes.");
			}
			else if ( 0 != utilityDistanceThisThat ) {  // utilities differ: compare per change against the original
				
				if ( ! this.sysUtReady(origUtility)) {
					
					// An original without a subscriber first has each ApplGroupWrapper finalised
					// against it and gets a subscriber. It is then fully initialised, not
					// partially as in the other branch.
					if ( original.agSubscriber == null ) {	
						for (ApplGroupWrapper applGroup: original.getApplGroupWrapperList() ) {
							applGroup.finalizer(original);
						}
						original.setApplGroupSubscriber();
						origUtility = original.agSubscriber.getSystemUtilityReference();
						origUtility.initializeFromMap( original.getInside());					
					} 
					else {
						origUtility = original.agSubscriber.getSystemUtilityReference(); 
						origUtility.partialInitialiseFromMap( original.getInside());
					}  // end of setting up orig utility map
				} // end of setting orig utility if necessary
				
				if ( ! this.floatReady(utilityDistanceThisOrig))
					utilityDistanceThisOrig = thisUtility.getDistance( origUtility);

				if ( ! this.floatReady(utilityDistanceThatOrig))
					utilityDistanceThatOrig = thatUtility.getDistance( origUtility);

				
				// Each distance from the original is divided by that map's own change count.
				// Example: 0.3 over 3 changes gives 0.1. A change count of 0 gives Infinity or NaN
				// in float.
				float utilityDistanceThisPerChange = utilityDistanceThisOrig / (float) changeDistanceThisOrig;
				float utilityDistanceThatPerChange = utilityDistanceThatOrig / (float) changeDistanceThatOrig;
				// This is tested first, so if both maps pass the threshold, this takes the token.
				if ( utilityDistanceThisPerChange > utilityDistancePerChangeThreshold ) {
					utilityDistancePerChangeImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this passes improvement threshold ("+ utilityDistanceThisPerChange+" >= "+ utilityDistancePerChangeThreshold+").");
				}
				else if ( utilityDistanceThatPerChange > utilityDistancePerChangeThreshold ) {
					utilityDistancePerChangeImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of that passes improvement threshold ("+ utilityDistanceThatPerChange+" >= "+ utilityDistancePerChangeThreshold +").");
				}
				else {
					utilityDistancePerApplImproved = 0;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call (this ("+utilityDistanceThisPerChange+"), that ("+utilityDistanceThatPerChange+")).");
				}
			} 
			else {
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[UTILITY STAGE]   UtilityDistance per change of this and that are too close to call (abs(0) < "+ utilityDistancePerChangeThreshold+").");
			}
		}

		// The utility stage is decided only when the per-appl and per-change tokens agree;
		// otherwise it is a tie.
		if (utilityDistancePerApplImproved > 0 && utilityDistancePerChangeImproved > 0) {
			utilityImproved = 1;
		}
		else if (utilityDistancePerApplImproved < 0 && utilityDistancePerChangeImproved < 0){
			utilityImproved = -1;
		}
		else {
			utilityImproved = 0;
		}

		if (logger.isLoggable(Level.FINER)) {
			String inset;
			if ( utilityImproved > 0) inset = "this wins"; 
			else if (utilityImproved < 0) inset = "that wins"; 
			else inset = "too close to call";
			logger.logp(Level.FINER, fullClassName, mtdName, "[UTILITY STAGE] Overall: "+inset+".");
		}
		
		// optionally address demand
		if (utilityImproved == 0 && ((Boolean) this.getConfig().DEMANDALSO().getValue()).booleanValue()) {

			int demandDistanceOverallImproved = 0;
			int demandDistancePerChangeImproved  = 0;

			if ( ! this.floatReady(demandThis))
				demandThis = this.getTotalSatisifiedLDDemand();

			if ( ! this.floatReady(demandThat))
				demandThat = thatPMDFC.getTotalSatLD();

			final float demandThisThat = demandThis - demandThat;

			if ( 0 != demandThisThat ) {

				// Relative gain over that. Example: this 120, that 100 gives 0.2. A demandThat of
				// 0 gives Infinity or NaN.
				float demandDistance = demandThisThat/demandThat; // relative to demandThat

				if ( demandDistance > demandDistanceOverallThreshold ) {
					demandDistanceOverallImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall of this passes improvement threshold ("+ demandDistance+" >= "+ demandDistanceOverallThreshold+").");
				}
				else if (demandDistance < 0 && (0 - (demandDistance) ) >= demandDistanceOverallThreshold) {
					demandDistanceOverallImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall, that is better than this (abs("+ demandDistance+") >= "+demandDistanceOverallThreshold+").");
				}
				else {
					demandDistanceOverallImproved = 0;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName, "[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call (abs("+ demandDistance+") < "+demandDistanceOverallThreshold+").");
				}
			} 
			else {
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance overall of this and that are too close to call (abs(0) < "+ demandDistanceOverallThreshold+").");
			}
			
			// Per-change demand is examined only when the overall demand distance is decisive.
			if ( demandDistanceOverallImproved != 0) {

				if ( ! this.floatReady(demandThis))
					demandThis = this.getTotalSatisifiedLDDemand();

				if ( ! this.floatReady(demandThat))
					demandThat = thatPMDFC.getTotalSatLD();

				final float demandThisThat1 = demandThis - demandThat;
				
				if ( ! this.intReady(changeDistanceThisOrig))
					changeDistanceThisOrig = this.getPlacementChangeCount(original);
				
				if ( ! this.intReady(changeDistanceThatOrig))
					changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
				
				int differenceChangeDistanceThisOrigThatOrig = changeDistanceThisOrig - changeDistanceThatOrig;

				// Higher demand together with fewer changes sets the token without a threshold.
				// The block below can still overwrite it.
				if (demandThisThat1 > 0 && differenceChangeDistanceThisOrigThatOrig < 0) {
					demandDistancePerChangeImproved = 1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND STAGE]   DemandDistance of this is better than that, and this has fewer changes.");
				}
				else if (demandThisThat1 < 0 && differenceChangeDistanceThisOrigThatOrig > 0) {
					demandDistancePerChangeImproved = -1;
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND STAGE]   DemandDistance of that is better than this, and that has fewer changes.");
				}

				if ( 0 != demandThisThat1 ) {			

					if ( differenceChangeDistanceThisOrigThatOrig != 0) {

						// Float divided by the int change difference. Example: +10 demand with 2
						// more changes gives 5. -10 demand with 2 fewer changes gives -10/-2 = 5,
						// negated to -5.
						float demandDistancePerChange =  demandThisThat1 / differenceChangeDistanceThisOrigThatOrig;
						if (demandThisThat1 < 0)
							demandDistancePerChange = 0 - demandDistancePerChange; 

						if ( demandDistancePerChange > demandDistancePerChangeThreshold) {
							demandDistancePerChangeImproved = 1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this passes improvement threshold ("+ demandDistancePerChange +" >= "+ demandDistancePerChangeThreshold+").");
						}
						else if (demandDistancePerChange < 0 && (0 - demandDistancePerChange) >= demandDistancePerChangeThreshold) {
							demandDistanceOverallImproved = -1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, that is better than this (abs("+ demandDistancePerChange +") >= "+demandDistancePerChangeThreshold+").");
						}
						else {
							demandDistancePerChangeImproved = 0;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call (abs("+ demandDistancePerChange +") < "+demandDistancePerChangeThreshold+").");
						}
					}
					else {			
						// With equal change counts, the sign of the demand difference alone
						// decides, with no threshold.
						if (demandThisThat1 > 0) {
							demandDistancePerChangeImproved = 1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, tie, this has better demand than that ("+ demandThisThat1 +" > 0).");
						}
						else {
							demandDistancePerChangeImproved = -1;
							if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change, tie, that has better demand than this ("+ demandThisThat1+" < 0).");
						}
					}
				} 
				else {
					if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE]   DemandDistance per change of this and that are too close to call (abs(0) < "+ demandDistancePerChangeThreshold+").");
				}
			}

			// As in the utility stage, demand is decided only when both demand tokens agree.
			if ( demandDistanceOverallImproved > 0 && demandDistancePerChangeImproved > 0) {
				demandImproved = 1;
			}
			else if ( demandDistanceOverallImproved < 0 && demandDistancePerChangeImproved < 0) {
				demandImproved = -1;
			}
			else {
				demandImproved = 0;
			}

			if (logger.isLoggable(Level.FINER)) {
				String inset;
				if ( demandImproved > 0) inset = "this wins";
				else if (demandImproved < 0) inset = "that wins";
				else inset = "too close to call";
				logger.logp(Level.FINER, fullClassName, mtdName,"[DEMAND  STAGE] Overall: "+inset+".");
			}	
		}
		
		// optionally address stability.
		if (utilityImproved == 0 && demandImproved == 0) {
			if ( ! this.intReady(changeDistanceThisOrig))
				changeDistanceThisOrig = this.getPlacementChangeCount(original);
			
			if ( ! this.intReady(changeDistanceThatOrig))
				changeDistanceThatOrig = thatPMDFC.getChangeDistanceFromOriginal();
			
			if ( changeDistanceThisOrig < changeDistanceThatOrig  ) {
				changeDistanceImproved = 1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of this is better than that of that (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			else if (changeDistanceThatOrig < changeDistanceThisOrig ) {
				changeDistanceImproved = -1;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of that is better than that of this (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			else {
				changeDistanceImproved = 0;
				if (logger.isLoggable(Level.FINER)) logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE]   Change distance of this and that are too close to call (this="+ changeDistanceThisOrig+",that="+ changeDistanceThatOrig+").");		
			}
			if (logger.isLoggable(Level.FINER)) { 
				String inset;
				if ( changeDistanceImproved > 0) inset = "this wins";
				else if (changeDistanceImproved < 0) inset = "that wins";
				else inset = "too close to call";
				logger.logp(Level.FINER, fullClassName, mtdName,"[CHANGE  STAGE] Overall: "+inset+".");
			}
		}
		
		// compare and conclude
		final boolean retVal;
		// Priority is utility, then demand, then change count. A full tie returns false, so that
		// is kept over this.
		if ( utilityImproved > 0 ) retVal = true;
		else if (utilityImproved < 0) retVal = false;
		else if ( demandImproved > 0 ) retVal = true;
		else if ( demandImproved < 0 ) retVal = false;
		else if ( changeDistanceImproved > 0 ) retVal = true;
		else if (changeDistanceImproved < 0) retVal = false;
		else retVal = false;
	    return retVal;
	}
	
}
