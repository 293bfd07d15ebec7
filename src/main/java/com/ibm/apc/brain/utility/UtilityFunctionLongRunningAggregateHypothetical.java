package com.ibm.apc.brain.utility;

import com.ibm.apc.brain.jobs.AllocationVector;
import com.ibm.apc.brain.jobs.UtilityVector;
import com.ibm.apc.placemap.artefacts.ApplLongRunning;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.ws.xd.placement.bizgrid.impl.UtilityFunctionLongRunning;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Aggregate utility function over a population of long running jobs.
 * 
 * Each job's utility function is sampled at a fixed set of target utility
 * levels, giving per-job allocation and utility vectors for each level.
 * Aggregate utilities and allocations are obtained by linear interpolation
 * between the two sample points that straddle the requested value.
 * 
 * Jobs can be updated individually; updated jobs are only marked as
 * invalidated and are resampled lazily on the next query.
 */
public class UtilityFunctionLongRunningAggregateHypothetical implements
	UtilityFunction {

    private static final long serialVersionUID = 3459438759374597345L;

    /**
     * Target utility levels at which the job utility functions are sampled,
     * sorted from lowest to highest.
     */
    private static final float[] targetUtilities = new float[] {
	    Float.NEGATIVE_INFINITY, -100, -50, -10, -8, -6, -4, -3, -2, -1, -0.5f,
	    -0.3f, -0.2f, -0.1f, 0, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f,
	    0.8f, 0.9f, 1};
       

    /**
     * Static, fixed length for arrays.
     */
    private static final int noSamples = targetUtilities.length;

    /**
     * Per-job allocations for each of the sample points.
     */
    protected final AllocationVector[] allocations = new AllocationVector[targetUtilities.length];

    /**
     * Per-job utilities for each sample point; index i matches allocations[i] and
     * targetUtilities[i].
     */
    protected final UtilityVector[] utilities = new UtilityVector[targetUtilities.length];

    /**
     * Set of the underlying utility functions
     */
    protected final Map<PrimName<PrimAppl>, UtilityFunction> utilityFunctions;

    /**
     * Maximum utilities for each of the sample points.
     */
    protected float[] maxUtilities = new float[targetUtilities.length];

    /**
     * Applications whose samples have to be recalculated before the next
     * query.
     */
    protected final Map<PrimName<PrimAppl>, ApplLongRunning> applsThatAreInvalidated;

    /**
     * Init
     * 
     * @param jobs
     */
    public UtilityFunctionLongRunningAggregateHypothetical(
	    final Collection<? extends ApplLongRunning> jobs) {

	this.utilityFunctions = VSPGenericsHelpers.newLinkedHashMap();
	this.applsThatAreInvalidated = VSPGenericsHelpers.newLinkedHashMap();
	initialize(jobs);
    }

    /**
     * Clone to pick up updates.
     */
    public UtilityFunctionLongRunningAggregateHypothetical(
	    final UtilityFunctionLongRunningAggregateHypothetical hypotheticalUtility) {

	// Maps and sample vectors are built anew from the source's state, so jobs still pending
	// resampling in the source are resampled in this instance too.
	this.utilityFunctions = VSPGenericsHelpers
		.newLinkedHashMap(hypotheticalUtility.utilityFunctions);
	this.applsThatAreInvalidated = VSPGenericsHelpers
		.newLinkedHashMap(hypotheticalUtility.applsThatAreInvalidated);

	for (int i = 0; i < allocations.length; i++) {
	    allocations[i] = new AllocationVector(
		    hypotheticalUtility.allocations[i]);
	    utilities[i] = new UtilityVector(hypotheticalUtility.utilities[i]);

	    // maxUtilities is a fresh array from the field initializer, so values are copied one by
	    // one.
	    maxUtilities[i] = hypotheticalUtility.maxUtilities[i];
	}
    }

    /**
     * Creates the sample vectors and marks all jobs as invalidated.
     */
    private void initialize(Collection<? extends ApplLongRunning> jobs) {
	Map<PrimName<PrimAppl>, Integer> applNI = VSPGenericsHelpers
		.newLinkedHashMap();

	int value = 0;
	for (ApplLongRunning appl : jobs) {
	    PrimName<PrimAppl> applName = appl.getName();

	    // Each job gets its position in iteration order as its index, starting at 0. A repeated
	    // name overwrites the earlier index with the later one.
	    applNI.put(applName, value++);

	    // All applications start out as invalidated.
	    this.applsThatAreInvalidated.put(applName, appl);
	}

	// Every sample point gets its own vectors. They stay unfilled until the jobs are resampled on
	// the first query.
	for (int i = 0; i < noSamples; i++) {
	    allocations[i] = new AllocationVector();

	    this.utilities[i] = new UtilityVector(jobs, applNI);
	}
    }

    /**
     * No locking.
     */
    public void updateJob(final ApplLongRunning job) {

	// A later update for the same name replaces the pending one, so only the latest job object is
	// sampled.
	this.applsThatAreInvalidated.put(job.getName(), job);
    }

    private void reallyUpdateJob(final ApplLongRunning job) {

	UtilityFunctionLongRunning utilityFunction = job
		.getUtilityFunctionLR();

	float maxUtility = utilityFunction.getMaximumUtility();
	float jobMaxSp = job.getMaximumSpeed();
	float remainingWork = utilityFunction.getRemainingWork();

	PrimName<PrimAppl> applName = job.getName();

	this.utilityFunctions.put(applName, utilityFunction);

	/**
	 * Sample the utility function to map the job's allocation and utility
	 * to each utility level
	 **/
	for (int i = 0; i < noSamples; i++) {
	    float targetUtility = targetUtilities[i];

	    // The NaN test must come first. NaN fails every comparison and would otherwise fall
	    // through to the last branch.
	    float speedj = utilityFunction.getAllocation(targetUtility);

	    // getAllocation is allowed to return NaN; the job then gets no
	    // allocation and its maximum utility.
	    if (Float.isNaN(speedj)) {
		this.allocations[i].setAllocation(applName, 0);
		this.utilities[i].setUtility(applName, maxUtility);
	    } else if (speedj >= jobMaxSp) {
		// Capped at the job's maximum speed
		this.allocations[i].setAllocation(applName, jobMaxSp);

		this.utilities[i].setUtility(applName, maxUtility);
	    } else if (0 == speedj && 0 == remainingWork) {
		/**
		 * No work left, so the job is at its maximum utility.
		 */
		this.allocations[i].setAllocation(applName, speedj);

		this.utilities[i].setUtility(applName, maxUtility);
	    } else {
		this.allocations[i].setAllocation(applName, speedj);
		this.utilities[i].setUtility(applName, targetUtility);
	    }

	    /**
	     * Recalculate the maximum utility for this sample point
	     */
	    this.maxUtilities[i] = this.utilities[i].getHighestUtility();
	}
    }

    public UtilityVector getUtilityVector(float allocation) {

	boolean didAny = false;
	// Pending jobs are resampled before any interpolation. maxUtilities is recomputed at all
	// sample points for each job.
	for (ApplLongRunning applLR : this.applsThatAreInvalidated.values()) {
	    reallyUpdateJob(applLR);
	    didAny = true;
	}

	if (didAny) {
	    // Clearing happens after the loop, because removing entries while iterating the map's
	    // values would break the iteration.
	    this.applsThatAreInvalidated.clear();
	}

	/**
	 * Interpolate the utility vector between the sampled points.
	 */
	return getScaledResult(allocations, utilities, utilityFunctions,
		allocation);
    }

    @Override
    public float getUtility(float speed) {

	boolean didAny = false;
	for (ApplLongRunning applLR : this.applsThatAreInvalidated.values()) {
	    reallyUpdateJob(applLR);
	    didAny = true;
	}

	if (didAny) {
	    this.applsThatAreInvalidated.clear();
	}

	// Example: if the aggregate allocation is 10 at one sample and 20 at the next, with max
	// utilities 0.2 and 0.3, a speed of 15 gives 0.25.
	return getScaledResult(allocations, maxUtilities, speed);
    }

    public float getAllocation(float utility) {

	boolean didAny = false;
	for (ApplLongRunning applLR : this.applsThatAreInvalidated.values()) {
	    reallyUpdateJob(applLR);
	    didAny = true;
	}

	if (didAny) {
	    this.applsThatAreInvalidated.clear();
	}

	// The search relies on maxUtilities rising with the sample index.
	return getScaledResult(maxUtilities, allocations, utility);
    }

    @Override
    public float getMaxAllocation() {
	// The aggregate reports no upper bound on allocation.
	return Float.MAX_VALUE;
    }

    @Override
    public String toString() {
	return "{" + UtilityFunctionLongRunningAggregateHypothetical.class.getSimpleName() + "}";
    }

    @Override
    public String verboseToString() {
	return toString();
    }

    @Override
    public float getAllocationDerivative(float ut) {
	throw new UnsupportedOperationException(
		"AWOOGA UTILITY IMPLEMENT ME");
    }

    @Override
    public float getDemandFactor() {
	throw new UnsupportedOperationException(
		"AWOOGA UTILITY IMPLEMENT ME");
    }

    /**
     * Interpolates the utility for the given aggregate allocation.
     */
    protected static float getScaledResult(AllocationVector[] allocationVectors,
	    float[] utilitySamples, final float targetUtility) {

	/**
	 * Find two sample points that straddle the given allocation. If there
	 * is none above, the result is clamped to the highest.
	 */
	int startIndex = binarySearch(allocationVectors, targetUtility);
	final int endIndex = startIndex + 1;

	final float startUtility = utilitySamples[startIndex];
	// There is no upper sample, so the result is clamped to the highest one.
	if (endIndex >= noSamples) {

	    return startUtility;
	}

	final float startAllocation = allocationVectors[startIndex]
		.getAllocation();
	final float endAllocation = allocationVectors[endIndex].getAllocation();

	// Equal allocations would make the interpolation divide by zero.
	if ((startAllocation - endAllocation) == 0) {
	    return startUtility;
	}

	// Interpolating from negative infinity would add an infinite difference to it and produce NaN.
	if (startUtility == Float.NEGATIVE_INFINITY) {
	    return Float.NEGATIVE_INFINITY;
	}

	final float endUtility = utilitySamples[endIndex];

	/**
	 * Linear interpolation between the two sample points.
	 */
	final float applicantUtility = startUtility
		+ (endUtility - startUtility) * (targetUtility - startAllocation)
		/ (endAllocation - startAllocation);

	return applicantUtility;
    }

    /**
     * Interpolates the per-job utility vector for the given aggregate
     * allocation.
     * 
     * @param allocationVectors
     * @param utilityVectors
     * @param jobUtilityFunctions
     * @param allocationVector
     * @return
     */
    protected static UtilityVector getScaledResult(
	    AllocationVector[] allocationVectors, UtilityVector[] utilityVectors,
	    Map<PrimName<PrimAppl>, UtilityFunction> jobUtilityFunctions,
	    final float allocationVector) {

	int startIndex = binarySearch(allocationVectors,
		allocationVector);
	final int endIndex = startIndex + 1;

	if (endIndex >= noSamples) {
	    /**
	     * The highest allocation cannot match the target allocation, so
	     * the highest sample is used.
	     **/
	    return utilityVectors[startIndex];
	}

	final float startAllocation = allocationVectors[startIndex]
		.getAllocation();
	final float endAllocation = allocationVectors[endIndex].getAllocation();

	if ((startAllocation - endAllocation) == 0) {
	    return utilityVectors[startIndex];
	}

	// Fraction of the way from the lower to the upper aggregate allocation. Example: 10 to 20 with
	// a request of 15 gives 0.5.
	final float scalarFactor = (allocationVector - startAllocation)
		/ (endAllocation - startAllocation);

	// Relative growth of the aggregate between the two samples. Example: 10 to 20 gives 1.
	float aggregateAllocationIncrement = (endAllocation / startAllocation) - 1;

	/**
	 * Per-job interpolation ratio, scaled by how the job's allocation
	 * grows relative to the aggregate allocation.
	 */
	Map<PrimName<PrimAppl>, Float> ratioVector = VSPGenericsHelpers
		.newLinkedHashMap();
	for (PrimName<PrimAppl> job : jobUtilityFunctions.keySet()) {

	    float startJobAllocation = allocationVectors[startIndex]
		    .getAllocation(job);
	    float endJobAllocation = allocationVectors[endIndex]
		    .getAllocation(job);

	    final float localAllocationIncrement = (endJobAllocation
		    / startJobAllocation) - 1;

	    // A zero start allocation or no growth leaves no relative increment to divide by.
	    if ((0 == startJobAllocation) || (0 == localAllocationIncrement)) {
		/**
		 * No relative increment can be formed, use the plain ratio.
		 */
		ratioVector.put(job, scalarFactor);

		continue;
	    }

	    // Example: a job going from 2 to 6 has a local increment of 2. With an aggregate increment
	    // of 1 the residual is 0.5, and a scalarFactor of 0.5 gives a ratio of 0.25.
	    float residual = aggregateAllocationIncrement
		/ localAllocationIncrement;
	    float linterp = scalarFactor * residual;

	    ratioVector.put(job, linterp);
	}

	/**
	 * Create the actual structure
	 */
	UtilityVector result = new UtilityVector(utilityVectors[startIndex],
		utilityVectors[endIndex], allocationVectors[startIndex],
		allocationVectors[endIndex], ratioVector, jobUtilityFunctions);
	return result;
    }

    /**
     * Interpolates the aggregate allocation for the given target utility.
     * Assumes the utilities are sorted from lowest to highest.
     */
    protected static float getScaledResult(float[] targetUtilities,
	    AllocationVector[] allocations, final float applicantTargetUtility) {

	// Find two sample points that straddle this target utility.
	int startIndex = binarySearch(targetUtilities,
		applicantTargetUtility);
	final int endIndex = startIndex + 1;

	final float startAllocation = allocations[startIndex].getAllocation();
	if (endIndex >= noSamples) {
	    return startAllocation;
	}

	final float startTargetUtility = targetUtilities[startIndex];
	final float endTargetUtility = targetUtilities[endIndex];

	if ((startTargetUtility - endTargetUtility) == 0) {
	    return startAllocation;
	}

	// Only the lowest sample can be infinite. Any utility below the second sample maps to an
	// allocation of 0 instead of an infinite or NaN interpolation.
	if ((Float.isInfinite(startTargetUtility) && startTargetUtility < 0)
		|| startTargetUtility == -Float.MAX_VALUE) {
	    return 0;
	}

	final float endAllocation = allocations[endIndex].getAllocation();

	float surplus = startAllocation
		+ (endAllocation - startAllocation)
		* (applicantTargetUtility - startTargetUtility)
		/ (endTargetUtility - startTargetUtility);

	return surplus;
    }

    /**
     * 
     * @param array
     * @param value
     * @return index of the last sample not above the value, or 0
     */
    private static int binarySearch(final float[] array, final float value) {
	// The search assumes the array has noSamples entries sorted ascending. Index 0 is never
	// compared, so it is returned whenever the value lies below index 1, or is NaN.
	int i1 = 0;
	int i2 = noSamples;
	// Invariant: array[i1] <= value < array[i2], with i2 == noSamples meaning no upper bound.
	// Example: utility 0.25 over targetUtilities yields the index of 0.2.
	while ((i2 - i1) > 1) {
	    int i = (i2 + i1) >>> 1;
	    if (array[i] <= value) {
		i1 = i;
	    } else {
		i2 = i;
	    }
	}
	return i1;
    }

    /**
     * 
     * @param array
     * @param value
     * @return index of the last sample not above the value, or 0
     */
    private static int binarySearch(final AllocationVector[] array,
	    final float value) {
	int i1 = 0;
	int i2 = noSamples;
	while ((i2 - i1) > 1) {
	    int i = (i2 + i1) >>> 1;
	    if (array[i].getAllocation() <= value) {
		i1 = i;
	    } else {
		i2 = i;
	    }
	}
	return i1;
    }
}
