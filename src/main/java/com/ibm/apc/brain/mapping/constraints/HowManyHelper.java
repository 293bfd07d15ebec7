package com.ibm.apc.brain.mapping.constraints;

/**
 * HowManyHelperAbstract holds the range as minPermitted and maxPermitted and returns them from
 * minValue and maxValue. Subclasses supply howManyCurr and the no-argument counts.
 */
public interface HowManyHelper
{
	/**
	 * Returns the maximum number of CntrInstances that could be startable, after adding
 	 * a flow from the current Cntr with the current number of CntrInstances.
	 */
	int howManyStartable();

	/**
	 * Returns the number of CntrInstances to add or remove to meet the minimum or maximum requirements
	 * of the dependency relationship with the parent Cntr. 
	 */
	int howManyNeeded();

	/**
	 * @return the number of CntrInstances that could be stoppable.
	 */
	int howManyStoppable();

	/**
	 * @return the current number of CntrInstances.
	 */
	int howManyCurr();

	/**
	 * @return the minimum number of CntrInstances or <code>int.MIN_VALUE</code>
	 * if no minimum is known.
	 */
	int minValue();

	/**
	 * @return the maximum number of CntrInstances or <code>int.MAX_VALUE</code>
	 * if no maximum is known.
	 */
	int maxValue();
}
