package com.ibm.apc.brain.utils;

/**
 * A set of constraint scores.
 */
public class ConstraintScores
{
	/** The score for entitlement violation */
	private static final int ENTITLEMENTS = 227;
	
	/** The score for appl allocation restrictions */
	private static final int APPL_ALLOCATION_RESTRICTION = 109;
	
	/** The score for appl collocation restrictions */
	private static final int APPL_COLLOCATION_RESTRICTION = 73;

	/** Minimum applinst instances */
	private static final int APPL_MINIMUM_NODES =23;

	/** Maximum applinst instances */
	private static final int APPL_MAXIMUM_NODES = 23;
	
	/** Minimum applinst instances overall (ie across all cluster nodes) */
	private static final int APPL_MINIMUM_OVERALL = 23;
	
	/** Maximum applinst instances overall (ie across all cluster nodes) */
	private static final int APPL_MAXIMUM_OVERALL = 23;

	/** Maximum memberCntr instances per cluster node */
	private static final int CNTR_MAXIMUM_ABOVE_INST = 23;
	
	/** Minimum memberCntr instances per cluster node */
	private static final int CNTR_MINIMUM_ABOVE_INST = 23;
	
	/** The score for capacity */
	private static final int CAPACITY = 11;

	/** Constructor. Nowt remarkable. */
	public ConstraintScores()
	{
		// The class holds no state; every instance hands back the same fixed scores.
		super();
	}

	/**
	 * The score to say entitlements are not met/have been broken if required.
	 *
	 * @return the score
	 */
	public int getScoreEntitlementViolation()
	{
		// The largest score here; 227 exceeds the allocation (109) and collocation (73) scores
		// combined.
		return ENTITLEMENTS;
	}

	/**
	 * The score to say appl allocation rule have been violated.
	 *
	 * @return the score
	 */
	public int getScoreApplAllocationRestriction()
	{
		return APPL_ALLOCATION_RESTRICTION;
	}

	/**
	 * The score to say appl collocation rule have been violated.
	 *
	 * @return the score
	 */
	public int getScoreApplCollocationRestriction()
	{
		return APPL_COLLOCATION_RESTRICTION;
	}

	/**
	 * Define the score for an ApplClusterNode (aka member/application instance)
	 * not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreApplMinimumBLCIs()
	{
		// The per-node and overall minimum and maximum scores, and both container-count scores,
		// all share one value (23), so the score alone does not show which of these rules was
		// broken.
		return APPL_MINIMUM_NODES;
	}

	/**
	 * Define the score for an ApplClusterNode (aka member/application instance)
	 * not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreApplMaximumBLCIs()
	{
		return APPL_MAXIMUM_NODES;
	}

	/**
	 * Define the score for an ApplInstance (aka cluster instance)
	 * not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreApplMinimumOverall()
	{
		return APPL_MINIMUM_OVERALL;
	}

	/**
	 * Define the score for an ApplInstance (aka cluster instance)
	 * not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreApplMaximumOverall()
	{
		return APPL_MAXIMUM_OVERALL;
	}

	/**
	 * Define the score for an CntrInst (parent container) not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreCntrMinimumAboveInst()
	{
		return CNTR_MINIMUM_ABOVE_INST;
	}

	/**
	 * Define the score for an CntrInst (parent container) not being allowed.
	 *
	 * @return the score
	 */
	public int getScoreCntrMaximumAboveInst()
	{
		return CNTR_MAXIMUM_ABOVE_INST;
	}

	/**
	 * Define the score for every capacity item that is out of capacity.
	 *
	 * @return the score
	 */
	public int getScoreCapacity()
	{
		// The smallest score here (11); per the contract above, it applies once per capacity item
		// that is out of capacity.
		return CAPACITY;
	}
}
