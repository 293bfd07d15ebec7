/*
 * Holds the state common to prim instances: instance name, prim name, containing container
 * instance, demands, entitlement clients keyed by ECID, properties and an opaque wrapper. It also
 * holds an optional pin to a container instance and a flag recording input-map origin. Demand
 * reads and writes pass straight to the Demands object, and entitlement clients accumulate in the
 * stored map. Equality needs matching prim type, prim name and instance name, while hashCode and
 * toString use the instance name only, so equal objects always share a hash.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.PrimInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Map;

public abstract class PrimInstanceAbstractImpl<T extends PrimType> implements
		PrimInstance<T> {
	private static final long serialVersionUID = -6073097479653723490L;
	private VSPBlindObjectWrapper blindObject = null;

	private final Map<ECID, EntitlementClient> ecs;
	private final VSPProperties properties;
	private final PrimInstName<T> primInstName;
	private final PrimName<T> primName;
	private final PrimInstName<PrimCntr> cntrInstName;

	final ExtantDemands extantDemands;
	/*
	 * The current demands of this prim instance; they can be edited through
	 * the exposed demand methods.
	 */
	private final Demands demands;

	/**
	 * A null value means unpinned; pin stores a container instance name, unPin clears it, and
	 * isPinned only tests for null.
	 */
	private PrimInstName<PrimCntr> pinnedToCntrInst = null;

	private boolean wasInInputMap = false;

	public PrimInstanceAbstractImpl(PrimInstName<T> primInstName,
			PrimName<T> primName, PrimInstName<PrimCntr> cntrInstName,
			ExtantDemands extantDemands, Demands demands,
			Map<ECID, EntitlementClient> ecs, VSPProperties properties) {
		this.primInstName = primInstName;
		this.primName = primName;
		this.cntrInstName = cntrInstName;
		this.extantDemands = extantDemands;
		this.demands = demands;
		// The client map is stored as passed, not copied, so later additions also change the
		// caller's map; none (null, as the brain passes for a container without clients) is empty.
		this.ecs = ecs != null ? ecs : new java.util.LinkedHashMap<ECID, EntitlementClient>();
		this.properties = properties;
	}

	public VSPBlindObjectWrapper getBlindObject() {
		return this.blindObject;
	}

	public void setBlindObject(VSPBlindObjectWrapper o) {
		this.blindObject = o;
	}

	public void addEntitlementClient(EntitlementClient ec) {
		// A client whose ID is already present replaces the earlier entry, so the map holds at
		// most one client per ECID.
		this.ecs.put(ec.getID(), ec);
	}

	public void addEntitlementClients(Collection<EntitlementClient> necs) {
		for (EntitlementClient ec : necs) {
			addEntitlementClient(ec);
		}
	}
	
	public Map<ECID, EntitlementClient> getEntitlementClientsForDup() {
		// Returns the stored map itself rather than a copy, so changes made through it are seen by
		// this instance.
		return this.ecs;
	}
	
	public Collection<EntitlementClient> getEntitlementClients() {
		// values() is backed by the map, so clients added later appear in the returned collection.
		return this.ecs.values();
	}
	
	public EntitlementClient getEntitlementClient(ECID ecID) {
		// Returns null when no client is registered under that ID.
		return this.ecs.get(ecID);
	}
	
	public VSPProperties getProperties() {
		return properties;
	}

	public PrimInstName<T> getInstName() {
		return this.primInstName;
	}

	public PrimName<T> getPrimName() {
		return this.primName;
	}

	public PrimInstName<PrimCntr> getContainingInstName() {
		return this.cntrInstName;
	}

	public Demands getDemands() {
		return this.demands;
	}

	public float getDemand(Demand demandName) {
		return this.demands.getDemand(demandName);
	}

	public void setDemand(Demand demandName, float demandLevel) {
		this.demands.setDemand(demandName, demandLevel);
	}

	public boolean isPinned() {
		if (pinnedToCntrInst != null) {
			return true;
		}
		return false;
	}

	public PrimInstName<PrimCntr> pinnedToWhat() {
		return this.pinnedToCntrInst;
	}

	public void pin(PrimInstName<PrimCntr> pinToCntrInstName) {
		// Passing null here has the same effect as unPin.
		pinnedToCntrInst = pinToCntrInstName;
	}

	public void unPin() {
		pinnedToCntrInst = null;
	}

	public boolean wasInInputMap() {
		return this.wasInInputMap;
	}

	public void setWasInInputMap(boolean was) {
		this.wasInInputMap = was;
	}

	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		if (o == null) {
			/* no go. Just leave retVal == false */;
		} else if (o == this) {
			retVal = true;
		} else if (o instanceof PrimInstanceAbstractImpl) {
			PrimInstanceAbstractImpl<?> that = (PrimInstanceAbstractImpl<?>) o;
			// Prim types are compared by reference and names by equals; instances of different
			// concrete subclasses are equal when all three checks pass.
			if (this.getPrimName().getPrimType() == that.getPrimName()
					.getPrimType()
					&& this.getPrimName().equals(that.getPrimName())
					&& this.getInstName().equals(that.getInstName())) {
				retVal = true;
			}
		}
		return retVal;
	}

	@Override
	public int hashCode() {
		return getInstName().hashCode();
	}

	@Override
	public String toString() {
		return getInstName().toString();
	}
}
