package com.ibm.apc.xd.controller;

import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.logging.LogPropertyInhaler;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.xd.environment.APCXDEnvironmentImpl;
import com.ibm.apc.xd.execer.impl.APCXDExecutorImpl;
import com.ibm.apc.xd.helpers.APCXDMapHelper;
import com.ibm.apc.xd.mapbuild.APCXDPlaceMapSubBuilder;
import com.ibm.apc.xd.stats.sender.APCXDPlaceStatsSender;

/**
 * Starts the placement controller in its application-server cell: the XD environment over a
 * property file, the XD place map sub-builder and executor, the control loop, the statistics
 * sender and the management operations (APC). Runs for the given seconds, or until stopped.
 */
public class APCXDMain {
	private static APC apc;

	/** The management operations of the running controller. */
	public static APC getAPC() {
		return apc;
	}

	/**
	 * Joins the XD parts to the environment and makes the control loop; after each placement
	 * the loop logs the formatted map and sends the placement statistics.
	 */
	public static APCRunnable createLoop(APCXDEnvironmentImpl env) {
		APCEnvironmentHolder.setEnvironment(env);
		env.setAPCExecutor(new APCXDExecutorImpl.APCXDExecutorImplFactory());
		env.addAPCPlaceMapSubBuilder(new APCXDPlaceMapSubBuilder.APCXDPlaceMapSubBuilderFactory());
		final APCXDPlaceStatsSender statsSender = new APCXDPlaceStatsSender(env.getAPCXDMapManager());
		APCRunnable runnable = new APCRunnable(new APCRunnableSpecificsFakeImpl() {
			public void justAfterBrain(InAndOutPlaceMaps thisJustBuilt) {
				APCXDMapHelper.getInstance().dumpFormattedMap(thisJustBuilt.getOutMap(), APCXDMapHelper.OUTPUT_PREFIX, "placement");
				statsSender.sendStats(thisJustBuilt);
			}

			public void bottomOfRun() {
				statsSender.setStop();
			}
		});
		apc = new APCXDControllerImpl(runnable, null);
		return runnable;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("Usage: APCXDMain <apc-xd.properties> [<seconds>]");
			System.exit(2);
		}
		LogPropertyInhaler.readInCustomLogProperties();
		APCXDEnvironmentImpl env = new APCXDEnvironmentImpl(1, args[0]);
		APCRunnable runnable = createLoop(env);
		Thread loop = new Thread(runnable, "APC");
		loop.start();
		if (args.length > 1) {
			loop.join(Long.parseLong(args[1]) * 1000);
			runnable.stop();
		}
		loop.join();
		env.accessSingletonRegistry().tearDownAll();
		System.exit(0);
	}
}
