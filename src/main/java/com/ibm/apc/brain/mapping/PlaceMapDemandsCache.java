/*
 * Declares a cache contract for values tied to a Demand: availability figures per container
 * instance, with a separate getter and insert pair for the virtual case, and satisfied-demand
 * totals per application and per group, which also take a PlaceMap and can be adjusted by a supply
 * delta. Reset, invalidate, forget and replace calls act on the stored contents.
 */
package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;

/**
 * The availability getters return the boxed Float type, which can hold null, unlike the primitive
 * float that the insert methods accept and the satisfied-demand getters return.
 */
public interface PlaceMapDemandsCache
{

	/* --------------- reset --------------- */

	/*
	 * helper that takes the cache back to its construction "idle" state of all
	 * caches marked dirty
	 */
	public void reset();

	/* --------------- invalidateCntrInstAvailCaches --------------- */
	public void invalidateCntrInstAvailCaches(Demand extantDemands, PlaceMap inputMap, PrimInstName<PrimCntr> cntrInstName_in);

	/* --------------- getCntrInstAvail ---------------- */
	public Float getCntrInstAvail(Demand extantDemands_in, PrimInstName<PrimCntr> cntrInstName_in);

	/* --------------- getCntrInstAvailForVirt ---------------- */
	public Float getCntrInstAvailForVirt(Demand extantDemands_in, PrimInstName<PrimCntr> cntrInstName_in);;

	/* --------------- insertCntrInstAvailCache ---------------- */
	public void insertCntrInstAvailCache(Demand extantDemands_in, PrimInstName<PrimCntr> cntrInstName_in, float value);

	/**
	 * Counterpart of insertCntrInstAvailCache for getCntrInstAvailForVirt, taking the same Demand
	 * and container instance key.
	 */
	public void insertCntrInstAvailCacheForVirt(Demand extantDemands_in, PrimInstName<PrimCntr> cntrInstName_in,
			float value);

	/* --------------- getSatisfiedDemandApplRecache ---------------- */
	public float getSatisfiedDemandApplRecache(Demand extantDemands_in, PrimName<PrimAppl> applName_in, PlaceMap inputMap_in);

	/* --------------- modifyCachedSatisifiedApplDemand ---------------- */
	public void modifyCachedSatisifiedApplDemand(Demand extantDemands_in, PrimName<PrimAppl> applName_in,
			float supplyDelta);

	/* --------------- getSatisfiedDemandGrupRecache ---------------- */
	public float getSatisfiedDemandGrupRecache(Demand extantDemands_in, PrimName<PrimGrup> grupName_in, PlaceMap inputMap_in);

	/* --------------- modifyCachedSatisifiedGrupDemand ---------------- */
	public void modifyCachedSatisifiedGrupDemand(Demand extantDemands_in, PrimName<PrimGrup> grupName_in, float supplyDelta);
	/**
	 * Keyed by application name only, with no Demand argument.
	 */
	public void forgetAboutAppl(PrimName<PrimAppl> appl);
	/**
	 * Keyed by group name only, with no Demand argument.
	 */
	public void forgetAboutGrup(PrimName<PrimGrup> grup);
	/**
	 * Takes another PlaceMapDemandsCache as its argument.
	 */
	public void replaceContents(PlaceMapDemandsCache otherDemandsCache);

}
