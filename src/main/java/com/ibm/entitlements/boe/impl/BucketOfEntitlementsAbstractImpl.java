/*
 * Holds the state that buckets share (ID, type string, enforcement mode and an attached blind
 * object) and implements their accessors, leaving count, aggregation level and PM consumption to
 * concrete subclasses. The ID and type are fixed at construction, while mode and blind object can
 * be replaced through setters. Subclasses can build their own text form from toStringHelper.
 */
package com.ibm.entitlements.boe.impl;

import com.ibm.entitlements.BoEMode;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;

public abstract class BucketOfEntitlementsAbstractImpl implements BucketOfEntitlements {

	/* ------------------------------------------------------------------------------ */
	
	private static final long			serialVersionUID =  -3_777_736_041_406_376_750L;

	/* ------------------------------------------------------------------------------ */
	
	public BucketOfEntitlementsAbstractImpl(BoEID id, String type) {
		// Neither argument is checked; a null id surfaces later as a NullPointerException in
		// toStringHelper.
		this.id = id;
		this.type = type;
	}
	
	/* ------------------------------------------------------------------------------ */
	
	/* Native fields. */
	
	private final BoEID		 				id;
	private final String					type;
	
	// How placement uses this bucket; enforced until told otherwise.
	private BoEMode							enforcementMode		= BoEMode.ENFORCE;

	// Attached blind object for storage.
	private transient VSPBlindObjectWrapper	blindObject			= null;

	/* ------------------------------------------------------------------------------ */
	/* Interface methods. */
	
	/**
	 * @see com.ibm.entitlements.boe.BucketOfEntitlements#getID()
	 */
	public BoEID getID() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.entitlements.boe.BucketOfEntitlements#getEntitlementType()
	 */
	@Override
	public String getEntitlementType() {
		return this.type;
	}

	public BoEMode getEnforcementMode() {
		return enforcementMode;
	}

	/**
	 * There is no null check, so whatever is passed, null included, is what getEnforcementMode
	 * returns.
	 */
	public void setEnforcementMode(BoEMode mode) {
		this.enforcementMode = mode;
	}

	/**
	 * @see com.ibm.vespa.util.blindobject.VSPHasBlindObjects#getBlindObject()
	 */
	public VSPBlindObjectWrapper getBlindObject() {
		// The blind object is transient, so a deserialized bucket returns null here until
		// setBlindObject is called again.
		return blindObject;
	}

	/**
	 * @see com.ibm.vespa.util.blindobject.VSPHasBlindObjects#setBlindObject(com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper)
	 */
	public void setBlindObject(VSPBlindObjectWrapper newBlindObject) {
		this.blindObject = newBlindObject;
	}
	
	/* ------------------------------------------------------------------------------ */
	/* Object helpers. */

	protected String toStringHelper() {
		// Produces "id=" plus the ID's completeToString() text, then ", type=" and the type
		// string, for use inside a subclass toString.
		return "id=" + id.completeToString() + ", type=" + getEntitlementType();
	}
}
