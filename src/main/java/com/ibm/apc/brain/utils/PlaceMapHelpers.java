package com.ibm.apc.brain.utils;

import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.demand.Demands;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.entitlements.boe.BucketOfEntitlements;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPCollectionMunger;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper code for working with place maps
 * - including the stacks of container instances and comparing two place maps.
 *
 */
public class PlaceMapHelpers
{
	/**
	 * The constructor (does nothing).
	 */
	private PlaceMapHelpers()
	{
		super();
	}

	/**
	 * Produce a stackup. This is done by working out which container instances
	 * aren't contained by anything else, then repeatedly collecting the container
	 * instances contained in the previous level until all are accounted for.
	 *
	 * @param placeMap The place map to use.
	 * @return Container instance names, one collection per level, from the bottom level upwards
	 */
	public static List<Collection<PrimInstName<PrimCntr>>> getCntrInstStackMap(final PlaceMap placeMap)
	{
		// Index i holds the container instance names at level i, level 0 being those not held
		// inside any other instance.
		final List<Collection<PrimInstName<PrimCntr>>> retVal = VSPGenericsHelpers.newArrayList();
	
		// Work out how many container instances we're storing, there's no point in messing about searching once we've nailed the lot
		final int totalCntrInstsCount = placeMap.getCntrInstList().size();
		// Running total of names placed in levels so far; reaching the full count is what ends the
		// level walk.
		int cntrsAccountedFor = 0;
	
		// Work out which container instances are not stored inside any other container instances
		final Collection<CntrInstance> bottomCntrInsts = placeMap.getCntrInstBottomList();
		// With no bottom-level instances an empty list is returned, even if the place map holds
		// container instances.
		if (bottomCntrInsts.size() > 0)
		{
			Collection<PrimInstName<PrimCntr>> level0Coll = VSPGenericsHelpers.newArrayList();
			for (CntrInstance cntrInst : bottomCntrInsts)
			{
				level0Coll.add(cntrInst.getInstName());
			}
	
			retVal.add(0, level0Coll);
	
			cntrsAccountedFor += level0Coll.size();
			int levelToAnalyse = 0;
	
			// Relies on every container instance being reached exactly once by walking down from
			// the bottom level; each pass adds one level, and the loop ends only when the running
			// count matches the total.
			while (cntrsAccountedFor < totalCntrInstsCount)
			{
				// This is what we're going to use to get the things in "this" level - that's because we've already processed the bottom level
				Collection<PrimInstName<PrimCntr>> curr = retVal.get(levelToAnalyse);
	
				// The next level is everything held directly inside the level just processed.
				Collection<PrimInstName<PrimCntr>> neww = getAllCntrInstNamesInCntrInstNames(placeMap, curr);
				levelToAnalyse++;
				// levelToAnalyse now equals retVal.size(), so this appends the new level after the
				// one just analysed.
				retVal.add(levelToAnalyse, neww);
				cntrsAccountedFor += neww.size();
			}
	
			return retVal;
		}
	
		return retVal;
	}

	/**
	 * Get the full stackup in a pancake format - everything in a single level with no real structure to it.
	 *
	 * @param placeMap The place map to use
	 * @return The everything in one list
	 */
	public static List<Collection<PrimInstName<PrimCntr>>> getCntrInstStackMapPancake(PlaceMap placeMap)
	{
		List<Collection<PrimInstName<PrimCntr>>> retVal = VSPGenericsHelpers.newArrayList(1);
		Collection<PrimInstName<PrimCntr>> all = VSPGenericsHelpers.newArrayList();
	
		List<Collection<PrimInstName<PrimCntr>>> realStack = getCntrInstStackMap(placeMap);
		for (Collection<PrimInstName<PrimCntr>> bitOfRealStack : realStack)
		{
			all.addAll(bitOfRealStack);
		}
		// Always exactly one collection, possibly empty, with the bottom level's names first.
		retVal.add(all);
		return retVal;
	}

	/**
	 * Convert a collection of boeID values into a collection of bucketOfEntitlements.
	 *
	 * @param map The place map to use for the conversion
	 * @param boeIDs which ones to look from
	 * @return a collection of BoE objects
	 */
	public static Collection<BucketOfEntitlements> convertBoEIDsToBoEs(final PlaceMap map
			, Collection<BoEID> boeIDs)
	{
		Collection<BucketOfEntitlements> boes
				= VSPGenericsHelpers.newCollectionMunger(
						boeIDs
						, new VSPCollectionMunger.VSPCollectionMunge<BucketOfEntitlements, BoEID>()
						{
							@Override
							public BucketOfEntitlements mungeOneItem(BoEID itm)
							{
								return map.getBoE(itm);
							}
						});
		return boes;
	}

	/**
	 * Convert a collection of bucketOfEntitlements values into a collection of bucketOfEntitlementIDs.
	 *
	 * @param map The place map (not used for the conversion)
	 * @param boes the BoEs to take the IDs from
	 * @return a collection of BoE IDs
	 */
	public static Collection<BoEID> convertBoEsToBoEIDs(final PlaceMap map
			, Collection<BucketOfEntitlements> boes)
	{
		Collection<BoEID> boeIDs
				= VSPGenericsHelpers.newCollectionMunger(
						boes
						, new VSPCollectionMunger.VSPCollectionMunge<BoEID, BucketOfEntitlements>()
						{
							@Override
							public BoEID mungeOneItem(BucketOfEntitlements itm)
							{
								return itm.getID();
							}
						});
		return boeIDs;
	}

	/**
	 * Turn a collection of ApplNames into a collection of Appls.
	 *
	 * @param map The place map to use to lookup the names
	 * @param names The names to use
	 * @return The corresponding appls
	 */
	public static Collection<Appl> convertApplNamesToAppls(final PlaceMap map
			, Collection<PrimName<PrimAppl>> names)
	{
		Collection<Appl> retVal
				= VSPGenericsHelpers.newCollectionMunger(
						names
						, new VSPCollectionMunger.VSPCollectionMunge<Appl, PrimName<PrimAppl>>()
						{
							@Override
							public Appl mungeOneItem(PrimName<PrimAppl> itm)
							{
								return map.getAppl(itm);
							}
						});
		return retVal;
	}

	/**
	 * Turn a collection of CntrNames into a collection of Cntrs.
	 *
	 * @param map The place map to use to lookup the names
	 * @param names The names to use
	 * @return The corresponding cntrs
	 */
	public static Collection<Cntr> convertCntrNamesToCntrs(final PlaceMap map
			, Collection<PrimName<PrimCntr>> names)
	{
		Collection<Cntr> retVal
				= VSPGenericsHelpers.newCollectionMunger(
						names
						, new VSPCollectionMunger.VSPCollectionMunge<Cntr, PrimName<PrimCntr>>()
						{
							@Override
							public Cntr mungeOneItem(PrimName<PrimCntr> itm)
							{
								return map.getCntr(itm);
							}
						});
		return retVal;
	}

	/**
	 * Turn a collection of ApplGroup names into a collection of ApplGroups.
	 *
	 * @param map The place map to use to lookup the names
	 * @param names The names to use
	 * @return The corresponding appl groups
	 */
	public static Collection<ApplGroup> convertApplGroupNamesToApplGroups(final PlaceMap map
			, Collection<PrimName<PrimGrup>> names)
	{
		Collection<ApplGroup> retVal
				= VSPGenericsHelpers.newCollectionMunger(
						names
						, new VSPCollectionMunger.VSPCollectionMunge<ApplGroup, PrimName<PrimGrup>>()
						{
							@Override
							public ApplGroup mungeOneItem(PrimName<PrimGrup> itm)
							{
								return map.getApplGroup(itm);
							}
						});
		return retVal;
	}

	/**
	 * Turn a collection of ApplInstNames into a collection of ApplInsts.
	 *
	 * @param map The place map to use to lookup the instnames
	 * @param names The names to use
	 * @return The corresponding insts
	 */
	public static Collection<ApplInstance> convertApplInstNamesToApplInsts(final PlaceMap map
			, Collection<PrimInstName<PrimAppl>> names)
	{
		Collection<ApplInstance> retVal
				= VSPGenericsHelpers.newCollectionMunger(
						names
						, new VSPCollectionMunger.VSPCollectionMunge<ApplInstance, PrimInstName<PrimAppl>>()
						{
							@Override
							public ApplInstance mungeOneItem(PrimInstName<PrimAppl> itm)
							{
								return map.getApplInst(itm);
							}
						});
		return retVal;
	}

	/**
	 * Turn a collection of CntrInstNames into a collection of CntrInsts.
	 *
	 * @param map The place map to use to lookup the instnames
	 * @param names The names to use
	 * @return The corresponding insts
	 */
	public static Collection<CntrInstance> convertCntrInstNamesToCntrInsts(final PlaceMap map
			, Collection<PrimInstName<PrimCntr>> names)
	{
		Collection<CntrInstance> retVal
				= VSPGenericsHelpers.newCollectionMunger(
						names
						, new VSPCollectionMunger.VSPCollectionMunge<CntrInstance, PrimInstName<PrimCntr>>()
						{
							@Override
							public CntrInstance mungeOneItem(PrimInstName<PrimCntr> itm)
							{
								return map.getCntrInst(itm);
							}
						});
		return retVal;
	}

	/**
	 * Given a collection of cntrInstNames, find the cntrInstNames that are contained in them.
	 *
	 * @param placeMap The place map to use
	 * @param cntrInstNames The containing cntr inst names
	 * @return The names of all the cntr insts contained in the given ones
	 */
	private static Collection<PrimInstName<PrimCntr>> getAllCntrInstNamesInCntrInstNames(
			PlaceMap placeMap
			, Collection<PrimInstName<PrimCntr>> cntrInstNames)
	{
		// A linked set drops a name reached from two parents in this level and keeps names in the
		// order they are found.
		Collection<PrimInstName<PrimCntr>> retVal = VSPGenericsHelpers.newLinkedHashSet();
	
		for (PrimInstName<PrimCntr> cntrInstName : cntrInstNames)
		{
			Map<PrimName<PrimCntr>, Collection<PrimInstName<PrimCntr>>> instsInHere
					= placeMap.getCntrInstNamesInCntrInstName(cntrInstName);
	
			// The lookup groups contained instances by container name; only the instance names are
			// wanted, so the grouping is flattened.
			for (Collection<PrimInstName<PrimCntr>> instsOfCntr : instsInHere.values())
			{
				retVal.addAll(instsOfCntr);
			}
		}
	
		return retVal;
	}

	/**
	 * Compare two place maps by their appl instances and cntr instances.
	 *
	 * @param one The first place map
	 * @param oneName A name for the first place map (for output purposes)
	 * @param two The second place map
	 * @param twoName A name for the second place map (for output purposes)
	 * @param compareDemands If true, compare the instances not only for their names, but their demands
	 * @param differences If not null, all the differences that have been seen will be accumulated here
	 * @return true if they do all match
	 */
	public static boolean comparePlaceMaps(PlaceMap one, String oneName
			, PlaceMap two, String twoName
			, boolean compareDemands
			, Collection<String> differences)
	{
		boolean retVal = true;
	
		// The same object on both sides counts as a match without any comparison.
		if (one != two)
		{
			// Check for the instances there and (if they are there) the same
			Collection<PrimInstName<PrimAppl>> doneNamedInsts = VSPGenericsHelpers.newHashSet();
			for (ApplInstance oneApplInst : one.getApplInstList())
			{
				PrimInstName<PrimAppl> applInstName = oneApplInst.getInstName();
				ApplInstance twoApplInst = two.getApplInst(applInstName);
				if (twoApplInst == null)
				{
					retVal = false;
					if (differences != null)
					{
						differences.add(new StringBuilder("'").append(oneName)
								.append("' contains appl inst '").append(applInstName)
								.append("', '").append(twoName)
								.append("' does not.").toString());
						// With a collector, keep going so every difference is recorded; without
						// one, the first difference settles the result.
						continue;
					}
					return retVal;
				}
	
				// Recorded so the reverse pass below does not compare this pair a second time.
				doneNamedInsts.add(applInstName);
				// Demand values are always read against the first map's extant demands, in both
				// directions.
				if (!compareApplInsts(one.getExtantDemands(), oneApplInst, oneName
						, twoApplInst, twoName, compareDemands, differences))
				{
					retVal = false;
					if (differences == null)
					{
						return retVal;
					}
				}
			}
	
			// Go the other way and work out what's only in the second but not the first
			for (ApplInstance twoApplInst : two.getApplInstList())
			{
				PrimInstName<PrimAppl> applInstName = twoApplInst.getInstName();
	
				// Names already compared in the first pass are skipped; anything left is either
				// missing from the first map or still needs comparing.
				if (!doneNamedInsts.contains(applInstName))
				{
					ApplInstance oneApplInst = one.getApplInst(applInstName);
					if (oneApplInst == null)
					{
						retVal = false;
						if (differences != null)
						{
							differences.add(new StringBuilder("'").append(twoName)
									.append("' contains appl inst '").append(applInstName)
									.append("', '").append(oneName)
									.append("' does not.").toString());
							continue;
						}
						return retVal;
					}
	
					doneNamedInsts.add(applInstName);
					// Argument order stays one then two, so messages name the maps the same way in
					// both passes.
					if (!compareApplInsts(one.getExtantDemands(), oneApplInst, oneName
							, twoApplInst, twoName, compareDemands, differences))
					{
						retVal = false;
						if (differences == null)
						{
							return retVal;
						}
					}
				}
			}
	
			// And do it all again, but with cntr insts this time
			Collection<PrimInstName<PrimCntr>> doneNamedInsts1 = VSPGenericsHelpers.newHashSet();
			// A separate set because container instance names are a different name type from appl
			// instance names.
			for (CntrInstance oneCntrInst : one.getCntrInstList())
			{
				PrimInstName<PrimCntr> cntrInstName = oneCntrInst.getInstName();
				CntrInstance twoCntrInst = two.getCntrInst(cntrInstName);
				if (twoCntrInst == null)
				{
					retVal = false;
					if (differences != null)
					{
						differences.add(new StringBuilder("'").append(oneName)
								.append("' contains cntr inst '").append(cntrInstName)
								.append("', '").append(twoName)
								.append("' does not.").toString());
						continue;
					}
					return retVal;
				}
	
				doneNamedInsts1.add(cntrInstName);
				if (!compareCntrInsts(one.getExtantDemands(), oneCntrInst, oneName
						, twoCntrInst, twoName, compareDemands, differences))
				{
					retVal = false;
					if (differences == null)
					{
						return retVal;
					}
				}
			}
	
			// Go the other way and work out what's only in the second but not the first
			for (CntrInstance twoCntrInst : two.getCntrInstList())
			{
				PrimInstName<PrimCntr> cntrInstName = twoCntrInst.getInstName();
	
				if (!doneNamedInsts1.contains(cntrInstName))
				{
					CntrInstance oneCntrInst = one.getCntrInst(cntrInstName);
					if (oneCntrInst == null)
					{
						retVal = false;
						if (differences != null)
						{
							differences.add(new StringBuilder("'").append(twoName)
									.append("' contains cntr inst '").append(cntrInstName)
									.append("', '").append(oneName)
									.append("' does not.").toString());
							continue;
						}
						return retVal;
					}
	
					doneNamedInsts1.add(cntrInstName);
					if (!compareCntrInsts(one.getExtantDemands(), oneCntrInst, oneName
							, twoCntrInst, twoName, compareDemands, differences))
					{
						retVal = false;
						if (differences == null)
						{
							return retVal;
						}
					}
				}
			}
		}
	
		return retVal;
	}

	/**
	 * Compares 2 appl instances and return any differences.
	 *
	 * @param extantDemands The demands to use to get the values for them
	 * @param one the first appl instance
	 * @param oneName the name of the first placement map
	 * @param two the second appl instance
	 * @param twoName the name of the second placement map
	 * @param compareDemands If true, compare the instances not only for their names, but their demands
	 * @param differences If not null, all the differences that have been seen will be accumulated here
	 * @return true if the both match
	 */
	private static boolean compareApplInsts(ExtantDemands extantDemands
			, ApplInstance one, String oneName
			, ApplInstance two, String twoName
			, boolean compareDemands
			, Collection<String> differences)
	{
		boolean retVal = true;
	
		// Get the appl inst name
		PrimInstName<PrimAppl> applInstName = one.getInstName();
		String stringPrefix = new StringBuilder("applInst '").append(applInstName).append("': ").toString();
	
		// Ensure the appl names are the same
		PrimName<PrimAppl> oneApplName = one.getPrimName();
		PrimName<PrimAppl> twoApplName = two.getPrimName();
		// Without a collector, the first mismatch returns at once; with one, the message is added
		// and the remaining checks still run.
		if (!oneApplName.equals(twoApplName))
		{
			retVal = false;
			if (differences == null)
			{
				return retVal;
			}
	
			differences.add(new StringBuilder(stringPrefix).append("'").append(oneName)
					.append("' has applName '").append(oneApplName)
					.append("', '").append(twoName)
					.append("' has applName '").append(twoApplName).append("'.").toString());
		}
		
		// Ensure the containing cntr inst names are the same
		PrimInstName<PrimCntr> oneCntrInstName = one.getContainingInstName();
		PrimInstName<PrimCntr> twoCntrInstName = two.getContainingInstName();
		// An appl instance's containing name must be non-null on the first side; the cntr inst
		// version below allows null on either side.
		if (!oneCntrInstName.equals(twoCntrInstName))
		{
			retVal = false;
			if (differences == null)
			{
				return retVal;
			}
	
			differences.add(new StringBuilder(stringPrefix).append("'").append(oneName)
					.append("' has containing cntrInstName '").append(oneCntrInstName)
					.append("', '").append(twoName)
					.append("' has containing cntrInstName '").append(twoCntrInstName).append("'.").toString());
		}
	
		// If we're going to also compare the demands...
		if (compareDemands)
		{
			// ...go get the demands...
			Demands oneDemands = one.getDemands();
			Demands twoDemands = two.getDemands();
	
			// ...and compare them (shared with the cntr inst comparison)
			if (!compareDemands(extantDemands, oneDemands, oneName, twoDemands, twoName, stringPrefix, differences))
			{
				// No early return here: without a collector compareDemands has already stopped at
				// its first mismatch, and this is the last check.
				retVal = false;
			}
		}
	
		return retVal;
	}

	/**
	 * Compares 2 cntr instances and return any differences.
	 *
	 * Parms here are the same as compareApplInsts, except this is for cntr insts, and the containing
	 * cntr inst names may be null on either side.
	 *
	 * @param extantDemands The demands to use to get the values for them
	 * @param one the first cntr instance
	 * @param oneName the name of the first placement map
	 * @param two the second cntr instance
	 * @param twoName the name of the second placement map
	 * @param compareDemands If true, compare the instances not only for their names, but their demands
	 * @param differences If not null, all the differences that have been seen will be accumulated here
	 * @return true if the both match
	 */
	private static boolean compareCntrInsts(ExtantDemands extantDemands
			, CntrInstance one, String oneName
			, CntrInstance two, String twoName
			, boolean compareDemands
			, Collection<String> differences)
	{
		boolean retVal = true;
	
		// Get the cntr inst name
		PrimInstName<PrimCntr> cntrInstName = one.getInstName();
		String stringPrefix = new StringBuilder("cntrInst '").append(cntrInstName).append(": ").toString();
	
		// Ensure the cntr names are the same
		PrimName<PrimCntr> oneCntrName = one.getPrimName();
		PrimName<PrimCntr> twoCntrName = two.getPrimName();
		if (!oneCntrName.equals(twoCntrName))
		{
			retVal = false;
			if (differences == null)
			{
				return retVal;
			}
	
			differences.add(new StringBuilder(stringPrefix).append("'").append(oneName)
					.append("' has cntrName '").append(oneCntrName)
					.append("', '").append(twoName)
					.append("' has cntrName '").append(twoCntrName).append("'.").toString());
		}
	
		// Ensure the containing cntr inst names are the same (where they're available)
		PrimInstName<PrimCntr> oneCntrInstName = one.getContainingInstName();
		PrimInstName<PrimCntr> twoCntrInstName = two.getContainingInstName();
		// Outcomes: both null match; null against a name differs; a name against null differs
		// because equals(null) is false; two names differ only when equals says so.
		if (!(oneCntrInstName == null && twoCntrInstName == null)
				&& ((oneCntrInstName == null && twoCntrInstName != null) || !oneCntrInstName.equals(twoCntrInstName)))
		{
			retVal = false;
			if (differences == null)
			{
				return retVal;
			}
	
			differences.add(new StringBuilder(stringPrefix).append("'").append(oneName)
					.append("' has containing cntrInstName '").append(oneCntrInstName)
					.append("', '").append(twoName)
					.append("' has containing cntrInstName '").append(twoCntrInstName).append("'.").toString());
		}
	
		// If we're going to also compare the demands...
		if (compareDemands)
		{
			// ...go get the demands...
			Demands oneDemands = one.getDemands();
			Demands twoDemands = two.getDemands();
	
			// ...and compare them (shared with the appl inst comparison)
			if (!compareDemands(extantDemands, oneDemands, oneName, twoDemands, twoName, stringPrefix, differences))
			{
				retVal = false;
			}
		}
	
		return retVal;
	}

	/**
	 * Compare two demands.
	 *
	 * @param extantDemands All the demands to compare
	 * @param one The first lot
	 * @param oneName What to call the first lot (for output purposes)
	 * @param two The second lot
	 * @param twoName What to call the second lot (for output purposes)
	 * @param stringPrefix Some text to prefix for the error message
	 * @param differences If not null, all the differences that have been seen will be accumulated here
	 * @return true if the two sets of demands match, false if any have been found to differ
	 */
	private static boolean compareDemands(ExtantDemands extantDemands, Demands one, String oneName
			, Demands two, String twoName, String stringPrefix, final Collection<String> differences)
	{
		boolean retVal = true;
	
		// Only demands listed in the extant demands are checked; any demand not listed there is
		// never compared.
		Iterator<Demand> iter = extantDemands.getAllDemands().iterator();
		while (iter.hasNext())
		{
			Demand demand = iter.next();
			float oneDemandVal = one.getDemand(demand);
			float twoDemandVal = two.getDemand(demand);
			// Exact float comparison: 0.0f and -0.0f count as equal, while NaN on both sides
			// counts as a difference.
			if (oneDemandVal != twoDemandVal)
			{
				retVal = false;
				if (differences == null)
				{
					// Without a collector there is nothing to report, so stop at the first
					// mismatch.
					break;
				}
	
				differences.add(new StringBuilder(stringPrefix).append("'").append(oneName)
						.append("' has demand '").append(demand)
						.append("' set to '").append(oneDemandVal)
						.append("', '").append(twoName)
						.append("' has it set to '").append(twoDemandVal).append("'.").toString());
			}
		}
	
		return retVal;
	}
}
