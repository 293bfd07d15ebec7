package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.impl.demand.DemandsImpl;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Map;

/**
 * Static helpers that build ApplInstance objects. Every overload ends in the last
 * createApplInstance, which merges the demands and picks the concrete class from the application
 * type.
 */
public class ApplInstanceFactory {

	/**
	 * Creates a new, unique instance name based upon the application name.
	 * 
	 * @param nameFactories
	 * @param applName
	 * @return
	 */
	public static PrimInstName<PrimAppl> createApplInstName(
			NameCreators nameFactories,
			PrimName<PrimAppl> applName) {
		// The raw cast drops the generic check. The name the creator returns is used as an
		// application instance name.
		return (PrimInstName) nameFactories.getApplInstNameCreator().createNewNameBasedUpon(applName.toString());
	}
	
	
	/**
	 * This method does not have a demands parameter, so the demands for the
	 * new instance are created new, and then loaded with all the extant
	 * "externally-visible" demands and all the demands on the provided
	 * application template object from the inputs.
	 * 
	 * @param nameFactories
	 * @param appl
	 * @param containingInstName
	 * @param inPinnedtoCntrInstName
	 * @param extantDemands
	 * @param thickness
	 * @param ecs
	 * @param properties
	 * @return
	 * @throws PlaceMapException
	 */
	public static ApplInstance createApplInstance(
			NameCreators nameFactories,
	        Appl appl,
			PrimInstName<PrimCntr> containingInstName,
			PrimInstName<PrimCntr> inPinnedtoCntrInstName,
			ExtantDemands extantDemands,
			float thickness,
			Map<ECID, EntitlementClient> ecs, 
			VSPProperties properties)
			throws PlaceMapException {
	    
	    // A fresh name is generated from the application name on every call, so two calls never
	    // share an instance name.
	    PrimInstName<PrimAppl> applInstName = createApplInstName(nameFactories, appl.getName());
	    
        // Null demands make the final overload start from a new DemandsImpl built on
        // extantDemands.
        return createApplInstance(
                nameFactories,
                applInstName,
                appl,
                containingInstName,
                inPinnedtoCntrInstName,
                extantDemands,
                null,
                thickness,
                ecs, 
                properties);
    }

	/**
     * The demands for the new instance are copied from the given demands and
     * then loaded with the load-independent demands of the provided
     * application template object that the copy does not already set.
     * 
     * @param nameFactories
     * @param appl
     * @param containingInstName
     * @param inPinnedtoCntrInstName
     * @param extantDemands
     * @param demands
     * @param thickness
     * @param ecs
     * @param properties
     * @return
     * @throws PlaceMapException
     */
	public static ApplInstance createApplInstance(
            NameCreators nameFactories,
	        Appl appl,
            PrimInstName<PrimCntr> containingInstName,
            PrimInstName<PrimCntr> inPinnedtoCntrInstName,
            ExtantDemands extantDemands,
            Demands demands,
            float thickness,
            Map<ECID, EntitlementClient> ecs, 
            VSPProperties properties)
            throws PlaceMapException {
        
        PrimInstName<PrimAppl> applInstName = createApplInstName(nameFactories, appl.getName());
        
        // The given demands are deep-copied further down, so the caller's object stays unchanged.
        return createApplInstance(
                nameFactories,
                applInstName,
                appl,
                containingInstName,
                inPinnedtoCntrInstName,
                extantDemands,
                demands,
                thickness,
                ecs, 
                properties);
    }

	/**
	 * This method does not have a demands parameter, so the demands for the
	 * new instance are created new, and then loaded with all the extant
	 * "externally-visible" demands and all the demands on the provided
	 * application template object from the inputs.
	 * 
	 * @param nameFactories
	 * @param applInstNameStr
	 * @param appl
	 * @param containingInstName
	 * @param inPinnedtoCntrInstName
	 * @param extantDemands
	 * @param thickness
	 * @param ecs
	 * @param properties
	 * @return
	 * @throws PlaceMapException
	 */
	public static ApplInstance createApplInstance(
			NameCreators nameFactories,
	        String applInstNameStr,
	        Appl appl,
			PrimInstName<PrimCntr> containingInstName,
			PrimInstName<PrimCntr> inPinnedtoCntrInstName,
			ExtantDemands extantDemands,
			float thickness,
			Map<ECID, EntitlementClient> ecs, 
			VSPProperties properties)
			throws PlaceMapException {
        // Here the name is taken as given through createName, not generated, so uniqueness rests
        // with the caller. Demands start empty.
        return createApplInstance(
                nameFactories, 
                (PrimInstName) nameFactories.getApplInstNameCreator().createName(applInstNameStr), 
                appl,
                containingInstName,
                inPinnedtoCntrInstName,
                extantDemands,
                null,
                thickness,
                ecs, 
                properties) ;
		
	}

    /**
     * If no demands are given, the demands for the new instance are created
     * new, and then loaded with all the extant "externally-visible" demands
     * and all the demands on the provided application template object from
     * the inputs.
     * 
     * @param nameFactories
     * @param applInstName (Instance name can be null. In that case one will be created for you.)
     * @param appl
     * @param containingInstName
     * @param inPinnedtoCntrInstName
     * @param extantDemands
     * @param demands
     * @param thickness
     * @param ecs
     * @param properties
     * @return
     * @throws PlaceMapException
     */
    public static ApplInstance createApplInstance(
            NameCreators nameFactories,
            PrimInstName<PrimAppl> applInstName,
            Appl appl,
            PrimInstName<PrimCntr> containingInstName,
            PrimInstName<PrimCntr> inPinnedtoCntrInstName,
            ExtantDemands extantDemands,
            Demands demands,
            float thickness,
            Map<ECID, EntitlementClient> ecs, 
            VSPProperties properties)
            throws PlaceMapException {

        // A null name is replaced by a generated one based on the application name. A non-null
        // name is kept unchanged.
        PrimInstName<PrimAppl> realApplInstName = applInstName;
        if(realApplInstName == null) { 
            realApplInstName = (PrimInstName) nameFactories.getApplInstNameCreator().createNewNameBasedUpon(
                    appl.getName().toString());
        }
        return createApplInstance(
                realApplInstName, 
                appl,
                containingInstName,
                inPinnedtoCntrInstName,
                extantDemands,
                demands,
                thickness,
                ecs, 
                properties) ;
        
    }

    public static ApplInstance createApplInstance(
            PrimInstName<PrimAppl> applInstName,
            Appl appl,
            PrimInstName<PrimCntr> containingInstName,
            PrimInstName<PrimCntr> inPinnedtoCntrInstName,
            ExtantDemands extantDemands,
            Demands demands,
            float thickness,
            Map<ECID, EntitlementClient> ecs, 
            VSPProperties properties)
            throws PlaceMapException {

        ApplInstance inst = null;
        
        // Given demands are deep-copied, so the merge below never alters the caller's object.
        // Without them, a new set over extantDemands is used. extantDemands must be non-null,
        // because the loop below reads it on both paths.
        Demands instDemands = demands == null ? new DemandsImpl(extantDemands) : demands.deepCopy();
        // Take the application's load-independent demands wherever the instance has none set.
        for (Demand theDemand : extantDemands.getDemandsByFlavour(DemandFlavour.LOAD_INDEPENDENT)) {
            // Only load-independent demands are merged, and a non-zero instance value always wins.
            // For example, appl 2.0 with instance 0 gives 2.0. Appl 2.0 with instance 1.5 stays
            // 1.5, and appl 0 leaves the instance unchanged.
            float theApplDemand = appl.getDemand(theDemand);
            if (0.0F != theApplDemand) {
                float theInstDemand = instDemands.getDemand(theDemand);
                if (0.0F == theInstDemand) {
                    instDemands.setDemand(theDemand, theApplDemand); 
                }
            }
	    }
        
        // Only TRANSACTIONAL and LONG_RUNNING have instance classes, and any other type throws
        // PlaceMapException. New instances never carry a blind object.
        switch(appl.getType()){
        case TRANSACTIONAL:
            inst = new ApplInstanceTransactionalImpl(
                    appl.getName(),
                    containingInstName,
                    applInstName,
                    extantDemands,
                    instDemands,
                    thickness,
                    inPinnedtoCntrInstName,
                    null,
                    ecs, 
                    properties);
            break;
        case LONG_RUNNING:
            inst = new ApplInstanceLongRunningImpl(
                    appl.getName(),
                    containingInstName,
                    applInstName,
                    extantDemands,
                    instDemands,
                    thickness,
                    inPinnedtoCntrInstName,
                    null,
                    ecs, 
                    properties);
            break;
        default:
            throw new PlaceMapException("Unknown application type.");
        }

        return inst;
	}
}
