/*
 * Solves one placement problem in a single pass, with a factory that holds an environment, a
 * configuration and a time bridge and creates one solver per token. Firing first builds a SuperMap
 * through APCPlaceMapBuilder, fed the environment's sub-builders. It then places that map with
 * either the power-and-performance placer or the performance-only placer, both taken from the
 * SuperMap's own config, and considerPower decides which. At FINE level the build also writes a
 * replay record of its inputs, framed by BEGIN and INTERMEDIATE markers.
 */
package com.ibm.apc.solver.oneshot;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationReplayImpl;
import com.ibm.apc.controller.constants.APCControllerConstants;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilder;
import com.ibm.apc.controller.mapbuild.APCPlaceMapBuilderConfigImpl;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.licence.APCLMLicence;
import com.ibm.apc.licence.mapper.APCLMManager;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.supermap.PerfPlacement;
import com.ibm.apc.placemap.supermap.PowerPerfPlacement;
import com.ibm.apc.placemap.supermap.SuperMap;
import com.ibm.apc.solver.APCSolvePlacementProblem;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.APCSolvePlacementProblemFactory;
import com.ibm.vespa.util.time.VSPTimeBridge;
import com.ibm.vespa.util.token.VSPToken;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class APCOneShotSolverImpl
implements APCSolvePlacementProblem {

	/**
	 * Holds the shared inputs so each create call needs only a token; every solver it makes uses
	 * the same environment, configuration and time bridge.
	 */
	public static class APCOneShotSolverImplFactory
	implements APCSolvePlacementProblemFactory {

		private final APCSolvePlacementProblemEnvironment env;
		private final APCConfiguration apcConfig;
		private final VSPTimeBridge timeBridge;

		public APCOneShotSolverImplFactory(APCSolvePlacementProblemEnvironment env
											, APCConfiguration apcConfig
											, VSPTimeBridge timeBridge) {
			this.env = env;
			this.apcConfig = apcConfig;
			this.timeBridge = timeBridge;
		}

		/**
		 * Solvers that build the map at the time the map-builder config was recorded at.
		 */
		public APCOneShotSolverImplFactory(APCSolvePlacementProblemEnvironment env
											, APCConfiguration apcConfig
											, APCPlaceMapBuilderConfigImpl pmbConfig) {
			// Keeps only pmbConfig's time bridge, not pmbConfig itself.
			this(env, apcConfig, pmbConfig.getTimeBridge());
		}

		@Override
		public APCOneShotSolverImpl create(VSPToken token) {
			return new APCOneShotSolverImpl(token, env, apcConfig, timeBridge);
		}
	}

	private static final String fullClassName =
			APCOneShotSolverImpl.class.getName();

	/**
	 * Messages resolve through the controller's resource bundle; FINER traces entry and exit, and
	 * FINE turns on the replay record.
	 */
	private static final Logger logger =
			Logger.getLogger(fullClassName,APCControllerConstants.RESOURCE_BUNDLE_NAME);
	
	private final VSPToken token;
	private final APCSolvePlacementProblemEnvironment env;
	private final APCConfiguration apcConfig;
	private final VSPTimeBridge timeBridge;

	/**
	 * Private, so solvers are made only through the factory's create.
	 */
	private APCOneShotSolverImpl(VSPToken token,
			APCSolvePlacementProblemEnvironment env
			, APCConfiguration apcConfig
			, VSPTimeBridge timeBridge) {
		this.token = token;
		this.env = env;
		this.apcConfig = apcConfig;
		this.timeBridge = timeBridge;
	}

	@Override
	public InAndOutPlaceMaps fire()
	throws APCException {
		// The SuperMap is built fresh on every call, so each fire repeats the whole map build and
		// the sub-builder cycle.
		return fire(prepareYourself());
	}

	private InAndOutPlaceMaps fire(SuperMap superInput) throws APCException {
		final String mtdName = "fire";

		if (logger.isLoggable(Level.FINER))
			logger.entering(fullClassName, mtdName, this.apcConfig.considerPower() ? "(POWER)" : "(NO-POWER)");

		InAndOutPlaceMaps iaom = null;

		// The power placer gets the whole SuperMap, while the performance placer gets only its
		// place map.
		if (this.apcConfig.considerPower()) {
			PowerPerfPlacement powerPlacer = superInput.getSuperMapConfig().getPowerPerformanceInstance();
			iaom = powerPlacer.place(superInput);
		} else {
			PerfPlacement perfPlacer = superInput.getSuperMapConfig().getPerformanceInstance();
			iaom = perfPlacer.place(superInput.getPlaceMap());
		}

		if (logger.isLoggable(Level.FINER))
			logger.exiting(fullClassName, mtdName, "(map dump suppressed)");

		return iaom;
	}

	private SuperMap prepareYourself() throws APCException {
		String mtdName = "prepareYourself";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(fullClassName, mtdName);
		}

		// At FINE the solve is recorded for the replayer: its inputs between the BEGIN and
		// INTERMEDIATE markers, the sub-builders' own dumps among them, each in the form that its
		// replay reads.
		APCPlaceMapBuilderConfigImpl pmbConfig = new APCPlaceMapBuilderConfigImpl(token, timeBridge.getDate());
		// The FINE check is read once, so the opening and the closing parts of the record are
		// written together or not at all, even if the level changes during the build.
		boolean record = logger.isLoggable(Level.FINE);
		if (record) {
			logger.logp(Level.FINE, fullClassName, mtdName, "++BEGIN APCONESHOTSOLVER++");
			logger.logp(Level.FINE, fullClassName, mtdName, "CONFIGURATION " + new APCConfigurationReplayImpl(apcConfig));
			logger.logp(Level.FINE, fullClassName, mtdName, "PMBCONFIG " + pmbConfig);
			// Constraint providers are fetched and unhooked only when recording; otherwise this
			// method never asks the environment for them.
			for (APCConstraintProvider cp : env.getAPCConstraintProviders()) {
				logger.logp(Level.FINE, fullClassName, mtdName, "CONSTRAINTPROVIDER " + cp);
				// The environment counted a reference for the handing out.
				cp.unhook();
			}
		}
		// The builder takes its time source from pmbConfig, the same object logged as PMBCONFIG,
		// which was dated from timeBridge.
		APCPlaceMapBuilder builder = new APCPlaceMapBuilder(token, env, apcConfig, pmbConfig.getTimeBridge());

		Collection<APCPlaceMapSubBuilder> subBuilders = env.getAPCSubBuilders();

		// The finally block calls finished on every sub-builder even when injection or the build
		// throws; a null collection skips it.
		try {
			builder.injectSubBuilders(subBuilders);

			builder.createSuperMap();
		} finally {
			if (subBuilders != null) {
				for (APCPlaceMapSubBuilder subBuilder : subBuilders) {
					subBuilder.finished();
				}
			}
		}

		if (record) {
			// The licences come after the sub-builders' maps, so that a replay builds the map
			// that their users are in before it glues the licences into it.
			APCLMManager lmManager = APCEnvironmentHolder.getEnvironment().getAPCLMManager();
			// unhook sits in finally, so the manager is released even if listing or logging a
			// licence throws.
			try {
				for (APCLMLicence licence : lmManager.getLicences()) {
					logger.logp(Level.FINE, fullClassName, mtdName, "LICENCE " + licence);
				}
			} finally {
				lmManager.unhook();
			}
			logger.logp(Level.FINE, fullClassName, mtdName, "++INTERMEDIATE APCONESHOTSOLVER++");
		}
		// Read only after createSuperMap has run, since the builder holds the result.
		SuperMap superMap = builder.getSuperMap();
		

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(fullClassName, mtdName, "(map dump suppressed)");
		}

		return superMap;
	}
}
