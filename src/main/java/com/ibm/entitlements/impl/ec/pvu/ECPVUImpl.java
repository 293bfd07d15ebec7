/*
 * A PVU entitlement client whose consumption is its object's vCPU count times that object's
 * per-core PVU cost, with both values supplied by the ECBackToTheMap helper. It keeps no state
 * beyond the base ID, type and bucket ID, so deepCopy rebuilds a copy from those three values
 * alone.
 */
package com.ibm.entitlements.impl.ec.pvu;

import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.ECBackToTheMap;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.entitlements.ec.impl.EntitlementClientAbstractImpl;

public class ECPVUImpl extends EntitlementClientAbstractImpl implements EntitlementClient {

    @SuppressWarnings("hiding")
    private static final String      fullClassName  =   ECPVUImpl.class.getName();
    private static final String      shortClassName =   ECPVUImpl.fullClassName.substring(ECPVUImpl.fullClassName.lastIndexOf('.') + 1);

    private static final long        serialVersionUID = -3760526057939756896L;
    
    public ECPVUImpl(ECID id, String type, BoEID boeid) {
        super(id, type, boeid);
    }

    @Override
    public ECPVUImpl deepCopy() {
        ECPVUImpl retVal = new ECPVUImpl(this.getID(), this.getEntitlementType(), this.getBoEID());
        return retVal;
    }

    @Override
    public int computeUnitsConsumed(Object toVM, ECBackToTheMap helper) {
        // Both lookups receive the same object. For 4 vCPUs at 50 PVUs per core this returns 200,
        // and a zero from either lookup gives zero.
        int vCPUs = helper.computevCPUs(toVM);
        int cost = helper.getPerCorePVUcost(toVM);
        int retVal = vCPUs * cost;
        return retVal;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append("{").append(ECPVUImpl.shortClassName).append(" ").append(this.toStringHelper())
            .append("}")
            .toString();
    }
}
