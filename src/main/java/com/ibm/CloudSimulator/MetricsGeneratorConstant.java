/*
 * Produces metrics arrays in which every slot holds the same fixed percentage of the allocated
 * amount. setBeginTime sets the earliest time the window may start, and getMetrics returns null,
 * after printing a stack trace, for a window in the future, a window starting before that time, or
 * a negative period.
 */
package com.ibm.CloudSimulator;

/**
 *  A metrics generator class which implements the IMetricsGenerator interface
 *  Generates constant usage for a resource of a host (for a VM)
 *
 */

class MetricsGeneratorConstant implements IMetricsGenerator {
	
	/**
	 * Kept within 0 to 100 by the constructor.
	 */
	private int usagePercentage;
	
	MetricsGeneratorConstant (int usagePercentage) { 
		if (usagePercentage < 0 || usagePercentage > 100) {
			throw new IllegalArgumentException("MetricsGeneratorConstant: usage is not between 0 yo 100");
		}
		this.usagePercentage = usagePercentage;
	}
	
	/**
	 * Zero until setBeginTime is called, so before that only the window start needs to be
	 * non-negative.
	 */
	private long timeBegin = 0;
	
	public long[] getMetrics (long upTo, long period, long allocated) {
		long currentTime = System.currentTimeMillis(); 
		if (upTo > currentTime) {
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics of future time");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
			return null;
		} 
		if (upTo - period < timeBegin) {
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics before time begin");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
			return null;
		} 
		if (period < 0) {
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics with period < 0");
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    		for (int n = 2; n < stackTrace.length; n++) {
    			System.err.println(stackTrace[n]);
    		}
			return null;
		} 
		long metricsCycle = Cloud.getInstance().getMetricsCycle();
    	// Example: a period of 60000 with a cycle of 10000 gives 6 slots.
    	int count = (int)(period/metricsCycle);
    	long[] result = new long[count];
    	for(int n = 0; n < count; n++) {
    		// Multiplying before dividing keeps precision: 30% of 1000 is 300, while 30% of 5 is
    		// 150/100 = 1.
    		result[n] = usagePercentage * allocated / 100;
    	}
    	return result;
	}
	
	public void setBeginTime (long timeInMiliSeconds) {
		timeBegin = timeInMiliSeconds;
	}
	

}
