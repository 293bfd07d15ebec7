package com.ibm.apc.brain.mapping;

import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

public class CompletePlaceMapLoadDistributionInputFractional extends PlaceMapLoadDistributionInputFractional
{
	//	Cross-reference the CntrInst indices so we can eliminate some.
	private final Map<PrimInstName<PrimCntr>, Integer>	cntrNameMapNotIgnored = VSPGenericsHelpers.newLinkedHashMap();

	/**
	 * When true, an appl is offered only the bottom-level instances for which its allocation
	 * restriction returns true.
	 */
	private final boolean			considerAllocationRestrictions;

	public CompletePlaceMapLoadDistributionInputFractional(PlaceMapWrapper map, boolean considerAllocationRestrictions)
	{
		super(map);
		this.considerAllocationRestrictions = considerAllocationRestrictions;
	}

	@Override
	public void configurePlacement()
	{
		// Next dense index to hand out. Each retained instance takes the current value, so indices
		// run 0..n-1 in the linked map's insertion order, and iterating the map visits them in
		// index order.
		int			cntrInstsCountNotIgnored = 0;

		//	This initial section just refines the full set of CntrInst details, eliminating those which
		//	are either containers other than the pinned ones or bottom-level CntrInsts which have been
		//	explicitly ignored.

		boolean					processed[] = new boolean[cntrNameMap.size()];
		// processed is indexed by the values of cntrNameMap, which must lie in 0..size-1. An
		// instance already reached while walking up from an earlier pinned instance is skipped
		// here.
		for(Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMap.entrySet())
		{
			final PrimInstName<PrimCntr>	cntrInstName = e.getKey();
			CntrInstance					cntrInst = map.getCntrInst(cntrInstName);
			int								id = e.getValue();

			if(processed[id]) continue; // duplicate

			// mark the current cntr as processed
			processed[id] = true;

			// A pinned instance keeps itself and every ancestor. The walk up stops at the first
			// ancestor already retained.
			if(cntrInst.isPinned())
			{
				// add the current pinned cntr to the set not ignored
				cntrNameMapNotIgnored.put(cntrInstName, cntrInstsCountNotIgnored);
				cntrInstsCountNotIgnored++;

				// add all the container above this pinned one to the set not ignored
				// while we find a container already in the map we can break from all
				// the search
				for(PrimInstName<PrimCntr> instName = cntrInst.getContainingInstName();
					(null != instName);
					instName = cntrInst.getContainingInstName())
				{
					// Every ancestor must be a key of cntrNameMap, or unboxing its index throws.
					id = cntrNameMap.get(instName);
					if(cntrNameMapNotIgnored.containsKey(instName)) break; // duplicate so early break
					processed[id] = true;
					cntrNameMapNotIgnored.put(instName, cntrInstsCountNotIgnored);
					cntrInstsCountNotIgnored++;
					// Moving up one level; the loop condition then reads the container of this new
					// instance.
					cntrInst = map.getCntrInst(instName);
				}
			}
			else
			if(cntrInst.isBottomLevelCntrInst())
			{
				// add the current LEVEL cntr to the set not ignored if not ignored explicitly
				if(!map.isIgnored(cntrInst.getInstName()))
				{
					cntrNameMapNotIgnored.put(cntrInstName, cntrInstsCountNotIgnored);
					cntrInstsCountNotIgnored++;
				}
			}
			// else => not a relevant cntr to configure
		}



		// Each inner array has length one. limit stays 0 for instances that are not bottom-level,
		// because only bottom-level ones are set below.
		guests = new int[cntrInstsCountNotIgnored][];
		host = new int[cntrInstsCountNotIgnored];
		limit = new float[cntrInstsCountNotIgnored][1];
		rhomin = new float[cntrInstsCountNotIgnored][1];
		rhomax = new float[cntrInstsCountNotIgnored][1];
		overhead = new float[cntrInstsCountNotIgnored][1];
		underhead = new float[cntrInstsCountNotIgnored][1];
		threshold = new float[cntrInstsCountNotIgnored][1];

		for(Map.Entry<PrimInstName<PrimCntr>, Integer> e : cntrNameMapNotIgnored.entrySet())
		{
			final PrimInstName<PrimCntr>	instName = e.getKey();
			final int						notIgnoredID = e.getValue();

			CntrInstance					inst = map.getCntrInst(instName);
			final Collection<PrimInstName<PrimCntr>> contained = map.getCntrInstsInCntrInst(inst);

			int								notIgnored = 0;
			// Counted first so guests[notIgnoredID] has exactly the number of retained contained
			// instances. The second loop fills it in the same iteration order.
			for(PrimInstName<PrimCntr> cntd : contained)
			{
				if(!cntrNameMapNotIgnored.containsKey(cntd)) continue;
				notIgnored++;
			}

			guests[notIgnoredID] = new int[notIgnored];
			int								position = 0;
			for(PrimInstName<PrimCntr> cntd : contained)
			{
				//	Only interested in cntd which exist in our list of non-ignored
				//	CntrInstNames.
				if(!cntrNameMapNotIgnored.containsKey(cntd)) continue;

				final int					cntdIndex = cntrNameMapNotIgnored.get(cntd);
				guests[notIgnoredID][position] = cntdIndex;
				position++;
			}

			// Bottom-level instances get host -1. For any other instance, its containing instance
			// must be in cntrNameMapNotIgnored, or unboxing the lookup throws.
			if(inst.isBottomLevelCntrInst())
			{
				host[notIgnoredID] = -1;
			}
			else
			{
				host[notIgnoredID] = cntrNameMapNotIgnored.get(inst.getContainingInstName());
			}

			if(inst.isBottomLevelCntrInst())
			{
				limit[notIgnoredID][0] = CapacityHelpersWrapper.getEffectiveCapacity(map.getInside(), inst, map.getExtantDemands().getDrivingLDdemand());
			}
			// non bottom levels, keep the initialized value to zero
			threshold[notIgnoredID][0] = inst.getThresholdFraction(map.getExtantDemands().getDrivingLDdemand());
			rhomin[notIgnoredID][0] = inst.getReservationFraction(map.getExtantDemands().getDrivingLDdemand());
			rhomax[notIgnoredID][0] = inst.getCapacityFraction(map.getExtantDemands().getDrivingLDdemand());
			overhead[notIgnoredID][0] = inst.getOverhead(map.getExtantDemands().getDrivingLDdemand());
			underhead[notIgnoredID][0] = inst.getUnderhead(map.getExtantDemands().getDrivingLDdemand());
		}

		placement3D = new int[map.getNumApplGroups()][][];
		thickness4D = new float[map.getNumApplGroups()][][][];
		minAlloc = new float[map.getNumApplGroups()][][][];

 		int groupId = 0;
		for(ApplGroup group : map.getApplGroupWrapperList())
		{
			Collection<PrimName<PrimAppl>> applNames = group.getApplications();
			// Appls are numbered in the group's comparator order, not in the order getApplications
			// returns. That applId indexes placement3D, thickness4D and minAlloc.
			TreeSet<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(group.getComparator());
			for (PrimName<PrimAppl> applName: applNames)
			{
				Appl appl = map.getAppl(applName);
				orderedAppls.add(appl);
			}

			placement3D[groupId] = new int[applNames.size()][];
			thickness4D[groupId] = new float[applNames.size()][][];
			minAlloc[groupId] = new float[applNames.size()][][];

			// copy the reference to local variables to simplify reading
			int[][] placement_groupId = placement3D[groupId];
			float[][][] thickness_groupId = thickness4D[groupId];
			float[][][] minAlloc_groupId = minAlloc[groupId];

			int applId = 0;
			for (Appl appl : orderedAppls)
			{
				int noPlacements = 0;
				Collection<Integer>	interestedIDs =  VSPGenericsHelpers.newArrayList();
				//	Run on all non-ignored Log insts. Collect the actual indices
				//	so we don't have to recalculate them later.
				for(CntrInstance cntrInst : map.getCntrInstBottomList())
				{
					final PrimInstName<PrimCntr>	cntrInstName = cntrInst.getInstName();
					// null means this bottom-level instance was explicitly ignored, so it is never
					// a candidate.
					final Integer					ii = cntrNameMapNotIgnored.get(cntrInstName);
					if(ii == null) continue;

					//	Not interested if we're interested in allocation restrictions and we aren't allowed to
					//	place on this CntrInst.
					boolean						match = true;
					if(considerAllocationRestrictions)
					{
						if(appl.getAllocationRestriction(cntrInstName)) match = true;
						else match = false;
					}
					if(!match) continue;

					noPlacements++;
					interestedIDs.add(ii);
				}

				// record simplified references to the current appl
				placement_groupId[applId] = new int[noPlacements];
				// An appl with no candidate gets zero-length arrays rather than null. minAlloc
				// entries stay 0, while thickness starts at Float.MAX_VALUE for each candidate.
				thickness_groupId[applId] = new float[noPlacements][1];
				minAlloc_groupId[applId] = new float[noPlacements][1];
				if( noPlacements>0 )
				{
					// record simplified references to the placement for the current appl
					int[]				placement_groupId_applId = placement_groupId[applId]; 
					float [][]			thickness_groupId_applId = thickness_groupId[applId];

					// mark initial configuration
					noPlacements = 0;
					for(Integer cntrInstNameID : interestedIDs)
					{
						placement_groupId_applId[noPlacements] = cntrInstNameID;
						thickness_groupId_applId[noPlacements][0] = Float.MAX_VALUE;
						noPlacements++;
					}
				}
				applId++;
			}
			++groupId;
		}
	}
}
