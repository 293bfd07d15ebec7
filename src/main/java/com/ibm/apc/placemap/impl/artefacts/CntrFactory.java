/*
 * Overloaded createCntr methods that build a CntrImpl container from demands, per-instance minimum
 * and maximum instance counts, per-container instance limits, entitlement clients and properties.
 * They differ in how the container name is made and in which arguments get defaults. Variants
 * taking a string build the PrimName through the NameCreators container name creator, with or
 * without an origin ID. The variant taking no name asks that creator for a new name based on the
 * CNTR prefix. Variants without the isAdministrative and isDisposable flags set both to false.
 * Each call ends in a CntrImpl constructor call, and the methods keep no state between calls.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.OperationalMode;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.Map;

 /*
  * Factory methods that create CntrImpl instances; see the description in the Cntr interface.
  */
public class CntrFactory
{

    /**
     * Prefix for generated container names when the caller supplies none.
     */
    private static final String CNTR_PREFIX = "CNTR";

    /**
     * The only overload that takes neither a name nor any of the overheads, underheads, capacity,
     * reservation or threshold Demands. A caller needing any of those must use another variant.
     */
    public static Cntr createCntr(NameCreators nameFactories,
            OperationalMode operationalMode,
			ExtantDemands extantDemands,
            Demands demands,
			Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
			Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
            Map<ECID, EntitlementClient> ecs,
            VSPProperties properties)
    {
        // Generates a fresh name from the CNTR prefix. The five optional Demands are null. The
        // call goes through the PrimName overload, which sets isAdministrative and isDisposable to
        // false.
        return createCntr(nameFactories.getCntrNameCreator().createNewNameBasedUpon(CNTR_PREFIX),
                operationalMode, extantDemands,
				demands,
                null, null, null, null, null, 
                minInstancesAboveCntrInst,
				maxInstancesAboveCntrInst,
                maxInstsInCntr,
                ecs,
                properties);
    }

    /*
     * The overheads, underheads and fraction Demands parameters may be null.
     */
    public static Cntr createCntr(NameCreators nameFactories,
                                  String cntrNameStr, 
                                  OperationalMode operationalMode,
			                      ExtantDemands extantDemands,
			                      Demands demands,
                                  Demands overheads,
                                  Demands underheads,
                                  Demands capacityFraction,
                                  Demands reservationFraction,
                                  Demands thresholdFractions,
			                      Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
			                      Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
			                      Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
			                      Map<ECID, EntitlementClient> ecs,
			                      VSPProperties properties)
	{
        	// Containers created without the flags are neither administrative nor disposable.
        	return createCntr(nameFactories, cntrNameStr, operationalMode,
			false, false, extantDemands, demands, overheads, underheads, capacityFraction,
			reservationFraction, thresholdFractions, minInstancesAboveCntrInst, 
			maxInstancesAboveCntrInst, maxInstsInCntr, ecs, properties);
    }

    /*
     * isAdministrative and isDisposable are passed on to the created container.
     */
    public static Cntr createCntr(NameCreators nameFactories,
            String cntrNameStr,
	        OperationalMode operationalMode,
	        boolean isAdministrative,
	        boolean isDisposable,
	        ExtantDemands extantDemands,
	        Demands demands,
            Demands overheads,
            Demands underheads,
            Demands capacityFraction,
            Demands reservationFraction,
            Demands thresholdFractions,
	        Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
	        Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
	        Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
	        Map<ECID, EntitlementClient> ecs,
	        VSPProperties properties)
	{
        	// The name is created from the string with createName. Unlike the magic BLCI node
        	// name, no existing name is looked up first.
        	return new CntrImpl(nameFactories.getCntrNameCreator().createName(cntrNameStr),
                                operationalMode,
                                isAdministrative,
                                isDisposable,
			                    extantDemands,
			                    demands,
                                overheads,
                                underheads,
                                capacityFraction,
                                reservationFraction,
                                thresholdFractions,
			                    minInstancesAboveCntrInst,
			                    maxInstancesAboveCntrInst,
			                    maxInstsInCntr,
			                    ecs,
			                    properties);
    }
    
    /*
     * As above, with the name made for the given origin.
     */
    public static Cntr createCntr(NameCreators nameFactories,
            String cntrNameStr,
            int originID,
	        OperationalMode operationalMode,
	        boolean isAdministrative,
	        boolean isDisposable,
	        ExtantDemands extantDemands,
	        Demands demands,
            Demands overheads,
            Demands underheads,
            Demands capacityFraction,
            Demands reservationFraction,
            Demands thresholdFractions,
	        Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
	        Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
	        Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
	        Map<ECID, EntitlementClient> ecs,
	        VSPProperties properties)
	{
        	// Unlike the plain string variant, which constructs CntrImpl directly, this builds the
        	// name with createName(cntrNameStr, originID) and hands it to the PrimName overload
        	// that takes the flags, which ends in the same constructor call. Both flags and all
        	// optional Demands pass through unchanged.
        	return createCntr(nameFactories.getCntrNameCreator().createName(cntrNameStr, originID),
                                operationalMode, isAdministrative, isDisposable, extantDemands, demands,
                                overheads, underheads, capacityFraction, reservationFraction, thresholdFractions,
			                    minInstancesAboveCntrInst, maxInstancesAboveCntrInst, maxInstsInCntr, ecs, properties);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static Cntr createCntr(PrimName<PrimCntr> cntrName,
                                  OperationalMode operationalMode,
			                      ExtantDemands extantDemands,
			                      Demands demands,
                                  Demands overheads,
                                  Demands underheads,
                                  Demands capacityFraction,
                                  Demands reservationFraction,
                                  Demands thresholdFractions,
			                      Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
			                      Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
			                      Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
			                      Map<ECID, EntitlementClient> ecs,
			                      VSPProperties properties)
	{
		// Same defaults as the string-named variant: neither administrative nor disposable.
		return createCntr(cntrName, operationalMode,  false, false, extantDemands, demands,
		 overheads, underheads, capacityFraction, reservationFraction, thresholdFractions,
		 minInstancesAboveCntrInst, maxInstancesAboveCntrInst, maxInstsInCntr, ecs, properties);
	}
	
    /**
     * Takes a PrimName that is already built, so no name creator is used on this path. The caller
     * decides whether the name was newly created or looked up. Both the nameless variant, through
     * the flag-less PrimName overload, and the origin variant arrive here.
     */
    public static Cntr createCntr(PrimName<PrimCntr> cntrName,
    	        OperationalMode operationalMode,
	            boolean isAdministrative,
	            boolean isDisposable,
	            ExtantDemands extantDemands,
	            Demands demands,
                Demands overheads,
                Demands underheads,
                Demands capacityFraction,
                Demands reservationFraction,
                Demands thresholdFractions,
	            Map<PrimInstName<PrimCntr>,Integer> minInstancesAboveCntrInst,
	            Map<PrimInstName<PrimCntr>,Integer> maxInstancesAboveCntrInst,
	            Map<PrimName<PrimCntr>, Integer> maxInstsInCntr,
	            Map<ECID, EntitlementClient> ecs,
	            VSPProperties properties)
    {
        	// Every overload ends at this constructor call or the one above. Arguments pass
        	// through unchanged, so the null rules for the optional Demands are those of CntrImpl.
        	return new CntrImpl(cntrName,
                                operationalMode,
        			            isAdministrative,
        			            isDisposable,
        			            extantDemands,
        			            demands,
                                overheads,
                                underheads,
                                capacityFraction,
                                reservationFraction,
                                thresholdFractions,
        			            minInstancesAboveCntrInst,
        			            maxInstancesAboveCntrInst,
        			            maxInstsInCntr,
        			            ecs,
        			            properties);
    }
}
