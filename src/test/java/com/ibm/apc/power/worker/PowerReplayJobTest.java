/*
 * Tests power-aware replays. replay writes a one-shot-solver section as the replayer reads it:
 * begin marker, configuration with considerPower=true, builder config, the map, its sub-builder
 * and the intermediate marker. It then runs APCOneShotReplayer quietly through VSPMain. Messages
 * from the fake changes executor's logger are captured with a filter, and each replay must exit 0
 * and log exactly one message. The tests look for POWER_OFF changes in that message.
 */
package com.ibm.apc.power.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.executor.fakeimpl.APCExecutorChangesFakeImpl;
import com.ibm.apc.replayer.APCOneShotReplayer;
import com.ibm.vespa.util.main.VSPMain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The replayer re-runs, with power considered, a recorded solve of three power-managed hosts of
 * 4000 MHz, each with one light VM (300, 250 and 200 MHz).
 */
class PowerReplayJobTest {
	@TempDir
	Path dir;

	/**
	 * Host text: 4 cores, 4000 CPU and 8192 memory, with a power cost function of the given slope,
	 * an intercept of 200 and a bound of 0 to 100000.
	 */
	private static String pm(String name, float slope) {
		return "{APCVVPhysicalMachineImpl name=" + name + ", printName=" + name + ", type=PHYSICAL_MACHINE, evac=false,"
				+ " state=STARTED, maint=false, cpuStr=null, cpuCores=4, cpu=4000.0, memory=8192.0, cpuUtil=0.0,"
				+ " memUsed=0.0, cpuBack=0.0, memBack=0.0, storage=[ds1], ampYour=AMP_MINE, ampData={APCAMPDataImpl"
				+ " costF={VSPBoundedLinearFunction xMin=0.0, xMax=100000.0, slope=" + slope + ", intercept=200.0}, prepTime=60}}";
	}

	/** A started VM on the host, using the given fraction of the host's CPU. */
	private static String vm(String name, String on, float cpuUtil) {
		// cpuUtil is a fraction of the host's 4000: 0.075 gives 300, 0.0625 gives 250 and 0.05
		// gives 200.
		return "{APCVVVirtualMachineImpl name=" + name + ", printName=" + name + ", type=VIRTUAL_MACHINE, evac=false,"
				+ " state=STARTED, containedBy=" + on + ", containedByType=PHYSICAL_MACHINE, cpuCores=1,"
				+ " cpuLimit=100.0, cpuReserved=0.0, cpuMin=0.0, cpuShares=1000, memory=1024.0, memReserved=0.0,"
				+ " cpuUtil=" + cpuUtil + ", memUsed=512.0, cpuBack=0.0, memBack=0.0, licences=null}";
	}

	/** Replays the solve with the given PowerPMs setting and returns the changes logged. */
	private String replay(String powerPMs) throws Exception {
		// A flat power cost with no extra settings.
		return replay(powerPMs, 0.0f, "");
	}

	/**
	 * Replays the solve with the given PowerPMs setting, hosts' power slope and further arbitrary
	 * settings, and returns the changes logged.
	 */
	private String replay(String powerPMs, float slope, String arbitrary) throws Exception {
		// Each VM sits on its own host; the same map text is written both as a record of its own
		// and inside the SUBBUILDER record.
		String map = "{APCVVMapImpl originID=3, vvNodes=[], vvVMs=[" + vm("vm1", "pm1", 0.075f) + ", "
				+ vm("vm2", "pm2", 0.0625f) + ", " + vm("vm3", "pm3", 0.05f) + "], vvPMs=[" + pm("pm1", slope) + ", "
				+ pm("pm2", slope) + ", " + pm("pm3", slope) + "], vvStorages=[]}";
		Path log = dir.resolve("power.log");
		// The arbitrary text is appended inside the braces after PowerPMs, so it must begin with
		// ", ".
		Files.writeString(log, "FINE: ++BEGIN APCONESHOTSOLVER++\n"
				+ "FINE: CONFIGURATION {APCConfigurationReplayImpl isAPCEnabled=true, considerPower=true,"
				+ " interCycleSleepMS=60000, afterChangeSleepMS=30000, approvalTimeoutMS=0, maxInterCycleSleepMS=60000,"
				+ " configChangeWindowLengthMS=10000, xdVVOperationTimeoutMS=600000, xdOperationTimeoutMS=300000,"
				+ " maintModeOnStartFail=false, maintModeOffStartDetected=false, neverChangeAnything=false,"
				+ " mBeanName=PlacementControllerMBean, arbitrary={BlackBoxPMs=(*), PowerPMs=(" + powerPMs + ")" + arbitrary + "}}\n"
				+ "FINE: PMBCONFIG {APCPlaceMapBuilderConfigImpl buildTime=1797474336070, token={VSPTokenSimpleImpl"
				+ " tokID=1, parent=(none)}}\n"
				+ "FINE: " + map + "\nFINE: SUBBUILDER {APCAMPReplayThing vvMap=" + map + "}\n"
				+ "FINE: ++INTERMEDIATE APCONESHOTSOLVER++\n");
		// assertTimeoutPreemptively runs the replay on another thread, so the list must accept
		// adds from that thread.
		List<String> logged = new CopyOnWriteArrayList<>();
		Logger changes = Logger.getLogger(APCExecutorChangesFakeImpl.class.getName());
		// The filter records each message and returns add's true, so records still pass on to the
		// handlers.
		changes.setFilter(r -> logged.add(r.getMessage()));
		try {
			// The replay is abandoned if it runs past 120 s, which is what the tests ending in
			// "Ends" rely on.
			int status = assertTimeoutPreemptively(Duration.ofSeconds(120),
					() -> VSPMain.run(new String[] { "-q", log.toString() }, APCOneShotReplayer.class));
			assertEquals(0, status);
		} finally {
			// Removed in the finally block so that later logging on this logger is not captured.
			changes.setFilter(null);
		}
		// A single message must carry every change found, so further messages or none at all fail
		// here.
		assertEquals(1, logged.size(), logged.toString());
		return logged.get(0);
	}

	@Test
	void aPowerSolveOfLightVMsEndsAndPowersHostsOff() throws Exception {
		// "*" puts every host under power control.
		String changes = replay("*");
		assertTrue(changes.contains("kind=POWER_OFF"), changes);
	}

	@Test
	void onlyTheHostsNamedForPowerControlArePoweredOff() throws Exception {
		String changes = replay("pm1");
		// The trailing comma stops "pm1" from matching a longer host name.
		assertTrue(changes.contains("kind=POWER_OFF, subject=pm1,"), changes);
		assertFalse(changes.contains("kind=POWER_OFF, subject=pm2,") || changes.contains("kind=POWER_OFF, subject=pm3,"),
				changes);
	}

	@Test
	void aSolveWhoseValueFunctionRootLiesBelowOneEnds() throws Exception {
		// A power slope with a utility step of 0.5 puts the value function's k below 1.
		String changes = replay("*", 0.01f, ", ValueFunction.deltaU=(0.5)");
		// Even with the setting that puts k below 1, the solve must finish and power a host off.
		assertTrue(changes.contains("kind=POWER_OFF"), changes);
	}
}
