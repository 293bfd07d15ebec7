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
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.configs.VSPConfigOption;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Map;

/**
 * Object wrapper for "Cntr" objects.  This provides "plumbing" functions so
 * that we can run operations on "Cntr" objects if they need to be wrapped in
 * a {@link CntrWrapper}.  It also provides lower level access to the inside
 * objects so that they can be affected by higher-level functions.
 */
public class CntrWrapperImpl implements CntrWrapper {

	private static final long serialVersionUID = -613966680105364084L;

	/**
	 * Pointer to the actual object that this wrapper wraps. 
	 */
	private final Cntr cntr;	

	/**
	 * Cached for "anyChanceAbove" methods
	 */
	private byte[] anyChanceAboveBLCIs = null;

	/**
	 * Cached for "effectiveMaxAbove" methods
	 */
	private int[] effectiveMaxAboveBLCICache = null;

	/**
	 * Constructor 
	 * @param cntr Object to wrap
	 */
	public CntrWrapperImpl(Cntr cntr) {
		this.cntr = cntr;
	}

	/**
	 * Wraps the same Cntr object and does not copy it, so changes made through either wrapper
	 * reach the other. Both caches start empty in the copy.
	 */
	public CntrWrapperImpl deepCopy() {
		return new CntrWrapperImpl(this.getInside());
	}

	/**
	 * Retrieve wrapped object.  Does not go deep into inside of inside.  Ideally, nobody
	 * should be calling this unless they are trying to decide between doing something at the
	 * level of the "Cntr" object.  May return null.
	 * @return inside object
	 */
	public Cntr getInside() {
		return cntr;
	}


	/**
	 * Returns true if and only if this Container wrapper could run above 
	 * the given Container instance.
	 * 
	 * @param map PlaceMap
	 * @param cntrInstName name of a Container instance above which this wrapper is to be checked to
	 *                     see whether is could run.
	 * @return Boolean value.
	 */
	public boolean anyChanceAboveCntrInst(PlaceMapWrapper map, PrimInstName<PrimCntr> cntrInstName) {
		CntrInstance cntrInst = null;

		// Cache encoding: 0 means not cached (the default of a fresh byte array), 1 means can run
		// and 2 means cannot run.
		byte answer = 0;
		/* Look in cache, but don't update cache if the thing isn't the correct type */
		if (anyChanceAboveBLCIs != null) {
			if (cntrInst == null) {
				cntrInst = map.getCntrInst(cntrInstName);
			}
			if (cntrInst != null) {
				if (cntrInst.isBottomLevelCntrInst()) {
					answer = anyChanceAboveBLCIs[cntrInstName.getSubTypeIndex()];
				}
			}
		}
		// A cached 1 or 2 is trusted as is, and canCntrRunAboveCntrInst is not called again.
		if ((answer == 1) || (answer == 2)) {
			/* Nothing else to do */
		}
		else {
			if (cntrInst == null) {
				cntrInst = map.getCntrInst(cntrInstName);	
			}
			boolean canRun = 
				WrapperHelpers.canCntrRunAboveCntrInst(
						map.getInside(), cntr, cntrInst);
			answer = (byte) (canRun ? 1 : 2);

			// Only bottom-level instances are cached. The arrays are indexed by getSubTypeIndex
			// and sized by map.getNumCntrInstsBottom(), so other instances always take the
			// uncached path.
			if (cntrInst.isBottomLevelCntrInst()) {
				/* It is a bottom level cntr instance, cache answer */

				if (anyChanceAboveBLCIs == null) {
					/* Nothing cached yet for this cntr */
					anyChanceAboveBLCIs = new byte[map.getNumCntrInstsBottom()];
				}
				anyChanceAboveBLCIs[cntrInstName.getSubTypeIndex()] = answer;
			}
		}

		boolean retVal = (answer == 1);

		return retVal;
	}

	/**
	 * Creates a new instance of the Cntr this refers to directly in the place map, but does *not* link it into the
	 * place map instance list.
	 * @param map PlaceMap containing this Cntr instance
	 * @param cntrInstName Name of the Cntr instance to create.
	 * @param containingCntrInst Containing Cntr instance
	 * @return The resulting Cntr instance, not linked into the place map in any way.
	 */
	private CntrInstance createInstInCntrInstButDoNotLinkIntoMap(PlaceMapWrapper map, PrimInstName<PrimCntr> cntrInstName, 
			CntrInstance containingCntrInst) {
		Collection<EntitlementClient> thisECs = getEntitlementClients();

		// Stays null when this Cntr has no entitlement clients, so the factory receives null
		// rather than an empty map. Clients are keyed by ID, so a later client with the same ID
		// replaces an earlier one. The linked map keeps the order in which clients were seen.
		Map<ECID, EntitlementClient> ecs = null;
		if (thisECs.isEmpty() == false) {
			ecs = VSPGenericsHelpers.newLinkedHashMap();
			for (EntitlementClient ec : thisECs) {
				ecs.put(ec.getID(), ec);
			}
		}

		VSPProperties newProps = null;
		// The properties are deep-copied so that changing them on the new instance leaves this
		// Cntr's properties as they were. The result is null when this Cntr has none.
		if (this.getProperties() != null) {
			newProps = this.getProperties().deepCopy();
		}

		// The instance gets the place map's current demands and demands factory. It still has to
		// be passed to createInstInCntrInst(map, cntrInst, ...) before the map knows about it.
		return CntrInstanceFactory.createCntrInstance(
			cntrInstName, this.getInside(), containingCntrInst, 
			map.getExtantDemands(), map.getConfig().getNameFactories().getDemandsFactory(), 
			ecs, newProps);
	}


	/**
	 * Creates a new instance of the Cntr this refers to directly in the place map.
	 * @param map PlaceMap containing this Cntr instance
	 * @param cntrInstName Name of the Cntr instance to create.
	 * @param containingCntrInst Containing Cntr instance
	 * @param inhibitTracing (see javadoc of the overloaded Cntr instance creation function in the CntrWrapper class).
	 * @return The resulting Cntr instance.
	 */
	public CntrInstance createInstInCntrInst(PlaceMapWrapper map, PrimInstName<PrimCntr> cntrInstName, 
			CntrInstance containingCntrInst, boolean inhibitTracing) {
		// Creating the instance and linking it into the map are separate steps, so the overload
		// below can link an instance that was built earlier.
		return createInstInCntrInst(map, createInstInCntrInstButDoNotLinkIntoMap(map, cntrInstName, containingCntrInst), inhibitTracing);
	}

	public CntrInstance createInstInCntrInst(PlaceMapWrapper map, CntrInstance cntrInst, boolean inhibitTracing) {
		// This is the only step that tells the map about the new instance. inhibitTracing is
		// passed through unchanged.
		map.tellAboutCntrInstCreated(cntrInst, inhibitTracing);

		return cntrInst;
	}


	/**
	 * Gets the effective maximum number of instances of this Cntr allowed 
	 * above the Container instance with the specified place map name.
	 * This is the smallest non-negative maximum set for the given Container
	 * instance or any of its containing Container instances.
	 * 
	 * @param map PlaceMap
	 * @param cntrInstName name of a Container instance above which this one presumed to be created
	 *                     for purposes of computing the answer to this question.
	 * @return Maximum number of instances of this Cntr that are allowed; 
	 *         Integer.MAX_VALUE if no limit.
	 */
	public int getEffectiveMaxInstancesAboveCntrInst(
			PlaceMapWrapper map, PrimInstName<PrimCntr> cntrInstName) {
		boolean gotIt = false;
		int currMax = Integer.MAX_VALUE;

		CntrInstance cntrInst = null;
		if (effectiveMaxAboveBLCICache != null) {
			if (cntrInst == null) {
				cntrInst = map.getCntrInst(cntrInstName);	
			}
			if (cntrInst != null) {
				if (cntrInst.isBottomLevelCntrInst()) {
					currMax = effectiveMaxAboveBLCICache[cntrInstName.getSubTypeIndex()];
					if (Integer.MAX_VALUE != currMax) { 
						// Undo the +1 applied when caching. A slot never filled holds 0 and turns
						// into -1 here.
						currMax--; /* Cached value stored as max + 1 in computation below */ 
					}
					// A negative value can only come from an empty slot, so treat it as a cache
					// miss and reset currMax so the walk below starts from "no limit".
					if (currMax < 0) {
						currMax = Integer.MAX_VALUE;
						gotIt = false;
					}
					else {
						gotIt = true;
					}
				}
			}
		}
		if (gotIt == false) {
			if (cntrInst == null) {
				cntrInst = map.getCntrInst(cntrInstName);	
			}

			/* Start from cntrName and work backwards, looking for a countervailing max */
			CntrInstance c = cntrInst;

			// Walk from the given instance out through each containing instance, keeping the
			// smallest non-negative max found. The loop ends when an instance has no containing
			// name or its name does not resolve in the map.
			while (c != null) {
				int thisMax =  getMaxInstancesAboveCntrInst(c.getInstName());

				if (thisMax >= 0) {
					/* Negative values mean no max is set here */

					if (thisMax < currMax) {
						currMax = thisMax;

						// No max can go below 0, so the outer instances cannot change the answer.
						if (currMax == 0) {
							break;
						}
					}
				}

				PrimInstName<PrimCntr> cName = c.getContainingInstName();
				c = null;
				if (cName != null) {
					c = map.getCntrInst(cName);
				}
			}


			if (cntrInst.isBottomLevelCntrInst()) {
				if (effectiveMaxAboveBLCICache == null) {
					effectiveMaxAboveBLCICache = new int[map.getNumCntrInstsBottom()];
					/* These should always be Integer.MAX_VALUE (usually) or the max + 1 (to separate cached values from initialization values) */
				}
				// Cache max + 1 so that 0, the default of a fresh int array, can mean "not yet
				// cached". Example: max 3 is stored as 4 and max 0 as 1. Integer.MAX_VALUE,
				// meaning no limit, is stored as is, because adding 1 would overflow.
				int currMaxToCache = ((Integer.MAX_VALUE != currMax) ? currMax + 1 : currMax);  
				effectiveMaxAboveBLCICache[cntrInstName.getSubTypeIndex()] = currMaxToCache;
			}
		}

		return currMax;
	}

	/**
	 * Gets the effective minimum number of instances of this Cntr allowed 
	 * above the Container instance with the specified place map name.
	 * This is the same as "getMinInstancesAboveCntrInst".
	 * 
	 * @param map PlaceMap
	 * @param cntrInstName name of a Container instance above which this one presumed to be created
	 *                     for purposes of computing the answer to this question.
	 * @return Minimum number of instances of this Cntr that are allowed
	 */
	public int getEffectiveMinInstancesAboveCntrInst(
			PlaceMapWrapper map, PrimInstName<PrimCntr> cntrInstName) {
		// Unlike the effective max, this neither walks the containing instances nor uses a cache,
		// and map is not used.
		return getMinInstancesAboveCntrInst(cntrInstName);
	}

	@Override
	public  String toString() {
		return cntr.toString();
	}

	@Override
	public int hashCode() {
		// Delegates to the wrapped Cntr, as equals does.
		return cntr.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		/* Delegates to the wrapped Cntr. If o is itself a wrapper, the Cntr
		 * it wraps is compared instead. */
		if (o instanceof CntrWrapperImpl) {
			return this.cntr.equals(((CntrWrapperImpl) o).cntr);
		}

		return this.cntr.equals(o);
	}


	public VSPBlindObjectWrapper getBlindObject() {
		return cntr.getBlindObject();
	}


	public PrimName<PrimCntr> getName() {
		return cntr.getName();
	}


	public float getDemand(Demand demandName) {
		return cntr.getDemand(demandName);
	}


	public Demands getDemands() {
		return cntr.getDemands();
	}


	public Collection<EntitlementClient> getEntitlementClients() {
		return cntr.getEntitlementClients();
	}


	public void addEntitlementClient(EntitlementClient ec) {
		cntr.addEntitlementClient(ec);
	}


	public void addEntitlementClients(Collection<EntitlementClient> ecs) {
		cntr.addEntitlementClients(ecs);
	}


	public EntitlementClient getEntitlementClient(ECID ecID) {
		return cntr.getEntitlementClient(ecID);
	}


	public VSPProperties getProperties() {
		return cntr.getProperties();
	}


	public  int getMaxInstancesAboveCntrInst(
			PrimInstName<PrimCntr> cntrInstName) {
		return cntr.getMaxInstancesAboveCntrInst(cntrInstName);
	}

	public int getMaxInstsInCntr(PrimName<PrimCntr> cntrName) {
		return cntr.getMaxInstsInCntr(cntrName);
	}

	public Map<PrimName<PrimCntr>, Integer> getMaxInstsInCntrs() {
		return cntr.getMaxInstsInCntrs();
	}

	public int getMinInstancesAboveCntrInst(PrimInstName<PrimCntr> cntrInstName) {
		return cntr.getMinInstancesAboveCntrInst(cntrInstName);
	}

	public Map<PrimInstName<PrimCntr>, Integer> getAllMinInstancesAbove() {
		return cntr.getAllMinInstancesAbove();
	}

	public Map<PrimInstName<PrimCntr>, Integer> getAllMaxInstancesAbove() {
		return cntr.getAllMaxInstancesAbove();
	}

	public OperationalMode getOperationalMode() {
		return cntr.getOperationalMode();
	}


	public void setOperationalMode(OperationalMode newOpMode) {
		cntr.setOperationalMode(newOpMode);
	}


	public void setBlindObject(VSPBlindObjectWrapper o) {
		cntr.setBlindObject(o);
	}


	public boolean getIsAdministrative() {
		return cntr.getIsAdministrative();
	}


	public boolean getIsDisposable() {
		return cntr.getIsDisposable();
	}


	public void setDemand(Demand demandName, float demandLevel) {
		cntr.setDemand(demandName, demandLevel);
	}


	public void setMaxInstancesAboveCntrInst(
			PrimInstName<PrimCntr> cntrInstName, int max) {
		cntr.setMaxInstancesAboveCntrInst(cntrInstName, max);
		effectiveMaxAboveBLCICache = null;
	}

	public void setMaxInstsInCntr(PrimName<PrimCntr> cntrName, int maxInsts) {
		cntr.setMaxInstsInCntr(cntrName, maxInsts);
	}

	public void setMinInstancesAboveCntrInst(PrimInstName<PrimCntr> cntrInstName, int min) {
		cntr.setMinInstancesAboveCntrInst(cntrInstName, min);
	}

	public Demands getOverheads() {
		return cntr.getOverheads();
	}

	public float getOverhead(Demand demandName) {
		return cntr.getOverhead(demandName);
	}

	public Demands getUnderheads() {
		return cntr.getUnderheads();
	}

	public float getUnderhead(Demand demandName) {
		return cntr.getUnderhead(demandName);
	}

	public Demands getCapacityFractions() {
		return cntr.getCapacityFractions();
	}

	public float getCapacityFraction(Demand demandName) {
		return cntr.getCapacityFraction(demandName);
	}

	public Demands getReservationFractions() {
		return cntr.getReservationFractions();
	}

	public float getReservationFraction(Demand demandName) {
		return cntr.getReservationFraction(demandName);
	}

	public Demands getThresholdFractions() {
		return cntr.getThresholdFractions();
	}

	public float getThresholdFraction(Demand demandName) {
		return cntr.getThresholdFraction(demandName);
	}

	public void setDefaultMaxInstancesAboveCntrInst(int defaultMax) {
		cntr.setDefaultMaxInstancesAboveCntrInst(defaultMax);
	}

	public int getDefaultMaxInstancesAboveCntrInst() {
		return cntr.getDefaultMaxInstancesAboveCntrInst();
	}

	public void setDefaultMinInstancesAboveCntrInst(int defaultMin) {
		cntr.setDefaultMinInstancesAboveCntrInst(defaultMin);
	}

	public int getDefaultMinInstancesAboveCntrInst() {
		return cntr.getDefaultMinInstancesAboveCntrInst();
	}

	public Collection<VSPConfigOption<?>> getPropertyCollection() {
		return cntr.getPropertyCollection();
	}

	public VSPConfigOption<?> getProperty(String name) {
		return cntr.getProperty(name);
	}

	public int getPropertyInt(String name) {
		return cntr.getPropertyInt(name);
	}

	public long getPropertyLong(String name) {
		return cntr.getPropertyLong(name);
	}

	public float getPropertyFloat(String name) {
		return cntr.getPropertyFloat(name);
	}

	public String getPropertyString(String name) {
		return cntr.getPropertyString(name);
	}

	public void setProperty(VSPConfigOption<?> property) {
		cntr.setProperty(property);
	}

	public void setProperty(String name, int newValue) {
		cntr.setProperty(name, newValue);
	}

	public void setProperty(String name, long newValue) {
		cntr.setProperty(name, newValue);
	}

	public void setProperty(String name, String newValue) {
		cntr.setProperty(name, newValue);
	}

	public void setProperty(String name, float newValue) {
		cntr.setProperty(name, newValue);
	}

	public boolean removeProperty(String name) {
		return cntr.removeProperty(name);
	}
}
