/*
 * Runs the VV placement controller end to end and checks the result of one power-saving decision.
 * The rig is built from a temporary apc.properties file and a text description of hosts,
 * datastores and VMs. The test waits until the sensor reports all three hosts with memory use, and
 * only then starts the control loop on its own thread. It then waits for a host to report powered
 * off and stops the loop before reading any state. The assertions check the sensor's view (one
 * host off, every VM on and elsewhere), then the map manager's view of that host's AMP control
 * state.
 */
package com.ibm.apc.vv.execer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.amp.statesensor.AMPCSensorControlState;
import com.ibm.apc.amp.mapbuild.APCAMPPlaceMapSubBuilder;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.VVControllerRig;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.vespa.util.access.VSPLocker;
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

	/**
	 * Polling is delegated to VVControllerRig.waitFor with a timeout in milliseconds, so what
	 * happens on timeout is decided by the rig.
	 */
	static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		VVControllerRig.waitFor(cond, ms);
	}

	/**
	 * Builds a fresh list on each call because it is used inside polling conditions; an empty
	 * result means no host reports POWERED_OFF at that moment.
	 */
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
		// Each host has 8192 memory and each VM 3072, so two VMs fit on one host (6144) but three
		// do not (9216). Powering one host off therefore needs its single VM moved to a host that
		// keeps its own VM.
		VVControllerRig rig = new VVControllerRig(11, apcProps, URL,
			"hosts=esx1:4:2500:8192,esx2:4:2500:8192,esx3:4:2500:8192\ndatastores=ds1:512000\n"
			+ "vms=1:v1:esx1:ds1:2:3072:600:on,2:v2:esx2:ds1:2:3072:500:on,3:v3:esx3:ds1:2:3072:400:on\n",
			new APCVVExecutorImpl.APCVVExecutorImplFactory(), new APCVVPlaceMapSubBuilder.APCVVPlaceMapSubBuilderFactory(),
			new APCAMPPlaceMapSubBuilder.APCAMPPlaceMapSubBuilderFactory());
		final APCVVEnvironmentImpl env = rig.env;
		final VVStateSensor sensor = rig.sensor;
		final APCVVMapManager manager = rig.manager;
		APCRunnable runnable = new APCRunnable(env.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		try {
			// the loop starts once the VMs' use is known
			waitFor(() -> sensor.getAllPMs().size() == 3 && sensor.getAllPMs().stream().allMatch(pm -> pm.getMemUsage() > 0), 20000);
			loop.start();
			waitFor(() -> !hostsOff(sensor).isEmpty(), 30000);
			// Gives the cycle that powered the host off time to finish before the loop is stopped,
			// so the assertions below read a settled state.
			Thread.sleep(4000);
			runnable.stop();
			loop.join(20000);
			// The join is bounded at 20 s; a loop that ignores stop() fails here instead of
			// hanging the test.
			assertFalse(loop.isAlive());

			List<PM> off = hostsOff(sensor);
			assertEquals(1, off.size(), "one host is powered off: " + sensor.getAllPMs());
			String offHost = off.get(0).getPMId();
			for (VM vm : sensor.getAllVMs()) {
				assertEquals(PowerState.POWERED_ON, vm.getState(), vm.toString());
				assertFalse(offHost.equals(vm.getHostId().getId()), vm + " left the host");
			}
			// Polled under a READ lock because the host's hand-back can lag the power-off; the
			// plain read below then reports a clear message.
			waitFor(() -> manager.executeUnderLock(VSPLocker.VSPLockSubtype.READ, () -> manager.applyNoVisitors()
				.getVVPM(offHost).getDoesAMPThinkThisIsMine()).returnVal == AMPCSensorControlState.AMP_AVAILABLE, 10000);
			assertTrue(manager.applyNoVisitors().getVVPM(offHost).getDoesAMPThinkThisIsMine() == AMPCSensorControlState.AMP_AVAILABLE,
				"the host is given back to the power manager");
		} finally {
			// Stopped again in finally so the loop thread ends even when an earlier wait or
			// assertion fails.
			runnable.stop();
			rig.close();
		}
	}
}
