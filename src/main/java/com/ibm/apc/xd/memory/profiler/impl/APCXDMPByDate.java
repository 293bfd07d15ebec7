package com.ibm.apc.xd.memory.profiler.impl;

import java.util.Comparator;

/**
 * Orders samples by the time they were taken, then by age, so that no two samples compare equal.
 */
public class APCXDMPByDate implements Comparator<APCXDMPSample> {
	public int compare(APCXDMPSample a, APCXDMPSample b) {
		int c = a.getTimeStamp().compareTo(b.getTimeStamp());
		return c != 0 ? c : Long.compare(a.getSeq(), b.getSeq());
	}
}
