/*
 * A PVU bucket that keeps a settable count of entitlement units and measures capacity per physical
 * machine. getPMMaximum asks the ECBackToTheMap helper for the machine's CPU count and per-core
 * PVU cost and multiplies them. getConsumedOnPM caps a requested consumption at that maximum.
 * deepCopy and toString carry the count along with the base bucket state.
 */
package com.ibm.entitlements.impl.boe.pvu;

import com.ibm.entitlements.EntitlementAggregationLevel;
import com.ibm.entitlements.boe.BucketOfEntitlementsPM;
import com.ibm.entitlements.boe.impl.BucketOfEntitlementsAbstractImpl;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.ec.ECBackToTheMap;

/**
 * A PVU bucket of entitlements, aggregated per physical machine.
 */
public class BoEPVUImpl extends BucketOfEntitlementsAbstractImpl implements BucketOfEntitlementsPM {

    @SuppressWarnings("hiding")
    private static final String fullClassName =  BoEPVUImpl.class.getName();
    /**
     * Strips the package prefix for toString, so a.b.BoEPVUImpl becomes BoEPVUImpl.
     */
    private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

    private static final long serialVersionUID = -3411228244503485565L;

    /**
     * Entitlement count; it starts at zero and setCount replaces it rather than adding to it.
     */
    private int number = 0;

    public BoEPVUImpl(BoEID boeID, String type) {
        super(boeID, type);
    }

    @Override
    public int getCount() {
        return this.number;
    }

    @Override
    public void setCount(int num) {
        this.number = num;
    }

    /**
     * Copies the count, the enforcement mode and the blind object onto a new bucket with the same ID and type.
     */
    public BoEPVUImpl deepCopy() {
        BoEPVUImpl retVal = new BoEPVUImpl(this.getID(), this.getEntitlementType());
        retVal.setCount(this.getCount());
        retVal.setEnforcementMode(this.getEnforcementMode());
        retVal.setBlindObject(this.getBlindObject());
        return retVal;
    }

    @Override
    public EntitlementAggregationLevel getEntitlementAggregationLevel() {
        return EntitlementAggregationLevel.PM;
    }

    @Override
    public int getConsumedOnPM(Object pm, int intValue, ECBackToTheMap backToTheMap) {
        // Consumption on one machine can't exceed the machine's maximum: with 8 CPUs at 70 PVUs
        // per core the cap is 560, so a request of 600 returns 560 while a request of 400 returns
        // 400.
        int availTotal = this.getPMMaximum(pm, backToTheMap);
        int retVal = Math.min(intValue, availTotal);
        return retVal;
    }

    @Override
    public int getPMMaximum(Object pm, ECBackToTheMap backToTheMap) {
        // computevCPUs receives the PM object itself here, so the helper must accept a host as
        // well as a VM.
        int pmCPUs = backToTheMap.computevCPUs(pm);
        int perCorePVUcost = backToTheMap.getPerCorePVUcost(pm);
        int availTotal = pmCPUs * perCorePVUcost;
        return availTotal;
    }

    @Override
    public String toString(){
        return new StringBuilder()
            .append("{").append(BoEPVUImpl.shortClassName).append(" ").append(this.toStringHelper()).
            append(", num=").append(this.number).append("}")
            .toString();
    }

}
