/*
 * Wraps a real utility function for one application and drags its utility down while the
 * application has fewer instances than its overall minimum, or sits on fewer distinct bottom-level
 * container instances than its minimum. Allocation, demand and max-allocation calls go straight to
 * the wrapped function; only utility is reshaped. setMap loads the minima and current counts from
 * a placement map, and instHasBeenCreated and instHasBeenRemoved keep those counts current between
 * reloads. setMap must run before any utility query or instance event, because both read the map.
 * getUtilityAsIfMissing gives the utility as if one instance were gone.
 */
package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SlewingMinimaUtilityFunction implements ExtendedUtilityFunction {
	private static final String fullClassName = SlewingMinimaUtilityFunction.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.')+1);
	private static final Logger logger = Logger.getLogger(fullClassName, null);
	private static final long serialVersionUID = -3411353501703656701L;

	/**
	 * Finite floor used in place of the real utility term whenever a minimum is unmet, so the
	 * negative penalty terms can still be added to it.
	 */
	private final static float BOTTOM_UT = -1.0e4F;
	
	private final PrimName<PrimAppl> applName;
	private final UtilityFunction realUt;
	
	private PlaceMapWrapper map = null;
	
	/**
	 * The three counters hold -1 until setMapForcibly loads real values from the map.
	 */
	private int overallCount = -1;
	private int minOverall = -1;
	/**
	 * Maps each bottom-level container instance to the number of this application's instances
	 * above it; zero counts are never stored, so size() is the number of distinct hosting
	 * containers.
	 */
	private final Map<PrimInstName<PrimCntr>,Integer> currBLCIs = VSPGenericsHelpers.newHashMap();
	private int minBLCIs = -1;
	
	public SlewingMinimaUtilityFunction(PrimName<PrimAppl> applName, UtilityFunction realUt) {
		this.applName = applName;
		this.realUt = realUt;
	}
	
	public float getAllocation(float utility) {
		return this.realUt.getAllocation(utility);
	}
	
	public float getAllocationDerivative(float ut) {
		return this.realUt.getAllocationDerivative(ut);
	}
	
	public float getDemandFactor() {
		return this.realUt.getDemandFactor();
	}
	
	public float getMaxAllocation() {
		return this.realUt.getMaxAllocation();
	}

	public float getUtility(float capacity) {
		return getUtility(capacity, 0, 0);
	}
	
	public PrimName<PrimAppl> getApplName() {
		return this.applName;
	}
	
	/**
	 * Each minimum contributes a penalty in proportion to its missing fraction. Example:
	 * minBLCIs=4, two hosting containers, nothing discounted gives currBLCIsTop=-2; with 10 bottom
	 * containers and overallScale 3, blciScale=30 and the term is 30*(-2/4)=-15. With the overall
	 * minimum met, the total is -15 + 0 + BOTTOM_UT = -10015. Only when both terms are zero does
	 * the real utility take part.
	 */
	private float getUtility(float capacity, int numBLCIsToNotCount, int numOverallToNotCount) {
		int overallScale = this.map.getLargestMinOverallNumber();
		// A zero overallScale is replaced by 1 here so that the container penalty keeps its
		// weight.
		int blciScale = this.map.getNumCntrInstsBottom() * (overallScale==0 ? 1 : overallScale);
		
		int currBLCIsTop = currBLCIs.size() - numBLCIsToNotCount - minBLCIs;
		float minBLCIsTerm;
		if (currBLCIsTop >= 0) {
			minBLCIsTerm = 0F;
		} else {
			minBLCIsTerm = blciScale * ((float)currBLCIsTop/this.minBLCIs);
		}
		
		int currOverallTop = overallCount - numOverallToNotCount - minOverall;
		float minOverallTerm;
		if (currOverallTop >= 0) {
			minOverallTerm = 0F;
		} else {
			minOverallTerm = overallScale * ((float)currOverallTop/this.minOverall);
		}

		float realUtTerm;
		if (0F==minBLCIsTerm && 0F==minOverallTerm) {
			//Then we've met both minima. Let the real utility be the meaningful factor.
			float tmpRealUt = this.realUt.getUtility(capacity);
			// Only negative infinity is replaced; finite values and positive infinity pass through
			// unchanged.
			if ( tmpRealUt < 0F && Float.isInfinite(tmpRealUt) ) {
				//setting the bottom to BOTTOM_UT is to prevent this from interfering with adding
				realUtTerm = BOTTOM_UT;
			} else {
				realUtTerm = tmpRealUt;
			}
		} else {
			//so we can't come over it with the real utility...
			realUtTerm = BOTTOM_UT;
		}
		//Join the terms for the total utility
		float uPrime = minBLCIsTerm + minOverallTerm + realUtTerm;
		return uPrime;
	}
	
	public String toString() {
		return verboseToString();
	}
	
	public String verboseToString() {
		return new StringBuilder("{")
			.append(shortClassName).append(" applName=").append(this.applName.toString())
			.append(",").append(" realUt=").append(this.realUt.verboseToString())
			.append("}").toString();
	}
	
	public UtilityFunction getOriginalUtilityFunction() {
		return realUt;
	}
	
	/**
	 * True when either count is below its minimum; both must be met for false.
	 */
	public boolean anyStartsNeededRightNow() {
		if (this.overallCount>=this.minOverall && this.currBLCIs.size()>=this.minBLCIs) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Each shortfall is clamped at zero before summing, so a surplus on one side cannot hide a
	 * deficit on the other; e.g. min overall 5 with 3 current and min BLCIs 2 with 4 hosting gives
	 * 2 + 0 = 2.
	 */
	public int totalShortfall() {
		int overallShortFall = minOverall - overallCount;
		if (overallShortFall < 0) {
			overallShortFall = 0;
		}
		int blciShortFall = minBLCIs - currBLCIs.size();
		if (blciShortFall < 0) {
			blciShortFall = 0;
		}
		return overallShortFall + blciShortFall;
	}
	
	/**
	 * Removes the instance's share of driving demand from the satisfied demand and always
	 * discounts one overall instance. It discounts one hosting container only when this instance
	 * is the last one on its bottom container. An instance that is null or belongs to another
	 * application throws.
	 */
	public float getUtilityAsIfMissing(ApplInstance inst, float applSatisfiedLDDemand) {
		if ( inst==null || !inst.getPrimName().equals(applName) ) {
			throw new UnsupportedOperationException("Program check: Wrong instance prim.");
		}
		
		float remainingDemand = applSatisfiedLDDemand - inst.getDemand(map.getExtantDemands().getDrivingLDdemand());
		
		PrimInstName<PrimCntr> blciName = findBLCI(inst);
		Integer ii = currBLCIs.get(blciName);
		int BLCIsToNotCount=0;
		// A count of 1 means removing this instance empties its container, so that container no
		// longer counts as a host.
		if (null!=ii && ii.intValue()<=1) {
			BLCIsToNotCount = 1;
		}
		return getUtility(remainingDemand, BLCIsToNotCount , 1);
	}

	/**
	 * Events for other applications are ignored; the first instance on a container adds a new
	 * entry with count 1.
	 */
	public void instHasBeenCreated(ApplInstance inst) {
		if ( inst!=null && inst.getPrimName().equals(this.applName) ) {
			overallCount ++;
			
			PrimInstName<PrimCntr> blciName = findBLCI(inst);
			Integer ii = currBLCIs.get(blciName);
			int newCount = ii==null ? 1 : ii.intValue()+1;
			currBLCIs.put(blciName, newCount);
		}
	}

	/**
	 * The overall count is clamped at zero, and the entry is dropped rather than stored as zero,
	 * keeping currBLCIs.size() equal to the number of hosting containers.
	 */
	public void instHasBeenRemoved(ApplInstance inst) {
		if ( inst!=null && inst.getPrimName().equals(this.applName) ) {
			overallCount --;
			if (overallCount<0) {
				overallCount = 0;
			}
			
			PrimInstName<PrimCntr> blciName = findBLCI(inst);
			Integer ii = currBLCIs.get(blciName);
			if (null!=ii) {
				int count = ii.intValue();
				if (count<=1) {
					currBLCIs.remove(blciName);
				} else {
					currBLCIs.put(blciName, count-1);
				}
			}
		}
	}

	/**
	 * Walks up the containment chain through the map until a lookup returns no container or the
	 * container has no parent; the last name reached is taken as the bottom-level container.
	 */
	private PrimInstName<PrimCntr> findBLCI(ApplInstance inst) {
		PrimInstName<PrimCntr> blciName = null;		
		PrimInstName<PrimCntr> name = inst.getContainingInstName();
		do {
			blciName = name;
			CntrInstance ci = map.getCntrInst(name);
			name = ( ci!=null ? ci.getContainingInstName() : null );
		} while (null!=name);
		return blciName;
	}

	/**
	 * Reloads only when the new map's version differs from the one already held.
	 */
	public void setMap(PlaceMapWrapper map) {
		if (!map.areVersionsEquivalent(this.map)) {
			setMapForcibly(map);
		}
	}
	
	/**
	 * Rereads both minima and the overall count, then rebuilds currBLCIs from the per-container
	 * counts for each bottom container that has this application above it, keeping only nonzero
	 * entries.
	 */
	private void setMapForcibly(PlaceMapWrapper map) {
		final String mtdName = "setMapForcibly";
		this.map = map;
		Appl appl = this.map.getAppl(this.applName);
		this.minOverall = appl.getMinOverall();
		this.overallCount = map.getNumApplInsts(this.applName);
		this.minBLCIs = appl.getMinBLCIs();
		currBLCIs.clear();
		Collection<CntrInstance> bottomCntrInsts = this.map.getBottomCntrInstsWithApplAbove(this.applName);
		for ( CntrInstance blci : bottomCntrInsts ) {
			PrimInstName<PrimCntr> blciName = blci.getInstName();
			int applInstCount = this.map.getNumApplInstsAboveCntrInst(blciName, this.applName);
			if (applInstCount > 0) {
				currBLCIs.put(blciName, applInstCount);
			}
		}
		
		// The shortfall messages are built only when FINER logging is on.
		if (logger.isLoggable(Level.FINER)) {
			if (minOverall > overallCount) {
				logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("SLEWING: ").append(this.applName)
						.append(" is under Overall by ").append(minOverall - overallCount)
						.append(" (min=").append(minOverall)
						.append(", curr=").append(overallCount)
						.append(").").toString()
				);
			}
			if (minBLCIs > currBLCIs.size()) {
				logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("SLEWING: ").append(this.applName)
						.append(" is under BLCIs by ").append(minBLCIs - currBLCIs.size())
						.append(" (min=").append(minBLCIs)
						.append(", curr=").append(currBLCIs.size())
						.append(").").toString()
				);
			}
		}
	}
}
