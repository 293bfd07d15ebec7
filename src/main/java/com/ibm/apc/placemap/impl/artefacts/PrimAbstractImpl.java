package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Prim;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimType;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;
import java.util.Map;

/**
 * This class is abstract because an actual implementation of Prim will define a
 * more concrete type for the generics type T; each Prim has a primName whose
 * type (not value itself) is determined by whoever implements it. The primName
 * type distinguishes APPLs and SHHPs, etc. from one another by type.
 */
public abstract class PrimAbstractImpl<T extends PrimType> implements Prim<T> {
	private static final long serialVersionUID = 2470503034873955749L;
	private VSPBlindObjectWrapper blindObject = null;

	private final Map<ECID, EntitlementClient> ecs;
	private final VSPProperties properties;
	private final PrimName<T> primName;
	/**
	 * Apart from the blind object, the operational mode is the only field that can change after
	 * construction.
	 */
	private OperationalMode operationalMode;
	private final boolean isAdministrative;
	private final boolean isDisposable;

	/**
	 * This field is package-private with no getter, so only classes in this package can read it.
	 */
	final ExtantDemands extantDemands;
	/*
	 * The current demands of this prim; they can be edited through the exposed
	 * demand methods.
	 */
	private final Demands demands;

	public PrimAbstractImpl(PrimName<T> primName,
			OperationalMode operationalMode, boolean isAdministrative,
			boolean isDisposable, ExtantDemands extantDemands, Demands demands,
			Map<ECID, EntitlementClient> ecs, VSPProperties properties) {
		this.primName = primName;
		this.operationalMode = operationalMode;
		this.isAdministrative = isAdministrative;
		this.isDisposable = isDisposable;
		this.extantDemands = extantDemands;
		this.demands = demands;
		// The map is stored as passed, not copied, so addEntitlementClient also changes the
		// caller's map.
		this.ecs = ecs;
		this.properties = properties;
	}

	public VSPBlindObjectWrapper getBlindObject() {
		return this.blindObject;
	}

	public void setBlindObject(VSPBlindObjectWrapper o) {
		this.blindObject = o;
	}

	public void addEntitlementClient(EntitlementClient ec) {
		// Clients are keyed by ID, so adding a client whose ID is already present replaces the
		// earlier one.
		this.ecs.put(ec.getID(), ec);
	}

	public void addEntitlementClients(Collection<EntitlementClient> necs) {
		for (EntitlementClient ec : necs) {
			addEntitlementClient(ec);
		}
	}

	public PrimName<T> getName() {
		return primName;
	}
	
	/**
	 * This returns the live map, so anything built from it shares later additions with this prim.
	 */
	public Map<ECID, EntitlementClient> getEntitlementClientsForDup() {
		return this.ecs;
	}
	
	public Collection<EntitlementClient> getEntitlementClients() {
		// The values view is backed by the map and reflects clients added afterwards.
		return this.ecs.values();
	}
	
	public EntitlementClient getEntitlementClient(ECID ecID) {
		return this.ecs.get(ecID);
	}
	
	public VSPProperties getProperties() {
		return properties;
	}

	public Demands getDemands() {
		return this.demands;
	}

	public float getDemand(Demand demandName) {
		// The demands object is shared with whoever passed it in, so reads and writes here affect
		// every holder.
		return this.demands.getDemand(demandName);
	}
	
	public void setDemand(Demand demandName, float demandLevel) {
		this.demands.setDemand(demandName, demandLevel);
	}

	public OperationalMode getOperationalMode() {
		return this.operationalMode;
	}
	public void setOperationalMode(OperationalMode newOpMode) {
		this.operationalMode = newOpMode;
	}

	public boolean getIsAdministrative() {
		return this.isAdministrative;
	}

	public boolean getIsDisposable() {
		return this.isDisposable;
	}

}
