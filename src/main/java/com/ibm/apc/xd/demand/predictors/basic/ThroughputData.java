/*
 * Holds one immutable sample, a request count and its interval length, from which a per-second
 * rate is worked out.
 */
package com.ibm.apc.xd.demand.predictors.basic;

/**
 * Requests served over an interval.
 */
public class ThroughputData {
	private final long requests;
	private final long intervalMs;

	public ThroughputData(long requests, long intervalMs) {
		this.requests = requests;
		this.intervalMs = intervalMs;
	}

	public long getRequests() {
		return requests;
	}

	public long getIntervalMs() {
		return intervalMs;
	}

	/** Requests per second; 0 for an empty interval. */
	public float getThroughput() {
		// Example: 150 requests over 30000 ms give 5.0 per second; a zero or negative interval
		// yields 0 instead of dividing by zero.
		return intervalMs <= 0 ? 0f : requests * 1000f / intervalMs;
	}

	public String toString() {
		return "{ThroughputData requests=" + requests + ",intervalMs=" + intervalMs + "}";
	}
}
