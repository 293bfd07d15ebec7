/*
 * Represents an instance of a long-running application. All fields live in the shared abstract
 * base. This class supplies the long-running type through its interface and a deepCopy that
 * rebuilds the instance through its own constructor. The copy takes the same names, container,
 * pin, thickness limit and blind object as the source. It gets fresh copies of demands and
 * properties, and the input-map flag is set on it afterwards.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.ApplInstanceLongRunning;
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

public class ApplInstanceLongRunningImpl extends ApplInstanceAbstractImpl 
                                        implements ApplInstanceLongRunning
{
    
	private static final long serialVersionUID = 2135465281234567890L;

	/**
	 * Protected, so instances are normally built through the factory, which chooses this class for
	 * LONG_RUNNING applications.
	 */
	protected ApplInstanceLongRunningImpl(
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
    public ApplInstanceLongRunningImpl deepCopy()
	{
		// Demands and properties are deep-copied, so changing them on the copy leaves the source
		// alone. The extantDemands reference and the blind object are passed as they are and stay
		// shared. Entitlement clients come from getEntitlementClientsForDup.
		ApplInstanceLongRunningImpl retVal = new ApplInstanceLongRunningImpl(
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
		// The input-map flag is not a constructor argument, so without this call the copy would
		// keep whatever default the base gives it instead of the source's value.
		retVal.setWasInInputMap(wasInInputMap());
		return retVal;
	}
	
	
}
