/*
 * Holds the state common to transactional and long-running application instances. The name, owning
 * application, container, demands, entitlement clients and properties go to
 * PrimInstanceAbstractImpl. This class adds a mutable thickness limit. The constructor first lets
 * the base class set up its state, then records the pinned container and the blind object through
 * the base class's own methods. Subclasses only add deepCopy.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.ApplInstance;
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

public abstract class ApplInstanceAbstractImpl extends PrimInstanceAbstractImpl<PrimAppl> implements ApplInstance 
{
    /**
     * Shared by both concrete instance classes through inheritance, so a change to the stored
     * fields affects both serialized forms.
     */
    private static final long serialVersionUID = 3794659855950765062L;

    
    /**
     * The thickness limit of an instance of an application.
     */
    private float thicknessLimit;
    
    
    /**
     * @param applName
     * @param containingInstName
     * @param instName
     * @param extantDemands
     * @param demands
     * @param thicknessLim
     * @param inPinnedToCntr
     * @param blindObject
     * @param ecs
     * @param properties
     */
    protected ApplInstanceAbstractImpl(
            PrimName<PrimAppl> applName,
            PrimInstName<PrimCntr> containingInstName,
            PrimInstName<PrimAppl> instName,
            ExtantDemands extantDemands,
            Demands demands,
            float thicknessLim,
            PrimInstName<PrimCntr> inPinnedToCntr,
            VSPBlindObjectWrapper blindObject,
            Map<ECID, EntitlementClient> ecs, VSPProperties properties)
    {
        super(instName, applName, containingInstName, extantDemands, demands, ecs, properties);
        // The limit is stored before pinning so it is already set when pin runs.
        this.thicknessLimit = thicknessLim;
        // Pinning and the blind object are applied after super returns, because Java allows no
        // call on this before the superclass constructor finishes.
        pin(inPinnedToCntr);
        setBlindObject(blindObject);
    }
    
    
	public float getThicknessLimit()
    {
        return thicknessLimit;
    }
    
    /**
     * Accepts any float, including negative values or NaN; no bound is enforced here.
     */
    public void setThicknessLimit(float thicknessLimit)
    {
        this.thicknessLimit = thicknessLimit;
    }
    
        
}
