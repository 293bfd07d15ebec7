package com.ibm.apc.xd.memory.profiler.impl;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One memory sample of an instance (bytes in use after a collection) and when it was taken. The
 * sequence number tells apart samples of the same size and time.
 */
public class APCXDMPSample {
	private static final AtomicLong counter = new AtomicLong();

	private final long sample;
	private final Date timeStamp = new Date();
	private final long seq = counter.incrementAndGet();

	public APCXDMPSample(long sample) {
		this.sample = sample;
	}

	public long getSample() {
		return sample;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	long getSeq() {
		return seq;
	}

	public String toString() {
		return sample + "@" + timeStamp.getTime();
	}
}
