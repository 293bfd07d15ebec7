/*
 * Runs the controller over a VV map that VVControllerRig builds from two hosts, a datastore and
 * two VMs, using the apc.properties written in @BeforeAll. The rig, environment, sensor and map
 * manager are static and shared, so the @Order values matter: first the control loop runs, then
 * the visitors and a solve on the map it left, then power and migration subscribers, then a file
 * change that lengthens the cycle to a minute, and last the awake and stop test that relies on
 * that minute. Messages the log-only executor writes are captured into fsLogged for the loop tests
 * to search.
 */
package com.ibm.apc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.amp.config.APCAMPConfigImpl;
import com.ibm.apc.amp.config.APCAMPConfigSubscriber;
import com.ibm.apc.configuration.APCConfiguration;
import com.ibm.apc.configuration.APCConfigurationListener;
import com.ibm.apc.environment.APCVVEnvironmentImpl;
import com.ibm.apc.executor.fakeimpl.APCExecutorLogOnlyImpl;
import com.ibm.apc.placemap.PlaceMap;
import com.ibm.apc.placemap.artefacts.Appl;
import com.ibm.apc.placemap.helpers.CapacityHelpers;
import com.ibm.apc.vv.mapbuild.APCVVPlaceMapSubBuilder;
import com.ibm.apc.vv.mapper.APCVVMap;
import com.ibm.apc.vv.mapper.APCVVMapManager;
import com.ibm.apc.vv.mapper.APCVVVirtualMachine;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVCapVMVisitor;
import com.ibm.apc.vv.mapper.monitor.visitors.APCVVMemShrinkVisitorImpl;
import com.ibm.apc.vv.migration.compatibility.APCVVMigrationCompatibilityConstraintProviderImpl;
import com.ibm.vespa.util.access.VSPLocker;
import com.ibm.vespa.util.configuration.VSPConfiguration;
import com.ibm.vespa.util.configuration.VSPConfigurationListener;
import com.ibm.vespa.util.filechange.VSPFileChangeMonitorFactory;
import com.ibm.vespa.util.nym.VSPPolyonymousSimpleImpl;
import com.ibm.vespa.util.token.impl.VSPTokenSimpleImpl;
import com.ibm.ws.vm.runtime.VVStateSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The controller as APCVVMain joins it: the VM environment over a properties file, the VV map fed by
 * the in-process publisher from the stand-in hypervisor manager, the loop over the solver.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class APCVVControllerJobTest {

	/**
	 * Base of the object keys below: VM keys start with V:, host keys with H:.
	 */
	static final String URL = "https://apc-controller-test.invalid/sdk/";
	/**
	 * Keys of VM 11 (web) and VM 12 (db) from the rig's vms line.
	 */
	static final String WEB = "V:" + URL + "#VirtualMachine#11", DB = "V:" + URL + "#VirtualMachine#12";
	static final String ESX1 = "H:" + URL + "#HostSystem#esx1", ESX2 = "H:" + URL + "#HostSystem#esx2";

	/** PM memory the controller leaves unused: 10 % of each PM plus 100 MB, but half of esx1. */
	static final String RESERVED = "reservedMemoryPercentPM=10\nreservedMemoryFixedPM=100\n"
		+ "reservedMemoryPercentPM." + ESX1.replace(":", "\\:") + "=50\n";
	/** The larger esx1 (8 x 2500 MHz) takes VMs up to 10 % of its CPU, esx2 (8 x 2400 MHz) up to 80 %. */
	static final String THRESHOLDS = "PMcpuUtilizationThreshold=80\nPMcpuUtilizationThreshold.esx1=10\n";

	static File fsDir;
	static File fsApcProps;
	static APCVVEnvironmentImpl fsEnv;
	static VVStateSensor fsSensor;
	/**
	 * Owns the environment, sensor and manager taken from it below, and is closed in
	 * stopPublisher.
	 */
	static VVControllerRig fsRig;
	/** Held for the whole class, so the map, its visitors and the configuration live on between tests. */
	static APCVVMapManager fsManager;
	/** Held, so that the logger with the handler is the one the executor logs to. */
	static final Logger fsExecLogger = Logger.getLogger(APCExecutorLogOnlyImpl.class.getName());
	/**
	 * Written by the handler on the loop's thread while the test thread reads it, hence a
	 * copy-on-write list.
	 */
	static final List<String> fsLogged = new CopyOnWriteArrayList<String>();
	/**
	 * Keeps only each record's message text.
	 */
	static final Handler fsCapture = new Handler() {
		public void publish(LogRecord r) { fsLogged.add(r.getMessage()); }
		public void flush() { }
		public void close() { }
	};

	@BeforeAll
	static void startEnvironmentAndPublisher() throws Exception {
		// A fresh temporary directory holds the properties file the environment reads and the
		// fourth test rewrites.
		fsDir = Files.createTempDirectory("apc-controller").toFile();
		fsApcProps = new File(fsDir, "apc.properties");
		// Cycles of 200 ms keep the first loop test quick; cpuLimitForCappedVMs=80 is the cap the
		// cap visitor test expects.
		Files.writeString(fsApcProps.toPath(), "minControlCycleLength=200\nafterChangeControlCycleLength=200\n"
			+ "configChangeWindowSeconds=100\nneverChangeAnything=true\nBlackBoxPMs=*\ncpuLimitForCappedVMs=80\n" + RESERVED + THRESHOLDS);
		// esx1 and esx2 have 8 cores of 2500 and 2400 MHz and 32768 MB; web lives on esx1 and is
		// off, db lives on esx2, is on and uses 5000.
		fsRig = new VVControllerRig(7, fsApcProps, URL, "hosts=esx1:8:2500:32768,esx2:8:2400:32768\ndatastores=ds1:512000\n"
			+ "vms=11:web:esx1:ds1:2:4096:1800:off,12:db:esx2:ds1:4:8192:5000:on\n",
			new APCExecutorLogOnlyImpl.APCExecutorLogOnlyImplFactory(), new APCVVPlaceMapSubBuilder.APCVVPlaceMapSubBuilderFactory());
		fsEnv = fsRig.env;
		fsSensor = fsRig.sensor;
		fsManager = fsRig.manager;
		// The tests may only start once the sensor has seen both VMs, waiting at most 20 s.
		waitFor(() -> fsSensor.getVM(DB) != null && fsSensor.getVM(WEB) != null, 20000);
		// The handler is attached once the VMs are seen and removed again before the rig is
		// closed.
		fsExecLogger.addHandler(fsCapture);
	}

	@AfterAll
	static void stopPublisher() {
		fsExecLogger.removeHandler(fsCapture);
		fsRig.close();
	}

	static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		VVControllerRig.waitFor(cond, ms);
	}

	/** Reads the VV map under the manager's read lock. */
	static APCVVMap readVVMap() {
		// Reads the map with no visitors applied, under the READ lock, and returns the result of
		// the locked call.
		return fsManager.executeUnderLock(VSPLocker.VSPLockSubtype.READ, () -> fsManager.applyNoVisitors()).returnVal;
	}

	@Test
	@Order(1)
	void loopSleepsSolvesLogsTheRecommendedStartAndStops() throws Exception {
		// A loop built from the environment's specifics, run on its own thread.
		APCRunnable runnable = new APCRunnable(fsEnv.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		loop.start();
		// Waits up to 30 s for the executor to log a start of the stopped web VM.
		waitFor(() -> fsLogged.stream().anyMatch(m -> m.contains("StartCntrInstChangeImpl") && m.contains(WEB)), 30000);
		// stop() and then a join of at most 10 s, so a loop that does not end fails the next
		// assertion instead of hanging.
		runnable.stop();
		loop.join(10000);

		assertFalse(loop.isAlive(), "the loop ends on stop()");
		assertTrue(fsLogged.stream().anyMatch(m -> m.startsWith("Recommended changes: ")), String.valueOf(fsLogged));
		assertTrue(fsLogged.stream().anyMatch(m -> m.contains("StartCntrInstChangeImpl") && m.contains(WEB)),
			"the stopped VM is started: " + fsLogged);
	}

	@Test
	@Order(2)
	void capVisitorTakesTheCapFromTheConfiguration() {
		APCVVMap map = readVVMap();
		// The visitor is a shared instance; the finally block gives it back the real configuration
		// and unhooks it so later tests are unaffected.
		APCVVCapVMVisitor cap = APCVVCapVMVisitor.getInstance();
		try {
			cap.visitMap(map);
			// 80 comes from cpuLimitForCappedVMs=80 in the properties file.
			assertEquals(80.0f, map.getVVVM(DB).getCPUThresholdPercent());

			// A configuration that answers "many" to every getArbitraryConfigurationParameter call
			// and null to every other method.
			APCConfiguration notANumber = (APCConfiguration) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { APCConfiguration.class },
				(p, m, a) -> "getArbitraryConfigurationParameter".equals(m.getName()) ? "many" : null);
			cap.configChanged(notANumber);
			cap.visitMap(map);
			assertEquals(95.0f, map.getVVVM(DB).getCPUThresholdPercent(), "an unreadable cap falls back to 95");
		} finally {
			cap.configChanged(fsEnv.getAPCConfiguration());
			cap.unhook();
		}
	}

	@Test
	@Order(2)
	void memoryShrinkLeavesTheConfiguredReserveOfEachRunningPM() {
		APCVVMap map = readVVMap();
		APCVVMemShrinkVisitorImpl shrink = APCVVMemShrinkVisitorImpl.getInstance();
		try {
			shrink.visitMap(map);
			// esx1 keeps 50 % of 32768 plus 100 MB, 16484 MB; esx2 keeps 10 %, 3276.8 + 100 =
			// 3376.8 MB.
			assertEquals(32768f * 0.5f + 100f, map.getVVPM(ESX1).getMemoryMeasuredUnmanaged(), 0.01f);
			assertEquals(32768f * 0.1f + 100f, map.getVVPM(ESX2).getMemoryMeasuredUnmanaged(), 0.01f);
			// web is off, so its unmanaged memory is expected to be 0.
			assertEquals(0f, map.getVVVM(WEB).getMemoryMeasuredUnmanaged(), "a stopped VM holds nothing");
		} finally {
			shrink.unhook();
		}
	}

	@Test
	@Order(2)
	void aVMMayGetAsMuchAsTheHostWithMostCapacityUnderItsThresholdHolds() throws Exception {
		// Waits up to 20 s for db to report CPU use, so the solve below sees its load.
		waitFor(() -> readVVMap().getVVVM(DB).getCPUUtilisation() > 0, 20000);
		PlaceMap out = fsRig.solveOnce().getOutMap();
		// db is found by its VM key among the appls of the out map.
		Appl db = out.getApplList().stream().filter(a -> a.getName().toString().equals(DB)).findFirst().get();
		// Sums what db is given of the map's driving demand.
		float cpu = CapacityHelpers.getSatisfiedDemand(out, db, out.getExtantDemands().getDrivingLDdemand());

		// esx2 holds 15360 MHz at its threshold, esx1 only 2000
		assertTrue(cpu > 4500, "db gets the 5000 MHz it uses: " + cpu);
	}

	/** A configuration whose arbitrary parameters are the given ones. */
	static APCConfiguration configWith(final Map<String, String> params) {
		// Answers getArbitraryConfigurationParameters with the given map and every other method
		// with null.
		return (APCConfiguration) java.lang.reflect.Proxy.newProxyInstance(
			APCVVControllerJobTest.class.getClassLoader(), new Class<?>[] { APCConfiguration.class },
			(p, m, a) -> "getArbitraryConfigurationParameters".equals(m.getName()) ? params : null);
	}

	@Test
	@Order(3)
	void powerManagedPMsAreToldWhenSetAndWhenCleared() {
		APCAMPConfigImpl amp = APCAMPConfigImpl.getInstance();
		final List<List<String>> told = new CopyOnWriteArrayList<List<String>>();
		// Each notice is stored as a sorted copy, so the check does not depend on the order the
		// PMs are given in.
		APCAMPConfigSubscriber subscriber = pms -> told.add(new java.util.ArrayList<String>(new java.util.TreeSet<String>(pms)));
		try {
			amp.subscribe(subscriber);
			// Clears whatever subscribing itself may have told, leaving only the two changes
			// below.
			told.clear();
			// Setting PowerPMs and then clearing it must give one notice with pmA and pmB followed
			// by one with none.
			amp.configChanged(configWith(java.util.Collections.singletonMap("PowerPMs", "pmA,pmB")));
			amp.configChanged(configWith(java.util.Collections.<String, String> emptyMap()));

			assertEquals(java.util.Arrays.asList(java.util.Arrays.asList("pmA", "pmB"), java.util.Collections.<String> emptyList()), told);
		} finally {
			amp.unsubscribe(subscriber);
			amp.unhook();
		}
	}

	@Test
	@Order(3)
	void failedMigrationBacksOffThatPairOnly() {
		APCVVMap map = readVVMap();
		APCVVVirtualMachine db = map.getVVVM(DB);
		assertNotNull(db);
		APCVVMigrationCompatibilityConstraintProviderImpl provider = APCVVMigrationCompatibilityConstraintProviderImpl.getInstance();
		try {
			// A token made with null, passed along to each query below.
			VSPTokenSimpleImpl token = new VSPTokenSimpleImpl(null);
			VSPPolyonymousSimpleImpl<String> vm = new VSPPolyonymousSimpleImpl<String>(DB);
			// A failed live migration of db is recorded against esx1 only.
			provider.migrationFailed(db, map.getVVPM(ESX1), "LIVE_MIGRATE");
			// esx1 is now ruled out (0.0) for db while esx2 stays fully allowed (1.0).
			assertEquals(0.0f, provider.canVMxRunAboveY(token, vm, new VSPPolyonymousSimpleImpl<String>(ESX1), db.getState()));
			assertEquals(1.0f, provider.canVMxRunAboveY(token, vm, new VSPPolyonymousSimpleImpl<String>(ESX2), db.getState()));

			// A later success on the same pair lifts the back-off.
			provider.migrationSucceeded(db, map.getVVPM(ESX1), "LIVE_MIGRATE");
			assertEquals(1.0f, provider.canVMxRunAboveY(token, vm, new VSPPolyonymousSimpleImpl<String>(ESX1), db.getState()));
		} finally {
			provider.unhook();
		}
	}

	@Test
	@Order(4)
	void fileConfigurationPicksUpAChangedValueAndTellsItsListeners() throws Exception {
		APCConfiguration config = fsEnv.getAPCConfiguration();
		final List<APCConfiguration> told = new CopyOnWriteArrayList<APCConfiguration>();
		final Map<String, String> changed = new ConcurrentHashMap<String, String>();
		APCConfigurationListener listener = c -> told.add(c);
		try {
			config.subscribe(listener);
			config.subscribe(new VSPConfigurationListener() {
				public void configChanged(VSPConfiguration c, String key, String val) {
					changed.put(key, String.valueOf(val));
				}
			});
			// The monitor checks the file every second, so the rewrite is noticed within the 15 s
			// wait.
			VSPFileChangeMonitorFactory.getFileChangeMonitor(fsEnv.accessTimeBridge()).checkEveryS(1);
			// Only minControlCycleLength (200 to 60000) and cpuLimitForCappedVMs (80 to 70)
			// change; every other key is written as before.
			Files.writeString(fsApcProps.toPath(), "minControlCycleLength=60000\nafterChangeControlCycleLength=200\n"
				+ "configChangeWindowSeconds=100\nneverChangeAnything=true\nBlackBoxPMs=*\ncpuLimitForCappedVMs=70\n" + RESERVED + THRESHOLDS);
			// Waits until both the whole-configuration listener and the per-key listener have been
			// told.
			waitFor(() -> !told.isEmpty() && changed.containsKey("cpuLimitForCappedVMs"), 15000);

			assertEquals(60000L, config.getInterCycleSleepMS());
			assertEquals("70", config.getProperty("cpuLimitForCappedVMs"));
			assertEquals("70", changed.get("cpuLimitForCappedVMs"));
			assertEquals("60000", changed.get("minControlCycleLength"));
			// BlackBoxPMs keeps its value, so the per-key listener does not hear of it.
			assertFalse(changed.containsKey("BlackBoxPMs"), "unchanged keys are not told");
			assertFalse(told.isEmpty());
		} finally {
			config.unsubscribe(listener);
			config.unhook();
		}
	}

	@Test
	@Order(5)
	void awakeCutsTheSleepShortAndStopEndsIt() throws Exception {
		// Empties the log so the check below sees only this loop's messages.
		fsLogged.clear();
		APCRunnable runnable = new APCRunnable(fsEnv.createAPCRunnableSpecifics());
		Thread loop = new Thread(runnable);
		loop.start();
		// 300 ms is far short of the 60000 ms cycle the fourth test set, so no cycle should have
		// run yet.
		Thread.sleep(300);
		assertTrue(fsLogged.isEmpty(), "still in the minute-long sleep before the first cycle");

		// awake() cuts the sleep short, so a cycle should log within the 20 s wait.
		runnable.awake();
		waitFor(() -> !fsLogged.isEmpty(), 20000);
		assertFalse(fsLogged.isEmpty(), "the awake ran a cycle at once");

		// stop() must end the loop even though it is back in its minute-long sleep.
		runnable.stop();
		loop.join(10000);
		assertFalse(loop.isAlive(), "stop() interrupts the sleep");
	}
}
