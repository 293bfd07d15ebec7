/*
 * Decides which power-controllable bottom-level containers to switch off or on, using the
 * performance placer supplied by the SuperMap's config as the inner step. place runs that placer
 * once, then uses allDemandSatisfied to pick a branch. With all demand met, it tries powering off
 * the first-ranked idle candidate on a copy, re-places, and keeps the result if meetsMinima scores
 * zero and demand stays met. Otherwise it powers on ignored candidates one at a time, cheapest
 * evaluated cost first, while unsatisfied demand keeps falling. Accepted trials overwrite a shared
 * best map and add their pretexts, which are normalised into the returned result.
 */
package com.ibm.apc.power.worker;

import com.ibm.apc.amp.data.APCAMPData;
import com.ibm.apc.brain.mapping.CapacityHelpersWrapper;
import com.ibm.apc.brain.mapping.PlaceMapUpconverter;
import com.ibm.apc.brain.mapping.PlaceMapWrapper;
import com.ibm.apc.brain.mapping.applgroup.ApplGroupWrapper;
import com.ibm.apc.brain.mapping.changes.change.impl.PowerOffBLCIChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.PowerOnBLCIChangeImpl;
import com.ibm.apc.brain.mapping.changes.pretexts.NormalisePretexts;
import com.ibm.apc.brain.utils.ScoreConstraintViolations;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.artefacts.ApplGroup;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.PowerOffBLCIChange;
import com.ibm.apc.placemap.changes.change.PowerOnBLCIChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.placemap.impl.changes.pretext.PretextOverallPerformanceImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextPowerSavingImpl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.name.PrimName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.placemap.prim.type.PrimCntr;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.placement.impl.supermap.SuperMapImpl;
import com.ibm.apc.power.worker.constants.PowerConstants;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.math.VSPScalarFunction;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no instance fields, so each place call works only on its locals and on the SuperMap it is
 * given.
 */
public class PowerPerformanceOptWithCostFunction implements PowerPerfPlacement {

	// Logger
	private static final String fullClassName = PowerPerformanceOptWithCostFunction.class
			.getName();

	/**
	 * Messages resolve through the resource bundle named in PowerConstants; the level checks
	 * around each call keep string building off when tracing is disabled.
	 */
	private static final Logger logger = Logger.getLogger(fullClassName,
			PowerConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * Protected, so code in this package, such as the factory's createInstance, can build
	 * instances.
	 */
	protected PowerPerformanceOptWithCostFunction() {
	}

	@Override
	public InAndOutPlaceMaps place(final SuperMap superMap) {
		final String mtdName = "place";

		// Trace
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// Dump input for debugging
		superMap.dropMapDump(logger, Level.FINE, fullClassName, mtdName,
				"**BEGIN POWER-PLACEMENT INPUT DUMP**",
				"**END POWER-PLACEMENT INPUT DUMP**");

		// Names of accepted containers in each direction; they feed only the FINER summary near
		// the end.
		final Collection<PrimInstName<PrimCntr>> turningOn = VSPGenericsHelpers
				.newArrayList();
		final Collection<PrimInstName<PrimCntr>> turningOff = VSPGenericsHelpers
				.newArrayList();

		final PlaceMapWrapper mm = PlaceMapUpconverter.getMapWrapper(superMap
				.getPlaceMap());

		// Application-group wrappers are bound to the wrapper before any placement, and the same
		// rebinding is repeated on every trial copy below.
		for (final ApplGroupWrapper applGroup : mm.getApplGroupWrapperList()) {
			applGroup.setMap(mm);
		}

		// Step 1
		InAndOutPlaceMaps bestSoFar = superMap.getSuperMapConfig()
				.getPerformanceInstance().place(superMap.getPlaceMap());
		// bestMap is never reassigned, only overwritten through replaceContents, so it stays
		// effectively final and the anonymous comparators below can capture it and read the
		// current best map.
		PlaceMap bestMap = bestSoFar.getOutMap();
		// These copies are taken now so later trials cannot change them; the pretext copy collects
		// each accepted trial's changes, and the two map copies go back onto the result at the
		// end.
		Pretexts pretextsInBestSoFarForReal = bestSoFar.getPretexts().dup();
		PlaceMap trueInputMap = bestSoFar.getInMap().dup();
		PlaceMap trueAfterModMap = bestSoFar.getAfterModificationMap().dup();

		// Zero or less selects the power-off branch; any positive shortfall selects the power-on
		// branch.
		float unsatDemand = allDemandSatisfied(bestMap);

		// Step 2
		if (unsatDemand <= 0.0f) {
			// Starts at -1 so the size check cannot stop the first pass.
			int numInLastBLCIset = -1;

			// If a trial passes the violation check but leaves demand unmet, unsatDemand rises
			// above zero, this condition ends the loop, and the earlier best map is kept.
			while (unsatDemand <= 0.0f) {
				// Example: a container with 2 containers above sorts before one with 3; with equal
				// counts, used LID capacity of 25 sorts before 40.
				final TreeSet<CntrInstance> blciSet = VSPGenericsHelpers
						.newTreeSet(new Comparator<CntrInstance>() {
							// Order by fewest containers above, then least
							// used LID capacity, then least used LD capacity,
							// then by name
							@Override
							public int compare(final CntrInstance blci1,
									final CntrInstance blci2) {
								// Equal names compare as zero, so the TreeSet holds each container
								// once.
								if (blci1.getInstName().equals(
										blci2.getInstName())) {
									return 0;
								}

								// Fewest containers above:
								float result = bestMap
										.getCntrInstsAboveCntrInst(
												blci1.getInstName()).size()
										- bestMap
												.getCntrInstsAboveCntrInst(
														blci2.getInstName())
												.size();

								// Least used LID capacity:
								if (0.0f == result) {
									result = CapacityHelpersWrapper
											.getEffectiveUsedCapacity(
													bestMap,
													blci1,
													bestMap
															.getExtantDemands()
															.getDrivingLIDdemand())
											- CapacityHelpersWrapper
													.getEffectiveUsedCapacity(
															bestMap,
															blci2,
															bestMap
																	.getExtantDemands()
																	.getDrivingLIDdemand());

									// Least used LD capacity:
									if (0.0f == result) {
										result = CapacityHelpersWrapper
												.getEffectiveUsedCapacity(
														bestMap,
														blci1,
														bestMap.getExtantDemands()
																.getDrivingLDdemand())
												- CapacityHelpersWrapper
														.getEffectiveUsedCapacity(
																bestMap,
																blci2,
																bestMap.getExtantDemands()
																		.getDrivingLDdemand());

										// Otherwise order by name
										if (0.0f == result) {
											// The int name comparison is stored as a float; only
											// its sign matters to the mapping below.
											result = blci1
													.getInstName()
													.compareTo(
															blci2.getInstName());
										}
									}
								}

								// Map the difference onto -1, 0 or +1
								return 0.0f == result ? 0 : result < 0.0f ? -1
										: +1;
							}
						});

				// Step 3
				for (final CntrInstance blci : bestMap.getCntrInstBottomList()) {
					// Candidates are bottom-level containers that are not marked ignored and are
					// listed as eligible for power control.
					if (!blci.isIgnored()
							&& superMap
									.getSuperMapConfig()
									.getCntrInstsEligibleForPowerControl()
									.contains(blci.getInstName())) {
						blciSet.add(blci);
					}
				}

				// A trial rejected by a nonzero violation score leaves bestMap, and so this set's
				// size, unchanged; the size check then ends the loop instead of retrying the same
				// container.
				final int numInBLCIset = blciSet.size();

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"offBLCIset:" + blciSet);
				}

				// Protect against infinite loop
				if (numInBLCIset == numInLastBLCIset) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Escaping remove loop, no change in BLCIset size.");
					}
					break;
				}

				numInLastBLCIset = numInBLCIset;

				// Step 5
				final CntrInstance blci = numInBLCIset > 0 ? blciSet.first()
						: null;

				// An empty candidate set leaves nothing to switch off, so the current best is
				// kept.
				if (blci == null) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"No more BLCIs to turn off.");
					}
					break;
				}

				// Step 6 - work on a copy of the best map
				final PlaceMap newWorkingMap = bestMap.dup();
				// The trial runs on a copy so that a rejected removal leaves bestMap untouched.
				final PlaceMapWrapper newWorkingMM = PlaceMapUpconverter
						.getMapWrapper(newWorkingMap);

				// Step 7 - destroy this BLCI
				final Pretext stopPretext = stopUsingBLCI(blci.getInstName(),
						newWorkingMM);

				// Fix up the ApplGroupWrappers to look at the new map:
				for (final ApplGroupWrapper applGroup : newWorkingMM
						.getApplGroupWrapperList()) {
					// Rebinding to the trial copy mirrors the binding done on the input map before
					// the first placement.
					applGroup.setMap(newWorkingMM);
				}

				// Clear out the RIB before placing again
				newWorkingMM.getRIB().wipeContents();

				// Step 8
				final InAndOutPlaceMaps blciRemovedBest = superMap
						.getSuperMapConfig().getPerformanceInstance()
						.place(newWorkingMap);

				// Step 9 - test whether solution valid
				if (meetsMinima(blciRemovedBest.getOutMap()) == 0) {
					// Step 10
					unsatDemand = allDemandSatisfied(blciRemovedBest.getOutMap());

					// Step 11 - all demand still satisfied
					if (unsatDemand <= 0.0f) {
						// Step 12 - keep this solution and stop
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, fullClassName, mtdName,
									"[OFF]  Turning this BLCI off helps: "
											+ blci.getInstName());
						}
						// Acceptance copies the trial output into bestMap and adds the stop
						// pretext before the trial placement's own pretexts, in the order the
						// changes happened.
						bestMap.replaceContents(blciRemovedBest.getOutMap());
						bestSoFar = blciRemovedBest;
						pretextsInBestSoFarForReal.add(stopPretext);
						pretextsInBestSoFarForReal.addAll(bestSoFar
								.getPretexts());
						turningOff.add(blci.getInstName());
						// Success ends the loop here, so no more than one container is powered off
						// per call.
						break;
					}
				}
			}
		} else {
			// Step 14
			// We don't have all demand satisfied, so need to turn stuff on
			while (unsatDemand > 0.0f) {
				// Example: evaluated costs 2.0 and 3.5 put the 2.0 container first; with equal
				// costs, prep times 30 and 60 put the 30 one first; with no cost at all a
				// container sorts after any that has one.
				final TreeSet<CntrInstance> blciSet = VSPGenericsHelpers
						.newTreeSet(new Comparator<CntrInstance>() {
							// Order by evaluated cost, then prep time, then
							// name
							@Override
							public int compare(final CntrInstance blci1,
									final CntrInstance blci2) {
								// Same object or same name compares as zero, so a container is
								// never added twice.
								if (blci1 == blci2
										|| blci1.getInstName().equals(
												blci2.getInstName()))
									return 0;

								// AMP data may be absent for a container; then its cost and prep
								// time both count as missing.
								final APCAMPData blci1AmpData = superMap
										.getPerPMAMPData(blci1.getInstName());
								final APCAMPData blci2AmpData = superMap
										.getPerPMAMPData(blci2.getInstName());

								int result = 0;

								// Compare evaluated cost functions; a missing
								// cost sorts last
								if (result == 0) {
									final VSPScalarFunction blci1CostFunction = blci1AmpData != null ? blci1AmpData
											.getCostFunction() : null;
									final float blci1Usage = CapacityHelpersWrapper
											.getEffectiveUsedCapacity(
													bestMap,
													blci1,
													bestMap.getExtantDemands()
															.getDrivingLDdemand());
									// The cost function is evaluated at the container's used LD
									// capacity in the current best map, so the ranking changes as
									// accepted trials update that map.
									final Float blci1Cost = blci1CostFunction != null ? (float) blci1CostFunction
											.evaluate(blci1Usage) : null;

									final VSPScalarFunction blci2CostFunction = blci2AmpData != null ? blci2AmpData
											.getCostFunction() : null;
									final float blci2Usage = CapacityHelpersWrapper
											.getEffectiveUsedCapacity(
													bestMap,
													blci2,
													bestMap.getExtantDemands()
															.getDrivingLDdemand());
									final Float blci2Cost = blci2CostFunction != null ? (float) blci2CostFunction
											.evaluate(blci2Usage) : null;

									// Two missing costs tie and fall through to prep time.
									if (blci1Cost == null && blci2Cost == null)
										result = 0;
									else if (blci1Cost != null
											&& blci2Cost == null)
										result = -1;
									else if (blci1Cost == null
											&& blci2Cost != null)
										result = 1;
									else
										result = blci1Cost.compareTo(blci2Cost);
								}

								// Favour shorter estimated prep time
								if (result == 0) {
									// Shorter prep time sorts first, and a container without one
									// sorts after any that has one.
									final Integer blci1PrepTime = blci1AmpData != null ? blci1AmpData
											.getEstimatedPrepTime() : null;
									final Integer blci2PrepTime = blci2AmpData != null ? blci2AmpData
											.getEstimatedPrepTime() : null;

									if (blci1PrepTime == null
											&& blci2PrepTime == null)
										result = 0;
									else if (blci1PrepTime != null
											&& blci2PrepTime == null)
										result = -1;
									else if (blci1PrepTime == null
											&& blci2PrepTime != null)
										result = 1;
									else {
										final int blci1PrepTimei = blci1PrepTime
												.intValue();
										final int blci2PrepTimei = blci2PrepTime
												.intValue();

										if (blci1PrepTimei < blci2PrepTimei)
											result = -1;
										else if (blci1PrepTimei > blci2PrepTimei)
											result = 1;
										else
											result = 0;
									}
								}

								// Fall back to name order so the ordering is
								// deterministic
								if (result == 0) {
									// The name tie-break gives a strict order, so first() is the
									// same on every run with the same input.
									result = blci1.getInstName().compareTo(
											blci2.getInstName());
								}

								return result;
							}
						});

				// Step 15
				for (final CntrInstance blci : bestMap.getCntrInstBottomList()) {
					// The filter is the reverse of the power-off branch: only ignored, eligible
					// containers are candidates to switch on.
					if (blci.isIgnored()
							&& superMap
									.getSuperMapConfig()
									.getCntrInstsEligibleForPowerControl()
									.contains(blci.getInstName())) {
						blciSet.add(blci);
					}
				}

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"onBLCIset:" + blciSet);
				}

				// Step 16
				final CntrInstance blci = blciSet.size() > 0 ? blciSet.first()
						: null;

				// With no candidate left, the loop stops and the partially improved best is
				// returned with demand still unmet.
				if (blci == null) {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Did not satisify all demand, no more BLCIs to turn on.");
					}
					break;
				}

				// Step 17
				final PlaceMap newWorkingMap = bestMap.dup();
				// As in the power-off branch, the trial copy keeps bestMap unchanged until
				// acceptance.
				final PlaceMapWrapper newWorkingMM = PlaceMapUpconverter
						.getMapWrapper(newWorkingMap);

				// Step 18
				final Pretext startPretext = startUsingBLCI(blci.getInstName(),
						newWorkingMM);

				// Fix up the ApplGroupWrappers to look at the new map:
				for (final ApplGroupWrapper applGroup : newWorkingMM
						.getApplGroupWrapperList()) {
					applGroup.setMap(newWorkingMM);
				}

				// Clear out the RIB before placing again
				newWorkingMM.getRIB().wipeContents();

				// Step 19
				final InAndOutPlaceMaps blciAddedBest = superMap
						.getSuperMapConfig().getPerformanceInstance()
						.place(newWorkingMap);

				// Step 20
				final float newUnsatDem = allDemandSatisfied(blciAddedBest
						.getOutMap());

				// Only a strict drop is accepted; for example 12 to 5 is kept, but 5 to 5 stops
				// the loop.
				if (newUnsatDem < unsatDemand) {
					unsatDemand = newUnsatDem;
					bestSoFar = blciAddedBest;
					bestMap.replaceContents(blciAddedBest.getOutMap());
					pretextsInBestSoFarForReal.add(startPretext);
					pretextsInBestSoFarForReal.addAll(bestSoFar.getPretexts());
					turningOn.add(blci.getInstName());
				} else {
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, fullClassName, mtdName,
								"Not helping, giving up.");
					}
					// One non-improving candidate ends the search; lower-ranked candidates are not
					// tried.
					break;
				}
			}
		}

		// This summary is built only at FINER, so the two name lists cost nothing otherwise.
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(
					Level.FINER,
					fullClassName,
					mtdName,
					"[OFF] Recommending that the following BLCIs are turned off:");
			if (turningOff.size() != 0) {
				for (final PrimInstName<PrimCntr> blciName : turningOff) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"[OFF]  " + blciName);
				}
			} else {
				logger.logp(Level.FINER, fullClassName, mtdName, "[OFF]  (none)");
			}
			logger.logp(Level.FINER, fullClassName, mtdName,
					"[ON ] Recommending that the following BLCIs are turned on:");
			if (turningOn.size() != 0) {
				for (final PrimInstName<PrimCntr> blciName : turningOn) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"[ON ]  " + blciName);
				}
			} else {
				logger.logp(Level.FINER, fullClassName, mtdName, "[ON ]  (none)");
			}
		}

		// WE MUST APPEAR TO RETURN OUR CHANGES ON THE INPUT MAPS, NOT ON A COPY
		bestSoFar.setInMap(trueInputMap);
		// Both restored maps are the copies made right after the first placement, so the result
		// points at those maps and not at a trial copy.
		bestSoFar.setAfterModificationMap(trueAfterModMap);

		// Set result with full set of pretexts
		bestSoFar
				.setPretexts(NormalisePretexts
						.normalisePretexts(
								pretextsInBestSoFarForReal,
								trueInputMap.getConfig().getNameFactories()
										.getChangeIDCreator()));

		// Dump output for debugging
		if (logger.isLoggable(Level.FINE)) {
			// A SuperMap is built around the result only for the output dump, carrying over the
			// value functions and per-container AMP data.
			final SuperMap fakeSuperMap = new SuperMapImpl(
					superMap.getSuperMapConfig(), bestSoFar.getOutMap());
			fakeSuperMap.setPerApplGroupValueFunction(superMap
					.getPerApplGroupValueFunctions());
			fakeSuperMap.setPerPMAMPData(superMap.getPerPMAMPData());

			fakeSuperMap.dropMapDump(logger, Level.FINE, fullClassName, mtdName,
					"**BEGIN POWER-PLACEMENT OUTPUT DUMP**",
					"**END POWER-PLACEMENT OUTPUT DUMP**");
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, fullClassName, mtdName,
					"Pretexts: " + bestSoFar.getPretexts().toString());
		}

		// Trace
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}
		// The returned object is the last accepted trial's result, or the first placement's result
		// if no trial was accepted.
		return bestSoFar;
	}

	/**
	 * Empties a BLCI and powers it off. The map is expected to be a copy.
	 * 
	 * @param blciName
	 * @param mapM
	 * @return pre-text of changes made
	 */
	static Pretext stopUsingBLCI(final PrimInstName<PrimCntr> blciName,
			final PlaceMapWrapper mapM) {
		// blciName must name a container in mapM, since the lookup result is dereferenced below.
		final CntrInstance blci = mapM.getCntrInst(blciName);
		final Pretext pretext = new PretextPowerSavingImpl(mapM.getConfig()
				.getNameFactories().getChangeIDCreator());

		// Remove everything from the BLCI
		mapM.emptyBLCIIncludingDisposable(blciName, pretext);

		// The power-off change is applied only after the container is emptied, and added after the
		// emptying call has used the same pretext.
		final PowerOffBLCIChange offChange = new PowerOffBLCIChangeImpl(mapM.getConfig()
				.getNameFactories().getChangeIDCreator(), blci.getPrimName(),
				blciName);
		offChange.performChangeOnMap(mapM.getInside());
		pretext.addChange(offChange);

		return pretext;
	}

	/**
	 * Powers on a BLCI. The map is expected to be a copy.
	 * 
	 * @param blciName
	 * @param mapM
	 * @return pre-text of changes made
	 */
	static Pretext startUsingBLCI(final PrimInstName<PrimCntr> blciName,
			final PlaceMapWrapper mapM) {
		// Nothing is moved onto the container here; the re-placement that follows in place is what
		// uses the new capacity.
		final CntrInstance blci = mapM.getCntrInst(blciName);
		final Pretext pretext = new PretextOverallPerformanceImpl(mapM
				.getConfig().getNameFactories().getChangeIDCreator());

		final PowerOnBLCIChange onChange = new PowerOnBLCIChangeImpl(mapM.getConfig()
				.getNameFactories().getChangeIDCreator(), blci.getPrimName(),
				blciName);
		onChange.performChangeOnMap(mapM.getInside());
		pretext.addChange(onChange);

		return pretext;
	}

	/**
	 * Returns the constraint violation score of the map; zero means no
	 * violations.
	 * 
	 * @param newPlaceMap
	 *            The map to test
	 * @return The violation score
	 */
	static int meetsMinima(final PlaceMap newPlaceMap) {
		// Only the score is returned; place treats any nonzero value as a rejected trial.
		final ScoreConstraintViolations.ScoreViolationsOutput svo = ScoreConstraintViolations
				.scoreConstraintViolations(newPlaceMap, true, null);
		return svo.violationScore;
	}

	/**
	 * Returns the total unsatisfied demand over all applications in the map;
	 * zero or less means all demand is satisfied.
	 * 
	 * @param map
	 * @return the unsatisfied demand
	 */
	private static float allDemandSatisfied(final PlaceMap map) {
		final String mtdName = "allDemandSatisfied";
		// The total starts at zero, so a map with no application groups reports all demand
		// satisfied.
		float unsatDem = 0.0f;

		for (final ApplGroup applGroup : map.getApplGroupList()) {
			for (final PrimName<PrimAppl> applName : applGroup
					.getApplications()) {
				final Appl appl = map.getAppl(applName);
				// The shortfall is floored, so one below 1 counts as none: maximum 10 with 9.3
				// satisfied gives floor(0.7) = 0, while 7.6 satisfied gives floor(2.4) = 2.
				final float dem = (float) Math.floor(appl
						.getUtilityFunction().getMaxAllocation()
						- CapacityHelpers.getSatisfiedDemand(map, appl, map
								.getExtantDemands().getDrivingLDdemand()));

				// Only shortfalls are added, so an excess in one application does not offset a
				// shortfall in another.
				unsatDem += Math.max(dem, 0.0f);
				if (dem > 0.0f && logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, fullClassName, mtdName,
							"Found '" + applName
									+ "' that is unsatisfied, dem==" + dem + ".");
				}
			}
		}
		// The result is never negative, so the callers' checks for zero or less amount to checks
		// for exactly zero.
		return unsatDem;
	}
}
