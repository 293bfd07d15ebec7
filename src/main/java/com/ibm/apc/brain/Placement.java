package com.ibm.apc.brain;

import com.ibm.apc.brain.entitlements.EntitlementObserver;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.HowToPlaceAppl;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.application.ApplWrapper;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.brain.pinning.Pinning;
import com.ibm.apc.brain.pinning.PinningFactory;
import com.ibm.apc.brain.slewing.ExtendedUtilityFunction;
import com.ibm.apc.brain.slewing.Slewing;
import com.ibm.apc.brain.slewing.SlewingMinimaUtilityFunction;
import com.ibm.apc.brain.subscriber.GroupSubscriber;
import com.ibm.apc.brain.subscriber.SmallestApplSubscriber;
import com.ibm.apc.brain.subscriber.Subscriber;
import com.ibm.apc.brain.subscriber.impls.BLCIsSortedByMaxStoppingUtility;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByLIDdemand;
import com.ibm.apc.brain.subscriber.impls.GroupsSortedByUtility;
import com.ibm.apc.brain.utility.GroupUtility;
import com.ibm.apc.brain.utility.SystemUtility;
import com.ibm.apc.brain.utils.PlaceMapHelpers;
import com.ibm.apc.brain.utils.ScoreConstraintViolations;
import com.ibm.apc.placemap.BoEMode;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.LoadSpreadOnlyOut;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.helpers.PretextHelpers;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.Demand;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.basics.PlaceConstants;
import com.ibm.apc.placemap.impl.changes.pretext.PretextApplImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextScratchImpl;
import com.ibm.apc.placemap.impl.changes.pretexts.PretextsImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.prim.type.PrimGrup;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PerfPlacementProgressCallback;
import com.ibm.apc.placemap.supermap.WhyNot;
import com.ibm.apc.placemap.supermap.WhyNotReason;
import com.ibm.entitlements.core.id.BoEID;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drives the performance placement and slewing algorithms over a
 * {@link PlaceMap}: the placement rounds, the outer, intermediate and inner
 * loops, and the slewing done before and after them.
 */
public class Placement implements PerfPlacement {
	
	/** Class name used for logging. */
	private static final transient String fullClassName = Placement.class
			.getName();
	
	/** This is the standard logger for the class. */
	private static final transient Logger logger = Logger.getLogger(fullClassName,
			PlaceConstants.RESOURCE_BUNDLE_NAME);
	
	/**
	 * Round count handed to placeRounds by doStartSlewing, so start slewing runs a single round
	 * whatever the ROUNDS setting says; the main placement takes its count from the configuration
	 * instead.
	 */
	private static final int NUM_ROUNDS_SLEWING = 1;
	
	/**
	 * Callbacks asked at the start and end of every round of placeRounds. Being a linked hash set,
	 * it calls them in registration order, and registering the same callback twice leaves one
	 * entry.
	 */
	private final Collection<PerfPlacementProgressCallback> progressCallbacks = VSPGenericsHelpers
			.newLinkedHashSet();
	
	/**
	 * Instances are created only by subclasses or by code in the same package.
	 */
	protected Placement() {
	}
	
	/**
	 * Takes effect from the next round boundary of any placement run, because the callback set is
	 * walked afresh at every round entry and exit.
	 */
	public void registerProgressCallback(
			final PerfPlacementProgressCallback progressCallback) {
		this.progressCallbacks.add(progressCallback);
	}
	
	/**
	 * Removing a callback that was never registered leaves the set unchanged.
	 */
	public void unregisterProgressCallback(
			final PerfPlacementProgressCallback progressCallback) {
		this.progressCallbacks.remove(progressCallback);
	}
	
	/**
	 * Places the given map, capping its load dependent demand first.
	 * 
	 * @param map
	 *            PlaceMap to work with.
	 * 
	 * @return InAndOutPlaceMaps, which contains the input, output and
	 *         pretexts.
	 */
	public InAndOutPlaceMaps place(final PlaceMap map) {
		// Passing true makes placeWorker cap the load dependent demand after the pre-placement
		// slewing and before the placement rounds.
		return placeGate(map, true);
	}
	
	/**
	 * Runs only slewing on the map, with no placement rounds; it uses the same empty-map shortcut
	 * as placeGate, but in the shortcut it leaves the pretexts of the result unset.
	 */
	public InAndOutPlaceMaps slew(final PlaceMap map) {
		final String mtdName = "slew";
		InAndOutPlaceMaps retVal;
		// With no applications or no bottom-level container instances there is nothing to place or
		// move, so the algorithm is skipped.
		if (map.getNumAppls() == 0 || map.getNumCntrInstsBottom() == 0) {
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger
						.logp(
								Level.FINER,
								fullClassName,
								mtdName,
								"There are zero applications and/or nodes, duping input and bypassing algorithm.");
			}
			// Dropping the cached wrapper and internals first means the returned map carries no
			// helper data; in, after-modification and out maps are then the same object.
			PlaceMapUpconverter.wipeMapWrapper(map);
			map.wipeInternals();
			retVal = new InAndOutPlaceMaps(this);
			retVal.setInMap(map);
			retVal.setAfterModificationMap(map);
			retVal.setOutMap(map);
			retVal.setWasBrainInterrupted(false);
			retVal.setNumRounds(0);
		} else {
			retVal = this.slewWorker(map);
		}
		return retVal;
	}
	
	/**
	 * Prepares the map as placeWorker does, then runs only doAllSlewing against the
	 * after-modification map and reports zero rounds; the map is changed in place through its
	 * wrapper.
	 */
	private InAndOutPlaceMaps slewWorker(PlaceMap npm) {
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.entering(fullClassName, "slewWorker");
		}
		
		// A null method name makes warmUpForPlace skip its input dump.
		InAndOutPlaceMaps retVal = this.warmUpForPlace(npm, null);
		PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
		
		// The baseline for slewing is the after-modification map, so changes made by warm-up
		// (construction completion and coalescing) count as part of the input, not as slewing
		// changes.
		PlaceRoundsReturn slewOut = this.doAllSlewing(map, PlaceMapUpconverter
				.getMapWrapper(retVal.getAfterModificationMap()));
		Pretexts slewingPretexts = slewOut.pretextsUsed;
		
		retVal.setNumRounds(0);
		retVal.setOutMap(map.getInside());
		
		// Renumbering through the configured change ID creator gives the returned pretexts IDs
		// from one creator.
		retVal.setPretexts(NormalisePretexts.normalisePretexts(slewingPretexts,
				map.getConfig().getNameFactories().getChangeIDCreator()));
		
		// The violation score is computed on npm, which by now holds the slewed placement because
		// the wrapper works on it in place.
		if (npm.getConfig().WANT_VIOLATION_SCORE().getValue()) {
			retVal.setViolationScore(ScoreConstraintViolations
					.scoreConstraintViolations(npm, false, null).violationScore);
		}

		// The entitlement observer was attached to the wrapper in warmUpForPlace; its per-bucket
		// usage is read before the wrappers are wiped just below.
		EntitlementObserver e = PlaceMapUpconverter.getMapWrapper(npm).getEntitlementObserver();
		retVal.getEntitleReturn().setBoEUsages(e.getPerBucketUsage());

		// now that we are done, drop any extra helper data structures
		PlaceMapUpconverter.wipeMapWrapper(retVal.getInMap());
		// The after-modification map may be the very same object as the in map when warm-up
		// changed nothing, so it can be wiped twice; the out map is npm itself.
		PlaceMapUpconverter.wipeMapWrapper(retVal.getAfterModificationMap());
		PlaceMapUpconverter.wipeMapWrapper(retVal.getOutMap());
		
		retVal.getInMap().wipeInternals();
		retVal.getAfterModificationMap().wipeInternals();
		retVal.getOutMap().wipeInternals();
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.exiting(fullClassName, "slewWorker");
		}
		
		return retVal;
	}
	
	/**
	 * Same as place, but the load dependent demand is not capped before the placement rounds.
	 */
	public InAndOutPlaceMaps placeNoCap(PlaceMap npm) {
		return placeGate(npm, false);
	}
	
	/**
	 * Caps the load dependent demand through the map's wrapper and returns the same PlaceMap
	 * instance it was given.
	 */
	public PlaceMap capMap(final PlaceMap npm) {
		PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
		
		map.capLDDemand();
		
		return npm;
	}
	
	/**
	 * Asks each bottom-level container instance whether the appl could be placed above it; returns
	 * null as soon as one can take it, otherwise a WhyNot holding the most serious reason found,
	 * or NO_BLCIS when the map has no bottom-level container instances.
	 */
	public WhyNot whyCanApplNotBePlaced(final PrimName<PrimAppl> applName,
			final PlaceMap map) {
		final String mtdName = "whyCanApplNotBePlaced";
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.entering(fullClassName, "whyCanApplNotBePlaced");
		}
		
		final PlaceMapWrapper pmw = PlaceMapUpconverter.getMapWrapper(map);
		
		boolean anyBLCIs = false;
		WhyNot retVal = new WhyNot();
		for (CntrInstance blci : map.getCntrInstBottomList()) {
			anyBLCIs = true;
			// A fresh WhyNot per BLCI keeps one node's reason from mixing with another's before
			// they are compared.
			WhyNot thisBLCIwhyNot = new WhyNot();
			HowToPlaceAppl ha = pmw.howCanApplBePlacedAboveCntrInstNewCntrs(
					applName, blci.getInstName(),
					true,
					thisBLCIwhyNot);
			// A null answer means the appl cannot be placed above this BLCI; the reason, if any,
			// is in thisBLCIwhyNot.
			if (ha == null) {
				if (thisBLCIwhyNot.getWhyNot() == null
						&& Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger
							.logp(
									Level.FINER,
									fullClassName,
									mtdName,
									new StringBuilder(
											"Program check: couldn't place appl '").append(
											applName).append(
											"' on BLCI '").append(
											blci.getInstName())
											.append(
													"', but no reason was given.")
											.toString());
				}
				// Only a more serious reason replaces the one kept so far, so the result holds the
				// worst reason over all BLCIs; a BLCI that gave no reason changes nothing.
				if (thisBLCIwhyNot.getWhyNot() != null
						&& thisBLCIwhyNot.getWhyNot().isThisMoreSeriousThanThat(
						retVal.getWhyNot())) {
					retVal.replaceContents(thisBLCIwhyNot);
				}
			} else {
				// placeable on at least one BLCI, so there is no reason to give
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger
							.logp(
									Level.FINER,
									fullClassName,
									mtdName,
									new StringBuilder("Appl '")
											.append(applName)
											.append("' can be placed on BLCI '")
											.append(blci.getInstName())
											.append("'.").toString());
				}
				// Null is the result meaning the appl is placeable; the loop stops at the first
				// BLCI that can take it.
				retVal = null;
				break;
			}
		}
		
		// When there are no BLCIs the loop never ran, so retVal is still the empty WhyNot created
		// above and cannot be null here.
		if (!anyBLCIs) {
			WhyNot thisWhyNot = new WhyNot(WhyNotReason.NO_BLCIS, null);
			if (thisWhyNot.getWhyNot().isThisMoreSeriousThanThat(
					retVal.getWhyNot())) {
				retVal.replaceContents(thisWhyNot);
			}
		}
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.exiting(fullClassName, "whyCanApplNotBePlaced",
					retVal);
		}
		return retVal;
	}
	
	/**
	 * Runs the placement, or just returns the input map unchanged when there
	 * are no applications or no bottom-level container instances.
	 * 
	 * @param map map to place
	 * @param needToCap whether to cap the load dependent demand before placing
	 * @return the input, output and pretexts
	 */
	private InAndOutPlaceMaps placeGate(final PlaceMap map, final boolean needToCap) {
		final String mtdName = "placeGate";
		InAndOutPlaceMaps retVal;
		if (map.getNumAppls() == 0 || map.getNumCntrInstsBottom() == 0) {
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger
						.logp(Level.FINER,
								fullClassName,
								mtdName,
								"There are zero applications and/or nodes, duping input and bypassing algorithm.");
			}
			PlaceMapUpconverter.wipeMapWrapper(map);
			map.wipeInternals();
			retVal = new InAndOutPlaceMaps(this);
			retVal.setInMap(map);
			retVal.setAfterModificationMap(map);
			retVal.setOutMap(map);
			retVal.setWasBrainInterrupted(false);
			retVal.setNumRounds(0);
			// An empty pretexts object is normalised and set so callers of place and placeNoCap
			// always receive pretexts, even on this shortcut.
			Pretexts noPretexts = new PretextsImpl();
			retVal.setPretexts(NormalisePretexts.normalisePretexts(noPretexts,
					map.getConfig().getNameFactories().getChangeIDCreator()));
		} else {
			// The real work happens only when there is at least one application and at least one
			// bottom-level container instance.
			retVal = this.placeWorker(map, needToCap);
		}
		return retVal;
	}
	
	/**
	 * Spreads the load of the map over its instances as they are placed, starting or stopping
	 * nothing.
	 * 
	 * @return the map with its load spread, and the pretexts of the demand changes
	 */
	public LoadSpreadOnlyOut loadSpread(PlaceMap npm) {
		String mtdName = "loadSpread";
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.entering(fullClassName, mtdName);
		}
		PlaceConfig cfg = npm.getConfig();
		// Warm-up finalises the groups, subscriber and entitlement observer the load matrix
		// replacement relies on; its pretexts may be null, which the next line handles.
		InAndOutPlaceMaps scratchIAOPMs = this.warmUpForPlace(npm, null);
		Pretexts tmpPretexts = (scratchIAOPMs.getPretexts() == null ? new PretextsImpl() : scratchIAOPMs.getPretexts());
		Pretext yourPretext = new PretextOverallPerformanceImpl(cfg.getNameFactories().getChangeIDCreator());
		// Black-box VM mode spreads load with the VM-shares variant; both variants record their
		// demand changes in yourPretext, and the flag true and the LOAD_SHIFT setting are passed
		// as in the placement rounds.
		if (cfg.BLACK_BOX_VMS().getValue()) {
			PlaceMapUpconverter.getMapWrapper(npm).replaceLoadMatrixVMShares(true, cfg.LOAD_SHIFT().getValue(), yourPretext);
		} else {
			PlaceMapUpconverter.getMapWrapper(npm).replaceLoadMatrix(true, cfg.LOAD_SHIFT().getValue(), yourPretext);
		}
		// The result holds npm itself, modified in place, plus the pretexts ending with the load
		// spread changes.
		LoadSpreadOnlyOut retVal = new LoadSpreadOnlyOut(this);
		retVal.setMap(npm);
		tmpPretexts.add(yourPretext);
		retVal.setPretexts(tmpPretexts);
		return retVal;
	}

	/**
	 * Prepares a map for placement or slewing and builds the result holder with the in map and the
	 * after-modification map. The order matters: caches are emptied, the input is duplicated
	 * before anything changes it, construction is completed, jobs are coalesced, the wrapper is
	 * rebuilt, and only then are group caches, the group subscriber and the entitlement observer
	 * set up.
	 */
	private InAndOutPlaceMaps warmUpForPlace(PlaceMap npm, String mtdName) {
		PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);

		map.emptyCaches();
		
		InAndOutPlaceMaps retVal = new InAndOutPlaceMaps(this);
		// The duplicate is taken before construction completion and coalescing, so the in map
		// shows the map exactly as given.
		retVal.setInMap(map.getInside().dup());
		
		// The returned flag reports whether completing the initial construction changed the map.
		boolean changedAnythingForManual = map.getInside().initialConstructionIsComplete();
		
		if (mtdName != null && Placement.logger.isLoggable(Level.FINE)) {
			// if enabled, dump the initial input as well
			map.dropMapDump(Placement.logger,
					Level.FINE,
					fullClassName, mtdName,
					"**BEGIN PLACEMENT INPUT DUMP**",
					"**END PLACEMENT INPUT DUMP**");
		}

		// The coalesce works on the map wrapper, so wipe out the map wrapper
		// afterwards to force the cached data to be re-loaded
		boolean changedAnythingForCoalesce = JobQueueReducer.coalesce(map);
		
		// Wiping and re-fetching yields a fresh wrapper whose cached data reflects the coalesced
		// map rather than the state before coalescing.
		PlaceMapUpconverter.wipeMapWrapper(npm);
		map = PlaceMapUpconverter.getMapWrapper(npm);
		
		// build up the caches for the map
		for (ApplGroupWrapper applGroup : map.getApplGroupWrapperList()) {
			// Each group wrapper builds its caches against the new wrapper; the subscriber and
			// observer set up next are created after this.
			applGroup.finalizer(map);
		}

		map.setApplGroupSubscriber();
		
		map.setEntitlementObserver();
		
		// the after-modification map is only a separate copy if anything changed
		if (changedAnythingForCoalesce || changedAnythingForManual) {
			// When warm-up changed something, the after-modification map is a separate copy;
			// otherwise it is the same object as the in map, which is why later code may wipe the
			// same map twice.
			retVal.setAfterModificationMap(map.getInside().dup());
		} else {
			retVal.setAfterModificationMap(retVal.getInMap());
		}
		
		return retVal;
	}
	
	/**
	 * Calls all the callbacks at the entry of a given round.
	 * 
	 * @param round integer (0 based) current round number
	 * @param areDoingSlewing true if you are doing slewing, false if you are the 
	 * 		non-slewing brain
	 * @return false if any callback asked to stop
	 */
	private boolean roundEntryProgressCallback(final int round,
			final boolean areDoingSlewing) {
		// Every callback is asked, even after one has already asked to stop, so each sees each
		// round start. A callback that throws anything, including an Error, is skipped as if it
		// had returned true. Example: A returns true, B returns false, C throws, so the result is
		// false.
		final String mtdName = "roundEntryProgressCallback";
		boolean eventuallyGoingToReturn = true;
		for (Iterator<PerfPlacementProgressCallback> it = this.progressCallbacks
				.iterator(); it.hasNext();) {
			PerfPlacementProgressCallback cbck = it.next();
			boolean r = true;
			boolean throwException = false;
			try {
				r = cbck.startOfRound(round, areDoingSlewing);
			} catch (Throwable e) {
				throwException = true;
			}
			if (throwException) {
				// a failing callback is ignored
			} else if (r == false) {
				eventuallyGoingToReturn = r;
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("'").append(cbck.getName()).append(
									"' told us to stop right now.").toString());
				}
			}
		}
		return eventuallyGoingToReturn;
	}
	
	/**
	 * Calls all the callbacks at the exit of a given round.
	 * 
	 * @param round integer (0 based) current round number
	 * @param areDoingSlewing true if you are doing slewing, false if you are the 
	 *      non-slewing brain
	 * @return false if any callback asked to stop
	 */
	private boolean roundExitProgressCallback(final int round,
			final boolean areDoingSlewing) {
		// Mirrors roundEntryProgressCallback for the end of a round: every callback is called, a
		// throw counts as permission to continue, and any false makes the result false.
		final String mtdName = "roundExitProgressCallback";
		boolean eventuallyGoingToReturn = true;
		for (Iterator<PerfPlacementProgressCallback> it = this.progressCallbacks
				.iterator(); it.hasNext();) {
			PerfPlacementProgressCallback cbck = it.next();
			boolean r = true;
			boolean throwException = false;
			try {
				r = cbck.endOfRound(round, areDoingSlewing);
			} catch (Throwable e) {
				throwException = true;
			}
			if (throwException) {
				// a failing callback is ignored
			} else if (r == false) {
				eventuallyGoingToReturn = r;
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("'").append(cbck.getName()).append(
									"' told us to stop right now.").toString());
				}
			}
		}
		return eventuallyGoingToReturn;
	}
	
	/**
	 * Runs the full placement: warm-up, pre-placement slewing, optional capping, the configured
	 * number of rounds, stop and start slewing, the long-running fixup and the entitlement check,
	 * collecting the pretexts of every step in order. The wrapper of npm is changed in place
	 * throughout, so npm holds the output.
	 */
	private InAndOutPlaceMaps placeWorker(PlaceMap npm, final boolean needToCap) {
		final String mtdName = "placeWorker";
		
		// Clears internals left on the map by any earlier run before the wrapper caches are built
		// again.
		npm.wipeInternals();
		
		InAndOutPlaceMaps retVal = this.warmUpForPlace(npm, "placeWorker");
		PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
		// The wrapper of the after-modification map is the fixed baseline every isBetterThan
		// comparison and every slewer is measured against.
		PlaceMapWrapper originalInputMap = PlaceMapUpconverter.getMapWrapper(retVal
				.getAfterModificationMap());

		Pretexts pretextsApplied = new PretextsImpl();

		// Stop-constraint slewing and the tower moves run before capping and before the rounds;
		// youMayGo runs even when a step throws, releasing the slewer.
		Slewing slewer = new Slewing(map, originalInputMap);
		try {
			slewer.doSlewStopConstraints();
			slewer.doTowersOfHanoi();
			pretextsApplied.addAll(slewer.getPretextsPointer());
		} finally {
			slewer.youMayGo();
		}
		
		// Capping after the pre-placement slewing means the cap applies to the placement the
		// rounds start from.
		if (needToCap) {
			capMap(npm);
		}
		
		int nRounds = npm.getConfig().ROUNDS().getValue();
		// false selects the placement mode of placeRounds: load matrix replacement every round and
		// the pinning attempts in round zero.
		PlaceRoundsReturn mainAlgoRet = this.placeRounds(npm, originalInputMap, nRounds, false);
		
		// Main-algorithm pretexts follow the pre-placement slewing pretexts so the list stays in
		// the order the changes were made.
		pretextsApplied.addAll(mainAlgoRet.pretextsUsed);
		retVal.setOutMap(mainAlgoRet.map.getInside());
		retVal.setWasBrainInterrupted(mainAlgoRet.wasForcedToStopByCallback);
		retVal.setNumRounds(mainAlgoRet.numRounds);
		
		// Slewing runs on the same wrapper that placeRounds left holding the best map, measured
		// against the same baseline.
		PlaceRoundsReturn slewRet = this.doAllSlewing(map, originalInputMap);
		
		/*
		 * LRJ fixup: newly started long-running appl instances are moved to
		 * the least loaded sibling container instance, and then towards
		 * container instances that were already in the input map.
		 */
		Pretext lrjFixupPretext = new PretextOverallPerformanceImpl(map
				.getConfig().getNameFactories().getChangeIDCreator());
		// The fixup runs in two phases when configured. First, each new long-running instance
		// whose container instance shares a parent with other instances of the same container is
		// stopped and started again on the sibling with fewest appl instances. Second, new
		// instances sitting on new container instances are tried on container instances that were
		// in the input map.
		if (slewRet.map.getConfig()
				.XD_LRJ_FIXUP().getValue()) {
			
			// Candidates are gathered before any move so the instance list of the map is not
			// changed while it is iterated.
			Collection<ApplInstance> applInstsToConsiderMoving = VSPGenericsHelpers
					.newArrayList();
			
			for (ApplInstance applInst : map.getApplInstList()) {
				PrimName<PrimAppl> applName = applInst.getPrimName();
				Appl appl = map.getAppl(applName);
				if (appl != null && Appl.ApplType.LONG_RUNNING == appl.getType()
						&& !applInst.wasInInputMap()) {
					PrimInstName<PrimCntr> cntrInstName = applInst
							.getContainingInstName();
					CntrInstance cntrInst = map.getCntrInst(cntrInstName);
					Cntr cntr = map.getCntr(cntrInst.getPrimName());
					PrimName<PrimCntr> cntrName = cntr.getName();

					PrimInstName<PrimCntr> ccntrInstName = cntrInst
							.getContainingInstName();
					// A candidate needs a parent container instance holding more than one instance
					// of its container; with one sibling there is nowhere else to go. Example: two
					// instances of the same container under one parent qualifies, one does not.
					if (ccntrInstName != null
							&& map.getCntrInstNamesInCntrInstName(ccntrInstName,
									cntrName).size() > 1) {
						applInstsToConsiderMoving.add(applInst);
					}
				}
			}
			
			for (final ApplInstance applInst : applInstsToConsiderMoving) {
				final PrimName<PrimAppl> applName = applInst.getPrimName();
				final PrimInstName<PrimCntr> cntrInstName = applInst
						.getContainingInstName();
				final CntrInstance cntrInst = map.getCntrInst(cntrInstName);
				final Cntr cntr = map.getCntr(cntrInst.getPrimName());
				final PrimInstName<PrimCntr> ccntrInstName = cntrInst
						.getContainingInstName();
				
				// The stop and, if it works, the restart are collected in one pretext so they can
				// be undone or kept together.
				Pretext stopPretext = new PretextOverallPerformanceImpl(map
						.getConfig().getNameFactories().getChangeIDCreator());
				boolean didStart = false;
				try {
					
					// exit early if this fails
					if (!map.removePrimInst(applInst.getInstName(), false, false,
							true, stopPretext)) {
						// If the instance cannot be removed it stays where it is; the finally
						// block still runs, with nothing to keep.
						continue;
					}
					
					// Orders the candidate container instances by the number
					// of appl instances above them, then by name
					class CntrInstSortableByAppls implements
							Comparator<PrimInstName<PrimCntr>> {
						/**
						 * Counts are read at compare time, after the stop above, so the moved
						 * instance does not count against its old container instance. Example: a
						 * has 2 appl instances above it and b has 5, so a sorts first; equal
						 * counts fall back to name order, so distinct names never collapse in the
						 * tree set.
						 */
						public int compare(PrimInstName<PrimCntr> a,
								PrimInstName<PrimCntr> b) {
							int aCount = map.getApplInstsAboveCntrInst(a).size();
							int bCount = map.getApplInstsAboveCntrInst(b).size();
							int _retVal = 0;
							if (_retVal == 0) {
								_retVal = aCount - bCount;
							}
							if (_retVal == 0) {
								_retVal = a.compareTo(b);
							}
							return _retVal;
						}
					}
					
					Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = VSPGenericsHelpers
							.newTreeSet(new CntrInstSortableByAppls());
					
					// The candidates include the container instance the instance came from, so the
					// instance may be placed back where it was if that is still the least loaded.
					cntrInstsForAppls.addAll(map
							.getCntrInstNamesInCntrInstName(ccntrInstName,
									cntr.getName()));
					
					HowToPlaceAppl htpa = map.howCanApplBePlacedAboveCntrInst(
							applName, ccntrInstName,
							cntrInstsForAppls,
							null, false, null);
					if (htpa != null) {
						// The scratch pretext reuses the stop pretext's ID so the start changes
						// join the stop as one move.
						Pretext localPretext = new PretextScratchImpl(
								stopPretext.getPretextID());
						ApplInstance newInstance = map.placeNewInstanceHere(
								htpa,
								localPretext);
						if (newInstance != null) {
							stopPretext.addAllChanges(localPretext
									.getOrderedChanges());
							didStart = true;
						}
					}
				} finally {
					// Undo the stop unless the instance was started again
					if (!didStart) {
						// Undoing restores the stopped instance, so a move that cannot be
						// completed leaves the map as it was.
						PretextHelpers.undoAllChangesInPretext(map.getInside(),
								stopPretext, false);
					} else {
						// A completed move's stop and start changes go into the single fixup
						// pretext appended at the end of placeWorker.
						lrjFixupPretext.addAllChanges(stopPretext
								.getOrderedChanges());
					}
				}
			}
			
			Collection<ApplInstance> slewedApplInstsToConsiderMoving = VSPGenericsHelpers
					.newArrayList();
			
			// The second phase walks the map in the slewing result and applies the same
			// long-running and not-in-input tests.
			for (ApplInstance applInst : slewRet.map.getApplInstList()) {
				PrimName<PrimAppl> applName = applInst.getPrimName();
				Appl appl = slewRet.map.getAppl(applName);
				if (appl != null && Appl.ApplType.LONG_RUNNING == appl.getType()
						&& !applInst.wasInInputMap()) {
					PrimInstName<PrimCntr> cntrInstName = applInst
							.getContainingInstName();
					CntrInstance cntrInst = slewRet.map.getCntrInst(cntrInstName);
					Cntr cntr = slewRet.map.getCntr(cntrInst.getPrimName());
					// Only instances on a container instance that is itself new qualify, moving
					// them toward container instances already in the input map.
					if (cntrInstName != null && cntrInst != null && cntr != null
							&& !cntrInst.wasInInputMap()) {
						slewedApplInstsToConsiderMoving.add(applInst);
					}
				}
			}
			
			for (ApplInstance applInst : slewedApplInstsToConsiderMoving) {
				PrimName<PrimAppl> applName = applInst.getPrimName();
				Appl appl = slewRet.map.getAppl(applName);
				PrimInstName<PrimCntr> cntrInstName = applInst
						.getContainingInstName();
				CntrInstance cntrInst = slewRet.map.getCntrInst(cntrInstName);
				Cntr cntr = slewRet.map.getCntr(cntrInst.getPrimName());
				PrimName<PrimCntr> cntrName = cntr.getName();
				// The keys of this map are the containers the appl may run in; each is searched
				// for an alternative container instance.
				Map<PrimName<PrimCntr>, Integer> maxInstsInCntrs = appl.getMaxInstsInCntrs();
				for (Map.Entry<PrimName<PrimCntr>, Integer> maxInstsInCntr : maxInstsInCntrs
						.entrySet()) {
					Collection<PrimInstName<PrimCntr>> cntrInstNames = slewRet.map
							.getCntrInstNames(maxInstsInCntr.getKey());
					// the container instance the appl instance is on is no alternative
					if (cntrInstNames == null || cntrInstNames.size()
							<= (maxInstsInCntr.getKey().equals(cntrName) ? 1 : 0)) {
						// A container needs one alternative instance, or two when it is the
						// container the instance already runs in, since one of them is the current
						// one. Example: the current container with a single instance is skipped.
						continue;
					}
					for (PrimInstName<PrimCntr> optionCntrInstName : cntrInstNames) {
						if (optionCntrInstName.equals(cntrInstName)) {
							continue;
						}
						CntrInstance optionCntrInst = slewRet.map.getCntrInst(optionCntrInstName);
						// Only container instances that were in the input map are targets, and the
						// current container instance is skipped just above.
						if (!optionCntrInst.wasInInputMap()) {
							continue;
						}
						Pretext stopPretext = new PretextOverallPerformanceImpl(slewRet.map
								.getConfig().getNameFactories().getChangeIDCreator());
						boolean didStart = false;
						try {
							if (slewRet.map.removePrimInst(applInst.getInstName(),
									false, false, true, stopPretext)) {
								// The candidate set holds just the option container instance, so
								// placement is asked only about that target.
								HowToPlaceAppl htpa = slewRet.map.howCanApplBePlacedAboveCntrInst(
										applName, optionCntrInstName,
										VSPGenericsHelpers.newHashSet(optionCntrInstName),
										null, false, null);
								if (htpa != null) {
									Pretext localPretext = new PretextScratchImpl(
											stopPretext.getPretextID());
									ApplInstance newInstance = slewRet.map.placeNewInstanceHere(
											htpa,
											localPretext);
									if (newInstance != null) {
										stopPretext.addAllChanges(localPretext
												.getOrderedChanges());
										didStart = true;
									}
								}
							}
						} finally {
							// Undo the stop unless the instance was started again
							if (!didStart) {
								// A failed stop or start is undone, so the instance stays where it
								// was for this option.
								PretextHelpers.undoAllChangesInPretext(slewRet.map.getInside(),
										stopPretext, false);
							} else {
								lrjFixupPretext.addAllChanges(stopPretext
										.getOrderedChanges());
							}
						}
					}
				}
			}
		}
		// Final pretext order: pre-placement slewing, rounds, stop slewing then start slewing,
		// then the fixup pretext, which is added even when it holds no changes.
		pretextsApplied.addAll(slewRet.pretextsUsed);
		pretextsApplied.add(lrjFixupPretext);
		retVal.setOutMap(slewRet.map.getInside());
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			// Violation scoring and the change count here feed only the FINER log; nothing in the
			// result depends on them.
			ScoreConstraintViolations.ScoreViolationsOutput svo = ScoreConstraintViolations
					.scoreConstraintViolations(npm, true, null);
			if (svo.violationScore != 0) {
				Placement.logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("Constraint violation score: ").append(
								svo.violationScore).toString());
				for (String violationStr : svo.whyNotSane) {
					Placement.logger.logp(Level.FINER, fullClassName, mtdName,
							new StringBuilder("  ").append(violationStr)
									.toString());
				}
			} else {
				Placement.logger.logp(Level.FINER, fullClassName, mtdName,
						new StringBuilder("No constraint violations detected.")
								.toString());
			}
			
			int changeCount = map.getPlacementChangeCount(originalInputMap);
			Placement.logger.logp(Level.FINER, fullClassName, mtdName,
					new StringBuilder("Number of placement changes: ").append(
							changeCount).toString());
		}
		
		if (Placement.logger.isLoggable(Level.FINE)) {
			map.dropMapDump(Placement.logger, Level.FINE, fullClassName,
					"placeWorker",
					"**BEGIN PLACEMENT OUTPUT DUMP**",
					"**END PLACEMENT OUTPUT DUMP**");
		}
		
		// WAS_NOT_ASKED stays unless the entitlement mode is NO_PERFORMANCE_SACRIFICE, in which
		// case the check below sets YES or NO.
		retVal.getEntitleReturn().setDidSacrificePerformance(
				InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.WAS_NOT_ASKED);
		if (BoEMode.NO_PERFORMANCE_SACRIFICE == map.getConfig()
				.ENTITLEMENT_MODE().getValue()) {
			// Appls with no instances in the baseline but some in the output, and their groups,
			// are the ones whose utility is taken from the input map in the comparison below.
			Collection<PrimName<PrimAppl>> applsNotInBefore = VSPGenericsHelpers
					.newHashSet();
			Collection<PrimName<PrimGrup>> grupsWithApplsNotInBefore = VSPGenericsHelpers
					.newHashSet();
			for (Appl appl : map.getApplList()) {
				PrimName<PrimAppl> applName = appl.getName();
				int beforeInstCount = originalInputMap.getNumApplInsts(applName);
				int afterInstCount = map.getNumApplInsts(applName);
				if (afterInstCount > 0 && beforeInstCount == 0) {
					applsNotInBefore.add(applName);
					grupsWithApplsNotInBefore.add(appl.getApplGroupName());
				}
			}
			// With no such group the answer is NO without computing any utilities.
			if (grupsWithApplsNotInBefore.size() > 0) {
				
				/* Compute the utilities of the original input map, then undo
				 * the load matrix changes made for that.
				 */
				for (ApplGroupWrapper applGroup : originalInputMap
						.getApplGroupWrapperList()) {
					// Group wrappers of the baseline are pointed at it, and the subscriber is
					// reset, before its utilities are computed.
					applGroup.setMap(originalInputMap);
				}
				originalInputMap.setApplGroupSubscriber();
				Pretext yourPretext = new PretextOverallPerformanceImpl(
						originalInputMap.getConfig().getNameFactories()
								.getChangeIDCreator());
				// Replacing the load matrix gives the baseline the load spread the system utility
				// is computed from; the changes are recorded so they can be undone after the
				// utility is taken.
				if (originalInputMap.getConfig().BLACK_BOX_VMS().getValue()) {
					originalInputMap.replaceLoadMatrixVMShares(true,
							originalInputMap.getConfig().LOAD_SHIFT().getValue(), 
							yourPretext);
				} else {
					originalInputMap.replaceLoadMatrix(true,
							originalInputMap.getConfig().LOAD_SHIFT().getValue(), 
							yourPretext);
				}
				SystemUtility beforeMapSU = new SystemUtility();
				beforeMapSU.initializeFromMap(originalInputMap.getInside());
				// Undoing the load matrix changes returns the baseline to the state later code
				// expects.
				PretextHelpers
						.undoAllChangesInPretext(originalInputMap.getInside(),
								yourPretext, true);
				
				/* Use the utilities of the output map, but copy over the ones
				 * of the input map for all the groups that have appls which
				 * were not running in the input map.
				 */
				for (ApplGroupWrapper applGroup : map.getApplGroupWrapperList()) {
					// Group wrappers are pointed back at the output map before its system utility
					// is computed.
					applGroup.setMap(map);
				}

				SystemUtility afterMapSU = new SystemUtility();
				afterMapSU.initializeFromMap(map.getInside());
				
				// For every appl of an affected group the output utility is replaced by the
				// baseline utility, so the comparison does not credit the newly started appls
				// themselves.
				for (PrimName<PrimGrup> grupName : grupsWithApplsNotInBefore) {
					ApplGroup grup = map.getApplGroup(grupName);
					for (PrimName<PrimAppl> applName : grup.getApplications()) {
						afterMapSU.setApplUtility(applName,
								beforeMapSU.getApplUtility(applName));
					}
				}
				
				// Sacrifice is reported only when the distance is negative and its size exceeds
				// the configured threshold. Example: threshold 0.1, distance -0.3 gives YES; -0.05
				// or +0.3 gives NO.
				final float afterToBeforeDistance = afterMapSU
						.getDistance(beforeMapSU);
				if (afterToBeforeDistance < 0
						&& Math.abs(afterToBeforeDistance) > map.getConfig()
								.UTILITY_DISTANCE_FOR_ENTITLEMENTS().getValue()) {
					retVal
							.getEntitleReturn()
							.setDidSacrificePerformance(
									InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.YES);
				} else {
					retVal
							.getEntitleReturn()
							.setDidSacrificePerformance(
									InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.NO);
				}
				
			} else {
				retVal
						.getEntitleReturn()
						.setDidSacrificePerformance(
								InAndOutPlaceMaps.EntitleReturn.EntitleReturnSacrifice.NO);
			}
		}

		// The out map is npm's own map, already holding the fixup and slewing results, since map
		// wraps npm.
		retVal.setOutMap(map.getInside());
		// Renumbering through one change ID creator gives the concatenated pretexts of all steps
		// consistent IDs.
		retVal.setPretexts(NormalisePretexts.normalisePretexts(pretextsApplied,
				npm.getConfig().getNameFactories().getChangeIDCreator()));
		
		if (npm.getConfig().WANT_VIOLATION_SCORE().getValue()) {
			retVal.setViolationScore(ScoreConstraintViolations
					.scoreConstraintViolations(npm, false, null).violationScore);
		}

		// Read before the wrappers are wiped, since the observer lives on the wrapper.
		EntitlementObserver e = PlaceMapUpconverter.getMapWrapper(npm).getEntitlementObserver();
		retVal.getEntitleReturn().setBoEUsages(e.getPerBucketUsage());

		// now that we are done, drop any extra helper data structures
		PlaceMapUpconverter.wipeMapWrapper(retVal.getInMap());
		// Each map loses its wrapper and internals; the in and after-modification maps may be the
		// same object.
		retVal.getInMap().wipeInternals();
		PlaceMapUpconverter.wipeMapWrapper(retVal.getAfterModificationMap());
		retVal.getAfterModificationMap().wipeInternals();
		PlaceMapUpconverter.wipeMapWrapper(retVal.getOutMap());
		retVal.getOutMap().wipeInternals();
		
		// The pretexts are logged after normalisation, i.e. exactly as returned.
		if (Placement.logger.isLoggable(Level.FINE)) {
			Placement.logger.logp(Level.FINE, fullClassName, mtdName,
					new StringBuilder("Pretexts: ").append(
							retVal.getPretexts().toString()).toString());
		}
		
		return retVal;
	}
	
	/**
	 * Bundles what one run of placeRounds or slewing produced: the pretexts, the wrapper holding
	 * the resulting map, the round count, and whether a callback stopped it. The fields are final,
	 * but the Pretexts object itself is still added to by callers.
	 */
	private static class PlaceRoundsReturn {
		public final Pretexts pretextsUsed;
		public final PlaceMapWrapper map;
		public final int numRounds;
		public final boolean wasForcedToStopByCallback;
		
		public PlaceRoundsReturn(final Pretexts pretexts,
				final PlaceMapWrapper map, final int numRounds,
				final boolean wasForcedToStopByCallback) {
			this.pretextsUsed = pretexts;
			this.map = map;
			this.numRounds = numRounds;
			this.wasForcedToStopByCallback = wasForcedToStopByCallback;
		}
	}
	
	/**
	 * Stop slewing runs before start slewing on the same wrapper, and its pretexts are put at the
	 * front so the list follows the order the changes were made.
	 */
	private PlaceRoundsReturn doAllSlewing(final PlaceMapWrapper map,
			final PlaceMapWrapper originalInputMap) {
		Pretexts stopPretexts = this.doStopSlewing(map, originalInputMap);
		PlaceRoundsReturn slewAlgoRet = this
				.doStartSlewing(map, originalInputMap);
		// the stop pretexts come before the start pretexts
		slewAlgoRet.pretextsUsed.prependAll(stopPretexts);
		return slewAlgoRet;
	}
	
	private PlaceRoundsReturn doStartSlewing(final PlaceMapWrapper map,
			final PlaceMapWrapper originalInputMap) {
		PlaceRoundsReturn slewAlgoRet = null;
		
		// Slewing utilities are first put on the working map only if some appl needs a start; only
		// then is the baseline forced to carry them as well, so both maps are compared with the
		// same utility functions.
		boolean anyNeeded = Placement.putInSlewingUtilities(map, false);
		if (anyNeeded) {
			Placement.putInSlewingUtilities(originalInputMap, true);
			// One round in slewing mode: no load matrix replacement per round and no pinning
			// attempts in placeRounds.
			slewAlgoRet = this.placeRounds(map.getInside(), originalInputMap,
					Placement.NUM_ROUNDS_SLEWING, true);
			// Taking the slewing utilities off both maps restores the normal utility functions for
			// whatever runs next.
			Placement.takeOutSlewingUtilities(map);
			Placement.takeOutSlewingUtilities(originalInputMap);
		}
		// When no slewing start was needed, an empty result pointing at the unchanged map is
		// returned, with zero rounds.
		if (slewAlgoRet == null) {
			slewAlgoRet = new PlaceRoundsReturn(new PretextsImpl(), map, 0,
					false);
		}
		
		/*
		 * If slewing changed the placement, the load matrix has to be
		 * replaced again.
		 */
		if (slewAlgoRet.pretextsUsed.containsRealPlacementChange()) {
			// The load matrix is replaced only when slewing made a real placement change, and its
			// pretext is kept only when it recorded something.
			Pretext rlmPretext = new PretextOverallPerformanceImpl(map.getConfig()
					.getNameFactories().getChangeIDCreator());
			// we have to redo the matrix now, because we just took out
			// some utilities
			if (map.getConfig().BLACK_BOX_VMS().getValue()) {
				map.replaceLoadMatrixVMShares(true, map.getConfig()
						.LOAD_SHIFT().getValue(),
						rlmPretext);
			} else {
				map.replaceLoadMatrix(true, map.getConfig()
						.LOAD_SHIFT().getValue(),
						rlmPretext);
			}
			if (rlmPretext.size() > 0) {
				slewAlgoRet.pretextsUsed.add(rlmPretext);
			}
		}

		return slewAlgoRet;
	}
	
	/**
	 * Wraps each appl's utility in a slewing-minima function. Once one appl needs a start, that
	 * appl and all later ones are given it directly and the earlier ones are given it afterwards,
	 * so either all appls get it or none do. Example: A no, B yes, C unchecked, so B and C are set
	 * in the loop and A after it; with forceIn every appl is set in the loop.
	 */
	public static boolean putInSlewingUtilities(final PlaceMapWrapper map,
			final boolean forceIn) {
		/* if we force them in, they are always used. Otherwise the slewing
		 * utilities are only set once one of them is needed; the ones seen
		 * before that are added afterwards. */
		Map<PrimName<PrimAppl>, SlewingMinimaUtilityFunction> slewUtsNotAddedYet = VSPGenericsHelpers
				.newHashMap();
		
		boolean anyNeeded = false;
		
		for (ApplWrapper applWrapper : map.getApplWrapperList()) {
			UtilityFunction realUt = map.getAppl(applWrapper.getName())
					.getUtilityFunction();
			SlewingMinimaUtilityFunction slewMinUt = new SlewingMinimaUtilityFunction(
					applWrapper.getName(),
					realUt);
			slewMinUt.setMap(map);
			
			// Short-circuiting means anyStartsNeededRightNow is not called once anyNeeded is true
			// or forceIn is set.
			anyNeeded = anyNeeded || forceIn || slewMinUt.anyStartsNeededRightNow();
			if (anyNeeded) {
				applWrapper.setExtendedUtilityFunction(slewMinUt);
			} else {
				slewUtsNotAddedYet.put(applWrapper.getName(), slewMinUt);
			}
		}
		// Only when some start was needed are the functions held back for earlier appls installed;
		// otherwise they are dropped.
		if (anyNeeded) {
			for (Map.Entry<PrimName<PrimAppl>, SlewingMinimaUtilityFunction> utE : slewUtsNotAddedYet
					.entrySet()) {
				ApplWrapper appl = map.getApplWrapper(utE.getKey());
				SlewingMinimaUtilityFunction slewMinUt = utE.getValue();
				appl.setExtendedUtilityFunction(slewMinUt);
			}
		}
		
		return anyNeeded;
	}
	
	/**
	 * Clears the extended utility function of every appl wrapper in the map, whatever set it.
	 */
	public static void takeOutSlewingUtilities(final PlaceMapWrapper map) {
		for (ApplWrapper appl : map.getApplWrapperList()) {
			appl.setExtendedUtilityFunction(null);
		}
	}
	
	/**
	 * Runs the stop-side slewing steps in a fixed order; new-idle and stop-constraint slewing are
	 * repeated after the backfill so they also see the map as the backfill left it. The slewer is
	 * released in a finally block even if a step throws.
	 */
	private Pretexts doStopSlewing(final PlaceMapWrapper map,
			final PlaceMapWrapper originalInputMap) {
		final String mtdName = "doStopSlewing";
		final Pretexts retVal = new PretextsImpl();
		Slewing slewer = new Slewing(map, originalInputMap);
		try {
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger.logp(Level.FINER, fullClassName, mtdName,
						"Doing slewing of output map.");
			}
			slewer.doSlewNewIdleInstances();
			slewer.doSlewStopConstraints();
			slewer.doSlewBackfill();
			slewer.doSlewNewIdleInstances();
			slewer.doSlewStopConstraints();
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger.logp(Level.FINER, fullClassName, mtdName,
						"Done slewing of output map.");
			}
			retVal.addAll(slewer.getPretextsPointer());
		} finally {
			slewer.youMayGo();
		}
		return retVal;
	}
	
	/**
	 * Runs up to nRounds rounds on the wrapper of npm. Each round asks the callbacks, replaces the
	 * load matrix when not slewing, builds candidate maps on duplicates, keeps the best, stops
	 * when nothing changed or nothing improved, and copies the best into the working map, which
	 * the next round starts from.
	 */
	private PlaceRoundsReturn placeRounds(final PlaceMap npm,
			final PlaceMapWrapper originalInputMap,
			final int nRounds, final boolean areDoingSlewing) {
		/** the method name for logging, dependent on the algorithm in use. */
		final String mtdName = areDoingSlewing ? "slewRounds" : "placeRounds";
		
		final PlaceMapWrapper map = PlaceMapUpconverter.getMapWrapper(npm);
		
		final PlaceConfig cfg = npm.getConfig();

		Pretexts pretexts = new PretextsImpl();
		
		// Null until a round has completed, which disables the no-change and no-improvement stops
		// in the first round.
		PlaceMapWrapper lastMap = null;
		
		boolean wasForcedToStopByCallback = false;
		
		int round;
		for (round = 0; round < nRounds; round++) {
			boolean cbcksPermitContinuation;

			// every callback is asked; any one of them may stop the rounds
			cbcksPermitContinuation = this.roundEntryProgressCallback(round,
					areDoingSlewing);
			// A stop at round entry ends the rounds before this round does anything, and the exit
			// callbacks are not called for it.
			if (cbcksPermitContinuation == false) {
				wasForcedToStopByCallback = true;
				break;
			}
			
			// In slewing mode the load matrix is left as is; in placement mode it is replaced
			// every round and kept as a pretext only when it changed something.
			if (!areDoingSlewing) {
				// recompute the load matrix for this round
				Pretext yourPretext = new PretextOverallPerformanceImpl(cfg
						.getNameFactories().getChangeIDCreator());
				if (cfg.BLACK_BOX_VMS().getValue()) {
					map
							.replaceLoadMatrixVMShares(true,
									cfg.LOAD_SHIFT()
											.getValue(),
									yourPretext);
				} else {
					map
							.replaceLoadMatrix(true,
									cfg.LOAD_SHIFT().getValue(),
									yourPretext);
				}
				if (yourPretext.size() > 0) {
					pretexts.add(yourPretext);
				}
				
				if (Placement.logger.isLoggable(Level.FINEST)) {
					map.dropMapDump(Placement.logger,
							Level.FINEST,
							fullClassName, mtdName,
							"**START AFTER-REPLACELOADMATRIX DUMP**",
							"**END AFTER-REPLACELOADMATRIX DUMP**");
				}
				
				// on the first round, slew after the initial load matrix replacement
				if (round == 0) {
					// The slewing that follows the initial load matrix replacement runs only once,
					// in round zero, before any candidate solution is built.
					Slewing slewer = new Slewing(map, originalInputMap);
					try {
						slewer.doSlewAfterInitialReplaceLoadMatrix();
						pretexts.addAll(slewer.getPretextsPointer());
					} finally {
						slewer.youMayGo();
					}
				}
			}

			try {
				if (Placement.logger.isLoggable(Level.FINEST)) {
					final String beginStr = areDoingSlewing ? "**START SLEWING ROUND %03d INPUT DUMP**"
							: "**START BRAIN ROUND %03d INPUT DUMP**";
					final String endStr = areDoingSlewing ? "**END SLEWING ROUND %03d INPUT DUMP**"
							: "**END BRAIN ROUND %03d INPUT DUMP**";
					map.dropMapDump(Placement.logger, Level.FINEST,
							fullClassName, mtdName,
							String.format(beginStr, round),
							new StringBuilder(String.valueOf(VSPPrintUtils.NEWLINE)).append(
									String.format(endStr, round)).toString());
					Placement.logger.logp(Level.FINEST, fullClassName, mtdName,
							new StringBuilder("Total   satisfied load: ")
									.append(map.getTotalSatisifiedLDDemand())
									.toString());
					Placement.logger.logp(Level.FINEST, fullClassName, mtdName,
							new StringBuilder("Total unsatisfied load: ")
									.append(map.getTotalUnsatisifiedLDDemand())
									.toString());
				}
				
				PlaceMapWrapper bestThisRound = null;
				Pretexts pretextsThisRound = null;
				// Stays true when the labelled block is left by break escapeHatch; the block
				// resets it only when it runs to its end. A true value makes the round loop end
				// after the escaped solution is applied.
				boolean usedEscapeHatch = true;

				escapeHatch: {
					// Pinning attempts happen only in the first round and only when PINALL is set;
					// later rounds go straight to the no-pinning solution.
					if (round == 0) {
						if (cfg.PINALL().getValue()) {
							/*
							 * On the first round, try pinning every instance first;
							 * if that is not sufficient and we are not slewing, try
							 * pinning only the non-idle instances. The solution
							 * without pinning is tried afterwards.
							 */
							Collection<ApplInstance> applInstList = map.getApplInstList();
							// With no application instances there is nothing to pin, so only the
							// no-pinning solution is built.
							if (applInstList.size() == 0) {
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger
										.logp(
												Level.FINER,
												fullClassName, 
												mtdName,
												new StringBuilder("(Round ")
													.append(round)
													.append(") No application instances, skipping pinning all and pinning non-idle solutions.")
													.toString());
								}
							} else {
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger
										.logp(
												Level.FINER,
												fullClassName, 
												mtdName,
												new StringBuilder("(Round ")
													.append(round)
													.append(") Attempting solution pinning all instances (slewing will still be performed).")
													.toString());
								}
								
								// Every attempt works on its own duplicate of the working map, so
								// the attempts do not affect each other and can be compared
								// afterwards.
								PlaceMapWrapper mapPinEverything = map.dup();
								Pretexts pretextsPinEverything = new PretextsImpl();

								Pinning pinEverything = PinningFactory.createEverythingPinner(mapPinEverything);
								mapPinEverything = this.placeChange(originalInputMap, mapPinEverything, pinEverything, 
										pretextsPinEverything, areDoingSlewing);
								
								if (Placement.logger.isLoggable(Level.FINEST)) {
									final String beginStr = areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
											: "**START PINNING %s OUTPUT DUMP**";
									final String endStr = areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
											: "**END PINNING %s OUTPUT DUMP**";
									mapPinEverything.dropMapDump(Placement.logger, Level.FINEST, 
											fullClassName, mtdName,
											String.format(beginStr, "EVERYTHING"),
											String.format(endStr, "EVERYTHING"));
								}

								// The pin-everything map becomes the first best of this round, and
								// the non-idle and no-pinning attempts are measured against it.
								pretextsThisRound = pretextsPinEverything;
								bestThisRound = mapPinEverything;

								boolean isEverythingSufficient = mapPinEverything.isSufficient();
								if (isEverythingSufficient) {
									if (Placement.logger.isLoggable(Level.FINER)) {
										Placement.logger
											.logp(
													Level.FINER,
													fullClassName, 
													mtdName,
													new StringBuilder("(Round ").append(
															round).append(
															") Solution will all instances pinned is "
												+ "sufficient after slewing.").toString());
										Placement.logger
												.logp(
														Level.FINER,
														fullClassName, 
														mtdName,
														new StringBuilder("(Round ").append(
																round).append(
																		") "
												+ "Exiting through rooftop escape hatch.").toString());
									}
									// A sufficient pinned solution ends the round's search and,
									// since usedEscapeHatch stays true, the round loop as well
									// after this map is applied.
									break escapeHatch;
								}
								
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger
										.logp(
												Level.FINER,
												fullClassName, 
												mtdName,
												new StringBuilder("(Round ").append(
														round).append(
																") Solution with all instances pinned is not sufficient after slewing.")
													.toString());
								}

								// The non-idle pinning variant is tried only in placement mode,
								// never while slewing.
								if (!areDoingSlewing) {
									/* 
									 * Pinning only the non-idle instances is only worth
									 * trying if there are both idle and non-idle instances.
									 */
									boolean anyIdle = false;
									boolean anyNonIdle = false;
									// An instance counts as idle when its driving load dependent
									// demand is zero or less; the scan stops as soon as both kinds
									// have been seen.
									for (Iterator<ApplInstance> applInstIt = applInstList.iterator();
									applInstIt.hasNext();) {
										ApplInstance applInst = applInstIt.next();
										if (applInst.getDemand(map.getExtantDemands().getDrivingLDdemand()) <= 0) {
											anyIdle = true;
										} else {
											anyNonIdle = true;
										}
										if (anyIdle && anyNonIdle) {
											break;
										}
									}
									
									if (!anyIdle) {
										if (Placement.logger.isLoggable(Level.FINER)) {
											Placement.logger
												.logp(
														Level.FINER,
														fullClassName, 
														mtdName,
														new StringBuilder("(Round ").append(
																round).append(
																") No idle application instances, "
													+ "skipping pinning non-idle solution.").toString());
										}
									} else if (!anyNonIdle) {
										if (Placement.logger.isLoggable(Level.FINER)) {
											Placement.logger
												.logp(
														Level.FINER,
														fullClassName, 
														mtdName,
														new StringBuilder("(Round ").append(
																round).append(
																") No non-idle application instances, "
																+ "skipping pinning non-idle solution.").toString());
										}
									} else {
										if (Placement.logger.isLoggable(Level.FINER)) {
											Placement.logger
											.logp(
													Level.FINER,
													fullClassName, 
													mtdName,
													new StringBuilder("(Round ").append(
															round).append(
															") Attempting solution pinning non-idle instances "
												+ "(slewing will still be performed).").toString());
										}
										
										PlaceMapWrapper mapPinNonIdle = map.dup();
										Pretexts pretextsPinNonIdle = new PretextsImpl();

										// The non-idle pinner is built on its own duplicate of the
										// working map, like the pin-everything attempt.
										Pinning pinNonIdle = PinningFactory.createNonIdlePinner(mapPinNonIdle);
										mapPinNonIdle = this.placeChange(originalInputMap, mapPinNonIdle, 
												pinNonIdle, pretextsPinNonIdle, areDoingSlewing);
										
										if (Placement.logger.isLoggable(Level.FINEST)) {
											final String beginStr = areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
													: "**START PINNING %s OUTPUT DUMP**";
											final String endStr = areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
													: "**END PINNING %s OUTPUT DUMP**";
											mapPinNonIdle.dropMapDump(Placement.logger, Level.FINEST, 
													fullClassName, mtdName,
													String.format(beginStr, "NON-IDLE"),
													String.format(endStr, "NON-IDLE"));
										}
										
										boolean isNonIdleSufficient = mapPinNonIdle.isSufficient();
										if (isNonIdleSufficient) {
											if (Placement.logger.isLoggable(Level.FINER)) {
												Placement.logger
													.logp(
															Level.FINER,
															fullClassName, 
															mtdName,
															"(Round 0) Solution will non-idle instances pinned is "
														+ "sufficient after slewing.");
												Placement.logger
												.logp(
														Level.FINER,
														fullClassName, 
														mtdName,
														"(Round 0) Exiting through rooftop escape hatch.");
											}
											bestThisRound = mapPinNonIdle;
											pretextsThisRound = pretextsPinNonIdle;
											break escapeHatch;
										} else {
											if (Placement.logger.isLoggable(Level.FINER)) {
												Placement.logger
												.logp(
														Level.FINER,
														fullClassName, 
														mtdName,
														new StringBuilder("(Round ").append(
																round).append(
																") Solution with non-idle instances pinned is not sufficient after slewing.")
															.toString());
											}
											
											// An insufficient non-idle solution still replaces the
											// pin-everything one when isBetterThan favours it.
											if (mapPinNonIdle.isBetterThan(mapPinEverything, originalInputMap, false)) {
												if (Placement.logger.isLoggable(Level.FINER)) {
													Placement.logger
													.logp(
															Level.FINER,
															fullClassName, 
															mtdName,
															new StringBuilder("(Round ").append(
																	round).append(
																	") Solution with non-idle instances pinned is better "
																	+ "than that with everything pinned.")
																.toString());
												}
												bestThisRound = mapPinNonIdle;
												pretextsThisRound = pretextsPinNonIdle;   
											} else {
												if (Placement.logger.isLoggable(Level.FINER)) {
													Placement.logger
													.logp(
															Level.FINER,
															fullClassName, 
															mtdName,
															new StringBuilder("(Round ").append(
																	round).append(
																	") Solution with everything pinned is better "
																	+ "than that with non-idle instances pinned.")
																.toString());
												}
											}
										}
									}
								}
							}
						} else {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder("(Round ").append(
													round).append(
															") Attempts with everything pinned and "
											+ "non-idle pinned disabled by configuration.").toString());
							}
						}
					}

					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger
								.logp(
										Level.FINER,
										fullClassName, 
										mtdName,
										new StringBuilder("(Round ").append(
												round).append(
												") Doing no-pinning solution.").toString());
					}
	 
					// The solution without pinning is always computed, so that
					// there is a best solution for this round.
					PlaceMapWrapper mapNoPinning = map.dup();
					// The no-pinning solution is built whenever the round did not escape,
					// including every round after the first.
					Pretexts pretextsNoPinning = new PretextsImpl();
					
					Pinning pinNothing = PinningFactory.createNothingPinner(mapNoPinning);
					mapNoPinning = this.placeChange(originalInputMap, mapNoPinning, pinNothing, pretextsNoPinning, areDoingSlewing);

					if (Placement.logger.isLoggable(Level.FINEST)) {
						final String beginStr = areDoingSlewing ? "**START SLEWING PINNING %s OUTPUT DUMP**"
								: "**START PINNING %s OUTPUT DUMP**";
						final String endStr = areDoingSlewing ? "**END SLEWING PINNING %s OUTPUT DUMP**"
								: "**END PINNING %s OUTPUT DUMP**";
						mapNoPinning.dropMapDump(Placement.logger, Level.FINEST, 
								fullClassName, mtdName,
								String.format(beginStr, "NOTHING"),
								String.format(endStr, "NOTHING"));
					}

					// bestThisRound is still null when no pinning attempt was made, so the
					// no-pinning result becomes the best without a comparison.
					if (bestThisRound == null) {
						Placement.logger.logp(Level.FINER, fullClassName, mtdName,
								"--- WITHOUT computed pinning is a better solution than nothing.");
						bestThisRound = mapNoPinning;
						pretextsThisRound = pretextsNoPinning;
					} else {
						if (mapNoPinning.isBetterThan(bestThisRound, originalInputMap, false)) {
							Placement.logger.logp(Level.FINER, fullClassName, mtdName,
								"--- WITHOUT computed pinning is the best attempt this round so far.");
							bestThisRound = mapNoPinning;
							pretextsThisRound = pretextsNoPinning;
						} else {
							Placement.logger.logp(Level.FINER, fullClassName, mtdName,
								"--- WITHOUT computed pinning is NOT the best attempt this round so far.");
						}
					}

					// From the second round on, stop if nothing changed or
					// nothing improved.
					if (bestThisRound != null && lastMap != null) {
						// A plain break here leaves the round loop itself, after the finally block
						// runs, so this round's best map and pretexts are dropped and the working
						// map keeps the previous round's result.
						if (cfg.STOP_IF_NO_CHANGES().getValue()) {
							boolean madeAnyRealChanges = pretextsThisRound != null ? 
									pretextsThisRound.containsRealPlacementChange() :
										false;
							if (!madeAnyRealChanges) {
								Placement.logger.logp(Level.FINER, 
										fullClassName, mtdName,
										"No actual placement changes this round.");
								break;
							}
						}

						// A round that does not improve on the last round's map ends the rounds in
						// the same way, keeping the last round's result.
						if (!bestThisRound.isBetterThan(lastMap, originalInputMap, true)) {
							Placement.logger.logp(
									Level.FINER,
									fullClassName, mtdName,
									"No improvement this round.");
							break;
						} 
					}

					// Reached only when the block ran to its end, meaning the rounds may continue
					// after this one.
					usedEscapeHatch = false;
				}
				
				// pretextsThisRound was set on every path that reaches here, so this adds the
				// chosen solution's changes when it made any.
				if (pretextsThisRound.changeCount() > 0) {
					pretexts.addAll(pretextsThisRound);
				}
				
				// In black-box VM mode the best map gets a VM-shares load matrix replacement and
				// full slewing after each placement round, on a copy taken first so the round's
				// best can be restored.
				if (!areDoingSlewing
						&& cfg.BLACK_BOX_VMS().getValue()) {
					PlaceMapWrapper mapBeforeBB = bestThisRound
							.dup();
					Pretexts pretextsInBB = new PretextsImpl();
					Pretext yourNewPretext = new PretextOverallPerformanceImpl(
							cfg.getNameFactories()
									.getChangeIDCreator());

					if (cfg.BLACK_BOX_VMS()
							.getValue()) {
						// Unlike the per-round replacement above, the second argument here is
						// false rather than the LOAD_SHIFT setting.
						bestThisRound.replaceLoadMatrixVMShares(true, false,
								yourNewPretext);
					} else {
						bestThisRound.replaceLoadMatrix(true,
								cfg.LOAD_SHIFT().getValue(),
								yourNewPretext);
					}
					if (yourNewPretext.size() > 0) {
						pretextsInBB.add(yourNewPretext);
					}
					
					bestThisRound
							.dropMapDump(
									Placement.logger, Level.FINEST, 
									fullClassName, mtdName,
									String
											.format(
													"**START BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**",
													round),
									String
											.format(
													"**END BEFORE BB-SLEW (PERF ROUND %03d) OUTPUT DUMP**",
													round));
					
					// The slewed map from doAllSlewing replaces this round's best for the
					// comparison that follows.
					PlaceRoundsReturn bbSlewOut = this.doAllSlewing(
							bestThisRound, originalInputMap);
					pretextsInBB.addAll(bbSlewOut.pretextsUsed);
					bestThisRound = bbSlewOut.map;
					/*
					 * Give up if the slewed map is the same as, or not better
					 * than, the last map.
					 */
					if (lastMap != null
							&& (PlaceMapHelpers
									.comparePlaceMaps(
											bestThisRound.getInside(),
											"this",
											lastMap.getInside(), "that",
											false, null) || !bestThisRound
									.isBetterThan(lastMap, originalInputMap, false))) {
						// When black-box slewing reproduced the last round's map or is not better
						// than it, the pre-slewing copy is restored into the working map and the
						// rounds end; the round's own pretexts stay, the black-box pretexts are
						// dropped.
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger.logp(Level.FINER, 
									fullClassName, mtdName,
									"Done comparing of output map.");
						}
						// keep the map as it was before the black box slewing
						map.replaceContents(mapBeforeBB);
						break;
					}
					
					// Black-box pretexts are kept only when the slewed map is accepted.
					pretexts.addAll(pretextsInBB);
				}
				
				// lastMap keeps the wrapper of this round's best, which the next round compares
				// against; the working map receives a copy of its contents.
				lastMap = bestThisRound;
				
				// the best map of this round is the start map of the next one
				map.replaceContents(bestThisRound);
				
				// A round that escaped through the pinning shortcut is the last one.
				if (usedEscapeHatch) {
					break;
				}
			} catch (RuntimeException t) {
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder("Caught exception, "
									+ "rethrowing upwards: ").append(t)
									.toString());
				}
				// The exception is logged and rethrown; the finally block below still runs the
				// exit callbacks.
				throw t;
			} finally {
				// Runs after every round however it ended, so exit callbacks see each round the
				// entry callbacks allowed.
				if (Placement.logger.isLoggable(Level.FINEST)) {
					final String beginStr = areDoingSlewing ? "**START SLEWING ROUND %03d OUTPUT DUMP**"
							: "**START BRAIN ROUND %03d OUTPUT DUMP**";
					final String endStr = areDoingSlewing ? "**END SLEWING ROUND %03d OUTPUT DUMP**"
							: "**END BRAIN ROUND %03d OUTPUT DUMP**";
					map.dropMapDump(Placement.logger, Level.FINEST,
							fullClassName, mtdName,
							String
									.format(beginStr, round),
							new StringBuilder(String.valueOf(VSPPrintUtils.NEWLINE)).append(
									String.format(endStr, round)).toString());
					Placement.logger.logp(Level.FINEST, fullClassName, mtdName,
							new StringBuilder("Total   satisfied load: ")
									.append(map.getTotalSatisifiedLDDemand())
									.toString());
					Placement.logger.logp(Level.FINEST, fullClassName, mtdName,
							new StringBuilder("Total unsatisfied load: ")
									.append(map.getTotalUnsatisifiedLDDemand())
									.toString());
				}
				cbcksPermitContinuation = this.roundExitProgressCallback(
						round,
						areDoingSlewing);
				// A stop asked at round exit ends the rounds and is reported through
				// wasForcedToStopByCallback.
				if (cbcksPermitContinuation == false) {
					wasForcedToStopByCallback = true;
					break;
				}
			}
		}
		// A break taken during a round counts that round, and a loop that runs to the end counts
		// nRounds. A break in round 2 reports 3 rounds.
		PlaceRoundsReturn ret = new PlaceRoundsReturn(pretexts,
				map, Math.min(round + 1, nRounds), wasForcedToStopByCallback);
		
		// The returned wrapper is the working map, which holds the best map of the last accepted
		// round.
		return ret;
	}
	
	/**
	 * Runs the outer loop on a copy of the map for each level of the container
	 * instance stack and keeps the best of the resulting maps.
	 * 
	 * @param originalInputMap the map the placement started from
	 * @param map map to start each level from
	 * @param pinning decides which instances may be stopped
	 * @param pretexts receives the changes of the best map
	 * @param areDoingSlewing true if slewing
	 * @return the best map
	 */
	private PlaceMapWrapper placeChange(PlaceMapWrapper originalInputMap, PlaceMapWrapper map, 
			Pinning pinning, Pretexts pretexts, final boolean areDoingSlewing) {
		// Levels run from the top of the container-instance stack down to zero, each on its own
		// duplicate, and the best result wins. Example: a stack map of size 2 with
		// SCAN_DOWN_CONTAINER_STACK gives levels 2, 1 and 0, where level 2 examines no container
		// instances; without that setting only level 0 runs.
		final String mtdName = areDoingSlewing ? "slewChange" : "placeChange";

		// Null until the first level has run; the first level's map becomes the initial best
		// without comparison.
		PlaceMapWrapper bestThisChange = null;
		Pretexts localPretexts = new PretextsImpl();

		/*
		 * Each entry of the stack map holds the container instances of one
		 * level above the bottom-level container instances; a level beyond
		 * the end of the stack map examines no container instances.
		 */
		List<Collection<PrimInstName<PrimCntr>>> cntrInstStackMap;
		int topLevel;
		if (map.getConfig().SCAN_DOWN_CONTAINER_STACK().getValue()) {
			// Start at top of container stack
			cntrInstStackMap = PlaceMapHelpers.getCntrInstStackMap(map.getInside());
			// Starting the level at the stack size makes the first run examine no container
			// instances.
			topLevel = cntrInstStackMap.size();
		} else {
			// Do everything on equal footing
		    cntrInstStackMap = PlaceMapHelpers.getCntrInstStackMapPancake(map.getInside());
			topLevel = 0;
		}
				
		for (int level = topLevel; level >= 0; level--) {
			if (Placement.logger.isLoggable(Level.FINER)) {
				if (level < cntrInstStackMap.size()) {
					Placement.logger
							.logp(
									Level.FINER,
									fullClassName, 
									mtdName,
									new StringBuilder(
											"[level=").append(
											level).append(
											"]: Examining container instances ")
											.append(level)
											.append(
													" level(s) above the "
										+ "bottom-level container instances.")
										.toString());
					for (PrimInstName<PrimCntr> cin : cntrInstStackMap
							.get(level)) {
						Placement.logger.logp(Level.FINER,
							fullClassName, 
							mtdName,
							new StringBuilder("[level=").append(
									level).append(
											"]:  ").append(
													map.getCntrInst(cin)).toString());
					}
				} else {
					Placement.logger
							.logp(
									Level.FINER,
									fullClassName, 
									mtdName,
									new StringBuilder(
											"[level=").append(
											level).append(
													"]: Examining no container instances.")
											.toString());
				}
			}

			// Each level starts from the same input map, so the levels are alternatives and not
			// steps built on one another.
			PlaceMapWrapper thisLevelMap = map.dup();
			Pretexts levelPretexts = outerLoop(originalInputMap, thisLevelMap,
					pinning,
					level >= cntrInstStackMap.size() ? null
			: cntrInstStackMap.get(level),
			areDoingSlewing);

			if (bestThisChange == null) {
				bestThisChange = thisLevelMap;
				localPretexts = levelPretexts;
			} else {
				// A later level wins only when isBetterThan favours it over the current best.
				if (thisLevelMap.isBetterThan(bestThisChange, originalInputMap, false)) {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger
								.logp(
										Level.FINER,
										fullClassName, 
										mtdName,
										new StringBuilder(
												"[level=").append(
												level).append(
														"]: Solution for this level is "
														+ "better than the previous best.")
										.toString());
					}
					bestThisChange = thisLevelMap;
					localPretexts = levelPretexts;
				} else {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger
								.logp(
										Level.FINER,
										fullClassName, 
										mtdName,
										new StringBuilder(
												"[level=").append(
												level).append(
														"]: Solution for this level is "
														+ "not better than the previous best.")
										.toString());
					}
				}
			}
		}
		
		// Only the winning level's pretexts reach the caller; the others' duplicates are dropped.
		pretexts.addAll(localPretexts);

		return bestThisChange;
	}
	
	/**
	 * Visits the bottom-level container instances and keeps the changes of
	 * the intermediate loop for each of them when they improve the map.
	 * 
	 * @param originalInputMap the map the placement started from
	 * @param map map to change, and to which to apply any changes
	 * @param pinning decides which instances may be stopped
	 * @param cntrInstNamesToExamine container instances to examine, or null
	 * @param areDoingSlewing true if slewing
	 * @return List of changes
	 */
	private Pretexts outerLoop(PlaceMapWrapper originalInputMap, PlaceMapWrapper map, Pinning pinning,
			Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, final boolean areDoingSlewing) {
		// Visits BLCIs in the order of the maximum utility of stopping and, for each, assigns
		// demand to existing instances and runs the intermediate loop. A BLCI's changes are kept
		// only when the map is better than before; otherwise they are undone. The two group
		// subscribers are registered on the map so they follow its changes and are removed in the
		// finally block.
		final String mtdName = areDoingSlewing ? "outerSlewLoop" : "outerLoop";
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			for (Appl appl : map.getApplList()) {
				ApplGroupWrapper applGroup = map.getApplGroupWrapper(appl
						.getApplGroupName());
				PrimName<PrimAppl> applName = appl.getName();
				Placement.logger
					.logp(
						Level.FINER,
						fullClassName, 
						mtdName,
						new StringBuilder("Appl: ")
							.append(appl)
							.append(", satisfied=")
							.append(map.getSatisfiedDemandAppl(applName, map.getExtantDemands().getDrivingLDdemand()))
							.append(", unsatisfied=")
							.append(map.getUnsatisfiedDemand(applName, map.getExtantDemands().getDrivingLDdemand()))
							.append(", utility=")
							.append(applGroup.getUtility(applName))
							.append(", demands=")
							.append(appl.getDemands())
							.toString());
			}
		}
		
		// bottom-level container instances sorted by maximum utility of stopping
		BLCIsSortedByMaxStoppingUtility sn = null;
		// application groups sorted by utility
		GroupSubscriber sa = null;
		// applications sorted by load independent demand
		SmallestApplSubscriber ssa = null;

		Pretexts localPretexts = new PretextsImpl();

		// the subscribers are always removed again when we leave
		try {
			
			// The BLCI list is not registered with the subscriber manager; it is brought up to
			// date through setMap after a BLCI's changes are kept.
			sn = new BLCIsSortedByMaxStoppingUtility(map, null);
			sa = new GroupsSortedByUtility(map, "ApplUtility");
			ssa = new GroupsSortedByLIDdemand(map, "ApplLoadIndependentDemand",
					!areDoingSlewing);
			map.getSubscriberManager().addSubscriber((Subscriber) sa);
			map.getSubscriberManager().addSubscriber((Subscriber) ssa);
			
			// nothing to do unless slewing or some appl has unsatisfied demand
			if (areDoingSlewing
					|| map.areAnyUnsatisifedLDdemandAppls(map.getExtantDemands()
							.getDrivingLDdemand())) {
				
				// Counts outer cycles from zero for log prefixes and for the intermediate loop's
				// log stems.
				int outerCount = -1;
				boolean keepGoing = true;
				CntrInstance changedOverallLastCycle = null;
				while (keepGoing) {
					outerCount++;
					
					// After a kept change the BLCI ordering is refreshed for the BLCI that
					// changed, before the next head is taken.
					if (changedOverallLastCycle != null) {
						sn.setMap(map, changedOverallLastCycle);
						changedOverallLastCycle = null;
					}
					
					// The loop ends when no BLCI is left to visit.
					if (sn.size() == 0) {
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger.logp(Level.FINER, fullClassName, 
									mtdName,
									new StringBuilder("[").append(
											outerCount)
											.append(
											"] List of BLCIs to visit is now "
											+ "empty, our work here is done.").toString());
						}
						break;
					}
					
					boolean anyWithLDcap = sn.hasBLCIsWithLDCapacity();

					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder("[").append(
										outerCount).append(
												"] sorted BLCIs: ").append(
														sn.toString()).toString());
					}
					
					// The head of the list is removed, so this BLCI is visited now and not again
					// unless the list is refreshed.
					BLCIsSortedByMaxStoppingUtility.MaxStoppingUtilityHelper helper = sn
							.removeFirst();
					CntrInstance blci = map.getCntrInst(helper.blciName);
					
					GroupUtility utStop = helper.maxInstUtilityOfStopping;
					
					GroupsSortedByUtility.UtilHelper lowestPlaceableUtilityHelper = ((GroupsSortedByUtility) sa)
							.getLowestUtilityOfPlaceableAppl(blci);
					// sameGroups is true when the instance with the highest stopping utility here
					// belongs to the same group as the lowest-utility appl that can be placed
					// here.
					boolean sameGroups = lowestPlaceableUtilityHelper != null
							&& helper.applGroup != null
							&& helper.applGroup.getName().equals(
									lowestPlaceableUtilityHelper.applGroupName);
					// Missing values fall back to defaults: no placeable appl gives 1 and no
					// stopping utility gives Float.MIN_VALUE, the smallest positive float.
					// Example: no stopping utility and nothing placeable gives MIN_VALUE <= 1, so
					// the cut below applies.
					float lowestPlaceableUtility = lowestPlaceableUtilityHelper == null ? 1 : lowestPlaceableUtilityHelper.utility;
					float highestStoppingUtility = utStop == null ? Float.MIN_VALUE : utStop
							.getUtility()[0];
					
					// In placement mode, when no BLCI has load dependent capacity left, the groups
					// differ, and stopping here is worth no more than what could be placed, no
					// further BLCI is visited and the loop ends.
					if (!areDoingSlewing && !anyWithLDcap
							&& !sameGroups
							&& highestStoppingUtility <= lowestPlaceableUtility) {
						// stopping anything here cannot improve the utility
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(
													"[").append(outerCount)
													.append("] Position ")
													.append(sn.size())
													.append(
															": No BLCIs with LD capacity available. "
									+ "All nodes have low utility of stopping.")
									.toString());
						}
						break;
					}
					
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder("[").append(
										outerCount).append(
												"] Considering BLCI ").append(
														blci).append(
																", LD capacity consumed ").append(
																		CapacityHelpersWrapper
										.getEffectiveUsedCapacity(
												map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLDdemand())).append(
														"/").append(
																CapacityHelpersWrapper
										.getEffectiveCapacity(
												map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLDdemand()))
												.append(
														", LID capacity consumed ").append(
																CapacityHelpersWrapper
										.getEffectiveUsedCapacity(
												map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLIDdemand())).append(
														"/").append(
																CapacityHelpersWrapper
										.getEffectiveCapacity(
												map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLIDdemand()))
												.toString());
					}
					
					if (Placement.logger.isLoggable(Level.FINEST)) {
						Placement.logger.logp(Level.FINEST, fullClassName, 
								mtdName,
								new StringBuilder("[").append(
										outerCount).append(
												"] Appls placed on BLCI ").append(
														blci).append(
																":").toString());
						Collection<Appl> applsOnNode = map.getApplsAboveCntrInst(blci);
						if (applsOnNode.size() > 0) {
							for (Appl appl : applsOnNode) {
								Placement.logger
										.logp(
												Level.FINEST,
												fullClassName, 
												mtdName,
												new StringBuilder(
														"[").append(
														outerCount).append(
														"]   Appl ").append(
														appl).append(
														", demands=").append(
														appl.getDemands())
														.toString());
							}
						} else {
							Placement.logger
									.logp(
											Level.FINEST,
											fullClassName, 
											mtdName,
											new StringBuilder(
													"[").append(
													outerCount).append(
													"]   (none)").toString());
						}
						Collection<PrimName<PrimGrup>> unfulfilledApplGroupNames = sa.getApplGroupList();
						Placement.logger
						.logp(
							Level.FINEST,
							fullClassName, 
							mtdName,
							new StringBuilder(
											"[").append(outerCount).append(
											"] Appls that are as yet " 
											+ "unsatisified:").toString());
						int i = 0;
						for (PrimName<PrimGrup> applGroupName : unfulfilledApplGroupNames) {
							ApplGroupWrapper applGroup = map
									.getApplGroupWrapper(applGroupName);
							for (PrimName<PrimAppl> applName : applGroup.getApplications()) {
								Appl appl = map.getAppl(applName);
								Placement.logger
									.logp(
											Level.FINEST,
											fullClassName, 
											mtdName,
											new StringBuilder(
													"[").append(outerCount)
													.append(
															"]   ")
													.append(i)
													.append(
															". Appl ")
													.append(appl)
													.append(", LDsatisfied=")
													.append(map.getSatisfiedDemandAppl(
																appl.getName(), 
																map.getExtantDemands()
																			.getDrivingLDdemand()))
													.append(", utility=")
													.append(applGroup.getUtility(applName))
													.append(", demands=")
													.append(appl.getDemands())
													.append(", LDunsat=")
													.append(map.getUnsatisfiedDemand(
																appl.getName(), 
																map.getExtantDemands()
																		.getDrivingLDdemand()))
													.toString());
								i++;
							}
						}
					}
					
					// outerPretexts collects this BLCI's demand assignment and intermediate
					// changes together so they can be undone as one unit.
					Pretexts outerPretexts = new PretextsImpl();
					// snapshot of the map to compare the result of this node against
					PlaceMapWrapper.PlaceMapDataForComparison mapBeforeIntermediatePMDFC = new PlaceMapWrapper.PlaceMapDataForComparison(map,  
							originalInputMap);

					// Existing instances on this BLCI are given as much load dependent demand as
					// possible before anything is stopped or started.
					Pretext assignPretext = new PretextOverallPerformanceImpl(
							map.getConfig().getNameFactories().getChangeIDCreator());
					map.assignAsMuchDemandAsPossible(blci,
							map.getExtantDemands().getDrivingLDdemand(),
							assignPretext);

					if (assignPretext.size() > 0) {
						outerPretexts.add(assignPretext);
					}
					
					// The pinning is told the current node before the intermediate loop asks it
					// for unpinned instances.
					pinning.thisIsYourNode(blci);
					// only the container instances to examine that sit on this node
					Collection<PrimInstName<PrimCntr>> nodeCntrInstNamesToExamine = null;
					// The container instances to examine are narrowed to those whose bottom-level
					// container instance is this BLCI; a null list stays null.
					if (cntrInstNamesToExamine != null) {
						nodeCntrInstNamesToExamine = VSPGenericsHelpers.newArrayList();
						for (PrimInstName<PrimCntr> cntrInstName : cntrInstNamesToExamine) {
							CntrInstance cntrInst = map.getCntrInst(cntrInstName);
							if (cntrInst != null) {
								PrimInstName<PrimCntr> blciName = map.getBottomCntrInstance(cntrInstName);
								if (blciName.equals(blci.getInstName())) {
									nodeCntrInstNamesToExamine.add(cntrInstName);
								}
							}
						}
					}
					Pretexts intermediatePretexts = intermediateLoop(originalInputMap,
							map, blci, sa, ssa, outerCount, pinning,
							nodeCntrInstNamesToExamine, areDoingSlewing);
					
					// only compare if anything changed at all
					boolean better = false;
					// Without any change there is nothing to compare, and better stays false; the
					// undo below then has nothing to undo.
					if (outerPretexts.changeCount() + intermediatePretexts.changeCount() > 0) {
						outerPretexts.addAll(intermediatePretexts);
						better = map.isBetterThan(mapBeforeIntermediatePMDFC, originalInputMap, false);
					}
				
					if (better) {
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger.logp(Level.FINER, fullClassName, 
									mtdName,
									new StringBuilder("[").append(outerCount).append("]" 
											+ " Suggestion from intermediate is better than what we had before.").toString());
						}
						
						// Kept changes become part of this level's result, and this BLCI is marked
						// for the refresh at the next outer cycle.
						localPretexts.addAll(outerPretexts);
						changedOverallLastCycle = blci;
					} else {
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger.logp(Level.FINER, fullClassName,
									mtdName,
									new StringBuilder("[").append(outerCount)
									.append("]" 
											+ " Suggestion from intermediate is NOT better than what we had before.").toString());
						}
						// Rejected changes are undone in the map so the next BLCI starts from the
						// state before this one.
						PretextHelpers.undoAllChangesInPretexts(map.getInside(), outerPretexts, false);
						
						changedOverallLastCycle = null;
					}
					if (Placement.logger.isLoggable(Level.FINEST)) {
						Placement.logger.logp(Level.FINEST, fullClassName,
								mtdName,
								new StringBuilder("[").append(outerCount)
										.append("] Done considering BLCI ")
										.append(blci).append(
												", LD capacity consumed ").append(
												CapacityHelpersWrapper
														.getEffectiveUsedCapacity(
																map.getInside(),
																blci,
																map.getExtantDemands()
																		.getDrivingLDdemand()))
										.append("/").append(
												CapacityHelpersWrapper
														.getEffectiveCapacity(map
																.getInside(),
																blci,
																map.getExtantDemands()
																		.getDrivingLDdemand())).append(
												", LID capacity consumed ")
										.append(
												CapacityHelpersWrapper
														.getEffectiveUsedCapacity(map
																.getInside(),
																blci, map.getExtantDemands()
																		.getDrivingLIDdemand()))
										.append("/").append(
												CapacityHelpersWrapper
														.getEffectiveCapacity(map
																.getInside(),
																blci, map.getExtantDemands()
																		.getDrivingLIDdemand())).toString());
					}
				}
			}
		} finally {
			// Both subscribers are removed even when the loop throws, so the map does not keep
			// notifying them after this call.
			map.getSubscriberManager().removeSubscriber((Subscriber) sa);
			map.getSubscriberManager().removeSubscriber((Subscriber) ssa);
		}
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.logp(Level.FINER, fullClassName, 
					mtdName,
					new StringBuilder("Residual  LD demand = ").append(
							map.getTotalUnsatisifiedLDDemand()).append(".")
							.toString());
			Placement.logger.logp(Level.FINER, fullClassName, 
					mtdName,
					new StringBuilder("Satisfied LD demand = ").append(
							map.getTotalSatisifiedLDDemand()).append(".")
							.toString());
		}
		
		return localPretexts;
	}
	
	/**
	 * Returns a copy of the group utility of the first group in the subscriber's list, or null
	 * when the list is empty; the copy does not follow later changes to the group.
	 */
	private static GroupUtility getSmallestGroupUtility(final GroupSubscriber sa,
			final PlaceMapWrapper map,
			final String mtdName, final String logStem) {
		GroupUtility retVal = null;
		final Collection<PrimName<PrimGrup>> agl = sa.getApplGroupList();
		if (agl.size() > 0) {
			ApplGroupWrapper applGroup = map.getApplGroupWrapper(agl.iterator()
					.next());
			retVal = applGroup.getCopyOfGroupUtility();
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger.logp(Level.FINER, fullClassName, 
						mtdName,
						new StringBuilder(logStem)
								.append("Group ").append(applGroup).append(
										" has the lowest utility of ").append(
										retVal).toString());
			}
		}
		return retVal;
	}
	
	/**
	 * Logging only: lists the unpinned instances with their utility of stopping, then the
	 * instances on the BLCI that are not in the unpinned list.
	 */
	private static void tracePinnedUnpinned(
			final Pinning pinning,
			java.util.List<ApplInstance> unpinnedInstances,
			CntrInstance blci, final PlaceMapWrapper map,
			final String mtdName, final String logStem) {
		Placement.logger.logp(Level.FINER, fullClassName, 
				mtdName,
				new StringBuilder(logStem).append(
						"Unpinned appl instances currently placed on node ").append(
								blci).append(":").toString());
		boolean gotOne = false;
		for (Iterator<ApplInstance> it = unpinnedInstances.iterator(); it
				.hasNext();) {
			ApplInstance inst = it.next();
			Placement.logger.logp(Level.FINER, fullClassName, 
					mtdName,
					new StringBuilder(logStem).append("  appl=")
							.append(map.getAppl(inst.getPrimName())).append(
									", inst=").append(inst.getInstName()).append(
									", demands=").append(inst.getDemands())
									.append(", utilityOfStopping=").append(
											pinning.getUtilityOfStopping(inst)).toString());
			gotOne = true;
		}
		if (!gotOne) {
			Placement.logger.logp(Level.FINER, fullClassName, 
					mtdName,
					new StringBuilder(logStem).append("  (none)").toString());
		}
		Placement.logger
				.logp(
						Level.FINER,
						fullClassName, 
						mtdName,
						new StringBuilder(logStem)
								.append(
										"Pinned app instances currently placed on node ")
								.append(blci).append(":").toString());
		boolean gotOne2 = false;
		Map<PrimName<PrimAppl>, Collection<PrimInstName<PrimAppl>>> applsHere = 
			map.getApplInstNamesInCntrInstName(blci.getInstName());
		for (Iterator<Collection<PrimInstName<PrimAppl>>> it = applsHere.values()
				.iterator(); it.hasNext();) {
			Collection<PrimInstName<PrimAppl>> instsOfAppl = it.next();
			for (Iterator<PrimInstName<PrimAppl>> it2 = instsOfAppl.iterator(); 
			it2.hasNext();) {
				PrimInstName<PrimAppl> applInstName = it2.next();
				ApplInstance inst = map.getApplInst(applInstName);
				// Pinned instances are those on this BLCI missing from the unpinned list; contains
				// compares with the list's equality rules.
				if (!unpinnedInstances.contains(inst)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(logStem).append("  appl=")
									.append(map.getAppl(inst.getPrimName())).append(
											", inst=").append(applInstName)
											.append(", demands=")
											.append(inst.getDemands()).toString());
					gotOne2 = true;
				}
			}
		}
		if (!gotOne2) {
			Placement.logger.logp(Level.FINER, fullClassName, 
					mtdName,
					new StringBuilder(logStem).append("  (none)").toString());
		}
	}
	
	/**
	 * Tries the BLCI with no stops, then with the first unpinned instance stopped, then the first
	 * two, and so on; each state gets demand reassignment and the inner loop. The state with the
	 * best map is kept: at the end the map is reset and only its changes are reapplied, and they
	 * are returned. Example: two unpinned instances give up to three cycles: none, one and two
	 * stopped.
	 */
	private Pretexts intermediateLoop(PlaceMapWrapper originalInputMap, PlaceMapWrapper map,
			CntrInstance blci, final GroupSubscriber sa, 
			final SmallestApplSubscriber ssa, 
			final int outerCount, final Pinning pinning,
			final Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, 
			final boolean areDoingSlewing) {
		final String mtdName = areDoingSlewing ? "intermediateSlewLoop" : "intermediateLoop";
		String stem;
		String logStem;
		if (Placement.logger.isLoggable(Level.FINER)) {
			stem = new StringBuilder("(").append(blci).append(")[outerI=")
			.append(outerCount).append("]").toString();
			logStem = new StringBuilder(stem).append(": ").toString();
		} else {
			stem = "";
			logStem = "";
		}
		
		// Snapshot of the best map so far for comparisons, built lazily and discarded whenever the
		// best changes.
		PlaceMapWrapper.PlaceMapDataForComparison bestSoFarPMDFC = null;

		// allChangesAppliedToMap always holds exactly what has been applied to the map since
		// entry; stopChangesOnly, created next, holds the cumulative stops alone.
		Pretexts allChangesAppliedToMap = new PretextsImpl();
		/*
		 * The stops made so far.
		 */
		Pretext stopChangesOnly = new PretextScratchImpl(
				map.getConfig().getNameFactories().getChangeIDCreator());
		// Empty means no state with changes has been found yet, and the first such state is taken
		// as best without comparison.
		Pretexts changesForBestSoFar = new PretextsImpl();
		
		// The smallest group utility is taken once at entry and used as the bar every stop must
		// clear.
		GroupUtility smallestUtility = Placement.getSmallestGroupUtility(sa,
				map, mtdName, logStem);
		
		List<ApplInstance> unpinnedInstances = pinning
				.getUnpinnedInstancesList();
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.tracePinnedUnpinned(pinning, unpinnedInstances, blci, map,
					mtdName, logStem);
		}
		
		// One cycle per unpinned instance plus the no-stop cycle, because the loop runs from zero
		// through this count inclusive.
		int topOfIntermediate = unpinnedInstances.size();
		
		// the appls stopped so far, which the inner loop must not start again
		Collection<PrimName<PrimAppl>> applsIHaveRemoved;
		// Null when there are no unpinned instances; otherwise it collects the appls stopped so
		// the inner loop does not start them again on this node.
		if (topOfIntermediate > 0) {
			applsIHaveRemoved = VSPGenericsHelpers.newHashSet();
		} else {
			applsIHaveRemoved = null;
		}
		
		/*
		 * The first cycle stops nothing; every further cycle additionally
		 * stops the next unpinned instance, then tries to place more.
		 */
		for (int interCount = 0; interCount <= topOfIntermediate; interCount++) {
			String interStem;
			String interLogStem;
			if (Placement.logger.isLoggable(Level.FINER)) {
				interStem = new StringBuilder(stem).append("{interI=").append(
						interCount).append("}").toString();
				interLogStem = new StringBuilder("inter").append(interStem)
						.append(": ").toString();
			} else {
				interStem = stem;
				interLogStem = stem;
			}
			boolean isFirstTimeAround = (interCount == 0);
			
			boolean didStopSomething = false;
			if (!isFirstTimeAround) {
				// Cycle k stops the k-th unpinned instance in addition to those stopped in earlier
				// cycles.
				ApplInstance applInst = unpinnedInstances.get(interCount - 1);
				Appl stopAppl = map.getAppl(applInst.getPrimName());
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(interLogStem).append(
									"Stopping app ").append(stopAppl).append(
											" on node ").append(blci).append(".")
											.toString());
				}
				GroupUtility ut = pinning.getUtilityOfStopping(applInst);
				ApplGroupWrapper stopApplGroup = map
						.getApplGroupWrapper(stopAppl.getApplGroupName());
				// When stopping this instance cannot clear the bar, no later instance is tried
				// either, because the loop ends here.
				if (stopApplGroup.canRemove(applInst, ut, smallestUtility)) {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"Removing this instance will result "
										+ "in improving the utility (").append(
												ut).append(" > ").append(
														smallestUtility).append(").")
														.toString());
					}
				} else {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"Removing this instance "
										+ "(or any remaining instance) will not "
										+ "result in improving the utility (").append(
												ut).append(" <= ").append(
														smallestUtility).append(")."
														+ " Short-cutting ...").toString());
					}
					break;
				}
				
				/*
				 * Before the removal, go back to a map with only the stops done
				 * thus far.
				 */
				PretextHelpers.undoAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
				
				// The map has just been returned to its entry state by undoing everything applied;
				// the stops so far are reapplied before the next stop. Example: in cycle 2 the
				// first stop and the inner placements are undone, the first stop is redone, and
				// the second is added.
				PretextHelpers.doAllChangesInPretext(map.getInside(), stopChangesOnly, false);
				allChangesAppliedToMap.removeAllPretexts();
				// A duplicate is stored so later additions to stopChangesOnly do not alter the
				// pretext already recorded as applied.
				allChangesAppliedToMap.add(stopChangesOnly.dup());
				
				Pretext scratchPretext = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
				
				// The stop goes into a scratch pretext first, so it joins the cumulative stops
				// only when it succeeds.
				if (!map.removePrimInst(applInst.getInstName(), false, false,
						true,
						scratchPretext)) {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"Failed to stop ").append(
												applInst.getInstName()).append("!")
												.toString());
					}
				} else {
					didStopSomething = true;
					// The successful stop is appended to the cumulative stops, and the applied
					// record is replaced by a fresh duplicate of them.
					stopChangesOnly.addAllChanges(scratchPretext.getOrderedChanges());
					allChangesAppliedToMap.removeAllPretexts();
					allChangesAppliedToMap.add(stopChangesOnly.dup());
					if (applsIHaveRemoved != null) {
						applsIHaveRemoved.add(applInst.getPrimName());
					}
				}
			} else {
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(interLogStem).append(
									"Not stopping anything on node ").append(blci)
									.append(".").toString());
				}
			}
			
			// Baseline change count for this cycle; if nothing is added below, the cycle counts as
			// no change. A cycle that only stopped something therefore never becomes best by
			// itself.
			int currentChangeCount = allChangesAppliedToMap.changeCount();

			Pretext increaseDemandPretext = new PretextScratchImpl(map.getConfig().getNameFactories().getChangeIDCreator());
			
			// Only after a stop is there freed capacity worth assigning to the remaining
			// instances.
			if (didStopSomething) {
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(interLogStem).append(
									"Attempting to puff up existing instances "
									+ "following stop.").toString());
				}
				map.assignAsMuchDemandAsPossible(blci,
						map.getExtantDemands().getDrivingLDdemand(),
						increaseDemandPretext);
				if (increaseDemandPretext.size() > 0) {
					allChangesAppliedToMap.add(increaseDemandPretext);
				}
			}
			
			if (Placement.logger.isLoggable(Level.FINER)) {
				Placement.logger.logp(Level.FINER, fullClassName, 
						mtdName,
						new StringBuilder(interLogStem).append("Node ").append(
								blci).append(", LD capacity consumed ").append(
										CapacityHelpersWrapper
											.getEffectiveUsedCapacity(map.getInside(), blci, 
													map.getExtantDemands().getDrivingLDdemand())).append(
														"/").append(
																CapacityHelpersWrapper
											.getEffectiveCapacity(map.getInside(), blci, 
													map.getExtantDemands().getDrivingLDdemand())).append(
														", LID capacity consumed ").append(
																CapacityHelpersWrapper
											.getEffectiveUsedCapacity(map.getInside(), blci,
													map.getExtantDemands().getDrivingLIDdemand())).append(
														"/").append(
																CapacityHelpersWrapper
											.getEffectiveCapacity(map.getInside(),blci,
													map.getExtantDemands().getDrivingLIDdemand()))
															.toString());
				Placement.logger.logp(Level.FINER, fullClassName, 
						mtdName,
						new StringBuilder(interLogStem).append(" Apps placed on node ").append(
								blci).append(":").toString());
				Collection<Appl> applsOnThisNode = map.getApplsAboveCntrInst(blci);
				if (applsOnThisNode.size() > 0) {
					for (Appl appl : applsOnThisNode) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"   Appl ").append(appl.getName()).append(
												", demands=").append(appl.getDemands())
												.toString());
					}
				} else {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(interLogStem).append("   (none)")
									.toString());
				}
			}

			// the unsatisfied appl with the smallest load independent demand
			PrimName<PrimAppl> smallestUnhappyApplName = ssa.getSmallestApplInListByDrivingLID();
			// With no unsatisfied appl there is nothing for the inner loop to place, so it is
			// skipped.
			if (smallestUnhappyApplName == null) {
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger.logp(Level.FINER, fullClassName, 
							mtdName,
							new StringBuilder(interLogStem).append(
									"No application has residual LD demand.")
									.toString());
				}
			} else {
				Appl smallestUnhappyAppl = map
						.getAppl(smallestUnhappyApplName);
				
				float availLIDcap;
				float LIDdem;
				boolean goToInner = false;
				
				availLIDcap = CapacityHelpersWrapper
						.getEffectiveAvailableCapacity(map.getInside(), blci,
								map.getExtantDemands().getDrivingLIDdemand());
				
				LIDdem = smallestUnhappyAppl
						.getDemand(map.getExtantDemands().getDrivingLIDdemand());
				
				// If the smallest unsatisfied appl by load independent demand does not fit, it is
				// assumed no other will. Example: 2 available and a demand of 3 skips the inner
				// loop; a demand of 0 always passes.
				if (availLIDcap < LIDdem && LIDdem > 0) {
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"No app with residual LD demand will fit in "
									+ "this node's residual LID capacity (").append(
											availLIDcap).append(
											"), smallest LID demand of app with residual LD "
											+ "demand was ").append(
											LIDdem).append(", for app ").append(
													smallestUnhappyAppl).append(".")
													.toString());
					}
				} else {
					goToInner = true;
					
					if (!areDoingSlewing) {
						// without load dependent capacity left, nothing can be placed
						float availLDcap = CapacityHelpersWrapper
								.getEffectiveAvailableCapacityForVirt(
										map.getInside(), blci,
										map.getExtantDemands()
												.getDrivingLDdemand());
						// At or below 0.01 the residual load dependent capacity is treated as used
						// up, so the inner loop is not run in placement mode.
						if (availLDcap <= .01) {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger.logp(Level.FINER, fullClassName, 
										mtdName,
										new StringBuilder(interLogStem).append(
												"No LD capacity left on this node -- residual LD "
												+ "capacity (").append(
														availLDcap).append(").").toString());
							}
							goToInner = false;
						} else {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger.logp(Level.FINER, fullClassName, 
										mtdName,
										new StringBuilder(interLogStem).append(
												"LD capacity left on this node -- residual LD "
												+ "capacity (").append(
														availLDcap).append(").").toString());
							}
						}
					}
					if (goToInner) {
						Pretexts innerPretexts = innerLoop(map, blci,
								(GroupsSortedByUtility) sa, ssa, 
								interStem, cntrInstNamesToExamine, 
								applsIHaveRemoved, areDoingSlewing);

						// The first inner pretext is rebuilt to hold everything applied so far
						// followed by its own changes, so the inner pretexts then describe every
						// change on the map and replace the applied record.
						if (innerPretexts.getAllChangesInAllPretexts().size() > 0) {
							/*
							 * Put all changes applied so far in front of the
							 * changes of the first inner pretext, so the inner
							 * pretexts hold everything applied to the map.
							 */
							Pretext firstInnerPretext = innerPretexts.getOrderedPretexts().get(0);
							// dup keeps the first pretext's type and ID while its changes are
							// swapped out.
							Pretext newFirstInnerPretext = firstInnerPretext.dup();
							newFirstInnerPretext.removeAllChanges();
							newFirstInnerPretext.addAllChanges(
									allChangesAppliedToMap.getAllChangesInAllPretexts());
							newFirstInnerPretext.addAllChanges(firstInnerPretext.getOrderedChanges());
							
							innerPretexts.replacePretext(firstInnerPretext, newFirstInnerPretext);
										
							allChangesAppliedToMap = innerPretexts;							
						}
					}
				}
			}
			boolean isBetter = false;

			// An unchanged count means this cycle added nothing, so it is not a candidate for
			// best.
			if (currentChangeCount == allChangesAppliedToMap.changeCount()) {
				isBetter = false;
				if (Placement.logger.isLoggable(Level.FINER)) {
					Placement.logger
							.logp(
									Level.FINER,
									fullClassName, 
									mtdName,
									new StringBuilder(interLogStem).append(
											"We have not changed the solution for "
											+ "node ").append(blci).append(" (consumes ").append(
													CapacityHelpers
										.getEffectiveUsedCapacity(
											map.getInside(), blci,
											map.getExtantDemands().getDrivingLDdemand())).append(
												"/").append(
														CapacityHelpers
										.getEffectiveCapacity(map.getInside(),
											blci, map.getExtantDemands()
												.getDrivingLDdemand()))
												.append(
														" LD capacity), not marking as best "
														+ "so far.").toString());
				}
			} else {
				if (changesForBestSoFar.size() == 0) {
					isBetter = true;
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(interLogStem).append(
										"This is the first solution with changes for "
										+ "node ").append(blci).append(" (consumes ").append(
												CapacityHelpers.getEffectiveUsedCapacity(map.getInside(), blci,
														map.getExtantDemands().getDrivingLDdemand())).append(
																"/").append(
																		CapacityHelpers.getEffectiveCapacity(map.getInside(), blci,
																				map.getExtantDemands().getDrivingLDdemand()))
																				.append(
																						" LD capacity), marking as best so far.").toString());
					}
				} else {
					// compare map with best map
					if (bestSoFarPMDFC == null) {
						/* 
						 * switch the map to the best solution so far to take
						 * its snapshot, then switch back
						 */
						PretextHelpers.undoAllChangesInPretexts(
								map.getInside(), allChangesAppliedToMap, false);
						
						// The map is switched to the best state to snapshot it and then switched
						// back; this happens at most once per best because the snapshot is kept
						// until the best changes.
						PretextHelpers.doAllChangesInPretexts(
								map.getInside(), changesForBestSoFar, false);
						
						bestSoFarPMDFC = new PlaceMapWrapper.PlaceMapDataForComparison(
								map, originalInputMap); 
						
						PretextHelpers.undoAllChangesInPretexts(
								map.getInside(), changesForBestSoFar, false);
						
						PretextHelpers.doAllChangesInPretexts(
								map.getInside(), allChangesAppliedToMap, false);
					}
					// The current state replaces the best only when isBetterThan favours it over
					// the snapshot.
					if (map.isBetterThan(bestSoFarPMDFC,
							originalInputMap, false)) {
						isBetter = true;
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(interLogStem)
													.append(
															"This is an improved solution "
														+ "for node ").append(
																blci).append(" (consumes ").append(
																		CapacityHelpers
										.getEffectiveUsedCapacity(map.getInside(),
											blci,
											map.getExtantDemands().getDrivingLDdemand())).append("/").append(
												CapacityHelpers
											.getEffectiveCapacity(map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLDdemand())).append(
													" LD capacity, marking as best so far.").toString());
						}
					} else {
						isBetter = false;
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(interLogStem).append(
													"This is NOT an improved solution "
													+ "for node ").append(blci).append(" (consumes ").append(
															CapacityHelpers
										.getEffectiveUsedCapacity(map.getInside(),
											blci,
											map.getExtantDemands().getDrivingLDdemand())).append("/").append(
												CapacityHelpers
											.getEffectiveCapacity(map.getInside(),
												blci,
												map.getExtantDemands().getDrivingLDdemand())).append(
													" LD capacity, not marking as best so far.").toString());
						}
					}
				}
			}
			if (isBetter) {
				// The best is replaced by the current applied changes and its snapshot is
				// discarded so it is rebuilt on the next comparison.
				changesForBestSoFar.removeAllPretexts();
				changesForBestSoFar.addAll(allChangesAppliedToMap);
				bestSoFarPMDFC = null;
			}
		}
		
		/*
		 * Leave the map with only the changes of the best solution applied.
		 */
		PretextHelpers.undoAllChangesInPretexts(map.getInside(), allChangesAppliedToMap, false);
		// The best state's changes are reapplied with IDs fixed as they go, since they may have
		// been recorded against an earlier state.
		PretextHelpers.doAllChangesInPretextsFixingIDsAsYouGo(map.getInside(), changesForBestSoFar, false);
		
		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger.logp(
					Level.FINER, fullClassName, mtdName, new StringBuilder(logStem).append((changesForBestSoFar
							.changeCount() == 0) ? "<null>" : "<not null>").toString());
		}
		
		// An empty result tells outerLoop that this BLCI produced no change.
		return changesForBestSoFar;
	}
	
	/**
	 * Walks the application groups in the order of the utility subscriber and starts the topmost
	 * placeable appl of each group above the BLCI. A start is kept or undone by utility, instance
	 * limits and entitlement overage; a group that fails or is undone is not looked at again on
	 * this node. The loop ends when every group is excluded, a full pass changes nothing, or
	 * capacity runs out.
	 */
	private Pretexts innerLoop(PlaceMapWrapper map, CntrInstance blci,
			GroupsSortedByUtility sa, final SmallestApplSubscriber ssa, 
			final String stem,
			final Collection<PrimInstName<PrimCntr>> cntrInstNamesToExamine, 
			final Collection<PrimName<PrimAppl>> applsToIgnore,
			final boolean areDoingSlewing) {
		final String mtdName = areDoingSlewing ? "innerSlewLoop" : "innerLoop";
		final Demand ldDemand = map.getExtantDemands().getDrivingLDdemand();
		final Demand lidDemandDriving = map.getExtantDemands().getDrivingLIDdemand();
		PrimInstName<PrimCntr> blciName = blci.getInstName();
		Pretexts pretexts = new PretextsImpl();

		// With DEMANDALSO, a start that reaches exactly the required utility improvement still
		// counts when it got load dependent demand.
		final boolean alsoDemand = map.getConfig().DEMANDALSO().getValue();
		final float utDiffForOneInst = map.getConfig()
				.UTILITY_IMPROVEMENT_PER_INST().getValue();

		if (Placement.logger.isLoggable(Level.FINER)) {
			Placement.logger
					.logp(
							Level.FINER,
							fullClassName, 
							mtdName,
							new StringBuilder(stem).append(
									": Looking for apps with residual LD demand "
									+ "that can be placed on node ").append(blci).append(":").toString());
		}
		
		// Container instances connected to the BLCI are computed on first use and dropped after a
		// placement that used a route.
		Collection<PrimInstName<PrimCntr>> cntrInstsForAppls = null;
		/* 
		 * groups that nothing more can be placed from on this node
		 */
		Collection<PrimName<PrimGrup>> grupsNotToLookAtAgain = VSPGenericsHelpers.newHashSet();
		boolean keepGoingInner = true;
		while (keepGoingInner) {
			boolean anyChangesAtAllInAllInners = false;
			// Once every group is excluded there is nothing left to try on this node.
			if (sa.howManyApplGroups() == grupsNotToLookAtAgain.size()) {
				break;
			}
			// The group order comes from the subscriber, which follows map changes, so each pass
			// reads its current list.
			Iterator<PrimName<PrimGrup>> grupsIt = sa.getApplGroupList()
					.iterator();
			while (grupsIt.hasNext()) { 
				PrimName<PrimGrup> applGroupName = grupsIt.next();

				if (grupsNotToLookAtAgain.contains(applGroupName)) {
					continue;
				}
				boolean didChangeInInner = false;
				String innerLogStem;
				if (Placement.logger.isLoggable(Level.FINER)) {
					innerLogStem = new StringBuilder(stem).append("(")
							.append(applGroupName).append("): ").toString();
				} else {
					innerLogStem = stem;
				}
				ApplGroupWrapper applGroup = map.getApplGroupWrapper(applGroupName);
				// A group with no chance above this BLCI is excluded at once without asking for a
				// placement.
				if (!applGroup.anyChanceAboveBLCI(blciName)) {
					// Short cut, this ApplGroup won't work here.
					grupsNotToLookAtAgain.add(applGroupName);
					if (Placement.logger.isLoggable(Level.FINER)) {
						Placement.logger.logp(Level.FINER, fullClassName, 
								mtdName,
								new StringBuilder(innerLogStem).append(
										"  No application from group ").append(
												applGroup).append(
														" can or should run here and now.").toString());
					}
				} else {
					boolean didPlace = false;
					if (cntrInstsForAppls == null) {
						cntrInstsForAppls = map.getCntrInstsConnectedToCntrInst(blciName);
					}
					// Appls stopped by the intermediate loop are passed as appls to ignore, so a
					// stopped appl is not started again on the same node.
					HowToPlaceAppl htpa = applGroup.getTopmostPlaceableAppl(blciName,
							cntrInstsForAppls, cntrInstNamesToExamine, applsToIgnore,
							!areDoingSlewing, areDoingSlewing);
					if (htpa == null) {
						grupsNotToLookAtAgain.add(applGroupName);
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(innerLogStem).append(
													"  No application from group ").append(
															applGroup).append(
																	" can or should run here and now.")
																	.toString());
						}
					} else {
						didChangeInInner = true;
						anyChangesAtAllInAllInners = true;
						if (Placement.logger.isLoggable(Level.FINER)) {
							Placement.logger
									.logp(
											Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(
													innerLogStem)
													.append("  Got appl ")
													.append(htpa.getApplName())
													.append(" that can run here and now")
											.append(", residual LD demand=")
											.append(
													map.getUnsatisfiedDemand(
														htpa.getApplName(),
														ldDemand))
											.append(".").toString());
							Placement.logger
							.logp(
								Level.FINER,
								fullClassName, 
								mtdName,
								new StringBuilder(
										innerLogStem)
									.append("Placing appl ")
									.append(htpa.getApplName())
									.append(" on node ")
									.append(blci)
									.append(" (has ")
									.append(CapacityHelpersWrapper
													.getEffectiveAvailableCapacity(map.getInside(),
															blci, lidDemandDriving))
									.append(" LID).").toString());
						}
						
						ApplWrapper htpaAppl = map.getApplWrapper(htpa.getApplName());
						
						// Stays -1 unless the appl carries a slewing-minima utility, in which case
						// it holds the shortfall before the start.
						int minNumBefore = -1;
						if (htpaAppl.doHaveExtendedUtilityFunction()) {
							ExtendedUtilityFunction ut = (ExtendedUtilityFunction) htpaAppl
									.getExtendedUtilityFunction();
							if (ut instanceof SlewingMinimaUtilityFunction) {
								minNumBefore = ((SlewingMinimaUtilityFunction) ut)
										.totalShortfall();
							}
						}
						
						// The buckets over their entitlement before the start are taken so they
						// can be compared with the state after it.
						final Map<BoEID, Integer> boesOverBefore = 
							VSPGenericsHelpers.newHashMap(
								map.getEntitlementObserver().getBoEsOver());
						
						// A copy is taken so the utility before the start survives the start.
						GroupUtility currentUtility = applGroup.getCopyOfGroupUtility();
						
						Pretext localPretext = new PretextScratchImpl(
							map.getConfig().getNameFactories().getChangeIDCreator());
						
						// The start is recorded in a scratch pretext so it can be undone on its
						// own if it is rejected.
						ApplInstance newInstance = map.placeNewInstanceHere(htpa, localPretext);
						if (Placement.logger.isLoggable(Level.FINER)) {
							if (newInstance != null) {
								Placement.logger.logp(Level.FINER, 
										fullClassName, mtdName,
										new StringBuilder(innerLogStem).append(
												"Successfully placed ").append(
														htpa.getApplName()).append(" on node ").append(
																blci).append(".").toString());
							} else {
								Placement.logger
										.logp(
												Level.FINER,
												fullClassName, 
												mtdName,
												new StringBuilder(innerLogStem).append(
														"Failed to place ").append(
																htpa.getApplName())
																.append(" on node ").append(blci).append(
																		".").toString());
							}
						}
						
						if (newInstance != null) {
							// undoIt decides whether the start is rolled back; the tests below can
							// each set it.
							boolean undoIt = false;
							
							GroupUtility newUtility = applGroup.getGroupUtility();
							final float assignedLD = newInstance
									.getDemand(ldDemand);
							
							// outside of slewing, an instance without load dependent demand is not kept
							if (!areDoingSlewing && assignedLD <= 0) {
								// In placement mode a new instance that received no load dependent
								// demand is always rolled back.
								undoIt = true;
							} else {
								boolean improvement;
								// Improvement means the group utility rose by more than the
								// per-instance threshold, or by at least it with DEMANDALSO and
								// load assigned. Example: threshold 0.05 and a rise of 0.06 is an
								// improvement; 0.05 is one only with DEMANDALSO and load assigned.
								final float utDiff = newUtility
										.compareTo(currentUtility);
								if (utDiff > utDiffForOneInst) {
									improvement = true;
								} else if (alsoDemand
										&& assignedLD > 0
										&& utDiff >= utDiffForOneInst) {
									improvement = true;
								} else {
									improvement = false;
								}
								// A start that is not an improvement is still kept in placement
								// mode unless the appl is now at its maximum BLCI count or maximum
								// overall instances, both counted after the start. Example: a
								// maximum of 3 with 3 instances now rolls it back. In slewing mode
								// it is always rolled back.
								if (!improvement
										&& (areDoingSlewing
												|| (map
														.getNumBottomLevelCntrInstancesPlacedUpon(htpa
																.getApplName()) >= htpaAppl
														.getMaxBLCIs()
														|| map
																.getNumApplInsts(htpa
																		.getApplName()) >= htpaAppl
																.getMaxOverall()))) {
									undoIt = true;
								}
								
								// undo if more entitlement buckets are over than before
								if (!undoIt) {
									Map<BoEID, Integer> boesOverAfter = 
										map.getEntitlementObserver().getBoEsOver();
									final int boeCountOverAfter = boesOverAfter
											.size();
									final int boeCountOverBefore = boesOverBefore
											.size();
									// Only the number of buckets over their entitlement decides
									// the rollback here. Example: 2 buckets over before and 3
									// after rolls the start back.
									if (boeCountOverAfter > boeCountOverBefore) {
										undoIt = true;
									} else if (boeCountOverAfter >= boeCountOverBefore) {
										int boesBetterAfter = 0;
										int boesBetterBefore = 0;
										
										for (Iterator<Map.Entry<BoEID, Integer>> boeIt = 
											boesOverBefore.entrySet().iterator(); boeIt.hasNext();) {
											final Map.Entry<BoEID, Integer> boeOverBefore = 
												boeIt.next();
											final BoEID boeID = boeOverBefore.getKey();
											final Integer boeValBeforeI = boeOverBefore.getValue();
											final Integer boeValAfterI = boesOverAfter.get(boeID);
											final int boeValBefore = boeValBeforeI != null ? 
													boeValBeforeI.intValue() : 0;
											final int boeValAfter = boeValAfterI != null ?
													boeValAfterI.intValue() : 0;
											if (boeValAfter <= boeValBefore) {
												boesBetterAfter++;
											} else {
												boesBetterBefore++;
												if (Placement.logger.isLoggable(Level.FINEST)) {
													Placement.logger.logp(Level.FINEST, 
														fullClassName, mtdName, 
														new StringBuilder(
														"ENTITLEMENT: '")
														.append(boeID)
														.append("' is worse after (overage=")
														.append(boeValAfter)
														.append(") than before (overage=")
														.append(boeValBefore)
														.append(").").toString());
												}
											}
										}
									} 
								}
							}
							
							if (undoIt) {
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger.logp(Level.FINER, 
											fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"Decided that placing that application instance "
													+ "was a bad thing, removing it again.").toString());
									Placement.logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"  Group utility before placement: ").append(
															currentUtility).toString());
									Placement.logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"  Group utility after placement: ").append(
															newUtility).toString());
									Placement.logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"  Removing: ").append(
															newInstance).append(" above BLCI ").append(
																	blci).append(".").toString());
								}
								
								// The start's changes are undone, leaving the map as before the
								// attempt.
								PretextHelpers.undoAllChangesInPretext(map.getInside(), localPretext, false);
								// this group is not looked at again on this node
								grupsNotToLookAtAgain.add(applGroupName);
							} else {
								// keep the change, to be returned to the caller
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger.logp(Level.FINER,fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"Placing that application instance was a good thing.").toString());
									Placement.logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"  Group utility before placement: ").append(
															currentUtility).toString());
									Placement.logger.logp(Level.FINER, fullClassName, mtdName,
											new StringBuilder(innerLogStem).append(
													"  Group utility after placement: ").append(
															newUtility).toString());
								}
								int minNumAfter = -1;
								// The shortfall after the start is read only when there was one
								// before.
								if (minNumBefore >= 0) {
									SlewingMinimaUtilityFunction slewUt = 
										(SlewingMinimaUtilityFunction)htpaAppl.getExtendedUtilityFunction();
									minNumAfter = slewUt.totalShortfall();
								}
								// a placement that reduced the minima shortfall gets its own pretext
								Pretext applPretext;
								// A start that reduced the minima shortfall gets an appl pretext
								// tagged MINIMA for its appl; any other kept start gets an overall
								// performance pretext. Example: shortfall 2 before and 1 after
								// gives MINIMA.
								if (minNumAfter < 0 || minNumBefore < 0 || minNumAfter >= minNumBefore) {
									applPretext = new PretextOverallPerformanceImpl(map
											.getConfig().getNameFactories()
											.getChangeIDCreator());
								} else {
									applPretext = new PretextApplImpl(
											map.getConfig().getNameFactories().getChangeIDCreator(),
											"MINIMA", htpaAppl.getName());
								}
								applPretext.addAllChanges(localPretext.getOrderedChanges());
								pretexts.add(applPretext);
								didPlace = true;
								
								// a new route may connect more container instances
								if (htpa.getRoute() != null) {
									// A placement that used a route may connect other container
									// instances, so the connected set is computed again on the
									// next placement.
									cntrInstsForAppls = null;
								}
							}
						} else {
							// The failed placement's partial changes are undone, and the group is
							// not looked at again on this node.
							PretextHelpers.undoAllChangesInPretext(map.getInside(), localPretext, false);
							grupsNotToLookAtAgain.add(applGroupName);
						}
					}
					// After a kept start the same fit checks as the intermediate loop decide
					// whether anything more can go on this node.
					if (didPlace) {
						PrimName<PrimAppl> smallestUnhappyApplName = ssa.getSmallestApplInListByDrivingLID();
	
						if (smallestUnhappyApplName == null) {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger.logp(Level.FINER, fullClassName, 
										mtdName,
										new StringBuilder(innerLogStem).append(
												"No more unhappy apps?").toString());
							}
							break;
						}
						
						Appl smallestUnhappyAppl = map.getAppl(smallestUnhappyApplName);
						
						float LIDavail = CapacityHelpersWrapper
								.getEffectiveAvailableCapacity(map.getInside(),
									blci, lidDemandDriving);
						
						float LIDsize = smallestUnhappyAppl
								.getDemand(lidDemandDriving);
						
						// If the smallest unsatisfied appl's load independent demand no longer
						// fits, the group pass stops and the outer while loop decides whether to
						// scan again.
						if (LIDavail < LIDsize && LIDsize > 0) {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger.logp(Level.FINER, 
										fullClassName, mtdName,
										new StringBuilder(innerLogStem).append(
												"No more apps will fit on node ").append(
														blci).append(", short-circuiting.")
														.toString());
							}
							break;
						}
						
						if (!areDoingSlewing) {
							float LDcapRemaining = CapacityHelpersWrapper
								.getEffectiveAvailableCapacityForVirt(
									map.getInside(), blci, ldDemand);
							// In placement mode residual load dependent capacity at or below 0.01
							// ends the inner loop, returning what was placed so far.
							if (LDcapRemaining <= .01) {
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger
											.logp(
													Level.FINER,
													fullClassName, 
													mtdName,
													new StringBuilder(
															innerLogStem)
															.append(
																	"No more LD capacity left on node ")
																	.append(blci).append(", short-circuiting.")
																	.toString());
								}
								return pretexts;
							} else {
								if (Placement.logger.isLoggable(Level.FINER)) {
									Placement.logger.logp(Level.FINER,
											fullClassName, 
											mtdName,
											new StringBuilder(innerLogStem).append(
													"LD capacity left on node ").append(blci).append(" == ")
													.append(LDcapRemaining).append(".").toString());
								}
							}
						} else {
							if (Placement.logger.isLoggable(Level.FINER)) {
								Placement.logger.logp(Level.FINER, fullClassName, 
										mtdName,
										new StringBuilder(innerLogStem).append(
												"Skipping LD check, in slewing mode.").toString());
							}
						}
					}
				}
				// After excluding a group, the loop returns once every group is excluded.
				if (sa.howManyApplGroups() == grupsNotToLookAtAgain.size()) {
					return pretexts;
				}
				// after a change, start again from the first group
				if (didChangeInInner) {
					break;
				}
			}

			// A full pass over the groups with no start attempted ends the loop.
			if (!anyChangesAtAllInAllInners) {
				break;
			}
		}
		
		// The pretexts hold only the kept starts, in placement order; rolled-back starts leave
		// nothing in them.
		return pretexts;
	}
}
