package com.ibm.apc.brain;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.changes.pretexts.PretextsEmptyImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.vespa.util.VSPCheckers;

/**
 * Holds per-placement state derived from the after-modification map. Each setter may succeed only
 * while its field is still null; getters return fallbacks or compute results lazily.
 */
public class InProgressDataImpl implements InProgressData {

	/**
	 * The PlaceMap that placement was requested for.
	 */
	private PlaceMap inputMap = null;

	/**
	 * The map that has demand modifications and other changes that have occurred to the input map
	 * prior to the start of discovery and optimization.
	 */
	private PlaceMap afterModificationMap = null;

	/**
	 * The set of pretexted changes that convert the after-modification map into the initial-stop-slewing formulation.
	 */
	private Pretexts afterToInitialSlew = null;

	/**
	 * The set of pretexted changes that convert the after-modification map into the initial-stop-slewing-no-hanoi
	 * formulation.
	 */
	private Pretexts afterToInitialSlewNoHanoi = null;

	/**
	 * The sysut for after-modification-and-stop-slew-no-hanoi.
	 */
	private SystemUtility sysUtAfterSlewNoHanoi = null;

	/**
	 * The total supplied driving demand that comes about with after-modification-and-stop-slew-no-hanoi.
	 */
	private float demAfterSlewNoHanoi = Float.NEGATIVE_INFINITY;

	/**
	 * Remember the map that cycle discovery and optimization begins with.
	 * @param inputMap the input map that optimization will be run against.
	 */
	public void setInputMap(PlaceMap inputMap) {
		// Throws IllegalStateException on a second set. Setting null leaves the field open to
		// being set again.
		VSPCheckers.validateSomethingISE((null == this.inputMap), "Program check: attempt to set input map when it was already set.");
		this.inputMap = inputMap;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getInputMap()
	 */
	public PlaceMap getInputMap() {
		return inputMap;
	}

	/**
	 * Set the modified map that optimization will begin with.
	 * @param afterModificationMap the modified map that optimization will be run against.
	 */
	public void setAfterModificationMap(PlaceMap afterModificationMap) {
		VSPCheckers.validateSomethingISE((null == this.afterModificationMap), "Program check: attempt to set after-modification map when it was already set.");
		this.afterModificationMap = afterModificationMap;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getAfterModificationMap()
	 */
	public PlaceMap getAfterModificationMap() {
		return afterModificationMap;
	}

	/**
	 * Set the pretexts that convert the after-modification map into the initial-stop-slewing formulation.
	 * 
	 * @param afterToInitialSlew The pretexted changes to convert from after-modification to the initial-stop-slewing formulation.
	 */
	public void setChangesFromAfterModificationMapForInitialStopSlewing(Pretexts afterToInitialSlew) {
		VSPCheckers.validateSomethingISE((null == this.afterToInitialSlew), "Program check: attempt to set after-modification-to-initial-slewing changes when they were already set.");
		this.afterToInitialSlew = afterToInitialSlew;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getChangesFromAfterModificationMapForInitialStopSlewing()
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewing() {
		// An unset field yields the shared empty pretexts rather than null, so callers can apply
		// the result without a null check.
		return (null != afterToInitialSlew ? afterToInitialSlew : (Pretexts) PretextsEmptyImpl.INSTANCE);
	}

	/**
	 * Set the pretexts that convert the after-modification map into the initial-stop-slewing-no-hanoi formulation.
	 * 
	 * @param afterToInitialSlewNoHanoi The pretexted changes to convert from after-modification to the
	 * 			initial-stop-slewing-no-hanoi formulation.
	 */
	public void setChangesFromAfterModificationMapForInitialStopSlewingNoHanoi(Pretexts afterToInitialSlewNoHanoi) {
		VSPCheckers.validateSomethingISE((null == this.afterToInitialSlewNoHanoi), "Attempt to set after-modification-to-initial-slewing-no-hanoi changes when they were already set.");
		this.afterToInitialSlewNoHanoi = afterToInitialSlewNoHanoi;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getChangesFromAfterModificationMapForInitialStopSlewingNoHanoi()
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewingNoHanoi() {
		// Same empty fallback as the initial-stop-slewing getter.
		return (null != afterToInitialSlewNoHanoi ? afterToInitialSlewNoHanoi : (Pretexts) PretextsEmptyImpl.INSTANCE);
	}

	/**
	 * Allow the precomputed sysut to be dropped.
	 */
	public void clearSysUtForAfterModificationAndInitialStopSlewingNoHanoi() {
		sysUtAfterSlewNoHanoi = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getDemForAfterModificationAndInitialStopSlewingNoHanoi()
	 */
	public float getDemForAfterModificationAndInitialStopSlewingNoHanoi() {
		// NEGATIVE_INFINITY marks "not yet computed". Building the system utility stores the
		// demand as a side effect.
		if (Float.isInfinite(demAfterSlewNoHanoi) && (demAfterSlewNoHanoi < 0)) {
			// A sysut cached by the partial variant carries no demand, so build anew and keep the cached one.
			final SystemUtility cached = sysUtAfterSlewNoHanoi;
			sysUtAfterSlewNoHanoi = null;
			try {
				getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
			} finally {
				if (null != cached) {
					sysUtAfterSlewNoHanoi = cached;
				}
			}
		}
		return demAfterSlewNoHanoi;
	}

	/* (non-Javadoc)
	 * @see com.ibm.apc.brain.InProgressData#getSysUtForAfterModificationAndInitialStopSlewingNoHanoi()
	 */
	public SystemUtility getSysUtForAfterModificationAndInitialStopSlewingNoHanoi() {
		// Computed once and cached. The after-modification map is changed in place and then
		// restored, so anything else reading it sees it unchanged once this returns.
		if (null == sysUtAfterSlewNoHanoi) {
			// Get a reference to the after-modification map, so we can manipulate contents.
			final PlaceMap afterMap = this.afterModificationMap;

			// Prepare to modify the on-entry internal map.
			final PlaceMapWrapper rmw = PlaceMapUpconverter.getMapWrapper(afterMap);

			// Apply changes to the map to get the initial-stop-slewing-no-hanoi formulation, in the map
			// we'll be fiddling with.
			PretextHelpers.doAllChangesInPretexts(afterMap, afterToInitialSlewNoHanoi, true);
			
			try {
				// The subscriber is set up only once, and every group wrapper is finalized before
				// subscribing.
				if (null == rmw.getApplGroupSubscriber()) {
					for (ApplGroupWrapper aggWrap : rmw.getApplGroupWrapperList()) {
						aggWrap.finalizer(rmw);
					}
					rmw.setApplGroupSubscriber();
				}

				// Apply "zero driving demand" to the after-modification-initial-slew-no-hanoi formulation.
				final PretextOverallPerformanceImpl duperPretext =
					new PretextOverallPerformanceImpl(afterMap.getConfig().getNameFactories().getChangeIDCreator());
				// The inner try undoes the zero-demand change before the outer finally undoes the
				// slewing changes, reversing the order in which they were applied.
				try {
					// Both branches record their changes into duperPretext, which is what lets the
					// finally undo them.
					if (afterMap.getConfig().BLACK_BOX_VMS().getValue()) {
						rmw.replaceLoadMatrixVMShares(true, afterMap.getConfig().LOAD_SHIFT().getValue(), duperPretext);
					} else {
						rmw.replaceLoadMatrix(true, afterMap.getConfig().LOAD_SHIFT().getValue(), duperPretext);
					}
					// The utility is initialized while the map holds both the slewing and the
					// zero-demand changes.
					final SystemUtility sysUt = rmw.getApplGroupSubscriber().getSystemUtilityReference();
					sysUt.initializeFromMap(afterMap);

					// Remember the amount of demand the applgroup subscriber provided.
					this.demAfterSlewNoHanoi = rmw.getTotalSatisifiedLDDemand();
					
					// Remember the sysut built at the on-entry state.
					this.sysUtAfterSlewNoHanoi = sysUt.dup();
				} finally {
					// Undo zero driving demand.
					PretextHelpers.undoAllChangesInPretext(afterMap, duperPretext, true);
				}
			} finally {
				// Undo changes.
				PretextHelpers.undoAllChangesInPretexts(afterMap, afterToInitialSlewNoHanoi, true);
			}
		}
		return sysUtAfterSlewNoHanoi;
	}

	/**
	 * Variant of the above that only partially initialises the system utility when the applgroup
	 * subscriber already exists, and does not apply zero driving demand.
	 */
	public SystemUtility getSysUtForAfterModificationAndInitialStopSlewingNoHanoiOne() {
		// Shares the cache field with the main getter, so whichever runs first fills it. This
		// variant never sets demAfterSlewNoHanoi.
		if (null == sysUtAfterSlewNoHanoi) {
			// Get a reference to the after-modification map, so we can manipulate contents.
			final PlaceMap afterMap = this.afterModificationMap;

			// Prepare to modify the on-entry internal map.
			final PlaceMapWrapper rmw = PlaceMapUpconverter.getMapWrapper(afterMap);

			// Apply changes to the map to get the initial-stop-slewing-no-hanoi formulation, in the map
			// we'll be fiddling with.
			PretextHelpers.doAllChangesInPretexts(afterMap, afterToInitialSlewNoHanoi, true);
			
			try {
				final SystemUtility sysUt;
				if (null == rmw.getApplGroupSubscriber()) {
					for (ApplGroupWrapper aggWrap : rmw.getApplGroupWrapperList()) {
						aggWrap.finalizer(rmw);
					}
					rmw.setApplGroupSubscriber();
					sysUt = rmw.getApplGroupSubscriber().getSystemUtilityReference();
					sysUt.initializeFromMap(afterMap);
				} else {
					sysUt = rmw.getApplGroupSubscriber().getSystemUtilityReference();
					// An existing subscriber is only partially re-initialized instead of fully
					// initialized.
					sysUt.partialInitialiseFromMap(afterMap);
				}
				
				// Remember the sysut built at the on-entry state.
				this.sysUtAfterSlewNoHanoi = sysUt.dup();
			} finally {
				// Undo changes.
				PretextHelpers.undoAllChangesInPretexts(afterMap, afterToInitialSlewNoHanoi, true);
			}
		}
		return sysUtAfterSlewNoHanoi;
	}
}
