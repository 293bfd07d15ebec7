/*
 * Starts one controller rig for the whole class from a temporary properties file and a description
 * of hosts, data stores and VMs. The tests share the rig, its sensor and its map manager, and run
 * in a fixed order. Order 1 solves once and checks each VM's utility function. Order 2 enacts a
 * failing move to far, which must leave far in maintenance. Order 3 runs the control loop until
 * hot is relieved and v5 runs, checking nothing reached far and so relying on order 2. Order 4
 * rewrites the configuration, so it has to come last.
 */
package com.ibm.apc.vv.execer.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.change.simple.APCSimpleChange;
import com.ibm.apc.change.simple.APCSimpleChange.APCSimpleChangeKind;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.VVControllerRig;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.executor.APCExecutor;
import com.ibm.apc.placemap.InAndOutPlaceMaps;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.utility.impl.UtilityFunctionVMShares;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.migration.compatibility.APCVVMigrationCompatibilityConstraintProviderImpl;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.filechange.VSPFileChangeMonitorFactory;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.venture.vm.Constants.PowerState;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The VM controller as APCVVMain joins it, with its executor carrying the brain's changes out on the
 * stand-in hypervisor manager: hot is overloaded (v1, v2, v3: 15000 of 10000 MHz), v5 is stopped,
 * far does not reach the VMs' data store, busy (v6, v7, v8) runs above its threshold.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class APCVVExecutorJobTest {

	static final String URL = "https://apc-executor-test.invalid/sdk/";
	/**
	 * Each is built by `vm`, as the `V:` ids the rig's VMs carry.
	 */
	static final String V1 = vm(1), V2 = vm(2), V3 = vm(3), V4 = vm(4), V5 = vm(5);
	/**
	 * Host ids use the same endpoint with an `H:` prefix and a `HostSystem` type.
	 */
	static final String HOT = "H:" + URL + "#HostSystem#hot", MID = "H:" + URL + "#HostSystem#mid",
		FAR = "H:" + URL + "#HostSystem#far";
	/**
	 * The settings every version of the file shares. Each write appends its own
	 * `neverChangeAnything`, and order 4 replaces the minimum cycle length.
	 */
	static final String CONFIG = "minControlCycleLength=300\nafterChangeControlCycleLength=3000\n"
		+ "configChangeWindowSeconds=100\nvvOperationTimeoutSeconds=10000\nBlackBoxPMs=*\n";

	static File fsApcProps;
	static VVControllerRig fsRig;
	static APCVVEnvironmentImpl fsEnv;
	static VVStateSensor fsSensor;
	static APCVVMapManager fsManager;

	/**
	 * For example, `vm(1)` gives `"V:" + URL + "#VirtualMachine#1"`.
	 */
	static String vm(int moid) {
		return "V:" + URL + "#VirtualMachine#" + moid;
	}

	@BeforeAll
	static void startEnvironmentAndPublisher() throws Exception {
		fsApcProps = new File(Files.createTempDirectory("apc-executor").toFile(), "apc.properties");
		// `neverChangeAnything=false`, so the executor and the loop in the first tests really
		// carry changes out.
		Files.writeString(fsApcProps.toPath(), CONFIG + "neverChangeAnything=false\n");
		fsRig = new VVControllerRig(9, fsApcProps, URL,
			"hosts=hot:4:2500:32768,mid:8:2500:32768,cold:8:2500:32768,far:8:2500:32768:ds2,busy:4:2500:32768\ndatastores=ds1:512000,ds2:512000\n"
			+ "vms=1:v1:hot:ds1:4:4096:6000:on,2:v2:hot:ds1:4:4096:5000:on,3:v3:hot:ds1:4:4096:4000:on,"
			+ "4:v4:mid:ds1:4:4096:1000:on:8000,5:v5:cold:ds1:4:2048:500:off,"
			+ "6:v6:busy:ds1:4:4096:4200:on,7:v7:busy:ds1:4:4096:3200:on,8:v8:busy:ds1:4:4096:1500:on\n",
			new APCVVExecutorImpl.APCVVExecutorImplFactory(), new APCVVPlaceMapSubBuilder.APCVVPlaceMapSubBuilderFactory());
		fsEnv = fsRig.env;
		fsSensor = fsRig.sensor;
		fsManager = fsRig.manager;
		// the loop starts once the VMs' use is known
		waitFor(() -> fsManager.executeUnderLock(VSPLocker.VSPLockSubtype.READ,
			() -> fsManager.applyNoVisitors().getVVVM(V1)).returnVal != null
			&& fsSensor.getPM(HOT) != null && fsSensor.getPM(HOT).getCpuUtil() > 0, 20000);
	}

	@AfterAll
	static void stopPublisher() {
		fsRig.close();
	}

	static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		VVControllerRig.waitFor(cond, ms);
	}

	/**
	 * True only when the sensor knows the VM, the VM is powered on, and its host id is the given
	 * host.
	 */
	static boolean runsOn(String vm, String host) {
		VM v = fsSensor.getVM(vm);
		return v != null && v.getState() == PowerState.POWERED_ON && host.equals(v.getHostId().getId());
	}

	@Test
	@Order(1)
	void eachVMsSharesReachItsUtility() throws Exception {
		InAndOutPlaceMaps iaopms = fsRig.solveOnce();

		float v1Shares = 0, v4Shares = 0;
		// Every VM's utility at its maximum allocation must lie in [0, 1), and it must be exactly
		// 0 for V5 and for no other VM.
		for (Appl appl : iaopms.getInMap().getApplList()) {
			UtilityFunctionVMShares uf = (UtilityFunctionVMShares) appl.getUtilityFunction();
			float utility = uf.getUtility(uf.getMaxAllocation());
			assertTrue(utility >= 0 && utility < 1, appl.getName() + ": " + uf);
			assertEquals(appl.getName().toString().equals(V5), utility == 0, "only the stopped v5 demands nothing: " + uf);
			if (appl.getName().toString().equals(V1)) v1Shares = uf.getShares();
			if (appl.getName().toString().equals(V4)) v4Shares = uf.getShares();
		}
		assertEquals(4000f, v1Shares, "1000 shares a virtual CPU when none are set");
		assertEquals(8000f, v4Shares, "the shares the endpoints file sets");
	}

	@Test
	@Order(2)
	void aFailedMigrationReachesTheConstraintProviderAndPutsTheHostIntoMaintenance() {
		// One MOVE of V4 from mid to far. The change only has to be attempted; the assertions
		// below show that it failed.
		APCExecutor executor = fsEnv.createAPCExecutor();
		executor.prime(Collections.singletonList(new APCSimpleChange(APCSimpleChangeKind.MOVE, V4, MID, FAR)));
		assertTrue(executor.enactChanges().anyChangesAttempted());

		// The provider is a shared instance, so it is unhooked in `finally` even if an assertion
		// fails.
		APCVVMigrationCompatibilityConstraintProviderImpl provider = APCVVMigrationCompatibilityConstraintProviderImpl.getInstance();
		try {
			VSPTokenSimpleImpl token = new VSPTokenSimpleImpl(null);
			VSPPolyonymousSimpleImpl<String> v4 = new VSPPolyonymousSimpleImpl<String>(V4);
			com.ibm.apc.helpers.thingstate.APCThingState state = fsManager.applyNoVisitors().getVVVM(V4).getState();
			// After the failure, V4 is rated 0 on far and 1 on hot.
			assertEquals(0.0f, provider.canVMxRunAboveY(token, v4, new VSPPolyonymousSimpleImpl<String>(FAR), state));
			assertEquals(1.0f, provider.canVMxRunAboveY(token, v4, new VSPPolyonymousSimpleImpl<String>(HOT), state));
		} finally {
			provider.unhook();
		}
		// The failed move also put far into maintenance and left V4 running on mid.
		assertTrue(fsManager.applyNoVisitors().getVVPM(FAR).isInMaintenanceMode());
		assertTrue(runsOn(V4, MID));
	}

	@Test
	@Order(3)
	void theLoopMovesVMsOffTheOverloadedHostStartsTheStoppedOneAndSettles() throws Exception {
		// C: a cycle builds its map, R: the cycle recommends changes
		final StringBuffer cycles = new StringBuffer();
		// Appends `C` for each map dump the sub-builder logs and `R` for each set of changes the
		// executor logs, giving a trace such as `CRCRCCCC`.
		Handler recorder = new Handler() {
			public void publish(LogRecord r) {
				String m = String.valueOf(r.getMessage());
				if (m.contains("++BEGIN APCVVMAP DUMP")) cycles.append('C');
				if (m.startsWith("Recommended changes: ")) cycles.append('R');
			}
			public void flush() { }
			public void close() { }
		};
		Logger subBuilderLog = Logger.getLogger(APCVVPlaceMapSubBuilder.class.getName());
		Logger executorLog = Logger.getLogger(APCVVExecutorImpl.class.getName());
		Level before = subBuilderLog.getLevel();
		// Lowered to FINE so records at that level reach the recorder. The old level is restored
		// in `finally` so later tests see the logger as before.
		subBuilderLog.setLevel(Level.FINE);
		subBuilderLog.addHandler(recorder);
		executorLog.addHandler(recorder);
		APCRunnable runnable = new APCRunnable(fsEnv.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		// Fewer than two of v1, v2 and v3 still run on hot, and V5 is powered on.
		BooleanSupplier done = () -> {
			int onHot = 0;
			for (String v : new String[] { V1, V2, V3 }) onHot += runsOn(v, HOT) ? 1 : 0;
			VM v5 = fsSensor.getVM(V5);
			return onHot < 2 && v5 != null && v5.getState() == PowerState.POWERED_ON;
		};
		// three whole cycles since the last that recommended changes
		BooleanSupplier settled = () -> cycles.length() - cycles.lastIndexOf("R") > 4;
		try {
			loop.start();
			waitFor(done, 40000);
			waitFor(settled, 40000);
		} finally {
			// The loop is stopped and joined before the handlers are removed, so no record arrives
			// at a detached recorder.
			runnable.stop();
			loop.join(20000);
			subBuilderLog.removeHandler(recorder);
			executorLog.removeHandler(recorder);
			subBuilderLog.setLevel(before);
		}

		// The loop thread must have ended within the 20 s join.
		assertFalse(loop.isAlive());
		assertTrue(done.getAsBoolean(), "at most one of v1, v2, v3 stays on hot, and v5 runs");
		assertTrue(settled.getAsBoolean(), "the layout settles, no CPU reservations fed back: " + cycles);
		// Relies on order 2 having left far in maintenance.
		for (VM v : fsSensor.getAllVMs()) {
			assertFalse(v.getHostId().getId().equals(FAR), "nothing goes to the host in maintenance: " + v);
		}
	}

	@Test
	@Order(4)
	void aChangedConfigurationWakesTheLoop() throws Exception {
		// A minute-long minimum cycle and `neverChangeAnything=true`, so the loop started below
		// sleeps first and changes nothing.
		Files.writeString(fsApcProps.toPath(), CONFIG.replace("minControlCycleLength=300", "minControlCycleLength=60000")
			+ "neverChangeAnything=true\n");
		// The monitor checks the file every second, so the rewrite is picked up within the waits
		// below.
		VSPFileChangeMonitorFactory.getFileChangeMonitor(fsEnv.accessTimeBridge()).checkEveryS(1);
		APCConfiguration config = fsEnv.getAPCConfiguration();
		try {
			// Waits until the live configuration reports the 60000 ms sleep; the configuration is
			// unhooked afterwards either way.
			waitFor(() -> config.getInterCycleSleepMS() == 60000, 15000);
		} finally {
			config.unhook();
		}
		Thread.sleep(500);

		// Copy-on-write because the loop thread adds dumps while the test thread reads the list.
		final List<String> cycles = new CopyOnWriteArrayList<String>();
		Logger subBuilderLog = Logger.getLogger(APCVVPlaceMapSubBuilder.class.getName());
		Handler counter = new Handler() {
			public void publish(LogRecord r) { if (String.valueOf(r.getMessage()).contains("++BEGIN APCVVMAP DUMP")) cycles.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		Level before = subBuilderLog.getLevel();
		subBuilderLog.setLevel(Level.FINE);
		subBuilderLog.addHandler(counter);
		APCRunnable runnable = new APCRunnable(fsEnv.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		try {
			loop.start();
			Thread.sleep(1500);
			assertTrue(cycles.isEmpty(), "still in the minute-long sleep before the first cycle");

			// Only `cpuLimitForCappedVMs` is added. The change alone must end the sleep and run
			// exactly one cycle.
			Files.writeString(fsApcProps.toPath(), CONFIG.replace("minControlCycleLength=300", "minControlCycleLength=60000")
				+ "neverChangeAnything=true\ncpuLimitForCappedVMs=90\n");
			waitFor(() -> !cycles.isEmpty(), 20000);
			assertEquals(1, cycles.size(), "the change ran one cycle");
		} finally {
			runnable.stop();
			loop.join(20000);
			subBuilderLog.removeHandler(counter);
			subBuilderLog.setLevel(before);
		}
	}
}
