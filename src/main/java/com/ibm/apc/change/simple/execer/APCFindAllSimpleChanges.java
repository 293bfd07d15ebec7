/*
 * Gathers the changes of one solve by asking every sub-builder's change finder to compare the in
 * and out place maps, and keeps the results in one insertion-ordered set. The nested factory holds
 * the environment and hands out a fresh, empty collector on each create. Call compute before
 * getAllChanges, and call it again for each new pair of maps.
 */
package com.ibm.apc.change.simple.execer;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.change.simple.finder.APCSimpleChangeFinder;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironmentAbstract;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;

import java.util.Collection;

/**
 * Collects the simple changes of a solve from the change finders of all the sub-builders that
 * built its map, the trailing ones last.
 */
public class APCFindAllSimpleChanges {
	public static class APCFindAllSimpleChangesFactory implements VSPThingFactory<APCFindAllSimpleChanges> {
		private final APCSolvePlacementProblemEnvironment env;

		public APCFindAllSimpleChangesFactory(APCSolvePlacementProblemEnvironment env) {
			this.env = env;
		}

		public APCFindAllSimpleChanges create() {
			return new APCFindAllSimpleChanges(env);
		}
	}

	private final APCSolvePlacementProblemEnvironment env;

	/**
	 * A linked set keeps the order in which the finders report changes, and it drops a change that
	 * an earlier finder already gave, because APCSimpleChange compares by its string form.
	 */
	private final Collection<APCSimpleChange> allChanges = VSPGenericsHelpers.newLinkedHashSet();

	private APCFindAllSimpleChanges(APCSolvePlacementProblemEnvironment env) {
		this.env = env;
	}

	public void compute(InAndOutPlaceMaps iaopms) {
		// Clearing first makes the result reflect only the latest compute call, never a mix with
		// an earlier solve.
		allChanges.clear();
		// The list is built from the regular sub-builders so that the trailing ones can be
		// appended after them.
		Collection<APCPlaceMapSubBuilder> subBuilders = VSPGenericsHelpers.newArrayList(env.getAPCSubBuilders());
		// Only the abstract environment exposes trailing sub-builders, so any other environment
		// contributes just its regular ones.
		if (env instanceof APCSolvePlacementProblemEnvironmentAbstract) {
			subBuilders.addAll(((APCSolvePlacementProblemEnvironmentAbstract) env).getTrailingAPCSubBuilders());
		}
		for (APCPlaceMapSubBuilder subBuilder : subBuilders) {
			APCSimpleChangeFinder finder = subBuilder.getChangeFinder();
			// A sub-builder without a change finder contributes nothing.
			if (finder != null) {
				allChanges.addAll(finder.findChanges(iaopms));
			}
		}
	}

	/**
	 * Returns the live set, which the next compute clears and refills.
	 */
	public Collection<APCSimpleChange> getAllChanges() {
		return allChanges;
	}
}
