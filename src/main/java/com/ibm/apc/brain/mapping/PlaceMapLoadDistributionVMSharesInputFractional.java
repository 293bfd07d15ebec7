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
 * Fractional counterpart that ranks groups and staggers their demand across the target utility
 * levels, one level per rank.
 */
public class PlaceMapLoadDistributionVMSharesInputFractional extends
		PlaceMapLoadDistributionInputFractional {

	/**
	 * Constructor.
	 * 
	 * @param map
	 *            PlaceMap wrapper.
	 */
	public PlaceMapLoadDistributionVMSharesInputFractional(PlaceMapWrapper map) {
		super(map);
	}

	/**
	 * Ranks the groups, then fills min, max and average allocation arrays so that the group at
	 * rank k has zero demand below level k and its allocation from level k on.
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
		// These list-order ids index every demand array and stay fixed whatever the ranking.
		for (ApplGroupWrapper group : map.getApplGroupWrapperList()) {
			groupNameMap.put(group.getName(), groupId);
			groupId++;
		}

		Comparator<ApplGroupWrapper> comparator = new Comparator<ApplGroupWrapper>() {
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
				// A 5% band around the smaller demand counts as a tie. For example, 200 and 209
				// differ by 9, under 10, so they are compared by instance counts.
				if (Math.abs(LDdiff) < smallerLD * 0.05) {
					LDdiff = 0;
				}
				// The higher capped LD demand ranks earlier.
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

					// Counts are redone on each call, so a compare costs a pass over both groups'
					// instances.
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
							retval = group1.getName().compareTo(
									group2.getName());

						}
					}
				}

				return retval;
			}
		};

		TreeSet<ApplGroupWrapper> orderedApplGroups = VSPGenericsHelpers
				.newTreeSet(comparator);
		// Groups that compare as 0 collapse to one entry in the TreeSet. That takes equal names as
		// well as equal counts.
		orderedApplGroups.addAll(map.getApplGroupWrapperList());

		// Layout is [target level][group id][appl id].
		minAllocForAppl = new float[targetUtilities.length][map
				.getNumApplGroups()][];
		avgAllocForGroup = new float[targetUtilities.length][map
				.getNumApplGroups()];
		maxAllocForAppl = new float[map.getNumApplGroups()][];

		int targetIndex = 0; // index of the target B.E. Util for the current group

		for (ApplGroupWrapper group : orderedApplGroups) {

			groupId = groupNameMap.get(group.getName());

			Collection<PrimName<PrimAppl>> applNames = group.getApplications();
			// Visiting order comes from the group's comparator, while ids come from
			// getApplications order.
			Set<Appl> orderedAppls = VSPGenericsHelpers.newTreeSet(group
					.getComparator());

			int applId = 0;
			for (PrimName<PrimAppl> applName : applNames) {
				Appl appl = map.getAppl(applName);
				orderedAppls.add(appl);
				// Ids start again at 0 for each group.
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
					// Only the first application in comparator order receives the group total and
					// has its satisfied demand subtracted. The rest stay 0.
					break;
				}

				// total demand has to default to 0 if subtracted value is
				// negative
				if (totalGroupDemand_i[groupId] < 0) {
					totalGroupDemand_i[groupId] = 0f;
				}

				// if capped: restrict to the group's capped LD demand
				if (capped) {
					// Runs after the floor at zero, so a total of 30 with a cap of 20 becomes 20.
					totalGroupDemand_i[groupId] = Math.min(
							totalGroupDemand_i[groupId],
							group.getCappedLDDemand());
				}

			}
			// For ranks A, B, C, level 0 carries demand for A only, level 1 for A and B, and level
			// 2 for all.
			targetIndex += 1;
		}

	}

	@Override
	float[] getTargetUtilities(PlaceMapWrapper map) {

		float[] targetUtilities = new float[map.getApplGroupList().size()];

		for (int i = 0; i < targetUtilities.length; ++i) {

			// For 4 groups this gives -4, -3, -2, -1. The int result is widened to float.
			targetUtilities[i] = -map.getApplGroupList().size() + i;
		}
		return targetUtilities;
	}

}
