/*
 * Wraps one application's utility function and, while the application is below its minimum
 * instance count overall or its minimum number of distinct outermost container instances, swaps
 * its utility for large negative penalty terms. Allocation queries pass straight to the wrapped
 * function. setMap must run before any utility query, because getUtility reads the map.
 * setMapForcibly recounts everything from the map, and instHasBeenCreated and instHasBeenRemoved
 * then keep those counts in step as instances come and go. getUtilityAsIfMissing scores the
 * application as though some instances were already gone.
 */
package com.ibm.apc.brain.slewing;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demands;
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

/**
 * A class to encapsulate the slewing demand
 */
public class SlewingMinimaUtilityFunction implements ExtendedUtilityFunction {

	private final static String fullClassName = SlewingMinimaUtilityFunction.class
			.getName();
	private final static String shortClassName = fullClassName
			.substring(fullClassName.lastIndexOf('.') + 1);
	private final static Logger logger = Logger.getLogger(fullClassName, null);
	private static final long serialVersionUID = -3411353501703656701L;

	// Weight factor for the minimum terms and the LID term
	public static final int K3 = 10;
	// Lowest utility used in place of negative infinity or when a minimum is
	// not met
	private static final float BOTTOM_UT = -1.0e4f;
	private final PrimName<PrimAppl> applName;
	private final UtilityFunction realUt;
	/**
	 * The divisor of the LID term: lidTerm = -K3 * drivingLIDforNewInstance / this value.
	 */
	private final float drivingLIDonBLCIwithMost;
	private PlaceMapWrapper map = null;
	/**
	 * Holds -1 until setMapForcibly sets it. It then holds the driving LID demand of a new
	 * placement, or 0 when the minimums can vary from the maximums.
	 */
	private float drivingLIDforNewInstance = -1;
	private int overallCount = -1;
	private int minOverall = -1;
	/**
	 * Maps each outermost container instance's name to the number of this application's instances
	 * above it. Only positive counts are kept, so size() is the number of distinct containers in
	 * use.
	 */
	private final Map<PrimInstName<PrimCntr>, Integer> currBLCIs = VSPGenericsHelpers.newHashMap();
	private int minBLCIs = -1;

	/**
	 * Construct with the original underlying utility function
	 * 
	 * @param applName
	 *            The application name this utility is for.
	 * @param realUt
	 *            The original utility function wrapped in this one.
	 */
	public SlewingMinimaUtilityFunction(PrimName<PrimAppl> applName,
			float drivingLIDonBLCIwithMost, UtilityFunction realUt) {
		this.applName = applName;
		this.realUt = realUt;
		this.drivingLIDonBLCIwithMost = drivingLIDonBLCIwithMost;
	}

	public float getAllocation(float utility) {
		return realUt.getAllocation(utility);
	}

	public float getAllocationDerivative(float ut) {
		return realUt.getAllocationDerivative(ut);
	}

	public float getDemandFactor() {
		return realUt.getDemandFactor();
	}

	public float getMaxAllocation() {
		return realUt.getMaxAllocation();
	}

	public float getEffectiveMaxAllocation() {
		return getMaxAllocation();
	}

	public float getUtility(float capacity) {
		// Nothing is discounted here, so the current counts are scored as they stand.
		return getUtility(capacity, 0, 0);
	}

	/**
	 * Return the application having the Slewing applied
	 * 
	 */
	public PrimName<PrimAppl> getApplName() {
		return applName;
	}

	/**
	 * Returns minBLCIsTerm + minOverallTerm + lidTerm + realUtTerm. Example: minBLCIs=3, one BLCI
	 * in use, largest min overall 2 gives k2=20, 5 bottom containers gives k1=100; the BLCI term
	 * is 100*(-2/3)=-66.67, overall is met so its term is 0, the LID term is -10*(lid ratio), and
	 * realUtTerm becomes -10000.
	 */
	private float getUtility(float capacity, int numBLCIsToNotCount,
			int numOverallToNotCount) {
		final String mtdName = "getUtility";

		final int k2 = K3 * map.getLargestMinOverallNumber();

		final float minBLCIsTerm;
		{
			// A k2 of zero counts as 1, so the BLCI penalty does not vanish when no application
			// sets an overall minimum.
			final int k1 = map.getNumCntrInstsBottom()
					* (k2 == 0 ? 1 : k2);
			final int currBLCIsTop = currBLCIs.size() - numBLCIsToNotCount
					- minBLCIs;
			if (currBLCIsTop < 0) {
				// The missing fraction of the minimum, which is negative, scaled by k1.
				minBLCIsTerm = k1 * ((float) currBLCIsTop / minBLCIs);
			} else {
				minBLCIsTerm = 0.0f;
			}
		}

		final float minOverallTerm;
		{
			final int currOverallTop = overallCount - numOverallToNotCount
					- minOverall;
			if (currOverallTop < 0) {
				minOverallTerm = k2 * ((float) currOverallTop / minOverall);
			} else {
				minOverallTerm = 0.0f;
			}
		}
		final float lidTerm;
		// The LID term is added only while some minimum is unmet.
		if (minBLCIsTerm == 0.0f && minOverallTerm == 0.0f) {
			// nothing is under its minimum, so the LID is not considered
			lidTerm = 0.0f;
		} else {
			lidTerm = -K3 * (drivingLIDforNewInstance / drivingLIDonBLCIwithMost);
		}

		final float realUtTerm;
		// Any nonzero penalty replaces the real utility with BOTTOM_UT, so the sum stays strongly
		// negative.
		if (minBLCIsTerm != 0.0f || minOverallTerm != 0.0f || lidTerm != 0.0f) {
			// If any of the others will prevent it starting, ignore its
			// actual utility
			realUtTerm = BOTTOM_UT;
		} else {
			// Nothing above prevents it starting avoid infinite values -
			// may cause unpredictable results
			final float tmpRealUt = realUt.getUtility(capacity);
			// Only negative infinity is clamped; positive infinity and NaN pass through unchanged.
			if (tmpRealUt < 0.0f && Float.isInfinite(tmpRealUt)) {
				realUtTerm = BOTTOM_UT;
			} else {
				realUtTerm = tmpRealUt;
			}
		}

		final float uPrime = minBLCIsTerm + minOverallTerm + lidTerm
				+ realUtTerm;

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, fullClassName, mtdName, applName + ": "
					+ minBLCIsTerm + " + " + minOverallTerm + " + " + lidTerm
					+ " + " + realUtTerm + " = " + uPrime
					+ " [minBLCIsTerm + minOverallTerm + lidTerm + realUtTerm]");
		}
		return uPrime;
	}

	@Override
	public String toString() {
		return verboseToString();
	}

	public String verboseToString() {
		final StringBuilder realRetVal = new StringBuilder();
		realRetVal.append('{').append(shortClassName).append(" applName=")
				.append(applName.toString()).append(",");
		realRetVal.append(" realUt=").append(realUt.verboseToString())
				.append('}');
		return realRetVal.toString();
	}

	/**
	 * Return the wrapped utility function.
	 * 
	 */
	public UtilityFunction getOriginalUtilityFunction() {
		return realUt;
	}

	public boolean anyStartsNeededRightNow() {
		// Before the first setMap both counts and both minimums are -1, so this gives false.
		return ((overallCount < minOverall) || (currBLCIs.size() < minBLCIs));
	}

	public int totalShortfall() {
		// Each shortfall is clamped at zero on its own, so a surplus in one cannot offset the
		// other. For example, min 5 with 7 current plus min 3 with 1 in use gives 0+2=2.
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

	public float getUtilityAsIfMissing(@SuppressWarnings("hiding") ApplInstance inst,
			float applSatisfiedLDDemand, int removedInstances) {

		// Unlike instHasBeenCreated, which ignores a null or foreign instance, this throws.
		if ((inst != null) && inst.getPrimName().equals(applName)) {
			// OK
		} else {
			throw new UnsupportedOperationException(
					"Program check: Wrong instance prim.");
		}

		// The capacity left if this instance's driving LD demand were taken away.
		final float remainingDemand = applSatisfiedLDDemand
				- inst.getDemand(map.getExtantDemands()
						.getDrivingLDdemand());
		final PrimInstName<PrimCntr> blciName = findBLCI(inst);
		final Integer currCount = currBLCIs.get(blciName);
		int BLCIsToNotCount = 0;
		// If this container holds no more than the instances being removed, it may empty, so one
		// BLCI is discounted. Example: count 2 with removedInstances 1 gives 2<=2, so 1 is
		// discounted. The overall count drops by removedInstances+1.
		if (currCount != null && currCount <= removedInstances+1) {
			BLCIsToNotCount = 1;
		}

		return getUtility(remainingDemand,
				BLCIsToNotCount, removedInstances+1);
	}

	public void instHasBeenCreated(@SuppressWarnings("hiding") ApplInstance inst) {
		if ((inst != null) && inst.getPrimName().equals(applName)) {
			// OK
		} else {
			return;
		}

		// A container seen for the first time starts at 1.
		overallCount++;
		final PrimInstName<PrimCntr> blciName = findBLCI(inst);
		final Integer currCount = currBLCIs.get(blciName);
		final int newCount = (currCount == null) ? 1 : (currCount + 1);

		currBLCIs.put(blciName, newCount);
	}

	public void instHasBeenRemoved(@SuppressWarnings("hiding") ApplInstance inst) {
		if ((inst != null) && inst.getPrimName().equals(applName)) {
			// OK
		} else {
			return;
		}

		// The overall count is clamped at zero. A container entry is dropped once its count would
		// fall below 1, so size() counts only occupied containers; an unknown container is left
		// alone.
		overallCount--;
		if (overallCount < 0) {
			overallCount = 0;
		}
		final PrimInstName<PrimCntr> blciName = findBLCI(inst);
		final Integer currCount = currBLCIs.get(blciName);

		if (currCount != null) {
			final int count = currCount.intValue();
			if (count <= 1) {
				currBLCIs.remove(blciName);
			} else {
				currBLCIs.put(blciName, count - 1);
			}
		}
	}

	private PrimInstName<PrimCntr> findBLCI(ApplInstance inst) {
		// walk up the containment chain to the outermost container instance
		PrimInstName<PrimCntr> blciName = null;
		CntrInstance ci;
		PrimInstName<PrimCntr> name = inst.getContainingInstName();
		// Each pass records the current name and looks up its container. The loop stops when the
		// lookup fails or there is no parent, and the last name reached is returned, even if the
		// map does not know it.
		do {
			blciName = name;
			ci = map.getCntrInst(name);
			name = (ci != null) ? ci.getContainingInstName() : null;
		} while (name != null);
		return blciName;
	}

	public void setMap(PlaceMapWrapper map) {
		// An equivalent map version keeps the counts built so far instead of recounting.
		if (map.areVersionsEquivalent(this.map)) {
			return;
		}
		setMapForcibly(map);
	}

	private void setMapForcibly(PlaceMapWrapper map) {
		final String mtdName = "setMapForcibly";
		// The map is stored before the counts are rebuilt from it, discarding the changes made
		// step by step.
		this.map = map;
		final ApplWrapper appl = map.getApplWrapper(applName);
		minOverall = appl.getMinOverall();
		overallCount = map.getNumApplInsts(applName);
		minBLCIs = appl.getMinBLCIs();
		currBLCIs.clear();
		final Collection<CntrInstance> bottomCntrInsts = map
				.getBottomCntrInstsWithApplAbove(applName);
		for (CntrInstance blci : bottomCntrInsts) {
			final PrimInstName<PrimCntr> blciName = blci.getInstName();
			final int applCount = map.getNumApplInstsAboveCntrInst(blciName,
					applName);

			// Zero counts are skipped so that currBLCIs.size() stays the number of occupied
			// containers.
			if (applCount > 0) {
				currBLCIs.put(blciName, applCount);
			}
		}
		// Only when both minimums equal their maximums is a new instance's LID demand used.
		// Otherwise it is 0, which makes the LID term zero.
		if ((appl.getMinBLCIs() == appl.getMaxBLCIs())
				&& (appl.getMinOverall() == appl.getMaxOverall())) {
			final Demands demands = appl.getMinDemandsForNewCntrPlace(map);
			drivingLIDforNewInstance = demands.getDemand(map.getExtantDemands()
					.getDrivingLIDdemand());
		} else {
			drivingLIDforNewInstance = 0.0f;
		}
		// Logs only the minimums that are currently short.
		if (logger.isLoggable(Level.FINER)) {
			if (minOverall > overallCount) {
				logger.logp(Level.FINER, fullClassName, mtdName,
						"SLEWING: "
								+ applName
								+ " is under Overall by "
								+ (minOverall - overallCount) + " (min="
								+ minOverall + ", curr=" + overallCount + ")"
								+ '.');
			}
			if (minBLCIs > currBLCIs.size()) {
				logger.logp(Level.FINER, fullClassName, mtdName,
						"SLEWING: " + applName + " is under BLCIs by "
								+ (minBLCIs - currBLCIs.size()) + " (min="
								+ minBLCIs + ", curr=" + currBLCIs.size() + ")"
								+ '.');
			}
		}
	}
}
