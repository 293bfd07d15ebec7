package com.ibm.apc.brain.mapping;

import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.instances.ApplInstanceWrapper;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.vespa.util.VSPGenericsHelpers;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Gives each application group its own level among the target utilities. Groups are ranked, and
 * the group at rank k has no demand at levels below k and its full demand from level k on.
 */
public class PlaceMapLoadDistributionVMSharesInput extends PlaceMapLoadDistributionInput {

	/**
	 * Constructor.
	 * 
	 * @param map
	 *            PlaceMap wrapper.
	 */
	public PlaceMapLoadDistributionVMSharesInput(PlaceMapWrapper map) {
		super(map);
	}

	/**
	 * From the inputPlaceMap passed to the constructor, setup the following
	 * internal data structures: minAllocForAppl, maxAllocForAppl,
	 * avgAllocForGroup
	 * 
	 * @param capped
	 *            Specifies whether to cap each group's demand by its capped
	 *            LD demand (TRUE) or not (FALSE).
	 * @param considerSatisfiedDemand
	 *            if true, the total loaddist demand for groups during the
	 *            optimization process must consider how much of each group's
	 *            demand has already been allocated via start/stop mode
	 *            processing
	 * 
	 */
	@Override
	public void configureDemand(boolean capped, boolean considerSatisfiedDemand) {
		// convenience variables
		// ------------------------------------
		// - group
		// - map
		// - applNames [ordered]
		// - considerSatisfiedDemand ( boolean: take the ratio of
		// [satisfied loaddist demand] to [total loaddist demand] out
		// of the final demand estimates )
		// ------------------------------------

		int groupId = 0;
		// Ids follow list order and index the demand arrays. The ranking below does not change
		// them.
		for (ApplGroupWrapper group : map.getApplGroupWrapperList()) {
			groupNameMap.put(group.getName(), groupId);
			groupId++;
		}

		Comparator<ApplGroupWrapper> comparator = new Comparator<ApplGroupWrapper>() {
			@Override
			public int compare(ApplGroupWrapper group1, ApplGroupWrapper group2) {

				// find out if first group is "smaller"
				// ( i.e. should have its maps address earlier than in input
				// places map )

				int retval = 0;

				// Compare groups by capped LD demand

				float LDdiff = (group1.getCappedLDDemand() - group2
						.getCappedLDDemand());
				float smallerLD = Math.min(group1.getCappedLDDemand(),
						group2.getCappedLDDemand());
				// Demands within 5% of the smaller one count as equal. For example, 100 and 104
				// differ by 4, which is under 5, so they go on to the tie breakers.
				if (Math.abs(LDdiff) < smallerLD * 0.05) {
					LDdiff = 0;
				}
				// Larger capped LD demand sorts first.
				if (LDdiff < 0) {
					retval = 1;
				} else if (LDdiff > 0) {
					retval = -1;

				} else {
					// tie breaker favors those with fewer new VMs

					// count current instances of each group
					// count instances that were in input map
					int group1Count = 0;
					int group2Count = 0;
					int newGroup1Count = 0;
					int newGroup2Count = 0;

					// Instances are recounted on every comparison, so each compare walks all
					// instances of both groups.
					for (PrimName<PrimAppl> group1ApplName : group1
							.getApplications()) {
						for (PrimInstName<PrimAppl> instName : map
								.getApplInstNames(group1ApplName)) {
							group1Count++;

							ApplInstanceWrapper inst = map
									.getApplInstWrapper(instName);
							if (!inst.wasInInputMap()) {
								newGroup1Count++;
							}
						}
					}
					for (PrimName<PrimAppl> group2ApplName : group2
							.getApplications()) {
						for (PrimInstName<PrimAppl> instName : map
								.getApplInstNames(group2ApplName)) {
							group2Count++;

							ApplInstanceWrapper inst = map
									.getApplInstWrapper(instName);
							if (!inst.wasInInputMap()) {
								newGroup2Count++;
							}
						}
					}

					int newInstCountDiff = newGroup1Count - newGroup2Count;

					if (newInstCountDiff < 0) {
						// favor group1, since it has fewer new VMs
						retval = -1;
					} else if (newInstCountDiff > 0) {
						// favor group2, since it has fewer new VMs
						retval = 1;
					} else {
						// favor the group with fewer current instances
						int instCountDiff = group1Count - group2Count;

						if (instCountDiff < 0) {
							// favor group1, since it has fewer VMs
							retval = -1;
						} else if (instCountDiff > 0) {
							// favor group2, since group1 has more VMs
							retval = 1;
						} else {
							// Tie breaker: compare the group name strings.
							retval = group1.getName().compareTo(group2.getName());

						}
					}
				}

				return retval;
			}
		};

		TreeSet<ApplGroupWrapper> orderedApplGroups = VSPGenericsHelpers
				.newTreeSet(comparator);
		// A TreeSet keeps only one of any groups that compare as 0, which here needs equal demand,
		// equal instance counts and equal names.
		orderedApplGroups.addAll(map.getApplGroupWrapperList());

		// Indexed as [target level][group id][appl id]. Each group's rows are filled in the loop
		// below.
		minAllocForAppl = new float[targetUtilities.length][map
				.getNumApplGroups()][];
		avgAllocForGroup = new float[targetUtilities.length][map
				.getNumApplGroups()];
		maxAllocForAppl = new float[map.getNumApplGroups()][];

		int targetIndex = 0; // index of the target B.E. Util for the current group

		for (ApplGroupWrapper group : orderedApplGroups) {

			groupId = groupNameMap.get(group.getName());

			Collection<PrimName<PrimAppl>> applNames = group.getApplications();
			// Applications are visited in the group's comparator order, while their ids come from
			// the iteration order of getApplications.
			Set<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(group
					.getComparator());

			int applId = 0;
			for (PrimName<PrimAppl> applName : applNames) {
				Appl appl = map.getAppl(applName);
				orderedAppls.add(appl);
				// Ids restart at 0 in each group, so the same id points to different slots in
				// different groups.
				applNameMap.put(applName, applId);
				applId++;
			}

			maxAllocForAppl[groupId] = new float[applNames.size()];

			float[] maxAllocForAppl_groupId = maxAllocForAppl[groupId];
			for (Appl appl : orderedAppls) {
				PrimName<PrimAppl> applName = appl.getName();
				applId = applNameMap.get(applName);

				float satisfiedDemand = 0;
				if (considerSatisfiedDemand) {
					satisfiedDemand = map.getSatisfiedDemandAppl(applName, map
							.getExtantDemands().getDrivingLDdemand());
				}

				maxAllocForAppl_groupId[applId] = group
						.getMaxAllocation(applName)
						- satisfiedDemand;

			}

			// below the current target index the group gets no demand
			for (int i = 0; i < targetIndex; ++i) {
				float[][] minApplDemand_i = minAllocForAppl[i];
				float[] totalGroupDemand_i = avgAllocForGroup[i];

				minApplDemand_i[groupId] = new float[applNames.size()];
				totalGroupDemand_i[groupId] = 0.f;
				float[] minApplDemand_i_groupId = minApplDemand_i[groupId];

				for (Appl appl : orderedAppls) {
					PrimName<PrimAppl> applName = appl.getName();
					applId = applNameMap.get(applName);
					minApplDemand_i_groupId[applId] = 0;
				}
			}

			// from the current target index on, the group's total allocation
			// is assigned to its first application only

			for (int i = targetIndex; i < targetUtilities.length; ++i) {
				float[][] minApplDemand_i = minAllocForAppl[i];
				float[] totalGroupDemand_i = avgAllocForGroup[i];

				minApplDemand_i[groupId] = new float[applNames.size()];
				totalGroupDemand_i[groupId] = group.getTotalAllocation(1.0f);
				float[] minApplDemand_i_groupId = minApplDemand_i[groupId];

				// subtract satisfied demand, then fill in the first application
				for (Appl appl : orderedAppls) {
					PrimName<PrimAppl> applName = appl.getName();
					applId = applNameMap.get(applName);

					float satisfiedDemand = 0;
					if (considerSatisfiedDemand) {
						satisfiedDemand = map.getSatisfiedDemandAppl(applName,
								map.getExtantDemands().getDrivingLDdemand());
					}
					totalGroupDemand_i[groupId] -= satisfiedDemand;
					minApplDemand_i_groupId[applId] = totalGroupDemand_i[groupId];
					// Only the first application in comparator order gets the group's total. The
					// other entries keep the 0 from array creation, and only that application's
					// satisfied demand is subtracted.
					break;
				}

				// total demand has to default to 0 if subtracted value is
				// negative
				if (totalGroupDemand_i[groupId] < 0) {
					totalGroupDemand_i[groupId] = 0f;
				}

				// if capped: restrict to the group's capped LD demand
				if (capped) {
					// Applied after the zero floor, so the total ends in [0, capped LD demand]
					// when that cap is not negative. For example, a total of 30 with a cap of 20
					// gives 20.
					totalGroupDemand_i[groupId] = Math.min(
							totalGroupDemand_i[groupId],
							group.getCappedLDDemand());
				}

			}
			// Rank of the next group. With groups ranked A, B, C, level 0 has demand only for A,
			// level 1 for A and B, and level 2 for all three.
			targetIndex += 1;
		}
	}

	/**
	 * Create a list of target Best Effort PlanB utilities.
	 * 
	 * @param map
	 *            Input PlaceMap wrapper.
	 * @return float[] List of float values containing target BE PlanB
	 *         utilities.
	 */

	@Override
	float[] getTargetUtilities(PlaceMapWrapper map) {

		// One level per group, with values from -n to -1 in ascending order. For example, 3 groups
		// give -3, -2, -1.
		float[] targetUtilities = new float[map.getApplGroupList().size()];

		for (int i = 0; i < targetUtilities.length; ++i) {

			// Computed as an int, then widened to float.
			targetUtilities[i] = -map.getApplGroupList().size() + i;
		}
		return targetUtilities;
	}

}
