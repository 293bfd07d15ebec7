package com.ibm.apc.xd.demand.predictors.basic;

/**
 * Receives throughput samples, keyed by what they were measured on.
 */
public interface DataReceiver {
	void updateStats(String key, ThroughputData sample);
}
