/*
 * Exercises the XD controller pieces against the shared cell model, all in one JVM, with state
 * kept across tests. The @BeforeAll method installs the global XD environment with origin 1,
 * reloads the process-wide property configuration, loads cell1 once and keeps the environment's
 * map manager in fsManager for every test. The @AfterAll method stops the stats thread, tears down
 * registered singletons and unhooks the configuration. Tests start and stop servers, add cells
 * cell2 and cell4 only when absent, and register failed starts, so later tests can see what
 * earlier ones changed. Only the placement-cycle test carries @Order, with Integer.MAX_VALUE,
 * which is above JUnit's default order, so it runs after all the others.
 */
package com.ibm.apc.xd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.helpers.thingstate.APCThingState;
import com.ibm.apc.prop.configuration.APCPropConfigurationImpl;
import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.controller.gate.APCGateServer;
import com.ibm.apc.xd.controller.APC;
import com.ibm.apc.xd.controller.APCXDControllerImpl;
import com.ibm.apc.xd.controller.APCXDMain;
import com.ibm.apc.xd.stats.sender.APCXDPlaceStatsSender;
import com.ibm.wsmm.comm.WsmmBus;
import com.ibm.wsmm.grm.comm.PlacementStatsMessage;
import com.ibm.vespa.util.time.real.VSPTimeBridgeRealImpl;
import com.ibm.apc.xd.cellagent.APCXDCellAgentWithCallback;
import com.ibm.apc.xd.environment.APCXDEnvironmentImpl;
import com.ibm.apc.xd.execer.vm.actions.impl.APCXDCustomAction;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.helpers.APCXDConfigAPCSensor;
import com.ibm.apc.xd.helpers.APCXDMapHelper;
import com.ibm.apc.xd.lazystart.APCXDLSController;
import com.ibm.apc.xd.lazystart.factory.APCXDLSControllerFactory;
import com.ibm.websphere.management.repository.ConfigRepository;
import com.ibm.websphere.models.config.appplacement.AppPlacementController;
import com.ibm.websphere.models.config.appplacement.AppplacementPackage;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMap;
import com.ibm.apc.xd.mapper.APCXDMinMaxStore;
import com.ibm.apc.xd.mapper.monitor.visitors.APCXDLSVisitorImpl;
import com.ibm.apc.xd.demand.predictors.APCXDDemandPredictorFactory;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.mapper.APCXDServer;
import com.ibm.apc.xd.memory.profiler.APCXDMP;
import com.ibm.apc.xd.memory.profiler.factory.APCXDMPFactory;
import com.ibm.apc.xd.memory.profiler.impl.APCXDMPConfs;
import com.ibm.apc.xd.memory.profiler.impl.APCXDMPInstance;
import com.ibm.apc.xd.demand.predictors.combined.APCXDCombinedPredictor;
import com.ibm.apc.utility.impl.UtilityFunctionLinear;
import com.ibm.ws.ve.cellagent.helpers.CellAgentHelper;
import com.ibm.ws.ve.cellagent.p2p.receiver.AddNodeToNodeGrpResultMessage;
import com.ibm.ws.ve.cellagent.p2p.receiver.RemoveNodeResultMessage;
import com.ibm.ws.ve.cellagent.p2p.sender.MultiCellMembershipAgent;
import com.ibm.ws.xd.admin.utils.CellKey;
import com.ibm.ws.xd.admin.utils.NodeKey;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.placement.interfaces.UtilityFunction;
import com.ibm.ws.xd.workprofiler.impl.WorkProfiler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Properties;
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
 * The XD parts as the controller joins them, on the stand-in cell of conf/cell.properties:
 * cell monitors to the XD map, predictors from request and CPU samples, the memory profile, failed
 * server starts and the cell agent's custom action.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class APCXDCellJobTest {
	/**
	 * One path serves both the environment and the property configuration, so they read the same
	 * file.
	 */
	static final String CONF = "conf/apc-xd.properties";
	/**
	 * Set once in cell() and read by every test; stateOf and the await conditions go through it.
	 */
	static APCXDMapManager fsManager;
	/**
	 * stateOf turns a key into the map's "cell/node/server" name, for example
	 * cell1/node1/dc1_node1.
	 */
	static final ServerKey DC1_N1 = new ServerKey("cell1", "node1", "dc1_node1");
	static final ServerKey DC2_N2 = new ServerKey("cell1", "node2", "dc2_node2");

	@BeforeAll
	static void cell() throws Exception {
		APCEnvironmentHolder.setEnvironment(new APCXDEnvironmentImpl(1, CONF));
		// the property configuration is one per process: start from this test's file
		APCPropConfigurationImpl.getInstance(CONF).reallyUnhook();
		// Waits until a property from the file can be read again after the unhook, so no test
		// starts on an empty configuration.
		await(() -> APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getProperty("serverOperationTimeoutMS") != null);
		// The cell model outlives a test class in the same JVM, so cell1 is loaded only if it is
		// not already there.
		if (XdCsCellModel.getCell("cell1") == null) {
			XdCsCellModel.load("conf/cell.properties");
		}
		fsManager = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();
	}

	@AfterAll
	static void release() {
		// Stops the stats thread first, then the singletons, then the configuration, so the next
		// class reads the file afresh.
		APCXDPlaceStatsSender.stopStatsThread();
		APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().tearDownAll();
		APCPropConfigurationImpl.getInstance(CONF).reallyUnhook();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 400 times 50 ms apart, about 20 s, then asserts the condition once more so a
		// timeout fails the test rather than passing silently.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static APCThingState stateOf(ServerKey key) {
		APCXDServer s = fsManager.applyNoVisitors().getServer(key.cellName + "/" + key.nodeName + "/" + key.serverName);
		// Null when the map has no server of that name.
		return s == null ? null : s.getServerInstanceState();
	}

	@Test
	void mapFollowsTheCellAndItsServerStarts() throws Exception {
		// The map must list at least five cell1 servers and show dc1_node1 started before anything
		// is read.
		await(() -> fsManager.applyNoVisitors().getServerRef().stream().filter(s -> "cell1".equals(s.getShortCellName())).count() >= 5
				&& stateOf(DC1_N1) == APCThingState.STARTED);
		// Visitors are applied here, unlike the applyNoVisitors reads in stateOf.
		APCXDMap map = fsManager.applyMapVisitors();
		assertNotNull(map.getNode("cell1/node1"));
		assertNotNull(map.getNode("cell1/node2"));
		APCXDCluster dc1 = map.getCluster("dc1");
		assertNotNull(dc1);
		assertEquals(APCXDCluster.APCXDClusterOpMode.AUTOMATIC, dc1.getOpMode());
		assertEquals(2, dc1.getAllMemberInstNames().size());
		// The origin 1 comes from the environment created in cell().
		assertEquals(1, map.getOriginID());

		// DC2_N2 is started and then stopped, each change awaited in the map, so the test leaves
		// it stopped for the others.
		assertTrue(XdCsCellModel.startServer(DC2_N2));
		await(() -> stateOf(DC2_N2) == APCThingState.STARTED);
		assertTrue(XdCsCellModel.stopServer(DC2_N2));
		await(() -> stateOf(DC2_N2) == APCThingState.STOPPED);
	}

	@Test
	void predictorsGiveUtilitiesFromRequestAndCpuSamples() throws Exception {
		APCXDCombinedPredictor predictor = new APCXDCombinedPredictor("cell1");
		// The predictor is started before the two samples taken 400 ms apart, and update() is
		// called only after both.
		predictor.start();
		WorkProfiler.sample("cell1", System.currentTimeMillis());
		Thread.sleep(400);
		WorkProfiler.sample("cell1", System.currentTimeMillis());
		predictor.update();
		UtilityFunction[] ufs = predictor.getUtilities_ShortViaShim(new boolean[] { true, true }, new String[] { "dc1", "dc2" });
		// dc1: 300 requests/s at 10 MHz each on its started member; dc2 has none started, and its
		// 20 requests/s are reported all the same
		assertTrue(ufs[0] instanceof UtilityFunctionLinear, String.valueOf(ufs[0]));
		// Accepts 2100 to 3900, around the 3000 that 300 requests/s at 10 MHz give.
		assertEquals(3000f, ufs[0].getMaxAllocation(), 900f);
		// Accepts 140 to 260, around 200, which is dc2's 20 requests/s at the same 10 MHz.
		assertEquals(200f, ufs[1].getMaxAllocation(), 60f);
		// dc2's requests now go to dc2_node2 alone: dc2_node1 counts none
		assertTrue(XdCsCellModel.startServer(DC2_N2));
		Thread.sleep(400);
		WorkProfiler.sample("cell1", System.currentTimeMillis());
		predictor.update();
		// Read while DC2_N2 is started but checked only at the end, after the server is stopped
		// again and the CPU part has run.
		float dc2Started = predictor.getUtilities_ShortViaShim(new boolean[] { true }, new String[] { "dc2" })[0].getMaxAllocation();
		assertTrue(XdCsCellModel.stopServer(DC2_N2));

		// The cell custom property switches the predictor's mode. Resetting it and stopping the
		// predictor in finally keeps later tests on the default.
		XdCsCellModel.setCellCustomProperty("cell1", "APC.predictor", "CPU");
		try {
			UtilityFunction[] cpu = predictor.getUtilities_ShortViaShim(new boolean[] { false, false }, new String[] { "dc1", "dc2" });
			assertFalse(cpu[0] instanceof UtilityFunctionLinear, String.valueOf(cpu[0]));
		} finally {
			XdCsCellModel.setCellCustomProperty("cell1", "APC.predictor", null);
			predictor.stop();
		}
		// The same 200 ± 60 as before: moving dc2's requests onto one started server leaves its
		// total unchanged.
		assertEquals(200f, dc2Started, 60f);
	}

	@Test
	void memoryProfileKeepsTheWindowedMaximum() throws Exception {
		APCXDMPInstance inst = new APCXDMPInstance("c/n/s", "c", "n", "s", new APCXDMPConfs(60000, 3, 2));
		// -1 before any sample; after 100, 300, 200 and 50, the maximum kept is 300.
		assertEquals(-1L, inst.getMemoryMax());
		inst.newMemoryUtilization(100);
		inst.newMemoryUtilization(300);
		inst.newMemoryUtilization(200);
		inst.newMemoryUtilization(50);
		assertEquals(300L, inst.getMemoryMax());
		APCXDMPInstance expiring = new APCXDMPInstance("c/n/s", "c", "n", "s", new APCXDMPConfs(0, 3, 1));
		expiring.newMemoryUtilization(300);
		// With 0 as the first setting, the same 300 sample leaves a maximum of 0.
		assertEquals(0L, expiring.getMemoryMax());

		APCXDMP mp = APCXDMPFactory.getMPController(fsManager);
		// Takes a new sample on every poll until the started dc1 server on node1 reports 180; the
		// dc1 server on node2 has no size and reports -1.
		await(() -> {
			WorkProfiler.sample("cell1", System.currentTimeMillis());
			return mp.getInstSize("cell1/node1/dc1_node1") == 180L;
		});
		assertEquals(-1L, mp.getInstSize("cell1/node2/dc1_node2"));
	}

	@Test
	void memoryProfilerLetsItsDiscardedManagerGo() throws Exception {
		// Passes only if nothing still reachable, the profiler factory included, holds the
		// discarded manager strongly; System.gc() is requested on every poll.
		WeakReference<APCXDMapManager> manager = managerWithProfiler();
		await(() -> {
			System.gc();
			return null == manager.get();
		});
	}

	/**
	 * Kept in its own method so no local in the test's frame keeps the proxy alive. The proxy
	 * answers hashCode and getOriginID with its identity hash and equals by identity, so it can
	 * act as a key; every other method returns null.
	 */
	private static WeakReference<APCXDMapManager> managerWithProfiler() {
		APCXDMapManager m = (APCXDMapManager) Proxy.newProxyInstance(APCXDMapManager.class.getClassLoader(),
				new Class<?>[] { APCXDMapManager.class }, (proxy, method, args) -> switch (method.getName()) {
				case "hashCode", "getOriginID" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				default -> null;
				});
		APCXDMPFactory.getMPController(m);
		return new WeakReference<APCXDMapManager>(m);
	}

	@Test
	void failedServerStartsCountDownTheirRetries() {
		APCXDFailedServerList list = APCXDFailedServerList.getInstance();
		ServerKey key = new ServerKey("cell1", "node2", "dc1_node2");
		// The same key is added three times; it is reported only after the third add, and removing
		// it clears it at once.
		list.addFailedServerStart(key, 7L);
		list.addFailedServerStart(key, 8L);
		assertFalse(list.containsServer(key));
		list.addFailedServerStart(key, 9L);
		assertTrue(list.containsServer(key));
		list.removeFailedServerStart(key);
		assertFalse(list.containsServer(key));
	}

	@Test
	void customActionRunsInTheTargetCellThroughItsAgent() {
		// cell2, with origin 2 and a single node nodeA, is loaded only if absent, and the
		// membership agent joins it before the action runs.
		if (XdCsCellModel.getCell("cell2") == null) {
			Properties p = new Properties();
			p.setProperty("cell", "cell2");
			p.setProperty("originId", "2");
			p.setProperty("nodes", "nodeA");
			XdCsCellModel.load(p);
		}
		MultiCellMembershipAgent.getInstance().join("cell2");
		NodeKey nodeA = new NodeKey(new CellKey(2, "cell2"), "nodeA");
		assertTrue(new APCXDCustomAction("cell2", "addVM", nodeA, "dc1", 5000).executeAction());
		assertTrue(CellAgentHelper.getExecutedActions().stream().anyMatch(a -> a.startsWith("addVM@cell2")));
		// cell3 is neither loaded nor joined here, so this action returns false.
		assertFalse(new APCXDCustomAction("cell3", "addVM", null, "dc1", 200).executeAction());
	}

	@Test
	void cellAgentGetterWaitsForTheReplyToItsOwnRequest() {
		APCXDCellAgentWithCallback agent = new APCXDCellAgentWithCallback();
		// A RemoveNode reply is delivered first. The add-node getter must wait past it for the
		// AddNodeToNodeGrp reply, which another thread sends 200 ms later, well within the 10 s
		// limit.
		agent.procMessage(null, new RemoveNodeResultMessage(true));
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			agent.procMessage(null, new AddNodeToNodeGrpResultMessage(true));
		}).start();
		assertTrue(agent.getAddNodeToNGSuccess(10000));
		// No further add-node reply is sent, so a second call returns false once its 100 ms wait
		// ends.
		assertFalse(agent.getAddNodeToNGSuccess(100));
	}

	@Test
	void managementOperationsReachNodesFailedStartsAndGate() throws Exception {
		APCGateServer gate = new APCGateServer("test", "apc1", new VSPTimeBridgeRealImpl());
		// The controller is built on a runnable with no specifics and on a gate server created for
		// this test.
		APC apc = new APCXDControllerImpl(new APCRunnable(null), gate);
		apc.disableNode("node2");
		// Disabling and enabling reach the map as the node's maintenance flag; only after node2 is
		// back is it the best location for dc1.
		await(() -> fsManager.applyNoVisitors().getNode("cell1/node2").isMaintenance());
		apc.enableNode("node2");
		await(() -> !fsManager.applyNoVisitors().getNode("cell1/node2").isMaintenance());
		await(() -> "cell1/node2".equals(apc.findBestLocation("dc1", null, null)));

		// One failed start makes anyFailedServerOperations non-null until
		// handleFailedServerOperations has dealt with it.
		APCXDFailedServerList.getInstance().addFailedServerStart(DC2_N2, 1L);
		assertNotNull(apc.anyFailedServerOperations());
		apc.handleFailedServerOperations();
		assertEquals(null, apc.anyFailedServerOperations());

		// The multi-APC gate stays closed until it has been unlocked.
		assertFalse(apc.openMultiAPCGate("test_apc2"));
		assertTrue(apc.unlockMultiAPCGate("test_apc2"));
		assertTrue(apc.openMultiAPCGate("test_apc2"));
		apc.disable();
		assertFalse(apc.isEnabled());
		// Dismantled last so the gate server does not outlive the test.
		gate.dismantleGate();
	}

	@Test
	void placementControllerConfigurationChangeIsPickedUp() {
		List<AppPlacementController> seen = new CopyOnWriteArrayList<AppPlacementController>();
		// Each configuration the sensor hands on is recorded for the checks below.
		APCXDConfigAPCSensor.APCXDConfigAPCConsumer consumer = seen::add;
		APCXDConfigAPCSensor sensor = APCXDConfigAPCSensor.getInstance();
		sensor.subscribe(consumer);
		try {
			// no apcservice.xml yet: the model's defaults
			assertTrue(APCXDConfigAPCSensor.getAPCConfig().isEnable());
			AppPlacementController apc = AppplacementPackage.eINSTANCE.getAppplacementFactory().createAppPlacementController();
			apc.setEnable(false);
			ConfigRepository.save("cells/cell2/apcservice.xml", apc);
			// A save for another cell does not notify; the save for cell1 notifies once, with the
			// saved object.
			assertTrue(seen.isEmpty());
			ConfigRepository.save("cells/cell1/apcservice.xml", apc);
			assertEquals(1, seen.size());
			assertFalse(seen.get(0).isEnable());
		} finally {
			sensor.unsubscribe(consumer);
			// Saving null for cell1 in finally undoes the test's save for later tests.
			ConfigRepository.save("cells/cell1/apcservice.xml", null);
		}
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void placementCycleStartsServersDumpsTheMapAndSendsStats() throws Exception {
		// The loop is built by the same factory method the main entry uses, on the shared
		// environment.
		APCRunnable loop = APCXDMain.createLoop((APCXDEnvironmentImpl) APCEnvironmentHolder.getEnvironment());
		// the formatted map dumps go to the placement log
		APCXDMapHelper.getInstance();
		List<String> dumps = new CopyOnWriteArrayList<String>();
		// Records every message logged to the placement log so the map dump can be found.
		Handler placementLog = new Handler() {
			public void publish(LogRecord r) {
				dumps.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("Application Placement Controller Log").addHandler(placementLog);
		Thread t = new Thread(loop, "APC-test");
		t.start();
		try {
			// dc2 asks for one instance at least, and none runs: the cycle starts one
			await(() -> {
				// Woken on each poll so cycles run without waiting out the loop's sleep.
				loop.awake();
				return XdCsCellModel.getProcesses().stream().anyMatch(
						p -> p.getServerKey().serverName.startsWith("dc2_") && "STARTED".equals(p.getStateString()));
			});
			// Then a placement stats message must reach the bus for cell1, and a DCPC0331I dump
			// must mention dc2.
			await(() -> WsmmBus.getLast("cell1", PlacementStatsMessage.class) != null);
			await(() -> dumps.stream().anyMatch(m -> m.startsWith("DCPC0331I") && m.contains("dc2")));
		} finally {
			// The handler is removed and the loop stopped in finally; the join is bounded at 5 s.
			Logger.getLogger("Application Placement Controller Log").removeHandler(placementLog);
			loop.stop();
			t.join(5000);
		}
	}

	@Test
	void lazyStartKeepsAnActiveClusterOnANode() throws Exception {
		// cell4, with origin 4, holds one node group and two clusters on it: lz with a started
		// member and lzi with proactive idle stop set. It is loaded only if absent.
		if (XdCsCellModel.getCell("cell4") == null) {
			Properties p = new Properties();
			p.setProperty("cell", "cell4");
			p.setProperty("originId", "4");
			p.setProperty("nodes", "nodeL");
			p.setProperty("nodegroups", "ngL");
			p.setProperty("nodegroup.ngL", "nodeL");
			p.setProperty("dynamicclusters", "lz,lzi");
			p.setProperty("cluster.lz.nodegroup", "ngL");
			p.setProperty("cluster.lz.serverInactivityTime", "1");
			p.setProperty("cluster.lz.requestRate", "100");
			p.setProperty("cluster.lz.cp.pretendZ", "true");
			p.setProperty("cluster.lzi.nodegroup", "ngL");
			p.setProperty("cluster.lzi.serverInactivityTime", "1");
			p.setProperty("cluster.lzi.cp.proactiveIdleStop", "true");
			p.setProperty("server.lz_nodeL.state", "STARTED");
			XdCsCellModel.load(p);
		}
		// Waits until both clusters are in the map with an LS time of 60000.
		await(() -> fsManager.applyNoVisitors().getCluster("lz") != null
				&& fsManager.applyNoVisitors().getCluster("lz").getLSTimeMS() == 60000L
				&& fsManager.applyNoVisitors().getCluster("lzi") != null
				&& fsManager.applyNoVisitors().getCluster("lzi").getLSTimeMS() == 60000L);
		// requests arrive at the started member: the lazily started cluster is active
		WorkProfiler.sample("cell4", System.currentTimeMillis());
		Thread.sleep(300);
		WorkProfiler.sample("cell4", System.currentTimeMillis());
		// The shared predictor is updated from the two samples before the visitor reads demand.
		APCXDDemandPredictorFactory.getDemandPredictorShim().update();
		// The visitor runs on the map read without visitors and returns the map that the
		// assertions read lz's minimums from.
		APCXDMap map = APCXDLSVisitorImpl.getInstance(fsManager).visitMap(fsManager.applyNoVisitors());
		assertEquals(1, map.getCluster("lz").getMinMaxen().getMinMaxVal(APCXDMinMaxStore.MinMaxType.MIN_NODES));
		assertFalse(map.getCluster("lz").getProactiveIdleStopReady());
		// idle stop only where asked for (not lz: the cell's default is off); lzi, without demand, may be
		// stopped from now on: its members' idle time is counted by the outbound visitor alone
		APCXDLSController ls = APCXDLSControllerFactory.getLSController(fsManager);
		// -1 for lz, which has no idle stop; 60000 for lzi.
		assertEquals(-1L, ls.getIdleStopTime("lz"));
		assertEquals(60000L, ls.getIdleStopTime("lzi"));
		assertTrue(ls.isIdleStopTimeExpired("lzi"));
	}
}
