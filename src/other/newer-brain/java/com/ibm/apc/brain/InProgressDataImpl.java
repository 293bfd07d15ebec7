package com.ibm.apc.brain;

import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.changes.pretexts.PretextsEmptyImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.vespa.util.VSPCheckers;

/**
 * Implementation of the in-progress data: the state in which the brain is
 * working while it processes a place map.
 */
public class InProgressDataImpl implements InProgressData {

	private PlaceMap inputMap = null;

	private PlaceMap afterModificationMap = null;

	/**
	 * The changes that take the afterModificationMap to its initial
	 * stop-slewing state.
	 */
	private Pretexts afterToInitialSlew = null;

	/**
	 * The changes that take the afterModificationMap to its initial
	 * stop-slewing state with Hanoi differences removed (if any).
	 */
	private Pretexts afterToInitialSlewNoHanoi = null;

	/**
	 * The SystemUtility of afterModificationMap after doing all changes of the
	 * afterToInitialSlewNoHanoi pretexts. The map does not hold this
	 * SystemUtility; a copy is held here.
	 */
	private SystemUtility sysUtAfterSlewNoHanoi = null;

	/**
	 * This is the Demand that went into getting sysUtAfterSlewNoHanoi. It is
	 * computed lazily together with sysUtAfterSlewNoHanoi.
	 */
	private float demAfterSlewNoHanoi = Float.NEGATIVE_INFINITY;

	/**
	 * Sets the map that was input into the brain.
	 *
	 * This should only be called once.
	 *
	 * @param newInputMap
	 *            the new map to use.
	 */
	public void setInputMap(PlaceMap newInputMap) {
		// The flag is true only while the field is unset. A null argument leaves the field unset,
		// so a later call passes the check again.
		boolean doThrow = (inputMap == null);
		VSPCheckers
		.validateSomethingISE(
				doThrow,
				"Program check: attempt to set input map "
				+ "when it was already set.");

		inputMap = newInputMap;
	}

	/**
	 * Gets the original input map. This may return null, if the input map has
	 * not been set.
	 *
	 * @return the original input map.
	 */
	public PlaceMap getInputMap() {
		return this.inputMap;
	}

	/**
	 * Sets the map resulting from the user input modifications.
	 *
	 * This must only be invoked once.
	 *
	 * @param newAfterModificationMap
	 *            the new map resulting from the user-input state of the map.
	 */
	public void setAfterModificationMap(PlaceMap newAfterModificationMap) {
		// Same once-only rule as setInputMap, including for a null argument.
		boolean doThrow = (afterModificationMap == null);
		VSPCheckers.validateSomethingISE(
				doThrow,
				"Program check: attempt to set after-modification map "
				+ "when it was already set.");

		afterModificationMap = newAfterModificationMap;
	}

	/**
	 * Gets the current state of the map after the user-requested modifications.
	 *
	 * @return the map after the user-requested modifications.
	 */
	public PlaceMap getAfterModificationMap() {
		return this.afterModificationMap;
	}

	/**
	 * Sets the pretexts that take the user-modified map to its initial
	 * stop-slewing state.
	 *
	 * This must only be called once.
	 *
	 * @param newAfterToInitialSlew
	 *            the new delta resulting from the user-input state of the map.
	 */
	public void setChangesFromAfterModificationMapForInitialStopSlewing(
			Pretexts newAfterToInitialSlew) {

		// Same once-only rule as setInputMap, including for a null argument.
		boolean doThrow = (afterToInitialSlew == null);
		VSPCheckers
		.validateSomethingISE(
				doThrow,
				"Program check: attempt to set after-modification-to-initial-slewing changes "
				+ "when they were already set.");

		afterToInitialSlew = newAfterToInitialSlew;
	}

	/**
	 * Obtains the pretexts that take the user-modified map to its initial
	 * stop-slewing state.
	 *
	 * @return the pretexts, or an empty instance if none were set.
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewing() {
		// Never returns null: until the setter runs, callers get the shared empty instance.
		Pretexts rval = null;

		if (this.afterToInitialSlew != null) {
			rval = this.afterToInitialSlew;
		} else {
			rval = PretextsEmptyImpl.INSTANCE;
		}

		return rval;

	}

	/**
	 * Sets the pretexts that take the user-modified map to its initial
	 * stop-slewing state AND remove Hanoi differences.
	 *
	 * This must only be called once.
	 *
	 * @param newAfterToInitialSlewNoHanoi
	 *            the new delta resulting from the user-input state of the map.
	 */
	public void setChangesFromAfterModificationMapForInitialStopSlewingNoHanoi(
			Pretexts newAfterToInitialSlewNoHanoi) {

		// Same once-only rule as setInputMap, including for a null argument.
		boolean doThrow = (afterToInitialSlewNoHanoi == null);
		VSPCheckers
		.validateSomethingISE(
				doThrow,
				"Attempt to set after-modification-to-initial-slewing-no-hanoi changes "
				+ "when they were already set.");

		afterToInitialSlewNoHanoi = newAfterToInitialSlewNoHanoi;
	}

	/**
	 * Obtains the pretexts that take the user-modified map to its initial
	 * stop-slewing state with any Hanoi differences removed.
	 *
	 * @return the pretexts, or an empty instance if none were set.
	 */
	public Pretexts getChangesFromAfterModificationMapForInitialStopSlewingNoHanoi() {
		// Never returns null: until the setter runs, callers get the shared empty instance.
		Pretexts rval = null;

		if (this.afterToInitialSlewNoHanoi != null) {
			rval = this.afterToInitialSlewNoHanoi;
		} else {
			rval = PretextsEmptyImpl.INSTANCE;
		}

		return rval;
	}

	/**
	 * Clears the stored sysUtAfterSlewNoHanoi, forcing its recomputation.
	 */
	public void clearSysUtForAfterModificationAndInitialStopSlewingNoHanoi() {
		// Only the utility is cleared. demAfterSlewNoHanoi keeps its old value, and getDem
		// recomputes only while it is negative infinity, so the demand is refreshed only when the
		// full getSysUt method runs again.
		this.sysUtAfterSlewNoHanoi = null;
	}

	/**
	 * Gets the SLA Demand for the application groups for the
	 * afterModificationMap after doing the initial slewing with Hanoi
	 * differences removed.
	 */
	public float getDemForAfterModificationAndInitialStopSlewingNoHanoi() {
		// Negative infinity marks the demand as not yet computed; positive infinity is returned as
		// it is.
		if (Float.isInfinite(this.demAfterSlewNoHanoi) && this.demAfterSlewNoHanoi < 0) {
			// not computed yet; computing the system utility updates
			// demAfterSlewNoHanoi as a side effect. A utility cached by the One
			// variant carries no demand, so it is built anew and the cached one kept.
			SystemUtility cached = this.sysUtAfterSlewNoHanoi;
			this.sysUtAfterSlewNoHanoi = null;
			try {
				this.getSysUtForAfterModificationAndInitialStopSlewingNoHanoi();
			} finally {
				if (cached != null) {
					this.sysUtAfterSlewNoHanoi = cached;
				}
			}
		}
		return this.demAfterSlewNoHanoi;
	}

	/**
	 * Returns the cached SystemUtility for the afterModificationMap with the
	 * afterToInitialSlewNoHanoi pretexts applied.
	 *
	 * If nothing is cached yet, the pretexts are applied to the map, the
	 * system utility is computed and copied, and all changes are undone again,
	 * so the map within this class is left untouched.
	 */
	public SystemUtility getSysUtForAfterModificationAndInitialStopSlewingNoHanoi() {
		// The result is cached until cleared. The after-modification map must already be set,
		// since its wrapper and config are used.
		if (this.sysUtAfterSlewNoHanoi == null) {
			PlaceMap m = this.afterModificationMap;
			PlaceMapWrapper mw = PlaceMapUpconverter.getMapWrapper(m);

			// stop slewing for placement and remove Hanoi differences
			PretextHelpers.doAllChangesInPretexts(m,
					this.afterToInitialSlewNoHanoi, true);

			// The pretexts are applied before the try, so the outer finally undoes them however
			// the body ends, leaving the map as it was found.
			try {
				// The finalizers run and the subscriber is set only when the wrapper has no
				// subscriber yet; after that the existing subscriber is reused.
				if (mw.getApplGroupSubscriber() == null) {
					/*
					 * Call the finalizers for all applgroup wrappers without
					 * doing all of their other stuff.
					 */
					for (ApplGroupWrapper w : mw.getApplGroupWrapperList()) {
						w.finalizer(mw);
					}

					/*
					 * Set the applgroup subscriber into the mapwrapper.
					 */
					mw.setApplGroupSubscriber();
				}

				// A new pretext collects the load-matrix changes, so the inner finally can undo
				// exactly those.
				Pretext yourPretext = new PretextOverallPerformanceImpl(m
						.getConfig().getNameFactories().getChangeIDCreator());

				try {
					// BLACK_BOX_VMS and LOAD_SHIFT must hold Boolean values; any other type fails
					// the cast here.
					boolean doBlackBoxVMs = ((Boolean) m.getConfig()
							.BLACK_BOX_VMS().getValue()).booleanValue();
					if (doBlackBoxVMs) {
						mw.replaceLoadMatrixVMShares(true, ((Boolean) m
								.getConfig().LOAD_SHIFT().getValue())
								.booleanValue(), yourPretext);
					} else {
						mw.replaceLoadMatrix(true, ((Boolean) m.getConfig()
								.LOAD_SHIFT().getValue()).booleanValue(),
								yourPretext);
					}
					// This is the subscriber's live utility, so it is initialised, and the demand
					// is read, while both sets of changes are still applied.
					SystemUtility origUtility = mw.getApplGroupSubscriber()
					.getSystemUtilityReference();

					origUtility.initializeFromMap(m);

					this.demAfterSlewNoHanoi = mw.getTotalSatisifiedLDDemand();

					// keep a copy, so later changes to the map do not alter it
					this.sysUtAfterSlewNoHanoi = origUtility.dup();

				} finally {
					// Undone before the outer pretexts, the reverse of the order they were applied
					// in.
					PretextHelpers.undoAllChangesInPretext(m, yourPretext, true);
				}
			} finally {
				// finally, undo the stop-slewing/no-Hanoi removal changes
				PretextHelpers.undoAllChangesInPretexts(m,
						this.afterToInitialSlewNoHanoi, true);
			}
		}

		return this.sysUtAfterSlewNoHanoi;
	}

	/**
	 * Returns the cached SystemUtility for the afterModificationMap with the
	 * afterToInitialSlewNoHanoi pretexts applied.
	 *
	 * Unlike getSysUtForAfterModificationAndInitialStopSlewingNoHanoi, this
	 * does not replace the load matrices nor compute the demand, and an
	 * existing system utility is only partially re-initialised from the map.
	 */
	public SystemUtility getSysUtForAfterModificationAndInitialStopSlewingNoHanoiOne() {
		// Shares the cache with the method above, so whichever fills it first decides what both
		// return. This variant never sets demAfterSlewNoHanoi.
		if (this.sysUtAfterSlewNoHanoi == null) {
			PlaceMap m = this.afterModificationMap;
			PlaceMapWrapper mw = PlaceMapUpconverter.getMapWrapper(m);

			// stop slewing for placement and remove Hanoi differences
			PretextHelpers.doAllChangesInPretexts(m,
					this.afterToInitialSlewNoHanoi, true);

			try {
				SystemUtility origUtility;
				if (mw.getApplGroupSubscriber() == null) {
					/*
					 * Call the finalizers for all applgroup wrappers without
					 * doing all of their other stuff.
					 */
					for (ApplGroupWrapper w : mw.getApplGroupWrapperList()) {
						w.finalizer(mw);
					}

					/*
					 * Set the applgroup subscriber into the mapwrapper.
					 */
					mw.setApplGroupSubscriber();

					origUtility = mw.getApplGroupSubscriber()
					.getSystemUtilityReference();
					origUtility.initializeFromMap(m);
				} else {
					origUtility = mw.getApplGroupSubscriber()
					.getSystemUtilityReference();
					// An existing subscriber's utility is only partially re-initialised from the
					// map.
					origUtility.partialInitialiseFromMap(m);
				}

				this.sysUtAfterSlewNoHanoi = origUtility.dup();

			} finally {
				// finally, undo the stop-slewing/no-Hanoi removal changes
				PretextHelpers.undoAllChangesInPretexts(m,
						this.afterToInitialSlewNoHanoi, true);
			}
		}

		return this.sysUtAfterSlewNoHanoi;
	}
}
