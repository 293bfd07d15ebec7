/*
 * Collects candidate pools keyed by pool ID and scores the whole set as the sum of each pool's
 * preference factor. The total is cached, with Float.MAX_VALUE meaning stale; add marks it stale,
 * and getPrefFactor recomputes it by asking each pool for its own cached factor. The discovery
 * index set at construction carries over into deep copies and breaks ties when APCDPSortPTE orders
 * sets with equal factors.
 */
package com.ibm.apc.dp.mapbuild.whereplacebits;

import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.util.Iterator;
import java.util.Map;

public class APCDPPoolsToExamine implements VSPDeepCopyable<APCDPPoolsToExamine> {
	private static final String fullClassName = APCDPPoolsToExamine.class.getName();
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

	public final Map<String, APCDPPoolToExamine> poolsToExamine = VSPGenericsHelpers.newTreeMap();
	private float prefFactor;
	private final int discoveryIndex;

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof APCDPPoolsToExamine)) {
			return false;
		}
		APCDPPoolsToExamine that = (APCDPPoolsToExamine)o;
		// Equality depends only on the pool map, not on discoveryIndex or the cached factor;
		// hashCode uses the key set, which equal maps always share.
		return this.poolsToExamine.equals(that.poolsToExamine);
	}

	@Override
	public int hashCode() {
		return this.poolsToExamine.keySet().hashCode();
	}
	
	public APCDPPoolsToExamine(int discoveryIndex) {
		this.discoveryIndex = discoveryIndex;
		invalidatePrefFactor();
	}
	private APCDPPoolsToExamine(APCDPPoolsToExamine that) {
		this(that.discoveryIndex);
		for (APCDPPoolToExamine thatPool : that.poolsToExamine.values()) {
			APCDPPoolToExamine pte = thatPool.deepCopy();
			// Each pool is deep-copied and re-keyed by its own ID, so VM IDs added to a copied
			// pool do not reach the source's pool.
			this.poolsToExamine.put(pte.getPoolID(), pte);
		}
		this.prefFactor = that.prefFactor;
	}
	public APCDPPoolsToExamine deepCopy() {
		return new APCDPPoolsToExamine(this);
	}

	public void add(APCDPPoolToExamine pte) {
		// A pool whose ID is already present replaces the earlier one.
		this.poolsToExamine.put(pte.getPoolID(), pte);
		invalidatePrefFactor();
	}
	public boolean isEmpty() {
		return this.poolsToExamine.isEmpty();
	}
	public APCDPPoolToExamine get(String id) {
		return this.poolsToExamine.get(id);
	}
	public int getDiscoveryIndex() {
		return discoveryIndex;
	}	
	public float getPrefFactor() {
		if (this.prefFactor == Float.MAX_VALUE) {
			recomputePrefFactor();
		}
		return this.prefFactor;
	}
	private void recomputePrefFactor() {
		this.prefFactor = 0.0f;
		for (APCDPPoolToExamine pte : poolsToExamine.values()) {
			// Example: pools with factors 6.0 and 1.5 give a total of 7.5.
			prefFactor += pte.getPrefFactor();
		}
	}
	private void invalidatePrefFactor() {
		this.prefFactor = Float.MAX_VALUE;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("{").append(shortClassName).append(" toExamine=");
		Iterator<APCDPPoolToExamine> itPool = this.poolsToExamine.values().iterator();
		while (itPool.hasNext()) {
			strBuf.append(itPool.next());
			if (itPool.hasNext()) {
				strBuf.append(",");
			}
		}
		strBuf.append("}");
		return strBuf.toString();
	}
}
