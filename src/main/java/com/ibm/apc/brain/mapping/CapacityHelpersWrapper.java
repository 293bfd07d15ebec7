package com.ibm.apc.brain.mapping;

import com.ibm.apc.brain.packing.BLCIPacker;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * All the algorithms used by the mapping algorithm to do capacity proration and
 * backfilling pushed here.
 */
public class CapacityHelpersWrapper extends CapacityHelpers {
	/**
	 * Do not instantiate
	 */
	private CapacityHelpersWrapper() {

	}

	/**
	 * <p>
	 * Compute the available capacity for an upper level CBLCI from reading
	 * leveles PlaceMapConstraints.
	 * </p>
	 * <p>
	 * N.B. Works for lower level CBLCIs, but collapses to the output demand,
	 * due to the way that they read in.
	 * </p>
	 * 
	 * @param map
	 *            the map
	 * @param cntrInst
	 *            the connector instance
	 * @param demand
	 *            the demand to use
	 * @return the "available" capacity for this CBLCI
	 */
	public static float getEffectiveAvailableCapacity(PlaceMap map,
			CntrInstance cntrInst, Demand demand) {
		// Results are cached in the map wrapper per connector instance and demand. A hit skips the
		// whole computation.
		float retVal = 0;

		// check in the cache first
		Float cachedVersion = PlaceMapUpconverter.getMapWrapper(map)
				.getCachedCntrInstAvail(cntrInst.getInstName(), demand);
		if (cachedVersion != null) {
			retVal = cachedVersion;
		} else {
			/*
			 * decrement leveled constraints to find out here how much we have
			 * left with respect to a capacity fraction
			 */
			List<PrimInstName<PrimCntr>> cntrInstStack = null;
			Collection<PrimInstName<PrimCntr>> cntrInstNames = map
					.getCntrInstsConnectedToCntrInst(cntrInst.getInstName());
			CntrInstance cntrInstWithCapFrac = null;
			// This is an exact float comparison: only a fraction of exactly 1.0 takes the scan
			// over connected instances.
			if (1.0f == cntrInst.getCapacityFraction(demand)) {
				for (PrimInstName<PrimCntr> iinstName : cntrInstNames) {
					CntrInstance iinst = map.getCntrInst(iinstName);
					/* if one of the CBLCIs is backfilling, we do the oposite */
					if (1.0f != iinst.getCapacityFraction(demand)) {
						// The stack of cntrInst is fetched once, and only when first needed.
						if (null == cntrInstStack) {
							cntrInstStack = map.getStackOfCntrInsts(cntrInst
									.getInstName());
						}
						List<PrimInstName<PrimCntr>> iinstStack = map
								.getStackOfCntrInsts(iinstName);
						if (iinstStack.size() < cntrInstStack.size()) {
							cntrInstWithCapFrac = iinst;
							break;
						}
					}

					/*
					 * first, subtract the capacity used by any children
					 * connectors
					 */
					retVal -= iinst.getDemand(demand);

					// Without a capacity-fraction source the result starts at 0 and only drops.
					// For example, connected demands of 3 and 2 plus one appl inst of 1 give -6.
					Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> all = map
							.getApplInstNamesInCntrInstName(iinstName);
					for (Collection<PrimInstName<PrimAppl>> perAppl : all
							.values()) {
						/* for each appl inst below this */
						for (PrimInstName<PrimAppl> ainstName : perAppl) {
							/* subtract demand for appl inst below this */
							retVal -= map.getApplInst(ainstName).getDemand(
									demand);
						}
					}
				}
			} else {
				// A fraction other than 1.0 on the queried instance makes that instance the
				// source.
				cntrInstWithCapFrac = cntrInst;
			}

			// Overrides the running total whenever a capacity-fraction source was found.
			if (null != cntrInstWithCapFrac) {
				/*
				 * if the instance we are querying is being cap fracted
				 */
				retVal = getEffectiveAvailableCapacityCapFrac(map, cntrInst,
						cntrInstNames, cntrInstWithCapFrac, demand);
			}

			// place the newly discovered available capacity in the cache
			PlaceMapUpconverter.getMapWrapper(map)
					.insertIntoCachedCntrInstAvail(cntrInst.getInstName(),
							demand, retVal);
		}
		return retVal;
	}

	/**
	 * <p>
	 * Compute the available capacity for an VIRTUAL upper level CBLCI from
	 * reading leveled PlaceMapConstraints.
	 * </p>
	 * 
	 * @param map
	 *            the place map
	 * @param cntrInst
	 *            the connector instance
	 * @param demandName
	 *            the demand name
	 * @return the available capacity on the node underneath cntrInst
	 */
	public static float getEffectiveAvailableCapacityForVirt(PlaceMap map,
			CntrInstance cntrInst, Demand demandName) {
		// Uses a cache separate from the non-virtual one. On a miss the BLCI packer for this
		// instance computes the value.
		PlaceMapWrapper mmap = PlaceMapUpconverter.getMapWrapper(map);
		float retVal = 0;
		// check in the cache first
		Float cachedVersion = PlaceMapUpconverter.getMapWrapper(map)
				.getCachedCntrInstAvailForVirt(cntrInst.getInstName(),
						demandName);
		if (cachedVersion != null) {
			retVal = cachedVersion;
		} else {
			BLCIPacker packer = mmap.getBLCIPacker(cntrInst.getInstName());
			retVal = packer.computeAvailableIncrementOnNode(mmap, cntrInst);
			// place the newly discovered available capacity in the cache
			PlaceMapUpconverter.getMapWrapper(map)
					.insertIntoCachedCntrInstAvailForVirt(cntrInst.getInstName(),
							demandName, retVal);
		}

		return retVal;
	}

	/**
	 * Compute the available capacity for an upper level CBLCI from reading
	 * leveled constraints from a specified level CBLCI, taking into account the
	 * capacity fraction, if specified.
	 *
	 * @param map
	 *            the map
	 * @param cntrInst
	 *            the connector instance to start from
	 * @param cntrInstNames
	 *            the names of sibling cblcis of cntrInst
	 * @param cntrInstWithCapFrac
	 *            a child of cntrInst who specifies capacity fraction (normall
	 *            backfill)
	 * @param demand
	 *            the demand
	 * @return the capacity available to cntrInstWithCapFrac
	 */
	private static float getEffectiveAvailableCapacityCapFrac(PlaceMap map,
			CntrInstance cntrInst,
			Collection<PrimInstName<PrimCntr>> cntrInstNames,
			CntrInstance cntrInstWithCapFrac, Demand demand) {

		float retVal = 0;
		/*
		 * search the connected CBLCIs to find out which ones lie at the same
		 * level as the one with a capacity fraction, and the demand above
		 * each of them.
		 */
		Map<CntrInstance, Float> cntrInstsWithCapFracDems = VSPGenericsHelpers
				.newHashMap();

		// cntrInst's stack must be at least as long as the source's stack, or the lookup at depth
		// - 1 throws IndexOutOfBoundsException.
		List<PrimInstName<PrimCntr>> stackToCntrInst = map.getStackOfCntrInsts(cntrInst
				.getInstName());
		List<PrimInstName<PrimCntr>> stackOfCapFracInst = map
				.getStackOfCntrInsts(cntrInstWithCapFrac.getInstName());
		int depth = stackOfCapFracInst.size();

		/*
		 * start off by finding the cblci in the stack of cntrInst at the
		 * depth of the one that specifies the cap fraction
		 */
		CntrInstance cntrInstWithCapFracAtUsOrBelow = map
				.getCntrInst(stackToCntrInst.get(depth - 1));

		float demAbove = 0, capBelow = 0, totalCapFrac = 0;

		// Connected instances at the source's depth, or the source itself, are recorded with their
		// demand above. Shallower ones have their own demand and their appl insts' demand
		// subtracted from capBelow. Deeper ones are ignored.
		for (PrimInstName<PrimCntr> ciName : cntrInstNames) {
			boolean rightLevel = false;
			CntrInstance ci = map.getCntrInst(ciName);
			List<PrimInstName<PrimCntr>> stack = null;
			if (ciName.equals(cntrInstWithCapFrac.getInstName())) {
				rightLevel = true;
			} else {
				stack = map.getStackOfCntrInsts(ciName);
				if (depth == stack.size()) {
					rightLevel = true;
				}
			}
			if (rightLevel) {
				/*
				 * this is a CBLCI that lies at the same level as the cap
				 * fracted one: record its demand above and its capacity
				 * fraction
				 */
				float tmpDemandAbove = getDemandAbove(map, ci, demand);
				cntrInstsWithCapFracDems.put(ci, tmpDemandAbove);
				demAbove += tmpDemandAbove;
				totalCapFrac += ci.getCapacityFraction(demand);
			} else {
				if (null == stack) {
					stack = map.getStackOfCntrInsts(ciName);
				}
				/*
				 * now check whether the depth of this one is larger or smaller
				 * than the queried
				 */
				if (stack.size() < depth) {
					/*
					 * only CBLCIs shallower than the one with the cap fraction
					 * contribute: remove their demand and the demand of their
					 * appl insts.
					 */
					capBelow -= ci.getDemand(demand);
					Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> all = map
							.getApplInstNamesInCntrInstName(ciName);
					for (Collection<PrimInstName<PrimAppl>> perAppl : all
							.values()) {
						/* for each appl inst below this */
						for (PrimInstName<PrimAppl> ainstName : perAppl) {
							/* subtract demand for appl inst below this */
							capBelow -= map.getApplInst(ainstName).getDemand(
									demand);
						}
					}

				}
			}
		}

		// The instance picked at depth must be among the recorded same-level instances, or the
		// later lookup unboxes null and throws. For example, capBelow of -10, a fraction of 0.5
		// and demand above of 2 give -10 * 0.5 - 2 = -7.
		float myCapFrac = cntrInstWithCapFracAtUsOrBelow
				.getCapacityFraction(demand);
		/*
		 * the total available that can be accessed by this container is:
		 */
		float myTot = capBelow * myCapFrac;
		/*
		 * finally, subtract the demand above this level's cblci that has the
		 * capacity fraction.
		 */
		retVal = myTot - cntrInstsWithCapFracDems.get(cntrInstWithCapFracAtUsOrBelow);
		return retVal;
	}

	/**
	 * Compute demand above CBLCI cntrInst
	 *
	 * @param map
	 *            the map
	 * @param cntrInst
	 *            the connector instance to start from
	 * @param demand
	 *            the demand
	 * @return the demand of instances (CBLCI+APPL) above cntrInst
	 */
	private static float getDemandAbove(PlaceMap map, CntrInstance cntrInst,
			Demand demand) {
		// Adds the demand of every connector instance above cntrInst and of all appl insts in each
		// of them. The result is 0 when nothing lies above.
		float retVal = 0;
		Collection<PrimInstName<PrimCntr>> cntrInstNames = map
				.getCntrInstsAboveCntrInst(cntrInst.getInstName());
		for (PrimInstName<PrimCntr> iinstName : cntrInstNames) {
			CntrInstance iinst = map.getCntrInst(iinstName);
			/*
			 * add the demand of the connector instance above
			 */
			retVal += iinst.getDemand(demand);
			Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> all = map
					.getApplInstNamesInCntrInstName(iinstName);
			for (Collection<PrimInstName<PrimAppl>> perAppl : all.values()) {
				/*
				 * add the demand of each appl inst in that connector instance
				 */
				for (PrimInstName<PrimAppl> ainstName : perAppl) {
					retVal += map.getApplInst(ainstName).getDemand(demand);
				}
			}
		}
		return retVal;
	}
}
