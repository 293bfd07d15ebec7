package com.ibm.entitlements.ec;

import com.ibm.entitlements.core.id.BoEID;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.vespa.util.copyable.VSPDeepCopyable;

import java.io.Serializable;

/**
 * Every client is both Serializable and deep-copyable. ECPVUImpl's copy passes the same ID, type
 * and BoE ID references to the new object, so these values have to be treated as unchangeable once
 * a client is built.
 */
public interface EntitlementClient extends Serializable, VSPDeepCopyable<EntitlementClient> {

    /**
     * Get the ID of this EC. This is the ID of the object that this EC holds an entitlement for.
     * @return  the ECID
     */
    public ECID getID();

    /**
     * Get the "type" of this EC. This is NOT the class name. What it is depends on what the EC is
     * for. In the case of an ECVM, its type tells us what hypervisor the VM runs on. In the ECPVU
     * case, it tells us which vendor the corresponding BoE represents.
     * 
     * @return  the type
     */
    public String getEntitlementType();

    /**
     * Get the ID of the BoE this EC consumes from.
     * @return  the BoEID
     */
    public BoEID getBoEID();

    /**
     * Compute the number of units of entitlement this EC consumes from its BoE.  
     * For example, in PVU terms, if you are computing the consumption due to
     * this EC on an Intel X86 with 2 CPUs, 2 cores per CPU, and no hyperthreading,
     * you would use a per-core PVU cost of 50, and then expect to get 200 for your result.
     * 
     * 
     * @param obj    The object this EC is for --- e.g., for an ECVM, a VmData object
     * @param helper a helper supplied by a given Venture. This will depend what TO objects the Venture
     *               creates, and so what endpoint objects it has defined.
     * @return       the number of units consumed. 
     */
    public int computeUnitsConsumed(Object obj, ECBackToTheMap helper);

}
