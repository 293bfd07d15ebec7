/*
 * Starts the cell host's services and a controller loop on a thread of its own, then checks what
 * the grid job map and the cell agent's log show as cycles pass. Setup starts the cell services
 * from the cell description. It copies the sample controller configuration, with both cycle
 * lengths set to one second, into a temporary file and builds the loop from it. The map manager of
 * that same environment is what the tests poll, and every check waits through await, since the
 * loop works asynchronously.
 */
package com.ibm.ws.xd.container.state.odc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.xd.controller.APCXDMain;
import com.ibm.apc.xd.environment.APCXDEnvironmentImpl;
import com.ibm.apc.xd.mapper.APCXDLRJ;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.ws.ve.cellagent.CellAgent;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.placement.bizgrid.JobForPlacement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cell host as its start joins it (XdCsCellHost.main, in a JVM of its own), on the cell description
 * host-cell.properties and the sample controller configuration with one-second cycles.
 */
class XdCsCellHostJobTest {
	static final String CELL = "src/test/resources/com/ibm/ws/xd/container/state/odc/impl/host-cell.properties";
	/**
	 * Copy-on-write, so the logging handler can append while a test reads and compares the list.
	 */
	static final List<String> agentLog = new CopyOnWriteArrayList<String>();
	static APCXDMapManager maps;
	static APCRunnable loop;
	static Thread thread;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("wca.dispensed", "true");
		// Captures each message the cell agent logs, so the joining-node test can compare the
		// actions run and their order.
		Logger.getLogger(CellAgent.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord r) {
				agentLog.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// The cell name is set from the cell description before the services start, so they run
		// under that cell.
		System.setProperty("cell.name", XdCsCellModel.load(CELL).getCellKey().getCellName());
		XdCsCellHost.startCellServices(CELL);
		Properties conf = XdCsCellModel.read("conf/apc-xd.properties");
		// Both cycle lengths are set to 1000, so placement decisions come well within the await
		// window.
		conf.setProperty("minControlCycleLength", "1000");
		conf.setProperty("afterChangeControlCycleLength", "1000");
		File confFile = File.createTempFile("apc-xd", ".properties");
		confFile.deleteOnExit();
		try (OutputStream out = new FileOutputStream(confFile)) {
			conf.store(out, null);
		}
		APCXDEnvironmentImpl env = new APCXDEnvironmentImpl(1, confFile.getPath());
		loop = APCXDMain.createLoop(env);
		maps = env.getAPCXDMapManager();
		thread = new Thread(loop, "APC");
		thread.start();
	}

	@AfterAll
	static void stop() throws Exception {
		loop.stop();
		// Waits at most ten seconds for the loop thread after asking the loop to stop.
		thread.join(10000);
	}

	/**
	 * Polls every 50 ms up to 1200 times, about 60 seconds, then asserts the condition once more,
	 * so a timeout fails on its last value.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The grid job as the map has it, or null once it left the map. */
	static JobForPlacement job(String id) {
		APCXDLRJ lrj = maps.applyNoVisitors().getLRJ(id);
		return lrj == null ? null : lrj.getJFP();
	}

	/**
	 * False both when the job has left the map and when it is in the map but not running.
	 */
	static boolean running(String id) {
		JobForPlacement j = job(id);
		return j != null && j.isRunning();
	}

	@Test
	void gridJobsStartMostImportantFirstOnTheirNodesAndLeaveTheMapWhenDone() throws Exception {
		await(() -> running("j1") && running("j2"));
		assertEquals("nodeA", job("j1").getLastNode());
		assertEquals("nodeB", job("j2").getLastNode());
		assertFalse(job("j3").isRunning(), "a third job of 800 fits on neither node of 1000");
		// the grid reports the CPU a running job has consumed (MHz seconds)
		await(() -> running("j2") && job("j2").getCpuTimeConsumedSoFar() >= 800f);
		// Once j1 finishes and leaves the map, nodeA has room again and j3 is expected to start
		// there.
		await(() -> job("j1") == null && running("j3"));
		assertEquals("nodeA", job("j3").getLastNode());
	}

	@Test
	void aJoiningNodeGoesIntoTheClustersNodeGroupAndTheNextCyclesUseIt() throws Exception {
		// Waits for at least four messages, and the exact comparison then also fails if more were
		// logged by that time.
		await(() -> agentLog.size() >= 4);
		assertEquals(List.of("node nodeC joined cell hostcell; running 3 action(s)",
				"action AddNodeToDCAction for node nodeC returned true",
				"action APCXDCustomAction_setUpVM for node nodeC returned true",
				"action AddNodeToDCAction for node nodeC returned false"), agentLog);
		assertTrue(Arrays.asList(XdCsODCHelper_TreeReader.getNodesInNodeGroup("hostcell", "ng1")).contains("nodeC"));
		// The new node's member dc_nodeC is expected to reach STARTED in a later cycle, after the
		// node joined group ng1.
		await(() -> "STARTED".equals(XdCsCellModel.getProcess(new ServerKey("hostcell", "nodeC", "dc_nodeC")).getStateString()));
	}
}
