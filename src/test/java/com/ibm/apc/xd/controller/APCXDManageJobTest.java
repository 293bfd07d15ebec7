/*
 * Starts the placement controller once for the whole class in this JVM and checks its management
 * MBean, idle stop, failed-start handling and lazy start against that one running loop. start()
 * writes a disabled configuration with short cycles, installs the environment, loads the cell
 * model, builds the loop and runs it on its own thread while a scheduled task samples the work
 * profiler. The tests share the loop, the cell model and the platform MBean server, and run in
 * @Order: the first one enables the loop, so the later ones depend on it having run first. stop()
 * stops and joins the loop, then tears down the singletons and deletes the temporary
 * configuration.
 */
package com.ibm.apc.xd.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.apc.controller.APCRunnable;
import com.ibm.apc.environment.APCEnvironmentHolder;
import com.ibm.apc.prop.configuration.APCPropConfigurationImpl;
import com.ibm.apc.xd.environment.APCXDEnvironmentImpl;
import com.ibm.apc.xd.failedservers.APCXDFailedServerList;
import com.ibm.apc.xd.mapper.APCXDCluster;
import com.ibm.apc.xd.mapper.APCXDMapManager;
import com.ibm.apc.xd.stats.sender.APCXDPlaceStatsSender;
import com.ibm.ws.xd.admin.utils.ServerKey;
import com.ibm.ws.xd.container.state.odc.impl.XdCsCellModel;
import com.ibm.ws.xd.workprofiler.impl.WorkProfiler;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The controller as XdCsCellHost starts it, on a cell of three nodes, two node groups and four
 * dynamic clusters: its management MBean, idle stop, failed server starts and lazy start. Runs in a
 * JVM of its own, as the process of cell "cellm".
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class APCXDManageJobTest {
	/**
	 * Cell name used by the system property, the loaded cell model and every ServerKey and MBean
	 * lookup below; they must all match for state() and the MBean pattern to find anything.
	 */
	static final String CELL = "cellm";
	/**
	 * Temporary configuration file; its path also names the configuration singleton unhooked in
	 * stop().
	 */
	static File conf;
	static APCRunnable loop;
	static Thread thread;
	/**
	 * Samples the work profiler for CELL every 200 ms while the loop runs, until stop() shuts it
	 * down.
	 */
	static ScheduledExecutorService profiler;
	/**
	 * The platform MBean server, where the tests look up and invoke the controller's MBean.
	 */
	static MBeanServer server = ManagementFactory.getPlatformMBeanServer();

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("cell.name", CELL);
		conf = File.createTempFile("apc-xd", ".properties");
		// the sample configuration, disabled at start, with short cycles and one retry of a failed start
		String sample = new String(Files.readAllBytes(new File("conf/apc-xd.properties").toPath()));
		// Each replace only takes effect if the sample holds that exact key=value text; a sample
		// with other values leaves the setting unchanged.
		Files.write(conf.toPath(), sample.replace("isEnabled=true", "isEnabled=false")
				.replace("minControlCycleLength=5000", "minControlCycleLength=300")
				.replace("afterChangeControlCycleLength=10000", "afterChangeControlCycleLength=300")
				.replace("apcFailedServerStartsRetries=2", "apcFailedServerStartsRetries=1").getBytes());
		// The environment holder is static, so this one environment is shared by all the tests and
		// torn down in stop().
		APCEnvironmentHolder.setEnvironment(new APCXDEnvironmentImpl(1, conf.getPath()));
		// Waits until the configuration has been read, up to about 20 s; the loop is created only
		// after that.
		await(() -> APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getProperty("serverOperationTimeoutMS") != null);
		// node2 is in both node groups, so web and bank (ngA) can use node1 and node2, while idle
		// and lazy (ngB) can use node2 and node3.
		Properties p = new Properties();
		p.setProperty("cell", CELL);
		p.setProperty("originId", "1");
		p.setProperty("nodes", "node1,node2,node3");
		p.setProperty("nodegroups", "ngA,ngB");
		p.setProperty("nodegroup.ngA", "node1,node2");
		p.setProperty("nodegroup.ngB", "node2,node3");
		p.setProperty("dynamicclusters", "web,bank,idle,lazy");
		// web and bank need at least one member each; idle and lazy may have none, and idle gets
		// no requests at all.
		cluster(p, "web", "ngA", 1, 100);
		cluster(p, "bank", "ngA", 1, 20);
		cluster(p, "idle", "ngB", 0, 0);
		cluster(p, "lazy", "ngB", 0, 50);
		// Members given no state here, such as lazy_node2, are expected to read STOPPED in the
		// first test.
		p.setProperty("server.web_node1.state", "STARTED");
		// the cell refuses to start bank's members
		p.setProperty("server.bank_node1.state", "UNKNOWN");
		p.setProperty("server.bank_node2.state", "UNKNOWN");
		// idle has no requests and stops as soon as it is idle
		p.setProperty("cluster.idle.serverInactivityTime", "0");
		p.setProperty("cluster.idle.cp.proactiveIdleStop", "true");
		p.setProperty("server.idle_node3.state", "STARTED");
		// Loaded before the loop is created, so the loop's first cycle already sees this cell.
		XdCsCellModel.load(p);
		loop = APCXDMain.createLoop((APCXDEnvironmentImpl) APCEnvironmentHolder.getEnvironment());
		profiler = Executors.newSingleThreadScheduledExecutor();
		profiler.scheduleAtFixedRate(() -> WorkProfiler.sample(CELL, System.currentTimeMillis()), 0, 200, TimeUnit.MILLISECONDS);
		thread = new Thread(loop, "APC-test");
		thread.start();
	}

	/**
	 * Sets one dynamic cluster's keys under the cluster.<name>. prefix: at most two members,
	 * automatic mode, the given minimum and request rate, and fixed CPU and heap figures.
	 */
	static void cluster(Properties p, String name, String nodeGroup, int min, int requestRate) {
		String pre = "cluster." + name + ".";
		p.setProperty(pre + "nodegroup", nodeGroup);
		p.setProperty(pre + "minInstances", Integer.toString(min));
		p.setProperty(pre + "maxInstances", "2");
		p.setProperty(pre + "operationalMode", "automatic");
		p.setProperty(pre + "webModules", name + "app");
		p.setProperty(pre + "requestRate", Integer.toString(requestRate));
		p.setProperty(pre + "cpuPercent", "10");
		p.setProperty(pre + "heapUsedMB", "100");
		p.setProperty(pre + "cp.pretendZ", "true");
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the loop first and waits up to 10 s for its thread, so nothing is still placing
		// while the singletons below are torn down.
		loop.stop();
		thread.join(10000);
		profiler.shutdownNow();
		APCXDPlaceStatsSender.stopStatsThread();
		APCEnvironmentHolder.getEnvironment().accessSingletonRegistry().tearDownAll();
		APCPropConfigurationImpl.getInstance(conf.getPath()).reallyUnhook();
		conf.delete();
	}

	/**
	 * Polls every 50 ms up to 400 times, about 20 s, then asserts the condition once more, so a
	 * timeout fails the test instead of returning quietly.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String state(String server, String node) {
		return XdCsCellModel.getProcess(new ServerKey(CELL, node, server, 1)).getStateString();
	}

	/**
	 * Invokes an operation whose parameters are all strings, with a String signature entry per
	 * argument; with no arguments the signature is empty.
	 */
	static Object call(ObjectName apc, String operation, String... args) throws Exception {
		String[] signature = new String[args.length];
		Arrays.fill(signature, String.class.getName());
		return server.invoke(apc, operation, args, signature);
	}

	/**
	 * Reads a cluster's operation mode from the current map through applyNoVisitors.
	 */
	static APCXDCluster.APCXDClusterOpMode mode(String cluster) {
		APCXDMapManager mgr = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();
		return mgr.applyNoVisitors().getCluster(cluster).getOpMode();
	}

	@Test
	@Order(1)
	void managementOperationsOverTheRegisteredMBean() throws Exception {
		// The configured MBean name for the cell serves as a query pattern, and exactly one match
		// is expected.
		String pattern = APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getAPCMbeanString(CELL);
		await(() -> !server.queryNames(pattern(pattern), null).isEmpty());
		Set<ObjectName> names = server.queryNames(pattern(pattern), null);
		assertEquals(1, names.size());
		ObjectName apc = names.iterator().next();

		// isEnabled=false: the loop places nothing, so the lazy cluster stays stopped
		assertEquals(Boolean.FALSE, call(apc, "isEnabled"));
		// At 300 ms per cycle this leaves about five cycles in which an enabled loop would have
		// started something.
		Thread.sleep(1500);
		assertEquals("STOPPED", state("lazy_node2", "node2"));
		assertEquals("STARTED", state("idle_node3", "node3"));

		call(apc, "disableDynamicCluster", "web");
		await(() -> mode("web") == APCXDCluster.APCXDClusterOpMode.MANUAL);
		call(apc, "enableDynamicCluster", "web");
		await(() -> mode("web") == APCXDCluster.APCXDClusterOpMode.AUTOMATIC);
		// An unknown cluster name is expected to surface as an MBeanException wrapping an
		// IllegalArgumentException.
		MBeanException unknown = assertThrows(MBeanException.class,
				() -> call(apc, "disableDynamicCluster", "nosuch"));
		assertTrue(unknown.getCause() instanceof IllegalArgumentException);

		// the sleeping loop holds no gate: another controller may take and give it back
		assertEquals(Boolean.FALSE, call(apc, "openMultiAPCGate", "APC_GATENET_other"));
		// The order matters: the first open is refused until unlock succeeds, after which open and
		// closeLock both return true.
		assertEquals(Boolean.TRUE, call(apc, "unlockMultiAPCGate", "APC_GATENET_other"));
		assertEquals(Boolean.TRUE, call(apc, "openMultiAPCGate", "APC_GATENET_other"));
		assertEquals(Boolean.TRUE, call(apc, "closeLockMultiAPCGate", "APC_GATENET_other"));

		// enabled, the loop places again (the tests below see its changes)
		call(apc, "enable");
		assertEquals(Boolean.TRUE, call(apc, "isEnabled"));
	}

	/**
	 * Turns the checked exception of the ObjectName constructor into an unchecked one, so the
	 * pattern can be built inside the await lambdas.
	 */
	static ObjectName pattern(String name) {
		try {
			return new ObjectName(name);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Test
	@Order(2)
	void idleMemberOfALazyClusterIsStopped() throws Exception {
		// Relies on the loop enabled by the first test, and on idle's inactivity time of 0 and
		// proactive idle stop set in start().
		await(() -> "STOPPED".equals(state("idle_node3", "node3")));
	}

	@Test
	@Order(3)
	void refusedStartsRunOutOfRetriesAndGoIntoMaintenance() throws Exception {
		// bank_node2 was given the state UNKNOWN in start(), so each of its starts is refused.
		ServerKey bank = new ServerKey(CELL, "node2", "bank_node2", 1);
		await(() -> APCXDFailedServerList.getInstance().containsServer(bank));
		// out of retries, the controller keeps the server in its maintenance mode and tries it no more
		APCXDMapManager mgr = APCEnvironmentHolder.getEnvironment().getAPCXDMapManager();
		// The map addresses the server by its cell/node/server path.
		await(() -> mgr.applyNoVisitors().getServer("cellm/node2/bank_node2").getMaintenance());
		assertEquals("UNKNOWN", state("bank_node2", "node2"));
		// handled over the MBean: the failed servers leave the maintenance mode and are placed (and refused) again
		call(server.queryNames(pattern(APCEnvironmentHolder.getEnvironment().getAPCConfiguration().getAPCMbeanString(CELL)), null)
				.iterator().next(), "handleFailedServerOperations");
		await(() -> APCXDFailedServerList.getInstance().toString().contains(bank.toString()));
	}

	@Test
	@Order(4)
	void lazyClusterStartsFromZeroOnItsRequests() throws Exception {
		// Either member may start, since lazy's node group ngB spans node2 and node3.
		await(() -> "STARTED".equals(state("lazy_node2", "node2")) || "STARTED".equals(state("lazy_node3", "node3")));
		// idle must stay down even though it shares node2 with lazy.
		assertFalse("STARTED".equals(state("idle_node2", "node2")));
	}
}
