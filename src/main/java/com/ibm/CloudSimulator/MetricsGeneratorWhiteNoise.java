/*
 * Produces uniformly random usage samples between 0 and the allocated amount. It keeps the most
 * recent samples so that calls with overlapping windows repeat values already issued, and only
 * whole metrics cycles that passed since the last sample time produce fresh values; setBeginTime
 * has no effect.
 */
package com.ibm.CloudSimulator;

class MetricsGeneratorWhiteNoise implements IMetricsGenerator {
	private long lastTimeMetricsSmapled = 0;
	private int MAX_HISTORY = 100;
	private long [] usageHistory = new long[MAX_HISTORY];
	
	public MetricsGeneratorWhiteNoise(){
	}
	
	public long[] getMetrics(long upTo, long period, long allocated){
		StackTraceElement[] st;
		int i;

		long currentTime = System.currentTimeMillis();
		if(upTo > currentTime){
			System.err.println("MetricsGeneratorRandom: Try to getMetrics of future time");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}
		if(period < 0){
			System.err.println("MetricsGeneratorRandom: Try to getMetrics with period < 0");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}

		long metricsCycle = Cloud.getInstance().getMetricsCycle();
		int count = (int)(period / metricsCycle);
		if(count > MAX_HISTORY){
			System.err.println("MetricsGeneratorRandom: Try to getMetrics with count > MAX_HISTORY");
			st=Thread.currentThread().getStackTrace();
			for(i=2;i<st.length;i++){
				System.err.println(st[i]);
			}
			return null;
		}
		
		// The sample clock advances by whole cycles only; the first call, counted from zero, makes
		// every sample new.
		long elapsedCycles = (upTo-lastTimeMetricsSmapled)/metricsCycle;
		if(elapsedCycles > 0) lastTimeMetricsSmapled += elapsedCycles*metricsCycle;
		int newSamplesNum = (int)Math.max(0, Math.min(elapsedCycles, count));
		int previousSamplesNum = count-newSamplesNum;
		long[] result = new long[count];
		
		for(i=0; i<previousSamplesNum; i++){
			// Older samples are shifted toward the front: with count 5 and 2 elapsed cycles,
			// entries 2 to 4 move to 0 to 2, and entries 3 and 4 are then drawn fresh.
			usageHistory[i] = usageHistory[count-previousSamplesNum+i];
			result[i] = usageHistory[i];
		}
		
		for(i=previousSamplesNum; i<count; i++){
			usageHistory[i] = Math.round(Math.random()*allocated);
			result[i] = usageHistory[i];
		}
		
		return result;
	}

	public void setBeginTime(long timeInMiliSeconds) {	
	}
}
