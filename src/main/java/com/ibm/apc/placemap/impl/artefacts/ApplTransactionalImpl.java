/*
 * Represents a transactional application that holds its utility function directly in a field
 * instead of reading it from a job. Construction passes every placement limit and the allocation
 * restrictions up to ApplAbstractImpl, then, when extant demands are given, sets the driving LD
 * demand to the utility function's maximum allocation. Copies share the same utility function
 * object.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplTransactional;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Map;

/* See ApplTransactional for description */
public class ApplTransactionalImpl extends ApplAbstractImpl implements ApplTransactional
{

    private static final long serialVersionUID = 237462846283462387L;
    /**
     * Not final because setUtilityFunction replaces it; any UtilityFunction type is accepted here,
     * unlike the long-running appl, which rejects non-long-running functions.
     */
    private UtilityFunction utilityFunction;
	
	protected ApplTransactionalImpl(PrimName<PrimAppl> applName,
                                    OperationalMode operationalMode, 
                                    Demands demands,
                                    UtilityFunction utilityFunction,
                                    Map<PrimInstName<PrimCntr>, Float> thicknessLimits,
                                    int minNodes,
                                    int maxNodes,
                                    int minInstancesOverall,
                                    int maxInstancesOverall,
                                    boolean isAdministrative, 
                                    boolean isDisposable, 
                                    Collection<PrimInstName<PrimCntr>> allocationRestrictions,
                                    Map<PrimName<PrimCntr>,Integer> maxInstsInCntr,
                                    ExtantDemands extantDemands,
                                    Map<ECID,EntitlementClient> ecs,
                                    VSPProperties properties) {
        
        super(applName,
              operationalMode,
              thicknessLimits,
              minNodes,
              maxNodes,
              minInstancesOverall,
              maxInstancesOverall,
              isAdministrative,
              isDisposable, 
              allocationRestrictions,
              maxInstsInCntr,
              extantDemands,
              demands, 
              ecs,
              properties);
	    this.utilityFunction = utilityFunction;
	    // With extant demands present the utility function must be non-null, since its maximum
	    // allocation becomes the driving LD demand; without them the demands stay as passed.
	    if (extantDemands != null) {
	    	getDemands().setDemand(extantDemands.getDrivingLDdemand(), utilityFunction.getMaxAllocation());
	    }
	}

	protected ApplTransactionalImpl(ApplTransactionalImpl thatAppl) {
        super(thatAppl);
        // The utility function is shared by reference, so state changed through the function
        // object is seen by both appls, while setUtilityFunction on either replaces only its own
        // field.
        this.utilityFunction = thatAppl.getUtilityFunction();
    }
    
	public ApplTransactionalImpl deepCopy() {
		return new ApplTransactionalImpl(this);
	}
	
	public UtilityFunction getUtilityFunction() {
	    return utilityFunction;
	}
	
    public void setUtilityFunction(UtilityFunction newUt) {
        utilityFunction = newUt;
    }

    public Appl.ApplType getType() {
		return Appl.ApplType.TRANSACTIONAL;
	}

	public float getMinLDdemand() { 
	    // Transactional applications have no minimum LD demand
		return 0;
	}



}
