/*
 * Generates periodic resource-usage samples from a looped piecewise-linear pattern of (time
 * offset, percentage) points. The constructor validates the points and takes the last time offset
 * as the cycle length. getMetrics splits the requested window into metrics cycles, maps each
 * sample time into the cycle with a modulo and interpolates between the two surrounding points,
 * scaled by the allocated amount. setBeginTime sets the origin timeBegin that all window times are
 * measured from.
 */
package com.ibm.CloudSimulator;

import java.util.Arrays;

class MetricsGeneratorPeriodicPiecewiseLinear implements IMetricsGenerator {
	public long [] relativeTime;
	public int [] usagePercentage;
	public long timeBegin = 0;
	public long patternCycle;
	int vectorSize;
	
	public MetricsGeneratorPeriodicPiecewiseLinear(long[] relativeTime,int[] usagePercentage){
		int len = relativeTime.length;
		if(len != usagePercentage.length){
			throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: time and usage must be of the same length");
		}
		if(len == 0) 
			throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: no parameters");
		if(relativeTime[0] != 0) 
			throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: first time point must be zero");
		// The pattern repeats, so the first and last usage must match for the curve to join up at
		// the wrap point.
		if(usagePercentage[0] != usagePercentage[len-1]) 
			throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: first usage is not equal to last usage");
		// Ascending order is checked by comparing against a sorted copy, so repeated time offsets
		// pass.
		long[] sortedTime = relativeTime.clone();
		Arrays.sort(sortedTime);
		if(!Arrays.equals(relativeTime, sortedTime)) 
			throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: time is not ascending");
	    for(int i = 0;i<usagePercentage.length;i++){
			if(usagePercentage[i] < 0 || usagePercentage[i] > 100){
				throw new IllegalArgumentException("MetricsGeneratorPeriodicPiecewiseLinear: usage is not between 0 yo 100");
			}
		}	                                                                               
		this.relativeTime = relativeTime;
		this.usagePercentage = usagePercentage;
		vectorSize = relativeTime.length;
		// The last offset is the cycle length; points {0, 1000, 2000} give a 2000 ms cycle.
		patternCycle = relativeTime[vectorSize-1];
	}

	/**
	 * Returns one value per whole metrics cycle in the window ending at upTo. It returns null,
	 * after printing the caller's stack, when upTo lies in the future, the window starts before
	 * timeBegin or period is negative.
	 */
	public long[] getMetrics(long upTo, long period, long allocated) {
		long currentTime = System.currentTimeMillis();
		StackTraceElement[] st;
		int i;

		if(upTo > currentTime){
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics of future time");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}
		if(upTo-period < timeBegin){
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics before time begin");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}
		if(period < 0){
			System.err.println("MetricsGeneratorPiecewiseLinear: Try to getMetrics with period < 0");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}
		
		long metricsCycle = Cloud.getInstance().getMetricsCycle();
		// Truncating division: a period of 2500 with a 1000 ms cycle gives 2 samples.
		int count = (int)(period / metricsCycle);
		long[] result = new long[count];
		
		long relativePeriodBeginTime = upTo-period-timeBegin;
		for(i = 0; i<count; i++){
			// relative time is the time with respect to pattern cycle, not the time since begin time
			if(patternCycle == 0){
				result[i] = usagePercentage[0]*allocated/100;
				continue;
			}
			// Sample i is taken at the start of its cycle within the window, measured from
			// timeBegin and wrapped into the pattern.
			long phase = (relativePeriodBeginTime + i*metricsCycle)%patternCycle;
			int vectorIndex = 0;
			// The linear scan always stops before the last point, because phase is below
			// patternCycle, the last offset.
			while(relativeTime[vectorIndex+1] < phase){
				vectorIndex++;
			}
			// now there is: relativeTime[vectorIndex] <= phase <= relativeTime[vectorIndex+1]
			long du = usagePercentage[vectorIndex+1]-usagePercentage[vectorIndex];
			long dt = relativeTime[vectorIndex+1]-relativeTime[vectorIndex];
			long timeFromIndex = phase-relativeTime[vectorIndex];
			// Integer interpolation evaluated left to right: with points {0,1000,2000}, usage
			// {20,60,20}, allocated 200 and phase 500, the result is 40 + 1000*40/1000 = 80.
			result[i] = usagePercentage[vectorIndex]*allocated/100 + timeFromIndex*allocated/100 * du / dt;
		}
		return result;
	}

	/**
	 * Sets the origin that window starts and pattern phase are measured from; getMetrics rejects
	 * windows starting earlier.
	 */
	public void setBeginTime(long timeInMiliSeconds) {
		timeBegin = timeInMiliSeconds;
	};
}
