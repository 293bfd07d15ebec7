/*
 * Represents an instance of a transactional application. It keeps no state of its own and relies
 * on the abstract base for names, demands, pin, thickness limit, entitlement clients and
 * properties. It adds a deepCopy that duplicates the demands and properties and carries over the
 * input-map flag. Apart from its type, it mirrors the long-running instance class.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.ApplInstanceTransactional;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.blindobject.VSPBlindObjectWrapper;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Map;

public class ApplInstanceTransactionalImpl extends ApplInstanceAbstractImpl 
                                        implements ApplInstanceTransactional
{
	private static final long serialVersionUID = 1238640379832148659L;
	
	
	/**
	 * Protected constructor used by the factory when the application type is TRANSACTIONAL; every
	 * argument is forwarded unchanged to the base.
	 */
	protected ApplInstanceTransactionalImpl(
            PrimName<PrimAppl> applName,
            PrimInstName<PrimCntr> containingInstName, 
            PrimInstName<PrimAppl> applInstName,
            ExtantDemands extantDemands,
            Demands demands,
            float thicknessLim,
            PrimInstName<PrimCntr> inPinnedToCntr, 
            VSPBlindObjectWrapper blindObject, 
            Map<ECID, EntitlementClient> ecs, 
            VSPProperties properties)
	{
	    super(
	            applName,
	            containingInstName,
	            applInstName,
	            extantDemands,
	            demands,
	            thicknessLim,
	            inPinnedToCntr,
	            blindObject,
	            ecs, 
	            properties);
	}
	
	
	
	@Override
    public ApplInstanceTransactionalImpl deepCopy()
	{
		// Builds the copy field by field from the source's getters. The same instance name is
		// reused, so the copy stands for the same instance rather than a new one. Only demands and
		// properties get fresh objects.
		ApplInstanceTransactionalImpl retVal = new ApplInstanceTransactionalImpl(
				getPrimName(),
				getContainingInstName(),
				getInstName(),
                extantDemands,
				this.getDemands().deepCopy(),
				getThicknessLimit(),
				pinnedToWhat(),
				getBlindObject(),
				getEntitlementClientsForDup(), 
                getProperties().deepCopy());
		// Must follow construction, because the constructor has no parameter for whether the
		// instance came from the input map; skipping it would drop that fact from the copy.
		retVal.setWasInInputMap(wasInInputMap());
		return retVal;
	}	
}
