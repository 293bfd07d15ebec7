package com.ibm.apc.xd.controller;

import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.controller.specifics.APCRunnableSpecificsFakeImpl;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.logging.LogPropertyInhaler;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.xd.environment.APCXDEnvironmentImpl;
import com.ibm.apc.xd.execer.impl.APCXDExecutorImpl;
import com.ibm.apc.xd.helpers.APCXDHelpers;
import com.ibm.apc.xd.helpers.APCXDMapHelper;
import com.ibm.apc.xd.mapbuild.APCXDPlaceMapSubBuilder;
import com.ibm.apc.xd.stats.sender.APCXDPlaceStatsSender;
import com.ibm.vespa.util.ffdc.FFDCShim;
import com.ibm.websphere.management.AdminServiceFactory;

import javax.management.ObjectName;

/**
 * Starts the placement controller in its application-server cell: the XD environment over a
 * property file, the XD place map sub-builder and executor, the control loop, the statistics
 * sender and the management operations (APC). Runs for the given seconds, or until stopped.
 */
public class APCXDMain {
	private static APCXDControllerImpl apc;

	/** The management operations of the running controller. */
	public static APC getAPC() {
		return apc;
	}

	/**
	 * Joins the XD parts to the environment and makes the control loop; after each placement
	 * the loop logs the formatted map and sends the placement statistics. While the loop runs, the
	 * management operations are registered as the cell's placement controller MBean; the loop's gate
	 * is theirs, and while they are disabled the loop sleeps on instead of placing.
	 */
	public static APCRunnable createLoop(APCXDEnvironmentImpl env) {
		APCEnvironmentHolder.setEnvironment(env);
		env.setAPCExecutor(new APCXDExecutorImpl.APCXDExecutorImplFactory());
		env.addAPCPlaceMapSubBuilder(new APCXDPlaceMapSubBuilder.APCXDPlaceMapSubBuilderFactory());
		final APCXDPlaceStatsSender statsSender = new APCXDPlaceStatsSender(env.getAPCXDMapManager());
		final APCGateServer gate = new APCGateServer(null, APCXDHelpers.getHostingCellName(), env.accessTimeBridge());
		APCRunnable runnable = new APCRunnable(new APCRunnableSpecificsFakeImpl() {
			private volatile boolean stopping;
			private ObjectName mbean;

			public void topOfRun() {
				APCConfiguration config = APCEnvironmentHolder.getEnvironment().getAPCConfiguration();
				try {
					mbean = AdminServiceFactory.getMBeanFactory().activateMBean(config.getMBeanName(),
							apc, config.getMBeanName(), null);
				} catch (Exception e) {
					FFDCShim.processException(e, APCXDMain.class.getName() + ".topOfRun", "1");
				}
			}

			public APCGateServer getGateNetServer() {
				return gate;
			}

			public long endingBetweenCycleSleep(boolean wasInterrupted) {
				return stopping || apc.isEnabled() ? 0L
						: APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getInterCycleSleepMS();
			}

			public void stopRequested() {
				stopping = true;
			}

			public void justAfterBrain(InAndOutPlaceMaps thisJustBuilt) {
				APCXDMapHelper.getInstance().dumpFormattedMap(thisJustBuilt.getOutMap(), APCXDMapHelper.OUTPUT_PREFIX, "placement");
				statsSender.sendStats(thisJustBuilt);
			}

			public void bottomOfRun() {
				statsSender.setStop();
				if (null != mbean) {
					AdminServiceFactory.getMBeanFactory().deactivateMBean(mbean);
				}
			}
		});
		apc = new APCXDControllerImpl(runnable, gate);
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
