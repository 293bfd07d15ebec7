/*
 * Wraps a Cntr, passing nearly every Cntr call straight to it, and adds placement logic on top.
 * anyChanceAboveCntrInst and getEffectiveMaxInstancesAboveCntrInst compute answers per parent
 * CntrInst and remember them in two arrays indexed by the parent's sub-type index; only
 * bottom-level parents are remembered, and each array is created the first time a value is stored.
 * createInstInCntrInst builds a new CntrInstance from this Cntr's entitlement clients and a copy
 * of its properties, then hands it to the PlaceMapWrapper through tellAboutCntrInstCreated.
 * Equality and hashing follow the wrapped Cntr.
 */
package com.ibm.apc.brain.mapping.container;

import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.WrapperHelpers;
import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.impl.artefacts.CntrInstanceFactory;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.configs.VSPConfigOption;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Both caches belong to one wrapper object, so two wrappers around the same Cntr hold separate
 * caches.
 */
public class CntrWrapperImpl implements CntrWrapper
{
	private static final long serialVersionUID = -613966680105364084L;

	/**
	 * Every delegated call, equals and hashCode go to this object.
	 */
	private final Cntr cntr;

	// Caches for whether the CntrInsts identified by prim instance name can be 
	// above this cntr:
	private byte[] anyChanceAboveBLCIs = null;
	
	/**
	 * Stores each effective maximum plus one, so the default 0 of a fresh array means nothing is
	 * stored yet; Integer.MAX_VALUE is stored unchanged. For example, a maximum of 3 is kept as 4
	 * and a maximum of 0 is kept as 1.
	 */
	private int[] effectiveMaxAboveBLCICache = null;
	

	/**
	 * Both caches start out null and are filled only by the two lookup methods.
	 */
	public CntrWrapperImpl(Cntr inside)
	{
		this.cntr = inside;
	}

	public CntrWrapperImpl deepCopy()
	{
		// The new wrapper holds the same inner Cntr, not a copy, and starts with empty caches.
		return new CntrWrapperImpl(this.getInside());
	}

	public Cntr getInside()
	{
		return this.cntr;
	}

	public boolean anyChanceAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName, WhyNot whyNot)
	{
		// 0 = not cached, 1 = can run above, 2 = cannot run above
		byte anyChanceInt = 0;
		// Held so that a lookup made while reading the cache is not made a second time below.
		CntrInstance parentInst = null;
		
		if (null != this.anyChanceAboveBLCIs) {
			parentInst = placeMapWrapper.getCntrInst(parentName);
			if (parentInst != null) { // could be null temporarily, during a bulk creation of maps
				if (parentInst.isBottomLevelCntrInst()) { // cache only for those
					// The index comes from the parent's name, and the array is sized by
					// getNumCntrInstsBottom, so sub-type indexes of bottom-level CntrInsts must
					// stay below that count.
					anyChanceInt = this.anyChanceAboveBLCIs[parentName.getSubTypeIndex()];
				}
			}
		}
		// A stored 1 or 2 is a final answer; 0 means either no array yet or nothing stored for
		// this parent, so the check is computed.
		if (anyChanceInt == 1 || anyChanceInt == 2) {
			return anyChanceInt == 1;
		}
		
		// The lookup is skipped above when the cache array is still null, so it is done here.
		if (null == parentInst) {
			parentInst = placeMapWrapper.getCntrInst(parentName);
		}
		// The real check runs against the unwrapped map and is encoded as 1 for true and 2 for
		// false, matching the cache codes.
		anyChanceInt = (byte)(WrapperHelpers.canCntrRunAboveCntrInst(placeMapWrapper.getInside(), this.cntr, parentInst) ? 1 : 2);

		// Only bottom-level parents are stored; answers for other parents are computed again on
		// every call.
		if (parentInst.isBottomLevelCntrInst()) {
			if (null == anyChanceAboveBLCIs) {
				anyChanceAboveBLCIs = new byte[placeMapWrapper.getNumCntrInstsBottom()];
			}
			anyChanceAboveBLCIs[parentName.getSubTypeIndex()] = anyChanceInt;
		}
		return anyChanceInt == 1;
	}

	/**
	 * Builds the instance without telling the map about it. Entitlement clients go into an
	 * insertion-ordered map keyed by their ID, so a later client with the same ID replaces an
	 * earlier one; with no clients, null is passed instead of an empty map. Properties are
	 * deep-copied so that changes on the new instance do not reach the Cntr, and stay null when
	 * the Cntr has none.
	 */
	private CntrInstance createInstInCntrInstButDoNotLinkIntoMap(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName, CntrInstance parentCntrInst)
	{
		Collection ecs = this.getEntitlementClients();
		Map ecMap = ecs.isEmpty() ? null : VSPGenericsHelpers.newLinkedHashMap();
		if (ecMap != null) {
			for (Iterator i = ecs.iterator(); i.hasNext();) {
				EntitlementClient ec = (EntitlementClient) i.next();
				ecMap.put(ec.getID(), ec);
			}
		}
		VSPProperties props = null;
		if (null != this.getProperties()) {
			props = this.getProperties().deepCopy();
		}
		return CntrInstanceFactory.createCntrInstance(parentName, this.getInside(), parentCntrInst, placeMapWrapper.getExtantDemands(), placeMapWrapper.getConfig().getNameFactories().getDemandsFactory(), ecMap, props);
	}

	/**
	 * Runs the two steps in order: build the instance, then link it through the overload that
	 * takes the finished instance. The given CntrInstance is passed to the factory as the parent
	 * instance.
	 */
	public CntrInstance createInstInCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName, CntrInstance parentCntrInst, boolean tellOthers)
	{
		CntrInstance cntrInst = this.createInstInCntrInstButDoNotLinkIntoMap(placeMapWrapper, parentName, parentCntrInst);
		CntrInstance linked = this.createInstInCntrInst(placeMapWrapper, cntrInst, tellOthers);
		return linked;
	}

	/**
	 * Linking is only the notification to the map wrapper; tellOthers is passed through to decide
	 * whether lower-level listeners hear of it.
	 */
	public CntrInstance createInstInCntrInst(PlaceMapWrapper placeMapWrapper, CntrInstance instToStore, boolean tellOthers)
	{
		// no real "work" to do except just call tellAboutCntrInstCreated (here):
		placeMapWrapper.tellAboutCntrInstCreated(instToStore, tellOthers);
		return instToStore;
	}

	/**
	 * @return the minimum of any (proven, known) restrictions on how many CntrInstances of this Cntr are enabled
	 * to run above the given CntrInstance. 
	 */
	public int getEffectiveMaxInstancesAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName)
	{
		boolean cached_value_found = false;
		// Integer.MAX_VALUE stands for no known limit and is the starting point of the minimum
		// search.
		int effectiveMaxAbove = Integer.MAX_VALUE;
		
		CntrInstance parentInst = null;
		
		if (null != this.effectiveMaxAboveBLCICache) {
			parentInst = placeMapWrapper.getCntrInst(parentName);
			if (parentInst != null) { // could be null temporarily, during a bulk creation of maps
				if (parentInst.isBottomLevelCntrInst()) {
					// Decoding the stored value: 4 becomes 3 and counts as found; 0 (never stored)
					// becomes -1, is reset to MAX_VALUE and is not found; MAX_VALUE stays
					// MAX_VALUE and is found.
					effectiveMaxAbove = this.effectiveMaxAboveBLCICache[parentName.getSubTypeIndex()];
					// MAX means max, cache values being 'off by one':
					if (Integer.MAX_VALUE != effectiveMaxAbove) {
						effectiveMaxAbove--;
					}
					if (effectiveMaxAbove < 0) {
						// non-initialized, meaning effMaxAbove==(-1)...
						effectiveMaxAbove = Integer.MAX_VALUE;
					}
					else {
						cached_value_found = true;
					}
				}
			}
		}
		
		if (!cached_value_found) {
			if (null == parentInst) {
				parentInst = placeMapWrapper.getCntrInst(parentName);
			}
			
			// Walks from the parent up through each containing CntrInst, taking the smallest
			// non-negative per-level maximum of this Cntr; negative values are skipped as no
			// limit. For example, a parent limit of 5, a container limit of 2 and a top limit of
			// -1 give 2.
			for (CntrInstance currInst = parentInst; null != currInst; ) {

				int minInst = this.getMaxInstancesAboveCntrInst(currInst.getInstName());
	
				// nonNEGATIVE conditional assignment:
				if ((minInst >= 0) && (minInst < effectiveMaxAbove)) {
					effectiveMaxAbove = minInst;
					// Nothing can be lower than 0, so the remaining levels need not be read.
					if (0 == effectiveMaxAbove) {
						break;
					}
				}
	
				// The walk ends when an instance has no containing name or the map has no instance
				// under that name.
				PrimInstName<PrimCntr> currContainingInstName = currInst.getContainingInstName();
				currInst = null;
				if (null != currContainingInstName) {
					currInst = placeMapWrapper.getCntrInst(currContainingInstName);
				}
			}
			
			// Only bottom-level parents are stored, encoded with the same plus-one rule as when
			// reading.
			if (parentInst.isBottomLevelCntrInst()) {
				if (null == this.effectiveMaxAboveBLCICache) {
					this.effectiveMaxAboveBLCICache = new int[placeMapWrapper.getNumCntrInstsBottom()];
				}
				// MAX means max, cache values being 'off by one':
				int cacheValue = effectiveMaxAbove;
				if (Integer.MAX_VALUE != cacheValue) {
					cacheValue++;
				}
				this.effectiveMaxAboveBLCICache[parentName.getSubTypeIndex()] = cacheValue;
			}
		}

		return effectiveMaxAbove;
	}
	
	public int getEffectiveMinInstancesAboveCntrInst(PlaceMapWrapper placeMapWrapper, PrimInstName<PrimCntr> parentName)
	{
		// The minimum is read only for the parent itself, with no walk up through its containers
		// and no caching.
		return this.getMinInstancesAboveCntrInst(parentName);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return this.cntr.toString();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Uses the inner Cntr's hash, matching equals, which also compares inner Cntrs.
		return this.cntr.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// A wrapper is compared by its inner Cntr; any other object, including a bare Cntr, is
		// handed to the inner Cntr's equals.
		if (obj instanceof CntrWrapperImpl)
			return this.cntr.equals(((CntrWrapperImpl) obj).cntr);
		return this.cntr.equals(obj);
	}
		
	// [START] delegation to the inside Cntr:

	public VSPBlindObjectWrapper getBlindObject()
	{
		return this.cntr.getBlindObject();
	}

	public PrimName<PrimCntr> getName()
	{
		return this.cntr.getName();
	}

	public float getDemand(Demand d)
	{
		return this.cntr.getDemand(d);
	}

	public Demands getDemands()
	{
		return this.cntr.getDemands();
	}

	public Collection<EntitlementClient> getEntitlementClients()
	{
		return this.cntr.getEntitlementClients();
	}

	public void addEntitlementClient(EntitlementClient ec)
	{
		this.cntr.addEntitlementClient(ec);
	}

	public void addEntitlementClients(Collection<EntitlementClient> ecs)
	{
		this.cntr.addEntitlementClients(ecs);
	}

	public EntitlementClient getEntitlementClient(ECID id)
	{
		return this.cntr.getEntitlementClient(id);
	}

	public VSPProperties getProperties()
	{
		return this.cntr.getProperties();
	}


	/**
	 * Gives the per-level maximum that getEffectiveMaxInstancesAboveCntrInst reads at each step of
	 * its walk.
	 */
	public int getMaxInstancesAboveCntrInst(PrimInstName<PrimCntr> namedCntrInst)
	{
		return this.cntr.getMaxInstancesAboveCntrInst(namedCntrInst);
	}

	public int getMaxInstsInCntr(PrimName<PrimCntr> namedCntr)
	{
		return this.cntr.getMaxInstsInCntr(namedCntr);
	}

	public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs()
	{
		return this.cntr.getMaxInstsInCntrs();
	}

	public int getMinInstancesAboveCntrInst(PrimInstName<PrimCntr> namedCntrInst)
	{
		return this.cntr.getMinInstancesAboveCntrInst(namedCntrInst);
	}

	public Map<PrimInstName<PrimCntr>, Integer> getAllMinInstancesAbove()
	{
		return this.cntr.getAllMinInstancesAbove();
	}

	public Map<PrimInstName<PrimCntr>, Integer> getAllMaxInstancesAbove()
	{
		return this.cntr.getAllMaxInstancesAbove();
	}

	public OperationalMode getOperationalMode()
	{
		return this.cntr.getOperationalMode();
	}

	public void setOperationalMode(OperationalMode mode)
	{
		this.cntr.setOperationalMode(mode);
	}

	public void setBlindObject(VSPBlindObjectWrapper blindObject)
	{
		this.cntr.setBlindObject(blindObject);
	}

	public boolean getIsAdministrative()
	{
		return this.cntr.getIsAdministrative();
	}

	public boolean getIsDisposable()
	{
		return this.cntr.getIsDisposable();
	}

	public void setDemand(Demand demand, float value)
	{
		this.cntr.setDemand(demand, value);
	}

	/**
	 * Goes straight to the wrapped Cntr and clears the cached effective maxima of this wrapper.
	 */
	public void setMaxInstancesAboveCntrInst(PrimInstName<PrimCntr> namedCntrInst, int maxInstances)
	{
		this.cntr.setMaxInstancesAboveCntrInst(namedCntrInst, maxInstances);
		// A changed limit on any level can change the walk result for every bottom-level parent
		// below it, so all stored maxima are dropped rather than one entry. The anyChance cache
		// and minimum setters are left alone.
		this.effectiveMaxAboveBLCICache = null;
	}

	public void setMaxInstsInCntr(PrimName<PrimCntr> namedCntr, int maxInstances)
	{
		this.cntr.setMaxInstsInCntr(namedCntr, maxInstances);
	}
	
	public void setMinInstancesAboveCntrInst(PrimInstName<PrimCntr> namedCntrInst, int minInstances)
	{
		// Minima are never cached, so nothing needs clearing here.
		this.cntr.setMinInstancesAboveCntrInst(namedCntrInst, minInstances);
	}

	public Demands getOverheads()
	{
		return this.cntr.getOverheads();
	}

	public float getOverhead(Demand d)
	{
		return this.cntr.getOverhead(d);
	}

	public Demands getUnderheads()
	{
		return this.cntr.getUnderheads();
	}

	public float getUnderhead(Demand d)
	{
		return this.cntr.getUnderhead(d);
	}

	public Demands getCapacityFractions()
	{
		return this.cntr.getCapacityFractions();
	}

	public float getCapacityFraction(Demand d)
	{
		return this.cntr.getCapacityFraction(d);
	}

	public Demands getReservationFractions()
	{
		return this.cntr.getReservationFractions();
	}

	public float getReservationFraction(Demand d)
	{
		return this.cntr.getReservationFraction(d);
	}

	public Demands getThresholdFractions()
	{
		return this.cntr.getThresholdFractions();
	}

	public float getThresholdFraction(Demand d)
	{
		return this.cntr.getThresholdFraction(d);
	}

	public void setDefaultMaxInstancesAboveCntrInst(int defaultMaxInstances)
	{
		this.cntr.setDefaultMaxInstancesAboveCntrInst(defaultMaxInstances);
	}

	public int getDefaultMaxInstancesAboveCntrInst()
	{
		return this.cntr.getDefaultMaxInstancesAboveCntrInst();
	}

	public void setDefaultMinInstancesAboveCntrInst(int defaultMinInstances)
	{
		this.cntr.setDefaultMinInstancesAboveCntrInst(defaultMinInstances);
	}

	public int getDefaultMinInstancesAboveCntrInst()
	{
		return this.cntr.getDefaultMinInstancesAboveCntrInst();
	}

	public Collection<VSPConfigOption<?>> getPropertyCollection()
	{
		return this.cntr.getPropertyCollection();
	}

	public VSPConfigOption<?> getProperty(String optionName)
	{
		return this.cntr.getProperty(optionName);
	}

	public int getPropertyInt(String optionName)
	{
		return this.cntr.getPropertyInt(optionName);
	}

	public long getPropertyLong(String optionName)
	{
		return this.cntr.getPropertyLong(optionName);
	}

	public float getPropertyFloat(String optionName)
	{
		return this.cntr.getPropertyFloat(optionName);
	}

	public String getPropertyString(String optionName)
	{
		return this.cntr.getPropertyString(optionName);
	}

	public void setProperty(VSPConfigOption<?> option)
	{
		this.cntr.setProperty(option);
	}

	public void setProperty(String key, int value)
	{
		this.cntr.setProperty(key, value);
	}

	public void setProperty(String key, long value)
	{
		this.cntr.setProperty(key, value);
	}

	public void setProperty(String key, String value)
	{
		this.cntr.setProperty(key, value);
	}

	public void setProperty(String key, float value)
	{
		this.cntr.setProperty(key, value);
	}

	public boolean removeProperty(String key)
	{
		return this.cntr.removeProperty(key);
	}
	
	public int getMaxBLCIs()
	{
		// A Cntr keeps no maximum of bottom-level CntrInsts, so the getter and setter both throw
		// instead of returning a value.
		throw new UnsupportedOperationException("A Cntr has no maximum of BLCIs");
	}
	
	public void setMaxBLCIs(int maxBLCIs)
	{
		throw new UnsupportedOperationException("A Cntr has no maximum of BLCIs");
	}
	
	public int getMaxOverall()
	{
		// The overall maximum likewise does not apply to a Cntr, so these two calls always throw.
		throw new UnsupportedOperationException("A Cntr has no overall maximum");
	}
	
	public void setMaxOverall(int maxOverall)
	{
		throw new UnsupportedOperationException("A Cntr has no overall maximum");
	}

	// [END] delegation to the inside Cntr
}
