/*
 * Holds the ID, entitlement type and bucket ID of an entitlement client, set once in the
 * constructor and only read afterwards. Subclasses supply computeUnitsConsumed and deepCopy, and
 * build their toString around toStringHelper.
 */
package com.ibm.entitlements.ec.impl;

import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;

/**
 * Base implementation of an EntitlementClient holding its ID, entitlement type and the ID of the BoE it consumes from.
 *
 */
public abstract class EntitlementClientAbstractImpl implements EntitlementClient {

    private static final long serialVersionUID = 8327830061717953759L;

    private final ECID    id;
    private final String  type;
    private final BoEID   boeID;
  

    public EntitlementClientAbstractImpl(ECID ecid, String entitlementType, BoEID boeid) {
        this.id    = ecid;
        this.type  = entitlementType;
        this.boeID = boeid;
    }

    @Override
    public ECID getID() {
        return this.id;
    }

    @Override
    public String getEntitlementType() {
        return this.type;
    }

    @Override
    public BoEID getBoEID() {
        return this.boeID;
    }

    /**
     * Formats the shared fields for subclass toString methods; it calls completeToString on both
     * the ID and the BoE ID, so both must be non-null when this runs.
     */
    protected String toStringHelper() {
        return new StringBuilder()
            .append("id=").append(this.id.completeToString())
            .append(", type=").append(this.getEntitlementType())
            .append(", boeID=").append(this.getBoEID().completeToString())
            .toString();
    }

}
