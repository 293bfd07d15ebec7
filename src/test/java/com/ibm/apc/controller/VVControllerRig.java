/*
 * Sets up a controller environment for tests as APCVVMain would. The constructor writes
 * publisher.properties beside the given configuration file and builds the environment from that
 * file. It registers the environment with APCEnvironmentHolder, installs the executor, the
 * sub-builders and the migration-compatibility constraint provider, and starts an in-process
 * publisher from the written properties. solveOnce runs one one-shot solve over the sub-builders,
 * and close releases the publisher, map manager, sensor and singletons. The constructor must run
 * before either call, and close should come once, after the last solve.
 */
package com.ibm.apc.controller;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.constraintprovider.APCConstraintProvider;
import com.ibm.apc.controller.mapbuild.APCPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.helpers.exceptions.APCException;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.solver.APCSolvePlacementProblemEnvironment;
import com.ibm.apc.solver.oneshot.APCOneShotSolverImpl;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.migration.compatibility.APCVVMigrationCompatibilityConstraintProviderImpl;
import com.ibm.vespa.util.thingfactory.VSPThingFactory;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.vespa.vmpublisher.inprocess.InProcessActivityPublisher;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The VM controller's environment as APCVVMain joins it, over a configuration file, with the
 * in-process publisher on one endpoint of the stand-in hypervisor manager.
 */
public class VVControllerRig {

	/**
	 * The environment built from apcProps; solveOnce and close both work through it.
	 */
	public final APCVVEnvironmentImpl env;
	public final VVStateSensor sensor;
	public final InProcessActivityPublisher publisher;
	/** Held while the rig runs, so the map, its visitors and the configuration live on. */
	public final APCVVMapManager manager;

	/**
	 * @param inventory the endpoint's {@code hosts=}, {@code datastores=} and {@code vms=} lines
	 */
	@SafeVarargs
	public VVControllerRig(int originID, File apcProps, String url, String inventory,
			VSPThingFactory<? extends APCExecutor> executor,
			VSPThingFactory<? extends APCPlaceMapSubBuilder>... subBuilders) throws Exception {
		// Goes in apcProps' own directory; if apcProps is a bare name its parent is null and the
		// file lands in the working directory.
		File pubProps = new File(apcProps.getParentFile(), "publisher.properties");
		// The regex matches the start of each non-empty line, so "hosts=h1\nvms=v1\n" becomes
		// "Shim.t1.hosts=h1\nShim.t1.vms=v1\n" and empty lines stay bare; the url is inserted as
		// given.
		Files.writeString(pubProps.toPath(), "VShim=com.ibm.venture.simshim.SimulatedShimFactory\n"
			+ "ShimFactory.simulated=com.ibm.venture.simshim.SimulatedShim\n"
			+ "RuntimeInterval=300\nConfigInterval=600\nConnectionRetryWait=300\nConnectionMaxWait=3000\nWaitTimeForRetry=200\n"
			+ "Shim.t1.type=simulated\nShim.t1.url=" + url + "\nShim.t1.userid=admin\nShim.t1.password=admin\n"
			+ "Shim.t1.taskMillis=50\n" + inventory.replaceAll("(?m)^(?=.)", "Shim.t1."));
		// Built from the configuration file's path, while the publisher reads the separate
		// properties file written above.
		env = new APCVVEnvironmentImpl(originID, apcProps.getPath());
		// Registered before the executor, sub-builders and providers are attached, so code that
		// finds the environment through the holder sees this rig's instance.
		APCEnvironmentHolder.setEnvironment(env);
		env.setAPCExecutor(executor);
		// Sub-builders are added in the order given; with none passed, solveOnce has no
		// sub-builders to run.
		for (VSPThingFactory<? extends APCPlaceMapSubBuilder> subBuilder : subBuilders) {
			env.addAPCPlaceMapSubBuilder(subBuilder);
		}
		// Attached to the environment itself; solveOnce passes its own empty provider list to the
		// solver.
		env.addAPCVVAllocationConstraintProvider(APCVVMigrationCompatibilityConstraintProviderImpl.getInstance());
		sensor = env.getVVSensor();
		publisher = new InProcessActivityPublisher();
		// Configured from the file written above, so it talks to the endpoint at url with the
		// prefixed inventory.
		publisher.configureWithProperties(pubProps.getPath());
		manager = env.getAPCVVMapManager();
	}

	/** One solve of the one-shot solver over the environment's sub-builders, with no constraint provider. */
	public InAndOutPlaceMaps solveOnce() throws APCException {
		// Fetched once per solve and unhooked in the finally block, even when the solve throws.
		APCConfiguration config = env.getAPCConfiguration();
		try {
			// The solver sees the environment's current sub-builders and an empty
			// constraint-provider list, and gets a token with no parent.
			return new APCOneShotSolverImpl.APCOneShotSolverImplFactory(new APCSolvePlacementProblemEnvironment() {
				public Collection<APCPlaceMapSubBuilder> getAPCSubBuilders() {
					return env.getSubBuilders();
				}

				public Collection<APCConstraintProvider> getAPCConstraintProviders() {
					return Collections.emptyList();
				}
			}, config, env.accessTimeBridge()).create(new VSPTokenSimpleImpl(null)).fire();
		} finally {
			config.unhook();
		}
	}

	/**
	 * Undoes setup roughly in reverse: the publisher stops first, and the singleton registry is
	 * torn down last, after the manager and sensor let go.
	 */
	public void close() {
		publisher.stop();
		manager.unhook();
		sensor.removeClient();
		env.accessSingletonRegistry().tearDownAll();
	}

	/**
	 * Polls every 50 ms until cond holds or ms elapses, and returns quietly either way, so callers
	 * must check cond again; with ms = 200, cond is tested about five times.
	 */
	public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// cond is checked before the clock, so a condition that already holds returns at once
		// without sleeping.
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}
}
