package com.ibm.apc.controller;

import com.ibm.apc.awake.APCAwakee;
import com.ibm.apc.awake.APCAwaker;
import com.ibm.apc.awake.APCAwakerDelay;
import com.ibm.apc.awake.APCAwakerNoDelay;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.gate.APCGateInteractor;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.controller.specifics.APCRunnableSpecifics;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.helpers.modifier.APCModifier;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.prim.name.PrimInstName;
import com.ibm.apc.placemap.prim.type.PrimAppl;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.VSPPrintUtils;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An APCRunnable is a Runnable which implements the hard-coded MAPE B loop
 * for the Asset Placement Controller.
 * 
 * When it is run, the loop runs until stop() is called.
 */
public class APCRunnable implements Runnable, APCAwakee {

	private static final String fullClassName = APCRunnable.class.getName();
	/**
	 * For example, "com.ibm.apc.controller.APCRunnable" becomes "APCRunnable". With no dot,
	 * lastIndexOf gives -1 and the full name is kept.
	 */
	private static final String shortClassName =
		fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
	private static final Logger logger =
		Logger.getLogger(
			fullClassName,
			APCControllerConstants.RESOURCE_BUNDLE_NAME);

	// The controller specifics reference is used to forward on certain events.
	private final APCRunnableSpecifics specifics;

	// Asked to stop flag may be set to terminate the APC thread.
	// Permitted to modify from any thread, read from only the APC thread.
	// Neither modification nor reading needs to be atomic.
	private volatile boolean amAskedToStop = false;

	// Off-cycle flag may be set to trigger an off-cycle APC pass.
	// Permitted to modify from any thread, read from only the APC thread.
	// Neither modification nor reading needs to be atomic.
	private volatile boolean amOffCycle = false;
	
	// Inside sleep flag is set while the APC thread sleeps between cycles,
	// so that stop() and awake() only interrupt the thread then.
	// Permitted to modify from any thread, read from any thread.
	// Neither modification nor reading needs to be atomic.
	private volatile boolean insideSleep = false;
	
	// Disturbed flag may be set to skip the sleep after the current APC pass.
	// Permitted to modify from any thread, read from only the APC thread.
	// Neither modification nor reading needs to be atomic.
	private volatile boolean isThreadDisturbed = false;
	
	// Flag set while the main loop is executing changes; awake() requests
	// are ignored meanwhile.
	// Permitted to modify from any thread, read from any thread.
	// Neither modification nor reading needs to be atomic.
	private volatile boolean currentlyExecing = false;
	
	// My thread reference or null if not run.
	private volatile Thread myThread = null;

	/**
	 * Normal constructor.
	 * @param inSpecifics Specifics for running this APC, or null to use
	 *                    APCRunnableSpecificsFakeImpl (sane defaults).
	 */
	public APCRunnable(APCRunnableSpecifics inSpecifics) {
		// specifics is never null after construction; a null argument gets the fake
		// implementation.
		specifics =
			inSpecifics != null ?
				inSpecifics :
				new APCRunnableSpecificsFakeImpl();
	}

	/**
	 * Runs the APCRunnable.
	 * Until you stop the APC, this method will keep running - if it does
	 * something wrong that results in an exit from the loop, that would be a
	 * bug - so it catches a lot of exceptions but won't catch Error.
	 */
	public void run() {

		final String mtdName = "run";

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// Remember my thread and name it before going into the loop.
		myThread = Thread.currentThread();
		// Overwrites whatever name the calling thread had.
		myThread.setName(shortClassName);

		/*************************************************************************
		 ************************** 1. BEGIN SETUP ******************************
		 *************************************************************************/

		// Notify the specific impl that we are entering the run() method.
		try {
			// A failure in topOfRun is reported and setup carries on.
			specifics.topOfRun();
		} catch (Exception key105) {
			FFDCShim.processException(key105, fullClassName, "105");
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(
				Level.FINER,
				fullClassName,
				mtdName,
				"Constructing APCXDMap helper.");
		}

		// Configuration data and map filters needed for the life of the
		// APCRunnable.
		APCConfiguration apcConfig =
			APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
		APCXDMapManager xdMapManager =
			APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();
		APCVVMapManager vvMapManager =
			APCEnvironmentHolder.getEnvironment().getAPCVVMapManager();
		APCLMManager lmManager =
			APCEnvironmentHolder.getEnvironment().getAPCLMManager();
		// The TimeBridge to use for sleeping.
		VSPTimeBridge timeBridge =
			APCEnvironmentHolder.getEnvironment().accessTimeBridge();

		// Set up the awakers.
		Collection<APCAwaker> allAwakers = VSPGenericsHelpers.newHashSet();
		Collection<APCAwaker> blackedOutAwakers = VSPGenericsHelpers.newHashSet();		
		try {

			// The first awaker is the 'no delay' awaker, which awakes this
			// runnable directly.
			APCAwakerNoDelay noDelayAwaker = new APCAwakerNoDelay();
			// The no-delay awaker calls awake() on this runnable directly.
			noDelayAwaker.addAwakee(/* An APCAwakee */ this);
			allAwakers.add(noDelayAwaker);

			// The second awaker is the 'delay awaker' which awaits the end of
			// the configuration change window.
			APCAwakerDelay delayAwaker = new APCAwakerDelay(
				apcConfig.getConfigChangeWindowLengthMS(),
				timeBridge);
			// Chained, the delay awaker reaches this runnable only through the no-delay awaker,
			// one configuration change window later.
			delayAwaker.addAwakee(noDelayAwaker);
					// The delay awaker pokes the 'noDelayAwaker' after the
					// configuration change window.
			allAwakers.add(delayAwaker);
			
			try {
				// Lets the specifics attach their own awakees to both awakers before the first
				// sleep.
				specifics.createAwakers(noDelayAwaker, delayAwaker);
			} catch (Exception key151) {
				FFDCShim.processException(key151, fullClassName, "151");
			}

			// The first nap is before the first cycle.
			long sleepTimeMS = apcConfig.getInterCycleSleepMS();
			// Passing true tells the specifics this is the sleep before the first cycle.
			nightNight(sleepTimeMS, mtdName, timeBridge, true);
			
			/*************************************************************************
			 * ********************** 3. BEGIN MAIN MAPE B LOOP *********************
			 *************************************************************************/
			
			while (!amAskedToStop) {

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
						Level.FINER,
						fullClassName,
						mtdName,
						"MAPE B iteration starting.");
				}

				// Reset the per-iteration flags and the sleep time.
				currentlyExecing = false;
				isThreadDisturbed = false;
				long nextSleepTimeMS = apcConfig.getInterCycleSleepMS();
		
				// Any Exception from one pass is reported, and the loop goes on to sleep and run
				// again. An Error is not caught here; it ends run() by way of the outer finally.
				try {

					/********************* 3.w. GIVE CONTROL TO THE USER-SPECIFIC OPERATIONS ************************/
					
					// Allow the specifics to do what they will at the top
					// of the loop.
					try {
						specifics.topOfLoop();
					} catch (Exception key179) {
						FFDCShim.processException(key179, fullClassName, "179");						
					}
					
					/********************* 3.h. OPEN OUR GATES ************************/
					
					// Set up the list of remote gates for the APC.
					Collection<APCGateInteractor> interactors =
						specifics.getGateInteractors();
				
					try {
						// The gate endpoint list is replaced on every pass, so changes to the
						// interactors take effect from the next pass.
						specifics.getGateNetClient().replaceListOfRemoteGateEndpoints(interactors);
					} catch (Exception key188) {
						FFDCShim.processException(key188, fullClassName, "188");						
					}
					
					try {
						// nightNight closes all gates before each sleep, so gates are open only
						// while a pass runs.
						specifics.getGateNetClient().openAllGates(specifics.getGateNetServer());
					} catch (Exception key194) {
						FFDCShim.processException(key194, fullClassName, "194");												
					}
					
					/********************* 3.a. CONSTRUCT AN APCSOLVER AND RUN IT ************************/

	                InAndOutPlaceMaps iaopms =
	                    new APCOneShotSolverImpl.APCOneShotSolverImplFactory(
	                        /* solverEnvironment => */ new APCSolverEnvironmentCheatImpl(),
	                        /* scalars => */ apcConfig,
	                        /* time bridge => */ timeBridge).
		                    create(
		                        /* token =>  */ new VSPTokenSimpleImpl(null)).
		                    fire();

	                /************************* 3.b VISIT XD MODIFIER CHAIN ***************************/

	                Collection<APCModifier<InAndOutPlaceMaps>> outXDMods =
	                    APCEnvironmentHolder.getEnvironment().getXDOutboundMapVisitors(xdMapManager);
	                // The finally block unhooks every modifier even if visiting throws. Only
	                // RuntimeException is caught per modifier, so one failing modifier does not
	                // stop the ones after it.
	                try {
	                    for (APCModifier<InAndOutPlaceMaps> modifier : outXDMods) {
	                        if (modifier != null) {
	                            try {
	                                modifier.visitMap(iaopms);
	                            } catch (RuntimeException key125) {
	                                FFDCShim.processException(key125, fullClassName, "125");
	                            }
	                        }
	                    }
	                } finally {
	                    // Always unhook each modifier.
	                    for (APCModifier<InAndOutPlaceMaps> modifier : outXDMods) {
	                        if (modifier != null) {
	                            modifier.unhook();
	                        }
	                    }
	                }
	                
	                /*
	                 * Useful debug data dump.
	                 */
	                
	                if (logger.isLoggable(Level.FINER)) {
	                	// This runs only at FINER because it walks every application instance.
	                	// LDsat sums each instance's driving LD demand: for example, two instances
	                	// with demands 3 and 4 give LDsat 7, which is then passed to the utility
	                	// function.
	                	for (Appl appl : iaopms.getOutMap().getApplList()) {
	                		UtilityFunction ut = appl.getUtilityFunction();
	                		float LDsat = 0;
	                		for (PrimInstName<PrimAppl> applInstName : iaopms.getOutMap().getApplInsts(appl.getName())) {
	                			LDsat +=
	                				iaopms.getOutMap().getApplInst(applInstName).getDemands().getDemand(
	                					iaopms.getOutMap().getExtantDemands().getDrivingLDdemand());
    	                	}
	                		float outUt = ut.getUtility(LDsat);
	                		logger.logp(
	                			Level.FINER,
	                			fullClassName,
	                			mtdName,
	                			new StringBuilder("Application utility data: appl=").append(appl.getName().
	                				toString()).append(", LDsat=").append(LDsat).append(", utility=").append(outUt).
	                				toString());
	                	}
	                }
	                
	                /*************************************************************************
	                 * ************** 3.c: FILL UP A BRAND NEW APCEXECUTOR ******************
	                 *************************************************************************/

	                // Give the specifics an opportunity to react to what the brain figured
	                // out.
	                try {
	                	specifics.justAfterBrain(iaopms);
	                } catch (Exception key257) {
	                	FFDCShim.processException(key257, fullClassName, "257");	                	
	                }
	                
	                // Build the execution plan.
	                APCExecutor executor = APCEnvironmentHolder.getEnvironment().createAPCExecutor();
	                executor.prime(iaopms);

	                /*************************************************************************
	                 * ************************* 3.e: EXEC THE CHANGES **********************
	                 *************************************************************************/

	                if (executor.anythingToDo()) {
	                	try {
	                		specifics.changesAreNecessary(iaopms, executor);
	                	} catch (Exception key272) {
	                		FFDCShim.processException(key272, fullClassName, "272");
	                	}
	                	executor.logChanges();
	                	
	                	// Raised before the awakers are inhibited, so awake() is ignored for the
	                	// whole time changes are being enacted.
	                	currentlyExecing = true;
	                	inhibitAwakes(blackedOutAwakers);
	                	try {
	                		// Execute the changes, unless we are told not to.
	                		if (logger.isLoggable(Level.FINER)) {
	                			logger.logp(
	                				Level.FINER,
	                				fullClassName,
	                				mtdName,
	                				"Some changes are required.");
	                		}
	                		// With neverChangeAnything set, changes are still computed, logged and
	                		// reported to the specifics, but nothing is enacted and the normal
	                		// inter-cycle sleep is kept.
	                		boolean neverEverChangeAnything =
	                			apcConfig.getNeverChangeAnything();
	                		if (neverEverChangeAnything) {
	                			if (logger.isLoggable(Level.FINER)) {
	                				logger.logp(
	                					Level.FINER,
	                					fullClassName,
	                					mtdName,
	                					"All changes are inhibited, neverChangeAnything is true.");
	                			}
	                		}
							else {
								APCExecutor.APCExecutorReturn retVal = executor.enactChanges();
								// The longer after-change sleep applies only when at least one
								// change was attempted; otherwise the inter-cycle sleep set at the
								// top of the pass stands.
								if (retVal.anyChangesAttempted()) {
		                			nextSleepTimeMS = apcConfig.getAfterChangeSleepMS();
								}
							}
	                	} finally {
	                		// Reset in finally so that an exception from enactChanges cannot leave
	                		// awake() ignored for the rest of the run.
	                		currentlyExecing = false;
	                		permitAwakes(blackedOutAwakers);
	                	}
	                } else {
	                	if (logger.isLoggable(Level.FINER)) {
	                		logger.logp(
	                			Level.FINER,
	                			fullClassName,
	                			mtdName,
	                			"No changes.");
	                	}
	                	try {
	                		specifics.noChangesAreNecessary(iaopms, executor);
	                	} catch (Exception key321) {
	                		FFDCShim.processException(key321, fullClassName, "321");
	                	}
	                }
				} catch (Exception ex) {
					// Log what has happened.
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(
							Level.FINER,
							fullClassName,
							mtdName,
							"Caught exception in MAPE B loop: " +
							VSPPrintUtils.getStackTraceStr(ex));
					}
					FFDCShim.processException(
						ex,
						fullClassName + "." + mtdName,
						"110");
				}
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
						Level.FINER,
						fullClassName,
						mtdName,
						"MAPE B iteration completed.");
				}
				
				/********************* 3.i. SLEEP FOR A LITTLE BIT ************************/
				
				if (!isThreadDisturbed) {
					nightNight(nextSleepTimeMS, mtdName, timeBridge, false);
				}
				
				/************************* 3.j. RESET PROD ****************************/
				
				isThreadDisturbed = false;

			/************************ 3.l. RESET OFF-CYCLE ************************/
			
				if (amAskedToStop) {
					// Don't reset off-cycle when we are asked to stop,
					// but do break out of the loop.
					break;
				}

				if (amOffCycle) {
					// Off-cycle was requested by an awake(); reset it before
					// the next iteration.
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(
							Level.FINER,
							fullClassName,
							mtdName,
							"Run-off-cycle flag is set.");
					}
					amOffCycle = false;
				}

			}
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(
					Level.FINER,
					fullClassName,
					mtdName,
					"Asked-to-stop flag is set, no more APC iterations.");
			}
			/*************************************************************************
			 ************************** 4. END MAIN MAPE B LOOP *********************
			 *************************************************************************/			
		} finally {

			// Tell my specifics that I am stopping.
			try {
				// closeAllGates is skipped only when the client's gate state equals 1.
				if (1 !=
					specifics.getGateNetClient().getGateState()) {
					specifics.getGateNetClient().closeAllGates();
				}
			} catch (Exception key380) {
				FFDCShim.processException(key380, fullClassName, "380");
			}
			try {
				specifics.getGateNetServer().dismantleGate();
			} catch (Exception key380) {
				FFDCShim.processException(key380, fullClassName, "380");
			}
			try {
				specifics.bottomOfRun();
			} catch (Exception key380) {
				FFDCShim.processException(key380, fullClassName, "380");
			}
			try {
				specifics.destroyAwakers();
			} catch (Exception key380) {
				FFDCShim.processException(key380, fullClassName, "380");
			}
			
			// Detaches every awakee, which removes the awakers' references to this runnable and to
			// each other.
			for (APCAwaker awaker : allAwakers) {
				awaker.removeAllAwakees();
			}
			
			// Clean up the mappers.
			if (vvMapManager != null) {
				vvMapManager.unhook();
			}
			if (xdMapManager != null) {
				xdMapManager.unhook();	
			}
			if (lmManager != null) {
				lmManager.unhook();
			}
			if (apcConfig != null) {
				apcConfig.unhook();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, "run");
		}

	}

	private void inhibitAwakes(Collection<APCAwaker> blackedOutAwakers) {
		for (APCAwaker aw : blackedOutAwakers) {
			aw.inhibitAwake();
		}
		specifics.inhibitAwakes();
	}

	private void permitAwakes(Collection<APCAwaker> blackedOutAwakers) {
		for (APCAwaker aw : blackedOutAwakers) {
			aw.permitAwake();
		}
		specifics.permitAwakes();
	}
	
	private void nightNight(
		long sleepTimeMS,
		String mtdName,
		VSPTimeBridge timeBridge,
		boolean isSpecialBeforeFirstCycleSleep) {

		// Clears any earlier prod or awake, so only a disturbance raised from here on is seen.
		// insideSleep is raised before the gate and specifics calls below, so an interrupt from
		// stop() or awake() can land while those run rather than inside the sleep itself.
		isThreadDisturbed = false;
		insideSleep = true;
		boolean wasInterrupted = false;
		// Close all the gates.
		try {
			specifics.getGateNetClient().closeAllGates();
		} catch (Exception key454) {
			FFDCShim.processException(key454, fullClassName, "454");
		}
		try {
			specifics.startingBetweenCycleSleep(sleepTimeMS,
					isSpecialBeforeFirstCycleSleep);
		} catch (Exception key460) {
			FFDCShim.processException(key460, fullClassName, "460");
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(
				Level.FINER,
				fullClassName,
				mtdName,
				"Next MAPE B iteration fires at " +
				VSPPrintUtils.getPrintableTime(sleepTimeMS, timeBridge.getDate()) +
				" [inter-iteration delay: " +
				VSPPrintUtils.getPrintableInterval(sleepTimeMS) +
				"].");
		}
		long sleepAgain = 0L;
		// The specifics decide whether the sleep ends. Any positive return from
		// endingBetweenCycleSleep repeats the sleep; zero or a negative value ends it.
		do {
			try {
				timeBridge.sleep(sleepTimeMS);
			} catch (InterruptedException ie) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(
						Level.FINER,
						fullClassName,
						mtdName,
						"Caught interrupt, stopping sleep.");
				}
				wasInterrupted = true;
			}
			sleepAgain = specifics.endingBetweenCycleSleep(wasInterrupted);
			sleepTimeMS = sleepAgain;
			if (sleepAgain > 0L && logger.isLoggable(Level.FINER)) {
				logger.logp(
					Level.FINER,
					fullClassName,
					mtdName,
					"Sleeping for another " +
					VSPPrintUtils.getPrintableInterval(sleepAgain) +
					".");
			}
		} while (sleepAgain > 0L);
		insideSleep = false;
	}

	/**
	 * Asks the loop to stop, interrupting the thread if it is sleeping
	 * between cycles.
	 */
	public void stop() {

		final String mtdName = "stop";

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(
				Level.FINER,
				fullClassName,
				mtdName,
				"Stop triggered.");
		}

		amAskedToStop = true;
		// Makes the loop skip its sleep after the current pass, so it reaches the stop check at
		// once.
		isThreadDisturbed = true;
		try {
			specifics.stopRequested();
		} catch (Exception key522) {
			FFDCShim.processException(key522, fullClassName, "522");
		}
		// The thread is interrupted only while it sleeps between cycles, so a pass in progress is
		// never cut short. Before run() sets myThread, only the flag is set, and the loop sees it
		// at its next check.
		if (myThread != null && insideSleep) {
			myThread.interrupt();
		}
	}

	/**
	 * Causes the loop to skip the sleep after the current iteration.
	 */
	public void prod() {

		final String mtdName = "prod";

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(
				Level.FINER,
				fullClassName,
				mtdName,
				"Prod triggered.");
		}

		isThreadDisturbed = true;
	}

	/**
	 * Requests an off-cycle iteration, interrupting the thread if it is
	 * sleeping; ignored while changes are being executed.
	 */
	public void awake() {

		final String mtdName = "awake";

		// Awakes arriving while changes are executed are dropped, not queued.
		if (!currentlyExecing) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(
					Level.FINER,
					fullClassName,
					"awake",
					"Awake triggered.");
			}
			amOffCycle = true;
			isThreadDisturbed = true;
			specifics.awakeRequested();
			// The interrupt is limited to the between-cycle sleep, as in stop().
			if (myThread != null && insideSleep) {
				myThread.interrupt();
			}
		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(
					Level.FINER,
					fullClassName,
					"awake",
					"Ignoring awake as we are currently executing changes.");
			}
		}
	}
	
	/**
	 * Reads the environment on each call, so the solver sees the providers and sub-builders
	 * current at that moment.
	 */
	private static class APCSolverEnvironmentCheatImpl implements APCSolvePlacementProblemEnvironment {
		public Collection<APCConstraintProvider> getAPCConstraintProviders() {
			return APCEnvironmentHolder.getEnvironment().getAPCConstraintProviders(); 
		}

		public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
			return APCEnvironmentHolder.getEnvironment().getSubBuilders();
		}
	}
}
