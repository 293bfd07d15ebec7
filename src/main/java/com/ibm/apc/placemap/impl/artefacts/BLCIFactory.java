/*
 * Builds BLCI container instances. The other create overloads each resolve an instance name
 * (generated from the BLCI prefix, given as a string, or given with an origin ID) and funnel into
 * the eleven-argument createBLCI, filling unspecified demand sets with null. That method places
 * the instance under the shared magic node container, negates each positive demand in the caller's
 * Demands object in place, and hands everything to CntrInstanceFactory.
 */
package com.ibm.apc.placemap.impl.artefacts;

import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.names.creators.NameCreators;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.entitlements.core.id.ECID;
import com.ibm.entitlements.ec.EntitlementClient;
import com.ibm.vespa.util.tproperties.VSPProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * The BLCIFactory has many "create" methods.
 * If the create method has a "BLCI name" parameter, this name is used as the 
 * instance name, otherwise a new name based upon the prefix "BLCI" is created.
 * Every BLCI is placed under the magic node container "__BLCI__", and each positive demand
 * is negated so that nothing can be moved into the CntrInstance.
 * If the create method has a "Demands thresholdFractions" parameter, it is passed on as the
 * CntrInstance threshold fractions.
 * 
 * (@see CntrInstanceFactory for information about what an instance of CntrInstance is able to do)
 * 
 */
public class BLCIFactory {
	
	
	private static final String BLCI_PREFIX = "BLCI";
	private static final String MAGIC_BLCI_STR = "__BLCI__"; 
	
	private static String getMagicNodeStr() {
		return MAGIC_BLCI_STR;
	}
	
	/**
	 * Reuses the container name if the name creator already knows it and creates it only when
	 * absent, so all BLCIs share one magic node container name.
	 */
	public static PrimName<PrimCntr> getMagicNodeCntrName(NameCreators nameFactories) {
		PrimName<PrimCntr> retVal =  nameFactories.getCntrNameCreator().accessName(getMagicNodeStr());
		if (retVal == null) {
			retVal = nameFactories.getCntrNameCreator().createName(getMagicNodeStr());
		}
		return retVal;
	}
	
	public static CntrInstance createBLCI(NameCreators nameFactories,
			                              ExtantDemands extantDemands,
			                              Demands demands,
	            						  Map<ECID,EntitlementClient> ecs,
	                                      VSPProperties properties) throws PlaceMapException {
		// Generates a new instance name based on the BLCI prefix; threshold fractions are null.
		return createBLCI(nameFactories,
				                nameFactories.getCntrInstNameCreator().createNewNameBasedUpon(BLCI_PREFIX),
					extantDemands, demands, null, ecs, properties);
	}

	public static CntrInstance createBLCI(NameCreators nameFactories,
            						  String cntrNameStr,
            						  ExtantDemands extantDemands,
		                              Demands demands,
			                          Map<ECID,EntitlementClient> ecs,
			                          VSPProperties properties) throws PlaceMapException {
		// Creates the instance name from the given string; threshold fractions are null.
		return createBLCI(nameFactories,
				            nameFactories.getCntrInstNameCreator().createName(cntrNameStr),
				            extantDemands, demands, null, ecs, properties);
	}
	
	/**
	 * A BLCI whose name is made for the given origin, with no entitlement clients.
	 */
	public static CntrInstance createBLCI(NameCreators nameFactories,
            						      String cntrNameStr,
            						      int originID,
				                          ExtantDemands extantDemands,
				                          Demands demands,
				                          Demands thresholdFractions,
				                          VSPProperties properties) throws PlaceMapException {
		// Passes an empty map rather than null for the entitlement clients.
		return createBLCI(nameFactories, nameFactories.getCntrInstNameCreator().createName(cntrNameStr, originID),
				                     extantDemands, demands, thresholdFractions,
				                     new LinkedHashMap<ECID, EntitlementClient>(), properties);
	}

	public static CntrInstance createBLCIu(NameCreators nameFactories,
            							   String cntrNameStr,
				                           ExtantDemands extantDemands,
				                           Demands demands,
				                           Demands underheads,
				                           Map<ECID,EntitlementClient> ecs,
				                           VSPProperties properties) throws PlaceMapException {
		// Supplies underheads, while overheads and the capacity, reservation and threshold
		// fractions are all null.
		return createBLCI(nameFactories,
				           nameFactories.getCntrInstNameCreator().createName(cntrNameStr),
				           extantDemands, 
				           demands, 
				           null,  //overheads
				           underheads, 
				           null,  //capacityFractions, 
				           null,  //reservationFractions, 
				           null,  //thresholdFractions, 
				           ecs, 
				           properties);
	}
	
	public static CntrInstance createBLCI(NameCreators nameFactories,
            						      String cntrNameStr,
				                          ExtantDemands extantDemands,
				                          Demands demands,
				                          Demands thresholdFractions,
    						  	          Map<ECID,EntitlementClient> ecs,
				                          VSPProperties properties) throws PlaceMapException {
		return createBLCI(nameFactories,
            			             nameFactories.getCntrInstNameCreator().createName(cntrNameStr),
				                     extantDemands, demands, thresholdFractions, ecs, properties);

	}
	
	private static CntrInstance createBLCI(NameCreators nameFactories,
								    	   PrimInstName<PrimCntr> BLCIName,
								    	   ExtantDemands extantDemands,
								           Demands demands,
								    	   Demands thresholdFractions,
								           Map<ECID,EntitlementClient> ecs,
								           VSPProperties properties) throws PlaceMapException {
		    // Fills overheads, underheads, capacity fractions and reservation fractions with null,
		    // keeping only the threshold fractions.
		    return createBLCI(nameFactories, BLCIName, extantDemands, demands, null, null, 
		    		null, null, thresholdFractions, ecs, properties);
	}
	
	public static CntrInstance createBLCI(NameCreators nameFactories,
								   	      PrimInstName<PrimCntr> BLCIName,
								    	  ExtantDemands extantDemands,
								          Demands demands,
								    	  Demands overheads,
								    	  Demands underheads,
								    	  Demands capacityFractions,
								    	  Demands reservationFractions,
								          Demands thresholdFractions,
								          Map<ECID,EntitlementClient> ecs,
								           VSPProperties properties)
	                                      throws PlaceMapException {
		PrimName<PrimCntr> magicNodeCntrName = getMagicNodeCntrName(nameFactories);
		// extantDemands must be non-null. The caller's demands object is changed in place: each
		// positive value becomes its negation, so 4 becomes -4, while zero and negative values are
		// kept, so running this twice on the same object changes nothing more.
		for (Demand demand : extantDemands.getAllDemands()) {
			float c = demands.getDemand(demand);
			if (c > 0) {
				// Prevent anything from being moved into this CntrInstance.
				demands.setDemand(demand, 0-c);
			}
		}
	    // The instance is created under the magic node container name looked up above.
	    return CntrInstanceFactory.createCntrInstance(BLCIName, 
			                                          magicNodeCntrName, 
			                                          null, //Specifically no requesterName
			                                          extantDemands,
			                                          demands,
			                                          overheads,
			                                          underheads,
			                                          capacityFractions,
			                                          reservationFractions,
			                                          thresholdFractions, 
			                                          ecs,
			                                          properties);
	}



}
