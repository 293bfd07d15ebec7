package com.ibm.apc.xd.memory.profiler.impl;

import java.util.Comparator;

/**
 * Orders samples by size, then by age, so that no two samples compare equal.
 */
public class APCXDMPBySize implements Comparator<APCXDMPSample> {
	public int compare(APCXDMPSample a, APCXDMPSample b) {
		int c = Long.compare(a.getSample(), b.getSample());
		return c != 0 ? c : Long.compare(a.getSeq(), b.getSeq());
	}
}
