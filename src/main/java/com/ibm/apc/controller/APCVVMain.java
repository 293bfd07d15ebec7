package com.ibm.apc.controller;

import com.ibm.apc.amp.mapbuild.APCAMPPlaceMapSubBuilder;
import com.ibm.apc.dp.mapbuild.existing.APCDPExistingPlaceMapSubBuilder;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.logging.LogPropertyInhaler;
import com.ibm.apc.offering.APCOfferingProviderInner;
import com.ibm.apc.vsg.APCVSGProviderInner;
import com.ibm.apc.vv.collocation.APCVVCollocationProviderInner;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.execer.impl.APCVVExecutorImpl;
import com.ibm.apc.vv.migration.compatibility.APCVVMigrationCompatibilityConstraintProviderImpl;
import com.ibm.ws.vm.runtime.VVStateSensor;

import vv.activitypublisher.ActivityPublisherImpl;

/**
 * Starts a controller that places virtual machines: the environment over the given configuration
 * file, the in-process VM activity publisher over its properties file, and the controller loop in
 * a thread of its own, which runs until the given number of seconds has passed (or forever).
 * <p>
 * Usage: {@code APCVVMain <apc.properties> <publisher.properties> [<seconds>]}
 */
public class APCVVMain {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: APCVVMain <apc.properties> <publisher.properties> [<seconds>]");
			System.exit(2);
		}
		LogPropertyInhaler.readInCustomLogProperties();

		APCVVEnvironmentImpl env = new APCVVEnvironmentImpl(1, args[0]);
		APCEnvironmentHolder.setEnvironment(env);
		env.setAPCExecutor(new APCVVExecutorImpl.APCVVExecutorImplFactory());
		env.addAPCPlaceMapSubBuilder(new APCVVPlaceMapSubBuilder.APCVVPlaceMapSubBuilderFactory());
		env.addAPCPlaceMapSubBuilder(new APCAMPPlaceMapSubBuilder.APCAMPPlaceMapSubBuilderFactory());
		env.addAPCPlaceMapSubBuilder(new APCDPExistingPlaceMapSubBuilder.APCDPExistingPlaceMapSubBuilderFactory(env));
		env.addAPCVVAllocationConstraintProvider(APCVVMigrationCompatibilityConstraintProviderImpl.getInstance());
		env.addAPCVVCollocationConstraintProvider(new APCVVCollocationProviderInner());
		env.addAPCVSGConstraintProvider(new APCVSGProviderInner());
		env.addAPCOfferingConstraintProvider(new APCOfferingProviderInner());

		VVStateSensor sensor = env.getVVSensor();
		ActivityPublisherImpl.init(args[1]);
		ActivityPublisherImpl.getInstance().issueStart();

		APCRunnable runnable = new APCRunnable(env.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		loop.start();
		if (args.length > 2) {
			loop.join(Long.parseLong(args[2]) * 1000);
			runnable.stop();
		}
		loop.join();

		ActivityPublisherImpl.getInstance().issueStop();
		sensor.removeClient();
		env.accessSingletonRegistry().tearDownAll();
		System.exit(0);
	}
}
