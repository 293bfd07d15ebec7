package com.ibm.apc.dp.mapbuild.whereplacebits;

import java.util.Comparator;

/**
 * Orders sets by preference factor, highest first, and then by lower discovery index. With factors
 * 3.0 and 2.0, the 3.0 set sorts first.
 */
public class APCDPSortPTE implements Comparator<APCDPPoolsToExamine> {
	public static final APCDPSortPTE INSTANCE = new APCDPSortPTE();

	@Override
	public int compare(APCDPPoolsToExamine o1, APCDPPoolsToExamine o2) {
		// If they are the same, this method returns 0.
		int diff = 0;
		if (!o1.equals(o2)) {
			// Different.  Try the prefFactors.
			float prefFactorDiff = o1.getPrefFactor() - o2.getPrefFactor();
			if (prefFactorDiff > 0.0f) {
				// o1 is to be sorted ahead of o2, since it has a higher preference factor
				diff = -1;
			} else if (prefFactorDiff < 0.0f) {
				diff = 1;
			} else {
				// Similar preferences.  Try the discoveryIndex.
				diff = o1.getDiscoveryIndex() - o2.getDiscoveryIndex();
				if (diff == 0) {
					// They are different but we could not find an order.  Use hashCodes.
					diff = Integer.compare(o1.hashCode(), o2.hashCode());
				}
			}
		}
		return diff;
	}

}
