/*
 * Runs ordered tests against one publisher and one state sensor that are started once. Before any
 * test, listeners on the sensor record each added item, VM power states, endpoint connection
 * statuses and a count of utilization updates. The in-process publisher is then configured with
 * one shim endpoint whose hosts, datastore and VMs are given as properties, and setup waits until
 * the sensor has reported all of them. Tests rely on the order: test 2 powers on the web VM, later
 * tests use the effector client and the sensor model, and test 99 runs last because it makes the
 * manager drop its sessions.
 */
package com.ibm.vespa.vmpublisher.inprocess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.venture.simshim.SimulatedManager;
import com.ibm.venture.vm.BadCommandException;
import com.ibm.venture.vm.Constants;
import com.ibm.venture.vm.VmSnapshotData;
import com.ibm.vespa.util.task.VSPTaskEvent;
import com.ibm.vespa.util.task.VSPTaskListener;
import com.ibm.ws.vm.runtime.ManagementEndpoint;
import com.ibm.ws.vm.runtime.ManagementEndpointListener;
import com.ibm.ws.vm.runtime.Node;
import com.ibm.ws.vm.runtime.PM;
import com.ibm.ws.vm.runtime.Storage;
import com.ibm.ws.vm.runtime.VM;
import com.ibm.ws.vm.runtime.VVStateSensor;
import com.ibm.ws.vm.runtime.VVStateSensorFactory;
import com.ibm.ws.vm.runtime.effecter.VVEffector;
import com.ibm.ws.vm.runtime.effecter.VVEffectorClientFactory;
import com.ibm.ws.vm.runtime.effecter.VVEffectorException;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The in-process publisher polls the stand-in hypervisor manager, the state sensor builds its model
 * from the published messages, and VM operations go through the in-process effector client.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VMRuntimeJobsTest {

	static final String URL = "https://vmruntime-test.invalid/sdk/";
	/**
	 * VM ids are "V:" + URL + "#VirtualMachine#" + n, where n is the leading number of an entry in
	 * the Shim.t1.vms property.
	 */
	static final String WEB = "V:" + URL + "#VirtualMachine#1", DB = "V:" + URL + "#VirtualMachine#2",
		BATCH = "V:" + URL + "#VirtualMachine#3", APP = "V:" + URL + "#VirtualMachine#4";

	static InProcessActivityPublisher fsPublisher;
	static VVStateSensor fsSensor;
	/**
	 * Maps each VM id to its host id, each datastore id to "storage" and each host id to "pm".
	 */
	static final Map<String,String> fsAdded = new ConcurrentHashMap<String,String>();
	static final Map<String,Constants.PowerState> fsVmStates = new ConcurrentHashMap<String,Constants.PowerState>();
	static final List<Constants.ConnectionStatus> fsEndpointStates = new CopyOnWriteArrayList<Constants.ConnectionStatus>();
	static final AtomicInteger fsUtilUpdates = new AtomicInteger();

	@BeforeAll
	static void startPublisherAndSensor() throws Exception {
		fsSensor = VVStateSensorFactory.create();
		fsSensor.add(new VVStateSensor.Listener() {
			public void add(Node node) { }
			// Records the power state at add time as well, since a VM that never changes gets no
			// change call.
			public void add(VM vm) { fsAdded.put(vm.getVMId(), vm.getHostId().getId()); fsVmStates.put(vm.getVMId(), vm.getState()); }
			public void add(Storage storage) { fsAdded.put(storage.getId().getId(), "storage"); }
			public void add(PM pm) { fsAdded.put(pm.getPMId(), "pm"); }
			public void change(Node node) { }
			public void change(VM vm) { fsVmStates.put(vm.getVMId(), vm.getState()); }
			public void change(Storage storage) { }
			public void change(PM pm) { }
			public void remove(Node node) { }
			public void remove(VM vm) { }
			public void remove(Storage storage) { }
			public void remove(PM pm) { }
		});
		fsSensor.add(new VVStateSensor.UtilizationListener() {
			public void update(VM vm) { fsUtilUpdates.incrementAndGet(); }
			public void update(PM pm) { fsUtilUpdates.incrementAndGet(); }
			public void update(Storage storage) { }
		});
		fsSensor.add(new ManagementEndpointListener() {
			public void statusChange(ManagementEndpoint me) { fsEndpointStates.add(me.getConnectionStatus()); }
		});
		// Paired with removeClient in stop.
		fsSensor.addClient();

		Properties p = new Properties();
		p.setProperty("VShim", "com.ibm.venture.simshim.SimulatedShimFactory");
		p.setProperty("ShimFactory.simulated", "com.ibm.venture.simshim.SimulatedShim");
		// Short intervals make configuration and utilization polls frequent enough for the 15
		// second waits.
		p.setProperty("RuntimeInterval", "200");
		p.setProperty("ConfigInterval", "200");
		p.setProperty("ConnectionRetryWait", "100");
		p.setProperty("ConnectionMaxWait", "400");
		p.setProperty("WaitTimeForRetry", "100");
		// room for the busy VM's first task on a loaded machine
		p.setProperty("Retry", "20");
		p.setProperty("Shim.t1.type", "simulated");
		p.setProperty("Shim.t1.url", URL);
		p.setProperty("Shim.t1.userid", "u");
		p.setProperty("Shim.t1.password", "pw");
		p.setProperty("Shim.t1.taskMillis", "200");
		p.setProperty("Shim.t1.hosts", "h1:4:2000:16384,h2:4:2000:16384");
		p.setProperty("Shim.t1.datastores", "d1:1000");
		// The vms entries give, in order, the number used in the VM id, a name, the host, the
		// datastore, further fields, and the power state; test 1 confirms web is on h1 and powered
		// off, and db is on h2.
		p.setProperty("Shim.t1.vms", "1:web:h1:d1:2:4096:1000:off,2:db:h2:d1:2:4096:1000:on,"
			+ "3:batch:h1:d1:1:1024:500:on,4:app:h2:d1:1:1024:500:off");
		fsPublisher = new InProcessActivityPublisher();
		fsPublisher.configureWithProperties(p);
		// 7 items are two hosts, one datastore and four VMs, each recorded once under its own id.
		await(() -> fsAdded.size() == 7);
	}

	@AfterAll
	static void stop() {
		fsPublisher.stop();
		fsSensor.removeClient();
	}

	/**
	 * Polls every 20 ms and fails with "timed out" once 15 seconds have passed without the
	 * condition holding.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Effector failures reach the test wrapped one or more levels deep, so the checks look at the
	 * innermost cause.
	 */
	static Throwable rootCause(Throwable t) {
		while (t.getCause() != null)
			t = t.getCause();
		return t;
	}

	@Test
	@Order(1)
	void sensorBuildsModelFromPublishedConfigurationAndUtilization() throws Exception {
		assertEquals("H:" + URL + "#HostSystem#h1", fsAdded.get(WEB));
		assertEquals("H:" + URL + "#HostSystem#h2", fsAdded.get(DB));
		assertEquals("pm", fsAdded.get("H:" + URL + "#HostSystem#h2"));
		assertEquals("storage", fsAdded.get("D:" + URL + "#Datastore#d1"));
		assertEquals(Constants.PowerState.POWERED_OFF, fsVmStates.get(WEB));
		assertTrue(fsEndpointStates.contains(Constants.ConnectionStatus.LOGGED_IN));
		// Memory usage is read only after at least one utilization update has reached the sensor.
		await(() -> fsUtilUpdates.get() > 0);
		assertEquals(4096, fsSensor.getPMWithVMs("H:" + URL + "#HostSystem#h2").getMemUsage());
	}

	@Test
	@Order(2)
	void effectorStartsVmWithProgressAndSensorSeesIt() throws Exception {
		VVEffector effector = VVEffectorClientFactory.getInstance();
		AtomicInteger progress = new AtomicInteger();
		VSPTaskListener l = new VSPTaskListener() {
			public void statusChanged(VSPTaskEvent e) { }
			public void progressChanged(VSPTaskEvent e) { progress.incrementAndGet(); }
		};
		// The listener is attached only around this call, so later tests do not count into
		// progress.
		effector.addTaskListener(l);
		effector.startVM(WEB).get();
		effector.removeTaskListener(l);
		assertTrue(progress.get() > 0);
		// The sensor learns of the new power state from a later publish, so this waits instead of
		// checking once.
		await(() -> fsVmStates.get(WEB) == Constants.PowerState.POWERED_ON);
	}

	@Test
	@Order(3)
	void failuresReachTheCaller() throws Exception {
		VVEffector effector = VVEffectorClientFactory.getInstance();
		// db is configured as on, so starting it fails, with BadCommandException as the root
		// cause.
		ExecutionException running = org.junit.jupiter.api.Assertions.assertThrows(ExecutionException.class,
			() -> effector.startVM(DB).get());
		assertTrue(rootCause(running) instanceof BadCommandException, running.toString());
		ExecutionException unknown = org.junit.jupiter.api.Assertions.assertThrows(ExecutionException.class,
			() -> effector.startVM("V:" + URL + "#VirtualMachine#99").get());
		assertTrue(rootCause(unknown) instanceof VVEffectorException, unknown.toString());
	}

	@Test
	@Order(4)
	void secondTaskOnBusyVmIsRetried() throws Exception {
		VVEffector effector = VVEffectorClientFactory.getInstance();
		// Both tasks target the batch VM at once; the second can run only after the first, which
		// the Retry setting makes room for, and the test passes when both get calls return.
		com.ibm.vespa.util.task.VSPTaskHandle<Void> first = effector.setMemoryLimit(BATCH, 2048);
		com.ibm.vespa.util.task.VSPTaskHandle<Void> second = effector.setCpuLimit(BATCH, 1000);
		first.get();
		second.get();
	}

	@Test
	@Order(5)
	void snapshotIsFoundByVmAndSnapshotId() throws Exception {
		VVEffector effector = VVEffectorClientFactory.getInstance();
		VmSnapshotData created = effector.getVmSnapshotSupport().createSnapshot(APP, "before", "test").get();
		assertNotNull(created);
		VmSnapshotData found = effector.getVmSnapshotSupport()
			.getSnapshot(APP, ((SimulatedManager.Snapshot) created).fId, false).get();
		assertEquals(((SimulatedManager.Snapshot) created).fId, ((SimulatedManager.Snapshot) found).fId);
	}

	@Test
	@Order(6)
	void dataStoreFilesGoThroughATemporaryShimSession(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		com.ibm.ws.vm.runtime.effecter.DatastoreFileSupport files = VVEffectorClientFactory.getInstance().getDatastoreFileSupport();
		String ds = "D:" + URL + "#Datastore#d1";
		// A round trip: the local file holding "hello" is put into the iso folder and read back
		// into out.txt.
		java.nio.file.Path in = java.nio.file.Files.write(dir.resolve("in.txt"), "hello".getBytes());
		assertTrue(files.makeFolder(ds, "iso").get());
		files.putFile(in.toString(), ds, "iso/a.txt").get();
		// The folder was just created, so exactly one file is listed.
		assertEquals(1, files.listFiles(ds, "iso").get().size());
		files.getFile(dir.resolve("out.txt").toString(), ds, "iso/a.txt").get();
		assertEquals("hello", new String(java.nio.file.Files.readAllBytes(dir.resolve("out.txt"))));
	}

	@Test
	@Order(7)
	void uploadedImageIsRegisteredAndPublished(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		com.ibm.ws.vm.runtime.effecter.VmImageSupport images = VVEffectorClientFactory.getInstance().getVmImageSupport();
		String ds = "D:" + URL + "#Datastore#d1";
		// The vmx file sets displayName=cache, and the sensor is expected to report that name for
		// the registered VM.
		java.nio.file.Files.write(dir.resolve("cache.vmx"), "displayName=cache\nmemsize=512\n".getBytes());
		images.putVmImage(dir.toString(), ds, "cache").get();
		String id = images.registerVm(ds, "cache", "cache.vmx", "H:" + URL + "#HostSystem#h2").get();
		// registerVm returns the new VM's id, and the sensor must report the VM on h2 before its
		// name can be read.
		await(() -> ("H:" + URL + "#HostSystem#h2").equals(fsAdded.get(id)));
		assertEquals("cache", fsSensor.getVM(id).getVMDisplayName());
	}

	@Test
	@Order(8)
	void dataStoresStayKnownBetweenConfigurationPublishes() throws Exception {
		Properties config = new Properties();
		// A long configuration interval leaves only utilization polls, so more than 20 further
		// updates pass without a new configuration publish.
		config.setProperty("ConfigInterval", "600000");
		fsPublisher.set(config);
		try {
			// utilization-only polls from now on
			int updates = fsUtilUpdates.get();
			await(() -> fsUtilUpdates.get() > updates + 20);
			// Creating a folder on d1 must still succeed, which shows the datastore stays known
			// from the earlier configuration.
			assertTrue(VVEffectorClientFactory.getInstance().getDatastoreFileSupport()
				.makeFolder("D:" + URL + "#Datastore#d1", "util").get());
		} finally {
			// Restored in finally so test 99 runs with the short interval again.
			config.setProperty("ConfigInterval", "200");
			fsPublisher.set(config);
		}
	}

	@Test
	@Order(99)
	void endpointReconnectsAfterTheManagerDropsTheLogin() throws Exception {
		SimulatedManager manager = SimulatedManager.get(URL);
		// Marking the manager unavailable before dropping sessions makes the reconnect attempts
		// fail, so FAILED is reported.
		manager.setAvailable(false);
		// Cleared so that only statuses caused by the drop are counted.
		fsEndpointStates.clear();
		manager.dropSessions();
		await(() -> fsEndpointStates.contains(Constants.ConnectionStatus.FAILED));
		// Cleared again so that LOGGED_IN must come from the reconnect and not from startup.
		fsEndpointStates.clear();
		manager.setAvailable(true);
		await(() -> fsEndpointStates.contains(Constants.ConnectionStatus.LOGGED_IN));
		// A VM operation after the reconnect shows the effector works again; it also powers off
		// db.
		VVEffectorClientFactory.getInstance().shutdownVm(DB).get();
	}
}
