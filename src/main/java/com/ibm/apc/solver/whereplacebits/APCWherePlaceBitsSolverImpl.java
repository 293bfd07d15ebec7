/*
 * Defines a placement solver that its factory makes per token from a shared environment,
 * configuration and time bridge. fire only logs entry and exit at FINER and returns null. A
 * private helper shows the path to the one-shot solver. It derives a token from this solver's
 * token, puts the environment's constraint providers and sub-builders into new lists inside a
 * small private environment, and fires an APCOneShotSolverImpl built by its factory with the same
 * configuration and time bridge.
 */
package com.ibm.apc.solver.whereplacebits;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.solver.APCSolvePlacementProblem;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemFactory;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.vespa.util.VSPGenericsHelpers;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.token.VSPToken;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCWherePlaceBitsSolverImpl 
implements APCSolvePlacementProblem {

	/**
	 * Each create call yields a separate solver sharing the same three inputs; the factory keeps
	 * no per-token state.
	 */
	public static class APCWherePlaceBitsSolverImplFactory
	implements APCSolvePlacementProblemFactory {

		private final APCSolvePlacementProblemEnvironment env;
		private final APCConfiguration apcConfig;
		private final VSPTimeBridge timeBridge;

		public APCWherePlaceBitsSolverImplFactory(APCSolvePlacementProblemEnvironment env
											, APCConfiguration apcConfig
											, VSPTimeBridge timeBridge) {
			this.env = env;
			this.apcConfig = apcConfig;
			this.timeBridge = timeBridge;
		}

		@Override
		public APCWherePlaceBitsSolverImpl create(VSPToken token) {
			return new APCWherePlaceBitsSolverImpl(token, env, apcConfig, timeBridge);
		}
	}
	
	
	private static final String fullClassName =
			APCWherePlaceBitsSolverImpl.class.getName();

	private static final Logger logger =
			Logger.getLogger(fullClassName,APCControllerConstants.RESOURCE_BUNDLE_NAME);
	
	private final VSPToken token;
	private final APCSolvePlacementProblemEnvironment env;
	private final APCConfiguration apcConfig;
	private final VSPTimeBridge timeBridge;

	/**
	 * Public, unlike the one-shot solver's constructor, so it can also be built without the
	 * factory.
	 */
	public APCWherePlaceBitsSolverImpl(VSPToken token,
										APCSolvePlacementProblemEnvironment env,
										APCConfiguration apcConfig,
										VSPTimeBridge timeBridge) {
		this.token = token;
		this.env = env;
		this.apcConfig = apcConfig;
		this.timeBridge = timeBridge;
	}
	
	@Override
	public InAndOutPlaceMaps fire()
	throws APCException {
		String mtdName = "fire";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		
		// TODO: do the real wherePlaceBits thing here. For now, no placement is produced
		
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName);
		}

		// Callers receive null here, not an InAndOutPlaceMaps object.
		return null;
	}


	private InAndOutPlaceMaps fireOneShotSolver() throws APCException {

		// Uses the same constraint providers and sub builders as this solver's environment.

		VSPToken oneShotToken = new VSPTokenSimpleImpl(token);

		// Copies of the environment's collections
		Collection<APCConstraintProvider> cps = VSPGenericsHelpers.newArrayList(env.getAPCConstraintProviders());
		Collection<APCPlaceMapSubBuilder> sbs = VSPGenericsHelpers.newArrayList(env.getAPCSubBuilders());

		// The new lists, not the environment's own, back the one-shot environment, so adding or
		// removing entries there leaves this solver's environment unchanged.
		APCSolvePlacementProblemEnvironment oneShotEnv = new APCWherePlaceBitsOneShotEnvironment(cps,sbs);

		final APCOneShotSolverImpl.APCOneShotSolverImplFactory factory = new APCOneShotSolverImpl.APCOneShotSolverImplFactory(oneShotEnv,apcConfig,timeBridge);


		// The one-shot solver runs its whole map build and placement inside this call, and any
		// APCException it throws passes straight to the caller.
		return factory.create(oneShotToken).fire();
	}

	/**
	 * Returns the exact collections it was built with, with no copy, on every call.
	 */
	private static class APCWherePlaceBitsOneShotEnvironment
	implements APCSolvePlacementProblemEnvironment {

		private final Collection<APCConstraintProvider> cps;
		private final Collection<APCPlaceMapSubBuilder> sbs;

		public APCWherePlaceBitsOneShotEnvironment(Collection<APCConstraintProvider> initialCPs, Collection<APCPlaceMapSubBuilder> initialSBs) {
			this.cps = initialCPs;
			this.sbs = initialSBs;
		}
		
		public Collection<APCConstraintProvider> getAPCConstraintProviders() {
			return this.cps;
		}
		
		public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
			return this.sbs;
		}
	}
	
}
