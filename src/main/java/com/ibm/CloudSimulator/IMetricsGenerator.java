package com.ibm.CloudSimulator;

/**
 * An interface for metrics generator for a resource in a host (for a VM)
 *
 */

interface IMetricsGenerator {

	void setBeginTime (long timeInMiliSeconds);
	/**
	 * MetricsGeneratorConstant returns null on refused input, else one sample per cycle.
	 */
	long[] getMetrics (long upTo, long period, long allocated);
}
