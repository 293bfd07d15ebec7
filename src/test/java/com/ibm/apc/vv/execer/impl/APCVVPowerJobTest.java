package com.ibm.apc.vv.execer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.mapbuild.APCAMPPlaceMapSubBuilder;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.vmpublisher.inprocess.InProcessActivityPublisher;
import com.ibm.venture.vm.Constants.PowerState;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/**
 * The VM controller as APCVVMain joins it, with power on: three power-managed hosts, lightly loaded,
 * each with room for two of the three VMs; the brain powers one host off, the executor moves its VM
 * away and switches the host off on the stand-in.
 */
class APCVVPowerJobTest {

	static final String URL = "https://apc-power-test.invalid/sdk/";

	static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	static List<PM> hostsOff(VVStateSensor sensor) {
		List<PM> off = new ArrayList<PM>();
		for (PM pm : sensor.getAllPMs()) {
			if (pm.getState() == PowerState.POWERED_OFF) {
				off.add(pm);
			}
		}
		return off;
	}

	@Test
	void oneOfThreeLightlyLoadedHostsIsPoweredOff() throws Exception {
		File dir = Files.createTempDirectory("apc-power").toFile();
		File apcProps = new File(dir, "apc.properties");
		Files.writeString(apcProps.toPath(), "considerPower=true\nPowerPMs=*\nminControlCycleLength=300\n"
			+ "afterChangeControlCycleLength=3000\nconfigChangeWindowSeconds=100\nneverChangeAnything=false\nBlackBoxPMs=*\n");
		File pubProps = new File(dir, "publisher.properties");
		Files.writeString(pubProps.toPath(), "VShim=com.ibm.venture.simshim.SimulatedShimFactory\n"
			+ "ShimFactory.simulated=com.ibm.venture.simshim.SimulatedShim\n"
			+ "RuntimeInterval=300\nConfigInterval=600\nConnectionRetryWait=300\nConnectionMaxWait=3000\nWaitTimeForRetry=200\n"
			+ "Shim.p1.type=simulated\nShim.p1.url=" + URL + "\nShim.p1.userid=admin\nShim.p1.password=admin\nShim.p1.taskMillis=50\n"
			+ "Shim.p1.hosts=esx1:4:2500:8192,esx2:4:2500:8192,esx3:4:2500:8192\nShim.p1.datastores=ds1:512000\n"
			+ "Shim.p1.vms=1:v1:esx1:ds1:2:3072:600:on,2:v2:esx2:ds1:2:3072:500:on,3:v3:esx3:ds1:2:3072:400:on\n");

		APCVVEnvironmentImpl env = new APCVVEnvironmentImpl(11, apcProps.getPath());
		APCEnvironmentHolder.setEnvironment(env);
		env.setAPCExecutor(new APCVVExecutorImpl.APCVVExecutorImplFactory());
		env.addAPCPlaceMapSubBuilder(new APCVVPlaceMapSubBuilder.APCVVPlaceMapSubBuilderFactory());
		env.addAPCPlaceMapSubBuilder(new APCAMPPlaceMapSubBuilder.APCAMPPlaceMapSubBuilderFactory());
		final VVStateSensor sensor = env.getVVSensor();
		InProcessActivityPublisher publisher = new InProcessActivityPublisher();
		publisher.configureWithProperties(pubProps.getPath());
		final APCVVMapManager manager = env.getAPCVVMapManager();
		APCRunnable runnable = new APCRunnable(env.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		try {
			// the loop starts once the VMs' use is known
			waitFor(() -> sensor.getAllPMs().size() == 3 && sensor.getAllPMs().stream().allMatch(pm -> pm.getMemUsage() > 0), 20000);
			loop.start();
			waitFor(() -> !hostsOff(sensor).isEmpty(), 30000);
			Thread.sleep(4000);
			runnable.stop();
			loop.join(20000);
			assertFalse(loop.isAlive());

			List<PM> off = hostsOff(sensor);
			assertEquals(1, off.size(), "one host is powered off: " + sensor.getAllPMs());
			String offHost = off.get(0).getPMId();
			for (VM vm : sensor.getAllVMs()) {
				assertEquals(PowerState.POWERED_ON, vm.getState(), vm.toString());
				assertFalse(offHost.equals(vm.getHostId().getId()), vm + " left the host");
			}
			waitFor(() -> manager.executeUnderLock(VSPLocker.VSPLockSubtype.READ, () -> manager.applyNoVisitors()
				.getVVPM(offHost).getDoesAMPThinkThisIsMine()).returnVal == AMPCSensorControlState.AMP_AVAILABLE, 10000);
			assertTrue(manager.applyNoVisitors().getVVPM(offHost).getDoesAMPThinkThisIsMine() == AMPCSensorControlState.AMP_AVAILABLE,
				"the host is given back to the power manager");
		} finally {
			runnable.stop();
			publisher.stop();
			manager.unhook();
			sensor.removeClient();
			env.accessSingletonRegistry().tearDownAll();
		}
	}
}
