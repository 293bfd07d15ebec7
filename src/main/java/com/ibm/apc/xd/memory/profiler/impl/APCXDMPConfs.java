package com.ibm.apc.xd.memory.profiler.impl;

import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;

/**
 * The window of the memory profile: samples older than the expiry time (ms) are dropped, at most
 * maxSamples of the largest are kept, and a size needs minSamples samples.
 */
public class APCXDMPConfs {
	private final int expiryTime;
	private final int maxSamples;
	private final int minSamples;

	public APCXDMPConfs() {
		this(APCXDMapConstants.APC_XD_MEMPROF_EXP_TIME_DEF, APCXDMapConstants.APC_XD_MEMPROF_MAX_SAMPLES_DEF,
				APCXDMapConstants.APC_XD_MEMPROF_MIN_SAMPLES_DEF);
	}

	public APCXDMPConfs(int expiryTime, int maxSamples, int minSamples) {
		this.expiryTime = expiryTime;
		this.maxSamples = maxSamples;
		this.minSamples = minSamples;
	}

	public int getExpiryTime() {
		return expiryTime;
	}

	public int getMaxSamples() {
		return maxSamples;
	}

	public int getMinSamples() {
		return minSamples;
	}
}
