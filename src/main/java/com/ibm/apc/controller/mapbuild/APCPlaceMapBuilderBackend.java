/*
 * Exposes the shared state and glue operations through which sub-builders fill in the place map:
 * environment, pruned VSGs and offerings, demands, and name-keyed maps of containers, instances
 * and applications. Each sub-builder gets it in goBuild and adds artefacts through the glue
 * methods, which insert into a PlaceMap and record the names in those maps. The default lookups
 * then resolve string names against the maps, and ignore their originID arguments.
 */
package com.ibm.apc.controller.mapbuild;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.dp.mapper.APCDPOffering;
import com.ibm.apc.dp.mapper.APCDPVSG;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.basics.PlaceMapException;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.impl.collocation.CollocationRestrictionsImpl;
import com.ibm.apc.placemap.impl.demand.DemandBlindObjects;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placemap.supermap.SuperMapConfig;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.Map;

public interface APCPlaceMapBuilderBackend {
	APCSolvePlacementProblemEnvironment getEnvironment();
	VSPToken getToken();
	APCConstraintPruner getConstraintPruner();
	CollocationRestrictionsImpl getCollocationRestrictionsImpl();
	SuperMapConfig getSuperMapConfigImpl();

	Map<String, APCDPOffering> getOfferings();
	Map<String, APCDPVSG> getVSGs();
	Map<String, APCDPVSG> getVSGsByMember();

	APCConfiguration getAPCConfig();
	Demand getCPUDemand();
	Demand getRAMDemand();
	Demand getDASDemand();
	Map<String, PrimInstName<PrimCntr>> getBLCINameMap();
	Map<String, PrimName<PrimCntr>> getCntrMap();
	Map<String, PrimInstName<PrimCntr>> getCntrInstMap();
	Map<String, PrimName<PrimAppl>> getApplMap();
	Map<String, PrimInstName<PrimCntr>> getBLCIsForCntrInstMap();

	PlaceMap getPlaceMap();
	SuperMap getSuperMap();

	void glueCntrIntoMap(PlaceMap map, Cntr cntr) throws PlaceMapException;
	/**
	 * The new instance's bottom-level entry is copied from its containing instance, so that
	 * container must be glued first; otherwise the entry is stored as null.
	 */
	void glueCntrInstIntoMap(PlaceMap map, CntrInstance cntrInst) throws PlaceMapException;
	void glueBottomLevelCntrInstIntoMap(PlaceMap map, CntrInstance blci) throws PlaceMapException;
	void glueApplIntoMap(PlaceMap map, Appl appl, ApplGroup applGroup) throws PlaceMapException;
	void glueApplInstIntoMap(PlaceMap map, ApplInstance applInst) throws PlaceMapException;
	void glueBoEIntoMap(PlaceMap map, BucketOfEntitlements boe) throws PlaceMapException;
	
	/**
	 * Throws when the same origin is already recorded for that cell and node; different origins
	 * for one node are kept side by side.
	 */
	void addVVNodeStub(int originID, String cellName, String nodeName, String containedBy) 
			throws PlaceMapException;

	/**
	 * If the node has exactly one recorded origin, that entry is returned whatever originID is
	 * passed; otherwise the exact origin is looked up. Returns null for an unknown cell or node.
	 */
	String getVVNodeContainedBy(String cellName, String nodeName, int originID);


	/** The cntr instance (or bottom-level cntr instance) of that name, or null. */
	default PrimInstName<PrimCntr> getCntrInstWithStringName(String name, int originID) {
		PrimInstName<PrimCntr> n = getCntrInstMap().get(name);
		// The instance map is checked first; bottom-level instances glued through
		// glueBottomLevelCntrInstIntoMap are in both maps, so the fallback only matters for names
		// put into the BLCI map directly.
		return n != null ? n : getBLCINameMap().get(name);
	}

	/** The cntr of that name, or null. */
	default PrimName<PrimCntr> getCntrWithStringName(String name, int originID) {
		return getCntrMap().get(name);
	}

	/** The appl of that name, or null. */
	default PrimName<PrimAppl> getApplWithStringName(String name, int originID) {
		return getApplMap().get(name);
	}

	/** The appl instances whose name is that string; empty when none. */
	default Collection<PrimInstName<PrimAppl>> getApplInstsWithStringName(String name) {
		// Scans every appl instance name on each call and returns an unmodifiable list.
		return getPlaceMap().getApplInstNameList().stream().filter(n -> name.equals(n.toString())).toList();
	}

	/**
	 * The reserved physical-core demand. The built demands hold no core demand of their own, so the
	 * CPU reservation demand stands for it.
	 */
	default Demand getPCOREDemand() {
		return getPlaceMap().getExtantDemands().getDemandByBlindObject(DemandBlindObjects.CPU_RESERVATION_DEMAND_BLIND);
	}

	/** The bottom-level cntr instance under a cntr instance, or null. */
	default PrimInstName<PrimCntr> getBLCIbelowCI(PrimInstName<PrimCntr> cntrInstName) {
		// A null name yields null rather than a map lookup.
		return null == cntrInstName ? null : getBLCIsForCntrInstMap().get(cntrInstName.toString());
	}
}
