package com.ibm.apc.brain.mapping.application.instances;

import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Collection;

/**
 * Wraps one ApplInstance and forwards every call to it. The wrapper keeps no state of its own, so
 * every read and write goes to the wrapped instance.
 */
public class ApplInstanceWrapperImpl implements ApplInstanceWrapper {

	
	
	/*
	 * 
	 * ---------------- Public Static Constants for Serializable ------------------
	 * 
	 */
	
	private static final long	serialVersionUID = 3948873286075367341L;


	
	
	/*
	 * 
	 * ---------------- Private Members ------------------
	 * 
	 */

	private final ApplInstance	applInst;
	
	
	
	/**
	 * The reference is stored as given, without a copy. Changes made through this wrapper are seen
	 * by every other holder of applInstI. A null argument is accepted here, but every later call
	 * then throws NullPointerException.
	 */
	public ApplInstanceWrapperImpl(final ApplInstance	applInstI) {
		applInst = applInstI;
	}
	
	/**
	 * Returns the very object held, not a copy, so callers can change it without going through the
	 * wrapper.
	 */
	public ApplInstance getInside() {
		return(applInst);
	}
	
	public String toString() {
		return(applInst.toString());
	}

	/**
	 * Hashes exactly as the wrapped instance does, so the wrapper and its inner instance land in
	 * the same hash bucket.
	 */
	public int hashCode() {
		return(applInst.hashCode());
	}

	public boolean equals(final Object obj) {
		if (obj instanceof ApplInstanceWrapperImpl) {
			return(applInst.equals(((ApplInstanceWrapperImpl) obj).getInside()));
		}
		return(applInst.equals(obj));
	}

	/**
	 * Builds a new wrapper around the inner instance's own deepCopy. How much is copied is decided
	 * by ApplInstance.deepCopy, not here.
	 */
	public ApplInstanceWrapperImpl deepCopy() {
		return(new ApplInstanceWrapperImpl(this.getInside().deepCopy()));
	}


	/*
	 * 
	 * ---------------- Public Methods From Delegated Methods ------------------
	 * 
	 */

	/**
	 * Get the wrapped BlindObject in the instance
	 * @return the VSPBlindObjectWrapper currently set in the instance
	 */
	public VSPBlindObjectWrapper getBlindObject() {
		return(applInst.getBlindObject());
	}
	public VSPProperties getProperties() {
		return(applInst.getProperties());
	}
	/**
	 * Get the PrimitiveName that that matches to the ApplInstance
	 * @return PrimName<PrimAppl> The name of the ApplInstance that is to match it up with the PlaceMapInfo Appl Information
	 */
	public PrimName<PrimAppl> getPrimName() {
		return(applInst.getPrimName());
	}
	/**
	 * Return the InstName of the BLCI that this CI will be run under
	 * @return PrimInstName&lt;PrimCntr&gt; the instance that it lives under
	 */
	public PrimInstName<PrimCntr> getContainingInstName() {
		return(applInst.getContainingInstName());
	}
	/**
	 * Get access to a specific Demand.
	 * @param demandName the Demand to get the value of
	 * @return the demand level
	 */
	public float getDemand(Demand demandName) {
		return(applInst.getDemand(demandName));
	}
	/**
	 * Get the full set of Demands
	 * @return the full collection of demand values
	 */
	public Demands getDemands() {
		return(applInst.getDemands());
	}
	/**
	 * Get the instance name of the ApplInstance
	 * @return the Prim Inst Name of the ApplInstance
	 */
	public PrimInstName<PrimAppl> getInstName() {
		return(applInst.getInstName());
	}
	/**
	 * Get the thickness limit for this instance
	 * @return the thickness limit
	 */
	public float getThicknessLimit() {
		return(applInst.getThicknessLimit());
	}
	/**
	 * Is the ApplInstance pinned to a specific container?
	 * @return true if it is pinned
	 */
	public boolean isPinned() {
		return(applInst.isPinned());
	}
	/**
	 * Pin this ApplInstance to a specific Container
	 * @param pinToCntrInstName the instance name of the container
	 */
	public void pin(PrimInstName<PrimCntr> pinToCntrInstName) {
		// Pinning is stored on the wrapped instance, so isPinned and pinnedToWhat on any other
		// reference to it report the same pin.
		applInst.pin(pinToCntrInstName);
	}
	/**
	 * See who this ApplInstance is being pinned to
	 * @return PrimInstName&lt;PrimCntr&gt; the name of the container it is being pinned to
	 */
	public PrimInstName<PrimCntr> pinnedToWhat() {
		return(applInst.pinnedToWhat());
	}
	/**
	 * Set the BlindObject into this ApplInstance 
	 * @param oI the object wrapper to store inside
	 */
	public void setBlindObject(VSPBlindObjectWrapper oI) {
		applInst.setBlindObject(oI);
	}
	/**
	 * Convenience method to set a specific demand level for this instance
	 * @param demandName the specific demand to set for this ApplInstance
	 * @param demandLevel the raw demand level to set
	 */
	public void setDemand(Demand demandName, float demandLevel) {
		applInst.setDemand(demandName, demandLevel);
	}
	/**
	 * Set the thickness limit of this instance
	 * @param thicknessLimit the new thickness limit
	 */
	public void setThicknessLimit(float thicknessLimit) {
		applInst.setThicknessLimit(thicknessLimit);
	}
	/**
	 * Release the pin of this ApplInstance to a specific container
	 */
	public void unPin() {
		applInst.unPin();
	}
	/**
	 * Did the ApplInstance appear in the original Input map or was it added later
	 * @return boolean 'true' if the ApplInstance was in the original map, else 'false'
	 */
	public boolean wasInInputMap() {
		return(applInst.wasInInputMap());
	}
	/**
	 * Allow caller to establish whether instance was in the original Input map or was it added later.
	 * @param was boolean 'true' if the ApplInstance was in the original map, else 'false'
	 */
	public void setWasInInputMap(boolean was) {
		// Only records the flag on the wrapped instance. Nothing here checks that the instance
		// really came from the input map.
		applInst.setWasInInputMap(was);
	}
	/**
	 * Get the EntitlementClient associated with this ApplInstance
	 * @param ecID the id of the EntitlementClient
	 * @return ApplInstance's EntitlementClient for the given id
	 */
	public EntitlementClient getEntitlementClient(ECID ecID) {
		return(applInst.getEntitlementClient(ecID));
	}
	/**
	 * Get the EntitlementClients associated with this ApplInstance
	 * @return ApplInstance's Collection EntitlementClient 
	 */
	public Collection<EntitlementClient> getEntitlementClients() {
		return(applInst.getEntitlementClients());
	}
	/**
	 * Add an EntitlementClient this ApplInstance manages
	 * @param ec EntitlementClient existing ec to reference
	 */
	public void addEntitlementClient(final EntitlementClient ec) {
		applInst.addEntitlementClient(ec);
	}
	/**
	 * Add an EntitlementClients this ApplInstance manages
	 * @param ecs a Collection&lt;EntitlementClient&gt; existing ecs to add
	 */
	public void addEntitlementClients(final Collection<EntitlementClient> ecs) {
		applInst.addEntitlementClients(ecs);
	}
	
}
