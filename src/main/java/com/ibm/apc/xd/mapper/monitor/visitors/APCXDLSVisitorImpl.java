/*
 * Two reference-counted singleton modifiers that apply lazy start and idle stop decisions from a
 * shared lazy start controller. The outer class works on the input cluster map, setting each
 * cluster's minimum node count to 1 while lazy start is active and to 0 once its idle stop time
 * has expired. The inner class works on the output placement map, stopping and removing container
 * instances whose application instances have all shown zero CPU demand for at least the idle stop
 * time. It records those stops as changes in an idle stop pretext. Each class counts its users
 * through getInstance and unhook and releases its controller in reallyUnhook, and the inner class
 * keeps per-server idle timestamps between visits.
 */
package com.ibm.apc.xd.mapper.monitor.visitors;

import com.ibm.apc.brain.mapping.changes.change.impl.StopApplInstChangeImpl;
import com.ibm.apc.brain.mapping.changes.change.impl.StopCntrInstChangeImpl;
import com.ibm.apc.placemap.impl.changes.pretext.PretextIdleStopImpl;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.vespa.util.singleton.VSPSingletonHelper;
import com.ibm.apc.placemap.PlaceConfig;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.ApplInstance;
import com.ibm.apc.placemap.artefacts.Cntr;
import com.ibm.apc.placemap.artefacts.CntrInstance;
import com.ibm.apc.placemap.changes.change.StopApplInstChange;
import com.ibm.apc.placemap.changes.change.StopCntrInstChange;
import com.ibm.apc.placemap.changes.pretext.Pretext;
import com.ibm.apc.placemap.changes.pretexts.Pretexts;
import com.ibm.apc.placemap.demand.ExtantDemands;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.xd.lazystart.APCXDLSController;
import com.ibm.apc.xd.lazystart.factory.APCXDLSControllerFactory;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.mapper.monitor.constants.APCXDMapConstants;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCXDLSVisitorImpl  implements VSPSingletonHelper.VSPSingletonUnhookCallback,
										   APCModifier<APCXDMap> {
	// Standard code
	private static final String fullClassName = APCXDLSVisitorImpl.class.getName();
	/**
	 * Keeps only the text after the last '.', for example "a.b.C" gives "C".
	 */
	private static final String shortClassName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final String className = null;
	private static final Logger logger = Logger.getLogger(fullClassName,
						APCXDMapConstants.RESOURCE_BUNDLE_NAME);

	/**
	 * The mapManager argument is used only when no instance exists, so later callers share the
	 * controller built from the first one. The count is incremented on every call, including the
	 * one that creates the instance, so each call must be matched by an unhook.
	 */
	public static synchronized APCXDLSVisitorImpl getInstance(APCXDMapManager mapManager) {
		if(null == instance) {
			instance = new APCXDLSVisitorImpl(mapManager);
			singletonHelper.reset(instance);
		}
		singletonHelper.inc();
		return instance;
	}

	private APCXDLSVisitorImpl(APCXDMapManager mapManager) {
		lsController = APCXDLSControllerFactory.getLSController(mapManager);
	}
	
	/**
	 * Returns the name of the modifier.
	 */
	public String getName() {
		return shortClassName;
	}
	
	/**
	 * Holding both the instance lock and the class lock means this decrement cannot interleave
	 * with getInstance, which is static synchronized and so locks the class.
	 */
	public synchronized void unhook() {
		synchronized (APCXDLSVisitorImpl.class) {
			singletonHelper.dec();
		}
	}
	/**
	 * The callback handed to the singleton helper through reset. It releases the controller and
	 * clears the static instance so that the next getInstance builds a fresh one.
	 */
	public void reallyUnhook() {
		if(logger.isLoggable(Level.FINER)) {
			logger.entering(className, "reallyUnhook");
		}
		if(null != lsController) {
			lsController.unhook();
		}
		instance = null;
		if(logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "reallyUnhook");
		}
	}

	// Modifier itself
	public APCModifier.APCModifierType getTypeOfModifier() {
		// Declared as a CAPACITY modifier because it changes only minimum node counts and the idle
		// stop flag, not the placement structure.
		return APCModifierType.CAPACITY;
	}
	
	/**
	 * Visit the brainInput.
	 * 
	 * @param brainInput the data structure being manipulated
	 * 
	 * @return the brainInput
	 */	
	public APCXDMap visitMap(final APCXDMap brainInput) {
		// The MIN instances modifications
		if(logger.isLoggable(Level.FINER)) {
			logger.entering(className,
					"visitMap(APCXDMap)",
					"lsController.isAnythingLazyStart()=" +
					lsController.isAnythingLazyStart());
		}
		// When the controller reports nothing lazy-startable, no cluster is touched and the map is
		// returned unchanged.
		if(lsController.isAnythingLazyStart()) {
			for(final APCXDCluster xdClusterNode : brainInput.getClusterRef()) {
				final String xdClusterName = xdClusterNode.getClusterName();
				if(lsController.isLazyStartManagedAndActivated(xdClusterName)) {
					// We need to ensure that at the least one server stays active
					if(logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,
								className,
								"visitMap(APCXDMap)",
								"Cluster '" +
								xdClusterName +
								"' is lazy startable and is activated, modifying MIN_NODES to 1.");
					}
					// A minimum of 1 forces placement to keep one server running for an activated
					// lazy start cluster.
					xdClusterNode.getMinMaxen().setMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_NODES,
					1);
					// And we turn off proactive idle stop while any server is active
					xdClusterNode.setProactiveIdleStopReady(false);
				}
				// This check runs after the activation check for the same cluster, so when both
				// are true the idle stop values (minimum 0, ready true) are the ones that remain.
				if(lsController.isIdleStopTimeExpired(xdClusterName)) {
					if(logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER,
								className,
								"visitMap(APCXDMap)",
								"Cluster '" +
								xdClusterName +
								"' is idle stopable and is deactivated, modifying MIN_NODES to 0.");
					}
					xdClusterNode.getMinMaxen().setMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_NODES, 0);
					// Mark the cluster as ready for proactive idle stop
					xdClusterNode.setProactiveIdleStopReady(true);
				}
			}
		}
		if(logger.isLoggable(Level.FINER)) {
			logger.exiting(className, "visitMap(APCXDMap)");
		}
		// The same object is returned, modified in place.
		return brainInput;
	}

	// Private instance fields for the modifier
	private APCXDLSController lsController;
	/**
	 * These are shared by all callers, and the instance is cleared only by reallyUnhook.
	 */
	private static APCXDLSVisitorImpl instance;
	private static VSPSingletonHelper singletonHelper = new VSPSingletonHelper();
	
	// Inner class to support ON side checks for idle stop
	public static class APCXDLSOutboundVisitorImpl implements VSPSingletonHelper.VSPSingletonUnhookCallback,
										APCModifier<InAndOutPlaceMaps> {
		
		/**
		 * Runtime exception raised when a stop change cannot be applied to the map.
		 */
		public static class APCXDLSOutboundVisitorException extends RuntimeException {
			private static final long serialVersionUID = 1L;
			
			public APCXDLSOutboundVisitorException(String desc) {
				super(desc);
			}
		}

		// Standard code
		private static final String _fullClassName = APCXDLSOutboundVisitorImpl.class.getName();
		/**
		 * The class name of a nested class uses '$', so this yields
		 * "APCXDLSVisitorImpl$APCXDLSOutboundVisitorImpl" rather than the inner name alone.
		 */
		private static final String _shortClassName = _fullClassName.substring(_fullClassName.lastIndexOf('.') + 1);
		private static final String _className = null;
		private static final Logger _logger = Logger.getLogger(_fullClassName,
							APCXDMapConstants.RESOURCE_BUNDLE_NAME);

		/**
		 * Uses the same pattern as the outer getInstance, with its own instance and its own
		 * counter, so the two classes are counted independently.
		 */
		public static synchronized APCXDLSOutboundVisitorImpl getInstance(APCXDMapManager mapManager) {
			if(null == _instance) {
				_instance = new APCXDLSOutboundVisitorImpl(mapManager);
				_singletonHelper.reset(_instance);
			}
		_singletonHelper.inc();
		return _instance;
		}

		private APCXDLSOutboundVisitorImpl(APCXDMapManager mapManager) {
			lsController = APCXDLSControllerFactory.getLSController(mapManager);
		}
		
		/**
		 * Returns the name of the modifier.
		 */
		public String getName() {
			return _shortClassName;
		}
		
		public synchronized void unhook() {
			synchronized (APCXDLSOutboundVisitorImpl.class) {
				_singletonHelper.dec();
			}
		}
		public void reallyUnhook() {
			if(_logger.isLoggable(Level.FINER)) {
				_logger.entering(_className, "reallyUnhook");
			}
			if(null != lsController) {
				lsController.unhook();
			}
			_instance = null;
			if(_logger.isLoggable(Level.FINER)) {
				_logger.exiting(_className, "reallyUnhook");
			}
		}

		// Modifier itself
		public APCModifier.APCModifierType getTypeOfModifier() {
			// Declared as a STRUCTURE modifier because it deletes instances from the output map.
			return APCModifierType.STRUCTURE;
		}
		
		/**
		 * Visit the output brainInput.
		 * 
		 * @param brainInput the data structure being manipulated
		 * 
		 * @return the brainInput
		 */	
		public InAndOutPlaceMaps visitMap(final InAndOutPlaceMaps brainInput) {
			// Only the output map is examined and changed; the input map is ignored.
			PlaceMap plMap = brainInput.getOutMap();
			Pretexts Pretexts = brainInput.getPretexts();
			PlaceConfig placeConfig = brainInput.getOutMap().getConfig();
			ExtantDemands extantDemands = brainInput.getOutMap().getExtantDemands();
			if(_logger.isLoggable(Level.FINER)) {
				_logger.entering(_className,
						"visitMap(InAndOutPlaceMaps)",
						"lsController.isAnythingLazyStart()=" +
						lsController.isAnythingLazyStart());
			}
			if(lsController.isAnythingLazyStart()) {
				// Instances found eligible for idle stop
				final Collection <ApplInstance> applInstsToStop = VSPGenericsHelpers.newHashSet();
				final Collection <CntrInstance> cntrInstsToStop = VSPGenericsHelpers.newHashSet();
				for(final Cntr cntr : plMap.getCntrList()) {
					// A container counts only if its blind object wraps an APCXDCluster; other
					// containers are skipped entirely.
					final Object cntrBlindObject = null == cntr.getBlindObject() ? null : cntr.getBlindObject().getBlindObject();
					if(null != cntrBlindObject && cntrBlindObject instanceof APCXDCluster) {
						String xdClusterName = ((APCXDCluster)cntrBlindObject).getFullName();
						if(lsController.isIdleStopTimeExpired(xdClusterName)) {
							// If we find an instances with no ownership then its new, and we dont want to stop.
							boolean hasNewInstance = false;
							// A single container instance with no blind object is treated as newly
							// placed, and the whole cluster is skipped for this cycle.
							for(PrimInstName cntrInstName : plMap.getCntrInsts(cntr.getName())) {
								CntrInstance cntrInst = plMap.getCntrInst(cntrInstName);
								if(null != cntrInst) {
									if(null == cntrInst.getBlindObject()) {
										// We have a new unclaimed instance
										hasNewInstance = true;
										break;
									}
								}
							}
							if(hasNewInstance)
							{
								if(_logger.isLoggable(Level.FINER)) {
									_logger.logp(Level.FINER,
										_className,
										"visitMap(InAndOutPlaceMaps)",
										" New instances detected  - LazyStart/IdleStop check is being skipped for this cycle.");
								}
								
							}
							else
							{
								// Each container instance is judged on its own, and its candidate
								// application instances go into the global sets only if both flags
								// end up true.
								for(PrimInstName cntrInstName : plMap.getCntrInsts(cntr.getName())) {
									boolean isCollectionOfAppInstsEligible = false;
									boolean isContainerEligible = false;
									final Collection <ApplInstance> collApplInstsToStop = VSPGenericsHelpers.newHashSet();
									final CntrInstance cntrInst = plMap.getCntrInst(cntrInstName);
									if(_logger.isLoggable(Level.FINER)) {
										_logger.logp(Level.FINER,
												_className,
												"visitMap(InAndOutPlaceMaps)",
												"Examining '" +
												cntrInstName + "' (instance of '" +
												cntr.getName() +
												"'" +
												").");
									}
									if(null != cntrInst) {
										final Object cntrInstBlindObject =
											null == cntrInst.getBlindObject() ? null : cntrInst.getBlindObject().getBlindObject();
										// Instances that are not backed by an APCXDServer leave
										// both flags false and are never stopped.
										if(null != cntrInstBlindObject &&
										cntrInstBlindObject instanceof APCXDServer) {
											// Check blindness of application instances
											final Collection <PrimInstName> applInstNamesAboveContainer =
												plMap.getApplInstsAboveCntrInst(cntrInstName);
											int numAppInstsFound = applInstNamesAboveContainer.size();
											if(0 == numAppInstsFound) {
												// Nobody home
												if(_logger.isLoggable(Level.FINER)) {
													_logger.logp(Level.FINER,
															_className,
															"visitMap(InAndOutPlaceMaps)",
															cntrInstName +
															" looks eligible for idle stop from the application instance point of view, it contains none.");
												}
												// An empty container passes the application check at
												// once and goes straight to the container-nesting
												// check.
												isCollectionOfAppInstsEligible = true;
											} else {
												// Non zero
												isCollectionOfAppInstsEligible = true;
											
												// The flag starts true and is cleared by any
												// disqualifying instance. The loop uses continue
												// rather than break, so the idle timer of every
												// later application instance is still started or
												// reset in this cycle.
												for(PrimInstName applInstName : applInstNamesAboveContainer) {
													final ApplInstance applInst =
														plMap.getApplInst(applInstName);
													if(null != applInst) {
														final Object applInstBlindObject =
															null == applInst.getBlindObject() ? null : applInst.getBlindObject().getBlindObject();
														if(null == applInstBlindObject) {
															// A new instance is never eligible
															if(_logger.isLoggable(Level.FINER)) {
																_logger.logp(Level.FINER,
																		_className,
																		"visitMap(InAndOutPlaceMaps)",
																		cntrInstName +
																		" contains at least one new application instance," +
																		" it is not eligible for idle stop.");
															}
															isCollectionOfAppInstsEligible = false;
															continue;
														}
														else if(applInstBlindObject instanceof APCXDServer) 
														{
															final String applInstName2 =((APCXDServer)applInstBlindObject).getFullName();
															// The CPU figure is the instance's demand for the
															// map's driving load-dependent demand type.
															float cpu = applInst.getDemand(plMap.getExtantDemands().getDrivingLDdemand());
															if(cpu > 0f) {
																if(_logger.isLoggable(Level.FINER)) {
																	_logger.logp(Level.FINER,
																			_className,
																			"visitMap(InAndOutPlaceMaps)",
																			cntrInstName +
																			" contains a transactional instance with non-zero" +
																			" CPU load assigned (" +
																			applInstName +
																			", " +
																			cpu +
																			").");
																}
																// Any positive CPU demand drops the server's
																// timestamp, so idle timing restarts at the next
																// zero reading.
																lastNonZeroCPUInPlaceMap.remove(applInstName2);
																isCollectionOfAppInstsEligible = false;
																continue;
															}
															final Long lastNonZeroCPUTimeAsValue =
																lastNonZeroCPUInPlaceMap.get(applInstName2);
															final long currentTime =
																System.currentTimeMillis();
															// A missing entry means this is the first zero-CPU
															// reading, so now is stored as the start of the idle
															// period.
															if(null == lastNonZeroCPUTimeAsValue) {
																// Reset the time
																lastNonZeroCPUInPlaceMap.put(
																			applInstName2,
																			currentTime);
																// We can't be eligible, we are only just switching to zero
																if(_logger.isLoggable(Level.FINER)) {
																	_logger.logp(Level.FINER,
																			_className,
																			"visitMap(InAndOutPlaceMaps)",
																			cntrInstName +
																			" contains a transactional instance that has not been (theoretically)" +
																			" idle for long enough (" +
																			applInstName +
																			").");
																}
																isCollectionOfAppInstsEligible = false;
																continue;
															}
														
															// The stored time marks the start of the zero-CPU
															// period. For example, a start of 1000000 ms with an
															// idle stop time of 600000 ms makes the instance
															// eligible from 1600000 ms onward.
															if(lastNonZeroCPUTimeAsValue +
																	lsController.getIdleStopTime(
																		xdClusterName) >
																			currentTime) {
																// We can't be eligible, its not been idle for long enough
																if(_logger.isLoggable(Level.FINER)) {
																	_logger.logp(Level.FINER,
																			_className,
																			"visitMap(InAndOutPlaceMaps)",
																			cntrInstName +
																			" contains a transactional instance that has " +
																			"been (theoretically) idle for some time" +
																			", but not long enough (" +
																			applInstName +
																			").");
																}
																isCollectionOfAppInstsEligible = false;
																continue;
															}
															// Collected per container, and discarded with the
															// container's set if another instance disqualifies
															// it.
															collApplInstsToStop.add(applInst);
														}
														else
														{
															// Non-transactional instances are never eligible
															if(_logger.isLoggable(Level.FINER)) {
																_logger.logp(Level.FINER,
																		_className,
																		"visitMap(InAndOutPlaceMaps)",
																		cntrInstName +
																		" contains at least one old application instance that is not transactional," +
																		" it is not eligible for idle stop.");
															}
															isCollectionOfAppInstsEligible = false;
															continue;
														}
													}
												}
											}
											if(isCollectionOfAppInstsEligible) {
												// Only look at the container instances if we are 'App eligible'
												final Collection <PrimInstName> cntrInstNamesAboveCntrInst =
													plMap.getCntrInstsAboveCntrInst(cntrInstName);
												// The count is reused for container instances above
												// this one, and the container passes only if there
												// is at most one.
												numAppInstsFound = cntrInstNamesAboveCntrInst.size();
												if(1 >= numAppInstsFound) {
													isContainerEligible= true;
												} else {
													isContainerEligible= false;
													if(_logger.isLoggable(Level.FINER)) {
														_logger.logp(Level.FINER,
																_className,
																"visitMap(InAndOutPlaceMaps)",
																"Cannot examine '" +
																cntrInstName +
																"'" +
																", it contains container instances.");
													}
												}
											}
										}
									}
									// isContainerEligible is set only after the application check
									// passed, so this requires both checks together.
									if(isContainerEligible && isCollectionOfAppInstsEligible) {
										if(_logger.isLoggable(Level.FINER)) {
											_logger.logp(Level.FINER,
													_className,
													"visitMap(InAndOutPlaceMaps)",
													cntrInstName +
													" appears to be eligble to be idle stopped" +
													".");
										}
										// We can stop the container, this container, and all its (if any) Appl instances.
										applInstsToStop.addAll(collApplInstsToStop);
										cntrInstsToStop.add(cntrInst);
									}
								}// Close for instances of container
							}
						}
					} // Blind object is a cluster
				} // For each container
				// Now to stop (will only act if above is met)
				if(0 < cntrInstsToStop.size()) {
					Pretext pretext = new PretextIdleStopImpl(placeConfig.getNameFactories().getChangeIDCreator());
					// Counts changes across both loops, so a failure on the third change overall
					// reports "Change counter=3".
					int changeCounter = 0;
					for(final ApplInstance appInst : applInstsToStop) {
						changeCounter++;
						if(_logger.isLoggable(Level.FINER)) {
							_logger.logp(Level.FINER,
									_className,
									"visitMap(InAndOutPlaceMaps)",
									"Creating stopApplInst change for idleStop pretext for application instance '" +
									appInst.getInstName() +
									"'" +
									".");
						}
						final PrimInstName instName = appInst.getInstName();
						final StopApplInstChange change = new StopApplInstChangeImpl(
									placeConfig.getNameFactories().getChangeIDCreator(),
									appInst.getPrimName(),
									instName,
									appInst.getContainingInstName(),
									appInst.getDemands());
						// A failed change is undone on the map, and the exception ends the visit
						// before the pretext is added to Pretexts.
						if(!change.performChangeOnMap(plMap).didItWork) {
							// Ops...leave the map clean
							change.undoChangeOnMap(plMap);
							throw new APCXDLSOutboundVisitorException("Change counter=" +
										changeCounter);
						}
						// It worked
						pretext.addChange( change );
					} // For each application instance
					// Container stops are created only after every application stop has been
					// applied.
					for(final CntrInstance cntrInst : cntrInstsToStop) {
						changeCounter++;
						if(_logger.isLoggable(Level.FINER)) {
							_logger.logp(Level.FINER,
									_className,
									"visitMap(InAndOutPlaceMaps)",
									"Creating stopCntrInst change for idleStop pretext for container instance '" +
									cntrInst +
									"'" +
									".");
						}
						final PrimInstName instName = cntrInst.getInstName();
						final StopCntrInstChange change = new StopCntrInstChangeImpl(
										placeConfig.getNameFactories().getChangeIDCreator(),
										cntrInst.getPrimName(),
										instName,
										cntrInst.getContainingInstName());
						if(!change.performChangeOnMap(plMap).didItWork) {
							// Ops...leave the map clean
							change.undoChangeOnMap(plMap);
							throw new APCXDLSOutboundVisitorException("Change counter=" +
										changeCounter);
						}
						// It worked
						pretext.addChange( change );
					} // For each container instance
					// Add the pretext to what changes have been made
					Pretexts.add(pretext);
					// We need to remove the instances as well.
					for(final ApplInstance appInst : applInstsToStop) {
						if(_logger.isLoggable(Level.FINER)) {
							_logger.logp(Level.FINER,
									_className,
									"visitMap(InAndOutPlaceMaps)",
									"Removing application instance '" +
									appInst.getInstName() +
									"'" +
									".");
						}
						plMap.delApplInst(appInst.getInstName());
					} // For each application instance
					for(final CntrInstance cntrInst : cntrInstsToStop) {
						if(_logger.isLoggable(Level.FINER)) {
							_logger.logp(Level.FINER,
									_className,
									"visitMap(InAndOutPlaceMaps)",
									"Removing container instance '" +
									cntrInst +
									"" +
									".");
						}
						plMap.delCntrInst(cntrInst.getInstName());
					} // For each instance
				}// Some are eligible
			} else {
				// Nothing can be lazy started
				// Wipe a potentially large map
				lastNonZeroCPUInPlaceMap.clear();
			}
			if(_logger.isLoggable(Level.FINER)) {
				_logger.exiting(_className, "visitMap(InAndOutPlaceMaps)");
			}
			return brainInput;
		}

		// Private instance fields for the modifier
		private APCXDLSController lsController;
		private static APCXDLSOutboundVisitorImpl _instance;
		private static VSPSingletonHelper _singletonHelper = new VSPSingletonHelper();
		// Keyed on the full name of the application instance's server
		private Map <String,Long> lastNonZeroCPUInPlaceMap = VSPGenericsHelpers.newHashMap();
	}
}
