package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.DemandFlavour;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
	This class encapsulates caches of information about {load-dependent} demands (for Appl and ApplGroup artefacts) to avoid recomputing them.
*/
public class PlaceMapDemandsCacheImpl implements PlaceMapDemandsCache
{
	/**
		Marks a slot in which no value for the demand has been cached.
	*/
	private static final float					INVALID = 0.0f;
	/**
		<tt>MEANS_ZERO</tt> is used to mark slots in the {@link #applSatisfiedCache} and {@link #grupSatisfiedCache}
		tables where we've calculated some demand but it resulted in a zero demand. We use this
		value instead of zero because we use {@link #INVALID} to specify slots in which we have
		no value for the demand.
	*/
	private static final float					MEANS_ZERO = -786.0f;


	//	Satisfied demand caches, indexed by the Demand's type index and then by Appl / ApplGroup type index.
	private float[][]							applSatisfiedCache = null;
	private float[][]							grupSatisfiedCache = null;
	//	CntrInst availability caches, keyed by Demand.
	private Map<Demand, Map<PrimInstName<PrimCntr>, Float>>	cntrInstAvailCache = null;
	private Map<Demand, Map<PrimInstName<PrimCntr>, Float>>	cntrInstAvailCacheForVirt = null;


	//	Used to size the caches on reset().
	private ExtantDemands					extantDemands;

	private int								nAppls;
	private int								nGrups;

	public PlaceMapDemandsCacheImpl(ExtantDemands extantDemands, int nAppls, int nGrups)
	{
		this.extantDemands = extantDemands;
		this.nAppls = nAppls;
		this.nGrups = nGrups;
	}

	private void newMaps()
	{
		cntrInstAvailCache = VSPGenericsHelpers.newHashMap();
		cntrInstAvailCacheForVirt = VSPGenericsHelpers.newHashMap();
	}

	/**
		Discards all cached values and allocates empty caches.

		Satisfied demand caches are only allocated for {load-dependent} Demands.
	*/
	public void reset()
	{
		newMaps();
		// Fresh float arrays are zero-filled, which equals INVALID, so every slot starts uncached.
		// Rows are indexed by Demand.getTypeIndex(), which must be below extantDemands.size().
		// Only load-dependent Demands get a row; the other rows stay null.
		applSatisfiedCache = new float[extantDemands.size()][];
		grupSatisfiedCache = new float[extantDemands.size()][];

		Collection<Demand>			ldDemands = extantDemands.getDemandsByFlavour(DemandFlavour.LOAD_DEPENDENT);
		Iterator<Demand>			i = ldDemands.iterator();
		while(i.hasNext())
		{
			Demand					demandName = i.next();
			int						demandID = demandName.getTypeIndex();

			applSatisfiedCache[demandID] = new float[nAppls];
			grupSatisfiedCache[demandID] = new float[nGrups];

			Map<PrimInstName<PrimCntr>, Float>	q;
			q = VSPGenericsHelpers.newHashMap();
			cntrInstAvailCache.put(demandName, q);
			Map<PrimInstName<PrimCntr>, Float>	qq;
			qq = VSPGenericsHelpers.newHashMap();
			cntrInstAvailCacheForVirt.put(demandName, qq);
		}

		//	{load-independent} Demands only get an availability cache (no satisfied demand cache
		//	and no "virt" availability cache).
		Collection<Demand>			ldIndDemands = extantDemands.getDemandsByFlavour(DemandFlavour.LOAD_INDEPENDENT);
		i = ldIndDemands.iterator();
		while(i.hasNext())
		{
			Demand					demandName = i.next();

			Map<PrimInstName<PrimCntr>, Float>	q;
			q = VSPGenericsHelpers.newHashMap();
			cntrInstAvailCache.put(demandName, q);
		}
	}

	/**
		Invalidates the cached availabilities for the given demand on the support denoted by <tt>cntrInstName</tt>.
		The caches are cleared for every CntrInst in the stack of <tt>cntrInstName</tt> in the given <tt>map</tt>.

		@param [in]			demandName		the Demand that has received a modification.
		@param [in]			map				the PlaceMap that is the context of this change.
		@param [in]			cntrInstName	the name of the support that was directly altered.
	*/
	public void invalidateCntrInstAvailCaches(Demand demandName, PlaceMap map, PrimInstName<PrimCntr> cntrInstName)
	{
		// The caches are built lazily on first use.
		if(cntrInstAvailCache == null || cntrInstAvailCacheForVirt == null) reset();

		Map<PrimInstName<PrimCntr>, Float>	thisDemand = cntrInstAvailCache.get(demandName);
		Map<PrimInstName<PrimCntr>, Float>	thisDemandForVirt = cntrInstAvailCacheForVirt.get(demandName);
		// There is nothing to clear for a Demand that has no map in either cache.
		if(thisDemand == null && thisDemandForVirt == null) return;

		//	Run up the supports
		Iterator<PrimInstName<PrimCntr>>	cI = map.getStackOfCntrInsts(cntrInstName).iterator();
		while(cI.hasNext())
		{
			PrimInstName<PrimCntr>			cIN = cI.next();
			// null if not yet existing
			if(thisDemand != null)
				thisDemand.remove(cIN);
			if(thisDemandForVirt != null)
				thisDemandForVirt.remove(cIN);
		}
	}

	/**
		Try to get the Cntr availability from the cache.

		@param [in]			demandName
									the Demand whose availability we will fetch.
		@param [in]			cntrInstName
									the CntrInst name whose availability we want for the given Demand.

		@return						the value whose key is <tt>cntrInstName</tt> inside the Map whose key
									is <tt>demandName</tt> if such a value exists (else null)
	*/
	public Float getCntrInstAvail(Demand demandName, PrimInstName<PrimCntr> cntrInstName)
	{
		// This never builds the caches; it returns null while they are unbuilt.
		Float								retVal = null;

		if(cntrInstAvailCache != null)
		{
			// null if not yet existing
			Map<PrimInstName<PrimCntr>, Float>	thisDemand = cntrInstAvailCache.get(demandName);
			if(thisDemand != null)
			{
				// null in case the value is not yet available in the cache
				retVal = thisDemand.get(cntrInstName);
			}
		}

		return retVal;
	}

	/**
		This does exactly the same thing as {@link #getCntrInstAvail} but against the second cache (the "virt" cache).
	*/
	public Float getCntrInstAvailForVirt(Demand demandName, PrimInstName<PrimCntr> cntrInstName)
	{
		Float								retVal = null;

		if(cntrInstAvailCacheForVirt != null)
		{
			// null if not yet existing
			Map<PrimInstName<PrimCntr>, Float>	thisDemand = cntrInstAvailCacheForVirt.get(demandName);
			if(thisDemand != null)
			{
				// null in case the value is not yet available in the cache
				retVal = thisDemand.get(cntrInstName);
			}
		}

		return retVal;
	}

	/**
		Insert a Cntr availability value into the CntrInst availability cache. The value is stored in the
		{@link Map} keyed by <tt>demandName</tt>; if there is no such Map the value is not stored.

		@param [in]			demandName
									the Demand for this availability
		@param [in]			cntrInstName
									the CntrInstName for which this availability is calculated
		@param [in]			avail
									the availability for the given Demand
	*/
	public void insertCntrInstAvailCache(Demand demandName, PrimInstName<PrimCntr> cntrInstName, float avail)
	{
		if(cntrInstAvailCache == null) reset();

		Map<PrimInstName<PrimCntr>, Float>	thisDemand = cntrInstAvailCache.get(demandName);
		// The value is dropped for a Demand without a map.
		if(thisDemand != null)
		{
			thisDemand.put(cntrInstName, Float.valueOf(avail));
		}
	}

	/**
		This does exactly the same thing as {@link #insertCntrInstAvailCache} but against the second cache (the "virt" cache).
	*/
	public void insertCntrInstAvailCacheForVirt(Demand demandName, PrimInstName<PrimCntr> cntrInstName, float avail)
	{
		if(cntrInstAvailCacheForVirt == null) reset();

		// Load-independent Demands have no map here, so their values are dropped.
		Map<PrimInstName<PrimCntr>, Float>	thisDemand = cntrInstAvailCacheForVirt.get(demandName);
		if(thisDemand != null)
		{
			thisDemand.put(cntrInstName, Float.valueOf(avail));
		}
	}


	public float getSatisfiedDemandApplRecache(Demand demandName, PrimName<PrimAppl> applName, PlaceMap map)
	{
		return getSatisfiedDemandApplRecache(demandName, applName, map, 0);
	}

	public void modifyCachedSatisifiedApplDemand(Demand demandName, PrimName<PrimAppl> applName, float increment)
	{
		if(applSatisfiedCache == null) reset();

		// A zero increment changes nothing. Only values already cached are adjusted; an uncached
		// slot stays INVALID and is computed in full on the next read.
		if(0 != increment)
		{
			float[]						a = applSatisfiedCache[demandName.getTypeIndex()]; // null if not a {load-dependent} Demand
			if(a != null)
			{
				int						applID = applName.getTypeIndex();
				float					f = a[applID];
				if(f != INVALID)
				{
					float				retVal = MEANS_ZERO == f ? 0.0f : f;

					retVal += increment;

					// A sum of exactly zero is stored as MEANS_ZERO. For example, cached 3.0 plus
					// increment -3.0 gives 0.0, which is stored as -786.0, so the slot still reads
					// as cached.
					a[applID] = INVALID == retVal ? MEANS_ZERO : retVal;
				}
			}
		}
	}

	/**
	 * Public callers pass increment 0, so this either returns the cached value or computes and
	 * stores it.
	 */
	private float getSatisfiedDemandApplRecache(Demand demandName, PrimName<PrimAppl> applName, PlaceMap map, float increment)
	{
		if(applSatisfiedCache == null) reset();

		float[]							a = applSatisfiedCache[demandName.getTypeIndex()]; // null if not a {load-dependent} Demand
		boolean							needRecache = false;
		float							retVal = 0.0f;

		int								applID = applName.getTypeIndex();
		float							f = a != null ? a[applID] : INVALID;

		if(f == INVALID)
		{
			retVal = CapacityHelpersWrapper.getSatisfiedDemand(map, map.getAppl(applName), demandName);
			needRecache = true;
		}
		else if(MEANS_ZERO == f)
		{
			// MEANS_ZERO stands for a cached zero, so the result is just the increment.
			retVal = increment;
		}
		else
		{
			retVal = f + increment;
		}

		// A nonzero increment changes the value, so it is always written back.
		if(0 != increment)
		{
			needRecache = true;
		}

		if(needRecache && a != null)
		{
			// A computed zero is stored as MEANS_ZERO; otherwise the next read would recompute it.
			if(retVal == INVALID)
			{
				a[applID] = MEANS_ZERO;
			}
			else
			{
				a[applID] = retVal;
			}
		}

		return retVal;
	}

	public float getSatisfiedDemandGrupRecache(Demand demandName, PrimName<PrimGrup> grupName, PlaceMap map)
	{
		return getSatisfiedDemandGrupRecache(demandName, grupName, map, 0);
	}

	public void modifyCachedSatisifiedGrupDemand(Demand demandName, PrimName<PrimGrup> grupName, float increment)
	{
		if(grupSatisfiedCache == null) reset();

		if(0 != increment)
		{
			float[]						g = grupSatisfiedCache[demandName.getTypeIndex()]; // null if not a {load-dependent} Demand
			if(g != null)
			{
				int						grupID = grupName.getTypeIndex();
				float					f = g[grupID];
				if(f != INVALID)
				{
					float				retVal = MEANS_ZERO == f ? 0.0f : f;

					retVal += increment;

					g[grupID] = INVALID == retVal ? MEANS_ZERO : retVal;
				}
			}
		}
	}

	/**
	 * Same rules as the Appl version, applied to grupSatisfiedCache.
	 */
	private float getSatisfiedDemandGrupRecache(Demand demandName, PrimName<PrimGrup> grupName, PlaceMap map, float increment)
	{
		if(grupSatisfiedCache == null) reset();

		float[]							g = grupSatisfiedCache[demandName.getTypeIndex()];
		boolean							needRecache = false;
		float							retVal = 0.0f;

		int								grupID = grupName.getTypeIndex();
		float							f = g != null ? g[grupID] : INVALID;

		if(f == INVALID)
		{
			retVal = CapacityHelpersWrapper.getSatisfiedDemand(map, map.getApplGroup(grupName), demandName);
			needRecache = true;
		}
		else if(MEANS_ZERO == f)
		{
			retVal = increment;
		}
		else
		{
			retVal = f + increment;
		}

		if(0 != increment)
		{
			needRecache = true;
		}

		if(needRecache && g != null)
		{
			if(retVal == INVALID)
			{
				g[grupID] = MEANS_ZERO;
			}
			else
			{
				g[grupID] = retVal;
			}
		}

		return retVal;
	}

	public void forgetAboutAppl(PrimName<PrimAppl> applName)
	{
		if(applSatisfiedCache != null)
		{
			for(int i = 0; i < applSatisfiedCache.length; i++)
			{
				if(applSatisfiedCache[i] != null)
				{
					// Writing 0.0, which equals INVALID, makes the next read recompute this Appl's
					// demand for every load-dependent Demand.
					applSatisfiedCache[i][applName.getTypeIndex()] = 0.0f;
				}
			}
		}
		else
		{
			// the array is still null so it asks for all the calculation
			reset();
		}
	}
	public void forgetAboutGrup(PrimName<PrimGrup> applGroupName)
	{
		if(grupSatisfiedCache != null)
		{
			for(int i = 0; i < grupSatisfiedCache.length; i++)
			{
				if(grupSatisfiedCache[i] != null)
				{
					// Writing 0.0, which equals INVALID, makes the next read recompute this
					// group's demand.
					grupSatisfiedCache[i][applGroupName.getTypeIndex()] = 0.0f;
				}
			}
		}
		else
		{
			// the array is still null so it asks for all the calculation
			reset();
		}
	}

	/*
		This doesn't do deep copy of keys and values, but simple put of references.
	*/
	public void replaceContents(PlaceMapDemandsCache thatIn)
	{
		// Only another PlaceMapDemandsCacheImpl can be copied from.
		if(!(thatIn instanceof PlaceMapDemandsCacheImpl)) throw new UnsupportedOperationException("Program check: Bad type."); // programming error to get this wrong

		final PlaceMapDemandsCacheImpl	that = (PlaceMapDemandsCacheImpl)thatIn;

		// extantDemands and the counts are taken from that, so a later reset() sizes the caches
		// the same way that would.
		this.extantDemands = that.extantDemands;

		this.nAppls = that.nAppls;
		this.nGrups = that.nGrups;

		//	Empty out all current contents.
		newMaps();
		applSatisfiedCache = null;
		grupSatisfiedCache = null;

		//	Shallowish copy ...

		if(that.applSatisfiedCache != null)
		{
			// System.arraycopy gives each row its own array, so later changes to either cache's
			// satisfied values do not reach the other.
			applSatisfiedCache = new float[that.applSatisfiedCache.length][];
			for(int i = 0; i < that.applSatisfiedCache.length; i++)
			{
				final float[]				that_i = that.applSatisfiedCache[i];

				if(that_i != null)
				{
					applSatisfiedCache[i] = new float[that_i.length];
					System.arraycopy(that_i, 0, applSatisfiedCache[i], 0, that_i.length);
				}
			}
		}

		if(that.grupSatisfiedCache != null)
		{
			grupSatisfiedCache = new float[that.grupSatisfiedCache.length][];
			for(int i = 0; i < that.grupSatisfiedCache.length; i++)
			{
				final float[]				that_i = that.grupSatisfiedCache[i];

				if(that_i != null)
				{
					grupSatisfiedCache[i] = new float[that_i.length];
					System.arraycopy(that_i, 0, grupSatisfiedCache[i], 0, that_i.length);
				}
			}
		}

		if(that.cntrInstAvailCache != null)
		{
			for(Map.Entry<Demand, Map<PrimInstName<PrimCntr>, Float>> e : that.cntrInstAvailCache.entrySet())
			{
				Map<PrimInstName<PrimCntr>, Float>	a;
				a = VSPGenericsHelpers.newHashMap(e.getValue());
				cntrInstAvailCache.put(e.getKey(), a);
			}
		}
		if(that.cntrInstAvailCacheForVirt != null)
		{
			for(Map.Entry<Demand, Map<PrimInstName<PrimCntr>, Float>> e : that.cntrInstAvailCacheForVirt.entrySet())
			{
				Map<PrimInstName<PrimCntr>, Float>	a;
				a = VSPGenericsHelpers.newHashMap(e.getValue());
				cntrInstAvailCacheForVirt.put(e.getKey(), a);
			}
		}
	}
}
