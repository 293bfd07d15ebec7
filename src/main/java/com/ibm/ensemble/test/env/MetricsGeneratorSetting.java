/*
 * Holds how metrics are generated: a generator type that defaults to CONSTANT, plus arrays of
 * relative times and usage percentages that stay null until set.
 */
package com.ibm.ensemble.test.env;

import com.ibm.ensemble.test.env.Environment.MetricsGeneratorType;

public class MetricsGeneratorSetting {

	private MetricsGeneratorType metricsGeneratoType;
	private long[] relativeTime;
	private int[] usagePercentage;

	public MetricsGeneratorSetting() {
		metricsGeneratoType = MetricsGeneratorType.CONSTANT;
		relativeTime = null;
		usagePercentage = null;
	}

	public MetricsGeneratorType getMetricsGeneratorType() {
		return metricsGeneratoType;
	}

	public void setMetricsGeneratorType(
			MetricsGeneratorType metricsGeneratoType) {
		this.metricsGeneratoType = metricsGeneratoType;
	}

	public long[] getRelativeTime() {
		return relativeTime;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show through the getter.
	 */
	public void setRelativeTime(long[] relativeTime) {
		this.relativeTime = relativeTime;
	}

	public int[] getUsagePercentage() {
		return usagePercentage;
	}

	public void setUsagePercentage(int[] usagePercentage) {
		this.usagePercentage = usagePercentage;
	}
}
