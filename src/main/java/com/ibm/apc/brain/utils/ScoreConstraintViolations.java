/*
 * Computes a penalty score for a PlaceMap by adding a configurable weight each time a placement
 * rule is broken, and optionally collects a text reason for each penalty. A per-BLCI table of
 * consumed capacity is zeroed first, then filled by the application pass and later the container
 * pass, and read by the capacity check. The application pass also checks allocation restrictions,
 * and the min/max checks run only when the map's SLEW setting is true. Entitlement overuse is
 * added last, and everything is wrapped in a ScoreViolationsOutput.
 */
package com.ibm.apc.brain.utils;

import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** ScoreConstraintViolations scores a potential PlaceMap based on cases where
 * various constraints are not met.
 */
public class ScoreConstraintViolations
{
	//-----------------------------------------------------------------------//
	// ScoreViolationsOutput class
	//-----------------------------------------------------------------------//

	public static class ScoreViolationsOutput
	{
		/** Score. Very high means bad. Zero means perfect.
		 */
		public int violationScore;

		/** Reasons why, only valid when giveReasons is true
		 */
		public String[] whyNotSane;

		//-------------------------------------------------------------------//
		// Constructor
		//-------------------------------------------------------------------//

		public ScoreViolationsOutput(int score, List<String> _whyNotSane)
		{
			// Keeps the summed penalty as given; the reason list is turned into an array only when
			// there is something to report.
			this.violationScore = score;

			// Reasons are dropped when the score is zero, even if some were collected, so a
			// perfect score never carries reasons.
			if (score == 0 || _whyNotSane == null || _whyNotSane.size() == 0) {
				this.whyNotSane = null;
			} else {
				this.whyNotSane =
					_whyNotSane.toArray(new String[_whyNotSane.size()]);
			}
		}

		//-------------------------------------------------------------------//
		// report toString
		//-------------------------------------------------------------------//

		@Override
		public String toString()
		{
			// A zero score prints just "Violation score == 0."; otherwise the reasons follow, one
			// per indented line, or a note that none were kept.
			StringBuilder sb = new StringBuilder();
			sb.append("Violation score == ").append(violationScore);
			if (violationScore != 0) {
				if (whyNotSane == null) {
					sb.append(", no reasons available.");
				} else {
					sb.append(", reasons follow:")
						.append(VSPPrintUtils.NEWLINE);
					for (int i = 0; i < whyNotSane.length; i++) {
						sb.append("  ").append(whyNotSane[i])
							.append(VSPPrintUtils.NEWLINE);
					}
				}
			}
			sb.append(".");
			return sb.toString();
		}

	/* End of class ScoreViolationsOutput **********************************/
	}

	//-----------------------------------------------------------------------//
	// Method to produce a score
	//-----------------------------------------------------------------------//

	static public ScoreViolationsOutput scoreConstraintViolations(
			PlaceMap map, boolean giveReasons, ConstraintScores scores)
	{
		// A null scores argument falls back to a default ConstraintScores, so callers may omit
		// custom weights.
		int score = 0;
		if (scores == null) {
			scores = new ConstraintScores();
		}

		// The wrapper supplies the maintenance-mode and ignore checks used below, which the plain
		// PlaceMap is not asked for.
		PlaceMapWrapper mmap = PlaceMapUpconverter.getMapWrapper(map);

		// Lists of artifacts we must play with
		Collection<Appl> applList = map.getApplList();
		Collection<Cntr> cntrList = map.getCntrList();
		Collection<CntrInstance> cntrInstList = map.getCntrInstList();
		// The bottom container instances (BLCIs) are where application and container demand is
		// charged and capacity is compared.
		Collection<CntrInstance> bottomCntrInstList =
			map.getCntrInstBottomList();

		// Store reasons
		List<String> excuses = VSPGenericsHelpers.newArrayList();

		// Handy aggregation maps
		Map<PrimName<PrimAppl>, Integer> instancesOfAppl =
			VSPGenericsHelpers.newHashMap();
		Map<PrimName<PrimAppl>, Integer> blcisHoldingAppl =
			VSPGenericsHelpers.newHashMap();

		// Some maps for recording what's been done
		Map<PrimInstName<PrimCntr>,Map<Demand,Float>> consumedCap =
			VSPGenericsHelpers.newHashMap();

		// Init various maps
		for (CntrInstance blci : bottomCntrInstList) {
			// Seeds every BLCI with each demand it declares at 0.0, so the capacity pass later
			// sees every declared demand, even on an empty BLCI.
			PrimInstName<PrimCntr> blciName = blci.getInstName();
			Map<Demand, Float> caps = VSPGenericsHelpers.newHashMap();
			consumedCap.put(blciName, caps);
			Demands.DemandValPair pair;
			for (pair = blci.getDemands().getFirst();
						pair != null;
						pair = blci.getDemands().getNext(pair)) {
				caps.put(pair.getDemand(), 0.0f);
			}
		}

		// Go through the map and see what we have to count
		all_appls:
		for (Appl appl : applList) {

			// Manual applications add no demand and trigger no allocation, count or capacity
			// penalty from this loop.
			if (appl.getOperationalMode() == OperationalMode.MANUAL) {
				// Ignored by the sanity checker
				continue all_appls;
			}

			PrimName<PrimAppl> applName = appl.getName();

			// Our tallies
			int instancesOfThisApplTotal = 0;
			// Total counts include maintenance-mode instances, and NonMaint counts exclude them;
			// the SLEW min/max checks use only the NonMaint tallies.
			int instancesOfThisApplNonMaint = 0;
			int blcisHoldingThisApplTotal = 0;
			int blcisHoldingThisApplNonMaint = 0;

			// Go through all possible BLCIs to see which hold this Appl
			all_blcis:
			for (CntrInstance blci : bottomCntrInstList) {
				PrimInstName<PrimCntr> blciName = blci.getInstName();

				// Ignored BLCIs get neither application demand nor an allocation-restriction
				// penalty.
				if (blci.isIgnored()) {
					// Ignored BLCIs are skipped
					continue all_blcis;
				}

				// Only instances of the current application found above this BLCI are returned
				// here.
				Collection<PrimInstName<PrimAppl>> applInstNamesHere =
					map.getApplInstsAboveCntrInst(blci.getInstName(), applName);

				// How many instances are here?
				Map<Demand, Float> demandsHere = consumedCap.get(blciName);
				int countTotal = 0;
				int countNonMaint = 0;

				// Go through all the instances we found at blciName
				all_appl_instances:
				for (PrimInstName<PrimAppl> applInstName : applInstNamesHere) {

					countTotal++;
					// The maintenance test affects only the count; the demand below is recorded
					// for maintenance instances as well.
					if (!(mmap.isInMaintenanceMode(applInstName))) {
						countNonMaint++;
					}

					// Record demand
					ApplInstance applInst = map.getApplInst(applInstName);
					Demands.DemandValPair pair;
					for (pair = applInst.getDemands().getFirst();
								pair != null;
								pair = applInst.getDemands().getNext(pair)) {
						Float oldF = demandsHere.get(pair.getDemand());
						// A demand the BLCI did not declare starts from zero, so it is still
						// summed and later compared against capacity.
						float old = (oldF == null) ? 0.0f : oldF.floatValue();
						demandsHere.put(pair.getDemand(),old+pair.getVal());
					}
				}

				// Now penalize for not following allocation restrictions
				if (!appl.getAllocationRestriction(blciName)) {
					// The penalty is added once per disallowed BLCI, not per instance: three
					// instances on one disallowed BLCI add the weight once.
					if (countTotal > 0) {
						// This AppL is not allowed on this BLCI but is here
						score += scores.getScoreApplAllocationRestriction();
						if (giveReasons) {
							excuses.add("Application "+appl+" on BLCI "+blci
								+", which contravenes the allocation"
								+" restrictions.");
						}
					}
				}

				instancesOfThisApplTotal += countTotal;
				instancesOfThisApplNonMaint += countNonMaint;
				// A BLCI counts as holding the application when at least one instance sits on it.
				if (countTotal > 0) {
					blcisHoldingThisApplTotal++;
				}
				if (countNonMaint > 0) {
					blcisHoldingThisApplNonMaint++;
				}
			}

			// Record the totals for this AppL
			instancesOfAppl.put(applName, instancesOfThisApplTotal);
			blcisHoldingAppl.put(applName, blcisHoldingThisApplTotal);

			// Final test
			if (map.getConfig().SLEW().getValue()) {
				// For example, with maxBLCIs 2 and non-maintenance instances spread over 3 BLCIs,
				// the maximum-BLCIs weight is added once for this application.
				if ( blcisHoldingThisApplNonMaint > appl.getMaxBLCIs() )
				{
					score += scores.getScoreApplMaximumBLCIs();
					if (giveReasons) {
						excuses.add("Application "+appl
							+" placement exceeds maxNodes -- placed on "
							+blcisHoldingThisApplNonMaint
							+" BLCI(s), max was "+appl.getMaxBLCIs()+".");
					}
				}
				if ( blcisHoldingThisApplNonMaint < appl.getMinBLCIs() )
				{
					score += scores.getScoreApplMinimumBLCIs();
					if (giveReasons) {
						excuses.add("Application "+appl
							+" placement is less than minNodes -- placed on "
							+blcisHoldingThisApplNonMaint
							+" BLCI(s), min was "+appl.getMinBLCIs()+".");
					}
				}
				// Counts instances across all BLCIs rather than BLCIs, so two instances on one
				// BLCI count as 2 here but as 1 BLCI above.
				if ( instancesOfThisApplNonMaint > appl.getMaxOverall() )
				{
					score += scores.getScoreApplMaximumOverall();
					if (giveReasons) {
						excuses.add("Application "+appl
							+" placement exceeds maxInstancesOverall -- "
							+"placed "+instancesOfThisApplNonMaint
							+" times, max was "+appl.getMaxOverall()+".");
					}
				}
				if ( instancesOfThisApplNonMaint < appl.getMinOverall() )
				{
					score += scores.getScoreApplMinimumOverall();
					if (giveReasons) {
						excuses.add("Application "+appl
							+" placement is less than minInstancesOverall -- "
							+"placed "+instancesOfThisApplNonMaint
							+" times, min was "+appl.getMinOverall()+".");
					}
				}
			}
		}

		// Judge the Cntr placement restrictions now
		if (map.getConfig().SLEW().getValue()) {

		/* Above the bottom CIs */
		Map<PrimInstName<PrimCntr>,Map<PrimName<PrimCntr>,Integer>>
				instsOfCntrAboveCntrInst =
			VSPGenericsHelpers.newHashMap();

		// First pass: for each non-ignored container instance, every entry of its stack except the
		// last gets one more count for this instance's container type.
		all_cntrs_insts:
		for (CntrInstance cntrInst : cntrInstList) {

			PrimInstName<PrimCntr> cntrInstName = cntrInst.getInstName();

			if ( mmap.isIgnored(cntrInstName) ) {
				continue all_cntrs_insts;
			}

			PrimName<PrimCntr> cntrName = cntrInst.getPrimName();

			Collection<PrimInstName<PrimCntr>> stackUpToThisInst =
				map.getStackOfCntrInsts(cntrInstName);

			// With a stack of three entries, the first two are credited and the third is passed
			// over by the i >= stackHeight-1 break.
			int stackHeight = stackUpToThisInst.size();
			int i = 0;

			// The last entry of the stack is skipped
			all_stack_below:
			for (PrimInstName<PrimCntr> stackCntrInstName :
						stackUpToThisInst) {
				if ( i >= stackHeight-1 ) {
					break all_stack_below;
				}

				// Add 1 to the count at this location
				Map<PrimName<PrimCntr>, Integer> here;
				here = instsOfCntrAboveCntrInst.get(stackCntrInstName);
				if (here == null) {
					here = VSPGenericsHelpers.newHashMap();
					instsOfCntrAboveCntrInst.put(stackCntrInstName, here);
				}
				Integer currInt = here.get(cntrName);
				int newNum;
				if (currInt == null) {
					newNum = 1;
				} else {
					newNum = currInt.intValue()+1;
				}
				here.put(cntrName, newNum);
				i++;
			}
		}

		// Second pass: only (location, container type) pairs that received at least one count are
		// checked, so a type with no instances above a location never reaches the minimum test
		// here.
		all_credit_cntrs:
		for ( Entry<PrimInstName<PrimCntr>,Map<PrimName<PrimCntr>,Integer>>
						entry :
					instsOfCntrAboveCntrInst.entrySet()) {

			PrimInstName<PrimCntr> cntrInstName = entry.getKey();

			all_credit_cntrs_above:
			for (Entry<PrimName<PrimCntr>,Integer> cntrEntry :
						entry.getValue().entrySet()) {

				PrimName<PrimCntr> cntrName = cntrEntry.getKey();
				Cntr cntr = map.getCntr(cntrName);
				Integer countI = cntrEntry.getValue();
				// Map values were always set from newNum, but a null still reads as zero.
				int count = (countI != null) ? countI.intValue() : 0;

				// Limits are looked up per location, so the same container type may have different
				// bounds on different instances.
				int max = cntr.getMaxInstancesAboveCntrInst(cntrInstName);
				int min = cntr.getMinInstancesAboveCntrInst(cntrInstName);
				if (count > max)
				{
					score += scores.getScoreCntrMaximumAboveInst();
					if (giveReasons) {
						excuses.add("Container "+cntr+" placement on BLCI "
							+cntrInstName+"' exceeds maxInstancesAboveCntrInst"
							+" -- placed "+count+" times, max was "+max+".");
					}
				}
				if (count < min)
				{
					score += scores.getScoreCntrMinimumAboveInst();
					if (giveReasons) {
						excuses.add("Container "+cntr+" placement on BLCI "
							+cntrInstName+"' is less than"
							+" minInstancesAboveCntrInst"
							+" -- placed "+count+" times, min was "+min+".");
					}
				}
			}
		}

		} // SLEW

		// Record utilization of PI objects
		all_cntrs:
		for (Cntr cntr : cntrList) {
			// Runs whether or not SLEW is on, so container demand is always charged to capacity.
			PrimName<PrimCntr> cntrName = cntr.getName();

			all_blcis2:
			for (CntrInstance blci : bottomCntrInstList) {
				PrimInstName<PrimCntr> blciName = blci.getInstName();

				if ( mmap.isIgnored(blciName) ) {
					continue all_blcis2;
				}

				Collection<PrimInstName<PrimCntr>> cntrInstsHere =
					map.getCntrInstsAboveCntrInst(blciName);

				// How many instances are here?
				Map<Demand, Float> demandsHere = consumedCap.get(blciName);
				int countTotal = 0;
				int countNonMaint = 0;

				Iterator<PrimInstName<PrimCntr>> hereIt =
					cntrInstsHere.iterator();
				// The first entry is not treated as a placed container; this needs at least one
				// entry, otherwise Iterator.next throws NoSuchElementException.
				hereIt.next(); // skip the first entry

				// Go through all the instances we found at blciName
				all_cntr_test:
				while (hereIt.hasNext()) {
					PrimInstName<PrimCntr> cntrInstName = hereIt.next();
					CntrInstance cntrInst = map.getCntrInst(cntrInstName);

					// The outer loop visits every Cntr, so each container instance has its demand
					// recorded only on the pass for its own type.
					if ( !(cntrName.equals(cntrInst.getPrimName())) ) {
						// Otherwise, this is some other PI
						continue all_cntr_test;
					}

					countTotal++;
					if (!(mmap.isInMaintenanceMode(cntrInstName))) {
						countNonMaint++;
					}

					// Record demand
					Demands.DemandValPair pair;
					// As with applications, maintenance-mode container instances still add their
					// demand.
					for (pair = cntrInst.getDemands().getFirst();
								pair != null;
								pair = cntrInst.getDemands().getNext(pair)) {
						Float oldF = demandsHere.get(pair.getDemand());
						float old = (oldF == null) ? 0.0f : oldF.floatValue();
						demandsHere.put(pair.getDemand(),old+pair.getVal());
					}
				}
			}
		}

		// Check and penalize for over utilization of BLCIs
		all_blcis3:
		for (CntrInstance blci : bottomCntrInstList) {
			PrimInstName<PrimCntr> blciName = blci.getInstName();

			all_caps:
			for ( Entry<Demand,Float> eDemand :
						consumedCap.get(blciName).entrySet()) {

				Demand demand = eDemand.getKey();
				float consumed = eDemand.getValue().floatValue();
				float unconsumed =
					CapacityHelpersWrapper.getEffectiveCapacity(
						map, blci, demand);

				// One penalty per exceeded demand: consuming 6.0 of a demand with 4.0 effective
				// capacity adds the capacity weight once.
				if ( consumed > unconsumed ) {
					score += scores.getScoreCapacity();
					if (giveReasons) {
						excuses.add("BLCI "+blci+" has exceeded its '"
							+demand.getName()+"' capacity -- placed instances"
							+" need "+consumed+", node has "+unconsumed+"." );
					}
				}
			}
		}

		// Overuse per entitlement bucket comes from the wrapper's observer, not from the counts
		// gathered above.
		EntitlementObserver entitlementObserver =
				PlaceMapUpconverter.getMapWrapper(map)
					.getEntitlementObserver();

		all_ents:
		for(Entry<BoEID, Integer> checkerEntry :
				entitlementObserver.getBoEsOver()
					.entrySet()) {
			Integer valueI = checkerEntry.getValue();
			// Buckets with a null or non-positive value add nothing.
			if ((valueI != null) && (valueI > 0)) {
				int value = valueI.intValue();
				// The penalty scales with the overuse: a weight of 10 and an overuse of 3 add 30.
				score += scores.getScoreEntitlementViolation()*value;
				if (giveReasons) {
					excuses.add("Bucket of Entitlement '"+checkerEntry.getKey()
						+"' is over used by "+value+".");
				}
			}
		}

		// Reasons are kept only if giveReasons filled the list and the final score is not zero.
		ScoreViolationsOutput retMe =
			new ScoreViolationsOutput(score, excuses);

		return retMe;
	}
}
