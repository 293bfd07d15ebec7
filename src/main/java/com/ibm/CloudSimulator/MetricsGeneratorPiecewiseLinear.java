/*
 * Generates resource-usage samples that follow a one-shot piecewise-linear curve of (time offset,
 * percentage) points, and stay at the last percentage once the curve ends. The constructor
 * validates the points. getMetrics splits the requested window into metrics cycles and walks the
 * curve segments in order, filling the samples that fall in each segment by interpolation scaled
 * by the allocated amount. Offsets are measured from timeBegin, which setBeginTime sets.
 */
package com.ibm.CloudSimulator;

import java.util.Arrays;

class MetricsGeneratorPiecewiseLinear implements IMetricsGenerator {
	public long [] relativeTime;
	public int [] usagePercentage;
	public long timeBegin;
	int vectorSize;
	
	public MetricsGeneratorPiecewiseLinear(long[] relativeTime,int[] usagePercentage){
		timeBegin = 0;
		if(relativeTime.length != usagePercentage.length){
			throw new IllegalArgumentException("MetricsGeneratorPiecewiseLinear: time and usage must be of the same length");
		}
		if(relativeTime.length == 0) 
			throw new IllegalArgumentException("MetricsGeneratorPiecewiseLinear: no parameters");
		if(relativeTime[0] != 0) 
			throw new IllegalArgumentException("MetricsGeneratorPiecewiseLinear: first time point must be zero");
		// Ascending order is checked against a sorted copy, so equal offsets pass.
		long[] sortedTime = relativeTime.clone();
		Arrays.sort(sortedTime);
		if(!Arrays.equals(relativeTime, sortedTime)) 
			throw new IllegalArgumentException("MetricsGeneratorPiecewiseLinear: time is not ascending");
	    for(int i = 0;i<usagePercentage.length;i++){
			if(usagePercentage[i] < 0 || usagePercentage[i] > 100){
				throw new IllegalArgumentException("MetricsGeneratorPiecewiseLinear: usage is not between 0 yo 100");
			}
		}	                                                                               
		this.relativeTime = relativeTime;
		this.usagePercentage = usagePercentage;
		vectorSize = relativeTime.length;
	}

	/**
	 * Returns one value per whole metrics cycle in the window, and count 0 gives an empty array.
	 * It returns null, after printing the caller's stack, when upTo is in the future, the window
	 * starts before timeBegin or period is negative.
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
		
		int count = (int)(period / metricsCycle);
		long[] result = new long[count];
		
		int startIndex = 0; // start index for current interval
		int stopIndex = 0; // stop index for current interval
		int vectorIndex;
		// Walks the segments in order, with startIndex to stopIndex as the run of samples in the
		// current segment; the loop ends once every sample is filled.
		for(vectorIndex=0;stopIndex<count;vectorIndex++){
			if(vectorIndex == vectorSize-1){
				// past the last time point: usage stays at the last value
				stopIndex = count;
				for(i=startIndex; i<stopIndex; i++){
					result[i] = usagePercentage[vectorIndex]*allocated/100;
				}
				break;
			}
			long relativePeriodBeginTime = upTo-period-timeBegin;
			// Segments ending at or before the window start are skipped without consuming samples.
			if(relativeTime[vectorIndex+1] > relativePeriodBeginTime){
				// Sample i is taken at the end of its cycle, at begin + (i+1)*metricsCycle, so the
				// samples up to and including the segment end number (segmentEnd - begin) /
				// metricsCycle.
				stopIndex = (int)((relativeTime[vectorIndex+1]-relativePeriodBeginTime)/metricsCycle);
				if(stopIndex>count)
					stopIndex = count;
				long du = usagePercentage[vectorIndex+1]-usagePercentage[vectorIndex];
				long dt=relativeTime[vectorIndex+1]-relativeTime[vectorIndex];
				
				for(i=startIndex; i<stopIndex; i++){
					// Example: points {0,1000,3000}, usage {0,50,50}, window starting at offset 0,
					// cycle 500, allocated 100. Samples 0 and 1 (times 500 and 1000) give 25 and
					// 50, samples 2 to 5 lie in the flat segment, and later ones keep the last
					// value 50.
					long timeFromIndex = relativePeriodBeginTime-relativeTime[vectorIndex]+(i+1)*metricsCycle;
					result[i] = usagePercentage[vectorIndex]*allocated/100 + timeFromIndex*allocated/100 * du / dt;
				}
				startIndex = stopIndex;
			}
		}
		
		return result;
	}

	/**
	 * Sets the origin for offsets; getMetrics rejects windows starting earlier.
	 */
	public void setBeginTime(long timeInMiliSeconds) {
		timeBegin = timeInMiliSeconds;
	};
}
